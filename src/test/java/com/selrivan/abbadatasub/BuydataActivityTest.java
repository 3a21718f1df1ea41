/*
 * Drives the wallet summary screen twice. First, a freshly signed-up account funded with 1500 must
 * show exactly one funding row with that amount. Then the stored token is replaced, so the same
 * screen's load is refused and its error text is shown.
 */
package com.selrivan.abbadatasub;

import static com.selrivan.abbadatasub.StandIn.await;
import static com.selrivan.abbadatasub.StandIn.sp;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuydataActivityTest {

    @Test
    public void listsTheAccountsTransactionsAndShowsTheErrorOfABadToken() throws Exception {
        String username = StandIn.signUp();
        StandIn.fund(username, "1500");
        StandIn.signIn(username);
        BuydataActivity summary = Robolectric.buildActivity(BuydataActivity.class).setup().get();
        RecyclerView list = summary.findViewById(R.id.recyclerview1);
        // The adapter is attached and its rows are bound after an asynchronous load, so the test
        // polls until exactly one child exists before reading any row views.
        await(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Wallet Summary", summary.getTitle().toString());
        assertEquals("Wallet Funding", ((TextView) list.getChildAt(0).findViewById(R.id.textview1)).getText().toString());
        assertEquals("₦1500.00", ((TextView) list.getChildAt(0).findViewById(R.id.textview3)).getText().toString());

        // commit writes synchronously, so the second activity reads "bad" during its setup instead
        // of the signed-in token.
        sp().edit().putString("token", "bad").commit();
        BuydataActivity refused = Robolectric.buildActivity(BuydataActivity.class).setup().get();
        TextView message = refused.findViewById(R.id.textview1);
        await(() -> message.getText().toString().equals("Invalid token"));
    }
}
