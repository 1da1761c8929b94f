/*
 * Shows the logged-in user's outstanding balance in a text view and each downline member's
 * outstanding amount in a list. onCreate copies the saved username and PIN into the shared
 * AppUtils request fields, fills the placeholders of two URL templates, and starts one
 * GetOutstanding task with both URLs. The task fetches them in order off the UI thread, then
 * writes the balance text and sets an OutstandingAdapter built from the downline reply. The back
 * arrow and the back key both go to AppUtils.goHome.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's own outstanding balance and the outstanding of each downline member.
 */
public class OutstandingActivity extends Activity {

    private ImageView imageViewback;
    private TextView textoutstanding;
    private ListView ListViewoutstanding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outstanding_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        textoutstanding = (TextView) findViewById(R.id.textoutstanding);
        ListViewoutstanding = (ListView) findViewById(R.id.ListViewoutstanding);

        // Credentials come from the default shared preferences and go into static AppUtils fields,
        // which the other screens overwrite the same way. A missing key gives an empty string.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        String balanceurl = AppUtils.OUTSTANDINGBALANCE_URL.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        // Cid is left empty: the whole downline
        String downlineurl = AppUtils.OUTSTANDINGDOWNLINE_URL.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        // Argument order matters: doInBackground puts the balance reply in slot 0 and the downline
        // reply in slot 1.
        new GetOutstanding().execute(balanceurl, downlineurl);

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private class GetOutstanding extends AsyncTask<String, Void, String[]> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = AppUtils.showProgressDialog(OutstandingActivity.this);
        }

        @Override
        protected String[] doInBackground(String... args) {
            // A failed fetch leaves its slot null, and the other request still runs.
            String[] res = new String[2];
            for (int i = 0; i < 2; i++) {
                try {
                    res[i] = CustomHttpClient.executeHttpGet(args[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

        @Override
        protected void onPostExecute(String[] res) {
            // If the screen is already destroyed, the method returns before touching any of its
            // views.
            if (OutstandingActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            // The toast does not end the method. With a null balance reply, the trim below throws
            // into the catch and the balance text is left unchanged, and the list is still built
            // from slot 1 as it is.
            if (res[0] == null || res[1] == null) {
                Toast.makeText(OutstandingActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            }
            try {
                JSONObject oo = new JSONObject(res[0].trim());
                if (oo.getString("Status").equalsIgnoreCase("True")) {
                    // Data is read as a string and parsed again, so it works both as a nested
                    // object and as JSON text. An Outstanding of 1250.50 shows as "Outstanding : ₹
                    // 1250.50".
                    textoutstanding.setText("Outstanding : \u20b9 " + new JSONObject(oo.getString("Data")).getString("Outstanding"));
                } else {
                    textoutstanding.setText(oo.getString("Message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ListViewoutstanding.setAdapter(new OutstandingAdapter(OutstandingActivity.this, AppUtils.dataRows(res[1])));
        }
    }

    /**
     * Binds each downline JSON row to outstandingrow. optString turns a missing field into an
     * empty string, so absent names leave blanks inside the parentheses rather than failing.
     */
    public class OutstandingAdapter extends BaseAdapter {
        private List<JSONObject> rows;
        private LayoutInflater inflater;

        public OutstandingAdapter(Context context, List<JSONObject> rows) {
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
            // A recycled row is reused as it is; every text view is rewritten below, so no old
            // values remain.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.outstandingrow, parent, false);
            }
            JSONObject row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.textUserName)).setText(row.optString("UserName") + " ("
                    + row.optString("FirstName") + " " + row.optString("LastName") + ")\n" + row.optString("MobileNo"));
            ((TextView) convertView.findViewById(R.id.textamount)).setText("\u20b9 " + row.optString("Outstanding"));
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }
}
