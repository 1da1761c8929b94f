/*
 * Shows the about screen, with a button that opens a WhatsApp chat link and a back arrow that
 * leaves for a home screen. Before wiring the buttons it copies the stored login into the shared
 * AppUtils fields. The back arrow and the system back key both read the "ut_type" preference and
 * pick the destination the same way. Each finishes this activity before starting the next one, so
 * this activity is not left on the back stack.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.net.URLEncoder;

public class AboutusActivity extends Activity {

	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutuspopup);

		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		SharedPreferences sharedPrr = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Missing keys read as empty strings, so these two fields are never null after this step.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrr.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrr.getString("pin", "");


		Button btwhatsapp=(Button)findViewById(R.id.BTN_Whatsapp);
		btwhatsapp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				try {
					String phoneNumber = new String(
							"https://api.whatsapp.com/send?phone=910000000000&text=<msg>");
					String message = new String("Hi");
					try {

						// Puts the URL-encoded greeting in place of the <msg> placeholder; "Hi"
						// encodes unchanged, so the link ends in text=Hi. Any failure while
						// building or launching the intent, such as no app that can open the link,
						// is only printed.
						String finalUrl = phoneNumber.replaceAll("<msg>",
								URLEncoder.encode(message));
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.setData(Uri.parse(finalUrl));
						startActivity(sendIntent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences sharedPrr = PreferenceManager.getDefaultSharedPreferences(AboutusActivity.this);
				String value	= sharedPrr.getString("ut_type", "");


				// The role match ignores case: "dealer" or "user" go to HomeScreenActivity, "fos"
				// to FOSScreenActivity, and any other value, including the empty default, goes to
				// DistributorScreenActivity.
				if(value.toLowerCase().equalsIgnoreCase("dealer") || value.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent i	= new Intent(AboutusActivity.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				}else if(value.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent i	= new Intent(AboutusActivity.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				}else 
				{
					finish();
					Intent i	= new Intent(AboutusActivity.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});
		
	}


	/**
	 * Replaces the default back behaviour with the same role-based routing as the back arrow.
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
