/*
 * Tests PostpaidActivity using the PaymentScreenTestBase steps. One test opens the screen from the
 * utility grid, fetches a seed number's bill and pays 499, then checks the reply, the reset form,
 * the sent command, the balance and the last-transactions list. The other opens it with PIN
 * security set and goes through the input checks in the order the screen applies them.
 */
package com.lanralor.multiecrecharge;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PostpaidActivity: bill fetch and payment, and the input checks. */
public class PostpaidActivityTest extends PaymentScreenTestBase {
    @Test
    public void billFetchAndPaymentFromHome() {
        fromHome(R.id.grid_utility, 2, PostpaidActivity.class);
        select(R.id.rechspinoperator, 3); // Airtel
        type(R.id.rechedtmobile, "9812300011");
        // The bill dialog uses the same message view as the reply dialog, so the two are told
        // apart by their titles.
        Dialog bill = dialogAfter(screen.findViewById(R.id.ppbtncustinfo), R.id.textViewmsg1);
        assertEquals("Postpaid Recharge", text(bill, R.id.textViewtitle1));
        assertEquals("Airtel\n9812300011\nCustomerName : Kiran Joshi\nBillNumber : AIR55012\nBillamount : 499.00\n"
                + "Billdate : 05-06-2024\nDuedate : 25-06-2024\n", text(bill, R.id.textViewmsg1));
        bill.findViewById(R.id.BTN_OK1).performClick();
        type(R.id.rechedtamount, "499");
        // The confirm text lists the command, operator, number and amount, followed by the masked
        // field; 1500 - 499 gives the 1001 awaited below.
        Dialog r = proceed("PP Airtel 9812300011 499 ****", false);
        assertEquals("Postpaid Recharge", text(r, R.id.textViewtitle1));
        assertTrue(text(r, R.id.textViewmsg1).startsWith("Request Successful\n------------------------\nOperator : Airtel\n"));
        // The operator spinner back at position 0 shows that the form was reset after success.
        assertEquals(0, ((Spinner) screen.findViewById(R.id.rechspinoperator)).getSelectedItemPosition());
        assertEquals("PP", lastTxn().command);
        waitFor(() -> text(R.id.textuserbalance).equals("1001"));
        ListView last = screen.findViewById(R.id.ListViewlast);
        // The list is filled in later, so the wait needs both three rows and the new number at row
        // 0.
        waitFor(() -> last.getAdapter() != null && last.getAdapter().getCount() == 3
                && text(row(last, 0), R.id.textmobileno).equals("9812300011"));
    }

    @Test
    public void inputChecksShowTheirMessages() {
        prefs("pin_yesno", true);
        prefs("pin_security", "4321");
        open(PostpaidActivity.class);
        // Fetching with no operator chosen is refused before the number is even looked at.
        click(R.id.ppbtncustinfo);
        assertEquals("Invalid Operator.", ShadowToast.getTextOfLatestToast());
        // Each step fixes the field the previous message named, so the messages come in check
        // order: number length, operator, empty amount, 2000 above the 1500 balance, then a PIN
        // other than the 4321 set in prefs.
        type(R.id.rechedtmobile, "98123");
        type(R.id.rechedtamount, "10");
        refused("Invalid Mobile Number.");
        type(R.id.rechedtmobile, "9812300011");
        refused("Invalid Operator.");
        select(R.id.rechspinoperator, 1);
        type(R.id.rechedtamount, "");
        refused("Invalid Amount.");
        type(R.id.rechedtamount, "2000");
        refused("Insufficient Balance. Recharge Amount is more than Balance.");
        type(R.id.rechedtamount, "10");
        type(R.id.et_defaultpin, "0000");
        refused("PIN NOT MATCH.");
    }
}
