/*
 * A form with a network spinner, a phone number field and an amount field. The button checks the
 * phone number before the amount, and stops at the first empty one with a toast. When both are
 * filled it opens PinSheet, which on confirmation runs _convertAirtime to show a dialog. None of
 * the inputs, nor the chosen network, is read after validation.
 */
package com.selrivan.abbadatasub;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrivan.abbadatasub.models.Abdialog;
import com.google.android.material.button.MaterialButton;

/**
 * Airtime to cash: a network, the phone number and an amount, confirmed on the PIN sheet. The app's
 * settings hold no URL for it, so a confirmed request ends as ElectricActivity's does.
 */
public class CashActivity extends AppCompatActivity {

	private Toolbar _toolbar;
	private Spinner spinner1;
	private EditText edittext4;
	private EditText edittext6;
	private MaterialButton button_login;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.cash);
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
		edittext4 = findViewById(R.id.edittext4);
		edittext6 = findViewById(R.id.edittext6);
		button_login = findViewById(R.id.button_login);

		// Only exactly empty text is rejected, and the order of the checks decides which toast is
		// shown when both fields are empty.
		button_login.setOnClickListener(v -> {
			if (edittext4.getText().toString().equals("")) {
				SketchwareUtil.showMessage(getApplicationContext(), "Enter phone number");
			} else if (edittext6.getText().toString().equals("")) {
				SketchwareUtil.showMessage(getApplicationContext(), "Enter amount");
			} else {
				PinSheet.show(this, this::_convertAirtime);
			}
		});
	}

	private void initializeLogic() {
		setTitle("Airtime to Cash");
		// Uses getBaseContext rather than the activity to inflate the rows, so they are styled
		// without the activity's theme.
		spinner1.setAdapter(new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, new String[]{"MTN", "GLO", "9MOBILE", "AIRTEL"}));
	}

	/**
	 * PinSheet's Runnable: it opens a non-cancellable dialog with an empty title and sends
	 * nothing.
	 */
	public void _convertAirtime() {
		Abdialog.showMessage(this, "", "Service temporarily unavailable", false);
	}
}
