/*
 * Sends the password reset form for a known and an unknown email and expects a success dialog or a
 * reason dialog. A second test checks that, with the network off, the failure is toasted and the
 * progress dialog is dismissed.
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
public class ForgotActivityTest {

    @Test
    public void aKnownEmailIsSentAndAnUnknownOneShowsTheReason() throws Exception {
        String username = StandIn.signUp();
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        // The test expects the account made by signUp to use its username with this domain as its
        // email, so signing up is enough to make this address known.
        type(forgot, R.id.edittext5, username + "@mail.example");
        click(forgot, R.id.send);
        assertEquals("Email sent successfully", dialogMessage());

        // The same activity is reused, so the second dialog message must replace the first one's.
        type(forgot, R.id.edittext5, "nobody@mail.example");
        click(forgot, R.id.send);
        assertEquals("No account uses this email address", dialogMessage());
    }

    @Test
    public void aNetworkFailureIsToldAndClosesTheSpinner() throws Exception {
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(forgot, R.id.edittext5, "ada@mail.example");
        // The click and the wait both run inside offline, because the request is made after the
        // click returns; any toast counts, since none was shown before.
        StandIn.offline(() -> {
            click(forgot, R.id.send);
            await(() -> ShadowToast.shownToastCount() > 0);
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
