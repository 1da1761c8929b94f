/*
 * Lets a user load money by paying a QR code, then checks the result and can produce a shareable
 * PDF receipt. At creation, getLimit fetches the minimum amount into lmt and shows it in txtnote.
 * onClick checks the typed amount against lmt, builds send_url and runs Load_QRCode. On success,
 * Load_QRCode stores b2c_transid and hands off to ShowIciciQrActivity. A result with request code
 * 1 builds loadurl from b2c_transid and runs Load_Balance, whose reply feeds getInfoDialog1; that
 * dialog can retry the check or render a receipt through generatePDFhtml and createPdf. The three
 * tasks share progressDialog, and each URL field must be set before its task starts.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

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
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.DistributorScreenActivity;
import com.lanralor.multiecrecharge.FOSScreenActivity;
import com.lanralor.multiecrecharge.HomeScreenActivity;
import com.lanralor.multiecrecharge.R;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener, so onClick handles only btn_request; the back arrow and
 * dialog buttons use their own anonymous listeners.
 */
public class ICICIBarcodeActivity extends Activity implements OnClickListener {

    private ImageView backarrow;
    /**
     * Static, so it holds the amount field of whichever instance last ran initComponent; onClick
     * reads it and Load_QRCode clears it on success.
     */
    public static EditText input_amount;

    Button btn_request;
    /**
     * Trimmed text exactly as typed, not the parsed number: it goes into the QR request URL and is
     * passed on as the "amount" extra.
     */
    private String amount = "0";
    /**
     * Shared by all three AsyncTasks: each onPreExecute overwrites it with a new dialog, and each
     * onPostExecute dismisses whichever dialog is current.
     */
    Dialog progressDialog;
    private String TAG = "GenerateQrCodeActivity";
    /**
     * send_url is set in onClick just before Load_QRCode runs; loadurl is set in onActivityResult
     * just before Load_Balance runs, and the RETRY button reuses it.
     */
    String loadurl, send_url;
    /**
     * Filled from "SystemTransactionId" when Load_QRCode succeeds and later substituted for
     * <transId> in the status-check URL; stays "" until then.
     */
    private String b2c_transid = "";
    private TextView txtnote;
    /**
     * Minimum load amount. It starts at 10 and is replaced by the server's "Wallet" value when
     * getLimit succeeds, or reset to 10 when it fails.
     */
    private Integer lmt = 10;
    /**
     * Only logs the outcome; a denial blocks nothing here, and later file writes are attempted
     * either way.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_icicibarcode);

        initComponent();
    }

    /**
     * Binds the views, asks for storage permissions when needed, wires the back arrow and starts
     * the limit fetch. It must run after setContentView so that findViewById finds the layout's
     * views.
     */
    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        btn_request = findViewById(R.id.btn_request);
        input_amount = findViewById(R.id.et_amount);
        txtnote = findViewById(R.id.txtnote);

        btn_request.setOnClickListener(this);

        // If either storage permission is missing, TedPermission asks for both, and the answer
        // only reaches permissionlistener's log lines.
        if (TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }

        // Routes back by the stored "ut_type". "dealer" or "user" goes to HomeScreenActivity,
        // "fos" to FOSScreenActivity, and anything else, including an empty or missing value, to
        // DistributorScreenActivity. The toLowerCase before equalsIgnoreCase does not change the
        // outcome.
        backarrow.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ICICIBarcodeActivity.this);
                String user_Type = prefs.getString("ut_type", "");
                if (user_Type.toLowerCase().equalsIgnoreCase("dealer") || user_Type.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, HomeScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (user_Type.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, FOSScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, DistributorScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        // Started last so the progress dialog opens over a bound layout. Until it finishes,
        // onClick compares against the default of 10.
        new getLimit().execute();
    }

    /**
     * Uses the same three-way "ut_type" routing as the back arrow, finishing this screen before
     * starting the target.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String user_Type = prefs.getString("ut_type", "");
        if (user_Type.toLowerCase().equalsIgnoreCase("dealer") || user_Type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent in = new Intent(this, HomeScreenActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (user_Type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent in = new Intent(this, FOSScreenActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent in = new Intent(this, DistributorScreenActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }

    /**
     * Rejects an empty field, then parses the text as a double. Text that fails to parse leaves
     * amnt at 0 and is rejected as below lmt. With lmt 10: "" shows the toast, "abc" gives 0 and
     * shows the toast, "9.99" shows the toast, and "10" passes.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_request) {
            amount = input_amount.getText().toString().trim();
            if (amount.length() == 0) {
                Toast.makeText(ICICIBarcodeActivity.this, "Minimum load amount Rs." + lmt + " required.", Toast.LENGTH_SHORT).show();
                return;
            }
            double amnt = 0;
            try {
                amnt = Double.parseDouble(amount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (amnt < lmt) {
                Toast.makeText(ICICIBarcodeActivity.this, "Minimum load amount Rs." + lmt + " required.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Fills the template's placeholders with the login mobile, PIN, typed amount and
            // device id. The amount text is inserted as typed, so "10.50" is sent as "10.50".
            send_url = AppUtils.Generate_ICICI_QrCode.
                    replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                    replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).
                    replace("<amnt>", amount).
                    replaceAll("<imei>", AppUtils.getiIMEI(this));

            // Load_QRCode reads send_url from its background thread, so the field has to be
            // assigned before execute.
            new Load_QRCode().execute();
        }
    }

    /**
     * Acts only on request code 1 with non-null data. The "response" extra is lower-cased and
     * checked for "succ" or "pend": "SUCCESS" or "Pending" go on to a server status check, while
     * any other text, such as "failure", shows the failure toast and dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));
                    String status = data.getStringExtra("response");
                    if (!(status.toLowerCase().contains("succ") || status.toLowerCase().contains("pend"))) {
                        Toast.makeText(ICICIBarcodeActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                        // Both buttons have empty handlers, so either one just closes the dialog
                        // and the user stays on this screen.
                        AwesomeSuccessDialog dialog1 = new AwesomeSuccessDialog(ICICIBarcodeActivity.this)
                                .setTitle("Load Payment?")
                                .setMessage("Payment Failed")
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                .setCancelable(true);
                        dialog1.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                .setPositiveButtonText("OK")
                                .setPositiveButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .setNegativeButtonText("CLOSE")
                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                .setNegativeButtonClick(new Closure() {
                                    @Override
                                    public void exec() {
                                    }
                                })
                                .show();
                    } else {
                        // The check depends on b2c_transid from an earlier Load_QRCode success in
                        // this instance; without one, "" is substituted for <transId>.
                        loadurl = AppUtils.ICICI_Verify_Status.
                                replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                                replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).
                                replace("<transId>", b2c_transid).
                                replaceAll("<imei>", AppUtils.getiIMEI(this));
                        new Load_Balance().execute();
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for the final state of the QR payment and turns the JSON reply into a
     * summary message and a UPIResponseBean for getInfoDialog1. The RETRY button in that dialog
     * runs it again with the same loadurl.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIBarcodeActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads the whole body line by line, adding "\n" after each line. It returns null on
            // any IOException or an empty body, and onPostExecute treats null as a network error.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                // The PIN's text is replaced by "****" in the logged copy only; the request itself
                // uses the full URL.
                Log.e("loadurl loadurl : ", loadurl.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                // Runs on every exit path, including the early null returns, so the connection is
                // dropped and the reader closed whether or not reading worked.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Skips all UI work once the activity is destroyed, so no dialog or toast targets a
            // dead window; the progress dialog is not dismissed on that path.
            if (ICICIBarcodeActivity.this.isDestroyed()) {
                return;
            }

            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(ICICIBarcodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                String msg = "";
                Log.e(TAG, "res   " + res);

                // These defaults survive when Status is not "True" or parsing fails, so those
                // cases reach the dialog as "PENDING" with id "0".
                String respstts = "PENDING", transid = "0";

                // Filled only when Status is "True"; otherwise an empty bean goes to the dialog
                // and any receipt made from it.
                UPIResponseBean bean = new UPIResponseBean();
                String QrTxID = "", Amount = "", NewBalance = "", BankRefNo = "", CreatedDate = "", Response = "";

                try {
                    JSONObject jsonObject = new JSONObject(res.trim());
                    // Missing "Status" or "Message" throws JSONException to the outer catch. That
                    // catch is also reached before respstts changes, so it always leaves
                    // "PENDING".
                    String Status = jsonObject.getString("Status");
                    String Message = jsonObject.getString("Message");

                    if (Status.equalsIgnoreCase("True")) {
                        JSONObject jobj = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        // The nested object and its "Status" are required and are not guarded.
                        // Every later field sits in its own try, so a missing one only leaves that
                        // field "".
                        respstts = jobj.getString("Status");

                        try {
                            transid = jobj.getString("Id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            QrTxID = jobj.getString("QrTxID");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Amount = jobj.getString("Amount");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            NewBalance = jobj.getString("NewBalance");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            BankRefNo = jobj.getString("BankRefNo");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            CreatedDate = jobj.getString("CreatedDate");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Response = jobj.getString("Response");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Both stay "" unless PayerName and PayerVA are parsed together; if either
                        // key is missing, both are left out of the message.
                        String PayerName = "", PayerVA = "";
                        try {
                            // Response holds "||"-separated pairs; rebuild it as a single JSON object
                            String strJson = "{" + Response.replace("}", "").replace("||", ",")
                                    .replace("{", "") + "}";
                            System.out.println("Response33==" + strJson);
                            try {
                                // Trace: {"PayerName":"A"}||{"PayerVA":"b@x"} loses every "}",
                                // then "||" becomes ",", then every "{" goes, and the result is
                                // wrapped as {"PayerName":"A","PayerVA":"b@x"}. Braces inside
                                // values are stripped too.
                                JSONObject jObj = new JSONObject(strJson);
                                String name = jObj.getString("PayerName");
                                String va = jObj.getString("PayerVA");

                                PayerName = "Payer Name : " + name;
                                PayerVA = "Payer VA : " + va;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String date = "";
                        // The digits between the last "(" and the last ")" are read as epoch
                        // milliseconds. For example, "/Date(1500)/" gives 1500 ms after the epoch,
                        // formatted in the device's default time zone and locale with a 24-hour
                        // "HH". Any other shape leaves date empty.
                        try {
                            // CreatedDate carries epoch milliseconds between parentheses
                            String tStamp = CreatedDate.substring(
                                    CreatedDate.lastIndexOf("(") + 1,
                                    CreatedDate.lastIndexOf(")"));
                            long val = Long.parseLong(tStamp);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                            Date datetime = new Date(val);
                            // The "Date : " label is kept in the value, so both the message and
                            // the bean's date carry it.
                            date = "Date : " + sdf.format(datetime).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The payer name and VA are stored with their "Payer Name : " and "Payer
                        // VA : " labels, so the receipt shows those labels as part of the values.
                        bean.setAmount(Amount);
                        bean.setBalance(NewBalance);
                        bean.setBankrrn(BankRefNo);
                        bean.setDate(date);
                        bean.setIcicirefno(QrTxID);
                        bean.setPayername(PayerName);
                        bean.setStatus(respstts);
                        bean.setTxnid(transid);
                        bean.setPayerva(PayerVA);

                        // Builds the dialog text from the server's Message followed by the
                        // labelled fields. Missing fields still print their labels with empty
                        // values.
                        msg = Message
                                + "\n" + date
                                + "\nICICI Ref.No : " + QrTxID
                                + "\nTransaction Id : " + transid
                                + "\nBank RRN : " + BankRefNo
                                + "\n\nPaid Amount : " + Amount
                                + "\nNew Balance : " + NewBalance
                                + "\n\n" + PayerName
                                + "\n" + PayerVA;
                    } else {
                        // Status other than "True" shows only the server's message, and the dialog
                        // offers RETRY because respstts is "PENDING".
                        msg = Message;
                        respstts = "PENDING";
                        transid = "0";
                    }
                } catch (JSONException e) {
                    // The exception's text becomes the message. Since respstts is still "PENDING"
                    // here, the dialog offers RETRY.
                    msg = "" + e.getMessage();
                    e.printStackTrace();
                }

                // The status string decides the dialog's title, icon and second button; transid
                // names the receipt file.
                getInfoDialog1(respstts, msg, transid, bean);
            }
        }
    }

    /**
     * Fetches the minimum load amount from the server once per screen and shows it in txtnote.
     */
    private class getLimit extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIBarcodeActivity.this);
        }

        @Override
        protected String doInBackground(Void... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // Builds the URL on the background thread from the same login placeholders used by
                // the other requests.
                String urlString = AppUtils.check_limit_icici.
                        replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                        replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).
                        replaceAll("<imei>", AppUtils.getiIMEI(ICICIBarcodeActivity.this));

                URL url = new URL(urlString);
                Log.e("search list : ", urlString.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (ICICIBarcodeActivity.this.isDestroyed()) {
                return;
            }

            // A network failure or empty body keeps the minimum at 10.
            progressDialog.dismiss();
            if (res == null) {
                lmt = 10;
                System.out.println("lmt1==" + String.valueOf(lmt));
            } else {
                try {
                    // Non-JSON text or a missing "Wallet" key also falls back to 10. A reply of
                    // {"Wallet":"25"} sets lmt to 25, and any integer the server sends, including
                    // 0, is used as is.
                    JSONObject jObj = new JSONObject(res);
                    String wallet = jObj.getString("Wallet");
                    // A non-integer "Wallet" such as "10.5" throws NumberFormatException. This
                    // handler catches it along with JSONException, so that case also falls back
                    // to 10.
                    lmt = Integer.parseInt(wallet);
                    System.out.println("lmt2==" + String.valueOf(lmt));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    lmt = 10;
                    System.out.println("lmt3==" + String.valueOf(lmt));
                }
            }
            // Runs on every path, so the note always matches the lmt that onClick will enforce.
            txtnote.setText("Minimum load amount Rs." + String.valueOf(lmt) + " required.");
        }
    }

    /**
     * Requests a QR payment for the typed amount. On success it records the system transaction id
     * and opens the screen that shows the QR; otherwise it shows the server's message.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIBarcodeActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(send_url);
                Log.e("search list : ", send_url.replace(AppUtils.RECHARGE_REQUEST_PIN, "****"));

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();

                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();
            } catch (IOException e) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Skips the dialog, toast and navigation if the activity is gone when the reply
            // arrives.
            if (ICICIBarcodeActivity.this.isDestroyed()) {
                return;
            }

            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(ICICIBarcodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                String url = "";
                String msg = "";
                String Status = "";
                Log.e(TAG, "res   " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res.trim());
                    // Status is kept outside the try so that the check after parsing can still see
                    // the value that was read.
                    Status = jsonObject.getString("Status");
                    String Message = jsonObject.getString("Message");
                    msg = Message;

                    if (Status.equalsIgnoreCase("True")) {
                        JSONObject jobj = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        // Stored in the field rather than a local, because onActivityResult later
                        // puts it into the status-check URL.
                        b2c_transid = jobj.getString("SystemTransactionId");
                        url = jobj.getString("Url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "" + e.getMessage();
                    url = "";
                }

                // On success the input is cleared and this screen finishes before the QR screen
                // starts. The QR link goes as "val", along with "b2c_transid" and the typed
                // "amount".
                if (Status.equalsIgnoreCase("True")) {
                    input_amount.setText("");

                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, ShowIciciQrActivity.class);
                    in.putExtra("b2c_transid", b2c_transid);
                    in.putExtra("val", url);
                    in.putExtra("amount", amount);
                    startActivity(in);
                } else {
                    // Shows the server's message, or a JSON error text. Both buttons only close
                    // the dialog, leaving the user on this screen to try again.
                    AwesomeSuccessDialog dialog1 = new AwesomeSuccessDialog(ICICIBarcodeActivity.this)
                            .setTitle("Info")
                            .setMessage(msg)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true);
                    dialog1.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonText("OK")
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .setNegativeButtonText("CLOSE")
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Shows the verification result in a custom dialog titled "TRANSACTION " plus the status. The
     * status is matched by substring: anything containing "success" gets the success icon and
     * PRINT, "pending" gets RETRY, and everything else gets the fail icon and OK. The dialog is
     * not cancelable, so only its two buttons close it.
     */
    private void getInfoDialog1(final String title_type, String message_type, String transid, UPIResponseBean bean) {
        final Dialog dialog1 = new Dialog(ICICIBarcodeActivity.this);
        dialog1.getWindow();
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.customdialogicici);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView statusimg = dialog1.findViewById(R.id.imgStatus);
        final String msg1 = message_type;

        TextView textViewtitle = dialog1.findViewById(R.id.textViewtitle1);
        String titletxt = "TRANSACTION " + title_type;

        textViewtitle.setText(titletxt);
        TextView textViewmsg = dialog1.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(msg1);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog1.setCancelable(false);
        Button btnok = (Button) dialog1.findViewById(R.id.BTN_OK1);
        Button btncancel = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);

        if (title_type.toLowerCase().contains("success")) {
            statusimg.setImageResource(R.drawable.iconsuccess);
            btncancel.setText("PRINT");
        } else if (title_type.toLowerCase().contains("pending")) {
            statusimg.setImageResource(R.drawable.iconpending);
            btncancel.setText("RETRY");
        } else {
            statusimg.setImageResource(R.drawable.iconfail);
            btncancel.setText("OK");
        }

        btnok.setText("CLOSE");
        final String id = transid;
        final UPIResponseBean bean8 = bean;
        // CLOSE leaves this screen for the home screen of the stored user type, using the same
        // routing as the back button.
        btnok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ICICIBarcodeActivity.this);
                String user_Type = prefs.getString("ut_type", "");
                if (user_Type.toLowerCase().equalsIgnoreCase("dealer") || user_Type.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, HomeScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (user_Type.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, FOSScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent in = new Intent(ICICIBarcodeActivity.this, DistributorScreenActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        // For pending results this repeats the status check with the unchanged loadurl. For any
        // other status, including the "OK" case, it goes on to build the receipt from bean8.
        btncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();

                if (title_type.toLowerCase().contains("pending")) {
                    try {
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // Uses a 12-hour "hh", so 2 am and 2 pm on the same day give the same
                        // stamp. The id comes first, so a failed or unparsed result uses "0" or
                        // the server's Id.
                        String ds = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                        String fileName = id + "_upi_" + ds + ".pdf";

                        String foldername = "";
                        try {
                            // From API level R onward the public Downloads folder is the base;
                            // earlier versions use the external storage root. If the lookup
                            // throws, foldername stays "" and the paths below start at "/".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                foldername = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                            } else {
                                File sdcard = Environment.getExternalStorageDirectory();
                                foldername = sdcard.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The parent folder is made before the child because mkdir creates only
                        // one level; the return values are not checked.
                        File folder = new File(foldername + "/MaruthiMultiEC");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        folder = new File(foldername + "/MaruthiMultiEC/UPIReceiptFolder");
                        if (!folder.exists()) {
                            folder.mkdir();
                        }

                        try {
                            // Only opens a preview; the PDF is written when the user taps share in
                            // that preview.
                            generatePDFhtml(foldername + "/MaruthiMultiEC/UPIReceiptFolder/" + fileName, bean8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        dialog1.show();
    }

    /**
     * Fills the "indexupi.html" asset template with the bean's values, the stored "un_name" and
     * the login mobile, and shows it in a full-screen WebView dialog. The share button captures
     * the rendered page and passes it to createPdf with filepath.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean bean1) {
        try {
            String username = PreferenceManager.getDefaultSharedPreferences(ICICIBarcodeActivity.this).getString("un_name", "");

            final Dialog customDialog = new Dialog(ICICIBarcodeActivity.this);
            customDialog.getWindow();
            // 1 is Window.FEATURE_NO_TITLE, and -1 for both sizes is MATCH_PARENT, so the preview
            // fills the screen without a title bar.
            customDialog.requestWindowFeature(1);
            customDialog.setContentView(R.layout.resultchart);
            customDialog.getWindow().setLayout(-1, -1);

            customDialog.setCancelable(true);
            final WebView wv = (WebView) customDialog.findViewById(R.id.webViewresult);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setSupportZoom(true);

            Button btnShare = customDialog.findViewById(R.id.BTN_ShareChart);
            Button btnCancel = customDialog.findViewById(R.id.BTN_ChartCancel);

            // Returns "" if the asset cannot be read, in which case the replacements below find
            // nothing and an empty page is shown.
            String indexpage = LoadData("indexupi.html");

            String hid = "";
            try {
                hid = bean1.getTxnid();
                // The literal text "null" is treated as no id and printed as blank.
                if (hid.equalsIgnoreCase("null")) {
                    hid = "";
                }
            } catch (Exception e) {
                hid = "";
            }

            String customer = "";
            try {
                // Joins the labelled payer name and VA with " - "; when both are empty the receipt
                // shows just " - ".
                String str = "";
                try {
                    str = str + bean1.getPayername();
                    str = str + " - " + bean1.getPayerva();
                } catch (Exception e) {
                }

                customer = str;
            } catch (Exception e) {
            }

            String sucfail = "";
            try {
                // Concatenating onto "" turns a null getter result into the text "null" instead of
                // throwing, so each field renders as something.
                sucfail = sucfail + bean1.getStatus();
            } catch (Exception e) {
            }

            String bankrrn = "";
            try {
                bankrrn = bankrrn + bean1.getBankrrn();
            } catch (Exception e) {
            }

            String date = "";

            try {
                date = date + bean1.getDate();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String icicirefid = "";
            try {
                icicirefid = icicirefid + bean1.getIcicirefno();
            } catch (Exception e) {
            }

            String amnt = "";
            try {
                amnt = amnt + bean1.getAmount();
            } catch (Exception e) {
            }

            String newbal = "";
            try {
                newbal = newbal + bean1.getBalance();
            } catch (Exception e) {
            }

            String username1 = "";
            try {
                username1 = username1 + username;
            } catch (Exception e) {
            }

            String mobile = "";
            try {
                mobile = mobile + AppUtils.RECHARGE_REQUEST_MOBILENO;
            } catch (Exception e) {
            }


            // Each placeholder word in the template is replaced at every occurrence, in this
            // order, by its value after HTML escaping. Renaming a placeholder in the asset means
            // changing the matching string here.
            indexpage = indexpage.
                    replace("cust", TextUtils.htmlEncode(customer)).
                    replace("newbal", TextUtils.htmlEncode(newbal)).
                    replace("icicirefid", TextUtils.htmlEncode(icicirefid)).
                    replace("sucfail", TextUtils.htmlEncode(sucfail)).
                    replace("date", TextUtils.htmlEncode(date)).
                    replace("bankrrn", TextUtils.htmlEncode(bankrrn)).
                    replace("amnt", TextUtils.htmlEncode(amnt)).
                    replace("txnid", TextUtils.htmlEncode(hid)).
                    replace("username", TextUtils.htmlEncode(username1)).
                    replace("mobile", TextUtils.htmlEncode(mobile));

            // Loads the filled page as inline HTML with "./" as its base URL.
            wv.loadDataWithBaseURL("./", indexpage, "text/html", "UTF-8", null);

            btnShare.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    customDialog.dismiss();
                    try {
                        // The captured picture has the page's full content size, so the bitmap and
                        // later the PDF page match the rendered receipt rather than the screen. A
                        // zero width or height makes createBitmap throw, which the catch below
                        // logs.
                        Picture picture = wv.capturePicture();
                        int herWidth = picture.getWidth();
                        int herHeight = picture.getHeight();
                        System.out.println("w=" + herWidth + ", h=" + herHeight);
                        Bitmap b = Bitmap.createBitmap(herWidth, herHeight, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        picture.draw(c);

                        // customDialog is passed on for createPdf to dismiss, though it was
                        // already dismissed above.
                        createPdf(b, filepath, customDialog, herHeight, herWidth);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });

            btnCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole asset into a buffer sized by available() with one read call, decodes it in the
     * platform's default charset, and returns "" on any exception.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tContents;
    }

    /**
     * Writes one PDF page sized to the captured receipt, saves it at filepath, then offers it
     * through a share chooser. Failures show a "Something wrong" toast instead of throwing.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog csutomDialog, int herHeight,
                           int herWidth) {
        try {
            //pdf model
            PdfDocument pdfDocument = new PdfDocument();
            // Page size in PDF points equals the bitmap's pixel size, and the page number is 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(herWidth, herHeight, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Fills the page with white first, so transparent areas of the capture print as white.
            canvas.drawPaint(paint);

            //convert bitmap to scaled bitmap according to pageinfo width and height
            bitmap = Bitmap.createScaledBitmap(bitmap, herWidth, herHeight, true);

            //this will draw the bitmap on the pdf
            canvas.drawBitmap(bitmap, 0f, 0f, null);

            //finish the page
            pdfDocument.finishPage(page);

            //where to save
            File file = new File(filepath);
            try {
                //write the bitmap in pdf file
                pdfDocument.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ICICIBarcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // close the pdf file
            pdfDocument.close();

            // The write's own catch only shows a toast, so control also reaches this point after a
            // failed write; the exists check below then decides whether anything is shared.
            Toast.makeText(ICICIBarcodeActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            csutomDialog.dismiss();

            if (file.exists()) {
                // FileProvider turns the path into a content URI that other apps can open; it
                // throws if the authority or path is not configured for this app, and the outer
                // catch reports that.
                Uri uri = FileProvider.getUriForFile(ICICIBarcodeActivity.this, "com.lanralor.multiecrecharge.provider", file);

                //create intent
                Intent i = new Intent(Intent.ACTION_SEND);
                // setFlags replaces any earlier flags with FLAG_ACTIVITY_NEW_TASK alone.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.setType("application/pdf");
                // Wraps the send intent in a chooser so the user picks the app that receives the
                // PDF.
                startActivity(Intent.createChooser(i, "Share with..."));
            } else {
                Toast.makeText(ICICIBarcodeActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ICICIBarcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
