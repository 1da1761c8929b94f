/*
 * Runs the utility bill payment screen: the user picks an electricity operator, enters a consumer
 * number, customer name, customer mobile and amount, and submits a space-separated "BP" command to
 * the recharge API. Operator rows come from three parallel arrays read by the same spinner
 * position, so display name, info code and logo must stay in the same order. An optional
 * customer-info lookup fills the name and amount fields from the server. Submission passes through
 * a confirm dialog and then either a fire-and-forget AsyncTask or a thread that waits for the
 * reply, depending on the saved "fastrech" flag. Balance and the last transactions are fetched at
 * start, on refresh and after each submit, using credentials that onCreate copies from preferences
 * into AppUtils statics.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class UtilityActivity extends Activity {
	private TextView textuserbalance;
	private CheckBox chkbxfastrechut;
	private EditText rechedtmobile, rechedtmobilecust, rechedtname,
			rechedtamount,rechedtcycle,rechedtbillunit,rechedtbillgroup,et_defaultpin;
	private Spinner rechspinoperator,rechspincity;
	private Button rechbtnphbook, rechbtnphbookcust;
	private ListView ListViewlast;
	private Button rechbtnproceed, rechbtnproceedcancel,utbtncustinfo;
	private ImageView imageViewback, imgrefresh;
    private TableRow tablerowcity,tablerowcycle,tablerowbillunit,tablerowbillgroup,tableRowPINrech;
    
	
	/**
	 * Spinner display names; index 0 is the placeholder that every handler treats as "nothing
	 * selected". onCreate copies this into menuItemsoperatorHome, so any position read elsewhere
	 * indexes this order.
	 */
	private final String[] eleProviders1 = { "Select Operator...",
		"PaschimGujaratVijCompanyLimited", "MadhyaGujaratVijCompanyLimited", "DakshinGujaratVijCompanyLimited",
		"UttarGujaratVijCompanyLimited", "TorrentPower",
		"TorrentPower-Agra",
		"TorrentPower-Ahmedabad",
		"TorrentPower-Bhiwandi",
		"TorrentPower-Surat",
		"BSESRajdhaniPowerLimitedDelhi",
		"BSESYamunaPowerLimitedDelhi",
		"northdelhipowerlimited",
		"NESCOOdisha",
		"TPCentralOdishaDistributionLtd",
		"TPSouthernOdishaDistributionLtd",
		"TPWesternOdishaDistributionLtd",
		"SouthernPowerDistributionCompanyofTelanganaLimited",
		"BrihanMumbaiElectricSupplyandTransportUndertaking",
		"SouthernpowerDistributionCompanyLtdofAndhraPradesh",
		"MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
		"MSEDCLimited",
		"NoidaPowerCompanyLimited",
		"MadhyaPradeshPaschimKshetraVidyutVitaran",
		"CalcuttaElectricitySupplyLtd",
		"ChhattisgarhStateElectricityBoard",
		"IndiaPowerCorporationLimited",
		"BangaloreElectricitySupplyCompany",
		"RAssamPowerDistributionCompanyLtd",
		"AssamPowerDistributionCompanyLtd",
		"BharatpurElectricityServicesLtd",
		"BikanerElectricitySupplyLimited",
		"ChamundeshwariElectricitySupplyCorpLtd",
		"DamanandDiuElectricityDepartment",
		"DakshinHaryanaBijliVitranNigam",
		"DNHPowerDistributionCompanyLimited",
		"EasternPowerDistributionCompanyofAndhraPradeshLimited",
		"GulbargaElectricitySupplyCompanyLimited",
		"HubliElectricitySupplyCompanyLtd",
		"JamshedpurUtilitiesandServicesCompanyLimited",
		"JaipurandAjmerViyutVitranNigam",
		"JodhpurVidyutVitranNigamLtd",
		"JharkhandBijliVitranNigamLimited",
		"KotaElectricityDistributionLtd",
		"MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur"
		,"MeghalayaPowerDistributionCorporationLtd",
		"NorthBiharPowerDistributionCompanyLtd",
		"ODISHADiscoms",
		"PunjabStatePowerCorporationLtd",
		"AdaniElectricityMumbaiLimited",
		"RajasthanVidyutVitranNigamLimited",
		"SouthBiharPowerDistributionCompanyLtd",
		"SNDLNagpur",
		"TripuraStateElectricityCorporationLtd",
		"TamilNaduElectricityBoard",
		"TPAjmerDistributionLtd",
		"TataPowerMumbai",
		"UttarHaryanaBijliVitranNigam",
		"UttarakhandPowerCorporationLimited",
		"UttarPradeshPowerCorpLtd-URBAN",
		"UttarPradeshPowerCorpLtd-RURAL",
		"WestBengalStateElectricity"
};
	
	/**
	 * Operator codes sent as the operator parameter of the customer-info request, matched to
	 * eleProviders1 by position. An empty entry hides the info button for that operator and makes
	 * its click handler stop with a "not available" toast.
	 */
	private String[] eleProvidersinfo1 = { "", "PGVCL", "MGVCL", "DGVCL", "UGVCL", "TorrentPower",
			"TORRENTAGRA","TORRENTAHME","TORRENTBHIVA","TORRENTSURAT","BSESR","BSESY","","NESCO","TPCODL","","","TSSPDCL","BESTMUMBAI","APSPDCL","MPPKVVCL","MSEDCL","","MPPKVVCL"
			,"CESC","CSPDCL","","BESCOM","RAPDR","NRAPDR","KEDL","KEDL","CESCOM","DNDE"
           ,"DHBVN","DNHPDCL","APEPDCL","GESCOM","HESCOM","","JVVNL","JDVVNL",""
           ,"KEDL","MPPKVVCLPUU","","NBPDCL","","PSPCL","","","SBPDCL","","","TNEB","TPADL"
           ,"TATA","UHBVN","","UPPCL","UPPCLR","WBSEEDCL"         
         };
	

	
	/**
	 * Logo for each operator, passed to CustomAdapter beside the names, so entry N here is drawn
	 * next to name N.
	 */
	private final Integer[] eleProvidersImages1 = new Integer[] {
			R.drawable.selectopt, R.drawable.paschimgujvij, R.drawable.madhyagujvij, R.drawable.dgvcl, R.drawable.uttargujvij,
			R.drawable.torrent, R.drawable.torrent, R.drawable.torrent,R.drawable.torrent,R.drawable.torrent, R.drawable.bsesrajdhani,
			R.drawable.bsesyamuna, R.drawable.ndpl,R.drawable.nesco,R.drawable.tpcodl,
			R.drawable.tpsodl,R.drawable.tpwodl,R.drawable.southernpower,R.drawable.bestele,
			R.drawable.southernpower,R.drawable.madhyaele,R.drawable.msedc,R.drawable.noida,R.drawable.madhyaele,
			R.drawable.cesce,R.drawable.chattis,R.drawable.indiapower,R.drawable.bescom,R.drawable.apdcl,R.drawable.apdcl,
			R.drawable.cesce,R.drawable.cesce,R.drawable.cesce,R.drawable.ddl,
			R.drawable.dhbvn,R.drawable.dnhpdcl,R.drawable.apepdcl,R.drawable.gescom,R.drawable.hescom
	        ,R.drawable.jamshedpur,R.drawable.avvnl,R.drawable.jovvnl,R.drawable.jbvnl
	        ,R.drawable.kedl,R.drawable.madhyaele,R.drawable.megapower,R.drawable.northbihar,R.drawable.odisha
	         ,R.drawable.pspcl,R.drawable.adani,R.drawable.rajele,R.drawable.southernpower
	         ,R.drawable.sndl,R.drawable.tsecl,R.drawable.tneb,R.drawable.tpadl
	         ,R.drawable.tatapower,R.drawable.uhbvn,R.drawable.upcl,R.drawable.uppcl,R.drawable.uppcl,R.drawable.wbsedcl
	};
	
	
	/**
	 * Cities for the city-split operators; index 0 is a placeholder rejected on submit. The info
	 * handler compares these names to pick a fixed operator code per city.
	 */
	private final String[] cityarray = new String[] { "Select City...", "Agra", "Ahmedabad","Bhiwandi","Surat" };

	/**
	 * Icons drawn beside cityarray entries, matched by position.
	 */
	private final Integer[] cityarrayImages = new Integer[] {
			R.drawable.selectopt, R.drawable.aaa, R.drawable.aaa,R.drawable.bbb, R.drawable.sss};
	
	/**
	 * Rows for the recent-transactions list; DownloadLast refills it and TansAdapter keeps a
	 * reference to this same list object, not a copy.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	
	/**
	 * Working copies of the three operator arrays, assigned in onCreate and read by position in
	 * the spinner, info and proceed handlers.
	 */
	private String[] menuItemsoperatorHome = new String[] {};
	private Integer[] mThumbIdsfinaloperator = new Integer[] {};
	private String[] menuItemsoperatorInfo = new String[] {};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utility_screen);
		
				textuserbalance = (TextView) findViewById(R.id.textuserbalance);
				chkbxfastrechut = (CheckBox) findViewById(R.id.chkbxfastrechut);
				rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
				rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
				rechedtname = (EditText) findViewById(R.id.rechedtname);
				rechedtamount = (EditText) findViewById(R.id.rechedtamount);
				rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
				ListViewlast = (ListView) findViewById(R.id.ListViewlast);
				utbtncustinfo = (Button) findViewById(R.id.utbtncustinfo);
				
				rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
				rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
				imageViewback = (ImageView) findViewById(R.id.imageViewback);
				imgrefresh = (ImageView) findViewById(R.id.imgrefresh);
				
				tablerowcity = (TableRow) findViewById(R.id.tablerowcity);
				rechspincity = (Spinner) findViewById(R.id.rechspincity);
				tablerowcycle = (TableRow) findViewById(R.id.tablerowcycle);
				rechedtcycle = (EditText) findViewById(R.id.rechedtcycle);
				tablerowbillunit = (TableRow) findViewById(R.id.tablerowbillunit);
				rechedtbillunit = (EditText) findViewById(R.id.rechedtbillunit);
				tablerowbillgroup = (TableRow) findViewById(R.id.tablerowbillgroup);
				rechedtbillgroup = (EditText) findViewById(R.id.rechedtbillgroup);
				rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
				rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);
				
				tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
				et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
				// Masks the optional security PIN the user types before submitting.
				et_defaultpin.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				
				// Copies the saved login mobile and PIN into AppUtils statics; every URL built
				// later in this screen reads them, so this must run before showBalance and
				// showLast5 at the end of onCreate.
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(UtilityActivity.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = pref.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = pref.getString("pin", "");

				boolean fastrchtogetpref = pref.getBoolean("fastrech", false);
				
				// The PIN row is only shown when PIN checking is on; the proceed handler reads the
				// same flag to decide whether to compare the typed PIN.
				boolean pin_yesno = pref.getBoolean("pin_yesno", false);	
				if (pin_yesno == true) {
					tableRowPINrech.setVisibility(View.VISIBLE);
				} else {
					tableRowPINrech.setVisibility(View.GONE);
				}
				
				// Restores the fast-submit choice saved by the checkbox listener below.
				chkbxfastrechut.setChecked(fastrchtogetpref);
				
				
				CustomAdapter cardapt = new CustomAdapter(UtilityActivity.this,
						R.layout.spinner, cityarray, cityarrayImages);
				rechspincity.setAdapter(cardapt);
				cardapt.notifyDataSetChanged();
		
				
					// Position in these arrays is the spinner position, so they are assigned
					// together before the adapter is built.
					menuItemsoperatorHome = eleProviders1;
					mThumbIdsfinaloperator = eleProvidersImages1;
					
					menuItemsoperatorInfo = eleProvidersinfo1;
					// The joined string is split again on commas, so an operator name containing a
					// comma would shift every later position against the info and logo arrays.
					menuItemsoperatorHome = AppUtils.arrayToString(menuItemsoperatorHome).split(",");

				CustomAdapter adapteroperator = new CustomAdapter(
						UtilityActivity.this, R.layout.spinner,
						menuItemsoperatorHome, mThumbIdsfinaloperator);
				rechspinoperator.setAdapter(adapteroperator);
				adapteroperator.notifyDataSetChanged();
				rechspinoperator.setSelection(0);
				
				
				// Saves the flag at once on each tap; createConfirmDialog reads it again from
				// preferences when the dialog is built, not when CONFIRM is pressed.
				chkbxfastrechut.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						boolean valbool = chkbxfastrechut.isChecked();
						
						SharedPreferences saved_values = PreferenceManager
								.getDefaultSharedPreferences(UtilityActivity.this);
						Editor prefEditor = saved_values.edit();
						prefEditor.putBoolean("fastrech", valbool);
						prefEditor.commit();

					}
				});
				
				
				// Shows only the input rows the chosen operator needs and sets the hint of the
				// number field to match.
				rechspinoperator
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// Both arrays are indexed with the same spinner position, so they must be
						// at least as long as the spinner list.
						String constantItem = menuItemsoperatorHome[pos];
						String constantItemInfo = menuItemsoperatorInfo[pos];
						
						// Placeholder selected: the info button and every extra row are hidden.
						if (pos==0) {
							utbtncustinfo.setVisibility(View.GONE);
							
							tablerowcity.setVisibility(View.GONE);
							tablerowcycle.setVisibility(View.GONE);
							tablerowbillunit.setVisibility(View.GONE);
							tablerowbillgroup.setVisibility(View.GONE);
							
						}else{
							// Operators without an info code get no info button.
							if(constantItemInfo.equalsIgnoreCase("")){
								utbtncustinfo.setVisibility(View.GONE);
							}else{
								utbtncustinfo.setVisibility(View.VISIBLE);	
							}

							// City-split operators need a city, so only the city row is shown and
							// the number is called a service number.
							if (constantItem.contains("TorrentPower")) {
								rechedtmobile.setHint("Service Number");
								tablerowcity.setVisibility(View.VISIBLE);
								
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.GONE);
								
							} else if (constantItem.equalsIgnoreCase("RelianceEnergyMumbai") || constantItem.equalsIgnoreCase("MSEDCLimited")) {
								// The two account-number operators named in the condition need
								// cycle and bill unit rows; the bill group row stays hidden.
								rechedtmobile.setHint("Account Number");
								tablerowcity.setVisibility(View.GONE);
								
								tablerowcycle.setVisibility(View.VISIBLE);
								tablerowbillunit.setVisibility(View.VISIBLE);
								tablerowbillgroup.setVisibility(View.GONE);
								
							} else {
								// Every other operator only needs the consumer number.
								rechedtmobile.setHint("Consumer Number");
								tablerowcity.setVisibility(View.GONE);
								
								tablerowcycle.setVisibility(View.GONE);
								tablerowbillunit.setVisibility(View.GONE);
								tablerowbillgroup.setVisibility(View.GONE);
								
							}
						}
							
								
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(UtilityActivity.this);
						
						// Runs after the branches above, so the "mplanpref" setting, when it is
						// the text "false", hides the info button whatever the operator; a missing
						// setting counts as "true".
						if(pref.getString("mplanpref", "true").equalsIgnoreCase("false")){
							utbtncustinfo.setVisibility(View.GONE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});		
				
				
				
				// Fetches the bill details for the entered consumer number and, on success, shows
				// them in a dialog and fills the name and amount fields.
				utbtncustinfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String mob1 = rechedtmobile.getText().toString().trim();
						String operator = "";
						int opersel = rechspinoperator.getSelectedItemPosition();
						String operatornm = menuItemsoperatorHome[opersel];
						String operatornminfo = menuItemsoperatorInfo[opersel];

						// Checks run in order: number entered, operator chosen, info code present;
						// the first failure shows a toast and returns before any network call.
						if (mob1.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Consumer/Acc No.", Toast.LENGTH_LONG)
									.show();
							return;
						}
						
						if(opersel==0){
							Toast.makeText(UtilityActivity.this,
									"Please Select Operator.", Toast.LENGTH_LONG)
									.show();
							return;
						}
						
						if(operatornminfo.equalsIgnoreCase("")){
							Toast.makeText(UtilityActivity.this,
									"Customer Info not available for "+operatornm, Toast.LENGTH_LONG)
									.show();
							return;
						}

							// City-split operators send a fixed code per chosen city rather than
							// the operator's own info code.
							if (operatornm.contains("TorrentPower")) {
								
								int pos = rechspincity.getSelectedItemPosition();
								String item = cityarray[pos];

								if (item.equalsIgnoreCase("Agra")) {

									// Fills the template placeholders: number and operator code
									// are URL-encoded, while login mobile, PIN and device id from
									// AppUtils are inserted as they are; the encoded "%7C"
									// separates the key=value pairs inside the Url parameter.
									String urlofproviders = ("https://billpay.example/ReCharge/SubMFetchService.asmx/"
											+ "ELECTRICITY_INFO?Url=ApiAuthKey=<imei>"
											+ "%7Coffer=roffer"
											+ "%7Ctel=<mobi>"
											+ "%7Coperator=<optr>"
											+ "%7Cclientmob=<usrnm>"
											+ "%7Cclientpin=<pin>").replaceAll(
													"<mobi>", URLEncoder.encode(mob1))
											.replaceAll("<optr>",
													URLEncoder
															.encode("TORRENTAGRA"))
											.replaceAll("<usrnm>",
													AppUtils.RECHARGE_REQUEST_MOBILENO)
											.replaceAll("<pin>",
													AppUtils.RECHARGE_REQUEST_PIN)
											.replaceAll("<imei>",
													AppUtils.getiIMEI(UtilityActivity.this));

									operator = urlofproviders;

								} else if (item.equalsIgnoreCase("Ahmedabad")) {

									String urlofproviders = ("https://billpay.example/ReCharge/SubMFetchService.asmx/"
											+ "ELECTRICITY_INFO?Url=ApiAuthKey=<imei>"
											+ "%7Coffer=roffer"
											+ "%7Ctel=<mobi>"
											+ "%7Coperator=<optr>"
											+ "%7Cclientmob=<usrnm>"
											+ "%7Cclientpin=<pin>").replaceAll(
													"<mobi>", URLEncoder.encode(mob1))
											.replaceAll("<optr>",
													URLEncoder
															.encode("TORRENTAHME"))
											.replaceAll("<usrnm>",
													AppUtils.RECHARGE_REQUEST_MOBILENO)
											.replaceAll("<pin>",
													AppUtils.RECHARGE_REQUEST_PIN)
											.replaceAll("<imei>",
													AppUtils.getiIMEI(UtilityActivity.this));

									operator = urlofproviders;

								} else if (item.equalsIgnoreCase("Bhiwandi")) {

									String urlofproviders = ("https://billpay.example/ReCharge/SubMFetchService.asmx/"
											+ "ELECTRICITY_INFO?Url=ApiAuthKey=<imei>"
											+ "%7Coffer=roffer"
											+ "%7Ctel=<mobi>"
											+ "%7Coperator=<optr>"
											+ "%7Cclientmob=<usrnm>"
											+ "%7Cclientpin=<pin>").replaceAll(
													"<mobi>", URLEncoder.encode(mob1))
											.replaceAll("<optr>",
													URLEncoder
															.encode("TORRENTBHIVA"))
											.replaceAll("<usrnm>",
													AppUtils.RECHARGE_REQUEST_MOBILENO)
											.replaceAll("<pin>",
													AppUtils.RECHARGE_REQUEST_PIN)
											.replaceAll("<imei>",
													AppUtils.getiIMEI(UtilityActivity.this));

									operator = urlofproviders;

								} else if (item.equalsIgnoreCase("Surat")) {

									String urlofproviders = ("https://billpay.example/ReCharge/SubMFetchService.asmx/"
											+ "ELECTRICITY_INFO?Url=ApiAuthKey=<imei>"
											+ "%7Coffer=roffer"
											+ "%7Ctel=<mobi>"
											+ "%7Coperator=<optr>"
											+ "%7Cclientmob=<usrnm>"
											+ "%7Cclientpin=<pin>").replaceAll(
													"<mobi>", URLEncoder.encode(mob1))
											.replaceAll("<optr>",
													URLEncoder
															.encode("TORRENTSURAT"))
											.replaceAll("<usrnm>",
													AppUtils.RECHARGE_REQUEST_MOBILENO)
											.replaceAll("<pin>",
													AppUtils.RECHARGE_REQUEST_PIN)
											.replaceAll("<imei>",
													AppUtils.getiIMEI(UtilityActivity.this));

									operator = urlofproviders;

								}

							}else{
								
								// Same template as the city branches, but with the info code taken
								// from eleProvidersinfo1 at the selected position.
								String urlofproviders = ("https://billpay.example/ReCharge/SubMFetchService.asmx/"
										+ "ELECTRICITY_INFO?Url=ApiAuthKey=<imei>"
										+ "%7Coffer=roffer"
										+ "%7Ctel=<mobi>"
										+ "%7Coperator=<optr>"
										+ "%7Cclientmob=<usrnm>"
										+ "%7Cclientpin=<pin>").replaceAll(
												"<mobi>", URLEncoder.encode(mob1))
										.replaceAll("<optr>",
												URLEncoder.encode(operatornminfo))
										.replaceAll("<usrnm>",
												AppUtils.RECHARGE_REQUEST_MOBILENO)
										.replaceAll("<pin>",
												AppUtils.RECHARGE_REQUEST_PIN)
										.replaceAll("<imei>",
												AppUtils.getiIMEI(UtilityActivity.this));

								operator = urlofproviders;
								
							}
						
						// Non-cancellable progress dialog placed a quarter of the screen height
						// below centre; it is dismissed by the handler when the thread's message
						// arrives.
						final Dialog progressdialog = new Dialog(UtilityActivity.this,R.style.TransparentProgressDialogWithPngImage);
				        LayoutInflater inflater01 = LayoutInflater.from(UtilityActivity.this);
				        final View progressalertDialogView = inflater01.inflate(R.layout.remove_border_pdialog, null);
				        progressdialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        progressdialog.setContentView(progressalertDialogView);
				        WindowManager.LayoutParams wmlpg = progressdialog.getWindow().getAttributes();
				        wmlpg.y = getResources().getDisplayMetrics().heightPixels/4; // y position
				        progressdialog.getWindow().setAttributes(wmlpg);
				        progressdialog.setCancelable(false);
				        progressdialog.show();
						
						// Copied into a final local so the anonymous thread can read it.
						final String requestUrl = operator;
						// Network work runs on this thread; its resp field carries the reply to
						// the handler, which reads it only after the message is sent at the end of
						// run.
						Thread grpnetThread2 = new Thread() {
							String resp = "";
							// Message taken from the pool when the thread object is built and sent
							// once at the end of run.
							Message grpresp = Message.obtain();

							// Created while the thread object is constructed on the UI thread, so
							// this Handler is bound to the main looper and may touch views.
							private Handler grpmessageHandler2 = new Handler() {

								@Override
								public void handleMessage(Message grpmsg2) {
									super.handleMessage(grpmsg2);
									// Drops the reply if the activity has already gone, so no
									// dialog is shown on a destroyed window.
									if (UtilityActivity.this.isDestroyed()) {
										return;
									}

									// Only what == 2 is handled, which run sets on both the
									// success and failure paths.
									if (grpmsg2.what == 2) {
										progressdialog.dismiss();

										if (!resp.equalsIgnoreCase("")) {

											try {
                                              
                                               // Wraps the reply so a single JSON object can be
                                               // parsed as a one-element array.
                                               resp="["+resp+"]";
											
											JSONArray jsonarray = new JSONArray(resp);
											
											for (int j = 0; j < jsonarray.length(); j++) {

												JSONObject jsonobject = jsonarray.getJSONObject(j);
												String billamount="";
												String custname="";
												String billdate="";
												String duedate="";
												// The local names here shadow the outer request
												// variables: this one holds the reply's "tel" value
												// and the next holds its "operator" value.
												String operator = jsonobject.getString("tel").trim();
												String dthop = jsonobject.getString("operator").trim();
												String result = jsonobject.getString("records").trim();
												String status = jsonobject.getString("status").trim();
												
												// Only status "1" counts as found; any other value
												// gives the "not available" toast for that entry.
												if(status.trim().equalsIgnoreCase("1")){
													
													
													
												// Records may come as one object or an array; an
												// object is wrapped so both parse the same way.
												if(!result.contains("[")){							
													result="["+result+"]";
												}
												
												
												try {
													
													JSONArray arr = new JSONArray(result);
													for (int x = 0; x < arr.length(); x++) {
														JSONObject object = arr.getJSONObject(x);

														try {
														
															// Each of the four fields is read on its own, so a
															// missing key only blanks that value instead of
															// dropping the record.
															billamount = object.getString("Billamount").trim();
														
														} catch (Exception e) {
															e.printStackTrace();
															billamount = "";
														}
														try {
															
														custname = object.getString("CustomerName").trim();
														
														} catch (Exception e) {
															e.printStackTrace();
															custname = "";
														}
													
														try {

															duedate = object.getString("Duedate").trim();
													
														} catch (Exception e) {
															e.printStackTrace();
															duedate = "";
														}
													
														try {

															billdate = object.getString("Billdate").trim();
														
														} catch (Exception e) {
															e.printStackTrace();
															billdate = "";
														}
														
														
														// One dialog is built and shown for each record, so
														// a reply with several records opens several dialogs
														// on top of one another.
														final Dialog dialog11;
														dialog11 = new Dialog(UtilityActivity.this);

														dialog11.getWindow();
														dialog11.requestWindowFeature(Window.FEATURE_NO_TITLE);
														dialog11.setContentView(R.layout.dthcustinfodialog);
														dialog11.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
														
														try {
															dialog11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
															dialog11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
														} catch (Exception e) {
														}
														
														dialog11.setCancelable(true);

														TextView textdthoperator = (TextView) dialog11.findViewById(R.id.textdthoperator);
														TextView textdthcustname = (TextView) dialog11.findViewById(R.id.textdthcustname);
														TextView textdthstatus = (TextView) dialog11.findViewById(R.id.textdthstatus);
														TextView textdthmonthrech = (TextView) dialog11.findViewById(R.id.textdthmonthrech);
														TextView textdthbalance = (TextView) dialog11.findViewById(R.id.textdthbalance);
														TextView textdthplan = (TextView) dialog11.findViewById(R.id.textdthplan);
														TextView textdthnextrech = (TextView) dialog11.findViewById(R.id.textdthnextrech);
														Button textdthcustclose = (Button) dialog11.findViewById(R.id.textdthcustclose);
														
														TextView textcustinfottl = (TextView) dialog11.findViewById(R.id.textcustinfottl);
														// Reuses the shared customer-info layout with a
														// title for electricity.
														textcustinfottl.setText("Electricity Customer Info");
														
														textdthoperator.setText(operator +" - " + dthop);
														textdthcustname.setText("Name : " + custname);
														textdthstatus.setText("");
														
														
														try {
															// Drops the decimal part: "1234.50" becomes "1234".
															// With no dot, lastIndexOf gives -1, substring
															// throws, and the catch keeps the amount as it was.
															billamount = billamount.substring(0, billamount.lastIndexOf(".")).trim();
														} catch (Exception e) {
															e.printStackTrace();
														}
														
														
														// The first replace removes the literal
														// six-character text backslash-u00a0, not a
														// non-breaking space; commas are then removed, so
														// "1,234" shows as "1234".
														textdthmonthrech.setText("Bill Amount : " + billamount.replace("\\u00a0", "").replace(",", ""));
														textdthbalance.setText("Bill Date : " + billdate);
														textdthplan.setText("Due Date : " + duedate);
														textdthnextrech.setText("");
														
														// Prefills the submit form; the amount also loses
														// any "Rs." text so it can pass the integer balance
														// check in the proceed handler.
														rechedtname.setText(""+ custname.trim());
														rechedtamount.setText(""+ billamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").trim());	
														
														textdthcustclose.setOnClickListener(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
														
															dialog11.dismiss();
																													
															}
														});
													
														dialog11.show();
														
													}
													
													
												} catch (Exception e) {
													e.printStackTrace();
													
													Toast.makeText(UtilityActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
													// A malformed records value stops handling at once,
													// so later entries in the outer array are not
													// processed.
													return;
												}
												
																	
												
												}else{
													
													Toast.makeText(UtilityActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
												}
											}
										
										} catch (Exception ee) {
											ee.printStackTrace();
											
											Toast.makeText(UtilityActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
						
										} else {
											
											Toast.makeText(UtilityActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
										}

									}
								}
							};

							public void run() {

								try {
									// Set before the request so the catch path below still sends a
									// message the handler will act on and dismiss the progress
									// dialog.
									grpresp.what = 2;

									// Blocking HTTP GET; this is why the call runs off the UI
									// thread.
									resp = CustomHttpClient
											.executeHttpGet(requestUrl);

									System.out.println("oper==" + resp);

									Bundle b = new Bundle();
									b.putString("text", "");
									grpresp.setData(b);
								} catch (Exception e) {
									Bundle b = new Bundle();
									b.putString("text", "");
									grpresp.setData(b);

									e.printStackTrace();
									// An empty reply makes the handler show "Customer Info Not
									// Available".
									resp = "";
								}

								// Sent in both outcomes, so the progress dialog is always
								// dismissed unless the activity is already destroyed.
								grpmessageHandler2.sendMessage(grpresp);
							}
						};

						grpnetThread2.start(); 
						
					}
				});
				
		
				// Caps the consumer number at 16 characters and the amount at 8.
				rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
					
				// disabled contact button
					rechbtnphbook.setVisibility(View.GONE);
					rechbtnphbookcust.setVisibility(View.GONE);
				
				// Request code 5 sends the picked number to the consumer number field in
				// onActivityResult.
				rechbtnphbook.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						 // Without the contacts permission TedPermission asks for it; the listener
						 // only logs, so the user has to tap again after granting.
						 if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
					        {
							 System.out.println("alll granted==============");

								// Picks from phone entries only, so the returned URI points at a
								// row that has a phone number.
								Intent i = new Intent(Intent.ACTION_PICK,
										ContactsContract.Contacts.CONTENT_URI);
								i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

								startActivityForResult(i, 5);

					        }else{
					        	System.out.println("notttt granted==============");
					        	
					        	 //Ask the permission
					            TedPermission.create()
					            .setPermissionListener(permissionlistener)
					            .setPermissions(Manifest.permission.READ_CONTACTS)
					            .check();
					        }
						
				
					}
				});

				// Same flow as the button above, but request code 6 sends the number to the
				// customer mobile field.
				rechbtnphbookcust.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						 if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
					        {
							 System.out.println("alll granted==============");

								Intent i = new Intent(Intent.ACTION_PICK,
										ContactsContract.Contacts.CONTENT_URI);
								i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

								startActivityForResult(i, 6);

					        }else{
					        	System.out.println("notttt granted==============");
					        	
					        	 //Ask the permission
					            TedPermission.create()
					            .setPermissionListener(permissionlistener)
					            .setPermissions(Manifest.permission.READ_CONTACTS)
					            .check();
					        }
						
					}
				});
				
			
				
				// Validates the form, builds the command text and hands it to the confirm dialog;
				// nothing is sent here.
				rechbtnproceed.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						
						String mobile = rechedtmobile.getText().toString().trim();
						String amount = rechedtamount.getText().toString().trim();
						String mobcust = rechedtmobilecust.getText().toString().trim();
						String namecust = rechedtname.getText().toString().trim();

						int opersl = rechspinoperator.getSelectedItemPosition();

						// Checks run top to bottom and each failure returns with a toast, so the
						// user sees only the first problem.
						if (opersl==0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Operator.", Toast.LENGTH_LONG).show();
							return;
						}

						if (amount.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Amount.", Toast.LENGTH_LONG).show();
							return;
						}

						// Only the length is checked: the customer mobile must be exactly 10
						// characters.
						if (mobcust.length() != 10) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
							return;
						}

						if (namecust.length() <= 0) {
							Toast.makeText(UtilityActivity.this,
									"Invalid Consumer Name.", Toast.LENGTH_LONG).show();
							return;
						}
						
						// Both values must parse as whole numbers; if either fails, for example a
						// balance shown as "1500.75", the exception is swallowed and the balance
						// check is skipped.
						try {
							int rechamount = Integer.parseInt(amount);
							int balamount = Integer.parseInt(textuserbalance.getText().toString().trim());

							if (balamount < rechamount) {
								Toast.makeText(
										UtilityActivity.this,
										"Insufficient Balance. Recharge Amount is more than Balance.",
										Toast.LENGTH_LONG).show();
								return;
							}
						} catch (Exception e) {
						}
						
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(UtilityActivity.this);
						// The typed PIN is compared ignoring case with the saved "pin_security",
						// which defaults to AppUtils.DEFAULT_PIN when none is saved.
						String securityPin = pref.getString("pin_security",AppUtils.DEFAULT_PIN);
						boolean pin_yesno = pref.getBoolean("pin_yesno", false);
						
						if (pin_yesno == true) {
							if (!et_defaultpin.getText().toString().trim()
									.equalsIgnoreCase(securityPin)) {
								Toast.makeText(UtilityActivity.this,
										"PIN NOT MATCH.", Toast.LENGTH_LONG).show();
								return;
							}
							
						}
						
						// Builds one of three command layouts; each has fields "BP", operator
						// name, a dash-joined detail block, amount and login PIN, separated by
						// single spaces.
						String operator = "",cycle="",billunit="";
						String operatornm = menuItemsoperatorHome[opersl];
						
						// Spaces in the customer name become underscores in every layout, since a
						// space would split the detail block into separate command fields.
						if (operatornm.contains("TorrentPower")) {
							
							if (mobile.length() <= 2) {
								Toast.makeText(UtilityActivity.this,
										"Invalid Service Number.", Toast.LENGTH_LONG).show();
								return;
							}
							
							// City position 0 is the placeholder and is rejected.
							int pos = rechspincity.getSelectedItemPosition();
							if (pos == 0) {
								Toast.makeText(UtilityActivity.this,
										"Invalid City.", Toast.LENGTH_LONG).show();
								return;
							}
							String item = cityarray[pos];
							
							// Example: number 12345, city Surat, name "A B", customer mobile
							// 9876543210, amount 500 gives "BP <name>
							// 12345-Surat-NA-A_B-9876543210 500 <pin>".
							operator = "BP "+ operatornm + " " + mobile+"-"+item
									+"-NA-"+namecust.replace(" ", "_")+"-"+mobcust + " "	+ amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
							
						}else if (operatornm.equalsIgnoreCase("RelianceEnergyMumbai") || operatornm.equalsIgnoreCase("MSEDCLimited")) {
							
							
							
							// Cycle and bill unit are read only for this branch; the bill group
							// field is never added to the command.
							cycle = rechedtcycle.getText().toString().trim();
							billunit = rechedtbillunit.getText().toString().trim();
							
							
							if (mobile.length() <= 2) {
								Toast.makeText(UtilityActivity.this,
										"Invalid Account Number.", Toast.LENGTH_LONG).show();
								return;
							}
							
							if (cycle.length() <= 0) {
								Toast.makeText(UtilityActivity.this,
										"Invalid Cycle.", Toast.LENGTH_LONG).show();
								return;
							}
							
							if (billunit.length() <= 0) {
								Toast.makeText(UtilityActivity.this,
										"Invalid Bill Unit.", Toast.LENGTH_LONG).show();
								return;
							}
							
							
							// Example: account 12345, cycle 07, bill unit 4321 gives the detail
							// block "12345-07-4321-A_B-9876543210".
							operator = "BP "+ operatornm + " " + mobile+"-"+cycle+"-"+billunit+
									"-"+namecust.replace(" ", "_")+"-"+mobcust + " "	+ amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
							
							
						}else{
						
							if (mobile.length() <= 2) {
								Toast.makeText(UtilityActivity.this,
										"Invalid Consumer Number.", Toast.LENGTH_LONG).show();
								return;
							}
							// Without city or cycle, the two unused slots are filled with "NA" so
							// every layout has the same number of dash-separated parts.
							operator = "BP "+ operatornm + " " + mobile+"-NA-NA-"
									+namecust.replace(" ", "_")+"-"+mobcust + " "	+ amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
						}
						
						// clear fields
						rechedtmobile.setText("");
						// The fields are cleared before the dialog opens; the command is already
						// built, so cancelling the dialog leaves the form empty.
						rechedtamount.setText("");
						rechedtname.setText("");
						
						rechedtcycle.setText("");
						rechedtmobilecust.setText("");
						rechedtbillgroup.setText("");
						rechedtbillunit.setText("");
						
						et_defaultpin.setText("");
						rechspinoperator.setSelection(0);
						rechspincity.setSelection(0);
						
						// The command is sent only if the user presses CONFIRM in this dialog.
						createConfirmDialog(operator);

					}

				});
				

				// Resets the form fields and spinners; the consumer name field is left as it is.
				rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// clear fields
						rechedtmobile.setText("");
						rechedtamount.setText("");
						rechedtcycle.setText("");
						rechedtmobilecust.setText("");
						et_defaultpin.setText("");
						rechedtbillgroup.setText("");
						rechedtbillunit.setText("");
						rechspinoperator.setSelection(0);
						rechspincity.setSelection(0);
						
					}
				});

				// Same routing by "ut_type" as onBackPressed.
				imageViewback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(UtilityActivity.this);
						String usr_type = pref.getString("ut_type", "");

						if (usr_type.toLowerCase().equalsIgnoreCase("dealer")
								|| usr_type.toLowerCase().equalsIgnoreCase(
										"user")) {

							finish();
							Intent intent = new Intent(UtilityActivity.this,
									HomeScreenActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.backslide_in_left,
									R.anim.backslide_out_left);

						} else if (usr_type.toLowerCase().equalsIgnoreCase(
								"fos")) {

							finish();
							Intent intent = new Intent(UtilityActivity.this,
									FOSScreenActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.backslide_in_left,
									R.anim.backslide_out_left);

						} else {
							finish();
							Intent intent = new Intent(UtilityActivity.this,
									DistributorScreenActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.backslide_in_left,
									R.anim.backslide_out_left);

						}

					}
				});

				// Reloads the balance and the recent transactions on demand.
				imgrefresh.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					
						showBalance();
						showLast5();
						
					}
				});
				
					
				
				// First load of both panels; this relies on the AppUtils credentials set above.
				showBalance();
				showLast5();
				
	}// on create
	
    /**
     * Requests the last transactions (PageSize=3) with the stored login mobile, PIN and device id;
     * DownloadLast parses the reply and rebuilds the list.
     */
    private void showLast5(){
		
		String url = "";
		url = new String("https://billpay.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3").replaceAll("<pin>",
				AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",
						AppUtils.getiIMEI(UtilityActivity.this));
		
		
		DownloadLast downloadbal = new DownloadLast();
		// Plain execute, so on newer platforms this task is queued on the serial AsyncTask
		// executor with DownloadBal.
		downloadbal.execute(url);

	}
	
	/**
	 * Requests the wallet balance; DownloadBal writes it into textuserbalance, which the proceed
	 * handler later parses for the balance check.
	 */
	private void showBalance(){
		
		String url = "";
		url = new String("https://billpay.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>").replaceAll("<pin>",
				AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",
						AppUtils.getiIMEI(UtilityActivity.this));
		
		
		DownloadBal downloadbal = new DownloadBal();
		downloadbal.execute(url);

	}
	
	/**
	 * Shows the command for confirmation with the PIN masked, then sends the unmasked command by
	 * the path chosen with the fast-submit flag.
	 */
	private void createConfirmDialog(final String message) {

		final Dialog dialog = new Dialog(UtilityActivity.this);

		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}

		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");
		
		String pin = "";
		// One asterisk per PIN character, so a 4-character PIN shows as "****".
		for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
			pin = pin + "*";
		}
		
		// Only the PIN that follows a space is masked, which matches where the builders above
		// place it, as the last field.
		String message1 = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + pin);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
		// Read once here and captured, so changing the checkbox while the dialog is open has no
		// effect on this submission.
		final boolean fstrch2u = pref.getBoolean("fastrech", false);
		
		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message1);
		dialog.setCancelable(false);

		Button no = (Button) dialog.findViewById(R.id.BTN_OK1);
		no.setText("CONFIRM");

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					// Fast mode returns at once and only toasts the raw reply; the normal path
					// waits for the reply and shows it in a dialog.
					if (fstrch2u == true) {
						fastrechargeMethodut(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
					} else {
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
					}

				} catch (Exception ee) {
					ee.printStackTrace();

					Toast.makeText(UtilityActivity.this,
							"Error in sending request.", Toast.LENGTH_LONG).show();

				}

				// Runs after the try/catch, so the dialog closes whether sending started or
				// failed.
				dialog.dismiss();

			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Sends a fast-mode request in the background and toasts the server reply, or the exception
	 * message on failure, then refreshes the balance.
	 */
	public class DofastRechargeut extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// Each URL is requested in turn and only the last response is kept.
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal=" + response);
				} catch (Exception e) {
					response = e.getMessage();
					e.printStackTrace();
				}

			}

			return response;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {		
			
			try {
				 Toast.makeText(UtilityActivity.this, result, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			
			try {
				// Refreshes the balance after the reply arrives, so it reflects the deduction if
				// the server made one.
				showBalance();
			} catch (Exception e) {
			}
		}
	}
	
	
	  /**
	   * Builds the API URL and starts DofastRechargeut; the success toast is shown before the
	   * request is even sent, so it does not mean the server accepted it.
	   */
	  private void fastrechargeMethodut(final String mobile,final String message) {
			
			String url1 = "";
			url1 = new String("https://billpay.example/ReCharge/APIs.aspx?");

			String url2 = "";
			// Only the message is URL-encoded; the login mobile and device id are inserted as they
			// are.
			url2 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
					replaceAll("<message>", URLEncoder.encode(message)).
					replaceAll("<mobile_number>", mobile).
							replaceAll("<imei>",
									AppUtils.getiIMEI(UtilityActivity.this));
			
			Toast.makeText(UtilityActivity.this,
					"Utility Recharge Submitted Successfully.", Toast.LENGTH_SHORT)
					.show();
			DofastRechargeut downloadu = new DofastRechargeut();
			// The thread-pool executor lets this request run alongside queued balance or history
			// tasks instead of waiting behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				downloadu
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url1+url2);
			} else {
				downloadu.execute(url1+url2);
			}

	  }
	
	
	/**
	 * Sends the command on a worker thread, shows the server reply in getInfoDialog and refreshes
	 * the balance; the progress dialog blocks the screen until the reply or an error arrives.
	 */
	private void doRequest(final String mobile,final String message) throws Exception {

		final Dialog progressdialog = new Dialog(UtilityActivity.this,R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater01 = LayoutInflater.from(UtilityActivity.this);
        final View progressalertDialogView = inflater01.inflate(R.layout.remove_border_pdialog, null);
        progressdialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setContentView(progressalertDialogView);
        WindowManager.LayoutParams wmlpg = progressdialog.getWindow().getAttributes();
        wmlpg.y = getResources().getDisplayMetrics().heightPixels/4; // y position
        progressdialog.getWindow().setAttributes(wmlpg);
        progressdialog.setCancelable(false);
        progressdialog.show();

		Thread grpnetThread2 = new Thread() {
			String resp = "";

			// Built on the UI thread as the thread object is constructed, so handleMessage runs on
			// the main looper.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (UtilityActivity.this.isDestroyed()) {
						return;
					}

					if (grpmsg2.what == 2) {
						progressdialog.dismiss();

						// Turns the server's line breaks into text lines separated by dashes for
						// the dialog.
						resp = resp.replace("</br>", "\n------------------------\n");

						getInfoDialog(resp);

						// Balance is reloaded after every reply, including error text.
						showBalance();

					}
				}
			};

			public void run() {

				try {

					String urlofapi = new String("https://billpay.example/ReCharge/APIs.aspx?");
					String urlofapi2 = "";
					
					// Same query layout as fastrechargeMethodut: message encoded, mobile and
					// device id inserted as they are.
					urlofapi2 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
					replaceAll("<message>", URLEncoder.encode(message)).
					replaceAll("<mobile_number>", mobile).
					replaceAll("<imei>",
							AppUtils.getiIMEI(UtilityActivity.this));
					
					String UrlOfapi = "";
					
					
					UrlOfapi = urlofapi + urlofapi2;
				
					
					resp = CustomHttpClient.executeHttpGet(UrlOfapi);

				} catch (Exception e) {

					e.printStackTrace();
					// Replaces the reply, so a failed request still shows a dialog with this text.
					resp = "Error in sending request.";
				}

				// A fresh message with what = 2 is sent on both paths, which is the only value the
				// handler acts on.
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);
			}
		};

		grpnetThread2.start();
	}

	/**
	 * Shows a server reply in the shared two-button dialog; both buttons just close it, and the
	 * text scrolls when it is long.
	 */
	private void getInfoDialog(final String message) {

		final Dialog dialog = new Dialog(UtilityActivity.this);

		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}

		TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Utility Bill Payment");

		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message);
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());

		dialog.setCancelable(false);

		Button no = (Button) dialog.findViewById(R.id.BTN_OK1);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	
	/**
	 * Back goes to the home screen matching the saved user type: "dealer" or "user", "fos", and
	 * anything else, including no type, to the distributor screen.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(UtilityActivity.this);
		String usr_type = pref.getString("ut_type", "");

		if (usr_type.toLowerCase().equalsIgnoreCase("dealer")
				|| usr_type.toLowerCase().equalsIgnoreCase("user")) {

			// The activity finishes before the next one starts, so this screen is not left on the
			// back stack.
			finish();
			Intent intent = new Intent(UtilityActivity.this,
					HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		} else if (usr_type.toLowerCase().equalsIgnoreCase("fos")) {

			finish();
			Intent intent = new Intent(UtilityActivity.this,
					FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		} else {
			finish();
			Intent intent = new Intent(UtilityActivity.this,
					DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);

		}

	}

	/**
	 * Fills the consumer number field (code 5) or the customer mobile field (code 6) from a picked
	 * contact, after reducing the number to 10 digits where possible.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 5: consumer number field, 6: customer mobile field
		if ((requestCode == 5 || requestCode == 6)
				&& resultCode == RESULT_OK) {
			try {

				Uri contactData = data.getData();
				// Reads only the phone number column of the picked entry.
				Cursor cursor = getContentResolver().query(contactData,
						new String[] { Phone.NUMBER }, null, null, null);
				// Only the first row is used; a null cursor or no rows leaves the fields
				// unchanged.
				if (cursor != null && cursor.moveToNext()) {

						String phone1 = cursor.getString(0).trim();
						System.out.println("phone1=" + phone1);

						// Removes every non-digit: "+91 98765-43210" becomes "919876543210".
						String phone2 = phone1.replaceAll("[\\D]", "").trim();
						
						
						System.out.println("phone2=" + phone2);

						// Fewer than 10 digits leaves both fields unchanged.
						if (phone2.length() >= 10) {

							// The two trims run in order, so "0919876543210" loses the 0 and then
							// the 91, giving "9876543210".
							if (phone2.startsWith("0")) {
								phone2 = phone2
										.substring(1, phone2.length()).trim();
								System.out.println("phone3=" + phone2);
							}

							// Example: "919876543210" becomes "9876543210". A 10-digit number that
							// itself starts with 91 also loses those two digits.
							if (phone2.startsWith("91")) {
								phone2 = phone2
										.substring(2, phone2.length()).trim();
								System.out.println("phone4=" + phone2);
							}
							
							
							if (requestCode == 5) {
								rechedtmobile.setText("" + phone2);
							} else {
								rechedtmobilecust.setText("" + phone2);

							}


						} else {
							System.out.println("else phone1 length small");
						}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	
	/**
	 * Used by both contact buttons; it only logs the outcome and does not reopen the contact
	 * picker.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        	System.out.println("permission granted==============");
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            System.out.println("permission denied==============" + deniedPermissions.toString());
        }

    };
	
	
	/**
	 * Fetches recent transactions and rebuilds the list adapter from the parsed records; any
	 * failure leaves an empty list.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {

					response = CustomHttpClient.executeHttpGet(url).toString();
					
					System.out.println("last5=" + response);

				} catch (Exception e) {

					e.printStackTrace();
					response = "";
				}

			}

			return response;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			// Cleared first so every path below ends with either fresh rows or none.
			detaillist.clear();
			
			if (result != null && !result.equals("")) {

				try {

					String status = "";
					String message = "";
					String data = "";

					// The reply is one object; wrapping lets it parse as an array, and with
					// several entries the last one's values win.
					String resp = "[" + result + "]";
					JSONArray jsonarray = new JSONArray(resp);
					for (int k = 0; k < jsonarray.length(); k++) {

						JSONObject jsonobject = jsonarray.getJSONObject(k);
						status = jsonobject.getString("Status").trim();
						message = jsonobject.getString("Message").trim();
						data = jsonobject.getString("Data").trim();

					}

					// Only "True" reads the rows; any other status leaves the list empty.
					if (status.equalsIgnoreCase("True")) {

						
						detaillist.clear();
						
						String resp2 = data;
						// "Data" must itself be a JSON array of transaction objects.
						JSONArray jsonarray2 = new JSONArray(resp2);
						for (int j = 0; j < jsonarray2.length(); j++) {

							try {
								JSONObject jsonobject = jsonarray2.getJSONObject(j);
								
								ModelClassLastTransaction geset = new ModelClassLastTransaction();

								// These six keys must be present; a missing one throws, the catch
								// below skips that record, and the other records still load.
								geset.setRechargeId(jsonobject.getString("RechargeId").trim());
								geset.setServiceName(jsonobject.getString("ServiceName").trim());
								geset.setMobileNo(jsonobject.getString("MobileNo").trim());
								geset.setAmount(jsonobject.getString("Amount").trim());
								geset.setStatus(jsonobject.getString("Status").trim());
								geset.setCreatedDate(jsonobject.getString("CreatedDate").trim());

								// Optional keys fall back to "NA", "0" or "0.00(0%)"; TansAdapter
								// treats a "0.00" prefix as nothing to show.
								try {
								geset.setOperatorId(jsonobject.getString("OperatorId").trim());
								} catch (Exception e) {
									geset.setOperatorId("NA");
								}

								try {
								geset.setRechargeType(jsonobject.getString("RechargeType").trim());
								} catch (Exception e) {
									geset.setRechargeType("NA");
								}

								try {
								geset.setSurcharge(jsonobject.getString("PersonalSurcharge").trim());
								} catch (Exception e) {
									geset.setSurcharge("0.00(0%)");
								}

								try {
								geset.setIncentive(jsonobject.getString("Incentive").trim());
								} catch (Exception e) {
									geset.setIncentive("0.00(0%)");
								}

								try {
								geset.setOpeningBal(jsonobject.getString("OpeningBal").trim());
								} catch (Exception e) {
									geset.setOpeningBal("0");
								}

								try {
								geset.setClosingBal(jsonobject.getString("ClosingBal").trim());
								} catch (Exception e) {
									geset.setClosingBal("0");
								}

								
								try {
								geset.setCommission(jsonobject.getString("Commission").trim());
								} catch (Exception e) {
									geset.setCommission("0.00(0%)");
								}
								
								try {
								geset.setMDS(jsonobject.getString("MDS").trim());
								} catch (Exception e) {
									geset.setMDS("NA");
								}
								
								try {
								geset.setDist(jsonobject.getString("Dist").trim());
								} catch (Exception e) {
									geset.setDist("NA");
								}

								try {
								geset.setDealer(jsonobject.getString("Dealer").trim());
								} catch (Exception e) {
									geset.setDealer("NA");
								}
								
								try {
								// Expected as dash-separated parts with the customer name in part
								// 3 and mobile in part 4, for example
								// "x-y-CustName:A_B-CustMobileNo:9876543210" giving "A B
								// (9876543210)".
								String otherparameter = jsonobject.getString("otherparameter").trim();

								String CustomerName = "";
								String CustomerMobile = "";

								if (otherparameter.contains("-") && otherparameter.length() >= 5) {

									String[] parts1 = otherparameter.split("-");
									// Every pass writes the same value, so the loop has the effect
									// of a single assignment; fewer than four parts throws and the
									// catch leaves the info empty.
									for (int p = 0; p < parts1.length; p++) {

										CustomerName = parts1[2].replace("CustName:", "").replace("_", " ").trim();
										CustomerMobile = parts1[3].replace("CustMobileNo:", "").trim();

										geset.setCustinfo(CustomerName + " (" + CustomerMobile + ")");
									}

								} else {
									geset.setCustinfo("");
								}
								
								} catch (Exception e) {
									geset.setCustinfo("");
								}
								
								detaillist.add(geset);

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					} else {

						detaillist.clear();
						
					}

				} catch (Exception e) {
					detaillist.clear();
					
				}
				
				
			}else{
				
				detaillist.clear();
				
			}
			
			
			SharedPreferences pref = PreferenceManager
		    .getDefaultSharedPreferences(UtilityActivity.this);
			String usr_type = pref.getString("ut_type", "");
			
			// "YES" for dealer and user accounts, "NO" for others; it is passed on to the adapter.
			String typeusr = "NO";
			if (usr_type.toLowerCase().equalsIgnoreCase("dealer") || usr_type.toLowerCase().equalsIgnoreCase("user")) {
				typeusr = "YES";
			}
			
			// A new adapter is set on each load, wrapping the same detaillist object.
			TansAdapter adapter = new TansAdapter(UtilityActivity.this,detaillist,typeusr);
			ListViewlast.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		}
	}
	
	
	/**
	 * Fetches the wallet balance and writes it into textuserbalance; any failure leaves the shown
	 * value unchanged.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {
				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					
					System.out.println("bal=" + response);
				} catch (Exception e) {
					
					e.printStackTrace();
					response = "";

				}

			}
			
			return response;
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {

			
			if (result != null && !result.equals("")) {

				try {

					String status = "";
					String data = "";

					// Wrapped so a single object parses as an array; the last entry's Status and
					// Data win.
					String resp = "[" + result + "]";
					JSONArray jsonarray = new JSONArray(resp);
					for (int k = 0; k < jsonarray.length(); k++) {

						JSONObject jsonobject = jsonarray.getJSONObject(k);
						status = jsonobject.getString("Status").trim();
						
						data = jsonobject.getString("Data").trim();

					}

					if (status.equalsIgnoreCase("True")) {

						
						// "Data" is wrapped too, so it may hold one object or several, and the
						// last "Balance" value is kept.
						String resp2 = "[" + data + "]";
						JSONArray jsonarray2 = new JSONArray(resp2);

						String balance = "";
						
						
						for (int j = 0; j < jsonarray2.length(); j++) {

							JSONObject jsonobject2 = jsonarray2.getJSONObject(j);

							balance = jsonobject2.getString("Balance").trim();
							
						}

						// Stored as text; the proceed handler parses this text as an integer for
						// its balance check.
						textuserbalance.setText("" + balance);

						
					}

				} catch (Exception e) {
				}
				
			}

		}

	}
	
	
	/**
	 * Renders recent transactions using the lasttransrowmini layout, reusing row views through
	 * ViewHolder tags.
	 */
	public class TansAdapter extends BaseAdapter {

		private Context context;
		private List<ModelClassLastTransaction> detaillist;
		private LayoutInflater inflater;
		private String typeusr;

		public TansAdapter(Context context, List<ModelClassLastTransaction> detaillist, String tpp) {
			this.context = context;
			// Keeps the caller's list object, so clearing it in DownloadLast also empties what
			// this adapter reports.
			this.detaillist = detaillist;
			this.typeusr = tpp;
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		public class ViewHolder {
			public TextView row00, row11, row331, row332, row44, row551, row552,
					row66,row22,texttxncustinfo,textoperatornm;

			
			public ImageView img00,imgcopytxnid;
			public TableRow tableRowsucfail;

		}

		@Override
		public int getCount() {
			return detaillist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the transaction object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; a recycled row keeps its
			// holder in the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.lasttransrowmini,
						parent, false);
				holder = new ViewHolder();

				holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);

				holder.row00 = (TextView) convertView
						.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) convertView
						.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.textmobileno);
				holder.row331 = (TextView) convertView
						.findViewById(R.id.texttransactionid1);
				holder.row332 = (TextView) convertView
						.findViewById(R.id.texttransactionid2);
				holder.row44 = (TextView) convertView
						.findViewById(R.id.textstatus);
				holder.row551 = (TextView) convertView
						.findViewById(R.id.textbalance1);
				holder.row552 = (TextView) convertView
						.findViewById(R.id.textbalance2);
				holder.row66 = (TextView) convertView
						.findViewById(R.id.textamount);

				holder.imgcopytxnid = (ImageView) convertView
						.findViewById(R.id.imgcopytxnid);
				holder.img00 = (ImageView) convertView
						.findViewById(R.id.imageoperator);

				holder.texttxncustinfo = (TextView) convertView.findViewById(R.id.texttxncustinfo);

				holder.textoperatornm = (TextView) convertView.findViewById(R.id.textoperatornm);
				
				convertView.setTag(holder);

				
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Because rows are recycled, every branch below sets each view's text, colour or
			// visibility so no value is left over from an earlier transaction.
			final ModelClassLastTransaction pos = detaillist.get(position);

			try {
				// Takes the number between the last "(" and ")", as in "/Date(N)/", reads it as
				// epoch milliseconds and formats it in the device's default time zone; any other
				// shape shows "NA".
				String datetime = pos.getCreatedDate();
				datetime = datetime.substring(
						datetime.lastIndexOf("(") + 1,
						datetime.lastIndexOf(")"));
				long timestamp = Long.parseLong(datetime);

				SimpleDateFormat desiredFormat = new SimpleDateFormat(
						"dd MMM yyyy HH:mm:ss");

				String sendingtime = desiredFormat.format(
						new Date(timestamp)).toString();

				holder.row00.setText("" + sendingtime);

			} catch (Exception e) {
				holder.row00.setText("NA");
			}

			
			
			String status = pos.getStatus().toUpperCase();
			
			String servicename = pos.getServiceName().toUpperCase();
			
			String insentive = pos.getIncentive();
			String surcharge = pos.getSurcharge();
	        String commission = pos.getCommission();
	        
			
			// Surcharge takes priority over commission; a value starting with "0.00", such as the
			// default "0.00(0%)", counts as none. Example: "2.50(0.5%)" shows "Surcharge
			// 2.50(0.5%)".
			if (!surcharge.startsWith("0.00")) {
				holder.row11.setText("Surcharge " + surcharge);
			} else if (!commission.startsWith("0.00")) {
				holder.row11.setText("Commission " + commission);
			} else {
				holder.row11.setText("");
			}
			
			String custlinfo="";
			try {
				custlinfo = pos.getCustinfo().trim();
			} catch (Exception e) {
				custlinfo = "";
				e.printStackTrace();
			}
			
			
			
			// Customer info of 10 characters or fewer is hidden; "A B (9876543210)" has 16, so it
			// is shown.
			if (custlinfo.equalsIgnoreCase("") || custlinfo.length() <=10) {
				holder.texttxncustinfo.setText("" + custlinfo);
				holder.texttxncustinfo.setVisibility(View.GONE);
			}else{
				 holder.texttxncustinfo.setVisibility(View.VISIBLE);
				 holder.texttxncustinfo.setText("" + custlinfo);
			}

			holder.row22.setText("" + pos.getMobileNo());
			holder.row331.setText("Txn. ID: " + pos.getOperatorId());
			holder.row332.setText("Recharge ID: " + pos.getRechargeId());
			holder.row551.setText("Open: \u20B9" + " " + pos.getOpeningBal());
			holder.row552.setText("Close: \u20B9" + " " + pos.getClosingBal());
			holder.row66.setText("\u20B9" + " " + pos.getAmount());
			
			holder.row44.setText("" + status);

			// Status text is upper-cased first, so any case of "fail" or "success" matches; both
			// the row stripe and the text colour are set in every branch.
			if (status.contains("FAIL")) {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#FF0000"));
			} else if (status.contains("SUCCESS")) {
				
				holder.row44.setTextColor(Color.parseColor("#00e500"));
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
				
			} else {
				
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
				holder.row44.setTextColor(Color.parseColor("#000000"));
			}

			int saveindex = -1;

	    	// No break, so the last provider whose upper-cased name appears in the service name
	    	// wins; the index is then used in allProviderArrayImages, which must stay aligned with
	    	// allProviderArray.
	    	for (int t = 0; t < AppUtils.allProviderArray.length; t++) {

	                String item = AppUtils.allProviderArray[t];

	                if (servicename.contains(item.toUpperCase())) {
	                	 saveindex = t;
	                }

	    	}
			

			try {
				// An exact "VI" service name uses its own logo before the provider search result
				// is consulted; no match falls back to the noop image.
				if(servicename.toUpperCase().equalsIgnoreCase("VI")){
					holder.img00.setImageResource(R.drawable.vi);
				}else{
					
					if (saveindex != -1) {
						
		    			holder.img00.setImageResource(AppUtils.allProviderArrayImages[saveindex]);
		    		} else {
		    			 holder.img00.setImageResource(R.drawable.noop);
		    		}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				holder.img00.setImageResource(R.drawable.noop);
			}
			
			
			try {
				
				String rechtype = pos.getRechargeType();
				
				// Recharge type "STV" appends "Special" directly to the service name, with no
				// space between them.
				if(rechtype.toUpperCase().equalsIgnoreCase("STV")){
					holder.textoperatornm.setText(pos.getServiceName()+"Special");
				}else{
					holder.textoperatornm.setText(""+pos.getServiceName());	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				holder.textoperatornm.setText(""+pos.getServiceName());
			}
			
			try {
				
				// Runs after the name is set above, so a "VODAFONE" service is always labelled
				// "VI".
				if (servicename.equalsIgnoreCase("VODAFONE")) {
					holder.textoperatornm.setText("VI");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			
			return convertView;
		}
	}
	

}
