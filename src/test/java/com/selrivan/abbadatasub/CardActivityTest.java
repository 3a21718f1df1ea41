/*
 * Checks that the card purchase screen shows a price for the selected network once its data loads
 * after sign-in. A purchase confirmed with the right PIN must end in the unavailable message
 * dialog.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void eachNetworksPriceIsShownAndAConfirmedPurchaseEndsInItsOwnMessage() throws Exception {
        StandIn.signIn(StandIn.signUp());
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        TextView price = card.findViewById(R.id.textview3);
        // Prices arrive asynchronously, so each one is polled for: the first network shows 500,
        // and selecting position 1 changes the shown price to 450.
        await(() -> price.getText().toString().equals("₦500"));
        ((Spinner) card.findViewById(R.id.spinner1)).setSelection(1);
        await(() -> price.getText().toString().equals("₦450"));

        click(card, R.id.buy);
        enterPin(StandIn.PIN);
        assertEquals("Service temporarily unavailable", dialogMessage());
    }
}
