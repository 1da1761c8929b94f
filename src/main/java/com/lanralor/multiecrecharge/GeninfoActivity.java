/*
 * Shows a static layout and handles only leaving it. Both the back arrow and the system back
 * button finish this screen and open a home screen chosen from the stored ut_type, with a
 * slide-back animation.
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

public class GeninfoActivity extends Activity {
	
	private ImageView imageViewback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balancecode);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(GeninfoActivity.this);
				String ut_type=sharedpreferences.getString("ut_type", "");
				
				// ut_type is matched ignoring case: dealer and user go to the home screen, fos to
				// the FOS screen, and any other or missing value goes to the distributor screen.
				if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")){
					// Finishing before starting the next screen keeps this one off the back stack,
					// so pressing back on the target does not return here.
					finish();
					Intent intent = new Intent(GeninfoActivity.this,HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent = new Intent(GeninfoActivity.this,FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}else{
					finish();
					Intent intent = new Intent(GeninfoActivity.this,DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
			
	});
		
	}
	
	@Override
	public void onBackPressed() {
		final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String ut_type=sharedpreferences.getString("ut_type", "");
		
		if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent = new Intent(GeninfoActivity.this,HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent = new Intent(GeninfoActivity.this,FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}else{
			finish();
			Intent intent = new Intent(GeninfoActivity.this,DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}
}
