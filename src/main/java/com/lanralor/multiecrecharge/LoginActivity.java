/*
 * Login runs in two stages. First, the click handler checks the fields. Then doRequest fetches the
 * filled login URL on a worker thread and passes the reply to a Handler that runs on the UI
 * thread, where it is parsed and stored. The prefs keys written on success (username, pin,
 * ut_type, un_name, rememberme) are the ones the start-up check reads. Both paths set
 * AppUtils.RECHARGE_REQUEST_MOBILENO and RECHARGE_REQUEST_PIN before goHome.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * The launcher: signs in with mobile number and PIN (AppUtils.LOGIN_URL), keeps the user in the
 * default prefs and opens the home screen of the user's type. With "Remember me" kept from the
 * last login it opens that home screen at once.
 */
public class LoginActivity extends Activity {
    /**
     * These are looked up only when the remembered-login check fails; on the early return they
     * stay null.
     */
    private EditText edtmobileno, edtpin;
    private CheckBox chkrememberme;
    private Button btnlogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // All four conditions must hold: rememberme is true and username, pin and ut_type are
        // non-empty. On a first launch none of these keys exist, so the defaults fail and the form
        // is shown.
        if (sp.getBoolean("rememberme", false) && sp.getString("username", "").length() > 0
                && sp.getString("pin", "").length() > 0 && sp.getString("ut_type", "").length() > 0) {
            // These are the same two values the success branch of the login reply sets, so both
            // paths reach goHome with the same request credentials.
            AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
            AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");
            AppUtils.goHome(this);
            // Returning before setContentView means this path creates no form and no click
            // listener.
            return;
        }

        setContentView(R.layout.login_screen);
        edtmobileno = (EditText) findViewById(R.id.edtmobileno);
        edtpin = (EditText) findViewById(R.id.edtpin);
        chkrememberme = (CheckBox) findViewById(R.id.chkrememberme);
        btnlogin = (Button) findViewById(R.id.btnlogin);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so outer spaces neither count toward the length nor
                // reach the URL.
                String mob = edtmobileno.getText().toString().trim();
                String pin = edtpin.getText().toString().trim();
                // Only the length is checked. An inner space, as in "12345 67890", makes eleven
                // characters and fails, while any ten characters pass.
                if (mob.length() != 10) {
                    Toast.makeText(LoginActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (pin.length() <= 0) {
                    Toast.makeText(LoginActivity.this, "Invalid PIN.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only failures while building the URL, showing the dialog or starting the thread
                // land here. The request itself runs on another thread, whose errors cannot reach
                // this catch.
                try {
                    doRequest(mob, pin);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The method fills the placeholders of AppUtils.LOGIN_URL and shows a progress dialog. It then
     * fetches on a worker thread and finishes on the UI thread, so the click handler returns at
     * once.
     */
    private void doRequest(final String mob, final String pin) throws Exception {
        // Every occurrence of each placeholder is replaced; mob and pin go in as typed, without
        // URL encoding.
        final String url = AppUtils.LOGIN_URL
                .replaceAll("<mob>", mob)
                .replaceAll("<pin>", pin)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        // Only the Handler dismisses this dialog, and it does so once per request.
        final Dialog progressDialog = AppUtils.showProgressDialog(this);
        new Thread() {
            // The worker thread writes this in run and the Handler reads it after the message
            // arrives; an empty string marks a failed fetch.
            String res = "";

            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "";
                }
                Message msg = Message.obtain();
                // The Handler acts only on what == 2, so this value and its check must match.
                msg.what = 2;
                grpmessageHandler2.sendMessage(msg);
            }

            // Field initializers of the anonymous Thread run during new Thread() on the calling UI
            // thread. So this Handler binds to the main looper, and handleMessage may touch
            // dialogs and start activities.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        // This is the text shown when res is not JSON. For example, the empty
                        // string from a failed fetch makes new JSONObject("") throw before any
                        // message is read.
                        String infomsg = "Login failed.";
                        try {
                            JSONObject jo = new JSONObject(res);
                            // Message is read before Status, so a false status or a later missing
                            // field shows the server's message instead of the default.
                            infomsg = jo.getString("Message").trim();
                            if (jo.getString("Status").trim().equalsIgnoreCase("True")) {
                                JSONObject data = jo.getJSONObject("Data");
                                String utype = data.getString("UserType").trim();
                                // Prefs are written on every successful login, not only with
                                // Remember me. The checkbox sets only rememberme, which decides
                                // whether the next launch skips this screen.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                                editor.putString("username", mob);
                                editor.putString("pin", pin);
                                editor.putString("ut_type", utype);
                                editor.putString("un_name", data.getString("Name").trim());
                                editor.putBoolean("rememberme", chkrememberme.isChecked());
                                // commit finishes before goHome, so a screen opened next reads the
                                // new values.
                                editor.commit();
                                AppUtils.RECHARGE_REQUEST_MOBILENO = mob;
                                AppUtils.RECHARGE_REQUEST_PIN = pin;
                                AppUtils.goHome(LoginActivity.this);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This is reached on a false Status and on any parse error; a successful
                        // login returns before it.
                        AppUtils.showInfoDialog(LoginActivity.this, infomsg);
                    }
                }
            };
        }.start();
    }
}
