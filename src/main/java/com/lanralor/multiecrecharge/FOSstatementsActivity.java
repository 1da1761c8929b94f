package com.lanralor.multiecrecharge;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FOS statement between two dates (AppUtils.FOS_Statements), in the credit/debit row.
 */
public class FOSstatementsActivity extends Activity {
    private ImageView imageViewback;
    private EditText edtfromdate, edttodate;
    private Button btnsearch;
    private ListView ListViewfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fosstatements_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        edtfromdate = (EditText) findViewById(R.id.edtfromdate);
        edttodate = (EditText) findViewById(R.id.edttodate);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        ListViewfos = (ListView) findViewById(R.id.ListViewfos);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        String today = new SimpleDateFormat(ReportsActivity.DATE_FORMAT).format(new Date());
        edtfromdate.setText(today);
        edttodate.setText(today);
        ReportsActivity.pickDate(this, edtfromdate);
        ReportsActivity.pickDate(this, edttodate);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppUtils.FOS_Statements
                        .replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(FOSstatementsActivity.this))
                        .replaceAll("<startdt>", edtfromdate.getText().toString())
                        .replaceAll("<enddt>", edttodate.getText().toString());
                try {
                    doRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FOSstatementsActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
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
                        List<ModelClassCrDr> detaillist = new ArrayList<ModelClassCrDr>();
                        String infomsg = "Statement not available.";
                        try {
                            JSONObject jo = new JSONObject(res);
                            if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
                                readRows(jo.getString("Data"), detaillist);
                            } else {
                                infomsg = jo.getString("Message").trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ListViewfos.setAdapter(new StatementAdapter(FOSstatementsActivity.this, detaillist));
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

    /** Statement rows under the field names of the CreditList reply. */
    private void readRows(String data, List<ModelClassCrDr> list) throws JSONException {
        JSONArray ja = new JSONArray(data);
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ModelClassCrDr dr = new ModelClassCrDr();
            dr.setAmount(jo.getString("Amount").trim());
            dr.setCurrentAmount(jo.getString("CurrentAmount").trim());
            dr.setRemark(jo.getString("Remark").trim());
            dr.setUserName(jo.getString("UserName").trim());
            dr.setRechargeId(jo.getString("RechargeId").trim());
            dr.setCreditTypeName(jo.getString("CreditTypeName").trim());
            dr.setPaymentTypeName(jo.getString("PaymentTypeName").trim());
            dr.setCreatedDate(jo.getString("CreatedDate").trim());
            list.add(dr);
        }
    }

    public class StatementAdapter extends BaseAdapter {
        private List<ModelClassCrDr> detaillist2;
        private LayoutInflater inflater;

        public StatementAdapter(Context context, List<ModelClassCrDr> detaillist) {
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
                convertView = inflater.inflate(R.layout.creditdebitrownew, parent, false);
                convertView.findViewById(R.id.textCrDrName).setVisibility(View.GONE);
            }
            ModelClassCrDr dr = detaillist2.get(position);
            ((TextView) convertView.findViewById(R.id.textdatetime)).setText(ReportsActivity.showDate(dr.getCreatedDate()));
            ((TextView) convertView.findViewById(R.id.textTxnType)).setText(dr.getCreditTypeName() + " (" + dr.getPaymentTypeName() + ")");
            ((TextView) convertView.findViewById(R.id.textUserName)).setText(dr.getUserName());
            ((TextView) convertView.findViewById(R.id.textPaymentType)).setText("ID:" + dr.getRechargeId());
            ((TextView) convertView.findViewById(R.id.textCurrentAmt)).setText("CurrAmt: \u20b9 " + dr.getCurrentAmount());
            ((TextView) convertView.findViewById(R.id.textamount)).setText("\u20b9 " + dr.getAmount());
            TextView textRemark = (TextView) convertView.findViewById(R.id.textRemark);
            textRemark.setText(dr.getRemark());
            textRemark.setVisibility(dr.getRemark().equalsIgnoreCase("null") || dr.getRemark().length() <= 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
