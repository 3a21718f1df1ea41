/*
 * Covers the exam purchase screen in two ways. The shown price follows the exam chosen in the
 * second spinner, and a confirmed purchase ends in the unavailable message dialog. An activity
 * torn down after the PIN is entered, but before the answer arrives, must not show the result
 * dialog; the ActivityController drives pause, stop and destroy in that order.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Test
    public void eachExamsPriceIsShownAndAConfirmedPurchaseEndsInItsOwnMessage() throws Exception {
        StandIn.signIn(StandIn.signUp());
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class).setup().get();
        TextView price = exam.findViewById(R.id.phone);
        // The price loads asynchronously, so it is polled: the first exam shows 3500, and
        // selecting position 1 must change it to 1200.
        await(() -> price.getText().toString().equals("₦3500"));
        ((Spinner) exam.findViewById(R.id.spinner2)).setSelection(1);
        await(() -> price.getText().toString().equals("₦1200"));

        click(exam, R.id.buy);
        enterPin(StandIn.PIN);
        assertEquals("Service temporarily unavailable", dialogMessage());
    }

    @Test
    public void leavingBeforeTheConfirmationShowsDropsIt() throws Exception {
        StandIn.signIn(StandIn.signUp());
        ActivityController<ExamActivity> exam = Robolectric.buildActivity(ExamActivity.class).setup();
        click(exam.get(), R.id.buy);
        enterPin(StandIn.PIN);
        // Destroying right after the PIN leaves the request in flight. Idling 1500 ms lets its
        // answer arrive, and the latest dialog must still not be the one that holds the txt_msg
        // view.
        exam.pause().stop().destroy();
        StandIn.idleFor(1500);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg));
    }
}
