/*
 * Takes a manual UPI payment request (transaction ID, UTR/reference and amount), validates it, and
 * posts it as a "PayReqAdmin" command to the recharge API. onCreate copies the saved username and
 * pin into AppUtils static fields, and the worker thread reads them when it builds the request. A
 * non-cancelable progress dialog covers the screen while a background thread runs the blocking
 * HTTP post. A Handler bound to the main thread then dismisses that dialog and shows the server's
 * reply, or "Error", in a dialog built by getInfoDialog22. The back arrow and the system back key
 * send the user to a home screen chosen by the "ut_type" preference.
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

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class QrcodeManuallyActivity extends Activity {

	private ImageView imageViewback;
	/**
	 * edtprutrref supplies the TID field, edtprutrref22 the CAC field (the UTR/reference), and
	 * edtpramnt the Amount field.
	 */
	private EditText edtprutrref,edtpramnt,edtprutrref22;
	private Button BTN_OK111;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qrcodemanuall);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		
		edtprutrref = (EditText) findViewById(R.id.edtprutrref);
		edtprutrref22 = (EditText) findViewById(R.id.edtprutrref22);
		edtpramnt = (EditText) findViewById(R.id.edtpramnt);
		BTN_OK111 = (Button) findViewById(R.id.BTN_OK111);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QrcodeManuallyActivity.this);
		// These are stored in static fields because the worker thread reads them, not the
		// preferences, when it builds the request.
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", ""); 
		
		BTN_OK111.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Declared final so the anonymous worker thread can capture the three values.
				final String e1 = edtprutrref.getText().toString().trim();
				final String e3 = edtprutrref22.getText().toString().trim();
				final String e2 = edtpramnt.getText().toString().trim();
				
				if(e1.length() > 0){
					
					if(e3.length() > 0){
						
						// Requires at least two characters, so a single digit such as "5" is
						// rejected before it is parsed.
						if(e2.length() > 1){
							
							// Accepts only amounts above 9: "10" is sent, while "09" passes the
							// length check but parses to 9 and is rejected.
							if(!(Double.parseDouble(e2) <= 9)){
								final Dialog progressDialog1 = new Dialog(QrcodeManuallyActivity.this,R.style.TransparentProgressDialogWithPngImage);
								LayoutInflater inflater1 = LayoutInflater.from(QrcodeManuallyActivity.this);
								View view11 = inflater1.inflate(R.layout.remove_border_pdialog, null);
								progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
								progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								progressDialog1.setContentView(view11);
								WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
								DisplayMetrics metrics = getResources().getDisplayMetrics();
								int screenHeight = metrics.heightPixels;
								// The y offset is a quarter of the screen height, for example 480
								// pixels on a 1920-pixel-tall display.
								wmlp.y = screenHeight/4;   //y position
								progressDialog1.getWindow().setAttributes(wmlp);
								// Not cancelable, so only the handler below can close it once the
								// reply arrives.
								progressDialog1.setCancelable(false);   
								progressDialog1.show();
								
								Thread thread2 = new Thread() {
									// Written by the worker thread and read by the handler;
									// sending the message after the write orders the two.
									private String grptext = "";
									// The field initializer runs while the Thread object is built
									// in onClick on the UI thread, so this Handler is bound to the
									// main looper and may touch views.
									private Handler grpmessageHandler2 = new Handler() {
										public void handleMessage(Message grpmsg2) {
											super.handleMessage(grpmsg2);
											// If the activity is already gone when the reply
											// lands, no dialogs or views are touched.
											if (QrcodeManuallyActivity.this.isDestroyed()) {
												return;
											}
		
											progressDialog1.dismiss();
											
											try{
												String nfs = grptext.trim();
				
												// handleMessage shows the raw reply text from
												// grptext; it does not read the message's bundle.
												getInfoDialog22(nfs);
											}catch(Exception e){
												e.printStackTrace();
											}
											// Clears the transaction ID and amount, but leaves the
											// UTR/reference field as typed.
											edtprutrref.setText("");
											edtpramnt.setText("");
											
										}
									};
		
									public void run() {
										// The handler does not check what = 2; any message posted
										// to it triggers the same handling.
										Message grpmsg2 = Message.obtain();
										grpmsg2.what = 2;
										try {
											ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
		
											// Builds the form fields for the post: the account
											// credentials, the command, the amount, fixed bank and
											// payment-type labels, the UTR/reference as CAC, the
											// transaction ID as TID, a remark and the source.
											nameValuePairs.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
											nameValuePairs.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
											nameValuePairs.add(new BasicNameValuePair("Cmd", "PayReqAdmin"));
											nameValuePairs.add(new BasicNameValuePair("Amount", e2));
											nameValuePairs.add(new BasicNameValuePair("PBank", "UPIManual"));
											nameValuePairs.add(new BasicNameValuePair("CBank", "UPITransfer"));
											nameValuePairs.add(new BasicNameValuePair("CAC", e3));
											nameValuePairs.add(new BasicNameValuePair("TID", e1));
											nameValuePairs.add(new BasicNameValuePair("PType", "UPITransfer"));
											nameValuePairs.add(new BasicNameValuePair("Remark", "upi payment manually from android"));
											nameValuePairs.add(new BasicNameValuePair("source", "ANDROID"));
											// The auth key is the value AppUtils.getiIMEI returns
											// for this context.
											nameValuePairs.add(new BasicNameValuePair("ApiAuthKey", AppUtils.getiIMEI(QrcodeManuallyActivity.this)));
		
											// The post blocks until the server answers, which is
											// why it runs on this thread rather than the UI
											// thread.
											grptext = CustomHttpClient.executeHttpPost("https://recharge-portal.example/ReCharge/APIAndroid.aspx", nameValuePairs);
											Bundle bundles50 = new Bundle();
											bundles50.putString("text", grptext);
											grpmsg2.setData(bundles50);
										} catch (Exception e) {
											// Any failure, network or otherwise, becomes the
											// literal reply "Error", which is then shown in the
											// info dialog.
											grptext = "Error";
											Bundle bundles50 = new Bundle();
											bundles50.putString("text", grptext);
											grpmsg2.setData(bundles50);
											e.printStackTrace();
		
										}
										// Sent on both the success and the failure paths, so the
										// progress dialog is dismissed in every case that reaches
										// here.
										grpmessageHandler2.sendMessage(grpmsg2);
									}
								};
								thread2.start();					
							}else{
								Toast.makeText(QrcodeManuallyActivity.this, "Amount should not be less then 10.", Toast.LENGTH_LONG).show();
							}
							
						}else{
							Toast.makeText(QrcodeManuallyActivity.this, "Amount should not be less then 10.", Toast.LENGTH_LONG).show();
						}
						
						
					}else{
						Toast.makeText(QrcodeManuallyActivity.this, "Invalid UTR/Ref.", Toast.LENGTH_LONG).show();
					}
					
					
				}else{
					Toast.makeText(QrcodeManuallyActivity.this, "Invalid Transaction ID.", Toast.LENGTH_LONG).show();
				}
					
			}
		});
		
		
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QrcodeManuallyActivity.this);
				String utype = prefs.getString("ut_type","");
				
				if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent = new Intent(QrcodeManuallyActivity.this,HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(utype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent = new Intent(QrcodeManuallyActivity.this,FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent intent = new Intent(QrcodeManuallyActivity.this,DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}
		});
	}

	
	
	
	
	/**
	 * Shows s in a full-width, scrollable "Info" dialog; the OK and Cancel buttons both just
	 * dismiss it.
	 */
	private void getInfoDialog22(final String s) {

		final Dialog dialog = new Dialog(QrcodeManuallyActivity.this);
		Window window12 = dialog.getWindow();
		window12.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		// Styling failures here are swallowed, so the dialog still shows with default looks.
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			lp.windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {

		}

		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Info");

		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(s);

		// Enable vertical scrolling of the message
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		// Not cancelable, so the user must press one of the two buttons to close it.
		dialog.setCancelable(false);

		Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	/**
	 * Overrides the system back key without calling super, using the same ut_type routing as the
	 * back arrow.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QrcodeManuallyActivity.this);
		String utype = prefs.getString("ut_type","");
		
		if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent = new Intent(QrcodeManuallyActivity.this,HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else if(utype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent = new Intent(QrcodeManuallyActivity.this,FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent intent = new Intent(QrcodeManuallyActivity.this,DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	
	}
}
