/*
 * Signs a new account up on the vendor API, logs it in through the app to reach HomeActivity,
 * switches the bottom navigation to the settings tab and checks its header. Each of the four list
 * rows is then clicked and checked by the intent HomeActivity starts next: the website, the PIN
 * screen, KYC, and LoginActivity. The last row is also expected to clear the saved credentials.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selrivan.abbadatasub.fragments.MoreFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void showsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        String username = StandIn.signUp();
        HomeActivity home = StandIn.signIn(username);
        ((BottomNavigationView) home.findViewById(R.id.bottomnavigation1)).setSelectedItemId(2);
        // Idles the looper so that the fragment change caused by the tab switch has run before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View settings = null;
        // If no fragment is a MoreFragmentActivity, settings stays null and the assertions below
        // throw.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreFragmentActivity) {
                settings = fragment.getView();
            }
        }
        // signUp names the account "Ada" plus "Obi" and a counter (for example "Ada Obi1"), so
        // only the prefix is compared.
        assertTrue(((TextView) settings.findViewById(R.id.textview3)).getText().toString().startsWith("Ada Obi"));
        assertEquals(username + "@mail.example", ((TextView) settings.findViewById(R.id.textview2)).getText().toString());

        ListView rows = settings.findViewById(R.id.listview1);
        // With a null view, performItemClick passes just the position and id to the list's click
        // listener; each intent is then taken from the activity's queue of started activities.
        rows.performItemClick(null, 0, 0);
        Intent website = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(home.getString(R.string.main_url), website.getDataString());
        rows.performItemClick(null, 1, 1);
        assertEquals(PinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 2, 2);
        assertEquals(KycActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 3, 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Besides opening LoginActivity, the log-out row must remove "username" and "password"
        // from sp.
        assertFalse(sp().contains("username"));
        assertFalse(sp().contains("password"));
    }
}
