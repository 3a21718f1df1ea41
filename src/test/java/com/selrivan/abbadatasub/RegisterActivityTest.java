/*
 * Fills RegisterActivity's two-step form, checking the per-field errors and the dialog text the
 * app shows after the form is posted. Both steps share the button2 submit. The first click
 * validates names, username, email and phone, and step two stays hidden until they pass; the
 * second click sends the whole form.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static RegisterActivity fill(String username, String phone) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.fname, "Chidi");
        type(register, R.id.lname, "Eze");
        type(register, R.id.username, username);
        type(register, R.id.email, username + "@mail.example");
        type(register, R.id.phone, phone);
        click(register, R.id.button2);
        // Idles the main looper so the work posted by the first click runs before the second-step
        // fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.kyc, "12345678901");
        type(register, R.id.password, "pass1234");
        type(register, R.id.confirmpassword, "pass1234");
        click(register, R.id.button2);
        return register;
    }

    @Test
    public void anEmptyFieldOfStepOneIsMarked() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.fname, "Chidi");
        click(register, R.id.button2);
        assertNull(((TextView) register.findViewById(R.id.fname)).getError());
        // Of the fields still empty, only lname is checked; fname, which was typed, must carry no
        // error.
        assertEquals("Can't be empty", ((TextView) register.findViewById(R.id.lname)).getError().toString());
        assertEquals(View.GONE, register.findViewById(R.id.partTwoLinear).getVisibility());
    }

    @Test
    public void bothStepsPostTheFormAndATakenUsernameShowsTheReason() throws Exception {
        fill("chidi", "08099990001");
        assertEquals("Registration successful, you can now log in", dialogMessage());

        fill("chidi", "08099990002");
        assertEquals("Username already taken", dialogMessage());
    }
}
