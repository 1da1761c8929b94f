/*
 * Shows the user's recent recharge transactions and lets them act on each one. On create it copies
 * the stored login into AppUtils statics and starts doRequest, which fetches the list on a worker
 * thread; a main-thread Handler then parses the JSON reply into detaillist and binds a
 * TansAdapter. Each row can copy its transaction ID, file a complaint, share a text summary, or
 * open an HTML receipt in a WebView. A complaint goes through a remark dialog, a confirm dialog
 * and doRequest22, and ends in a reply dialog. The receipt's share button captures the page into a
 * one-page PDF and shares it through a FileProvider, while back navigation picks the next screen
 * from the stored ut_type role.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network calls run on short-lived threads whose results come back through Handlers created on the
 * main thread, so every dialog and list change happens on the UI thread.
 */
public class LastTransActivity extends Activity {
    private ImageView imageViewback;
    private ListView ListViewlast;
    /**
     * Backing list handed by reference to the adapter; doRequest's handler clears and refills this
     * same instance on the main thread before binding a new TansAdapter to it.
     */
    private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lasttrans_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        ListViewlast = (ListView) findViewById(R.id.ListViewlast);
        // Credentials are copied into AppUtils static fields because later steps read them from
        // there: the complaint command takes the pin and doRequest22 takes the mobile number.
        // Missing keys become empty strings.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        // Each placeholder is replaced by the stored value, ApiAuthKey takes the value from
        // AppUtils.getiIMEI, and PageSize asks for 25 rows. An empty username or pin leaves that
        // query parameter empty rather than failing here.
        String finalurl = "https://api.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=25"
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(LastTransActivity.this));
        try {
            // Returns as soon as the spinner is shown and the thread started; the list is filled
            // later by the handler inside doRequest. This catch only sees failures while building
            // the spinner, since network errors stay inside the thread.
            doRequest(finalurl,1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
        }

        // The back arrow repeats the role routing of onBackPressed, so both places need the same
        // change when roles are added.
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
                String roltp = sharedPref.getString("ut_type", "");
                // Dealer or user go to the home screen, fos to the FOS screen, and every other
                // value, including an empty or missing ut_type, falls through to the distributor
                // screen. This screen is finished first so it is not left on the stack under the
                // new one.
                if (roltp.toLowerCase().equalsIgnoreCase("dealer") ||
                        roltp.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent dis = new Intent(LastTransActivity.this, HomeScreenActivity.class);
                    startActivity(dis);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (roltp.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent dis = new Intent(LastTransActivity.this, FOSScreenActivity.class);
                    startActivity(dis);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent dis = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
                    startActivity(dis);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });
    }

    /**
     * Callback for the storage request made by the print button. It only logs, so a grant does not
     * resume the print and the user has to tap print again.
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
     * Binds ModelClassLastTransaction rows to lasttransrownew views. It keeps the list reference
     * it is given, so refills of detaillist show after notifyDataSetChanged. typeusr is "YES" for
     * dealer and user roles, which hides the hierarchy names row.
     */
    public class TansAdapter extends BaseAdapter {
        private List<ModelClassLastTransaction> detaillist2;
        private LayoutInflater inflater;
        private Context context;
        private String typeusr;

        public TansAdapter(Context homeScreenActivity, List<ModelClassLastTransaction> detaillist, String tpp) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            typeusr = tpp;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position boxed as an Integer, not the transaction; code that needs the row
         * object reads detaillist2 directly, as the print listener does.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views keep their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated. Every view touched below must be set on every path, or a
            // recycled row would keep text, colours or visibility from another transaction.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
                // configure view holder
                holder = new ViewHolder();
                holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);

                holder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
                holder.row11 = (TextView) convertView.findViewById(R.id.textinsentive);
                holder.row22 = (TextView) convertView.findViewById(R.id.textmobileno);

                holder.row331 = (TextView) convertView.findViewById(R.id.texttransactionid1);
                holder.row332 = (TextView) convertView.findViewById(R.id.texttransactionid2);
                holder.row44 = (TextView) convertView.findViewById(R.id.textstatus);

                holder.row551 = (TextView) convertView.findViewById(R.id.textbalance1);
                holder.row552 = (TextView) convertView.findViewById(R.id.textbalance2);
                holder.row66 = (TextView) convertView.findViewById(R.id.textamount);
                holder.tableRowmds = (TableRow) convertView.findViewById(R.id.tableRowmds);

                holder.textmdsname = (TextView) convertView.findViewById(R.id.textmdsname);
                holder.textdistname = (TextView) convertView.findViewById(R.id.textdistname);
                holder.textdealername = (TextView) convertView.findViewById(R.id.textdealername);
                holder.img00 = (ImageView) convertView.findViewById(R.id.imageoperator);
                holder.imgcopytxnid = (ImageView) convertView.findViewById(R.id.imgcopytxnid);

                holder.btntxncomplaint = (TextView) convertView.findViewById(R.id.btntxncomplaint);
                holder.btntxnshare = (TextView) convertView.findViewById(R.id.btntxnshare);
                holder.btntxnprint = (TextView) convertView.findViewById(R.id.btntxnprint);
                holder.texttxncustinfo = convertView.findViewById(R.id.texttxncustinfo);
                holder.textoperatornm = convertView.findViewById(R.id.textoperatornm);

                convertView.setTag(holder);
            } else {
                // view holder pattern
                holder = (ViewHolder) convertView.getTag();
            }

            // The listeners below capture this final mlt and position, so each bind rewires the
            // buttons of a recycled row to the transaction it now shows.
            final ModelClassLastTransaction mlt = (ModelClassLastTransaction) detaillist2.get(position);

            try {
                // CreatedDate carries epoch milliseconds between its last '(' and last ')'. For
                // example "Date(86400000)" gives 86400000 ms, one day after the epoch, formatted
                // as day, short month, year and 24-hour time in the device's default zone. Missing
                // brackets, a non-numeric value or a null date end in the catch and show "NA".
                String datex = mlt.getCreatedDate();
                String dd = datex.substring(datex.lastIndexOf("(") + 1,
                        datex.lastIndexOf(")"));
                long timestamp = Long.parseLong(dd);
                DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                dd = formatter.format(new Date(timestamp)).toString();
                holder.row00.setText("" + dd.toString());
            } catch (Exception e) {
                holder.row00.setText("NA");
            }

            // Upper-cased once so the colour, icon and label checks below do not depend on the
            // server's casing. Both values come from fields the parser requires, so rows lacking
            // them never reach the list.
            String statusbg = mlt.getStatus().toUpperCase();
            String operatr = mlt.getServiceName().toUpperCase();
            String surcharges = mlt.getSurcharge();
            String commisn = mlt.getCommission();
            // A value is treated as zero when it starts with "0.00";
            // surcharge is shown first and commission only when surcharge is zero.
            if (!surcharges.startsWith("0.00")) {
                // For example a surcharge of "1.50(1%)" shows "Surcharge 1.50(1%)" even when
                // commission is also non-zero, while "0.004" counts as zero because it starts with
                // "0.00".
                holder.row11.setText("Surcharge " + surcharges);
            } else if (!commisn.startsWith("0.00")) {
                holder.row11.setText("Commission " + commisn);
            } else {
                holder.row11.setText("");
            }

            // Dealer and user roles ("YES") hide the hierarchy row. Every other role sees the MDS,
            // distributor and dealer names, which the parser sets to "NA" when the response omits
            // them.
            if (typeusr.equalsIgnoreCase("YES")) {
                holder.tableRowmds.setVisibility(View.GONE);
            } else {
                holder.tableRowmds.setVisibility(View.VISIBLE);
                holder.textmdsname.setText("" + mlt.getMDS().trim());
                holder.textdistname.setText("" + mlt.getDist().trim());
                holder.textdealername.setText("" + mlt.getDealer().trim());
            }
            String custinfo = "";
            try {
                custinfo = mlt.getCustinfo().trim();
            } catch (Exception e) {
                e.printStackTrace();
                custinfo = "";
            }
            // Customer info is shown only when longer than 10 characters. The parser builds it as
            // "name (mobile)", so "A B (99)", at 8 characters, stays hidden. The text is still set
            // when hidden so a recycled view never keeps an old value.
            if (custinfo.equalsIgnoreCase("") || custinfo.length() <= 10) {
                holder.texttxncustinfo.setText("" + custinfo);
                holder.texttxncustinfo.setVisibility(View.GONE);
            } else {
                holder.texttxncustinfo.setVisibility(View.VISIBLE);
                holder.texttxncustinfo.setText("" + custinfo);
            }
            holder.row22.setText("" + mlt.getMobileNo());
            // Txn. ID shows the OperatorId value, which the parser sets to "NA" when missing.
            // Recharge ID is the value the complaint button sends.
            holder.row331.setText("Txn. ID: " + mlt.getOperatorId());
            holder.row332.setText("Recharge ID: " + mlt.getRechargeId());

            holder.row551.setText("Open: \u20B9 " + mlt.getOpeningBal());
            holder.row552.setText("Close: \u20B9 " + mlt.getClosingBal());
            holder.row66.setText("\u20B9 " + mlt.getAmount());

            holder.row44.setText("" + statusbg);

            // FAIL is tested before SUCCESS, so a status containing both words is painted red. Any
            // other status gets a grey strip with black text.
            if (statusbg.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.row44.setTextColor(Color.parseColor("#ff0000"));
            } else if (statusbg.contains("SUCCESS")) {
                holder.row44.setTextColor(Color.parseColor("#00e500"));
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            } else {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
                holder.row44.setTextColor(Color.parseColor("#000000"));
            }
            // Finds the icon by substring: each allProviderArray entry found inside the
            // upper-cased service name overwrites picpos, so with several matches the highest
            // index wins. That index is used in allProviderArrayImages, so the two arrays must
            // stay in the same order.
            int picpos = -1;
            for (int i2 = 0; i2 < AppUtils.allProviderArray.length; i2++) {
                if (operatr.contains(AppUtils.allProviderArray[i2].toUpperCase())) {
                    picpos = i2;
                }
            }
            try {
                // An exact two-letter name is checked before the substring result, so it gets its
                // own drawable even if it also matched an array entry. Any exception, such as an
                // index beyond allProviderArrayImages, falls back to the noop drawable.
                if (operatr.toUpperCase().equalsIgnoreCase("VI")) {
                    holder.img00.setImageResource(R.drawable.vi);
                } else if (picpos != -1) {
                    holder.img00.setImageResource(AppUtils.allProviderArrayImages[picpos]);
                } else {
                    holder.img00.setImageResource(R.drawable.noop);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.img00.setImageResource(R.drawable.noop);
            }

            try {
                // RechargeType "STV" appends "Special" with no space, so a service named "X" is
                // labelled "XSpecial". The parser's "NA" default, or any other type, shows the
                // plain name.
                if (mlt.getRechargeType().toUpperCase().equalsIgnoreCase("STV")) {
                    holder.textoperatornm.setText(mlt.getServiceName() + "Special");
                } else {
                    holder.textoperatornm.setText("" + mlt.getServiceName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.textoperatornm.setText("" + mlt.getServiceName());
            }
            try {
                // Runs after the label is set above and overrides it for one specific service
                // name, whatever its recharge type.
                if (operatr.equalsIgnoreCase("VODAFONE")) {
                    holder.textoperatornm.setText("VI");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copies the operator reference shown as Txn. ID, not the Recharge ID. Below API 11
            // the older text ClipboardManager is used; newer versions get a plain-text ClipData
            // labelled "Copied Text".
            holder.imgcopytxnid.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    String getid = mlt.getOperatorId();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getid);
                        Toast.makeText(LastTransActivity.this, "ID copy successfully. Now you can paste anywhere.", Toast.LENGTH_LONG).show();
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", getid);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(LastTransActivity.this, "ID copy successfully. Now you can paste anywhere.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            //COMPLAINT///////////////////////////////////////
            holder.btntxncomplaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A complaint needs a Recharge ID, and an empty one stops here with a toast.
                    // Otherwise a remark dialog opens, and its proceed button hands the built
                    // command to createConfirmDialog. Nothing is sent until that second dialog is
                    // confirmed.
                    final String rechidValue = mlt.getRechargeId();
                    if (rechidValue.length() <= 0) {
                        Toast.makeText(LastTransActivity.this, "Invalid Recharge ID.", Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog dialog = new Dialog(LastTransActivity.this);
                        dialog.getWindow();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.complaint_remarkonly);
                        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        try {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                        } catch (Exception e) {
                        }

                        final EditText rechedttxnid = (EditText) dialog.findViewById(R.id.rechedttxnid);
                        rechedttxnid.setText("");

                        // Back and outside touches do not close it, so only the two buttons do.
                        dialog.setCancelable(false);

                        Button rechbtnproceed = (Button) dialog.findViewById(R.id.rechbtnproceed);
                        rechbtnproceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String remarks = rechedttxnid.getText().toString().trim();
                                    // A blank remark becomes "NA" so the remark slot is never
                                    // empty; recharge ID R and pin P then give "com R P NA".
                                    if (remarks.length() <= 0) {
                                        remarks = "NA";
                                    }
                                    // The pin is read from AppUtils at click time, so it is
                                    // whatever onCreate or generatePDFhtml last loaded from
                                    // preferences.
                                    String msg = "com " + rechidValue + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + remarks;
                                    createConfirmDialog(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                                }
                                // The remark dialog closes whether or not opening the confirm
                                // dialog succeeded.
                                dialog.dismiss();
                            }
                        });

                        Button rechbtnproceedcancel = (Button) dialog.findViewById(R.id.rechbtnproceedcancel);
                        rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                }
            });

            holder.btntxnshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a plain-text summary with one field per line: status, unlabelled
                    // date, operator, mobile (plus customer info when longer than 10 characters),
                    // amount, recharge ID, txn ID and balances. The last line holds the surcharge
                    // or commission and is empty when both start with "0.00".
                    String stat = "Status : " + mlt.getStatus();
                    String oper = "Operator : " + mlt.getServiceName();
                    // Repeats the row's bracket parsing of CreatedDate to put the formatted time
                    // on the second line.
                    String datex55 = mlt.getCreatedDate();
                    String dd55 = datex55.substring(datex55.lastIndexOf("(") + 1,
                            datex55.lastIndexOf(")"));
                    long timestamp55 = Long.parseLong(dd55);
                    DateFormat formatter55 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                    dd55 = formatter55.format(new Date(timestamp55)).toString();
                    String dtim = "" + dd55;
                    String mobil = "Mobile No : " + mlt.getMobileNo();
                    String cstnm = mlt.getCustinfo().trim();
                    if (!cstnm.equalsIgnoreCase("") && cstnm.length() > 10) {
                        mobil = mobil + "\n" + "Customer Info : " + cstnm;
                    }
                    String recin = "Recharge ID : " + mlt.getRechargeId();
                    String txnid = "Txn. ID : " + mlt.getOperatorId();
                    String amnt = "Amount : " + mlt.getAmount();
                    String openc = "Opening-Closing : " + mlt.getOpeningBal() + " - " + mlt.getClosingBal();
                    String surcharges = "";
                    String surcharges66 = mlt.getSurcharge();
                    String commisn = mlt.getCommission();
                    if (!surcharges66.startsWith("0.00")) {
                        surcharges = "Surcharge " + surcharges66;
                    } else if (!commisn.startsWith("0.00")) {
                        surcharges = "Commission " + commisn;
                    }
                    String strShareMessage = "";
                    strShareMessage = stat + "\n" + dtim + "\n" + oper + "\n" + mobil + "\n" + amnt + "\n" + recin
                            + "\n" + txnid + "\n" + openc + "\n" + surcharges;

                    // ACTION_SEND with text/plain goes through a chooser, and a failure to start
                    // it is only logged.
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // Add data to the intent, the receiving app will decide
                        // what to do with it.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, strShareMessage);
                        startActivity(Intent.createChooser(shareIntent, "Share with..."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.btntxnprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only READ_EXTERNAL_STORAGE is checked here. When it is not held,
                    // TedPermission asks for read and write, and no receipt is made on this tap.
                    boolean granted2 = TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (granted2) {
                        System.out.println("alll granted==============");
                        try {
                            // Reads the row again from the adapter's list by the captured
                            // position, which is the same object as mlt while the list is
                            // unchanged.
                            ModelClassLastTransaction mpdf = (ModelClassLastTransaction) detaillist2.get(position);
                            // The name is the lower-cased service name with spaces turned to
                            // underscores, then the mobile number, then a time stamp. For example
                            // service "Top Up" and mobile "123" give "top_up123_", then
                            // ddMMyy_hhmmss and ".pdf". hh is the 12-hour clock with no AM/PM, so
                            // two receipts for one row exactly twelve hours apart get the same
                            // name.
                            String currentDateandTime = new SimpleDateFormat("ddMMyy_hhmmss").format(new Date());
                            String filename = mpdf.getServiceName().toLowerCase().replace(" ", "_") + mpdf.getMobileNo() + "_" + currentDateandTime + ".pdf";
                            String sdCard = "";
                            try {
                                // API 30 and above use the public Downloads folder and older
                                // versions use the external storage root. If the lookup throws,
                                // sdCard stays empty and the paths below start at "/RechargeApp".
                                if (Build.VERSION.SDK_INT >= 30) {
                                    sdCard = "" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                                } else {
                                    sdCard = "" + Environment.getExternalStorageDirectory().toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // mkdir creates one level, so the parent is made before ReceiptFolder.
                            // Neither result is read; a folder that could not be made shows up
                            // later as a write error toast in createPdf.
                            File newfolder1 = new File(sdCard + "/RechargeApp");
                            newfolder1.mkdir();
                            File newfolder2 = new File(sdCard + "/RechargeApp/ReceiptFolder");
                            newfolder2.mkdir();
                            try {
                                // This only opens the receipt preview; the PDF is written later,
                                // when its share button is pressed.
                                generatePDFhtml(sdCard + "/RechargeApp/ReceiptFolder/" + filename, mpdf);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        System.out.println("notttt granted==============");
                        TedPermission.create()
                                .setPermissionListener(permissionlistener)
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();
                    }
                }
            });

            return convertView;
        }

        // view holder pattern
        public class ViewHolder {
            /**
             * Cached views of one row: row00 date, row11 surcharge or commission, row22 mobile,
             * row331 and row332 the two IDs, row44 status, row551 and row552 balances, row66
             * amount.
             */
            public TextView row00;
            public TextView row11;
            public TextView row22;
            public TextView row331;
            public TextView row332;
            public TextView row44;
            public TextView row551;
            public TextView row552;
            public TextView row66;
            public TextView textmdsname;
            public TextView textdistname;
            public TextView textdealername;
            public ImageView img00;
            public TableRow tableRowmds;
            /**
             * The strip coloured red, green or grey from the status in getView.
             */
            public TableRow tableRowsucfail;
            public ImageView imgcopytxnid;
            public TextView btntxncomplaint;
            public TextView btntxnshare;
            public TextView btntxnprint;
            public TextView texttxncustinfo;
            public TextView textoperatornm;
        }
    }

    /**
     * Second confirmation step for a complaint. It reuses the customdialog layout, relabels OK as
     * CONFIRM, and only CONFIRM passes the prepared command to doRequest22; cancel drops it.
     */
    private void createConfirmDialog(final String message33) {
        final Dialog dialog = new Dialog(LastTransActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("Confirm Details");
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText("Are you sure want to Complaint?");
        dialog.setCancelable(false);
        Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnok.setText("CONFIRM");
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // doRequest22 returns once its spinner is up and its thread started, and the
                    // reply appears later in getInfoDialog. Dismissing here does not cut the
                    // request short.
                    doRequest22(message33);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        Button dialogButton2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the complaint command in one GET and shows the reply in an info dialog. A spinner
     * covers the wait; the worker thread only fetches, and all UI work happens in the Handler.
     */
    private void doRequest22(final String message) throws Exception {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        final View view55 = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view55);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        // Moves the spinner down by a quarter of the screen height, so a 2000 px screen gives y =
        // 500.
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The Handler field is initialised while this Thread subclass is constructed, which
        // happens here on the main thread. handleMessage therefore runs on the main looper and may
        // touch dialogs; constructing the thread elsewhere would lose that.
        new Thread() {
            String res = "";

            public void run() {
                try {
                    String gethttpurl = "https://api.example/ReCharge/APIs.aspx?";
                    String str2sendreq = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";
                    // URLEncoder.encode(String) turns spaces into '+', so "com R P NA" goes out as
                    // "com+R+P+NA". The mobile number and the getiIMEI value are inserted
                    // unencoded.
                    String finalurl = gethttpurl
                            + str2sendreq.replaceAll("<message>", URLEncoder.encode(message))
                            .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replaceAll("<imei>", AppUtils.getiIMEI(LastTransActivity.this));
                    try {
                        // A failed call replaces the reply with a fixed error text. An exception
                        // while building the URL skips this step, so res stays empty and the info
                        // dialog opens blank.
                        res = CustomHttpClient.executeHttpGet(finalurl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = "Error in sending request.";
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                // The message is sent even when the request failed, so the spinner is always
                // dismissed and the dialog says "Error in sending request.".
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }// run

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    // If the activity was destroyed while the request ran, it returns before
                    // touching any dialog, since a dialog cannot be shown on a destroyed activity.
                    if (LastTransActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        // The raw server reply text becomes the dialog message.
                        getInfoDialog(res);
                    }
                }
            };
        }.start();
    }

    /**
     * Shows a message titled "Info" in the shared customdialog layout. Both buttons just close it.
     */
    private void getInfoDialog(final String message) {
        final Dialog dialog = new Dialog(LastTransActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("Info");
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(message);
        // Lets a long server reply scroll inside the fixed message view.
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button dialogButton2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the transaction list: shows the spinner, fetches fnlurl on a worker thread, and on the
     * main thread parses the reply into detaillist, binds a fresh TansAdapter and dismisses the
     * spinner. A network failure ends as an empty list, not as an error message.
     */
    @SuppressLint("SimpleDateFormat")
    private void doRequest(final String fnlurl, final int menuid) throws Exception {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        final View view55 = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view55);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            String res = "";

            public void run() {
                try {
                    try {
                        // A network failure becomes the empty string, which the handler treats as
                        // no data.
                        res = CustomHttpClient.executeHttpGet(fnlurl);
                    } catch (Exception e) {
                        res = "";
                        e.printStackTrace();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                grpmessageHandler2.sendMessage(msg);
            }// run

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (LastTransActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg2.what == 2) {
                        // Cleared before parsing, so a failed or empty reply shows an empty list
                        // instead of old rows.
                        detaillist.clear();
                        final String responseString = res;
                        if (responseString == null || responseString.equals("")) {
                            //no data in loop
                        } else {
                            try {
                                String resStatus = "", resMessage = "", resString = "";
                                // Wrapping in brackets turns a single-object reply into a
                                // one-element array, and the loop keeps the Status, Message and
                                // Data of the last element. A reply that is already a JSON array
                                // becomes a nested array, so getJSONObject throws and the outer
                                // catch leaves the list empty.
                                String cmh = "[" + responseString + "]";
                                JSONArray jArray = new JSONArray(cmh);
                                for (int jArrvar = 0; jArrvar < jArray.length(); jArrvar++) {
                                    JSONObject jsonObj = jArray.getJSONObject(jArrvar);
                                    resStatus = jsonObj.getString("Status").trim();
                                    resMessage = jsonObj.getString("Message").trim();
                                    resString = jsonObj.getString("Data").trim();
                                }
                                // Only a Status of "True", in any case, is read further. Data must
                                // be text that parses as a JSON array of transaction objects, as
                                // in {"Status":"True","Message":"ok","Data":"[{...}]"}.
                                if (resStatus.equalsIgnoreCase("True")) {
                                    JSONArray jArrayDetails = new JSONArray(resString);
                                    for (int dArr = 0; dArr < jArrayDetails.length(); dArr++) {
                                        // Each row has its own try. A missing RechargeId,
                                        // ServiceName, MobileNo, Amount, Status or CreatedDate
                                        // throws before the add, so only that row is skipped and
                                        // the rest still load.
                                        try {
                                            JSONObject jsonObj = jArrayDetails.getJSONObject(dArr);
                                            ModelClassLastTransaction vh = new ModelClassLastTransaction();
                                            vh.setRechargeId(jsonObj.getString("RechargeId").trim());
                                            vh.setServiceName(jsonObj.getString("ServiceName").trim());
                                            vh.setMobileNo(jsonObj.getString("MobileNo").trim());
                                            vh.setAmount(jsonObj.getString("Amount").trim());
                                            vh.setStatus(jsonObj.getString("Status").trim());
                                            vh.setCreatedDate(jsonObj.getString("CreatedDate").trim());
                                            // Each optional field gets its own try and default, so
                                            // one absent key does not drop the row.
                                            try {
                                                vh.setOperatorId(jsonObj.getString("OperatorId").trim());
                                            } catch (Exception e) {
                                                vh.setOperatorId("NA");
                                            }
                                            try {
                                                vh.setRechargeType(jsonObj.getString("RechargeType").trim());
                                            } catch (Exception e) {
                                                vh.setRechargeType("NA");
                                            }
                                            try {
                                                vh.setSurcharge(jsonObj.getString("PersonalSurcharge").trim());
                                            } catch (Exception e) {
                                                // The default keeps the "0.00" prefix that
                                                // getView tests for, so a missing surcharge shows no
                                                // surcharge label; a default not starting with "0.00" would
                                                // print a label for every such row.
                                                vh.setSurcharge("0.00(0%)");
                                            }
                                            try {
                                                // Incentive gets the same "0.00(0%)" default as
                                                // surcharge and commission.
                                                vh.setIncentive(jsonObj.getString("Incentive").trim());
                                            } catch (Exception e) {
                                                vh.setIncentive("0.00(0%)");
                                            }
                                            try {
                                                // Missing balances default to "0", which the row
                                                // then shows as the opening or closing amount.
                                                vh.setOpeningBal(jsonObj.getString("OpeningBal").trim());
                                            } catch (Exception e) {
                                                vh.setOpeningBal("0");
                                            }
                                            try {
                                                vh.setClosingBal(jsonObj.getString("ClosingBal").trim());
                                            } catch (Exception e) {
                                                vh.setClosingBal("0");
                                            }
                                            try {
                                                vh.setCommission(jsonObj.getString("Commission").trim());
                                            } catch (Exception e) {
                                                // Same rule as the surcharge default: "0.00" must
                                                // start the text so a missing commission is
                                                // hidden.
                                                vh.setCommission("0.00(0%)");
                                            }
                                            try {
                                                // Hierarchy names default to "NA", which then shows
                                                // in the names row for roles other than dealer and
                                                // user.
                                                vh.setMDS(jsonObj.getString("MDS").trim());
                                            } catch (Exception e) {
                                                vh.setMDS("NA");
                                            }
                                            try {
                                                vh.setDist(jsonObj.getString("Dist").trim());
                                            } catch (Exception e) {
                                                vh.setDist("NA");
                                            }
                                            try {
                                                vh.setDealer(jsonObj.getString("Dealer").trim());
                                            } catch (Exception e) {
                                                vh.setDealer("NA");
                                            }
                                            try {
                                                // The code reads dash-separated parts, taking the
                                                // third without "CustName:" and the fourth without
                                                // "CustMobileNo:";
                                                // "a-b-CustName:A_B-CustMobileNo:99" becomes "A B
                                                // (99)". Text with no dash or under 5 characters, or
                                                // with fewer than four parts (an index error caught
                                                // below), leaves custinfo empty.
                                                String custinfo = jsonObj.getString("otherparameter").trim();
                                                if (!custinfo.contains("-") || custinfo.length() < 5) {
                                                    vh.setCustinfo("");
                                                } else {
                                                    String custinfo66[] = custinfo.split("-");
                                                    for (int i66 = 0; i66 < custinfo66.length; i66++) {
                                                        vh.setCustinfo(custinfo66[2].replace("CustName:", "").replace("_", " ").trim() + " (" + custinfo66[3].replace("CustMobileNo:", "").trim() + ")");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                vh.setCustinfo("");
                                            }
                                            // Only rows that got through every required field
                                            // reach the list.
                                            detaillist.add(vh);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    // A status other than "True" leaves the list empty.
                                    detaillist.clear();
                                }
                            } catch (Exception e) {
                                detaillist.clear();
                            }
                        }
                        // The role is read again to set the adapter's flag: "YES" for dealer and
                        // user, "NO" for the rest, including an empty role.
                        String roltp = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this).getString("ut_type", "");
                        String typeus = "NO";
                        if (roltp.toLowerCase().equalsIgnoreCase("dealer") ||
                                roltp.toLowerCase().equalsIgnoreCase("user")) {
                            typeus = "YES";
                        } else {
                            typeus = "NO";
                        }
                        // A new adapter is bound on every load. It wraps the same detaillist, so
                        // it shows the rows just parsed.
                        TansAdapter Adapter = new TansAdapter(LastTransActivity.this, detaillist, typeus);
                        ListViewlast.setAdapter(Adapter);
                        Adapter.notifyDataSetChanged();
                        // The spinner is dismissed only here, after the list is bound; the early
                        // return for a destroyed activity skips it.
                        progressDialog.dismiss();
                    }
                }

            };
        }.start();
    }

    /**
     * Shows the receipt for one transaction in a full-screen WebView dialog, built from the
     * index.html asset with the row's values filled in. Its share button captures the rendered
     * page and passes it to createPdf with filepath. Cancel or back closes it without writing
     * anything.
     */
    private void generatePDFhtml(final String filepath, final ModelClassLastTransaction pdfmodel) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
            // Reloads the login into AppUtils, so the receipt's mobile placeholder and any later
            // complaint text use current preferences; un_name fills the username placeholder.
            AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
            AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");
            String user55 = sp.getString("un_name", "");
            final Dialog dialog = new Dialog(LastTransActivity.this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            } catch (Exception e) {
            }

            dialog.setCancelable(true);
            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            // JavaScript is enabled, and overview mode with built-in zoom lets a wide receipt be
            // fitted to the screen and zoomed.
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            Button BTN_ShareChart = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button BTN_ChartCancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);

            // An unreadable asset comes back as an empty string, so the dialog shows an empty
            // page.
            String page33 = LoadData("index.html");
            String cust55 = "", datp55 = "", sucfailp55 = "", txnid55 = "";

            try {
                txnid55 = pdfmodel.getOperatorId();
                // The literal text "null" counts as no transaction ID, so the receipt shows a
                // blank instead of that word.
                if (txnid55.equalsIgnoreCase("null")) {
                    txnid55 = "";
                }
            } catch (Exception e) {
                txnid55 = "";
            }
            try {
                cust55 = pdfmodel.getCustinfo();
            } catch (Exception e) {
            }

            // Same epoch-milliseconds parsing as the list row. A CreatedDate without a number in
            // brackets throws to the outer catch, and the receipt dialog is never shown.
            long timestamp55 = Long.parseLong
                    (pdfmodel.getCreatedDate().substring(pdfmodel.getCreatedDate().lastIndexOf("(") + 1,
                            pdfmodel.getCreatedDate().lastIndexOf(")")));
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            datp55 = formatter.format(new Date(timestamp55)).toString();

            String optr55 = pdfmodel.getServiceName();
            String accno55 = pdfmodel.getMobileNo();
            sucfailp55 = pdfmodel.getStatus().toUpperCase();

            String refidp55 = pdfmodel.getRechargeId();

            // Each replace below swaps every occurrence of its word anywhere in the page,
            // including markup and values inserted by earlier calls. The template's wording and
            // the order of the calls therefore decide the result; a customer text containing
            // "date" would later receive the date.
            String amntp55 = pdfmodel.getAmount();

            // fill the receipt template placeholders; all values are escaped since they are shown as text
            page33 = page33.replace("cust", TextUtils.htmlEncode(cust55))
                    .replace("optr", TextUtils.htmlEncode("" + optr55))
                    .replace("accno", TextUtils.htmlEncode("" + accno55))
                    .replace("sucfail", TextUtils.htmlEncode("" + sucfailp55))
                    .replace("date", TextUtils.htmlEncode("" + datp55))
                    .replace("refid", TextUtils.htmlEncode("" + refidp55))
                    .replace("amnt", TextUtils.htmlEncode("" + amntp55))
                    .replace("txnid", TextUtils.htmlEncode("" + txnid55))
                    .replace("username", TextUtils.htmlEncode("" + user55))
                    .replace("mobile", TextUtils.htmlEncode("" + AppUtils.RECHARGE_REQUEST_MOBILENO));

            // Loading is asynchronous, so the picture taken by the share button reflects whatever
            // has rendered when it is pressed.
            webViewresult.loadDataWithBaseURL("./", page33, "text/html", "UTF-8", null);

            BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // capturePicture records the whole page content at its content size, not
                        // just the visible part. Bitmap.createBitmap throws for a zero width or
                        // height, and the catch only logs it. ARGB_8888 uses 4 bytes per pixel, so
                        // a 1080 by 3000 capture needs about 13 MB.
                        Picture picChart = webViewresult.capturePicture();
                        int w = picChart.getWidth();
                        int h = picChart.getHeight();
                        System.out.println("w=" + w + ", h=" + h);
                        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        picChart.draw(c);
                        // Height is passed before width to match createPdf's parameter order.
                        createPdf(b, filepath, dialog, h, w);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });
            BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole asset as text in the platform default charset. The buffer size comes from
     * available() and is filled by one read call; any failure returns the empty string instead of
     * throwing.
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
     * Writes the bitmap as a one-page PDF at SAVE_PATH, then offers it through a share chooser.
     * The page matches the bitmap's size and is painted white first, so transparent pixels come
     * out white, and the bitmap is drawn at the origin.
     */
    private void createPdf(Bitmap bmp, String SAVE_PATH, Dialog dialog, int convertHighet, int convertWidth) {
        try {
            //create a new document
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scales to the page size; with the values passed from the share button this is the
            // bitmap's own size.
            bmp = Bitmap.createScaledBitmap(bmp, convertWidth, convertHighet, true);

            canvas.drawBitmap(bmp, 0, 0, null);
            document.finishPage(page);
            //write the document content
            String targetPdf = SAVE_PATH;
            File filePath = new File(targetPdf);
            try {
                // A write error, such as a missing ReceiptFolder, shows an error toast here, and
                // the method then goes on to close the document and check whether the file exists.
                document.writeTo(new FileOutputStream(filePath));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LastTransActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            //close the document
            document.close();
            Toast.makeText(LastTransActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            // The file is shared only if it is on disk. FileProvider needs this authority to match
            // the provider declared for the app and the folder to lie within its configured paths;
            // otherwise getUriForFile throws and the outer catch shows the error.
            if (filePath.exists()) {
                Uri uri = FileProvider.getUriForFile(LastTransActivity.this, "com.lanralor.multiecrecharge.provider", filePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("application/pdf");
                startActivity(Intent.createChooser(intent, "Share with..."));
            } else {
                Toast.makeText(LastTransActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LastTransActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the default back behaviour with the same role routing as the back arrow: dealer or
     * user to the home screen, fos to the FOS screen, anything else to the distributor screen.
     * This screen is finished each time.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
        String roltp = sharedPref.getString("ut_type", "");
        if (roltp.toLowerCase().equalsIgnoreCase("dealer") ||
                roltp.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent dis = new Intent(LastTransActivity.this, HomeScreenActivity.class);
            startActivity(dis);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (roltp.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent dis = new Intent(LastTransActivity.this, FOSScreenActivity.class);
            startActivity(dis);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent dis = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
            startActivity(dis);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }
}
