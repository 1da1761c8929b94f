/*
 * Drives VoucherActivity under Robolectric: each test opens the screen, types into its fields and
 * checks dialogs, toasts, the clipboard, started intents and the portal's records. buy() fills the
 * mobile and amount fields, proceeds and checks the reply dialog. code() then reads the voucher
 * code back from the latest dialog, so it must run after buy() has shown that dialog. The helpers
 * type, proceed, text, waitFor and refused, and the portal object, are inherited from
 * PaymentScreenTestBase.
 */
package com.lanralor.multiecrecharge;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.ListView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VoucherActivity: Google Play voucher purchase with its code copied or shared, the polled recent list, the checks. */
public class VoucherActivityTest extends PaymentScreenTestBase {
    /** Buys a voucher; returns the code dialog after checking that it shows the reply ending with the code. */
    private Dialog buy(String amount) {
        type(R.id.rechedtmobile, "9876543210");
        type(R.id.rechedtamount, amount);
        Dialog d = proceed("Rr playcode 9876543210 " + amount + " ****", false);
        String code = code();
        // The code is GP, then digits, then eight upper-case hex characters; for example,
        // GP17A1B2C3D4 splits as GP, 17 and A1B2C3D4.
        assertTrue(code.matches("GP\\d+[0-9A-F]{8}"));
        assertTrue(text(d, R.id.textViewmsg1).startsWith("Request Successful\n------------------------\nOperator : playcode"));
        assertTrue(text(d, R.id.textViewmsg1).endsWith("OperatorId:" + code
                + "\n\nTo COPY or SHARE GooglePlay Voucher Code please Click on any below Button."));
        return d;
    }

    /** The voucher code of the last purchase, as the portal's reply ends. */
    private String code() {
        String t = text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1);
        // Adding 11 skips the characters of "OperatorId:" itself. The code runs up to the next
        // newline, which the ending checked in buy() guarantees; without one, indexOf gives -1 and
        // substring throws.
        int i = t.lastIndexOf("OperatorId:") + 11;
        return t.substring(i, t.indexOf('\n', i));
    }

    @Test
    public void voucherFromHomeShowsAndCopiesItsCode() {
        fromHome(R.id.grid_utility, 7, VoucherActivity.class);
        Dialog d = buy("100");
        String code = code();
        assertEquals("Code Copied", toastAfter(d.findViewById(R.id.BTN_OK1)));
        ClipboardManager cb = app.getSystemService(ClipboardManager.class);
        assertEquals(code, cb.getPrimaryClip().getItemAt(0).getText().toString());
        // Polled rather than asserted once, so the balance may update some time after the 100
        // purchase.
        waitFor(() -> text(R.id.textuserbalance).equals("1400"));
        assertEquals("playcode", lastTxn().operator);
    }

    @Test
    public void voucherCodeIsShared() {
        open(VoucherActivity.class);
        Dialog d = buy("500");
        String code = code();
        // In the code dialog the Cancel button is the share action: it starts a chooser that wraps
        // a send intent whose text is the code.
        d.findViewById(R.id.BTN_CANCEL1).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(code, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void recentListRefreshesWhileOpen() {
        open(VoucherActivity.class);
        ListView last = screen.findViewById(R.id.ListViewlast);
        waitFor(() -> last.getAdapter() != null && text(row(last, 0), R.id.textmobileno).equals("9812345678"));
        // Adds a newer success record for the dealer. After the main looper runs five seconds of
        // queued work, the first row must show this number, which proves that the screen polls its
        // recent list while it is open.
        portal.record(portal.user(DEALER), "Recharge", "9811122233", "playcode", 50, -50, "Success");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> text(row(last, 0), R.id.textmobileno).equals("9811122233"));
    }

    @Test
    public void inputChecksShowTheirMessages() {
        // Turns on the PIN check with 4321, so the 9999 typed last is refused.
        prefs("pin_yesno", true);
        prefs("pin_security", "4321");
        open(VoucherActivity.class);
        // Each check is tried with the other fields valid, so only its own message can appear;
        // 987654321 has just nine digits.
        type(R.id.rechedtmobile, "987654321");
        type(R.id.rechedtamount, "100");
        refused("Invalid Mobile Number.");
        type(R.id.rechedtmobile, "9876543210");
        type(R.id.rechedtamount, "");
        refused("Invalid Amount.");
        type(R.id.rechedtamount, "1600");
        refused("Insufficient Balance. Recharge Amount is more than Balance.");
        type(R.id.rechedtamount, "100");
        type(R.id.et_defaultpin, "9999");
        refused("PIN NOT MATCH.");
    }
}
