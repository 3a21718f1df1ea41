/*
 * Walks the cable subscription form through its checks in order: an empty smart card number, then
 * an empty amount, then a wrong PIN. Only the PIN saved at the start reaches the request, which
 * ends in the unavailable message dialog. The provider spinner must hold four entries, with GOTV
 * at position 1.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CablesActivityTest {

    @Test
    public void aConfirmedSubscriptionEndsInTheUnavailableMessage() throws Exception {
        // A PIN has to be stored through the PIN screen first, so the purchase flow has one to
        // compare the entered PIN against.
        StandIn.savePin(Robolectric.buildActivity(PinActivity.class).setup().get());
        CablesActivity cables = Robolectric.buildActivity(CablesActivity.class).setup().get();
        Spinner providers = cables.findViewById(R.id.spinner1);
        assertEquals(4, providers.getAdapter().getCount());
        assertEquals("GOTV", ((TextView) providers.getAdapter().getView(1, null, providers).findViewById(R.id.textview1)).getText().toString());

        // The amount is filled and the card number is left empty, so the card number toast shows
        // that field is checked first.
        type(cables, R.id.edittext6, "5000");
        click(cables, R.id.button_login);
        assertEquals("Enter smart card number", ShadowToast.getTextOfLatestToast());
        type(cables, R.id.edittext4, "7012345678");
        // Clearing the amount after the card number is set isolates the amount check.
        type(cables, R.id.edittext6, "");
        click(cables, R.id.button_login);
        assertEquals("Enter amount", ShadowToast.getTextOfLatestToast());

        type(cables, R.id.edittext6, "5000");
        click(cables, R.id.button_login);
        enterPin("9999");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the form stays usable, so clicking again reopens the PIN prompt.
        click(cables, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Service temporarily unavailable", dialogMessage());
    }
}
