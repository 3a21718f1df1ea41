package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.next;
import static com.selrivan.abbadatasub.StandIn.sp;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void theRightPasswordOpensThePinScreenAndAWrongOneShowsTheReason() throws Exception {
        String username = StandIn.signUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edittext_phone, username);
        type(login, R.id.edittext_password, "wrong");
        click(login, R.id.button_login);
        assertEquals("Incorrect username or password", dialogMessage());

        type(login, R.id.edittext_password, StandIn.PASSWORD);
        click(login, R.id.button_login);
        next(login, PinActivity.class);
        assertEquals(username, sp().getString("username", ""));
        assertTrue(sp().getString("profile", "").contains("bank_accts"));
    }
}
