/*
 * Lets the user file a complaint against a recharge transaction. The entered transaction ID and
 * remark are combined with the stored PIN into a text command, which is sent as an HTTP GET from a
 * worker thread, and the server's reply is shown in an info dialog. onCreate copies the mobile
 * number and PIN from default SharedPreferences into AppUtils, and doRequest22 reads them when it
 * builds the request. Back navigation picks a home screen from the stored user type.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class ComplaintActivity extends Activity {

	private ImageView imageViewback;

	private EditText rechedttxnid, rechedtrmk;
	private Button  rechbtnproceed, rechbtnproceedcancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_screen);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);

		rechedttxnid = (EditText) findViewById(R.id.rechedttxnid);
		rechedtrmk = (EditText) findViewById(R.id.rechedtrmk);

		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");

		rechbtnproceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String txnid =""+rechedttxnid.getText().toString().trim();

				String rmk =""+rechedtrmk.getText().toString().trim();
				

				// An empty transaction ID stops here with a toast, and nothing is sent.
				if(txnid.length()<=0)
				{
					Toast.makeText(ComplaintActivity.this, "Invalid Txn ID.", Toast.LENGTH_LONG).show();
				}
				else
				{
					
					if(rmk.length()<=0)
					{
						
						// An empty remark is sent as NA, so the remark slot of the command is
						// never empty.
						rmk="NA";
					}
					
					
					// request text: "com <txn id> <pin> <remark>"
					String okrchstr22="com "+txnid+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+rmk;
					
					// For ID ABC and an empty remark this sends "com ABC <pin> NA" with the stored
					// PIN in place of <pin>; URL encoding later turns the spaces into plus signs.
					try
					{
						doRequest22(okrchstr22);
					}
					catch(Exception e)
					{

						// Only failures while setting up the request land here; a failing HTTP
						// call is reported inside the reply dialog instead.
						e.printStackTrace();

						Toast.makeText(ComplaintActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
				
				
				

			}
		});


		
		// Cancel only clears both fields and stays on this screen.
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				rechedttxnid.setText("");
				rechedtrmk.setText("");
					
			}});
		
		
		// Routes back by ut_type: dealer or user to the home screen, fos to the FOS screen, and
		// anything else, including an empty value, to the distributor screen.
		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(ComplaintActivity.this);
				String usertype=prefs.getString("ut_type", "");


				if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent i = new Intent(ComplaintActivity.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);

				}
				else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent i = new Intent(ComplaintActivity.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);

				}

				else
				{

					finish();
					Intent i = new Intent(ComplaintActivity.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);


				}
			}});


	}
	
	/**
	 * Shows a non-cancelable progress dialog, starts the network call on a new thread and returns
	 * at once; the dialog is dismissed and the reply shown once the handler receives message 2.
	 */
	private void doRequest22(final String message) throws Exception {
		
		final Dialog progressDialog1=new Dialog(ComplaintActivity.this, R.style.TransparentProgressDialogWithPngImage);
		 LayoutInflater factory222 = LayoutInflater.from(ComplaintActivity.this);
		 final View v222 = factory222.inflate(R.layout.remove_border_pdialog, null);
		 progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		 progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 progressDialog1.setContentView(v222);
		 WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
		 DisplayMetrics metrics = getResources().getDisplayMetrics();
		 wmlp.y = metrics.heightPixels / 4;
		 progressDialog1.getWindow().setAttributes(wmlp);
		 progressDialog1.setCancelable(false); 

		 progressDialog1.show();	

		// the request runs on this worker thread after a short delay; the handler shows the reply on the thread that created it
		new Thread() {
			String set1RespMsg = "";

			public void run() {
				try {
					// Waits 300 ms before building the request; an interrupt is only logged, and
					// the request is still sent.
					sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String url1st ="";
				url1st ="https://api-host.example/ReCharge/APIs.aspx?";
				url1st = new String(url1st);


				String url1 = "";
				url1 = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";
				url1 = new String(url1);

				// Only the message is URL-encoded; the mobile number and device identifier are
				// inserted unchanged.
				url1 = url1.replaceAll("<message>",URLEncoder.encode(message));

				url1 = url1.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);

				url1 = url1.replaceAll("<imei>",AppUtils.getiIMEI(ComplaintActivity.this));
				
				

				try
				{
					// The server's reply text is shown to the user unchanged; on any exception a
					// fixed error text is shown instead.
					set1RespMsg = CustomHttpClient.executeHttpGet(url1st+url1);
				}

				catch (Exception ex)
				{
					ex.printStackTrace();
					set1RespMsg = "Error in sending request.";
				}

				// The handler reads only what (2); the "text" value in the bundle is not used.
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle bmsg2 = new Bundle();
				bmsg2.putString("text", "done");
				grpmsg2.setData(bmsg2);
				grpmessageHandler2.sendMessage(grpmsg2);

			}

			// Field initializers run while the Thread object is built inside the click handler, so
			// this Handler is bound to the main looper and handleMessage runs on the UI thread,
			// where the dialogs may be touched.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Skips both dialogs when the activity was destroyed while the request was in
					// flight.
					if (ComplaintActivity.this.isDestroyed()) {
						return;
					}

					if (msg.what == 2) {

						progressDialog1.dismiss();

						getInfoDialog(set1RespMsg);
						


					}
				}
			};
		}.start();

	}
	
	/**
	 * Shows text in a non-cancelable dialog titled Info; a long message scrolls, and both buttons
	 * only dismiss it.
	 */
	private void getInfoDialog(String infomsg) {

		final Dialog dialog2 = new Dialog(ComplaintActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Styling failures are ignored, so the dialog is still shown.
		try{
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch (Exception e){}

		final TextView usernametext = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		usernametext.setText("Info");

		final TextView usernametext2 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		usernametext2.setText(infomsg);
		usernametext2.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		final Button usernamebtn2 = (Button) dialog2.findViewById(R.id.BTN_OK1);
		usernamebtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();


			}

		});

		final Button cancel2btn2 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		cancel2btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog2.dismiss();

			}

		});

		dialog2.show();
	
		
	}

	/**
	 * Applies the back button's ut_type routing to the system back key.
	 */
	@Override
	public void onBackPressed() {
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ComplaintActivity.this);
		String usertype=prefs.getString("ut_type", "");

		if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent i = new Intent(ComplaintActivity.this, HomeScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		}
		else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
		{
			finish();
			Intent i = new Intent(ComplaintActivity.this, FOSScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		}

		else
		{

			finish();
			Intent i = new Intent(ComplaintActivity.this, DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);


		}

		
	}
	
	
	

}
