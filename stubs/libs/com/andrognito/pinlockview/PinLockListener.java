/*
 * Stand-in for the PinLockView library, which no registry here serves: the listener that the app's PIN
 * sheets implement.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
