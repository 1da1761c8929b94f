/*
 * Collects a vehicle number, a ten-digit mobile number, a license number, an optional email and an
 * amount for one bill provider. It validates them, builds a space-separated "BP" command and sends
 * it to an HTTP endpoint after a confirmation dialog. The "fastrech" preference picks the send
 * path: fastrechargeMethodtrf runs an AsyncTask and toasts the reply, while doRequest blocks with
 * a progress dialog, uses a worker thread and shows the reply in an info dialog through a Handler.
 * onCreate sets the static AppUtils.RECHARGE_REQUEST_MOBILENO and RECHARGE_REQUEST_PIN, which
 * request building reads later, so it must run first. The balance is fetched on create and after
 * each send, and the amount check reads it back from textuserbalance.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrafficmemoActivity extends Activity{

	private TextView textuserbalance;
	private CheckBox chkbxfastrechff;
	private EditText rechedtmobile,et_defaultpin;
	private EditText rechedtmobilealt;
	private Button rechbtnphbookalt;
	private EditText rechedtname;
	private EditText rechedtemailid;
	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	private TableRow tableRowPINrech;
	/**
	 * The spinner position indexes this array when the message is built, so it must keep the same
	 * length and order as the image array below, which the adapter pairs with it entry by entry.
	 */
	private final String[] mobileProviderArray = {
			"RajkotTrafficPoliceChallan"
	};
	private final Integer[] mobileProviderArrayImages = {
			R.drawable.trafficrajkot
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trafficmemo_screen);

		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		chkbxfastrechff = (CheckBox) findViewById(R.id.chkbxfastrechff);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechedtmobilealt = (EditText) findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt = (Button) findViewById(R.id.rechbtnphbookalt);
		rechedtname = (EditText) findViewById(R.id.rechedtname);
		rechedtemailid = (EditText) findViewById(R.id.rechedtemailid);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		// Hides the typed PIN. It is checked only when the "pin_yesno" preference is on.
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// These static fields are overwritten on every create and feed the balance URL, the
		// command string and the sender number passed from the confirm dialog.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin", "");
		boolean fastRechg = sp.getBoolean("fastrech", false);
		boolean pinYesNo = sp.getBoolean("pin_yesno", false);
		// The same preference is read again on proceed, so a hidden row also means no PIN check.
		if(pinYesNo){
			tableRowPINrech.setVisibility(View.VISIBLE);
		}else{
			tableRowPINrech.setVisibility(View.GONE);
		}
		chkbxfastrechff.setChecked(fastRechg);
		CustomAdapter adapterspinnerprovider = new CustomAdapter(this, R.layout.spinner,mobileProviderArray,mobileProviderArrayImages);
		rechspinoperator.setAdapter(adapterspinnerprovider);
		// Eight characters at most, so a value of up to 99,999,999 fits in an int when it is
		// parsed on proceed.
		rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		// The contact-picker button starts hidden, so its listener runs only if something makes it
		// visible again.
		rechbtnphbookalt.setVisibility(View.GONE);
		rechbtnphbookalt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the permission granted, the picker opens with request code 5, which
				// onActivityResult handles. Otherwise only the permission request is shown, and
				// the user must press again after granting.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI); 
					intent.setType(Phone.CONTENT_TYPE); 
					startActivityForResult(intent, 5);
				}
				else
				{
					System.out.println("notttt granted==============");

					TedPermission.create()
					.setPermissionListener(permissionlistener)
					.setPermissions(Manifest.permission.READ_CONTACTS)
					.check();
				}
			}
		});
		chkbxfastrechff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved at once, because createConfirmDialog reads "fastrech" from preferences
				// rather than from this checkbox.
				boolean chkfastrechg=chkbxfastrechff.isChecked();
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TrafficmemoActivity.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("fastrech", chkfastrechg);
				editor.commit();
			}
		});
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String errmsg="";
				String mob=rechedtmobile.getText().toString().trim();
				String alt_mobs=rechedtmobilealt.getText().toString().trim();
				String name=rechedtname.getText().toString().trim();
				String email=rechedtemailid.getText().toString().trim();
				String amt=rechedtamount.getText().toString().trim();
				int spinnposi=rechspinoperator.getSelectedItemPosition();
				// Fields are checked in form order. The first failure shows its toast and returns
				// without changing the form. The mobile field holds the vehicle number and the
				// name field holds the license number.
				if(mob.length()<=0){
					errmsg="Invalid Vehicle Number.";
					Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
					return;
				}

				// Only the length is checked here. Any ten characters pass.
				if(alt_mobs.length()!=10){
					errmsg="Invalid Mobile Number.";
					Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
					return;
				}
				if(name.length()<=0){
					errmsg="Invalid License Number.";
					Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
					return;
				}
				// The email is optional. "NA" fills its slot so the hyphen-separated fields keep
				// their positions.
				if(email.length()<=0){
					email="NA";
				}
				if(amt.length()<=0){
					errmsg="Invalid Amount.";
					Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
					return;
				}
				// Compares the amount with the shown balance. An amount of "500" against a balance
				// of "450" stops here. If either text fails to parse, for example a balance of
				// "120.50", the exception is caught and submission continues without the
				// comparison.
				try{
					int pamnt=Integer.parseInt(amt);
					int cbal=Integer.parseInt(textuserbalance.getText().toString().trim());
					if(cbal < pamnt){
						errmsg="Insufficient Balance. Pay Amount is more than Balance.";
						Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
						return;
					}
				}catch(Exception e){

				}				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TrafficmemoActivity.this);
				// The stored "pin_security" value, or AppUtils.DEFAULT_PIN when none is stored, is
				// compared case-insensitively with the typed PIN.
				String DEFAULT_PIN = sp.getString("pin_security",AppUtils.DEFAULT_PIN);

				String ENTERED_PIN=et_defaultpin.getText().toString().trim();
				boolean pinYesNo = sp.getBoolean("pin_yesno", false);
				if(pinYesNo){
					if(!ENTERED_PIN.equalsIgnoreCase(DEFAULT_PIN)){
						errmsg="PIN NOT MATCH.";
						Toast.makeText(TrafficmemoActivity.this, errmsg, Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Spaces separate the top-level fields and hyphens separate the sub-fields, so
				// spaces inside values become underscores before encoding. For vehicle "GJ 03 AB
				// 1234", license "DL 123", no email, mobile 9876543210 and amount 500, the result
				// is "BP RajkotTrafficPoliceChallan GJ_03_AB_1234-DL_123-NA-NA-9876543210 500"
				// followed by a space and the stored PIN.
				String msgsend = 
						"BP "+mobileProviderArray[spinnposi]+" "
								+URLEncoder.encode(mob.replace(" ","_"))+"-"
								+URLEncoder.encode(name.replace(" ","_"))+"-"
								+URLEncoder.encode(email)+"-"
								+ "NA-"+alt_mobs+" "+amt+" "+AppUtils.RECHARGE_REQUEST_PIN;

				// The form is cleared before the dialog opens. Cancelling the dialog therefore
				// discards the input, since only msgsend keeps it.
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				rechedtamount.setText("");
				rechedtemailid.setText("");
				et_defaultpin.setText("");
				rechspinoperator.setSelection(0);
				createConfirmDialog(msgsend);
			}
		});
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtemailid.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TrafficmemoActivity.this);
				String userType=sp.getString("ut_type", "");
				if(userType.toLowerCase().equalsIgnoreCase("dealer") || userType.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent=new Intent(TrafficmemoActivity.this,HomeScreenActivity.class);
					startActivity(intent);
					TrafficmemoActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(userType.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent=new Intent(TrafficmemoActivity.this,FOSScreenActivity.class);
					startActivity(intent);
					TrafficmemoActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent intent=new Intent(TrafficmemoActivity.this,DistributorScreenActivity.class);
					startActivity(intent);
					TrafficmemoActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
		showBalance();
	}
	PermissionListener permissionlistener = new PermissionListener() {

		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+deniedPermissions.toString());
		}
	};


	/**
	 * Fills the URL placeholders from the static fields and fetches the balance with DownloadBal.
	 * On Honeycomb and later it uses the thread-pool executor, so it can run alongside the send
	 * task. It is called from onCreate and after each send on both paths.
	 */
	private void showBalance(){
		String api_link="https://rechargeportal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
		api_link=new String(api_link).replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",AppUtils.getiIMEI(TrafficmemoActivity.this));
		DownloadBal bal = new DownloadBal();
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
			bal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { api_link });
		} else {
			bal.execute(new String[] { api_link });
		}
	}

	/**
	 * Shows the command for confirmation with the PIN masked, then sends the unmasked command on
	 * CONFIRM.
	 */
	private void createConfirmDialog(final String forwardmsg){
		final Dialog dialog = new Dialog(TrafficmemoActivity.this);
		final Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		try {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		textViewtitle.setText(""+"Confirm Details");
		String PIN_MASK="";
		// Builds one asterisk per PIN character, so a four-character PIN becomes "****".
		for(int pm=0;pm < AppUtils.RECHARGE_REQUEST_PIN.length();pm++){
			PIN_MASK=PIN_MASK+"*";
		}
		// Masks only the displayed text. forwardmsg, which is what gets sent, keeps the real PIN.
		String fmsg = forwardmsg.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+PIN_MASK);
		SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(TrafficmemoActivity.this);
		// Read once when the dialog is built, so the send path is fixed at that moment.
		final boolean fastRecharge=sp.getBoolean("fastrech",false);
		((TextView) dialog.findViewById(R.id.textViewmsg1)).setText(fmsg);
		dialog.setCancelable(false);
		Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setText("CONFIRM");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doRequest declares Exception. Any failure shows the toast, and the dialog is
				// dismissed either way.
				try{
					if(fastRecharge){
						fastrechargeMethodtrf(AppUtils.RECHARGE_REQUEST_MOBILENO, forwardmsg);
					}else{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,forwardmsg);
					}
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(TrafficmemoActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();

			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Sends without blocking the UI: the whole command is URL-encoded into the message parameter
	 * and the reply is handled by DofastRechargetrf.
	 */
	private void fastrechargeMethodtrf(final String mobnoo,final String msgg){
		String baseStringApi = "https://rechargeportal.example/ReCharge/APIs.aspx?";
		String params_editing=new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
		params_editing = new String(params_editing).replaceAll("<message>",URLEncoder.encode(msgg)).replaceAll("<mobile_number>",mobnoo).replaceAll("<imei>", AppUtils.getiIMEI(TrafficmemoActivity.this));
		baseStringApi=new StringBuilder().append(baseStringApi).append(params_editing).toString();
		// The success toast appears before the request is started, whatever the server later
		// returns. The reply gets its own toast afterwards.
		Toast.makeText(TrafficmemoActivity.this, "Traffic Memo Submitted Successfully.", Toast.LENGTH_SHORT).show();
		DofastRechargetrf darg_new = new DofastRechargetrf();
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB){
			darg_new.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { baseStringApi });
		} else {
			darg_new.execute(new String[] { baseStringApi });
		}
	}
	/**
	 * Blocking send: shows a non-cancelable progress dialog, performs the GET on a worker thread
	 * and hands the reply back to the UI thread.
	 */
	private void doRequest(final String smsnumber,final String smsmsg) throws Exception {
		final Dialog progressDialog1 = new Dialog(TrafficmemoActivity.this,R.style.TransparentProgressDialogWithPngImage);
		final LayoutInflater inflater = LayoutInflater.from(TrafficmemoActivity.this);
		final View mainPPDView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(mainPPDView);
		WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
		int screenheignt = this.getResources().getDisplayMetrics().heightPixels;
		// Offsets the progress dialog by a quarter of the screen height, for example 480 px on a
		// 1920 px tall display.
		wmlp.y = screenheignt/4;
		progressDialog1.getWindow().setAttributes(wmlp);
		progressDialog1.setCancelable(false);
		progressDialog1.show();

		// The Handler is a field initializer of this anonymous Thread, so it is created when the
		// Thread object is built inside doRequest on the UI thread. handleMessage therefore runs
		// on the main looper, where dialogs can be touched.
		Thread th = new Thread() {
			// Written by the worker thread and read in handleMessage. The read happens only after
			// sendMessage, which orders it after the write. It is "Error in sending request." when
			// the request throws.
			private String res="";
			public void run(){
				try {
					String baseStringApi = "https://rechargeportal.example/ReCharge/APIs.aspx?";
					String params_editing=new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					params_editing = new String(params_editing).replaceAll("<message>",URLEncoder.encode(smsmsg)).replaceAll("<mobile_number>",smsnumber).replaceAll("<imei>",AppUtils.getiIMEI(TrafficmemoActivity.this));
					baseStringApi=new StringBuilder().append(baseStringApi).append(params_editing).toString();
					res = CustomHttpClient.executeHttpGet(baseStringApi);
				} catch (Exception e) {
					e.printStackTrace();
					res = "Error in sending request.";
				}
				Message grmsg2 = Message.obtain();
				// The handler reacts only to what == 2. The "text" bundle is not read there.
				grmsg2.what = 2;
				Bundle b2 = new Bundle();
				b2.putString("text","done");
				grmsg2.setData(b2);
				grpmessageHandler2.sendMessage(grmsg2);
			}
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message rgme) {
					super.handleMessage(rgme);
					// If the activity was destroyed while the request ran, nothing is shown, and
					// the progress dialog is not dismissed.
					if (TrafficmemoActivity.this.isDestroyed()) {
						return;
					}
					if (rgme.what == 2) {
						progressDialog1.dismiss();
						// Server line breaks written as "</br>" become dashed separator lines in
						// the info dialog.
						res=res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();
					}
				}
			};
		};
		th.start();
	}
	/**
	 * Info Dialog
	 */
	private void getInfoDialog(final String msgString){
		final Dialog dialog = new Dialog(TrafficmemoActivity.this);
		final Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		try {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		textViewtitle.setText("Finance Bill Payment");
		TextView message = (TextView) dialog.findViewById(R.id.textViewmsg1);
		message.setText(msgString);
		message.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Performs the fast-path GET. With several URLs, only the last response is returned. On
	 * failure the exception message is returned instead and shown as the toast text.
	 */
	public class DofastRechargetrf extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String s = "";
			for (String url : params) {
				try {
					s = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+s);
				} catch (Exception e) {
					s = e.getMessage();
					e.printStackTrace();
				}
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				Toast.makeText(TrafficmemoActivity.this,result, Toast.LENGTH_LONG).show();
			}catch(Exception e){}
			try{
				// Refreshes the shown balance after the send, whether it succeeded or not.
				showBalance();
			}catch(Exception e){
			}
		}
	}
	/**
	 * Download Balance 
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		/**
		 * Fetches the balance URL. Any failure yields "", which onPostExecute ignores, leaving the
		 * previous balance on screen.
		 */
		@Override
		protected String doInBackground(String... params) {
			String s = "";
			for (String url : params) {
				try {
					s = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+s);
				} catch (Exception e) {
					e.printStackTrace();
					s = "";
				}
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
				if(!result.equals("")){
					// Wrapping the reply in brackets lets one JSON object parse as an array. If
					// several objects come back, the last one's Status and Data win.
					String jsondata = "["+result+"]";
					try {
						JSONArray jArray_new = new JSONArray(jsondata);
						String Status="",Data="";
						for (int n = 0; n < jArray_new.length(); n++) {
							JSONObject jobj_new = jArray_new.getJSONObject(n);
							Status=jobj_new.getString("Status").trim();
							Data=jobj_new.getString("Data").trim();
						}
						// Data is wrapped and parsed the same way to read Balance. For
						// {"Status":"True","Data":{"Balance":"1500"}} the view shows "1500". Any
						// other Status, or any parse error, leaves the text unchanged.
						if(Status.equalsIgnoreCase("True")){
							jsondata = "["+Data+"]";
							jArray_new = new JSONArray(jsondata);
							String Balance="";
							for (int n = 0; n < jArray_new.length(); n++) {
								JSONObject jobj_new = jArray_new.getJSONObject(n);
								Balance=jobj_new.getString("Balance").trim();
							}
							textuserbalance.setText(""+Balance);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
	/**
	 * Same routing as the back image: "dealer" or "user" goes to HomeScreenActivity, "fos" to
	 * FOSScreenActivity, and any other value, including a missing one, to
	 * DistributorScreenActivity. This activity finishes first, so it is not kept behind the new
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TrafficmemoActivity.this);
		String userType=sp.getString("ut_type", "");
		if(userType.toLowerCase().equalsIgnoreCase("dealer") || userType.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent=new Intent(TrafficmemoActivity.this,HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else if(userType.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent=new Intent(TrafficmemoActivity.this,FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent intent=new Intent(TrafficmemoActivity.this,DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
	/**
	 * Handles only the contact pick started with request code 5. Errors are printed and leave the
	 * form unchanged.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		case 5:
			if ((resultCode == RESULT_OK)) {
				try{
					String phoneNumber = null;
					Uri contactData = data.getData();
					Cursor c =  getContentResolver().query(contactData, new String[] {Phone.NUMBER}, null, null, null);
					if (c!= null && c.moveToNext()) {
						phoneNumber = c.getString(0).trim();
						System.out.println("phone1="+phoneNumber);
						// Keeps digits only, so "+91 98765-43210" becomes "919876543210". That has
						// twelve digits, loses the leading "91" and becomes "9876543210".
						phoneNumber = phoneNumber.replaceAll("[\\D]",""); 
						phoneNumber=phoneNumber.trim();
						System.out.println("phone2="+phoneNumber);
						if(phoneNumber.length() >=10){
							// strip a leading trunk prefix and the country code
							if(phoneNumber.startsWith("0")){
								phoneNumber=phoneNumber.substring(1,phoneNumber.length()).trim();
								System.out.println("phone3="+phoneNumber);
							}
							// The prefix is removed from any number of ten digits or more, so a
							// ten-digit number starting with 91 drops to eight digits. It then
							// fails the next length check and the field is left as it was.
							if(phoneNumber.startsWith("91")){
								phoneNumber=phoneNumber.substring(2,phoneNumber.length()).trim();
								System.out.println("phone4="+phoneNumber);
							}
							if(phoneNumber.length() >=10){
								// The picked number goes into the first field, the one validated
								// as the vehicle number.
								rechedtmobile.setText(""+phoneNumber);
							}
						}else{
							System.out.println("else phone1 length small");
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;
		}
	}	
}
