/*
 * Lets a logged-in account revert an amount from a downline number and shows the reply. The mobile
 * number is typed, picked from a child list or taken from contacts, and the amount is typed. The
 * number and PIN are read from default shared preferences into AppUtils statics in onCreate, and
 * every request URL and the revert message are built from them later, so that step must come
 * first. Child lists are fetched on plain threads whose main-thread Handlers parse a Status/Data
 * JSON reply and open a searchable dialog backed by ChildAdapter. Confirming sends the message
 * through doRequest, which then reloads the balance.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the widgets and the permission listener, the activity keeps no state. The login
 * values are held in AppUtils statics, and each request method builds its own progress dialog,
 * worker thread and Handler.
 */
public class PayrevertActivity extends Activity {

    // widget initialization
    private ImageView imageViewback;
    /**
     * Shows the Balance value from the last successful DownloadBal reply and keeps its layout text
     * until then.
     */
    private TextView textuserbalance;
    /**
     * Target mobile number, capped at 10 characters by the filter set in onCreate. It is filled by
     * typing, by the contact picker or by a child row's REVERT button.
     */
    private EditText rechedtmobile;
    private Button rechbtnchild;
    private Button rechbtnphbook;
    /**
     * Amount, capped at 8 characters. The proceed handler only checks that it is non-empty after
     * trimming.
     */
    private EditText rechedtamount;
    private Button rechbtnproceed;
    private Button rechbtnproceedcancel;

    /**
     * Only logs the outcome. A grant does not open the picker, so the user must press the phone
     * book button again after allowing access.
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
     * Wires every button and starts the first balance load. The preference reads must stay ahead
     * of showBalance, because the balance URL is built from the AppUtils values at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payrevert_screen);

        // find view by id
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        textuserbalance = (TextView) findViewById(R.id.textuserbalance);
        rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
        rechbtnchild = (Button) findViewById(R.id.rechbtnchild);
        rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
        rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);


        // A missing key gives an empty string, and that empty string then goes into every URL and
        // the revert message unchanged.
        SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs1.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs1.getString("pin", "");

        // Ten matches the exact-length check in the proceed handler, so a longer number cannot be
        // entered in the field.
        rechedtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        // The contact picker button is hidden here, so its handler and onActivityResult only run
        // if the button is made visible again.
        rechbtnphbook.setVisibility(View.GONE);

        rechbtnphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // With READ_CONTACTS already granted, opens a picker limited to phone entries.
                // Request code 5 is the one onActivityResult handles.
                if (TedPermissionUtil.isGranted("android.permission.READ_CONTACTS")) {
                    System.out.println("alll granted==============");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 5);
                } else {
                    System.out.println("notttt granted==============");

                    // Without the permission, this click only asks for it and does not open the
                    // picker.
                    TedPermission.create()
                            .setPermissionListener(permissionlistener)
                            .setPermissions("android.permission.READ_CONTACTS")
                            .check();

                }
            }
        });

        // child list button click, depth depends on the user type
        rechbtnchild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // UserId and UserMobileNo are left empty, unlike in doRequestChildTree, so this
                // asks for the first level below the logged-in account.
                String url222 = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=";
                String proxyStringrng = new String(url222).
                        replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).
                        replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                        replaceAll("<imei>", AppUtils.getiIMEI(PayrevertActivity.this));

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
                // ut_type chooses the depth value passed on. un_name is shown in the list dialog's
                // title after the logged-in mobile number.
                String uutyp = prefs.getString("ut_type", "");
                String umobb = prefs.getString("un_name", "");

                // Depth is 4 for admin, 3 for masterdistributor, 2 for distributor, 1 for dealer,
                // and 0 for any other or missing type. ChildAdapter shows the downline button only
                // while depth is above 1. For example, a distributor at 2 can open one more level,
                // which drops to 1 and hides the button.
                if (uutyp.toLowerCase().equalsIgnoreCase("admin")) {
                    try {
                        // Any exception from setting up the progress dialog is swallowed, so a
                        // failure at that stage shows nothing to the user.
                        doRequestChild(proxyStringrng, rechedtmobile, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, umobb);
                    } catch (Exception e) {
                    }
                } else if (uutyp.toLowerCase().equalsIgnoreCase("masterdistributor")) {
                    try {
                        doRequestChild(proxyStringrng, rechedtmobile, 3, AppUtils.RECHARGE_REQUEST_MOBILENO, umobb);
                    } catch (Exception e) {
                    }

                } else if (uutyp.toLowerCase().equalsIgnoreCase("distributor")) {
                    try {
                        doRequestChild(proxyStringrng, rechedtmobile, 2, AppUtils.RECHARGE_REQUEST_MOBILENO, umobb);
                    } catch (Exception e) {
                    }

                } else if (uutyp.toLowerCase().equalsIgnoreCase("dealer")) {
                    try {
                        doRequestChild(proxyStringrng, rechedtmobile, 1, AppUtils.RECHARGE_REQUEST_MOBILENO, umobb);
                    } catch (Exception e) {
                    }

                } else {
                    try {
                        doRequestChild(proxyStringrng, rechedtmobile, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, umobb);
                    } catch (Exception e) {
                    }

                }
            }
        });

        // button proceed to revert click
        rechbtnproceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only lengths are checked: the trimmed number must be exactly 10 characters and
                // the amount non-empty. For example, " 98765 43210 " trims to 11 characters and is
                // rejected.
                String mobno = rechedtmobile.getText().toString().trim();
                String amount = rechedtamount.getText().toString().trim();
                if (mobno.length() != 10) {
                    Toast.makeText(PayrevertActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                } else if (amount.length() <= 0) {
                    Toast.makeText(PayrevertActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
                } else {
                    // Joins RET, the number, the amount and the PIN with single spaces. For
                    // example, number 9876543210 and amount 50 give "RET 9876543210 50 " followed
                    // by the PIN.
                    String msg = "RET" + " " + mobno + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;
                    // Both fields are cleared before the confirm dialog opens, so cancelling it
                    // loses the typed values. The message already holds them.
                    rechedtmobile.setText("");
                    rechedtamount.setText("");
                    createConfirmDialog(msg);
                }
            }
        });

        // button cancel click clears the inputs
        rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rechedtmobile.setText("");
                rechedtamount.setText("");
            }
        });

        // imagevieback click event
        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Same routing as onBackPressed. dealer and user go to HomeScreenActivity, fos
                // goes to FOSScreenActivity, and every other type, empty included, goes to
                // DistributorScreenActivity.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
                String utyp = prefs.getString("ut_type", "");
                if (utyp.toLowerCase().equalsIgnoreCase("dealer") || utyp.toLowerCase().equalsIgnoreCase("user")) {
                    finish();
                    Intent h = new Intent(PayrevertActivity.this, HomeScreenActivity.class);
                    startActivity(h);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (utyp.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent h = new Intent(PayrevertActivity.this, FOSScreenActivity.class);
                    startActivity(h);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent h = new Intent(PayrevertActivity.this, DistributorScreenActivity.class);
                    startActivity(h);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }

            }
        });

        // call method show balance
        showBalance();
    }

    // download child data and shows to dialog
    private void doRequestChild(final String xmlurl, final EditText rechedtmobile, final int usertyp, final String umob, final String username) throws Exception {

        // init progress bar
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflatere = LayoutInflater.from(this);
        View vewse = inflatere.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(vewse);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        // Moves the dialog down from its default position by a quarter of the screen height, for
        // example 480 pixels on a 1920-pixel-high display.
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(layoutParams);
        // Not cancelable, so input stays blocked until the handler receives the worker's message
        // and dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // background thread for the request
        new Thread() {
            // Carries the reply from run() to the handler. A failed request leaves it empty, which
            // the handler treats as having no children.
            String res = "";

            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(xmlurl);
                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }
                // what 2 is the only code the handler acts on. The "done" text in the bundle is
                // never read.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            // Initialised while the thread object is built on the calling UI thread, before
            // start(). The Handler therefore binds to the main looper, and handleMessage runs
            // where views may be touched.
            private android.os.Handler messageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If the activity was destroyed while the request ran, the handler returns
                    // without building any dialog.
                    if (PayrevertActivity.this.isDestroyed()) {
                        return;
                    }

                    if (msg.what == 2) {

                        // stop blocking ui dialog
                        progressDialog.dismiss();

                        List<ChildBean> detaillist = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                // The reply is a single object, so wrapping it in brackets lets it
                                // parse as a one-element array. If there were several elements,
                                // only the last Status and Data would be kept.
                                res = "[" + res + "]";
                                JSONArray jsonary1 = new JSONArray(res);
                                String statstr = "";
                                String datastr = "";
                                for (int gh = 0; gh < jsonary1.length(); gh++) {
                                    JSONObject jsonobj = jsonary1.getJSONObject(gh);
                                    statstr = jsonobj.getString("Status").trim();
                                    datastr = jsonobj.getString("Data").trim();
                                }
                                // A Status other than True (case ignored), or any parse error,
                                // leaves the list empty. That ends in the "Child not available."
                                // dialog.
                                if (statstr.equalsIgnoreCase("True")) {
                                    detaillist.clear();
                                    JSONArray jsonarray = new JSONArray(datastr);
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobjectn = jsonarray.getJSONObject(i);
                                        ChildBean vmp = new ChildBean();
                                        vmp.setUserId(jsonobjectn.getString("UserId").trim());
                                        vmp.setUserName(jsonobjectn.getString("UserName").trim());
                                        vmp.setFirstName(jsonobjectn.getString("FirstName").trim());
                                        vmp.setLastName(jsonobjectn.getString("LastName").trim());
                                        vmp.setMobileNo(jsonobjectn.getString("MobileNo").trim());
                                        // Balance is the only optional field, and a missing one
                                        // becomes 0. A missing UserId, name or MobileNo throws,
                                        // and the outer catch then empties the whole list.
                                        try {
                                            vmp.setBalance(jsonobjectn.getString("Balance").trim());
                                        } catch (Exception e) {
                                            vmp.setBalance("0");
                                        }
                                        detaillist.add(vmp);
                                    }
                                } else {
                                    detaillist.clear();
                                }
                            } catch (Exception e) {
                                detaillist.clear();
                            }
                        } else {
                            detaillist.clear();
                        }
                        if (detaillist.size() <= 0) {
                            getInfoDialog("Child not available.");
                        } else {

                            // Full-screen dialog with the background dimmed. ChildAdapter receives
                            // it and dismisses it from either row button.
                            final Dialog viewDialog = new Dialog(PayrevertActivity.this);
                            viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            viewDialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View layout2 = inflater.inflate(R.layout.contactsearchh, null);
                            viewDialog.setContentView(layout2);
                            viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            try {
                                viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {

                            }
                            viewDialog.show();

                            final TextView texttitle1 = (TextView) layout2.findViewById(R.id.texttitle110);
                            final EditText searchbtn = (EditText) layout2.findViewById(R.id.EditText01);
                            Button updateTariffBtnb = (Button) layout2.findViewById(R.id.rechbtnhghtariff);
                            final ListView ListView01 = (ListView) layout2.findViewById(R.id.ListView01);

                            searchbtn.setText("");
                            texttitle1.setText(umob + " - " + username);

                            // Both list arguments are the same list. items is what is drawn and
                            // gets replaced by filter results, while items22 stays the full set
                            // that every search runs against.
                            final ChildAdapter adapterChild = new ChildAdapter(PayrevertActivity.this, detaillist, detaillist, rechedtmobile, viewDialog, usertyp);
                            ListView01.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            // search text box
                            searchbtn.addTextChangedListener(new TextWatcher() {

                                public void afterTextChanged(Editable s) {
                                }

                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before,
                                                          int count) {

                                    // An empty search sends "-", so RecordFilter returns the full
                                    // list. Any other trimmed text is matched without regard to
                                    // case.
                                    String searchText = searchbtn.getText().toString().trim();
                                    if (searchText.length() <= 0) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(searchText);
                                    }
                                }
                            });
                        }
                    }
                }
            };

        }.start();
    }

    // download child tree data and shows to dialog
    private void doRequestChildTree(final EditText rechedtmobile, final int usertyp, final String uid, final String umob, final String username) throws Exception {

        // init progress bar
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflatere = LayoutInflater.from(this);
        View vewse = inflatere.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(vewse);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(layoutParams);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // background thread for the request
        new Thread() {
            String res = "";

            public void run() {
                try {
                    // Unlike doRequestChild, this URL is built on the worker thread and names the
                    // chosen child by UserId and UserMobileNo, so the reply lists that child's own
                    // downline. An exception while building the URL also leaves res empty.
                    String url222 = "https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>";
                    String xmlurl = new String(url222).
                            replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).
                            replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                            replaceAll("<uid>", uid).
                            replaceAll("<umob>", umob).
                            replaceAll("<imei>", AppUtils.getiIMEI(PayrevertActivity.this));
                    res = CustomHttpClient.executeHttpGet(xmlurl);
                } catch (Exception e1) {
                    res = "";
                    e1.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            private android.os.Handler messageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (PayrevertActivity.this.isDestroyed()) {
                        return;
                    }

                    if (msg.what == 2) {

                        // stop blocking ui dialog
                        progressDialog.dismiss();

                        List<ChildBean> detaillist = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                res = "[" + res + "]";
                                JSONArray jsonary1 = new JSONArray(res);
                                String statstr = "";
                                String datastr = "";
                                for (int gh = 0; gh < jsonary1.length(); gh++) {
                                    JSONObject jsonobj = jsonary1.getJSONObject(gh);
                                    statstr = jsonobj.getString("Status").trim();
                                    datastr = jsonobj.getString("Data").trim();
                                }
                                if (statstr.equalsIgnoreCase("True")) {
                                    detaillist.clear();
                                    JSONArray jsonarray = new JSONArray(datastr);
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject jsonobjectn = jsonarray.getJSONObject(i);
                                        ChildBean vmp = new ChildBean();
                                        vmp.setUserId(jsonobjectn.getString("UserId").trim());
                                        vmp.setUserName(jsonobjectn.getString("UserName").trim());
                                        vmp.setFirstName(jsonobjectn.getString("FirstName").trim());
                                        vmp.setLastName(jsonobjectn.getString("LastName").trim());
                                        vmp.setMobileNo(jsonobjectn.getString("MobileNo").trim());
                                        try {
                                            vmp.setBalance(jsonobjectn.getString("Balance").trim());
                                        } catch (Exception e) {
                                            vmp.setBalance("0");
                                        }
                                        detaillist.add(vmp);
                                    }
                                } else {
                                    detaillist.clear();
                                }
                            } catch (Exception e) {
                                detaillist.clear();
                            }
                        } else {
                            detaillist.clear();
                        }
                        if (detaillist.size() <= 0) {
                            // Also shown when the chosen child has no downline of its own.
                            getInfoDialog("Child not available.");
                        } else {

                            final Dialog viewDialog = new Dialog(PayrevertActivity.this);
                            viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            viewDialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View layout2 = inflater.inflate(R.layout.contactsearchh, null);
                            viewDialog.setContentView(layout2);
                            viewDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            try {
                                viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {

                            }
                            viewDialog.show();

                            final TextView texttitle1 = (TextView) layout2.findViewById(R.id.texttitle110);
                            final EditText searchbtn = (EditText) layout2.findViewById(R.id.EditText01);
                            Button updateTariffBtnb = (Button) layout2.findViewById(R.id.rechbtnhghtariff);
                            final ListView ListView01 = (ListView) layout2.findViewById(R.id.ListView01);

                            searchbtn.setText("");
                            texttitle1.setText(umob + " - " + username);

                            // usertyp here is already one less than the depth of the list that
                            // opened it. Starting from 4, three drill-downs reach 1, and that list
                            // no longer shows the downline button.
                            final ChildAdapter adapterChild = new ChildAdapter(PayrevertActivity.this, detaillist, detaillist, rechedtmobile, viewDialog, usertyp);
                            ListView01.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            // search text box
                            searchbtn.addTextChangedListener(new TextWatcher() {

                                public void afterTextChanged(Editable s) {
                                }

                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before,
                                                          int count) {

                                    String searchText = searchbtn.getText().toString().trim();
                                    if (searchText.length() <= 0) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(searchText);
                                    }
                                }
                            });
                        }
                    }
                }
            };

        }.start();
    }

    // send revert request and show the response
    private void doRequest(final String mobno, final String msg2) throws Exception {

        // init progress bar
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflatere = LayoutInflater.from(this);
        View vewse = inflatere.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(vewse);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(layoutParams);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // background thread for the request
        new Thread() {
            // Becomes either the server reply or a fixed error text. Either one is shown as it
            // stands in the Info dialog.
            String res = "";

            public void run() {
                String url1 = new String("https://portal.example/ReCharge/APIs.aspx?");
                // Only the message is URL-encoded, so its spaces become + signs. The mobile number
                // and the getiIMEI value are inserted as they are, and source is always ANDROID.
                String url2 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>").
                        replaceAll("<message>", URLEncoder.encode(msg2)).
                        replaceAll("<mobile_number>", mobno).
                        replaceAll("<imei>", AppUtils.getiIMEI(PayrevertActivity.this));
                try {
                    res = CustomHttpClient.executeHttpGet(url1 + url2);
                } catch (Exception e1) {
                    // A failed request still reaches the handler with this text, so every attempt
                    // ends in an Info dialog.
                    res = "Error in sending request.";
                    e1.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);
                messageHandler.sendMessage(msg);
            }

            private android.os.Handler messageHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (PayrevertActivity.this.isDestroyed()) {
                        return;
                    }

                    if (msg.what == 2) {

                        // stop blocking ui dialog
                        progressDialog.dismiss();

                        // Each </br> in the reply becomes a newline, a dashed line and another
                        // newline, so a multi-part reply shows as separated blocks.
                        res = res.replace("</br>", "\n" + "------------------------" + "\n");
                        // The balance is reloaded after every attempt, failed ones included, so
                        // the figure shown follows the server after the request.
                        getInfoDialog(res);

                        // call method show bal
                        showBalance();
                    }
                }
            };

        }.start();
    }

    // download and shows balance
    private void showBalance() {
        // The URL is built on the main thread from the AppUtils values. The download and parsing
        // happen in DownloadBal, and each call starts a new task.
        String url22 = "https://portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
        String proxyString2 = new String(url22).
                replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).
                replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                replaceAll("<imei>", AppUtils.getiIMEI(PayrevertActivity.this));
        new DownloadBal().execute(proxyString2);
    }

    // downloads the balance in background
    public class DownloadBal extends AsyncTask<String, Void, String> {

        /**
         * Holds the reply for the last URL handled. showBalance always passes exactly one URL.
         */
        private String output="";

        @Override
        protected String doInBackground(String... params) {
            // With several URLs, each reply would overwrite output, and only the last would be
            // returned.
            for (String the_url : params) {
                try {
                    output = CustomHttpClient.executeHttpGet(the_url);
                    output = output.toString();
                    System.out.println("bal=" + output);
                } catch (Exception e) {
                    e.printStackTrace();
                    output = "";
                }
            }
            return output;
        }

        @Override
        protected void onPostExecute(String res) {

            // Runs on the main thread. An empty reply, a Status other than True, or any parse
            // error leaves the balance text unchanged.
            if (res != null && !res.equals("")) {
                try {
                    res = "[" + res + "]";
                    JSONArray jsonary1 = new JSONArray(res);
                    String statstr = "";
                    String datastr = "";
                    for (int gh = 0; gh < jsonary1.length(); gh++) {
                        JSONObject jsonobj = jsonary1.getJSONObject(gh);
                        statstr = jsonobj.getString("Status").trim();
                        datastr = jsonobj.getString("Data").trim();
                    }

                    if (statstr.equalsIgnoreCase("True")) {
                        // Data is itself a single object, so it is wrapped in brackets the same
                        // way. For example, Data {"Balance":"120.50"} shows 120.50.
                        datastr = "[" + datastr + "]";
                        JSONArray jsonary2 = new JSONArray(datastr);
                        String bal = "";
                        for (int k = 0; k < jsonary2.length(); k++) {
                            JSONObject jsonobje = jsonary2.getJSONObject(k);
                            bal = jsonobje.getString("Balance").trim();
                        }
                        textuserbalance.setText("" + bal);
                    }

                } catch (Exception e) {
                }
            }
        }
    }

    // show confirm dialog with the pin masked
    private void createConfirmDialog(final String msg) {
        // The dialog shows a masked copy of the message, while CONFIRM sends the original msg with
        // the real PIN.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("Confirm Details");
        // Builds one asterisk per PIN character, so a 4-character PIN gives four asterisks.
        // replace then swaps every occurrence of a space followed by the PIN.
        String psswd = "";
        for (int g = 0; g < AppUtils.RECHARGE_REQUEST_PIN.length(); g++) {
            psswd = psswd + "*";
        }
        String ns = msg.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + psswd);
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(ns);
        // Back and outside taps are ignored, so only CONFIRM or CANCEL closes the dialog.
        dialog.setCancelable(false);

        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
        dialogButton.setText("CONFIRM");
        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // doRequest returns as soon as its thread starts, so this catch only sees errors
                // from building the progress dialog. Network failures are reported by doRequest's
                // own Info dialog.
                try {
                    doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PayrevertActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });

        Button dialogButton2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        dialogButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // show info dialog
    private void getInfoDialog(String msg) {

        // Reuses the confirm layout. Both buttons only dismiss, so OK and CANCEL do the same thing
        // here.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("Info");
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(msg);
        // Lets long replies, such as the separated blocks from doRequest, scroll inside the
        // dialog.
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
        dialogButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button dialogButton2 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        dialogButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same routing as the back arrow wired in onCreate. The system back press never simply
        // pops this screen; it always starts the chosen home activity.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
        String utyp = prefs.getString("ut_type", "");
        if (utyp.toLowerCase().equalsIgnoreCase("dealer") || utyp.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent h = new Intent(this, HomeScreenActivity.class);
            startActivity(h);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (utyp.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent h = new Intent(this, FOSScreenActivity.class);
            startActivity(h);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent h = new Intent(this, DistributorScreenActivity.class);
            startActivity(h);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Only request code 5, from the phone book button, is handled. Results for any other code
        // are ignored.
        switch (reqCode) {
            case (5):
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri contactData = data.getData();
                        // Reads only the NUMBER column of the picked phone entry, and only from
                        // the first row.
                        Cursor cursor = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            String phone1 = cursor.getString(0).trim();
                            System.out.println("phone1=" + phone1);
                            // Removes every non-digit. For example, "+91 98765-43210" becomes
                            // 919876543210.
                            String phone2 = phone1.replaceAll("[\\D]", "").trim();
                            System.out.println("phone2=" + phone2);
                            // Example: 919876543210 has no leading 0, loses 91 to give 9876543210,
                            // passes the second length check and fills the field. A number under
                            // 10 digits after stripping is ignored. A longer one is set, but the
                            // length filter keeps only 10 characters.
                            if (phone2.length() >= 10) {
                                // strip leading 0 and the 91 country code
                                if (phone2.startsWith("0")) {
                                    phone2 = phone2.substring(1, phone2.length()).trim();
                                    System.out.println("phone3=" + phone2);
                                }
                                if (phone2.startsWith("91")) {
                                    phone2 = phone2.substring(2, phone2.length()).trim();
                                    System.out.println("phone4=" + phone2);
                                }

                                if (phone2.length() >= 10) {
                                    rechedtmobile.setText("" + phone2);
                                }

                            } else {
                                System.out.println("else phone1 length small");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    // child adapter
    public class ChildAdapter extends BaseAdapter {

        private Activity activity;
        /**
         * Rows currently drawn. It is replaced by every filter result.
         */
        private List<ChildBean> items;
        /**
         * Full list that every search runs against. The adapter never changes it.
         */
        private List<ChildBean> items22;
        private LayoutInflater inflater;
        private EditText rechedtmobile;
        private Dialog viewDialog;
        /**
         * Depth for this list. Rows show the downline button only while it is above 1, and
         * pressing that button lowers this field by one before the next level is requested.
         */
        private int usertyp;
        private Filter fRecords;

        public ChildAdapter(Activity activity, List<ChildBean> items, List<ChildBean> items22, EditText rechedtmobile, Dialog viewDialog, int usertyp) {

            this.activity = activity;
            this.items = items;
            this.usertyp = usertyp;
            this.items22 = items22;
            this.viewDialog = viewDialog;
            this.rechedtmobile = rechedtmobile;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows from items directly. getItem always returns null, and every id is
            // 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Creates the filter on first use and reuses it, so every keystroke goes through the same
         * Filter instance.
         */
        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given. Text and listeners are set again on
            // every call, so a recycled row never keeps the previous child's handlers.
            View retval = convertView;
            if (null == convertView) {
                retval = inflater.inflate(R.layout.childtreelistrow, null);
            }

            final TextView spinnerTarget = (TextView) retval.findViewById(R.id.spinnerTarget1);
            Button btnBuy = (Button) retval.findViewById(R.id.btntransfer);
            Button btnViewDownline = (Button) retval.findViewById(R.id.btnchild);
            final ChildBean vmp = items.get(position);

            btnBuy.setText("REVERT");

            // Row text has three lines: username with first and last name in brackets, then the
            // mobile number, then the balance.
            String name = "" + vmp.getUserName() + " (" + vmp.getFirstName() + " " + vmp.getLastName() + ")";
            String str22 = "" + name + "\n" + vmp.getMobileNo() + "\n" + vmp.getBalance();
            spinnerTarget.setText(str22);

            if (usertyp > 1) {
                btnViewDownline.setVisibility(View.VISIBLE);
            } else {
                btnViewDownline.setVisibility(View.GONE);
            }

            btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // REVERT only copies the child's mobile number into the main screen's field
                    // and closes the list. The amount is still typed, and the request is sent
                    // through the proceed button.
                    String umob = vmp.getMobileNo();
                    rechedtmobile.setText("" + umob);
                    viewDialog.dismiss();
                }
            });

            btnViewDownline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Lowers this adapter's own depth before passing it on, so the next level
                    // opens one step shallower.
                    usertyp = usertyp - 1;
                    String umob = vmp.getMobileNo();
                    String uid = vmp.getUserId();
                    String username = vmp.getUserName();
                    // The current list closes before the request starts, and the next level
                    // appears in a new dialog. There is no step back up except opening the list
                    // again from the main screen.
                    viewDialog.dismiss();

                    // Errors from setting up the progress dialog are swallowed here, so nothing is
                    // shown if that fails.
                    try {
                        // call method child tree data and shows
                        doRequestChildTree(rechedtmobile, usertyp, uid, umob, username);
                    } catch (Exception e) {
                    }
                }
            });

            return retval;
        }

        // record filter class
        private class RecordFilter extends Filter {

            /**
             * Runs on a background thread. null or "-" returns the full items22. Otherwise it
             * keeps entries whose username, first name, last name or mobile number contains the
             * text, ignoring case. For example, "987" keeps every child whose number contains 987.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults Result = new FilterResults();
                if (constraint == null || constraint.equals("-")) {
                    Result.values = items22;
                    Result.count = items22.size();
                } else {
                    List<ChildBean> filterData = new ArrayList<ChildBean>();
                    for (ChildBean data : items22) {
                        if (data.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || (data.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                                data.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())) || data.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterData.add(data);
                        }
                    }
                    Result.values = filterData;
                    Result.count = filterData.size();
                }
                return Result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults Results) {
                // Every result, empty or not, replaces items and redraws, so an unmatched search
                // shows an empty list.
                if (Results.count == 0) {
                    items = (List<ChildBean>) Results.values;
                    notifyDataSetChanged();
                } else {
                    items = (List<ChildBean>) Results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }
}
