/*
 * Drives a DTH recharge screen. The operator index saved in the default SharedPreferences selects
 * one entry from several parallel provider arrays, and the user enters a customer id and an
 * amount. Before confirming, the user can look up plans, offers, customer info or a heavy refresh,
 * then confirm a text-style recharge command. Every network call is a plain HTTP GET built by
 * substituting placeholders in a URL template and run through CustomHttpClient on a background
 * thread, either an AsyncTask or a Thread whose Handler passes the result back to the UI thread.
 * Credentials are copied from preferences into static AppUtils fields in onCreate and every later
 * request reads those fields, so onCreate must run first. After a recharge the balance and recent
 * transactions are fetched again, and the lookup dialogs write a chosen amount back into the
 * amount field.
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
 * Mutable state is limited to the views, detaillist and opp_position. Settings are reread from the
 * default SharedPreferences on each use rather than cached, so a value saved elsewhere is seen on
 * the next click.
 */
public class DTHActivity extends Activity {

	private ImageView iconop, imgrefresh, imageViewback;
	private EditText rechedtamount, rechedtmobile, et_defaultpin;
	private TextView input_op, textuserbalance;
	private CheckBox chkbxfastrechdth;
	private Button rechbtnphbook, rechbtnproceed, rechbtnproceedcancel,
			btnplan, btnroffer, btnoff, btnheavy;
	private TableRow tableRowPINrech;
	private ListView ListViewlast;

	/**
	 * First of five parallel arrays all indexed by opp_position. This one gives the displayed name
	 * and the provider token placed in the recharge command and used by the length checks. Adding
	 * or reordering a provider means changing every array, and dthProvidersImages, at the same
	 * index, or lookups will pair the wrong values or go out of bounds.
	 */
	private final String[] dthProviders = new String[] { "AirtelDTH", "DishTV",
			"SunDirect", "TataSky", "VideoconD2H" };
	/**
	 * One drawable per provider, in the same order as dthProviders; onCreate puts the selected one
	 * into iconop.
	 */
	private final int[] dthProvidersImages = new int[] { R.drawable.airtel_dth,
			R.drawable.dishtv_dth, R.drawable.sun_dth, R.drawable.tatasky_dth,
			R.drawable.videocon_dth };

	/**
	 * Operator value sent to the customer-info endpoint; the click handler URL-encodes it before
	 * substitution.
	 */
	private final String[] dthProvidersInfo = new String[] { "Airteldth",
			"Dishtv", "Sundirect", "TataSky", "Videocon" };
	/**
	 * Operator value for the plan endpoint; some entries contain spaces, which is why the plan
	 * request URL-encodes it.
	 */
	private final String[] dthProvidersPlans = new String[] { "Airtel dth",
			"Dish TV", "Sun Direct", "Tata Sky", "Videocon" };
	/**
	 * Operator value for the heavy-refresh endpoint; an empty entry would make that button show a
	 * not-available toast instead of sending.
	 */
	private final String[] dthProvidersheavy = new String[] { "Airteldth",
			"Dishtv", "Sundirect", "TataSky", "Videocon" };
	/**
	 * Operator value for the R-offer endpoint. An empty string marks a provider with no offers,
	 * which hides btnoff in onCreate and stops its click handler early. Indices 1, 3 and 4 are
	 * empty here.
	 */
	private final String[] dthProvidersOffer = new String[] { "AirtelDTH", "",
			"Sundirect", "", "" };

	/**
	 * Backing list for ListViewlast, owned by the activity and refilled in place by DownloadLast;
	 * TansAdapter keeps a reference to this same list object.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();

	/**
	 * Index into the provider arrays, read from the "operator_position" preference; -1 means none
	 * was chosen and makes onCreate leave for the home screen.
	 */
	private int opp_position = -1;

	/**
	 * Callback for the TedPermission check started by the phone-book button. It only logs the
	 * outcome, so after granting, the user has to tap the button again to open the picker.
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
	 * Binds the views, loads credentials and flags from the default SharedPreferences, applies the
	 * chosen provider, installs all click handlers and then starts the first balance and
	 * transaction fetches. The AppUtils assignments near the top must stay before any request is
	 * built, since every URL template reads RECHARGE_REQUEST_MOBILENO and RECHARGE_REQUEST_PIN.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dth_screen);
		iconop = (ImageView) findViewById(R.id.iconop);
		input_op = (TextView) findViewById(R.id.input_op);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		chkbxfastrechdth = (CheckBox) findViewById(R.id.chkbxfastrechdth);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		imgrefresh = (ImageView) findViewById(R.id.imgrefresh);

		btnroffer = (Button) findViewById(R.id.btnroffer);
		btnplan = (Button) findViewById(R.id.btnplan);
		btnoff = (Button) findViewById(R.id.btnoff);
		btnheavy = (Button) findViewById(R.id.btnheavy);
		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		// hide password
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// These static fields are shared with the rest of the app and with every URL built here;
		// both default to an empty string when the preference is missing.
		AppUtils.RECHARGE_REQUEST_MOBILENO = settings
				.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");

		// Initial state of the fast-recharge checkbox; createConfirmDialog reads the same key
		// again when it chooses between the fast and the normal send path.
		boolean fstrch2d = settings.getBoolean("fastrech", false);

		// When true, the PIN row is shown and the proceed handler requires the typed PIN to match
		// "pin_security".
		Boolean pinyesno = settings.getBoolean("pin_yesno", false);
		if (pinyesno) {
			tableRowPINrech.setVisibility(View.VISIBLE);
		} else {
			tableRowPINrech.setVisibility(View.GONE);
		}

		opp_position = settings.getInt("operator_position", -1);

		// With no saved operator index the activity finishes and opens the home screen. The rest
		// of onCreate still runs afterwards, which only touches views, preferences and the two
		// fetches, none of which index the provider arrays.
		if (opp_position < 0) {
			finish();
			startActivity(new Intent(this,
					HomeScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {

			String selop = dthProviders[opp_position];

			String operforofr = dthProvidersOffer[opp_position];
			iconop.setImageResource(dthProvidersImages[opp_position]);
			input_op.setText(selop);
			// Hides the R-offer button for providers whose offer entry is empty, for example index
			// 1.
			if (operforofr.equalsIgnoreCase("")) {
				btnoff.setVisibility(View.GONE);
			} else {
				btnoff.setVisibility(View.VISIBLE);
			}
		}

		chkbxfastrechdth.setChecked(fstrch2d);
		// Caps raw input at 16 characters for the customer id and 8 for the amount. The
		// per-provider checks below work within these caps and count characters, not digits.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		// Saves the checkbox state on every click, so the choice survives restarts and is what
		// createConfirmDialog picks up.
		chkbxfastrechdth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = chkbxfastrechdth.isChecked();
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(DTHActivity.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("fastrech", checked);
				editor.commit();
			}
		});
		// The phone-book button starts hidden, but its listener is still installed, so showing the
		// button again is enough to reach the picker and onActivityResult.
		rechbtnphbook.setVisibility(View.GONE);
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With READ_CONTACTS granted, opens the phone-number picker with request code 5,
				// which onActivityResult matches; otherwise it only asks for the permission and
				// does not open the picker.
				if (TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS)) {
					System.out.println("alll granted==============");

					Intent phonebook_intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					phonebook_intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(phonebook_intent, 5);
				} else {
					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(android.Manifest.permission.READ_CONTACTS)
							.check();
				}

			}
		});

		SharedPreferences sharedPrefms = PreferenceManager
				.getDefaultSharedPreferences(DTHActivity.this);
		// The preference is stored as a string and compared case-insensitively. Only "false" hides
		// the four lookup buttons, and a missing key counts as "true". This runs after the
		// offer-button visibility was set above, so it overrides it.
		String rpref = sharedPrefms.getString("mplanpref", "true");
		if (rpref.equalsIgnoreCase("false")) {
			btnplan.setVisibility(View.GONE);
			btnroffer.setVisibility(View.GONE);
			btnoff.setVisibility(View.GONE);
			btnheavy.setVisibility(View.GONE);
		}

		// R-offer lookup. It checks the customer id length for the selected provider, fills the
		// offer URL and hands it to getDTHrofferf together with the amount field that a chosen
		// offer will be written into.
		btnoff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rechargeto = rechedtmobile.getText().toString()
						.trim();
				String stroffer = dthProvidersOffer[opp_position];
				String operprov = dthProviders[opp_position];

				if (stroffer.equalsIgnoreCase("")) {
					Toast.makeText(DTHActivity.this,
									"R-Offer Not Available For " + operprov,
									Toast.LENGTH_LONG).show();
					return;
				} else if (operprov.equalsIgnoreCase("AirtelDTH")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("DishTV")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("TataSky")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("VideoconD2H")) {
					if ((rechargeto.length() <= 5)
							|| (rechargeto.length() >= 10)) {
						Toast.makeText(DTHActivity.this,
										"Please enter 6 to 9 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("SunDirect")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				}

				String usernm = AppUtils.RECHARGE_REQUEST_MOBILENO;
				String pinnm = AppUtils.RECHARGE_REQUEST_PIN;
				// The endpoint parameters travel inside the single Url argument as key=value pairs
				// separated by %7C. Each <...> placeholder is replaced through replaceAll, whose
				// pattern argument is a regular expression; the angle-bracket tokens contain no
				// special characters, so they match literally.
				String url = "https://rechargehub.example/ReCharge/SubMFetchService.asmx/DTH_ROffer?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
				url = url.replaceAll("<mobi>", rechargeto).replaceAll("<optr>", URLEncoder.encode(stroffer)).replaceAll("<usrnm>", usernm).replaceAll("<pin>", pinnm).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));
				getDTHrofferf(url, rechedtamount);
			}
		});
		// Heavy refresh. It applies the same length checks as R-offer but reads dthProvidersheavy,
		// and passes the typed id on to dthHeavyrefresh so the result dialog can echo it.
		btnheavy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rechargeto = rechedtmobile.getText().toString()
						.trim();
				String stroffer = dthProvidersheavy[opp_position];
				String operprov = dthProviders[opp_position];

				if (stroffer.equalsIgnoreCase("")) {
					Toast.makeText(DTHActivity.this, "Heavy Refresh Not Available For " + operprov,
									Toast.LENGTH_LONG).show();
					return;
				} else if (operprov.equalsIgnoreCase("AirtelDTH")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("DishTV")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("TataSky")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("VideoconD2H")) {
					if ((rechargeto.length() <= 5)
							|| (rechargeto.length() >= 10)) {
						Toast.makeText(DTHActivity.this,
										"Please enter 6 to 9 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("SunDirect")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				}

				String usernm = AppUtils.RECHARGE_REQUEST_MOBILENO;
				String pinnm = AppUtils.RECHARGE_REQUEST_PIN;
				String url = "https://rechargehub.example/ReCharge/SubMFetchService.asmx/DTH_Heavy?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
				url = url.replaceAll("<mobi>", rechargeto).replaceAll("<optr>", stroffer).replaceAll("<usrnm>", usernm).replaceAll("<pin>", pinnm).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));
				dthHeavyrefresh(url, rechargeto);
			}
		});
		// Plans need no customer id, so there is no length check. The endpoint is queried by
		// operator only, and getDTHplan writes the picked price into rechedtamount.
		btnplan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rq11 = dthProvidersPlans[opp_position];
				String operprov = dthProviders[opp_position];

				if (rq11.equalsIgnoreCase("")) {
					Toast.makeText(DTHActivity.this, "DTH Plans Not Available For " + operprov,
									Toast.LENGTH_LONG).show();
					return;
				}
				String usernm = AppUtils.RECHARGE_REQUEST_MOBILENO;
				String pinnm = AppUtils.RECHARGE_REQUEST_PIN;
				String url = "https://rechargehub.example/ReCharge/SubMFetchService.asmx/DTH?Url=ApiAuthKey=<imei>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
				// URLEncoder turns the space in multi-word operator entries into "+" so the value
				// stays one query token.
				url = url.replaceAll("<optr>", URLEncoder.encode(rq11)).replaceAll("<usrnm>", usernm).replaceAll("<pin>", pinnm).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));
				getDTHplan(url, rechedtamount);
			}
		});

		// Customer-info lookup, wired to dthProvidersInfo and the DTH_CUSTOMER_INFO endpoint. Its
		// result is shown by getDTHinfo in dialogs and never touches the amount field.
		btnroffer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rechargeto = rechedtmobile.getText().toString()
						.trim();
				String rq11 = dthProvidersInfo[opp_position];
				String operprov = dthProviders[opp_position];

				if (rq11.equalsIgnoreCase("")) {
					Toast.makeText(DTHActivity.this, "Customer Info Not Available For " + operprov,
									Toast.LENGTH_LONG).show();
					return;
				} else if (operprov.equalsIgnoreCase("AirtelDTH")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("DishTV")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("TataSky")) {
					if (rechargeto.length() != 10) {
						Toast.makeText(DTHActivity.this,
										"Please enter 10 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("VideoconD2H")) {
					if ((rechargeto.length() <= 5)
							|| (rechargeto.length() >= 10)) {
						Toast.makeText(DTHActivity.this,
										"Please enter 6 to 9 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				} else if (operprov.equalsIgnoreCase("SunDirect")) {
					if (rechargeto.length() != 11) {
						Toast.makeText(DTHActivity.this,
										"Please enter 11 digit Number.",
										Toast.LENGTH_LONG).show();
						return;
					}
				}

				String usernm = AppUtils.RECHARGE_REQUEST_MOBILENO;
				String pinnm = AppUtils.RECHARGE_REQUEST_PIN;
				String url = "https://rechargehub.example/ReCharge/SubMFetchService.asmx/DTH_CUSTOMER_INFO?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>";
				url = url.replaceAll("<mobi>", rechargeto).replaceAll("<optr>", URLEncoder.encode(rq11)).replaceAll("<usrnm>", usernm).replaceAll("<pin>", pinnm).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));
				getDTHinfo(url);
			}
		});

		// Recharge submit. It requires more than 4 characters of customer id and a non-empty
		// amount, compares the amount with the shown balance, enforces the optional PIN, then
		// builds the command text and opens the confirmation dialog.
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rechargeto = rechedtmobile.getText().toString()
						.trim();
				String notxt = rechedtamount.getText().toString().trim();

				if (rechargeto.length() <= 4) {
					Toast.makeText(DTHActivity.this, "Invalid Customer Id.",
									Toast.LENGTH_LONG).show();
					return;
				}
				if (notxt.length() <= 0) {
					Toast.makeText(DTHActivity.this, "Invalid Amount.",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The balance check applies only when both values parse as int. For example,
				// amount "300" against a shown balance "250" stops with the insufficient-balance
				// toast, while any parse failure is swallowed and the flow goes on to the PIN
				// step. The balance text is whatever DownloadBal last wrote, or the layout's
				// initial text before the first fetch.
				try {
					int amt = Integer.parseInt(notxt);
					int balloc = Integer.parseInt(textuserbalance.getText().toString().trim());
					if (balloc < amt) {
						Toast.makeText(DTHActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}

				} catch (Exception e) {
				}

				SharedPreferences settings = null;
				settings = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);

				String pin1 = "";
				// The expected PIN comes from "pin_security", with AppUtils.DEFAULT_PIN as the
				// fallback; the typed value is trimmed and compared ignoring case.
				pin1 = settings.getString("pin_security", AppUtils.DEFAULT_PIN);

				Boolean pinyesno = settings.getBoolean("pin_yesno", false);
				if (pinyesno) {
					if (!et_defaultpin.getText().toString().trim()
							.equalsIgnoreCase(pin1)) {
						Toast.makeText(DTHActivity.this, "PIN NOT MATCH.",
								Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The command format is "DTH <provider name> <customer id> <amount> <pin>" with
				// single spaces. The stored PIN is the last token, which createConfirmDialog
				// relies on when it masks it for display.
				String txt = "DTH " + dthProviders[opp_position] + " " + rechargeto + " " + notxt + " " + AppUtils.RECHARGE_REQUEST_PIN;

				// The inputs are cleared before the confirmation appears, so cancelling the dialog
				// leaves the form empty and the user must type everything again.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				createConfirmDialog(txt);

			}
		});
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
			}
		});
		// Back-arrow routing by "ut_type": "dealer" or "user" goes to the home screen, "fos" to
		// FOSScreenActivity, and anything else, a missing value included, to
		// DistributorScreenActivity. onBackPressed repeats this mapping, so the two must stay in
		// step.
		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences settings = null;
				settings = PreferenceManager
						.getDefaultSharedPreferences(DTHActivity.this);
				String reg = "";
				reg = settings.getString("ut_type", "");
				if (reg.toLowerCase().equalsIgnoreCase("dealer")
						|| (reg.toLowerCase().equalsIgnoreCase("user"))) {
					finish();
					Intent returnIntent = new Intent(DTHActivity.this,
							HomeScreenActivity.class);
					startActivity(returnIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else if (reg.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					Intent returnIntent = new Intent(DTHActivity.this,FOSScreenActivity.class);
					startActivity(returnIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else {
					finish();
					Intent returnIntent = new Intent(DTHActivity.this,DistributorScreenActivity.class);
					startActivity(returnIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});

		// Manual refresh starts both fetches again; each call creates a new AsyncTask, since one
		// AsyncTask instance can run only once.
		imgrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBalance();
				showLast5();
			}
		});
		// Initial load. Both calls return at once, and the results arrive later in the tasks'
		// onPostExecute on the UI thread.
		showBalance();
		showLast5();
	}

	/**
	 * Requests recent transactions with PageSize=3 and hands the raw reply to DownloadLast, which
	 * rebuilds detaillist and the list adapter.
	 */
	private void showLast5() {
		String url = "https://rechargehub.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3";
		url = new String(url).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));
		DownloadLast downloadTast = new DownloadLast();
		downloadTast.execute(new String[] { url });
	}

	/**
	 * The balance is queried through the same command endpoint as a recharge, with the message
	 * "Bal <pin>" URL-encoded; DownloadBal updates the label only when the reply contains
	 * "Balance".
	 */
	private void showBalance() {
		String message = "Bal " + AppUtils.RECHARGE_REQUEST_PIN;
		String myUrl = "https://rechargehub.example/ReCharge/APIs.aspx?";
		String data = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";

		data = new String(data).replaceAll("<message>", URLEncoder.encode(message)).replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(DTHActivity.this));

		String urlString = myUrl + data;

		DownloadBal downloadTask = new DownloadBal();
		downloadTask.execute(new String[] { urlString });

	}

	/**
	 * Fetches the balance reply off the UI thread. doInBackground returns the reply for the last
	 * URL given, or an empty string on any failure, which onPostExecute treats as nothing to
	 * update.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... address) {
			String ret = "";
			for (String url : address) {
				try {
					ret = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal=" + ret);

				} catch (Exception e) {
					e.printStackTrace();
					ret = "";
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Any reply without the word "Balance" leaves the previous value on screen.
				// Otherwise the prefix text and "Rs" are removed, so "Your Balance is Rs 250"
				// becomes "250", the value the proceed handler later parses.
				if ((result == null) || (result.equals("")) || (!result.contains("Balance"))) {
					return;
				}
				result = result.replace("Your Balance is", "").replace("Rs", "").trim();
				textuserbalance.setText("" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches recent transactions and, on the UI thread, parses them into detaillist and installs
	 * a fresh TansAdapter.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... address) {
			String ret = "";
			for (String url : address) {
				try {
					ret = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("last5=" + ret);
				} catch (Exception e) {
					e.printStackTrace();
					ret = "";
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			// The list is cleared before parsing, so an empty or failed reply leaves an empty list
			// instead of stale rows.
			detaillist.clear();
			if ((result != null) && (!result.equals(""))) {
				try {
					// The reply is one JSON object; wrapping it in brackets lets it be read as a
					// one-element array. If several objects were present, only the last Status and
					// Data would survive the loop.
					result = "[" + result + "]";
					JSONArray jArray = new JSONArray(new String(result));
					String status = "";
					String data = "";
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jObject = jArray.getJSONObject(i);
						status = jObject.getString("Status").trim();
						String message = jObject.getString("Message").trim();
						data = jObject.getString("Data").trim();
					}

					// Status must be "True" in any case. Data is itself a JSON array in string
					// form, with one object per transaction.
					if (status.equalsIgnoreCase("True")) {
						jArray = new JSONArray(new String(data));
						for (int i = 0; i < jArray.length(); i++) {
							try {
								JSONObject jObject = jArray.getJSONObject(i);
								// These six keys are required. If any is missing, getString
								// throws, the outer per-item catch logs it, and that transaction
								// is skipped while the rest are still read.
								String RechargeId = jObject.getString("RechargeId").trim();
								String ServiceName = jObject.getString("ServiceName").trim();
								String MobileNo = jObject.getString("MobileNo").trim();
								String Amount = jObject.getString("Amount").trim();
								String Part1Status = jObject.getString("Status").trim();
								String CreatedDate = jObject.getString("CreatedDate").trim();

								ModelClassLastTransaction mdlc = new ModelClassLastTransaction();
								mdlc.setRechargeId(RechargeId);
								mdlc.setServiceName(ServiceName);
								mdlc.setMobileNo(MobileNo);
								mdlc.setAmount(Amount);
								mdlc.setStatus(Part1Status);
								mdlc.setCreatedDate(CreatedDate);

								// Optional keys fall back to defaults. The "0.00(0%)" defaults for
								// surcharge and commission start with "0.00", which TansAdapter
								// treats as nothing to show.
								try {
									String OperatorId = jObject.getString("OperatorId").trim();
									mdlc.setOperatorId(OperatorId);
								} catch (Exception e1) {
									mdlc.setOperatorId("NA");
								}
								try {
									String RechargeType = jObject.getString("RechargeType").trim();
									mdlc.setRechargeType(RechargeType);
								} catch (Exception e1) {
									mdlc.setRechargeType("NA");
								}

								try {
									String PersonalSurcharge = jObject.getString("PersonalSurcharge").trim();
									mdlc.setSurcharge(PersonalSurcharge);
								} catch (Exception e1) {
									mdlc.setSurcharge("0.00(0%)");
								}
								try {
									String Incentive = jObject.getString("Incentive").trim();
									mdlc.setIncentive(Incentive);
								} catch (Exception e1) {
									mdlc.setIncentive("0.00(0%)");
								}
								try {
									String OpeningBal = jObject.getString("OpeningBal").trim();
									mdlc.setOpeningBal(OpeningBal);
								} catch (Exception e1) {
									mdlc.setOpeningBal("0");
								}
								try {
									String ClosingBal = jObject.getString("ClosingBal").trim();
									mdlc.setClosingBal(ClosingBal);
								} catch (Exception e1) {
									mdlc.setClosingBal("0");
								}
								try {
									String Commission = jObject.getString("Commission").trim();
									mdlc.setCommission(Commission);
								} catch (Exception e1) {
									mdlc.setCommission("0.00(0%)");
								}
								try {
									String MDS = jObject.getString("MDS").trim();
									mdlc.setMDS(MDS);
								} catch (Exception e1) {
									mdlc.setMDS("NA");
								}
								try {
									String Dist = jObject.getString("Dist").trim();
									mdlc.setDist(Dist);
								} catch (Exception e1) {
									mdlc.setDist("NA");
								}
								try {
									String Dealer = jObject.getString("Dealer").trim();
									mdlc.setDealer(Dealer);
								} catch (Exception e1) {
									mdlc.setDealer("NA");
								}
								// otherparameter is read as dash-separated fields whose third and
								// fourth parts carry the customer name and number. For example,
								// "x-y-CustName:A_B-CustMobileNo:123" gives "A B (123)". With
								// fewer than four parts, the index throws and the catch stores an
								// empty string.
								try {
									String otherparameter = jObject.getString("otherparameter").trim();
									if ((otherparameter
											.contains("-"))
											&& (otherparameter
													.length() >= 5)) {
										String showdetailfor = "";
										String showdetailfornum = "";
										String[] strArray = otherparameter.split("-");
										for (int j = 0; j < strArray.length; j++) {
											showdetailfor = strArray[2].replace("CustName:", "").replace("_", " ").trim();
											showdetailfornum = strArray[3].replace("CustMobileNo:", "").trim();
											mdlc.setCustinfo(showdetailfor + " (" + showdetailfornum + ")");
										}
									} else {
										mdlc.setCustinfo("");
									}
								} catch (Exception e1) {
									mdlc.setCustinfo("");
								}
								try {
									detaillist.add(mdlc);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					} else {
						detaillist.clear();
					}
				} catch (Exception m) {
					detaillist.clear();
				}
			}
			// Derives the user-type flag from "ut_type", "YES" for dealer or user and "NO"
			// otherwise, and passes it to TansAdapter, which stores it as typeusr.
			String typ = "";
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(DTHActivity.this);
			String reg = settings.getString("ut_type", "");
			if (reg.toLowerCase().equalsIgnoreCase("dealer")
					|| (reg.toLowerCase().equalsIgnoreCase("user"))) {
				typ = "YES";
			} else {
				typ = "NO";
			}

			// A new adapter is created on every refresh, bound to the shared detaillist.
			TansAdapter st = new TansAdapter(DTHActivity.this, detaillist, typ);
			ListViewlast.setAdapter(st);
			st.notifyDataSetChanged();
		}
	}

	/**
	 * Row adapter for the recent-transactions list. It reads ModelClassLastTransaction items from
	 * the list it was given and reuses row views through ViewHolder tags.
	 */
	public class TansAdapter extends BaseAdapter {
		private Context context;

		private List<ModelClassLastTransaction> detaillist2;

		private LayoutInflater inflater;

		private String typeusr;

		public TansAdapter(Context homeScreenActivity,
				List<ModelClassLastTransaction> detaillist, String tpp) {
			this.context = homeScreenActivity;
			this.detaillist2 = detaillist;
			this.typeusr = tpp;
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
		 * A row is inflated only when convertView is null; otherwise its ViewHolder is reused.
		 * That is why every field below is set on each call, to overwrite values left by the
		 * previous item.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.lasttransrowmini, parent, false);

				holder = new ViewHolder();
				holder.tableRowsucfail = (TableRow) vi
						.findViewById(R.id.tableRowsucfail);

				holder.row00 = (TextView) vi.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) vi.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) vi.findViewById(R.id.textmobileno);
				holder.row331 = (TextView) vi
						.findViewById(R.id.texttransactionid1);
				holder.row332 = (TextView) vi
						.findViewById(R.id.texttransactionid2);
				holder.row44 = (TextView) vi.findViewById(R.id.textstatus);
				holder.row551 = (TextView) vi.findViewById(R.id.textbalance1);
				holder.row552 = (TextView) vi.findViewById(R.id.textbalance2);

				holder.row66 = (TextView) vi.findViewById(R.id.textamount);

				holder.imgcopytxnid = (ImageView) vi
						.findViewById(R.id.imgcopytxnid);
				holder.img00 = (ImageView) vi.findViewById(R.id.imageoperator);
				holder.texttxncustinfo = (TextView) vi
						.findViewById(R.id.texttxncustinfo);

				holder.textoperatornm = (TextView) vi
						.findViewById(R.id.textoperatornm);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			final ModelClassLastTransaction me = detaillist2.get(position);

			try {
				String date1 = me.getCreatedDate();
				String final1 = "";
				long longdate = 0;
				String cdate = date1;

				// CreatedDate must hold a millisecond count inside its last pair of parentheses.
				// For example, "/Date(12345)/" yields "12345", which is parsed as a long and
				// formatted in the device's default time zone; anything else falls to "NA".
				final1 = cdate.substring(cdate.lastIndexOf("(") + 1,
						cdate.lastIndexOf(")"));
				longdate = Long.parseLong(new String(final1));

				String formatddate = new SimpleDateFormat(
						"dd MMM yyyy HH:mm:ss").format(new Date(longdate))
						.toString();
				holder.row00.setText("" + formatddate);
			} catch (Exception e) {
				holder.row00.setText("NA");
			}

			String status = me.getStatus().toUpperCase();
			String servicenameseperate = me.getServiceName().toUpperCase();

			String incentive = me.getIncentive();
			String surcharge = me.getSurcharge();
			String comm = me.getCommission();

			// Shows the surcharge if it does not start with "0.00", otherwise the commission under
			// the same rule, otherwise nothing. For example, surcharge "0.00(0%)" with commission
			// "1.50(2%)" shows "Commission 1.50(2%)".
			if ((!surcharge.startsWith("0.00"))) {
				holder.row11.setText("Surcharge " + surcharge);
			} else {
				if ((!comm.startsWith("0.00"))) {
					holder.row11.setText("Commission " + comm);
				} else {
					holder.row11.setText("");
				}
			}

			String custinfo = "";
			try {
				custinfo = me.getCustinfo().trim();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Customer info of 10 characters or fewer is hidden. For example, "A B (123)" has 9
			// characters and stays GONE, and an empty value is hidden as well.
			if ((custinfo.equalsIgnoreCase(""))
					|| (custinfo.length() <= 10)) {
				holder.texttxncustinfo.setText("" + custinfo);
				holder.texttxncustinfo.setVisibility(View.GONE);
			} else {
				holder.texttxncustinfo.setVisibility(View.VISIBLE);
				holder.texttxncustinfo.setText("" + custinfo);
			}

			holder.row22.setText("" + me.getMobileNo());
			holder.row331.setText("Txn. ID: " + me.getOperatorId());
			holder.row332.setText("Recharge ID: " + me.getRechargeId());
			holder.row551.setText("Open: \u20B9 " + me.getOpeningBal());
			holder.row552.setText("Close: \u20B9 " + me.getClosingBal());
			holder.row66.setText("\u20B9 " + me.getAmount());
			holder.row44.setText("" + status);

			// The status checks run on the upper-cased text with FAIL first, so a status
			// containing both words is coloured red; anything matching neither gets a grey row
			// with black text.
			if (status.contains("FAIL")) {
				holder.tableRowsucfail.setBackgroundColor(Color
						.parseColor("#ff0000"));
				holder.row44.setTextColor(Color.parseColor("#ff0000"));
			} else {
				if (status.contains("SUCCESS")) {
					holder.row44.setTextColor(Color.parseColor("#00e500"));
					holder.tableRowsucfail.setBackgroundColor(Color
							.parseColor("#00e500"));
				} else {
					holder.tableRowsucfail.setBackgroundColor(Color
							.parseColor("#d1d1d1"));
					holder.row44.setTextColor(Color.parseColor("#000000"));
				}
			}

			// Picks the provider icon by substring match against AppUtils.allProviderArray, and
			// with several matches the last index wins. One exact service name is checked first
			// and given its own drawable, and no match gives the noop image.
			int pos = -1;
			for (int y = 0; y < AppUtils.allProviderArray.length; y++) {
				if (servicenameseperate
						.contains(AppUtils.allProviderArray[y].toUpperCase())) {
					pos = y;
				}
			}

			try {
				if (servicenameseperate.toUpperCase().equalsIgnoreCase("VI")) {
					holder.img00.setImageResource(R.drawable.vi);
				} else if (pos != -1) {
					holder.img00
							.setImageResource(AppUtils.allProviderArrayImages[pos]);
				} else {
					holder.img00.setImageResource(R.drawable.noop);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.img00.setImageResource(R.drawable.noop);
			}

			// stv
			try {
				// A recharge type of "STV" in any case appends "Special" directly to the service
				// name. After that, one exact service name has its label replaced whatever the
				// type.
				if (me.getRechargeType().toUpperCase()
						.equalsIgnoreCase("STV")) {
					holder.textoperatornm.setText("" + me.getServiceName()
							+ "Special");
				} else {
					holder.textoperatornm.setText("" + me.getServiceName());
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.textoperatornm.setText("" + me.getServiceName());
			}
			try {
				if (servicenameseperate.equalsIgnoreCase("VODAFONE")) {
					holder.textoperatornm.setText("VI");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return vi;
		}

		/**
		 * Caches a row's child views so findViewById runs only when the row is first inflated.
		 */
		public class ViewHolder {
			public TextView row00, row11, row22, row331, row332, row44, row551,
					row552, row66, textoperatornm, texttxncustinfo;
			public ImageView img00, imgcopytxnid;
			public TableRow tableRowsucfail;
		}
	}
	/**
	 * Shows the command for confirmation with the PIN masked, then sends the unmasked smstxt
	 * through the fast or the normal path depending on "fastrech". The dialog is not cancelable,
	 * so only its two buttons close it.
	 */
	private void createConfirmDialog(final String smstxt) {

		final Dialog dialog = new Dialog(DTHActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		} catch (Exception e) {
		}

		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");
		String ped = "";
		// Builds one asterisk per PIN character, so a 4-character PIN becomes "****".
		for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
			ped = ped + "*";
		}

		// Masking replaces the space-prefixed PIN wherever it occurs in the display copy; smstxt
		// itself is kept unchanged for sending.
		String ss44 = smstxt.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " "
				+ ped);

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(DTHActivity.this);
		// Read once, when the dialog is built; the CONFIRM handler uses this captured value.
		final boolean fstrch2d = settings.getBoolean("fastrech", false);

		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText(ss44);
		dialog.setCancelable(false);

		final Button buttonok = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonok.setText("CONFIRM");
		buttonok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Any exception thrown while starting the request shows the error toast; the
				// dialog is dismissed either way.
				try {
					if (fstrch2d) {
						fastrechargeMethoddth(AppUtils.RECHARGE_REQUEST_MOBILENO, smstxt);
					} else {
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, smstxt);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DTHActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}

				dialog.dismiss();

			}
		});
		Button buttoncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttoncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Normal recharge path. It shows a non-cancelable progress dialog and sends the command on a
	 * worker thread; back on the UI thread, it shows the server reply in getInfoDialog and
	 * refreshes the balance and transactions.
	 */
	private void doRequest(final String send_SMS_To, final String srqu)
			throws Exception {

		final Dialog progressDialog = new Dialog(DTHActivity.this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DTHActivity.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.setContentView(progressView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		// Moves the progress dialog down by a quarter of the screen height; on a 1920-pixel-tall
		// display, y becomes 480.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread grpSend = new Thread() {

			String res = "";

			// This Handler is created in a field initializer of the anonymous Thread, which runs
			// while the Thread is constructed on the UI thread. It therefore binds to the main
			// looper, so handleMessage may touch views.
			Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					// The reply can arrive after the activity is destroyed; returning here avoids
					// showing dialogs on a window that no longer exists.
					if (DTHActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what == 2) {

						progressDialog.dismiss();

						// Line breaks sent as "</br>" become a newline-framed dashed separator, so
						// multi-part replies read as separate blocks.
						res = res.replace("</br>", "\n------------------------\n");

						getInfoDialog(res);

						showBalance();
						showLast5();
					}
				}
			};

			@Override
			public void run() {

				// res is written on the worker before sendMessage and read in handleMessage after
				// delivery. Any failure replaces it with a fixed error text, so the handler always
				// has something to show.
				try {
					String imei = "";
					imei = AppUtils.getiIMEI(DTHActivity.this);

					String myUrl = "https://rechargehub.example/ReCharge/APIs.aspx?";
					String data = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";

					data = new String(data)
							.replaceAll("<message>",
									URLEncoder.encode(srqu)).replaceAll(
									"<mobile_number>", send_SMS_To).replaceAll("<imei>",imei);

					String urlString = myUrl + data;
					res = CustomHttpClient.executeHttpGet(urlString);
				} catch (Exception ex) {
					ex.printStackTrace();
					res = "Error in sending request.";
				}

				// what = 2 is the only value handleMessage acts on; the Bundle's "text" entry is
				// not read there.
				grpresp = Message.obtain();
				grpresp.what = 2;
				Bundle grpbd = new Bundle();
				grpbd.putString("text", "done");
				grpresp.setData(grpbd);
				grpmessageHandler2.sendMessage(grpresp);
				return;
			}

			Message grpresp;

		};
		grpSend.start();
	}

	/**
	 * Fast path. It shows the success toast before the request is even sent, then fires the same
	 * command GET on a thread-pool AsyncTask with no progress dialog; the server reply appears
	 * later as another toast.
	 */
	private void fastrechargeMethoddth(String send_SMS_To, String srqu) {

		String imei = "";
		imei = AppUtils.getiIMEI(DTHActivity.this);

		String myUrl = "https://rechargehub.example/ReCharge/APIs.aspx?";
		String data = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";

		data = new String(data).replaceAll("<message>", URLEncoder.encode(srqu)).replaceAll("<mobile_number>", send_SMS_To).replaceAll("<imei>", imei);

		String urlString = myUrl + data;
		Toast.makeText(DTHActivity.this,"DTH Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();

		DofastRechargedth fastR = new DofastRechargedth();
		// executeOnExecutor needs API 11; on older platforms the plain execute() call is used
		// instead.
		if (Build.VERSION.SDK_INT >= 11) {
			fastR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[] { urlString });
		} else {
			fastR.execute(new String[] { urlString });
		}
	}

	/**
	 * Background sender for the fast path. On failure it returns the exception message instead of
	 * a reply, so that text is what the toast shows, and the balance and transactions are
	 * refreshed either way.
	 */
	public class DofastRechargedth extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... address) {
			String ret = "";

			for (String url : address) {
				try {
					ret = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal=" + ret);

				} catch (Exception e) {
					ret = e.getMessage();
					e.printStackTrace();
				}
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Toast.makeText(DTHActivity.this, result, Toast.LENGTH_LONG).show();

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
	 * Generic message dialog, reused for send results and heavy-refresh results. Both buttons only
	 * dismiss it, and the message view scrolls for long replies.
	 */
	private void getInfoDialog(final String msgdata1) {
		final Dialog dialog = new Dialog(DTHActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Info");

		TextView msg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		msg.setText(msgdata1);
		msg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);

		final Button buttonok = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttoncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttoncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Mirrors the back-arrow handler: the same "ut_type" mapping picks the destination, and the
	 * activity finishes before starting it.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences settings = null;
		settings = PreferenceManager
				.getDefaultSharedPreferences(DTHActivity.this);
		String reg = "";
		reg = settings.getString("ut_type", "");
		if (reg.toLowerCase().equalsIgnoreCase("dealer")
				|| (reg.toLowerCase().equalsIgnoreCase("user"))) {

			finish();
			Intent returnIntent = new Intent(DTHActivity.this,
					HomeScreenActivity.class);
			startActivity(returnIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else if (reg.toLowerCase().equalsIgnoreCase("fos")) {

			finish();
			Intent returnIntent = new Intent(DTHActivity.this,FOSScreenActivity.class);
			startActivity(returnIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

		} else {

			finish();
			Intent returnIntent = new Intent(DTHActivity.this,DistributorScreenActivity.class);
			startActivity(returnIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}

	/**
	 * Plan lookup. It fetches plans on a worker thread, parses them on the UI thread into "Plan"
	 * and "Add-On Pack" sections, and lists them in a full-screen dialog whose price tiles write
	 * into dthedtamount1.
	 */
	protected void getDTHplan(final String parameter22,final EditText dthedtamount1) {

		final Dialog progressDialog = new Dialog(DTHActivity.this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DTHActivity.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.setContentView(progressView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread grpSend = new Thread() {
			String resp = "";
			// The Message is obtained when the thread is constructed, and what is set to 2 at the
			// start of run, so both the success and the failure path deliver what = 2.
			Message grpresp = Message.obtain();

			Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (DTHActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what == 2) {

						final List<ModelPlanMainDTH> mainplanlist = new ArrayList<ModelPlanMainDTH>();

						// An empty reply, from a network failure or an empty body, shows the toast
						// and leaves the list empty, so no dialog opens.
						if (resp.equalsIgnoreCase("")) {
							mainplanlist.clear();
							Toast.makeText(DTHActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
						} else {
							try {
								// The reply is an object whose "records" value is wrapped in
								// brackets and read as a one-element array. Each element may hold
								// a "Plan" and an "Add-On Pack" array, parsed in separate try
								// blocks so one can fail without losing the other.
								JSONObject jo = new JSONObject(resp);
								String records = jo.getString("records");
								records = "[" + records + "]";
								System.out.println("plansDetails==" + records);

								// for MainPlan
								JSONArray jArray = new JSONArray(new String(records));

								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									// a section is added only if all of its entries parse
									try {
										List<ModelPlanSubDTH> plandetails_22 = new ArrayList<ModelPlanSubDTH>();
										String plandetails = jObject
												.getString("Plan");
										System.out.println(i + "==Plan==" + plandetails);

										ModelPlanMainDTH plb = new ModelPlanMainDTH();
										plb.setCategory("Plan");
										// for
										// subplan
										JSONArray jArray5 = new JSONArray(
												plandetails);
										// Each entry has an "rs" string holding a JSON object of
										// prices keyed "1 MONTHS", "3 MONTHS", "6 MONTHS" and "1
										// YEAR". A missing key leaves both the label and the price
										// empty, which tells TansAdapterPlanDTH to hide that tile.
										for (int i5 = 0; i5 < jArray5.length(); i5++) {
											ModelPlanSubDTH Mp = new ModelPlanSubDTH();
											JSONObject jObject2 = jArray5
													.getJSONObject(i5);
											String rs = jObject2.getString(
													"rs").trim();

											JSONObject jObject3 = new JSONObject(
													rs);
											try {
												String month1 = jObject3.getString(
																"1 MONTHS")
														.trim();
												Mp.setMonth1("1 MONTHS");
												Mp.setMnt1rs(month1);
											} catch (Exception e) {
												Mp.setMonth1("");
												Mp.setMnt1rs("");
											}

											try {
												String month3 = jObject3.getString(
																"3 MONTHS")
														.trim();
												Mp.setMonth3("3 MONTHS");
												Mp.setMnt3rs(month3);

											} catch (Exception e) {
												Mp.setMonth3("");
												Mp.setMnt3rs("");
											}

											try {
												String month6_22 = jObject3
														.getString("6 MONTHS")
														.trim();
												Mp.setMonth6("6 MONTHS");
												Mp.setMnt6rs(month6_22);

											} catch (Exception e) {
												Mp.setMonth6("");
												Mp.setMnt6rs("");
											}
											try {
												String month12_1 = jObject3
														.getString("1 YEAR")
														.trim();
												Mp.setMonth12("1 YEAR");
												Mp.setMnt12rs(month12_1);
											} catch (Exception e) {
												Mp.setMonth12("");
												Mp.setMnt12rs("");
											}

											String desc = jObject2
													.getString("desc")
													.trim();
											String plan_name = jObject2
													.getString("plan_name")
													.trim();
											String last_update = jObject2
													.getString(
															"last_update")
													.trim();

											Mp.setDesc(desc);
											Mp.setPlanname(plan_name);
											Mp.setLast_update(last_update);

											plandetails_22.add(Mp);
										}

										plb.setPlandetails(plandetails_22);
										mainplanlist.add(plb);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Add-On Pack section, parsed with the same rules as the Plan
									// section and stored under its own category name for the tab
									// handlers.
									try {
										List<ModelPlanSubDTH> plandetails_SH = new ArrayList<ModelPlanSubDTH>();
										String plandetails = jObject
												.getString("Add-On Pack");
										System.out.println(i + "==Add-On Pack=="+ plandetails);

										ModelPlanMainDTH plb = new ModelPlanMainDTH();
										plb.setCategory("Add-On Pack");
										// for
										// subplan
										JSONArray jArray5 = new JSONArray(
												plandetails);
										for (int i5 = 0; i5 < jArray5.length(); i5++) {
											ModelPlanSubDTH Mp = new ModelPlanSubDTH();
											JSONObject jObject2 = jArray5
													.getJSONObject(i5);
											String rs = jObject2.getString(
													"rs").trim();
											JSONObject jObject3 = new JSONObject(
													rs);
											try {
												String month1 = jObject3.getString(
																"1 MONTHS")
														.trim();
												Mp.setMonth1("1 MONTHS");
												Mp.setMnt1rs(month1);

											} catch (Exception e) {
												Mp.setMonth1("");
												Mp.setMnt1rs("");
											}

											try {
												String month3 = jObject3.getString(
																"3 MONTHS")
														.trim();
												Mp.setMonth3("3 MONTHS");
												Mp.setMnt3rs(month3);
											} catch (Exception e) {
												Mp.setMonth3("");
												Mp.setMnt3rs("");
											}
											try {
												String month6_22 = jObject3
														.getString("6 MONTHS")
														.trim();
												Mp.setMonth6("6 MONTHS");
												Mp.setMnt6rs(month6_22);
											} catch (Exception e) {
												Mp.setMonth6("");
												Mp.setMnt6rs("");
											}

											try {
												String month12_12 = jObject3
														.getString("1 YEAR")
														.trim();
												Mp.setMonth12("1 YEAR");
												Mp.setMnt12rs(month12_12);
											} catch (Exception e) {
												Mp.setMonth12("");
												Mp.setMnt12rs("");
											}

											String desc = jObject2
													.getString("desc")
													.trim();
											String plan_name = jObject2
													.getString("plan_name")
													.trim();
											String last_update = jObject2
													.getString(
															"last_update")
													.trim();

											Mp.setDesc(desc);
											Mp.setPlanname(plan_name);
											Mp.setLast_update(last_update);

											plandetails_SH.add(Mp);
										}

										plb.setPlandetails(plandetails_SH);
										mainplanlist.add(plb);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							} catch (Exception m) {
								mainplanlist.clear();
								m.printStackTrace();
								Toast.makeText(DTHActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
							}
						}

						// The progress dialog is dismissed only after parsing, so it stays up
						// while the reply is processed.
						progressDialog.dismiss();

						// The dialog opens only when at least one section parsed; otherwise only a
						// log line is written.
						if (mainplanlist.size() > 0) {
							System.out.println("dialog open=========");
							final Dialog dialog = new Dialog(DTHActivity.this);
							dialog.getWindow();

							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

							dialog.setContentView(R.layout.planlist_maindth);
							dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

							try {
								dialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(
												android.graphics.Color.TRANSPARENT));
								dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}

							dialog.setCancelable(true);

							final TextView textViewcategory = (TextView) dialog
									.findViewById(R.id.textViewcategory);

							TextView text1 = (TextView) dialog
									.findViewById(R.id.textViewplan);
							TextView text2 = (TextView) dialog
									.findViewById(R.id.textViewaddon);
							final ListView lazyList1 = (ListView) dialog
									.findViewById(R.id.lazyList1);

							// Preselects the first "Plan" section; if there is none, the list
							// stays empty until the add-on tab is tapped.
							for (int i = 0; i < mainplanlist.size(); i++) {
								try {
									if (mainplanlist.get(i).getCategory()
											.equalsIgnoreCase("Plan")) {
										List<ModelPlanSubDTH> sublist1 = mainplanlist
												.get(i).getPlandetails();
										textViewcategory.setText("Plan");

										TansAdapterPlanDTH st1 = new TansAdapterPlanDTH(DTHActivity.this, sublist1,
														dialog, dthedtamount1);
										lazyList1.setAdapter(st1);
										st1.notifyDataSetChanged();
										break;
									}
								} catch (Exception m) {
									m.printStackTrace();
									break;
								}
							}
							// Each tab handler rebuilds the adapter for its matching section on
							// every tap; a tab with no matching section leaves the current list in
							// place.
							text1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									try {
										for (int i = 0; i < mainplanlist.size(); i++) {
											if (mainplanlist.get(i)
													.getCategory()
													.equalsIgnoreCase("Plan")) {
												List<ModelPlanSubDTH> sublist1 = mainplanlist
														.get(i)
														.getPlandetails();
												textViewcategory
														.setText("Plan");

												TansAdapterPlanDTH st1 = new TansAdapterPlanDTH(
														DTHActivity.this,
														sublist1, dialog,
														dthedtamount1);
												lazyList1.setAdapter(st1);
												st1.notifyDataSetChanged();
												break;
											}
										}

									} catch (Exception m) {
										m.printStackTrace();
									}

								}
							});
							text2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									try {
										for (int i = 0; i < mainplanlist.size(); i++) {
											if (mainplanlist.get(i)
													.getCategory()
													.equalsIgnoreCase(
															"Add-On Pack")) {
												List<ModelPlanSubDTH> sublist1 = mainplanlist
														.get(i)
														.getPlandetails();
												textViewcategory
														.setText("Add-On Pack");

												TansAdapterPlanDTH st1 = new TansAdapterPlanDTH(
														DTHActivity.this,
														sublist1, dialog,
														dthedtamount1);
												lazyList1.setAdapter(st1);
												st1.notifyDataSetChanged();
												break;
											}
										}

									} catch (Exception m) {
										m.printStackTrace();
									}
								}
							});
							dialog.show();
						} else {
							System.out.println("list empty=======");
						}
					}
				}
			};

			// Runs on the worker thread; resp is set to the reply, or to an empty string on
			// failure, before the message is sent.
			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(parameter22);
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
				} catch (Exception ex) {
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
					ex.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		grpSend.start();
	}

	/**
	 * Adapter for one plan section. It keeps the dialog and the amount field so a tap on a price
	 * tile can close the dialog and fill in the amount.
	 */
	public class TansAdapterPlanDTH extends BaseAdapter {
		private Context context;
		private List<ModelPlanSubDTH> detaillist2;
		private Dialog tofrom;
		private EditText dthedtamount12;
		private LayoutInflater inflater;

		public TansAdapterPlanDTH(Context homeScreenActivity,
				List<ModelPlanSubDTH> detaillist, Dialog fromto,
				EditText dthedtamount120) {
			this.context = homeScreenActivity;
			this.tofrom = fromto;
			this.dthedtamount12 = dthedtamount120;
			this.detaillist2 = detaillist;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.dthplanrow, parent, false);

				holder = new ViewHolder();

				holder.text1month = (TextView) vi.findViewById(R.id.text1month);
				holder.text3month = (TextView) vi.findViewById(R.id.text3month);
				holder.text6month = (TextView) vi.findViewById(R.id.text6month);
				holder.text12month = (TextView) vi
						.findViewById(R.id.text12month);

				holder.textplanname = (TextView) vi
						.findViewById(R.id.textplanname);
				holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
				holder.textlastupdate = (TextView) vi
						.findViewById(R.id.textlastupdate);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			final ModelPlanSubDTH mlt = detaillist2.get(position);

			// An empty duration label means that price was absent from the reply, so its tile is
			// hidden; tiles are made visible again when a reused row gets an item that has the
			// price. An entry with only "1 MONTHS" and "1 YEAR" shows two tiles.
			String month1_1 = mlt.getMonth1();
			if (month1_1.equalsIgnoreCase("")) {
				holder.text1month.setVisibility(View.GONE);
			} else {
				holder.text1month.setVisibility(View.VISIBLE);
				holder.text1month
						.setText(month1_1 + "\nRs. " + mlt.getMnt1rs());
			}

			String month3_3 = mlt.getMonth3();
			if (month3_3.equalsIgnoreCase("")) {
				holder.text3month.setVisibility(View.GONE);
			} else {
				holder.text3month.setVisibility(View.VISIBLE);
				holder.text3month
						.setText(month3_3 + "\nRs. " + mlt.getMnt3rs());
			}

			String month6_6 = mlt.getMonth6();
			if (month6_6.equalsIgnoreCase("")) {
				holder.text6month.setVisibility(View.GONE);
			} else {
				holder.text6month.setVisibility(View.VISIBLE);
				holder.text6month
						.setText(month6_6 + "\nRs. " + mlt.getMnt6rs());
			}

			String month12_12 = mlt.getMonth12();
			if (month12_12.equalsIgnoreCase("")) {
				holder.text12month.setVisibility(View.GONE);
			} else {
				holder.text12month.setVisibility(View.VISIBLE);
				holder.text12month.setText(month12_12 + "\nRs. "
						+ mlt.getMnt12rs());
			}

			holder.textplanname.setText("" + mlt.getPlanname());
			holder.textdesc.setText("" + mlt.getDesc());
			holder.textlastupdate.setText("Updated On : "
					+ mlt.getLast_update());

			// Each tile's listener is replaced on every getView, so a reused row always writes the
			// price of its current item.
			holder.text1month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						// Dismissing may throw if the dialog is already gone; that is ignored so
						// the amount is still filled in.
						tofrom.dismiss();
					} catch (Exception e) {
					}
					String mnytxt = mlt.getMnt1rs().trim();
					dthedtamount12.setText("" + mnytxt);
				}
			});
			holder.text3month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					String mnytxt = mlt.getMnt3rs().trim();
					dthedtamount12.setText("" + mnytxt);
				}
			});

			holder.text6month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					String mnytxt = mlt.getMnt6rs().trim();
					dthedtamount12.setText("" + mnytxt);
				}
			});

			holder.text12month.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					String mnytxt = mlt.getMnt12rs().trim();
					dthedtamount12.setText("" + mnytxt);
				}
			});

			return vi;
		}

		public class ViewHolder {
			public TextView text1month, text3month, text6month, text12month,
					textplanname, textdesc, textlastupdate;

		}
	}

	/**
	 * Customer-info lookup. It fetches on a worker thread and, on the UI thread, opens one dialog
	 * per record showing name, status, monthly recharge, balance, plan and next recharge date.
	 */
	protected void getDTHinfo(final String parameter22) {

		final Dialog progressDialog = new Dialog(DTHActivity.this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DTHActivity.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.setContentView(progressView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread grpSend = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();

			Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (DTHActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what == 2) {
						progressDialog.dismiss();
						try {
							if (resp.equalsIgnoreCase("")) {
								Toast.makeText(DTHActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
								return;
							}
							// The reply is one object wrapped into a one-element array, and its
							// "records" string is parsed as an array. A missing key anywhere
							// aborts the parse into the not-available toast, and dialogs already
							// opened for earlier records stay open.
							resp = "[" + resp + "]";
							JSONArray jArray = new JSONArray(new String(resp));
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								String tel = jObject.getString("tel").trim();
								String operator = jObject.getString("operator").trim();
								String records = jObject.getString("records").trim();
								JSONArray jArray2 = new JSONArray(new String(records));
								for (int i2 = 0; i2 < jArray2.length(); i2++) {
									JSONObject jObject2 = jArray2.getJSONObject(i2);
									String MonthlyRecharge = jObject2.getString("MonthlyRecharge").trim();
									String Balance = jObject2.getString("Balance").trim();
									String customerName = jObject2.getString("customerName").trim();
									String status = jObject2.getString("status").trim();
									String NextRechargeDate = jObject2.getString("NextRechargeDate").trim();
									String planname = jObject2.getString("planname").trim();

									final Dialog dialog = new Dialog(DTHActivity.this);
									dialog.getWindow();
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

									dialog.setContentView(R.layout.dthcustinfodialog);
									dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
									try {
										dialog.getWindow().setBackgroundDrawable(
														new ColorDrawable(Color.TRANSPARENT));
										dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
									} catch (Exception e) {
									}

									dialog.setCancelable(true);

									TextView textdthoperator = (TextView) dialog.findViewById(R.id.textdthoperator);
									TextView textdthcustname = (TextView) dialog.findViewById(R.id.textdthcustname);
									TextView textdthstatus = (TextView) dialog.findViewById(R.id.textdthstatus);
									TextView textdthmonthrech = (TextView) dialog.findViewById(R.id.textdthmonthrech);
									TextView textdthbalance = (TextView) dialog.findViewById(R.id.textdthbalance);
									TextView textdthplan = (TextView) dialog.findViewById(R.id.textdthplan);
									TextView textdthnextrech = (TextView) dialog.findViewById(R.id.textdthnextrech);
									Button textdthcustclose = (Button) dialog.findViewById(R.id.textdthcustclose);

									textdthoperator.setText("" + tel + " - " + operator);
									textdthcustname.setText("Name : " + customerName);
									textdthstatus.setText("Status : " + status);
									textdthmonthrech.setText("MonthlyRecharge : " + MonthlyRecharge);
									// Every minus sign is removed from the balance, so "-150" is
									// shown as "150".
									textdthbalance.setText("Balance : " + Balance.replace("-", ""));
									textdthplan.setText("Plan Name : " + planname);
									textdthnextrech.setText("NextRecharge Date : " + NextRechargeDate);

									textdthcustclose.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								}
							}
						} catch (Exception m) {
							m.printStackTrace();
							Toast.makeText(DTHActivity.this,"Customer Info Not Available", Toast.LENGTH_LONG).show();
						}
					}
				}
			};

			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(parameter22);
					System.out.println("oper==" + resp);
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
				} catch (Exception ex) {
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
					ex.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		grpSend.start();
	}

	/**
	 * Heavy refresh. It works like getDTHinfo but shows each record's description and customer
	 * name in the shared getInfoDialog, headed by the customer id passed as mob.
	 */
	protected void dthHeavyrefresh(final String parameter22,final String mob) {

		final Dialog progressDialog = new Dialog(DTHActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DTHActivity.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.setContentView(progressView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread grpSend = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();

			Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (DTHActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what == 2) {
						progressDialog.dismiss();
						try {
							if (resp.equalsIgnoreCase("")) {

								Toast.makeText(DTHActivity.this,"DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
								return;
							}
							resp = "[" + resp + "]";
							JSONArray jArray = new JSONArray(new String(resp));
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								String records = jObject.getString("records").trim();
								// records may come as a single object or as an array; a value
								// without "[" is wrapped, so both forms parse as an array.
								if (!records.contains("[")) {
									records = "[" + records + "]";
								}
								JSONArray jArray2 = new JSONArray(new String(records));
								for (int i2 = 0; i2 < jArray2.length(); i2++) {
									JSONObject jObject2 = jArray2.getJSONObject(i2);
									String desc2 = jObject2.getString("desc").trim();

									// customerName is optional and shows as "NA" when missing,
									// whereas a missing "desc" aborts parsing into the error
									// toast.
									String cistNmaeresp = "NA";
									try {
										cistNmaeresp = jObject2.getString("customerName").trim();
									} catch (Exception e) {
									}
									String forinfo = "DTH Heavy Refresh\n" + mob + "\nDesc : " + desc2+ "\nCust Name : " + cistNmaeresp;
									getInfoDialog(forinfo);
								}
							}
						} catch (Exception m) {
							m.printStackTrace();
							Toast.makeText(DTHActivity.this,"DTH Heavy Refresh Not Available", Toast.LENGTH_LONG).show();
						}
					}
				}
			};

			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(parameter22);
					System.out.println("oper==" + resp);
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
				} catch (Exception ex) {
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
					ex.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		grpSend.start();
	}

	/**
	 * R-offer lookup. It fetches offers on a worker thread, keeps every record that has both "rs"
	 * and "desc", and lists them in a full-screen dialog whose price taps fill dthedtamount1.
	 */
	protected void getDTHrofferf(final String parameter22,
			final EditText dthedtamount1) {

		final Dialog progressDialog = new Dialog(DTHActivity.this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DTHActivity.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog.setContentView(progressView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread grpSend = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();

			Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (DTHActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg2.what == 2) {

						List<ModelClassRoffer> plans_roffer = new ArrayList<ModelClassRoffer>();

						if (resp.equalsIgnoreCase("")) {
							plans_roffer.clear();
							Toast.makeText(DTHActivity.this,"R-offer Not Available", Toast.LENGTH_LONG).show();
						} else {
							try {
								// Here "records" is parsed directly as an array, without the
								// bracket wrapping used by the plan parser; a single record
								// missing a key is skipped without dropping the others.
								JSONObject jo = new JSONObject(resp);
								String records = jo.getString("records");
								System.out.println("plansDetails==" + records);

								JSONArray jArray = new JSONArray(new String(records));

								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									try {
										String rs = jObject.getString("rs").trim();

										String desc = jObject.getString("desc").trim();
										ModelClassRoffer ModelClassRoffereach = new ModelClassRoffer();
										ModelClassRoffereach.setRs(rs);
										ModelClassRoffereach.setDesc(desc);
										plans_roffer.add(ModelClassRoffereach);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception m) {
								plans_roffer.clear();
								m.printStackTrace();
								Toast.makeText(DTHActivity.this,"R-offer Not Available", Toast.LENGTH_LONG).show();
							}
						}

						progressDialog.dismiss();

						if (plans_roffer.size() > 0) {
							System.out.println("dialog open=========");

							final Dialog dialog = new Dialog(DTHActivity.this);
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.planlist_maindthroffer);
							dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
							dialog.setCancelable(true);
							final ListView lazyList1 = (ListView) dialog.findViewById(R.id.lazyList1);

							TansAdapteroffhdd st1 = new TansAdapteroffhdd(DTHActivity.this, plans_roffer, dialog,dthedtamount1);
							lazyList1.setAdapter(st1);
							st1.notifyDataSetChanged();

							dialog.show();

						} else {
							System.out.println("list empty=======");
						}

					}
				}
			};

			public void run() {
				try {
					grpresp.what = 2;
					resp = CustomHttpClient.executeHttpGet(parameter22);
					System.out.println(resp);
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
				} catch (Exception ex) {
					Bundle grpbd = new Bundle();
					grpbd.putString("text", "");
					grpresp.setData(grpbd);
					ex.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		grpSend.start();
	}

	/**
	 * Adapter for the R-offer dialog list. Each row shows a price and a description, and tapping
	 * the price closes the dialog and copies the trimmed price into the amount field.
	 */
	public class TansAdapteroffhdd extends BaseAdapter {
		private Context context;
		private List<ModelClassRoffer> detaillist2;
		private EditText rechedtamount1;

		private Dialog tofrom;

		private LayoutInflater inflater;

		public TansAdapteroffhdd(Context homeScreenActivity,
				List<ModelClassRoffer> detaillist, Dialog fromto,
				EditText rechedtamount22) {
			this.context = homeScreenActivity;
			this.tofrom = fromto;
			this.rechedtamount1 = rechedtamount22;
			this.detaillist2 = detaillist;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;

			if (convertView == null) {
				vi = inflater.inflate(R.layout.rofferrow, parent, false);

				holder = new ViewHolder();

				holder.textrs = (TextView) vi.findViewById(R.id.textrs);
				holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);

				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			final ModelClassRoffer mlt = detaillist2.get(position);

			holder.textrs.setText("" + mlt.getRs());
			holder.textdesc.setText("" + mlt.getDesc());

			holder.textrs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					try {
						tofrom.dismiss();
					} catch (Exception e) {
					}
					String mnytxt = mlt.getRs().trim();
					rechedtamount1.setText("" + mnytxt);
				}
			});

			return vi;
		}

		public class ViewHolder {
			public TextView textrs, textdesc;

		}
	}

	/**
	 * Handles the contact pick started with request code 5. The chosen number is reduced to digits
	 * and normalised before it fills the customer-id field; any failure, a null data Intent
	 * included, is caught and logged.
	 */
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri uri = data.getData();
					Cursor cursor = getContentResolver().query(uri,new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);

					if ((cursor != null) && (cursor.moveToNext())) {
						String no = cursor.getString(0).trim();

						System.out.println("phone1=" + no);

						// Non-digits are dropped, then one leading 0 and then a leading 91 are
						// removed, and the result is used only if it still has 10 or more digits.
						// For example, "0 12345 67890" becomes "1234567890", and so does "91
						// 1234567890".
						no = no.replaceAll("[\\D]", "").trim();
						System.out.println("phone2=" + no);

						// Numbers with fewer than 10 digits after stripping are ignored, and the
						// field keeps its previous text.
						if (no.length() >= 10) {
							if (no.startsWith("0")) {
								no = no.substring(1, no.length()).trim();
								System.out.println("phone3=" + no);
							}
							if (no.startsWith("91")) {
								no = no.substring(2, no.length()).trim();
								System.out.println("phone4=" + no);
							}
							if (no.length() >= 10) {
								rechedtmobile.setText("" + no);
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

}
