/*
 * Drives the complaint screens and the notification inbox through the test base's portal under
 * Robolectric. Complaints are raised from ComplaintActivity by transaction ID, then listed and
 * searched in ComplainListFragment, with the portal's "complaints" list checked afterwards. Inbox
 * tests push messages through the messaging service, then open FCMmessageActivity to list, search,
 * delete, clear, unregister devices and set the popup preference. Tests that read a toast reset
 * toasts first, so the read sees only what the action showed.
 */
package com.lanralor.multiecrecharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.firebase.messaging.RemoteMessage;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Complaints (by Txn ID, the list) and the notification inbox. */
public class ComplaintsInboxTest extends ReportsTestBase {

    /**
     * Opens the complaint screen as user 9000000001 through the home screen's "Complaint"
     * user-grid entry, fills Txn ID and remark, and clicks Proceed. The toast reset just before
     * the click lets callers read only the toast this click raised.
     */
    private ComplaintActivity complaint(String txn, String remark) {
        ComplaintActivity a = open(HomeScreenActivity.class, "9000000001", R.id.grid_user, "Complaint", ComplaintActivity.class);
        ((EditText) a.findViewById(R.id.rechedttxnid)).setText(txn);
        ((EditText) a.findViewById(R.id.rechedtrmk)).setText(remark);
        ShadowToast.reset();
        a.findViewById(R.id.rechbtnproceed).performClick();
        return a;
    }

    @Test
    public void raisesAComplaintByTxnIdOffTheMainThread() throws Exception {
        complaint("OP1005", "Talktime not received");
        // the request goes out while the main looper stands still: it is not sent from the main thread
        long end = System.currentTimeMillis() + 5000;
        while (portal.list("complaints").length() < 2 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(2, portal.list("complaints").length());
        // The ID typed as OP1005 is reported as Recharge ID 1005, so the OP prefix is accepted;
        // OP9999 in a later test is refused as an unknown recharge.
        assertEquals("Complaint registered successfully. Complaint ID : 2 for Recharge ID 1005.", info());
        assertEquals("Talktime not received", portal.list("complaints").getJSONObject(1).getString("ComplainRemark"));
    }

    @Test
    public void complaintListAndItsSearch() throws Exception {
        // Registers a complaint on recharge 1005 by command first, so the list holds this pending
        // entry beside the solved one for 1003.
        send("9000000001", "com 1005 1111 Talktime late");
        ComplainListFragment a = open(HomeScreenActivity.class, "9000000001", R.id.grid_user, "Status", ComplainListFragment.class);
        row(a, R.id.ListView01, 1);
        View pending = row(a, R.id.ListView01, 0);
        assertEquals("PENDING", text(pending, R.id.tv_last));
        assertEquals("1005", text(pending, R.id.tv_firstname));
        // A pending complaint keeps its resolution row hidden.
        assertEquals(View.GONE, pending.findViewById(R.id.tblrwresdtt).getVisibility());
        ((EditText) a.findViewById(R.id.EditText01)).setText("1003");
        waitFor(() -> rows(a, R.id.ListView01) == 1);
        View solved = row(a, R.id.ListView01, 0);
        assertEquals("SOLVED", text(solved, R.id.tv_last));
        assertEquals("Credited by operator", text(solved, R.id.tv_address));
        ((EditText) a.findViewById(R.id.EditText01)).setText("");
        waitFor(() -> rows(a, R.id.ListView01) == 2);

        // a list closed while it loads takes its progress dialog with it
        CountDownLatch portalBusy = holdPortal();
        Robolectric.buildActivity(ComplainListFragment.class).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Releases the held portal once the dialog check is done.
        portalBusy.countDown();
    }

    @Test
    public void complaintInputChecksAndRefusals() throws Exception {
        ComplaintActivity a = complaint("", "x");
        // An empty Txn ID is refused with a toast, before any reply dialog.
        assertEquals("Invalid Txn ID.", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.rechedttxnid)).setText("OP9999");
        a.findViewById(R.id.rechbtnproceed).performClick();
        // A well-formed ID that matches no recharge is refused in the info dialog instead.
        assertEquals("Invalid Recharge ID.", info());
        ((EditText) a.findViewById(R.id.rechedttxnid)).setText("1005");
        a.findViewById(R.id.rechbtnproceed).performClick();
        // The first valid submission succeeds. Its message is read and dropped here, so the next
        // info() shows the reply to the duplicate.
        info();
        a.findViewById(R.id.rechbtnproceed).performClick();
        assertEquals("Complaint already registered for Recharge ID 1005.", info());
        a.findViewById(R.id.rechbtnproceedcancel).performClick();
        // Cancel empties both fields; joining their texts checks both at once.
        assertEquals("", ((EditText) a.findViewById(R.id.rechedttxnid)).getText() + "" + ((EditText) a.findViewById(R.id.rechedtrmk)).getText());
        // User 9000000005 has no complaints, so opening the list ends with the empty-list toast.
        loginAs("9000000005");
        ShadowToast.reset();
        Robolectric.buildActivity(ComplainListFragment.class).setup();
        settle();
        assertEquals("No Data Found ..!", ShadowToast.getTextOfLatestToast());
    }

    private static void receive(String title, String body) {
        // Hands a message with an empty data map, a title and a body straight to the service's
        // onMessageReceived, as a push would arrive.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new HashMap<>(), title, body));
    }

    private static FCMmessageActivity inbox() {
        // Returns a fresh, fully set-up inbox on each call, so what it lists reflects what was
        // stored rather than what an earlier screen held.
        return Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
    }

    private static Dialog settings(FCMmessageActivity a) {
        // Opens the settings dialog from the gear icon and returns it.
        a.findViewById(R.id.imagesettings).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMessageHandedToTheServiceShowsAtTheTop() {
        // The message arrives before login and before any inbox exists, yet it is listed once the
        // inbox opens, so it is stored when received.
        receive("Welcome", "Recharges are live");
        loginAs("9000000001");
        HomeScreenActivity h = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        h.findViewById(R.id.imagemenu).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gridviewfloat), "Notification");
        FCMmessageActivity a = next(h, FCMmessageActivity.class);
        assertEquals(1, rows(a, R.id.listmsg));
        // A message arriving while the inbox is open shows at once, with the newest at row 0.
        receive("Offer", "Jio 239 cashback today");
        assertEquals(2, rows(a, R.id.listmsg));
        assertEquals("Offer", text(row(a, R.id.listmsg, 0), R.id.titleTxt));
        assertEquals("Jio 239 cashback today", text(row(a, R.id.listmsg, 0), R.id.messageTxt));
        assertEquals("Welcome", text(row(a, R.id.listmsg, 1), R.id.titleTxt));
    }

    @Test
    public void searchesTheInbox() {
        receive("Welcome", "Recharges are live");
        receive("Offer", "Jio 239 cashback today");
        FCMmessageActivity a = inbox();
        ((EditText) a.findViewById(R.id.EditText01search)).setText("CASHBACK");
        waitFor(() -> rows(a, R.id.listmsg) == 1);
        assertEquals("Offer", text(row(a, R.id.listmsg, 0), R.id.titleTxt));
        // a message deleted from the results stays gone when the search is cleared
        row(a, R.id.listmsg, 0).findViewById(R.id.imgdelete).performClick();
        ((EditText) a.findViewById(R.id.EditText01search)).setText("");
        waitFor(() -> rows(a, R.id.listmsg) == 1);
        assertEquals("Welcome", text(row(a, R.id.listmsg, 0), R.id.titleTxt));
    }

    @Test
    public void deletesOneMessage() {
        receive("Welcome", "Recharges are live");
        FCMmessageActivity a = inbox();
        receive("Offer", "Jio 239 cashback today");
        // Row 0 is the newer message, received after the inbox opened. After it is deleted, a
        // fresh inbox still lists only the other message, so the deletion is stored.
        row(a, R.id.listmsg, 0).findViewById(R.id.imgdelete).performClick();
        assertEquals(1, rows(a, R.id.listmsg));
        FCMmessageActivity again = inbox();
        assertEquals(1, rows(again, R.id.listmsg));
        assertEquals("Welcome", text(row(again, R.id.listmsg, 0), R.id.titleTxt));
    }

    @Test
    public void clearsTheInbox() {
        receive("Welcome", "Recharges are live");
        receive("Offer", "Jio 239 cashback today");
        FCMmessageActivity a = inbox();
        a.findViewById(R.id.imagedeletemsg).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing needs the confirmation's positive button. The fresh inbox afterwards shows the
        // clear is stored, not just shown on screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(a, R.id.listmsg) == 0);
        assertEquals(0, rows(inbox(), R.id.listmsg));
    }

    @Test
    public void unregistersThisDevice() throws Exception {
        loginAs("9000000001");
        Dialog d = settings(inbox());
        assertEquals("Device unregistered successfully.", toastAfterWork(d.findViewById(R.id.BTN_unregister)));
        // One device stays registered, the entry with this ImeiNo; a second unregister finds none
        // left for this device.
        assertEquals("8d41be07c2a9f315", portal.list("fcmDevices").getJSONObject(0).getString("ImeiNo"));
        assertEquals("No device registered.", toastAfterWork(d.findViewById(R.id.BTN_unregister)));
    }

    @Test
    public void unregistersAllDevices() {
        loginAs("9000000001");
        Dialog d = settings(inbox());
        assertEquals("2 device(s) unregistered successfully.", toastAfterWork(d.findViewById(R.id.BTN_unregisterall)));
        assertEquals(0, portal.list("fcmDevices").length());
        // A wrong PIN in the prefs makes the portal refuse, and the toast shows Portal.FAIL as it
        // stands.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pin", "9999").commit();
        assertEquals(Portal.FAIL, toastAfterWork(d.findViewById(R.id.BTN_unregisterall)));
    }

    @Test
    public void popupSettingDecidesWhetherAMessagePopsUp() {
        loginAs("9000000001");
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        receive("Welcome", "Recharges are live");
        // With the default setting, a received message posts a notification carrying its title.
        assertEquals("Welcome", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        Dialog d = settings(inbox());
        assertTrue(((RadioButton) d.findViewById(R.id.radioButtonSmall)).isChecked());
        d.findViewById(R.id.radioButtonMedium).performClick();
        d.findViewById(R.id.BTN_OK1).performClick();
        d.findViewById(R.id.BTN_CANCEL1).performClick();
        // Choosing Medium and clicking OK and then Cancel stores "No" under showpopuppref.
        assertEquals("No", PreferenceManager.getDefaultSharedPreferences(app).getString("showpopuppref", ""));
        receive("Offer", "Jio 239 cashback today");
        // The second message posts no notification, so the count stays at 1.
        assertEquals(1, shadowOf(nm).size());
        // A new settings dialog restores Medium from the stored preference.
        assertTrue(((RadioButton) settings(inbox()).findViewById(R.id.radioButtonMedium)).isChecked());
    }
}
