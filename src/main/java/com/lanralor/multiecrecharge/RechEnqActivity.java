/*
 * Looks up the transactions of a typed mobile number. The search button checks the number's length
 * and fills the search URL template with the stored credentials and that number. It then passes
 * the URL to ReportsActivity.showReport, which fetches it and shows the rows through a TxnAdapter
 * built by ReportsActivity.readRows.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;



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

        // The credentials must be in the shared AppUtils fields before a search builds its URL.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smob = edtsearchmob.getText().toString().trim();
                // Only the length is checked: the trimmed text must be exactly ten characters, and
                // digits are not checked.
                if (smob.length() != 10) {
                    Toast.makeText(RechEnqActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    return;
                }
                String url = AppUtils.SEARCHSTATUS_PARAMETERS
                        .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<imei>", AppUtils.getiIMEI(RechEnqActivity.this))
                        .replaceAll("<smob>", smob);
                // showReport fetches on its own thread, so this catch only covers failures while
                // starting it. Server and parse errors end in its info dialog instead.
                try {
                    ReportsActivity.showReport(RechEnqActivity.this, url, ListViewenq, "Transactions not available.",
                            data -> new ReportsActivity.TxnAdapter(RechEnqActivity.this, ReportsActivity.readRows(data)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RechEnqActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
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

    /**
     * Back goes to AppUtils.goHome rather than simply finishing this screen.
     */
    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }

}
