/*
 * Lists the user's past transactions for one category chosen in a spinner, with a search box that
 * narrows the rows shown. Selecting a spinner entry clears the list and calls getTransactions with
 * the category key at that position. The GET response is parsed into TransactionModel objects that
 * fill mList, and a new Recyclerview1Adapter is built over that same list. Because the fragment
 * and the adapter share mList, filtering, clearing and reloading all change one list object.
 * Tapping a row opens ReceiptActivity with extras taken from that transaction.
 */
package com.selrivan.abbadatasub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivan.abbadatasub.R;
import com.selrivan.abbadatasub.ReceiptActivity;
import com.selrivan.abbadatasub.models.TransactionModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragmentActivity extends Fragment {
	
	private HashMap<String, Object> dmap = new HashMap<>();
	/**
	 * Spinner labels; their order defines the index-to-category mapping in onItemSelected.
	 */
	private ArrayList<String> list = new ArrayList<>();
	private SearchView searchview1;
	private RecyclerView recyclerview1;
	private Spinner spinner1;
	private TextView textview1;

	private SharedPreferences sp;
	/**
	 * Stays null until the first non-empty response arrives, and a new instance replaces it on
	 * every such response.
	 */
	private Recyclerview1Adapter adapter;
	/**
	 * The adapter uses this list as its visible rows, so clearing it here also empties what the
	 * adapter shows.
	 */
	private List<TransactionModel> mList = new ArrayList<>();
	private RequestQueue requestQueue;
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.record_fragment, _container, false);
		initialize(_view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(View _view) {
		searchview1 = _view.findViewById(R.id.searchview1);
		recyclerview1 = _view.findViewById(R.id.recyclerview1);
		textview1 = _view.findViewById(R.id.textview1);
		spinner1 = _view.findViewById(R.id.spinner1);
		// Supplies the "token" that is sent as the Authorization header.
		sp = getContext().getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		searchview1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submit adds nothing, because filtering already runs on every text change.
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Before any load has created the adapter, this call throws on the null reference
				// and the catch swallows it, so typing has no effect.
				try {
					adapter.filter(newText);
				} catch (Exception ignored) {}
				return true;
			}
		});
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The list is cleared before loading because each response appends to mList.
				// Notifying makes any current adapter show the empty list at once.
				mList.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				// Index i maps to a JSON key under "data" in the label order set in
				// initializeLogic; for example, index 4 "TV Sub history" asks for "cable".
				if (i == 0) getTransactions("airtime");
				if (i == 1) getTransactions("data");
				if (i == 2) getTransactions("exampin");
				if (i == 3) getTransactions("datacard");
				if (i == 4) getTransactions("cable");
				if (i == 5) getTransactions("electricity");
				if (i == 6) getTransactions("wallet");
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
	}
	
	private void initializeLogic() {
		try {
			list.clear();
			list.add("Airtime history");
			list.add("Data history");
			list.add("ExamPin history");
			list.add("Data Card history");
			list.add("TV Sub history");
			list.add("Electricity history");
			list.add("Wallet history");
			// A spinner reports its initial selection once it is laid out, so the first category,
			// airtime, loads without any user action.
			spinner1.setAdapter(new ArrayAdapter<>(getActivity().getBaseContext(), android.R.layout.simple_spinner_dropdown_item, list));
		} catch (Exception ignored) {}
	}
	
	public void getTransactions(String transactionType) {
		// One request queue serves every selection; a new selection cancels the request of the
		// previous one, so only the selected category's answer reaches the list.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(requireContext());
		}
		requestQueue.cancelAll(this);
		String baseUrl = "https://vendor-api.example/user/api/data_historyPHP2.php";
		
		// The request carries no category. The response is expected to hold each category as its
		// own array under "data", and only the key named by transactionType is read.
		StringRequest request = new StringRequest(Request.Method.GET, baseUrl,
				response -> {
					try {
						// Parse response JSON
						JSONObject jsonResponse = new JSONObject(response);
						String status = jsonResponse.getString("status");
						
						if (status.equals("success")) {
							// Get data object containing lists of transactions
							JSONObject dataObject = jsonResponse.getJSONObject("data");
							
							// Get the transactions of the requested type
							JSONArray transactionsArray = dataObject.getJSONArray(transactionType);
							
							// An empty array takes the else branch, which hides the list and shows
							// a message instead of an empty adapter.
							if (transactionsArray.length() > 0) {
								for (int i = 0; i < transactionsArray.length(); i++) {
									JSONObject transaction = transactionsArray.getJSONObject(i);
									
									// optInt and optString return 0 or an empty string for absent
									// fields instead of throwing, so one incomplete record does
									// not fail the whole load.
									mList.add(new TransactionModel(
											// ID
											transaction.optInt("id"),
											//Reference
											transaction.optString("ref"),
											// Type
											transaction.optString("type"),
											// Description
											transaction.optString("desc"),
											// Amount
											transaction.optString("amount"),
											// Old balance
											transaction.optString("oldbal"),
											// New balance
											transaction.optString("newbal"),
											// Date
											transaction.optString("date"),
											// Transaction status
											transaction.optString("status")
									));
								}
								
								// Now apply it
								adapter = new Recyclerview1Adapter(mList);
								// The adapter copies mList at this point, after the loop, and that
								// copy is the full set that search filters from.
								recyclerview1.setAdapter(adapter);
								recyclerview1.setLayoutManager(new LinearLayoutManager(requireActivity()));
								recyclerview1.setVisibility(View.VISIBLE);
								textview1.setText("");
							}
							
							else {
								mList.clear();
								recyclerview1.setVisibility(View.GONE);
								textview1.setText("No transaction record found");
							}
						} else {
							// Only the message is set here; the list's visibility stays as it was,
							// and the list itself was already emptied on selection.
							textview1.setText("Failed to fetch");
						}
					} catch (JSONException e) {
						// Log.d with an empty tag; a malformed response, including a category key
						// absent from "data", is shown as a failed fetch.
						Log.d("", Objects.requireNonNull(e.getMessage()));
						textview1.setText("Failed to fetch");
					}
				},
				error -> textview1.setText("Failed to fetch")) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				// A missing token sends an empty Authorization value. The JSON content type is
				// sent even though a GET has no body.
				headers.put("Authorization", sp.getString("token", ""));
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		// The tag lets cancelAll(this) find this request both on the next selection and in
		// onDestroy.
		request.setTag(this);
		requestQueue.add(request);
	}

	@Override
	public void onDestroy() {
		// Answers still on the way are dropped with the screen.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Holds the live list shared with the fragment plus a copy taken at construction, which filter
	 * treats as the full set.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		private final List<TransactionModel> list;
		private final List<TransactionModel> _originalData;
		
		public Recyclerview1Adapter(List<TransactionModel> list) {
			this.list = list;
			this._originalData = new ArrayList<>(list);
		}
		
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater _inflater = getActivity().getLayoutInflater();
			// The view is inflated with no parent, so its layout params are set by hand to fill
			// the width and wrap the height.
			View _view = _inflater.inflate(R.layout.main_history, null);
			_view.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			));
			return new ViewHolder(_view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			final View _view = holder.itemView;
			final TextView txtTitle = _view.findViewById(R.id.txtTitle);
			final TextView txtDate = _view.findViewById(R.id.txtDate);
			final TextView txtStatus = _view.findViewById(R.id.txtStatus);
			final CardView cardview = _view.findViewById(R.id.cardview1);
			
			final TransactionModel item = list.get(position);
			
			// Bind data to views
			try {
				txtTitle.setText(item.getDesc());
				txtDate.setText(item.getDate());
				txtStatus.setText(item.getStatus());
				// Colours use exact, case-sensitive matches: "Success" is green, "Pending" is
				// yellow and any other status is red, so a lower-case "success" turns red.
				if (item.getStatus().equals("Success")) {
					txtStatus.setTextColor(Color.GREEN);
				} else if (item.getStatus().equals("Pending")) {
					txtStatus.setTextColor(Color.YELLOW);
				} else {
					txtStatus.setTextColor(Color.RED);
				}
			} catch (Exception ignored) {}
			
			// Click listener
			cardview.setOnClickListener(v -> {
				Intent in = new Intent(requireActivity(), ReceiptActivity.class);
				in.putExtra("status", item.getStatus());
				in.putExtra("id", item.getRef());
				in.putExtra("date", item.getDate());
				// Only Airtime rows whose description contains a lower-case network name get a
				// network. The first match in the order MTN, GLO, AIRTEL, 9MOBILE wins, and every
				// other row gets an empty network.
				if (item.getType().equals("Airtime") && item.getDesc().contains("mtn")) {
					in.putExtra("network", "MTN");
					in.putExtra("phone", item.getDesc().substring(item.getDesc().lastIndexOf(" ")));
				} else if (item.getType().equals("Airtime") && item.getDesc().contains("glo")) {
					in.putExtra("network", "GLO");
					in.putExtra("phone", item.getDesc().substring(item.getDesc().lastIndexOf(" ")));
				} else if (item.getType().equals("Airtime") && item.getDesc().contains("airtel")) {
					in.putExtra("network", "AIRTEL");
					in.putExtra("phone", item.getDesc().substring(item.getDesc().lastIndexOf(" ")));
				} else if (item.getType().equals("Airtime") && item.getDesc().contains("9mobile")) {
					in.putExtra("network", "9MOBILE");
					in.putExtra("phone", item.getDesc().substring(item.getDesc().lastIndexOf(" ")));
				} else {
					in.putExtra("network", "");
				}
				// This sets the phone again after the branches above. Airtime and Data get the
				// text from the last space onward, leading space included: "... to 0801" gives "
				// 0801". Every other type gets an empty phone.
				if (item.getType().equals("Airtime") || item.getType().equals("Data")) {
					in.putExtra("phone", item.getDesc().substring(item.getDesc().lastIndexOf(" ")));
				} else {
					in.putExtra("phone", "");
				}
				
				// Double quotes are stripped from the description before it is passed as the plan.
				in.putExtra("plan", item.getDesc().replaceAll("\"", ""));
				in.putExtra("amount", item.getAmount());
				in.putExtra("nbal", item.getNewbal());
				in.putExtra("pbal", item.getOldbal());
				startActivity(in);
			});
		}
		
		@Override
		public int getItemCount() {
			return list.size();
		}
		
		
		/**
		 * Rebuilds the shared list from the snapshot. Empty text restores every row; otherwise
		 * only rows whose description contains the text are kept, matched case-sensitively, so
		 * "MTN" does not match "mtn 100".
		 */
		public void filter(String text) {
			list.clear();
			if (text.isEmpty()) {
				list.addAll(_originalData);
			} else {
				for (TransactionModel item : _originalData) {
					if (item.getDesc().contains(text)) {
						list.add(item);
					}
				}
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Holds only the row view; onBindViewHolder looks up the row's child views on every bind.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
	
}
