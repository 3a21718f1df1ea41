package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @Test
    public void aKnownEmailIsSentAndAnUnknownOneShowsTheReason() throws Exception {
        String username = StandIn.signUp();
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        type(forgot, R.id.edittext5, username + "@mail.example");
        click(forgot, R.id.send);
        assertEquals("Email sent successfully", dialogMessage());

        type(forgot, R.id.edittext5, "nobody@mail.example");
        click(forgot, R.id.send);
        assertEquals("No account uses this email address", dialogMessage());
    }
}
