/*
 * Checks the home screen's shell. The bottom navigation moves the ViewPager between three tabs,
 * back asks before leaving, and resuming replaces a stored profile with one fetched for the
 * signed-in user. Activities destroyed while their tabs' requests are pending, or just after they
 * answer, must not fail. The last test has no assertion; it passes if idling after destroy throws
 * nothing.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theBottomNavigationSwitchesTabsAndBackAsksBeforeLeaving() throws Exception {
        HomeActivity home = StandIn.signIn(StandIn.signUp());
        ViewPager pager = home.findViewById(R.id.viewpager1);
        BottomNavigationView navigation = home.findViewById(R.id.bottomnavigation1);
        assertEquals(3, navigation.getMenu().size());
        // Menu item ids 2 and 1 match pager positions, so selecting an item id moves the pager to
        // the page with that index.
        navigation.setSelectedItemId(2);
        assertEquals(2, pager.getCurrentItem());
        navigation.setSelectedItemId(1);
        assertEquals(1, pager.getCurrentItem());

        // Back only shows the confirmation dialog; the activity must not start finishing before it
        // is answered.
        home.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void resumingRefreshesTheProfileFromTheLogInUrl() throws Exception {
        String username = StandIn.signUp();
        StandIn.signIn(username);
        // The stored profile is reset to {}, so the username can only reappear if the new activity
        // fetched the profile again.
        sp().edit().putString("profile", "{}").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        await(() -> sp().getString("profile", "").contains("\"username\":\"" + username + "\""));
    }

    @Test
    public void leavingBeforeTheTabsAnswersArriveIsQuiet() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "500");
        StandIn.buyAirtime(StandIn.token(username), "08031234567");
        StandIn.signIn(username);
        // One home is left before its history answers, the other right after a balance refresh.
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView balance = home.get().findViewById(R.id.tv_balance);
        await(() -> balance.getText().toString().equals("₦400.00"));
        // The refresh click starts a balance request that is still pending when the activity is
        // destroyed just after it; idling 2000 ms lets the answer arrive after destroy.
        click(home.get(), R.id.imageview2);
        home.pause().stop().destroy();
        StandIn.idleFor(2000);
    }
}
