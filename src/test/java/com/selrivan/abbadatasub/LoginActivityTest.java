/*
 * Tests the login screen. Empty fields are toasted, and a wrong password shows the reason and
 * stores nothing. The right password stores the username, password, profile and token and moves to
 * the PIN screen, or to home when a PIN is already saved. A remembered user sees the name and the
 * fingerprint row until logging out. logIn builds a fresh activity for each attempt, fills both
 * fields and clicks the login button.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.next;
import static com.selrivan.abbadatasub.StandIn.sp;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static LoginActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_phone, username);
        type(login, R.id.edittext_password, password);
        click(login, R.id.button_login);
        return login;
    }

    @Test
    public void emptyFieldsAreToasted() {
        // An empty phone with a password gives the phone toast; a filled phone with an empty
        // password then reaches the password check.
        logIn("", "secret");
        assertEquals("Phone number is required", ShadowToast.getTextOfLatestToast());
        logIn("ada", "");
        assertEquals("Password is required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRightPasswordIsStoredAndOpensThePinScreenAndAWrongOneShowsTheReason() throws Exception {
        String username = StandIn.signUp();
        logIn(username, "wrong");
        assertEquals("Incorrect username or password", dialogMessage());
        // A failed login must leave preferences without a username.
        assertFalse(sp().contains("username"));

        LoginActivity login = logIn(username, StandIn.PASSWORD);
        // next checks which activity was started; with no PIN saved, the PIN screen comes next.
        next(login, PinActivity.class);
        assertEquals(username, sp().getString("username", ""));
        assertEquals(StandIn.PASSWORD, sp().getString("password", ""));
        assertTrue(sp().getString("profile", "").contains("\"username\":\"" + username + "\""));
        // The stored token is expected to be exactly 32 characters.
        assertEquals(32, sp().getString("token", "").length());
    }

    @Test
    public void withAPinSavedItOpensHome() throws Exception {
        String username = StandIn.signUp();
        // With a pin already in preferences, the same login goes to home instead of the PIN
        // screen.
        sp().edit().putString("pin", "1234").commit();
        next(logIn(username, StandIn.PASSWORD), HomeActivity.class);
    }

    @Test
    public void aRememberedUserSeesTheNameAndTheFingerprintRowUntilLoggingOut() {
        // The stored username and password alone make the screen show the name, show the
        // fingerprint row and hide the password input layout.
        sp().edit().putString("username", "ada").putString("password", "secret").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ada", ((TextView) login.findViewById(R.id.textview7)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.finger_linear).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.textinputlayout1).getVisibility());

        // Logging out removes both keys and swaps the two rows back.
        click(login, R.id.textview_logout);
        assertFalse(sp().contains("username"));
        assertFalse(sp().contains("password"));
        assertEquals(View.GONE, login.findViewById(R.id.finger_linear).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.textinputlayout1).getVisibility());
    }
}
