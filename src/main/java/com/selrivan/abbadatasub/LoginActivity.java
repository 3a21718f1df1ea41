/*
 * Signs a user in by posting username, password and submit=true to the login URL. On success it
 * saves the profile, token and credentials to the "sp" preferences, then opens the home screen, or
 * the PIN screen when no PIN is stored yet. A stored username switches the form to returning-user
 * mode: the phone field is hidden, the name is shown, and the user logs in with the password or
 * with biometrics, which replays the stored username and password. The login button and the
 * biometric prompt both end in _loginUser, whose reply reaches _rq_request_listener. Logging out
 * clears only the stored username and password and restores the full form.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.selrivan.abbadatasub.models.Abdialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

	private RequestNetwork rq;
	private RequestNetwork.RequestListener _rq_request_listener;

	private TextView textview7;
	private TextInputLayout textinputlayout1;
	private MaterialTextView forgot_password;
	private MaterialButton button_login;
	private LinearLayout finger_linear;
	private TextView textview_logout;
	private LinearLayout linear2;
	private TextInputEditText edittext_phone;
	private TextInputEditText edittext_password;
	private ImageView fingerprint;
	private MaterialTextView textview_signup;
	private KProgressHUD hud;
	private SharedPreferences sp;
	/**
	 * Whole parsed login reply, read for token and incorrectData.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	/**
	 * The reply's profile object, read for username and phone.
	 */
	private HashMap<String, Object> profile = new HashMap<>();
	private String responseBody = "";
	/**
	 * Reused on every call; each _loginUser overwrites the same three keys.
	 */
	private final HashMap<String, Object> params = new HashMap<>();
	/**
	 * The last password sent. The listener stores this value after success, because the reply is
	 * not read for a password.
	 */
	private String password = "";
	private final ArrayList<HashMap<String, Object>> mp = new ArrayList<>();
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.login);


		textview7 = findViewById(R.id.textview7);
		textinputlayout1 = findViewById(R.id.textinputlayout1);
		forgot_password = findViewById(R.id.forgot_password);
		button_login = findViewById(R.id.button_login);
		finger_linear = findViewById(R.id.finger_linear);
		textview_logout = findViewById(R.id.textview_logout);
		linear2 = findViewById(R.id.linear2);
		edittext_phone = findViewById(R.id.edittext_phone);
		edittext_password = findViewById(R.id.edittext_password);
		fingerprint = findViewById(R.id.fingerprint);
		textview_signup = findViewById(R.id.textview_signup);
		rq = new RequestNetwork(this);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		// Back navigation is disabled on this screen
		getOnBackPressedDispatcher().addCallback(LoginActivity.this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
			}
		});

		// Same status-bar styling as the other screens, ending with 0xFFEEEEEE from Lollipop on.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFFEEEEEE);
		}

		// Shown before each login request and dismissed by the response listener.
		hud = KProgressHUD.create(LoginActivity.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait.. ").setCancellable(true).setAnimationSpeed(100).setDimAmount(0.5f);
		// The main executor runs the biometric callbacks on the UI thread, where they touch the
		// HUD and views.
		Executor executor = ContextCompat.getMainExecutor(this);

		final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
				// errString also arrives when the user presses the prompt's Cancel button, so that
				// case shows a toast too.
				SketchwareUtil.showMessage(getApplicationContext(), errString.toString());
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				hud.show();
				// Replays the credentials saved by an earlier successful login. The fingerprint
				// row only appears in returning-user mode, when a username is stored.
				_loginUser(sp.getString("username",""),sp.getString("password",""));
			}

			@Override
			public void onAuthenticationFailed() {
				// A failed match is not reported here; the prompt stays open for another try.
				super.onAuthenticationFailed();
			}
		});

		// Kept as a builder and built on each tap. The negative button text is required, or
		// build() throws.
		BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle("Biometric Authentication")
				.setDescription("Log in using biometric credentials")
				.setNegativeButtonText("Cancel");

		fingerprint.setOnClickListener(v -> {
			try {
				// authenticate can throw, for example when the device cannot show the prompt; the
				// message is shown as a toast.
				biometricPrompt.authenticate(promptInfo.build());
			} catch (Exception e) {
				SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(e.getMessage()));
			}
		});

		// Checked once at creation; the logout link switches back to the full form.
		if (sp.contains("username")) {
			textview7.setText(sp.getString("username", ""));
			edittext_phone.setText(sp.getString("username", ""));

			textinputlayout1.setVisibility(View.GONE);
			linear2.setVisibility(View.GONE);
			finger_linear.setVisibility(View.VISIBLE);

			textview_logout.setVisibility(View.VISIBLE);
			textview7.setVisibility(View.VISIBLE);
		}


		forgot_password.setOnClickListener(v -> {
			startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
		});

		button_login.setOnClickListener(v -> {
			// Returning-user branch: only the password is required and it is sent as typed, while
			// the stored username replaces the hidden phone field.
			if (sp.contains("username")) {

				if (Objects.requireNonNull(edittext_password.getText()).toString().isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Password is required");
					return;
				}
				hud.show();
				_loginUser(sp.getString("username", ""), edittext_password.getText().toString());
				return;
			}
			// New-user path: the phone is checked first, so with both fields empty only the phone
			// message appears. Both values are trimmed before sending, so " 0801 " becomes "0801".
			if (Objects.requireNonNull(edittext_phone.getText()).toString().isEmpty()) {
				SketchwareUtil.showMessage(getApplicationContext(), "Phone number is required");
				return;
			}

			if (Objects.requireNonNull(edittext_password.getText()).toString().isEmpty()) {
				SketchwareUtil.showMessage(getApplicationContext(), "Password is required");
				return;
			}
			hud.show();
			_loginUser(edittext_phone.getText().toString().trim(), edittext_password.getText().toString().trim());
		});

		textview_logout.setOnClickListener(v -> {

			textinputlayout1.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.VISIBLE);
			finger_linear.setVisibility(View.GONE);


			textview_logout.setVisibility(View.GONE);
			textview7.setVisibility(View.GONE);
			edittext_phone.setText("");
			// Only username and password are removed; token, phone, profile and pin stay, so a
			// later login with a stored pin goes straight to HomeActivity.
			sp.edit().remove("username").apply();
			sp.edit().remove("password").apply();
		});

		edittext_phone.setOnClickListener(v -> {
		});

		textview_signup.setOnClickListener(v -> {
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		});

		_rq_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _response, HashMap<String, Object> _param3) {
				hud.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(_response);
					hud.dismiss();
					map = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>() {
					}.getType());
					// getString throws JSONException when incorrectData is absent. The empty catch
					// then ends handling with only the HUD dismissed. An empty value means
					// success, and non-empty text is the error shown in the dialog.
					if (jsonObject.getString("incorrectData").isEmpty()) {
						responseBody = jsonObject.getJSONObject("profile").toString();
						profile = new Gson().fromJson(responseBody, new TypeToken<HashMap<String, Object>>() {
						}.getType());
						sp.edit().putString("username", Objects.requireNonNull(profile.get("username")).toString()).apply();
						sp.edit().putString("phone", Objects.requireNonNull(profile.get("phone")).toString()).apply();
						// Taken from the field set by _loginUser, so it is the exact value that
						// was sent.
						sp.edit().putString("password", password).apply();
						sp.edit().putString("profile", responseBody).apply();
						sp.edit().putString("token", Objects.requireNonNull(map.get("token")).toString()).apply();
						// A stored pin decides the destination; without one the user goes to
						// PinActivity first.
						if (sp.contains("pin")) {
							startActivity(new Intent(LoginActivity.this, HomeActivity.class));
						} else {
							startActivity(new Intent(LoginActivity.this, PinActivity.class));
						}
					} else {
						Abdialog.showMessage(LoginActivity.this, "Message", Objects.requireNonNull(map.get("incorrectData")).toString(), false);
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onErrorResponse(String _param1, String _message) {
				hud.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), _message);
			}
		};
	}

	public void _loginUser(String phone, String password) {
		// Saved before the request so the listener can persist it once the login succeeds.
		this.password = password;
		params.put("username", phone);
		params.put("password", password);
		params.put("submit", "true");
		// Params must be set before startRequestNetwork, which sends them.
		rq.setParams(params, 0);
		rq.startRequestNetwork("POST", getString(R.string.loginUrl), "a", _rq_request_listener);
	}


}
