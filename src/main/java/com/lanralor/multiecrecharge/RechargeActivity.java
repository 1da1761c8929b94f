/*
 * Runs the recharge screen for one mobile operator, chosen elsewhere and stored in preferences as
 * an array position. onCreate wires the form, copies the account's mobile number and PIN from
 * preferences into AppUtils statics, and starts the balance and recent-transaction downloads,
 * which DownloadBal and DownloadLast render back into the screen. Proceed validates the form,
 * builds a text command such as "Rr <operator> <mobile> <amount> <pin>", and after a confirm
 * dialog sends it through either the DofastRecharge AsyncTask or doRequest's worker thread and
 * main-thread Handler. Plan, offer and customer-info lookups follow one pattern: a blocking HTTP
 * GET on a worker thread, JSON parsing back on the main thread, then a dialog whose rows can write
 * an amount into the amount field.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.annotation.SuppressLint;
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
 * Single activity that holds the form views, the operator and circle lookup tables, and the shared
 * last-transaction list. Network work runs either in AsyncTask subclasses or in anonymous Thread
 * subclasses that report back through a Handler. Every Handler is created while its Thread object
 * is being constructed on the main thread, so its handleMessage callbacks run on the UI thread,
 * where dialogs and views may be touched.
 */
@SuppressWarnings("deprecation")
public class RechargeActivity extends Activity {
    private ImageView iconop,imageViewback,imgrefresh;
    private TextView input_op,txt_autooperator,textuserbalance;
	/**
	 * et_defaultpin is the optional PIN entry field. Its row is shown only when the "pin_yesno"
	 * preference is true, and Proceed compares it with the stored "pin_security" value.
	 */
	private EditText rechedtmobile, rechedtamount,et_defaultpin;
	private CheckBox chkbxfastrech;
	private Button rechbtnphbook, rechbtnproceed, rechbtnproceedcancel, btncustinfobsnl, btnroffer, btnplan;
	private TableRow tableRowPINrech;
	private ListView ListViewlast;
    /**
     * The four operator arrays are parallel and are all indexed by opp_position, so that value
     * must lie between 0 and 4. The entry at a given position supplies, in order, the icon, the
     * display and command name, the name sent to the offer service, and the name sent to the plan
     * service. The last entry reuses the icon and service names of index 1 and differs only by its
     * STV suffix, which Proceed turns into a different command prefix.
     */
    private final int[] mobileProviderArrayImages = { R.drawable.airtel_rgh, R.drawable.bsnl_rgh, R.drawable.rel_jio,R.drawable.vi,R.drawable.bsnl_rgh };
    private final String[] mobileProviderArray = { "AIRTEL", "BSNL", "RELIANCEJIO", "VI", "BSNL STV"};
	/**
	 * These are the operator names substituted into the offer URL (<optr>), taken at the same
	 * position as mobileProviderArray.
	 */
	private final String[] mobileProviderArrayRoffer = { "Airtel",  "BSNL","Jio","Vodafone","BSNL"};
    /**
     * These are the operator names sent to the plan service, also shown as the title of the
     * circle-picker dialog that the Plan button opens.
     */
    private final String[] mobileProviderArraySimple = { "Airtel",  "Bsnl","Jio","Vodafone","Bsnl"};
    /**
     * Circle names for the plan lookup. The spinner position picks the name itself, URL-encoded,
     * as the <cirl> value. The 23 zeros in circlenameplanImage keep that array the same length as
     * this one for CustomAdapter.
     */
    private final String[] circlenameplan = { "Andhra Pradesh Telangana", "Assam", "Bihar Jharkhand", "Chennai", "Delhi NCR", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh Chhattisgarh", "Maharashtra Goa", "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "UP East", "UP West", "West Bengal" };
    private final Integer[] circlenameplanImage = { 0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0, 0,0,0 };
    /**
     * circlebsnlname and circlebsnlcode are parallel 38-entry arrays. The spinner displays the
     * names, and the selected position picks the code that is sent. For example, choosing "Kerala"
     * at position 17 sends "KE". circlebsnlimg again only pads CustomAdapter to the same length.
     * Adding a circle means adding to all three arrays at the same index.
     */
    private final String[] circlebsnlname = { "Andaman and Nicobar", "Andhra Pradesh", "Arunachal Pradesh", "Assam","Bihar", "Chhattisgarh", "Chandigarh", "Chennai", "Daman and Diu", "Dadra and Nagar Haveli", "Gujarat", "Goa", "Haryana", "HimachalPradesh", "Jammu and Kashmir", "Jharkhand", "Karnataka", "Kerala", "Kolkata", "Lakshadweep", "Madhya Pradesh", "Maharashtra", "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Punjab", "Puducherry", "Rajasthan", "Sikkim", "Tamilnadu", "Telangana", "Tripura", "UP East", "UP West", "Uttarakhand", "West Bengal" };
    private final String[] circlebsnlcode = { "AN", "AP", "AR", "AS", "BH", "CG", "CD", "CH", "DD", "DN", "GJ", "GA", "HR", "HP", "JK", "JH", "KA", "KE", "KOL", "LD", "MP", "MH", "MN", "ML", "MZ", "NL", "OR", "PB", "PY", "RJ", "SK", "TN","TS", "TR", "UE", "UW", "UL", "WB" };
	private final Integer[] circlebsnlimg ={ 0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0 };
	/**
	 * Read from the "operator_position" preference in onCreate. A negative value closes the
	 * screen. Otherwise it indexes every operator array above, and every button handler reads it
	 * again when clicked.
	 */
	private int opp_position;
	/**
	 * Last-transaction rows shared between DownloadLast, which clears and refills it, and
	 * TansAdapter, which holds the same list reference. The plan and offer handlers declare their
	 * own local lists with this name, which shadow this field and never touch it.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_screen);

		iconop = (ImageView) findViewById(R.id.iconop);
		input_op = (TextView) findViewById(R.id.input_op);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		chkbxfastrech = (CheckBox) findViewById(R.id.chkbxfastrech);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		imgrefresh = (ImageView) findViewById(R.id.imgrefresh);
		txt_autooperator = (TextView) findViewById(R.id.txt_autooperator);
		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		// Masks the typed PIN with dots while keeping the field editable.
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		btnroffer = (Button) findViewById(R.id.btnroffer);
		btnplan = (Button) findViewById(R.id.btnplan);
        btncustinfobsnl = (Button) findViewById(R.id.btncustinfobsnl);

		// The username and PIN go into static fields on AppUtils rather than into instance fields.
		// Every URL builder and the recharge command read them from there, so they must be set
		// here before showBalance and showLast5 run at the end of onCreate.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");
        boolean fstrch = sharedPreferences.getBoolean("fastrech", false);
        boolean showpindefault = sharedPreferences.getBoolean("pin_yesno",false);
		// Shows the PIN row only when "pin_yesno" is true. Proceed re-reads the same preference,
		// so the visibility and the check stay in step.
		if(showpindefault)
		{
			tableRowPINrech.setVisibility(View.VISIBLE);
		}
		else
		{
			tableRowPINrech.setVisibility(View.GONE);
		}
		// A default of -1 means no operator was ever stored. Any negative value sends the user to
		// HomeScreenActivity instead of indexing the arrays with it.
		opp_position =sharedPreferences.getInt("operator_position", -1);
		if(opp_position < 0){
			// finish() only schedules the close. The rest of onCreate still runs, including the
			// listener setup and the two network requests at the end.
			finish();
			Intent goback = new Intent(RechargeActivity.this, HomeScreenActivity.class);
			startActivity(goback);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}				
		else
		{
			// The customer-info button is shown only for operator names that contain the substring
			// tested here, which matches both index 1 and index 4. The "mplanpref" check below can
			// still hide it afterwards.
			String opname = mobileProviderArray[opp_position];
			if(opname.toUpperCase().contains("BSNL"))
			{
				btncustinfobsnl.setVisibility(View.VISIBLE);
			}
			else
			{
				btncustinfobsnl.setVisibility(View.GONE);
			}
			iconop.setImageResource(mobileProviderArrayImages[opp_position]);
			input_op.setText(opname);
		}
		
		// Restores the checkbox from "fastrech". createConfirmDialog later reads that preference,
		// not the checkbox, to choose between the two send paths.
		chkbxfastrech.setChecked(fstrch);
        txt_autooperator.setText("");
        // Length filters cap the mobile number at 10 characters and the amount at 8. Eight digits
        // stay below Integer.MAX_VALUE, so the parseInt in Proceed cannot overflow on digit-only
        // input.
        rechedtmobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        rechedtamount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        // The contact-picker button starts hidden. Its listener below is still installed, so
        // making the button visible is enough to enable contact import.
        rechbtnphbook.setVisibility(View.GONE);

		// Opens the system contact picker for phone numbers when READ_CONTACTS is already granted.
		// Otherwise it asks for the permission through TedPermission. Granting only triggers
		// permissionlistener, which logs, so the user has to tap again to open the picker.
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//I am open phone book for import contact file
				if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
				{
					System.out.println("alll granted==============");
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 5 is the value onActivityResult checks before reading the
					// picked number.
					startActivityForResult(intent, 5);
				}
				else
				{
					System.out.println("notttt granted==============");
					TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS).check();
				}
			}
		});
        // Writes the new checkbox state straight into "fastrech". commit() writes synchronously,
        // so a confirm dialog built right after the click sees the new value.
        chkbxfastrech.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
				boolean check = chkbxfastrech.isChecked();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
                Editor editor = sharedPreferences.edit();
                editor.putBoolean("fastrech", check);
                editor.commit();
            }
        });
        SharedPreferences sharedPreferencesstv = PreferenceManager.getDefaultSharedPreferences(this);
		// Stored as a string that defaults to "true". Only a case-insensitive "false" hides the
		// plan, offer and customer-info buttons. Because this runs after the operator check above,
		// it overrides the customer-info visibility that was set there.
		String hideplan =sharedPreferencesstv.getString("mplanpref", "true");
		if(hideplan.equalsIgnoreCase("false")){
			btnplan.setVisibility(View.GONE);
			btnroffer.setVisibility(View.GONE);
            btncustinfobsnl.setVisibility(View.GONE);
		}

        // Customer-info lookup. It needs a 10-character mobile number, asks for a circle in a
        // dialog, fetches a record list on a worker thread, and shows each returned description in
        // its own info dialog.
        btncustinfobsnl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                System.out.println("====click bsnl cust info============");
                String mob = rechedtmobile.getText().toString().trim();
                // The length check counts characters, not digits. The length filter already limits
                // the field to 10, so this rejects only shorter input.
                if (mob.length() != 10) {
                    Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else {
                    final Dialog dialog2 = new Dialog(RechargeActivity.this);
                    dialog2.getWindow();
                    // requestWindowFeature must come before setContentView, or Android throws. The
                    // same order is used in every dialog in this class.
                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.simpleplandialog);
                    dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    // Background and animation failures are ignored so the dialog still opens with
                    // default styling.
                    try {
                        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    } catch (Exception e) {
                    }
                    TextView txttitleinfo = (TextView) dialog2.findViewById(R.id.txttitleinfo);
                    TextView textoperator = (TextView) dialog2.findViewById(R.id.textoperator);
					textoperator.setText("BSNL-" + mob);
					txttitleinfo.setText("BSNL Cust Info");
                    dialog2.setCancelable(false);
                    final Spinner spinplancircle = (Spinner) dialog2.findViewById(R.id.spinplancircle);
					// Uses the 38-entry circle names. The position the user picks is mapped back
					// through the parallel code array when Submit is pressed.
					CustomAdapter adapter = new CustomAdapter(RechargeActivity.this, R.layout.spinner, circlebsnlname, circlebsnlimg);
                    spinplancircle.setAdapter(adapter);
					adapter.notifyDataSetChanged();
                    Button btn_frgtsubmit = (Button) dialog2.findViewById(R.id.btn_frgtsubmit);
                    Button btn_frgtcancel = (Button) dialog2.findViewById(R.id.btn_frgtcancel);

                    btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // getSelectedItemPosition indexes the code array directly. A
                                // spinner with no selection would return -1, but the adapter here
                                // is never empty, so a spinner normally has a selection.
                                int position = spinplancircle.getSelectedItemPosition();
								String getci = circlebsnlcode[position];
                                dialog2.dismiss();
                                String parameter22bsnl = new String("https://rechargeapi.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>%7Cclientmob=<usrnm>%7Cclientpin=<pin>");
                                // Fills the angle-bracket placeholders in the template. The mobile
                                // number and circle code go through URLEncoder.encode. The stored
                                // username, PIN and the AppUtils.getiIMEI value are inserted as
                                // they are. The template also fixes the offer and operator values
                                // the service receives.
                                String parameter22_final_bsnl = parameter22bsnl.replaceAll("<mobi>", URLEncoder.encode(mob)).replaceAll("<cir>", URLEncoder.encode(getci)).replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>",AppUtils.getiIMEI(RechargeActivity.this));
								// Full-screen transparent progress dialog that cannot be
								// cancelled. It stays up until the handler dismisses it after the
								// response arrives.
								final Dialog progressDialog = new Dialog(RechargeActivity.this, R.style.TransparentProgressDialogWithPngImage);
								LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
								View progre = inflater.inflate(R.layout.remove_border_pdialog, null);
								progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
								progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								progressDialog.setContentView(progre);
								WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
								// Moves the progress window down by a quarter of the display
								// height. On a 2000-pixel-tall screen, for example, y becomes 500.
								wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
								progressDialog.getWindow().setAttributes(wmlp);
								progressDialog.setCancelable(false);
								progressDialog.show();
                                // The thread's field initializers run on the main thread while
                                // this object is being built. That is when Message.obtain runs and
                                // the Handler binds to the main looper. run() then does the
                                // blocking GET in the background and posts the message back.
                                Thread grpthread2 = new Thread() {
                                    String resp = "";
                                    Message grpresp = Message.obtain();
                                    public void run() {
                                        try {
                                            // "what" is set to 2 before the request. If the GET
                                            // throws, the catch path still sends a message with
                                            // what 2, and the handler then sees an empty resp and
                                            // shows the not-available toast.
                                            grpresp.what = 2;
                                            resp = CustomHttpClient.executeHttpGet(parameter22_final_bsnl);
											System.out.println("oper==" + resp);
                                            Bundle b = new Bundle();
                                            b.putString("text", "");
                                            grpresp.setData(b);
                                        } catch (Exception e) {
                                            String text = "";
                                            Bundle b = new Bundle();
                                            b.putString("text", text);
                                            grpresp.setData(b);
                                            e.printStackTrace();
                                            resp = "";
                                        }
                                        // Sent exactly once per run, on success or failure, so the
                                        // progress dialog is always dismissed unless the activity
                                        // has been destroyed.
                                        grpmessageHandler2.sendMessage(grpresp);
                                    }
                                    @SuppressLint("HandlerLeak")
                                    private Handler grpmessageHandler2 = new Handler() {
                                        @Override
                                        public void handleMessage(Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            // If the activity was destroyed while the request was
                                            // in flight, the handler returns early, skipping every
                                            // dialog and toast and leaving the progress dialog
                                            // undismissed.
                                            if (RechargeActivity.this.isDestroyed()) {
                                                return;
                                            }
                                            if (grpmsg2.what == 2) {
                                                progressDialog.dismiss();
                                                if (!resp.equalsIgnoreCase("")) {
                                                    String dd = "";
                                                    try {
                                                        // The response is expected to be a single JSON
                                                        // object. Wrapping it in brackets makes it a
                                                        // one-element array, so the loop below runs once. If
                                                        // the text does not parse, the catch shows the
                                                        // not-available toast.
                                                        resp = "[" + resp + "]";
                                                        JSONArray j = new JSONArray(resp);
                                                        for (int i = 0; i < j.length(); i++) {
                                                            JSONObject json_data = j.getJSONObject(i);
                                                            String tel = json_data.getString("tel").trim();
                                                            String operator = json_data.getString("operator").trim();
                                                            String records = json_data.getString("records").trim();
                                                            JSONArray jsonArray1 = new JSONArray(records);
                                                            for (int d = 0; d < jsonArray1.length(); d++) {
                                                                JSONObject jsonObject1 = jsonArray1.getJSONObject(d);
                                                                String desc = jsonObject1.getString("desc").trim();
																dd = "BSNL\n" + mob + "\n" + "Description :\n" + desc;
                                                                // getInfoDialog is called inside the record loop. A
                                                                // response with three records therefore stacks three
                                                                // dialogs, and the last one ends up on top. dd is
                                                                // rebuilt for each record rather than accumulated.
                                                                getInfoDialog(dd);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                    }
                                                } else {
                                                    Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    };
                                };
                                grpthread2.start();

                            } catch (Exception e) {
                                Toast.makeText(RechargeActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    btn_frgtcancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.show();
                }
            }
        });
        // Fetches offers for the typed number and current operator. It validates only the number's
        // length and hands the built URL to getRofferh together with the amount field, which the
        // selected offer fills.
        btnroffer.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				// Both names come from opp_position. The second one is used only in the message
				// shown when no offer name exists.
				String opreoff = mobileProviderArrayRoffer[opp_position];
				String selectedoptrname = mobileProviderArray[opp_position];
				if(mob.length()!=10)
				{
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number." , Toast.LENGTH_LONG).show();
				}
				else
				{
					if(opreoff.equalsIgnoreCase("")){
						Toast.makeText(RechargeActivity.this, "R-Offer Not Available For "+selectedoptrname , Toast.LENGTH_LONG).show();
					}
					else
					{
						String parameter22 = "https://rechargeapi.example/ReCharge/SubMFetchService.asmx/ROFFER?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
						// The number is substituted without URL encoding, while the operator name
						// is encoded. Credentials and the AppUtils.getiIMEI value are inserted the
						// same way as in the customer-info URL.
						String parameter22_final = parameter22.replaceAll("<mobi>", mob).replaceAll("<optr>", URLEncoder.encode(opreoff)).replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>",AppUtils.getiIMEI(RechargeActivity.this));
						getRofferh(parameter22_final , rechedtamount);
					}
				}

			}
		});
        // Shows a circle picker for the plan lookup. It needs no mobile number because the plan
        // service is queried by operator and circle only.
        btnplan.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) 
            {
            	String planoptr = mobileProviderArraySimple[opp_position];
            	if(planoptr.equalsIgnoreCase("")){
					Toast.makeText(RechargeActivity.this, "Plan not available for this operator.." , Toast.LENGTH_LONG).show();
				}
				else
				{
					final Dialog dialog2=new Dialog(RechargeActivity.this);
					dialog2.getWindow();
					dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog2.setContentView(R.layout.simpleplandialog);
					dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					try
					{
						dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}
					catch(Exception e)
					{

					}
					TextView textoperator =(TextView)dialog2.findViewById(R.id.textoperator);
					textoperator.setText(planoptr);
					dialog2.setCancelable(false);
					final Spinner spinplancircle = (Spinner) dialog2.findViewById(R.id.spinplancircle);
					// Uses the 23-entry plan circle list. The selected position picks the name
					// itself, not a code.
					CustomAdapter adapter = new CustomAdapter(RechargeActivity.this, R.layout.spinner, circlenameplan, circlenameplanImage);
					spinplancircle.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					Button btn_frgtsubmit = (Button) dialog2.findViewById(R.id.btn_frgtsubmit);
					Button btn_frgtcancel = (Button) dialog2.findViewById(R.id.btn_frgtcancel);

					btn_frgtsubmit.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
                            // Submit dismisses the picker first, then builds the URL and passes it
                            // to getSimplePlan, which shows its own progress dialog.
                            int position = spinplancircle.getSelectedItemPosition();
                            String getci=circlenameplan[position];
                            dialog2.dismiss();
                            String parameter22 = new String("https://rechargeapi.example/ReCharge/SubMFetchService.asmx/SIMPLE?Url=ApiAuthKey=<imei>%7Ccricle=<cirl>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>");
                            String parameter22_final = parameter22.replaceAll("<optr>", URLEncoder.encode(planoptr)).replaceAll("<cirl>", URLEncoder.encode(getci)).replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>",AppUtils.getiIMEI(RechargeActivity.this));
                            getSimplePlan(parameter22_final , rechedtamount);
						}});
					btn_frgtcancel.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v)
						{
							dialog2.dismiss();
						}});
					dialog2.show();
				}
            }
        });
		// Validates the mobile number, the amount, the balance and the optional PIN, in that
		// order. It then builds the recharge command and hands it to the confirm dialog. Each
		// failed check shows a toast and stops without clearing the fields.
		rechbtnproceed.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				String mob = rechedtmobile.getText().toString().trim();
				String amount = rechedtamount.getText().toString().trim();
				// Exactly 10 characters are needed. Combined with the length filter, a shorter
				// number fails here.
				if(mob.length()!=10)
				{
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number." , Toast.LENGTH_LONG).show();
				}
				else if(amount.length() <= 0){
					Toast.makeText(RechargeActivity.this, "Invalid Amount." , Toast.LENGTH_LONG).show();
				}
				else
				{
                    // Compares integers parsed from the amount and from the balance text. For
                    // example, amount 500 against a balance of 300 stops with the
                    // insufficient-balance toast. If either value does not parse as an int, such
                    // as a balance shown with decimals or the layout's initial text, the exception
                    // is swallowed and the flow continues without this check.
                    try {
                        int amt = Integer.parseInt(amount);
                        int avlbal = Integer.parseInt(textuserbalance.getText().toString().trim());
                        if (avlbal < amt) {
                            Toast.makeText(RechargeActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {

                    }
					// Re-reads "pin_yesno" at click time. When it is set, the typed PIN must equal
					// "pin_security" ignoring case, and that preference falls back to
					// AppUtils.DEFAULT_PIN if it was never saved.
					SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
					String defpin = sharedPreference.getString("pin_security", AppUtils.DEFAULT_PIN);
					boolean showpindefault = sharedPreference.getBoolean("pin_yesno", false);
					if (showpindefault) {
						String enterdpin = et_defaultpin.getText().toString().trim();
						if (!(enterdpin.equalsIgnoreCase(defpin))) {
							Toast.makeText(RechargeActivity.this, "PIN NOT MATCH.", Toast.LENGTH_LONG).show();
							return;
						}
					}
					// The command is the operator name, mobile, amount and the account PIN
					// separated by single spaces. For example, position 0 with mobile 9876543210
					// and amount 199 gives "Rr AIRTEL 9876543210 199 " followed by the PIN.
					String selecteoprt = mobileProviderArray[opp_position];
					String msg = "Rr " + selecteoprt + " " + mob + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
					// Only the fifth operator entry contains "STV". Its suffix is removed and the
					// command prefix becomes "Stv", so that entry sends "Stv " plus the remaining
					// name, then the mobile, amount and PIN.
					if (selecteoprt.contains("STV")) {
						selecteoprt = selecteoprt.replace("STV", "").trim();
						msg = "Stv " + selecteoprt + " " + mob + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
					}
					// The inputs are cleared before the confirm dialog opens, so cancelling the
					// confirmation means the number and amount have to be typed again.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					et_defaultpin.setText("");
					createConfirmDialog(msg);
				}
			}
		});
		// Resets only the three input fields. The operator, balance and history views are left as
		// they are.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				rechedtmobile.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
			}
		});
		// Same routing as onBackPressed, keyed on the "ut_type" preference.
		imageViewback.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
                String utypemain = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this).getString("ut_type", "");
                if(utypemain.toLowerCase().equalsIgnoreCase("dealer")||utypemain.toLowerCase().equalsIgnoreCase("user")){
                    finish();
                    Intent intent = new Intent(RechargeActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else if(utypemain.toLowerCase().equalsIgnoreCase("fos")){
                    finish();
                    Intent intent = new Intent(RechargeActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
                else{
                    finish();
                    Intent intent = new Intent(RechargeActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
			}
		});
        // Re-issues both downloads. Each call creates a new AsyncTask, so quick repeated taps
        // queue several requests, and each result rebuilds the views when it arrives.
        imgrefresh.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                showBalance();
                showLast5();
            }
        });
        // Initial load. Both tasks use execute(), which on modern Android runs AsyncTasks one
        // after another on a serial executor, so the last-transaction request starts after the
        // balance request finishes.
        showBalance();
        showLast5();
    }
    /**
     * Despite the name, this requests PageSize=3. DownloadLast parses the response and replaces
     * the shared detaillist.
     */
    private void showLast5(){
        String geturl5 = new String("https://rechargeapi.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3");
        geturl5 = geturl5.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(RechargeActivity.this));
        new DownloadLast().execute(geturl5);
    }
    /**
     * Substitutes the stored credentials and the AppUtils.getiIMEI value into the balance URL and
     * hands it to DownloadBal, which writes the parsed balance into textuserbalance.
     */
    private void showBalance(){
        String geturl = new String("https://rechargeapi.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
        geturl = geturl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(RechargeActivity.this));
        new DownloadBal().execute(geturl);
	}
	/**
	 * Shows the command with the PIN masked and sends the unmasked command on CONFIRM. Cancel only
	 * closes the dialog, and because the form was already cleared, nothing else remains to undo.
	 */
	private void createConfirmDialog(String msg){
		final Dialog dialog2 = new Dialog(RechargeActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		try
		{
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception e)
		{

		}
		// Keeps the original command before msg is overwritten for display, so the request always
		// carries the real PIN.
		final String MESSAGESENT = msg;
		TextView textViewtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");
		String temp="";
		// Builds one asterisk per PIN character. It then replaces the first and any later
		// occurrence of a space followed by the PIN, so a 4-character PIN appears as "****" at the
		// end of the command.
		for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++){
			temp=temp+"*";
		}
		msg = msg.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+temp);
        SharedPreferences sharedPreferencesstv = PreferenceManager.getDefaultSharedPreferences(this);
        // The send path is fixed when the dialog is built. Toggling the checkbox while the dialog
        // is open does not change which method CONFIRM calls.
        boolean fstrch = sharedPreferencesstv.getBoolean("fastrech", false);
		final boolean fstrch2 = fstrch;
		TextView textViewmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(msg);
		dialog2.setCancelable(false);
		Button BTN_OK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		BTN_OK.setText("CONFIRM");
		BTN_OK.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				try {
					// Fast mode fires the request and returns at once. The normal mode blocks the
					// screen with a progress dialog until the response is shown.
					if(fstrch2){
						fastrechargeMethod(AppUtils.RECHARGE_REQUEST_MOBILENO, MESSAGESENT);
					}
					else
					{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, MESSAGESENT);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(RechargeActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				// The dialog is dismissed after the send call returns. Both paths only start
				// background work, so the dismissal does not wait for the network.
				dialog2.dismiss();
			}
		});
		Button BTN_CANCEL = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	/**
	 * Builds the same request URL as doRequest, with the command URL-encoded. It shows the success
	 * toast before any response exists, then sends the request in the background. The server's
	 * actual reply appears later as a second toast from DofastRecharge.
	 */
	private void fastrechargeMethod(String umobile, String msgfinal) {
        String geturlrech = new String("https://rechargeapi.example/ReCharge/APIs.aspx?");
        String listurlfinal = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
        listurlfinal = listurlfinal.replaceAll("<message>", URLEncoder.encode(msgfinal)).replaceAll("<mobile_number>", umobile).replaceAll("<imei>", AppUtils.getiIMEI(RechargeActivity.this));
        Toast.makeText(RechargeActivity.this, "Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
        DofastRecharge dofastrech = new DofastRecharge();
        // From API 11 onwards, executeOnExecutor with THREAD_POOL_EXECUTOR runs this task in
        // parallel instead of queueing it behind balance or history tasks started with execute().
        if (android.os.Build.VERSION.SDK_INT >= 11)
            dofastrech.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geturlrech + listurlfinal);
        else
            dofastrech.execute(geturlrech + listurlfinal);
    }
	/**
	 * Sends the recharge GET and surfaces the raw response as a toast, then refreshes the balance
	 * and history so the new transaction and balance appear.
	 */
	public class DofastRecharge extends AsyncTask<String, Void, String> {
		
        protected String doInBackground(String...urlf) {
            String result="";
            for(String url:urlf)
            {
                try 
                {
                    result = CustomHttpClient.executeHttpGet(url);
                    System.out.println("bal="+result);
                }
                catch(Exception e)
                {
                	// On failure the result becomes the exception message, so the user sees that
                	// text in the toast instead of a server reply.
                	result = e.getMessage();
                    e.printStackTrace();
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread. Each step is wrapped so that a failing toast cannot stop the
         * refresh calls.
         */
        protected void onPostExecute(String result)
        {
        	try {
        		Toast.makeText(RechargeActivity.this, result, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
            try {
                showBalance();
                showLast5();
            } catch (Exception e) {
            }
        }

    }
	/**
	 * Blocking send path. It shows a progress dialog, does the GET on a worker thread, and posts
	 * back to a main-thread Handler, which shows the reply and then refreshes the balance and
	 * history. The throws clause comes from the signature, because everything that can fail runs
	 * inside the thread.
	 */
	private void doRequest(String umobile, String msgfinal)
			throws Exception {
        final Dialog progressDialog = new Dialog(RechargeActivity.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
        View progre = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(progre);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // res is a field of this thread object. run() writes it and the Handler reads it after the
        // message arrives, so the reply reaches the UI without being put in the Bundle, which only
        // carries "done".
        final Thread grpthread2 = new Thread() {
            String res = "";
            public void run() {
                try {
                    String geturl = new String("https://rechargeapi.example/ReCharge/APIs.aspx?");
                    String geturlfinal = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
                    geturlfinal = geturlfinal.replaceAll("<message>", URLEncoder.encode(msgfinal)).replaceAll("<mobile_number>", umobile).replaceAll("<imei>", AppUtils.getiIMEI(RechargeActivity.this));
                    // The URL is assembled inside run() with the same template and encoding as
                    // fastrechargeMethod. The mobile argument is the account's username, not the
                    // recharged number, which travels inside the encoded message.
                    res = CustomHttpClient.executeHttpGet(geturl + geturlfinal);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the handler shows this fixed text in the info dialog, so the user
                    // always gets a dialog rather than a silent failure.
                    res = "Error in sending request.";
                }
                Message m = Message.obtain();
                m.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                m.setData(b);
                grpmessageHandler2.sendMessage(m);
            }

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (RechargeActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg2.what == 2) {
                        progressDialog.dismiss();
                        // Each "</br>" in the reply becomes a newline, a row of dashes and another
                        // newline, so a reply like "A</br>B" shows as A and B on separate lines
                        // with a divider between them.
                        res = res.replace("</br>", "\n" + "------------------------" + "\n");
                        getInfoDialog(res);
                        showBalance();
                        showLast5();
                    }
                }
            };
        };
        grpthread2.start();
	}
	/**
	 * Generic message dialog reused for recharge replies and customer info. Both of its buttons
	 * only dismiss it, and the message view scrolls so long replies fit.
	 */
	private void getInfoDialog(final String msg) {
		final Dialog dialog2=new Dialog(RechargeActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		try
		{
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception e)
		{

		}
		TextView textViewtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Prepaid Recharge");
		TextView textViewmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(msg);
		// A ScrollingMovementMethod lets the TextView scroll its own text when the message is
		// taller than the view.
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button BTN_OK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
		Button BTN_CANCEL = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	@Override
	public void onBackPressed() {
        String utypemain = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this).getString("ut_type", "");
        if(utypemain.toLowerCase().equalsIgnoreCase("dealer")||utypemain.toLowerCase().equalsIgnoreCase("user")){
            finish();
            Intent intent = new Intent(RechargeActivity.this, HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else if(utypemain.toLowerCase().equalsIgnoreCase("fos")){
            finish();
            Intent intent = new Intent(RechargeActivity.this, FOSScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else{
            finish();
            Intent intent = new Intent(RechargeActivity.this, DistributorScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
	}

    /**
     * The first parameter is the complete plan URL, whatever its name says. The method fetches
     * plans, groups them by category into ModelPlanMain entries, and opens a tabbed list whose
     * rows write the chosen amount into etamount.
     */
    private void getSimplePlan(String umobile, final EditText etamount) {
        final String parameter22_final = umobile;
        final Dialog progressDialog = new Dialog(RechargeActivity.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
        View progre = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(progre);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Same worker-thread and Handler pattern as the customer-info lookup. "what" is set to 2
        // before the GET, so even a failed request reaches the handler with an empty resp.
        Thread grpthread2 = new Thread() {
            String resp = "";
            Message grpresp = Message.obtain();

            public void run() {
                try {
                    grpresp.what = 2;
                    resp = CustomHttpClient.executeHttpGet(parameter22_final);
                    Bundle b = new Bundle();
                    b.putString("text", "");
                    grpresp.setData(b);
                } catch (Exception e) {
                    String text = "";
                    Bundle b = new Bundle();
                    b.putString("text", text);
                    grpresp.setData(b);
                    e.printStackTrace();
                    resp = "";
                }
                grpmessageHandler2.sendMessage(grpresp);
            }

            @SuppressLint("HandlerLeak")
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    if (RechargeActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg2.what == 2) {
                        // This local list shadows the activity's last-transaction field of the
                        // same name. Plan groups live only in this handler invocation and in the
                        // dialog that captures them.
                        List<ModelPlanMain> detaillist = new ArrayList<ModelPlanMain>();
                        if (!resp.equalsIgnoreCase("")) {
                            try {
                                JSONObject myjson = new JSONObject(resp);

                                String records = myjson.getString("records");
                                // The "records" value is read as a string and wrapped in brackets.
                                // When it holds a single object such as
                                // {"FULLTT":[...],"TOPUP":[...]}, this yields a one-element array.
                                // When it already holds an array, the result is nested,
                                // getJSONObject(0) throws, and the outer catch clears the list and
                                // shows the toast.
                                records = "[" + records + "]";
                                System.out.println("plansDetails==" + records);

                                JSONArray jsonArray = new JSONArray(records);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject0 = jsonArray.getJSONObject(i);

                                    // Each of the nine categories is parsed in its own try. A
                                    // missing or malformed key drops only that category, while the
                                    // rest are still added. The list order is FULLTT, TOPUP,
                                    // 3G/4G, RATE CUTTER, 2G, SMS, Romaing, COMBO, FRC. Every plan
                                    // entry needs rs, desc, validity and last_update, or its whole
                                    // category is lost.
                                    try {
                                        //FULLTT ARRAY START
                                        List<ModelPlanSub> plandetails0 = new ArrayList<ModelPlanSub>();
                                        String fulltt = jsonObject0.getString("FULLTT");
                                        System.out.println(i + "==FULLTT==" + fulltt);
                                        ModelPlanMain modelPlanMain0 = new ModelPlanMain();
                                        modelPlanMain0.setCategory("FULLTT");
                                        JSONArray fu_array = new JSONArray(fulltt);
                                        for (int j0 = 0; j0 < fu_array.length(); j0++) {
                                            JSONObject jsonObjectsub0 = fu_array.getJSONObject(j0);

                                            String rs0 = jsonObjectsub0.getString("rs").trim();

                                            String desc_tt0 = jsonObjectsub0.getString("desc");
                                            String desc0 = desc_tt0.trim();
                                            String validity = jsonObjectsub0.getString("validity").trim();
                                            String last_update = jsonObjectsub0.getString("last_update").trim();
                                            ModelPlanSub ms0 = new ModelPlanSub();
                                            ms0.setRs(rs0);
                                            ms0.setDesc(desc0);
                                            ms0.setValidity(validity);
                                            ms0.setLast_update(last_update);
                                            plandetails0.add(ms0);
                                        }
                                        modelPlanMain0.setPlandetails(plandetails0);
                                        detaillist.add(modelPlanMain0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //TOPUP ARRAY START
                                        List<ModelPlanSub> plandetails1 = new ArrayList<ModelPlanSub>();
                                        String full1 = jsonObject0.getString("TOPUP");
                                        System.out.println(i + "==TOPUP==" + full1);
                                        ModelPlanMain modelPlanMain1 = new ModelPlanMain();
                                        modelPlanMain1.setCategory("TOPUP");
                                        JSONArray fu_array1 = new JSONArray(full1);
                                        for (int j1 = 0; j1 < fu_array1.length(); j1++) {

                                            JSONObject jsonObjectsub1 = fu_array1.getJSONObject(j1);

                                            String rs1 = jsonObjectsub1.getString("rs").trim();
                                            String desc_tt1 = jsonObjectsub1.getString("desc").trim();
                                            String desc1 = desc_tt1.trim();
                                            String validity1 = jsonObjectsub1.getString("validity").trim();
                                            String last_update1 = jsonObjectsub1.getString("last_update").trim();
                                            ModelPlanSub ms1 = new ModelPlanSub();
                                            ms1.setRs(rs1);
                                            ms1.setDesc(desc1);
                                            ms1.setValidity(validity1);
                                            ms1.setLast_update(last_update1);
                                            plandetails1.add(ms1);

                                        }
                                        modelPlanMain1.setPlandetails(plandetails1);
                                        detaillist.add(modelPlanMain1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //3G/4G ARRAY START
                                        List<ModelPlanSub> plandetails2 = new ArrayList<ModelPlanSub>();
                                        String full2 = jsonObject0.getString("3G/4G");
                                        System.out.println(i + "==3g4g==" + full2);
                                        ModelPlanMain modelPlanMain2 = new ModelPlanMain();
                                        modelPlanMain2.setCategory("3G/4G");
                                        JSONArray fu_array2 = new JSONArray(full2);
                                        for (int j2 = 0; j2 < fu_array2.length(); j2++) {

                                            JSONObject jsonObjectsub2 = fu_array2.getJSONObject(j2);

                                            String rs2 = jsonObjectsub2.getString("rs").trim();
                                            String desc_tt2 = jsonObjectsub2.getString("desc").trim();
                                            String desc2 = desc_tt2.trim();
                                            String validity2 = jsonObjectsub2.getString("validity").trim();
                                            String last_update2 = jsonObjectsub2.getString("last_update").trim();
                                            ModelPlanSub ms2 = new ModelPlanSub();
                                            ms2.setRs(rs2);
                                            ms2.setDesc(desc2);
                                            ms2.setValidity(validity2);
                                            ms2.setLast_update(last_update2);
                                            plandetails2.add(ms2);

                                        }
                                        modelPlanMain2.setPlandetails(plandetails2);
                                        detaillist.add(modelPlanMain2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //RATE CUTTER ARRAY START
                                        List<ModelPlanSub> plandetails3 = new ArrayList<ModelPlanSub>();
                                        String full3 = jsonObject0.getString("RATE CUTTER");
                                        System.out.println(i + "==ratecutter==" + full3);
                                        ModelPlanMain modelPlanMain3 = new ModelPlanMain();
                                        modelPlanMain3.setCategory("RATE CUTTER");
                                        JSONArray fu_array3 = new JSONArray(full3);
                                        for (int j3 = 0; j3 < fu_array3.length(); j3++) {

                                            JSONObject jsonObjectsub3 = fu_array3.getJSONObject(j3);

                                            String rs3 = jsonObjectsub3.getString("rs").trim();
                                            String desc_tt3 = jsonObjectsub3.getString("desc").trim();
                                            String desc3 = desc_tt3.trim();
                                            String validity3 = jsonObjectsub3.getString("validity").trim();
                                            String last_update3 = jsonObjectsub3.getString("last_update").trim();
                                            ModelPlanSub ms3 = new ModelPlanSub();
                                            ms3.setRs(rs3);
                                            ms3.setDesc(desc3);
                                            ms3.setValidity(validity3);
                                            ms3.setLast_update(last_update3);
                                            plandetails3.add(ms3);

                                        }
                                        modelPlanMain3.setPlandetails(plandetails3);
                                        detaillist.add(modelPlanMain3);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //2G ARRAY START
                                        List<ModelPlanSub> plandetails4 = new ArrayList<ModelPlanSub>();
                                        String full4 = jsonObject0.getString("2G");
                                        System.out.println(i + "==2g==" + full4);
                                        ModelPlanMain modelPlanMain4 = new ModelPlanMain();
                                        modelPlanMain4.setCategory("2G");
                                        JSONArray fu_array4 = new JSONArray(full4);
                                        for (int j4 = 0; j4 < fu_array4.length(); j4++) {

                                            JSONObject jsonObjectsub4 = fu_array4.getJSONObject(j4);

                                            String rs4 = jsonObjectsub4.getString("rs").trim();
                                            String desc_tt4 = jsonObjectsub4.getString("desc").trim();
                                            String desc4 = desc_tt4.trim();
                                            String validity4 = jsonObjectsub4.getString("validity").trim();
                                            String last_update4 = jsonObjectsub4.getString("last_update").trim();
                                            ModelPlanSub ms4 = new ModelPlanSub();
                                            ms4.setRs(rs4);
                                            ms4.setDesc(desc4);
                                            ms4.setValidity(validity4);
                                            ms4.setLast_update(last_update4);
                                            plandetails4.add(ms4);

                                        }
                                        modelPlanMain4.setPlandetails(plandetails4);
                                        detaillist.add(modelPlanMain4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //SMS ARRAY START
                                        List<ModelPlanSub> plandetails5 = new ArrayList<ModelPlanSub>();
                                        String full5 = jsonObject0.getString("SMS");
                                        System.out.println(i + "==sms==" + full5);
                                        ModelPlanMain modelPlanMain5 = new ModelPlanMain();
                                        modelPlanMain5.setCategory("SMS");
                                        JSONArray fu_array5 = new JSONArray(full5);
                                        for (int j5 = 0; j5 < fu_array5.length(); j5++) {

                                            JSONObject jsonObjectsub5 = fu_array5.getJSONObject(j5);

                                            String rs5 = jsonObjectsub5.getString("rs").trim();
                                            String desc_tt5 = jsonObjectsub5.getString("desc").trim();
                                            String desc5 = desc_tt5.trim();
                                            String validity5 = jsonObjectsub5.getString("validity").trim();
                                            String last_update5 = jsonObjectsub5.getString("last_update").trim();
                                            ModelPlanSub ms5 = new ModelPlanSub();
                                            ms5.setRs(rs5);
                                            ms5.setDesc(desc5);
                                            ms5.setValidity(validity5);
                                            ms5.setLast_update(last_update5);
                                            plandetails5.add(ms5);

                                        }
                                        modelPlanMain5.setPlandetails(plandetails5);
                                        detaillist.add(modelPlanMain5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //ROAMING ARRAY START
                                        List<ModelPlanSub> plandetails6 = new ArrayList<ModelPlanSub>();
                                        // The key and category label use the spelling "Romaing",
                                        // matching the tab handler below. Changing one without the
                                        // other would hide this category.
                                        String full6 = jsonObject0.getString("Romaing");
                                        System.out.println(i + "==romaing==" + full6);
                                        ModelPlanMain modelPlanMain6 = new ModelPlanMain();
                                        modelPlanMain6.setCategory("Romaing");
                                        JSONArray fu_array6 = new JSONArray(full6);
                                        for (int j6 = 0; j6 < fu_array6.length(); j6++) {

                                            JSONObject jsonObjectsub6 = fu_array6.getJSONObject(j6);

                                            String rs6 = jsonObjectsub6.getString("rs").trim();
                                            String desc_tt6 = jsonObjectsub6.getString("desc").trim();
                                            String desc6 = desc_tt6.trim();
                                            String validity6 = jsonObjectsub6.getString("validity").trim();
                                            String last_update6 = jsonObjectsub6.getString("last_update").trim();
                                            ModelPlanSub ms6 = new ModelPlanSub();
                                            ms6.setRs(rs6);
                                            ms6.setDesc(desc6);
                                            ms6.setValidity(validity6);
                                            ms6.setLast_update(last_update6);
                                            plandetails6.add(ms6);

                                        }
                                        modelPlanMain6.setPlandetails(plandetails6);
                                        detaillist.add(modelPlanMain6);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //COMBO ARRAY START
                                        List<ModelPlanSub> plandetails7 = new ArrayList<ModelPlanSub>();
                                        String full7 = jsonObject0.getString("COMBO");
                                        System.out.println(i + "==combo==" + full7);
                                        ModelPlanMain modelPlanMain7 = new ModelPlanMain();
                                        modelPlanMain7.setCategory("COMBO");
                                        JSONArray fu_array7 = new JSONArray(full7);
                                        for (int j7 = 0; j7 < fu_array7.length(); j7++) {

                                            JSONObject jsonObjectsub7 = fu_array7.getJSONObject(j7);

                                            String rs7 = jsonObjectsub7.getString("rs").trim();
                                            String desc_tt7 = jsonObjectsub7.getString("desc").trim();
                                            String desc7 = desc_tt7.trim();
                                            String validity7 = jsonObjectsub7.getString("validity").trim();
                                            String last_update7 = jsonObjectsub7.getString("last_update").trim();
                                            ModelPlanSub ms7 = new ModelPlanSub();
                                            ms7.setRs(rs7);
                                            ms7.setDesc(desc7);
                                            ms7.setValidity(validity7);
                                            ms7.setLast_update(last_update7);
                                            plandetails7.add(ms7);

                                        }
                                        modelPlanMain7.setPlandetails(plandetails7);
                                        detaillist.add(modelPlanMain7);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        //FRC ARRAY START
                                        List<ModelPlanSub> plandetails8 = new ArrayList<ModelPlanSub>();
                                        String full8 = jsonObject0.getString("FRC");
                                        System.out.println(i + "==frc==" + full8);
                                        ModelPlanMain modelPlanMain8 = new ModelPlanMain();
                                        modelPlanMain8.setCategory("FRC");
                                        JSONArray fu_array8 = new JSONArray(full8);
                                        for (int j8 = 0; j8 < fu_array8.length(); j8++) {

                                            JSONObject jsonObjectsub8 = fu_array8.getJSONObject(j8);

                                            String rs8 = jsonObjectsub8.getString("rs").trim();
                                            String desc_tt8 = jsonObjectsub8.getString("desc").trim();
                                            String desc8 = desc_tt8.trim();
                                            String validity8 = jsonObjectsub8.getString("validity").trim();
                                            String last_update8 = jsonObjectsub8.getString("last_update").trim();
                                            ModelPlanSub ms8 = new ModelPlanSub();
                                            ms8.setRs(rs8);
                                            ms8.setDesc(desc8);
                                            ms8.setValidity(validity8);
                                            ms8.setLast_update(last_update8);
                                            plandetails8.add(ms8);

                                        }
                                        modelPlanMain8.setPlandetails(plandetails8);
                                        detaillist.add(modelPlanMain8);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                // Any failure outside the per-category blocks, such as a
                                // non-object response or a missing "records", discards every group
                                // parsed so far, so the dialog below never opens.
                                detaillist.clear();
                                e.printStackTrace();
                                Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            detaillist.clear();
                            Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                        // The progress dialog is dismissed first. An empty list then only logs,
                        // because the toast was already shown above when the response was empty or
                        // unparseable.
                        if (detaillist.size() > 0) {
                            System.out.println("dialog open=========");
                            final List<ModelPlanMain> mainplanlist = detaillist;
                            final Dialog dialog2 = new Dialog(RechargeActivity.this);
                            dialog2.getWindow();
                            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog2.setContentView(R.layout.planlist_main);
                            dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);
                            try {
                                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {

                            }
                            // Unlike the circle picker, this list dialog can be dismissed with
                            // back or an outside tap, and it fills the whole screen.
                            dialog2.setCancelable(true);

                            final TextView textViewcategory = (TextView) dialog2.findViewById(R.id.textViewcategory);
                            TextView textViewfulltt = (TextView) dialog2.findViewById(R.id.textViewfulltt);
                            TextView textViewtopup = (TextView) dialog2.findViewById(R.id.textViewtopup);
                            TextView textView3g4g = (TextView) dialog2.findViewById(R.id.textView3g4g);
                            TextView textViewratecutter = (TextView) dialog2.findViewById(R.id.textViewratecutter);
                            TextView textView2g = (TextView) dialog2.findViewById(R.id.textView2g);
                            TextView textViewsms = (TextView) dialog2.findViewById(R.id.textViewsms);
                            TextView textViewromaing = (TextView) dialog2.findViewById(R.id.textViewromaing);
                            TextView textViewcombo = (TextView) dialog2.findViewById(R.id.textViewcombo);
                            TextView textViewfrc = (TextView) dialog2.findViewById(R.id.textViewfrc);

                            final ListView lazyList1 = (ListView) dialog2.findViewById(R.id.lazyList1);
                            // Opens on the FULLTT tab when that category exists. Otherwise the
                            // list stays empty until the user taps a category label.
                            try {
                                for (int t = 0; t < detaillist.size(); t++) {
                                    if (detaillist.get(t).getCategory().equalsIgnoreCase("FULLTT")) {
                                        List<ModelPlanSub> plansub = detaillist.get(t).getPlandetails();
                                        textViewcategory.setText("FULLTT");
                                        TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                        lazyList1.setAdapter(adapter1);
                                        adapter1.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Every category label follows the same logic. It searches the
                            // captured list for the first group with that exact category, shows
                            // its name, and installs a new TansAdapterPlan for it. Tapping a label
                            // whose category was not returned leaves the current list as it is.
                            textViewfulltt.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("FULLTT");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewtopup.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("TOPUP")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("TOPUP");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textView3g4g.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("3G/4G")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("3G/4G");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewratecutter.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("RATE CUTTER")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("RATE CUTTER");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textView2g.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("2G")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("2G");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewsms.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("SMS")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("SMS");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewromaing.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("Romaing")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("Romaing");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewcombo.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("COMBO")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("COMBO");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            textViewfrc.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        for (int i = 0; i < mainplanlist.size(); i++) {
                                            if (mainplanlist.get(i).getCategory().equalsIgnoreCase("FRC")) {
                                                List<ModelPlanSub> plansub = mainplanlist.get(i).getPlandetails();
                                                textViewcategory.setText("FRC");
                                                TansAdapterPlan adapter1 = new TansAdapterPlan(RechargeActivity.this, plansub, dialog2, etamount);
                                                lazyList1.setAdapter(adapter1);
                                                adapter1.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog2.show();
                        } else {
                            System.out.println("list empty=======");
                        }
                    }
                }
            };
        };
        grpthread2.start();
    }
    /**
     * Plan rows for one category. Tapping the amount closes the plan dialog passed in and copies
     * that plan's rs into the recharge amount field. getCount reports the list size, while getItem
     * and getItemId both return the position.
     */
    public class TansAdapterPlan extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ModelPlanSub> detaillist2;
        private Context context;
        private Dialog tofrom;
        private EditText rechedtamount1;
        public class ViewHolder {
            public TextView textrs, textdesc, textvalidity, textlastupdate;
        }

        public TansAdapterPlan(Context home, List<ModelPlanSub> detaillist, Dialog fromto, EditText rechedtamount) {
            context = home;
            tofrom = fromto;
            detaillist2 = detaillist;
            rechedtamount1 = rechedtamount;
            inflater = (LayoutInflater) home.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return detaillist2.size();
        }

        public Object getItem(int pos) {
            return pos;
        }

        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Uses the ViewHolder tag to reuse recycled rows. Because the click listener is replaced
         * on every bind, a recycled view always writes the amount of the row it currently shows.
         */
        public View getView(int pos, View view, ViewGroup vg) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.simpleplanrow, vg, false);
                holder = new ViewHolder();
                holder.textrs = (TextView) view.findViewById(R.id.textrs);
                holder.textdesc = (TextView) view.findViewById(R.id.textdesc);
                holder.textvalidity = (TextView) view.findViewById(R.id.textvalidity);
                holder.textlastupdate = (TextView) view.findViewById(R.id.textlastupdate);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ModelPlanSub mlt = detaillist2.get(pos);

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textvalidity.setText("Validity : " + mlt.getValidity());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());
            // Only the amount text is clickable. Dismissing first and catching any failure means
            // the amount is still written even if the dialog is already gone.
            holder.textrs.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        tofrom.dismiss();
                    } catch (Exception e) {

                    }
                    String rs = mlt.getRs().trim();
                    rechedtamount1.setText("" + rs);
                }
            });
            return view;
        }
    }

	/**
	 * Fetches offers for one number and shows them in a full-screen list. A tapped offer fills
	 * etamount the same way a plan row does. The handler expects a single object with tel,
	 * operator and a records array of rs and desc entries.
	 */
	protected void getRofferh(String parameter22_final, final EditText etamount) {
		
		final String urloperator = parameter22_final;
		final Dialog progressDialog = new Dialog(RechargeActivity.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
        View progre = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(progre);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
		Thread grpthread2 = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();
			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(urloperator);
					System.out.println("oper=="+resp);
					Bundle b = new Bundle();
					b.putString("text", "");
					grpresp.setData(b);
				} catch (Exception e) {
					String text = "";
					Bundle b = new Bundle();
					b.putString("text", text);
					grpresp.setData(b);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}

			@SuppressLint("HandlerLeak")
			private Handler grpmessageHandler2 = new Handler() {
		        @Override
		        public void handleMessage(Message grpmsg2) {
		            super.handleMessage(grpmsg2);
		            if (RechargeActivity.this.isDestroyed()) {
		                return;
		            }
		            if (grpmsg2.what == 2) {
		               	 
		               	// This is a local list of offers, separate from the activity's
		               	// last-transaction list of the same name, and it is created fresh for each
		               	// response.
		               	List<ModelClassRoffer> detaillist = new ArrayList<ModelClassRoffer>();
		               	detaillist.clear();
		               	String tel_main = "";
		               	String operator_main = "";
		               	if(!resp.equalsIgnoreCase("")){
		               		try
		               		{
		               			// Wrapping the object response in brackets gives a one-element
		               			// array. If that element lacks tel, operator or records, or a
		               			// record lacks rs or desc, the catch clears everything and shows
		               			// the toast.
		               			resp = "["+resp+"]";
		               			JSONArray j = new JSONArray(resp);
		               			for(int i = 0; i < j.length(); i++) 
		                        {
		                                JSONObject json_data = j.getJSONObject(i);
		                                String tel = json_data.getString("tel").trim();
		                                // tel_main and operator_main keep the values from the last
		                                // array element. With the single wrapped object these are
		                                // the only values, and they form the dialog header "tel -
		                                // operator".
		                                tel_main = tel;
		                                String operator = json_data.getString("operator").trim();
		                                operator_main = operator;
		                                String records = json_data.getString("records").trim();
		                                JSONArray jsonArray1 = new JSONArray(records);
		                                for(int d = 0;d < jsonArray1.length(); d++)
		                                {
		                                	JSONObject jsonObject1 = jsonArray1.getJSONObject(d);
		                                	String rs = jsonObject1.getString("rs").trim();
		                                	String desc = jsonObject1.getString("desc").trim();
		                                	ModelClassRoffer mt = new ModelClassRoffer();
		                                	mt.setRs(rs);
		                                	mt.setDesc(desc);
		                                	detaillist.add(mt);
		                                }
		                        }     		
		               			
		               		}
		               		catch(Exception e)
		               		{
		               			detaillist.clear();
		               			e.printStackTrace();
		               			Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
		               		}
		               		
		               	}
		               	else
		               	{
		               		detaillist.clear();
		               		Toast.makeText(RechargeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
		               	}
						progressDialog.dismiss();
		               // An empty records array yields no toast and no dialog. Only the progress
		               // dialog closes.
		               if(detaillist.size()>0)
		               {
		               		final Dialog dialog2=new Dialog(RechargeActivity.this);  	        
		               		dialog2.getWindow();
		               		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);          
		               		dialog2.setContentView(R.layout.rofferdialog);
		               		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
		               				WindowManager.LayoutParams.MATCH_PARENT);
		               		try
		               		{
		               			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		               			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;	
		               		}
		               		catch(Exception e)
		               		{
		               			
		               		}
		               		final TextView txtHeaderoff = (TextView)dialog2.findViewById(R.id.txtHeaderoff);
		               		txtHeaderoff.setText(tel_main+" - "+operator_main);
		               		dialog2.setCancelable(true);
		               		ListView ListViewoff = (ListView)dialog2.findViewById(R.id.ListViewoff);
		               	
		               		TansAdapteroffh adapter = new TansAdapteroffh(RechargeActivity.this, detaillist,dialog2,etamount);
		               		ListViewoff.setAdapter(adapter);
		               		adapter.notifyDataSetChanged();
		               		dialog2.show();
		               }
		            }
		        
		        }
			};
		};
		grpthread2.start();
		
	}
	/**
	 * Offer rows showing rs and desc. Tapping the amount closes the offer dialog and writes the
	 * amount into the field passed to the constructor, matching TansAdapterPlan.
	 */
	public class TansAdapteroffh extends BaseAdapter {          
		private LayoutInflater inflater;
		private List<ModelClassRoffer> detaillist2;
		private Context context;
		private Dialog tofrom;
		private EditText rechedtamount1;
		public class ViewHolder {                        
			public TextView textrs,textdesc;    
		}                 
		public TansAdapteroffh(Context home, List<ModelClassRoffer> detaillist,Dialog fromto,
				EditText rechedtamount) {
			context = home;
			tofrom = fromto;
			detaillist2 = detaillist;
			rechedtamount1 = rechedtamount;
			inflater = (LayoutInflater) home
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}      

		@Override           
		public int getCount() {
			return detaillist2.size();
		}
		@Override
		public Object getItem(int pos) {
			return pos;
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}  
		@Override
		public View getView(int pos, View view, ViewGroup vg) {
			ViewHolder holder;
			if (view == null) 
			{
				view = inflater.inflate(R.layout.rofferrow, vg, false);
				holder = new ViewHolder();      
				holder.textrs = (TextView) view.findViewById(R.id.textrs);
				holder.textdesc = (TextView) view.findViewById(R.id.textdesc);       
				view.setTag(holder);           
			} 
			else 
			{                        
				holder = (ViewHolder) view.getTag();             
			}
			final ModelClassRoffer mlt = detaillist2.get(pos);    

			holder.textrs.setText(""+mlt.getRs());
			holder.textdesc.setText(""+mlt.getDesc());
			// As with plan rows, the listener is rebound on every getView, so recycled rows use
			// their current offer.
			holder.textrs.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					try{
						tofrom.dismiss();
					}
					catch(Exception e)
					{
						
					}
					String rs = mlt.getRs().trim();
					rechedtamount1.setText(""+rs);
				}
			});
			return view;  
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) 
			{
				try {
					Uri contactData = data.getData();
					// Queries just the Phone.NUMBER column of the picked data URI, so cursor
					// column 0 is the number. The cursor is read once and only its first row is
					// used.
					Cursor cursor = getContentResolver().query(contactData,
							new String[] { Phone.NUMBER }, null, null, null);
					if (cursor != null) 
					{
						if (cursor.moveToNext()) 
						{
							String phone1 = cursor.getString(0).trim();
							System.out.println("phone1=" + phone1);
							// Removes every non-digit, so "+91 98765-43210" becomes
							// "919876543210".
							String phone2 = phone1.replaceAll("[\\D]", "").trim();
							System.out.println("phone2=" + phone2);

							// Numbers shorter than 10 digits are dropped before any prefix
							// handling.
							if (phone2.length() >= 10) {
								if (phone2.startsWith("0")) {
									String phone2a = phone2.substring(1, phone2.length());
									phone2 = phone2a.trim();
									System.out.println("phone3=" + phone2);
								}
								// Leading "0" and then leading "91" are stripped in sequence.
								// "919876543210" becomes "9876543210", and "09876543210" loses
								// only its 0. The length is checked again so that stripping cannot
								// leave a short number in the field.
								if (phone2.startsWith("91")) {
									String phone2a = phone2.substring(2, phone2.length());
									phone2 = phone2a.trim();
									System.out.println("phone4=" + phone2);
								}
								if (phone2.length() >= 10) 
								{
									rechedtmobile.setText("" + phone2);
								}
							}
							else
							{
								System.out.println("else phone1 length small");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the balance and writes it into textuserbalance. An empty, failed or unparseable
	 * response leaves the previous text untouched. Proceed later parses that text for its balance
	 * check.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		protected String doInBackground(String...urls) {
			String result="";
            for(String url:urls)
            { 
                try 
                {
                    result = CustomHttpClient.executeHttpGet(url);
                    System.out.println("bal="+result);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        }

        protected void onPostExecute(String result) 
        {
        	// doInBackground turns any request failure into an empty string, so this guard covers
        	// both network errors and empty bodies.
        	if((result!=null)&&(!(result.equals(""))))        	
        	{
        		// The body is expected to be one object with Status and Data. The brackets make it
        		// a one-element array, and the loop keeps the values of the last element.
        		result = "["+result+"]";
        		//getting user json status
        		String msg = "";
        		String data = "";
        		try{
        			JSONArray jsonArray = new JSONArray(result);
        			for (int i = 0; i < jsonArray.length(); i++) 
        			{
        				JSONObject jsonObject = jsonArray.getJSONObject(i);
        				msg = jsonObject.getString("Status").trim();
        				data = jsonObject.getString("Data").trim();
        			}
        		}
        		catch(Exception e)
        		{
        			// A response without Status or Data ends the update silently. Nothing else
        			// runs after parsing in this case.
        			return;
        		}
        		String resp="";
        		if(msg.equalsIgnoreCase("True"))
        		{
        			try{
            			// Data is itself a JSON object held as a string, so it is wrapped and
            			// parsed a second time. Its Balance value is shown exactly as sent. For
            			// example, Data {"Balance":"250"} sets the balance text to 250.
            			data = "["+data+"]";
            			JSONArray jsonArray = new JSONArray(data);
            			for (int i = 0; i < jsonArray.length(); i++) 
            			{
            				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            				String Balance = jsonObject1.getString("Balance").trim();
            				resp=Balance;
            			}
            			textuserbalance.setText(""+resp);
            		}
            		catch(Exception e)
            		{

            		}
        		}
        	}
        }
    }

	/**
	 * Downloads recent transactions, rebuilds the shared detaillist in place, and always installs
	 * a new TansAdapter over it, even when the list ends up empty. The empty case clears the
	 * history view.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {
		
        protected String doInBackground(String...urls) {
            String result="";
            for(String url:urls)
            { 
                try 
                {
                    result = CustomHttpClient.executeHttpGet(url);
                    System.out.println("last5="+result);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        }

        protected void onPostExecute(String result)
        {
        	// The shared list is cleared before parsing, so a failed refresh empties the history
        	// view instead of keeping stale rows.
        	detaillist.clear();
        	if((result!=null)&&(!(result.equals(""))))
        	{
        		try
        		{
        			result = "["+result+"]";
        			String msg = "";
        			String message = "";
        			String data = "";
        			
        			JSONArray jsonArray1 = new JSONArray(result);
        			for (int i = 0; i < jsonArray1.length(); i++) 
        			{
        				JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
        				msg = jsonObject1.getString("Status").trim();
        				message = jsonObject1.getString("Message").trim();
        				data = jsonObject1.getString("Data").trim();
        			}
        			
        			if(msg.equalsIgnoreCase("True"))
        			{
        				// Unlike Balance, Data here is parsed directly as an array, so the service
        				// must send it as a JSON array string. Any other form throws and the outer
        				// catch leaves the list empty.
        				JSONArray jsonArray = new JSONArray(data);
        				for (int i = 0; i < jsonArray.length(); i++) {
        					JSONObject jsonObject = jsonArray.getJSONObject(i);
        					try
        					{
        						// The six fields read here are required. If any one is missing,
        						// that transaction alone is skipped by the catch around it, and
        						// the other rows are still added.
        						String RechargeId = jsonObject.getString("RechargeId").trim();
        						String ServiceName = jsonObject.getString("ServiceName").trim();
        						String MobileNo = jsonObject.getString("MobileNo").trim();
        						String Amount = jsonObject.getString("Amount").trim();
        						String Status = jsonObject.getString("Status").trim();
        						String CreatedDate = jsonObject.getString("CreatedDate").trim();

        						ModelClassLastTransaction mt = new ModelClassLastTransaction();
        						mt.setRechargeId(RechargeId);
        						mt.setServiceName(ServiceName);
        						mt.setMobileNo(MobileNo);
        						mt.setAmount(Amount);
        						mt.setStatus(Status);
        						mt.setCreatedDate(CreatedDate);

        						// Each optional field has its own fallback: "NA" for identifiers
        						// and names, "0" for balances, and "0.00(0%)" for surcharge,
        						// incentive and commission. TansAdapter tests for the "0.00"
        						// prefix, so a missing surcharge or commission leaves that line
        						// blank.
        						try
        						{
        							String OperatorId = jsonObject.getString("OperatorId").trim();
        							mt.setOperatorId(OperatorId);
        						}
        						catch(Exception e)
        						{
        							mt.setOperatorId("NA");
        						}
        						try
        						{
        							String RechargeType = jsonObject.getString("RechargeType").trim();
        							mt.setRechargeType(RechargeType);
        						}
        						catch(Exception e)
        						{
        							mt.setRechargeType("NA");
        						}
        						try
        						{
        							String PersonalSurcharge = jsonObject.getString("PersonalSurcharge").trim();
        							mt.setSurcharge(PersonalSurcharge);
        						}
        						catch(Exception e)
        						{
        							mt.setSurcharge("0.00(0%)");
        						}
        						try
        						{
        							String Incentive = jsonObject.getString("Incentive").trim();
        							mt.setIncentive(Incentive);
        						}
        						catch(Exception e)
        						{
        							mt.setIncentive("0.00(0%)");
        						}
        						try
        						{
        							String OpeningBal = jsonObject.getString("OpeningBal").trim();
        							mt.setOpeningBal(OpeningBal);
        						}
        						catch(Exception e)
        						{
        							mt.setOpeningBal("0");
        						}
        						try
        						{
        							String ClosingBal = jsonObject.getString("ClosingBal").trim();
        							mt.setClosingBal(ClosingBal);
        						}
        						catch(Exception e)
        						{
        							mt.setClosingBal("0");
        						}
        						try
        						{
        							String Commission = jsonObject.getString("Commission").trim();
        							mt.setCommission(Commission);
        						}
        						catch(Exception e)
        						{
        							mt.setCommission("0.00(0%)");
        						}
        						try
        						{
        							String mds = jsonObject.getString("MDS").trim();
        							mt.setMDS(mds);
        						}
        						catch(Exception e)
        						{
        							mt.setMDS("NA");
        						}
        						try
        						{
        							String dist = jsonObject.getString("Dist").trim();
        							mt.setDist(dist);
        						}
        						catch(Exception e)
        						{
        							mt.setDist("NA");
        						}
        						try
        						{
        							String dlr = jsonObject.getString("Dealer").trim();
        							mt.setDealer(dlr);
        						}
        						catch(Exception e)
        						{
        							mt.setDealer("NA");
        						}
								// Customer details are read from otherparameter only when it
								// contains "-" and is at least 5 characters long. After splitting
								// on "-", part 2 loses "CustName:" and has underscores turned into
								// spaces, and part 3 loses "CustMobileNo:". For example,
								// "x-y-CustName:A_B-CustMobileNo:123" gives "A B (123)". With
								// fewer than four parts the index throws and custinfo becomes
								// empty.
								try {
									String otherparameter = jsonObject.getString("otherparameter").trim();
									if ((otherparameter.contains("-")) && (otherparameter.length()>= 5)) {
										String[] ss = otherparameter.split("-");
                                        for (int p = 0; p < ss.length; p++) {
                                            try {
                                                String cs = ss[2].replace("CustName:", "").replace("_", " ").trim();
                                                String cm = ss[3].replace("CustMobileNo:", "").trim();
                                                mt.setCustinfo(cs + " (" + cm + ")");
                                            } catch (Exception e) {
                                                mt.setCustinfo("");
                                            }

										}
									}
									else
									{
										mt.setCustinfo("");
									}
								} catch (Exception e) {
									mt.setCustinfo("");
								}
								try {
									detaillist.add(mt);
								} catch (Exception e) {
									e.printStackTrace();
								}
        					}
        					catch(Exception e)
        					{
        						e.printStackTrace();
        					}
        				}
        			}
        			else
        			{
        				detaillist.clear();
        			}
        		}
        		catch(Exception e)
        		{
        			detaillist.clear();
        		}
        	}
			// Only "dealer" or "user" produce "YES". The flag is handed to TansAdapter, which
			// stores it as typeusr.
			String utypemain = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this).getString("ut_type", "");
			String ukvisible = "NO";
			if(utypemain.toLowerCase().equalsIgnoreCase("dealer")||utypemain.toLowerCase().equalsIgnoreCase("user")){
				ukvisible = "YES";
			}
			else{
				ukvisible = "NO";
			}
			// A new adapter is built on every refresh but shares the same detaillist instance, so
			// the rows always reflect the list as just rebuilt.
			TansAdapter adapter = new TansAdapter(RechargeActivity.this, detaillist,ukvisible);
        	ListViewlast.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
        }
    }
	/**
	 * Renders each transaction in R.layout.lasttransrowmini, using formatted time, surcharge or
	 * commission, optional customer info, balances, amount, a coloured status and an operator icon
	 * and label. getCount reports the shared list size, while getItem and getItemId return the
	 * position.
	 */
	public class TansAdapter extends BaseAdapter 
	{          
		private LayoutInflater inflater;
		private List<ModelClassLastTransaction> detaillist2;
		private Context context;
        private String typeusr;

		public class ViewHolder 
		{                        
			public TextView row11,row44,row00,row22,row331,row332,row66,textoperatornm,texttxncustinfo,row551,row552;
			public ImageView img00,imgcopytxnid;
			public TableRow tableRowsucfail;
		}                 

		public TansAdapter(Context home, List<ModelClassLastTransaction> detaillist,String typeus) 
		{
			context = home;
			detaillist2 = detaillist;
			typeusr = typeus;
			inflater = (LayoutInflater) home.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}      

		@Override           
		public int getCount() 
		{
			return detaillist2.size();
		}
		@Override
		public Object getItem(int pos) 
		{
			return pos;
		}
		@Override
		public long getItemId(int pos) 
		{
			return pos;
		}  
		@Override
		public View getView(int pos, View view, ViewGroup vg) 
		{
			ViewHolder holder;
			// Finds all fourteen views once per inflated row and caches them in the tag. Later
			// binds reuse the holder and only reset text, colour, visibility and images.
			if (view == null) 
			{
				view = inflater.inflate(R.layout.lasttransrowmini, vg, false);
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
			} 
			else 
			{                        
				holder = (ViewHolder) view.getTag();             
			}
			final ModelClassLastTransaction mlt = detaillist2.get(pos);  

			// CreatedDate must hold epoch milliseconds inside its last pair of parentheses. Those
			// digits are formatted as "dd MMM yyyy HH:mm:ss" in the device's default locale and
			// time zone. Any other shape, or a missing bracket, shows "NA".
			try{
				String time = mlt.getCreatedDate();
				long timeInMilliseconds = Long.parseLong(time.substring(time.lastIndexOf("(")+1, time.lastIndexOf(")")));
				Date date = new Date(timeInMilliseconds);  
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");   
				String finalshow = sdf.format(date).toString();
				holder.row00.setText(""+finalshow);
			}
			catch(Exception e)
			{
				holder.row00.setText("NA");
			}

			String stat = mlt.getStatus().toUpperCase();
			String cdtnm = mlt.getServiceName().toUpperCase();
			String surcharch = mlt.getSurcharge();
			String commision = mlt.getCommission();
			// Surcharge takes priority. Commission is shown only when surcharge starts with
			// "0.00", and the line is left empty when both do. For example, surcharge "0.00(0%)"
			// with commission "1.50(2%)" shows "Commission 1.50(2%)".
			if(!(surcharch.startsWith("0.00")))
			{
				holder.row11.setText("Surcharge "+surcharch);
			}  
			else
			{
				if(!(commision.startsWith("0.00")))
				{
					holder.row11.setText("Commission "+commision);
				}
				else
				{
					holder.row11.setText("");
				}
			}
			String custinf = "";
			try {
				custinf = mlt.getCustinfo().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Customer info is shown only when it is longer than 10 characters. "A B (123)" has 9
			// characters and stays hidden. The text is still set in the hidden case, so a recycled
			// row never carries an older value.
			if ((custinf.equalsIgnoreCase(""))||(custinf.length()<=10)) {
				holder.texttxncustinfo.setText("" + custinf);
				holder.texttxncustinfo.setVisibility(View.GONE);
			} else {
				holder.texttxncustinfo.setVisibility(View.VISIBLE);
				holder.texttxncustinfo.setText("" + custinf);
			}

			holder.row22.setText(""+mlt.getMobileNo());
			holder.row331.setText("Txn. ID: "+mlt.getOperatorId());
			holder.row332.setText("Recharge ID: "+mlt.getRechargeId());
			holder.row551.setText("Open: ₹ "+mlt.getOpeningBal());
			holder.row552.setText("Close: ₹ "+mlt.getClosingBal());
			holder.row66.setText("₹ "+mlt.getAmount());
			holder.row44.setText(""+stat);
            // The checks use contains on the upper-cased status, so "FAILED" counts as a failure
            // and "SUCCESSFUL" as a success. Every branch sets both the row background and the
            // status colour, so recycled rows do not keep a colour from a previous status.
            if (stat.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.row44.setTextColor(Color.parseColor("#ff0000"));
            } else if (stat.contains("SUCCESS")) {
						holder.row44.setTextColor(Color.parseColor("#00e500"));
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            } else {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
						holder.row44.setTextColor(Color.parseColor("#000000"));
				}
            
	        // Scans every name in AppUtils.allProviderArray without stopping at the first hit.
	        // When several names are substrings of the service name, the last match in the array
	        // decides which image is used. AppUtils.allProviderArrayImages must stay parallel to
	        // that array.
	        int aii = -1;
	        for(int ok=0; ok<AppUtils.allProviderArray.length; ok++)
	        {
	        	if(cdtnm.contains((AppUtils.allProviderArray[ok]).toUpperCase()))
	        	{
	        		aii = ok;
	        	}
	        }
	        try
	        {
	        	// An exact "VI" service name always uses its own drawable before the substring
	        	// match is consulted. Unmatched names, or a failure while setting the image, fall
	        	// back to R.drawable.noop.
	        	if(cdtnm.toUpperCase().equalsIgnoreCase("VI"))
	        	{
	        		holder.img00.setImageResource(R.drawable.vi);
	        	}
	        	else if(aii != -1)
	        	{
	        		holder.img00.setImageResource(AppUtils.allProviderArrayImages[aii]);
	        	}
	        	else
	        	{
	        		holder.img00.setImageResource(R.drawable.noop);
	        	}
	        }
	        catch(Exception e)
	        {
				e.printStackTrace();
	        	holder.img00.setImageResource(R.drawable.noop);
			}

			// A RechargeType of "STV" appends "STV" to the service name in the label. A missing
			// type was stored as "NA" by DownloadLast, so it shows the plain name.
			try {
				String rctype = mlt.getRechargeType().toUpperCase();
				if(rctype.equalsIgnoreCase("STV"))
				{
					holder.textoperatornm.setText(mlt.getServiceName()+"STV");
				}
				else
				{
					holder.textoperatornm.setText(""+mlt.getServiceName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.textoperatornm.setText(""+mlt.getServiceName());
			}
            // This runs after the label was set above. When the service name equals the value
            // tested here, ignoring case, the label is replaced by "VI", which also drops any STV
            // suffix added just before.
            try {
                        if (cdtnm.equalsIgnoreCase("VODAFONE")) {
                            holder.textoperatornm.setText("VI");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;  
		}
	}
	/**
	 * Callback for the READ_CONTACTS request made by the contact button. Both outcomes only log,
	 * so the picker opens only on the next tap after the permission has been granted.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}
		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+deniedPermissions.toString());
		}};
}
