/*
 * Checks electricity payment in two steps. An amount without a meter number must be toasted. Once
 * the meter number is typed, a confirmed PIN reaches the request, which ends in the unavailable
 * message dialog.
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
public class ElectricActivityTest {

    @Test
    public void aConfirmedPaymentEndsInItsOwnMessageAndAnEmptyMeterIsToasted() throws Exception {
        StandIn.savePin(Robolectric.buildActivity(PinActivity.class).setup().get());
        ElectricActivity electric = Robolectric.buildActivity(ElectricActivity.class).setup().get();
        // Typing only the amount leaves the meter field empty, so the meter toast is the first
        // check the click reaches.
        type(electric, R.id.edittext6, "2000");
        click(electric, R.id.button_login);
        assertEquals("Enter meter number", ShadowToast.getTextOfLatestToast());

        type(electric, R.id.edittext4, "45012345678");
        click(electric, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Service temporarily unavailable", dialogMessage());
    }
}
