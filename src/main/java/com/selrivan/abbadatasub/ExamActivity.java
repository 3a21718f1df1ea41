/*
 * Lets the user pick one of four exam bodies, fetches that exam's price from the server and shows
 * it, then asks for PIN or biometric confirmation. Each spinner selection POSTs the lower-cased
 * exam title, with the saved token as the Authorization header, to the checkExam URL. The response
 * listener writes the third element of a JSON array into the price field, prefixed with "₦".
 * Proceed opens the confirmation sheet without any input check. A successful confirmation shows
 * the progress overlay, and after 1200 ms, on the UI thread, it is replaced by the "Service
 * temporarily unavailable" dialog.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricPrompt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.selrivan.abbadatasub.models.Abdialog;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.poovam.pinedittextfield.SquarePinField;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

public class ExamActivity extends AppCompatActivity {
	
	/**
	 * One Timer is shared by both confirmation paths. It is cancelled when the screen is destroyed,
	 * so a pending confirmation is dropped with it.
	 */
	private Timer _timer = new Timer();
	/**
	 * Request headers. The same map is reused and its "Authorization" entry overwritten on each
	 * selection.
	 */
	private HashMap<String, Object> hmap = new HashMap<>();
	/**
	 * Request body. Its single "exam" key is overwritten on each selection.
	 */
	private HashMap<String, Object> bmap = new HashMap<>();
	/**
	 * Text shown both when a price response cannot be parsed and after a confirmation; it is set
	 * in initializeLogic.
	 */
	private String msg = "";
	private HashMap<String, Object> pmap = new HashMap<>();
	/**
	 * Positions 0 to 3 are shared by the spinner selection listener and by Spinner2Adapter's logo
	 * branches.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
	
	private AppBarLayout _app_bar;
	private CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	
	private LinearLayout linear1;
	private LinearLayout linear19;
	private LinearLayout linear18;
	private MaterialButton proceed;
	private Spinner spinner2;
	private EditText price;
	private TextView textview3;
	
	private RequestNetwork check;
	private SharedPreferences sp;
	KProgressHUD hud;
	/**
	 * Holds the most recently scheduled confirmation task; each new confirmation replaces the
	 * reference.
	 */
	private TimerTask d;
	/**
	 * The spinner listener reads this field only when a selection fires, which happens after the
	 * assignment below, so the ordering inside initialize still works.
	 */
	private RequestNetwork.RequestListener _check_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.exam);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = findViewById(R.id._app_bar);
		_coordinator = findViewById(R.id._coordinator);
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Exam PIN");
		_toolbar.setNavigationOnClickListener((v) -> {
			onBackPressed();
		});
		
		linear1 = findViewById(R.id.linear1);
		linear19 = findViewById(R.id.linear19);
		linear18 = findViewById(R.id.linear18);
		proceed = findViewById(R.id.buy);
		spinner2 = findViewById(R.id.spinner2);
		// The field shown as price is the view with id phone; it is filled by the response
		// listener and also editable.
		price = findViewById(R.id.phone);
		textview3 = findViewById(R.id.textview3);
		check = new RequestNetwork(this);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		// No check on price or selection is made before the sheet opens.
		proceed.setOnClickListener((v) -> {
			_showBottomSheet();
		});
		
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, final int _position, long _param4) {
				// The token is read from preferences on every selection, so a token saved later is
				// picked up.
				hmap.put("Authorization", sp.getString("token", ""));
				// For example, selecting position 1 sends exam=neco.
				bmap.put("exam", list.get(_position).get("title").toString().toLowerCase());
				check.setHeaders(hmap);
				check.setParams(bmap, 0);
				check.startRequestNetwork("POST", getString(R.string.checkExam), "a", _check_request_listener);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
				
			}
		});
		
		_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				hud.dismiss();
				try {
					// The response must be a JSON array with at least three elements. For example,
					// ["a","b","1500"] shows "₦1500". A body that is not an array, or an array
					// with fewer than three elements, raises JSONException and shows msg instead.
					JSONArray j = new JSONArray(_param2);
					price.setText("₦".concat(j.getString(2)));
				} catch (JSONException e) {
					Abdialog.showMessage(ExamActivity.this, "", msg, false);
				}
			}
			
			// A network error clears the price of the previously selected exam and is told.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
				price.setText("");
				SketchwareUtil.showMessage(getApplicationContext(), _param2);
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the shared timer drops any confirmation dialog that is still pending for this
		// screen.
		_timer.cancel();
		super.onDestroy();
	}
	
	private void initializeLogic() {
		Window window = this.getWindow();
		
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		getWindow().setStatusBarColor(Color.WHITE);
		// Cancellable overlay shown during the 1200 ms confirmation delay.
		hud = KProgressHUD.create(ExamActivity.this)
		.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
		.setLabel("Please Wait.. ")
		.setCancellable(true)
		.setAnimationSpeed(100)
		.setDimAmount(0.5f);
		msg = "Service temporarily unavailable";
		list.add(new HashMap<String, Object>() {{
				put("title", "WAEC");
			}});
		list.add(new HashMap<String, Object>() {{
				put("title", "NECO");
			}});
		list.add(new HashMap<String, Object>() {{
				put("title", "NABTEB");
			}});
		list.add(new HashMap<String, Object>() {{
				put("title", "NBAIS");
			}});
		// Setting the adapter makes the spinner report its first item, so the WAEC price is
		// requested as soon as the screen opens.
		spinner2.setAdapter(new Spinner2Adapter(list));
	}
	
	/**
	 * Builds a new sheet on each Proceed press. PIN and biometric success run the same delayed
	 * overlay-then-dialog sequence.
	 */
	public void _showBottomSheet() {
		BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
		View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
		
		bottomSheetDialog.setContentView(view);
		SquarePinField fields = view.findViewById(R.id.squareField);
		IndicatorDots mIndicatorDots = view.findViewById(R.id.mIndicatorDots);
		PinLockView mPinLockView = view.findViewById(R.id.mPinLockView);
		
		ImageView getFP = view.findViewById(R.id.fingerprint);
		
		Executor executor = ContextCompat.getMainExecutor(this);
		
		final BiometricPrompt biometricPrompt = new BiometricPrompt(ExamActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);
			}
			
			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				bottomSheetDialog.dismiss();
				
				// The overlay stays up for 1200 ms before msg is shown.
				hud.show();
				d = new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								hud.dismiss();
								Abdialog.showMessage(ExamActivity.this, "", msg, false);
							}
						});
					}
				};
				// TimerTask runs on the timer's own thread, which is why the body above hops back
				// through runOnUiThread before touching views.
				_timer.schedule(d, 1200);
			}
			
			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();
			}
		});
		
		
		// Negative button text is mandatory for this prompt configuration; build() throws without
		// it.
		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
		.setTitle("Biometric Authentication")
		.setDescription("Log in using biometric credentials")
		.setNegativeButtonText("Cancel")
		.build();
		
		getFP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// An exception from authenticate is swallowed, so the sheet stays open and PIN
					// entry remains available.
					biometricPrompt.authenticate(promptInfo);
				} catch (Exception e) {
				}
			}
		});
		
		mPinLockView.attachIndicatorDots(mIndicatorDots);
		mPinLockView.setTextColor(Color.BLACK);
		// onComplete fires after exactly four digits.
		mPinLockView.setPinLength(4);
		
		mPinLockView.setPinLockListener(new PinLockListener() {
			@Override
			public void onComplete(String pin) {
				String value = sp.getString("pin", "");
				// On a mismatch the sheet stays open and only a toast is shown.
				if (pin.equals(value)) {
					bottomSheetDialog.dismiss();
					
					hud.show();
					d = new TimerTask() {
						public void run() {
							runOnUiThread(new Runnable() {
								public void run() {
									hud.dismiss();
									Abdialog.showMessage(ExamActivity.this, "", msg, false);
								}
							});
						}
					};
					_timer.schedule(d, 1200);
					
					
				} else {
					SketchwareUtil.showMessage(getApplicationContext(), "Incorrect PIN");
				}
			}
			
			@Override
			public void onEmpty() {
				
			}
			
			@Override
			public void onPinChange(int pinLength, String intermediatePin) {
				// Shows the digits typed so far in the square boxes.
				fields.setText(intermediatePin);
			}
		});
		
		
		bottomSheetDialog.show();
		
	}
	
	
	/**
	 * Reuses the custom_electric row layout and picks each exam body's logo by position.
	 */
	public class Spinner2Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		
		public Spinner2Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
			// The position serves as the id.
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = getLayoutInflater();
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.custom_electric, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final CircleImageView circleimageview1 = _view.findViewById(R.id.circleimageview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			
			textview1.setText(_data.get(_position).get("title").toString());
			// Only positions 0 to 3 set a logo. This matches the four entries added in
			// initializeLogic, so adding an exam needs a new branch here too.
			if (_position == 0) {
				circleimageview1.setImageResource(R.drawable.waec);
			}
			
			if (_position == 1) {
				circleimageview1.setImageResource(R.drawable.neco);
			}
			
			if (_position == 2) {
				circleimageview1.setImageResource(R.drawable.nabteb);
			}
			
			if (_position == 3) {
				circleimageview1.setImageResource(R.drawable.nbais);
			}
			
			return _view;
		}
	}
}
