/*
 * Hosts the three main tabs in a ViewPager driven by a bottom navigation bar, asks for
 * confirmation before the app exits on back, and refreshes the stored login on every resume.
 * _loginUser posts the phone and password saved in the "sp" preferences to the login URL through
 * one Volley queue, which is created on first use and stopped in onDestroy. When the reply
 * contains a success key, the raw reply is stored as data, its user_data object as profile, and
 * that object's apikey as token. _np_request_listener turns a checkout reply into extras on the in
 * intent, combining checkoutUrl with the cached user fields, amount and key, then starts it.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.selrivan.abbadatasub.adapters.MyPagerAdapter;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

	private ViewPager viewpager1;
	private BottomNavigationView bottomnavigation1;

	private SharedPreferences sp;
	private RequestNetwork np;
	private RequestNetwork n2;
	private RequestNetwork.RequestListener _np_request_listener;

	private AlertDialog.Builder dig;
	private RequestQueue requestQueue;
	private StringRequest stringRequest;

	private String email = "";
	private double amount = 0;
	private String key = "";

	private ProgressDialog progressDialog;
	private HashMap<String, Object> userData = new HashMap<>();
	private HashMap<String, Object> m1 = new HashMap<>();
	private HashMap<String, Object> m2 = new HashMap<>();
	private HashMap<String, Object> head = new HashMap<>();
	private String url = "";
	private HashMap<String, Object> map = new HashMap<>();
	private String std = "";
	private String responseBody = "";

	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> mp = new ArrayList<>();

	private ArrayList<HashMap<String, Object>> seti = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> airmp = new ArrayList<>();

	private ArrayList<HashMap<String, Object>> user_map = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> list_data = new ArrayList<>();
	private ArrayList<String> split = new ArrayList<>();

	private Intent in = new Intent();
	private Intent resu = new Intent();
	private AlertDialog error_dialog;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.home);
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(0xFF121B92);

		// Registered before initialize builds dig; that is fine because the callback runs only on
		// a later back press. Confirming calls finishAffinity, which closes every activity in the
		// task.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				dig.setTitle("Warning");
				dig.setMessage("Do you want to exit?");
				dig.setPositiveButton("Confirm", (dialog, which) -> finishAffinity());
				dig.setNegativeButton("Cancel", (dialog, which) -> {
				});
				dig.create().show();
			}
		});
		initialize();
		initializeLogic();
	}

	private void initialize() {
		viewpager1 = findViewById(R.id.viewpager1);
		bottomnavigation1 = findViewById(R.id.bottomnavigation1);
		dig = new AlertDialog.Builder(this);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		np = new RequestNetwork(this);
		n2 = new RequestNetwork(this);
		viewpager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int _position) {
				viewpager1.setCurrentItem(_position);
			}

			@Override
			public void onPageScrollStateChanged(int _scrollState) {
			}

			@Override
			public void onPageScrolled(int _position, float _positionOffset, int _positionOffsetPixels) {
			}
		});
		// The menu item ids 0, 1 and 2 added in initializeLogic equal the page indexes, so the id
		// is used directly as the page to show.
		bottomnavigation1.setOnItemSelectedListener(menuItem -> {
			int _itemId = menuItem.getItemId();
			viewpager1.setCurrentItem(_itemId);
			return true;
		});

		_np_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// The reply closes the checkout wait dialog before parsing, so it also closes
					// when parsing then fails.
					error_dialog.dismiss();
					JSONObject json = new JSONObject(_param2);
					JSONObject nd = json.getJSONObject("responseBody");
					head = new Gson().fromJson(nd.toString(), new TypeToken<HashMap<String, Object>>() {}.getType());
					// Casting to long drops any fraction: an amount of 1500.75 is sent as "1500".
					in.putExtra("amount", String.valueOf((long) amount));
					// requireNonNull turns a missing user field into an exception, which the catch
					// below shows as a toast with the exception text.
					in.putExtra("phone", Objects.requireNonNull(userData.get("phone")).toString());
					in.putExtra("username", Objects.requireNonNull(userData.get("username")).toString());
					in.putExtra("current", Objects.requireNonNull(userData.get("bal")).toString());
					in.putExtra("email", Objects.requireNonNull(userData.get("email")).toString());
					in.putExtra("ref", key);
					in.putExtra("id", Objects.requireNonNull(userData.get("id")).toString());
					// The checkout address comes from the nested responseBody object, not from the
					// top level of the reply.
					in.putExtra("url", Objects.requireNonNull(head.get("checkoutUrl")).toString());
					startActivity(in);
				} catch (Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), e.toString());
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};

		new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _response, HashMap<String, Object> _param3) {
				std = _response.replace("[", "").replace("]", "");
				sp.edit().putString("data", std).apply();
				try {
					userData = new Gson().fromJson(std, new TypeToken<HashMap<String, Object>>() {
					}.getType());
				} catch (Exception e) {
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}

	private void initializeLogic() {
		// The item ids given here are the page numbers the selection listener passes to the pager.
		bottomnavigation1.getMenu().add(Menu.NONE, 0, Menu.NONE, "Home").setIcon(R.drawable.ic_home_grey);
		bottomnavigation1.getMenu().add(Menu.NONE, 1, Menu.NONE, "History").setIcon(R.drawable.ic_history_grey);
		bottomnavigation1.getMenu().add(Menu.NONE, 2, Menu.NONE, "Settings").setIcon(R.drawable.ic_settings_grey);
		// The page count of 3 matches the three menu items above.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), 3);

		viewpager1.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs on first display, so login happens at start and again on every return
		// to this screen.
		_loginUser();
	}

	@Override
	protected void onDestroy() {
		// The queue is still null if no login request was ever made.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	public void _loginUser() {
		try {
			url = getString(R.string.loginUrl);
			StringRequest r = new StringRequest(Request.Method.POST, url, response -> {
				try {
					JSONObject json = new JSONObject(response);
					map = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					// Only the presence of the success key is checked, not its value.
					if (map.containsKey("success")) {
						responseBody = json.getJSONObject("user_data").toString();
						userData = new Gson().fromJson(responseBody, new TypeToken<HashMap<String, Object>>() {
						}.getType());
						sp.edit().putString("data", response).apply();
						sp.edit().putString("profile", responseBody).apply();
						// The apikey saved here is the token that ForgotActivity._resetPassword
						// sends in its Authorization header.
						sp.edit().putString("token", Objects.requireNonNull(userData.get("apikey")).toString()).apply();
					}
				} catch (JSONException e) { }
			}, error -> Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> p = new HashMap<>();
					p.put("phone", sp.getString("phone", ""));
					p.put("password", sp.getString("password", ""));
					return p;
				}
			};
			// Created once and reused, so repeated resumes add requests to the same queue.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(this);
			}
			requestQueue.add(r);
		} catch (Exception e) { }
	}
}
