/*
 * Runs the postpaid bill-payment screen: it validates an operator, a 10-digit number, an amount
 * and an optional local PIN, then builds a space-separated request message and sends it to the
 * portal as a URL-encoded GET query. Login values read from default SharedPreferences in onCreate
 * are stored in AppUtils and reused for every URL, so onCreate must run before any request is
 * built. Network calls run off the UI thread, either in worker threads that report back through a
 * Handler or in AsyncTasks. Their results go to dialogs, the balance label, or the
 * recent-transaction list held in detaillist and drawn by TansAdapter. A customer-info lookup and
 * a contact picker fill in the form, and back navigation picks a home screen from the stored user
 * type.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form fields are bound once in onCreate; listeners and the async tasks read them later, so they
 * must not be used before setContentView and the findViewById calls have run.
 */
public class PostpaidActivity extends Activity{
	private TextView textuserbalance;
	private CheckBox chkbxfastrechpp;
	private EditText rechedtmobile,rechedtamount,et_defaultpin;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel,ppbtncustinfo;
	private 	Spinner rechspinoperator;
	private ImageView imageViewback,imgrefresh;
	private TableRow tableRowPINrech;
	private ListView ListViewlast;
	/**
	 * Spinner labels; index 0 is a prompt that every handler rejects, and the label at the chosen
	 * index is also the operator word placed in the request message.
	 */
	private final String[] postpaidProviderArray= {
			"Select Operator...",
			"Vodafone",			
			"Idea",
			"Airtel",
			"BSNL",			
			"RelianceJio"
			};
	/**
	 * Operator codes for the customer-info lookup, aligned by index with postpaidProviderArray;
	 * the empty entry at 0 is never sent because position 0 is rejected first.
	 */
	private final String[] dthProvidersinfo= {
			"",
			"Vodafone",
			"Idea",
			"Airtel",
			"Bsnlpost",
			"Jio"
			};
	/**
	 * Logos aligned by index with postpaidProviderArray, so all three arrays must keep the same
	 * length and order when an operator is added.
	 */
	private final Integer[] postpaidProviderArrayImages={
			R.drawable.selectopt,
			R.drawable.vodafon_rgh,
			R.drawable.idea_logo,
			R.drawable.airtel_rgh,
			R.drawable.bsnl_rgh,
			R.drawable.rel_jio
			};
	/**
	 * Binds the views, loads login values and settings from preferences, wires every listener, and
	 * finally starts the balance and last-transaction downloads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postpaid_screen);
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		chkbxfastrechpp=(CheckBox)findViewById(R.id.chkbxfastrechpp);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		ListViewlast=(ListView)findViewById(R.id.ListViewlast);
		imgrefresh=(ImageView)findViewById(R.id.imgrefresh);
		ppbtncustinfo=(Button)findViewById(R.id.ppbtncustinfo);
		tableRowPINrech=(TableRow)findViewById(R.id.tableRowPINrech);
		et_defaultpin=(EditText)findViewById(R.id.et_defaultpin);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Login mobile number and PIN default to empty strings when absent; they are copied into
		// AppUtils and later fill the <mob>/<usrnm> and <pin> URL placeholders.
		SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefsaved.getString("username","");
		AppUtils.RECHARGE_REQUEST_PIN = prefsaved.getString("pin","");
		boolean fastrech=prefsaved.getBoolean("fastrech",false);
		boolean pin_yesno=prefsaved.getBoolean("pin_yesno",false);
		// When pin_yesno is set, the PIN row is shown and the proceed handler also demands a
		// matching PIN; otherwise the row is hidden and no PIN check runs.
		if(pin_yesno){
			tableRowPINrech.setVisibility(View.VISIBLE);
		}
		else{
			tableRowPINrech.setVisibility(View.GONE);
		}
		// Only the exact string "false" (in any case) hides the customer-info button; a missing
		// key defaults to "true", so the button is shown.
		String mplann=prefsaved.getString("mplanpref","true");
		if(mplann.equalsIgnoreCase("false")){
			ppbtncustinfo.setVisibility(View.GONE);
		}
		chkbxfastrechpp.setChecked(fastrech);
		CustomAdapter adapter=new CustomAdapter(this, R.layout.spinner, postpaidProviderArray, postpaidProviderArrayImages);
		rechspinoperator.setAdapter(adapter);
		// The mobile field takes at most 10 characters and the amount at most 8; the handlers then
		// require exactly 10 digits for the number.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		// The contact button is hidden here, so the picker and onActivityResult are reached only
		// if this visibility is changed.
		rechbtnphbook.setVisibility(View.GONE);
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With READ_CONTACTS granted, opens the phone picker with request code 5, which
				// onActivityResult matches; otherwise it only asks for the permission, and the
				// user has to tap again once it is granted.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)){
					System.out.println("alll granted==============");
					Intent i = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(i, 5);
				}
				else{
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});
		// Persists the checkbox at once; createConfirmDialog reads "fastrech" again from
		// preferences, so the new choice applies to the next confirmation.
		chkbxfastrechpp.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				boolean fastrech=chkbxfastrechpp.isChecked();
				SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
				SharedPreferences.Editor editor=prefsaved.edit();
				editor.putBoolean("fastrech",fastrech);	
				editor.commit();
			}
		});

		// Looks up bill details for the chosen operator and number on a worker thread and shows
		// each returned record in its own info dialog.
		ppbtncustinfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int i=rechspinoperator.getSelectedItemPosition();
				if(i==0){
					Toast.makeText(PostpaidActivity.this,"Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				}
				String opp=postpaidProviderArray[i];
				// The info service takes the code from dthProvidersinfo, while the dialog text
				// uses the display label opp.
				String dthProvider=dthProvidersinfo[i];

				String mob=rechedtmobile.getText().toString().trim();
				if(mob.length()!=10){
					Toast.makeText(PostpaidActivity.this,"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				String tempurl ="https://recharge-portal.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
				// Fills the placeholders in order with replaceAll, for example <mobi> becomes
				// 9876543210 and <opt> becomes Airtel. The values are inserted as regex
				// replacements, so a '$' or '\' in them would be treated specially.
				final String requestUrl=tempurl.replaceAll("<mobi>",mob).replaceAll("<opt>",dthProvider)
						.
						replaceAll("<usrnm>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN)
						.replaceAll("<imei>", AppUtils.getiIMEI(PostpaidActivity.this));

		// A non-cancelable progress dialog blocks the form until the handler dismisses it when the
		// reply arrives.
		final Dialog	progressDialog = new Dialog(PostpaidActivity.this,R.style.TransparentProgressDialogWithPngImage);
				LayoutInflater inflater = LayoutInflater.from( PostpaidActivity.this );
				View promptsView = inflater.inflate( R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(promptsView);

				WindowManager.LayoutParams wlmp =progressDialog.getWindow().getAttributes();			
				// The y offset moves the dialog down from the centre by a quarter of the screen
				// height, for example 480 px on a 1920 px tall display.
				wlmp.y=getResources().getDisplayMetrics().heightPixels/4;		
				progressDialog.getWindow().setAttributes(wlmp);		
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The Handler below is created in a field initializer, which runs on the thread
				// building this Thread object, here the UI thread inside onClick, so handleMessage
				// runs on the main looper and can touch views.
				Thread thread=new Thread(){
					String strrespmsg="";
					Message grpresp=Message.obtain();
					private Handler grpmessageHandler2 = new Handler() {
						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);							
							// If the activity was destroyed during the request, the reply is
							// dropped, so no dialog or toast is shown for a window that is gone.
							if (PostpaidActivity.this.isDestroyed()) {
								return;
							}
							if (grpmsg2.what ==2) {
								progressDialog.dismiss();
								if(!strrespmsg.equalsIgnoreCase("")){
									try {
										// The reply is wrapped in brackets so a single JSON object
										// parses as a one-element array; for example
										// {"records":...} becomes [{"records":...}].
										strrespmsg="["+strrespmsg+"]";
										JSONArray allplansobj2=new JSONArray(strrespmsg);
										for(int i=0;i<allplansobj2.length();i++){											
											JSONObject j_obj=allplansobj2.getJSONObject(i);
											String str2=j_obj.getString("records").trim();
											// "records" may be a single object or an array; a
											// value without '[' is wrapped so both shapes go
											// through the same loop.
											if(!str2.contains("[")){
												str2="["+str2+"]";
											}
											// Each record's text starts with the operator label
											// and number, then adds one "Key : value" line per
											// field present; a missing key throws inside its own
											// try, so only that line is skipped.
											String strfinal=opp+"\n"+mob+"\n";
											
												JSONArray allplansobj3=new JSONArray(str2);
												for(int j=0;j<allplansobj3.length();j++){
													JSONObject j_obj3=allplansobj3.getJSONObject(j);
													try{
														String CustomerName=j_obj3.getString("CustomerName").trim();
														strfinal=strfinal+"CustomerName : "+CustomerName+"\n";
													}catch(Exception ex){ex.printStackTrace();}
													try{
														String BillNumber=j_obj3.getString("BillNumber").trim();
														strfinal=strfinal+"BillNumber : "+BillNumber+"\n";
													}catch(Exception ex){ex.printStackTrace();}
													try{
														String Billamount=j_obj3.getString("Billamount").trim();
														strfinal=strfinal+"Billamount : "+Billamount+"\n";
													}catch(Exception ex){ex.printStackTrace();}
													try{
														String Netamount=j_obj3.getString("Netamount").trim();
														strfinal=strfinal+"Netamount : "+Netamount+"\n";
													}catch(Exception ex){ex.printStackTrace();}
													try{
														String Billdate=j_obj3.getString("Billdate").trim();
														strfinal=strfinal+"Billdate : "+Billdate+"\n";
													}catch(Exception ex){ex.printStackTrace();}
													try{
														String Duedate=j_obj3.getString("Duedate").trim();
														strfinal=strfinal+"Duedate : "+Duedate+"\n";
													}catch(Exception ex){ex.printStackTrace();}													 
													try{
														String desc2=j_obj3.getString("desc").trim();
														strfinal=strfinal+"Desc : "+desc2;
													}catch(Exception ex){ex.printStackTrace();}													 
													try{
														String msg2=j_obj3.getString("msg").trim();
														strfinal=strfinal+"Desc : "+msg2;
													}catch(Exception ex){ex.printStackTrace();}													 
													// One dialog per record, so a reply with three
													// records opens three stacked dialogs.
													getInfoDialog( strfinal);
												}
											
										}
									} catch (Exception ex) {ex.printStackTrace();
									// Any parse failure of the outer reply, or of records that is
									// not valid JSON, ends in this toast.
									Toast.makeText(PostpaidActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								}
								else{
									// An empty reply, also set by run() when the GET throws, shows
									// the same message as a parse failure.
									Toast.makeText(PostpaidActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
								}

							}
						}
					};
					// Performs the blocking GET off the UI thread; what is set to 2 before the
					// call, so the handler sees 2 on success and on failure alike.
					@Override
					public void run() {						
						try {
							grpresp.what =2;
							strrespmsg=CustomHttpClient.executeHttpGet(requestUrl);
							System.out.println("oper=="+strrespmsg);		
							Bundle bn=new Bundle();
							bn.putString("text", "");
							grpresp.setData(bn);
						} catch (Exception e) {							
							Bundle bn=new Bundle();
							bn.putString("text", "");
							grpresp.setData(bn);							
							e.printStackTrace();
							strrespmsg="";
						}
						// Sent once, after strrespmsg is set either to the reply or to "", so the
						// handler always dismisses the progress dialog.
						grpmessageHandler2.sendMessage(grpresp);
					}
				};
				thread.start();
			}
		});

		// Checks number, amount and operator in that order and stops at the first failure, then
		// the balance, then the optional PIN; only then does it build the request and open the
		// confirmation.
		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mob=rechedtmobile.getText().toString().trim();
				String amount=rechedtamount.getText().toString().trim();
				int i=rechspinoperator.getSelectedItemPosition();
				if(mob.length()!=10){
					Toast.makeText(PostpaidActivity.this,"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if(amount.length()<=0){
					Toast.makeText(PostpaidActivity.this,"Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(i==0){
					Toast.makeText(PostpaidActivity.this,"Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				}
				// Compares whole-rupee integers against the balance label; for amount 500 and
				// balance "350", 350 < 500 shows the toast and stops. If either value does not
				// parse as an int, for example "350.75", the exception is ignored and the request
				// continues without this check.
				try {
					int amt=Integer.parseInt(amount);
					int balance=Integer.parseInt(textuserbalance.getText().toString().trim());
					if ((balance < amt)) {
						Toast.makeText(PostpaidActivity.this,"Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
				}

				SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
				// The expected PIN comes from "pin_security", falling back to
				// AppUtils.DEFAULT_PIN, and is compared ignoring case with the typed value.
				String dpin=prefsaved.getString("pin_security",AppUtils.DEFAULT_PIN);
				boolean pin_yesno=prefsaved.getBoolean("pin_yesno",false);
				if(pin_yesno){
					String dpn_ed=et_defaultpin.getText().toString().trim();
					if(!dpn_ed.equalsIgnoreCase(dpin)){
						Toast.makeText(PostpaidActivity.this,"PIN NOT MATCH.", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// Builds a message such as "PP Airtel 9876543210 499 1234": the label at index i,
				// the number, the amount and the login PIN, separated by single spaces.
				String req="PP "+postpaidProviderArray[i]+" "+mob+" "+amount+" "+AppUtils.RECHARGE_REQUEST_PIN;

				// The form is cleared before confirmation, so cancelling the confirm dialog leaves
				// an empty form.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				rechspinoperator.setSelection(0);

				createConfirmDialog(req);
			}
		});
		// Resets the form only; nothing is sent.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		// Same routing as onBackPressed: "dealer" or "user" goes to HomeScreenActivity, "fos" to
		// FOSScreenActivity, and any other value, including an empty one, to
		// DistributorScreenActivity.
		imageViewback.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
				String type=prefsaved.getString("ut_type","");
				if(type.toLowerCase().equalsIgnoreCase("dealer")||type.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent=new Intent(PostpaidActivity.this, HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}				
				else if(type.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent=new Intent(PostpaidActivity.this, FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else{
					finish();
					Intent intent=new Intent(PostpaidActivity.this, DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
		// Reloads both the balance and the recent transactions; the two tasks run independently
		// and each updates its own view.
		imgrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBalance();
				showLast5();
			}
		});
		showBalance();
		showLast5();
	}

	/**
	 * Requests the latest transactions with PageSize=3 and passes the URL to DownloadLast, whose
	 * onPostExecute rebuilds the list.
	 */
	private void showLast5(){
		String surl = new String("https://recharge-portal.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3");
		surl=surl.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(PostpaidActivity.this));
		new DownloadLast().execute(surl);
	}
	/**
	 * Builds the balance URL from the AppUtils login values and lets DownloadBal write the result
	 * into textuserbalance.
	 */
	private void showBalance(){
		String surl = new String("https://recharge-portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
		surl=surl.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(PostpaidActivity.this));
		new DownloadBal().execute(surl);
	}

	/**
	 * Shows the request with the PIN masked. CONFIRM sends the unmasked req by the fast path or by
	 * doRequest, chosen by the stored "fastrech" flag, and then dismisses the dialog.
	 */
	private void createConfirmDialog(final String req) {
		final Dialog dialog = new Dialog(this);
		Window w = dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");

		// Mask the PIN in the text shown to the user
		String pp="";
		for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++){pp=pp+"*";}
		// With PIN "1234", pp becomes "****" and " 1234" in "PP Airtel 9876543210 499 1234"
		// becomes " ****"; the PIN is matched with its leading space, and String.replace changes
		// every occurrence.
		String reqtxt=req.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+pp);

		final SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
		// Read once when the dialog is built, so toggling the checkbox while the dialog is open
		// does not change the path used.
		final boolean fastrech=prefsaved.getBoolean("fastrech",false);
		TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(reqtxt);
		dialog.setCancelable(false);

		Button BTN_OKRATE = (Button)dialog.findViewById(R.id.BTN_OK1);
		BTN_OKRATE.setText("CONFIRM");
		BTN_OKRATE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// An exception thrown synchronously by either path shows the error toast; the
					// dialog is dismissed in both cases.
					if (fastrech) {
						fastrechargeMethodPP(AppUtils.RECHARGE_REQUEST_MOBILENO, req);
					} else {
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, req);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PostpaidActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button BTN_CANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}});
		dialog.show();
	}	
	/**
	 * Sends the request without a progress dialog. The success toast appears before the request is
	 * even sent, and the server's reply is shown later by DofastRechargePP.
	 */
	private void fastrechargeMethodPP(String mob,String req) {
		String strurl_base=new String("https://recharge-portal.example/ReCharge/APIs.aspx?");
		String tempurl_two = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
		// The message is URL-encoded so its spaces fit the query string; the mobile number and the
		// getiIMEI value are inserted as they are.
		String result = tempurl_two.replaceAll("<message>", URLEncoder.encode(req)) .replaceAll("<mobile_number>", mob).replaceAll("<imei>", AppUtils.getiIMEI(PostpaidActivity.this));
		Toast.makeText(PostpaidActivity.this, "Postpaid Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
		DofastRechargePP mTask = new DofastRechargePP();
		// From Honeycomb on, the task runs on the thread pool so it does not wait behind the
		// balance and last-transaction tasks queued with execute().
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strurl_base+result);}
		else{mTask.execute(strurl_base+result);}
	}
	/**
	 * Returns the reply from the last URL given, or the exception message when the GET fails, and
	 * then shows it as a toast and refreshes the balance and list.
	 */
	public class DofastRechargePP extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {String response = "";for (String surl : urls) {try {response =CustomHttpClient.executeHttpGet(surl).toString();System.out.println("bal="+response.toString());} catch (Exception e) {response =e.getMessage();e.printStackTrace();}}return response;}
		@Override
		protected void onPostExecute(String result) {
			try{Toast.makeText(PostpaidActivity.this, result, Toast.LENGTH_LONG).show();}catch(Exception ex){}
			try{showBalance();showLast5();}catch(Exception ex){}
		}
	}
	/**
	 * Sends the request on a worker thread behind a blocking progress dialog and shows the server
	 * reply in an info dialog, followed by a refresh of the balance and transactions.
	 */
	private void doRequest(final String mobileNo, final String requestMsg) throws Exception {
		final Dialog	progressDialog = new Dialog(PostpaidActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from( PostpaidActivity.this );
		View promptsView = inflater.inflate( R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(promptsView);
		WindowManager.LayoutParams wlmp =progressDialog.getWindow().getAttributes();			
		wlmp.y=getResources().getDisplayMetrics().heightPixels/4;		
		progressDialog.getWindow().setAttributes(wlmp);		
		progressDialog.setCancelable(false); 
		progressDialog.show();
		
		Thread t = new Thread() {
			String res = "";
			// Built on the UI thread like the handler in the customer-info lookup, so the dialog,
			// the toast and the refresh run on the main looper.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (PostpaidActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what ==2) {
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a line of dashes, so a multi-part
						// reply shows as separated blocks in the dialog.
						res=res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();showLast5();
					}}};
					// The URL is built here rather than on the UI thread; any failure, building
					// included, replaces res with a fixed error text, and the message is always
					// sent so the progress dialog is always dismissed.
					public void run() {
						try { 
							String strurl_base=new String("https://recharge-portal.example/ReCharge/APIs.aspx?");
							String tempurl_two = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
							String result = tempurl_two.replaceAll("<message>", URLEncoder.encode(requestMsg))
									.replaceAll("<mobile_number>", mobileNo).replaceAll("<imei>", AppUtils.getiIMEI(PostpaidActivity.this));

							res=CustomHttpClient.executeHttpGet(strurl_base+result);							
						}catch (Exception e) {
							e.printStackTrace();
							res="Error in sending request.";
						} 
						Message m=Message.obtain();
						m.what=2;
						Bundle b=new Bundle();
						b.putString("text","done");
						m.setData(b);
						grpmessageHandler2.sendMessage(m);
					}
		};t.start();
	}
	/**
	 * Shows any text in a full-width, non-cancelable dialog; both buttons only dismiss it.
	 */
	private void getInfoDialog(final String req) {
		final Dialog dialog = new Dialog(this);
		Window w = dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) { }
		TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Postpaid Recharge");

		TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(req);
		// Lets long replies scroll inside the message view instead of stretching the dialog.
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		Button BTN_OKRATE = (Button)dialog.findViewById(R.id.BTN_OK1);
		BTN_OKRATE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				dialog.dismiss();
			}
		});
		Button BTN_CANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();				 
			}});
		dialog.show();
	}
	/**
	 * Finishes this screen and opens the home screen for the stored "ut_type", using the same
	 * three-way choice as the back image.
	 */
	@Override
	public void onBackPressed(){
		SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
		String type=prefsaved.getString("ut_type","");
		if(type.toLowerCase().equalsIgnoreCase("dealer")||type.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent=new Intent(PostpaidActivity.this, HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}				
		else if(type.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent=new Intent(PostpaidActivity.this, FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else{
			finish();
			Intent intent=new Intent(PostpaidActivity.this, DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
	/**
	 * Handles only request code 5 from the contact picker; any other code or a non-OK result is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		case (5):
			if (resultCode == Activity.RESULT_OK) {
				try{
					Uri contactData = data.getData();
					Cursor c = getContentResolver().query(contactData, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);

					// Only the first row of the returned contact is used; a null cursor or an
					// empty result leaves the field unchanged.
					if (c != null && c.moveToNext()) {
						String phone1= c.getString(0);
						phone1=phone1.trim();
						System.out.println("phone1="+phone1);
						// Strips every non-digit, for example "+91 98765-43210" becomes
						// "919876543210"; anything shorter than 10 digits is rejected.
						phone1=phone1.replaceAll("[\\D]", "");
						phone1=phone1.trim();
						System.out.println("phone2="+phone1);
						if(phone1.length()<10){
							System.out.println("else phone1 length small");
							return;
						}
						// Drop a leading trunk "0" and the "91" country code
						if(phone1.startsWith("0")){
							// A leading "0" is removed first and then a leading "91", so
							// "0919876543210" becomes "9876543210".
							phone1=phone1.substring(1,phone1.length()).trim();
							System.out.println("phone3="+phone1);
						}
						if(phone1.startsWith("91")){
							phone1=phone1.substring(2,phone1.length()).trim();
							System.out.println("phone4="+phone1);
						}
						// A number left shorter than 10 digits after stripping is discarded; a
						// longer one is still set and then cut to 10 characters by the field's
						// length filter.
						if(phone1.length()>=10){
							rechedtmobile.setText(""+phone1);
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			break;
		}
	}	
	/**
	 * Fetches the balance JSON in the background and, when Status is "True", writes Balance into
	 * textuserbalance; an empty or unparsable reply leaves the label as it was.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {String s="";for (String url : urls) {try {s =CustomHttpClient.executeHttpGet(url).toString();	System.out.println("bal="+s.toString());} catch (Exception e) {	e.printStackTrace();s="";} }	return s;}
		@Override
		protected void onPostExecute(String res) {
			if(res!=null&&!res.equals("")){
				res="["+res+"]";
				try{
					JSONArray allplansobj=new JSONArray(res);
					String Status="";
					String Data="";
					// Only the Status and Data of the last array element are kept, so a single
					// wrapped object gives exactly one pair.
					for(int i=0;i<allplansobj.length();i++){
						JSONObject j_obj=allplansobj.getJSONObject(i);
						Status=j_obj.getString("Status").trim();Data=j_obj.getString("Data").trim();
					}
					// Data is itself JSON text; it is wrapped in brackets like the outer reply,
					// and the Balance of its last element is shown.
					if(Status.equalsIgnoreCase("True")){
						Data="["+Data+"]";								
						JSONArray allplansobj2=new JSONArray(Data);
						String Balance="";
						for(int j=0;j<allplansobj2.length();j++){
							JSONObject j_obj=allplansobj2.getJSONObject(j);
							Balance=j_obj.getString("Balance").trim();
						}
						textuserbalance.setText(""+Balance);
					}
				}catch(Exception ex){}}}	
	}
	/**
	 * Shared between DownloadLast, which clears and refills it, and TansAdapter, which holds the
	 * same reference, so rows reflect the list as of the last completed download.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<>();
	/**
	 * Downloads recent transactions, turns each row into a ModelClassLastTransaction and installs
	 * a new TansAdapter; the list is cleared first, so a failed download shows an empty list.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {String s="";for (String p : urls) {try {s = CustomHttpClient.executeHttpGet(p).toString();	System.out.println("last5="+s.toString());} catch (Exception e) {e.printStackTrace();s="";}	}return s;}
		@Override
		protected void onPostExecute(String res) {
			detaillist.clear();
			if(res!=null&&!res.equals("")){
				try{
					res="["+res+"]";
					JSONArray allplansobj=new JSONArray(res);
					String Status="";
					String Data="";
					for(int i=0;i<allplansobj.length();i++){
						JSONObject j_obj=allplansobj.getJSONObject(i);
						Status=j_obj.getString("Status").trim();j_obj.getString("Message").trim();Data=j_obj.getString("Data").trim();
					}
					if(Status.equalsIgnoreCase("True")){

						// Unlike the balance task, Data is parsed without extra brackets, so it
						// must already be a JSON array.
						JSONArray allplansobj2=new JSONArray(Data);
						for(int j=0;j<allplansobj2.length();j++){
							// Each row has its own try, so a row missing RechargeId, ServiceName,
							// MobileNo, Amount, Status or CreatedDate is dropped while the others
							// are kept.
							try{
								JSONObject j_obj=allplansobj2.getJSONObject(j);
								ModelClassLastTransaction detailsets=new ModelClassLastTransaction();

								String RechargeId=j_obj.getString("RechargeId").trim();
								String ServiceName=j_obj.getString("ServiceName").trim();
								String MobileNo=j_obj.getString("MobileNo").trim();
								String Amount=j_obj.getString("Amount").trim();
								String mstatus=j_obj.getString("Status").trim();
								String CreatedDate=j_obj.getString("CreatedDate").trim();
								// Optional fields get defaults instead of dropping the row; "NA"
								// for text fields, "0" for balances and "0.00(0%)" for
								// percentages, which getView treats as zero.
								try{ 
									String OperatorId=j_obj.getString("OperatorId").trim();
									detailsets.setOperatorId(OperatorId);
								}catch(Exception ex){
									detailsets.setOperatorId("NA");
								}

								try{ 
									String RechargeType=j_obj.getString("RechargeType").trim();
									detailsets.setRechargeType(RechargeType);
								}catch(Exception ex){
									detailsets.setRechargeType("NA");
								}

								try{
									String PersonalSurcharge=j_obj.getString("PersonalSurcharge").trim();
									detailsets.setSurcharge(PersonalSurcharge);
								}catch(Exception ex){
									detailsets.setSurcharge("0.00(0%)");
								}
								try{
									String Incentive=j_obj.getString("Incentive").trim();
									detailsets.setIncentive(Incentive);
								}catch(Exception ex){
									detailsets.setIncentive("0.00(0%)");
								}
								try{
									String OpeningBal=j_obj.getString("OpeningBal").trim();
									detailsets.setOpeningBal(OpeningBal);
								}catch(Exception ex){
									detailsets.setOpeningBal("0");
								}
								try{
									String ClosingBal=j_obj.getString("ClosingBal").trim();
									detailsets.setClosingBal(ClosingBal);
								}catch(Exception ex){
									detailsets.setClosingBal("0");
								}
								try{
									String Commission=j_obj.getString("Commission").trim();
									detailsets.setCommission(Commission);
								}catch(Exception ex){
									detailsets.setCommission("0.00(0%)");
								}
								try{
									String MDS=j_obj.getString("MDS").trim();
									detailsets.setMDS(MDS);
								}catch(Exception ex){
									detailsets.setMDS("NA");
								}
								try{
									String Dist=j_obj.getString("Dist").trim();
									detailsets.setDist(Dist);
								}catch(Exception ex){
									detailsets.setDist("NA");
								}
								try{
									String Dealer=j_obj.getString("Dealer").trim();
									detailsets.setDealer(Dealer);
								}catch(Exception ex){
									detailsets.setDealer("NA");
								}

								// otherparameter carries the customer name and mobile in its 3rd and 4th dash-separated parts
								try{ 
									String CustMobileNo=j_obj.getString("otherparameter").trim();	
									// For example "a-b-CustName:A_B-CustMobileNo:9876543210" gives
									// "A B (9876543210)". A value with fewer than four
									// dash-separated parts throws and sets custinfo to "".
									if(CustMobileNo.contains("-")&&CustMobileNo.length()>=5){
										String chunk[]=CustMobileNo.split("-");	
										for (int i=0;i<chunk.length;i++){
											CustMobileNo=chunk[2].replace("CustName:","").replace("_"," ").trim()+" ("+chunk[3].replace("CustMobileNo:","").trim()+")";
											detailsets.setCustinfo(CustMobileNo);
										}
									}else{detailsets.setCustinfo("");}									
								}catch(Exception ex){
									detailsets.setCustinfo("");
								}


								detailsets.setRechargeId(RechargeId);
								detailsets.setServiceName(ServiceName);
								detailsets.setMobileNo(MobileNo);
								detailsets.setAmount(Amount);
								detailsets.setStatus(mstatus);
								detailsets.setCreatedDate(CreatedDate);							
								detaillist.add(detailsets);
							}catch(Exception ex){ex.printStackTrace();}

						}						
						
					}else{
						detaillist.clear();
					}
				}catch(Exception ex){detaillist.clear();}
			}
			else{
				detaillist.clear();
			}

			// Rows are drawn with typeusr "YES" for the dealer and user types and "NO" for all
			// others.
			SharedPreferences prefsaved = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
			String type=prefsaved.getString("ut_type","");
			String typeusr="NO";
			if(type.toLowerCase().equalsIgnoreCase("dealer")||type.toLowerCase().equalsIgnoreCase("user")){
				typeusr="YES";
			}	
			TansAdapter adapter = new TansAdapter(PostpaidActivity.this,detaillist,typeusr);
			ListViewlast.setAdapter(adapter);			
			adapter.notifyDataSetChanged();
		}	
	}		
	/**
	 * Draws one recent-transaction row per list entry, reusing inflated rows through ViewHolder
	 * tags.
	 */
	public class TansAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;private List<ModelClassLastTransaction> detaillist2;private String typeusr;
		public TansAdapter(Context homeScreenActivity, List<ModelClassLastTransaction> data22,String tpp) {
			context = homeScreenActivity;detaillist2=data22;
			typeusr=tpp;
			inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {return detaillist2.size();}
		
		/**
		 * Returns the position rather than the model, so callers must read detaillist2 themselves.
		 */
		@Override
		public Object getItem(int position) {return position;}
		@Override
		public long getItemId(int position) {return position;}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views looked up only once; recycled rows take them
			// back from the tag, which keeps findViewById out of scrolling.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lasttransrowmini, parent, false);
				holder = new ViewHolder();
				holder.row00=convertView.findViewById(R.id.textdatetime);
				holder.row11=convertView.findViewById(R.id.textinsentive);
				holder.row22=convertView.findViewById(R.id.textmobileno);
				holder.row331=convertView.findViewById(R.id.texttransactionid1);
				holder.row332=convertView.findViewById(R.id.texttransactionid2);
				holder.row44=convertView.findViewById(R.id.textstatus);
				holder.row551=convertView.findViewById(R.id.textbalance1);
				holder.row552=convertView.findViewById(R.id.textbalance2);
				holder.row66=convertView.findViewById(R.id.textamount);				
				holder.imgcopytxnid=convertView.findViewById(R.id.imgcopytxnid);
				holder.img00=convertView.findViewById(R.id.imageoperator);
				holder.tableRowsucfail=convertView.findViewById(R.id.tableRowsucfail);
				holder.texttxncustinfo=convertView.findViewById(R.id.texttxncustinfo);
				holder.textoperatornm=convertView.findViewById(R.id.textoperatornm);
				convertView.setTag(holder);
			}
			else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			ModelClassLastTransaction detailpojo = detaillist2.get(position);	
			// CreatedDate holds epoch milliseconds inside parentheses
			try{
				// For example "/Date(1600000000000)/" yields 1600000000000, formatted with the
				// device's default locale and time zone; a value without parentheses or digits
				// shows "NA".
				String CreatedDate=detailpojo.getCreatedDate();
				String chunk2=CreatedDate.substring(CreatedDate.lastIndexOf("(")+1,CreatedDate.lastIndexOf(")"));
				long dv = Long.parseLong(chunk2);
				Date df = new java.util.Date(dv);
				CreatedDate=new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(df).toString();
				holder.row00.setText(""+CreatedDate);
			}catch(Exception ex){holder.row00.setText("NA");}

			String status=detailpojo.getStatus().toUpperCase();
			String ServiceName=detailpojo.getServiceName().toUpperCase();
			detailpojo.getIncentive();
			String Surcharge=detailpojo.getSurcharge();
			String Commission=detailpojo.getCommission();			
			// A non-zero surcharge takes priority over commission; when both start with "0.00",
			// including the defaults, the line is blank.
			if(!Surcharge.startsWith("0.00")){
				holder.row11.setText("Surcharge "+Surcharge);
			}
			else if(!Commission.startsWith("0.00")){
				holder.row11.setText("Commission "+Commission);
			}	
			else{
				holder.row11.setText("");
			}
			String custinfo="";
			try {
				custinfo=detailpojo.getCustinfo().trim();
			}catch (Exception e){e.printStackTrace();}

			// Customer info is shown only when longer than 10 characters; shorter or empty values
			// stay hidden.
			if(custinfo.equalsIgnoreCase("")){
				holder.texttxncustinfo.setText(""+custinfo);
				holder.texttxncustinfo.setVisibility(View.GONE);
			}
			else if(custinfo.length()>10){
				holder.texttxncustinfo.setVisibility(View.VISIBLE);
				holder.texttxncustinfo.setText(""+custinfo);
			}
			else{
				holder.texttxncustinfo.setText(""+custinfo);
				holder.texttxncustinfo.setVisibility(View.GONE);
			}

			holder.row22.setText(""+detailpojo.getMobileNo());			
			holder.row331.setText("Txn. ID: "+detailpojo.getOperatorId());
			holder.row332.setText("Recharge ID: "+detailpojo.getRechargeId());

			holder.row551.setText("Open: \u20B9 "+detailpojo.getOpeningBal());
			holder.row552.setText("Close: \u20B9 "+detailpojo.getClosingBal());
			holder.row66.setText("\u20B9 "+detailpojo.getAmount());
			holder.row44.setText(""+status);
			// FAIL is checked before SUCCESS, so a status containing both is coloured red;
			// anything else gets grey and black.
			if(status.contains("FAIL")){
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#ff0000"));
			}
			else if(status.contains("SUCCESS")){
				holder.row44.setTextColor(Color.parseColor("#00e500"));
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
			}else{
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
				holder.row44.setTextColor(Color.parseColor("#000000"));
			}
			// Finds the logo by substring match against AppUtils.allProviderArray; the loop does
			// not stop, so the last matching index wins, and no match leaves -1 and the default
			// image.
			int resint=-1;
			for(int i=0;i<AppUtils.allProviderArray.length;i++ ){
				if(ServiceName.contains(AppUtils.allProviderArray[i].toUpperCase())) {
					resint=i;
				}
			}
			try{
				// An exact "VI" service name uses its own logo before the array lookup is
				// consulted.
				if(ServiceName.toUpperCase().equalsIgnoreCase("VI")){
					holder.img00.setImageResource(R.drawable.vi);
				}
				else if(resint!=-1){holder.img00.setImageResource(AppUtils.allProviderArrayImages[resint]);}
				else{holder.img00.setImageResource(R.drawable.noop);}
			}catch(Exception ex){
				ex.printStackTrace();holder.img00.setImageResource(R.drawable.noop);
			}
			try{
				String Operator=detailpojo.getRechargeType().toUpperCase();
				if(Operator.equalsIgnoreCase("STV")){
					holder.textoperatornm.setText(detailpojo.getServiceName()+"Special");
				}
				else{
					holder.textoperatornm.setText(""+detailpojo.getServiceName());
				}
			}catch(Exception ex){
				ex.printStackTrace();
				holder.textoperatornm.setText(""+detailpojo.getServiceName());
			}
			// Runs last, so a VODAFONE service name is labelled "VI" even after the RechargeType
			// branch set the label.
			try{
				if(ServiceName.equalsIgnoreCase("VODAFONE")){
					holder.textoperatornm.setText("VI");
				}
			}catch(Exception ex){ex.printStackTrace();}
			return convertView;
		}

		/**
		 * Caches the row's views so getView fills them without searching again.
		 */
		public class ViewHolder{
			public TextView row22,row331,row332,row44,row551,row552,row66,texttxncustinfo,textoperatornm;
			public ImageView img00,imgcopytxnid;
			public TextView row00;public TextView row11;
			public TableRow tableRowsucfail;
		}}

	/**
	 * Only logs the result; a grant does not open the picker, so the contact button must be tapped
	 * again.
	 */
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
}
