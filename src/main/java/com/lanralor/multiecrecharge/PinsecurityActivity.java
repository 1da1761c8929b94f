/*
 * Lets the user change a stored PIN and switch PIN security on or off. Both values live in the
 * default SharedPreferences, the PIN under "pin_security" and the on/off flag under "pin_yesno".
 * onCreate binds the views, masks the three entry fields, labels the toggle buttons from the saved
 * flag, and attaches listeners. Two top buttons choose which of two panels is shown. Each panel's
 * submit button checks the typed PIN against the stored one before it writes anything. The back
 * arrow and the system back key both close this screen and open a home screen chosen by the
 * "ut_type" preference.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class PinsecurityActivity extends Activity {

	private ImageView imageViewback;

	/**
	 * btn_pinchange and btn_pindisable only switch panels; the submit buttons inside the panels do
	 * the actual preference writes.
	 */
	private Button btn_pinchange,btn_pindisable;
	/**
	 * At most one of these panels is visible at a time; a successful submit hides both.
	 */
	private LinearLayout linlaypinchange,linlaypindisable;
	
	private EditText et_oldpin,et_newpin,et_defaultpin;
	private Button btn_pinchgsubmit,btn_pindissubmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pinsecurity);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);

		btn_pinchange = (Button) findViewById(R.id.btn_pinchange);
		btn_pindisable = (Button) findViewById(R.id.btn_pindisable);
		linlaypinchange = (LinearLayout) findViewById(R.id.linlaypinchange);
		
		et_oldpin = (EditText) findViewById(R.id.et_oldpin);
		et_newpin = (EditText) findViewById(R.id.et_newpin);
		btn_pinchgsubmit = (Button) findViewById(R.id.btn_pinchgsubmit);
		
		linlaypindisable = (LinearLayout) findViewById(R.id.linlaypindisable);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		btn_pindissubmit = (Button) findViewById(R.id.btn_pindissubmit);
		
	   // Masks the typed characters in all three PIN fields so they show as dots.
	   et_oldpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
	   et_newpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
	   et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
	   
	   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this);
	   // The flag defaults to false, so on a first run with nothing saved both buttons read
	   // "ENABLE PIN".
	   boolean pinyesno = prefs.getBoolean("pin_yesno", false);
	   
	   if(pinyesno==true){
		   btn_pindisable.setText("DISABLE PIN");
		   btn_pindissubmit.setText("DISABLE PIN");
	   }else{
		   btn_pindisable.setText("ENABLE PIN");
		   btn_pindissubmit.setText("ENABLE PIN");
	   }
	   
		btn_pinchange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Shows the change panel and hides the toggle panel, so only one form is open.
				linlaypinchange.setVisibility(View.VISIBLE);
				linlaypindisable.setVisibility(View.GONE);

			}
		});
		
		btn_pindisable.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				linlaypinchange.setVisibility(View.GONE);
				linlaypindisable.setVisibility(View.VISIBLE);
			}
		});
		
		btn_pinchgsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this);
				   // If no PIN has been saved yet, the comparison uses AppUtils.DEFAULT_PIN, so
				   // the first change must type that default as the old PIN.
				   String pin = prefs.getString("pin_security", AppUtils.DEFAULT_PIN);
				   
				   String se1 = et_oldpin.getText().toString().trim();
				   String se2 = et_newpin.getText().toString().trim();
				   
				   // Both inputs are trimmed, and the match ignores letter case.
				   if(se1.equalsIgnoreCase(pin)){
					   // "More than 3" means at least four characters: "123" is rejected and
					   // "1234" is accepted.
					   if(se2.length() > 3){
						   SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this).edit();
					       editor.putString("pin_security", se2);
					       // commit() writes synchronously, so the new PIN is stored before the
					       // success toast appears.
					       editor.commit();
					       
					       // Clears both fields and closes the panels, returning the screen to the
					       // two top buttons.
					       et_oldpin.setText("");
					       et_newpin.setText("");
					       Toast.makeText(PinsecurityActivity.this, "NEW PIN CHANGE SUCCESSFULLY.", Toast.LENGTH_LONG).show();
					       linlaypinchange.setVisibility(View.GONE);
						   linlaypindisable.setVisibility(View.GONE);
					       
					   }else{
						   Toast.makeText(PinsecurityActivity.this, "NEW PIN LENGTH MUST BE MORE THAN 3 DIGIT.", Toast.LENGTH_LONG).show();
					   }
					   
				   }else{
					   Toast.makeText(PinsecurityActivity.this, "OLD PIN NOT MATCH.", Toast.LENGTH_LONG).show();
				   }
				
			}
		});

		btn_pindissubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this);
				   // The same stored-PIN check as the change panel gates the on/off toggle.
				   String pin = prefs.getString("pin_security", AppUtils.DEFAULT_PIN);
				   
				   String se1 = et_defaultpin.getText().toString().trim();
				   // The flag is reread at click time rather than taken from onCreate, so repeated
				   // toggles during one visit flip correctly each time.
				   boolean yesnoo = prefs.getBoolean("pin_yesno", false);
				   
				   if(se1.equalsIgnoreCase(pin)){
					   // Flips the saved flag, and then relabels both buttons to offer the
					   // opposite action next time.
					   if(yesnoo==true){
						   SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this).edit();
					       editor.putBoolean("pin_yesno", false);
					       editor.commit();
					       
					       Toast.makeText(PinsecurityActivity.this, "PIN SECURITY DISABLE SUCCESSFULLY.", Toast.LENGTH_LONG).show();
					       btn_pindisable.setText("ENABLE PIN");
						   btn_pindissubmit.setText("ENABLE PIN");
					   }else{
						   SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this).edit();
					       editor.putBoolean("pin_yesno", true);
					       editor.commit();
					       
					       Toast.makeText(PinsecurityActivity.this, "PIN SECURITY ENABLE SUCCESSFULLY.", Toast.LENGTH_LONG).show();
					       btn_pindisable.setText("DISABLE PIN");
						   btn_pindissubmit.setText("DISABLE PIN");
					       
					   }
					   
					   // Runs only after a correct PIN, whichever way the flag was flipped.
					   et_defaultpin.setText("");
					   linlaypinchange.setVisibility(View.GONE);
					   linlaypindisable.setVisibility(View.GONE);
					   
				   }else{
					   Toast.makeText(PinsecurityActivity.this, "OLD PIN NOT MATCH.", Toast.LENGTH_LONG).show();
				   }
				
			}
		});
		
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this);
				// Routing: "dealer" or "user" opens HomeScreenActivity, "fos" opens
				// FOSScreenActivity, and any other value, including a missing one (""), opens
				// DistributorScreenActivity. finish() removes this screen from the back stack
				// first.
				String utype = prefs.getString("ut_type","");
				
				if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent = new Intent(PinsecurityActivity.this,HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(utype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent = new Intent(PinsecurityActivity.this,FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent intent = new Intent(PinsecurityActivity.this,DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}
		});
		
	}

	/**
	 * Replaces the default back behaviour without calling super, so the system back key routes
	 * exactly like the back arrow; keep the two routing blocks in step.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PinsecurityActivity.this);
		String utype = prefs.getString("ut_type","");
		
		if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent = new Intent(PinsecurityActivity.this,HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else if(utype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent = new Intent(PinsecurityActivity.this,FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent intent = new Intent(PinsecurityActivity.this,DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	
	}
}
