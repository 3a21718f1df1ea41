/*
 * Lets the user buy airtime by entering a phone number (typed or picked from contacts) and an
 * amount, then tapping one of four network cards in a grid. The buy button checks these inputs and
 * opens a bottom sheet that asks for a 4-digit PIN or biometrics. Either check leads to
 * _buyAirtime, which sends a POST to the airtime URL and shows the parsed reply in a dialog. The
 * grid adapter and the buy button share the fields pos and netId. initializeLogic must fill
 * networks and create hud before any purchase can start.
 */
package com.selrivan.abbadatasub;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.selrivan.abbadatasub.models.Abdialog;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.Executor;

public class AirtimeActivity extends AppCompatActivity {

	private String fontName = "";
	private String typeace = "";

	private TimerTask tm;
	private ObjectAnimator oa_d = new ObjectAnimator();

	private HashMap<String, Object> headers = new HashMap<>();
	private String respd = "";
	private HashMap<String, Object> params = new HashMap<>();

	private String amt = "";
	private HashMap<String, Object> up2 = new HashMap<>();
	private String key = "";
	private String msg = "";
	/**
	 * Request code passed to the contact picker and matched again in onActivityResult.
	 */
	private int RESULT_PICK_CONTACT = 1;

	private String phoneNo = "";
	private String name = "";

	private LinearLayout linear16;
	private CardView cardview2;
	private EditText edittext5;
	private EditText edittext4;
	private ImageView imageview2;
	private TextView textview3;
	private LinearLayout linear22;
	private GridView gridview2;

	private RequestNetwork res;
	private RequestNetwork.RequestListener _res_request_listener;

	private String url = "";
	private String amount = "";
	private String token = "";

	int index=0;

	private HashMap<String, Object> responseMap = new HashMap<>();
	private LinearLayout linear17;
	private MaterialButton button_login;


	/**
	 * Private preferences named "sp". The "token" and "pin" entries are read at confirm and buy
	 * time, not cached.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airtime);
		initialize(savedInstanceState);
		initializeLogic();
	}

	private void initialize(Bundle savedInstanceState) {

		//Toolbar
		Toolbar toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationOnClickListener(v -> {
			// Navigate back to the previous activity
			onBackPressed();
		});

		gridview2 = findViewById(R.id.gridview2);
		linear16 = findViewById(R.id.linear16);
		cardview2 = findViewById(R.id.cardview2);
		linear17 = findViewById(R.id.linear17);
		button_login = findViewById(R.id.button_login);
		edittext5 = findViewById(R.id.edittext5);
		linear22 = findViewById(R.id.linear22);
		imageview2 = findViewById(R.id.imageview2);
		textview3 = findViewById(R.id.textview3);
		edittext4 = findViewById(R.id.edittext4);
		res = new RequestNetwork(this);

		sp = getSharedPreferences("sp",Activity.MODE_PRIVATE);

		cardview2.setOnClickListener(v -> pickContact());

		button_login.setOnClickListener(v -> {
			// Only emptiness is checked here, and that a network card was tapped.
			if (TextUtils.isEmpty(edittext5.getText().toString())) {
				edittext5.setError("Enter phone number");
			} else {
				if (TextUtils.isEmpty(edittext4.getText().toString())) {
					edittext4.setError("Enter amount ");
				} else if (netId.isEmpty()) {
					SketchwareUtil.showMessage(getApplicationContext(), "Select network");
				} else {
					_showBottomSheet();
				}
			}
		});

		// Handles the single purchase request. Both callbacks dismiss the spinner that _buyAirtime
		// showed.
		_res_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String tag, String response, HashMap<String, Object> header) {
				try {
					// The spinner is dismissed before parsing, so it closes even when parsing
					// throws.
					hud.dismiss();
					responseMap = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>(){}.getType());
					// An empty "success" value is treated as failure and the "sWrong" text is
					// shown instead. For example, {"success":"","sWrong":"Low balance"} shows "Low
					// balance" with a false flag. A missing "success" key makes requireNonNull
					// throw, which ends in the catch below.
					if (Objects.requireNonNull(responseMap.get("success")).toString().isEmpty()) {
						msg = Objects.requireNonNull(responseMap.get("sWrong")).toString();
						Abdialog.showMessage(AirtimeActivity.this, "", msg, false);

					} else {
						msg = Objects.requireNonNull(responseMap.get("success")).toString();
						Abdialog.showMessage(AirtimeActivity.this, "", msg, true);
					}
				} catch (Exception e) {
					// Catches non-JSON bodies, missing keys, and an empty body, for which Gson
					// returns a null map.
					msg = "Service temporarily unavailable";
					Abdialog.showMessage(AirtimeActivity.this, "", msg, false);
				}
			}

			@Override
			public void onErrorResponse(String tag, String message) {
				hud.dismiss();
				SketchwareUtil.showMessage(getApplicationContext(), message);
			}
		};

	}
	/**
	 * Built in initializeLogic. The listener and _buyAirtime use it, and neither can run before
	 * onCreate finishes.
	 */
	private KProgressHUD hud;
	private void initializeLogic() {
		setTitle("Buy Airtime");
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(0xFFFFFFFF);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(0xFFFAFAFA);

		// Because the spinner is cancellable, the user can dismiss it with back before the
		// response arrives.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("Please Wait..")
				.setCancellable(true)
				.setAnimationSpeed(100)
				.setDimAmount(0.5f);

		// The order MTN, GLO, 9MOBILE, AIRTEL must match the position-based logo choice in
		// getView. The key, not the position, is what is sent.
		HashMap<String, Object> map = new HashMap<>();
		map.put("key", "MTN");
		networks.add(map);
		HashMap<String, Object> map1 = new HashMap<>();
		map1.put("key", "GLO");
		networks.add(map1);
		HashMap<String, Object> map2 = new HashMap<>();
		map2.put("key", "9MOBILE");
		networks.add(map2);
		HashMap<String, Object> map3 = new HashMap<>();
		map3.put("key", "AIRTEL");
		networks.add(map3);
		gridview2.setAdapter(new Gridview2Adapter(networks));

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		// Any non-OK result, such as the user backing out of the picker, shows the toast whatever
		// the request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_PICK_CONTACT) {
				// Any failure while reading the contact is swallowed and leaves the phone field
				// unchanged; the cursor is closed either way.
				Cursor cursor = null;
				try {
					/**
					 * Read the picked contact's number and name
					 */
					Uri uri = intent.getData();
					cursor = getContentResolver().query(uri, null, null, null, null);
					// The return value of moveToFirst is ignored. On an empty cursor, getString
					// throws and the catch leaves the field unchanged.
					cursor.moveToFirst();

					int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

					phoneNo = cursor.getString(phoneIndex);
					// Normalises to a local number: "+234 803 123 4567" becomes "+2348031234567",
					// then "08031234567".
					phoneNo = phoneNo.replaceAll(" ", "");
					phoneNo = phoneNo.replace("+234", "0");

					int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					// The name is stored, but only the number is written into the phone field.
					name = cursor.getString(nameIndex);

					edittext5.setText(phoneNo);
				} catch (Exception e) {
				} finally {
					if (cursor != null) cursor.close();
				}
			}
		} else
			Toast.makeText(getApplicationContext(), "failed to pick contract", Toast.LENGTH_SHORT).show();
	}

	private void pickContact() {
		// Picking from the Phone content URI returns a phone-data row, which carries both the
		// NUMBER and DISPLAY_NAME columns read above.
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(contactPickerIntent, RESULT_PICK_CONTACT);
	}

	/**
	 * Builds a new sheet on every call. Both the PIN path and the biometric path dismiss it before
	 * calling _buyAirtime, so one confirmation sends one request.
	 */
	public void _showBottomSheet() {
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		final View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
		bottomSheetDialog.setContentView(bottomSheetView);

		if (bottomSheetDialog.getWindow() != null) {
			bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}

		IndicatorDots indicatorDots = bottomSheetView.findViewById(R.id.mIndicatorDots);
		PinLockView pinLockView = bottomSheetView.findViewById(R.id.mPinLockView);

		ImageView fingerprint = bottomSheetView.findViewById(R.id.fingerprint);

		// Initialize BiometricPrompt
		Executor executor = ContextCompat.getMainExecutor(this);
		// The main executor runs the callbacks on the UI thread, so dismissing the sheet and
		// showing the spinner are allowed there. Errors and failed attempts only call super, which
		// leaves the sheet open for PIN entry.
		BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				// Authentication successful
				bottomSheetDialog.dismiss(); // Close the bottom sheet
				_buyAirtime();


			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
			}
		});

		// Create biometric prompt info
		BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle("Biometric Authentication")
				.setDescription("Log in using biometric credentials")
				.setNegativeButtonText("Cancel")
				.build();

		// Biometrics start only on a fingerprint tap. If authenticate throws, the PIN pad is still
		// usable.
		fingerprint.setOnClickListener(v -> {
			try {
				biometricPrompt.authenticate(promptInfo);
			} catch (Exception ignored) {
				// Biometric authentication not available; ignored
			}
		});

		pinLockView.attachIndicatorDots(indicatorDots);
		pinLockView.setTextColor(Color.BLACK);
		// With length 4, onComplete fires once the fourth digit is entered.
		pinLockView.setPinLength(4);
		pinLockView.setPinLockListener(new PinLockListener() {
			@Override
			public void onComplete(String pin) {
				// If no PIN has been saved, the default "" never equals a 4-digit entry, so only
				// biometrics can confirm. A wrong PIN leaves the sheet open.
				if (pin.equals(sp.getString("pin",""))) {
					bottomSheetDialog.dismiss(); // Close the bottom sheet
					_buyAirtime();
				} else {
					SketchwareUtil.showMessage(getApplicationContext(),"Incorrect PIN");
				}
			}

			@Override
			public void onEmpty() {

			}

			@Override
			public void onPinChange(int pinLength, String intermediatePin) {

			}
		});

		bottomSheetDialog.show();
	}

	/**
	 * Reads the input fields at send time, so the amount and number are whatever the fields hold
	 * after the sheet closes. The Authorization header carries the raw token with no prefix.
	 */
	public void _buyAirtime(){
		hud.show();
		headers.put("Authorization", sp.getString("token",""));
		res.setHeaders(headers);
		// netId is the lower-cased grid key, for example "9mobile".
		params.put("mNetwork",netId);
		params.put("amount", edittext4.getText().toString());
		params.put("mobileNumber", edittext5.getText().toString().trim());
		params.put("submit","Buy");
		// 0: send as request params
		res.setParams(params, 0);
		// The listener ignores the "a" tag.
		res.startRequestNetwork("POST", getString(R.string.airtimeUrl),"a", _res_request_listener);
		// Clearing params lets the next purchase start from an empty map. headers is never
		// cleared; Authorization is overwritten on each call.
		params.clear();
	}
	/**
	 * -1 means no card is highlighted and no network is chosen.
	 */
	private int pos = -1;
	private String netId = "";
	private ArrayList<HashMap<String, Object>> networks = new ArrayList<>();

	/**
	 * Draws the four network cards and records which one was tapped in the outer pos and netId
	 * fields.
	 */
	public class Gridview2Adapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> _data;

		public Gridview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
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

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			if (_v == null) {
				_v = _inflater.inflate(R.layout.data_network, null);
			}

			MaterialCardView mcv = _v.findViewById(R.id.cardview1);
			ImageView imageview1 = _v.findViewById(R.id.imageview1);
			TextView textview1 = _v.findViewById(R.id.textview1);

			// Recycled views may still carry an old stroke, so both branches set the stroke width.
			if (pos == _position){
				mcv.setStrokeColor(0xFF1A267E);
				mcv.setStrokeWidth(2);
			} else {
				mcv.setStrokeWidth(0);
			}
			// The logo is chosen by position, not by key. Positions beyond 3 keep whatever image
			// the reused view had.
			if (_position ==0){
				imageview1.setImageResource(R.drawable.mnt);
			}
			if (_position ==1){
				imageview1.setImageResource(R.drawable.glo);
			}
			if (_position ==2){
				imageview1.setImageResource(R.drawable.mobl);
			}
			if (_position ==3){
				imageview1.setImageResource(R.drawable.airtel);
			}
			// Tapping sets pos and redraws every cell, so the previous highlight is cleared. It
			// then stores the lower-cased key as netId.
			mcv.setOnClickListener(view -> {
				pos = _position;
				((BaseAdapter) gridview2.getAdapter()).notifyDataSetChanged();
				netId = Objects.requireNonNull(_data.get(_position).get("key")).toString().toLowerCase();
			});


			return _v;
		}
	}
}
