/*
 * Starts the app through its launcher intent and checks that the first screen is MainActivity and
 * that it starts nothing by itself. Its two buttons must open login and registration, and a
 * remembered username must send it straight to login.
 */
package com.selrivan.abbadatasub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the launcher activity from the package manager instead of naming it, so the test
     * follows whatever the manifest marks as the launcher.
     */
    private static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInAndSignUpOpenTheirScreens() throws Exception {
        Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.signInButton).performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        main.findViewById(R.id.signUpButton).performClick();
        assertEquals(RegisterActivity.class.getName(), next(main));
    }

    @Test
    public void aRememberedUserIsSentToLogInAtOnce() throws Exception {
        // Only the username key is set, and that alone makes the launch screen start login during
        // setup.
        StandIn.sp().edit().putString("username", "ada").commit();
        assertEquals(LoginActivity.class.getName(), next(launch()));
    }
}
