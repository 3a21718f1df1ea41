/*
 * Tests the home tab of the signed-in home screen: the notification dialog, wallet details, the
 * copy, refresh and add buttons, and the service grid. A system property sets the notification
 * text the tab receives, and it is cleared after each test so that later tests see none.
 * notification waits for a dialog that has the standard message view, reads its text and dismisses
 * it, so the next call waits for a fresh dialog.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Expected targets of the grid's first eight positions, in order; position 8 opens a chat link
     * and is checked separately.
     */
    private static final Class<?>[] TILES = {AirtimeActivity.class, BuyActivity.class, CablesActivity.class,
            ElectricActivity.class, ExamActivity.class, CashActivity.class, CardActivity.class, BuydataActivity.class};

    @After
    public void noNotification() {
        // Without this, a notification set by one test would appear in tests that never set it.
        System.clearProperty("vendor-api.notification");
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String notification() throws InterruptedException {
        // The latest dialog can exist before it is showing or before its message view is inflated,
        // so all three conditions are polled together.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    @Test
    public void showsTheWalletAndTheNotificationAndItsButtonsWork() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "5000");
        System.setProperty("vendor-api.notification", "Data is cheaper this week");
        HomeActivity home = StandIn.signIn(username);
        assertEquals("Data is cheaper this week", notification());
        assertEquals("₦5000.00", text(home, R.id.tv_balance));
        assertEquals(username, text(home, R.id.username));
        assertEquals("Stand-in", text(home, R.id.bank));
        String account = text(home, R.id.tv_bank_details);
        // Only the length is checked because the account number is generated; the same number is
        // then used as the funding target.
        assertEquals(10, account.length());

        click(home, R.id.imageview1);
        assertEquals("Data is cheaper this week", notification());
        click(home, R.id.btn_copy);
        assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(account, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Funding this account number adds 250, so the refreshed balance must read 5000 + 250 =
        // 5250.
        StandIn.fund(account, "250");
        click(home, R.id.imageview2);
        await(() -> "Refreshed Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₦5250.00", text(home, R.id.tv_balance));

        click(home, R.id.addButton);
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrUnreachableBalanceRefreshIsToldAndStopsTheSpinner() throws Exception {
        HomeActivity home = StandIn.signIn(StandIn.signUp());
        // Waiting for both the zero balance and the stored data key means the first load has
        // finished before the token is replaced.
        await(() -> text(home, R.id.tv_balance).equals("₦0.00") && sp().contains("data"));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRef);
        sp().edit().putString("token", "expired").commit();
        // The spinner is turned on by hand so the test can see the failure path turn it off.
        swipe.setRefreshing(true);
        click(home, R.id.imageview2);
        await(() -> "Invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());

        swipe.setRefreshing(true);
        // The toast count taken before going offline lets the wait detect a new toast instead of
        // the earlier refusal.
        int toasts = ShadowToast.shownToastCount();
        StandIn.offline(() -> {
            click(home, R.id.imageview2);
            await(() -> ShadowToast.shownToastCount() > toasts);
        });
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void eachTileOpensItsScreenAndContactOpensTheChat() throws Exception {
        HomeActivity home = StandIn.signIn(StandIn.signUp());
        GridView grid = home.findViewById(R.id.gridview3);
        await(() -> text(home, R.id.tv_balance).equals("₦0.00"));
        // Nine tiles: the first eight open screens in TILES order, and the last opens a chat.
        assertEquals(9, grid.getAdapter().getCount());
        for (int tile = 0; tile < TILES.length; tile++) {
            grid.performItemClick(null, tile, tile);
            assertEquals(TILES[tile].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The contact tile starts an intent whose data is a chat link, not an activity component,
        // so its data string is compared.
        grid.performItemClick(null, 8, 8);
        assertEquals("https://wa.me/+2348030000000", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
