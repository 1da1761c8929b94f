/*
 * Displays the bank information layout. Its only behaviour is leaving for a home screen chosen
 * from the stored "ut_type" role, and the back arrow and the back key apply the same routing.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class BankinfoActivity extends Activity {

	private ImageView imageViewback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankinfopopup);

		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences sharedPrr = PreferenceManager.getDefaultSharedPreferences(BankinfoActivity.this);
				String value	= sharedPrr.getString("ut_type", "");

				// The role test ignores case: "dealer" and "user" share HomeScreenActivity, "fos"
				// gets FOSScreenActivity, and any other value, including the empty default when
				// the key is absent, lands on DistributorScreenActivity.
				if(value.toLowerCase().equalsIgnoreCase("dealer") || value.toLowerCase().equalsIgnoreCase("user"))
				{
					// Calling finish() before starting the next screen drops this one from the
					// back stack, so pressing back on the home screen does not return here.
					finish();
					Intent i	= new Intent(BankinfoActivity.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}else if(value.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent i	= new Intent(BankinfoActivity.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				}else
				{
					finish();
					Intent i	= new Intent(BankinfoActivity.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});
		
	}


	/**
	 * The system back key leaves through the same role-based routing as the back arrow instead of
	 * only popping this activity.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrr = PreferenceManager.getDefaultSharedPreferences(this);
		String value	= sharedPrr.getString("ut_type", "");
		if(value.toLowerCase().equalsIgnoreCase("dealer") || value.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent i	= new Intent(this, HomeScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

		}else if(value.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			Intent i	= new Intent(this, FOSScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

		}else {
			finish();
			Intent i	= new Intent(this, DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}



}
