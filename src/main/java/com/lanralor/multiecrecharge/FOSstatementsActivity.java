/*
 * Lists the user's FOS statement for a chosen date range. On create it loads the saved user name
 * and pin into AppUtils statics. The search button puts these, the device IMEI and both typed
 * dates into the placeholders of AppUtils.FOS_Statements, then hands the URL to
 * ReportsActivity.showReport with a factory that parses the reply and wraps the rows in a
 * StatementAdapter. Both back paths lead to AppUtils.goHome.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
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
        // These shared statics are refreshed on every create; an account that was never saved
        // gives empty strings, which are still put into the URL.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        AppUtils.pickDate(this, edtfromdate);
        AppUtils.pickDate(this, edttodate);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These placeholder names differ from the commission screen's (<mobileno>,
                // <pinnumber>, <startdt>, <enddt>), so each template must use its own set. An
                // empty date field leaves an empty string in its slot.
                String url = AppUtils.FOS_Statements
                        .replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(FOSstatementsActivity.this))
                        .replaceAll("<startdt>", edtfromdate.getText().toString())
                        .replaceAll("<enddt>", edttodate.getText().toString());
                try {
                    ReportsActivity.showReport(FOSstatementsActivity.this, url, ListViewfos, "Statement not available.",
                            data -> new StatementAdapter(FOSstatementsActivity.this, readRows(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FOSstatementsActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the image through onBackPressed keeps both back paths identical.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }

    /** Statement rows under the field names of the CreditList reply. */
    private List<ModelClassCrDr> readRows(String data) throws JSONException {
        // Expects a JSON array whose objects each carry all eight keys. A single missing key
        // throws JSONException, so no rows at all are built. Every value is trimmed before it is
        // stored.
        List<ModelClassCrDr> list = new ArrayList<ModelClassCrDr>();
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
        return list;
    }

    /**
     * Binds statement rows to creditdebitrownew views; items and ids are just positions.
     */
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
                // The name field is hidden once, when the row is inflated; recycled rows keep that
                // state, so it need not be repeated on each bind.
                convertView = inflater.inflate(R.layout.creditdebitrownew, parent, false);
                convertView.findViewById(R.id.textCrDrName).setVisibility(View.GONE);
            }
            // Each bind rewrites every field. A credit type Credit with payment type Cash reads
            // "Credit (Cash)", the id follows "ID:", and CurrentAmount follows "CurrAmt:" with the
            // rupee sign.
            ModelClassCrDr dr = detaillist2.get(position);
            ((TextView) convertView.findViewById(R.id.textdatetime)).setText(AppUtils.showDate(dr.getCreatedDate()));
            ((TextView) convertView.findViewById(R.id.textTxnType)).setText(dr.getCreditTypeName() + " (" + dr.getPaymentTypeName() + ")");
            ((TextView) convertView.findViewById(R.id.textUserName)).setText(dr.getUserName());
            ((TextView) convertView.findViewById(R.id.textPaymentType)).setText("ID:" + dr.getRechargeId());
            ((TextView) convertView.findViewById(R.id.textCurrentAmt)).setText("CurrAmt: \u20b9 " + dr.getCurrentAmount());
            ((TextView) convertView.findViewById(R.id.textamount)).setText("\u20b9 " + dr.getAmount());
            TextView textRemark = (TextView) convertView.findViewById(R.id.textRemark);
            textRemark.setText(dr.getRemark());
            // Visibility is reset on every bind, because a recycled row may carry the previous
            // row's state. The remark is hidden when it is empty or the text null, which
            // org.json's getString returns for a JSON null.
            textRemark.setVisibility(dr.getRemark().equalsIgnoreCase("null") || dr.getRemark().length() <= 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
