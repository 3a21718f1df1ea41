/*
 * Runs an airtime purchase end to end through StandIn: sign up, fund 500, sign in, then open
 * AirtimeActivity. The form's checks come first: a missing phone number shows a field error and a
 * missing network shows a toast. A PIN that is not StandIn.PIN gives a toast, and a correct one
 * buys 120 and leaves a balance of 380. A later purchase of 400 is refused.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static com.selrivan.abbadatasub.StandIn.sp;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirtimeActivityTest {

    @Test
    public void aConfirmedPurchaseIsDebitedAndTooLittleBalanceShowsTheReason() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "500");
        StandIn.signIn(username);
        AirtimeActivity airtime = Robolectric.buildActivity(AirtimeActivity.class).setup().get();
        click(airtime, R.id.button_login);
        // The phone check sets an error on edittext5 rather than showing a toast.
        assertEquals("Enter phone number", ((android.widget.TextView) airtime.findViewById(R.id.edittext5)).getError().toString());
        type(airtime, R.id.edittext5, "08051234567");
        type(airtime, R.id.edittext4, "120");
        click(airtime, R.id.button_login);
        // With the phone and amount filled but no network picked, the network check is what stops
        // the purchase.
        assertEquals("Select network", ShadowToast.getTextOfLatestToast());

        GridView networks = airtime.findViewById(R.id.gridview2);
        // Clicking the card inside row 1 is how a network is chosen.
        networks.getAdapter().getView(1, null, networks).findViewById(R.id.cardview1).performClick();
        type(airtime, R.id.edittext5, "08051234567");
        type(airtime, R.id.edittext4, "120");
        click(airtime, R.id.button_login);
        // "1357" is expected to differ from StandIn.PIN.
        enterPin("1357");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        click(airtime, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("You have purchased ₦120.00 airtime for 08051234567", dialogMessage());
        String details = StandIn.postWithToken(airtime.getString(R.string.userDetails), sp().getString("token", ""));
        // 500 funded minus the 120 purchase leaves 380.00 on the server's copy of the account.
        assertTrue(details, details.contains("\"balance\":\"380.00\""));

        // The phone number field is left as it was; only the amount changes, and 400 exceeds the
        // 380 left.
        type(airtime, R.id.edittext4, "400");
        click(airtime, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Insufficient balance", dialogMessage());
    }
}
