/*
 * Lets the user change their PIN. The old PIN is checked locally against the stored one, a
 * confirmation dialog follows, and confirming sends a "chgpin" command to the server by HTTP GET
 * on a background thread. The worker hands the reply to a Handler created on the UI thread. That
 * handler closes the progress dialog, saves the new PIN to preferences when the reply reports
 * success, and shows the reply text. Closing the result dialog, the back arrow and the back key
 * all leave through the same role-based routing.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class ChangepinActivity extends Activity {
	
	private ImageView imageViewback,imageshowpass;
	private Button rechbtnproceed,rechbtnproceedcancel;
	private EditText rechedtold,rechedtnew;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepin_screen);
		imageViewback	= (ImageView)findViewById(R.id.imageViewback);
		rechedtold		= (EditText)findViewById(R.id.rechedtold);
		rechedtnew		= (EditText)findViewById(R.id.rechedtnew);
		imageshowpass	= (ImageView)findViewById(R.id.imageshowpass);
		rechbtnproceed		= (Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel		= (Button)findViewById(R.id.rechbtnproceedcancel);
		
		// Both PIN fields pass through the same shared AppUtils input filter and are masked from
		// the start.
		rechedtold.setFilters(new InputFilter[] { AppUtils.filterspecial });
		rechedtnew.setFilters(new InputFilter[] { AppUtils.filterspecial });
		
		rechedtold.setTransformationMethod(PasswordTransformationMethod.getInstance());
		rechedtnew.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		SharedPreferences sharedPrr = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The pin loaded here is what the old-PIN check compares against; missing keys read as
		// empty strings.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrr.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrr.getString("pin", "");
		
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String oldpin = rechedtold.getText().toString().trim();
				String newpin = rechedtnew.getText().toString().trim();
				
				// Compares the trimmed input with the stored PIN, ignoring case; on a mismatch it
				// stops here with a toast and sends nothing.
				if(!AppUtils.RECHARGE_REQUEST_PIN.equalsIgnoreCase(oldpin))
				{
					Toast.makeText(ChangepinActivity.this, "Old PIN not match.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only an empty value is rejected; this method has no length or digit check for
				// the new PIN.
				if(newpin.length()<=0)
				{
					Toast.makeText(ChangepinActivity.this, "Invalid New PIN.", Toast.LENGTH_LONG).show();
					return;
				}

				// The command is "chgpin", the old PIN and the new PIN, separated by single
				// spaces: old 1234 and new 5678 give "chgpin 1234 5678".
				final String message="chgpin "+oldpin + " "+ newpin;
				
				createConfirmDialog(message,newpin);
			}
		});
		
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				rechedtold.setText("");
				rechedtnew.setText("");
			}
		});

		// Unmasks only the new-PIN field while the icon is held and masks it again on release.
		// Returning true claims the gesture, so the later ACTION_UP still reaches this listener.
		imageshowpass.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Show Password
					rechedtnew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					break;
				case MotionEvent.ACTION_UP:
					// Hide Password
					rechedtnew.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;
				}
				return true;
			}
		});
		
		 imageViewback.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {

				SharedPreferences sharedPrr = PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this);
				String value	= sharedPrr.getString("ut_type", "");


				if(value.toLowerCase().equalsIgnoreCase("dealer") || value.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent i	= new Intent(ChangepinActivity.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				}else if(value.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent i	= new Intent(ChangepinActivity.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				}else 
				{
					finish();
					Intent i	= new Intent(ChangepinActivity.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			  }
		  });
	}

	
	
	/**
	 * Asks for confirmation before the request. strsms is the full command, and newpin is passed
	 * through so it is saved only after the server reports success.
	 */
	private void createConfirmDialog(	final String strsms, final String newpin) {
		final Dialog dialog	= new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the styling steps below are
		// best-effort, and their failures are ignored.
		dialog.getWindow().setLayout(-1, -2);
		try
		{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations	= R.style.DialogAnimation_2;
		}catch (Exception e) {
		}

		TextView txttitle	= (TextView)dialog.findViewById(R.id.textViewtitle1);
		txttitle.setText("Confirm Details");

		TextView txtmsg	= (TextView)dialog.findViewById(R.id.textViewmsg1);
		txtmsg.setText("Are you sure want to Change PIN?");


		// Not cancelable, so only the two buttons close it.
		dialog.setCancelable(false);
		Button ok	= (Button)dialog.findViewById(R.id.BTN_OK1);
		ok.setText("CONFIRM");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try
				{
					// doRequest returns as soon as the worker thread starts, so this dialog closes
					// right away; only failures while setting up the progress dialog reach the
					// toast.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, strsms,newpin);

				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ChangepinActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		Button cancel	= (Button)dialog.findViewById(R.id.BTN_CANCEL1);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Shows a blocking progress dialog, runs the request off the UI thread and reports back
	 * through a Handler.
	 */
	private void doRequest(final String phone, final String orderINfo,final String nwpin) throws Exception {


		final Dialog progressDialog = new Dialog(this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Offsets the progress dialog by a quarter of the screen height, for example 480 px on a
		// screen 1920 px tall.
		wmlp.y = getResources().getDisplayMetrics().heightPixels/4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread logoThread = new Thread() {

			// The worker writes this before sending the message, and the handler reads it
			// afterwards. It stays empty if building the URL fails, which gives an empty info
			// dialog.
			String res="";

			// Created when the Thread object is constructed on the UI thread, so it binds to the
			// main looper and handleMessage can touch the dialogs.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg != null) {
						switch (msg.what) {
						case 2:

							progressDialog.dismiss();
							// Success is detected only by the reply containing "change
							// successfully". In that case the new PIN replaces the stored one
							// through a synchronous commit before the reply is shown. Any other
							// reply, including the error text, leaves the stored PIN untouched.
							if(res!=null &&  res.contains("change successfully"))
							{
								SharedPreferences sharedPrr = PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this);
								SharedPreferences.Editor editor 	= sharedPrr.edit();
								editor.putString("pin",nwpin);
								editor.commit();
								getInfoDialog(res);

							}else
							{
								getInfoDialog(res);
							}
						}
					}
				}
			};

			public void run() {

				try {
					String BaseURL =new String("https://api.example/ReCharge/APIs.aspx?");
					String myParama = new String(
							"Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					try {
						String message = URLEncoder.encode(orderINfo);
						// The command is URL-encoded before it is substituted; the mobile number
						// and the AppUtils.getiIMEI value are inserted as they are.
						myParama = myParama.replaceAll("<message>", message);
						myParama = myParama.replaceAll("<mobile_number>", phone);
						myParama = myParama.replaceAll("<imei>", AppUtils.getiIMEI(ChangepinActivity.this));

						try {
							res	= CustomHttpClient.executeHttpGet(BaseURL	+ myParama);

						} catch (Exception e) {
							// A failed GET still ends with a message to the handler, which then
							// carries this fixed error text instead of a server reply.
							e.printStackTrace();
							res="Error in sending request.";
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}catch(Exception e)
				{
					e.printStackTrace();
				}
				// This message is sent on every caught path, so the progress dialog is always
				// dismissed.
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("text", "done");
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		};
		logoThread.start();
	}
	
	
	/**
	 * Shows the server reply or the error text in a scrollable dialog; either button closes it and
	 * leaves the screen through onBackPressed.
	 */
	private void getInfoDialog(final String strms) {
		
		final Dialog dialog	= new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(-1, -2);
		try
		{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations	= R.style.DialogAnimation_2;
		}catch (Exception e) {
		}

		TextView txttitle	= (TextView)dialog.findViewById(R.id.textViewtitle1);
		txttitle.setText("Info");

		TextView txtmsg	= (TextView)dialog.findViewById(R.id.textViewmsg1);
		txtmsg.setText(strms);
		txtmsg.setMovementMethod(new ScrollingMovementMethod());
		
		dialog.setCancelable(false);
		Button ok	= (Button)dialog.findViewById(R.id.BTN_OK1);
		

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				onBackPressed();
				
			}
		});

		Button cancel	= (Button)dialog.findViewById(R.id.BTN_CANCEL1);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				onBackPressed();
				
			}
		});

		dialog.show();
		
	}


	/**
	 * Uses the same role-based routing as the back arrow: "dealer" or "user" to
	 * HomeScreenActivity, "fos" to FOSScreenActivity and anything else to
	 * DistributorScreenActivity, finishing this screen first.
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
