/*
 * Checks the identity form's local length checks and its post. A short NIN or BVN is toasted
 * before anything is sent. A BVN that passes the form but is refused by the server shows the
 * server's reason, and a valid pair shows success. The offline test checks that a network failure
 * is toasted and the progress dialog is closed.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.type;
import static com.selrivan.abbadatasub.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KycActivityTest {

    @Test
    public void shortNumbersAreToastedAndValidOnesArePosted() throws Exception {
        StandIn.signIn(StandIn.signUp());
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        // Nine digits fails the NIN check, which runs before the BVN check.
        type(kyc, R.id.kyc, "123456789");
        click(kyc, R.id.materialbutton1);
        assertEquals("Invalid nin number", ShadowToast.getTextOfLatestToast());
        type(kyc, R.id.kyc, "12345678901");
        // With an 11-digit NIN in place, a three-digit BVN reaches the BVN check.
        type(kyc, R.id.edittext1, "123");
        click(kyc, R.id.materialbutton1);
        assertEquals("Invalid bvn number", ShadowToast.getTextOfLatestToast());

        // Ten digits passes the form's own check and is posted, so the refusal comes back as a
        // dialog carrying the server's message rather than as a toast.
        type(kyc, R.id.edittext1, "1234567890");
        click(kyc, R.id.materialbutton1);
        assertEquals("Invalid BVN: it must be 11 digits", dialogMessage());
        type(kyc, R.id.edittext1, "10987654321");
        click(kyc, R.id.materialbutton1);
        assertEquals("success", dialogMessage());
    }

    @Test
    public void aNetworkFailureIsToldAndClosesTheSpinner() throws Exception {
        StandIn.signIn(StandIn.signUp());
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class).setup().get();
        type(kyc, R.id.kyc, "12345678901");
        type(kyc, R.id.edittext1, "10987654321");
        // The toast count is taken before going offline so the wait detects a new toast and not
        // the earlier ones.
        int toasts = ShadowToast.shownToastCount();
        StandIn.offline(() -> {
            click(kyc, R.id.materialbutton1);
            await(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
