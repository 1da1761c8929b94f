/*
 * Runs a wallet top-up screen. The user enters an amount, a QR payment link is requested from the
 * server, and that link is handed to an external payment app. When the payment app returns, the
 * transaction is verified with the server and a result dialog is shown. From that dialog a
 * successful receipt can be rendered to a PDF and shared. On start, getLimit fetches the minimum
 * amount into lmt; onClick checks input against it and fills send_url for Load_QRCode. Load_QRCode
 * stores b2c_transid, which onActivityResult puts into loadurl for Load_Balance. All three tasks
 * share the single progressDialog field.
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
 * Implements View.OnClickListener so that btn_request can use the activity itself as its listener.
 * onClick tells buttons apart by reference comparison.
 */
public class ICICIActivity extends Activity implements View.OnClickListener{
    Button btn_request;
    private ImageView backarrow;
    /**
     * Static, so this field holds the amount field of the most recently created instance of this
     * activity, not of a specific one.
     */
    public static EditText input_amount;
    private TextView txtnote;
    /**
     * Trimmed text typed by the user; it is written into send_url unchanged, so "10" and "10.00"
     * reach the server as typed.
     */
    private String amount="0";
    /**
     * Holds whichever progress dialog was shown last by Load_QRCode, Load_Balance or getLimit;
     * each task overwrites it in onPreExecute and dismisses it in onPostExecute.
     */
    Dialog progressDialog;
    /**
     * Filled by onClick before Load_QRCode starts; the task reads it on its background thread.
     */
    String send_url;
    /**
     * Filled by onActivityResult and read by every Load_Balance run, including the RETRY run
     * started from the result dialog.
     */
    String loadurl;
    private String TAG = "GenerateQrCodeActivity";
    /**
     * Transaction id returned by the QR request; stays empty until a successful Load_QRCode, and
     * is later used to fill the <transId> token of the verify URL.
     */
    private String b2c_transid = "";
    /**
     * Minimum load amount. It starts at 10 and keeps that value until getLimit finishes, so a
     * request made before then is checked against 10.
     */
    private Integer lmt = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icici);
        // Wires views, asks for storage permission if needed and starts the limit fetch;
        // setContentView must come first or every findViewById here returns null.
        initComponent();
    }

    private void initComponent() {
        backarrow=(ImageView)findViewById(R.id.backarrow);
        btn_request=(Button)findViewById(R.id.btn_request);
        input_amount=(EditText) findViewById(R.id.et_amount);
        txtnote=(TextView)findViewById(R.id.txtnote);


        btn_request.setOnClickListener(this);
        // Storage permission is needed later when the receipt PDF is written; the request is made
        // only when either permission is missing.
        if (TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        }else {
            System.out.println("notttt granted==============");
            // The listener only logs the outcome, so the screen keeps working when permission is
            // denied; only the later PDF write is affected.
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }
        // The back arrow does the same routing as onBackPressed: it reads ut_type, finishes this
        // screen, then opens the matching home screen with a slide animation.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ICICIActivity.this);
                String uttype = preferences.getString("ut_type", "");
                // The check ignores case. "Dealer" or "USER" go to HomeScreenActivity, "fos" goes
                // to FOSScreenActivity, and any other value, including the "" default for a
                // missing key, goes to DistributorScreenActivity.
                if (uttype.toLowerCase().equalsIgnoreCase("dealer") || uttype.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }else if (uttype.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });
        // Started last so txtnote is already bound when the result arrives and the minimum-amount
        // note is written.
        new getLimit().execute();
    }

    /**
     * Callback for the TedPermission request made in initComponent; both branches only print to
     * stdout.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            System.out.println("permission granted==============");
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            System.out.println("permission denied=============="+deniedPermissions.toString());
        }
    };

    /**
     * Overrides back so that it returns to the role-specific home screen instead of whatever sits
     * below in the task stack. The routing rules are the same as for the back arrow.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uttype = preferences.getString("ut_type", "");
        if (uttype.toLowerCase().equalsIgnoreCase("dealer") || uttype.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }else if (uttype.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent intent = new Intent(this, FOSScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else {
            finish();
            Intent intent = new Intent(this, DistributorScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }

    /**
     * Validates the amount before any network call. Examples with lmt 10: "" shows the
     * minimum-amount toast; "abc" fails to parse, leaves amountd at 0.0 and is rejected; "9.5" is
     * rejected; "10" passes.
     */
    @Override
    public void onClick(View v) {
        if(v==btn_request){
            amount = input_amount.getText().toString().trim();
            if (amount.length() == 0) {
                Toast.makeText(ICICIActivity.this, "Minimum load amount Rs." + lmt + " required.", Toast.LENGTH_SHORT).show();
                return;
            }
            Double amountd = 0.0d;
            try{
                // A parse failure is swallowed on purpose, because the 0.0 left in amountd is
                // below any positive lmt and falls into the rejection branch.
                amountd = Double.parseDouble(amount);
            }catch(Exception e){e.printStackTrace();}
            // lmt is an Integer compared with a Double, so it is unboxed and widened. A limit of
            // 25 rejects 24.99 and accepts 25.0.
            if(amountd<lmt){
                Toast.makeText(ICICIActivity.this, "Minimum load amount Rs." + lmt + " required.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fills the <mob>, <pass>, <amnt> and <imei> tokens of the QR request template with
            // the stored credentials, the amount as typed and the device id.
            send_url = AppUtils.Generate_ICICI_QrCode.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                    .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                    .replace("<amnt>", amount)
                    .replaceAll("<imei>", AppUtils.getiIMEI(ICICIActivity.this));
            // send_url must be set before execute, because doInBackground reads the field and not
            // a parameter.
            new Load_QRCode().execute();
        }
    }

    /**
     * Requests the QR payment link. The background step returns the raw body or null, and
     * onPostExecute decides between launching the payment app and showing the server message.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts; dismissed in onPostExecute unless
            // the activity was destroyed by then.
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        /**
         * Plain GET of send_url. The body is read line by line and each line gets "\n" appended.
         * Any IOException, including the one HttpURLConnection raises for an error status when
         * getInputStream is called, results in null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(send_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                // An empty body is reported as null, the same as a network failure, so
                // onPostExecute shows the network error toast for it.
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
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
                    } catch (final IOException ignored) {
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // When the activity has gone away, the result is dropped without touching views or
            // dialogs that belong to it.
            if (ICICIActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            // A null result is either a failed request or an empty body; the user gets a toast and
            // may press the button again.
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);
                String status = "";
                String qrcodeurl = "";
                String responseMessage = "";
                try {
                    // The body is trimmed first, because the reader loop leaves a trailing newline
                    // after the last line.
                    JSONObject json = new JSONObject(res.trim());
                    status = json.getString("Status");
                    responseMessage = json.getString("Message");
                    // Status is compared without case, so "true" and "TRUE" both count. Only then
                    // is the nested object read for the transaction id and the payment URL.
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject json1 = json.getJSONObject("iCICIJsonGenQRResponseData");
                        // Saved in the field so onActivityResult can later build the verify URL
                        // for this payment.
                        b2c_transid = json1.getString("SystemTransactionId");
                        qrcodeurl = json1.getString("Url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the exception text replaces the server message and is
                    // shown in the info dialog below.
                    responseMessage = "" + e.getMessage();
                }
                if (status.equalsIgnoreCase("True")) {
                    // The amount field is cleared only once a link has been issued, so a rejected
                    // request leaves the typed amount for another try.
                    input_amount.setText("");
                    try {
                        Log.d(TAG, "onClick: uri: " + qrcodeurl);
                        Uri uri = Uri.parse(qrcodeurl);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Intent chooser = Intent.createChooser(intent, "Load with...");
                        // Request code 1 is what onActivityResult matches; the chooser lets the
                        // user pick which installed app handles the link. The catch covers the
                        // case where nothing can open it.
                        startActivityForResult(chooser, 1);
                    } catch (Exception ex) {
                        Log.e(TAG, "Exception:  " + ex);
                        Toast.makeText(ICICIActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shown when Status is not "True" or the JSON could not be parsed. Both
                    // buttons do nothing beyond closing the dialog.
                    AwesomeSuccessDialog alert = new AwesomeSuccessDialog(ICICIActivity.this);
                    alert.setTitle("Info");
                    alert.setMessage(responseMessage);
                    alert.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    alert.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    alert.setCancelable(true);
                    alert.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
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
     * Receives the result from the payment app opened by Load_QRCode. Only request code 1 with a
     * non-null result intent is handled; any other case is ignored without a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        if (requestCode == 1 && data != null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));
            String message = data.getStringExtra("response");
            // Matching uses lowercase substrings. "SUCCESS" contains "succ" and "Pending" contains
            // "pend", so both lead to verification. A missing "response" extra or text such as
            // "FAILURE" leads to the failure dialog.
            if (message != null && (message.toLowerCase().contains("succ") || message.toLowerCase().contains("pend"))) {
                // Fills the verify template with the stored b2c_transid. If no QR request
                // succeeded in this instance, <transId> is filled with "".
                loadurl = AppUtils.ICICI_Verify_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replace("<transId>", b2c_transid)
                        .replaceAll("<imei>", AppUtils.getiIMEI(ICICIActivity.this));
                new Load_Balance().execute();
            }
            else
            {
                // Only the local failure notice is shown here; the server is not asked about the
                // transaction in this branch.
                Toast.makeText(ICICIActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                AwesomeSuccessDialog alert = new AwesomeSuccessDialog(ICICIActivity.this);
                alert.setTitle("Load Payment?");
                alert.setMessage("Payment Failed");
                alert.setColoredCircle(R.color.dialogErrorBackgroundColor);
                alert.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                alert.setCancelable(true);
                alert.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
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

    /**
     * Asks the server for the final state of the payment identified in loadurl and turns the reply
     * into the result dialog and the UPIResponseBean used for the receipt.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        /**
         * Same GET-and-read routine as Load_QRCode, but against loadurl. Null again means either
         * an I/O failure or an empty body.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Dropped if the activity is gone, as in the other tasks.
            if (ICICIActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            // These defaults are used when the outer Status is not "True". In that case the dialog
            // shows a pending transaction with a RETRY button and the server message.
            String status = "PENDING";
            String txnId = "0";
            String responseMessage = "";
            UPIResponseBean responseBeanUpi = new UPIResponseBean();
            // On a network failure no result dialog is shown, so RETRY is not offered; the user
            // only gets the toast.
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);
                try {
                    JSONObject json = new JSONObject(res.trim());
                    // Outer Status reports whether the request was accepted. The transaction state
                    // itself is the inner Status read from the nested object below.
                    String requestStatus = json.getString("Status");
                    responseMessage = json.getString("Message");
                    if (requestStatus.equalsIgnoreCase("True")) {
                        JSONObject json1 = json.getJSONObject("iCICIJsonGenQRResponseData");
                        status = json1.getString("Status");
                        // Each optional field is read in its own try so that one missing key
                        // leaves only that field at its default ("0" for txnId, "" for the rest).
                        try {
                            txnId = json1.getString("Id");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String qrTxId = "";
                        try {
                            qrTxId = json1.getString("QrTxID");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String amount = "";
                        try {
                            amount = json1.getString("Amount");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String balance = "";
                        try {
                            balance = json1.getString("NewBalance");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String bankrrn ="";
                        try {
                            bankrrn = json1.getString("BankRefNo");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String cust_name = "", cust_va = "", date = "";
                        try {
                            date = json1.getString("CreatedDate");
                        }
                        catch (Exception es){es.printStackTrace();}
                        String subresponse = "";
                        try {
                            subresponse = json1.getString("Response");
                        }
                        catch (Exception es){es.printStackTrace();}
                        try{
                            // Rebuilds the pipe-separated Response text as a JSON object. Example:
                            // {"PayerName":"A"||"PayerVA":"B"} loses its braces, gets "||" turned
                            // into ",", and is wrapped again as {"PayerName":"A","PayerVA":"B"}.
                            // If parsing fails, both payer lines stay empty.
                            subresponse = "{"+subresponse.replace("}","").replace("||",",").replace("{","")+"}";
                            System.out.println("Response33=="+subresponse);
                            JSONObject jsonsub = new JSONObject(subresponse);
                            String payerName = jsonsub.getString("PayerName");
                            String payerVa = jsonsub.getString("PayerVA");
                            cust_name = "Payer Name : "+payerName;
                            cust_va = "Payer VA : "+payerVa;
                        }catch (Exception se){se.printStackTrace();}
                        try{
                            // CreatedDate carries epoch millis inside parentheses
                            long fdate = Long.parseLong(date.substring(date.lastIndexOf("(")+1, date.lastIndexOf(")")));
                            // The pattern uses HH, a 24-hour clock, and the default locale and
                            // time zone of the device.
                            date = "Date : " + new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date(fdate)).toString();
                        }catch (Exception se){
                            se.printStackTrace();
                            date = "";
                        }

                        // The bean is filled only when the request was accepted. Otherwise it
                        // keeps whatever a fresh UPIResponseBean holds, and that is what a later
                        // PRINT would use.
                        responseBeanUpi.setAmount(amount);responseBeanUpi.setBalance(balance);responseBeanUpi.setBankrrn(bankrrn);
                        responseBeanUpi.setDate(date);responseBeanUpi.setIcicirefno(qrTxId);responseBeanUpi.setPayername(cust_name);
                        responseBeanUpi.setStatus(status);responseBeanUpi.setTxnid(txnId);responseBeanUpi.setPayerva(cust_va);

                        // Builds the message body for the result dialog: the server message
                        // followed by the labelled fields, with blank lines between groups. Empty
                        // fields still print their labels.
                        responseMessage = responseMessage + "\n"+date+"\nICICI Ref.No : "+qrTxId+"\nTransaction Id : "+txnId+"\nBank RRN : "+bankrrn+"\n\nPaid Amount : "+amount+"\nNew Balance : "+balance+"\n\n"+cust_name+"\n"+cust_va;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON failure replaces the message with the exception text, but status
                    // keeps whatever was read before the failure, "PENDING" if nothing was read.
                    responseMessage = "" + e.getMessage();
                }
                // Reached for every non-null response, whether or not parsing worked.
                getInfoDialog1(status, responseMessage, txnId, responseBeanUpi);
            }
        }
    }

    /**
     * Shows the transaction result. The status decides the icon and the role of the second button:
     * PRINT for success, RETRY for pending, OK for anything else. The first button always leaves
     * the screen.
     */
    private void getInfoDialog1(String responseStatus, String responseMessage, final String id, final UPIResponseBean responseBeanUpi) {
        final Dialog dialog = new Dialog(ICICIActivity.this);
        Window window = dialog.getWindow();
        // The window feature must be requested before setContentView, or Android throws when the
        // feature is requested later.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogicici);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView img =  dialog.findViewById(R.id.imgStatus);

        TextView textViewtitle1 = dialog.findViewById(R.id.textViewtitle1);
        // The raw status is shown, so "SUCCESS" gives "TRANSACTION SUCCESS".
        textViewtitle1.setText("TRANSACTION "+responseStatus);
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(responseMessage);
        // Lets a long message scroll inside the fixed text view.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
        final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        // Substring match ignoring case, so "Success" and "TXN_SUCCESS" both select the success
        // branch. "success" is tested before "pending".
        if (responseStatus.toLowerCase().contains("success")) {
            img.setImageResource(R.drawable.iconsuccess);
            dialogButtonCancel.setText("PRINT");
        } else if (responseStatus.toLowerCase().contains("pending")) {
            img.setImageResource(R.drawable.iconpending);
            dialogButtonCancel.setText("RETRY");
        } else {
            img.setImageResource(R.drawable.iconfail);
            dialogButtonCancel.setText("OK");
        }
        dialogButton.setText("CLOSE");

        // CLOSE dismisses the dialog and performs the same role-based routing as onBackPressed.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ICICIActivity.this);
                String uttype = preferences.getString("ut_type", "");
                if (uttype.toLowerCase().equalsIgnoreCase("dealer") || uttype.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }else if (uttype.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else {
                    finish();
                    Intent intent = new Intent(ICICIActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        // The second button re-runs verification for pending results. For success it starts the
        // receipt flow. For failed results, labelled OK, it goes down the same receipt path,
        // because only "pending" is tested here.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (responseStatus.toLowerCase().contains("pending")) {
                    try{
                        // A new task instance is needed because an AsyncTask runs only once. It
                        // reuses loadurl, so the same transaction id is checked again.
                        new Load_Balance().execute();
                    }catch (Exception se){ se.printStackTrace();}
                }
                else{
                    /* print pdf */
                    try {
                        // id is txnid , date
                        String mydate = "", filename = "";
                        // File names use a 12-hour clock (hh) with no AM/PM marker, so a txnId of
                        // "57" gives a name of the form 57_upi_ddMMyyyy_hhmmss.pdf.
                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("ddMMyyyy_hhmmss");
                        mydate = timeStampFormat.format(new Date()).toString();
                        filename = id+"_upi_"+mydate+".pdf";
                        String filePath = "";
                        try {
                            // From Android 11 (API 30) the public Downloads folder is used; older
                            // versions use the root of external storage.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                            }else{
                                filePath = Environment.getExternalStorageDirectory().toString();
                            }
                        }catch(Exception e){e.printStackTrace();}
                        // The folder and its subfolder are created one level at a time because
                        // mkdir does not create parents. The results are not checked, and an
                        // existing folder is left alone.
                        File imageFileFolder = new File(filePath+"/MaruthiMultiEC");
                        imageFileFolder.mkdir();
                        imageFileFolder = new File(filePath+"/MaruthiMultiEC" +"/UPIReceiptFolder");
                        imageFileFolder.mkdir();
                        try {
                            // Only opens a preview; the file is written later, when the share
                            // button in that preview is pressed.
                            generatePDFhtml(filePath + "/MaruthiMultiEC" +"/UPIReceiptFolder/" + filename,responseBeanUpi);
                        }catch(Exception e){ e.printStackTrace();}
                    }catch (Exception se){ se.printStackTrace();}
                }
            }
        });
        dialog.show();
    }

    /**
     * Fills the receipt template with the bean fields, the stored user name and the mobile number,
     * and shows it in a WebView dialog. Sharing captures the rendered page and passes it to
     * createPdf together with filepath.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean modelpdf) {
        try {
            // "un_name" is read from default preferences; a missing key becomes "".
            String uname = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("un_name", "");
            final Dialog dialog = new Dialog(this);
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);

            final WebView webView = dialog.findViewById(R.id.webViewresult);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);

            Button BTN_SHARE = dialog.findViewById(R.id.BTN_ShareChart);
            Button BTN_CANCEL = dialog.findViewById(R.id.BTN_ChartCancel);

            /* load html from assets*/
            final String html = LoadData("indexupi.html");
            String txnid = "";
            try{
                txnid = modelpdf.getTxnid();
                // A txnId stored as the text "null" is treated as empty.
                if(txnid.equalsIgnoreCase("null"))txnid = "";
            }catch(Exception e1){txnid = "";}
            String custdetail = "";
            try{
                String payername = "";
                String payerva = "";
                try{payername = payername+modelpdf.getPayername();}catch(Exception e1){}
                try{payerva = payerva+modelpdf.getPayerva();}catch(Exception e1){}
                // Joined with " - ", so empty payer lines still print the separator.
                custdetail = payername+" - "+payerva;
            }catch(Exception e1){custdetail = "";}
            // Prefixing with "" turns a null getter result into the text "null" instead of
            // throwing.
            String status = ""+modelpdf.getStatus(), bankrrn  = ""+modelpdf.getBankrrn(), date  = ""+modelpdf.getDate(),
                    icicirefno = ""+modelpdf.getIcicirefno(), amount  = ""+modelpdf.getAmount(), balance  = ""+modelpdf.getBalance(),
                    username  = ""+uname , mobile  = ""+AppUtils.RECHARGE_REQUEST_MOBILENO;
            // Each placeholder word in the template is replaced everywhere it occurs, and the
            // values are HTML-escaped first so that characters like < or & in server data show as
            // text.
            String subhtml = html.replace("cust", TextUtils.htmlEncode(custdetail)).replace("newbal",TextUtils.htmlEncode(balance)).replace("icicirefid", TextUtils.htmlEncode(icicirefno))
                    .replace("sucfail", TextUtils.htmlEncode(status)).replace("date", TextUtils.htmlEncode(date))
                    .replace("bankrrn", TextUtils.htmlEncode(bankrrn)).replace("amnt",TextUtils.htmlEncode(amount)).replace("txnid",TextUtils.htmlEncode(txnid))
                    .replace("username",TextUtils.htmlEncode(username)).replace("mobile",TextUtils.htmlEncode(mobile));
            // The HTML is given directly, with "./" as the base URL and UTF-8 as the encoding.
            webView.loadDataWithBaseURL("./", subhtml, "text/html", "UTF-8",null);

            BTN_SHARE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try{
                        // Captures the page as currently rendered. Pressing share before the page
                        // has loaded gives a smaller picture or a zero size; Bitmap.createBitmap
                        // throws for a zero size, and that is caught here.
                        Picture picture = webView.capturePicture();
                        int w = picture.getWidth();
                        int h = picture.getHeight();
                        System.out.println("w="+w+", h="+h);
                        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bm);
                        picture.draw(canvas);
                        // The page is drawn at its full captured size, so the PDF page has the
                        // same dimensions in points as the picture has in pixels.
                        createPdf(bm,filepath,dialog,h,w);
                    }catch(Exception e){
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });
            BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole asset in one call, taking available() as its size. The bytes are decoded with
     * the platform default charset.
     */
    private String LoadData(String inFile) {
        String ResponseStr = "";
        try {
            InputStream stream = getResources().getAssets().open(inFile);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            ResponseStr = new String(buffer);
        }catch(Exception e){e.printStackTrace();}
        return ResponseStr;
    }

    /**
     * Writes a single-page PDF of the bitmap to filepath and then offers it through a share
     * chooser using a FileProvider content URI.
     */
    private void createPdf(Bitmap bmp, String filepath, Dialog dialog, int convertHighet, int convertWidth) {
        try {
            PdfDocument document = new PdfDocument();
            // Page number 1, with a width and height equal to the captured picture.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Fills the page white first so that transparent parts of the bitmap print white.
            canvas.drawPaint(paint);

            // Scaling to the size the bitmap already has keeps its dimensions; the page and the
            // image stay the same size.
            bmp = Bitmap.createScaledBitmap(bmp, convertWidth, convertHighet, true);
            canvas.drawBitmap(bmp, 0, 0, null);
            document.finishPage(page);

            File file = new File(filepath);
            // write the document content
            try {
                // A write failure is reported here, but the code goes on: the document is closed,
                // the "created" toast still appears, and the exists check below decides whether
                // anything is shared.
                document.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // close the document
            document.close();

            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            if (file.exists()) {
                // The authority must match a provider declared in the manifest; FileProvider
                // throws IllegalArgumentException otherwise, which the outer catch reports as a
                // toast.
                Uri filePath= FileProvider.getUriForFile(ICICIActivity.this, "com.lanralor.multiecrecharge.provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK is set on the inner intent; the chooser is started from
                // this activity.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, filePath);
                share.setType("application/pdf");
                startActivity(Intent.createChooser(share, "Share with..."));
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the minimum load amount from the server. Any failure leaves lmt at 10, and the note
     * on screen always shows the limit that ends up in use.
     */
    private class getLimit extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                // Only the <mob>, <pass> and <imei> tokens are filled; this template has no amount
                // or transaction id.
                String url2 = AppUtils.check_limit_icici.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(ICICIActivity.this));
                URL url = new URL(url2);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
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
                    } catch (final IOException e) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            if (ICICIActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                // Covers both a failed request and an empty body.
                lmt = 10;
                System.out.println("lmt1=="+String.valueOf(lmt));
            }else {
                try {
                    JSONObject json = new JSONObject(res);
                    // "Wallet" must hold a whole number. "25" sets lmt to 25, while "25.5" or a
                    // missing key falls back to 10.
                    String lmtst = json.getString("Wallet");
                    lmt = Integer.parseInt(lmtst);
                    System.out.println("lmt2==" + String.valueOf(lmt));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    lmt = 10;
                    System.out.println("lmt3==" + String.valueOf(lmt));
                }
            }
            // Runs on every path that gets past the destroyed check, so the on-screen note always
            // matches the lmt value onClick will check against.
            txtnote.setText("Minimum load amount Rs." + String.valueOf(lmt) + " required.");
        }
    }
}
