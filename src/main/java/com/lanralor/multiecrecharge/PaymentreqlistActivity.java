/*
 * Lists the payment requests of the user's downline for the range in the two date fields, and lets
 * the user settle one. loadList fills the list URL from the shared credentials and both dates,
 * then runs the shared GetRequestList task with an adapter whose rows open createProcessDialog.
 * That dialog validates the approved and transferred amounts and hands a status code to
 * processRequest. processRequest sends the code, shows the server's message and calls loadList
 * again, so the list reflects the change.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanralor.multiecrecharge.iciciloadmoney.PaymentRequestListAdapter;
import com.lanralor.multiecrecharge.iciciloadmoney.PaymentRequestListModel;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The downline's payment requests between two dates ("Child Request"); a row opens the dialog
 * that approves, with the collected and transferred amounts, or rejects it.
 */
public class PaymentreqlistActivity extends Activity {

    private ImageView imageViewback;
    private TextView textstartdate, textenddate;
    private Button btnsearch;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentreqlist_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        textstartdate = (TextView) findViewById(R.id.textstartdate);
        textenddate = (TextView) findViewById(R.id.textenddate);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        recyclerView = (RecyclerView) findViewById(R.id.rv_request);

        // The credentials must be in AppUtils before loadList runs, because it reads them for
        // every request.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        AppUtils.pickDate(this, textstartdate);
        AppUtils.pickDate(this, textenddate);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList();
            }
        });
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The first load runs at once, using whatever text the date fields hold at creation.
        loadList();
    }

    private void loadList() {
        String url = AppUtils.PAYREQLIST_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this))
                .replaceAll("<dt1>", textstartdate.getText().toString())
                .replaceAll("<dt2>", textenddate.getText().toString());
        // Each call makes a new task, because an AsyncTask runs only once and its list is only
        // ever appended to. The new adapter replaces the old one.
        new PaymentreqlistmyActivity.GetRequestList(this, recyclerView) {
            @Override
            protected RecyclerView.Adapter adapter() {
                // list is the task's own field. It is already filled when onPostExecute calls
                // adapter(), so these rows are the ones just loaded.
                return new PaymentRequestListAdapter(list, PaymentreqlistActivity.this) {
                    @Override
                    public void onBindViewHolder(CreditHolder creditHolder, final int i) {
                        super.onBindViewHolder(creditHolder, i);
                        creditHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position captured at bind time picks the request, so a click
                                // acts on the row as it was bound.
                                createProcessDialog(list.get(i));
                            }
                        });
                    }
                };
            }
        }.execute(url);
    }

    private void createProcessDialog(final PaymentRequestListModel model) {
        final Dialog customdialog = new Dialog(this);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.paymentreqprocess_dialog);
        customdialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            // Styling failures are ignored, and the dialog still shows with the default background
            // and animation.
            customdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView textViewmsg1 = (TextView) customdialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText("Request By : " + model.getCreatedBy() + "\nTransfer ID : " + model.getTransferId()
                + "\n" + model.getPaymentType() + "\nAmount : " + model.getAmount());
        final EditText edtappamt = (EditText) customdialog.findViewById(R.id.edtappamt);
        final EditText edtbtamt = (EditText) customdialog.findViewById(R.id.edtbtamt);
        // Both amounts start at the full request amount, so the request is approved and
        // transferred in full unless the user edits them.
        edtappamt.setText(model.getAmount());
        edtbtamt.setText(model.getAmount());
        // The dialog is not cancellable: only the three buttons close it, so neither back nor an
        // outside tap dismisses it.
        customdialog.setCancelable(false);

        Button BTN_APPROVE = (Button) customdialog.findViewById(R.id.BTN_APPROVE);
        BTN_APPROVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appamt = edtappamt.getText().toString().trim();
                String btamt = edtbtamt.getText().toString().trim();
                double ap, bt;
                try {
                    ap = Double.parseDouble(appamt);
                    bt = Double.parseDouble(btamt);
                } catch (Exception e) {
                    ap = 0;
                    bt = -1;
                }
                // The amounts are accepted only when the approved amount is above zero and the
                // transferred amount lies between zero and the approved amount. For example,
                // approving 500 with 600 transferred is rejected.
                if (ap <= 0 || bt < 0 || bt > ap) {
                    Toast.makeText(PaymentreqlistActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog closes before the request is sent. For a request of 1000 approved at
                // 1000, a transfer of 1000 sends status 3, a transfer of 0 sends 4, and a transfer
                // of 400 sends 5. The amounts go out as the trimmed text typed, not as the parsed
                // numbers.
                customdialog.dismiss();
                // the request's new PaymetStatus: 3 collected and transferred, 4 collected only,
                // 5 collected with a partial transfer
                processRequest(model, bt == ap ? "3" : bt == 0 ? "4" : "5", appamt, btamt);
            }
        });
        Button BTN_REJECT = (Button) customdialog.findViewById(R.id.BTN_REJECT);
        BTN_REJECT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customdialog.dismiss();
                // Reject sends status 1 with both amounts set to zero, whatever the fields hold.
                processRequest(model, "1", "0", "0");
            }
        });
        Button BTN_CANCEL = (Button) customdialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customdialog.dismiss();
            }
        });
        customdialog.show();
    }

    private void processRequest(PaymentRequestListModel model, String status, String appamt, String btamt) {
        // ramt is always the original request amount from the model, while appamt and btamt carry
        // the entered values. Only the creator name is URL-encoded before substitution.
        String url = AppUtils.PAYPARTIALTFR_URL_PARAMETERS.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this))
                .replaceAll("<pid>", model.getId())
                .replaceAll("<st>", status)
                .replaceAll("<ramt>", model.getAmount())
                .replaceAll("<appamt>", appamt)
                .replaceAll("<btamt>", btamt)
                .replaceAll("<cby>", URLEncoder.encode(model.getCreatedBy()));
        new AsyncTask<String, Void, String>() {
            Dialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = AppUtils.showProgressDialog(PaymentreqlistActivity.this);
            }

            @Override
            protected String doInBackground(String... args) {
                try {
                    return CustomHttpClient.executeHttpGet(args[0]);
                } catch (Exception e) {
                    // A failed request returns null, which onPostExecute turns into the network
                    // error message.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String res) {
                if (PaymentreqlistActivity.this.isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                String msg = "Sorry!! Network Error Please Try Again.";
                if (res != null) {
                    try {
                        // The reply's Message is shown when the reply is JSON with that key. Any
                        // other reply text is shown as it is.
                        msg = new JSONObject(res.trim()).getString("Message");
                    } catch (Exception e) {
                        msg = res;
                    }
                }
                AppUtils.showInfoDialog(PaymentreqlistActivity.this, msg);
                // The list reloads after every outcome, including a network error, using the
                // current date fields.
                loadList();
            }
        }.execute(url);
    }

    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }
}
