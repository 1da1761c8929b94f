/*
 * Drives DTHBookingActivity against the test portal. The operator spinner, and for each operator
 * the scheme spinner, fill from portal calls made off the main thread, and choosing a scheme fills
 * the amount and offer name. Proceed checks the fields in a fixed order and posts the booking; its
 * reply shows in an Info dialog, and its stored fields are read back from the portal's
 * "dthBookings" list. The helpers select, fill and book wrap spinner choice, form filling and
 * toast checks.
 */
package com.lanralor.multiecrecharge;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DTHBookingActivity: operators and schemes from the portal, the booking posted and its reply shown, the input checks. */
public class DthBookingTest extends PortalTestBase {

    @Test
    public void booksAConnectionFromTheHomeMenu() throws Exception {
        loginAs("9000000001");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        settle();
        home.findViewById(R.id.imagemenu).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridviewfloat)).performItemClick(null, 1, 1);
        Intent next = shadowOf(home).getNextStartedActivity();
        DTHBookingActivity a = Robolectric.buildActivity(DTHBookingActivity.class, next).setup().get();
        settle();
        assertEquals("1500", ((TextView) a.findViewById(R.id.textuserbalance)).getText().toString());
        Spinner ops = a.findViewById(R.id.rechspinoperator);
        // Three entries: two operators plus a first entry that counts as no choice, since Proceed
        // on it gives "Invalid Operator.".
        assertEquals(3, ops.getCount());
        assertEquals("Airtel Digital TV", ((DthPayBean) ops.getItemAtPosition(1)).getDpname());
        select(a, R.id.rechspinoperator, 1);
        select(a, R.id.spindthscheme, 1);
        // The scheme at index 1 fills amount and offer name from its portal data.
        assertEquals("1500", text(a, R.id.rechedtamount));
        assertEquals("1 month Value Sports free", text(a, R.id.rechedtoffername));
        fill(a, "9876543210", "9876500000", "Neha Kulkarni", "14 Shivaji Nagar, Pune", "411005");
        a.findViewById(R.id.rechbtnproceed).performClick();
        // The customer name is cleared as soon as Proceed is clicked, before settle lets the reply
        // be handled.
        assertEquals("", text(a, R.id.rechedtcustname));
        settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Info", ((TextView) info.findViewById(R.id.textViewtitle1)).getText().toString());
        assertEquals("DTH Booking Request Submitted. Booking ID : 7001, Airtel Digital TV HD Box, Rs 1500, Neha Kulkarni (9876543210)",
                ((TextView) info.findViewById(R.id.textViewmsg1)).getText().toString());
        JSONObject b = portal.list("dthBookings").getJSONObject(0);
        // The portal stored offer, address, pincode and alternate number exactly as typed; joining
        // them checks all four in one assertion.
        assertEquals("1 month Value Sports free|14 Shivaji Nagar, Pune|411005|9876500000",
                b.getString("offerddetails") + "|" + b.getString("Address") + "|" + b.getString("pincode") + "|" + b.getString("AltMobileno"));
    }

    @Test
    public void schemeListStartsAfreshForEachOperator() {
        loginAs("9000000001");
        DTHBookingActivity a = Robolectric.buildActivity(DTHBookingActivity.class).setup().get();
        settle();
        select(a, R.id.rechspinoperator, 1);
        assertEquals(3, ((Spinner) a.findViewById(R.id.spindthscheme)).getCount());
        select(a, R.id.rechspinoperator, 2);
        Spinner schemes = a.findViewById(R.id.spindthscheme);
        // Operator 2 gives 2 entries, not 3 + 2, so the scheme list is replaced rather than added
        // to.
        assertEquals(2, schemes.getCount());
        assertEquals("Dish HD", ((SchemeBean) schemes.getItemAtPosition(1)).getSname());
    }

    @Test
    public void operatorsAndSchemesLoadWithoutHoldingUpTheScreen() throws Exception {
        loginAs("9000000001");
        CountDownLatch portalBusy = holdPortal();
        DTHBookingActivity a = Robolectric.buildActivity(DTHBookingActivity.class).setup().get();
        Spinner ops = a.findViewById(R.id.rechspinoperator);
        // While the portal is held, setup finishes with only the first entry, so loading does not
        // block the screen's creation.
        assertEquals(1, ops.getCount());
        portalBusy.countDown();
        settle();
        assertEquals(3, ops.getCount());
        portalBusy = holdPortal();
        ops.setSelection(1);
        // Idling the main looper runs the selection's listener, but the scheme spinner keeps one
        // entry until the held call is released.
        ShadowLooper.idleMainLooper();
        Spinner schemes = a.findViewById(R.id.spindthscheme);
        assertEquals(1, schemes.getCount());
        portalBusy.countDown();
        settle();
        assertEquals(3, schemes.getCount());
    }

    @Test
    public void inputChecks() {
        loginAs("9000000001");
        DTHBookingActivity a = Robolectric.buildActivity(DTHBookingActivity.class).setup().get();
        settle();
        // Each step fixes the field the last toast named and expects the next check to fail. The
        // order here is therefore the screen's check order: operator, scheme, mobile, alternate
        // mobile, amount, offer name, customer name, address, pincode.
        book(a, "Invalid Operator.");
        select(a, R.id.rechspinoperator, 2);
        book(a, "Invalid Scheme.");
        select(a, R.id.spindthscheme, 1);
        fill(a, "98765", "", "", "", "");
        book(a, "Invalid Customer Mobile Number.");
        fill(a, "9876543210", "98765", "", "", "");
        book(a, "Invalid Customer Alternate Mobile Number.");
        fill(a, "9876543210", "9876500000", "", "", "");
        ((EditText) a.findViewById(R.id.rechedtamount)).setText("");
        book(a, "Invalid Amount.");
        ((EditText) a.findViewById(R.id.rechedtamount)).setText("1490");
        ((EditText) a.findViewById(R.id.rechedtoffername)).setText("");
        book(a, "Invalid Offer Name.");
        ((EditText) a.findViewById(R.id.rechedtoffername)).setText("free month");
        book(a, "Invalid Customer Name.");
        fill(a, "9876543210", "9876500000", "Neha", "", "");
        book(a, "Invalid Address.");
        fill(a, "9876543210", "9876500000", "Neha", "Pune", "41100");
        book(a, "Invalid Pincode.");
        // None of the refused attempts stored a booking.
        assertEquals(0, portal.list("dthBookings").length());
    }

    private static void select(DTHBookingActivity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Lets the spinner's listener, and any portal call it starts, finish before the test reads
        // the screen.
        settle();
    }

    private static void fill(DTHBookingActivity a, String mobile, String alt, String name, String address, String pincode) {
        int[] ids = { R.id.rechedtmobile, R.id.rechedtmobilealt, R.id.rechedtcustname, R.id.rechedtaddress, R.id.rechedtpincode };
        String[] v = { mobile, alt, name, address, pincode };
        // Sets the five customer fields in the order of the ids array; an empty string clears a
        // field.
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(v[i]);
    }

    private static void book(DTHBookingActivity a, String toast) {
        // toastAfter from the base reads the toast that the Proceed click raised.
        assertEquals(toast, toastAfter(a.findViewById(R.id.rechbtnproceed)));
    }
}
