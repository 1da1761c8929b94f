package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's transactions between two dates (AppUtils.Reports with Cmd=RechargeReport), shown in
 * the Last25 row. Also holds the date picker, date text, provider icon and transaction rows that
 * the other new report screens share.
 */
public class ReportsActivity extends Activity {
    static final String DATE_FORMAT = "yyyy-MM-dd";
    private ImageView imageViewback;
    private EditText edtfromdate, edttodate;
    private Button btnsearch;
    private ListView ListViewreport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        edtfromdate = (EditText) findViewById(R.id.edtfromdate);
        edttodate = (EditText) findViewById(R.id.edttodate);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        ListViewreport = (ListView) findViewById(R.id.ListViewreport);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        String today = new SimpleDateFormat(DATE_FORMAT).format(new Date());
        edtfromdate.setText(today);
        edttodate.setText(today);
        pickDate(this, edtfromdate);
        pickDate(this, edttodate);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppUtils.Reports
                        .replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(ReportsActivity.this))
                        .replaceAll("<startdt>", edtfromdate.getText().toString())
                        .replaceAll("<enddt>", edttodate.getText().toString())
                        .replaceAll("<cmd>", "RechargeReport");
                try {
                    doRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReportsActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        String utype = PreferenceManager.getDefaultSharedPreferences(this).getString("ut_type", "");
        finish();
        if (utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
            startActivity(new Intent(this, HomeScreenActivity.class));
        } else if (utype.toLowerCase().equalsIgnoreCase("fos")) {
            startActivity(new Intent(this, FOSScreenActivity.class));
        } else {
            startActivity(new Intent(this, DistributorScreenActivity.class));
        }
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    private void doRequest(final String url) throws Exception {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        View view55 = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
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
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "";
                }
                Message msg = Message.obtain();
                msg.what = 2;
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
                        String infomsg = "Report not available.";
                        try {
                            JSONObject jo = new JSONObject(res);
                            if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
                                detaillist = readRows(jo.getString("Data"));
                            } else {
                                infomsg = jo.getString("Message").trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ListViewreport.setAdapter(new TxnAdapter(ReportsActivity.this, detaillist));
                        if (detaillist.size() == 0) {
                            getInfoDialog(infomsg);
                        }
                    }
                }
            };
        }.start();
    }

    private void getInfoDialog(final String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Info");
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(message);
        textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        ((Button) dialog.findViewById(R.id.BTN_OK1)).setOnClickListener(dismiss);
        ((Button) dialog.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(dismiss);
        dialog.show();
    }

    /** A click on edt opens a DatePickerDialog on today; the picked day is written as DATE_FORMAT. */
    static void pickDate(final Context context, final EditText edt) {
        edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cal = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        cal.set(year, month, day);
                        edt.setText(new SimpleDateFormat(DATE_FORMAT).format(cal.getTime()));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /** "/Date(ms)/", as the Last25 rows carry it, becomes "dd MMM yyyy hh:mm:ss"; other text shows as sent. */
    static String showDate(String date) {
        try {
            long ms = Long.parseLong(date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")")));
            return new SimpleDateFormat("dd MMM yyyy hh:mm:ss").format(new Date(ms));
        } catch (Exception e) {
            return date;
        }
    }

    /** The provider icon for a service name, by the rule of the Last25 and commission rows. */
    static int providerImage(String servicename) {
        String operatr = servicename.toUpperCase();
        if (operatr.equals("VI")) {
            return R.drawable.vi;
        }
        int picpos = -1;
        for (int i = 0; i < AppUtils.allProviderArray.length; i++) {
            if (operatr.contains(AppUtils.allProviderArray[i].toUpperCase())) {
                picpos = i;
            }
        }
        return picpos != -1 ? AppUtils.allProviderArrayImages[picpos] : R.drawable.noop;
    }

    /** Transaction rows under the field names of the LastTransaction reply. */
    static List<ModelClassLastTransaction> readRows(String data) throws JSONException {
        List<ModelClassLastTransaction> list = new ArrayList<ModelClassLastTransaction>();
        JSONArray ja = new JSONArray(data);
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ModelClassLastTransaction vh = new ModelClassLastTransaction();
            vh.setRechargeId(jo.getString("RechargeId").trim());
            vh.setServiceName(jo.getString("ServiceName").trim());
            vh.setMobileNo(jo.getString("MobileNo").trim());
            vh.setAmount(jo.getString("Amount").trim());
            vh.setStatus(jo.getString("Status").trim());
            vh.setCreatedDate(jo.getString("CreatedDate").trim());
            vh.setOperatorId(jo.getString("OperatorId").trim());
            vh.setOpeningBal(jo.getString("OpeningBal").trim());
            vh.setClosingBal(jo.getString("ClosingBal").trim());
            list.add(vh);
        }
        return list;
    }

    /** Binds transaction rows to the Last25 row layout, without its complaint, share and print parts. */
    public static class TxnAdapter extends BaseAdapter {
        private List<ModelClassLastTransaction> detaillist2;
        private LayoutInflater inflater;

        public TxnAdapter(Context context, List<ModelClassLastTransaction> detaillist) {
            detaillist2 = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
                int[] unused = {R.id.textinsentive, R.id.tableRowmds, R.id.texttxncustinfo, R.id.imgcopytxnid,
                        R.id.btntxncomplaint, R.id.btntxnshare, R.id.btntxnprint};
                for (int id : unused) {
                    convertView.findViewById(id).setVisibility(View.GONE);
                }
            }
            ModelClassLastTransaction mlt = detaillist2.get(position);
            String statusbg = mlt.getStatus().toUpperCase();
            ((TextView) convertView.findViewById(R.id.textdatetime)).setText(showDate(mlt.getCreatedDate()));
            ((TextView) convertView.findViewById(R.id.textoperatornm)).setText(mlt.getServiceName());
            ((ImageView) convertView.findViewById(R.id.imageoperator)).setImageResource(providerImage(mlt.getServiceName()));
            ((TextView) convertView.findViewById(R.id.textmobileno)).setText(mlt.getMobileNo());
            ((TextView) convertView.findViewById(R.id.texttransactionid1)).setText("Txn. ID: " + mlt.getOperatorId());
            ((TextView) convertView.findViewById(R.id.texttransactionid2)).setText("Recharge ID: " + mlt.getRechargeId());
            ((TextView) convertView.findViewById(R.id.textbalance1)).setText("Open: \u20B9 " + mlt.getOpeningBal());
            ((TextView) convertView.findViewById(R.id.textbalance2)).setText("Close: \u20B9 " + mlt.getClosingBal());
            ((TextView) convertView.findViewById(R.id.textamount)).setText("\u20B9 " + mlt.getAmount());
            TextView textstatus = (TextView) convertView.findViewById(R.id.textstatus);
            textstatus.setText(statusbg);
            String colour = statusbg.contains("FAIL") ? "#ff0000" : statusbg.contains("SUCCESS") ? "#00e500" : "#000000";
            textstatus.setTextColor(Color.parseColor(colour));
            convertView.findViewById(R.id.tableRowsucfail).setBackgroundColor(Color.parseColor(colour.equals("#000000") ? "#d1d1d1" : colour));
            return convertView;
        }
    }
}
