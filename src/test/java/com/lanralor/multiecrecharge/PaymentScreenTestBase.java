/*
 * Drives the payment screens through their UI as the logged-in dealer. fromHome or open logs in
 * and starts a screen, and start waits until the shown balance reads 1500 before it settles. The
 * helpers then act on the activity held in screen: type, select and click change the form, proceed
 * and refused click proceed and check either the confirm dialog and reply or a refusing toast, and
 * lastTxn reads back what the portal recorded. Every view lookup goes through screen, so these
 * calls must come after open or fromHome.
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
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the tests of the recharge, postpaid, finance and voucher screens (the dealer 9000000001, Rs 1500). */
public abstract class PaymentScreenTestBase extends PortalTestBase {
    protected static final String DEALER = "9000000001";
    /**
     * The activity the last start built, which text, type, select, click and shown all search; it
     * stays null until open or fromHome has run.
     */
    protected Activity screen;

    /** Logs in, opens the home screen and clicks item pos of the grid; returns the screen it starts, its first calls done. */
    protected <T extends Activity> T fromHome(int grid, int pos, Class<T> type) {
        loginAs(DEALER);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        settle();
        ((GridView) home.findViewById(grid)).performItemClick(null, pos, pos);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Fails at once if the grid item opened a different screen from the one the test expects.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Logs in and starts the screen directly. */
    protected <T extends Activity> T open(Class<T> type) {
        loginAs(DEALER);
        return start(type, new Intent(app, type));
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        screen = a;
        // Background work fills in the balance text, so reading 1500 marks the screen as loaded
        // with the dealer's seed balance. Tests work out later balances from it, e.g. 1500 - 199 =
        // 1301.
        waitFor(() -> text(R.id.textuserbalance).equals("1500"));
        settle();
        return a;
    }

    /**
     * Writes one default preference before a screen reads it. A Boolean or Integer keeps its type,
     * and anything else is cast to String, so another type throws ClassCastException; commit
     * writes synchronously, so the next screen started sees the value.
     */
    protected void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    protected String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected void type(int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    protected void select(int id, int pos) {
        ((Spinner) screen.findViewById(id)).setSelection(pos);
        // Settles so that work started by the spinner's selection finishes before the next step.
        settle();
    }

    /** Clicks the view; a toast read after it is one that the click (or the work it starts) showed. */
    protected void click(int id) {
        // Reset before the click so that a toast left over from an earlier step cannot be taken
        // for this click's toast.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
    }

    protected boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view and waits for the next dialog that holds the view id. */
    protected static Dialog dialogAfter(View clicked, int id) {
        // Remembered so the wait can tell a new dialog from the one already shown; the wait needs
        // both a different latest dialog and one that contains the id.
        Dialog before = ShadowDialog.getLatestDialog();
        clicked.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Row pos of a list, as its adapter makes it. */
    protected static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** Clicks proceed, checks the masked confirm text, confirms; returns the reply dialog (null in fast mode). */
    protected Dialog proceed(String confirm, boolean fast) {
        // The confirm dialog must be the latest one right after the click, so it is checked
        // without waiting. In fast mode OK sends the payment with no reply dialog, and the result
        // arrives as toasts instead.
        click(R.id.rechbtnproceed);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Details", text(d, R.id.textViewtitle1));
        assertEquals(confirm, text(d, R.id.textViewmsg1));
        if (fast) {
            d.findViewById(R.id.BTN_OK1).performClick();
            settle();
            return null;
        }
        Dialog r = dialogAfter(d.findViewById(R.id.BTN_OK1), R.id.textViewmsg1);
        settle();
        return r;
    }

    /** Clicks proceed and checks the toast it shows, with no confirm dialog. */
    protected void refused(String toast) {
        // If the latest dialog before the click is still the latest after it, the screen's check
        // stopped before any confirm dialog opened.
        Dialog d = ShadowDialog.getLatestDialog();
        click(R.id.rechbtnproceed);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(d, ShadowDialog.getLatestDialog());
    }

    protected Portal.Txn lastTxn() {
        // Reads entry 0 of the dealer's transactions, which the tests compare with the payment
        // just sent.
        return portal.transactionsOf(DEALER).get(0);
    }
}
