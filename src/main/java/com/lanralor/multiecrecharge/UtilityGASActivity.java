/*
 * Runs a gas bill payment screen. The user picks an operator in a spinner, enters a consumer or
 * account number, a name, an amount and a customer mobile number, and the screen submits a
 * space-separated "BP" command to a remote service over HTTP GET. A separate button can fetch
 * customer details for the chosen operator and fill the name and amount fields from the reply. The
 * balance and the last three transactions load through AsyncTasks at start and on refresh, and
 * TansAdapter draws the rows from the shared detaillist. onCreate copies the login mobile and PIN
 * from default SharedPreferences into AppUtils static fields, which every URL builder here reads,
 * so onCreate must run before any request. Blocking calls run on worker threads, and their results
 * come back to the UI thread through Handlers or onPostExecute.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Every piece of screen state is an instance field. The inner classes are non-static, so
 * DownloadBal, DownloadLast, TansAdapter and DofastRechargeut read and write these fields
 * directly, and each keeps a reference to the activity while it runs.
 */
public class UtilityGASActivity extends Activity{
	private TextView textuserbalance;
	private ImageView imageViewback;
	private CheckBox chkbxfastrechut;
	private Button rechbtnproceed, rechbtnproceedcancel,rechbtnphbook,rechbtnphbookcust,utbtncustinfo;
	private EditText rechedtmobile,rechedtmobilecust,
	rechedtname,rechedtamount;
	private Spinner rechspinoperator;
	private TableRow tablerowcycle,tablerowbillunit,tablerowbillgroup,tableRowPINrech;
	private EditText rechedtcycle,rechedtbillunit,rechedtbillgroup,et_defaultpin;
	/**
	 * Spinner labels, with index 0 as the placeholder that every listener treats as "nothing
	 * chosen". This array, gasProvidersinfo1 and gasProvidersImages1 are all read with the same
	 * spinner position, so an entry added, removed or moved here must change at the same index in
	 * the other two.
	 */
	private final String[] gasProviders1 = {"Select Operator...",
			"ADANIGAS",
			"MahanagarGasLimited",
			"IndraprastGas",
			"GujaratGascompanyLimited",
			"HaryanaCitygas",
			"SitiEnergyGas",
			"BharatGas",
			"TripuraNaturalGasCompanyLtd",
			"SabarmatiGasLimited",
			"UniqueCentralPipedGasesPvtLtd",
			"VadodaraGasLimited",
			"AavantikaGasLtd",
			"HPGas",
			"IndaneGas"};
	/**
	 * Operator codes sent as the operator field of the customer-info request, aligned by index
	 * with gasProviders1. An empty code hides the info button and blocks the fetch. Three of the
	 * codes choose the first fetch endpoint, and every other code uses the second.
	 */
	private final String[] gasProvidersinfo1 = {"",
			"ADGL",
			"MHGL",
			"IPGL",
			"GJGL",
			"HCGL",
			"SIGL",
			"Bharatgas",
			"TNGL",
			"SBGL",
			"UCPG",
			"VDGL",
			"AVGL",
			"Hpgas",
			"Indanegas"
	};
	/**
	 * One drawable per spinner row, in the same order as gasProviders1. CustomAdapter receives
	 * this array together with the labels.
	 */
	private final Integer[] gasProvidersImages1 = {R.drawable.selectopt,
			R.drawable.adani,
			R.drawable.mgas,
			R.drawable.igl,
			R.drawable.ggas,
			R.drawable.hcg,
			R.drawable.sitigas,
			R.drawable.bharatgas,
			R.drawable.tngcl,
			R.drawable.sabarmatigas,
			R.drawable.ucpgl,
			R.drawable.vadogas,
			R.drawable.avantikagas,
			R.drawable.hpgas,
			R.drawable.indanegas};
	/**
	 * Working arrays that the listeners index by spinner position. onCreate points them at the gas
	 * arrays, so any other source assigned to them must keep the three lengths equal.
	 */
	private String[] menuItemsoperatorHome={};
	private Integer[] mThumbIdsfinaloperator={};
	private String[] menuItemsoperatorInfo={};
	/**
	 * Shared by DownloadLast, which clears and refills it, and TansAdapter, which keeps the same
	 * list object. A refresh therefore changes the list behind the adapter that is on screen
	 * before a new adapter replaces it.
	 */
	private List<ModelClassLastTransaction> detaillist=new ArrayList<ModelClassLastTransaction>();
	private ListView ListViewlast;
	private ImageView imgrefresh;
	/**
	 * Only logs the result of the READ_CONTACTS request. A grant does not open the contact picker,
	 * so the user taps the button again and the isGranted branch runs.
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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilitygas_screen);
		textuserbalance=(TextView) findViewById(R.id.textuserbalance);
		chkbxfastrechut=(CheckBox) findViewById(R.id.chkbxfastrechut);
		rechedtmobile=(EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button) findViewById(R.id.rechbtnphbook);
		rechedtname=(EditText) findViewById(R.id.rechedtname);
		rechedtamount=(EditText) findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner) findViewById(R.id.rechspinoperator);
		utbtncustinfo=(Button) findViewById(R.id.utbtncustinfo);
		rechbtnproceed=(Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback=(ImageView) findViewById(R.id.imageViewback);
		tablerowcycle=(TableRow) findViewById(R.id.tablerowcycle);
		rechedtcycle=(EditText) findViewById(R.id.rechedtcycle);
		tablerowbillunit=(TableRow) findViewById(R.id.tablerowbillunit);
		rechedtbillunit=(EditText) findViewById(R.id.rechedtbillunit);
		tablerowbillgroup=(TableRow) findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup=(EditText) findViewById(R.id.rechedtbillgroup);
		rechedtmobilecust=(EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust=(Button) findViewById(R.id.rechbtnphbookcust);
		imgrefresh=(ImageView) findViewById(R.id.imgrefresh);
		ListViewlast=(ListView) findViewById(R.id.ListViewlast);
		tableRowPINrech=(TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin=(EditText) findViewById(R.id.et_defaultpin);
		// Hides the local security PIN as it is typed. This field is checked only when pin_yesno
		// is true.
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// The stored login mobile and PIN go into AppUtils statics that every request URL here
		// reads, and that createConfirmDialog reads for masking. If the preferences are missing,
		// both hold empty strings.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
		// fastrech is shown in the checkbox here, but createConfirmDialog reads it again from
		// preferences. pin_yesno shows or hides the PIN row, and the proceed handler reads it
		// again before it checks the PIN.
		boolean fstrch2u=prefs.getBoolean("fastrech", false);
		boolean putpin=prefs.getBoolean("pin_yesno", false);
		if(putpin)
		{
			tableRowPINrech.setVisibility(View.VISIBLE);
		}
		else
		{
			tableRowPINrech.setVisibility(View.GONE);
		}
		chkbxfastrechut.setChecked(fstrch2u);
		menuItemsoperatorHome=gasProviders1;
		mThumbIdsfinaloperator=gasProvidersImages1;
		menuItemsoperatorInfo=gasProvidersinfo1;
		// The labels go through AppUtils.arrayToString and a split on commas. The result must keep
		// the same length and order as menuItemsoperatorInfo, because both are indexed with one
		// spinner position in onItemSelected and in the info button handler.
		menuItemsoperatorHome=AppUtils.arrayToString(menuItemsoperatorHome).split(",");
		CustomAdapter adapter1 = new CustomAdapter(this,R.layout.spinner,menuItemsoperatorHome,mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(adapter1);
		adapter1.notifyDataSetChanged();
		rechspinoperator.setSelection(0);
		// The value is saved with commit at once, because the confirm dialog reads fastrech from
		// preferences and not from the checkbox. A toggle takes effect on the next confirmation.
		chkbxfastrechut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean fastrechut=chkbxfastrechut.isChecked();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
				SharedPreferences.Editor prefsEditor1 = prefs.edit();
				prefsEditor1.putBoolean("fastrech", fastrechut);
				prefsEditor1.commit();
			}
		});
		// Sets which inputs are visible for the chosen operator. The label and the info code are
		// both read at the selected position, and then the mplanpref preference can override the
		// info button.
		rechspinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String operator = menuItemsoperatorHome[position];
				String operatorinfo = menuItemsoperatorInfo[position];

				// The placeholder hides the info button and all optional rows, so nothing from a
				// previous choice stays on screen.
				if(position==0)
				{//select opt
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);
					tablerowbillgroup.setVisibility(View.GONE);
				}
				else
				{
					if(operatorinfo.equalsIgnoreCase(""))
					{
						utbtncustinfo.setVisibility(View.GONE);
					}
					else
					{
						utbtncustinfo.setVisibility(View.VISIBLE);
					}
					// The operator matched here is the only one that needs a bill group. For it,
					// the main field is relabelled as an account number and tablerowbillgroup is
					// shown, and the proceed handler tests the same label to put the bill group
					// into the command. The cycle and bill unit rows stay hidden for every gas
					// operator.
					if(operator.equalsIgnoreCase("MahanagarGasLimited"))
					{
						rechedtmobile.setHint("Account Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.VISIBLE);
					}
					else
					{
						rechedtmobile.setHint("Consumer Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					}
				}
				// mplanpref defaults to "true". Only the text "false", in any case, hides the info
				// button, and this runs after the choices above, so it wins over them.
				SharedPreferences prefs1ml = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
				String prefval=prefs1ml.getString("mplanpref","true");
				if(prefval.equalsIgnoreCase("false"))
				{
					utbtncustinfo.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Checks run in order: a blank number, then the placeholder operator, then an operator
		// with no code. Each failure shows its own toast. Only after these does it build one of
		// two fetch URLs and start a worker thread.
		utbtncustinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String custnumber=rechedtmobile.getText().toString().trim();
				int position=rechspinoperator.getSelectedItemPosition();
				String oper=menuItemsoperatorHome[position];
				String operinfo=menuItemsoperatorInfo[position];
				String url;
				if(custnumber.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
				}
				else if(position==0)
				{
					Toast.makeText(UtilityGASActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}
				else if(operinfo.equalsIgnoreCase(""))
				{
					Toast.makeText(UtilityGASActivity.this, "Customer Info not available for "+oper, Toast.LENGTH_LONG).show();
				}
				else if(operinfo.equalsIgnoreCase("Indanegas")||operinfo.equalsIgnoreCase("Bharatgas")||
						operinfo.equalsIgnoreCase("Hpgas"))
				{
					// The key, the offer, the consumer number, the operator code, the login mobile
					// and the PIN are packed into one Url parameter, joined by %7C (the encoded
					// vertical bar). The placeholders are then filled with replaceAll, and only
					// the consumer number is URL-encoded in this branch.
					url="https://recharge-api.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7C" +
							"offer=roffer%7C" +
							"tel=<mobi>%7C" +
							"operator=<opt>%7C" +
							"clientmob=<usrnm>%7C" +
							"clientpin=<pin>";
					url=url.replaceAll("<mobi>",URLEncoder.encode(custnumber));
					url=url.replaceAll("<opt>",operinfo);
					url=url.replaceAll("<usrnm>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					url=url.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
					url=url.replaceAll("<imei>",AppUtils.getiIMEI(UtilityGASActivity.this));
					// A non-cancellable overlay placed a quarter of the screen height down; on a
					// display 2000 px high, y = 500. Only case 2 of the handler dismisses it, so
					// every path through run() has to send that message.
					final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
					LayoutInflater inflateR = LayoutInflater.from(UtilityGASActivity.this);
					View viewpl = inflateR.inflate(R.layout.remove_border_pdialog, null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(1);
					progressDialog.setContentView(viewpl);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					wmlp.y = getResources().getDisplayMetrics().heightPixels/4; //y position
					progressDialog.getWindow().setAttributes(wmlp);
					progressDialog.setCancelable(false);
					progressDialog.show();
					final String urlf=url;
					// The Handler field is set up while this Thread subclass is constructed, which
					// happens on the UI thread inside onClick. It therefore binds to the main
					// looper, and handleMessage runs on the UI thread. run() does the blocking GET
					// and stores the reply in the resp field for the handler to read.
					Thread t = new Thread() {
						String resp="";
						Message grpresp = Message.obtain();
						public void run() {
							try {
								// what is set before the request, so the catch path also delivers
								// case 2 and the progress dialog still closes. On failure resp is
								// empty, and the handler reports that as unavailable.
								grpresp.what = 2;
								resp=CustomHttpClient.executeHttpGet(urlf);
								System.out.println("oper=="+resp);
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
							} catch (final Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp="";
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								// If the activity was destroyed while the request ran, all UI work
								// is skipped, because no dialog or toast can be attached to a
								// destroyed window.
								if (UtilityGASActivity.this.isDestroyed()) {
									return;
								}
								switch(grpmsg2.what)
								{
								case 2:
									progressDialog.dismiss();
									if(!resp.equalsIgnoreCase(""))
									{
										try
										{
											// The reply is a single JSON object, so it is wrapped
											// in brackets to parse as a one-element array;
											// {"tel":..} becomes [{"tel":..}]. Each object must
											// have tel, operator, status and records, or getString
											// throws and the outer catch shows the unavailable
											// toast.
											resp="["+resp+"]";
											JSONArray json = new JSONArray(resp);
											for (int i = 0; i < json.length(); i++)
											{
												JSONObject jsonObj = json.getJSONObject(i);
												String tel = jsonObj.getString("tel").trim();
												String operator = jsonObj.getString("operator").trim();
												String status = jsonObj.getString("status").trim();
												String records = jsonObj.getString("records").trim();
												// Only a status of "1" goes on to parse records. Any
												// other value shows a toast and skips to the next
												// object.
												if(status.trim().equalsIgnoreCase("1"))
												{
													
												}
												else
												{
													Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
													continue;
												}
												try
												{
													// records can come as an array or as a single
													// object. A single object is wrapped so that both
													// parse as a JSONArray, and any string that contains
													// a bracket anywhere is treated as an array already.
													if(records.contains("["))
													{}
													else
													{
														records="["+records+"]";
													}
												}catch (Exception e) {
													e.printStackTrace();
												}
												JSONArray jsonrec = new JSONArray(records);
												for (int j = 0; j < jsonrec.length(); j++) {
													jsonObj = jsonrec.getJSONObject(j);
													// Each detail field falls back to an empty string
													// when its key is missing. This endpoint uses the
													// keys Billamount, customerName, Netamount,
													// DistributorName and desc, which differ from the
													// second endpoint's keys.
													String Billamount="";
													try{ 
														Billamount= jsonObj.getString("Billamount").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String customername="";
													try{ 
														customername = jsonObj.getString("customerName").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String Netamount="";
													try{ 
														Netamount = jsonObj.getString("Netamount").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String distributor_Name="";
													try{ 
														distributor_Name = jsonObj.getString("DistributorName").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String desc = "";
													 try{
														 desc  = jsonObj.getString("desc").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													// A full-screen dialog is built for each record, so
													// a reply with several records stacks several
													// dialogs. The form keeps the name and amount of the
													// last record processed.
													final Dialog dialog = new Dialog(UtilityGASActivity.this); 
													dialog.getWindow();
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											        dialog.setContentView(R.layout.dthcustinfodialog);
											        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//FILL SCREEN
											        //transparent background
											        try
											        {
											        	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
											        	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;//animation
											        }
											        catch (Exception e) {
													}
											        
											        dialog.setCancelable(true);
											        TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
											        TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
											        TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
											        TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
											        TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
											        TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
											        TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
											        TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
											        Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);//close button
											        textcustinfottl.setText("GAS Customer Info");
											        textdthoperator.setText(tel+" - "+operator);
											        textdthcustname.setText("Name : "+customername);
											        textdthstatus.setText("");
											        // Cuts the amount at its last dot, and the next line
											        // drops commas, so "1,234.50" becomes "1,234" and
											        // then "1234". With no dot, lastIndexOf returns -1,
											        // substring throws, and the catch leaves the amount
											        // unchanged.
											        try {
											        	Billamount=Billamount.substring(0, Billamount.lastIndexOf(".")).trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
											        textdthmonthrech.setText("Bill Amount : "+Billamount.replace("\\u00a0", "").replace(",", ""));
											        textdthbalance.setText("Distributor Name : "+distributor_Name);
											        textdthplan.setText("Net Amount : "+Netamount);
											        textdthnextrech.setText(""+desc);
											        // Fills the payment form from the reply so the user
											        // can submit without retyping. The amount also loses
											        // any "Rs." text.
											        rechedtname.setText(""+customername.trim());
											        rechedtamount.setText(""+Billamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").trim());
											        textdthcustclose.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															 dialog.dismiss();
														}
													});
											         dialog.show();
												}
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
											Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
									break;
								}
							}
						};
					};
					t.start();
				}
				else
				{
					// Used for every other operator that has a code. The layout matches the first
					// branch, but the operator code is URL-encoded and the reply uses other keys.
					url="https://recharge-api.example/ReCharge/SubMFetchService.asmx/GAS_INFO?Url=ApiAuthKey=<imei>%7C" +
							"offer=roffer%7C" +
							"tel=<mobi>%7C" +
							"operator=<optr>%7C" +
							"clientmob=<usrnm>%7C" +
							"clientpin=<pin>";
					url=url.replaceAll("<mobi>",URLEncoder.encode(custnumber));
					url=url.replaceAll("<optr>",URLEncoder.encode(operinfo));
					url=url.replaceAll("<usrnm>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					url=url.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
					url=url.replaceAll("<imei>",AppUtils.getiIMEI(UtilityGASActivity.this));
					final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
					LayoutInflater inflateR = LayoutInflater.from(UtilityGASActivity.this);
					View viewpl = inflateR.inflate(R.layout.remove_border_pdialog, null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(1);
					progressDialog.setContentView(viewpl);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					wmlp.y = getResources().getDisplayMetrics().heightPixels/4; //y position
					progressDialog.getWindow().setAttributes(wmlp);
					progressDialog.setCancelable(false);
					progressDialog.show();
					final String urlf=url;
					Thread t = new Thread() {
						String resp="";
						Message grpresp = Message.obtain();
						public void run() {
							try {
								grpresp.what = 2;
								resp=CustomHttpClient.executeHttpGet(urlf);
								System.out.println("oper=="+resp);
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
							} catch (final Exception e) {
								Bundle b = new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp="";
							}
							grpmessageHandler2.sendMessage(grpresp);
						}
						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								if (UtilityGASActivity.this.isDestroyed()) {
									return;
								}
								switch(grpmsg2.what)
								{
								case 2:
									progressDialog.dismiss();
									if(!resp.equalsIgnoreCase(""))
									{
										try
										{
											resp="["+resp+"]";
											JSONArray json = new JSONArray(resp);
											for (int i = 0; i < json.length(); i++)
											{
												JSONObject jsonObj = json.getJSONObject(i);
												String tel = jsonObj.getString("tel").trim();
												String operator = jsonObj.getString("operator").trim();
												String status = jsonObj.getString("status").trim();
												String records = jsonObj.getString("records").trim();
												if(status.trim().equalsIgnoreCase("1"))
												{
													
												}
												else
												{
													Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
													continue;
												}
												try
												{
													if(records.contains("["))
													{}
													else
													{
														records="["+records+"]";
													}
												}catch (Exception e) {
													e.printStackTrace();
												}
												JSONArray jsonrec = new JSONArray(records);
												for (int j = 0; j < jsonrec.length(); j++) {
													jsonObj = jsonrec.getJSONObject(j);
													String Billamount="";
													try{ 
														// The amount can come under BillAmount or
														// Billamount. The first key is tried and the literal
														// text "null" is removed; only if that leaves
														// nothing is the second key read. For example,
														// BillAmount "null" becomes "" and the code falls
														// back to Billamount.
														Billamount= jsonObj.getString("BillAmount").trim().replace("null", "").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													try {
														if(Billamount.length()>0)
														{}
														else
														{
															Billamount= jsonObj.getString("Billamount").trim().replace("null", "").trim();
														}
													} catch (Exception e) {
														e.printStackTrace();
														
													}
													String customername="";
													try{ 
														customername = jsonObj.getString("CustomerName").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String Duedate="";
													try{ 
														Duedate = jsonObj.getString("Duedate").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String Dueamount="";
													try{ 
														Dueamount = jsonObj.getString("DueAmt").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													String Billdate="";
													try{ 
														Billdate = jsonObj.getString("Billdate").trim();
													}catch (Exception e) {
														e.printStackTrace();
														
													}
													final Dialog dialog = new Dialog(UtilityGASActivity.this); 
													dialog.getWindow();
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											        dialog.setContentView(R.layout.dthcustinfodialog);
											        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);//FILL SCREEN
											        //transparent background
											        try
											        {
											        	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
											        	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;//animation
											        }
											        catch (Exception e) {
													}
											        
											        dialog.setCancelable(true);
											        TextView textcustinfottl = (TextView) dialog.findViewById(R.id.textcustinfottl);
											        TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
											        TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
											        TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
											        TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
											        TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
											        TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
											        TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
											        Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);//close button
											        textcustinfottl.setText("GAS Customer Info");
											        textdthoperator.setText(tel+" - "+operator);
											        textdthcustname.setText("Name : "+customername);
											        // This endpoint fills the status line with the bill
											        // date, shows the due amount and due date in place
											        // of distributor and net amount, and clears the
											        // description line.
											        textdthstatus.setText("Bill Date : "+Billdate);
											        try {
											        	Billamount=Billamount.substring(0, Billamount.lastIndexOf(".")).trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
											        textdthmonthrech.setText("Bill Amount : "+Billamount.replace("\\u00a0", "").replace(",", ""));
											        textdthbalance.setText("Due Amount : "+Dueamount.replace("\\u00a0", "").replace(",", ""));
											        textdthplan.setText("Due Date : "+Duedate);
											        textdthnextrech.setText("");
											        rechedtname.setText(""+customername.trim());
											        rechedtamount.setText(""+Billamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").trim());
											        textdthcustclose.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															 dialog.dismiss();
														}
													});
											         dialog.show();
												}
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
											Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
									break;
								}
							}
						};
					};
					t.start();
				}
			}});
		// Limits the consumer or account number to 16 characters and the amount to 8. These limits
		// come before the proceed checks, which only test minimum lengths.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)});
		// Both contact buttons start hidden. Request code 5 fills the consumer field and code 6
		// fills the customer mobile field, and the split happens in onActivityResult.
		rechbtnphbook.setVisibility(View.GONE);
		rechbtnphbookcust.setVisibility(View.GONE);
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// Opens the phone-number picker only when READ_CONTACTS is already granted.
					// Otherwise it asks for the permission and returns without picking anything.
					if(TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS))
					{
						System.out.println("alll granted==============");
						  Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				          intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				          startActivityForResult(intent, 5);
					}
					else
					{
						System.out.println("notttt granted==============");
						TedPermission.create().setPermissionListener(permissionlistener)
						.setPermissions(android.Manifest.permission.READ_CONTACTS)
						.check();
					}
				}   
		});
		rechbtnphbookcust.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					if(TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS))
					{
						System.out.println("alll granted==============");
						  Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				          intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				          startActivityForResult(intent, 6);
					}
					else
					{
						System.out.println("notttt granted==============");
						TedPermission.create().setPermissionListener(permissionlistener)
						.setPermissions(android.Manifest.permission.READ_CONTACTS)
						.check();
					}
				}   
		});
		// Validates in a fixed order: operator, amount, a customer mobile of exactly 10
		// characters, then name. Next come the balance and PIN checks and the operator-specific
		// number checks, and only then does it build the command and show the confirmation.
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String tempmobno=rechedtmobile.getText().toString().trim();
				String tempamnt=rechedtamount.getText().toString().trim();
				String tempmobnocust=rechedtmobilecust.getText().toString().trim();
				String tempname=rechedtname.getText().toString().trim();
				int posopt=rechspinoperator.getSelectedItemPosition();
				if(posopt==0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}
				else if(tempamnt.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(tempmobnocust.length()!=10)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(tempname.length()<=0)
				{
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();    
				}
				else
				{
					//balance check
					int amountrecharge;
					// Compares the amount with the balance label, and both must parse as int. If
					// either does not, for example a balance of "1250.75", the exception is
					// swallowed and submission continues without the check. With amount 500 and
					// balance 300, it stops with the insufficient-balance toast.
					try
					{
						amountrecharge=Integer.parseInt(tempamnt);
						int userbalance=Integer.parseInt(textuserbalance.getText().toString().trim());
						if(userbalance<amountrecharge)
						{
							Toast.makeText(UtilityGASActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					catch (Exception e) {
					}
					SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
					// The local security PIN defaults to AppUtils.DEFAULT_PIN and is compared,
					// ignoring case, only when pin_yesno is true. It is separate from
					// RECHARGE_REQUEST_PIN, which is appended to the command.
					String pin_security=prefs1.getString("pin_security", AppUtils.DEFAULT_PIN);
					boolean putpin=prefs1.getBoolean("pin_yesno", false);
					if(putpin)
					{
						String strpin=et_defaultpin.getText().toString().trim();
						if(strpin.equalsIgnoreCase(pin_security))
						{		
							
						}
						else
						{
							Toast.makeText(UtilityGASActivity.this, "PIN NOT MATCH.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					// The spinner label itself is sent as the operator token of the command, so
					// the labels are part of the request format.
					String dns=menuItemsoperatorHome[posopt];
					String msg="";
					if(dns.equalsIgnoreCase("MahanagarGasLimited"))
					{
						//bp (oper) accno-billgroup-NA-cust name-cust mobno amount PIN
						String tempbillgroup=rechedtbillgroup.getText().toString().trim();
						if(tempmobno.length()<=2)
						{
							Toast.makeText(UtilityGASActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
							return;
						}
						else if(tempbillgroup.length()<=0)
						{
							Toast.makeText(UtilityGASActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();  
							return;
						}
						else
						{
							// The fields are separated by spaces, so spaces in the name become
							// underscores. For consumer "12345", bill group "7", name "A B",
							// mobile "9876543210" and amount "500", this gives "BP <label>
							// 12345-7-NA-A_B-9876543210 500 " followed by the stored PIN.
							msg="BP "+dns+" "+tempmobno+"-"+tempbillgroup+"-"+"NA"+"-"+tempname.replace(" ", "_")+"-"+
									tempmobnocust+" "+tempamnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}
					}
					else
					{
						if(tempmobno.length()<=2)
						{
							Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
							return;
						}
						else 
						{
							// Other operators send "NA" in the bill group and third slots, which
							// keeps the same dash-separated layout, for example
							// "12345-NA-NA-A_B-9876543210".
							msg="BP "+dns+" "+tempmobno+"-"+"NA"+"-"+"NA"+"-"+tempname.replace(" ", "_")+"-"+
									tempmobnocust+" "+tempamnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
							
						}
					}
					// The form is cleared and the spinner reset before the confirmation appears.
					// The command already lives in msg, so if the dialog is cancelled the input is
					// lost and must be entered again.
					rechedtmobile.setText("");
		            rechedtamount.setText("");
		            rechedtname.setText("");
		            rechedtcycle.setText("");
		            rechedtmobilecust.setText("");
		            rechedtbillgroup.setText("");
		            rechedtbillunit.setText("");
		            et_defaultpin.setText("");
		            rechspinoperator.setSelection(0);
		            createConfirmDialog(msg);
				}
			}});

		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 rechedtmobile.setText("");
		            rechedtamount.setText("");
		            rechedtcycle.setText("");
		            rechedtmobilecust.setText("");
		            et_defaultpin.setText("");
		            rechedtbillgroup.setText("");
		            rechedtbillunit.setText("");
		            rechspinoperator.setSelection(0);
			}});
		// Sends the user to the home screen that matches the stored ut_type: dealer or user goes
		// to HomeScreenActivity, fos goes to FOSScreenActivity, and any other value, including a
		// missing one, goes to DistributorScreenActivity. This activity is finished first, so it
		// is not kept on the back stack.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
		    		String usr_type = prefs.getString("ut_type", "");
		    		if(usr_type.toLowerCase().equalsIgnoreCase("dealer")||usr_type.toLowerCase().equalsIgnoreCase("user"))
		        	{
		    			finish();
		        		Intent intent = new Intent(UtilityGASActivity.this, HomeScreenActivity.class);
		           		startActivity(intent);
		           		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		        	}
		        	else if(usr_type.toLowerCase().equalsIgnoreCase("fos"))
		    		{
		    			finish();
		        		Intent intent = new Intent(UtilityGASActivity.this,FOSScreenActivity.class);
		           		startActivity(intent);
		           		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    		}
		    		else
		    		{
		    			finish();
		        		Intent intent = new Intent(UtilityGASActivity.this,DistributorScreenActivity.class);
		           		startActivity(intent);
		           		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    		}
	      
			}
		});
		// Refresh runs both loads again, and they complete independently in onPostExecute.
		imgrefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 showBalance();
				 showLast5();
			}
		});
		showBalance();
		showLast5();
	}
	/**
	 * Asks for a page of three transactions, authenticated with the AppUtils login fields and the
	 * value from AppUtils.getiIMEI, and parses the reply in DownloadLast.
	 */
	private void showLast5() {
		final String url="https://recharge-api.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3";
		String urlf=url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		urlf=urlf.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		urlf=urlf.replaceAll("<imei>", AppUtils.getiIMEI(UtilityGASActivity.this));
		new DownloadLast().execute(urlf);
		
	}
	/**
	 * Builds the balance URL from the same AppUtils fields. DownloadBal writes the result into
	 * textuserbalance, which the proceed handler later parses for its balance check.
	 */
	private void showBalance() {
		final String url="https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
		String urlf=url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		urlf=urlf.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		urlf=urlf.replaceAll("<imei>", AppUtils.getiIMEI(UtilityGASActivity.this));
		new DownloadBal().execute(urlf);
	}
	/**
	 * Fetches each given URL in turn and keeps only the last reply. A failed request returns "",
	 * which onPostExecute ignores, so the previous balance text stays.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... MyRecharge) {
			String k = "";
			for (String myrecharge : MyRecharge) {
				try {
					k = CustomHttpClient.executeHttpGet(myrecharge).toString();
					System.out.println("bal=" + k);
				} catch (Exception e) {
					e.printStackTrace();
					k = "";
				}
			}

			return k;
		}

		@Override
		protected void onPostExecute(String result) {
			if(result!=null&&!result.equals("")) {
				// The reply is one object and is wrapped to parse as an array. After the loop,
				// status and data hold the values of the last element.
				result="["+result+"]";
				try {
					JSONArray json = new JSONArray(result);
					String status = "";
					String bal = "";
					String data = "";
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonObj = json.getJSONObject(i);
						status = jsonObj.getString("Status").trim();
						data = jsonObj.getString("Data").trim();
					}
					// Only Status "True", in any case, updates the label. Data is itself an object
					// and is wrapped the same way, and if it held several entries the last Balance
					// would win.
					if (status.equalsIgnoreCase("True")) {
						//get data table
						data = "[" + data + "]";
						JSONArray jsondata = new JSONArray(data);
						for (int i = 0; i < jsondata.length(); i++) {
							JSONObject jsonObj2 = jsondata.getJSONObject(i);
							String balance = jsonObj2.getString("Balance").trim();
							bal = balance;
						}
						textuserbalance.setText(""+bal);
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Fetches the recent transactions and rebuilds the list view on the UI thread. A failed or
	 * empty reply returns "", which leads to an empty list.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... MyRecharge) {
			String k = "";
			for (String myrecharge : MyRecharge) {
				try {
					k = CustomHttpClient.executeHttpGet(myrecharge).toString();
					System.out.println("last5=" + k);
				} catch (Exception e) {
					e.printStackTrace();
					k = "";
				}
			}
			return k;
		}
		@Override
		protected void onPostExecute(String result) {
			// The list is cleared first, so any failure path below ends with an empty list on
			// screen and not with stale rows.
			detaillist.clear();
			if(result!=null&&!result.equals("")) {
				try {
					result="["+result+"]";
					JSONArray json = new JSONArray(result);
					String status = "";
					String data = "";
					for (int i = 0; i < json.length(); i++) {
						JSONObject jsonObj = json.getJSONObject(i);
						status = jsonObj.getString("Status").trim();
						// Each reply object must have Status, Message and Data, or the outer catch
						// empties the list.
						jsonObj.getString("Message").trim();
						data = jsonObj.getString("Data").trim();
					}
					if (status.equalsIgnoreCase("True")) {
						//get data table
						JSONArray json1 = new JSONArray(data);
						for (int i = 0; i < json1.length(); i++) {
							// Each row has its own try, so a row that lacks one of the required
							// keys RechargeId through CreatedDate is dropped while the other rows
							// are kept.
							try {
								JSONObject jsonObj1 = json1.getJSONObject(i);
								ModelClassLastTransaction laclas = new ModelClassLastTransaction();
								laclas.setRechargeId(jsonObj1.getString("RechargeId").trim());
								laclas.setServiceName(jsonObj1.getString("ServiceName").trim());
								laclas.setMobileNo(jsonObj1.getString("MobileNo").trim());
								laclas.setAmount(jsonObj1.getString("Amount").trim());
								laclas.setStatus(jsonObj1.getString("Status").trim());
								laclas.setCreatedDate(jsonObj1.getString("CreatedDate").trim());
								// Optional fields get fixed defaults when missing: "NA" for text,
								// "0" for balances, and "0.00(0%)" for money percentages. The
								// "0.00" prefix is what TansAdapter tests to hide surcharge and
								// commission.
								try
								{
									laclas.setOperatorId(jsonObj1.getString("OperatorId").trim());
								}
								catch(Exception e)
								{
									laclas.setOperatorId("NA");
								}
								try
								{
									laclas.setRechargeType(jsonObj1.getString("RechargeType").trim());
								}
								catch(Exception e)
								{
									laclas.setRechargeType("NA");
								}
								try
								{
									laclas.setSurcharge(jsonObj1.getString("PersonalSurcharge").trim());
								}
								catch(Exception e)
								{
									laclas.setSurcharge("0.00(0%)");
								}
								try
								{
									laclas.setIncentive(jsonObj1.getString("Incentive").trim());
								}
								catch(Exception e)
								{
									laclas.setIncentive("0.00(0%)");
								}
								try
								{
									laclas.setOpeningBal(jsonObj1.getString("OpeningBal").trim());
								}
								catch(Exception e)
								{
									laclas.setOpeningBal("0");
								}
								try
								{
									laclas.setClosingBal(jsonObj1.getString("ClosingBal").trim());
								}
								catch(Exception e)
								{
									laclas.setClosingBal("0");
								}
								try
								{
									laclas.setCommission(jsonObj1.getString("Commission").trim());
								}
								catch(Exception e)
								{
									laclas.setCommission("0.00(0%)");
								}
								try
								{
									laclas.setMDS(jsonObj1.getString("MDS").trim());
								}
								catch(Exception e)
								{
									laclas.setMDS("NA");
								}
								try
								{
									laclas.setDist(jsonObj1.getString("Dist").trim());
								}
								catch(Exception e)
								{
									laclas.setDist("NA");
								}
								try
								{
									laclas.setDealer(jsonObj1.getString("Dealer").trim());
								}
								catch(Exception e)
								{
									laclas.setDealer("NA");
								}
								// otherparameter
								try
								{
									// Pulls the customer name and mobile from the third and fourth
									// dash-separated parts.
									// "1-NA-CustName:First_Last-CustMobileNo:9876543210" becomes
									// "First Last (9876543210)". A value with fewer than four
									// parts throws on tmpp[3], and the catch sets an empty string.
									String custno = jsonObj1.getString("otherparameter").trim();
									if(custno.contains("-")&&custno.length()>=5)
									{
										String[] tmpp = custno.split("-");
										for(int p=0;p<tmpp.length;p++)
										{
											laclas.setCustinfo
													(tmpp[2].replace("CustName:", "").replace("_", " ").trim()
													+" ("+tmpp[3].replace("CustMobileNo:", "").trim()+")");
										}
									}
									else
									{
										laclas.setCustinfo("");
									}
									
								}
								catch(Exception e)
								{
									laclas.setCustinfo("");
								}
								detaillist.add(laclas);
							}
							catch(Exception e){
								e.printStackTrace();}
						}
					}
				} catch (Exception e) {
					detaillist.clear();
				}
			}
			// The adapter receives "YES" for dealer or user types and "NO" for every other type,
			// including an empty one.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
			String usr_type = prefs.getString("ut_type", "");
			String usr_typef="";
			if(usr_type.toLowerCase().equalsIgnoreCase("dealer")||usr_type.toLowerCase().equalsIgnoreCase("user"))
			{
				usr_typef="YES";
			}
			else
			{
				usr_typef="NO";
			}
			// A new adapter is set on every load, and it wraps the detaillist that was just
			// filled.
			TansAdapter adapter2 = new TansAdapter(UtilityGASActivity.this,detaillist,usr_typef);
			ListViewlast.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		}
	}
	/**
	 * Draws one recent transaction per row from the given list. The list is referenced, not
	 * copied, so changes to detaillist show after the next notify or a new adapter.
	 */
	public class TansAdapter extends BaseAdapter {
		private List<ModelClassLastTransaction> detaillist2;
		private Context context;
		private LayoutInflater inflater;
		private String typeusr;

		public TansAdapter(Context context,List<ModelClassLastTransaction> detaillist,String tpp) {
			super();
			this.context = context;
			detaillist2 = detaillist;
			typeusr=tpp;
			inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		public class ViewHolder {
			public TableRow tableRowsucfail;
			public TextView row00,row11,row22,row331,row332,row551,row552,row66,row44,texttxncustinfo,textoperatornm;
			public ImageView img00;
			public ImageView imgcopytxnid;
		}
		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position and not the model, so callers get rows from detaillist2 by
			// index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the child views only for a new row. A recycled view reuses its
			// ViewHolder from the tag, so every branch below must set each field it changes.
			if (view == null) {
				view = inflater.inflate(R.layout.lasttransrowmini, parent, false);
				holder = new ViewHolder();
				holder.tableRowsucfail = (TableRow) view.findViewById(R.id.tableRowsucfail);
				holder.row00 = (TextView) view.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) view.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) view.findViewById(R.id.textmobileno);
				holder.row331 = (TextView) view.findViewById(R.id.texttransactionid1);
				holder.row332 = (TextView) view.findViewById(R.id.texttransactionid2);
				holder.row44 = (TextView) view.findViewById(R.id.textstatus);
				holder.row551 = (TextView) view.findViewById(R.id.textbalance1);
				holder.row552 = (TextView) view.findViewById(R.id.textbalance2);
				holder.row66 = (TextView) view.findViewById(R.id.textamount);
				holder.imgcopytxnid = (ImageView) view.findViewById(R.id.imgcopytxnid);
				holder.img00 = (ImageView) view.findViewById(R.id.imageoperator);
				holder.texttxncustinfo = (TextView) view.findViewById(R.id.texttxncustinfo);
				holder.textoperatornm = (TextView) view.findViewById(R.id.textoperatornm);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ModelClassLastTransaction modelclass = detaillist2.get(position);

			try {
				String strDate=modelclass.getCreatedDate(); 
				// Reads the number between the last "(" and ")" as epoch milliseconds, so
				// "/Date(123456)/" gives 123456. Any other shape throws, and the row shows "NA".
				long timestamp=Long.parseLong(strDate.substring(strDate.lastIndexOf("(")+1, strDate.lastIndexOf(")")));
				Date expiry=new Date(timestamp);
				String expiryDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(expiry).toString();
				holder.row00.setText(""+expiryDate);
			} catch (Exception e) {
				holder.row00.setText("NA");
			}
			String status=modelclass.getStatus().toUpperCase();
			String servicename=modelclass.getServiceName().toUpperCase();
			modelclass.getIncentive();
			String surcharge=modelclass.getSurcharge();
			String commission=modelclass.getCommission();
			// A non-zero surcharge is shown first, then a non-zero commission, otherwise nothing.
			// A value counts as zero when it starts with "0.00", which matches the defaults set in
			// DownloadLast.
			if(!surcharge.startsWith("0.00"))
			{
				holder.row11.setText("Surcharge "+surcharge);
			}
			else if(!commission.startsWith("0.00"))
			{
				holder.row11.setText("Commission "+commission);
			}
			else
			{
				holder.row11.setText("");
			}
			String custinfo="";
			try
			{
				custinfo=modelclass.getCustinfo().trim();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				custinfo="";
			}
			// Shows the customer line only when it is longer than 10 characters. Shorter text is
			// set but hidden, so a recycled row does not keep old visible text.
			if(!custinfo.equalsIgnoreCase("")&&custinfo.length()>10)
			{
				holder.texttxncustinfo.setVisibility(View.VISIBLE);
				holder.texttxncustinfo.setText(""+custinfo);
			}
			else
			{
				holder.texttxncustinfo.setText(""+custinfo);
				holder.texttxncustinfo.setVisibility(View.GONE);
			}
			holder.row22.setText(""+modelclass.getMobileNo());
			holder.row331.setText("Txn. ID: "+modelclass.getOperatorId());
			holder.row332.setText("Recharge ID: "+modelclass.getRechargeId());
			holder.row551.setText("Open: \u20b9 "+modelclass.getOpeningBal());
			holder.row552.setText("Close: \u20b9 "+modelclass.getClosingBal());
			holder.row66.setText("\u20b9 "+modelclass.getAmount());
			holder.row44.setText(""+status);
			// FAIL is tested before SUCCESS. Each branch sets both the status text colour and the
			// row strip colour, so a recycled row never keeps the previous colours.
			if(status.contains("FAIL"))
			{
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#ff0000"));
			}
			else if(status.contains("SUCCESS"))
			{
				holder.row44.setTextColor(Color.parseColor("#00e500"));
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
			}
			else
			{
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
				holder.row44.setTextColor(Color.parseColor("#000000"));
			}
			// Finds the provider whose upper-cased name appears inside the service name. The loop
			// does not break, so the last match in AppUtils.allProviderArray wins, and -1 means no
			// match.
			int temp=-1;
			for(int i=0;i<AppUtils.allProviderArray.length;i++)
			{
				if(servicename.contains(AppUtils.allProviderArray[i].toUpperCase()))
				{
					temp=i;
				}
			}
			try
			{
				// One exact service name gets a fixed drawable before the lookup result is used.
				// An unmatched name shows the noop image, and so does any failure to set the
				// resource.
				if(servicename.toUpperCase().equalsIgnoreCase("VI"))
				{
					holder.img00.setImageResource(R.drawable.vi);
				}
				else
				{
					if(temp!=-1)
					{
						holder.img00.setImageResource(AppUtils.allProviderArrayImages[temp]);
					}
					else
					{
						holder.img00.setImageResource(R.drawable.noop);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				holder.img00.setImageResource(R.drawable.noop);
			}
			try
			{
				// A recharge type of "STV" appends "Special" to the operator label. A missing type
				// goes through the catch and shows the plain name.
				if(modelclass.getRechargeType().toUpperCase().equalsIgnoreCase("STV"))
				{
					holder.textoperatornm.setText(""+modelclass.getServiceName()+"Special");
				}
				else
				{
					holder.textoperatornm.setText(""+modelclass.getServiceName());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				holder.textoperatornm.setText(""+modelclass.getServiceName());
			}
			// This runs after the label is set above, so for this one service name the displayed
			// operator label is replaced.
			try
			{
				//vodafone to vi change
				if(servicename.equalsIgnoreCase("VODAFONE"))
				{
					holder.textoperatornm.setText("VI");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return view;

		}
	}
	/**
	 * The fast-path request task. It returns the last reply, or on failure the exception message,
	 * shows that text as a toast, and then refreshes the balance.
	 */
	public class DofastRechargeut extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... MyRecharge) {
			String k = "";
			for (String myrecharge : MyRecharge) {
				try {
					k = CustomHttpClient.executeHttpGet(myrecharge).toString();
					System.out.println("bal=" + k);
				} catch (Exception e) {
					k = e.getMessage();
					e.printStackTrace();
				}
			}
			return k;
		}

		@Override
		protected void onPostExecute(String k) {
			try
			{
				Toast.makeText(UtilityGASActivity.this, k, Toast.LENGTH_LONG).show();
			}
			catch(Exception e)
			{}
			try
			{
				showBalance();
			}catch (Exception e) {
			}
		}
	}
	/**
	 * Uses the same ut_type routing as the back image, so the hardware back key also opens the
	 * home screen for the role and does not simply pop the stack.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
		String usr_type = prefs.getString("ut_type", "");
		if(usr_type.toLowerCase().equalsIgnoreCase("dealer")||usr_type.toLowerCase().equalsIgnoreCase("user"))
    	{
			finish();
    		Intent intent = new Intent(UtilityGASActivity.this, HomeScreenActivity.class);
       		startActivity(intent);
       		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    	}
    	else if(usr_type.toLowerCase().equalsIgnoreCase("fos"))
		{
			finish();
    		Intent intent = new Intent(UtilityGASActivity.this,FOSScreenActivity.class);
       		startActivity(intent);
       		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			finish();
    		Intent intent = new Intent(UtilityGASActivity.this,DistributorScreenActivity.class);
       		startActivity(intent);
       		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
    }
	/**
	 * Asks the user to confirm the built command, with the PIN masked. CONFIRM sends the unmasked
	 * message through the fast path or through doRequest, and the other button discards it.
	 */
	private void createConfirmDialog(final String message) {
        final Dialog dialog = new Dialog(UtilityGASActivity.this); 
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //transparent background
        try
        {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;//animation
        }
        catch (Exception e) {
		}
        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
        title.setText("Confirm Details");
        // mask the PIN in the displayed message
        String tempmsg="";
        // Builds one asterisk per PIN character. With a four-character PIN, " " plus the PIN
        // becomes " ****" wherever it appears after a space in the displayed text. The message
        // that is sent is left unchanged.
        for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++)
        {
        	tempmsg=tempmsg+"*";
        }
        final String tempmsg1=tempmsg;
        String tempmsg2=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN," "+tempmsg1);
        // The fast flag is read once when the dialog is built, so toggling the checkbox while the
        // dialog is open does not change the path.
        final boolean fstrch2u=PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this).getBoolean("fastrech", false);
         TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
         textmsg.setText(tempmsg2);
         dialog.setCancelable(false);
         Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
         BTN_OK.setText("CONFIRM");

         BTN_OK.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 try {
                	 // A synchronous exception from either path, such as doRequest failing to
                	 // build its URL, shows the error toast. In every case the dialog is dismissed
                	 // afterwards.
                	 if(fstrch2u)
             		{		
                		 	fastrechargeMethodut(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
             		}
             		else
             		{
             			doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
             		}
                 } catch (Exception e) {
                     e.printStackTrace();
                     Toast.makeText(UtilityGASActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();
                 }
                 dialog.dismiss();
             }
         });
         Button BTN_NO = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
         BTN_NO.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });
         dialog.show();
    }
	/**
	 * Sends the command and does not wait for the reply on screen. The request carries the login
	 * mobile, the URL-encoded message, a fixed source value and the value from AppUtils.getiIMEI.
	 */
	private void fastrechargeMethodut(String mobno7,String msg8) {
		String url1 = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
        String url = new String("Mob="+"<mobile_number>"+"&message="+"<message>"+"&source=ANDROID&ApiAuthKey=<imei>");
        url = url.replaceAll("<message>",URLEncoder.encode(msg8));
        url = url.replaceAll("<mobile_number>", mobno7);
        url = url.replaceAll("<imei>",AppUtils.getiIMEI(UtilityGASActivity.this));
        // The success toast appears before the request is made, so it only confirms that the
        // request was queued. The real reply arrives later as DofastRechargeut's toast.
        Toast.makeText(UtilityGASActivity.this,"Utility Recharge Submitted Successfully.",Toast.LENGTH_SHORT).show();
        DofastRechargeut wd = new DofastRechargeut();
        // From API 11, plain execute() runs AsyncTasks one after another, so the thread pool lets
        // this request run alongside the balance and history tasks.
        if (Build.VERSION.SDK_INT >= 11) {
            wd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (url1 + url));
        } else {
        	wd.execute(url1 + url);
        }
	}
	/**
	 * The blocking path. It shows a non-cancellable overlay, sends the same URL as the fast path
	 * on a worker thread, and then shows the full reply in getInfoDialog before refreshing the
	 * balance.
	 */
	private void doRequest(final String mobno7,final String msg8) throws Exception {
		String url1 = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
        String url = new String("Mob="+"<mobile_number>"+"&message="+"<message>"+"&source=ANDROID&ApiAuthKey=<imei>");
        url = url.replaceAll("<message>",URLEncoder.encode(msg8));
        url = url.replaceAll("<mobile_number>", mobno7);
        url = url.replaceAll("<imei>",AppUtils.getiIMEI(UtilityGASActivity.this));
        
        final String aurl=url1+url;
        final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflateR = LayoutInflater.from(UtilityGASActivity.this);
		View viewpl = inflateR.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(1);
		progressDialog.setContentView(viewpl);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels/4; //y position
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
        Thread t = new Thread() {
			String res = "";
			public void run() {
				try {
					// res is a field of this Thread subclass, which the main-looper handler reads
					// once the message is delivered. A failure replaces it with a fixed error
					// text, so the dialog always has something to show.
					res = CustomHttpClient.executeHttpGet(aurl);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					res = "Error in sending request.";
				}
				Message mess = Message.obtain();
				mess.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				mess.setData(b);
				messageHandler2.sendMessage(mess);
			}
			// Like the fetch handlers, this one is created while the Thread is constructed on the
			// UI thread, so handleMessage runs on the UI thread and can touch dialogs.
			private Handler messageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (UtilityGASActivity.this.isDestroyed()) {
						return;
					}
					switch(grpmsg2.what)
					{
					case 2:
					{
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a newline with a dashed separator, so
						// replies with several lines read as separate blocks.
						res=res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();
					}
					break;	
					}
				}

			};
		};
		t.start();
	}
	/**
	 * Shows a reply in a non-cancellable dialog whose text can scroll for long replies. Both
	 * buttons only dismiss it.
	 */
	private void getInfoDialog(String msg9) {
        final Dialog dialog = new Dialog(UtilityGASActivity.this); 
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //transparent background
        try
        {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;//animation
        }
        catch (Exception e) {
		}
        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
        title.setText("Utility Bill Payment");
         TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
         msg.setText(msg9);
         msg.setMovementMethod(new ScrollingMovementMethod());
          dialog.setCancelable(false);
          Button BTN_OK = (Button) dialog.findViewById(R.id.BTN_OK1);
          BTN_OK.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 dialog.dismiss();
            	 
             }
         });
          Button BTN_NO = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
          BTN_NO.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  dialog.dismiss();
              }
          });
         dialog.show();
    }
	 /**
	  * Fills a field from the picked contact according to the request code: 5 fills the consumer
	  * field and 6 fills the customer mobile field. Any result other than RESULT_OK leaves the
	  * fields unchanged.
	  */
	 @Override
	 public void onActivityResult(int reqCode, int resultCode, Intent data)
	 {
	        switch (reqCode) 
	        {
	        case (5) :
	        {
	        	if (reqCode==5&&resultCode == Activity.RESULT_OK) 
	        	{
	        		try
	        		{
	        			Uri contactData = data.getData();
	        			Cursor c =getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		        			if (c != null) {
								if (c.moveToNext()) {
									String phoneNumber = c.getString(0);
									phoneNumber=phoneNumber.trim();
									System.out.println("phone1="+phoneNumber);
									// Keeps only digits and then strips one leading "0" and one
									// leading "91". "+91 98765 43210" becomes "919876543210" and
									// then "9876543210". A number with fewer than 10 digits after
									// cleaning is ignored.
									phoneNumber=phoneNumber.replaceAll("[\\D]", "").trim();
									System.out.println("phone2="+phoneNumber);
									if(phoneNumber.length()>=10)
									{
										if(phoneNumber.startsWith("0"))
											{
											phoneNumber=phoneNumber.substring(1, phoneNumber.length()).trim();
											System.out.println("phone3="+phoneNumber);
											}
										if(phoneNumber.startsWith("91"))
										{phoneNumber=phoneNumber.substring(2, phoneNumber.length()).trim();
										System.out.println("phone4="+phoneNumber);
										}
										rechedtmobile.setText(""+phoneNumber);
									}
									else
									{
										System.out.println("else phone1 length small");
									}
								}
							}
	        			
	        		}
	        		catch(Exception e)
	        		{e.printStackTrace();}
	        		}
	        	}
	        	break;
	        case (6) :
	        {
	        	if (reqCode==6&&resultCode == Activity.RESULT_OK) 
	        	{
	          		try
	        		{
	          			Uri contactData = data.getData();
	        			Cursor c =getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		        			if (c != null) {
								if (c.moveToNext()) {
									
									String phoneNumber = c.getString(0);
									phoneNumber=phoneNumber.trim();
									System.out.println("phone1="+phoneNumber);
									// Same cleaning as for request code 5, so "09876543210"
									// becomes "9876543210" before it fills the customer mobile
									// field.
									phoneNumber=phoneNumber.replaceAll("[\\D]", "").trim();
									System.out.println("phone2="+phoneNumber);
									if(phoneNumber.length()>=10)
									{
										
										if(phoneNumber.startsWith("0"))
											{
											phoneNumber=phoneNumber.substring(1, phoneNumber.length()).trim();
											System.out.println("phone3="+phoneNumber);
											}
										if(phoneNumber.startsWith("91"))
										{phoneNumber=phoneNumber.substring(2, phoneNumber.length()).trim();
										System.out.println("phone4="+phoneNumber);
										}
										rechedtmobilecust.setText(""+phoneNumber);
									}
									else
									{
										System.out.println("else phone1 length small");
									}
								}
							}
	        		}
	        		catch(Exception e)
	        		{e.printStackTrace();}
	        		}
	        	}
	        	break;
	        }
	    }
}
