/*
 * Exercises the transaction screens under Robolectric against the local portal, checking what list
 * rows, dialogs, share intents and the saved receipt PDF show. Most tests first change the portal
 * with a text command through send, either a recharge ("Rr …") or a fund transfer ("TFR …"), then
 * open the screen from a home screen and read its bound rows, so the new transaction is there when
 * the screen loads. Lists come newest first: the transaction just sent is row 0 and the portal's
 * seeded ones follow. The receipt test relies on the PDF shadows named in @Config and on the
 * storage PdfShadows.storage prepares before the screen opens.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Last 25 transactions, credit and debit lists, commission, the reports, FOS statement and Txn Enquiry. */
@Config(shadows = { PdfShadows.Renderer.class, PdfShadows.PdfWriter.class })
public class TransactionsTest extends ReportsTestBase {

    // Formats the day daysAgo days back as yyyy-MM-dd in the default time zone. One hour (3600000
    // ms) is added to Portal.midnight so the instant lies inside that day rather than on its first
    // moment. The report tests type these strings into their date fields, for example day(2) for a
    // range that starts two days back.
    private static String day(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Portal.midnight(daysAgo) + 3600000L));
    }

    // Sends a 50 rupee AIRTEL recharge for 9876543210 as the dealer 9000000001, then opens Last25
    // from the dealer's transaction grid, so that recharge is row 0.
    private LastTransActivity last25WithNewRecharge() throws Exception {
        send("9000000001", "Rr AIRTEL 9876543210 50 1111");
        return open(HomeScreenActivity.class, "9000000001", R.id.grid_transaction, "Last25", LastTransActivity.class);
    }

    @Test
    public void last25ShowsTheRechargeMadeInTheApp() throws Exception {
        LastTransActivity a = last25WithNewRecharge();
        String id = portal.transactionsOf("9000000001").get(0).id;
        View r = row(a, R.id.ListViewlast, 0);
        // Four rows: the new recharge plus three the portal already held for this dealer, the
        // third of which (index 2) failed.
        assertEquals(4, rows(a, R.id.ListViewlast));
        assertEquals("9876543210", text(r, R.id.textmobileno));
        assertEquals("Recharge ID: " + id, text(r, R.id.texttransactionid2));
        // The Txn. ID is the recharge ID with an OP prefix, the same form the copy and share tests
        // expect.
        assertEquals("Txn. ID: OP" + id, text(r, R.id.texttransactionid1));
        assertEquals("\u20B9 50.00", text(r, R.id.textamount));
        assertEquals("SUCCESS", text(r, R.id.textstatus));
        // The opening 1500.00 less the 50.00 recharge gives the 1450.00 close; the commission of
        // 1.25 is 2.50% of 50.
        assertEquals("Open: \u20B9 1500.00", text(r, R.id.textbalance1));
        assertEquals("Close: \u20B9 1450.00", text(r, R.id.textbalance2));
        assertEquals("Commission 1.25(2.50%)", text(r, R.id.textinsentive));
        // A dealer's own list hides the chain row; a distributor's list shows it, as the next test
        // checks.
        assertEquals(View.GONE, r.findViewById(R.id.tableRowmds).getVisibility());
        assertEquals("FAILURE", text(row(a, R.id.ListViewlast, 2), R.id.textstatus));
    }

    @Test
    public void last25OfADistributorShowsItsDealersRechargeWithTheChain() throws Exception {
        send("9000000001", "Rr AIRTEL 9876543210 50 1111");
        LastTransActivity a = open(DistributorScreenActivity.class, "9000000002", R.id.grid_transaction, "Last25", LastTransActivity.class);
        View r = row(a, R.id.ListViewlast, 0);
        assertEquals("9876543210", text(r, R.id.textmobileno));
        // For the distributor 9000000002 the same recharge carries the chain down to the dealer
        // who made it.
        assertEquals(View.VISIBLE, r.findViewById(R.id.tableRowmds).getVisibility());
        assertEquals("Mohan Das", text(r, R.id.textmdsname));
        assertEquals("Dinesh Rao", text(r, R.id.textdistname));
        assertEquals("Ravi Kumar", text(r, R.id.textdealername));
    }

    @Test
    public void copiesTheTxnId() throws Exception {
        LastTransActivity a = last25WithNewRecharge();
        assertEquals("ID copy successfully. Now you can paste anywhere.", toastAfter(row(a, R.id.ListViewlast, 0).findViewById(R.id.imgcopytxnid)));
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The clipboard holds the Txn. ID with its OP prefix, not the bare recharge ID.
        assertEquals("OP" + portal.transactionsOf("9000000001").get(0).id, cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void raisesAComplaintFromARow() throws Exception {
        LastTransActivity a = last25WithNewRecharge();
        String id = portal.transactionsOf("9000000001").get(0).id;
        row(a, R.id.ListViewlast, 0).findViewById(R.id.btntxncomplaint).performClick();
        // The row's complaint button first opens a remarks dialog; its proceed button then opens a
        // confirm dialog, and only OK on that sends the complaint.
        Dialog remarks = ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.rechedttxnid)).setText("Talktime not received");
        remarks.findViewById(R.id.rechbtnproceed).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to Complaint?", text(confirm.getWindow().getDecorView(), R.id.textViewmsg1));
        confirm.findViewById(R.id.BTN_OK1).performClick();
        // The ID is 2 because the portal already holds one complaint, so the new one sits at index
        // 1 of its list.
        assertEquals("Complaint registered successfully. Complaint ID : 2 for Recharge ID " + id + ".", info());
        org.json.JSONObject c = portal.list("complaints").getJSONObject(1);
        assertEquals(id, c.getString("RechargeId"));
        assertEquals("Talktime not received", c.getString("ComplainRemark"));
    }

    @Test
    public void sharesARowAsText() throws Exception {
        LastTransActivity a = last25WithNewRecharge();
        String id = portal.transactionsOf("9000000001").get(0).id;
        row(a, R.id.ListViewlast, 0).findViewById(R.id.btntxnshare).performClick();
        // Sharing goes through a chooser, so the started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String t = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(t, t.startsWith("Status : Success\n"));
        assertTrue(t, t.contains("\nOperator : AIRTEL\nMobile No : 9876543210\nAmount : 50.00\nRecharge ID : " + id
                + "\nTxn. ID : OP" + id + "\nOpening-Closing : 1500.00 - 1450.00\nCommission 1.25(2.50%)"));
    }

    @Test
    public void writesAndSharesThePdfReceipt() throws Exception {
        // Prepared before the screen opens so the receipt has somewhere to be written.
        PdfShadows.storage(app);
        LastTransActivity a = last25WithNewRecharge();
        row(a, R.id.ListViewlast, 0).findViewById(R.id.btntxnprint).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        // The receipt is HTML loaded into the dialog's WebView; the shadow returns the last data
        // handed to loadDataWithBaseURL.
        String html = shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Ravi Kumar<br>9000000001</p>") && html.contains("&#8377; 50.00"));
        assertEquals("PDF is created!!!", toastAfter(receipt.findViewById(R.id.BTN_ShareChart)));
        // The PDF lands in Downloads/RechargeApp/ReceiptFolder. There must be exactly one file, it
        // must not be empty, and its name is the lower-case operator and the mobile followed by
        // two six-digit groups.
        File[] pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RechargeApp/ReceiptFolder").listFiles();
        assertEquals(1, pdf.length);
        assertTrue(pdf[0].getName(), pdf[0].getName().matches("airtel9876543210_\\d{6}_\\d{6}\\.pdf") && pdf[0].length() > 0);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI of the app's provider whose path mirrors the file's
        // place under external storage, not as a file URI.
        assertEquals("content://com.lanralor.multiecrecharge.provider/external/Download/RechargeApp/ReceiptFolder/" + pdf[0].getName(), uri.toString());
    }

    @Test
    public void creditListShowsATransferIn() throws Exception {
        // The distributor 9000000002 transfers 300 to the dealer, whose balance goes from 1500 to
        // the 1800 shown as CurrAmt. The credit list holds this transfer and one earlier credit.
        send("9000000002", "TFR 9000000001 300 2222");
        CreditTransActivity a = open(HomeScreenActivity.class, "9000000001", R.id.grid_transaction, "Credit", CreditTransActivity.class);
        row(a, R.id.ListViewcredit, 1);
        View r = row(a, R.id.ListViewcredit, 0);
        assertEquals(2, rows(a, R.id.ListViewcredit));
        assertEquals("\u20b9 300.00", text(r, R.id.textamount));
        assertEquals("CurrAmt: \u20b9 1800.00", text(r, R.id.textCurrentAmt));
        assertEquals("Credit (Fund Transfer)", text(r, R.id.textTxnType));
        assertEquals("DebitUserName : Dinesh Rao", text(r, R.id.textCrDrName));
        // The payment type field shows the transfer's transaction ID, which is the newest one in
        // the dealer's list.
        assertEquals("ID:" + portal.transactionsOf("9000000001").get(0).id, text(r, R.id.textPaymentType));
    }

    @Test
    public void debitListShowsATransferOut() throws Exception {
        // The distributor transfers 250 to 9000000003. That transfer lands on top of the debit
        // list, above an earlier transfer to the dealer.
        send("9000000002", "TFR 9000000003 250 2222");
        DebitTransActivity a = open(DistributorScreenActivity.class, "9000000002", R.id.grid_transaction, "Debit", DebitTransActivity.class);
        assertEquals("CreditUserName : Ravi Kumar", text(row(a, R.id.ListViewdebit, 1), R.id.textCrDrName));
        View r = row(a, R.id.ListViewdebit, 0);
        assertEquals("\u20b9 250.00", text(r, R.id.textamount));
        assertEquals("CreditUserName : Suresh Patil", text(r, R.id.textCrDrName));
        assertEquals("Debit (Fund Transfer)", text(r, R.id.textTxnType));
    }

    @Test
    public void commissionListAndItsSearch() {
        CommissionReportActivity m = open(HomeScreenActivity.class, "9000000001", R.id.textlogout, null, CommissionReportActivity.class);
        m.findViewById(R.id.relCommisionReport).performClick();
        CommissionReportsActivity a = next(m, CommissionReportsActivity.class);
        row(a, R.id.ListViewCrDr, 6);
        assertEquals("Prepaid", text(row(a, R.id.ListViewCrDr, 0), R.id.txtrechtype));
        View dth = row(a, R.id.ListViewCrDr, 5);
        assertEquals("TataSky", text(dth, R.id.txtoperatorname));
        // A DTH operator's commission is a flat rupee amount, while prepaid rows show a
        // percentage, as the search below shows.
        assertEquals("Commission\n\u20b9 5.00", text(dth, R.id.txtcommi));
        ((EditText) a.findViewById(R.id.EditText01)).setText("airtel");
        waitFor(() -> rows(a, R.id.ListViewCrDr) == 1);
        assertEquals("Commission\n2.50 %", text(row(a, R.id.ListViewCrDr, 0), R.id.txtcommi));
    }

    @Test
    public void commissionBetweenTwoDates() throws Exception {
        send("9000000001", "Rr VI 9834567890 100 1111");
        CommissionReportActivity m = open(HomeScreenActivity.class, "9000000001", R.id.textlogout, null, CommissionReportActivity.class);
        m.findViewById(R.id.relCommisionReportrecharge).performClick();
        CommRechargeReportsActivity a = next(m, CommRechargeReportsActivity.class);
        a.findViewById(R.id.btnsearch).performClick();
        View vi = row(a, R.id.ListViewcomm, 1);
        // With the default dates the search finds two recharges, newest first: the VI one just
        // sent and an earlier AIRTEL one. The 3.00 is the commission on the 100 rupee VI recharge.
        assertEquals(2, rows(a, R.id.ListViewcomm));
        assertEquals("VI", text(row(a, R.id.ListViewcomm, 0), R.id.txtoperatorname));
        assertEquals("Commission\n\u20b9 3.00", text(row(a, R.id.ListViewcomm, 0), R.id.txtcommi));
        assertEquals("AIRTEL", text(vi, R.id.txtoperatorname));
        assertEquals("Commission\n\u20b9 4.98", text(vi, R.id.txtcommi));
    }

    @Test
    public void typingASearchWhileTheCommissionListLoadsKeepsTheScreen() {
        loginAs("9000000001");
        CommissionReportsActivity a;
        synchronized (portal) { // the portal answers only after this block: the list is still loading
            a = Robolectric.buildActivity(CommissionReportsActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.EditText01)).setText("dth");
        }
        // Reaching the seventh row shows that the full commission list still arrived, although a
        // search was typed while it loaded.
        row(a, R.id.ListViewCrDr, 6);
    }

    @Test
    public void transactionReportBetweenTwoDates() {
        ReportsActivity a = open(HomeScreenActivity.class, "9000000001", R.id.textdashboard, null, ReportsActivity.class);
        ((EditText) a.findViewById(R.id.edtfromdate)).setText(day(2));
        a.findViewById(R.id.btnsearch).performClick();
        row(a, R.id.ListViewreport, 2);
        assertEquals(3, rows(a, R.id.ListViewreport));
        assertEquals("9812345678", text(row(a, R.id.ListViewreport, 0), R.id.textmobileno));
        assertEquals("VI", text(row(a, R.id.ListViewreport, 2), R.id.textoperatornm));
    }

    @Test
    public void fosStatementBetweenTwoDates() throws Exception {
        // The distributor transfers 500 to the FOS user 9000000003, which takes that user from
        // 800.00 to 1300.00. With the default dates this credit is the only statement row, and it
        // is named by the sender's user name.
        send("9000000002", "TFR 9000000003 500 2222");
        FOSstatementsActivity a = open(FOSScreenActivity.class, "9000000003", R.id.textdashboard, null, FOSstatementsActivity.class);
        a.findViewById(R.id.btnsearch).performClick();
        View r = row(a, R.id.ListViewfos, 0);
        assertEquals(1, rows(a, R.id.ListViewfos));
        assertEquals("Credit (Fund Transfer)", text(r, R.id.textTxnType));
        assertEquals("dinesh.dist", text(r, R.id.textUserName));
        assertEquals("CurrAmt: \u20b9 1300.00", text(r, R.id.textCurrentAmt));
    }

    @Test
    public void enquiryByMobileNumber() {
        // Txn Enquiry for this mobile number finds the one seeded 199 rupee AIRTEL recharge.
        RechEnqActivity a = open(HomeScreenActivity.class, "9000000001", R.id.grid_transaction, "Txn Enquiry", RechEnqActivity.class);
        ((EditText) a.findViewById(R.id.edtsearchmob)).setText("9812345678");
        a.findViewById(R.id.btnsearch).performClick();
        View r = row(a, R.id.ListViewenq, 0);
        assertEquals(1, rows(a, R.id.ListViewenq));
        assertEquals("\u20B9 199.00", text(r, R.id.textamount));
        assertEquals("AIRTEL", text(r, R.id.textoperatornm));
    }

    @Test
    public void listsAndReportsTellWhenNothingIsFound() {
        loginAs("9000000001");
        // Changing the stored PIN after login makes the portal refuse the requests. Last 25 stays
        // empty and shows the portal's FAIL toast, and the commission list reports that none is
        // available.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pin", "9999").commit();
        LastTransActivity lt = Robolectric.buildActivity(LastTransActivity.class).setup().get();
        Robolectric.buildActivity(CommissionReportsActivity.class).setup();
        settle();
        assertEquals("Commission Report not available.", info());
        assertEquals(Portal.FAIL, ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(lt, R.id.ListViewlast));
        // Logging in again restores a PIN the portal accepts for the remaining screens.
        loginAs("9000000001");
        ReportsActivity rep = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        ((EditText) rep.findViewById(R.id.edtfromdate)).setText(day(9));
        ((EditText) rep.findViewById(R.id.edttodate)).setText(day(8));
        rep.findViewById(R.id.btnsearch).performClick();
        assertEquals("Report not available.", info());
        CommRechargeReportsActivity com = Robolectric.buildActivity(CommRechargeReportsActivity.class).setup().get();
        ((EditText) com.findViewById(R.id.edttodate)).setText("today");
        com.findViewById(R.id.btnsearch).performClick();
        assertEquals("Invalid date", info());
        RechEnqActivity enq = Robolectric.buildActivity(RechEnqActivity.class).setup().get();
        ((EditText) enq.findViewById(R.id.edtsearchmob)).setText("981234567");
        assertEquals("Invalid Mobile Number.", toastAfter(enq.findViewById(R.id.btnsearch)));
        ((EditText) enq.findViewById(R.id.edtsearchmob)).setText("9999999999");
        enq.findViewById(R.id.btnsearch).performClick();
        assertEquals("No transaction found for 9999999999", info());
    }
}
