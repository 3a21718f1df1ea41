/*
 * Writes a profile holding two bank accounts through StandIn.sp() and then opens AccountActivity.
 * It checks that the row count, the second row's three fields, the toast and the clipboard text
 * all follow from that JSON.
 */
package com.selrivan.abbadatasub;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void listsTheProfilesBankAccountsAndCopiesANumber() {
        // commit() writes synchronously, so the profile is saved before onCreate reads it.
        StandIn.sp().edit().putString("profile", "{\"username\":\"ada\",\"bank_accts\":"
                + "[[\"9000000001\",\"First Bank\",\"Ada Obi\"],[\"9000000002\",\"Second Bank\",\"Ada Obi\"]]}").commit();
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview1);
        // Two inner arrays in "bank_accts" give two rows.
        assertEquals(2, list.getAdapter().getCount());

        // Binding position 1 with no recycled view makes the adapter inflate and fill a fresh row
        // for the second account.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("9000000002", ((TextView) row.findViewById(R.id.acctNum)).getText().toString());
        assertEquals("Second Bank", ((TextView) row.findViewById(R.id.bankName)).getText().toString());
        assertEquals("Ada Obi", ((TextView) row.findViewById(R.id.acctName)).getText().toString());
        // The click runs the row's copy listener directly, without the list needing to lay the row
        // out.
        row.findViewById(R.id.btn_copy).performClick();
        assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9000000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
