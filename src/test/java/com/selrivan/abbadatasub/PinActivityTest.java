/*
 * Drives PinActivity under Robolectric by typing into its fields and clicking submit, then checks
 * the field errors, the "sp" shared preferences, the latest toast and the next started activity.
 * The first test stores no PIN beforehand and steps through a bad format, then a mismatch, then a
 * match. The second test saves a PIN first, and then expects a new save to finish the screen
 * without starting HomeActivity.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.sp;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinActivityTest {

    /**
     * Reads the error text of the Material TextInputLayout with this id; it is null when no error
     * is set, and the mismatch step relies on that to show the format error was cleared.
     */
    private static CharSequence error(PinActivity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void aFirstPinIsCheckedSavedAndLeadsHome() {
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        type(pin, R.id.pinInput, "12a");
        click(pin, R.id.submitButton);
        // "12a" is three characters and not all digits, so only the format message on the PIN
        // layout is expected; the confirm field is still empty.
        assertEquals("PIN must be 4 digits", error(pin, R.id.pinLayout));

        type(pin, R.id.pinInput, "1234");
        type(pin, R.id.confirmPinInput, "1243");
        click(pin, R.id.submitButton);
        // With a valid four-digit PIN the format error must be gone, the mismatch is reported on
        // the confirm layout instead, and nothing is written under the key "pin".
        assertNull(error(pin, R.id.pinLayout));
        assertEquals("PINs do not match", error(pin, R.id.confirmPinLayout));
        assertFalse(sp().contains("pin"));

        type(pin, R.id.confirmPinInput, "1234");
        click(pin, R.id.submitButton);
        // The matching pair is stored as plain text under "pin", and then the toast, the start of
        // HomeActivity and finishing are all expected.
        assertEquals("1234", sp().getString("pin", ""));
        assertEquals("PIN saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pin.isFinishing());
    }

    @Test
    public void changingThePinClosesTheScreen() {
        // commit writes synchronously, so the seeded PIN is in place before the activity is built.
        sp().edit().putString("pin", "1111").commit();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class).setup().get();
        type(pin, R.id.pinInput, "2222");
        type(pin, R.id.confirmPinInput, "2222");
        click(pin, R.id.submitButton);
        assertEquals("2222", sp().getString("pin", ""));
        // With a PIN already saved, a new one replaces it, but no activity is started; the screen
        // only finishes.
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertTrue(pin.isFinishing());
    }
}
