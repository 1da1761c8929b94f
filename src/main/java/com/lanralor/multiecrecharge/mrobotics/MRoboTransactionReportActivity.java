/*
 * Lists the stored user's UPI loads between a start date and an end date. onCreate copies the
 * stored username and pin into AppUtils' static request fields, wires two date fields and the
 * search button, and starts a first load. Each load fills the MROBO_UPIReport template and fetches
 * it on an AsyncTask behind a progress dialog. The JSON rows in the reply are handed to
 * UPIReportAdapter, one list row per record.
 */
package com.lanralor.multiecrecharge.mrobotics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.CustomHttpClient;
import com.lanralor.multiecrecharge.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The MRobo UPI loads between two dates. MRoboActivity finishes before it starts this screen, so
 * back starts MRoboActivity again.
 */
public class MRoboTransactionReportActivity extends Activity {

    private ImageView imageViewback;
    private TextView textstartdate, textenddate;
    private Button btnsearch;
    private ListView ListViewupi;
    /**
     * Set in onPreExecute and dismissed in onPostExecute, so it holds only the dialog of the most
     * recent load.
     */
    Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrobotransactionreport_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        textstartdate = (TextView) findViewById(R.id.textstartdate);
        textenddate = (TextView) findViewById(R.id.textenddate);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        ListViewupi = (ListView) findViewById(R.id.ListViewupi);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // These static AppUtils fields are refreshed from preferences each time the screen is
        // created, and are empty when nothing is stored; every URL built here uses them.
        AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin", "");

        // loadReport reads the dates back from these TextViews' text, so the first load at the end
        // of onCreate uses whatever text they hold at that point.
        AppUtils.pickDate(this, textstartdate);
        AppUtils.pickDate(this, textenddate);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadReport();
    }

    private void loadReport() {
        // Each placeholder is filled with the value as it stands; the dates go in exactly as the
        // fields show them, with no reformatting or encoding.
        String url = AppUtils.MROBO_UPIReport.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                .replace("<startDate>", textstartdate.getText().toString())
                .replace("<endDate>", textenddate.getText().toString())
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        new Load_Report().execute(url);
    }

    /**
     * Fetches the URL given in args[0] off the main thread, then updates the screen on it.
     */
    private class Load_Report extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = AppUtils.showDialogProgressBarNew(MRoboTransactionReportActivity.this);
        }

        @Override
        protected String doInBackground(String... args) {
            // Any exception becomes null, and onPostExecute reports null as a network error.
            try {
                return CustomHttpClient.executeHttpGet(args[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // The task can finish after the activity has gone; in that case the result is dropped
            // and no view is touched.
            if (MRoboTransactionReportActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(MRoboTransactionReportActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // When the list is empty, a toast appears but an adapter is still set, so rows left
            // from an earlier search are cleared.
            List<JSONObject> rows = AppUtils.dataRows(res);
            if (rows.size() <= 0) {
                Toast.makeText(MRoboTransactionReportActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
            }
            ListViewupi.setAdapter(new UPIReportAdapter(MRoboTransactionReportActivity.this, rows));
        }
    }

    /**
     * Shows raw JSON rows. Every field is read with optString, so a missing key shows as empty
     * text instead of throwing.
     */
    public class UPIReportAdapter extends BaseAdapter {
        private List<JSONObject> rows;
        private LayoutInflater inflater;

        public UPIReportAdapter(Context context, List<JSONObject> rows) {
            this.rows = rows;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return rows.size();
        }

        public Object getItem(int position) {
            return rows.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.creditdebitrownew, parent, false);
            }
            // Recycled rows get every field set on every call, so a reused view never keeps
            // another record's values.
            JSONObject row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.textdatetime)).setText(AppUtils.showDate(row.optString("CreatedDate")));
            ((TextView) convertView.findViewById(R.id.textTxnType)).setText(row.optString("Status"));
            ((TextView) convertView.findViewById(R.id.textUserName)).setText("ICICI Ref.No : " + row.optString("QrTxID"));
            ((TextView) convertView.findViewById(R.id.textCrDrName)).setText("Bank RRN : " + row.optString("BankRefNo"));
            ((TextView) convertView.findViewById(R.id.textPaymentType)).setText("ID:" + row.optString("Id"));
            ((TextView) convertView.findViewById(R.id.textCurrentAmt)).setText("New Balance: \u20b9 " + row.optString("NewBalance"));
            ((TextView) convertView.findViewById(R.id.textamount)).setText("\u20b9 " + row.optString("Amount"));
            // The shared row layout's remark field is hidden for every record in this report.
            convertView.findViewById(R.id.textRemark).setVisibility(View.GONE);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // MRoboActivity is created afresh rather than resumed, and the backslide animations
        // replace the default transition.
        finish();
        startActivity(new Intent(this, MRoboActivity.class));
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
}
