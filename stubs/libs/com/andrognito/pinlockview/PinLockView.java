/*
 * Stand-in for the PinLockView library, which no registry here serves: a 0-9 keypad with a delete key
 * that builds the PIN, tells the listener of every change, of a PIN of the set length and of an empty
 * one, and fills the attached IndicatorDots.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PinLockView extends LinearLayout {

    /**
     * The delete key is a plain text key here; the library shows it as an icon.
     */
    private static final String DELETE = "Del";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private final StringBuilder pin = new StringBuilder();
    private final ArrayList<TextView> keys = new ArrayList<>();
    private int pinLength = 4;
    private IndicatorDots indicatorDots;
    private PinLockListener listener;

    /**
     * The XML attributes are ignored here, so the PIN length and key colour come only from
     * setPinLength and setTextColor; the library also reads attributes such as pinLength and
     * keypadTextColor from the layout.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                String text = KEYS[row * 3 + column];
                TextView key = new TextView(context);
                key.setText(text);
                key.setTextSize(22);
                key.setGravity(Gravity.CENTER);
                if (!text.isEmpty()) {
                    key.setOnClickListener(v -> press(text));
                }
                keys.add(key);
                line.addView(key, new LayoutParams((int) (72 * density), (int) (56 * density)));
            }
            addView(line);
        }
    }

    private void press(String key) {
        if (key.equals(DELETE)) {
            if (pin.length() == 0) {
                return;
            }
            pin.setLength(pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin.append(key);
        } else {
            return;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (listener == null) {
            return;
        }
        listener.onPinChange(pin.length(), pin.toString());
        if (pin.length() == pinLength) {
            listener.onComplete(pin.toString());
        } else if (pin.length() == 0) {
            listener.onEmpty();
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
        indicatorDots.setPinLength(pinLength);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
    }

    public void setTextColor(int color) {
        for (TextView key : keys) {
            key.setTextColor(color);
        }
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }
}
