/*
 * Welcome screen whose two buttons open the login and registration screens. When the "sp"
 * preferences already hold a username from an earlier login, onCreate opens the login screen at
 * once, and that screen starts in its returning-user mode. Back presses are consumed and do
 * nothing.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    private Timer _timer = new Timer();

    private ImageView imageview1;
    private TextView welcomeText;
    private TextView subtitleText;
    private LinearLayout linear1;
    private Button signInButton;
    private Button signUpButton;
    private RequestNetwork net;
    private SharedPreferences sp;
    private HashMap<String, Object> m2 = new HashMap<>();
    private HashMap<String, Object> head = new HashMap<>();
    private Intent in = new Intent();
    private Intent resm = new Intent();
    private TimerTask tim;
    private RequestNetwork.RequestListener _net_request_listener;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.main);

        imageview1 = findViewById(R.id.imageview1);
        welcomeText = findViewById(R.id.welcomeText);
        subtitleText = findViewById(R.id.subtitleText);
        linear1 = findViewById(R.id.linear1);
        signInButton = findViewById(R.id.signInButton);
        signUpButton = findViewById(R.id.signUpButton);
        net = new RequestNetwork(this);
        sp = getSharedPreferences("sp", Activity.MODE_PRIVATE);
        // Back navigation is disabled on this screen
        getOnBackPressedDispatcher().addCallback(MainActivity.this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });

        // Checked only in onCreate; this activity is not finished, so it stays below
        // LoginActivity.
        if (sp.contains("username")) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
        signInButton.setOnClickListener(v -> {
            // The same Intent object is reused on each click; setClass sets its target every time.
            in.setClass(getApplicationContext(), LoginActivity.class);
            startActivity(in);
        });

        signUpButton.setOnClickListener(v -> {
            resm.setClass(getApplicationContext(), RegisterActivity.class);
            startActivity(resm);
        });

    }


}
