/*
 * Collects an electricity purchase: a distributor from a spinner of six entries, a meter type from
 * a second spinner, a meter number and an amount. The button checks that the meter number and the
 * amount are filled in, then opens a bottom sheet. There the user confirms with a four-digit PIN,
 * compared against the "pin" value in shared preferences, or with a biometric prompt. Either
 * confirmation dismisses the sheet and calls _buyElectricity, which shows a "Service temporarily
 * unavailable" dialog. The two spinner listeners keep electricComp and mtype in step with the
 * current selections.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.concurrent.Executor;

public class ElectricActivity extends AppCompatActivity {
    
    
    /**
     * Set from the verifyElectric string resource each time _buyElectricity runs; nothing in this
     * class reads it afterwards.
     */
    private String checkUrl = "";
    /**
     * Meter type text taken from eType at the selected spinner2 position.
     */
    private String mtype = "";
    /**
     * Title of the distributor currently selected in spinner1, copied from eNet.
     */
    private String electricComp = "";
    /**
     * Meter number captured at confirmation time, not while the user types.
     */
    private String mnum = "";
    /**
     * Read once from preferences in initializeLogic; it is an empty string when no token has been
     * saved.
     */
    private String token = "";
    
    private HashMap<String, Object> map = new HashMap<>();
    private String msg = "";
    /**
     * Each entry is a map with a single "title" key. Spinner1Adapter holds this same list, so a
     * position in the listener and in the adapter always refers to the same distributor.
     */
    private ArrayList<HashMap<String, Object>> eNet = new ArrayList<>();
    /**
     * Backs spinner2 through an ArrayAdapter, so a selection position indexes straight into this
     * list.
     */
    private ArrayList<String> eType = new ArrayList<>();
    
    private AppBarLayout _app_bar;
    private CoordinatorLayout _coordinator;
    private Toolbar _toolbar;
    
    private LinearLayout linear1;
    private LinearLayout linear2;
    private LinearLayout linear3;
    private LinearLayout linear17;
    private LinearLayout linear18;
    private LinearLayout linear19;
    private MaterialButton button_login;
    private Spinner spinner1;
    private Spinner spinner2;
    private EditText edittext4;
    private EditText edittext5;
    private EditText edittext6;
    
    /**
     * Preferences file "sp", which supplies both the "token" and the "pin" values.
     */
    private SharedPreferences sp;
    KProgressHUD hud;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.electric);
        // initialize must run before initializeLogic, because initializeLogic reads sp and fills
        // the spinners that initialize looked up.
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
        _toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                onBackPressed();
            }
        });
        
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        linear3 = findViewById(R.id.linear3);
        linear17 = findViewById(R.id.linear17);
        linear18 = findViewById(R.id.linear18);
        linear19 = findViewById(R.id.linear19);
        button_login = findViewById(R.id.button_login);
        spinner1 = findViewById(R.id.spinner1);
        spinner2 = findViewById(R.id.spinner2);
        edittext4 = findViewById(R.id.edittext4);
        edittext5 = findViewById(R.id.edittext5);
        edittext6 = findViewById(R.id.edittext6);
        // Assigned here, before initializeLogic reads the token from it.
        sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
        
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // The meter number is checked before the amount, so with both fields empty only
                // "Enter meter number" appears. The test is for exact emptiness, so text made only
                // of spaces passes on to the bottom sheet.
                if (edittext4.getText().toString().equals("")) {
                    SketchwareUtil.showMessage(getApplicationContext(), "Enter meter number");
                } else {
                    if (edittext6.getText().toString().equals("")) {
                        SketchwareUtil.showMessage(getApplicationContext(), "Enter amount");
                    } else {
                        _showBottomSheet();
                    }
                }
            }
        });
        
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _param1, View _param2, final int _position, long _param4) {
                // The position indexes eNet; for example, position 2 sets electricComp to "Jos
                // Electric".
                electricComp = eNet.get(_position).get("title").toString();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> _param1) {
                
            }
        });
        
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _param1, View _param2, final int _position, long _param4) {
                // For example, position 1 sets mtype to "Postpaid".
                mtype = eType.get(_position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> _param1) {
                
            }
        });
    }
    
    private void initializeLogic() {
        setTitle("Electric Sub");
        Window window = getWindow();
        
        // Clearing the translucent flag and adding the draw-backgrounds flag is what lets the
        // status bar colour calls below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xFFFAFAFA);
        // The light-status-bar flag draws dark status icons so they stay visible on the white bar.
        // The later setStatusBarColor(Color.WHITE) replaces the 0xFFFAFAFA set just before it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
        token = sp.getString("token", "");
        // Progress overlay configured here. It is cancellable, so the user can dismiss it.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please Wait..").setCancellable(true).setAnimationSpeed(100).setDimAmount(0.5f);
        // The order of these adds fixes positions 0 to 5, and Spinner1Adapter picks each logo by
        // that same position. Reordering entries here means reordering the logo branches as well.
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Kano ".concat("Electric"));
        }});
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Kaduna ".concat("Electric"));
        }});
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Jos ".concat("Electric"));
        }});
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Enugu ".concat("Electric"));
        }});
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Ikeja ".concat("Electric"));
        }});
        eNet.add(new HashMap<String, Object>() {{
            put("title", "Ibadan ".concat("Electric"));
        }});
        // The adapter keeps a reference to eNet itself, not a copy made in this code.
        spinner1.setAdapter(new Spinner1Adapter(eNet));
        eType.add(" Prepaid");
        eType.add("Postpaid");
        spinner2.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, eType));
    }
    
    
    /**
     * Reached only after a PIN or biometric confirmation. It records the meter number and
     * verification URL, then shows the unavailable message in a non-cancellable-style Abdialog
     * call. No network request is made here.
     */
    public void _buyElectricity() {
        mnum = edittext4.getText().toString();
        checkUrl = getString(R.string.verifyElectric);
        msg = "Service temporarily unavailable";
        Abdialog.showMessage(this, "", "Service temporarily unavailable", false);
    }
    
    
    
    /**
     * Builds a fresh dialog on every button press. The PIN path and the biometric path both end by
     * dismissing it and calling _buyElectricity.
     */
    public void _showBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);

        bottomSheetDialog.setContentView(view);
        SquarePinField fields = view.findViewById(R.id.squareField);
        IndicatorDots mIndicatorDots = view.findViewById(R.id.mIndicatorDots);
        PinLockView mPinLockView = view.findViewById(R.id.mPinLockView);

        ImageView getFP = view.findViewById(R.id.fingerprint);

        LinearLayout linear2 = view.findViewById(R.id.linear1);

        Executor executor = ContextCompat.getMainExecutor(this);

        // The callback runs on the main executor, so dismissing the dialog and calling
        // _buyElectricity from it is done on the UI thread.
        final BiometricPrompt biometricPrompt = new BiometricPrompt(ElectricActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                bottomSheetDialog.dismiss();
                _buyElectricity();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }
        });


        // BiometricPrompt requires negative button text when device-credential fallback is not
        // enabled, and build() throws without it.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setDescription("Log in using biometric credentials")
                .setNegativeButtonText("Cancel")
                .build();


        // An exception from authenticate is caught and ignored, which leaves the sheet open so the
        // PIN pad can still be used.
        getFP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    biometricPrompt.authenticate(promptInfo);
                } catch (Exception e) {
                }
            }
        });

        // The dots are attached to the pad so that each digit entered is reflected in the
        // indicator.
        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setTextColor(Color.BLACK);
        // onComplete fires once four digits have been entered.
        mPinLockView.setPinLength(4);

        mPinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // A wrong PIN leaves the sheet open and only shows a toast; this listener does not
                // reset the entered digits.
                String value = sp.getString("pin", "");
                if (pin.equals(value)) {
                    bottomSheetDialog.dismiss();
                    _buyElectricity();
                } else {
                    SketchwareUtil.showMessage(getApplicationContext(), "Incorrect PIN");
                }
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
                // Mirrors the partial PIN into the SquarePinField so its boxes fill as the user
                // types.
                fields.setText(intermediatePin);
            }
        });


        bottomSheetDialog.show();

    }
    
    
    /**
     * Draws each spinner row from the "title" key of an entry, with a logo chosen by row position.
     */
    public class Spinner1Adapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> _data;
        
        public Spinner1Adapter(ArrayList<HashMap<String, Object>> _arr) {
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
            // The row position doubles as the id, since the list has no other key.
            return _index;
        }
        
        @Override
        public View getView(final int _position, View _v, ViewGroup _container) {
            // The inflater comes from the enclosing activity, which is why this adapter is an
            // inner (non-static) class.
            LayoutInflater _inflater = getLayoutInflater();
            View _view = _v;
            if (_view == null) {
                // Recycled rows keep their old image, so every position sets its own logo.
                _view = _inflater.inflate(R.layout.custom_electric, null);
            }
            
            final LinearLayout linear1 = _view.findViewById(R.id.linear1);
            final CircleImageView circleimageview1 = _view.findViewById(R.id.circleimageview1);
            final TextView textview1 = _view.findViewById(R.id.textview1);
            
            textview1.setText(_data.get(_position).get("title").toString());
            // Only positions 0 to 5 have a logo branch. A row at any other position keeps whatever
            // image the inflated or reused view already holds.
            if (_position == 0) {
                circleimageview1.setImageResource(R.drawable.kedco);
            }
            
            if (_position == 1) {
                circleimageview1.setImageResource(R.drawable.kaduna);
            }
            
            if (_position == 2) {
                circleimageview1.setImageResource(R.drawable.jos);
            }
            
            if (_position == 3) {
                circleimageview1.setImageResource(R.drawable.aedc);
            }
            
            if (_position == 4) {
                circleimageview1.setImageResource(R.drawable.ikeja);
            }
            
            if (_position == 5) {
                circleimageview1.setImageResource(R.drawable.ibedc);
            }
            
            return _view;
        }
    }
}
