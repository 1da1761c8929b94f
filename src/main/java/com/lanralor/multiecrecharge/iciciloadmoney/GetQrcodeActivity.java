/*
 * Shows the user's payment QR code on this screen and offers saving, sharing, printing, paying
 * through a UPI app and viewing past payment requests. On creation, CheckQRStatus asks the server
 * whether a QR code exists. If one does, the returned UPI string is kept in val and drawn as a
 * bitmap. If not, a dialog leads to ActiveQrCodeActivity to create one. The request-history button
 * opens a dialog that GetCreditList fills from a second server call. A result coming back from the
 * UPI app opens a receipt dialog that can be rendered from an HTML asset into a PDF and shared.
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
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;
import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.CustomHttpClient;
import com.lanralor.multiecrecharge.DistributorScreenActivity;
import com.lanralor.multiecrecharge.FOSScreenActivity;
import com.lanralor.multiecrecharge.HomeScreenActivity;
import com.lanralor.multiecrecharge.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both background tasks reuse the shared progressDialog field, and the share, download, print and
 * edit actions all depend on val and bitmap, which CheckQRStatus sets once the server replies.
 */
public class GetQrcodeActivity extends AppCompatActivity {

    private ImageView backarrow, ivqr, ic_edit;
    private LinearLayout layabout;
    private String TAG = "ShowIciciQrActivity";
    /**
     * val holds the UPI payload from the server and stays empty until a QR code is found, so the
     * print and edit buttons use its length to tell whether a code exists; displayname is the
     * server's label shown under the code.
     */
    private String val = "", displayname;
    private TextView txtqrcodename, ic_edittxt;
    private Dialog progressDialog;
    /**
     * Stays null until CheckQRStatus encodes val, and is then reused by the download and share
     * buttons.
     */
    Bitmap bitmap;

    Button btn_downloadqr, btn_shareqr, btn_pdfqr, btn_openbhimupi;

    private Button btn_requesthist;
    private RecyclerView recyclerView;
    /**
     * The list is kept across dialog openings and cleared at the start of each parse, so rows from
     * an earlier load are never shown twice.
     */
    private List<PaymentRequestListModel> paymentRequesttListArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getqrcode);

        backarrow = findViewById(R.id.backarrow);
        ivqr = findViewById(R.id.ivqr);
        ic_edit = findViewById(R.id.ic_edit);
        ic_edittxt = findViewById(R.id.ic_edittxt);
        layabout = findViewById(R.id.layabout);
        txtqrcodename = findViewById(R.id.txtqrcodename);
        btn_downloadqr = findViewById(R.id.btn_downloadqr);
        btn_shareqr = findViewById(R.id.btn_shareqr);
        btn_pdfqr = findViewById(R.id.btn_pdfqr);
        btn_openbhimupi = findViewById(R.id.btn_openbhimupi);
        btn_requesthist = findViewById(R.id.btn_requesthist);

        // Runs at once so the QR code, or the prompt to create one, appears without user action;
        // the views it touches are looked up above first.
        new CheckQRStatus().execute();

        // Read and write access are requested; a denial is logged and the screen stays usable.
        if (TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            System.out.println("alll granted==============");
        } else {
            System.out.println("notttt granted==============");
            // The result only reaches permissionlistener, which logs it, so the screen carries on
            // whatever the user answers.
            TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
        }
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same role-based routing as the system back key instead of simply
                // closing.
                onBackPressed();
            }
        });

        btn_openbhimupi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uri.parse accepts any string, so an empty val still yields a Uri; failure
                    // shows up only when no app can handle the view intent, and that exception is
                    // caught below.
                    Uri uri = Uri.parse(val);
                    Log.d(TAG, "onClick: uri: " + uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 1 is not checked in onActivityResult, so any returned result
                    // with data is treated as a payment outcome.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:  " + e);
                    Toast.makeText(GetQrcodeActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_requesthist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the history full screen with a transparent background; the style and
                // animation lines are wrapped so a missing resource does not stop the dialog from
                // opening.
                final Dialog dialog = new Dialog(GetQrcodeActivity.this);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fragment_creditlist);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                } catch (Exception e) {
                }

                dialog.setCancelable(true);
                ImageView imageViewback = dialog.findViewById(R.id.imageViewback);
                // The list is assigned to the activity field before the task starts, because
                // GetCreditList.onPostExecute reads recyclerView to attach its adapter.
                recyclerView = dialog.findViewById(R.id.rv_Debit);

                String PaymentRequestUrl = "https://recharge.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
                // The template's placeholders are swapped for the stored mobile number, PIN and
                // device key; for example MobileNo=<mob> becomes MobileNo= followed by
                // AppUtils.RECHARGE_REQUEST_MOBILENO.
                String url = PaymentRequestUrl.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", AppUtils.getiIMEI(GetQrcodeActivity.this));

                GetCreditList creditList = new GetCreditList();
                // From API 11 onward, plain execute runs tasks one after another on a single
                // thread, so the thread pool lets this load run in parallel with any other task
                // still in flight.
                if (Build.VERSION.SDK_INT >= 11) {
                    creditList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
                } else {
                    creditList.execute(new String[]{url});
                }
                imageViewback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


        btn_downloadqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes whatever bitmap CheckQRStatus last produced; see storeImage for where the
                // file goes.
                storeImage(bitmap);
            }
        });

        btn_pdfqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty val means no QR code came back, so the print screen is opened only once
                // a payload exists.
                if (val.length() > 0) {
                    Log.e(TAG, "displayname  " + displayname);
                    startActivity(new Intent(GetQrcodeActivity.this, ShowPrintQR.class).putExtra("val", val).putExtra("displayname", displayname));
                }
            }
        });

        ic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag "1" opens ActiveQrCodeActivity with the current display name, while the
                // create path in openSuccessDialog sends flag "0".
                if (val.length() > 0)
                    startActivity(new Intent(GetQrcodeActivity.this, ActiveQrCodeActivity.class).putExtra("flag", "1").putExtra("displayname", displayname));
            }
        });

        btn_shareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The code is compressed to JPEG at quality 100 in memory first, so the bytes
                    // are ready before any folder is created.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    String strfilepath = "";
                    try {
                        // From Android R the public Downloads folder is used, and earlier versions
                        // use the root of external storage; if the lookup throws, the path stays
                        // empty and the folders below resolve from the filesystem root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            strfilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            strfilepath = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // mkdir creates only one level, so the app folder is made before its
                    // QRCodeFolder child; both calls simply return false when the folder already
                    // exists.
                    File folder = new File(strfilepath + "/MaruthiMultiEC");
                    folder.mkdir();

                    File fileFolder = new File(strfilepath + "/MaruthiMultiEC/QRCodeFolder");
                    fileFolder.mkdir();

                    // The fixed name means every share overwrites the previous image instead of
                    // adding files.
                    String filepath = strfilepath + "/MaruthiMultiEC/QRCodeFolder/chocoqrcode.jpg";
                    // the File to save to
                    File file = new File(filepath);

                    try {
                        // createNewFile returns false for an existing file without failing, and
                        // the FileOutputStream then truncates it, so an old image is replaced.
                        file.createNewFile();
                        FileOutputStream fo = new FileOutputStream(file);
                        fo.write(bytes.toByteArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                    }

                    if (file.exists()) {
                        // The FileProvider authority must match a provider declared for this app;
                        // otherwise getUriForFile throws, and the outer catch only logs it.
                        Uri uri = FileProvider.getUriForFile(GetQrcodeActivity.this, "com.lanralor.multiecrecharge.provider", file);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share with..."));
                    } else {
                        Toast.makeText(GetQrcodeActivity.this, "File not found!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only prints the outcome; granting or denying changes no state in this activity.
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
     * Shown when the server reports no QR code; it offers creating one or leaving for the role's
     * home screen.
     */
    private void openSuccessDialog(String msg) {
        System.out.println("msg====opensuccessssssss");
        try {

            AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(this);
            dialog.setTitle("Generate QR Code");
            dialog.setMessage(msg);
            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
            dialog.setCancelable(true);
            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            // This second setPositiveButtonText replaces the OK label set two lines above, so the
            // button reads Generate Now.
            dialog.setPositiveButtonText("Generate Now")
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            try {
                                // The display name for a new code comes from the stored preference
                                // un_name, because no server name exists yet; finish runs first so
                                // back from the create screen does not return here.
                                String strname = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this).getString("un_name", "");
                                finish();
                                Intent intent = new Intent(GetQrcodeActivity.this, ActiveQrCodeActivity.class);
                                intent.putExtra("flag", "0");
                                intent.putExtra("displayname", strname);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonText("Cancel").setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            try {
                                // Same routing as onBackPressed: dealer or user goes to the home
                                // screen, fos to the FOS screen, and any other or empty type to
                                // the distributor screen.
                                String ut_type = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this).getString("ut_type", "");
                                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                                    finish();
                                    Intent i = new Intent(GetQrcodeActivity.this, HomeScreenActivity.class);
                                    startActivity(i);
                                    GetQrcodeActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                                    finish();
                                    Intent i = new Intent(GetQrcodeActivity.this, FOSScreenActivity.class);
                                    startActivity(i);
                                    GetQrcodeActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                } else {
                                    finish();
                                    Intent i = new Intent(GetQrcodeActivity.this, DistributorScreenActivity.class);
                                    startActivity(i);
                                    GetQrcodeActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether this account has a QR code and updates the screen from the JSON
     * reply; it runs once from onCreate.
     */
    private class CheckQRStatus extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the dialog in the shared field so onPostExecute can dismiss it.
            progressDialog = AppUtils.showDialogProgressBarNew(GetQrcodeActivity.this);

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String Check_QrCode_url = AppUtils.Check_QrCode_Url;
                // This template uses <pass> for the PIN, where the history URL uses <pin>.
                String url = Check_QrCode_url.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", AppUtils.getiIMEI(GetQrcodeActivity.this));
                String res = CustomHttpClient.executeHttpGet(url);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception, and the empty string leads onPostExecute to a parse
            // failure that leaves status empty.
            return "";
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Stops before touching views or dialogs once the activity is destroyed, for example
            // when the user left during the request.
            if (GetQrcodeActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();

            try {
                Log.e(" res : ", res);
                if (res != null) {
                    Log.e(TAG, "res   " + res);
                    JSONObject oo = null;
                    String status = "", message = "";

                    try {
                        // If parsing fails, status stays empty and oo stays null; neither the True
                        // nor the False branch then runs, so the screen keeps its layout and shows
                        // no message.
                        oo = new JSONObject(res.trim());
                        status = oo.getString("Status");
                        message = oo.getString("Message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Status is compared without regard to case, so "false" and "FALSE" both hide
                    // the QR area and its edit controls before the create dialog opens.
                    if (status.equalsIgnoreCase("False")) {
                        try {
                            layabout.setVisibility(View.GONE);
                            ic_edit.setVisibility(View.GONE);
                            ic_edittxt.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            openSuccessDialog("You do not have any QR Code. Please generate new QR Code.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (status.equalsIgnoreCase("True")) {
                        // The views are shown before the payload is parsed, so a reply with Status
                        // True but missing fields still reveals the area, with an empty name and
                        // the Error toast below.
                        layabout.setVisibility(View.VISIBLE);
                        ic_edit.setVisibility(View.VISIBLE);
                        ic_edittxt.setVisibility(View.VISIBLE);

                        try {
                            // A JSONException here may leave val empty or from an earlier value,
                            // depending on which getString failed; displayname is reset either
                            // way.
                            JSONObject data_msg = oo.getJSONObject("iCICIMnoQrCodeListDTO");
                            val = data_msg.getString("UPIQrCode");
                            displayname = data_msg.getString("DisplayName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            displayname = "";
                        }
                        // An empty payload shows a toast instead of drawing a code, and bitmap
                        // keeps its earlier value, null on first load.
                        if (val.length() > 0) {
                            txtqrcodename.setText(displayname);
                            WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
                            Display display = manager.getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            int width = point.x;
                            int height = point.y;
                            // QR code side is three quarters of the shorter screen side
                            int smallerDimension = width < height ? width : height;
                            // For a 1080 by 2340 screen the smaller side is 1080 and 1080 * 3 / 4
                            // gives an 810 pixel square; multiplying before dividing keeps integer
                            // division from losing the fraction first.
                            smallerDimension = smallerDimension * 3 / 4;
                            // The UPI string is encoded as plain text, so a scanning app reads the
                            // payload exactly as the server sent it.
                            QRGEncoder qrgEncoder = new QRGEncoder(val, null, "TEXT_TYPE", smallerDimension);
                            try {
                                bitmap = qrgEncoder.getBitmap();
                                ivqr.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                Log.v(TAG, e.toString());
                            }
                        } else {
                            txtqrcodename.setText("");
                            Toast.makeText(GetQrcodeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the payment request history for the URL passed as its only argument and fills the
     * dialog's list.
     */
    private class GetCreditList extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(GetQrcodeActivity.this);
        }

        protected String doInBackground(String... args) {
            try {
                // null marks a network or client failure, which onPostExecute shows as a network
                // error toast.
                return CustomHttpClient.executeHttpGet(args[0]);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
                return null;
            }
        }

        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // The dialog and its list belong to this activity, so a finished load for a destroyed
            // activity is dropped.
            if (GetQrcodeActivity.this.isDestroyed()) {
                return;
            }
            Log.e(TAG, "response : " + res);
            // The dialog is dismissed on both branches before any parsing, so a parse error cannot
            // leave it on screen.
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(GetQrcodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing first means a reply with an empty Data array shows an empty list
                    // and the Data Not Found toast, not stale rows.
                    paymentRequesttListArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject oo = new JSONObject(res);
                    String status = oo.getString("Status");
                    String message = oo.getString("Message");

                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray arrayResponse = oo.getJSONArray("Data");
                    // Each element of Data becomes one model in server order; an exception on any
                    // element stops the loop, and the rows built so far are still shown.
                    for (int i = 0; i < arrayResponse.length(); i++) {
                        JSONObject object = arrayResponse.getJSONObject(i);

                        PaymentRequestListModel listModel = new PaymentRequestListModel();
                        // optString gives an empty string for a missing key, so absent fields show
                        // as blank instead of failing the row.
                        String strparentBankDetails = object.optString("parentBankDetails");
                        String strChildBankName = object.optString("ChildBankName");
                        String strChildAccountNo = object.optString("ChildAccountNo");
                        String strTransferId = object.optString("TransferId");
                        String strPaymentType = object.optString("PaymentType");
                        String strAmount = object.optString("Amount");
                        String strRemark = object.optString("Remark");
                        String strCreatedDate = object.optString("CreatedDate");
                        String strPaymetStatus = object.optString("PaymetStatus");
                        try {
                            String strApproveAmount = object.optString("ApproveAmount");
                            listModel.setApproveAmount(strApproveAmount.trim());
                        } catch (Exception e) {
                            listModel.setApproveAmount("0");
                        }
                        try {
                            String strOutstanding = object.optString("Outstanding");
                            listModel.setOutstanding(strOutstanding.trim());
                        } catch (Exception e) {
                            listModel.setOutstanding("0");
                        }

                        try {
                            String strCreatedBy = object.optString("CreatedBY");
                            listModel.setCreatedBy(strCreatedBy.trim());
                        } catch (Exception e) {
                            listModel.setCreatedBy("");
                        }

                        // The row number starts at 1, so the first element is labelled "1" and the
                        // third "3".
                        listModel.setI(String.valueOf(i + 1));
                        listModel.setParentBankDetails(strparentBankDetails);
                        listModel.setChildBankName(strChildBankName);
                        listModel.setChildAccountNo(strChildAccountNo);
                        listModel.setRemark(strRemark);
                        listModel.setTransferId(strTransferId);
                        listModel.setPaymentType(strPaymentType);
                        listModel.setAmount(strAmount);
                        listModel.setCreatedDate(strCreatedDate);
                        listModel.setPaymetStatus(strPaymetStatus);
                        paymentRequesttListArrayList.add(listModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapter is still built for an empty list, so an earlier adapter is replaced
                // and the list appears empty.
                if (paymentRequesttListArrayList.size() <= 0) {
                    Toast.makeText(GetQrcodeActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                }
                // A new adapter and layout manager are attached on every load, because the dialog
                // and its RecyclerView are new each time the button is pressed.
                PaymentRequestListAdapter mAdapter = new PaymentRequestListAdapter(paymentRequesttListArrayList, GetQrcodeActivity.this);
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                recyclerView.setAdapter(mAdapter);
                recyclerView.scrollToPosition(paymentRequesttListArrayList.size());
            }
        }
    }

    /**
     * Saves the given bitmap to the file from getOutputMediaFile and confirms with a toast; on
     * failure it only logs, so the user sees no message.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        // null means the target folder could not be created.
        if (pictureFile == null) {
            Log.e(TAG, "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The stream is closed right after compressing so the file is complete before the
            // saved toast appears.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Log.e(TAG, "File : " + pictureFile.getAbsolutePath());
            Toast.makeText(GetQrcodeActivity.this, "Qr Code Saved...", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "File not found: " + e.getMessage());
        }
    }

    /**
     * Builds the path under Android/data/<package name>/Files, on the same root the share button
     * uses, creating missing folders; it returns null when they cannot be made.
     */
    private File getOutputMediaFile() {
        File mediaFile = null;
        try {
            File mediaStorageDir = null;
            String strfilepath = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    strfilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                } else {
                    strfilepath = Environment.getExternalStorageDirectory().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the root lookup above failed, strfilepath is empty and the path starts directly
            // at /Android/data.
            mediaStorageDir = new File(strfilepath + "/Android/data/" + getApplicationContext().getPackageName() + "/Files");

            if (!mediaStorageDir.exists()) {
                // mkdirs creates every missing level at once, and a false result here means the
                // folder still does not exist.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // The fixed name means each download replaces the last saved image.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "chocorechargeqr.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaFile;
    }

    @Override
    public void onBackPressed() {
        // The role is read from default shared preferences, so an empty or unknown type falls to
        // the last branch.
        String ut_type = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this).getString("ut_type", "");
        // Lower-casing and equalsIgnoreCase together accept any letter case, such as "Dealer" or
        // "USER".
        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent i = new Intent(GetQrcodeActivity.this, HomeScreenActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent i = new Intent(GetQrcodeActivity.this, FOSScreenActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            // finish runs before the next screen starts, so pressing back there does not bring
            // this screen back.
            finish();
            Intent i = new Intent(GetQrcodeActivity.this, DistributorScreenActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        UPIResponseBean pdfbean = null;

        // A null intent, for example when the UPI app returns nothing, skips the receipt entirely.
        if (data != null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));
            Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
            // Only the transaction id and status come from the UPI app's extras; amount, balance
            // and bank reference are set to "-" because the result carries none of them.
            pdfbean = new UPIResponseBean();
            String txnid = data.getStringExtra("txnId");
            String status = data.getStringExtra("Status");
            pdfbean.setAmount("-");
            pdfbean.setBalance("-");
            pdfbean.setBankrrn("-");
            pdfbean.setIcicirefno("");
            pdfbean.setStatus(status);
            pdfbean.setTxnid(txnid);
            pdfbean.setPayerva("");
            pdfbean.setDate(AppUtils.getCurrentDate());
            pdfbean.setPayername("");

            // The date shown and the date stored in the bean come from two separate
            // AppUtils.getCurrentDate calls made in quick succession.
            openSuccessDialog2("\nTransaction Id : " + txnid + "\n\nDate : " + AppUtils.getCurrentDate() + "\nStatus : " + status, txnid, pdfbean);
        }

    }

    /**
     * Shows the payment result; OK routes to the role's home screen and Print builds a receipt PDF
     * path and opens the receipt preview.
     */
    private void openSuccessDialog2(String msg, final String idd, final UPIResponseBean upibean) {

        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(this);
        dialog.setTitle("Load Wallet");
        dialog.setMessage(msg);
        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
        dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
        // Not cancelable, so the user must pick OK or Print to close it.
        dialog.setCancelable(false);
        dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
        dialog.setPositiveButtonClick(new Closure() {
            @Override
            public void exec() {
                String ut_type = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this).getString("ut_type", "");
                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent i = new Intent(GetQrcodeActivity.this, HomeScreenActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent i = new Intent(GetQrcodeActivity.this, FOSScreenActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent i = new Intent(GetQrcodeActivity.this, DistributorScreenActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });
        dialog.setNegativeButtonText("Print").setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setNegativeButtonClick(new Closure() {
            @Override
            public void exec() {
                try {
                    // hh is the 12-hour clock without an AM or PM marker, so the name is unique
                    // only within a twelve-hour window.
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                    // Slashes in the id become underscores so they cannot form subfolders; id
                    // "T1/2" becomes "T1_2_upi_" followed by the timestamp and ".pdf". A null id
                    // becomes the text "null".
                    String filename = String.valueOf(idd).replace('/', '_') + "_upi_" + timeStamp + ".pdf";

                    String strfilepath = "";
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            strfilepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                        } else {
                            strfilepath = Environment.getExternalStorageDirectory().toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Creates the same app folder as the share button, then the UPIReceiptFolder
                    // child, one level per mkdir.
                    File folder = new File(strfilepath + "/MaruthiMultiEC");
                    folder.mkdir();

                    File fileFolder = new File(strfilepath + "/MaruthiMultiEC/UPIReceiptFolder");
                    fileFolder.mkdir();
                    try {
                        // Only opens the preview; the PDF is written later, when the user taps
                        // share in that dialog.
                        generatePDFhtml(strfilepath + "/MaruthiMultiEC/UPIReceiptFolder/" + filename, upibean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Fills the receipt HTML template with the bean's values, shows it in a full-screen WebView
     * dialog, and on share renders the page to a bitmap and passes it to createPdf with the target
     * path.
     */
    private void generatePDFhtml(final String filepath, final UPIResponseBean pdfbean) {
        Log.e(TAG, "generatePDFhtml   ");
        try {
            final Dialog mydialog = new Dialog(GetQrcodeActivity.this);
            mydialog.getWindow();
            mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mydialog.setContentView(R.layout.resultchart);
            mydialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mydialog.setCancelable(true);
            final WebView webViewresult = (WebView) mydialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            Button BTN_ShareChart = mydialog.findViewById(R.id.BTN_ShareChart);
            Button BTN_ChartCancel = mydialog.findViewById(R.id.BTN_ChartCancel);
            // If the asset cannot be read, LoadData returns an empty string, the replacements do
            // nothing and the WebView shows a blank page.
            String html_value = LoadData("indexrecipt.html");

            String txnid = "";
            try {
                // A missing txnId extra makes getTxnid return null, so equalsIgnoreCase throws and
                // the catch sets the id to empty; the literal text "null" is also cleared.
                txnid = pdfbean.getTxnid();
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }

            // Concatenating with "" turns a null field into the text "null" instead of throwing.
            String status = "" + pdfbean.getStatus();
            String bankrrn = "" + pdfbean.getBankrrn();
            String date = "" + pdfbean.getDate();
            String icicirefno = pdfbean.getIcicirefno();
            String amount = pdfbean.getAmount();
            String balance = pdfbean.getBalance();
            // Both the username and mobile placeholders receive the stored mobile number.
            String customerId = "" + AppUtils.RECHARGE_REQUEST_MOBILENO;
            String bhamashahId = "" + AppUtils.RECHARGE_REQUEST_MOBILENO;

            // fill the placeholders of the receipt template
            html_value = html_value.replace("cust", "");
            // Each replace changes every occurrence across the whole text, including values
            // inserted by earlier calls, so the order of these calls decides the output.
            // htmlEncode escapes markup characters so the values display as text.
            html_value = html_value.replace("sucfail", TextUtils.htmlEncode(status));
            html_value = html_value.replace("date", TextUtils.htmlEncode(date));
            html_value = html_value.replace("bankrrn", TextUtils.htmlEncode(bankrrn));
            html_value = html_value.replace("txnid", TextUtils.htmlEncode(txnid));
            html_value = html_value.replace("username", TextUtils.htmlEncode(customerId));
            html_value = html_value.replace("mobile", TextUtils.htmlEncode(bhamashahId));
            // The HTML is passed as a string with a relative base URL and UTF-8 encoding.
            webViewresult.loadDataWithBaseURL("./", html_value, "text/html", "UTF-8", null);

            BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                    try {
                        // capturePicture records the full content at its laid-out size, so the
                        // bitmap and the PDF page below use those dimensions, not the screen's.
                        Picture picture = webViewresult.capturePicture();
                        int realWidth = picture.getWidth();
                        int realHeight = picture.getHeight();
                        System.out.println("w=" + realWidth + ", h=" + realHeight);
                        // ARGB_8888 keeps full color; the picture is drawn into the bitmap before
                        // createPdf receives it.
                        Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        picture.draw(canvas);
                        createPdf(bitmap, filepath, mydialog, realHeight, realWidth);
                    } catch (Exception pd) {
                        System.out.println("error in cpmpress bitmap");
                        pd.printStackTrace();
                    }
                }
            });
            BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mydialog.dismiss();
                }
            });
            mydialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Exception main   " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the named asset's text, or an empty string on any failure.
     */
    private String LoadData(String inFile) {
        String tContents = "";
        try {
            InputStream stream = getResources().getAssets().open(inFile);
            // The buffer is sized from available() and filled by a single read, then decoded with
            // the platform default charset.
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
     * Writes one PDF page the size of the captured bitmap to path, then offers it through the
     * share chooser if the file exists.
     */
    private void createPdf(Bitmap bm, String path, Dialog mydialog, int realHeight, int realWidth) {
        try {
            PdfDocument document = new PdfDocument();
            // The page is exactly realWidth by realHeight points and numbered 1, so the bitmap
            // fills it with no margins.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(realWidth, realHeight, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaled to the page's own size, so it is drawn one to one from the top-left corner
            // over the white background painted just before.
            bm = Bitmap.createScaledBitmap(bm, realWidth, realHeight, true);
            canvas.drawBitmap(bm, 0, 0, null);
            document.finishPage(page);

            File filePath = new File(path);
            try {
                // A write failure shows its own toast, and the code below still runs and checks
                // whether the file exists before sharing.
                document.writeTo(new FileOutputStream(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            // close the document
            document.close();
            Toast.makeText(GetQrcodeActivity.this, "PDF is created!!!",
                    Toast.LENGTH_SHORT).show();
            mydialog.dismiss();
            // The PDF is shared through the same FileProvider authority as the QR image, with a
            // PDF MIME type so the chooser offers apps that accept documents.
            if (filePath.exists()) {
                Uri uri = FileProvider.getUriForFile(GetQrcodeActivity.this, "com.lanralor.multiecrecharge.provider", filePath);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("application/pdf");
                startActivity(Intent.createChooser(share, "Share with..."));
            } else {
                Toast.makeText(GetQrcodeActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
