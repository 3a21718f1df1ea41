/*
 * Covers the data purchase on BuyActivity against the server StandIn sets up. The first test loads
 * the data types, switches networks, opens the plan dialog, picks a plan, buys it, checks the
 * debit, and then shows that a network with no such plan is refused without a debit. The second
 * test checks that a purchase made while offline ends in a toast. await polls a condition because
 * the types and plans load asynchronously.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.click;
import static com.selrivan.abbadatasub.StandIn.dialogMessage;
import static com.selrivan.abbadatasub.StandIn.enterPin;
import static com.selrivan.abbadatasub.StandIn.sp;
import static com.selrivan.abbadatasub.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Test
    public void aNetworksTypeAndPlanAreChosenAndThePlansPriceIsDebited() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "1000");
        StandIn.signIn(username);
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        // No plan can be picked before a data type is chosen, so this click only gives a toast.
        click(buy, R.id.linear16);
        assertEquals("Select Data Plan", ShadowToast.getTextOfLatestToast());
        ChipGroup types = buy.findViewById(R.id.chip_group);
        // The first network's types arrive from the server; two chips mean that list has loaded.
        await(() -> types.getChildCount() == 2);
        GridView networks = buy.findViewById(R.id.gridview1);
        // Network 3 offers only the "Corporate" type, so the chip group drops to one chip.
        networks.getAdapter().getView(3, null, networks).findViewById(R.id.cardview1).performClick();
        await(() -> types.getChildCount() == 1 && ((Chip) types.getChildAt(0)).getText().toString().equals("Corporate"));

        // Choosing the chip starts the plan load. Until it finishes, a click on linear16 opens no
        // list dialog, so the await below repeats the click.
        types.getChildAt(0).performClick();
        Dialog[] plans = new Dialog[1];
        await(() -> {
            click(buy, R.id.linear16);
            plans[0] = ShadowDialog.getLatestDialog();
            return plans[0] != null && plans[0].isShowing() && plans[0].findViewById(R.id.listview1x) != null;
        });
        ListView list = plans[0].findViewById(R.id.listview1x);
        // Two plans exist for this network and type, and item 0 is the one labelled "1GB - 30
        // days".
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("1GB - 30 days", ((TextView) buy.findViewById(R.id.textview2)).getText().toString());

        // The PIN is asked before the phone number is checked, so the missing number toast comes
        // after the PIN.
        click(buy, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Enter Phone number", ShadowToast.getTextOfLatestToast());
        type(buy, R.id.edittext4, "08021234567");
        click(buy, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Transaction Successful", dialogMessage());
        String details = StandIn.postWithToken(buy.getString(R.string.userDetails), sp().getString("token", ""));
        // 1000 minus the plan price leaves 710.00, so this plan costs 290.
        assertTrue(details, details.contains("\"balance\":\"710.00\""));

        // Switching to network 1 keeps the chosen plan, which that network does not offer, so the
        // server refuses it.
        networks.getAdapter().getView(1, null, networks).findViewById(R.id.cardview1).performClick();
        click(buy, R.id.button_login);
        enterPin(StandIn.PIN);
        assertEquals("Unknown data plan", dialogMessage());
        details = StandIn.postWithToken(buy.getString(R.string.userDetails), sp().getString("token", ""));
        // The refused purchase leaves the balance at 710.00.
        assertTrue(details, details.contains("\"balance\":\"710.00\""));
    }

    @Test
    public void aPurchaseThatCannotReachTheServerIsTold() throws Exception {
        StandIn.signIn(StandIn.signUp());
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class).setup().get();
        type(buy, R.id.edittext4, "08021234567");
        int toasts = ShadowToast.shownToastCount();
        // Only a new toast is awaited; the test does not check its text.
        StandIn.offline(() -> {
            click(buy, R.id.button_login);
            enterPin(StandIn.PIN);
            // Comparing with the count taken before the click ensures the toast came from this
            // purchase.
            await(() -> ShadowToast.shownToastCount() > toasts);
        });
    }
}
