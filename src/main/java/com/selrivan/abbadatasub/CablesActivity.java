/*
 * A purchase form with a provider spinner, a smart card field and an amount field. The button
 * checks the smart card number first and the amount second, and the first empty field stops the
 * flow with a toast. Only when both are filled does it open PinSheet. A PIN or biometric
 * confirmation then runs _buyCable, which shows a dialog. The spinner's selection is never read.
 */
package com.selrivan.abbadatasub;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrivan.abbadatasub.models.Abdialog;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Cable TV: a provider, a smart card number and an amount, confirmed on the PIN sheet. The app's
 * settings hold no cable TV URL, so a confirmed purchase ends as ElectricActivity's does.
 */
public class CablesActivity extends AppCompatActivity {

	/**
	 * PROVIDERS and LOGOS are parallel arrays matched by index, so both must keep the same length
	 * and order. For example, index 1 pairs "GOTV" with R.drawable.gotv.
	 */
	private static final String[] PROVIDERS = {"DSTV", "GOTV", "Startimes", "Showmax"};
	private static final int[] LOGOS = {R.drawable.dstv, R.drawable.gotv, R.drawable.startimes, R.drawable.showmax};

	private Toolbar _toolbar;
	private Spinner spinner1;
	private EditText edittext4;
	private EditText edittext6;
	private MaterialButton button_login;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.cables);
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

		// Comparing with "" sends only a truly empty field to the toast; a field of spaces passes
		// the check.
		button_login.setOnClickListener(v -> {
			if (edittext4.getText().toString().equals("")) {
				SketchwareUtil.showMessage(getApplicationContext(), "Enter smart card number");
			} else if (edittext6.getText().toString().equals("")) {
				SketchwareUtil.showMessage(getApplicationContext(), "Enter amount");
			} else {
				// The method reference is passed uncalled; PinSheet runs it only after a correct
				// PIN or a successful biometric check.
				PinSheet.show(this, this::_buyCable);
			}
		});
	}

	private void initializeLogic() {
		setTitle("Cable TV");
		spinner1.setAdapter(new Spinner1Adapter());
	}

	/**
	 * Public so it can serve as PinSheet's Runnable. It shows a non-cancellable dialog with an
	 * empty title and makes no request.
	 */
	public void _buyCable() {
		Abdialog.showMessage(this, "", "Service temporarily unavailable", false);
	}

	public class Spinner1Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return PROVIDERS.length;
		}

		@Override
		public String getItem(int _index) {
			return PROVIDERS[_index];
		}

		@Override
		public long getItemId(int _index) {
			return _index;
		}

		/**
		 * BaseAdapter's getDropDownView falls back to getView, so the dropdown rows show the same
		 * logo-and-name layout as the closed spinner.
		 */
		@Override
		public View getView(int _position, View _v, ViewGroup _container) {
			View _view = _v != null ? _v : getLayoutInflater().inflate(R.layout.custom_cables, null);
			final CircleImageView circleimageview1 = _view.findViewById(R.id.circleimageview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			textview1.setText(PROVIDERS[_position]);
			circleimageview1.setImageResource(LOGOS[_position]);
			return _view;
		}
	}
}
