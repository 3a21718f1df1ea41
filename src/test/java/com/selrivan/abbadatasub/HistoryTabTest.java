/*
 * Exercises the transaction history tab on the home screen and the older history adapter.
 * Purchases are made with a token before signing in, so the list already has rows when the tab
 * first loads. The tests filter by search text, open a receipt, switch categories, and check that
 * a quick switch back leaves only the last chosen category's rows. The last test binds one funding
 * map into HistoryAdapter by hand to check how its amount is formatted.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {

    @Test
    public void listsACategorysPurchasesFiltersThemAndOpensTheirReceipts() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "1000");
        String token = StandIn.token(username);
        for (String number : new String[]{"08031234567", "08037654321"}) {
            // Each airtime purchase takes 100 from the 1000 funded, so the first leaves 900 and
            // the second leaves 800; the receipt checks below depend on this order.
            StandIn.buyAirtime(token, number);
        }
        HomeActivity home = StandIn.signIn(username);
        RecyclerView list = home.findViewById(R.id.recyclerview1);
        Spinner categories = home.findViewById(R.id.spinner1);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((SearchView) home.findViewById(R.id.searchview1)).setQuery("7654", false);
        assertEquals(1, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.cardview1).performClick();
        Intent receipt = shadowOf(home).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("MTN", receipt.getStringExtra("network"));
        // The phone extra is passed with a leading space.
        assertEquals(" 08037654321", receipt.getStringExtra("phone"));
        assertEquals("100.00", receipt.getStringExtra("amount"));
        assertEquals("Success", receipt.getStringExtra("status"));
        // pbal and nbal are the balances before and after this purchase: 900 left by the first
        // buy, then 800 after this one.
        assertEquals("900.00", receipt.getStringExtra("pbal"));
        assertEquals("800.00", receipt.getStringExtra("nbal"));

        // The category at position 2 has no purchases for this account, so its empty message
        // appears in the text view that shares the spinner's parent.
        categories.setSelection(2);
        TextView message = ((View) categories.getParent()).findViewById(R.id.textview1);
        await(() -> message.getText().toString().equals("No transaction record found"));
    }

    @Test
    public void switchingCategoriesWhileAListIsShownShowsOnlyTheLastOnesRows() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "2000");
        String token = StandIn.token(username);
        // Twelve purchases with numbers ending 10 to 21; at 100 each, the 2000 funded covers all
        // of them.
        for (int i = 10; i < 22; i++) {
            StandIn.buyAirtime(token, "080312345" + i);
        }
        HomeActivity home = StandIn.signIn(username);
        RecyclerView list = home.findViewById(R.id.recyclerview1);
        Spinner categories = home.findViewById(R.id.spinner1);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);

        // Switching to category 6 and scrolling starts another load while the airtime list is
        // shown. Switching back to 0 must leave the twelve airtime rows, and idling one more
        // second checks that no late answer for category 6 replaces them.
        categories.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 5000);
        categories.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> list.getAdapter().getItemCount() == 12);
        StandIn.idleFor(1000);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void theOlderHistoryAdapterShowsAFundingAsTheAmountAdded() {
        HashMap<String, Object> funding = new HashMap<>();
        funding.put("plan", "Wallet funding");
        funding.put("mobile_number", "");
        funding.put("date_time", "2026-12-13 10:00:00");
        funding.put("previous_balance", "1000");
        funding.put("new_balance", "1500");
        Context context = RuntimeEnvironment.getApplication();
        HistoryAdapter adapter = new HistoryAdapter(context, new ArrayList<>(List.of(funding)));
        HistoryAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        // The expected +₦500 is the new balance minus the previous one, 1500 - 1000, shown with a
        // plus sign for a funding row.
        assertEquals("+₦500", ((TextView) row.itemView.findViewById(R.id.textview3)).getText().toString());
    }
}
