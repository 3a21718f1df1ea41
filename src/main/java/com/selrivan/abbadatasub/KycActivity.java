/*
 * Collects a NIN and a BVN, checks that each has at least ten characters, and posts both to the
 * KYC endpoint with the stored token as the Authorization header. The server's status_desc is then
 * shown in a dialog. onCreate runs initialize first, which binds the views and builds the click,
 * spinner and response listeners, and then initializeLogic, which styles the status bar, builds
 * the progress HUD and fills the spinner. The submit handler needs both steps done, because it
 * uses the HUD and the response listener. Shared values live in the "sp" preferences, where
 * _loginUser can refresh the token, pin and profile.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selrivan.abbadatasub.models.Abdialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KycActivity extends AppCompatActivity {

	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	
	private ScrollView vscroll1;
	private LinearLayout linear1;
	private MaterialCardView cardview1;
	private TextInputLayout textinputlayout6;
	private TextInputLayout textinputlayout7;
	private MaterialButton materialbutton1;
	private Spinner spinner1;
	private TextInputEditText kyc;
	private TextInputEditText edittext1;
	private SharedPreferences sp;
	private RequestNetwork net;
	
	/**
	 * Form parameters for the KYC POST; every submit overwrites the same three keys (nin, bvn,
	 * submit).
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String url = "";
	private KProgressHUD hud;
	private String token = "";
	private String responseBody = "";
	/**
	 * Request headers for the KYC POST; the submit handler puts only Authorization here.
	 */
	private HashMap<String, Object> mape = new HashMap<>();
	/**
	 * Parsed reply of the last KYC request, read only for status_desc.
	 */
	private HashMap<String, Object> result = new HashMap<>();
	/**
	 * Spinner labels, added in initializeLogic in the order NIN, BVN, so position 0 is NIN and
	 * position 1 is BVN.
	 */
	private ArrayList<String> list = new ArrayList<>();
	/**
	 * Assigned near the end of initialize, after the button listener is set; that works because
	 * the click handler reads this field only when a click happens.
	 */
	private RequestNetwork.RequestListener _net_request_listener;
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.kyc);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		
    // The navigation icon calls onBackPressed, so it closes this screen like the system back key.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View _v) {
        onBackPressed();
      }
    });
		
		vscroll1 = findViewById(R.id.vscroll1);
		linear1 = findViewById(R.id.linear1);
		cardview1 = findViewById(R.id.cardview1);
		textinputlayout6 = findViewById(R.id.textinputlayout6);
		textinputlayout7 = findViewById(R.id.textinputlayout7);
		materialbutton1 = findViewById(R.id.materialbutton1);
		spinner1 = findViewById(R.id.spinner1);
		kyc = findViewById(R.id.kyc);
		edittext1 = findViewById(R.id.edittext1);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);
		
		materialbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The token is read again on every click, so a token stored after the screen
				// opened (for example by _loginUser) is used.
				token = sp.getString("token", "");
				// NIN is checked before BVN. Either value shorter than ten characters, such as a
				// nine-digit entry, stops with a toast and sends nothing. There is no upper bound
				// and no digit check.
				if (kyc.getText().toString().length() < 10) {
					SketchwareUtil.showMessage(getApplicationContext(), "Invalid nin number");
				}
				else {
					
					if (edittext1.getText().toString().length() < 10) {
						SketchwareUtil.showMessage(getApplicationContext(), "Invalid bvn number");
					}
					else {
						// Both listener callbacks dismiss this HUD, whatever the outcome.
						hud.show();
						mape.put("Authorization", token);
						map.put("nin", kyc.getText().toString());
						map.put("bvn", edittext1.getText().toString());
						map.put("submit", "true");
						// Headers and params must be set before startRequestNetwork, which sends
						// the request with them.
						net.setHeaders(mape);
						net.setParams(map, 0);
						net.startRequestNetwork("POST", getString(R.string.kycURL), "a", _net_request_listener);
					}
				}
			}
		});
		
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				// Example: position 0 first gives "NIN Number", then the check below replaces it
				// with "nin"; position 1 ends as "bvn".
				kyc.setHint(list.get(_position).concat(" Number"));
				if (_position == 0) {
					kyc.setHint("nin");
				}
				if (_position == 1) {
					kyc.setHint("bvn");
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _response, HashMap<String, Object> _param3) {
				// Dismissed first so the HUD closes even when parsing fails.
				hud.dismiss();
				try {
					
					// Any exception from here on lands in the catch with the generic message.
					// Examples are a body that is not JSON, a null map from an empty body, or a
					// missing status_desc.
					result = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// Exact, case-sensitive match on "success"; the two branches pass a different
					// last argument to Abdialog.showMessage.
					if (!result.get("status_desc").toString().equals("success")) {
						Abdialog.showMessage(KycActivity.this,"",result.get("status_desc").toString(),false);
					}
					else {
						Abdialog.showMessage(KycActivity.this,"",result.get("status_desc").toString(),true);
					}
				} catch (Exception e) {
					Abdialog.showMessage(KycActivity.this,"","Service temporarily unavailable",false);
				}
			}
			
			@Override
			public void onErrorResponse(String _param1, String _message) {
				// Network-level failures show the message as a toast rather than a dialog.
				hud.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), _message);
			}
		};
	}
	
	private void initializeLogic() {
		setTitle("KYC Verification");
		// The light-status-bar flag gives dark icons. From Lollipop on, the colour is then
		// replaced by 0xFFFAFAFA after the translucent flag is cleared and system-bar background
		// drawing is enabled, which setStatusBarColor needs in order to take effect.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			  Window w = getWindow();
			  w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			  	w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			  	w.setStatusBarColor(0xFFFAFAFA);
			    }
		// The HUD is cancellable, but cancelling only hides it; nothing here cancels the request,
		// and its callback still dismisses the HUD.
		hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait..").setCancellable(true).setAnimationSpeed(100).setDimAmount(0.5f);
		list.add("NIN");
		list.add("BVN");
		spinner1.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, list));
	}
	
	/**
	 * Copies the stored token into the field, the same read the submit handler does on each click.
	 */
	public void _loadToken() {
		token = sp.getString("token", "");
	}
	
	
	/**
	 * Logs in again with the phone and password saved in preferences, using Volley directly. When
	 * the reply has a "success" key, it stores user_data as the profile, plus the apikey and pin
	 * taken from it.
	 */
	public void _loginUser() {
		try {
			url = getString(R.string.loginUrl);
			StringRequest request = new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// map and mape are replaced with parsed replies here, so the next KYC
						// submit writes its keys into these parsed maps.
						map = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {}.getType());
						if (map.containsKey("success")) {
							SketchwareUtil.showMessage(getApplicationContext(), "Account Updated");
							responseBody = jsonObject.getJSONObject("user_data").toString();
							mape = new Gson().fromJson(responseBody, new TypeToken<HashMap<String, Object>>() {}.getType());
							
							sp.edit().putString("profile", responseBody).apply();
							// This apikey becomes the token that the submit handler sends as
							// Authorization.
							sp.edit().putString("token",mape.get("apikey").toString()).apply();
							sp.edit().putString("pin",mape.get("pin").toString()).apply();
						} else {
							Abdialog.showMessage(KycActivity.this, "Message", map.get("error").toString(), false);
						}
					} catch (JSONException e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(KycActivity.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("phone", sp.getString("phone", ""));
					params.put("password", sp.getString("password", ""));
					return params;
				}
			};
			// Each call creates a new request queue for this single request.
			Volley.newRequestQueue(KycActivity.this).add(request);
		} catch(Exception e) {
		}
	}
	
	
	
		
	
	
}
