/*
 * Tests RechargeExpressActivity. The first test shows that the fetch button appears only for an
 * operator that supports fetching, that the fetched bill fills in the name and amount, and that a
 * fast payment sends the BP command with its joined detail. The second goes through the input
 * checks in the order the screen applies them.
 */
package com.lanralor.multiecrecharge;

import android.app.Dialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RechargeExpressActivity: finance (loan EMI) bill fetch and payment, and the input checks. */
public class RechargeExpressActivityTest extends PaymentScreenTestBase {
    @Test
    public void loanBillFetchFillsTheFormAndFastPayment() {
        fromHome(R.id.grid_utility, 5, RechargeExpressActivity.class);
        // The fetch button stays hidden until the spinner selects an operator that supports
        // fetching, here position 2.
        assertFalse(shown(R.id.ffbtncustinfo));
        select(R.id.rechspinoperator, 2); // HomeCredit
        assertTrue(shown(R.id.ffbtncustinfo));
        type(R.id.rechedtmobile, "HC100245");
        Dialog d = dialogAfter(screen.findViewById(R.id.ffbtncustinfo), R.id.textdthcustname);
        assertEquals("HC100245 - Homecredit", text(d, R.id.textdthoperator));
        assertEquals("Name : Meena Iyer", text(d, R.id.textdthcustname));
        assertEquals("Bill Amount : 1250", text(d, R.id.textdthmonthrech));
        assertEquals("Distributor Name : Home Credit India", text(d, R.id.textdthbalance));
        assertEquals("EMI 5 of 12", text(d, R.id.textdthnextrech));
        // The fetch has already copied the name and amount into the form, and closing the dialog
        // keeps them.
        assertEquals("Meena Iyer", text(R.id.rechedtname));
        assertEquals("1250", text(R.id.rechedtamount));
        d.findViewById(R.id.textdthcustclose).performClick();

        type(R.id.rechedtmobilealt, "9876543210");
        click(R.id.chkbxfastrechff);
        // The detail is joined as loan-NA-NA-name-altmobile, with the space in the name turned
        // into an underscore; 1500 - 1250 = 250 is the balance awaited.
        proceed("BP HomeCredit HC100245-NA-NA-Meena_Iyer-9876543210 1250 ****", true);
        assertTrue(ShadowToast.showedToast("Finance Recharge Submitted Successfully."));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Request Successful</br>Operator : HomeCredit"));
        assertEquals("HC100245-NA-NA-Meena_Iyer-9876543210", lastTxn().detail);
        waitFor(() -> text(R.id.textuserbalance).equals("250"));
    }

    @Test
    public void inputChecksShowTheirMessages() {
        prefs("pin_yesno", true);
        prefs("pin_security", "4321");
        open(RechargeExpressActivity.class);
        // With every field empty, the loan number check fails first, and each later step fills the
        // field the previous message named. The operator is checked after the amount, so 1600 is
        // refused as above the 1500 balance only once an operator is chosen.
        refused("Invalid Loan/Mobile Number.");
        type(R.id.rechedtmobile, "HC100245");
        type(R.id.rechedtmobilealt, "98765");
        refused("Invalid Alt Mobile Number.");
        type(R.id.rechedtmobilealt, "9876543210");
        refused("Invalid Name.");
        type(R.id.rechedtname, "Meena Iyer");
        refused("Invalid Amount.");
        type(R.id.rechedtamount, "1600");
        refused("Invalid Operator.");
        select(R.id.rechspinoperator, 1);
        refused("Insufficient Balance. Recharge Amount is more than Balance.");
        type(R.id.rechedtamount, "100");
        type(R.id.et_defaultpin, "1234");
        refused("PIN NOT MATCH.");
    }
}
