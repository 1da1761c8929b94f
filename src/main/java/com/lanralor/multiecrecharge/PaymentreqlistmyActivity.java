/*
 * Lists the user's own payment requests and holds the loading task that the downline request
 * screen reuses. GetRequestList shows a progress dialog and fetches the URL off the UI thread. It
 * then turns each Data entry into a PaymentRequestListModel and hands the filled list to the
 * adapter returned by adapter(). A subclass can override adapter() to add row actions. This screen
 * runs the task once in onCreate with the default adapter.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanralor.multiecrecharge.iciciloadmoney.PaymentRequestListAdapter;
import com.lanralor.multiecrecharge.iciciloadmoney.PaymentRequestListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own payment requests ("My Request", wallet "Summary"), in the rows of the payment
 * request history.
 */
public class PaymentreqlistmyActivity extends Activity {

    private ImageView imageViewback;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_creditlist);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        recyclerView = (RecyclerView) findViewById(R.id.rv_Debit);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        // The URL is fixed for the life of the screen, so this list is loaded only once.
        String url = AppUtils.PAYREQLISTMY_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        new GetRequestList(this, recyclerView).execute(url);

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

    /**
     * Loads a payment request list reply (PaymentRequestList, ChiledPaymentRequestList) into the
     * RecyclerView; the adapter is given by the caller so a screen can act on its rows.
     */
    static class GetRequestList extends AsyncTask<String, Void, String> {
        /**
         * The activity provides the context for the dialog and the toasts, and it is checked for
         * destruction before any view is touched.
         */
        private Activity activity;
        private RecyclerView recyclerView;
        private Dialog progressDialog;
        /**
         * The list is package-visible so that an overriding adapter() can read it. It is only ever
         * appended to, so each load needs a new task instance.
         */
        List<PaymentRequestListModel> list = new ArrayList<>();

        GetRequestList(Activity activity, RecyclerView recyclerView) {
            this.activity = activity;
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = AppUtils.showProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                return CustomHttpClient.executeHttpGet(args[0]);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Called once, after list has been filled. The default adapter has no row click handling.
         */
        protected RecyclerView.Adapter adapter() {
            return new PaymentRequestListAdapter(list, activity);
        }

        @Override
        protected void onPostExecute(String res) {
            if (activity.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            // On a network failure the method returns before setting an adapter, so any rows
            // already shown stay in place.
            if (res == null) {
                Toast.makeText(activity, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject oo = new JSONObject(res);
                if (oo.getString("Status").equalsIgnoreCase("True")) {
                    JSONArray arrayResponse = oo.getJSONArray("Data");
                    for (int i = 0; i < arrayResponse.length(); i++) {
                        JSONObject object = arrayResponse.getJSONObject(i);
                        PaymentRequestListModel listModel = new PaymentRequestListModel();
                        listModel.setI(String.valueOf(i + 1));
                        // optString yields an empty string for a missing key, so absent fields
                        // never stop the parse.
                        listModel.setId(object.optString("Id"));
                        listModel.setParentBankDetails(object.optString("parentBankDetails"));
                        listModel.setChildBankName(object.optString("ChildBankName"));
                        listModel.setChildAccountNo(object.optString("ChildAccountNo"));
                        listModel.setTransferId(object.optString("TransferId"));
                        listModel.setPaymentType(object.optString("PaymentType"));
                        listModel.setAmount(object.optString("Amount"));
                        listModel.setRemark(object.optString("Remark"));
                        listModel.setCreatedDate(object.optString("CreatedDate"));
                        listModel.setPaymetStatus(object.optString("PaymetStatus"));
                        listModel.setApproveAmount(object.optString("ApproveAmount").trim());
                        listModel.setOutstanding(object.optString("Outstanding").trim());
                        // The reply key is CreatedBY, with a capital Y. The downline screen sends
                        // this value back URL-encoded when it processes a request.
                        listModel.setCreatedBy(object.optString("CreatedBY").trim());
                        list.add(listModel);
                    }
                }
            } catch (Exception e) {
                // A parse error keeps the rows added before it, and those rows are still shown
                // below.
                e.printStackTrace();
            }
            // An empty list still gets an adapter, so the old rows are cleared as well as the
            // toast being shown.
            if (list.size() <= 0) {
                Toast.makeText(activity, "Data Not Found", Toast.LENGTH_SHORT).show();
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(adapter());
        }
    }
}
