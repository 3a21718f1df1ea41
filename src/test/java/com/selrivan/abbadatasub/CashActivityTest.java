/*
 * Submits the cash request form first without a phone number, which must be toasted. It then
 * submits again with a number, where the right PIN leads to the unavailable message dialog.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {

    @Test
    public void aConfirmedRequestEndsInTheUnavailableMessageAndAnEmptyNumberIsToasted() throws Exception {
        StandIn.savePin(Robolectric.buildActivity(PinActivity.class).setup().get());
        CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
        // Only the amount is typed, so the toast can only come from the empty phone number check.
        type(cash, R.id.edittext6, "1000");
        click(cash, R.id.button_login);
        assertEquals("Enter phone number", ShadowToast.getTextOfLatestToast());

        type(cash, R.id.edittext4, "08031234567");
        click(cash, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Service temporarily unavailable", dialogMessage());
    }
}
