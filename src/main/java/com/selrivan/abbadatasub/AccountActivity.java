/*
 * Reads the saved profile JSON from the "sp" preferences once, in onCreate, and keeps its
 * "bank_accts" array as the list's data. The adapter turns each inner array into a row of account
 * number, bank name and account name. A row's copy icon shows a toast and puts that row's account
 * number on the clipboard.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fund wallet: the bank accounts of the saved profile ("bank_accts": number, bank name, account
 * name) that a transfer into funds the wallet.
 */
public class AccountActivity extends AppCompatActivity {

	private Toolbar _toolbar;
	private ListView listview1;
	private SharedPreferences sp;
	/**
	 * Starts as an empty array, so the list shows no rows when the profile cannot be read.
	 */
	private JSONArray accounts = new JSONArray();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.account);
		initialize();
		initializeLogic();
	}

	private void initialize() {
		_toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(v -> onBackPressed());
		listview1 = findViewById(R.id.listview1);
		sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
	}

	private void initializeLogic() {
		setTitle("Fund Wallet");
		try {
			// A missing profile gives "", which fails to parse. A profile without "bank_accts"
			// fails too. Either JSONException is ignored and accounts keeps its empty default.
			accounts = new JSONObject(sp.getString("profile", "")).getJSONArray("bank_accts");
		} catch (JSONException ignored) {
		}
		listview1.setAdapter(new Listview1Adapter());
	}

	/**
	 * Each element of accounts is read positionally as [number, bank name, account name].
	 */
	public class Listview1Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accounts.length();
		}

		@Override
		public JSONArray getItem(int _index) {
			return accounts.optJSONArray(_index);
		}

		@Override
		public long getItemId(int _index) {
			return _index;
		}

		@Override
		public View getView(int _position, View _v, ViewGroup _container) {
			// Reuses a recycled row view when the list passes one in, and inflates R.layout.acct
			// only when it does not.
			View _view = _v != null ? _v : getLayoutInflater().inflate(R.layout.acct, null);
			final TextView acctNum = _view.findViewById(R.id.acctNum);
			final TextView bankName = _view.findViewById(R.id.bankName);
			final TextView acctName = _view.findViewById(R.id.acctName);
			final ImageView btn_copy = _view.findViewById(R.id.btn_copy);
			// optString returns "" for a missing index, so a short inner array leaves the trailing
			// fields blank instead of throwing.
			final JSONArray account = getItem(_position);
			acctNum.setText(account.optString(0));
			bankName.setText(account.optString(1));
			acctName.setText(account.optString(2));
			// The lambda captures this row's account array, so a recycled view gets a fresh
			// listener with the right number each time it is bound.
			btn_copy.setOnClickListener(v -> {
				SketchwareUtil.showMessage(getApplicationContext(), "Copied Successfully");
				ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Index 0 is the account number. For example, the row ["9000000002","Second
				// Bank","Ada Obi"] copies "9000000002".
				clipBoard.setPrimaryClip(ClipData.newPlainText("clipboard", account.optString(0)));
			});
			return _view;
		}
	}
}
