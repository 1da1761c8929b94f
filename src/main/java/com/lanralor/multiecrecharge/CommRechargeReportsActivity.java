/*
 * Lets the user pick a start and an end date and lists the commission earned between them. On
 * create it copies the saved user name and pin into AppUtils statics. The search button puts
 * these, the device IMEI and both dates into the placeholders of
 * AppUtils.COMMISIONDATE_URL_PARAMETERS, then hands the URL to ReportsActivity.showReport with a
 * factory that parses the reply into rows wrapped in a CommAdapter. Both the back key and the back
 * image finish this screen and open CommissionReportActivity.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * The commission earned between two dates (AppUtils.COMMISIONDATE_URL_PARAMETERS), in the row of
 * CommissionReportsActivity; back returns to the commission menu, as that screen's does.
 */
public class CommRechargeReportsActivity extends Activity {
    private ImageView imageViewback;
    private EditText edtfromdate, edttodate;
    private Button btnsearch;
    private ListView ListViewcomm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commrechargereports_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        edtfromdate = (EditText) findViewById(R.id.edtfromdate);
        edttodate = (EditText) findViewById(R.id.edttodate);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        ListViewcomm = (ListView) findViewById(R.id.ListViewcomm);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // These statics are shared with other screens. Reloading them on each create means a
        // search always uses the stored account, or empty strings when none is saved.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        AppUtils.pickDate(this, edtfromdate);
        AppUtils.pickDate(this, edttodate);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read at the moment the button is pressed, exactly as typed; an
                // empty field puts an empty string in its placeholder.
                String url = AppUtils.COMMISIONDATE_URL_PARAMETERS
                        .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(CommRechargeReportsActivity.this))
                        .replaceAll("<dt1>", edtfromdate.getText().toString())
                        .replaceAll("<dt2>", edttodate.getText().toString());
                // Any exception thrown while building the URL or calling showReport is logged and
                // shown as a long toast, and the list keeps what it had.
                try {
                    ReportsActivity.showReport(CommRechargeReportsActivity.this, url, ListViewcomm, "Commission Report not available.",
                            data -> new CommAdapter(CommRechargeReportsActivity.this, readRows(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CommRechargeReportsActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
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
        // Finishing first takes this screen off the stack, so leaving the commission menu does not
        // come back here. The transition override follows startActivity so that the backward slide
        // applies.
        finish();
        startActivity(new Intent(this, CommissionReportActivity.class));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /** Commission rows under the field names of the CommissionList reply. */
    private List<ModelClassCommsimple> readRows(String data) throws JSONException {
        // The reply must be a JSON array of objects that each hold all four keys. A missing key or
        // text that is not an array throws JSONException, and then no rows are returned. Values
        // are trimmed, so " Prepaid " is stored as "Prepaid".
        List<ModelClassCommsimple> list = new ArrayList<ModelClassCommsimple>();
        JSONArray ja = new JSONArray(data);
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ModelClassCommsimple modelclass = new ModelClassCommsimple();
            modelclass.setRechargeType(jo.getString("RechargeType").trim());
            modelclass.setServiceName(jo.getString("ServiceName").trim());
            modelclass.setCommission(jo.getString("Commission").trim());
            modelclass.setSurCharge(jo.getString("SurCharge").trim());
            list.add(modelclass);
        }
        return list;
    }

    /**
     * Lists the parsed commission rows; getItem and getItemId both return the position.
     */
    public class CommAdapter extends BaseAdapter {
        private List<ModelClassCommsimple> detaillist2;
        private LayoutInflater inflater;

        public CommAdapter(Context context, List<ModelClassCommsimple> detaillist) {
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
            // A row is inflated only when none is offered for reuse. Every field is set on each
            // call, so a recycled row never shows another row's values.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_commsimple, parent, false);
            }
            // Commission and surcharge each take two lines: the label, then the rupee sign and the
            // amount as received.
            ModelClassCommsimple modelclass = detaillist2.get(position);
            ((ImageView) convertView.findViewById(R.id.imageoperator)).setImageResource(ReportsActivity.providerImage(modelclass.getServiceName()));
            ((TextView) convertView.findViewById(R.id.txtoperatorname)).setText(modelclass.getServiceName());
            ((TextView) convertView.findViewById(R.id.txtrechtype)).setText(modelclass.getRechargeType());
            ((TextView) convertView.findViewById(R.id.txtcommi)).setText("Commission\n\u20b9 " + modelclass.getCommission());
            ((TextView) convertView.findViewById(R.id.txtsurch)).setText("Surcharge\n\u20b9 " + modelclass.getSurCharge());
            return convertView;
        }
    }
}
