/*
 * Shows a menu of two commission report rows that open either the commission list screen or the
 * recharge commission report screen, and routes the back icon and the back key to a home screen
 * picked by the stored user type. Every navigation finishes this activity before starting the next
 * one and then plays the same slide animation.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CommissionReportActivity extends Activity {
	private ImageView imageViewback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commissionreports);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        LinearLayout RELL = (LinearLayout) findViewById(R.id.relCommisionReport);
        LinearLayout RELL_recharge = (LinearLayout) findViewById(R.id.relCommisionReportrecharge);
        
        RELL.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Finishing first takes this menu off the back stack, so the report screens return
                // here only by starting this activity again, as CommissionReportsActivity does.
                finish();
                Intent intent=new Intent(CommissionReportActivity.this,CommissionReportsActivity.class);
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this switch,
                // not the default transition.
                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
                	
            }
        });
        RELL_recharge.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                Intent intent=new Intent(CommissionReportActivity.this,CommRechargeReportsActivity.class);
                startActivity(intent);
                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
            }
        });
        
        imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences loginsetting = PreferenceManager.getDefaultSharedPreferences(CommissionReportActivity.this);  
				// An empty default means a user type that was never stored falls to the final else
				// and opens the distributor screen.
				String logintype=loginsetting.getString("ut_type", "");

				// The comparison ignores case, so "Dealer", "USER" and "dealer" all go home; "FOS"
				// goes to the field screen, and anything else, including "", goes to the
				// distributor screen.
				if(logintype.toLowerCase().equalsIgnoreCase("dealer") || logintype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent=new Intent(CommissionReportActivity.this,HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(logintype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent=new Intent(CommissionReportActivity.this,FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else {
					finish();
					Intent intent=new Intent(CommissionReportActivity.this,DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}
		});
    }

    @Override
    public void onBackPressed() {
        // Uses the same three-way routing as the back icon, so a new user type has to be added in
        // both places to keep them matching.
        SharedPreferences loginsetting = PreferenceManager.getDefaultSharedPreferences(CommissionReportActivity.this);
        String logintype=loginsetting.getString("ut_type", "");
        if(logintype.toLowerCase().equalsIgnoreCase("dealer") || logintype.toLowerCase().equalsIgnoreCase("user")){
            finish();
            startActivity(new Intent(CommissionReportActivity.this, HomeScreenActivity.class));
            overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
        }else if(logintype.toLowerCase().equalsIgnoreCase("fos")){
            finish();
            startActivity(new Intent(CommissionReportActivity.this, FOSScreenActivity.class));
            overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
        }else {
        finish();
            startActivity(new Intent(CommissionReportActivity.this, DistributorScreenActivity.class));
            overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
    }
}
