/*
 * Loads the URL from the weburl extra into a JavaScript-enabled WebView. Both the system back key
 * and the back image finish the screen with RESULT_OK.
 */
package com.lanralor.multiecrecharge.mrobotics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanralor.multiecrecharge.R;

/**
 * Shows the MRobo gateway's payment page ("weburl"). Leaving it returns to MRoboActivity, which
 * then checks the transaction's status.
 */
public class MRoboPaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrobopayment_screen);
        ImageView imageViewback = (ImageView) findViewById(R.id.imageViewback);
        WebView webViewpayment = (WebView) findViewById(R.id.webViewpayment);
        webViewpayment.getSettings().setJavaScriptEnabled(true);
        // the page and its redirects stay in this WebView
        webViewpayment.setWebViewClient(new WebViewClient());
        webViewpayment.loadUrl(getIntent().getStringExtra("weburl"));

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image goes through onBackPressed so that both exits set the same
                // result.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK on every exit, whatever the page reached, so the result code
        // carries no payment outcome. Back also leaves at once instead of stepping through the
        // WebView's history.
        setResult(RESULT_OK);
        finish();
    }
}
