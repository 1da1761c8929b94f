/*
 * Shows a payment QR code built from the "val" extra and polls a status URL every five seconds
 * until the server reports a final result. The user can save or share the QR as a JPEG. A Handler
 * repeatedly posts myRunnable, which builds checkstatus_url and runs checkLocalStatus2. That
 * task's onPostExecute parses the JSON reply, stops polling once the state is no longer pending,
 * and opens the result dialog. From that dialog the user can return to a home screen chosen by the
 * "ut_type" preference, or render an HTML receipt in a WebView and export it as a one-page PDF
 * shared through a FileProvider. Back navigation asks for confirmation and can stop polling and
 * run a one-off direct verification through Load_Balance instead.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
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
import java.io.ByteArrayOutputStream;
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
 * The Activity owns the QR bitmap, the polling Handler and the two status URLs. All of these are
 * read and written from both UI callbacks and AsyncTask callbacks, which run on the main thread.
 */
public class ShowIciciQrActivity extends AppCompatActivity {

    private ImageView backarrow,ivqr;
    private LinearLayout lineprogress;
    /**
     * val is the exact text encoded into the QR. b2c_transid fills the <transId> placeholder in
     * both status URLs.
     */
    private String TAG = "ShowIciciQrActivity",val,b2c_transid;
    Dialog progressDialog;
    Button btn_downloadqr,btn_shareqr;
    /**
     * The Handler is created during construction on the main thread, so myRunnable and every
     * request it starts are scheduled from the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * checkstatus_url and loadurl are written immediately before their task executes and read
     * later in doInBackground, so each must be set before its task starts.
     */
    private String amount,loadurl,checkstatus_url;
    /**
     * The bitmap is set only when QR encoding succeeds. Both the download and share buttons
     * compress it, and a null bitmap makes them fail inside their own catch blocks.
     */
    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showiciciqr);

        try{
            // A missing extra leaves the matching field null rather than throwing, so later code
            // sees null values.
            amount=getIntent().getStringExtra("amount");
            val=getIntent().getStringExtra("val");
            b2c_transid=getIntent().getStringExtra("b2c_transid");
        }catch (Exception e){
        }
        // initComponent must run before polling starts, because the status handling later touches
        // lineprogress, which is bound there.
        initComponent();

        try {
            // Removing any queued run before posting keeps a single polling chain. post() makes
            // the first check happen on the next loop pass instead of after five seconds.
            handler.removeCallbacks(myRunnable);
            handler.post(myRunnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views, draws the QR, asks for storage permission when needed, and wires the back,
     * download and share buttons.
     */
    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        ivqr = findViewById(R.id.ivqr);
        btn_downloadqr = findViewById(R.id.btn_downloadqr);
        btn_shareqr = (Button) findViewById(R.id.btn_shareqr);
        lineprogress = findViewById(R.id.lineprogress);

        System.out.println("val===="+val);
        try {
            // An empty val shows an "Error" toast and no QR. A null val throws here and is caught
            // below, so no QR and no toast appear.
            if (val.length() > 0) {
                WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                int width = point.x;
                int height = point.y;
                // The QR side is three quarters of the shorter screen side. For a 1080x2340
                // screen: 1080*3 = 3240, then 3240/4 = 810 pixels. Multiplying before dividing
                // keeps integer precision.
                int smallerDimension = width < height ? width : height;
                smallerDimension = smallerDimension * 3 / 4;

                // The null argument is the optional Bundle. TEXT type encodes val unchanged at a
                // square size of smallerDimension.
                QRGEncoder qrgEncoder = new QRGEncoder(
                        val, null,
                        QRGContents.Type.TEXT,
                        smallerDimension);
                try {
                    // If encoding throws, bitmap stays null and the ImageView keeps its layout
                    // default.
                    bitmap = qrgEncoder.getBitmap();
                    ivqr.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Log.v(TAG, e.toString());
                }
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The check runs on every creation. The listener only logs, so showing the QR and polling
        // go ahead whether or not the user grants the permission.
        if (TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            TedPermission.create()
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }
        // The on-screen back arrow goes through the same confirmation dialog as the system back
        // key.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBackDialog1();
            }
        });
        btn_downloadqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeImage(bitmap);
            }
        });
        btn_shareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The JPEG is encoded at quality 100 into memory first. The bytes are written
                    // to disk only after the directories exist.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,bytes);

                    String file_path ="";
                    try {
                        // On API 30 and above the base is the public Downloads directory,
                        // otherwise the external storage root. If this throws, file_path stays
                        // empty and the paths below become relative to "/".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) //Android 11
                        {
                            file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            file_path = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File dir = new File(file_path+"/MaruthiMultiEC");
                    // mkdir creates only one level, so the parent folder is made before its child.
                    // The false returned for an existing folder is ignored.
                    dir.mkdir();
                    File f0 = new File(file_path+"/MaruthiMultiEC/QRCodeFolder");
                    f0.mkdir();

                    // The file name is fixed and the same as in storeImage, so each share or
                    // download overwrites the previous qrcode.jpg.
                    String pdfFilePath = file_path+"/MaruthiMultiEC/QRCodeFolder/qrcode.jpg";
                    File pdffile = new File(pdfFilePath);

                    try
                    {
                        // createNewFile leaves an existing file in place. Opening the
                        // FileOutputStream truncates it, so the new bytes fully replace the old
                        // image.
                        pdffile.createNewFile();
                        FileOutputStream fosdos = new FileOutputStream(pdffile);
                        fosdos.write(bytes.toByteArray());
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ShowIciciQrActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }


                    // The share step depends only on whether the file is present on disk.
                    if (pdffile.exists()) {
                        // The authority string must match the FileProvider authority the app
                        // declares. A mismatch or a path outside the provider's roots makes
                        // getUriForFile throw IllegalArgumentException, which is caught by the
                        // outer block.
                        Uri uri= FileProvider.getUriForFile(ShowIciciQrActivity.this,"com.lanralor.multiecrecharge.provider", pdffile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/*");
                        startActivity(Intent.createChooser(intent, "Share with..."));
                    } else {
                        Toast.makeText(ShowIciciQrActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Both callbacks only log, so neither the grant nor the denial changes what the screen does.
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
    // Polls the payment status every 5 seconds
    Runnable myRunnable = new Runnable() {
        public void run() {
            // The next run is scheduled right after a request starts, not after it finishes. If a
            // reply takes longer than five seconds, requests overlap and each one's onPostExecute
            // runs independently.
            checkLocalStatus();
            // removeCallbacks only cancels this queued run. A request already in flight still
            // delivers its result to onPostExecute.
            handler.postDelayed(myRunnable,5000);
        }
    };
    private void checkLocalStatus() {
        // <mob>, <pass> and <transId> are replaced literally. <imei> goes through replaceAll, so
        // its placeholder is a regex and any '$' or '\' in the IMEI value is treated as a group
        // reference or escape.
        checkstatus_url = AppUtils.Check_QrCode_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<transId>", b2c_transid).replaceAll("<imei>", AppUtils.getiIMEI(this));
        new checkLocalStatus2().execute();
    }
    /**
     * Fetches the polling URL off the main thread and decides in onPostExecute whether polling
     * continues or a result dialog is shown.
     */
    private class checkLocalStatus2 extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... Url) {
            String response = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(checkstatus_url);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null)
                    return null;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0)
                    return null;

                response = buffer.toString();

                return response;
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
            // The result may arrive after the Activity is gone. Returning here avoids touching
            // views or building dialogs on a destroyed window.
            if (ShowIciciQrActivity.this.isDestroyed()) {
                return;
            }

            // A null result, meaning a network error or empty body, is ignored without any
            // message. The next scheduled poll simply retries.
            if (res != null) {
                Log.e(TAG, "res   " + res);

                final String Status = "Status", Message = "Message", iCICIJsonGenQRResponseData = "iCICIJsonGenQRResponseData", Id = "Id", QrTxID = "QrTxID", BankRefNo = "BankRefNo", Amount = "Amount",
                        Response = "Response", NewBalance = "NewBalance", CreatedDate = "CreatedDate";

                // These defaults decide the outcome on a parse failure. Status_res stays "", so
                // the final else branch stops polling and shows the exception text under a PENDING
                // title.
                String Status_res = "", Message_res = "Some Error";
                String info = "0";
                String masterSDK_Status = "PENDING";
                // The bean collects the receipt fields. It is passed to the dialog even when left
                // empty, and the receipt then shows "null" for each field.
                UPIResponseBean bean = new UPIResponseBean();
                try {
                    JSONObject obj = new JSONObject(res.trim());
                    Status_res = obj.getString(Status);
                    Message_res = obj.getString(Message);

                    String amount1 = "", custName = "", custVpa = "", rrn = "";

                    String custName1 = "", custVpa1 = "", CreatedDate1, NewBalance1;
                    try {
                        // The top-level Status only says whether the request itself succeeded. The
                        // transaction state is the nested Status read just below.
                        if (Status_res.equalsIgnoreCase("True")) {

                            JSONObject obj2 = obj.getJSONObject(iCICIJsonGenQRResponseData);

                            // This inner Status drives the final branch. The value "PENDING", in
                            // any case, keeps polling, and any other value stops it.
                            masterSDK_Status = obj2.getString(Status);

                            // Id becomes the transaction id shown to the user and the prefix of
                            // the receipt PDF file name.
                            info= obj2.getString(Id);


                            String qrTxID = obj2.getString(QrTxID);
                            amount1 = obj2.getString(Amount);
                            // getString throws JSONException for a missing key. The catch at the
                            // end of this block then replaces Message_res, while masterSDK_Status
                            // keeps whatever was already read.
                            NewBalance1 = obj2.getString(NewBalance);

                            // If BankRefNo, CreatedDate or Response is missing, the catch below
                            // swaps the message for the exception text and leaves the bean
                            // unfilled. The inner status read above still applies.
                            try {//Response
                                rrn = obj2.getString(BankRefNo);
                                CreatedDate1 = obj2.getString(CreatedDate);

                                String Response1 = obj2.getString(Response);

                                try {
                                    // Response is a string with its own layout. All braces are
                                    // removed, "||" becomes ",", and the result is wrapped in one
                                    // pair of braces. For example,
                                    // {"PayerName":"A"||"PayerVA":"b"} becomes
                                    // {"PayerName":"A","PayerVA":"b"}. Any braces nested inside
                                    // the values are removed as well.
                                    Response1 = Response1.replace("}", "").replace("||", ",").replace("{", "");
                                    Response1 = "{" + Response1 + "}";
                                    System.out.println("Response33==" + Response1);

                                    JSONObject objResAllDetails = new JSONObject(Response1);

                                    custName1 = objResAllDetails.getString("PayerName");
                                    custVpa1 = objResAllDetails.getString("PayerVA");

                                    custName = "Payer Name : " + custName1;
                                    custVpa = "Payer VA : " + custVpa1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                String date = "";
                                try {
                                    // The number between the last "(" and the last ")" is read as
                                    // epoch milliseconds; for example "abc(1500)def" gives 1500.
                                    // Without a ")" the end index is -1, substring throws, and
                                    // date stays "".
                                    long timeInLong = Long.parseLong(CreatedDate1.substring(CreatedDate1.lastIndexOf("(") + 1,
                                            CreatedDate1.lastIndexOf(")")));
                                    // Formatting uses the device's default locale and time zone.
                                    date = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date(timeInLong)).toString();
                                    date = "Date : " + date;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The bean is filled only when every key above was present.
                                bean.setAmount(amount1);
                                bean.setBalance(NewBalance1);
                                bean.setBankrrn(rrn);
                                bean.setDate(date);
                                bean.setIcicirefno(qrTxID);
                                bean.setPayername(custName);
                                bean.setStatus(masterSDK_Status);
                                bean.setTxnid(info);
                                bean.setPayerva(custVpa);


                                // The details are appended after the server's own Message text, so
                                // the dialog shows that message first.
                                Message_res += "\n" + date + "\nICICI Ref.No : " + qrTxID + "\nTransaction Id : " + info + "\nBank RRN : " + rrn + "\n\nPaid Amount : " + amount1
                                        + "\nNew Balance : " + NewBalance1 + "\n\n" + custName + "\n" + custVpa;
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Message_res = "" + e1.getMessage();
                            }
                        }else {
                            masterSDK_Status= "PENDING";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message_res = "" + e.getMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message_res = "" + e.getMessage();
                }

                // With Status "True" and an inner PENDING, nothing changes and polling continues.
                // With Status "True" and any other inner state, polling stops and the result is
                // shown. With any other Status, including a failed parse, polling also stops, and
                // the inner state is still PENDING, so the title reads "TRANSACTION PENDING".
                if (Status_res.equalsIgnoreCase("True")) {
                    if (masterSDK_Status.equalsIgnoreCase("PENDING")) {
                    } else {
                        try {
                            handler.removeCallbacks(myRunnable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Hiding lineprogress tells the user that polling has ended.
                        lineprogress.setVisibility(View.GONE);
                        getInfoDialog1(Message_res, masterSDK_Status, info,bean);
                    }
                } else {
                    try {
                        handler.removeCallbacks(myRunnable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lineprogress.setVisibility(View.GONE);
                    getInfoDialog1(Message_res, masterSDK_Status, info,bean);
                }

            }
        }
    }
    /**
     * Shows the final state. ttll picks the icon and the second button's label, and idd and
     * upibean feed the receipt PDF that the second button builds.
     */
    private void getInfoDialog1(String msgg, String ttll, final String idd, final UPIResponseBean upibean) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        //set no title for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set content view
        dialog.setContentView(R.layout.customdialogicici);
        //set layout for dialog
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        ImageView imgStatus = (ImageView) dialog.findViewById(R.id.imgStatus);

        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        // ttll is shown as given. For example "SUCCESS" produces "TRANSACTION SUCCESS".
        textViewtitle.setText("TRANSACTION " + ttll);
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(msgg);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        // The dialog cannot be cancelled, so the user must press one of its buttons to leave it.
        dialog.setCancelable(false);
        Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);

        // The match ignores case and accepts substrings, so both "Success" and "SUCCESSFUL" take
        // the success branch. Only that branch labels the second button PRINT.
        if (ttll.toLowerCase().contains("success")) {
            BTN_CANCEL.setText("PRINT");
            imgStatus.setImageResource(R.drawable.iconsuccess);
        } else if (ttll.toLowerCase().contains("pending")) {
            imgStatus.setImageResource(R.drawable.iconpending);
            BTN_CANCEL.setText("OK");
        } else {
            imgStatus.setImageResource(R.drawable.iconfail);
            BTN_CANCEL.setText("OK");
        }
        BTN_OK.setText("CLOSE");
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The stored user type picks the destination. "dealer" or "user" opens
                // HomeScreenActivity, "fos" opens FOSScreenActivity, and any other value,
                // including a missing one (""), opens DistributorScreenActivity.
                String ut = PreferenceManager.getDefaultSharedPreferences(ShowIciciQrActivity.this).getString("ut_type", "");
                if (ut.toLowerCase().equalsIgnoreCase("dealer") || ut.toLowerCase().equalsIgnoreCase("user")) {
                    // finish() comes first so this screen leaves the back stack.
                    // overridePendingTransition then applies the slide animation to this switch.
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (ut.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        // This handler is the same whatever label the button shows, so pressing OK on a pending or
        // failed result also opens the receipt view.
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    // The file name is idd + "_upi_" + a timestamp in ddMMyyyy_hhmmss form with a
                    // 12-hour clock. Because of the seconds field, receipts made in different
                    // seconds get different names.
                    String timestamp = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                    final String pdfFileName = idd + "_upi_" + timestamp + ".pdf";

                    String file_path = "";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) //Android 11
                        {
                            file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            file_path = Environment.getExternalStorageDirectory().toString();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    File dir = new File(file_path + "/MaruthiMultiEC");
                    dir.mkdir();
                    File f0 = new File(file_path + "/MaruthiMultiEC/UPIReceiptFolder");
                    f0.mkdir();

                    // At this point the path is only computed. The PDF is written later, and only
                    // if the user presses share in the receipt dialog.
                    final String pdfFilePath = file_path + "/MaruthiMultiEC/UPIReceiptFolder/" + pdfFileName;

                    try {
                        generatePDFhtml(pdfFilePath, upibean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
    /**
     * Fills the HTML receipt template with the bean's values and shows it in a full-screen WebView
     * dialog. Its share button captures the page and hands the result to createPdf.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean modelpdf) {
        try {
            // The "un_name" preference supplies the name printed on the receipt, or "" if it is
            // not set.
            String mahatravel = PreferenceManager.getDefaultSharedPreferences(ShowIciciQrActivity.this).getString("un_name", "");

            final Dialog dialog = new Dialog(ShowIciciQrActivity.this);
            Window window = dialog.getWindow();
            //set no title for dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // set content view
            dialog.setContentView(R.layout.resultchart);
            //set layout for dialog
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);
            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            final Button BTN_ShareChart = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            final Button BTN_ChartCancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);
            // If the asset cannot be read, LoadData returns "". All replacements below then change
            // nothing and the WebView shows a blank page.
            String htmldata = LoadData("indexupi.html");

            String txnid = "";
            try {
                txnid = modelpdf.getTxnid();
                // org.json's getString returns the text "null" for a JSON null. That text is
                // cleared here so the receipt shows nothing instead.
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }

            String cust = "";
            try {
                // The "" + prefix turns a null getter result into the text "null" instead of
                // throwing.
                String payernametxt = "" + modelpdf.getPayername();
                String payervatxt = "" + modelpdf.getPayerva();

                cust = payernametxt + " - " + payervatxt;
            } catch (Exception e) {
            }
            String sucfail = "" + modelpdf.getStatus();
            String bankrrn = "" + modelpdf.getBankrrn();
            String date = "" + modelpdf.getDate();
            String icicirefid = "" + modelpdf.getIcicirefno();
            String amnt = "" + modelpdf.getAmount();
            String newbal = "" + modelpdf.getBalance();
            String username = "" + mahatravel;
            String mobile = "" + AppUtils.RECHARGE_REQUEST_MOBILENO;

            // Every occurrence of each placeholder word is replaced, in the order written, with an
            // HTML-escaped value. A placeholder word that also appears in the template's own text,
            // or inside a value inserted earlier, is replaced too. For example, a payer name
            // containing "date" picks up the date value.
            htmldata = htmldata.replace("cust", TextUtils.htmlEncode(cust)).replace("newbal", TextUtils.htmlEncode(newbal)).replace("icicirefid", TextUtils.htmlEncode(icicirefid))
                    .replace("sucfail", TextUtils.htmlEncode(sucfail)).replace("date", TextUtils.htmlEncode(date)).replace("bankrrn", TextUtils.htmlEncode(bankrrn)).replace("amnt", TextUtils.htmlEncode(amnt)).replace("txnid", TextUtils.htmlEncode(txnid))
                    .replace("username", TextUtils.htmlEncode(username)).replace("mobile", TextUtils.htmlEncode(mobile));

            // The "./" base URL gives relative references in the template a base to resolve
            // against.
            webViewresult.loadDataWithBaseURL("./", htmldata, "text/html", "UTF-8", null);

            BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        // capturePicture records the whole laid-out page, not just the visible
                        // part. Its size therefore sets the bitmap size and, through createPdf,
                        // the PDF page size.
                        android.graphics.Picture picture = webViewresult.capturePicture();
                        int w = picture.getWidth();
                        int h = picture.getHeight();
                        System.out.println("w=" + w + ", h=" + h);

                        // ARGB_8888 uses four bytes per pixel. For example, a 1080x3000 capture
                        // needs about 13 MB.
                        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                        picture.draw(canvas);

                        // Note the argument order: height comes before width, matching createPdf's
                        // convertHighet, convertWidth parameters.
                        createPdf(bitmap, filepath, dialog, h, w);

                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });
            BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads a whole asset into a String. It returns "" on any failure, and the caller relies on
     * that instead of an exception.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = getResources().getAssets().open(inFile);

            // available() is taken as the full asset size, and a single read() fills the buffer.
            // The bytes are decoded with the platform default charset.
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
     * Writes the bitmap as a single PDF page whose size in points equals the bitmap's size in
     * pixels. It then offers the file through a share chooser.
     */
    private void createPdf(Bitmap bmp, String filepath, Dialog dialog, int convertHighet, int convertWidth) {
        try {
            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();

            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // The page is painted white first so transparent pixels in the capture come out white
            // in the PDF.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            // The bitmap is scaled to the page dimensions, which here are the capture's own width
            // and height, so it covers the page exactly from the origin.
            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, convertWidth, convertHighet, true);

            canvas.drawBitmap(bitmap, 0, 0, null);

            // The page must be finished before writeTo. close() releases the document afterwards.
            pdfDocument.finishPage(page);
            File file = new File(filepath);

            try {
                pdfDocument.writeTo(new FileOutputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            pdfDocument.close();
            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();

            if (file.exists()) {
                // The authority must match the declared FileProvider. A path outside its
                // configured roots throws, and the exception is caught below with a toast.
                Uri uri = FileProvider.getUriForFile(this, "com.lanralor.multiecrecharge.provider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("application/pdf");
                startActivity(Intent.createChooser(intent, "Share with..."));
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Saves the current QR as qrcode.jpg in the same folder and with the same fixed name the share
     * button uses. It then confirms the full path in a dialog.
     */
    private void storeImage(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,bytes);

            String file_path = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) //Android 11
                {
                    file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    file_path = Environment.getExternalStorageDirectory().toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            File dir = new File(file_path + "/MaruthiMultiEC");
            dir.mkdir();
            File f0 = new File(file_path + "/MaruthiMultiEC/QRCodeFolder");
            f0.mkdir();

            final String pdfFilePath = file_path + "/MaruthiMultiEC/QRCodeFolder/qrcode.jpg";
            File pdffile = new File(pdfFilePath);

            try {
                pdffile.createNewFile();
                FileOutputStream fosdos = new FileOutputStream(pdffile);
                fosdos.write(bytes.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            // Success is judged by the file being present. Both dialog buttons use empty closures,
            // so either one just closes the dialog.
            if (pdffile.exists()) {
                AwesomeSuccessDialog alertDialog = new AwesomeSuccessDialog(this)
                        .setTitle("Download QR Code")
                        .setMessage("QR Code is downloaded at\n" + pdffile.getAbsolutePath())
                        .setColoredCircle(R.color.dialogNoticeBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true);
                {

                    alertDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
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
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * Confirms leaving while polling runs, with three choices. OK stops polling and goes to the
     * home screen for the user type. CLOSE stops polling and runs the direct verification. Cancel
     * only closes the dialog, so polling keeps running.
     */
    private void getBackDialog1() {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        //set no title for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set content view
        dialog.setContentView(R.layout.customdialogthree);
        //set layout for dialog
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText("Please do not press back or cancel the application. Checking of status will cancel...");
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        // The dialog cannot be cancelled, so one of its three buttons must be used to close it.
        dialog.setCancelable(false);

        final Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK);
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ut = PreferenceManager.getDefaultSharedPreferences(ShowIciciQrActivity.this).getString("ut_type", "");
                if (ut.toLowerCase().equalsIgnoreCase("dealer") || ut.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (ut.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent intent = new Intent(ShowIciciQrActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });
        final Button BTN_CLOSE = (Button) dialog.findViewById(R.id.BTN_CLOSE);
        BTN_CLOSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    handler.removeCallbacks(myRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Polling is stopped before this one-off check, so its reply is the only result
                // shown. The screen stays open afterwards with polling off.
                checkDirectBankStatus();
            }
        });
        final Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL);
        BTN_CANCEL.setText("Cancel");
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Overridden so the system back key shows the confirmation instead of finishing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {

        getBackDialog1();

    }
    @Override
    protected void onDestroy() {
        // Clears the queued poll so no new request starts after destruction. Requests already in
        // flight are handled by the isDestroyed checks in both tasks.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
    /**
     * Builds loadurl with the same placeholder rules as the polling URL, but against the direct
     * verification endpoint, and then starts the task.
     */
    private void checkDirectBankStatus() {
        loadurl = AppUtils.ICICI_Verify_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<transId>", b2c_transid).replaceAll("<imei>", AppUtils.getiIMEI(this));
        new Load_Balance().execute();
    }
    /**
     * One-shot verification request. It shows a blocking progress dialog before the request and
     * dismisses it when the result arrives.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is a shared field. It is assigned here and dismissed in
            // onPostExecute, so the two calls must pair up for each run.
            progressDialog = AppUtils.showDialogProgressBarNew(ShowIciciQrActivity.this);
        }

        @Override
        protected String doInBackground(Void... Url) {
            String response = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null)
                    return null;
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }
                if (buffer.length() == 0)
                    return null;

                response = buffer.toString();

                return response;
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
            // Returning before the dismiss keeps a destroyed Activity's window untouched.
            if (ShowIciciQrActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();

            // A null result covers network errors, non-2xx replies and an empty body. All of these
            // show the same toast and no dialog.
            if (res == null) {
                Toast.makeText(ShowIciciQrActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);

                // If the JSON cannot be parsed, Message_res stays "" and the dialog appears with
                // an empty message. Status_res is read but does not change what is shown.
                String Status_res = "", Message_res = "";

                try {
                    JSONObject obj = new JSONObject(res.trim());
                    Status_res = obj.getString("Status");
                    Message_res = obj.getString("Message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both buttons use empty closures. Closing the dialog leaves the user on the QR
                // screen with polling stopped.
                AwesomeSuccessDialog alertDialog = new AwesomeSuccessDialog(ShowIciciQrActivity.this)
                        .setTitle("Load Payment?")
                        .setMessage(Message_res)
                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true);
                {

                    alertDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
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
}
