/*
 * Each spinner selection POSTs the saved token and the chosen network, lower-cased, to the
 * dataCardPrice URL through RequestNetwork. The reply is read as a JSON array, and its third
 * element, after a naira sign, becomes the shown price. The buy button opens PinSheet. Once
 * confirmed, _buyCard shows a spinner HUD for 1200 ms and then a dialog, by way of a Timer thread
 * that posts back to the UI thread. hmap and bmap are reused for every request.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrivan.abbadatasub.models.Abdialog;
import com.google.android.material.button.MaterialButton;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data card: each network's price is asked of the dataCardPrice URL when it is selected; a
 * confirmed purchase ends as ExamActivity's does.
 */
public class CardActivity extends AppCompatActivity {

	/**
	 * Its order is the spinner's order, and onItemSelected looks up NETWORKS by the selected
	 * position, so both must stay the same array.
	 */
	private static final String[] NETWORKS = {"MTN", "GLO", "9MOBILE", "AIRTEL"};

	/**
	 * A single Timer thread runs every scheduled task for this activity.
	 */
	private final Timer _timer = new Timer();
	/**
	 * Reused on every selection: put overwrites the same keys each time, and RequestNetwork copies
	 * the maps when they are set.
	 */
	private final HashMap<String, Object> hmap = new HashMap<>();
	private final HashMap<String, Object> bmap = new HashMap<>();
	private final String msg = "Service temporarily unavailable";

	private Toolbar _toolbar;
	private Spinner spinner1;
	private TextView textview3;
	private MaterialButton buy;

	private RequestNetwork check;
	private RequestNetwork.RequestListener _check_request_listener;
	private SharedPreferences sp;
	private KProgressHUD hud;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.card);
		initialize();
		initializeLogic();
	}

	private void initialize() {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(v -> onBackPressed());
		spinner1 = findViewById(R.id.spinner1);
		textview3 = findViewById(R.id.textview3);
		buy = findViewById(R.id.buy);
		check = new RequestNetwork(this);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);

		buy.setOnClickListener(v -> PinSheet.show(this, this::_buyCard));

		// The spinner also reports its first item once the adapter is set in initializeLogic, so a
		// price request for MTN goes out when the screen opens.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				hmap.put("Authorization", sp.getString("token", ""));
				bmap.put("mNetwork", NETWORKS[_position].toLowerCase());
				check.setHeaders(hmap);
				check.setParams(bmap, 0);
				// _check_request_listener is read when this callback runs, which is after
				// initialize has returned and assigned it below.
				check.startRequestNetwork("POST", getString(R.string.dataCardPrice), "a", _check_request_listener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> _param1) {
			}
		});

		_check_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {
				try {
					// Takes index 2 of the response array. For example, ["mtn","1GB","250"] shows
					// "₦250". A non-array body, or one with fewer than three elements, throws
					// JSONException and shows the dialog.
					textview3.setText("₦".concat(new JSONArray(_param2).getString(2)));
				} catch (JSONException e) {
					Abdialog.showMessage(CardActivity.this, "", msg, false);
				}
			}

			// Network errors are ignored, so textview3 keeps whatever price it showed before.
			@Override
			public void onErrorResponse(String _param1, String _param2) {
			}
		};
	}

	private void initializeLogic() {
		setTitle("Data Card");
		// Built once and reused. setCancellable(true) lets the user dismiss it early, but the
		// timer task still fires and shows the dialog.
		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("Please Wait..")
				.setCancellable(true)
				.setAnimationSpeed(100)
				.setDimAmount(0.5f);
		// The NETWORKS array is the spinner's data, so a position from the spinner indexes
		// NETWORKS directly.
		spinner1.setAdapter(new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, NETWORKS));
	}

	/**
	 * Called by PinSheet on the UI thread. The 1200 ms delay runs on the Timer thread, and
	 * runOnUiThread is needed because the HUD and the dialog must be touched on the main thread.
	 */
	public void _buyCard() {
		hud.show();
		_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> {
					hud.dismiss();
					Abdialog.showMessage(CardActivity.this, "", msg, false);
				});
			}
		}, 1200);
	}
}
