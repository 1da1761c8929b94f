/*
 * Shows the user's transactions for a typed date range and provides pieces that other report
 * screens share. The search button fills the Reports URL template with the credentials, both dates
 * and a fixed command, then calls showReport. showReport fetches on a worker thread, hands the
 * result to a Handler on the caller's thread, and sets a list adapter built by the caller's Rows.
 * readRows turns the Data array into transaction models, TxnAdapter binds them to the transaction
 * row layout, and providerImage picks each row's operator icon.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * The user's transactions between two dates (AppUtils.Reports with Cmd=RechargeReport), shown in
 * the Last25 row. Also holds the provider icon and transaction rows that the other new report
 * screens share.
 */
public class ReportsActivity extends Activity {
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

        AppUtils.pickDate(this, edtfromdate);
        AppUtils.pickDate(this, edttodate);

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This template uses its own placeholder names (mobileno, pinnumber, startdt,
                // enddt, cmd), unlike the mob and pin keys of the other screens. The dates go in
                // as the fields' raw text.
                String url = AppUtils.Reports
                        .replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(ReportsActivity.this))
                        .replaceAll("<startdt>", edtfromdate.getText().toString())
                        .replaceAll("<enddt>", edttodate.getText().toString())
                        .replaceAll("<cmd>", "RechargeReport");
                try {
                    showReport(ReportsActivity.this, url, ListViewreport, "Report not available.",
                            data -> new TxnAdapter(ReportsActivity.this, readRows(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReportsActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }

    /** Builds the adapter of a report from the Data of its reply. */
    interface Rows {
        /**
         * May throw JSONException; showReport catches it and treats it as no rows.
         */
        BaseAdapter adapter(String data) throws JSONException;
    }

    /**
     * Fetches a report of the new report screens and shows its rows in list; with none, the reply's
     * Message (notFound when it has none) in the info dialog.
     */
    static void showReport(final Activity a, final String url, final ListView list, final String notFound, final Rows rows) {
        // Runs on the caller's thread, which must be the UI thread, because both the dialog and
        // the Handler below are created there.
        final Dialog progressDialog = AppUtils.showProgressDialog(a);
        new Thread() {
            // res is written on the worker thread and read in handleMessage. Sending the message
            // orders the write before the read.
            String res = "";

            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed fetch leaves an empty reply, which fails JSON parsing below and
                    // ends in the notFound message.
                    res = "";
                }
                Message msg = Message.obtain();
                msg.what = 2;
                grpmessageHandler2.sendMessage(msg);
            }

            // The no-argument constructor runs while the Thread object is being built, so
            // handleMessage runs on the looper of the thread that called showReport.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    // A destroyed screen makes the handler return before it dismisses the dialog
                    // or touches any views.
                    if (a.isDestroyed()) {
                        return;
                    }
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        BaseAdapter adapter = null;
                        // notFound remains the message after a failed fetch, a reply that is not
                        // JSON, a Data that fails to parse, or a Status that is not True with no
                        // Message.
                        String infomsg = notFound;
                        try {
                            JSONObject jo = new JSONObject(res);
                            if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
                                adapter = rows.adapter(jo.getString("Data"));
                            } else {
                                infomsg = jo.getString("Message").trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null adapter clears any rows left from an earlier search.
                        list.setAdapter(adapter);
                        // A reply with Status True and an empty Data array still shows the
                        // notFound dialog.
                        if (adapter == null || adapter.getCount() == 0) {
                            AppUtils.showInfoDialog(a, infomsg);
                        }
                    }
                }
            };
        }.start();
    }

    /** The provider icon for a service name, by the rule of the Last25 and commission rows. */
    static int providerImage(String servicename) {
        String operatr = servicename.toUpperCase();
        // VI matches only as the exact whole name, and it is checked before the general search.
        if (operatr.equals("VI")) {
            return R.drawable.vi;
        }
        int picpos = -1;
        // The loop has no break, so when a name contains several provider names, the last match in
        // allProviderArray wins. allProviderArrayImages must have an entry at every index that can
        // match.
        for (int i = 0; i < AppUtils.allProviderArray.length; i++) {
            if (operatr.contains(AppUtils.allProviderArray[i].toUpperCase())) {
                picpos = i;
            }
        }
        // A name that matches no provider gets the noop drawable.
        return picpos != -1 ? AppUtils.allProviderArrayImages[picpos] : R.drawable.noop;
    }

    /** Transaction rows under the field names of the LastTransaction reply. */
    static List<ModelClassLastTransaction> readRows(String data) throws JSONException {
        List<ModelClassLastTransaction> list = new ArrayList<ModelClassLastTransaction>();
        JSONArray ja = new JSONArray(data);
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            ModelClassLastTransaction vh = new ModelClassLastTransaction();
            // getString requires every key, so one missing field throws and discards the whole
            // list. showReport then reports it as not found.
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
            // Returns the position itself, not the transaction row.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
                // These views are hidden only when the row is inflated. Recycled rows come from
                // this same layout, so they stay hidden.
                int[] unused = {R.id.textinsentive, R.id.tableRowmds, R.id.texttxncustinfo, R.id.imgcopytxnid,
                        R.id.btntxncomplaint, R.id.btntxnshare, R.id.btntxnprint};
                for (int id : unused) {
                    convertView.findViewById(id).setVisibility(View.GONE);
                }
            }
            ModelClassLastTransaction mlt = detaillist2.get(position);
            // The status is upper-cased before it is shown and before the colour tests, so
            // matching ignores case.
            String statusbg = mlt.getStatus().toUpperCase();
            ((TextView) convertView.findViewById(R.id.textdatetime)).setText(AppUtils.showDate(mlt.getCreatedDate()));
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
            // FAIL is tested first, so a status containing both words is red. A status of
            // "Success" becomes SUCCESS and shows green; anything else shows black.
            String colour = statusbg.contains("FAIL") ? "#ff0000" : statusbg.contains("SUCCESS") ? "#00e500" : "#000000";
            textstatus.setTextColor(Color.parseColor(colour));
            // The status row gets the same colour as the text, except that black text gets a light
            // grey background.
            convertView.findViewById(R.id.tableRowsucfail).setBackgroundColor(Color.parseColor(colour.equals("#000000") ? "#d1d1d1" : colour));
            return convertView;
        }
    }
}
