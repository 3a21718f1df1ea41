/*
 * Builds ReceiptActivity from an intent that carries one transaction's extras, then checks how
 * those extras land in its text views and which colour the status subtitle gets.
 */
package com.selrivan.abbadatasub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptActivityTest {

    /**
     * Every extra except status is fixed, so the two activities built in the test differ only in
     * status; the phone and new-balance extras are passed but no assertion reads them.
     */
    private static ReceiptActivity receipt(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class)
                .putExtra("status", status).putExtra("id", "REF00000007").putExtra("date", "2026-12-12 09:30:00")
                .putExtra("network", "MTN").putExtra("plan", "airtime mtn 08031234567").putExtra("phone", " 08031234567")
                .putExtra("amount", "100.00").putExtra("pbal", "900.00").putExtra("nbal", "800.00");
        return Robolectric.buildActivity(ReceiptActivity.class, intent).setup().get();
    }

    private static String text(ReceiptActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTransactionAndTurnsAFailedStatusRed() {
        ReceiptActivity success = receipt("Success");
        assertEquals("Ref No: REF00000007", text(success, R.id.textview1));
        assertEquals("Date: 2026-12-12 09:30:00", text(success, R.id.textview2));
        assertEquals("Network: MTN", text(success, R.id.textview3));
        // Unlike the other rows, the plan extra is expected exactly as given, with no label in
        // front.
        assertEquals("airtime mtn 08031234567", text(success, R.id.textview4));
        assertEquals("Amount: 100.00", text(success, R.id.textview6));
        assertEquals("Old Balance: 900.00", text(success, R.id.textview7));
        // The status chooses the subtitle colour: "Success" expects 0xFF2E7D32, while "Failed &
        // refunded" below expects 0xFFFF0000, so a status with words after "Failed" must still
        // count as failed.
        assertEquals(0xFF2E7D32, ((TextView) success.findViewById(R.id.subtitleTextView)).getCurrentTextColor());

        ReceiptActivity failed = receipt("Failed & refunded");
        assertEquals(0xFFFF0000, ((TextView) failed.findViewById(R.id.subtitleTextView)).getCurrentTextColor());
    }
}
