/*
 * Submits a finance bill payment. The user picks a lender from a spinner and enters a loan or
 * mobile number, an alternate 10-digit mobile, a name and an amount, and the activity sends them
 * as one space-separated "BP" command over HTTP GET. onCreate copies the login mobile and PIN from
 * default SharedPreferences into static AppUtils fields, and every later URL builder and the
 * command itself read them there, so onCreate must run first. Network work runs off the UI thread,
 * in AsyncTask subclasses or in Thread subclasses that post back through a Handler built on the UI
 * thread. Each finished request calls showBalance to refresh the balance label, which the proceed
 * check also reads, and for one lender a customer-info lookup can prefill the name and amount.
 */
package com.lanralor.multiecrecharge;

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
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class RechargeExpressActivity extends Activity {
	private TextView textuserbalance;
	private CheckBox chkbxfastrechff;
	private EditText rechedtmobile, rechedtmobilealt;
	private Button rechbtnphbook, rechbtnphbookalt;
	private EditText rechedtname, rechedtamount;
	private Spinner rechspinoperator;
	private Button rechbtnproceed, rechbtnproceedcancel;
	private ImageView imageViewback;
	private Button ffbtncustinfo;

	/**
	 * Row holding et_defaultpin. It is shown only when "pin_yesno" is true, which is the same flag
	 * that makes proceed demand the PIN.
	 */
	private TableRow tableRowPINrech ;
	private EditText et_defaultpin;

	/**
	 * Only logs the outcome. After a grant the user has to tap the contact button again, because
	 * nothing here reopens the picker.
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
	 * Operator names shown in the spinner and sent verbatim in the command. Position 0 is a
	 * placeholder that every action rejects. This array, mobileProviderArrayinfo and
	 * mobileProviderArrayImages are all indexed by the same spinner position, so they must keep
	 * the same length and order.
	 */
	private final String[] mobileProviderArray = new String[]{
			"Select Operator...",
			"BajajFinserv",
			"HomeCredit",
			"CapitalFinance",
			"LnTFinancialServices",
			"IDFCFirstBankLtd"
	};

	/**
	 * Operator code for the customer-info lookup, one per spinner position. An empty entry hides
	 * ffbtncustinfo for that operator, so only position 2 offers the lookup.
	 */
	private final String[] mobileProviderArrayinfo = new String[]{
			"",
			"",
			"Homecredit",
			"",
			"",
			""

	};

	/**
	 * Drawables passed to CustomAdapter together with the names, one per spinner position.
	 */
	private final Integer[] mobileProviderArrayImages = new Integer[]{
			R.drawable.selectopt,
			R.drawable.bajaj,
			R.drawable.homefirst,
			R.drawable.capitalfinance,
			R.drawable.lnt,
			R.drawable.idfcfirst
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeexpress_screen);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		chkbxfastrechff = (CheckBox) findViewById(R.id.chkbxfastrechff);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtmobilealt = (EditText) findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt = (Button) findViewById(R.id.rechbtnphbookalt);
		rechedtname = (EditText) findViewById(R.id.rechedtname);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ffbtncustinfo = (Button) findViewById(R.id.ffbtncustinfo);
		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        /* get shared data*/
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// These static values are read later by showBalance, the customer-info URL, the command
		// text and the PIN masking in createConfirmDialog. A missing key gives an empty string,
		// not null.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		boolean fastrech = sharedPrefsdd.getBoolean("fastrech", false);
		boolean pinyesno = sharedPrefsdd.getBoolean("pin_yesno", false);
		if (pinyesno) {
			tableRowPINrech.setVisibility(View.VISIBLE);
		} else {
			tableRowPINrech.setVisibility(View.GONE);
		}
		// Restores the stored fast-recharge choice; the checkbox's own listener writes it back on
		// each tap.
		chkbxfastrechff.setChecked(fastrech);

		// The adapter gets the names and images arrays; the positions it reports map back into all
		// three parallel arrays.
		CustomAdapter adapter = new CustomAdapter(RechargeExpressActivity.this, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
		rechspinoperator.setAdapter(adapter);


		// The contact-picker buttons are hidden here and nothing in this class shows them again,
		// although their listeners stay attached.
		rechbtnphbook.setVisibility(View.GONE);
		rechbtnphbookalt.setVisibility(View.GONE);

		// Request code 5 makes onActivityResult put the picked number into rechedtmobile; the twin
		// button below uses 6 for rechedtmobilealt.
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				if (TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS)) {
					System.out.println("alll granted==============");
					// Setting the phone content type makes the returned URI point at a phone row,
					// whose DATA column onActivityResult reads.
					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(i, 5);
				} else {
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(android.Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});
		rechbtnphbookalt.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View arg0) {
				if (TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS)) {
					System.out.println("alll granted==============");
					Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(i, 6);
				} else {
					System.out.println("notttt granted==============");
					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(android.Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});
		rechedtmobile.setHint("Loan/Mobile Number");

		// Also fires for the initial selection, so input type and button visibility are set as
		// soon as the adapter is attached.
		rechspinoperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String operator_name = mobileProviderArray[arg2];
				String operator_newname = mobileProviderArrayinfo[arg2];

				// Only BajajFinserv accepts letters in the number field. Every other operator,
				// including the placeholder, gets numeric input.
				if (operator_name.equalsIgnoreCase("BajajFinserv")) {
					rechedtmobile.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					rechedtmobile.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				// Visibility first comes from mobileProviderArrayinfo. Then the "mplanpref"
				// preference (default "true") can hide the button again, so the preference wins
				// over the array.
				if (operator_newname.equalsIgnoreCase("")) {
					ffbtncustinfo.setVisibility(View.GONE);
				} else {
					ffbtncustinfo.setVisibility(View.VISIBLE);
				}

				String mplan = sharedPrefsdd.getString("mplanpref", "true");
				if (mplan.equalsIgnoreCase("false")) {
					ffbtncustinfo.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		ffbtncustinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Index 0 is the placeholder, which has no lookup code.
				int index = rechspinoperator.getSelectedItemPosition();
				if (index == 0) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				}

				String operator = mobileProviderArrayinfo[index];
				// Each <...> placeholder is filled in turn. The key=value pairs all sit inside the
				// single Url parameter, separated by %7C, the percent-encoded vertical bar.
				String params = "https://billpay-service.example/ReCharge/SubMFetchService.asmx/BSNL?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>%7Cclientmob=<usrnm>%7Cclientpin=<pin>"
						.replaceAll("<mobi>", rechedtmobile.getText().toString().trim())
						.replaceAll("<opt>", operator)
						.replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO)
						.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
						.replaceAll("<imei>", AppUtils.getiIMEI(RechargeExpressActivity.this));
				// Non-cancelable progress dialog shifted down by a quarter of the screen height
				// (480 px on a 1920 px tall display). Only the handler below dismisses it.
				final Dialog progressDialog = new Dialog(RechargeExpressActivity.this, R.style.TransparentProgressDialogWithPngImage);
				LayoutInflater inflater = LayoutInflater.from(RechargeExpressActivity.this);
				View dialoglayout = inflater.inflate(R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(dialoglayout);
				WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
				wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
				progressDialog.getWindow().setAttributes(wmlp);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The Handler is a field created while this Thread object is built inside onClick
				// on the UI thread, so it binds to the main looper and handleMessage runs there.
				// run() sets resp on the worker thread before sending the message, and the handler
				// reads it afterwards.
				new Thread() {
					String resp = "";
					// Obtained once at construction and sent once from run(). what is 2 on both
					// success and failure, so the handler tells them apart only by whether resp is
					// empty.
					Message grpresp = Message.obtain();
					private Handler grpmessageHandler2 = new Handler() {
						public void handleMessage(android.os.Message grpmsg2) {
							super.handleMessage(grpmsg2);
							// If the activity is already destroyed, the message is dropped without
							// touching any view.
							if (RechargeExpressActivity.this.isDestroyed()) {
								return;
							}

							if (grpmsg2.what == 2) {
								progressDialog.dismiss();
								try {
									// An empty resp, from a failed or blank reply, shows the
									// not-available toast.
									if (!resp.equalsIgnoreCase("")) {
										// Wrapping in brackets lets a single JSON object parse as
										// a one-element array. Each element must carry the tel,
										// operator, records and status keys.
										resp = "[" + resp + "]";
										JSONArray jArray = new JSONArray(resp);
										for (int x = 0; x < jArray.length(); x++) {
											JSONObject jResult = jArray.getJSONObject(x);
											String mobile = jResult.getString("tel").trim();
											String operator = jResult.getString("operator").trim();
											String records = jResult.getString("records").trim();
											String status = jResult.getString("status").trim();
											// Status "1" means records are present. Any other
											// value shows the not-available toast for that
											// element.
											if (status.equalsIgnoreCase("1")) {
												try {
													// records may arrive as one object or as an array;
													// an object is wrapped so both cases parse the same
													// way.
													if (!records.contains("[")) {
														records = "[" + records + "]";
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												JSONArray jArrayrecords = new JSONArray(records);
												for (int y = 0; y < jArrayrecords.length(); y++) {
													JSONObject jResultrecords = jArrayrecords.getJSONObject(y);
													// Each field has its own try, so a missing key
													// leaves only that field empty instead of abandoning
													// the whole record.
													String Billamount = "", customerName = "", Netamount = "", DistributorName = "", desc = "";
													try {
														Billamount = jResultrecords.getString("Billamount").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}

													try {
														customerName = jResultrecords.getString("customerName").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
													try {
														Netamount = jResultrecords.getString("Netamount").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
													try {
														DistributorName = jResultrecords.getString("DistributorName").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
													try {
														desc = jResultrecords.getString("desc").trim();
													} catch (Exception e) {
														e.printStackTrace();
													}

													// One full-screen dialog opens per record. With
													// several records the dialogs stack, and the form
													// fields end up holding the last record's name and
													// amount.
													final Dialog custinfoinfo = new Dialog(RechargeExpressActivity.this);
													Window window = custinfoinfo.getWindow();
													custinfoinfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
													custinfoinfo.setContentView(R.layout.dthcustinfodialog);
													WindowManager.LayoutParams lp = custinfoinfo.getWindow().getAttributes();
													lp.width = WindowManager.LayoutParams.MATCH_PARENT;
													lp.height = WindowManager.LayoutParams.MATCH_PARENT;
													custinfoinfo.getWindow().setLayout(lp.width, lp.height);
													try {
														custinfoinfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
														WindowManager.LayoutParams wmlpp = custinfoinfo.getWindow().getAttributes();
														wmlpp.windowAnimations = R.style.DialogAnimation_2;
													} catch (Exception e) {
													}
													custinfoinfo.setCancelable(true);
													TextView textcustinfottl = (TextView) custinfoinfo.findViewById(R.id.textcustinfottl);
													TextView textdthoperator = (TextView) custinfoinfo.findViewById(R.id.textdthoperator);
													TextView textdthcustname = (TextView) custinfoinfo.findViewById(R.id.textdthcustname);
													TextView textdthstatus = (TextView) custinfoinfo.findViewById(R.id.textdthstatus);
													TextView textdthmonthrech = (TextView) custinfoinfo.findViewById(R.id.textdthmonthrech);
													TextView textdthbalance = (TextView) custinfoinfo.findViewById(R.id.textdthbalance);
													TextView textdthplan = (TextView) custinfoinfo.findViewById(R.id.textdthplan);
													TextView textdthnextrech = (TextView) custinfoinfo.findViewById(R.id.textdthnextrech);
													Button textdthcustclose = (Button) custinfoinfo.findViewById(R.id.textdthcustclose);

													textcustinfottl.setText("Customer Info");

													textdthoperator.setText("" + mobile + " - " + operator);

													textdthcustname.setText("Name : " + customerName);
													textdthstatus.setText("");

													// drop the decimal part of the bill amount
													try {
														// lastIndexOf finds the final dot, so "Rs.1,250.75"
														// becomes "Rs.1,250". With no dot at all,
														// substring(0, -1) throws, and the catch leaves the
														// text unchanged.
														Billamount = Billamount.substring(0, Billamount.lastIndexOf(".")).trim();
													} catch (Exception e) {
														e.printStackTrace();
													}
													// Commas are removed for display, so "Rs.1,250"
													// shows as "Bill Amount : Rs.1250".
													textdthmonthrech.setText("Bill Amount : " + Billamount.replace("\\u00a0", "").replace(",", ""));
													textdthbalance.setText("Distributor Name : " + DistributorName);
													textdthplan.setText("Net Amount : " + Netamount);
													textdthnextrech.setText("" + desc);
													rechedtname.setText("" + customerName.trim());
													// For the amount field "Rs." is stripped as well,
													// leaving "1250" in the example above, so proceed
													// can parse it as an int.
													rechedtamount.setText("" + Billamount.replace("\\u00a0", "").replace(",", "").replace("Rs.", "").trim());
													textdthcustclose.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View arg0) {
															custinfoinfo.dismiss();

														}
													});
													custinfoinfo.show();
												}
											} else {
												Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
											}
										}
									} else {
										Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
								}
							}


						}
					};

					public void run() {
						try {
							grpresp.what = 2;
							// CustomHttpClient performs the GET on this worker thread.
							resp = CustomHttpClient.executeHttpGet(params);
							System.out.println("oper==" + resp);
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
						} catch (Exception e) {
							Bundle b = new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
							e.printStackTrace();
							resp = "";
						}
						grpmessageHandler2.sendMessage(grpresp);
					}

				}.start();

			}
		});
		// commit() writes synchronously, so createConfirmDialog's later read of "fastrech" sees
		// the new value at once.
		chkbxfastrechff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final boolean enabled = chkbxfastrechff.isChecked();
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
				SharedPreferences.Editor edit1 = sharedPrefs.edit();
				edit1.putBoolean("fastrech", enabled);
				edit1.commit();
			}
		});
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mobile = rechedtmobile.getText().toString().trim();
				String mobilealt = rechedtmobilealt.getText().toString().trim();
				String name = rechedtname.getText().toString().trim();
				String amount = rechedtamount.getText().toString().trim();
				int selected_item = rechspinoperator.getSelectedItemPosition();
				// The checks run in this order, and the first failure shows its toast and stops.
				// The alternate number must be exactly 10 characters, while the main number only
				// has to be non-empty.
				if (mobile.length() <= 0) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Loan/Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if (mobilealt.length() != 10) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Alt Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if (name.length() <= 0) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Name.", Toast.LENGTH_LONG).show();
					return;
				}
				if (amount.length() <= 0) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				if (selected_item == 0) {
					Toast.makeText(RechargeExpressActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					return;
				} else {
					// Both values must parse as int. If either fails, for example "100.50" or a
					// balance label still holding non-numeric text, the exception is swallowed and
					// the balance check is skipped. An amount of 500 against a balance of 450 is
					// refused.
					try {
						int reqObalance = Integer.parseInt(amount);
						int uBalance = Integer.parseInt(textuserbalance.getText().toString().trim());
						if (uBalance < reqObalance) {
							Toast.makeText(RechargeExpressActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
					}
				}


				//check pin for money
				SharedPreferences pr13 = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
				// The stored "pin_security" value (default AppUtils.DEFAULT_PIN) is compared
				// case-insensitively with the typed PIN, and only when "pin_yesno" is on.
				String defpin = pr13.getString("pin_security", AppUtils.DEFAULT_PIN);
				boolean pinyesno = pr13.getBoolean("pin_yesno", false);

				if (pinyesno) {
					if (!et_defaultpin.getText().toString().trim().equalsIgnoreCase(defpin)) {
						Toast.makeText(RechargeExpressActivity.this, "PIN NOT MATCH.", Toast.LENGTH_LONG).show();
						return;
					}
				}


				// Spaces separate the command's fields, so spaces in the name become underscores.
				// Example: HomeCredit, number 12345, name "A B", alt 0123456789 and amount 500
				// give "BP HomeCredit 12345-NA-NA-A_B-0123456789 500 " followed by the login PIN.
				String message = "BP " + mobileProviderArray[selected_item] + " " + mobile + "-NA-NA-"
						+ name.replace(" ", "_") + "-" + mobilealt + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
				// The form is cleared before the confirm dialog opens. Cancelling that dialog
				// leaves the fields empty, because the command now lives only in message.
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				rechspinoperator.setSelection(0);
				createConfirmDialog(message);
			}
		});
		// Resets every input, including the PIN, and returns the spinner to the placeholder
		// operator.
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		// Uses the same "ut_type" routing as onBackPressed.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences sharedPref123 = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
				String sessionlogin = sharedPref123.getString("ut_type", "");

				if (sessionlogin.toLowerCase().equalsIgnoreCase("dealer") || sessionlogin.toLowerCase().equalsIgnoreCase("user")) {
					RechargeExpressActivity.this.finish();
					Intent intent = new Intent(RechargeExpressActivity.this, HomeScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (sessionlogin.toLowerCase().equalsIgnoreCase("fos")) {
					RechargeExpressActivity.this.finish();
					Intent intent = new Intent(RechargeExpressActivity.this, FOSScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else {
					RechargeExpressActivity.this.finish();
					Intent intent = new Intent(RechargeExpressActivity.this, DistributorScreenActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});

		/*   call method to show the balance */
		showBalance();
	}

	/**
	 * Balance request made when the screen opens and after each payment. The placeholders take the
	 * login mobile, the PIN and the AppUtils.getiIMEI value. execute() queues DownloadBal on
	 * AsyncTask's default executor, and DownloadBal writes the result into textuserbalance.
	 */
	private void showBalance() {
		String step1 = new String(
				"https://billpay-service.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
		step1 = step1.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		step1 = step1.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		step1 = step1.replaceAll("<imei>", AppUtils.getiIMEI(this));
		new RechargeExpressActivity.DownloadBal().execute(step1);
	}


	/**
	 * Shows the command with the PIN masked. On CONFIRM it sends the unmasked message by the path
	 * chosen by the stored "fastrech" flag.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog alertD22 = new Dialog(RechargeExpressActivity.this);
		Window window = alertD22.getWindow();
		alertD22.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertD22.setContentView(R.layout.customdialog);
		WindowManager.LayoutParams lp = alertD22.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertD22.getWindow().setLayout(lp.width, lp.height);
		try {
			alertD22.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams wmlp = alertD22.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		TextView TV = (TextView) alertD22.findViewById(R.id.textViewtitle1);
		TV.setText("Confirm Details");
		// One star per PIN character, so a 4-character PIN shows as "****". Only text preceded by
		// a space is replaced, matching the PIN's place as the last field.
		String pins = "";
		for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
			pins += "*";
		}
		String messagenew = message.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + pins);
		SharedPreferences sharedPrefsdd1 = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
		// Read when the dialog is built, not when CONFIRM is tapped.
		final boolean fastrech = sharedPrefsdd1.getBoolean("fastrech", false);
		TextView TV1 = (TextView) alertD22.findViewById(R.id.textViewmsg1);
		TV1.setText(messagenew);
		alertD22.setCancelable(false);
		Button buttonOK = (Button) alertD22.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Fast mode fires the request and reports by toast. Otherwise doRequest shows
					// a progress dialog and then the full reply.
					if (fastrech) {
						fastrechargeMethodff(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
					} else {
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RechargeExpressActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				// Dismissed whether or not sending threw.
				alertD22.dismiss();
			}
		});
		Button buttonCancel = (Button) alertD22.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertD22.dismiss();
			}
		});

		alertD22.show();
	}

	/**
	 * Builds the same APIs.aspx request as doRequest but returns at once. The message is
	 * URL-encoded before insertion, so its spaces stay inside the single message parameter.
	 */
	private void fastrechargeMethodff(String pNUMBER, String message) {
		String step1 = new String("https://billpay-service.example/ReCharge/APIs.aspx?");
		String params = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
		message = URLEncoder.encode(message);
		params = params.replaceAll("<message>", message);
		params = params.replaceAll("<mobile_number>", pNUMBER);
		params = params.replaceAll("<imei>", AppUtils.getiIMEI(this));
		step1 = step1 + params;
		// The success toast appears before the request is even sent. The server's reply arrives
		// later as a second toast from DofastRechargeff.
		Toast.makeText(RechargeExpressActivity.this, "Finance Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
		DofastRechargeff download1 = new DofastRechargeff();
		// The thread-pool executor lets this run alongside other AsyncTasks, such as DownloadBal,
		// instead of queuing behind them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			download1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, step1);
		} else {
			download1.execute(step1);
		}
	}

	/**
	 * Background GET for fast mode. If several URLs are passed, only the last reply is kept.
	 */
	public class DofastRechargeff extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params1) {
			String responseBody = "";
			for (String ur1 : params1) {
				try {
					responseBody = CustomHttpClient.executeHttpGet(ur1).toString();
					System.out.println("bal=" + responseBody);
				} catch (Exception e) {
					// On failure the exception message, not a reply, becomes the toast text.
					responseBody = e.getMessage();
					e.printStackTrace();
				}
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Toast.makeText(RechargeExpressActivity.this, result, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			try {
				// Refreshes the balance once the request finishes, whatever its outcome.
				showBalance();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Sends the command on a plain Thread and shows the server reply in getInfoDialog. pNUMBER and
	 * message are read inside run(), so they are captured as effectively final.
	 */
	private void doRequest(String pNUMBER, String message) throws Exception {
		final Dialog progressDialog = new Dialog(RechargeExpressActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(RechargeExpressActivity.this);
		View dialoglayout = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(dialoglayout);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// As in the customer-info lookup, the Handler is built with this Thread on the UI thread.
		// handleMessage therefore runs on the main looper and reads res after run() has set it.
		new Thread() {
			String res = "";
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(android.os.Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (RechargeExpressActivity.this.isDestroyed()) {
						return;
					}

					if (grpmsg2.what == 2) {
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a dashed separator line between
						// newlines, since the message view shows plain text.
						res = res.replace("</br>", "\n------------------------\n");
						getInfoDialog(res);
						showBalance();
					}
				}
			};

			public void run() {
				try {
					String step1 = new String("https://billpay-service.example/ReCharge/APIs.aspx?");
					String params2 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					params2 = params2.replaceAll("<message>", URLEncoder.encode(message));
					params2 = params2.replaceAll("<mobile_number>", pNUMBER);
					params2 = params2.replaceAll("<imei>", AppUtils.getiIMEI(RechargeExpressActivity.this));
					step1 = step1 + params2;
					res = CustomHttpClient.executeHttpGet(step1);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request is reported in the same dialog with this fixed text.
					res = "Error in sending request.";
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

		}.start();
	}

	/**
	 * Shows any reply text. Both buttons just close it, and ScrollingMovementMethod lets a long
	 * reply scroll inside the message view.
	 */
	private void getInfoDialog(final String res) {
		final Dialog alertD22 = new Dialog(RechargeExpressActivity.this);
		Window window = alertD22.getWindow();
		alertD22.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertD22.setContentView(R.layout.customdialog);
		WindowManager.LayoutParams lp = alertD22.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		alertD22.getWindow().setLayout(lp.width, lp.height);
		try {
			alertD22.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams wmlp = alertD22.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		TextView TV = (TextView) alertD22.findViewById(R.id.textViewtitle1);
		TV.setText("Finance Bill Payment");
		TextView TV1 = (TextView) alertD22.findViewById(R.id.textViewmsg1);
		TV1.setText(res);
		TV1.setMovementMethod(new ScrollingMovementMethod());
		alertD22.setCancelable(false);
		Button buttonOK = (Button) alertD22.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertD22.dismiss();
			}
		});
		Button buttonCancel = (Button) alertD22.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertD22.dismiss();
			}
		});

		alertD22.show();
	}

	/**
	 * Back replaces this screen according to the stored "ut_type". "dealer" or "user" go to
	 * HomeScreenActivity, "fos" goes to FOSScreenActivity, and any other value, including a
	 * missing one, goes to DistributorScreenActivity.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPref123 = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
		String sessionlogin = sharedPref123.getString("ut_type", "");

		if (sessionlogin.toLowerCase().equalsIgnoreCase("dealer") || sessionlogin.toLowerCase().equalsIgnoreCase("user")) {
			RechargeExpressActivity.this.finish();
			Intent intent = new Intent(RechargeExpressActivity.this, HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else if (sessionlogin.toLowerCase().equalsIgnoreCase("fos")) {
			RechargeExpressActivity.this.finish();
			Intent intent = new Intent(RechargeExpressActivity.this, FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else {
			RechargeExpressActivity.this.finish();
			Intent intent = new Intent(RechargeExpressActivity.this, DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}

	/**
	 * Handles both contact picks: request code 5 fills the main number and 6 fills the alternate
	 * one.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 5 || reqCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri contactUri = data.getData();
					// Reads only the Phone.DATA column of the picked row. A null intent or URI
					// lands in the catch.
					Cursor cursor = getContentResolver()
							.query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.DATA}, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						String number = cursor.getString(0);
						number = number.trim();
						System.out.println("phone1=" + number);
						// Non-digits are stripped, so "+91 12345-67890" becomes "911234567890".
						number = number.replaceAll("[\\D]", "");
						number = number.trim();
						System.out.println("phone2=" + number);

						// Fewer than 10 digits leaves the field untouched. A leading 0 and then a
						// leading 91 are removed, and both can apply because the second check is a
						// separate if: "0911234567890" becomes "911234567890" and then
						// "1234567890".
						if (number.length() >= 10) {
							if (number.startsWith("0")) {
								number = number.substring(1, number.length());
								number = number.trim();
								System.out.println("phone3=" + number);
							} if (number.startsWith("91")) {
								number = number.substring(2, number.length());
								number = number.trim();
								System.out.println("phone4=" + number);
							}
							if (reqCode == 5) {
								rechedtmobile.setText("" + number);
							} else {
								rechedtmobilealt.setText("" + number);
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
	}

	/**
	 * Balance download started by showBalance. The last URL's reply wins, and a failure yields "".
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String responseBody = "";
			for (String ur1 : params) {
				try {
					responseBody = CustomHttpClient.executeHttpGet(ur1).toString();
					System.out.println("bal=" + responseBody);
				} catch (Exception e) {
					e.printStackTrace();
					responseBody = "";
				}
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String result) {

			String balance = "";
			// An empty result keeps the old balance text.
			if (result == null || result.equals("")) {
				// do nothing
			} else {
				String Status = "";
				String Data = "";
				// The reply is wrapped so that a single object parses as an array; Status and Data
				// come from its last element.
				result = "[" + result + "]";
				try {
					JSONArray jArray8 = new JSONArray(result);
					for (int x = 0; x < jArray8.length(); x++) {
						JSONObject jResult8 = jArray8.getJSONObject(x);
						Status = jResult8.getString("Status").trim();
						Data = jResult8.getString("Data").trim();
					}
					// Status "True" in any case means Data holds the balance record or records.
					// Data is wrapped in brackets again and the last Balance is shown. Any parse
					// error is swallowed, leaving the label as it was.
					if (Status.equalsIgnoreCase("True")) {
						Data = "[" + Data + "]";
						JSONArray jArray88 = new JSONArray(Data);
						for (int y = 0; y < jArray88.length(); y++) {
							JSONObject jResult88 = jArray88.getJSONObject(y);
							balance = jResult88.getString("Balance").trim();
						}
						textuserbalance.setText("" + balance);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
