/*
 * Tests the electricity (UtilityActivity) and gas (UtilityGASActivity) bill screens as one dealer
 * whose balance is 1500. Choosing an operator shows the extra fields it needs, Fetch Bill Details
 * fills name and amount from the portal, and Pay shows a masked confirmation followed by either a
 * result dialog or, in fast mode, a toast. Every view helper acts on screen, the activity built by
 * the last open call, so a test must open a screen before using them. Expected balances are 1500
 * less the amount paid.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The electricity and gas bill screens: bill fetch, payment (normal and fast), the input checks. */
public class ElectricityGasTest extends PortalTestBase {
    private static final String DEALER = "9000000001";
    /**
     * The screen under test: set by open and read by every view helper below.
     */
    private Activity screen;

    /** Opens the screen from the home screen's utility grid item, as the user does. */
    private <T extends Activity> T fromHome(int item, Class<T> type) {
        loginAs(DEALER);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.grid_utility)).performItemClick(null, item, item);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        screen = a;
        // The balance reads "0" until its load completes, so waiting for another value means the
        // first portal reply has been shown.
        waitFor(() -> !text(R.id.textuserbalance).equals("0"));
        settle();
        return a;
    }

    private <T extends Activity> T open(Class<T> type) {
        loginAs(DEALER);
        // Skips the home screen and starts the activity with a plain intent.
        return open(type, new Intent(app, type));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    private void select(int id, int pos) {
        ((Spinner) screen.findViewById(id)).setSelection(pos);
        settle();
    }

    /** Clicks the view; a toast read after it is one that the click (or the work it starts) showed. */
    private void click(int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks "Fetch Bill Details" and returns the customer-info dialog it opens. */
    private Dialog fetch() {
        // Recording the dialog already on screen lets the wait tell the new customer-info dialog
        // from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.utbtncustinfo);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.textdthcustname) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks Pay, checks the confirm dialog's masked message, confirms; returns the normal mode's result text. */
    private String pay(String confirm) {
        click(R.id.rechbtnproceed);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Details", text(d, R.id.textViewtitle1));
        assertEquals(confirm, text(d, R.id.textViewmsg1));
        d.findViewById(R.id.BTN_OK1).performClick();
        // In fast mode no result dialog follows, because the result arrives as a toast, so null is
        // returned.
        if (((CheckBox) screen.findViewById(R.id.chkbxfastrechut)).isChecked()) return null;
        // Waits for a dialog other than the confirmation that has a title view, which is the
        // result dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1) != null);
        Dialog r = ShadowDialog.getLatestDialog();
        assertEquals("Utility Bill Payment", text(r, R.id.textViewtitle1));
        return text(r, R.id.textViewmsg1);
    }

    private Portal.Txn lastTxn() {
        // Index 0 is read right after a payment, as the transaction that payment made.
        return portal.transactionsOf(DEALER).get(0);
    }

    @Test
    public void electricityBillFetchFillsNameAndAmount() {
        fromHome(0, UtilityActivity.class);
        select(R.id.rechspinoperator, 1);
        // Operator 1 shows the fetch button; its fetched dialog names the operator after the
        // consumer number.
        assertTrue(shown(R.id.utbtncustinfo));
        type(R.id.rechedtmobile, "31245678901");
        Dialog d = fetch();
        assertEquals("Electricity Customer Info", text(d, R.id.textcustinfottl));
        assertEquals("31245678901 - PGVCL", text(d, R.id.textdthoperator));
        assertEquals("Name : Ramesh Joshi", text(d, R.id.textdthcustname));
        assertEquals("Bill Amount : 640", text(d, R.id.textdthmonthrech));
        assertEquals("Due Date : 22-05-2025", text(d, R.id.textdthplan));
        // The fetch copies name and bill amount into the form fields as well as showing them in
        // the dialog.
        assertEquals("Ramesh Joshi", text(R.id.rechedtname));
        assertEquals("640", text(R.id.rechedtamount));
    }

    @Test
    public void electricityPayWithCycleAndBillUnit() {
        open(UtilityActivity.class);
        select(R.id.rechspinoperator, 21); // MSEDCLimited
        // Operator 21 needs a billing cycle and a bill unit, so both rows show.
        assertTrue(shown(R.id.tablerowcycle) && shown(R.id.tablerowbillunit));
        type(R.id.rechedtmobile, "170012345678");
        fetch();
        type(R.id.rechedtcycle, "07");
        type(R.id.rechedtbillunit, "4521");
        type(R.id.rechedtmobilecust, "9876543210");
        // The detail joins consumer number, cycle, bill unit, name (with its space as an
        // underscore) and WhatsApp number with hyphens; the PIN shows as ****.
        String result = pay("BP MSEDCLimited 170012345678-07-4521-Anita_Deshmukh-9876543210 1180 ****");
        assertTrue(result, result.startsWith("Request Successful\n------------------------\n"));
        // 1500 − 1180 leaves 320.
        assertTrue(result, result.endsWith("Your Balance is Rs 320.00"));
        assertEquals("BP", lastTxn().command);
        assertEquals("170012345678-07-4521-Anita_Deshmukh-9876543210", lastTxn().detail);
        waitFor(() -> Double.parseDouble(text(R.id.textuserbalance)) == 320);
        // The consumer number field is emptied after a payment.
        assertEquals("", text(R.id.rechedtmobile));
    }

    @Test
    public void electricityTorrentCityFetchAndFastPay() {
        open(UtilityActivity.class);
        select(R.id.rechspinoperator, 5); // TorrentPower
        assertTrue(shown(R.id.tablerowcity));
        // The chosen city fills the detail's second slot as "Surat", and the unused bill-unit slot
        // reads NA.
        select(R.id.rechspincity, 4); // Surat: the fetch asks for TORRENTSURAT
        type(R.id.rechedtmobile, "4401234");
        assertEquals("Name : Kiran Patel", text(fetch(), R.id.textdthcustname));
        type(R.id.rechedtmobilecust, "9876543210");
        click(R.id.chkbxfastrechut);
        // Ticking fast mode is stored in the default prefs under fastrech.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("fastrech", false));
        pay("BP TorrentPower 4401234-Surat-NA-Kiran_Patel-9876543210 925 ****");
        // Fast mode first toasts that the request was submitted; the result toast comes later.
        assertEquals("Utility Recharge Submitted Successfully.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Request Successful"));
        assertEquals("4401234-Surat-NA-Kiran_Patel-9876543210", lastTxn().detail);
        // 1500 − 925 = 575 on the portal, before the screen's balance is awaited.
        assertEquals(575.0, portal.user(DEALER).balance, 0.001);
        waitFor(() -> Double.parseDouble(text(R.id.textuserbalance)) == 575);
    }

    /** Runs the pay checks: each row selects an operator, fills one field, clicks Pay and reads the toast. */
    private void payChecks(Object[][] rows) {
        int txns = portal.transactions().size();
        for (Object[] c : rows) {
            select(R.id.rechspinoperator, (Integer) c[0]);
            type((Integer) c[1], (String) c[2]);
            click(R.id.rechbtnproceed);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The transaction count is unchanged, so no refused payment reached the portal.
        assertEquals(txns, portal.transactions().size());
    }

    @Test
    public void electricityInputChecks() {
        // With PIN security on and 2468 stored, the PIN row shows and a payment needs that PIN.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pin_yesno", true).putString("pin_security", "2468").commit();
        open(UtilityActivity.class);
        assertTrue(shown(R.id.tableRowPINrech));
        select(R.id.rechspinoperator, 1);
        click(R.id.utbtncustinfo);
        assertEquals("Invalid Consumer/Acc No.", ShadowToast.getTextOfLatestToast());
        // A consumer number the portal does not know yields "Customer Info Not Available".
        type(R.id.rechedtmobile, "99999999");
        click(R.id.utbtncustinfo);
        waitFor(() -> "Customer Info Not Available".equals(ShadowToast.getTextOfLatestToast()));
        // Electricity checks run in this order: operator, amount, WhatsApp number, name, balance
        // (3000 is over 1500), PIN, consumer number. Operator 5 then needs a service number and a
        // city; operator 21 needs an account number, cycle and bill unit.
        payChecks(new Object[][] { { 0, R.id.rechedtmobile, "12", "Invalid Operator." }, { 1, R.id.rechedtmobile, "12", "Invalid Amount." },
                { 1, R.id.rechedtamount, "3000", "Invalid Whatsapp Mobile Number." },
                { 1, R.id.rechedtmobilecust, "9876543210", "Invalid Consumer Name." },
                { 1, R.id.rechedtname, "Ravi", "Insufficient Balance. Recharge Amount is more than Balance." },
                { 1, R.id.rechedtamount, "300", "PIN NOT MATCH." },
                { 1, R.id.et_defaultpin, "2468", "Invalid Consumer Number." }, { 5, R.id.rechedtmobile, "12", "Invalid Service Number." },
                { 5, R.id.rechedtmobile, "4401234", "Invalid City." },
                { 21, R.id.rechedtmobile, "12", "Invalid Account Number." }, { 21, R.id.rechedtmobile, "1234", "Invalid Cycle." },
                { 21, R.id.rechedtcycle, "07", "Invalid Bill Unit." } });
    }

    @Test
    public void gasBillFetchAndPay() {
        fromHome(1, UtilityGASActivity.class);
        select(R.id.rechspinoperator, 3); // IndraprastGas
        type(R.id.rechedtmobile, "7000123456");
        Dialog d = fetch();
        assertEquals("GAS Customer Info", text(d, R.id.textcustinfottl));
        assertEquals("Bill Date : 03-05-2025", text(d, R.id.textdthstatus));
        assertEquals("Due Amount : 455.00", text(d, R.id.textdthbalance));
        // The due amount 455.00 fills the amount field as 455.
        assertEquals("455", text(R.id.rechedtamount));
        type(R.id.rechedtmobilecust, "9876543210");
        String result = pay("BP IndraprastGas 7000123456-NA-NA-Sunita_Verma-9876543210 455 ****");
        // 1500 − 455 = 1045.
        assertTrue(result, result.endsWith("Your Balance is Rs 1045.00"));
        assertEquals("IndraprastGas", lastTxn().operator);
        waitFor(() -> Double.parseDouble(text(R.id.textuserbalance)) == 1045);
    }

    @Test
    public void gasLpgFetchShowsDistributorAndNetAmount() {
        open(UtilityGASActivity.class);
        select(R.id.rechspinoperator, 13); // HPGas: the BSNL fetch
        type(R.id.rechedtmobile, "9123456780");
        Dialog d = fetch();
        assertEquals("Name : Rahul Mehta", text(d, R.id.textdthcustname));
        assertEquals("Distributor Name : Shree Gas Agency", text(d, R.id.textdthbalance));
        assertEquals("Net Amount : 905.50", text(d, R.id.textdthplan));
        // A net amount of 905.50 fills the amount field as 905, so the fraction is dropped.
        assertEquals("905", text(R.id.rechedtamount));
    }

    /** Mahanagar asks for its bill group (the operator name and the list entry now agree). */
    @Test
    public void gasMahanagarPaysWithBillGroup() {
        open(UtilityGASActivity.class);
        select(R.id.rechspinoperator, 2); // MahanagarGasLimited
        assertTrue(shown(R.id.tablerowbillgroup));
        type(R.id.rechedtmobile, "210000123456");
        fetch();
        type(R.id.rechedtmobilecust, "9876543210");
        click(R.id.rechbtnproceed);
        // Without a bill group, Pay stops at this toast.
        assertEquals("Invalid Bill Group.", ShadowToast.getTextOfLatestToast());
        type(R.id.rechedtbillgroup, "BG4");
        pay("BP MahanagarGasLimited 210000123456-BG4-NA-Vikas_Rane-9876543210 780 ****");
        assertEquals("210000123456-BG4-NA-Vikas_Rane-9876543210", lastTxn().detail);
        // 1500 − 780 = 720.
        waitFor(() -> Double.parseDouble(text(R.id.textuserbalance)) == 720);
    }

    @Test
    public void gasInputChecks() {
        open(UtilityGASActivity.class);
        select(R.id.rechspinoperator, 3);
        click(R.id.utbtncustinfo);
        assertEquals("Invalid Consumer/Acc No.", ShadowToast.getTextOfLatestToast());
        // Gas applies the same checks in the same order up to the consumer number. No PIN is set
        // up here, and 300 is within the balance.
        payChecks(new Object[][] { { 0, R.id.rechedtmobile, "12", "Invalid Operator." }, { 3, R.id.rechedtmobile, "12", "Invalid Amount." },
                { 3, R.id.rechedtamount, "300", "Invalid Whatsapp Mobile Number." },
                { 3, R.id.rechedtmobilecust, "9876543210", "Invalid Consumer Name." },
                { 3, R.id.rechedtname, "Ravi", "Invalid Consumer Number." } });
    }
}
