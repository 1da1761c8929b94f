/*
 * Lets the user enter a display name and sends it to the server in one of two modes. If the
 * launching intent carries flag "1", the request updates the existing display name; otherwise it
 * activates a QR code. onCreate reads the intent extras and sets the title and prefilled name.
 * onClick checks the name, builds the request URL into send_url and starts Load_QRCode, which runs
 * the GET off the UI thread and reads the JSON reply in onPostExecute. On success both dialog
 * buttons close this screen and open GetQrcodeActivity, while back navigation picks a home screen
 * from the stored ut_type preference.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveQrCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag used for the error-level logs of the server reply and of activity results.
     */
    private String TAG = "GenerateQrCodeActivity";

    private ImageView backarrow;
    private TextView menutitlehghg;

    /**
     * Holds the name field, prefilled from the displayname extra. It is static, so it is shared
     * across instances of this activity, and it is cleared after a successful request.
     */
    public static EditText input_amount;

    Button btn_request;


    private String name;
    /**
     * Mode switch: "1" means update an existing display name, and any other value means activate a
     * QR code. It falls back to "0" when reading the extras throws.
     */
    String flag = "0";
    String displayname = "";

    Dialog progressDialog;

    /**
     * Request URL built in onClick and read by Load_QRCode.doInBackground on a worker thread, so
     * it must be set before execute() is called.
     */
    String send_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // If reading the extras throws, both fields fall back to activation mode with an empty
        // name.
        try {
            flag = this.getIntent().getStringExtra("flag");
            displayname = this.getIntent().getStringExtra("displayname");

        } catch (Exception e) {
            flag = "0";
            displayname = "";

        }


        backarrow = (ImageView) findViewById(R.id.backarrow);
        menutitlehghg = (TextView) findViewById(R.id.menutitlehghg);
        btn_request = (Button) findViewById(R.id.btn_request);

        input_amount = (EditText) findViewById(R.id.et_amount);

        if (flag.equalsIgnoreCase("1")) {
            menutitlehghg.setText("Update UserName");
        } else {
            menutitlehghg.setText("Generate Qr Code");
        }

        // Prefills the field so an update starts from the name passed in by the caller.
        input_amount.setText(displayname);

        btn_request.setOnClickListener(this);


        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks where back leads from the stored user type. Dealer or user go to the home
                // screen, fos goes to the FOS screen, and anything else, including a missing
                // value, goes to the distributor screen. The same mapping is repeated in
                // onBackPressed, so change both together.
                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(ActiveQrCodeActivity.this);
                String ut_type = pref.getString("ut_type", "");
                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user") ) {
                    // finish() runs before the next screen starts, so this screen is removed
                    // rather than left beneath it.
                    finish();
                    Intent intent = new Intent(ActiveQrCodeActivity.this, com.lanralor.multiecrecharge.HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                        finish();
                        Intent intent = new Intent(ActiveQrCodeActivity.this, com.lanralor.multiecrecharge.FOSScreenActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

                    } else {
                        finish();
                        Intent intent = new Intent(ActiveQrCodeActivity.this, com.lanralor.multiecrecharge.DistributorScreenActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity. The branches below then start the
        // screen chosen from ut_type, exactly as the back arrow does.
        super.onBackPressed();
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(ActiveQrCodeActivity.this);
        String ut_type=pref.getString("ut_type","");
        if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent intent = new Intent(this, com.lanralor.multiecrecharge.HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else {
            if(ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                finish();
                Intent intent = new Intent(this, com.lanralor.multiecrecharge.FOSScreenActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

            } else {
                finish();
                Intent intent = new Intent(this, com.lanralor.multiecrecharge.DistributorScreenActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

            }
        }
    }




    @Override
    public void onClick(View view) {

        if(view==btn_request)
        {
            // The input is trimmed, so a name of only spaces counts as empty and is rejected with
            // a toast before any request is built.
            name=input_amount.getText().toString().trim();
            if(name.length()==0)
            {
                Toast.makeText(this, "Enter valid Username", Toast.LENGTH_SHORT).show();
                return;
            }

            // Both URLs fill the same placeholders, and only the template differs by mode. The
            // name is URL-encoded so spaces and symbols survive in the query string; for example,
            // "Shop One" becomes "Shop+One". replaceAll treats "<imei>" as a regular expression,
            // which matches literally here because it holds no special characters.
            if (flag.equalsIgnoreCase("1")) {
                send_url = AppUtils.Update_DisplayName_Url.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>",AppUtils.RECHARGE_REQUEST_PIN)
                        .replace("<DisplayName>",URLEncoder.encode(name))
                        .replaceAll("<imei>", AppUtils.getiIMEI(this));
            } else {
                send_url = AppUtils.Activate_QrCode_Url.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replace("<pass>",AppUtils.RECHARGE_REQUEST_PIN)
                        .replace("<DisplayName>",URLEncoder.encode(name))
                        .replaceAll("<imei>", AppUtils.getiIMEI(this));
            }
            // An AsyncTask instance can run only once, so a fresh one is created for every tap.
            new Load_QRCode().execute();



        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only logs the codes; no result is acted on here.
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);

    }

    /**
     * Runs the GET request held in send_url in three steps. The progress dialog is shown on the UI
     * thread before the request, the response is read on a worker thread, and the reply is parsed
     * back on the UI thread.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the outer field so onPostExecute can dismiss it.
            progressDialog = AppUtils.showDialogProgressBarNew(ActiveQrCodeActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Every failure path returns null: an IOException, a null stream or an empty body.
            // onPostExecute therefore treats all of them alike as a network error.
            String result = null;
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(send_url);

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream stream = urlConnection.getInputStream();
                StringBuilder sb = new StringBuilder();
                if (stream == null) {
                    // Nothing to do.
                    return null;
                }
                // Lines are read with the platform default charset and rejoined with newlines, so
                // the body text is kept whole for JSON parsing.
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    sb.append(line).append("\n");
                }

                if (sb.length() == 0) {
                    // Stream was empty. No point in parsing.
                    return null;
                }
                result = sb.toString();
            } catch (IOException e) {


                // Network error occurred not able to receive data
                return null;
            } finally {
                // Runs on every exit, including the early returns, so the connection is always
                // disconnected and an open reader closed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {


                    }
                }
            }
            return result;


        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // If the activity was destroyed while the request ran, nothing is touched, not even
            // the progress dialog.
            if (ActiveQrCodeActivity.this.isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(ActiveQrCodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {
                Log.e(TAG, "res   " + res);


                // Both values stay empty if the reply is not valid JSON or lacks the Status key.
                // In that case status cannot match "True", and the else branch shows whatever
                // message was read, as a toast.
                String status = "", message = "";
                try {
                    JSONObject jsonObject = new JSONObject(res.trim());
                    status = jsonObject.getString("Status");
                    message = jsonObject.getString("Message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The match is case-insensitive, so "true" and "TRUE" also count as success.
                if (status.equalsIgnoreCase("True")) {

                    // Clears the entered name before the success dialog appears.
                    input_amount.setText("");

                    AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(ActiveQrCodeActivity.this)
                            .setTitle("Generate QR Code")
                            .setMessage(message)
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true);

                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonText("OK")

                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    try {
                                        // Both buttons do the same thing: close this screen and
                                        // open GetQrcodeActivity, so Cancel does not keep the user
                                        // here.
                                        finish();
                                        startActivity(new Intent(ActiveQrCodeActivity.this, GetQrcodeActivity.class));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })

                            .setNegativeButtonText("Cancel")
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    try {
                                        finish();
                                        startActivity(new Intent(ActiveQrCodeActivity.this, GetQrcodeActivity.class));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .show();

                } else {
                    // On a non-success status the server's own Message text is shown.
                    Toast.makeText(ActiveQrCodeActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
