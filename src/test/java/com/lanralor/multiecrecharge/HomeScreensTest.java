/*
 * Exercises the three home screens (dealer, distributor, FOS) and the dashboard against the test
 * portal. It covers header and balance, news ticker, banners, messaging topics, the version check,
 * share and WhatsApp links, every grid, toolbar and side-menu entry, gateway checks, downline
 * lists, dashboard figures and back routing. HOMES lists each home with a user of its type, and
 * OPENS names the screen every menu entry must start. walk clicks each cell and checks it against
 * OPENS, and the grid test then requires every OPENS key to have been seen. Screens started by a
 * click are read from the activity's shadow, with a wait where background work starts them.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanralor.multiecrecharge.iciciloadmoney.GetQrcodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIBarcodeActivity;
import com.lanralor.multiecrecharge.mrobotics.MRoboActivity;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;
import ss.com.bannerslider.Slider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the three home screens and the dashboard (issue 8), for each user type, through the portal stand-in. */
public class HomeScreensTest extends PortalTestBase {
    /**
     * Portal users by role: dealer, distributor, FOS and master distributor.
     */
    private static final String DEALER = "9000000001", DIST = "9000000002", FOS = "9000000003", MASTER = "9000000004";
    /** Each home screen: its class, a user of its type, the app name it shares, the toolbar view that opens WhatsApp. */
    private static final Object[][] HOMES = { { HomeScreenActivity.class, DEALER, "SwiftTopup", R.id.textbalcode },
            { DistributorScreenActivity.class, DIST, "TopupHub", R.id.textshopping },
            { FOSScreenActivity.class, FOS, "RechargeHub", R.id.textlogout } };
    /** Every grid and side-menu entry by the name it shows, and the screen it opens. */
    private static final Map<String, Class<?>> OPENS = new HashMap<>();
    static {
        // The five mobile operators share RechargeActivity, and the five DTH operators share
        // DTHActivity.
        for (String n : new String[] { "AIRTEL", "BSNL", "RELIANCEJIO", "VI", "BSNL STV" }) OPENS.put(n, RechargeActivity.class);
        for (String n : new String[] { "AirtelDTH", "DishTV", "SunDirect", "TataSky", "VideoconD2H" }) OPENS.put(n, DTHActivity.class);
        Object[] t = { "Electricity", UtilityActivity.class, "GAS", UtilityGASActivity.class, "Postpaid", PostpaidActivity.class,
                "Fastag", FastagActivity.class, "Insurance", UtilityActivityInsurance.class, "Finance", RechargeExpressActivity.class,
                "Traffic Challan", TrafficmemoActivity.class, "Play Voucher", VoucherActivity.class,
                "Load Wallet 1", MRoboActivity.class, "Load Wallet 2", ICICIActivity.class, "Summary", PaymentreqlistmyActivity.class,
                "My QR", ICICIBarcodeActivity.class, "DMT", MoneyTransferActivity.class, "Load Manually", QrcodeManuallyActivity.class,
                "Merchant QR", GetQrcodeActivity.class, "Transfer", PaytransferActivity.class, "Revert", PayrevertActivity.class,
                "Request", PayRequestActivity.class, "My Request", PaymentreqlistmyActivity.class, "Child Request", PaymentreqlistActivity.class,
                "Last25", LastTransActivity.class, "Credit", CreditTransActivity.class, "Debit", DebitTransActivity.class,
                "Txn Enquiry", RechEnqActivity.class, "Dashboard", DashboardSummary.class, "Complaint", ComplaintActivity.class,
                "Status", ComplainListFragment.class, "Create", CreateDownlineActivity.class, "Outstanding", OutstandingActivity.class,
                "Special Offer", OffersActivity.class, "DTH Booking", DTHBookingActivity.class, "Notification", FCMmessageActivity.class,
                "Change PIN", ChangepinActivity.class, "PIN Security", PinsecurityActivity.class, "My Profile", MyProfile.class,
                "General Info", GeninfoActivity.class, "Bank Info", BankinfoActivity.class, "About Us", AboutusActivity.class,
                "Logout", LoginActivity.class };
        // t alternates name and class, so the loop steps by two. "Summary" and "My Request" both
        // lead to PaymentreqlistmyActivity.
        for (int i = 0; i < t.length; i += 2) OPENS.put((String) t[i], (Class<?>) t[i + 1]);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Logs in as the user (the prefs LoginActivity writes) and starts the home screen; its first calls finish. */
    private Activity home(Object cls, Object mobile) {
        loginAs((String) mobile);
        // cls and mobile are typed as Object so HOMES rows can be passed straight in; asSubclass
        // checks that the class is an Activity.
        Activity a = Robolectric.buildActivity(((Class<?>) cls).asSubclass(Activity.class)).setup().get();
        settle();
        return a;
    }

    /** The next screen started (its class name), or the URI of a view intent; waits for background work to start it. */
    private static String next(Activity a) {
        Intent[] i = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        // An intent with no component is a view intent, so its data URI is returned instead of a
        // class name.
        return i[0].getComponent() == null ? i[0].getDataString() : i[0].getComponent().getClassName();
    }

    /** Clicks the cell at pos of a menu grid; returns the name it shows. */
    private static String click(GridView g, int pos) {
        // The cell view is built from the adapter so the click carries it and its label can be
        // read.
        View cell = g.getAdapter().getView(pos, null, g);
        g.performItemClick(cell, pos, pos);
        return text(cell, R.id.text_grid);
    }

    private static Dialog sideMenu(Activity a) {
        a.findViewById(R.id.imagemenu).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog that holds the view id, once shown. */
    private static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        // Waits for a showing dialog that contains the view, skipping dialogs still loading or
        // already closed.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
        return d[0];
    }

    @Test
    public void headerAndBalanceShowAndRefreshOnEachHome() {
        String[][] shown = { { "Dealer", "Ravi Kumar", "₹ 1500" }, { "Distributor", "Dinesh Rao", "₹ 5000" }, { "FOS", "Suresh Patil", "₹ 800" } };
        for (int k = 0; k < HOMES.length; k++) {
            Activity a = home(HOMES[k][0], HOMES[k][1]);
            View v = a.getWindow().getDecorView();
            assertEquals(shown[k][0], text(v, R.id.usertypetext));
            assertEquals(shown[k][1], text(v, R.id.usernametext));
            assertEquals(shown[k][2], text(v, R.id.balancetext));
            Portal.User u = portal.user((String) HOMES[k][1]);
            // Credits 250.5 to the user on the portal, so the refreshed balance must differ from
            // the first one.
            portal.record(u, "Credit", MASTER, "Fund Transfer", 250.5, 250.5, "Success");
            a.findViewById(R.id.btnbalrefresh).performClick();
            // The header, and below it the side menu, must both show the new balance in the form
            // u.bal() gives.
            waitFor(() -> text(v, R.id.balancetext).equals("₹ " + u.bal()));
            Dialog menu = sideMenu(a);
            assertEquals(shown[k][0], text(menu, R.id.txtusertype));
            assertEquals(shown[k][1], text(menu, R.id.txtusername));
            waitFor(() -> text(menu, R.id.txtmainbal).equals("₹ " + u.bal()));
        }
    }

    @Test
    public void newsTickerShowsThePortalNews() {
        portal.news = "Diwali offer: <b>5% cashback</b> on DTH";
        String n = "Diwali offer: 5% cashback on DTH";
        for (Object[] h : HOMES) {
            TextView news = home(h[0], h[1]).findViewById(R.id.textnews);
            // The HTML tags are dropped and the text is shown three times, separated by spaces;
            // the view is also left selected.
            assertEquals(n + " " + n + " " + n, news.getText().toString());
            assertTrue(news.isSelected());
        }
    }

    @Test
    public void bannersSlideTheActiveBannersWithTheirImages() {
        for (Object[] h : HOMES) {
            // Clearing the shared banner list makes each home load its banners afresh.
            AppUtils.bannerlist.clear();
            Slider slider = home(h[0], h[1]).findViewById(R.id.banner_slider1);
            assertEquals(0, slider.getChildCount());
            // No banner shows until the main looper is run 1.6 seconds on; then both banners
            // appear, with only the first visible.
            ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
            waitFor(() -> slider.getChildCount() == 2);
            assertTrue(AppUtils.bannerlist.get(0).getBannerName().endsWith("/Recharge/uploadimages/banner1.png"));
            assertTrue(AppUtils.bannerlist.get(1).getBannerName().endsWith("/Recharge/uploadimages/banner2.png"));
            assertEquals(View.VISIBLE, slider.getChildAt(0).getVisibility());
            assertEquals(View.GONE, slider.getChildAt(1).getVisibility());
            ImageView first = (ImageView) slider.getChildAt(0);
            // The first banner's image must load into its view.
            waitFor(() -> first.getDrawable() != null);
        }
    }

    @Test
    public void topicsFollowTheUserType() {
        FirebaseMessaging fm = FirebaseMessaging.getInstance();
        // Starting from no topics makes the assertions reflect only what the homes subscribe to.
        for (String t : fm.getTopics()) fm.unsubscribeFromTopic(t);
        home(HomeScreenActivity.class, DEALER);
        assertEquals(new TreeSet<>(Arrays.asList("Admin", "Dealer")), fm.getTopics());
        fm.unsubscribeFromTopic("Dealer");
        home(HomeScreenActivity.class, DEALER);
        // Once Dealer is dropped, reopening the dealer home does not subscribe it again.
        assertEquals(new TreeSet<>(Arrays.asList("Admin")), fm.getTopics());
        String[][] roles = { { DIST, "Admin", "Distributor" }, { MASTER, "Admin", "MasterDistributor" }, { FOS, "Admin", "MasterDistributor" } };
        for (String[] r : roles) {
            fm.subscribeToTopic("Dealer");
            // Setting subscribepref to "no" makes the next home subscribe again. Dealer is
            // subscribed beforehand to see whether that home drops it.
            prefs().edit().putString("subscribepref", "no").commit();
            home(r[0].equals(FOS) ? FOSScreenActivity.class : DistributorScreenActivity.class, r[0]);
            Set<String> want = new TreeSet<>(Arrays.asList(r[1], r[2]));
            if (r[0].equals(FOS)) want.add("Dealer");
            // The distributor and master-distributor homes drop Dealer and add their role topic;
            // the FOS home keeps Dealer and adds MasterDistributor. The user's number labels any
            // failure.
            assertEquals(r[0], want, fm.getTopics());
        }
    }

    @Test
    public void versionCheckOffersTheUpdateOnlyWhenTheStoreIsNewer() {
        home(HomeScreenActivity.class, DEALER);
        assertNull(ShadowDialog.getLatestDialog());
        // With the store version unchanged, no dialog shows and yesno is "no".
        assertEquals("no", prefs().getString("yesno", ""));
        portal.storeVersion = "1.20";
        home(HomeScreenActivity.class, DEALER);
        // A newer store version alone shows nothing while yesno is "no"; once it is "yes", each
        // home offers the update.
        assertNull(ShadowDialog.getLatestDialog());
        for (Object[] h : HOMES) {
            prefs().edit().putString("yesno", "yes").commit();
            Activity a = home(h[0], h[1]);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("Update New Version", text(d, R.id.textViewtitle1));
            String msg = text(d, R.id.textViewmsg1);
            // The message names the installed version 1.14 and the app name h[2] of that home.
            assertTrue(msg, msg.startsWith("We have noticed that you are using an older version (1.14) of " + h[2] + ". "));
            assertTrue(msg, msg.contains(" the latest version (1.20) for new features"));
            d.findViewById(R.id.BTN_OK1).performClick();
            // OK opens the app's store page and closes the dialog.
            assertEquals("market://details?id=com.lanralor.multiecrecharge", next(a));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void shareSendsTheAppLink() {
        for (Object[] h : HOMES) {
            Activity a = home(h[0], h[1]);
            a.findViewById(R.id.btnshareapp).performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a plain-text send intent whose text names the home's app.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            assertEquals(h[2] + " India's No 1 Recharge Application. Download from"
                    + " https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void whatsAppOpensTheSupportChat() {
        for (Object[] h : HOMES) {
            Activity a = home(h[0], h[1]);
            a.findViewById((Integer) h[3]).performClick();
            // Each home opens the same support chat, each through a different toolbar view, h[3].
            assertEquals("https://api.whatsapp.com/send?phone=910000000000&text=Hi", next(a));
        }
    }

    /** Clicks every cell of the grids and of the side menu; each opens the screen OPENS names. Returns the count. */
    private int walk(Activity a, Set<String> seen, int... grids) {
        int n = 0;
        for (int id : grids) {
            GridView g = a.findViewById(id);
            // n counts every cell clicked, in grids and side menu alike, and is walk's result.
            for (int i = 0; i < g.getCount(); i++, n++) {
                String name = click(g, i);
                assertTrue(name, OPENS.containsKey(name));
                assertEquals(name, OPENS.get(name).getName(), next(a));
                // Mobile and DTH cells store their position under operator_position.
                if (id == R.id.grid_mobile || id == R.id.grid_dth) assertEquals(i, prefs().getInt("operator_position", -1));
                seen.add(name);
            }
        }
        // count starts at 1 so the loop runs before the side menu's real size is known. The menu
        // is reopened for each cell because each click starts another screen.
        for (int i = 0, count = 1; i < count; i++, n++) {
            GridView g = sideMenu(a).findViewById(R.id.gridviewfloat);
            count = g.getCount();
            String name = click(g, i);
            // Side-menu names skip the containsKey check, but an unknown name still fails on the
            // null that OPENS.get returns.
            assertEquals(name, OPENS.get(name).getName(), next(a));
            seen.add(name);
        }
        return n;
    }

    private void toolbar(Activity a, Object... idClass) {
        // idClass alternates a view id and the screen class it must start.
        for (int i = 0; i < idClass.length; i += 2) {
            a.findViewById((Integer) idClass[i]).performClick();
            assertEquals(((Class<?>) idClass[i + 1]).getName(), next(a));
        }
    }

    @Test
    public void everyGridToolbarAndMenuEntryOpensItsScreen() {
        Set<String> seen = new HashSet<>();
        Activity hs = home(HomeScreenActivity.class, DEALER);
        // The counts include the side-menu cells that each home adds to its grids.
        assertEquals(48, walk(hs, seen, R.id.grid_mobile, R.id.grid_dth, R.id.grid_utility, R.id.grid_wallet, R.id.grid_payment,
                R.id.grid_transaction, R.id.grid_user));
        toolbar(hs, R.id.textdashboard, ReportsActivity.class, R.id.textshopping, AboutusActivity.class, R.id.textlogout,
                CommissionReportActivity.class);
        Activity ds = home(DistributorScreenActivity.class, DIST);
        assertEquals(31, walk(ds, seen, R.id.grid_wallet, R.id.grid_payment, R.id.grid_transaction, R.id.grid_user));
        toolbar(ds, R.id.textdashboard, ReportsActivity.class, R.id.textlogout, CommissionReportActivity.class);
        Activity fs = home(FOSScreenActivity.class, FOS);
        assertEquals(29, walk(fs, seen, R.id.grid_wallet, R.id.grid_payment, R.id.grid_transaction, R.id.grid_user));
        toolbar(fs, R.id.textdashboard, FOSstatementsActivity.class, R.id.textshopping, AboutusActivity.class);
        // Together the three homes reach every entry in OPENS.
        assertEquals(OPENS.keySet(), seen);
    }

    @Test
    public void walletGatewayOpensOnlyAnActiveGateway() throws Exception {
        // Gateway 1 is turned off on the portal, while gateway 0 stays active.
        portal.list("gateways").getJSONObject(1).put("IsActive", "False");
        for (Object[] h : HOMES) {
            Activity a = home(h[0], h[1]);
            GridView wallet = a.findViewById(R.id.grid_wallet);
            click(wallet, 0);
            assertEquals(MRoboActivity.class.getName(), next(a));
            ShadowToast.reset();
            click(wallet, 1);
            // Wallet cell 0 opens its gateway; cell 1 refuses with a toast and starts nothing.
            waitFor(() -> "ICICIUPI Gateway is not active.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void downlineListsDrillDownAndSearch() {
        Activity a = home(DistributorScreenActivity.class, MASTER);
        // On the distributor home, textbalcode opens the user's downline list; the master
        // distributor's list holds one distributor.
        a.findViewById(R.id.textbalcode).performClick();
        Dialog d = dialogWith(R.id.ListView01);
        assertEquals("9000000004 - Mohan Das", text(d, R.id.texttitle110));
        ListView list = d.findViewById(R.id.ListView01);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("dinesh.dist (Dinesh Rao)\n9000000002\n5000.00", text(row, R.id.spinnerTarget1));
        // The transfer button is hidden on this row.
        assertEquals(View.GONE, row.findViewById(R.id.btntransfer).getVisibility());
        // The child button opens that distributor's downline in a new dialog and closes the first.
        row.findViewById(R.id.btnchild).performClick();

        Dialog d2 = dialogWith(R.id.ListView01);
        assertNotSame(d, d2);
        assertFalse(d.isShowing());
        assertEquals("9000000002 - dinesh.dist", text(d2, R.id.texttitle110));
        ListView children = d2.findViewById(R.id.ListView01);
        assertEquals(3, children.getAdapter().getCount());
        EditText search = d2.findViewById(R.id.EditText01);
        // The search ignores case and matches names and mobile numbers: an upper-case and a
        // lower-case name part each find one row, and the shared number prefix finds all three.
        search.setText("ANIL");
        waitFor(() -> children.getAdapter().getCount() == 1);
        assertTrue(text(children.getAdapter().getView(0, null, children), R.id.spinnerTarget1).contains("9000000005"));
        search.setText("900000000");
        waitFor(() -> children.getAdapter().getCount() == 3);
        search.setText("patil");
        waitFor(() -> children.getAdapter().getCount() == 1);
        search.setText("");
        waitFor(() -> children.getAdapter().getCount() == 3);
        View dealer = children.getAdapter().getView(0, null, children);
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.btnchild).getVisibility());
        dealer.findViewById(R.id.btnchild).performClick();
        // The dealer row's child button shows a message instead of a list, because the dealer has
        // no downline.
        assertEquals("Child not available.", text(dialogWith(R.id.textViewmsg1), R.id.textViewmsg1));

        // a fos user's own downline (level 0) is empty
        home(FOSScreenActivity.class, FOS).findViewById(R.id.textbalcode).performClick();
        Dialog info = dialogWith(R.id.textViewmsg1);
        assertEquals("Info", text(info, R.id.textViewtitle1));
        assertEquals("Child not available.", text(info, R.id.textViewmsg1));
    }

    @Test
    public void dashboardShowsTodaysSummary() throws Exception {
        // A pending recharge of 100 is recorded before the dashboard opens, so the pending tile
        // has a figure.
        portal.record(portal.user(DEALER), "Recharge", "9811111111", "AIRTEL", 100, -100, "Pending");
        Activity hs = home(HomeScreenActivity.class, DEALER);
        click((GridView) hs.findViewById(R.id.grid_transaction), 4);
        Activity db = Robolectric.buildActivity(DashboardSummary.class, shadowOf(hs).getNextStartedActivity()).setup().get();
        settle();
        View v = db.getWindow().getDecorView();
        assertEquals("1\n₹ 199.00", text(v, R.id.success));
        assertEquals("1\n₹ 100.00", text(v, R.id.pending));
        assertEquals("1\n₹ 239.00", text(v, R.id.failed));
        // The refund tile shows all three transactions: 199 + 100 + 239 = 538.
        assertEquals("3\n₹ 538.00", text(v, R.id.refund));
        assertEquals("₹ 1699.00", text(v, R.id.openbal));
        // 1699 less the 199 success and the 100 pending gives the 1400 closing balance; the failed
        // 239 does not lower it.
        assertEquals("₹ 1400.00", text(v, R.id.closebal));

        // a refused PIN: the error is reported and no figures are shown
        prefs().edit().putString("pin", "0000").commit();
        ShadowToast.reset();
        Activity refused = Robolectric.buildActivity(DashboardSummary.class).setup().get();
        settle();
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        // The refused summary leaves the success tile empty.
        assertEquals("", text(refused.getWindow().getDecorView(), R.id.success));

        // a screen closed while the summary is on its way takes its progress dialog with it
        CountDownLatch portalBusy = holdPortal();
        Robolectric.buildActivity(DashboardSummary.class).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        portalBusy.countDown();
    }

    @Test
    public void backRoutesByUserType() {
        loginAs(DEALER);
        String hs = HomeScreenActivity.class.getName(), fs = FOSScreenActivity.class.getName(), ds = DistributorScreenActivity.class.getName();
        // Dealer and user go to the dealer home, FOS to the FOS home, and the other types listed,
        // the empty one included, to the distributor home.
        String[][] routes = { { "Dealer", hs }, { "user", hs }, { "FOS", fs }, { "Distributor", ds }, { "MasterDistributor", ds },
                { "admin", ds }, { "", ds } };
        for (String[] r : routes) {
            prefs().edit().putString("ut_type", r[0]).commit();
            DashboardSummary db = Robolectric.buildActivity(DashboardSummary.class).setup().get();
            db.findViewById(R.id.imageViewback).performClick();
            // Both the back image and system back start that home, and the dashboard finishes; the
            // type labels any failure.
            assertEquals(r[0], r[1], next(db));
            assertTrue(db.isFinishing());
            db.onBackPressed();
            assertEquals(r[0], r[1], next(db));
        }
    }
}
