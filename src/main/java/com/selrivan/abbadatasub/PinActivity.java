/*
 * Validates two inputs and stores a 4-digit PIN as "pin" in the "sp" preferences. Whether a PIN
 * was saved before decides both the prompt text shown on open and where the screen goes after
 * saving. A first save opens HomeActivity; a change just closes the screen.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

/**
 * Sets the 4-digit PIN that every purchase sheet compares with "pin" in the "sp" preferences, or
 * changes it when one is saved already.
 */
public class PinActivity extends AppCompatActivity {

	private TextInputLayout pinLayout;
	private TextInputEditText pinInput;
	private TextInputLayout confirmPinLayout;
	private TextInputEditText confirmPinInput;
	private TextView pinMessage;
	private MaterialButton submitButton;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.pin);
		initialize();
		initializeLogic();
	}

	private void initialize() {
		pinLayout = findViewById(R.id.pinLayout);
		pinInput = findViewById(R.id.pinInput);
		confirmPinLayout = findViewById(R.id.confirmPinLayout);
		confirmPinInput = findViewById(R.id.confirmPinInput);
		pinMessage = findViewById(R.id.pinMessage);
		submitButton = findViewById(R.id.submitButton);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);

		submitButton.setOnClickListener(v -> _savePin());
	}

	private void initializeLogic() {
		// Changes the prompt only when a PIN exists; otherwise the layout's own text stays.
		if (sp.contains("pin")) {
			pinMessage.setText("Enter a new 4-digit PIN");
		}
	}

	/**
	 * Old errors are cleared first, so only the current failure shows. The format is checked
	 * before the match, so "12a4" reports the format error even if the confirmation differs.
	 * "1234" with "1235" passes the format but fails the match.
	 */
	public void _savePin() {
		String pin = Objects.requireNonNull(pinInput.getText()).toString();
		pinLayout.setError(null);
		confirmPinLayout.setError(null);
		if (!pin.matches("[0-9]{4}")) {
			pinLayout.setError("PIN must be 4 digits");
			return;
		}
		if (!pin.equals(Objects.requireNonNull(confirmPinInput.getText()).toString())) {
			confirmPinLayout.setError("PINs do not match");
			return;
		}
		// Must be read before the put below, or it would always be true and a first save would
		// never open HomeActivity.
		boolean changing = sp.contains("pin");
		// apply() writes asynchronously, but the in-memory value is updated at once, so PinSheet
		// reads the new PIN right away.
		sp.edit().putString("pin", pin).apply();
		if (changing) {
			SketchwareUtil.showMessage(getApplicationContext(), "PIN changed successfully");
		} else {
			SketchwareUtil.showMessage(getApplicationContext(), "PIN saved successfully");
			startActivity(new Intent(PinActivity.this, HomeActivity.class));
		}
		// Closing in both cases keeps this screen off the back stack; on a first save HomeActivity
		// is already started above.
		finish();
	}
}
