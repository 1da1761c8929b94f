package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Txn Enquiry: the transactions of a searched mobile number (AppUtils.SEARCHSTATUS_PARAMETERS),
 * in the rows of ReportsActivity.
 */
public class RechEnqActivity extends Activity {
    private ImageView imageViewback;
    private EditText edtsearchmob;
    private Button btnsearch;
    private ListView ListViewenq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechenq_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        edtsearchmob = (EditText) findViewById(R.id.edtsearchmob);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        ListViewenq = (ListView) findViewById(R.id.ListViewenq);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smob = edtsearchmob.getText().toString().trim();
                if (smob.length() != 10) {
                    Toast.makeText(RechEnqActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                String url = AppUtils.SEARCHSTATUS_PARAMETERS
                        .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(RechEnqActivity.this))
                        .replaceAll("<smob>", smob);
                try {
                    doRequest(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RechEnqActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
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
                        String infomsg = "Transactions not available.";
                        try {
                            JSONObject jo = new JSONObject(res);
                            if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
                                detaillist = ReportsActivity.readRows(jo.getString("Data"));
                            } else {
                                infomsg = jo.getString("Message").trim();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ListViewenq.setAdapter(new ReportsActivity.TxnAdapter(RechEnqActivity.this, detaillist));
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
}
