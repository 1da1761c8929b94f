/*
 * Drives the wallet load screens under Robolectric against an in-process portal and checks their
 * results. A UPI load can start from the app chooser, from an in-app QR or from a payment web
 * page, and the wallet is credited only after the portal's recorded status confirms it. Receipts,
 * QR images and PDFs must land in the Downloads folder and be shared through the app's file
 * provider. Each test reaches a screen through open or fromHome, which log the dealer in and copy
 * the saved credentials into AppUtils statics before building the activity. Tests steer the
 * outcome by editing the record that last() returns, then call settle so queued work finishes
 * before asserting on the latest dialog or toast.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanralor.multiecrecharge.iciciloadmoney.ActiveQrCodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.GetQrcodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIBarcodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ShowIciciQrActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ShowPrintQR;
import com.lanralor.multiecrecharge.mrobotics.MRoboActivity;
import com.lanralor.multiecrecharge.mrobotics.MRoboPaymentActivity;
import com.lanralor.multiecrecharge.mrobotics.MRoboTransactionReportActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UPI load money (ICICI UPI app and in-app QR), the merchant QR, the manual UPI report and MRobo (issue 14). */
@Config(shadows = { PdfShadows.Renderer.class, PdfShadows.PdfWriter.class })
public class UpiTest extends PortalTestBase {
    // Mobile number of the logged-in dealer. Its balance starts at 1500, as the failed load shows,
    // and every credit assertion below builds on that figure.
    private static final String DEALER = "9000000001";

    // Prepares storage through PdfShadows before each test, since the receipt, QR and PDF tests
    // read their files back from the Downloads directory.
    @Before
    public void setUpStorage() {
        PdfShadows.storage(app);
    }

    // ---- ICICI UPI: the UPI app chooser, the bank's status, the receipt ----

    @Test
    public void upiLoadIsCheckedWithTheBankAndCreditsTheWallet() throws Exception {
        // The menu label picks the screen. The note shows the gateway minimum of Rs.50, which
        // amountsOutsideTheLimitsAreRefused relies on.
        ICICIActivity a = fromHome("Load Wallet 2", ICICIActivity.class);
        assertEquals("Minimum load amount Rs.50 required.", text(a, R.id.txtnote));
        // 200 on top of the starting 1500 gives the 1700 balance checked next and printed on the
        // receipt.
        Dialog d = paidReceipt(a, "200");
        assertEquals("TRANSACTION SUCCESS", text(d, R.id.textViewtitle1));
        assertEquals(1700.0, portal.user(DEALER).balance, 0.001);
        Portal.Txn t = portal.transactionsOf(DEALER).get(0);
        // The credit's number field carries the load's SystemTransactionId, which ties the ledger
        // entry to the portal record that last() returns.
        assertEquals("Credit 200.0 " + last().getString("SystemTransactionId"), t.type + " " + t.amount + " " + t.number);
        String msg = text(d, R.id.textViewmsg1);
        // The date line is matched by pattern because it depends on the clock. The tail is exact:
        // the bank RRN is RRN followed by the transaction id, and amounts are printed with two
        // decimals.
        assertTrue(msg, msg.matches("Wallet loaded successfully\nDate : \\d\\d \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d\n(?s).*") && msg.endsWith(
                "\nICICI Ref.No : " + last().getString("QrTxID") + "\nTransaction Id : " + t.id + "\nBank RRN : RRN" + t.id
                + "\n\nPaid Amount : 200.00\nNew Balance : 1700.00\n\nPayer Name : Ravi Kumar\nPayer VA : 9000000001@upi"));
        // On a success receipt this button prints rather than closes;
        // receiptIsPrintedToPdfAndShared follows it.
        assertEquals("PRINT", text(d, R.id.BTN_CANCEL1));
    }

    @Test
    public void pendingLoadRetriesUntilTheBankFailsIt() throws Exception {
        // open skips the home screen but still logs the dealer in when no username is saved.
        ICICIActivity a = open(ICICIActivity.class, null);
        Intent chooser = requestLoad(a, "100");
        // The UPI app reports PENDING, so the screen asks the portal, whose record has no final
        // status yet, and offers a retry.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=U1&Status=PENDING"));
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("TRANSACTION PENDING", text(d, R.id.textViewtitle1));
        assertEquals("RETRY", text(d, R.id.BTN_CANCEL1));
        // Changing the record before the retry click makes the second status check see FAILURE.
        last().put("Status", "FAILURE");
        d.findViewById(R.id.BTN_CANCEL1).performClick();
        settle();
        d = ShadowDialog.getLatestDialog();
        assertEquals("TRANSACTION FAILURE", text(d, R.id.textViewtitle1));
        assertTrue(text(d, R.id.textViewmsg1).startsWith("Transaction failed\n"));
        assertEquals("OK", text(d, R.id.BTN_CANCEL1));
        // A failed load leaves the balance at its starting 1500.
        assertEquals(1500.0, portal.user(DEALER).balance, 0.001);
        // a failure reported by the UPI app itself is not checked with the bank
        chooser = requestLoad(a, "100");
        // Reset so that the toast read below comes only from this second load.
        ShadowToast.reset();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=U2&Status=FAILURE"));
        settle();
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        // The failure appears both as a toast and in a dialog built in code, so its text is
        // gathered with texts rather than read from a fixed view id.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Payment Failed"));
    }

    @Test
    public void receiptIsPrintedToPdfAndShared() throws Exception {
        ICICIActivity a = open(ICICIActivity.class, null);
        // Clicking PRINT on the receipt opens a second dialog whose WebView holds the receipt as
        // HTML.
        paidReceipt(a, "200").findViewById(R.id.BTN_CANCEL1).performClick();
        Dialog chart = ShadowDialog.getLatestDialog();
        String id = portal.transactionsOf(DEALER).get(0).id;
        // The HTML is read from what was passed to loadDataWithBaseURL, not from a rendered page.
        String html = shadowOf((WebView) chart.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        // Amounts use the rupee entity &#8377; with two decimals, and the payer name and VA share
        // one table cell.
        assertTrue(html, html.contains("<p>Ravi Kumar<br>9000000001</p>") && html.contains("<b>SUCCESS</b>")
                && html.contains("&#8377; 200.00") && html.contains("&#8377; 1700.00") && html.contains("<td>" + id + "</td>")
                && html.contains("<td>Payer Name : Ravi Kumar - Payer VA : 9000000001@upi</td>"));
        // The share button writes the PDF first and confirms with a toast before sharing.
        assertEquals("PDF is created!!!", toastAfter(chart.findViewById(R.id.BTN_ShareChart)));
        File[] pdf = new File(downloads(), "MaruthiMultiEC/UPIReceiptFolder").listFiles();
        assertEquals(1, pdf.length);
        // The file name is the transaction id, then _upi_, then eight date digits and six time
        // digits, so two receipts for one transaction made at different times do not collide.
        assertTrue(pdf[0].getName(), pdf[0].getName().matches(id + "_upi_\\d{8}_\\d{6}\\.pdf"));
        // Checks that the page size recorded in the file is 480 by 720.
        assertTrue(new String(Files.readAllBytes(pdf[0].toPath())).contains("%pages [480x720]"));
        // The same file goes out through a chooser with the app's provider authority.
        assertShared(a, "application/pdf", pdf[0]);
    }

    // ---- ICICI in-app QR: the QR of the portal's UPI string, the status polled ----

    @Test
    public void inAppQrIsPolledUntilPaid() throws Exception {
        // The barcode screen is reached from the My QR menu item, and showQr enters 300 and moves
        // on to the QR screen.
        ShowIciciQrActivity a = showQr(fromHome("My QR", ICICIBarcodeActivity.class), "300");
        // The QR must carry exactly the UPI string built from the newest load, including its
        // transaction id and amount.
        assertEquals(upiString(last()), decode((ImageView) a.findViewById(R.id.ivqr)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lineprogress).getVisibility());
        // Marking the record paid and then advancing the main looper five seconds lets the
        // screen's status poll run and see SUCCESS.
        last().put("Status", "SUCCESS");
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // The progress bar hides once a final status arrives.
        assertEquals(View.GONE, a.findViewById(R.id.lineprogress).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("TRANSACTION SUCCESS", text(d, R.id.textViewtitle1));
        assertTrue(text(d, R.id.textViewmsg1).contains("Paid Amount : 300.00\nNew Balance : 1800.00"));
        // 300 on the starting 1500 gives 1800.
        assertEquals(1800.0, portal.user(DEALER).balance, 0.001);
    }

    @Test
    public void inAppQrImageIsSavedAndShared() throws Exception {
        ShowIciciQrActivity a = showQr(open(ICICIBarcodeActivity.class, null), "300");
        // Download writes qrcode.jpg to the QR folder under Downloads and reports its absolute
        // path in a dialog.
        a.findViewById(R.id.btn_downloadqr).performClick();
        File qr = new File(downloads(), "MaruthiMultiEC/QRCodeFolder/qrcode.jpg");
        assertTrue(qr.length() > 0);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("QR Code is downloaded at\n" + qr.getAbsolutePath()));
        // Share sends that same saved file as an image.
        a.findViewById(R.id.btn_shareqr).performClick();
        assertShared(a, "image/*", qr);
    }

    // ---- the merchant QR ----

    @Test
    public void merchantQrIsShownSavedAndShared() throws Exception {
        GetQrcodeActivity a = fromHome("Merchant QR", GetQrcodeActivity.class);
        assertEquals("Ravi Mobile Shop", text(a, R.id.txtqrcodename));
        // The payee is the dealer number, and spaces in the display name are percent-encoded as
        // %20.
        assertEquals("upi://pay?pa=9000000001@icici&pn=Ravi%20Mobile%20Shop&mc=5411&cu=INR", decode((ImageView) a.findViewById(R.id.ivqr)));
        // Download saves one copy under Android/data/<package>/Files in Downloads, while share
        // uses a different file in the QR folder; both files are checked.
        assertEquals("Qr Code Saved...", toastAfter(a.findViewById(R.id.btn_downloadqr)));
        assertTrue(new File(downloads(), "Android/data/" + app.getPackageName() + "/Files/chocorechargeqr.jpg").length() > 0);
        a.findViewById(R.id.btn_shareqr).performClick();
        assertShared(a, "image/*", new File(downloads(), "MaruthiMultiEC/QRCodeFolder/chocoqrcode.jpg"));
    }

    @Test
    public void merchantQrIsPrintedToAPdfPage() throws Exception {
        GetQrcodeActivity q = open(GetQrcodeActivity.class, null);
        q.findViewById(R.id.btn_pdfqr).performClick();
        // The PDF button starts ShowPrintQR, which is built here with the intent that next()
        // finds.
        ShowPrintQR a = open(ShowPrintQR.class, next(q, ShowPrintQR.class));
        assertEquals("Ravi Mobile Shop", text(a, R.id.tvuser));
        assertEquals("upi://pay?pa=9000000001@icici&pn=Ravi%20Mobile%20Shop&mc=5411&cu=INR", decode((ImageView) a.findViewById(R.id.imageView)));
        // The print control is reached as the second child of the layout's parent, since no id is
        // used for it here.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.linearLayout).getParent();
        assertEquals("PDF is created!!!", toastAfter(root.getChildAt(1)));
        File pdf = new File(downloads(), "UPI_9000000001.pdf");
        // The PDF is named after the dealer number and must begin with the %PDF header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        // This share starts ACTION_SEND directly rather than through a chooser, so assertShared
        // does not apply.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pdf.getName(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void merchantQrIsGeneratedWithADisplayNameWhenThereIsNone() throws Exception {
        // This second user has no display name, so the merchant QR screen hides its details and
        // offers to generate one.
        loginAs("9000000005");
        GetQrcodeActivity q = open(GetQrcodeActivity.class, null);
        assertEquals(View.GONE, q.findViewById(R.id.layabout).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d).contains("You do not have any QR Code. Please generate new QR Code."));
        // The Generate Now button belongs to a dialog built in code, so it is found by its label.
        button(d, "Generate Now").performClick();
        ActiveQrCodeActivity a = open(ActiveQrCodeActivity.class, next(q, ActiveQrCodeActivity.class));
        assertEquals("Generate Qr Code", text(a, R.id.menutitlehghg));
        // The name field arrives prefilled with the user's name, and the request is sent with that
        // value unchanged.
        assertEquals("Anil Shah", text(a, R.id.et_amount));
        a.findViewById(R.id.btn_request).performClick();
        settle();
        d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d).contains("QR Code generated successfully"));
        button(d, "OK").performClick();
        // After OK, the generate screen starts GetQrcodeActivity again, which now shows the new
        // name and its QR.
        q = open(GetQrcodeActivity.class, next(a, GetQrcodeActivity.class));
        assertEquals("Anil Shah", text(q, R.id.txtqrcodename));
        assertEquals("upi://pay?pa=9000000005@icici&pn=Anil%20Shah&mc=5411&cu=INR", decode((ImageView) q.findViewById(R.id.ivqr)));
    }

    @Test
    public void merchantQrDisplayNameIsChanged() throws Exception {
        GetQrcodeActivity q = open(GetQrcodeActivity.class, null);
        // The edit icon opens the same ActiveQrCodeActivity, titled for an update instead of
        // generation.
        q.findViewById(R.id.ic_edit).performClick();
        ActiveQrCodeActivity a = open(ActiveQrCodeActivity.class, next(q, ActiveQrCodeActivity.class));
        assertEquals("Update UserName", text(a, R.id.menutitlehghg));
        assertEquals("Ravi Mobile Shop", text(a, R.id.et_amount));
        ((TextView) a.findViewById(R.id.et_amount)).setText("Ravi Mobile & Recharge");
        // The new name contains an ampersand, which must be encoded or it would split the pn
        // parameter of the QR string.
        a.findViewById(R.id.btn_request).performClick();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d).contains("Display name updated successfully"));
        button(d, "OK").performClick();
        q = open(GetQrcodeActivity.class, next(a, GetQrcodeActivity.class));
        assertEquals("Ravi Mobile & Recharge", text(q, R.id.txtqrcodename));
        // The ampersand becomes %26 and spaces become %20 in pn.
        assertEquals("upi://pay?pa=9000000001@icici&pn=Ravi%20Mobile%20%26%20Recharge&mc=5411&cu=INR",
                decode((ImageView) q.findViewById(R.id.ivqr)));
    }

    @Test
    public void paymentRequestHistoryListsTheUsersRequests() throws Exception {
        // Adds one request for the dealer with known values so that the last row of the list can
        // be checked field by field.
        portal.list("paymentRequests").put(Portal.obj("Id", "1", "MobileNo", DEALER, "ParentMobileNo", "admin", "CreatedBY", "ravi.shop",
                "parentBankDetails", "UPIManual", "ChildBankName", "UPITransfer", "ChildAccountNo", "UTR777", "TransferId", "T777",
                "PaymentType", "UPITransfer", "Amount", "250.00", "Remark", "upi", "CreatedDate", Portal.msDate(Portal.midnight(1)),
                "PaymetStatus", "4", "ApproveAmount", "250.00", "Outstanding", "0.00"));
        GetQrcodeActivity q = open(GetQrcodeActivity.class, null);
        q.findViewById(R.id.btn_requesthist).performClick();
        settle();
        // The history opens as a dialog holding a RecyclerView.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_Debit);
        RecyclerView.Adapter list = rv.getAdapter();
        // The count must match every request stored for the dealer, seeded ones included.
        assertEquals(requestsOf(DEALER), list.getItemCount());
        // A holder is created and bound by hand because the dialog's list is never laid out.
        // Binding the last position shows the request just added.
        RecyclerView.ViewHolder h = list.createViewHolder(rv, 0);
        list.bindViewHolder(h, list.getItemCount() - 1);
        View row = h.itemView;
        // The bank detail is shown upper-cased, followed by the transfer id, the amount and the
        // account number field.
        assertEquals("UPIMANUAL T777 250.00 UTR777", text(row, R.id.tv_username1) + " " + text(row, R.id.tv_rechargeId1) + " "
                + text(row, R.id.tv_amount) + " " + text(row, R.id.tv_childbankacc1));
        // The date is shown as dd/MM/yyyy HH:mm:ss in the default time zone, the same formatting
        // used here to build the expected text.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Portal.midnight(1)), text(row, R.id.tv_date1));
    }

    // ---- a UPI payment reported by hand ----

    @Test
    public void upiPaymentIsReportedByHand() throws Exception {
        // edtprutrref takes the transaction id and edtprutrref22 the UTR, as the stored fields
        // checked below show.
        QrcodeManuallyActivity a = fromHome("Load Manually", QrcodeManuallyActivity.class);
        ((TextView) a.findViewById(R.id.edtprutrref)).setText("T123");
        ((TextView) a.findViewById(R.id.edtprutrref22)).setText("UTR555");
        ((TextView) a.findViewById(R.id.edtpramnt)).setText("250");
        a.findViewById(R.id.BTN_OK111).performClick();
        settle();
        JSONArray l = portal.list("paymentRequests");
        // The request id in the message equals the new list length, so ids follow the number of
        // stored requests.
        assertEquals("Payment request of Rs 250.00 sent to Admin successfully. Request ID : " + l.length(),
                text(ShadowDialog.getLatestDialog(), R.id.textViewmsg1));
        JSONObject r = l.getJSONObject(l.length() - 1);
        // TransferId gets the transaction id and ChildAccountNo the UTR, while the bank fields are
        // fixed to UPIManual and UPITransfer.
        assertEquals("9000000001 admin UPIManual UPITransfer UTR555 T123 UPITransfer 250.00", r.getString("MobileNo") + " "
                + r.getString("ParentMobileNo") + " " + r.getString("parentBankDetails") + " " + r.getString("ChildBankName") + " "
                + r.getString("ChildAccountNo") + " " + r.getString("TransferId") + " " + r.getString("PaymentType") + " " + r.getString("Amount"));
        // After success the transaction id and amount fields are cleared, but the UTR field keeps
        // its text.
        assertEquals("|UTR555|", text(a, R.id.edtprutrref) + "|" + text(a, R.id.edtprutrref22) + "|" + text(a, R.id.edtpramnt));
    }

    @Test
    public void manualReportChecksItsFields() throws Exception {
        // Counted first so the end can prove that no rejected case stored a request.
        int requests = requestsOf(DEALER);
        QrcodeManuallyActivity a = open(QrcodeManuallyActivity.class, null);
        // Each case breaks one rule: an empty transaction id, an empty UTR, an amount of 5, and
        // 09, which is also refused as below 10.
        String[][] cases = { { "", "U1", "50", "Invalid Transaction ID." }, { "T1", "", "50", "Invalid UTR/Ref." },
                { "T1", "U1", "5", "Amount should not be less then 10." }, { "T1", "U1", "09", "Amount should not be less then 10." } };
        for (String[] c : cases) {
            ((TextView) a.findViewById(R.id.edtprutrref)).setText(c[0]);
            ((TextView) a.findViewById(R.id.edtprutrref22)).setText(c[1]);
            ((TextView) a.findViewById(R.id.edtpramnt)).setText(c[2]);
            // Every refusal is a toast, read after the click.
            assertEquals(c[3], toastAfter(a.findViewById(R.id.BTN_OK111)));
        }
        assertEquals(requests, requestsOf(DEALER));
    }

    // ---- MRobo ----

    @Test
    public void mroboLoadOpensThePaymentPageAndChecksTheStatusOnReturn() throws Exception {
        MRoboActivity a = fromHome("Load Wallet 1", MRoboActivity.class);
        // The range shown here, Rs 100 to Rs 10000, is the one amountsOutsideTheLimitsAreRefused
        // checks.
        assertEquals("Load wallet amount should be Rs 100 to Rs 10000", text(a, R.id.tv_amtrange));
        ((TextView) a.findViewById(R.id.et_amount)).setText("500");
        // The request creates a load at the portal and starts the payment page with a weburl extra
        // that ends in the load's SystemTransactionId.
        a.findViewById(R.id.btn_request).performClick();
        settle();
        Intent page = next(a, MRoboPaymentActivity.class);
        assertEquals("https://mrobo-pay.example/upi/pay?tid=" + last().getString("SystemTransactionId"), page.getStringExtra("weburl"));
        MRoboPaymentActivity p = open(MRoboPaymentActivity.class, page);
        assertEquals(page.getStringExtra("weburl"), shadowOf((WebView) p.findViewById(R.id.webViewpayment)).getLastLoadedUrl());
        // The page served at that address shows the amount with two decimals.
        assertTrue(CustomHttpClient.executeHttpGet(page.getStringExtra("weburl")).contains("Pay Rs 500.00"));
        last().put("Status", "SUCCESS");
        // Back on the payment page finishes it with a result. That result is handed to the load
        // screen with receiveResult, and the load screen then asks the portal for the status.
        p.onBackPressed();
        shadowOf(a).receiveResult(page, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("TRANSACTION SUCCESS", text(d, R.id.textViewtitle1));
        assertTrue(text(d, R.id.textViewmsg1).contains("Paid Amount : 500.00\nNew Balance : 2000.00"));
        // 500 on the starting 1500 gives 2000.
        assertEquals(2000.0, portal.user(DEALER).balance, 0.001);
    }

    @Test
    public void mroboReportListsTheLoadsBetweenTwoDates() throws Exception {
        MRoboActivity m = open(MRoboActivity.class, null);
        m.findViewById(R.id.btn_history).performClick();
        // Reset after the click so that the toast read below is the one the report shows when it
        // opens.
        ShadowToast.reset();
        MRoboTransactionReportActivity a = open(MRoboTransactionReportActivity.class, next(m, MRoboTransactionReportActivity.class));
        // Opening the report before any search yields Data Not Found.
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.textstartdate).performClick();
        // A start date seven days back makes the range include the one existing load.
        LocalDate from = LocalDate.now().minusDays(7);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The chosen date is shown in ISO form, which matches LocalDate.toString.
        assertEquals(from.toString(), text(a, R.id.textstartdate));
        a.findViewById(R.id.btnsearch).performClick();
        settle();
        ListView list = a.findViewById(R.id.ListViewupi);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row shows the status, the bank reference, and the amount with a rupee sign and two
        // decimals.
        assertEquals("SUCCESS ICICI Ref.No : QR1001 \u20b9 500.00", text(row, R.id.textTxnType) + " " + text(row, R.id.textUserName)
                + " " + text(row, R.id.textamount));
    }

    // ---- the amount checks ----

    @Test
    public void amountsOutsideTheLimitsAreRefused() throws Exception {
        ICICIActivity a = open(ICICIActivity.class, null);
        // An empty amount and 49.99 both fall below the Rs.50 minimum and are refused with a
        // toast.
        for (String amount : new String[] { "", "49.99" }) {
            ((TextView) a.findViewById(R.id.et_amount)).setText(amount);
            assertEquals("Minimum load amount Rs.50 required.", toastAfter(a.findViewById(R.id.btn_request)));
        }
        ((TextView) a.findViewById(R.id.et_amount)).setText("60000");
        a.findViewById(R.id.btn_request).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Amount should be Rs 50 to Rs 50000"));
        // The in-app QR screen applies the same minimum as the chooser screen.
        ICICIBarcodeActivity b = open(ICICIBarcodeActivity.class, null);
        ((TextView) b.findViewById(R.id.et_amount)).setText("20");
        assertEquals("Minimum load amount Rs.50 required.", toastAfter(b.findViewById(R.id.btn_request)));
        MRoboActivity m = open(MRoboActivity.class, null);
        // An empty amount gets its own message on MRoboActivity, before any range check.
        assertEquals("Enter valid Amount", toastAfter(m.findViewById(R.id.btn_request)));
        for (String amount : new String[] { "99", "10001" }) {
            ((TextView) m.findViewById(R.id.et_amount)).setText(amount);
            m.findViewById(R.id.btn_request).performClick();
            // The expected text keeps the message's double space after "be" exactly.
            assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Amount should be  Rs.100 to Rs. 10000"));
        }
        // The portal's upi list still holds a single entry, so none of the refused amounts created
        // a load.
        assertEquals(1, portal.list("upi").length());
    }

    @Test
    public void aMinimumWithPaiseFallsBackToTen() throws Exception {
        // Every gateway's MinAmount is set to a value with a decimal part, and both screens then
        // show 10 instead of 50.
        for (int i = 0; i < portal.list("gateways").length(); i++) portal.list("gateways").getJSONObject(i).put("MinAmount", "50.00");
        assertEquals("Minimum load amount Rs.10 required.", text(open(ICICIActivity.class, null), R.id.txtnote));
        assertEquals("Minimum load amount Rs.10 required.", text(open(ICICIBarcodeActivity.class, null), R.id.txtnote));
    }

    // ---- helpers ----

    /** Logs in the dealer, opens the home screen and clicks the wallet menu item; returns the screen it starts. */
    private <T extends Activity> T fromHome(String item, Class<T> screen) {
        // Logging in before building the home screen lets it load the dealer's wallet menu.
        loginAs(DEALER);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        settle();
        GridView g = home.findViewById(R.id.grid_wallet);
        // Each grid cell's view is built from the adapter to read its label, and the matching cell
        // is clicked, which starts the target screen.
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            if (text(v, R.id.text_grid).equals(item)) g.performItemClick(v, i, i);
        }
        // next picks the started intent of the requested class and skips any other starts.
        return open(screen, next(home, screen));
    }

    /** The screen started with intent (or none), set up; the dealer logs in unless someone did, statics set as home sets them. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The saved username decides whether to log in.
        if (prefs.getString("username", "").isEmpty()) loginAs(DEALER);
        // The statics are refreshed on every call, so a screen sees the current user even after
        // loginAs has switched users.
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
        // setup drives create, start and resume, and settle then lets queued work such as portal
        // calls finish.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return a;
    }

    /** The next activity that a started, of the given class (others skipped). */
    private static Intent next(Activity a, Class<?> screen) {
        // A one-element array lets the lambda store the match.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started intents are consumed in order. Those with no component or of another class
            // are dropped, and the loop stops at the first match.
            for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** Types the amount, asks for a UPI load and returns the chooser started for the UPI app. */
    private Intent requestLoad(ICICIActivity a, String amount) throws Exception {
        ((TextView) a.findViewById(R.id.et_amount)).setText(amount);
        a.findViewById(R.id.btn_request).performClick();
        settle();
        // The UPI app is reached through a chooser that wraps an intent whose data is the new
        // load's UPI string.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(upiString(last()), view.getDataString());
        return chooser;
    }

    /** A load of the amount that the bank reports paid, the UPI app returning success; the receipt dialog. */
    private Dialog paidReceipt(ICICIActivity a, String amount) throws Exception {
        Intent chooser = requestLoad(a, amount);
        // The load is marked paid before the result arrives, so the status check the screen makes
        // finds SUCCESS.
        last().put("Status", "SUCCESS");
        // The response uses the txnId=...&Status=... form that the screen parses.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=U1&Status=SUCCESS"));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Asks the in-app QR screen for a QR of the amount and opens the QR screen it starts. */
    private ShowIciciQrActivity showQr(ICICIBarcodeActivity b, String amount) {
        ((TextView) b.findViewById(R.id.et_amount)).setText(amount);
        b.findViewById(R.id.btn_request).performClick();
        settle();
        // The barcode screen finishes itself once it has started the QR screen.
        assertTrue(b.isFinishing());
        return open(ShowIciciQrActivity.class, next(b, ShowIciciQrActivity.class));
    }

    /** The newest UPI load in the portal. */
    private JSONObject last() throws Exception {
        // getJSONObject throws on an empty list, so callers use this only after a load exists.
        JSONArray l = portal.list("upi");
        return l.getJSONObject(l.length() - 1);
    }

    // Counts the payment requests whose MobileNo equals mobile, seeded ones included.
    private int requestsOf(String mobile) throws Exception {
        int n = 0;
        JSONArray l = portal.list("paymentRequests");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("MobileNo").equals(mobile)) n++;
        return n;
    }

    private static String upiString(JSONObject load) throws Exception {
        // Rebuilds the UPI string the screens encode: a fixed portal payee, the load's
        // SystemTransactionId as tr, its Amount as am, and the dealer number in the note.
        return "upi://pay?pa=rechargeportal@icici&pn=Recharge%20Portal&tr=" + load.getString("SystemTransactionId") + "&am="
                + load.getString("Amount") + "&cu=INR&tn=Wallet%20load%209000000001";
    }

    private void assertShared(Activity a, String type, File file) {
        // Checks that a share went through a chooser wrapping ACTION_SEND with the expected MIME
        // type, a Uri from the app's provider whose last segment names the file, and a file that
        // is not empty.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " " + type, send.getAction() + " " + send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lanralor.multiecrecharge.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
    }

    private static String decode(ImageView v) throws Exception {
        // Reads the ImageView's bitmap pixels and decodes them with ZXing's QR reader. If no QR is
        // found the reader throws, which fails the test.
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels fills the array row by row, with a stride equal to the width.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))))
                .getText();
    }

    private static File downloads() {
        // The public Downloads directory, under which every file checked here is written.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Every text of a dialog built in code (AwesomeSuccessDialog, KAlertDialog). */
    private static String texts(Dialog d) {
        // Dialogs built in code have no fixed ids, so their visible text is gathered from the
        // whole view tree, one line per TextView.
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b, null);
        return b.toString();
    }

    private static Button button(Dialog d, String label) {
        // The search covers the whole dialog tree and matches the label exactly. The failure
        // message lists the dialog's text to help diagnosis.
        List<Button> found = new ArrayList<>();
        collect(d.getWindow().getDecorView(), new StringBuilder(), found);
        for (Button b : found) if (b.getText().toString().equals(label)) return b;
        throw new AssertionError("no button " + label + " in " + texts(d));
    }

    private static void collect(View v, StringBuilder b, List<Button> buttons) {
        // Buttons extend TextView, so their labels also enter the text, while hidden views are
        // left out.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('\n');
        // Buttons are collected even when hidden, and a null list turns collection off.
        if (v instanceof Button && buttons != null) buttons.add((Button) v);
        // Recurses depth first, so the text comes out in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b, buttons);
    }
}
