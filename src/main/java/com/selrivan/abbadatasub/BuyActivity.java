/*
 * Runs a mobile data purchase screen. Tapping a network card requests that network's data types,
 * and each type becomes a chip. Tapping a chip requests the plans for that network and type. The
 * plans feed an adapter that a bottom sheet list shows, and picking a row stores its amount and
 * price. The phone number is typed in or taken from the contact picker, and the buy button opens a
 * PIN or biometric sheet whose success posts the purchase. Fields such as netId, mType, amount and
 * price carry the selection between these steps, and each request sends the stored token as its
 * Authorization header.
 */
package com.selrivan.abbadatasub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.selrivan.abbadatasub.adapters.PlansAdapter;
import com.selrivan.abbadatasub.models.Abdialog;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.poovam.pinedittextfield.SquarePinField;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends AppCompatActivity {

	private Toolbar _toolbar;
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	
	private LinearLayout vscroll1;
	private LinearLayout linear1;
	private GridView gridview1;
	private HorizontalScrollView hscroll1;
	private MaterialCardView cardview1;
	private TextInputLayout textinputlayout1;
	private CardView cardview2;
	private LinearLayout linear20;
	private MaterialButton button_login;
	private ChipGroup chip_group;
	private LinearLayout linear16;
	private TextView textview2;
	private ImageView imageview1;
	private TextInputEditText edittext4;
	private LinearLayout linear22;
	private ImageView imageview2;
	private TextView textview3;
	private MaterialCheckBox checkbox1;
	
	/**
	 * Body of the purchase request; _buyData fills it and clears it once the request has started.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	
	 private String GLO =""; 
	 private String AIRTEL =""; 
	 private String MTN =""; 
	 private String msg =""; 
	 private String token =""; 
	 /**
	  * Sent as mNetwork. It starts as "mtn" and becomes the lowercased title of the tapped network
	  * card, so "9MOBILE" is sent as "9mobile".
	  */
	 private String netId ="";
	int index=0;
   /**
    * Shared body for the type and plan fetches: each caller fills it, starts its request, then
    * clears it.
    */
   private HashMap<String, Object> map = new HashMap<>();
   private String planId ="";
	  private String phoneNo ="";
	// contact picker request code
	int RESULT_PICK_CONTACT = 1;
	/**
	 * Set true by a type chip tap and reset to false by a network card tap; it decides whether the
	 * plan list may open.
	 */
	private boolean isPlanSelected = false;
	/**
	 * Purchase request, answered through _res_request_listener.
	 */
	private RequestNetwork res;
	private SharedPreferences sp;
	private RequestNetwork.RequestListener _res_request_listener;
	
	private RequestNetwork fetch_data_type;
	private RequestNetwork.RequestListener _fetch_data_type_request_listener;
	
	private RequestNetwork fetch_data_plans;
	private RequestNetwork.RequestListener _fetch_data_plans_request_listener;
	
	// chip
	Chip chip;
	// adapter for the data plan list
	PlansAdapter adapter;
	private String name = "";
	
	KProgressHUD hud;
	
	
	// networks
	 int networkId = 0;
	// response error handling
	 private HashMap<String, Object> responseMap = new HashMap<>();
	 
	// selected network position
	 int pos = 0;
	 /**
	  * Carries the Authorization header for the type and plan fetches and is cleared after each
	  * one.
	  */
	 private HashMap<String, Object> headerMap = new HashMap<>();
	 private String typesJson = "";
	 private String plansJson = "";
	 
	 
	 /**
	  * Key "2" of the tapped type row, sent as mType with the plan fetch and the purchase.
	  */
	 private String mType = "";
	 /**
	  * Key "2" of the chosen plan row; emptied whenever the network or type changes.
	  */
	 private String amount = "";
	 /**
	  * Key "1" of the chosen plan row; emptied together with amount.
	  */
	 private String price = "";
		 /**
		  * Rows of the last plans response. Plan list positions index into it, because the adapter
		  * is built from this same list.
		  */
		 private ArrayList<HashMap<String, Object>> plans = new ArrayList<>();
		private ArrayList<HashMap<String, Object>> mpl1 = new ArrayList<>();
		private ArrayList<String> resp = new ArrayList<>();
		private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
		private ArrayList<String> filteredList = new ArrayList<>();
		private ArrayList<HashMap<String, Object>> networks = new ArrayList<>();
	/**
	 * Rows of the last types response, indexed by each chip's captured typeIndex.
	 */
	private ArrayList<HashMap<String, Object>> dataTypes = new ArrayList<>();
	
	NetworkUtil networkUtil;

	
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout must be set before initialize looks up views, and initialize must run before
		// initializeLogic, which uses sp, the grid and the request listeners created there.
		setContentView(R.layout.buy);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(v -> onBackPressed());
		
		vscroll1 = findViewById(R.id.vscroll1);
		linear1 = findViewById(R.id.linear1);
		gridview1 = findViewById(R.id.gridview1);
		hscroll1 = findViewById(R.id.hscroll1);
		cardview1 = findViewById(R.id.cardview1);
		textinputlayout1 = findViewById(R.id.textinputlayout1);
		cardview2 = findViewById(R.id.cardview2);
		linear20 = findViewById(R.id.linear20);
		button_login = findViewById(R.id.button_login);
		chip_group = findViewById(R.id.chip_group);
		linear16 = findViewById(R.id.linear16);
		textview2 = findViewById(R.id.textview2);
		imageview1 = findViewById(R.id.imageview1);
		edittext4 = findViewById(R.id.edittext4);
		linear22 = findViewById(R.id.linear22);
		imageview2 = findViewById(R.id.imageview2);
		textview3 = findViewById(R.id.textview3);
		checkbox1 = findViewById(R.id.checkbox1);
		res = new RequestNetwork(this);
		// Holds the "token" sent with every request and the "pin" checked in _showBottomSheet.
		sp = getSharedPreferences("sp", MODE_PRIVATE);
		fetch_data_type = new RequestNetwork(this);
		fetch_data_plans = new RequestNetwork(this);
		
		// contact selection
		
		cardview2.setOnClickListener(view -> pickContact());
		
			// Fingerprint
		button_login.setOnClickListener(view -> _showBottomSheet());
		
		linear16.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// isPlanSelected only becomes true after a data type chip is tapped, so the
					// plan list cannot open before a type is chosen, nor before its plans arrive.
					if(isPlanSelected && adapter != null){
						BottomSheetDialog dialog = new BottomSheetDialog(BuyActivity.this);
						@SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.plans_list, null);
						dialog.setContentView(view);
						ListView listView = view.findViewById(R.id.listview1x);
						LinearLayout linear =  view.findViewById(R.id.linear1);
						
						
					// Anonymous subclass whose helper sets radius 40 and white fill in one
					// expression, giving the sheet rounded corners.
					GradientDrawable gd = new GradientDrawable(){
						public GradientDrawable getIns(int a, int b){
							this.setCornerRadius(a);
							this.setColor(b);
							return this;
						}
					}.getIns(40, 0xFFFFFFFF);
						linear.setBackground(gd);
						// The list shows the adapter that the last plans response built.
						listView.setAdapter(adapter);
						((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
						
						listView.setOnItemClickListener((parent, view2, position, id) -> {
							if(!plans.isEmpty()){
								 // Plan rows come from transformArray, so key "0" is the label
								 // shown, "2" the amount and "1" the price, both sent later by
								 // _buyData.
								 textview2.setText(plans.get(position).get("0").toString());
								 amount =  plans.get(position).get("2").toString();
								 price = plans.get(position).get("1").toString();
								 dialog.dismiss();
								 
								 
							}
						});
						dialog.show();
					}else{
						// Before any type chip is tapped this reads "Select Data Plan". After a
						// tap, while the plans response has not yet built the adapter, it reads
						// "Loading data plans".
						SketchwareUtil.showMessage(getApplicationContext(), isPlanSelected ? "Loading data plans" : "Select Data Plan");
					}
				}catch (Exception e){
				
				}
			}
		});
		
		imageview2.setOnClickListener(view -> pickContact());
		
		_res_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				
				try {
					hud.dismiss();
					// The body is parsed into a map. An empty "success" value means failure, and
					// "sWrong" then holds the text shown. A parse error, or a missing key caught
					// by requireNonNull, falls to the catch and its generic message.
					responseMap = new Gson().fromJson(_param2, new TypeToken<HashMap<String, Object>>(){}.getType());
					
					if(Objects.requireNonNull(responseMap.get("success")).toString().isEmpty()){
							msg = Objects.requireNonNull(responseMap.get("sWrong")).toString();
							
							Abdialog.showMessage(BuyActivity.this, "", msg, false);
						}else{
						msg = "Transaction Successful";
						Abdialog.showMessage(BuyActivity.this, "", msg, true);
					}
				}catch (Exception e){
					msg = "Service temporarily unavailable";
					Abdialog.showMessage(BuyActivity.this, "", msg, false);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				// The progress overlay cannot be cancelled by the user, so both response paths
				// must dismiss it.
				hud.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), _param2);
			}
		};
		
		
		
		
		
		_fetch_data_type_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				// Plans, chips and types from the previous network are cleared before the new
				// types are shown, so no stale chip survives a network change.
				plans.clear();
				chip_group.removeAllViews();
				dataTypes.clear();
				hud.dismiss();
				
				// transformArray turns [["x","y","z"]] into [{"0":"x","1":"y","2":"z"}].
				// Round-tripping through a string lets Gson return maps keyed by column index.
				typesJson = transformArray(_param2).toString();
				dataTypes = new Gson().fromJson(typesJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				for(int index = 0; index < dataTypes.size(); index++){
					Chip chip = new Chip(BuyActivity.this);
					// Column "1" of a type row is the chip label.
					chip.setText(Objects.requireNonNull(dataTypes.get(index).get("1")).toString());
					// The loop index changes on each pass, so the lambda captures this final copy
					// to find its own row in dataTypes.
					final int typeIndex = index;
					
					chip.setOnClickListener(view -> {
						
						isPlanSelected = true;
						textview2.setText("Choose data plan");
						// Every chip is reset to grey before the tapped one is highlighted, so
						// only one chip looks selected.
						for (int i = 0; i < chip_group.getChildCount(); i++) {
							final Chip mchip = (Chip) chip_group.getChildAt(i);
							mchip.setTextColor(0xFF424242);
							mchip.setChipBackgroundColorResource(R.color.lightgrey);
						}
						// Set the selected item style
						final Chip selectedChip = (Chip) view;
						selectedChip.setTextColor(Color.WHITE);
						selectedChip.setChipBackgroundColorResource(R.color.colorPrimary);
						mType = dataTypes.get(typeIndex).get("2").toString();
						isPlanSelected = true;
						// The plan chosen under another type, and that type's plans, no longer apply.
						amount = "";
						price = "";
						adapter = null;

						// Same header and body pattern as _fetchDataType, with the type added as
						// mType.
						headerMap.put( "Authorization", token);
						fetch_data_plans.setHeaders(headerMap);
						map.put( "mNetwork", netId);
						map.put( "mType", mType);
						fetch_data_plans.setParams(map, 0);
						fetch_data_plans.startRequestNetwork("POST", getString(R.string.dataPlans), "a", _fetch_data_plans_request_listener);
						// Cleared after the start so the next fetch or purchase builds its own
						// maps.
						headerMap.clear();
						map.clear();
						
					});
					chip_group.addView(chip);
					
				}
				
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				hud.dismiss();
			}
		};
		
		_fetch_data_plans_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
			
				plansJson = transformArray(_param2).toString();
				plans = new Gson().fromJson(plansJson, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
				
				// A non-null adapter, together with isPlanSelected, is what lets linear16 open the
				// plan list.
				adapter = new PlansAdapter(BuyActivity.this, plans);
				
			}
			
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				SketchwareUtil.showMessage(getApplicationContext(), _param2);
			}
		};
		
	
	}
	
	/**
	 * Styles the window, reads the token, builds the progress overlay, loads the MTN data types
	 * and fills the network grid.
	 */
	private void initializeLogic() {
		setTitle("Buy Data");
		
		// Asks for dark status bar icons so they stay visible on the light bar colours set below.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		
		getWindow().setStatusBarColor(Color.WHITE);
		Window window = this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);		
		// Replaces the white set above with a near-white shade, now drawn because
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
		window.setStatusBarColor(0xFFFAFAFA);
		token = sp.getString("token", "");
		// Built with setCancellable(false); each show must be matched by a dismiss in a listener.
		hud = KProgressHUD.create(this)
						.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
						.setLabel("Loading...")
						.setCancellable(false)
						.setAnimationSpeed(100)
						.setDimAmount(0.5f);
		
		// MTN is the default, which matches pos 0 and the first grid entry.
		netId = "mtn";
		
		
		_fetchDataType("mtn");
		// networks adapter
		
		{
			// Entry order fixes grid positions: 0 MTN, 1 GLO, 2 9MOBILE, 3 AIRTEL. getView picks
			// each logo by the same positions.
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("title","MTN");
			networks.add(_item);
		}
		
		{
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("title","GLO");
			networks.add(_item);
		}
		
		{
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("title","9MOBILE");
			networks.add(_item);
		}

		{
			HashMap<String, Object> _item = new HashMap<>();
			_item.put("title","AIRTEL");
			networks.add(_item);
		}
		
		
		 gridview1.setAdapter(new Gridview1Adapter(networks));
		
		// Same position + 1 numbering that a card tap uses; MTN at position 0 gives 1.
		networkId = 1;
			
			
		
		
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a cancelled picker, shows the failure toast.
		if(resultCode == RESULT_OK) {
			// Check for the request code, we might be usign multiple startActivityForReslut
			if (requestCode == RESULT_PICK_CONTACT) {
					// A failed query or a missing column leaves the phone field unchanged, because
					// the exception is swallowed; the cursor is closed either way.
					Cursor cursor = null;
					try {
						Uri contactUri = data.getData();
						cursor = getContentResolver().query(contactUri, null, null, null, null);
						cursor.moveToFirst();
						int  column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						    phoneNo = cursor.getString(column);
						
							// Spaces are removed first so the prefix still matches: "+234 800 000
							// 0000" becomes "+2348000000000", then "08000000000".
							phoneNo = phoneNo.replace(" ","");
							phoneNo = phoneNo.replace( "+234","0");
						
						int number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
						   	name = cursor.getString(number);
						
						// Only reached when both columns were read; the number is what _buyData
						// later sends as mobileNumber.
						edittext4.setText(phoneNo);
					}catch (Exception e){
					}finally {
						if (cursor != null) cursor.close();
					}
			}
		}else{
			Toast.makeText(this, "failed to pick contract", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	// contact picker
	
	private void pickContact() {
		// Picking from phone entries makes the returned URI point at a row that has the NUMBER and
		// DISPLAY_NAME columns read above.
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
	}
	/**
	 * Draws one card per entry of networks and outlines the one at position pos; a tap switches
	 * the network and reloads its types.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@SuppressLint({"UseCompatLoadingForDrawables", "ResourceType"})
		@Override
		public View getView(int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			// Recycled views are reused, so each branch below sets the stroke explicitly;
			// otherwise an old highlight could remain on a reused card.
			if (_v == null) {
				_v = _inflater.inflate(R.layout.data_network, null);
			}
			
			MaterialCardView cardview1 =  _v.findViewById(R.id.cardview1);
			ImageView imageview1 =  _v.findViewById(R.id.imageview1);
			
			if(pos == _position){
				cardview1.setStrokeColor(0xFF1A267E);
				cardview1.setStrokeWidth(2);
			}else{
				
				cardview1.setStrokeWidth(0);
			}
			
			// Logos are chosen by position, so they depend on the order in which initializeLogic
			// adds the networks.
			if(_position == 0){
				imageview1.setImageResource(R.drawable.mnt);
			}
			
			if(_position == 1){
				
				imageview1.setImageResource(R.drawable.glo);
			}
			
			if(_position == 2){
			
				imageview1.setImageResource(R.drawable.mobl);
			}

			if(_position == 3){
				
				imageview1.setImageResource(R.drawable.airtel);
			}
			
			
			cardview1.setOnClickListener(v -> {
				hud.show();
				// The selection is stored before notifyDataSetChanged so the redraw moves the
				// outline to this card.
				pos = _position;
				// A plan chosen for the previous network does not apply to this one.
				mType = "";
				amount = "";
				price = "";
				isPlanSelected = false;
				// Position 2 (9MOBILE) gives networkId 3.
				networkId =  pos +1;
				((BaseAdapter) gridview1.getAdapter()).notifyDataSetChanged();
				
				// The lowercased title becomes netId, e.g. "AIRTEL" gives "airtel", and it is sent
				// as mNetwork.
				netId = Objects.requireNonNull(_data.get(_position).get("title")).toString().toLowerCase();
				_fetchDataType(netId);
				textview2.setText(getString(R.string.choose_data_plan));
				
				
				
			});
			
		
			
		
		
		return _v;
		}
	}
	
	
	
	
	
	
	/**
	 * Converts an array of arrays into a list of objects: each inner array becomes an object whose
	 * keys are the index strings "0", "1" and so on, with every value read as a string. An empty
	 * list comes back for input that is not an array.
	 */
	public List<JSONObject> transformArray(String inputJson) {
		List<JSONObject> transformedArray = new ArrayList<>();
		
		try {
			JSONArray jsonArray = new JSONArray(inputJson);
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray innerArray = jsonArray.getJSONArray(i);
				JSONObject innerObject = new JSONObject();
				
				for (int j = 0; j < innerArray.length(); j++) {
					innerObject.put(String.valueOf(j), innerArray.getString(j));
				}
				
				transformedArray.add(innerObject);
			}
		} catch (JSONException e) {
			// malformed input: keep the rows parsed so far
		}
		
		return transformedArray;
	}
	
	
	/**
	 * Set the bg with corners with appropriate radius
	 */
	
	
	public void _setBgCorners(View view, double radius, String color){
		
		// Any "#" is removed and one is put back, so both "FF0000" and "#FF0000" parse; the radius
		// is then cut to an int.
		color ="#"+color.replace("#","");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.parseColor(color));
		gd.setCornerRadius((int)radius);
		gd.setStroke(0, 0xFFFFFFFF);
		view.setBackground(gd);
		
	}

	/**
	 * Asks networkUtil for plans by numeric network id. It makes one chip per distinct "network"
	 * value and builds the adapter from the raw response, and a chip tap filters that adapter by
	 * the chip text.
	 */
	public void _fetchDataPlans(final double _networkId) {
		try{

				chip_group.removeAllViews();
			
			// The double is cast to long before conversion, so 2.0 becomes "2", not "2.0".
			netId = String.valueOf((long)(_networkId));
			

			networkUtil.dataPlans(token, netId, new NetworkUtil.VolleyCallback() {
				@Override
				public void onSuccess(String response) {
					hud.dismiss();
					filteredList.clear();
					
					
						try {
							JSONArray jsonArray = new JSONArray(response);
							// Use a HashSet to store unique network names
							HashSet<String> uniqueNetworks = new HashSet<>();
							
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String network = jsonObject.getString("network");
								
								// Add network to the HashSet
								if (uniqueNetworks.add(network)) {
									// If the network is not already in the set, add it to the list
									filteredList.add(network);
								}
							}
					
						}catch(JSONException e){
							// Handle JSON parsing error
						}
					
					
				
					for (int i = 0; i < filteredList.size(); i++) {
						Chip chip = new Chip(BuyActivity.this);
						chip.setText(filteredList.get(i));
						
						chip.setOnClickListener(view -> {
							
							isPlanSelected = true;
							textview2.setText("Choose data plan");
							for (int j = 0; j < chip_group.getChildCount(); j++) {
								final Chip mchip = (Chip) chip_group.getChildAt(j);
								mchip.setTextColor(0xFF424242);
								mchip.setChipBackgroundColorResource(R.color.lightgrey);
							}
							// Set the selected item style
							final Chip selectedChip = (Chip) view;
							selectedChip.setTextColor(Color.WHITE);
							selectedChip.setChipBackgroundColorResource(R.color.colorPrimary);
							String selectedText = selectedChip.getText().toString();
							adapter.filter(selectedText);
							
						});
						chip_group.addView(chip);
						
					}
					
					
					// Parsed straight from the response, without transformArray, so these rows
					// keep the response's own keys.
					plans = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
					adapter = new PlansAdapter(BuyActivity.this, plans);
					
				}
				
				@Override
				public void onError(VolleyError error) {
					hud.dismiss();
				}
				
				
			});
		}catch (Exception e){
		
		}
	}
	
	


	/**
	 * Builds the authorisation sheet. A matching 4-digit PIN or a successful biometric check
	 * dismisses the sheet and calls _buyData.
	 */
	public void _showBottomSheet() {
		
		// Dialog Customization
		BottomSheetDialog dialog = new BottomSheetDialog(BuyActivity.this);
		@SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
		dialog.setContentView(view);
		SquarePinField pinField = view.findViewById(R.id.squareField);
		IndicatorDots mIndicatorDots = view.findViewById(R.id.mIndicatorDots);
		PinLockView mPinLockView = view.findViewById(R.id.mPinLockView);
		ImageView finger = view.findViewById(R.id.fingerprint);
		LinearLayout main_root =  view.findViewById(R.id.linear1x);
		
		
		// Linear Layout Round corners
		GradientDrawable gd = new GradientDrawable(){
			public GradientDrawable getIns(int a, int b){
				this.setCornerRadius(a);
				this.setColor(b);
				return this;
			}
		}.getIns(40, 0xFFFFFFFF);
		main_root.setBackground(gd);
		// Bio metric authentication
		
		Executor executor = ContextCompat.getMainExecutor(BuyActivity.this);
		// Callbacks run on the main executor, so _buyData and its UI work run on the main thread.
		// An error or a failed attempt leaves the sheet open.
		final BiometricPrompt biometricPrompt = new BiometricPrompt(BuyActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				
			}
			
			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				dialog.dismiss();
				_buyData();
			}
			
			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
				
			}
		});
		// The builder requires negative button text when device credentials are not allowed, and
		// build throws without it.
		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle("Biometric Authentication")
				.setDescription("Log in using biometric credentials")
				.setNegativeButtonText("Cancel")
				.build();
		
		finger.setOnClickListener(v -> {
			try{
				biometricPrompt.authenticate(promptInfo);
			}catch (Exception e){
			
			}
		});
		mPinLockView.attachIndicatorDots(mIndicatorDots);
		mPinLockView.setTextColor(Color.BLACK);
		// With length 4, onComplete fires as soon as the fourth digit is entered.
		mPinLockView.setPinLength(4);
		
		mPinLockView.setPinLockListener(new PinLockListener() {
			@Override
			public void onComplete(String pin) {
				
				// The entered PIN is compared with the one stored under "pin"; a mismatch only
				// shows a message and keeps the sheet open.
				String  mypin = sp.getString("pin","");
				
				if(pin.equals(mypin)){
					dialog.dismiss();
					_buyData();
				}else{
					SketchwareUtil.showMessage(getApplicationContext(), "Incorrect PIN");
				}
				
			}
			
			@Override
			public void onEmpty() {
			}
			
			@Override
			public void onPinChange(int pinLength, String intermediatePin) {
				// Mirrors each partial entry into the square field so the digits typed so far are
				// visible.
				pinField.setText(intermediatePin);
			}
		});
		
		dialog.show();
	}

	// MAKE PURCHASE


	
	public void _buyData(){
		
		if(Objects.requireNonNull(edittext4.getText()).toString().trim().isEmpty()){
			SketchwareUtil.showMessage(getApplicationContext(), "Enter Phone number");
			return;
		}
		
		// Only the phone number is checked above. From here the overlay stays up until the
		// purchase listener dismisses it on either path.
		hud.show();
		// buy request
		map.put( "Authorization", sp.getString("token",""));

		res.setHeaders(map);
		// The body is taken from the selection fields: network card, type chip, plan row and phone
		// field.
		params.put("mNetwork", netId);
		params.put("mType", mType);
		params.put("amount", amount);
		params.put("price", price);
		params.put("mobileNumber", edittext4.getText().toString().trim());
		params.put("submit","Buy");
		
		res.setParams(params, 0);
		res.startRequestNetwork("POST", getString(R.string.dataUrl), "a", _res_request_listener);
	
		// params is reused for every purchase, so it is emptied once the request has been started.
		params.clear();
	}
	
	
	/**
	 * Set a background with individually rounded corners
	 */

	public void _roundEdges(final double _tlc, final double _trc, final double _brc, final double _blc, final View _view) {
		
		// GradientDrawable wants eight radii in x,y pairs for top-left, top-right, bottom-right
		// and bottom-left. Using each value twice keeps every corner circular.
		float tlc = (float) _tlc;
		float trc = (float) _trc;
		float brc = (float) _brc;
		float blc = (float) _blc;
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadii(new float[]{tlc,tlc,trc,trc,brc,brc,blc, blc});
		gd.setColor(Color.parseColor("#37474f"));
		_view.setBackground(gd);
		
	}
	
	// fetch data types for a network
	
	public void _fetchDataType( String _network){
		// Fills the shared header and body maps, starts the request and clears them, as the chip
		// handler does for plans.
		headerMap.put( "Authorization", token);
		fetch_data_type.setHeaders(headerMap);
		map.put( "mNetwork", _network);
		fetch_data_type.setParams(map, 0);
		fetch_data_type.startRequestNetwork("POST", getString(R.string.dataType), "a", _fetch_data_type_request_listener);
		headerMap.clear();
		map.clear();
	}
}
