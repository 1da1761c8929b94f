/*
 * Tests the FASTag, traffic-challan and insurance payment screens against the test portal: lookups
 * that fill the form, BP payments confirmed through a dialog, the fast mode, and the validation
 * toasts. Values are typed by position through FORM or INSURANCE, and a null leaves its field as
 * it was. Because of this, each check call builds on the state the previous call left. pay drives
 * the confirm and result dialogs, and assertPaid then reads the newest portal transaction and the
 * balance shown.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FastagActivity, TrafficmemoActivity, UtilityActivityInsurance: customer info / policy dues, the BP payments, the checks. */
public class FastagTrafficInsuranceTest extends PortalTestBase {
    /**
     * Field ids in the order type and check take values: number, mobile, name, amount, PIN.
     */
    private static final int[] FORM = { R.id.rechedtmobile, R.id.rechedtmobilealt, R.id.rechedtname, R.id.rechedtamount, R.id.et_defaultpin };
    /**
     * FORM plus the date-of-birth field the insurance screen adds.
     */
    private static final int[] INSURANCE = { R.id.rechedtmobile, R.id.rechedtmobilealt, R.id.rechedtname, R.id.rechedtamount,
            R.id.et_defaultpin, R.id.rechedtdob };

    @Test
    public void fastagCustomerInfoAndRecharge() {
        FastagActivity a = fromHome(3, FastagActivity.class);
        assertEquals("1500", text(a, R.id.textuserbalance));
        ((Spinner) a.findViewById(R.id.rechspinbank)).setSelection(1);
        type(a, FORM, "GJ03AB1234");
        a.findViewById(R.id.rechbtncustinfo).performClick();
        settle();
        // The lookup reply is shown joined by line breaks, and the name from it is copied into the
        // name field.
        assertEquals("HDFCBank-Fastag\nGJ03AB1234\nCustomerName : Kiran Mehta\nBalance : 350.00\nDesc : Tag Active",
                text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
        assertEquals("Kiran Mehta", text(a, R.id.rechedtname));
        // The nulls skip the vehicle and name fields, keeping the number and the fetched name.
        type(a, FORM, null, "9876543210", null, "500");
        pay(a, "BP HDFCBank-Fastag GJ03AB1234-NA-NA-Kiran_Mehta-9876543210 500 ****", "Fastag Load Balanace");
        // 1500 − 500 = 1000.
        assertPaid(a, "HDFCBank-Fastag", "GJ03AB1234", "1000");
    }

    @Test
    public void fastagInputChecks() {
        FastagActivity a = open(FastagActivity.class);
        Spinner bank = a.findViewById(R.id.rechspinbank);
        type(a, FORM, "GJ03");
        assertEquals("Invalid Vehicle Number.", toastAfter(a.findViewById(R.id.rechbtncustinfo)));
        // Position 0 is no bank, position 3 is refused with the bank named in the message, and
        // position 4 has no info for this vehicle.
        String[][] info = { { "0", "Invalid Bank Selection." }, { "3", "CanaraBank-Fastag - Customer Info Not Available From Admin." },
                { "4", "Customer Info Not Available" } };
        type(a, FORM, "GJ03AB1234");
        for (String[] c : info) {
            bank.setSelection(Integer.parseInt(c[0]));
            assertEquals(c[1], toastAfterWork(a.findViewById(R.id.rechbtncustinfo)));
        }
        bank.setSelection(0);
        // Each check leaves its values in place; the next one fixes the failing field and breaks
        // or clears a later one, so the calls must stay in this order.
        check(a, FORM, "Invalid Vehicle Number.", "GJ03", "9876543210", "Kiran", "100", "9999");
        check(a, FORM, "Invalid Mobile Number.", "GJ03AB1234", "98765");
        check(a, FORM, "Invalid Customer Name.", null, "9876543210", "");
        check(a, FORM, "Invalid Amount.", null, null, "Kiran", "");
        check(a, FORM, "Invalid Bank Selection.", null, null, null, "100");
        bank.setSelection(1);
        // 1501 exceeds the 1500 balance. 1500 itself passes the balance check and fails on PIN
        // 9999 against the default 1234.
        check(a, FORM, "Insufficient Balance. Pay Amount is more than Balance.", null, null, null, "1501");
        check(a, FORM, "PIN NOT MATCH.", null, null, null, "1500");
        assertEquals(1500.0, portal.user("9000000001").balance, 0.001);
    }

    @Test
    public void trafficChallanPayment() {
        TrafficmemoActivity a = fromHome(6, TrafficmemoActivity.class);
        // Spaces in the vehicle and license numbers become underscores, both in the confirm detail
        // and in the stored number.
        type(a, FORM, "GJ03 AB 1234", "9876543210", "DL 1420110012345", "300");
        pay(a, "BP RajkotTrafficPoliceChallan GJ03_AB_1234-DL_1420110012345-NA-NA-9876543210 300 ****", "Finance Bill Payment");
        // 1500 − 300 = 1200.
        assertPaid(a, "RajkotTrafficPoliceChallan", "GJ03_AB_1234", "1200");
    }

    @Test
    public void trafficChallanInputChecks() {
        TrafficmemoActivity a = open(TrafficmemoActivity.class);
        check(a, FORM, "Invalid Vehicle Number.", "", "9876543210", "DL1", "300", "9999");
        check(a, FORM, "Invalid Mobile Number.", "GJ03AB1234", "98765");
        check(a, FORM, "Invalid License Number.", null, "9876543210", "");
        check(a, FORM, "Invalid Amount.", null, null, "DL1", "");
        check(a, FORM, "Insufficient Balance. Pay Amount is more than Balance.", null, null, null, "1501");
        check(a, FORM, "PIN NOT MATCH.", null, null, null, "300");
        assertEquals(1500.0, portal.user("9000000001").balance, 0.001);
    }

    @Test
    public void insurancePolicyDuesAndPremium() {
        UtilityActivityInsurance a = fromHome(4, UtilityActivityInsurance.class);
        ((Spinner) a.findViewById(R.id.rechspinoperator)).setSelection(3);
        type(a, INSURANCE, "912345678");
        a.findViewById(R.id.rechbtnfetch).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        // All five dialog lines are compared at once, joined by |, so a failure shows them
        // together.
        assertEquals("Insurance Customer Info|912345678 - LICOF|Name : Meena Joshi|Bill Amount : 1245|Due Date : 15-06-2024 to 14-07-2024",
                text(d, R.id.textcustinfottl) + "|" + text(d, R.id.textdthoperator) + "|" + text(d, R.id.textdthcustname) + "|"
                        + text(d, R.id.textdthmonthrech) + "|" + text(d, R.id.textdthplan));
        d.findViewById(R.id.textdthcustclose).performClick();
        // The name and amount are read from the form after the dialog is closed.
        assertEquals("Meena Joshi|1245", text(a, R.id.rechedtname) + "|" + text(a, R.id.rechedtamount));
        type(a, INSURANCE, null, "9876543210", null, null, null, "12-05-1980");
        // The date of birth fills the second detail slot; 1500 − 1245 = 255.
        pay(a, "BP LIC 912345678-12-05-1980-NA-Meena_Joshi-9876543210 1245 ****", "Finance Bill Payment");
        assertPaid(a, "LIC", "912345678", "255");
    }

    @Test
    public void insuranceOtherInsurerInFastMode() {
        UtilityActivityInsurance a = open(UtilityActivityInsurance.class);
        // In fast mode OK gives a submit toast, and the reply also comes as a toast rather than a
        // dialog.
        a.findViewById(R.id.chkbxfastrechff).performClick();
        ((Spinner) a.findViewById(R.id.rechspinoperator)).setSelection(11);
        type(a, INSURANCE, "HL20004567", "9876543210", "Vikram Singh", "500", "1234");
        a.findViewById(R.id.rechbtnproceed).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("BP HDFCLifeInsurence HL20004567-NA-NA-Vikram_Singh-9876543210 500 ****", text(d, R.id.textViewmsg1));
        assertEquals("Insurance Payment Submitted Successfully.", toastAfter(d.findViewById(R.id.BTN_OK1)));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request Successful</br>Operator : HDFCLifeInsurence"));
        // 1500 − 500 = 1000.
        assertEquals("1000", text(a, R.id.textuserbalance));
    }

    @Test
    public void insuranceInputChecks() {
        UtilityActivityInsurance a = open(UtilityActivityInsurance.class);
        Spinner insurer = a.findViewById(R.id.rechspinoperator);
        // Each row is number, insurer position and expected toast. An empty number is refused even
        // with no insurer chosen, and a number containing | is refused too.
        String[][] fetch = { { "", "0", "Invalid Policy/Acc No." }, { "91|2", "3", "Invalid Policy/Acc No." },
                { "912345678", "0", "Please Select Operator." }, { "912345678", "11", "Customer Info Not Available" } };
        for (String[] c : fetch) {
            type(a, INSURANCE, c[0]);
            insurer.setSelection(Integer.parseInt(c[1]));
            assertEquals(c[2], toastAfterWork(a.findViewById(R.id.rechbtnfetch)));
        }
        insurer.setSelection(3);
        // Fills all six fields with a wrong PIN 9999 and a short date, so that each later call
        // fixes one field and exposes the next check.
        check(a, INSURANCE, "Invalid Loan/Mobile Number.", "", "9876543210", "Meena", "100", "9999", "12-05-19");
        check(a, INSURANCE, "Invalid Alt Mobile Number.", "912345678", "98765");
        check(a, INSURANCE, "Invalid Name.", null, "9876543210", "");
        check(a, INSURANCE, "Invalid Amount.", null, null, "Meena", "");
        check(a, INSURANCE, "Insufficient Balance. Recharge Amount is more than Balance.", null, null, null, "1501");
        check(a, INSURANCE, "PIN NOT MATCH.", null, null, null, "100");
        // PIN 1234 matches the default, leaving the four-character date as the failure.
        check(a, INSURANCE, "Invalid Date of Birth.", null, null, null, null, "1234", "1234");
        insurer.setSelection(0);
        // Putting the insurer back to position 0 gives the operator toast.
        check(a, INSURANCE, "Invalid Operator.", null, null, null, null, null);
        assertEquals(1500.0, portal.user("9000000001").balance, 0.001);
    }

    /**
     * Uses the utility grid; the position decides which screen the home screen starts.
     */
    private <T extends Activity> T fromHome(int position, Class<T> screen) {
        loginAs("9000000001");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        settle();
        ((GridView) home.findViewById(R.id.grid_utility)).performItemClick(null, position, position);
        T a = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    /** The screen with the PIN row on (security PIN 1234, the default). */
    private <T extends Activity> T open(Class<T> screen) {
        loginAs("9000000001");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pin_yesno", true).commit();
        T a = Robolectric.buildActivity(screen).setup().get();
        settle();
        return a;
    }

    /** Types the values (null: leave the field) into the fields, in order. */
    private static void type(Activity a, int[] ids, String... values) {
        // Fields past the last given value are left alone too, since the loop stops at
        // values.length.
        for (int i = 0; i < values.length; i++) if (values[i] != null) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    private static void check(Activity a, int[] ids, String toast, String... values) {
        type(a, ids, values);
        assertEquals(toast, toastAfter(a.findViewById(R.id.rechbtnproceed)));
    }

    private static void pay(Activity a, String confirm, String title) {
        a.findViewById(R.id.rechbtnproceed).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(confirm, text(d, R.id.textViewmsg1));
        // The number field is cleared once the confirm dialog is up, before OK.
        assertEquals("", text(a, R.id.rechedtmobile));
        d.findViewById(R.id.BTN_OK1).performClick();
        settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(title, text(info, R.id.textViewtitle1));
        assertTrue(text(info, R.id.textViewmsg1).startsWith("Request Successful\n------------------------\n"));
    }

    private void assertPaid(Activity a, String operator, String number, String balance) {
        // Index 0 is taken as the dealer's newest transaction.
        Portal.Txn t = portal.transactionsOf("9000000001").get(0);
        // Operator and number are joined so that a failure shows both.
        assertEquals(operator + " " + number, t.operator + " " + t.number);
        assertEquals(balance, text(a, R.id.textuserbalance));
    }
}
