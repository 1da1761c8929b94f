/*
 * A screen for paying insurance premiums: the user picks a provider, enters a policy number, name,
 * alternate mobile, amount and sometimes a date of birth, and submits a space-separated request
 * string to the recharge service. An optional fetch looks up the customer by policy number and
 * pre-fills the name and amount. The screen also shows the account balance and a short list of
 * recent transactions, each loaded by its own AsyncTask. Credentials are read from default
 * SharedPreferences into static AppUtils fields in onCreate, and every URL built later reads those
 * fields. Submission goes through a confirm dialog, then either a fire-and-forget task or a
 * blocking progress-dialog thread, depending on the "fastrech" preference.
 */
package com.lanralor.multiecrecharge;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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
 * The network replies come back on background threads, and UI updates are routed to the main
 * thread through Handlers or AsyncTask.onPostExecute. All dialogs are built by hand from layouts,
 * not by a dialog builder.
 */
public class UtilityActivityInsurance extends Activity {

	private EditText rechedtmobile, rechedtname, rechedtamount,rechedtmobilealt,rechedtdob;
	private TextView textuserbalance;
	private Button rechbtnproceed, rechbtnproceedcancel, rechbtnfetch,rechbtnphbook,rechbtnphbookalt;
	private Spinner rechspinoperator;
	/**
	 * Display names shown in the spinner. The entry at a given index lines up with the same index
	 * in gasProvidersinfo and gasProvidersImages. Index 0 is a placeholder that both the fetch and
	 * proceed handlers reject. The selected display name, not its code, is written into the
	 * submitted request string.
	 */
	private final String[] gasProviders = new String[] { "Select Insurance...",
			"ICICIPrudentialLifeInsurance", "TataAIALifeInsurance", 
			"LIC", "AdityaBirlaSunLifeInsurence", 
			"BajajAllianzLifeInsurence", "BhartiAXALifeInsurence", 
			"CanaraHSBCOBCLifeInsurence", "EdelweissTokioLifeInsurence", 
			
			"ExideLifeInsurence", "FutureGenraliIndiaLifeInsurenceCompanyLimited",
			"HDFCLifeInsurence", "IDBIFederalLifeInsurence",
			
			"IndiaFirstLifeInsurence", "MaxLifeInsurence", 
			"PNBMetlifeInsurence", "PramericaLifeInsurence",  
			
			"RelianceNipponLifeInsurence", "SBILifeInsurence",
			"ShriramLifeInsurenceCoLtd", "StarUnionDailchiLifeInsurence"};

	/**
	 * Operator codes sent by the customer-info fetch, parallel by index to gasProviders. For
	 * example, spinner position 2 sends the third entry of this array. An empty code makes the
	 * fetch show a "not available" toast instead of calling the service.
	 */
	static final String[] gasProvidersinfo = { "","ICIC","TALI",
		"LICOF","ABSL", "BALI",
		"AXLI","CHOL","ETLI",

		"EXLI","FGIL","HDFC",
		"IDBI","IFLI","MAXL",

		"PNBM","PRLI","RNLI",

		"SBIL","SLIC","SUDI"};



	/**
	 * Spinner icons parallel by index to gasProviders. The 0 at index 0 belongs to the placeholder
	 * row, so that row has no drawable.
	 */
	private final Integer[] gasProvidersImages = new Integer[] { 0,
		R.drawable.iciciprudentiallifeinsurance, R.drawable.tataaialifeinsurance ,
		R.drawable.lic ,R.drawable.birla ,
		R.drawable.bajajallianze ,R.drawable.bhartiaxa ,
		R.drawable.canarainsu ,R.drawable.edelweiss ,

		R.drawable.exide ,R.drawable.futuregeneral ,
		R.drawable.hdfclife ,R.drawable.idbifedral ,

		R.drawable.indiafirst ,R.drawable.maxlife ,
		R.drawable.pnbmetlife ,R.drawable.pramerica ,


		R.drawable.reliancenippon ,R.drawable.sbilife ,
		R.drawable.shriram ,R.drawable.sudlife };

	private ImageView imageViewback,imgrefresh;
	private TableRow tableRowPINrech;
	private ListView ListViewlast;
	/**
	 * Shared between DownloadLast, which clears and refills it, and TansAdapter, which keeps this
	 * same list reference rather than a copy of it.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	private CheckBox chkbxfastrechff;
	private EditText et_defaultpin;
	/**
	 * Binds the views, restores preferences, wires every button and then starts the balance and
	 * recent-transaction loads. The listeners read the static AppUtils credentials set here, so
	 * this must run before any request URL is built.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_insurancescreen);
		
		imgrefresh=(ImageView)findViewById(R.id.imgrefresh);
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		
		chkbxfastrechff=(CheckBox)findViewById(R.id.chkbxfastrechff);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtmobilealt=(EditText)findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt=(Button)findViewById(R.id.rechbtnphbookalt);
		
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		rechbtnfetch=(Button)findViewById(R.id.rechbtnfetch);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		rechedtdob=(EditText)findViewById(R.id.rechedtdob);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		// These static values are the login mobile number and PIN used in every request URL on
		// this screen. A missing preference yields an empty string rather than null.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
		boolean chkboxfastrech = prefs.getBoolean("fastrech", false);
		boolean chkboxpin = prefs.getBoolean("pin_yesno", false);
		// The "pin_yesno" preference decides whether the local PIN row is shown. The proceed
		// handler reads the same preference again to decide whether to check the typed PIN.
		if(chkboxpin)
		{
			tableRowPINrech.setVisibility(View.VISIBLE);
		}
		else
		{
			tableRowPINrech.setVisibility(View.GONE);
		}
		chkbxfastrechff.setChecked(chkboxfastrech
				);
		// CustomAdapter receives the name and image arrays together, so both must keep the same
		// length and order.
		CustomAdapter adapter = new CustomAdapter(UtilityActivityInsurance.this, R.layout.spinner, gasProviders,
				gasProvidersImages);
		rechspinoperator.setAdapter(adapter);
		rechspinoperator.setSelection(0);
		// Both phone-book buttons are hidden at startup. Their listeners below act only if the
		// buttons are made visible.
		rechbtnphbook.setVisibility(View.GONE);
		rechbtnphbookalt.setVisibility(View.GONE);
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact picker opens only when READ_CONTACTS is already granted. Otherwise
				// the permission request runs, and its listener only logs the result, so after
				// granting, the user has to tap again to pick a contact. Request code 5 fills the
				// policy field and 6 fills the alternate mobile field (see onActivityResult).
				if(TedPermissionUtil.isGranted( "android.permission.READ_CONTACTS"))
					{
						System.out.println("alll granted==============");
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
						startActivityForResult(intent, 5);
					}
					else
					{
						System.out.println("notttt granted==============");
						
						TedPermission.create()
				        .setPermissionListener(permissionlistener)
				        .setPermissions("android.permission.READ_CONTACTS")
				        .check();
					}
			}
		});
		rechbtnphbookalt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TedPermissionUtil.isGranted( "android.permission.READ_CONTACTS"))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(intent, 6);
				}
				else
				{
					System.out.println("notttt granted==============");
					
					TedPermission.create()
			        .setPermissionListener(permissionlistener)
			        .setPermissions("android.permission.READ_CONTACTS")
			        .check();
				}
			}
		});

		// The customer-info fetch. It validates the input, builds the lookup URL, shows a
		// non-cancelable progress dialog and runs the GET on a plain Thread whose Handler parses
		// the reply on the main thread.
		rechbtnfetch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mbnm=rechedtmobile.getText().toString().trim();
				int possp = rechspinoperator.getSelectedItemPosition();
				String sps=gasProviders[possp];
				String spsinfo=gasProvidersinfo[possp];
				
				// A "|" is rejected because the URL template separates its parameters with an
				// encoded "|" (%7C). A policy number holding one would split into an extra
				// parameter.
				if (mbnm.length() <= 0 || mbnm.contains("|")) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Policy/Acc No.",Toast.LENGTH_LONG).show();
					return;
				}
				if (possp== 0) {
					Toast.makeText(UtilityActivityInsurance.this, "Please Select Operator.",Toast.LENGTH_LONG).show();
					return;
				}
				
				if(spsinfo.equalsIgnoreCase(""))
				{
					Toast.makeText(UtilityActivityInsurance.this, "Customer Info not available for "+sps,Toast.LENGTH_LONG).show();
				}
				else
				{
					
				// Placeholders are filled by regex replaceAll. Only the policy number and the
				// operator code are URL-encoded; the username, PIN and the AppUtils.getiIMEI value
				// are inserted as they are.
				String makeurl="https://recharge-service.example/ReCharge/SubMFetchService.asmx/LIC_Plan?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>%7Cmob=";
				makeurl=makeurl.replaceAll("<polno>", URLEncoder.encode(mbnm));
				makeurl=makeurl.replaceAll("<optr>", URLEncoder.encode(spsinfo));
				makeurl=makeurl.replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				makeurl=makeurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
				makeurl=makeurl.replaceAll("<imei>", AppUtils.getiIMEI(UtilityActivityInsurance.this));
				

				// A final copy is needed because the anonymous Thread below captures it.
				final String makeurlfr=makeurl;
				
				final Dialog progressDialog = new Dialog(UtilityActivityInsurance.this, R.style.TransparentProgressDialogWithPngImage);
				LayoutInflater mInflater = LayoutInflater.from(UtilityActivityInsurance.this);
				View view = mInflater.inflate(R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(view);
				WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
				// Pushes the progress dialog down by a quarter of the screen height. On a
				// 2000-pixel display, y becomes 500.
				params.y = getResources().getDisplayMetrics().heightPixels/4;
				progressDialog.getWindow().setAttributes(params);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The Handler is a field initializer of this Thread subclass. It is therefore
				// created on the thread that constructs the Thread, which is the main thread, so
				// handleMessage runs there and may touch views. The resp field is written in run()
				// before sendMessage and read in handleMessage after delivery.
				Thread grpthread2 = new Thread() {
	    			
					String resp ="";
	    			Message grpresp = Message.obtain();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							// When the activity has been destroyed before the reply arrives, the
							// handler returns early and shows nothing. The progress dialog is then
							// never dismissed by this path.
							if (UtilityActivityInsurance.this.isDestroyed()) {
								return;
							}
							if(grpmsg2.what==2)
							{
								progressDialog.dismiss();
								// An empty resp covers both an empty reply and a failed request,
								// because run() resets resp to "" in its catch block.
								if(!resp.equalsIgnoreCase(""))
								{
									try
									{
										// The reply is expected to be a single JSON object.
										// Wrapping it in brackets lets it be parsed as a
										// one-element array. If any of the four required keys is
										// missing, the outer catch shows the "not available"
										// toast.
										resp="["+resp+"]";
										JSONArray providerarray=new JSONArray(resp);
										for (int k=0;k<providerarray.length();k++)
										{
											JSONObject obj1 = providerarray.getJSONObject(k);
											String tel=obj1.getString("tel").trim();
											String operator=obj1.getString("operator").trim();
											String records=obj1.getString("records").trim();
											String status=obj1.getString("status").trim();

											// Only the status text "1" (after trimming, any case)
											// is treated as success. Any other value shows the
											// not-available toast for that entry.
											if(status.trim().equalsIgnoreCase("1"))
											{

												try{
													// "records" may hold either one object or an array.
													// If it has no "[", it is wrapped so the loop
													// handles both forms alike. For example,
													// {"CustomerName":"X"} becomes
													// [{"CustomerName":"X"}].
													if(!records.contains("["))
													{
														records="["+records+"]";
													}
												}
												catch (Exception e) {
													e.printStackTrace();
												}
												JSONArray providerarray1=new JSONArray(records);
												for (int k1 = 0; k1 < providerarray1.length(); k1++) {
													JSONObject obj11 = providerarray1.getJSONObject(k1);
													String Netamount = "";
													String CustomerName="";
													String Duedatefromto="";

													// Each of the three record fields is optional and
													// falls back to "" when absent. For Netamount, a
													// literal "null" text is also removed.
													try
													{
														Netamount=obj11.getString("Netamount").trim();
														Netamount=Netamount.replace("null", "").trim();
													}
													catch (Exception e) {
														e.printStackTrace();
														Netamount="";
													}
													try
													{
														CustomerName=obj11.getString("CustomerName").trim();
													}
													catch (Exception e) {
														e.printStackTrace();
														CustomerName="";
													}
													try
													{
														Duedatefromto=obj11.getString("Duedatefromto").trim();
													}
													catch (Exception e) {
														e.printStackTrace();
														Duedatefromto="";
													}

													// One full-screen dialog is opened per record. With
													// several records, the dialogs stack, and the name
													// and amount fields end up holding the last record's
													// values.
													final Dialog dialog = new Dialog(UtilityActivityInsurance.this);
													dialog.getWindow();
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dialog.setContentView(R.layout.dthcustinfodialog);
													dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
													try
													{
														dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
													}
													catch (Exception e) {
													}

													dialog.setCancelable(true);

													TextView textdthcustname=(TextView) dialog.findViewById(R.id.textcustinfottl);
													TextView textdthoperator=(TextView) dialog.findViewById(R.id.textdthoperator);
													TextView textdthcustnamex=(TextView) dialog.findViewById(R.id.textdthcustname);
													TextView textdthstatus=(TextView) dialog.findViewById(R.id.textdthstatus);
													TextView textdthmonthrech=(TextView) dialog.findViewById(R.id.textdthmonthrech);
													TextView textdthbalance=(TextView) dialog.findViewById(R.id.textdthbalance);
													TextView textdthplan=(TextView) dialog.findViewById(R.id.textdthplan);
													TextView textdthnextrech=(TextView) dialog.findViewById(R.id.textdthnextrech);
													Button textdthcustclose=(Button) dialog.findViewById(R.id.textdthcustclose);

													textdthcustname.setText("Insurance Customer Info");
													textdthoperator.setText(tel+" - "+operator);
													textdthcustnamex.setText("Name : "+CustomerName);
													textdthstatus.setText("");

													// Drops the decimal part of the amount
													try
													{
														// Example: "1,234.50" has its last "." at index 5,
														// so it becomes "1,234". With no "." present,
														// lastIndexOf gives -1, substring throws, and the
														// catch leaves the amount unchanged.
														Netamount=Netamount.substring(0,Netamount.lastIndexOf(".")).trim();
													}
													catch (Exception e) {
														e.printStackTrace();
													}
													
													// Commas are stripped for display, so "1,234" is
													// shown as "1234".
													textdthmonthrech.setText("Bill Amount : "+Netamount.replace("\\u00a0", "").replace(",", ""));
													textdthbalance.setText("");
													textdthplan.setText("Due Date : "+Duedatefromto);
													textdthnextrech.setText("");

													// Pre-fills the form so proceed can be pressed
													// directly. The amount also has "Rs." removed, so a
													// value like "Rs.1,234" becomes "1234", which the
													// proceed handler's integer balance check can parse.
													rechedtname.setText(""+CustomerName.trim());
													String amtdt=Netamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").trim();
													rechedtamount.setText(""+amtdt);
													
													textdthcustclose.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(View v) {
															dialog.dismiss();
														}
													});



													dialog.show();

												}
											}
											else
											{
												Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
											}

										}
									}
									catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								}
								else
								{
									Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
							}
						}
					};
	    			// what is set to 2 before the GET so that the handler's what==2 branch runs on
	    			// both success and failure. The Bundle is filled but the handler never reads
	    			// it.
	    			@Override
	    			public void run() {
	    				try
	    				{
	    					grpresp.what=2;
	    					resp=CustomHttpClient.executeHttpGet(makeurlfr);
	    					System.out.println("oper=="+resp);

	    					Bundle b = new Bundle();
	    					b.putString("text", "");
	    					grpresp.setData(b);
	    				}
	    				catch(Exception e)
	    				{
	    					Bundle b = new Bundle();
	    					b.putString("text", "");
	    					grpresp.setData(b);
	    					e.printStackTrace();

							resp="";
	    				}
	    				grpmessageHandler2.sendMessage(grpresp);
	    			}
	    		};
	    		grpthread2.start();
				}
			}
		});
		// The fast-recharge choice is saved right away. createConfirmDialog reads it again when it
		// opens, so a change here affects the next confirmation.
		chkbxfastrechff.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				boolean rr=chkbxfastrechff.isChecked();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("fastrech", rr);
				editor.commit();
			}
		});
		// Validates the form, checks the balance and optional local PIN, then builds the request
		// string and hands it to the confirm dialog. Each failed check shows a toast and stops
		// without clearing the form.
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				String mbnm = rechedtmobile.getText().toString().trim();
				String mbnmalt = rechedtmobilealt.getText().toString().trim();
				String rcnm = rechedtname.getText().toString().trim();
				String rchpr = rechedtamount.getText().toString().trim();
				int possp = rechspinoperator.getSelectedItemPosition();
				if (mbnm.length() <= 0) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Loan/Mobile Number.",Toast.LENGTH_LONG).show();
					return;
				}
				// The alternate mobile must be exactly 10 characters. The length is checked but
				// not whether every character is a digit.
				if (mbnmalt.length() != 10) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Alt Mobile Number.",Toast.LENGTH_LONG).show();
					return;
				}
				if (rcnm.length() <= 0) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Name.",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (rchpr.length() <= 0) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Amount.",Toast.LENGTH_LONG).show();
					return;
				}
				if (possp== 0) {
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Operator.",Toast.LENGTH_LONG).show();
					return;
				}
				// The balance check works only when both the amount and the displayed balance
				// parse as whole numbers. A decimal balance such as "100.50", or a "Balance" text
				// not yet loaded, throws, the catch ignores it, and the request goes ahead
				// unchecked. Example: amount 500 against balance 300 stops with the
				// insufficient-balance toast.
				try {
					int rmchrg = Integer.parseInt(rchpr);
					int bal = Integer.parseInt(textuserbalance.getText().toString().trim());
					if(bal<rmchrg)
					{
						Toast.makeText(UtilityActivityInsurance.this, "Insufficient Balance. Recharge Amount is more than Balance.",Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e) {
				}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
				String defpinf = prefs.getString("pin_security",AppUtils.DEFAULT_PIN);
				boolean chkboxpin = prefs.getBoolean("pin_yesno", false);
				// When the PIN row is enabled, the typed PIN must match the "pin_security"
				// preference, or AppUtils.DEFAULT_PIN if that preference is unset. The comparison
				// ignores case.
				if(chkboxpin)
				{
					if(!et_defaultpin.getText().toString().trim().equalsIgnoreCase(defpinf))
					{
						Toast.makeText(UtilityActivityInsurance.this, "PIN NOT MATCH.",Toast.LENGTH_LONG).show();
						return;
					}
				}

				int pos = rechspinoperator.getSelectedItemPosition();
				String msgg = "";

				// Request format: BP <operator> <policy>-<dob or NA>-NA-<name>-<alt mobile> <amount> <pin>
				String spsop=gasProviders[pos];
				// Only this one provider requires a date of birth, and the entered text must be at
				// least 10 characters. For every other provider, NA fills the date slot.
				if(spsop.equalsIgnoreCase("LIC"))
				{
					String dob = rechedtdob.getText().toString().trim();
					if (dob.length() <=9) {
						Toast.makeText(UtilityActivityInsurance.this, "Invalid Date of Birth.",Toast.LENGTH_LONG).show();
						return;
					}
					else
					{
						// Spaces in the name become "_" because spaces separate the top-level
						// tokens. Example: policy 123, name "A B", alternate 9999999999, amount
						// 500 gives "BP <name> 123-NA-NA-A_B-9999999999 500 <pin>" in the non-date
						// branch.
						msgg="BP "+spsop+" "+mbnm+"-"+dob+"-NA-"+rcnm.replace(" ", "_")+"-"+mbnmalt+" "+rchpr+" "+AppUtils.RECHARGE_REQUEST_PIN;
					}
				}
				else
				{
					msgg="BP "+spsop+" "+mbnm+"-NA-NA-"+rcnm.replace(" ", "_")+"-"+mbnmalt+" "+rchpr+" "+AppUtils.RECHARGE_REQUEST_PIN;
				}


				// The form is cleared before confirmation, because msgg already holds every value.
				// Cancelling the confirm dialog therefore discards the entry.
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				rechspinoperator.setSelection(0);

				createConfirmDialog(msgg);
			}
		});

		// Resets the form without sending anything. The DOB field and the PIN-row visibility are
		// left untouched.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);

			}
		});

		// Navigation depends on the stored "ut_type". "dealer" or "user" goes to
		// HomeScreenActivity, "fos" goes to FOSScreenActivity, and anything else, including a
		// missing value, goes to DistributorScreenActivity. onBackPressed repeats the same
		// routing.
		imageViewback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
				String typeusr=prefs.getString("ut_type", "");

				if(typeusr.toLowerCase().equalsIgnoreCase("dealer")
						||typeusr.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent i=new Intent(UtilityActivityInsurance.this,HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(typeusr.toLowerCase().equalsIgnoreCase("fos"))
				{
					finish();
					Intent i=new Intent(UtilityActivityInsurance.this,FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else
				{
					finish();
					Intent i=new Intent(UtilityActivityInsurance.this,DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});


		// Reloads both panels. Each call starts a new AsyncTask, so repeated taps can overlap, and
		// whichever reply arrives last wins.
		imgrefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showBalance();
				showLast5();
			}
		});


		showBalance();
		showLast5();

	}

	/**
	 * Requests the recent-transaction list with PageSize=3 and hands the URL to DownloadLast. The
	 * list is refreshed in that task's onPostExecute.
	 */
	private void showLast5()
	{
		String url="https://recharge-service.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3"; 
		url=url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		url=url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		url=url.replaceAll("<imei>", AppUtils.getiIMEI(UtilityActivityInsurance.this));

		DownloadLast taskooo = new DownloadLast();
		taskooo.execute(new String[] { url });
	}

	/**
	 * Requests the account balance. DownloadBal writes the result into textuserbalance, which the
	 * proceed handler's balance check reads.
	 */
	private void showBalance()
	{
		String url="https://recharge-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>"; 
		url=url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		url=url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		url=url.replaceAll("<imei>", AppUtils.getiIMEI(UtilityActivityInsurance.this));

		DownloadBal taskooo = new DownloadBal();
		taskooo.execute(new String[] { url });
	}

	/**
	 * Shows the request text with the PIN masked and, on confirm, sends the unmasked msgg by the
	 * path chosen by the "fastrech" preference. The dialog cannot be dismissed by back or an
	 * outside tap, only by its buttons.
	 */
	private void createConfirmDialog(final String msgg) {
		final Dialog alertDialog = new Dialog(UtilityActivityInsurance.this);
		alertDialog.getWindow();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.customdialog);
		alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView textbalancetitle = (TextView) alertDialog.findViewById(R.id.textViewtitle1);
		textbalancetitle.setText("Confirm Details");
		// Mask the PIN in the shown message
		String mskpin="";
		// Builds one "*" per PIN character. For a 4-character PIN the mask is "****".
		for(int k=0;k<AppUtils.RECHARGE_REQUEST_PIN.length();k++)
		{
			mskpin=mskpin+"*";
		}
		// Every occurrence of a space followed by the PIN is masked, including one inside another
		// token that happens to start with the same characters.
		String mkmm=msgg.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+mskpin);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
		// The preference is read once when the dialog opens, not when confirm is tapped.
		final boolean fstrch2u = prefs.getBoolean("fastrech", false);

		TextView textViewmsg=(TextView) alertDialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(mkmm);

		alertDialog.setCancelable(false);
		Button alertokbutton = (Button) alertDialog.findViewById(R.id.BTN_OK1);
		alertokbutton.setText("CONFIRM");
		alertokbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {


				try {
					if(fstrch2u)
					{
						fastrechargeMethodff(AppUtils.RECHARGE_REQUEST_MOBILENO,msgg);
					}
					else
					{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,msgg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityActivityInsurance.this, "Error in sending request.",Toast.LENGTH_LONG).show();
				}

				alertDialog.dismiss();
			}
		});
		Button alertcancelbutton = (Button) alertDialog.findViewById(R.id.BTN_CANCEL1);
		alertcancelbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Builds the same request URL as doRequest, then sends it through DofastRechargeff without
	 * blocking the screen. The success toast is shown before the request is even sent; the
	 * server's actual reply is toasted later by onPostExecute.
	 */
	private void fastrechargeMethodff(String recharge_request_user2, String msgg) {

		String url="https://recharge-service.example/ReCharge/APIs.aspx?"; 
				String msgg1="Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>"; 
				msgg1=msgg1.replaceAll("<message>", URLEncoder.encode(msgg));
				msgg1=msgg1.replaceAll("<mobile_number>", recharge_request_user2);
				msgg1=msgg1.replaceAll("<imei>", AppUtils.getiIMEI(UtilityActivityInsurance.this));
				url=url+msgg1;
				Toast.makeText(UtilityActivityInsurance.this, "Insurance Payment Submitted Successfully.", Toast.LENGTH_SHORT).show();
				DofastRechargeff tastskkk = new DofastRechargeff();
				// From HONEYCOMB onward, plain execute() runs tasks one after another. The
				// thread-pool executor lets this request run alongside the balance and transaction
				// tasks instead of waiting behind them.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
				{
					tastskkk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { url});
				}
				else
				{
					tastskkk.execute(new String[] { url});
				}
	}

	/**
	 * Runs each given URL in turn and returns the last reply, or the exception message when a
	 * request fails. That message can be null, in which case the toast in onPostExecute throws and
	 * the empty catch hides it.
	 */
	public class DofastRechargeff extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			String makeurlfr="";
			for (String url : urls) {
				try {
					makeurlfr = CustomHttpClient.executeHttpGet(url)
							.toString();
					System.out.println("bal=" + makeurlfr);
				} catch (Exception e) {
					makeurlfr=e.getMessage();
					e.printStackTrace();
				}
			}
			return makeurlfr;
		}

		/**
		 * The raw reply is shown as the result and the balance is reloaded, so a deduction appears
		 * without a manual refresh.
		 */
		protected void onPostExecute(String result) {
			try {
				Toast.makeText(UtilityActivityInsurance.this, result, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			try {
				showBalance();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The blocking submit path: a non-cancelable progress dialog stays up until the GET finishes,
	 * then the reply is shown in a dialog. The message is URL-encoded, so its spaces and "-"
	 * separators travel as one query parameter.
	 */
	private void doRequest(String recharge_request_user2, String msgg) throws Exception {
		String url="https://recharge-service.example/ReCharge/APIs.aspx?"; 
		String msgg1="Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>"; 
		msgg1=msgg1.replaceAll("<message>", URLEncoder.encode(msgg));
		msgg1=msgg1.replaceAll("<mobile_number>", recharge_request_user2);
		msgg1=msgg1.replaceAll("<imei>", AppUtils.getiIMEI(UtilityActivityInsurance.this));
		url=url+msgg1;
		final String requesturl=url;

		final Dialog progressDialog = new Dialog(UtilityActivityInsurance.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater mInflater = LayoutInflater.from(UtilityActivityInsurance.this);
		View view = mInflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		params.y = getResources().getDisplayMetrics().heightPixels/4;
		progressDialog.getWindow().setAttributes(params);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread grpthread2 = new Thread() {
			String res="";
			// As in the fetch thread, this Handler is created on the main thread, so getInfoDialog
			// and showBalance run on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (UtilityActivityInsurance.this.isDestroyed()) {
						return;
					}
					if(grpmsg2.what==2)
					{
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a dashed separator line. A two-part
						// reply "A</br>B" is shown as A, a dashed line, then B.
						res=res.replace("</br>", "\n"+"------------------------"+"\n");
						getInfoDialog(res);
						showBalance();
					}
				}
			};
			@Override
			public void run() {
				try
				{
					res=CustomHttpClient.executeHttpGet(requesturl);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					res="Error in sending request.";
				}
				// The message is built after the try/catch so that a reply and an error alike
				// reach the handler with what 2.
				final Message grpresp = Message.obtain();
				grpresp.what=2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		grpthread2.start();
	}


	/**
	 * Displays a server reply in a dialog that can only be closed with its buttons. Both buttons
	 * simply dismiss it.
	 */
	private void getInfoDialog(final String message) {
		final Dialog alertDialog = new Dialog(UtilityActivityInsurance.this);
		alertDialog.getWindow();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.customdialog);
		alertDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try
		{
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch (Exception e) {
		}
		TextView textupdatestitle = (TextView) alertDialog.findViewById(R.id.textViewtitle1);
		textupdatestitle.setText("Finance Bill Payment");
		TextView textViewmsg=(TextView) alertDialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message);
		
		// A scrolling movement method lets long replies scroll inside the fixed text view.
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		
		alertDialog.setCancelable(false);
		Button alertokbutton = (Button) alertDialog.findViewById(R.id.BTN_OK1);
		alertokbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		Button alertcancelbutton = (Button) alertDialog.findViewById(R.id.BTN_CANCEL1);
		alertcancelbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Fetches the balance. The reply is expected as an object with "Status" and "Data", where Data
	 * holds an object with "Balance". Any failure leaves the displayed balance unchanged.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			String makeurlfr="";
			for (String url : urls) {
				try {
					makeurlfr = CustomHttpClient.executeHttpGet(url)
							.toString();
					System.out.println("bal=" + makeurlfr);
				} catch (Exception e) {
					e.printStackTrace();
					makeurlfr="";
				}
			}
			return makeurlfr;
		}

		protected void onPostExecute(String result) {
			// An empty result covers both an empty reply and a failed request, because
			// doInBackground returns "" on error.
			if (result != null && !result.equals("")) {
				result = "[" + result + "]";
				try {
					JSONArray AAAAA1 = new JSONArray(result);
					String ss="";
					String SS2="";
					// Only the last object's Status and Data survive the loop. With the
					// one-element wrapping done above, that is the only object.
					for (int i = 0; i < AAAAA1.length(); i++) {
						JSONObject AAAAA12 = AAAAA1.getJSONObject(i);
						ss = AAAAA12.getString("Status").trim();
						SS2 = AAAAA12.getString("Data").trim();
					}
					if(ss.equalsIgnoreCase("True"))
					{
						// Data is itself an object, so it is wrapped again before being parsed as
						// an array. The balance is applied only when Status equals "True",
						// ignoring case.
						SS2 = "[" + SS2 + "]";
						JSONArray AAAAA2 = new JSONArray(SS2);
						String balal="";
						for (int i = 0; i < AAAAA2.length(); i++) {
							JSONObject AAAAA22 = AAAAA2.getJSONObject(i);
							balal = AAAAA22.getString("Balance").trim();
						}
						textuserbalance.setText(""+balal);
					}
				} catch (Exception JJ) {
				}
			}
		}
	}
	/**
	 * Uses the same ut_type routing as the back image, so the hardware back key and the on-screen
	 * back arrow lead to the same screen.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
		String typeusr=prefs.getString("ut_type", "");

		if(typeusr.toLowerCase().equalsIgnoreCase("dealer")
				||typeusr.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent i=new Intent(UtilityActivityInsurance.this,HomeScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else if(typeusr.toLowerCase().equalsIgnoreCase("fos"))
		{
			finish();
			Intent i=new Intent(UtilityActivityInsurance.this,FOSScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else
		{
			finish();
			Intent i=new Intent(UtilityActivityInsurance.this,DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}

	/**
	 * Loads recent transactions into detaillist and rebuilds the list adapter. The adapter is
	 * rebuilt even when loading fails, so a failed load shows an empty list rather than stale
	 * rows.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... urls) {
			String makeurlfr="";
			for (String url : urls) {
				try {
					makeurlfr = CustomHttpClient.executeHttpGet(url)
							.toString();
					System.out.println("last5=" + makeurlfr);
				} catch (Exception e) {
					e.printStackTrace();
					makeurlfr="";
				}
			}
			return makeurlfr;
		}

		protected void onPostExecute(String result) {
			// Clearing first means a failed or non-"True" reply leaves the list empty.
			detaillist.clear();
			if (result != null && !result.equals("")) {
				try {

					result = "[" + result + "]";

					JSONArray AAAAA1 = new JSONArray(result);
					String ss="";
					String msg="";
					String SS2="";
					for (int i = 0; i < AAAAA1.length(); i++) {
						JSONObject AAAAA12 = AAAAA1.getJSONObject(i);
						ss = AAAAA12.getString("Status").trim();
						msg = AAAAA12.getString("Message").trim();
						SS2 = AAAAA12.getString("Data").trim();
					}
					if(!ss.equalsIgnoreCase("True"))
					{
						detaillist.clear();
					}
					else
					{
						// Unlike in DownloadBal, Data is parsed directly as an array, so this
						// reply is expected to carry a JSON array in "Data".
						JSONArray providerarray=new JSONArray(SS2);
						for (int k=0;k<providerarray.length();k++)
						{

							JSONObject obj1;
							ModelClassLastTransaction mcb;
							// An entry without its required fields is skipped
							try {
								obj1 = providerarray.getJSONObject(k);
								mcb = new ModelClassLastTransaction();
								mcb.setRechargeId(obj1.getString("RechargeId").trim());
								mcb.setServiceName(obj1.getString("ServiceName").trim());
								mcb.setMobileNo(obj1.getString("MobileNo").trim());
								mcb.setAmount(obj1.getString("Amount").trim());
								mcb.setStatus(obj1.getString("Status").trim());
								mcb.setCreatedDate(obj1.getString("CreatedDate").trim());
							} catch (Exception e) 
							{
								e.printStackTrace();
								continue;
							}
							// Each optional field gets its own fallback: "NA" for ids and names,
							// "0" for balances, and "0.00(0%)" for surcharge, incentive and
							// commission. TansAdapter tests the last group for the "0.00" prefix.
							try {
								mcb.setOperatorId(obj1.getString("OperatorId").trim());
							} catch (Exception e) 
							{
								mcb.setOperatorId("NA");
							}

							try {
								mcb.setRechargeType(obj1.getString("RechargeType").trim());
							} catch (Exception e) 
							{
								mcb.setRechargeType("NA");
							}
							try {
								mcb.setSurcharge(obj1.getString("PersonalSurcharge").trim());
							} catch (Exception e) {
								mcb.setSurcharge("0.00(0%)");
							}
							try {
								mcb.setIncentive(obj1.getString("Incentive").trim());
							} catch (Exception e) 
							{
								mcb.setIncentive("0.00(0%)");
							}
							try {
								mcb.setOpeningBal(obj1.getString("OpeningBal").trim());
							} catch (Exception e) 
							{
								mcb.setOpeningBal("0");
							}
							try {
								mcb.setClosingBal(obj1.getString("ClosingBal").trim());
							} catch (Exception e) 
							{
								mcb.setClosingBal("0");
							}
							try {
								mcb.setCommission(obj1.getString("Commission").trim());
							} catch (Exception e) 
							{
								mcb.setCommission("0.00(0%)");
							}

							try {
								mcb.setMDS(obj1.getString("MDS").trim());
							} catch (Exception e) 
							{
								mcb.setMDS("NA");
							}


							try {
								mcb.setDist(obj1.getString("Dist").trim());
							} catch (Exception e) 
							{
								mcb.setDist("NA");
							}

							try {
								mcb.setDealer(obj1.getString("Dealer").trim());
							} catch (Exception e) 
							{
								mcb.setDealer("NA");
							}

							// The entry must contain "-" and be at least 5 characters long; the
							// third and fourth "-" parts become the name and mobile. Example:
							// "a-b-CustName:X_Y-CustMobileNo:123" gives "X Y (123)". With fewer
							// than four parts, indexing throws and the catch sets "".
							try {
								String splitmm=obj1.getString("otherparameter").trim();
								if(splitmm.contains("-")&&splitmm.length()>=5)
								{
									String[] mobskl=splitmm.split("-");
									for(int w1=0;w1<mobskl.length;w1++)
									{
										// The loop body does not depend on w1, so every pass
										// writes the same value.
										String iooo=mobskl[2].replace("CustName:", "").replace("_", " ").trim();
										String oopo=mobskl[3].replace("CustMobileNo:", "").trim();
										mcb.setCustinfo(iooo+" ("+oopo+")");
									}
								}
								else
								{
									mcb.setCustinfo("");
								}
							} catch (Exception e) 
							{
								mcb.setCustinfo("");
							}


							try {
								detaillist.add(mcb);
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					}


				} catch (Exception JJ) {
					detaillist.clear();
				}
			}


			// The adapter receives "YES" only for dealer and user accounts; every other type gets
			// "NO".
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
			String typeusr=prefs.getString("ut_type", "");


			String typeusrf="NO";
			if(typeusr.toLowerCase().equalsIgnoreCase("dealer")
					||typeusr.toLowerCase().equalsIgnoreCase("user"))
			{
				typeusrf="YES";
			}
			TansAdapter adapterskup =new TansAdapter(UtilityActivityInsurance.this,detaillist,typeusrf);
			ListViewlast.setAdapter(adapterskup);
			adapterskup.notifyDataSetChanged();
		}
	}


	/**
	 * Renders recent-transaction rows from the list it is given, reusing inflated rows through
	 * ViewHolder tags. getItem returns the position rather than the model object.
	 */
	public class TansAdapter extends BaseAdapter {

		private Context context;
		private List<ModelClassLastTransaction> detaillist2;
		private LayoutInflater inflater;
		private String typeusr;

		public TansAdapter(Context homeScreenActivity,
				List<ModelClassLastTransaction> detaillist, String tpp) {
			context = homeScreenActivity;
			detaillist2 = detaillist;
			typeusr=tpp;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Fills one row: the formatted date, the surcharge or commission line, customer info, ids,
		 * balances, a status colour, and an operator icon and label.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its view lookups cached only when no recycled view exists.
			// A recycled view brings its cached ViewHolder back from its tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.lasttransrowmini, parent,false);
				viewHolder = new ViewHolder();
				viewHolder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
				viewHolder.row00 = (TextView) convertView.findViewById(R.id.textdatetime);
				viewHolder.row11 = (TextView) convertView.findViewById(R.id.textinsentive);
				viewHolder.row22 = (TextView) convertView.findViewById(R.id.textmobileno);
				viewHolder.row331 = (TextView) convertView.findViewById(R.id.texttransactionid1);
				viewHolder.row332 = (TextView) convertView.findViewById(R.id.texttransactionid2);
				viewHolder.row44 = (TextView) convertView.findViewById(R.id.textstatus);
				viewHolder.row551 = (TextView) convertView.findViewById(R.id.textbalance1);
				viewHolder.row552 = (TextView) convertView.findViewById(R.id.textbalance2);
				viewHolder.row66 = (TextView) convertView.findViewById(R.id.textamount);

				viewHolder.imgcopytxnid = (ImageView) convertView.findViewById(R.id.imgcopytxnid);
				viewHolder.img00 = (ImageView) convertView.findViewById(R.id.imageoperator);
				viewHolder.texttxncustinfo = (TextView) convertView.findViewById(R.id.texttxncustinfo);
				viewHolder.textoperatornm = (TextView) convertView.findViewById(R.id.textoperatornm);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ModelClassLastTransaction itemposition = detaillist2.get(position);
			// CreatedDate holds epoch milliseconds between parentheses
			try {
				String mntdt=itemposition.getCreatedDate();
				// The digits between the last "(" and the last ")" are taken. For example,
				// "X(123)Y" gives "123". Missing brackets or non-digits throw, and the catch shows
				// "NA".
				String dddd=mntdt.substring(mntdt.lastIndexOf("(")+1, mntdt.lastIndexOf(")"));
				long value = Long.parseLong(dddd);


				// Formatting uses the device's default time zone and locale.
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
				String dateString = sdf.format(new Date(value)).toString();
				viewHolder.row00.setText(""+dateString);
			} catch (Exception e) {
				viewHolder.row00.setText("NA");
			}


			String ss=itemposition.getStatus().toUpperCase();
			String opnm=itemposition.getServiceName().toUpperCase();
			String incm=itemposition.getIncentive();
			String surch=itemposition.getSurcharge();
			String comm=itemposition.getCommission();
			// The surcharge takes priority over the commission. Each is shown only when it does
			// not start with "0.00", so "0.00(0%)" counts as none. The incentive value is read but
			// never displayed.
			if(!surch.startsWith("0.00"))
			{
				viewHolder.row11.setText("Surcharge "+surch);
			}else  if(!comm.startsWith("0.00"))
			{
				viewHolder.row11.setText("Commission "+comm);
			}
			else
			{
				viewHolder.row11.setText("");
			}

			String spptppf="";
			try {
				spptppf=itemposition.getCustinfo().trim();
			} catch (Exception e1) {
				e1.printStackTrace();
				spptppf="";
			}
			// Customer info is shown only when it is longer than 10 characters. Shorter text, such
			// as a bare number, keeps the view hidden.
			if(!spptppf.equalsIgnoreCase("")&&spptppf.length()>10)
			{
				viewHolder.texttxncustinfo.setVisibility(View.VISIBLE);
				viewHolder.texttxncustinfo.setText(""+spptppf);
			}
			else
			{
				viewHolder.texttxncustinfo.setText(""+spptppf);
				viewHolder.texttxncustinfo.setVisibility(View.GONE);
			}

			viewHolder.row22.setText(""+itemposition.getMobileNo());
			viewHolder.row331.setText("Txn. ID: "+itemposition.getOperatorId());
			viewHolder.row332.setText("Recharge ID: "+itemposition.getRechargeId());
			viewHolder.row551.setText("Open: ₹ "+itemposition.getOpeningBal());
			viewHolder.row552.setText("Close: ₹ "+itemposition.getClosingBal());
			viewHolder.row66.setText("₹ "+itemposition.getAmount());
			viewHolder.row44.setText(""+ss);

			// Matching is by substring in the upper-cased status, so "FAILED" counts as a failure.
			// FAIL is tested before SUCCESS, so a status containing both is shown red.
			if(ss.contains("FAIL"))
			{
				viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				viewHolder.row44.setTextColor(Color.parseColor("#ff0000"));
			}
			else if(ss.contains("SUCCESS"))
			{
				viewHolder.row44.setTextColor(Color.parseColor("#00e500"));
				viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
			}
			else
			{
				viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
				viewHolder.row44.setTextColor(Color.parseColor("#000000"));
			}


			// Chooses the last provider whose upper-cased name is contained in the service name,
			// not the first. When one name contains another, the later array entry wins.
			int ints=-1;
			for(int j=0;j<AppUtils.allProviderArray.length;j++)
			{
				if(opnm.contains((AppUtils.allProviderArray[j].toUpperCase())))
				{
					ints=j;
				}
			}
			try {
				// An exact match on this one short service name overrides the substring search.
				// With no match, the fallback icon is used.
				if(opnm.toUpperCase().equalsIgnoreCase("VI"))
				{
					viewHolder.img00.setImageResource(R.drawable.vi);
				}
				else if(ints!=-1)
				{
					viewHolder.img00.setImageResource(AppUtils.allProviderArrayImages[ints]);
				}
				else
				{
					viewHolder.img00.setImageResource(R.drawable.noop);
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.img00.setImageResource(R.drawable.noop);
			}

			// An "STV" recharge type appends "Special" directly, with no space, to the service
			// name.
			try {
				if(itemposition.getRechargeType().toUpperCase().equalsIgnoreCase("STV"))
				{
					viewHolder.textoperatornm.setText(itemposition.getServiceName()+"Special");
				}
				else
				{
					viewHolder.textoperatornm.setText(""+itemposition.getServiceName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				viewHolder.textoperatornm.setText(""+itemposition.getServiceName());
			}

			try 
			{
				// This runs after the label is set above, so for this exact service name the
				// relabel replaces the STV suffix as well.
				if(opnm.equalsIgnoreCase("VODAFONE"))
				{
					viewHolder.textoperatornm.setText("VI");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;

		}

		public class ViewHolder {
			public TextView row00;
			public TextView row22;
			public TextView row11;
			public TextView row331;
			public TextView row332;
			public TextView row44;
			public TextView row551;
			public TextView row552;
			public TextView row66;
			public ImageView img00,imgcopytxnid;
			public TextView textoperatornm;
			public TextView texttxncustinfo;
			public TableRow tableRowsucfail;
		}
	}


	/**
	 * Only logs the outcome. A grant does not open the contact picker, so the user must tap the
	 * phone-book button again.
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
	
	
	/**
	 * Handles contacts picked for request code 5 (policy field) or 6 (alternate mobile). The
	 * picked number is reduced to digits and its prefixes are removed before filling the field.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if ((reqCode == 5||reqCode == 6) && resultCode == RESULT_OK) {
			try {
				Uri contactUri = data.getData();
				Cursor cursor = getContentResolver().query(contactUri,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
						null, null, null);
				// Only the first row is read, and a missing row leaves the fields unchanged.
				if (cursor != null && cursor.moveToNext()) {
					String zz1 = cursor.getString(0).trim();
					System.out.println("phone1="+zz1);
					// Removes every non-digit, so spaces, "+" and "-" disappear. Example:
					// "0-91-12345-67890" becomes "0911234567890".
					zz1=zz1.replaceAll("[\\D]", "").trim();
					System.out.println("phone2="+zz1);

					// Strip a leading trunk 0 and country code 91
					if(zz1.length() >= 10)
					{
						// Continuing the example, the 13 digits lose the leading 0 and then the
						// 91, leaving "1234567890". The two tests run in this order, so a 0 is
						// stripped before 91 is checked. Numbers shorter than 10 digits are
						// ignored.
						if(zz1.startsWith("0"))
						{
							zz1 = zz1.substring(1,zz1.length()).trim();
							System.out.println("phone3="+zz1);
						}
						if(zz1.startsWith("91"))
						{
							zz1 = zz1.substring(2,zz1.length()).trim();
							System.out.println("phone4="+zz1);
						}
						
						// Request code 5 fills the policy/mobile field; any other accepted code
						// (6) fills the alternate mobile field.
						if(reqCode == 5)
						{
							rechedtmobile.setText(""+zz1);
						}
						else
						{
							rechedtmobilealt.setText(""+zz1);
						}
						
					} 
					else
					{
						System.out.println("else phone1 length small");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
