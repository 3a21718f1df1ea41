/*
 * Loads the user's purchase history with one authenticated GET when the screen opens and lists it
 * in a RecyclerView. initializeLogic reads the token from preferences before calling
 * _fetchHistory, which builds the header from it. The listener chooses its path by body shape: a
 * JSON array becomes the list, while an object's "error" or "message" text is shown in textview1.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BuydataActivity extends AppCompatActivity {

	private String netId = "";
	private String planId = "";
	private String token = "";
	private String url = "";

	private HashMap<String, Object> responseMap = new HashMap<>();

	KProgressHUD hud;
	private Toolbar _toolbar;
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private LinearLayout linear1;
	private ProgressBar progressbar1;
	private RecyclerView recyclerview1;
	private TextView textview1;
	String BASE_URL = "https://vendor.example/";
	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	private SharedPreferences sp;
	private HashMap<String, Object> map = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buydata);
		initialize(savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		linear1 = findViewById(R.id.linear1);
		progressbar1 = findViewById(R.id.progressbar1);
		recyclerview1 = findViewById(R.id.recyclerview1);
		textview1 = findViewById(R.id.textview1);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);

		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String tag, String response, HashMap<String, Object> header) {
				try {
					// Only a body whose first character is "[" is treated as a list. A body with
					// leading whitespace goes to the object branch, where parsing it as a map
					// throws and ends in the catch.
					if (response.startsWith("[")) {
						// The progress bar stays visible when the body is an object or when the
						// request errors.
						progressbar1.setVisibility(View.GONE);
						mpl2 = new Gson().fromJson(response, new TypeToken<ArrayList<HashMap<String, Object>>>() {
						}.getType());
						recyclerview1.setAdapter(new Recyclerview1Adapter(mpl2));
						recyclerview1.setLayoutManager(new LinearLayoutManager(BuydataActivity.this));
					}else {
						responseMap = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>(){}.getType());
						// "error" wins over "message". If neither key exists, requireNonNull
						// throws and the generic text is shown.
						if (responseMap.containsKey("error")){
							textview1.setText(Objects.requireNonNull(responseMap.get("error")).toString());
						}else {
							textview1.setText(Objects.requireNonNull(responseMap.get("message")).toString());
						}
					}
				} catch (Exception ignored) {
					// Unlike the object branch, this path also hides the progress bar.
					progressbar1.setVisibility(View.GONE);
					textview1.setText("Service temporarily unavailable");
				}
			}

			@Override
			public void onErrorResponse(String tag, String message) {
			}
		};
	}
	
	private void initializeLogic() {
		setTitle("Wallet Summary");
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(0xFFFAFAFA);
		// The token is read once. It must be set before _fetchHistory because it is built into the
		// header there.
		token = sp.getString("token","");
		_fetchHistory();

	}

	/**
	 * Fetches the data purchase history.
	 */
	public void _fetchHistory() {
		try {
			// Builds "Token <token>", e.g. token "abc" gives "Token abc". With no saved token, the
			// header is "Token ".
			map.put("Authorization", "Token".concat(" ".concat(token)));
			net.setHeaders(map);
			net.startRequestNetwork("GET", getString(R.string.dataHistory), "a", _net_request_listener);
		} catch (Exception ignored) {
		}
	}

	private ArrayList<HashMap<String, Object>> mpl2 = new ArrayList<>();
	
	/**
	 * Binds each history entry to a plans row.
	 */
	public class Recyclerview1Adapter extends RecyclerView.Adapter<Recyclerview1Adapter.ViewHolder> {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup _viewGroup, int _viewType) {
			// Inflating with a null parent drops the layout's root params, so full width and
			// wrapped height are set explicitly.
			View _view = getLayoutInflater().inflate(R.layout.plans, null);
			RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			_view.setLayoutParams(_lp);
			return new ViewHolder(_view);
		}
		
		@Override
		public void onBindViewHolder(ViewHolder _holder, final int _position) {
			View _view = _holder.itemView;
			
			MaterialCardView mycardview1 = _view.findViewById(R.id.mycardview1);
			LinearLayout linear1 = _view.findViewById(R.id.linear1);
			LinearLayout linear2 = _view.findViewById(R.id.linear2);
			TextView textview3 = _view.findViewById(R.id.textview3);
			TextView textview1 = _view.findViewById(R.id.textview1);
			TextView textview4 = _view.findViewById(R.id.textview4);
			TextView textview2 = _view.findViewById(R.id.textview2);

			textview4.setVisibility(View.VISIBLE);
			// Each entry must contain product, reference, date_time and amount. A missing key
			// throws during binding, which is outside the listener's try.
			textview1.setText(_data.get(_position).get("product").toString());

			textview4.setText(_data.get(_position).get("reference").toString());
			textview2.setText(_data.get(_position).get("date_time").toString());
			// Gson parses JSON numbers in an Object map as Double, so an amount of 500 shows
			// "₦500.0", while a string "500" shows "₦500".
			textview3.setText("₦".concat(_data.get(_position).get("amount").toString()));

		}
		
		@Override
		public int getItemCount() {
			return _data.size();
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public ViewHolder(View v) {
				super(v);
			}
		}
	}
	
}
