/*
 * Runs a money-transfer screen with three form modes (IMPS, NEFT and IMPS-MMID), and the title and
 * panel visibility show which mode is active. Each mode method shows its panel and rebinds that
 * panel's buttons, so the proceed button always sends in the mode chosen last. On proceed, the
 * form fields are checked and packed into one space-separated command string. doRequest sends that
 * string with an HTTP GET on a worker thread and shows the reply in a dialog on the UI thread. The
 * back arrow and the system back key both finish this screen and open a home screen chosen by the
 * stored "ut_type".
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

public class MoneyTransferActivity extends Activity{

	private ImageView imageViewback;
	/**
	 * linlayneftimps holds the form shared by IMPS and NEFT, and linlaymmid holds the MMID form;
	 * each mode method makes exactly one of them visible.
	 */
	private LinearLayout linlayneftimps,linlaymmid;
	/**
	 * These are kept as fields, not locals, because onActivityResult writes picked contact numbers
	 * into them. The "mt" pair is shared by the IMPS and NEFT forms. The "mmid" pair stays null
	 * until methodMMID has run.
	 */
	private EditText  mtedtsendermob,mmmidedtsendermob,mmidedtreceivermob,mtedtreceivermob;
	private TextView textmoneytitle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moneytransfermannual);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ImageView imageViewImps = (ImageView) findViewById(R.id.imageimps);
		ImageView imageViewNeft = (ImageView) findViewById(R.id.imageneft);
		ImageView imageViewMmid = (ImageView) findViewById(R.id.imagemmid);

		textmoneytitle = (TextView)findViewById(R.id.textmoneytitle);

		linlayneftimps = (LinearLayout) findViewById(R.id.linlayneftimps);
		linlaymmid = (LinearLayout) findViewById(R.id.linlaymmid);



		
		// The login mobile number and PIN are copied into AppUtils statics before any form can be
		// sent, since the request builder reads them from there; a missing key gives an empty
		// string.
		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(MoneyTransferActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs1.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs1.getString("pin", "");
		
		// IMPS is the default mode, so the "mt" fields are bound before any contact result can
		// reach onActivityResult.
		methodIMPS();
		
		imageViewImps.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				methodIMPS();

			}
		});
		
		imageViewNeft.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				methodNEFT();
				
			}
		});
		
		imageViewMmid.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				methodMMID();

			}
		});
		
		imageViewback.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty or unknown ut_type falls through to DistributorScreenActivity; "dealer"
				// and "user" both go to HomeScreenActivity. The match ignores case, so "FOS" and
				// "fos" take the same path.
				SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(MoneyTransferActivity.this);
				String ut_type = prefs1.getString("ut_type", "");

				if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
					// finish() runs before the next screen starts, so this activity does not stay
					// on the back stack under the home screen.
					finish();
					Intent i = new Intent(MoneyTransferActivity.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else if (ut_type.toLowerCase().equalsIgnoreCase("fos"))  {
					finish();
					Intent i = new Intent(MoneyTransferActivity.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

				} else  {
					finish();
					Intent i = new Intent(MoneyTransferActivity.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				
			}
		});
		

	}
	

	/**
	 * Switches to the MMID form and binds its views and listeners again. Calling it again replaces
	 * the earlier listeners, because setOnClickListener keeps only one listener per view.
	 */
	protected void methodMMID() {
		textmoneytitle.setText("IMPS-MMID");
		linlayneftimps.setVisibility(View.GONE);
		linlaymmid.setVisibility(View.VISIBLE);
		
		mmmidedtsendermob = (EditText) findViewById(R.id.mmmidedtsendermob);
		Button mmidbtnsenderbook = (Button) findViewById(R.id.mmidbtnsenderbook);
		EditText mmidedtaccname = (EditText) findViewById(R.id.mmidedtaccname);
		EditText mmidedtaccno = (EditText) findViewById(R.id.mmidedtaccno);
		mmidedtreceivermob = (EditText) findViewById(R.id.mmidedtreceivermob);
		Button mmidbtnreceiverbook = (Button) findViewById(R.id.mmidbtnreceiverbook);
		EditText mmidedtamnt = (EditText) findViewById(R.id.mmidedtamnt);
		EditText mmidedtremark = (EditText) findViewById(R.id.mmidedtremark);
		Button mmidbtnproceed = (Button) findViewById(R.id.mmidbtnproceed);
		Button mmidbtncancel = (Button) findViewById(R.id.mmidbtncancel);

		// Both contact-book buttons are hidden right after lookup, so their listeners below only
		// run if something makes the buttons visible again.
		mmidbtnreceiverbook.setVisibility(View.GONE);
		mmidbtnsenderbook.setVisibility(View.GONE);

		mmidbtnsenderbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 5 tells onActivityResult to put the picked number into the MMID
					// sender field.
					startActivityForResult(intent, 5);

				}
				else
				{
					System.out.println("notttt granted==============");

					// Without READ_CONTACTS the click only asks for the permission.
					// permissionlistener only logs the outcome, so after a grant the user has to
					// tap again to open the picker.
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}

			}
		});

		mmidbtnreceiverbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 6 sends the picked number to the MMID receiver field.
					startActivityForResult(intent, 6);

				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}


			}
		});

		mmidbtnproceed.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String sendermob = mmmidedtsendermob.getText().toString().trim();
				String accname = mmidedtaccname.getText().toString().trim();
				String accno = mmidedtaccno.getText().toString().trim();
				String receivermob = mmidedtreceivermob.getText().toString().trim();
				String amnt = mmidedtamnt.getText().toString().trim();
				String remark = mmidedtremark.getText().toString().trim();
				
				// Mobile numbers must be exactly 10 characters after trimming, but the content is
				// not checked here. Checks run in order and stop at the first failure, so only one
				// toast shows per tap.
				if(sendermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accname.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accno.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid MMID", Toast.LENGTH_LONG).show();
					return;
				}
				if(receivermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only an empty amount is rejected. The text is passed on as typed, with no
				// numeric or range check.
				if(amnt.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
					return;
				}

				if(remark.length()<=0)
				{
					// An empty remark becomes "NA" so the command string always has a fourth
					// space-separated token.
					remark="NA";
				}

				// Tokens are joined by single spaces and the account fields by '-'. Spaces in the
				// name and remark are turned into '_' so they do not split tokens, while the MMID
				// and mobile numbers go in as typed. For example: sender 9876543210, name "Acct
				// Holder", MMID 1234567, receiver 9123456780, amount 500, empty remark gives "BP
				// IMPS-MMID 9876543210-Acct_Holder-1234567-9123456780 500 <pin> NA".
				String serializedData ="BP IMPS-MMID "+sendermob+"-"+accname.replace(" ", "_")+"-"+accno+"-"+receivermob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+remark.replace(" ", "_");

				// This catch only covers exceptions thrown while doRequest builds the dialog and
				// starts the thread. Network failures are handled inside the worker thread.
				try {
					doRequest(serializedData);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MoneyTransferActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();

				} 
			}
		});
		
		mmidbtncancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mmmidedtsendermob.setText("");
				mmidedtaccname.setText("");
				mmidedtaccno.setText("");
				mmidedtreceivermob.setText("");
				mmidedtamnt.setText("");
				mmidedtremark.setText("");
				
				
			}
		});
		

	}
	

	/**
	 * Sets up the NEFT mode on the same views as IMPS. Only the title and the rebound proceed
	 * listener differ, so the "NEFT" or "IMPS" keyword comes from whichever method ran last.
	 */
	protected void methodNEFT() {
		textmoneytitle.setText("NEFT");
		linlayneftimps.setVisibility(View.VISIBLE);
		linlaymmid.setVisibility(View.GONE);
		
		mtedtsendermob = (EditText) findViewById(R.id.mtedtsendermob);
		Button mtbtnsenderbook = (Button) findViewById(R.id.mtbtnsenderbook);
		EditText mtedtaccname = (EditText) findViewById(R.id.mtedtaccname);
		EditText mtedtaccno = (EditText) findViewById(R.id.mtedtaccno);
		EditText mtedtifsc = (EditText) findViewById(R.id.mtedtifsc);
		mtedtreceivermob = (EditText) findViewById(R.id.mtedtreceivermob);
		Button mtbtnreceiverbook = (Button) findViewById(R.id.mtbtnreceiverbook);
		EditText mtedtamnt = (EditText) findViewById(R.id.mtedtamnt);
		EditText mtedtremark = (EditText) findViewById(R.id.mtedtremark);
		Button mtbtnproceed = (Button) findViewById(R.id.mtbtnproceed);
		Button mtbtncancel = (Button) findViewById(R.id.mtbtncancel);

		mtbtnreceiverbook.setVisibility(View.GONE);
		mtbtnsenderbook.setVisibility(View.GONE);

		mtbtnsenderbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Codes 7 and 8 are shared with the IMPS form, because both forms write into
					// the same mtedtsendermob and mtedtreceivermob fields.
					startActivityForResult(intent, 7);

				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}
			}
		});

		mtbtnreceiverbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 8);

				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}


			}
		});

		mtbtnproceed.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String sendermob = mtedtsendermob.getText().toString().trim();
				String accname = mtedtaccname.getText().toString().trim();
				String accno = mtedtaccno.getText().toString().trim();
				String ifsc = mtedtifsc.getText().toString().trim();
				String receivermob = mtedtreceivermob.getText().toString().trim();
				String amnt = mtedtamnt.getText().toString().trim();
				String remark = mtedtremark.getText().toString().trim();
				
				if(sendermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accname.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accno.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Number", Toast.LENGTH_LONG).show();
					return;
				}
				
				// NEFT and IMPS also require a non-empty IFSC. Its format is not checked.
				if(ifsc.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid IFSC Code", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(receivermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(amnt.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
					return;
				}

				if(remark.length()<=0)
				{
					remark="NA";
				}

				// This has the same layout as the IMPS string, with the "NEFT" keyword, and the
				// IFSC goes between the account number and the receiver mobile.
				String serializedData ="BP NEFT "+sendermob+"-"+accname.replace(" ", "_")+"-"+accno+"-"+ifsc+"-"+receivermob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+remark.replace(" ", "_");

				try {
					doRequest(serializedData);
				} catch (Exception e) {
					e.printStackTrace();
					
					Toast.makeText(MoneyTransferActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();

				} 
				
			}

		});
		
		mtbtncancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mtedtsendermob.setText("");
				mtedtaccname.setText("");
				mtedtaccno.setText("");
				mtedtifsc.setText("");
				mtedtreceivermob.setText("");
				mtedtamnt.setText("");
				mtedtremark.setText("");
				
				
			}
		});
		

	}
	
	/**
	 * Called from onCreate and from the IMPS icon. It binds the shared form exactly as methodNEFT
	 * does, except for the title and the "IMPS" keyword in the proceed handler.
	 */
	private void methodIMPS() {
		textmoneytitle.setText("IMPS");
		linlayneftimps.setVisibility(View.VISIBLE);
		linlaymmid.setVisibility(View.GONE);
		
		mtedtsendermob = (EditText) findViewById(R.id.mtedtsendermob);
		Button mtbtnsenderbook = (Button) findViewById(R.id.mtbtnsenderbook);
		EditText mtedtaccname = (EditText) findViewById(R.id.mtedtaccname);
		EditText mtedtaccno = (EditText) findViewById(R.id.mtedtaccno);
		EditText mtedtifsc = (EditText) findViewById(R.id.mtedtifsc);
		mtedtreceivermob = (EditText) findViewById(R.id.mtedtreceivermob);
		Button mtbtnreceiverbook = (Button) findViewById(R.id.mtbtnreceiverbook);
		EditText mtedtamnt = (EditText) findViewById(R.id.mtedtamnt);
		EditText mtedtremark = (EditText) findViewById(R.id.mtedtremark);
		Button mtbtnproceed = (Button) findViewById(R.id.mtbtnproceed);
		Button mtbtncancel = (Button) findViewById(R.id.mtbtncancel);

		mtbtnreceiverbook.setVisibility(View.GONE);
		mtbtnsenderbook.setVisibility(View.GONE);

		mtbtnsenderbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 7);

				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}


			}
		});

		mtbtnreceiverbook.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");

					Intent intent = new Intent(Intent.ACTION_PICK,
							ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 8);

				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS).check();
				}


			}
		});

		mtbtnproceed.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String sendermob = mtedtsendermob.getText().toString().trim();
				String accname = mtedtaccname.getText().toString().trim();
				String accno = mtedtaccno.getText().toString().trim();
				String ifsc = mtedtifsc.getText().toString().trim();
				String receivermob = mtedtreceivermob.getText().toString().trim();
				String amnt = mtedtamnt.getText().toString().trim();
				String remark = mtedtremark.getText().toString().trim();
				
				if(sendermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Sender Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accname.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Name", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(accno.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Account Number", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(ifsc.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid IFSC Code", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(receivermob.length()!=10)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Receiver Mobile No", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(amnt.length()<=0)
				{
					Toast.makeText(MoneyTransferActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
					return;
				}

				if(remark.length()<=0)
				{
					remark="NA";
				}

				// Example: name "Acct Holder", account 12345, IFSC ABCD0123456, remark "rent due"
				// gives "BP IMPS <sender>-Acct_Holder-12345-ABCD0123456-<receiver> <amount> <pin>
				// rent_due".
				String serializedData ="BP IMPS "+sendermob+"-"+accname.replace(" ", "_")+"-"+accno+"-"+ifsc+"-"+receivermob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+remark.replace(" ", "_");

				try {
					doRequest(serializedData);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MoneyTransferActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				} 
				
			}
		});
		
		mtbtncancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				mtedtsendermob.setText("");
				mtedtaccname.setText("");
				mtedtaccno.setText("");
				mtedtifsc.setText("");
				mtedtreceivermob.setText("");
				mtedtamnt.setText("");
				mtedtremark.setText("");
				
				
			}
		});
		

	}
	
	/**
	 * Shows a modal progress dialog, then sends serializedData on a background thread so the
	 * network call stays off the UI thread. The handler dismisses the dialog and shows the reply.
	 * The dialog is not cancelable, so it stays until the handler runs.
	 */
	private void doRequest(final String serializedData) throws Exception {
		final Dialog progressDialog = new Dialog(MoneyTransferActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater li = LayoutInflater.from(MoneyTransferActivity.this);
		View promptsView = li.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(promptsView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Moves the dialog down from centre by a quarter of the screen height; a 2000-pixel-tall
		// display gives an offset of 500.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();


		// The thread subclass holds the reply in res and the handler together, so the handler can
		// read res once the worker is done.
		Thread th2 = new Thread() {
			// Stays empty if building the request fails before the GET, for example in getiIMEI;
			// in that case the info dialog shows empty text.
			String res = "";

			@Override
			public void run() {
				try {
					String baseUrls = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
					String parameters = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					// Only the message is URL-encoded before it goes into the query. The mobile
					// number and the getiIMEI value are inserted without encoding.
					parameters = parameters.replaceAll("<message>", URLEncoder.encode(serializedData));
					parameters = parameters.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameters = parameters.replaceAll("<imei>", AppUtils.getiIMEI(MoneyTransferActivity.this));
					try {
						res = CustomHttpClient.executeHttpGet((baseUrls + parameters));
					} catch (Exception exr) {
						exr.printStackTrace();
						// A failed GET gives the same text as the UI-side error toast, so the user
						// sees a readable message in the info dialog.
						res = "Error in sending request.";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The message is sent in every case, success or failure, so the progress dialog is
				// always dismissed.
				Message msg = Message.obtain();
				msg.what = 2;

				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);

				grpmessageHandler2.sendMessage(msg);
			}

			// Created on the calling (UI) thread, so the result is shown there
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// If the activity was destroyed while the request was running, this stops the
					// handler from dismissing the dialog or opening a new one on a dead window.
					if (MoneyTransferActivity.this.isDestroyed()) {
						return;
					}
					if (msg.what == 2) {

						progressDialog.dismiss();
						// Turns each "</br>" in the server reply into a newline-framed divider, so
						// "OK</br>Ref 1" shows as "OK", a dashed line, then "Ref 1".
						res=res.replace("</br>", "\n------------------------\n");
						getInfoDialog(res);
					}
				}

			};
		};
		th2.start();

	}
	
	/**
	 * Shows a reply text in a non-cancelable dialog. OK and Cancel both just dismiss it, and
	 * nothing else happens after that.
	 */
	private void getInfoDialog(final String info) {

		
		final Dialog dialog = new Dialog(MoneyTransferActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// set the custom dialog components - text and buttons
		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Info");
		
		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(info);
		// Lets a long server reply scroll inside the message view instead of being cut off.
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog.setCancelable(false);
		
		Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
						

			}
		});
		
		Button BTN_CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				

			}
		});

		dialog.show();
				

	}
	/**
	 * Does not call super, so the default back behaviour never runs. It repeats the back-arrow
	 * routing by ut_type instead.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(MoneyTransferActivity.this);
		String ut_type = prefs1.getString("ut_type", "");

		if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent i = new Intent(MoneyTransferActivity.this, HomeScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		} else if (ut_type.toLowerCase().equalsIgnoreCase("fos"))  {
			finish();
			Intent i = new Intent(MoneyTransferActivity.this, FOSScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

		} else  {
			finish();
			Intent i = new Intent(MoneyTransferActivity.this, DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}

	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Only the four picker codes with RESULT_OK are handled. A cancelled pick, a null intent
		// or an empty cursor leave the fields as they were, and a null intent's exception is
		// caught below.
		if ((reqCode == 5 || reqCode == 6 || reqCode == 7 || reqCode == 8) && resultCode == Activity.RESULT_OK) {
			try 
			{
				Uri contactData = data.getData();
				// For a phone-type pick, column "data1" holds the phone number, and only the first
				// row is read.
				Cursor c =  getContentResolver().query(contactData, new String[] {  "data1"}, null, null, null);
				if (c!=null && c.moveToNext()) 
				{
					String phone1 = c.getString(0).trim();
					System.out.println("phone1="+phone1);
					
					// Removes every non-digit, so "+91 98765-43210" becomes "919876543210".
					String phone = phone1.replaceAll("[\\D]", "").trim();

					System.out.println("phone2="+phone);
					
					// Numbers shorter than 10 digits are dropped. The prefix checks below apply to
					// any number of 10 or more digits.
					if(phone.length()>=10)
					{
						// A leading trunk zero is removed first, so "09876543210" becomes
						// "9876543210". This also runs before the "91" check, so "0919876543210"
						// loses both prefixes.
						if(phone.startsWith("0")){
							phone=phone.substring(1, phone.length()).trim();
							System.out.println("phone3="+phone);

						}
						// Strips a "91" country code, for example "919876543210" to "9876543210".
						// A ten-digit number that starts with 91 also loses those digits and will
						// then fail the 10-character check on proceed.
						if(phone.startsWith("91")){
							phone=phone.substring(2, phone.length()).trim();
							System.out.println("phone4="+phone);

						}

						// Codes 5 and 6 go to the MMID fields, 7 to the shared sender field, and
						// any other handled code (only 8) to the shared receiver field.
						if(reqCode==5)
						{
							mmmidedtsendermob.setText(phone+"");
						}
						else if(reqCode==6)
						{
							mmidedtreceivermob.setText(phone+"");
						}
						else if(reqCode==7)
						{
							mtedtsendermob.setText(phone+"");
						}
						else
						{
							mtedtreceivermob.setText(phone+"");
						}
					}
					else
					{
						System.out.println("else phone1 length small");
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Set up when the activity is constructed, so it exists before any contact-button click. Both
	 * callbacks only log, and neither opens the picker.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+ deniedPermissions.toString());

		}
	};
}
