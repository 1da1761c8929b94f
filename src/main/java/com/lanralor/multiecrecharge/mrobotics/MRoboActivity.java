/*
 * Lets a signed-in user load wallet money through a UPI payment page, then checks the outcome and
 * can save a receipt as a PDF. On start it fetches the allowed amount range for the gateway. It
 * checks the typed amount against that range and requests a payment link, keeping the returned
 * transaction id in b2c_transid. The payment screen is opened for a result; when control returns,
 * a status query built from that id runs and its result fills a dialog. From that dialog the user
 * can repeat a pending check, or fill an HTML asset template, show it in a WebView, capture it to
 * a bitmap and write a one-page PDF to share. The three AsyncTasks share progressDialog, min, max,
 * send_url, loadurl and the AppUtils credentials, so each URL must be built before its task
 * starts.
 */
package com.lanralor.multiecrecharge.mrobotics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.kinda.alert.KAlertDialog;
import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.CustomHttpClient;
import com.lanralor.multiecrecharge.DistributorScreenActivity;
import com.lanralor.multiecrecharge.FOSScreenActivity;
import com.lanralor.multiecrecharge.HomeScreenActivity;
import com.lanralor.multiecrecharge.R;
import com.lanralor.multiecrecharge.iciciloadmoney.UPIResponseBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MRoboActivity extends Activity {

    /**
     * Static, so it refers to the field of whichever instance ran onCreate most recently; it is
     * cleared once a payment link is issued.
     */
    public static EditText input_amount;
    /**
     * One dialog slot reused by all three background tasks: each onPreExecute overwrites it and
     * the matching onPostExecute dismisses it.
     */
    Dialog progressDialog;
    private ImageView backarrow;
    Button btn_history, btn_request;
    private TextView tv_amtrange;
    /**
     * Last trimmed text from the amount box, substituted unchanged into the payment-link URL.
     */
    private String amount = "0";
    private String TAG="MRoboActivity";
    /**
     * send_url is built by the request button before Load_QRCode runs; loadurl is built in
     * onActivityResult and reused unchanged by every retry of Load_Balance.
     */
    String send_url, loadurl;
    /**
     * Transaction id returned with the payment link; empty until one succeeds, and
     * onActivityResult only checks status when it is longer than one character.
     */
    private String b2c_transid = "";

    /**
     * Allowed amount range kept as text, both "0" until CheckQrLimit_QRCode fills them, so before
     * that only an amount of 0 passes the range check.
     */
    String min = "0", max = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadwallet);

        // Credentials are copied into shared AppUtils fields, which every URL template in this
        // screen substitutes for <mob> and <pass>.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin", "");

        tv_amtrange = (TextView) findViewById(R.id.tv_amtrange);
        // Shows the initial 0 to 0 range; CheckQrLimit_QRCode rewrites this label once the limits
        // arrive.
        tv_amtrange.setText("Load wallet amount should be Rs " + min + " to Rs " + max);

        backarrow = (ImageView) findViewById(R.id.backarrow);

        btn_request = (Button) findViewById(R.id.btn_request);
        btn_history = (Button) findViewById(R.id.btn_history);
        input_amount = (EditText) findViewById(R.id.et_amount);

        // Storage permissions matter later, when a receipt PDF is written to external storage; the
        // listener only logs the outcome, so a denial does not stop the screen.
        if (TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }

        btn_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs before the report screen starts, so going back from the report
                // does not return here.
                finish();
                Intent intent = new Intent(MRoboActivity.this, MRoboTransactionReportActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.backslide_in_left,
                        R.anim.backslide_out_left);
            }
        });

        btn_request.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected before any parsing; non-blank input is compared as
                // doubles against min and max.
                amount = input_amount.getText().toString().trim();
                if (amount.length() == 0) {
                    Toast.makeText(MRoboActivity.this, "Enter valid Amount", Toast.LENGTH_SHORT).show();
                } else {

                    double db_amnt = 0, db_min = 0, db_max = 0;
                    // A parse failure in any of the three values resets all three to 0.
                    try {
                        db_amnt = Double.parseDouble(amount);
                        db_min = Double.parseDouble(min);
                        db_max = Double.parseDouble(max);
                    } catch (Exception e) {
                        e.printStackTrace();
                        db_amnt = 0;
                        db_min = 0;
                        db_max = 0;
                    }

                    // Bounds are inclusive: with min "10" and max "5000", amounts of 10 and 5000
                    // pass, while 9.99 opens the range dialog.
                    if (db_amnt <= db_max && db_amnt >= db_min) {
                        // Placeholders are replaced one at a time; the device id goes in through
                        // replaceAll, which treats its first argument as a regular expression.
                        send_url = AppUtils.MROBO_Generate_ICICI_QrCode
                                .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                                .replace("<amnt>", amount)
                                .replaceAll("<imei>", AppUtils.getiIMEI(MRoboActivity.this));

                        // Load_QRCode reads send_url, so send_url must be assigned before this
                        // call.
                        new Load_QRCode().execute();
                    } else {
                        new KAlertDialog(MRoboActivity.this)
                                .setTitleText("Information")
                                .setContentText("Amount should be  Rs." + min + " to Rs. " + max)
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {

                                        kAlertDialog.dismissWithAnimation();
                                        kAlertDialog.dismiss();

                                    }
                                }).show();
                    }
                }
            }
        });

        try {
            // Runs once per creation to fetch the allowed range; until it returns, min and max
            // stay "0".
            new CheckQrLimit_QRCode().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }


        backarrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity first; backMethod then starts the role's
        // home screen and calls finish() again.
        super.onBackPressed();
        backMethod();
    }

    /**
     * Picks the screen to return to from the stored user type. "dealer" or "user" go home, "fos"
     * goes to the field screen, and any other value, including a missing one, goes to the
     * distributor screen.
     */
    private void backMethod() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String type = preferences.getString("ut_type", "");
        if (type.toLowerCase().equalsIgnoreCase("dealer") || type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent intent = new Intent(this, FOSScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent intent = new Intent(this, DistributorScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: "+requestCode);
        Log.e(TAG, "onActivityResult: resultCode: "+resultCode);
        Log.e(TAG, "onActivityResult: data: "+data);
        System.out.println("b2c_transid==" + b2c_transid);
        // Neither requestCode nor resultCode is checked, so any result delivered to this activity
        // re-queries status once a transaction id exists, whatever the payment screen reported.
        if (b2c_transid.length() > 1) {
            // Built once here and kept in loadurl so the RETRY button can repeat the same query.
            loadurl = AppUtils.MROBO_Verify_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                    .replace("<transId>", b2c_transid)
                    .replaceAll("<imei>", AppUtils.getiIMEI(MRoboActivity.this));
            new Load_Balance().execute();
        }
    }

    /**
     * Requests a payment link for the checked amount and opens it in MRoboPaymentActivity with
     * request code 100.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception, including a network failure, becomes null, which onPostExecute
            // reports as a network error.
            try {
                return CustomHttpClient.executeHttpGet(send_url);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Returning early when the activity is gone avoids touching the views of a destroyed
            // screen; in that case the progress dialog is not dismissed here.
            if (MRoboActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("res==" + res);
                String status = "", url = "", message = "";
                // Status and Message are read first; the nested object is read only when Status
                // equals "True" in any letter case.
                try {
                    JSONObject jsonObject1 = new JSONObject(res.trim());
                    status = jsonObject1.getString("Status");
                    message = jsonObject1.getString("Message");
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject jobj = jsonObject1.getJSONObject("mroboJsonGenQRResponseData");
                        // Stored on the activity so onActivityResult can build the status query
                        // after the payment screen closes.
                        b2c_transid = jobj.getString("SystemTransactionId");
                        url = jobj.getString("Url");
                        System.out.println("b2c_transid==" + b2c_transid);
                    }
                } catch (Exception e) {
                    // A parse failure replaces the message with the exception text and leaves
                    // status empty, so the else branch below shows that text as a toast.
                    message = "" + e.getMessage();
                    e.printStackTrace();
                }

                // Only a true status opens the payment page; the amount box is cleared, so a
                // second tap needs fresh input.
                if (status.equalsIgnoreCase("True")) {
                    input_amount.setText("");
                    Intent intent = new Intent(MRoboActivity.this, MRoboPaymentActivity.class);
                    intent.putExtra("weburl", url);
                    startActivityForResult(intent, 100);
                } else {
                    Toast.makeText(MRoboActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only logs the permission result; nothing else in this class reads it.
     */
    PermissionListener permissionlistener = new PermissionListener() {

        @Override

        public void onPermissionGranted() {

            System.out.println("permission granted==============");

        }


        @Override

        public void onPermissionDenied(List<String> deniedPermissions) {

            System.out.println("permission denied==============" + deniedPermissions.toString());


        }

    };

    /**
     * Asks the server for the final state of b2c_transid and hands the parsed fields to
     * getInfoDialog1; retries reuse loadurl unchanged.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Uses HttpURLConnection directly rather than CustomHttpClient; an IOException or an
            // empty body both return null.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                final java.io.InputStream inputStream = urlConnection.getInputStream();

                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                // Decoded with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it
                    // won't affect parsing)
                    // But it does make debugging a *lot* easier if you print
                    // out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                // The connection is disconnected and the reader closed whether reading succeeded
                // or threw; a failure on close is ignored.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();

                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (MRoboActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   "+res);
                // status1 starts as PENDING, so a response whose top-level Status is not "True",
                // or a body that is not valid JSON, shows as pending and offers RETRY.
                String status = "", message = "", transId = "0";
                String txnid = "";
                String status1 = "PENDING";
                String bankrrn = "";
                String date = "";
                String icicirefno = "";
                String amount = "";
                String balance = "";
                String payername = "";
                String payerva = "";
                // Left empty unless Status is "True"; it carries the receipt fields to
                // getInfoDialog1 and from there to generatePDFhtml.
                UPIResponseBean bean = new UPIResponseBean();

                try {
                    JSONObject jsonObject1 = new JSONObject(res.trim());
                    status = jsonObject1.getString("Status");
                    message = jsonObject1.getString("Message");
                    status1 = "PENDING";

                    if (status.equalsIgnoreCase("True")) {
                        // A missing key in this object throws into the outer catch, which replaces
                        // the message with the exception text; status1 keeps whatever value it
                        // held at that point.
                        JSONObject jobj = jsonObject1.getJSONObject("iCICIJsonGenQRResponseData");
                        status1 = jobj.getString("Status");
                        transId = jobj.getString("Id");            //new txnid
                        txnid = jobj.getString("QrTxID");         // new icici ref id
                        amount = jobj.getString("Amount");
                        balance = jobj.getString("NewBalance");
                        bankrrn = jobj.getString("BankRefNo");
                        date = jobj.getString("CreatedDate");      //response date time
                        String responserawhex = jobj.getString("Response");

                        try {    // Response format: "PayerName || <name> || PayerVA || <va>"
                            // Removes every brace, turns each "||" separator into a comma and
                            // wraps the result in a single pair of braces before JSON parsing; if
                            // parsing or either key lookup fails, both payer lines are left blank.
                            String json = "{" + responserawhex.replace("}", "").replace("||", ",").replace("{", "") + "}";
                            System.out.println("Response33==" + json);
                            JSONObject jsonObject = new JSONObject(json);
                            payername = jsonObject.getString("PayerName");
                            payerva = jsonObject.getString("PayerVA");

                            // The labels are added only after both values are found, so the
                            // receipt never shows a label without a value.
                            payername = "Payer Name : " + payername;
                            payerva = "Payer VA : " + payerva;
                        } catch (Exception e) {
                            e.printStackTrace();
                            payername = "";
                            payerva = "";
                        }

                        try {
                            //	"CreatedDate": "/Date(1590560236027+0530)/",		convert to	readable date format
                            String substring = date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")"));

                            long dateLong = Long.parseLong(substring);
                            // Formats with the device's default time zone and locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                            String dateString = sdf.format(new Date(dateLong)).toString();

                            date = "Date : " + dateString;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            date = "";
                        }

                        // for pdf report genarate

                        bean.setAmount(amount);
                        bean.setBalance(balance);
                        bean.setBankrrn(bankrrn);
                        bean.setDate(date);
                        // The reference-number field gets the QrTxID value while the
                        // transaction-id field gets Id, matching the labels in the message below.
                        bean.setIcicirefno(txnid);
                        bean.setPayername(payername);
                        bean.setStatus(status1);
                        bean.setTxnid(transId);
                        bean.setPayerva(payerva);

                        // The receipt lines follow the server message; the payer lines may be
                        // empty when the Response text could not be parsed.
                        message = message + "\n" + date + "\nICICI Ref.No : " + txnid + "\nTransaction Id : " + transId + "\nBank RRN : " + bankrrn + "\n\nPaid Amount : " + amount + "\nNew Balance : " + balance + "\n\n" + payername + "\n" + payerva;

                    }
                } catch (Exception ex) {
                    message = "" + ex.getMessage();
                    ex.printStackTrace();
                }

                // Runs for every non-null response, so even a parse failure ends in the status
                // dialog rather than a toast.
                getInfoDialog1(status1, message, transId, bean);
            }
        }
    }

    /**
     * Shows the status dialog: ttll picks the icon and the second button's label by substring, idd
     * names the PDF file and upibean fills the receipt.
     */
    private void getInfoDialog1(final String ttll, String msgg, final String idd, final UPIResponseBean upibean) {
        final Dialog dialog = new Dialog(MRoboActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView imgstatus = (ImageView) dialog.findViewById(R.id.imgStatus);

        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
        title.setText("TRANSACTION " + ttll);
        TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        msg.setText(msgg);
        msg.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        Button ok = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button print = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        // Matched by lowercase substring, so "SUCCESS" and "Success" both match; a status
        // containing neither word gets the failure icon.
        if (ttll.toLowerCase().contains("success")) {
            imgstatus.setImageResource(R.drawable.iconsuccess);
            print.setText("PRINT");
        } else if (ttll.toLowerCase().contains("pending")) {
            imgstatus.setImageResource(R.drawable.iconpending);
            print.setText("RETRY");
        } else {
            imgstatus.setImageResource(R.drawable.iconfail);
            print.setText("OK");
        }

        ok.setText("CLOSE");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // CLOSE leaves this screen through the same role-based routing as back.
                backMethod();
            }
        });
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // RETRY re-runs the status query with the stored loadurl; every other status,
                // including the one labelled OK, goes to the receipt path.
                if (ttll.toLowerCase().contains("pending")) {
                    try {
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String timeStamp = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                        // The file name is the transaction id, then "_upi_", then a
                        // day-month-year_hour-minute-second stamp on a 12-hour clock with no AM/PM
                        // marker.
                        String outf = idd + "_" + "upi" + "_" + timeStamp + ".pdf";
                        String outpath = "";

                        try {
                            // From Android 11 (API 30) on, the public Downloads folder is used;
                            // older versions use the storage root. If the lookup throws, outpath
                            // stays empty.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                outpath = Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_DOWNLOADS).toString();
                            } else {
                                outpath = Environment.getExternalStorageDirectory().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // mkdir creates one level at a time, so the parent folder is made before
                        // the receipt folder; for a folder that already exists it just returns
                        // false.
                        new File(outpath + "/MaruthiMultiEC").mkdir();
                        new File(outpath + "/MaruthiMultiEC/UPIReceiptFolder").mkdir();
                        try {
                            // Only opens the preview; the file itself is written later, when the
                            // share button captures the WebView.
                            generatePDFhtml(outpath + "/MaruthiMultiEC/UPIReceiptFolder/" + outf, upibean);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills the HTML asset template with the receipt fields and shows it full-screen in a WebView.
     * On the share button it captures the rendered page and passes it to createPdf with the target
     * path.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean modelpdf) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MRoboActivity.this);

            String uname = preferences.getString("un_name", "");

            final Dialog dialog = new Dialog(this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            dialog.setCancelable(true);

            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);

            Button sharechart = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button cancelchart = (Button) dialog.findViewById(R.id.BTN_ChartCancel);

            String fileName = "indexupi.html";
            String mydata = LoadData(fileName);

            String txnid;
            try {
                txnid = modelpdf.getTxnid();
                // A server value of "null" as text becomes empty, and any exception while reading
                // the id also gives empty.
                if (txnid.equalsIgnoreCase("null")) txnid = "";
            } catch (Exception ex) {
                txnid = "";
            }

            String payerva = "";
            try {
                // Joins the labelled payer name and payer address into one customer line.
                payerva = "" + modelpdf.getPayername() + " - " + modelpdf.getPayerva();
            } catch (Exception ex) {
            }

            String status = "" + modelpdf.getStatus();
            String bankref = "" + modelpdf.getBankrrn();
            String transdate = "" + modelpdf.getDate();
            String icici = "" + modelpdf.getIcicirefno();
            String amount = "" + modelpdf.getAmount();
            String balance = "" + modelpdf.getBalance();
            String user = "" + uname;
            String mob = "" + AppUtils.RECHARGE_REQUEST_MOBILENO;

            // Plain text replacements are applied in this order over the whole template, each
            // value HTML-escaped first. A value inserted early is searched by the later
            // replacements, so a value containing a later placeholder word would be changed too.
            String yourHtmlPage = mydata.replace("cust", TextUtils.htmlEncode("" + payerva))
                    .replace("newbal", TextUtils.htmlEncode(balance))
                    .replace("icicirefid", TextUtils.htmlEncode(icici))            // icici refrence id
                    .replace("sucfail", TextUtils.htmlEncode(status))              // success failed
                    .replace("date", TextUtils.htmlEncode(transdate))              // date
                    .replace("bankrrn", TextUtils.htmlEncode(bankref))             // bank ref
                    .replace("amnt", TextUtils.htmlEncode(amount))                 // amount
                    .replace("txnid", TextUtils.htmlEncode(txnid))                 // txnid
                    .replace("username", TextUtils.htmlEncode(user))               // username
                    .replace("mobile", TextUtils.htmlEncode(mob));                 //user mobile no

            // Loaded as an in-memory HTML string with UTF-8 encoding.
            webViewresult.loadDataWithBaseURL("./", yourHtmlPage, "text/html", "UTF-8", null);
            sharechart
                    .setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            try {
                                // capturePicture records the whole page, so w and h are the full
                                // content size rather than the visible area, and they become the
                                // PDF page size.
                                Picture picture = webViewresult.capturePicture();
                                int w = picture.getWidth();
                                int h = picture.getHeight();
                                System.out.println("w=" + w + ", h=" + h);
                                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                                Canvas c = new Canvas(b);
                                picture.draw(c);
                                createPdf(b, filepath, dialog, h, w);
                            } catch (Exception ex) {
                                System.out.println("error in cpmpress bitmap");
                                ex.printStackTrace();
                            }

                        }
                    });

            cancelchart
                    .setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads an entire asset file into a string, sizing the buffer by available() and reading once.
     * Any failure returns an empty string, which leaves the template replacements nothing to fill.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // Decoded with the platform default charset.
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tContents;

    }

    /**
     * Writes one PDF page the size of the capture: the page is filled white, the bitmap is drawn
     * at the origin, and the result is saved to filepath and offered through a share chooser.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialogg, int convertHighet, int convertWidth) {
        // create a new document
        try {
            PdfDocument document = new PdfDocument();

            // crate a page info with attributes
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();

            // create a new page from the PageInfo
            PdfDocument.Page page = document.startPage(pageInfo);

            // draw the captured bitmap on the page
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to the page's own width and height keeps one bitmap pixel per page point.
            bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);

            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);

            //write the document content
            File myFile = new File(filepath);
            try {
                document.writeTo(new FileOutputStream(myFile));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MRoboActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            document.close();

            Toast.makeText(MRoboActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialogg.dismiss();

            if (myFile.exists()) {
                // The file is shared as a content URI from the app's FileProvider rather than as a
                // file path.
                Uri auri = FileProvider.getUriForFile(MRoboActivity.this, "com.lanralor.multiecrecharge.provider", myFile);
                Intent intt = new Intent(Intent.ACTION_SEND);
                intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intt.putExtra(Intent.EXTRA_STREAM, auri);
                intt.setType("application/pdf");
                startActivity(Intent.createChooser(intt, "Share with..."));
            } else {
                Toast.makeText(MRoboActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(MRoboActivity.this, "Something wrong: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /* ======================================================================================================
     *
     * CheckQrLimit_QRCode     // PaymentGatewayRoutingRuleTable, Gateway"MroboUPI"   ,IsActive"true",MaxAmount MinAmount
     *
     *=======================================================================================================
     */

    private class CheckQrLimit_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The routing-rule query takes only the credentials and the device id, not an
                // amount.
                String ur = AppUtils.PaymentGatewayRoutingRuleTable
                        .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(MRoboActivity.this));
                return CustomHttpClient.executeHttpGet(ur);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (MRoboActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(MRoboActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("res==" + res);
                try {
                    // Expects an object with a Data array; each entry names a Gateway and carries
                    // IsActive, MinAmount and MaxAmount.
                    JSONObject jsb = new JSONObject(res.trim());
                    JSONArray array = jsb.getJSONArray("Data");
                    try {
                        // Every entry is scanned, so if more than one entry names MroboUPI the
                        // last one decides; with no match, min and max keep their earlier values.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            String gateway = jo.getString("Gateway");
                            if (gateway.equalsIgnoreCase("MroboUPI")) {
                                String isactive = jo.getString("IsActive");
                                // An inactive gateway sets both limits to "0", which lets only a
                                // zero amount through the range check.
                                if (isactive.equalsIgnoreCase("true")) {
                                    try {
                                        min = jo.getString("MinAmount");
                                        max = jo.getString("MaxAmount");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        min = "0";
                                        max = "0";
                                    }
                                } else {
                                    min = "0";
                                    max = "0";
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        min = "0";
                        max = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    min = "0";
                    max = "0";
                }
            }
            // Runs on every outcome, including a null response, so the label always shows the
            // limits currently in effect.
            tv_amtrange.setText("Load wallet amount should be Rs " + min + " to Rs " + max);
        }
    }
    /* ======================================================================================================
     *
     * CheckQrLimit_QRCode finish
     *
     *=======================================================================================================
     */
}
