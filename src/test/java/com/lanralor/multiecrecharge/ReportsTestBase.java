/*
 * Opens report screens through a home screen, as a user would. open logs in with the given mobile,
 * builds the home activity, clicks a grid item by its shown name or a view by its id, and builds
 * whichever screen that click started. row and rows read list rows once the adapter has them, info
 * closes the Info dialog, and send calls the portal's command endpoint directly through the app's
 * HTTP client.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import java.net.URLEncoder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the tests of the transaction, commission, complaint, inbox and report screens. */
public abstract class ReportsTestBase extends PortalTestBase {

    /**
     * Logs in, starts this home screen, clicks the grid item with that name (or, with no name, the view with that id) and
     * builds the screen it opens; returns it with the first calls of both done.
     */
    protected <T extends Activity> T open(Class<? extends Activity> home, String mobile, int view, String item, Class<T> screen) {
        loginAs(mobile);
        Activity h = Robolectric.buildActivity(home).setup().get();
        // A null item means view is a plain button to click; otherwise view is a grid to search
        // for that name.
        if (item == null) {
            h.findViewById(view).performClick();
        } else {
            click(h.findViewById(view), item);
        }
        T a = next(h, screen);
        // Settles after both activities have run their setup, so the screen's first portal calls
        // have returned.
        settle();
        return a;
    }

    /** Clicks the grid item that shows this name. */
    protected static void click(AdapterView<?> g, String item) {
        // Every item whose text matches is clicked, not only the first; if nothing matches,
        // nothing is clicked.
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            if (text(g.getAdapter().getView(i, null, g), R.id.text_grid).equals(item)) shadowOf(g).performItemClick(i);
    }

    /** Builds the screen that a started. */
    protected static <T extends Activity> T next(Activity a, Class<T> screen) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the exact intent the home screen started, so that intent's
        // extras reach it.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Waits for the list's adapter to hold row i, and returns it as the list shows it. */
    protected static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        // Waits until index i exists, i.e. until the count is above i; row 0, for example, needs
        // one row.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > i);
        return l.getAdapter().getView(i, null, l);
    }

    protected static int rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        // An adapter not yet set counts as zero rows, and unlike row, this does not wait.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Waits for the info dialog (title Info), closes it and returns its message. */
    protected static String info() {
        // The dialog must be showing and titled Info, so another dialog open at that moment is not
        // taken for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textViewtitle1) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewtitle1).equals("Info"));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.BTN_OK1).performClick();
        // The message is read from the dialog's decor view after OK has been clicked.
        return text(d.getWindow().getDecorView(), R.id.textViewmsg1);
    }

    /** An APIs.aspx command message as the payment and complaint screens send it. */
    protected static String send(String mobile, String message) throws Exception {
        // The message is URL-encoded as UTF-8 so spaces and symbols survive; the source is fixed
        // to ANDROID, and the key matches the ANDROID_ID that the base sets.
        return CustomHttpClient.executeHttpGet("https://api.example/ReCharge/APIs.aspx?Mob=" + mobile + "&message="
                + URLEncoder.encode(message, "UTF-8") + "&source=ANDROID&ApiAuthKey=5f2162f75f79e3ed");
    }
}
