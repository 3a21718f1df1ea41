/*
 * Shows a read-only receipt for one transaction. onCreate inflates the layout, binds the views,
 * then fills each text from a string extra of the launching Intent. The status text and the icon
 * are tinted red when the status contains an ampersand.
 */
package com.selrivan.abbadatasub;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ReceiptActivity extends AppCompatActivity {
	
	private LinearLayout linear1;
	private ImageView imageview1;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private View view1;
	private TextView textview1;
	private View linear2;
	private TextView textview2;
	private View view2;
	private TextView textview3;
	private View view3;
	private TextView textview4;
	private View view4;
	private TextView textview5;
	private View view5;
	private TextView textview6;
	private View view6;
	private TextView textview7;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.receipt);
		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout. initializeLogic comes after it because it writes into the bound fields.
		initialize();
		initializeLogic();
	}
	
	private void initialize() {
		linear1 = findViewById(R.id.linear1);
		imageview1 = findViewById(R.id.imageview1);
		titleTextView = findViewById(R.id.titleTextView);
		subtitleTextView = findViewById(R.id.subtitleTextView);
		view1 = findViewById(R.id.view1);
		textview1 = findViewById(R.id.textview1);
		linear2 = findViewById(R.id.linear2);
		textview2 = findViewById(R.id.textview2);
		view2 = findViewById(R.id.view2);
		textview3 = findViewById(R.id.textview3);
		view3 = findViewById(R.id.view3);
		textview4 = findViewById(R.id.textview4);
		view4 = findViewById(R.id.view4);
		textview5 = findViewById(R.id.textview5);
		view5 = findViewById(R.id.view5);
		textview6 = findViewById(R.id.textview6);
		view6 = findViewById(R.id.view6);
		textview7 = findViewById(R.id.textview7);
	}
	
	private void initializeLogic() {
		
		{
			
			// The light-status-bar flag draws dark status icons. Of the two colours set in this
			// block, the later 0xFFFAFAFA is the one left in place.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			getWindow().setStatusBarColor(0xFFFFFFFF);
			
			Window w = getWindow();
			// setStatusBarColor only takes effect when the window draws system bar backgrounds and
			// is not translucent, hence the flag changes before it.
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(0xFFFAFAFA);
			
		}
		// Each of the eight extras is required: requireNonNull throws NullPointerException when a
		// key is absent, so opening this screen without any one of them ends onCreate with an
		// exception.
		subtitleTextView.setText(Objects.requireNonNull(getIntent().getStringExtra("status")));
		textview1.setText("Ref No: " + Objects.requireNonNull(getIntent().getStringExtra("id")));
		textview2.setText("Date: " + Objects.requireNonNull(getIntent().getStringExtra("date")));
		textview3.setText("Network: " + Objects.requireNonNull(getIntent().getStringExtra("network")));
		// The plan is shown as sent, with no label prefix, unlike the other lines.
		textview4.setText(Objects.requireNonNull(getIntent().getStringExtra("plan")));
		textview5.setText("Phone: " + Objects.requireNonNull(getIntent().getStringExtra("phone")));
		textview6.setText("Amount: " + Objects.requireNonNull(getIntent().getStringExtra("amount")));
		textview7.setText("Old Balance: " + Objects.requireNonNull(getIntent().getStringExtra("pbal")));
		// For example, a status of "Failed & refunded" turns red, while "Successful" keeps the
		// layout's colours.
		if (Objects.requireNonNull(getIntent().getStringExtra("status")).contains("&")) {
			subtitleTextView.setTextColor(0xFFFF0000);
			imageview1.setColorFilter(0xFFFF0000);
		}
	}
}
