/*
 * Each call to show builds a new bottom sheet with a 4-digit PIN pad, a square field that mirrors
 * the digits entered and a fingerprint icon. A typed PIN that equals the saved "pin", or a
 * successful biometric check, dismisses the sheet and then runs onConfirmed. A wrong PIN only
 * shows a toast and leaves the sheet open. Nothing else calls onConfirmed.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.poovam.pinedittextfield.SquarePinField;

/**
 * The purchase confirmation sheet of the cable TV, airtime-to-cash and data card screens: the saved
 * PIN ("pin" in the "sp" preferences) or biometrics close it and run the purchase once.
 */
public class PinSheet {

	/**
	 * onConfirmed runs on the main thread: the PIN listener is a view callback, and the biometric
	 * callback uses the main executor.
	 */
	public static void show(AppCompatActivity activity, Runnable onConfirmed) {
		final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
		final View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
		bottomSheetDialog.setContentView(view);
		// The transparent window background lets the layout's own shape show instead of the
		// dialog's default background.
		if (bottomSheetDialog.getWindow() != null) {
			bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		SquarePinField fields = view.findViewById(R.id.squareField);
		IndicatorDots mIndicatorDots = view.findViewById(R.id.mIndicatorDots);
		PinLockView mPinLockView = view.findViewById(R.id.mPinLockView);
		ImageView fingerprint = view.findViewById(R.id.fingerprint);

		// Only success is handled; failed or cancelled biometric attempts leave the sheet open for
		// PIN entry.
		final BiometricPrompt biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				bottomSheetDialog.dismiss();
				onConfirmed.run();
			}
		});
		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle("Biometric Authentication")
				.setDescription("Log in using biometric credentials")
				.setNegativeButtonText("Cancel")
				.build();
		// Any exception from authenticate is swallowed, so the tap does nothing and the PIN pad
		// stays usable.
		fingerprint.setOnClickListener(v -> {
			try {
				biometricPrompt.authenticate(promptInfo);
			} catch (Exception ignored) {
			}
		});

		mPinLockView.attachIndicatorDots(mIndicatorDots);
		mPinLockView.setTextColor(Color.BLACK);
		// Matches the 4-digit rule PinActivity enforces, so onComplete fires once four digits are
		// entered.
		mPinLockView.setPinLength(4);
		mPinLockView.setPinLockListener(new PinLockListener() {
			@Override
			public void onComplete(String pin) {
				// The saved PIN is read on every completion, so a PIN saved after the sheet opened
				// is compared too.
				if (pin.equals(activity.getSharedPreferences("sp", Activity.MODE_PRIVATE).getString("pin", ""))) {
					bottomSheetDialog.dismiss();
					// The sheet is dismissed before the purchase runs, so dialogs the purchase
					// shows are not left underneath it.
					onConfirmed.run();
				} else {
					SketchwareUtil.showMessage(activity.getApplicationContext(), "Incorrect PIN");
				}
			}

			@Override
			public void onEmpty() {
			}

			@Override
			public void onPinChange(int pinLength, String intermediatePin) {
				// Mirrors each partial entry into the square field, so it shows as many digits as
				// have been typed.
				fields.setText(intermediatePin);
			}
		});
		bottomSheetDialog.show();
	}
}
