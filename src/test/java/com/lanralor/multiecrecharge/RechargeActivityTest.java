/*
 * Tests RechargeActivity against the portal's seed data, opened either from the home grid or
 * directly with operator_position set in prefs. The tests cover the payment paths (normal, STV and
 * fast mode, with balances worked out from 1500) and the plan, R-offer and customer info dialogs
 * that fill in the amount. They also cover the app's messages when the portal finds nothing, and
 * the input checks in the order the screen applies them.
 */
package com.lanralor.multiecrecharge;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** RechargeActivity: prepaid and BSNL STV recharge, plans, R-offer, BSNL customer info, fast mode, PIN security, checks. */
public class RechargeActivityTest extends PaymentScreenTestBase {
    /**
     * The start of the reply message; tests add the operator name and a newline after it.
     */
    private static final String RESULT = "Request Successful\n------------------------\nOperator : ";

    /** Opens the screen for operator pos of the home grid (AIRTEL, BSNL, RELIANCEJIO, VI, BSNL STV). */
    private void open(int pos) {
        // The screen reads operator_position when it starts to choose its operator, so the pref
        // must be written before open.
        prefs("operator_position", pos);
        open(RechargeActivity.class);
    }

    private ListView last() {
        ListView l = screen.findViewById(R.id.ListViewlast);
        // Waits for three rows; the number in the new row is checked separately, since it may
        // still be loading.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3);
        return l;
    }

    @Test
    public void prepaidRechargeFromHomeDeductsAndShowsInLastLists() {
        fromHome(R.id.grid_mobile, 0, RechargeActivity.class);
        assertEquals("AIRTEL", text(R.id.input_op));
        // For grid position 0, neither the customer info button nor the PIN row is shown.
        assertFalse(shown(R.id.btncustinfobsnl) || shown(R.id.tableRowPINrech));
        type(R.id.rechedtmobile, "9876543210");
        type(R.id.rechedtamount, "199");
        Dialog r = proceed("Rr AIRTEL 9876543210 199 ****", false);
        assertEquals("Prepaid Recharge", text(r, R.id.textViewtitle1));
        assertTrue(text(r, R.id.textViewmsg1).startsWith(RESULT + "AIRTEL\n"));
        // An empty mobile field shows that the form was cleared after success.
        assertEquals("", text(R.id.rechedtmobile));
        // 1500 - 199 = 1301, checked both on the screen and in the portal.
        waitFor(() -> text(R.id.textuserbalance).equals("1301"));
        assertEquals(1301.0, portal.user(DEALER).balance, 0);
        ListView last = last();
        waitFor(() -> text(row(last, 0), R.id.textmobileno).equals("9876543210"));
        assertEquals("₹ 199.00", text(row(last, 0), R.id.textamount));
        assertEquals("SUCCESS", text(row(last, 0), R.id.textstatus));

        // The full transaction screen shows four rows here, one more than the screen's own list,
        // with the new payment first.
        LastTransActivity all = Robolectric.buildActivity(LastTransActivity.class).setup().get();
        ListView l = all.findViewById(R.id.ListViewlast);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 4);
        assertEquals("9876543210", text(row(l, 0), R.id.textmobileno));
    }

    @Test
    public void bsnlStvSendsTheStvCommand() {
        open(4);
        assertEquals("BSNL STV", text(R.id.input_op));
        type(R.id.rechedtmobile, "9447012345");
        type(R.id.rechedtamount, "99");
        // Grid position 4 sends the Stv command with its base operator; 1500 - 99 = 1401, and the
        // list shows the operator name with no space.
        proceed("Stv BSNL 9447012345 99 ****", false);
        assertEquals("Stv", lastTxn().command);
        assertEquals("BSNL", lastTxn().operator);
        ListView last = last();
        waitFor(() -> text(row(last, 0), R.id.textoperatornm).equals("BSNLSTV"));
        assertEquals("1401", text(R.id.textuserbalance));
    }

    @Test
    public void planBrowsingByCircleFillsTheAmount() {
        open(0);
        Dialog circles = dialogAfter(screen.findViewById(R.id.btnplan), R.id.spinplancircle);
        assertEquals("Airtel", text(circles, R.id.textoperator));
        ((Spinner) circles.findViewById(R.id.spinplancircle)).setSelection(13); // Maharashtra Goa
        // Submitting a circle opens that circle's plans, starting with the FULLTT category, which
        // has two plans.
        Dialog plans = dialogAfter(circles.findViewById(R.id.btn_frgtsubmit), R.id.lazyList1);
        ListView list = plans.findViewById(R.id.lazyList1);
        assertEquals("FULLTT", text(plans, R.id.textViewcategory));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Validity : 28 days", text(row(list, 0), R.id.textvalidity));
        // The roaming category view narrows the list to one plan. Clicking that plan's price
        // closes the dialog and copies 133 into the amount field.
        plans.findViewById(R.id.textViewromaing).performClick();
        assertEquals("Romaing", text(plans, R.id.textViewcategory));
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.textrs).performClick();
        assertFalse(plans.isShowing());
        assertEquals("133", text(R.id.rechedtamount));

        // a circle without plans
        circles = dialogAfter(screen.findViewById(R.id.btnplan), R.id.spinplancircle);
        // The dialog reopened at its default circle has no plans, so the app shows its own message
        // as a toast.
        assertEquals("Plan Not Available", toastAfterWork(circles.findViewById(R.id.btn_frgtsubmit)));
    }

    @Test
    public void rOfferOfTheNumberFillsTheAmount() {
        open(0);
        type(R.id.rechedtmobile, "9876543210");
        // The dialog's header joins the number and the operator; picking row 0 puts its price,
        // 179, into the amount field.
        Dialog d = dialogAfter(screen.findViewById(R.id.btnroffer), R.id.ListViewoff);
        assertEquals("9876543210 - Airtel", text(d, R.id.txtHeaderoff));
        ListView list = d.findViewById(R.id.ListViewoff);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("6 GB data for 1 day", text(row(list, 1), R.id.textdesc));
        row(list, 0).findViewById(R.id.textrs).performClick();
        assertEquals("179", text(R.id.rechedtamount));
    }

    @Test
    public void bsnlCustomerInfoOfTheNumberInItsCircle() {
        open(1);
        assertTrue(shown(R.id.btncustinfobsnl));
        type(R.id.rechedtmobile, "9447012345");
        // Customer info needs the number's circle, which is chosen in the dialog before
        // submitting.
        Dialog d = dialogAfter(screen.findViewById(R.id.btncustinfobsnl), R.id.spinplancircle);
        assertEquals("BSNL Cust Info", text(d, R.id.txttitleinfo));
        assertEquals("BSNL-9447012345", text(d, R.id.textoperator));
        ((Spinner) d.findViewById(R.id.spinplancircle)).setSelection(17); // Kerala
        Dialog r = dialogAfter(d.findViewById(R.id.btn_frgtsubmit), R.id.textViewmsg1);
        assertEquals("BSNL\n9447012345\nDescription :\nPlan STV 187, valid till 30-06-2024, main balance Rs 12.40",
                text(r, R.id.textViewmsg1));
    }

    @Test
    public void nothingFoundShowsTheAppsOwnMessage() {
        // Opens three screens in turn, each replacing screen, and checks that a number with no
        // data gets the app's own toast for R-offer, customer info and postpaid bill fetch.
        open(2);
        type(R.id.rechedtmobile, "9811111111");
        assertEquals("Plan Not Available", toastAfterWork(screen.findViewById(R.id.btnroffer)));
        open(1);
        type(R.id.rechedtmobile, "9811111111");
        Dialog d = dialogAfter(screen.findViewById(R.id.btncustinfobsnl), R.id.spinplancircle);
        assertEquals("Customer Info Not Available", toastAfterWork(d.findViewById(R.id.btn_frgtsubmit)));
        open(PostpaidActivity.class);
        select(R.id.rechspinoperator, 3);
        type(R.id.rechedtmobile, "9811111111");
        assertEquals("Customer Info Not Available", toastAfterWork(screen.findViewById(R.id.ppbtncustinfo)));
    }

    @Test
    public void fastModeOnSendsWithToastsAndOffAgain() {
        open(2);
        // The checkbox writes fastrech to the default prefs at once: true on the first click,
        // false on the second.
        click(R.id.chkbxfastrech);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fastrech", false));
        type(R.id.rechedtmobile, "9823456789");
        type(R.id.rechedtamount, "239");
        // In fast mode proceed returns null. The submit toast shows first and the reply comes
        // later as a toast with HTML line breaks, so the wait polls the latest toast; 1500 - 239 =
        // 1261.
        proceed("Rr RELIANCEJIO 9823456789 239 ****", true);
        assertTrue(ShadowToast.showedToast("Recharge Submitted Successfully."));
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Request Successful</br>Operator : RELIANCEJIO"));
        waitFor(() -> text(R.id.textuserbalance).equals("1261"));
        click(R.id.chkbxfastrech);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fastrech", true));
    }

    @Test
    public void pinSecurityPromptAcceptsTheSecurityPin() {
        prefs("pin_yesno", true);
        prefs("pin_security", "4321");
        open(3);
        // With pin_yesno set, the PIN row shows, and entering the pin_security value 4321 lets the
        // payment through.
        assertTrue(shown(R.id.tableRowPINrech));
        type(R.id.rechedtmobile, "9834567890");
        type(R.id.rechedtamount, "299");
        type(R.id.et_defaultpin, "4321");
        Dialog r = proceed("Rr VI 9834567890 299 ****", false);
        assertTrue(text(r, R.id.textViewmsg1).startsWith(RESULT + "VI\n"));
    }

    @Test
    public void inputChecksShowTheirMessages() {
        prefs("pin_yesno", true);
        prefs("pin_security", "4321");
        open(0);
        // Five digits fail the number check, and the R-offer button applies the same check.
        type(R.id.rechedtmobile, "98765");
        type(R.id.rechedtamount, "10");
        refused("Invalid Mobile Number.");
        click(R.id.btnroffer);
        assertEquals("Invalid Mobile Number.", ShadowToast.getTextOfLatestToast());
        type(R.id.rechedtmobile, "9876543210");
        type(R.id.rechedtamount, "");
        refused("Invalid Amount.");
        // 1501 is the smallest amount above the 1500 balance; 1234 differs from the 4321 set in
        // prefs.
        type(R.id.rechedtamount, "1501");
        refused("Insufficient Balance. Recharge Amount is more than Balance.");
        type(R.id.rechedtamount, "10");
        type(R.id.et_defaultpin, "1234");
        refused("PIN NOT MATCH.");
    }
}
