/*
 * Shows a reset-password screen where the user enters an email address and, after a format check,
 * posts it to the forgotPassword endpoint through RequestNetwork. onCreate inflates the layout,
 * then initialize wires the views, the toolbar back arrow, the send button and the reply listener,
 * and initializeLogic styles the status bar and builds the progress HUD that the send path and
 * every callback show or dismiss. The reply is parsed as a JSON map, and its incorrectData field
 * chooses between a success dialog and an error dialog. _resetPassword is a separate Volley path
 * that sends the email as a JSON body with a token header read from preferences.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selrivan.abbadatasub.models.Abdialog;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {

	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;

	private LinearLayout linear1;
	private TextInputLayout linear18;
	private MaterialButton send;
	private TextInputEditText edittext5;
	private TextView textview3;

	private RequestNetwork net;
	private RequestNetwork.RequestListener _net_request_listener;
	private SharedPreferences sp;

	private String token = "";
	private String url = "";
	private HashMap<String, Object> map = new HashMap<>();
	private HashMap<String, Object> bmap = new HashMap<>();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.forgot);
		initialize(_savedInstanceState);
		// The HUD is built here, after initialize has attached listeners that use it; this works
		// because those listeners only run on clicks or network replies, which come after onCreate
		// returns.
		initializeLogic();
	}

	private void initialize(Bundle _savedInstanceState) {

		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar's up arrow behaves exactly like the system back button.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		linear1 = findViewById(R.id.linear1);
		linear18 = findViewById(R.id.linear18);
		send = findViewById(R.id.send);
		edittext5 = findViewById(R.id.edittext5);
		textview3 = findViewById(R.id.textview3);
		// The "sp" preference file is the same one HomeActivity writes the token into, which
		// _resetPassword reads back.
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		net = new RequestNetwork(this);

		// The lambda reads _net_request_listener when clicked, not now, so assigning it further
		// down still gives the request a live listener.
		send.setOnClickListener(view -> {
			if(!Patterns.EMAIL_ADDRESS.matcher(edittext5.getText().toString().trim()).matches()) {
				SketchwareUtil.showMessage(getApplicationContext(), "Enter valid email address");
			} else {
				hud.show();
				bmap.put("email",edittext5.getText().toString().trim());
				// The email and a submit flag go out as request parameters; 0 is the parameter
				// type handed to setParams.
				bmap.put("submit","true");
				net.setParams(bmap,0);
				net.startRequestNetwork("POST", getString(R.string.forgotPassword),"a",_net_request_listener);
				bmap.clear();
			}
		});

		_net_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				hud.dismiss();
				try
				{
					Gson gson = new Gson();
					map= gson.fromJson(_param2,new TypeToken<HashMap<String, Object>>(){}.getType());
					// An empty incorrectData string means success; any other text is the server's
					// reason and is shown as an error. A reply without that key makes get return
					// null, so toString throws and the catch below handles it.
					if("".equals(map.get("incorrectData").toString())) {
						Abdialog.showMessage(ForgotActivity.this,"Message","Email sent successfully",true);
					} else {
						Abdialog.showMessage(ForgotActivity.this,"Message",map.get("incorrectData").toString(),false);
					}
				}
				catch(Exception e) {
					Abdialog.showMessage(ForgotActivity.this,"Message","Service temporarily unavailable",false);
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
				hud.dismiss();
				// The second argument carries the error text, shown as a toast rather than a
				// dialog.
				SketchwareUtil.showMessage(getApplicationContext(), _param2);
			}
		};
	}

	KProgressHUD hud;
	private void initializeLogic() {
		setTitle("Reset Password");

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(0xFFFAFAFA);

		// Cancellable means the user can dismiss the spinner with back while the request still
		// runs.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("Please Wait..")
				.setCancellable(true)
				.setAnimationSpeed(100)
				.setDimAmount(0.5f);
	}

	public void _resetPassword() {
		url=getString(R.string.forgotPassword);
		// With no stored token the header becomes just "Token ".
		token = sp.getString("token","");
		hud.show();
		JSONObject json = new JSONObject();
		try {
			json.put("email", edittext5.getText().toString().trim());
		} catch(JSONException e) {

		}
		com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(
				com.android.volley.Request.Method.POST,
				url,
				json,
				response -> {
					hud.dismiss();
					try
					{
						// The dialog's flag is true only when status equals "success"; if message
						// or status is missing, the JSONException is swallowed and no dialog
						// appears, though the HUD is already gone.
						Abdialog.showMessage(this,"",response.getString("message"),response.getString("status").equals("success"));
					}
					catch(JSONException e) {
					}
				},
				error -> {
					hud.dismiss();
					// Prefers the server's error body when there is one, otherwise the error's own
					// text; either is then parsed as a JSON map to read "message".
					String err = error.networkResponse != null ? new String(error.networkResponse.data) : error.toString();
					Gson gson = new Gson();
					map= gson.fromJson(err,new TypeToken<HashMap<String, Object>>(){}.getType());
					Abdialog.showMessage(this,"Error",map.get("message").toString(),false);
				}
		) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", "Token " + token);
				return headers;
			}
		};

		// A new request queue is created on every call.
		Volley.newRequestQueue(this).add(request);
	}
}
