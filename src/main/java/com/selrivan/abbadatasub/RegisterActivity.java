/*
 * Runs a two-step sign-up form. The first button press checks the five personal fields and copies
 * them into a shared map, then swaps to the second panel. The second press checks the KYC and
 * password fields, adds them to the same map and posts it to the register URL. The response
 * listener parses the JSON reply into a map and shows its message in a dialog. isNext records
 * which panel is showing, and the text link either steps back a panel or opens the login screen.
 */
package com.selrivan.abbadatasub;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrivan.abbadatasub.models.Abdialog;
import com.android.volley.RequestQueue;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.rupinderjeet.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends AppCompatActivity {

    private Timer _timer = new Timer();
    private KProgressHUD hud;

    /**
     * Accumulates form values across both steps and is posted as the request parameters. It lives
     * for the whole activity, so values from an earlier attempt stay until overwritten or removed.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private HashMap<String, Object> responseMap = new HashMap<>();
    private String msg = "";
    /**
     * False while the personal-details panel is showing and true while the KYC/password panel is
     * showing; it decides what both clickable views do.
     */
    private boolean isNext = false;
    /**
     * Lower-cased spinner entry, "nin" or "bvn", set by the spinner listener and sent as the "kyc"
     * parameter.
     */
    private String kycType = "";
    /**
     * Spinner entries; their order fixes the positions checked in onItemSelected.
     */
    private ArrayList<String> list = new ArrayList<>();
    private TimerTask tm;

    private RequestQueue requestQueue;

    private LinearLayout linear1;
    private TextView textview4;
    private ScrollView vscroll1;
    private TextView textview6;
    private LinearLayout partOneLinear;
    private LinearLayout partTwoLinear;
    private MaterialButton button2;
    private TextView textview5;
    private TextInputLayout textinputlayout1;
    private TextInputLayout textinputlayout8;
    private TextInputLayout textinputlayout9;
    private TextInputLayout textinputlayout2;
    private TextInputLayout textinputlayout3;
    private TextInputEditText fname;
    private TextInputEditText lname;
    private TextInputEditText username;
    private TextInputEditText email;
    private TextInputEditText phone;
    private MaterialCardView cardview1;
    private TextInputLayout textinputlayout6;
    private TextInputLayout textinputlayout4;
    private TextInputLayout textinputlayout5;
    private TextInputLayout textinputlayout7;
    private Spinner spinner1;
    private TextInputEditText kyc;
    private TextInputEditText password;
    private TextInputEditText confirmpassword;
    private TextInputEditText ref;

    private RequestNetwork req;
    private AlertDialog.Builder dia;
    private SharedPreferences sp;

    private Intent in = new Intent();
    private RequestNetwork net2;

    private ObjectAnimator oa_d = new ObjectAnimator();

    private RequestNetwork.RequestListener _req_request_listener;
    private RequestNetwork.RequestListener _net2_request_listener;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.register);

        // Listeners are attached here before initializeLogic sets the spinner adapter, so the
        // spinner's first selection callback already reaches the listener.
        initialize(_savedInstanceState);
        initializeLogic();
    }

    private void initialize(Bundle _savedInstanceState) {

        vscroll1 = findViewById(R.id.vscroll1);
        linear1 = findViewById(R.id.linear1);
        textview4 = findViewById(R.id.textview4);
        textview6 = findViewById(R.id.textview6);
        partOneLinear = findViewById(R.id.partOneLinear);
        partTwoLinear = findViewById(R.id.partTwoLinear);
        button2 = findViewById(R.id.button2);
        textview5 = findViewById(R.id.textview5);
        textinputlayout1 = findViewById(R.id.textinputlayout1);
        textinputlayout8 = findViewById(R.id.textinputlayout8);
        textinputlayout9 = findViewById(R.id.textinputlayout9);
        textinputlayout2 = findViewById(R.id.textinputlayout2);
        textinputlayout3 = findViewById(R.id.textinputlayout3);
        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        username = findViewById(R.id.username);
        email = findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        cardview1 = findViewById(R.id.cardview1);
        textinputlayout6 = findViewById(R.id.textinputlayout6);
        textinputlayout4 = findViewById(R.id.textinputlayout4);
        textinputlayout5 = findViewById(R.id.textinputlayout5);
        textinputlayout7 = findViewById(R.id.textinputlayout7);
        spinner1 = findViewById(R.id.spinner1);
        kyc = findViewById(R.id.kyc);
        password = findViewById(R.id.password);
        confirmpassword = findViewById(R.id.confirmpassword);
        ref = findViewById(R.id.ref);
        req = new RequestNetwork(this);
        dia = new AlertDialog.Builder(this);
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        net2 = new RequestNetwork(this);

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Fields are checked in order and only the first empty one gets an error; the
                // return leaves isNext and the map untouched.
                if (!isNext) {
                    if (TextUtils.isEmpty(fname.getText().toString())) {
                        fname.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(lname.getText().toString())) {
                        lname.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(username.getText().toString())) {
                        username.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(email.getText().toString())) {
                        email.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(phone.getText().toString())) {
                        phone.setError("Can't be empty");
                        return;
                    }
                    // The map is only filled once all five fields are non-empty. Values stored
                    // earlier are overwritten on each pass.
                    isNext = true;
                    button2.setText("Register");
                    textview5.setText("Go Back");
                    partOneLinear.setVisibility(View.GONE);
                    partTwoLinear.setVisibility(View.VISIBLE);
                    map.put("firstname", fname.getText().toString());
                    map.put("lastname", lname.getText().toString());
                    map.put("username", username.getText().toString());
                    map.put("email", email.getText().toString());
                    map.put("phone", phone.getText().toString());
                } else {
                    // The two password fields are only checked for emptiness here; both are sent,
                    // as "password" and "cpassword".
                    if (TextUtils.isEmpty(kyc.getText().toString())) {
                        kyc.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(password.getText().toString())) {
                        password.setError("Can't be empty");
                        return;
                    } else if (TextUtils.isEmpty(confirmpassword.getText().toString())) {
                        confirmpassword.setError("Can't be empty");
                        return;
                    }
                    // The progress HUD created in initializeLogic is shown before the request, and
                    // both listener callbacks dismiss it.
                    hud.show();
                    map.put("kyc", kycType);
                    // Only one of "nin" or "bvn" is sent, matching the selected type; a key left
                    // from an earlier submit with the other type is removed first.
                    map.remove("nin");
                    map.remove("bvn");
                    if (kycType.equals("nin")) {
                        map.put("nin", kyc.getText().toString());
                    } else {
                        map.put("bvn", kyc.getText().toString());
                    }
                    map.put("password", password.getText().toString());
                    map.put("cpassword", confirmpassword.getText().toString());
                    map.put("ref", ref.getText().toString());
                    map.put("submit", "true");
                    // The reply is delivered to _req_request_listener, which must already be
                    // assigned when this click runs; it is, since initialize finishes before any
                    // click.
                    req.setParams(map, 0);
                    req.startRequestNetwork("POST", getString(R.string.registerUrl), "a", _req_request_listener);
                }
            }
        });

        // Plays two roles depending on isNext: a back link on the second panel and a login link on
        // the first.
        textview5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                if (isNext) {
                    // Going back keeps the typed values in the fields and in the map; the next
                    // Continue overwrites them.
                    isNext = false;
                    button2.setText("Continue");
                    textview5.setText("Already have an account? Login");
                    partTwoLinear.setVisibility(View.GONE);
                    partOneLinear.setVisibility(View.VISIBLE);
                } else {
                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                }
            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _param1, View _param2, int _position, long _param4) {
                // Runs on the first layout too, so kycType is set to "nin" before the user touches
                // the spinner.
                kycType = list.get(_position).toLowerCase();
                // Positions 0 and 1 match the "NIN" and "BVN" entries added in initializeLogic, so
                // selecting "BVN" gives kycType "bvn" and the hint "bvn".
                if (_position == 0) {
                    kyc.setHint("nin");
                }
                if (_position == 1) {
                    kyc.setHint("bvn");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> _param1) {

            }
        });

        // Parses the reply into a map. An empty "success" value means failure, and the dialog
        // shows "incorrectData" instead. A reply that is not a JSON object, or that lacks the key
        // being read, makes get return null and toString throw. The catch then shows the generic
        // unavailable message.
        _req_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _response, HashMap<String, Object> _param3) {
                try {
                    hud.dismiss();
                    responseMap = new Gson().fromJson(_response, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    // For example, {"success":"","incorrectData":"Email taken"} shows "Email
                    // taken" with false, while {"success":"Registered"} shows "Registered" with
                    // true.
                    if (responseMap.get("success").toString().equals("")) {
                        msg = responseMap.get("incorrectData").toString();
                        Abdialog.showMessage(RegisterActivity.this, "", msg, false);
                    } else {
                        msg = responseMap.get("success").toString();
                        Abdialog.showMessage(RegisterActivity.this, "", msg, true);
                    }

                } catch (Exception e) {
                    msg = "Service temporarily unavailable.";
                    Abdialog.showMessage(RegisterActivity.this, "", msg, false);
                }
            }

            @Override
            public void onErrorResponse(String _param1, String _param2) {
                // Transport failures only get a toast, and the form stays on the second panel so
                // it can be resubmitted.
                hud.dismiss();
                SketchwareUtil.showMessage(getApplicationContext(), "No Network Available");
            }
        };

        // Both callbacks are empty, so anything delivered to this listener has no effect.
        _net2_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2, HashMap<String, Object> _param3) {

            }

            @Override
            public void onErrorResponse(String _param1, String _param2) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops its background thread so it does not outlive the activity.
        _timer.cancel();
        super.onDestroy();
    }

    private void initializeLogic() {

        {

            // Same status-bar setup as the receipt screen, except that the final colour here is
            // 0xFFE0E0E0.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(0xFFFFFFFF);

            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(0xFFE0E0E0);

        }
        // Cancellable lets the user dismiss the spinner with back while a request is still in
        // flight; 0.5 dims the screen behind it by half.
        hud = KProgressHUD.create(RegisterActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please Wait..")
                .setCancellable(true)
                .setAnimationSpeed(100)
                .setDimAmount(0.5f);
        // An anonymous GradientDrawable subclass with a builder-style getIns, so the background is
        // configured inline: corner radius 20, a 2px fully transparent stroke and a solid
        // 0xFF388E3C fill.
        button2.setBackground(new GradientDrawable() {
            public GradientDrawable getIns(int a, int b, int c, int d) {
                this.setCornerRadius(a);
                this.setStroke(b, c);
                this.setColor(d);
                return this;
            }
        }.getIns(20, 2, 0x00000000, 0xFF388E3C));
        // This order makes position 0 "NIN" and position 1 "BVN".
        list.add("NIN");
        list.add("BVN");
        spinner1.setAdapter(new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, list));
        // Sets the initial hint so the field is labelled before the spinner's first callback runs.
        kyc.setHint("nin");
    }

    public void _setBgCorners(final View _v, final double _radius, final String _color) {
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        // Any '#' is stripped and one is prefixed, so "FF0000" and "#FF0000" both parse. An
        // unparseable string makes parseColor throw IllegalArgumentException.
        gd.setColor(Color.parseColor("#" + _color.replace("#", "")));
        gd.setCornerRadius((int) _radius);
        gd.setStroke(0, 0xFFFFFFFF);
        _v.setBackground(gd);
    }

    public void _bounce(final View _view) {
        // Reuses the single oa_d animator, so calling this for a second view retargets and
        // restarts the same animation rather than running two.
        oa_d.setTarget(_view);
        oa_d.setPropertyName("rotation");
        // Rotates from 90 to 0 degrees over 1000 ms, with the bounce interpolator overshooting
        // back near the end.
        oa_d.setFloatValues(90, 0);
        oa_d.setDuration(1000);
        oa_d.setInterpolator(new BounceInterpolator());
        oa_d.start();
    }

    public void _radius(final String _in, final String _g, final double _size, final double _topl, final double _topr, final double _downr, final double _downl, final View _v) {
        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        // Both colour strings go straight to parseColor with no '#' added, so they must already be
        // in a form it accepts, such as "#RRGGBB".
        gd.setColor(Color.parseColor(_in));
        gd.setStroke((int) _size, Color.parseColor(_g));
        // setCornerRadii takes x/y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Each double is cast to int and used for both x and y, so 12.7
        // becomes 12.
        gd.setCornerRadii(new float[]{(int) _topl, (int) _topl, (int) _topr, (int) _topr, (int) _downr, (int) _downr, (int) _downl, (int) _downl});
        _v.setBackground(gd);
    }

}
