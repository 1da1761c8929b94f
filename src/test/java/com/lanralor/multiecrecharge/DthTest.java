/*
 * Drives the DTH recharge screen through Robolectric against the test portal from PortalTestBase,
 * one scenario per test. The scenarios are a confirmed recharge, the fast mode, the plan and
 * R-offer pickers, the customer-info and heavy-refresh lookups, and the input checks. Each test
 * logs in a dealer first. It then builds a DTHActivity, either from the home grid's intent or
 * through open, which picks the operator by writing operator_position to the default preferences
 * before creation. After each click that starts work, settle runs before any dialog, toast,
 * balance or portal transaction is read.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DTHActivity: recharge for each operator, plans, R-offer, customer info, heavy refresh, and the input checks. */
public class DthTest extends PortalTestBase {
    /**
     * Operator names in spinner order. An index here is the same number as the grid position or
     * operator_position that selects that operator, so the tests can check which name a request
     * carried.
     */
    private static final String[] OPS = { "AirtelDTH", "DishTV", "SunDirect", "TataSky", "VideoconD2H" };

    @Test
    public void rechargesEachOperatorAndShowsTheReplyBalanceAndLastTransactions() {
        loginAs("9000000001");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        settle();
        ((GridView) home.findViewById(R.id.grid_dth)).performItemClick(null, 3, 3);
        Intent next = shadowOf(home).getNextStartedActivity();
        DTHActivity a = Robolectric.buildActivity(DTHActivity.class, next).setup().get();
        settle();
        assertEquals("TataSky", text(a, R.id.input_op));
        // The dealer's balance starts at 1500; the recharge of 300 below leaves the 1200 checked
        // after the reply.
        assertEquals("1500", text(a, R.id.textuserbalance));
        type(a, R.id.rechedtmobile, "1234567890");
        type(a, R.id.rechedtamount, "300");
        a.findViewById(R.id.rechbtnproceed).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirm dialog masks the PIN as four asterisks, and the number field is already
        // cleared while this dialog is up, before OK is pressed.
        assertEquals("DTH TataSky 1234567890 300 ****", text(d, R.id.textViewmsg1));
        assertEquals("", text(a, R.id.rechedtmobile));
        d.findViewById(R.id.BTN_OK1).performClick();
        settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Info", text(info, R.id.textViewtitle1));
        assertEquals(true, text(info, R.id.textViewmsg1).startsWith("Request Successful\n------------------------\nOperator : TataSky"));
        assertEquals("1200", text(a, R.id.textuserbalance));
        ListView last = a.findViewById(R.id.ListViewlast);
        // The list of last transactions holds three rows with the newest first, so row 0 carries
        // the number just recharged.
        assertEquals(3, last.getAdapter().getCount());
        assertEquals("1234567890", text(last.getAdapter().getView(0, null, last), R.id.textmobileno));

        // fast mode, for every other operator: each sends its own name
        ((TextView) a.findViewById(R.id.chkbxfastrechdth)).performClick();
        // Index 3 was paid above, so only the other four operators remain.
        for (int i : new int[] { 0, 1, 2, 4 }) {
            a = open(i);
            type(a, R.id.rechedtmobile, "12345678");
            type(a, R.id.rechedtamount, "50");
            a.findViewById(R.id.rechbtnproceed).performClick();
            // In fast mode OK gives an immediate toast instead of a result dialog. The portal
            // reply then arrives as a second toast, with </br> where the dialog used line breaks.
            assertEquals("DTH Recharge Submitted Successfully.", toastAfter(ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1)));
            settle();
            assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Request Successful</br>Operator : " + OPS[i]));
            // Index 0 of the dealer's transactions is treated as the newest, so it must carry the
            // operator just chosen.
            assertEquals(OPS[i], portal.transactionsOf("9000000001").get(0).operator);
        }
        // 1500 − 300 − 4 × 50 = 1000.
        assertEquals(1000.0, portal.user("9000000001").balance, 0.001);
        a.findViewById(R.id.imageViewback).performClick();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plansFillTheAmount() {
        loginAs("9000000001");
        DTHActivity a = open(0);
        a.findViewById(R.id.btnplan).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Plan", text(d, R.id.textViewcategory));
        View row = row(d);
        assertEquals("Value Sports", text(row, R.id.textplanname));
        assertEquals("1 MONTHS\nRs. 399", text(row, R.id.text1month));
        // The first plan row hides its six-month cell, so not every duration renders for a plan.
        assertEquals(View.GONE, row.findViewById(R.id.text6month).getVisibility());
        d.findViewById(R.id.textViewaddon).performClick();
        assertEquals("Add-On Pack", text(d, R.id.textViewcategory));
        assertEquals("Kids Pack", text(row(d), R.id.textplanname));
        d.findViewById(R.id.textViewplan).performClick();
        // Picking the twelve-month cell copies its price into the amount field and dismisses the
        // dialog.
        row(d).findViewById(R.id.text12month).performClick();
        assertEquals("4390", text(a, R.id.rechedtamount));
        assertEquals(false, d.isShowing());
    }

    @Test
    public void rOfferIsOfferedForTheOperatorsItNames() {
        loginAs("9000000001");
        DTHActivity a = open(2);
        // Position 2 shows the R-offer button. Position 4 hides it, yet performClick still runs
        // the listener of a gone view, which answers with a toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnoff).getVisibility());
        type(a, R.id.rechedtmobile, "41234567890");
        a.findViewById(R.id.btnoff).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        View row = row(d);
        assertEquals("3 months Tamil Basic with 7 days extra", text(row, R.id.textdesc));
        // Clicking an offer's price cell puts that price in the amount field.
        row.findViewById(R.id.textrs).performClick();
        assertEquals("600", text(a, R.id.rechedtamount));

        a = open(4);
        assertEquals(View.GONE, a.findViewById(R.id.btnoff).getVisibility());
        assertEquals("R-Offer Not Available For VideoconD2H", toastAfter(a.findViewById(R.id.btnoff)));
    }

    @Test
    public void customerInfoShowsTheCustomer() {
        loginAs("9000000001");
        DTHActivity a = open(0);
        type(a, R.id.rechedtmobile, "3012345678");
        // btnroffer opens the customer-info dialog; the R-offer list is behind btnoff.
        a.findViewById(R.id.btnroffer).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog writes the operator in a different letter case from OPS[0].
        assertEquals("3012345678 - Airteldth", text(d, R.id.textdthoperator));
        assertEquals("Name : Prakash Jain", text(d, R.id.textdthcustname));
        assertEquals("Balance : 42.50", text(d, R.id.textdthbalance));
        assertEquals("Plan Name : Value Sports", text(d, R.id.textdthplan));
    }

    @Test
    public void heavyRefreshSendsTheOperatorsOwnCode() {
        loginAs("9000000001");
        DTHActivity a = open(2);
        type(a, R.id.rechedtmobile, "41234567890");
        a.findViewById(R.id.btnheavy).performClick();
        settle();
        assertEquals("DTH Heavy Refresh\n41234567890\nDesc : Heavy refresh sent for Tamil Basic\nCust Name : Murugan S",
                text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
    }

    @Test
    public void inputChecksAndFailures() {
        loginAs("9000000001");
        // Row i pairs a number of the wrong length with the toast for operator i. Positions 0 and
        // 3 want 10 digits, 1 and 2 want 11, and 4 wants 6 to 9, so a 10-digit number fails there.
        String[][] lengths = { { "123456789", "Please enter 10 digit Number." }, { "1234567890", "Please enter 11 digit Number." },
                { "1234567890", "Please enter 11 digit Number." }, { "12345678901", "Please enter 10 digit Number." },
                { "1234567890", "Please enter 6 to 9 digit Number." } };
        for (int i = 0; i < 5; i++) {
            DTHActivity a = open(i);
            type(a, R.id.rechedtmobile, lengths[i][0]);
            // OPS[i] is the assertion message, naming the operator whose check failed.
            assertEquals(OPS[i], lengths[i][1], toastAfter(a.findViewById(R.id.btnroffer)));
        }
        // pin_yesno makes the screen show the PIN row and check the PIN on Proceed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pin_yesno", true).commit();
        DTHActivity a = open(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tableRowPINrech).getVisibility());
        // Each row sets all three fields and fails one step further on: a short id, then an empty
        // amount, then 1600 over the 1500 balance, then a PIN that does not match.
        String[][] checks = { { "1234", "", "", "Invalid Customer Id." }, { "1234567890", "", "", "Invalid Amount." },
                { "1234567890", "1600", "", "Insufficient Balance. Recharge Amount is more than Balance." },
                { "1234567890", "100", "9999", "PIN NOT MATCH." } };
        for (String[] c : checks) {
            type(a, R.id.rechedtmobile, c[0]);
            type(a, R.id.rechedtamount, c[1]);
            type(a, R.id.et_defaultpin, c[2]);
            assertEquals(c[3], toastAfter(a.findViewById(R.id.rechbtnproceed)));
        }
        // a number the portal doesn't know, then a wrong portal PIN
        type(a, R.id.rechedtmobile, "1234500000");
        // toastAfterWork is used where the toast comes from portal work rather than from the click
        // itself.
        assertEquals("Customer Info Not Available", toastAfterWork(a.findViewById(R.id.btnroffer)));
        // With the pin preference set to 9999, a freshly opened screen's plan request comes back
        // as not available.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pin", "9999").commit();
        a = open(3);
        assertEquals("Plan Not Available", toastAfterWork(a.findViewById(R.id.btnplan)));
        // None of the failures or lookups charged the dealer.
        assertEquals(1500.0, portal.user("9000000001").balance, 0.001);
    }

    /**
     * Writes the operator position before building so the new activity reads it; the activity is
     * built without an intent.
     */
    private DTHActivity open(int position) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("operator_position", position).commit();
        DTHActivity a = Robolectric.buildActivity(DTHActivity.class).setup().get();
        settle();
        return a;
    }

    /**
     * Asks the dialog list's adapter for row 0 directly, so the row exists without a layout pass.
     */
    private static View row(Dialog d) {
        ListView l = d.findViewById(R.id.lazyList1);
        return l.getAdapter().getView(0, null, l);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
