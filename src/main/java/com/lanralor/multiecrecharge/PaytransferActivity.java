/*
 * Lets a logged-in account send balance to another account by mobile number, and shows that
 * account's current balance. On start it copies the saved username and PIN into shared AppUtils
 * fields, which every request URL here reads, then loads the balance through DownloadBal. The
 * child button walks the server's account tree: doRequestChild fetches the first level,
 * ChildAdapter lists it with a search box, and each row either fills the mobile field or calls
 * doRequestChildTree for the next level down. Proceed checks the two fields and builds a TFR
 * command. createConfirmDialog shows it with the PIN masked, and only on confirm does doRequest
 * send it, show the server reply and refresh the balance.
 */
package com.lanralor.multiecrecharge;

import android.annotation.SuppressLint;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
 * onCreate binds the view fields below. The click listeners and the background handlers then read
 * and write them, so they must not be used before setContentView has run.
 */
public class PaytransferActivity extends Activity {
    private EditText rechedtamount;
    private Button rechbtnchild, rechbtnphbook, rechbtnproceed, rechbtnproceedcancel;
    private EditText rechedtmobile;
    private ImageView imageViewback;
    private TextView textuserbalance;
    /**
     * Only logs the outcome. After a grant the contact picker does not open by itself, so the user
     * has to tap the phone book button again.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytransfer_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        textuserbalance = (TextView) findViewById(R.id.textuserbalance);
        rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
        rechbtnchild = (Button) findViewById(R.id.rechbtnchild);
        rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
        rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // These static fields are read later by showBalance, doRequestChild, doRequestChildTree,
        // doRequest and the PIN masking. A missing preference leaves both as empty strings, and
        // the URLs are then built with empty values.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");
        // Caps the mobile field at 10 characters and the amount at 8. The proceed handler relies
        // on the first cap to make its exact-length check meaningful.
        rechedtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});


        // Hidden from the start, so the picker flow below runs only if something makes this button
        // visible again.
        rechbtnphbook.setVisibility(View.GONE);


        rechbtnphbook.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View arg0) {
                                                 // With contacts permission already held, the system
                                                 // picker opens on phone entries. The result comes
                                                 // back to onActivityResult under request code 5,
                                                 // which is the only code that method handles.
                                                 if (TedPermissionUtil.isGranted(android.Manifest.permission.READ_CONTACTS)) {
                                                     System.out.println("alll granted==============");
                                                     Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                                     intent.setType(Phone.CONTENT_TYPE);
                                                     startActivityForResult(intent, 5);
                                                 } else {
                                                     System.out.println("notttt granted==============");
                                                     // Without the permission, this asks for it and
                                                     // returns. permissionlistener receives the answer
                                                     // and only logs it.
                                                     TedPermission.create()
                                                             .setPermissionListener(permissionlistener)
                                                             .setPermissions(android.Manifest.permission.READ_CONTACTS)
                                                             .check();
                                                 }
                                             }
                                         }
        );


        rechbtnchild.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                // Top-level tree request: UserId and UserMobileNo
                                                // stay empty, while doRequestChildTree fills both to
                                                // fetch a deeper level. The three placeholders are
                                                // replaced with the logged-in number, the PIN and
                                                // the device key.
                                                String url = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=");
                                                url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                                                url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                                                url = url.replaceAll("<imei>", AppUtils.getiIMEI(PaytransferActivity.this));
                                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PaytransferActivity.this);
                                                String ut_type = sp.getString("ut_type", "");
                                                String un_name = sp.getString("un_name", "");


                                                try {
                                                    // Picks the starting depth from the saved user type:
                                                    // admin 4, masterdistributor 3, distributor 2,
                                                    // dealer 1, anything else (including an empty type)
                                                    // 0. ChildAdapter shows a drill-down button only
                                                    // while this depth is above 1, so admin can go three
                                                    // levels deep and dealer none.
                                                    if (ut_type.toLowerCase().equalsIgnoreCase("admin")) {
                                                        doRequestChild(url, rechedtmobile, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, un_name);
                                                    } else if (ut_type.toLowerCase().equalsIgnoreCase("masterdistributor")) {
                                                        doRequestChild(url, rechedtmobile, 3, AppUtils.RECHARGE_REQUEST_MOBILENO, un_name);
                                                    } else if (ut_type.toLowerCase().equalsIgnoreCase("distributor")) {
                                                        doRequestChild(url, rechedtmobile, 2, AppUtils.RECHARGE_REQUEST_MOBILENO, un_name);
                                                    } else if (ut_type.toLowerCase().equalsIgnoreCase("dealer")) {
                                                        doRequestChild(url, rechedtmobile, 1, AppUtils.RECHARGE_REQUEST_MOBILENO, un_name);
                                                    } else {
                                                        doRequestChild(url, rechedtmobile, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, un_name);
                                                    }
                                                } catch (Exception e) {


                                                }
                                            }
                                        }

        );
        rechbtnproceed.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View arg0) {


                                                  // Both values are trimmed, so surrounding spaces do
                                                  // not count toward the length checks.
                                                  String mobnumber = rechedtmobile.getText().toString().trim();
                                                  String amount = rechedtamount.getText().toString().trim();


                                                  // Only the length is checked here. A 10-character
                                                  // entry passes whatever its characters are, and 9 or
                                                  // 11 characters are rejected with a toast.
                                                  if (mobnumber.length() != 10) {
                                                      Toast.makeText(PaytransferActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                                                      return;
                                                  }
                                                  // Rejects only an empty amount. Any non-empty text
                                                  // of up to 8 characters goes into the command
                                                  // unchanged.
                                                  if (amount.length() <= 0) {
                                                      Toast.makeText(PaytransferActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
                                                      return;
                                                  }
                                                  String op;
                                                  // Example: mobile 9876543210, amount 500 and PIN
                                                  // 1234 give "TFR 9876543210 500 1234", the message
                                                  // doRequest later URL-encodes and sends.
                                                  op = "TFR " + mobnumber + " " + amount + " " + AppUtils.RECHARGE_REQUEST_PIN;

                                                  // The fields are cleared before the confirm dialog
                                                  // opens. Cancelling that dialog therefore leaves
                                                  // them empty, and the user must type the values
                                                  // again.
                                                  rechedtmobile.setText("");
                                                  rechedtamount.setText("");
                                                  createConfirmDialog(op);

                                              }
                                          }

        );


        // Clears both inputs only. No request is pending at this point, so nothing else needs
        // undoing.
        rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        rechedtmobile.setText("");
                                                        rechedtamount.setText("");
                                                    }
                                                }

        );


        // Same routing as onBackPressed, so the back icon and the system back key land on the same
        // screen.
        imageViewback.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                                 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PaytransferActivity.this);
                                                 String ut_type = sp.getString("ut_type", "");
                                                 // dealer or user go to HomeScreenActivity, fos goes
                                                 // to FOSScreenActivity, and every other value,
                                                 // including an empty type, goes to
                                                 // DistributorScreenActivity.
                                                 if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                                                     finish();
                                                     Intent ints = new Intent(PaytransferActivity.this, HomeScreenActivity.class);
                                                     startActivity(ints);
                                                     overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                 } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                                                     finish();
                                                     Intent ints = new Intent(PaytransferActivity.this, FOSScreenActivity.class);
                                                     startActivity(ints);
                                                     overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                 } else {
                                                     finish();
                                                     Intent ints = new Intent(PaytransferActivity.this, DistributorScreenActivity.class);
                                                     startActivity(ints);
                                                     overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

                                                 }

                                             }
                                         }
        );


        // Runs once on creation. doRequest calls it again after each transfer so the figure
        // reflects the new balance.
        showBalance();


    }


    /**
     * Shows a blocking progress dialog, fetches one level of the account tree on a worker thread,
     * then on the UI thread either lists the children in a searchable dialog or reports that none
     * exist. spinnerTarget is the field a chosen row's mobile number is written into. umode is the
     * depth handed to ChildAdapter, and user_mobile and un_name only label the list dialog.
     */
    private void doRequestChild(String BASE_URL, final EditText spinnerTarget, final int umode, String user_mobile, final String un_name) throws Exception {
        final Dialog progressDialog;
        // A transparent, title-less dialog with the spinner layout. It stays up until the handler
        // dismisses it.
        progressDialog = new Dialog(PaytransferActivity.this, R.style.TransparentProgressDialogWithPngImage);

        LayoutInflater inflater = (LayoutInflater) PaytransferActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.remove_border_pdialog, null, false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        // Moves the dialog down by a quarter of the screen height from its default place. On a
        // 1920-pixel-tall screen y becomes 480.
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);

        // Back cannot close it, so the only exit is the dismiss in handleMessage once the request
        // has finished or failed.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The network call runs here because it cannot run on the UI thread. The result is handed
        // back through grpmessageHandler.
        new Thread() {
            String res = "";

            // Created while the anonymous Thread object is constructed, which happens on the
            // calling UI thread. The Handler is therefore bound to the main looper, and
            // handleMessage may touch views and dialogs.
            private Handler grpmessageHandler = new Handler() {
                @Override
                public void handleMessage(Message grpmsg) {
                    super.handleMessage(grpmsg);
                    // If the activity has already been destroyed when the reply arrives, nothing
                    // is parsed or shown. This avoids opening dialogs on a dead window.
                    if (PaytransferActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg.what == 2) {
                        progressDialog.dismiss();
                        List<ChildBean> list_child = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                // Wrapping makes a single JSON object parse as a one-element
                                // array. Example: {"Status":"True","Data":"[...]"} becomes
                                // [{...}].
                                res = "[" + res + "]";
                                JSONArray jArray;
                                jArray = new JSONArray(res);
                                String status = "";
                                String tree = "";
                                // When several elements are present, only the last one's Status
                                // and Data survive the loop.
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    status = jObject.getString("Status").trim();
                                    tree = jObject.getString("Data").trim();
                                }

                                JSONArray subarry;
                                // Data holds a JSON array encoded as a string, so it is parsed a
                                // second time. Any Status other than "True" (case ignored) yields
                                // an empty list.
                                if (status.equalsIgnoreCase("True")) {
                                    list_child.clear();
                                    subarry = new JSONArray(tree);
                                    for (int i = 0; i < subarry.length(); i++) {
                                        JSONObject jobj = subarry.getJSONObject(i);
                                        ChildBean tb_child = new ChildBean();
                                        // A missing UserId, UserName, FirstName, LastName or
                                        // MobileNo makes getString throw. The catch below then
                                        // clears the list, so one bad entry hides the whole level.
                                        tb_child.setUserId(jobj.getString("UserId").trim());
                                        tb_child.setUserName(jobj.getString("UserName").trim());
                                        tb_child.setFirstName(jobj.getString("FirstName").trim());
                                        tb_child.setLastName(jobj.getString("LastName").trim());
                                        tb_child.setMobileNo(jobj.getString("MobileNo").trim());
                                        // Balance alone is optional. A child without it shows "0"
                                        // rather than dropping the whole list.
                                        try {
                                            tb_child.setBalance(jobj.getString("Balance").trim());
                                        } catch (Exception eeee) {
                                            tb_child.setBalance("0");
                                        }
                                        list_child.add(tb_child);
                                    }
                                } else {
                                    list_child.clear();
                                }
                            } catch (Exception ee) {
                                list_child.clear();
                            }
                        } else {
                            list_child.clear();
                        }


                        // Any entry at all opens the picker dialog. An empty list, from a failed
                        // request, bad JSON or a false status alike, falls through to the info
                        // message.
                        if ((!(list_child.size() <= 0))) {

                            Dialog customdialog_targetmob = new Dialog(PaytransferActivity.this);
                            customdialog_targetmob.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            customdialog_targetmob.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.contactsearchh, null);
                            customdialog_targetmob.setContentView(layout);
                            // The list dialog fills the screen, with the dim-behind flag set above
                            // and a transparent background set below.
                            customdialog_targetmob.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            try {
                                customdialog_targetmob.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                customdialog_targetmob.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {
                            }
                            final Dialog customdialog_mob = customdialog_targetmob;
                            customdialog_targetmob.show();
                            TextView texttitle110 = (TextView) layout.findViewById(R.id.texttitle110);
                            final EditText EditText01 = (EditText) layout.findViewById(R.id.EditText01);
                            Button rechbtnhghtariff = (Button) layout.findViewById(R.id.rechbtnhghtariff);
                            ListView ListView01 = (ListView) layout.findViewById(R.id.ListView01);
                            EditText01.setText("");
                            // Example title: "9876543210 - ravi", built from the number and name
                            // passed in for the level being shown.
                            texttitle110.setText(user_mobile + " - " + un_name);

                            // The same list is passed as both the shown items and the full set.
                            // RecordFilter always filters from the full set and swaps in a new
                            // list for display, so the full set is never reduced.
                            final ChildAdapter adapterChild = new ChildAdapter(PaytransferActivity.this, list_child, list_child, spinnerTarget, customdialog_mob, umode);
                            ListView01.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            // Runs the filter on every edit. An empty or blank box sends "-",
                            // which RecordFilter treats as show everything.
                            EditText01.addTextChangedListener(new TextWatcher() {
                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    String searchtext = EditText01.getText()
                                            .toString().trim();
                                    if ((searchtext.length() <= 0)) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(searchtext);
                                    }
                                }

                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {
                                }

                                public void afterTextChanged(Editable s) {
                                }
                            });
                        } else {
                            // Shown for every empty outcome, including network failure and
                            // unparseable replies. Those cases look the same to the user.
                            getInfoDialog("Child not available.");
                        }
                    }
                }
            };

            public void run() {

                try {
                    // A failed request becomes an empty reply, which the handler treats as no
                    // children.
                    res = CustomHttpClient.executeHttpGet(BASE_URL);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }


                // Code 2 is the only value handleMessage acts on. It is posted on success and on
                // failure alike, so the progress dialog is always dismissed.
                Message msg = Message.obtain();

                msg.what = 2;
                Bundle grpbndl = new Bundle();

                grpbndl.putString("text", "done");

                msg.setData(grpbndl);

                grpmessageHandler.sendMessage(msg);
            }
        }.start();//END OF BACKGROUND PROCESS
    }

    /**
     * Fetches the balance on a background thread and writes it into textuserbalance on the UI
     * thread. showBalance creates a new instance for each run, since an AsyncTask executes once.
     */
    public class DownloadBal extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String output = "";
            // Each URL is fetched in turn, and only the last reply is kept. showBalance passes
            // exactly one.
            for (String url : urls) {
                try {
                    output = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("bal=" + output);


                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed fetch returns an empty string, and onPostExecute then leaves the
                    // displayed balance unchanged.
                    output = "";
                }
            }

            return output;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread. An empty or null result skips parsing, so the previous
            // balance text stays.
            if (result != null && !result.equals("")) {
                // Same wrapping as the tree parser: a single object becomes a one-element array,
                // and the last element's Status and Data win.
                result = "[" + result + "]";

                try {
                    JSONArray jArray = new JSONArray(result);
                    String Status = "";
                    String Data = "";

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);

                        Status = jObject.getString("Status").trim();
                        Data = jObject.getString("Data").trim();

                    }

                    if (Status.equalsIgnoreCase("True")) {
                        // Here Data is a single JSON object in string form, so it too is wrapped
                        // before parsing. The last element's Balance is shown.
                        Data = "[" + Data + "]";
                        JSONArray jbalarry = new JSONArray(Data);

                        String Balance = "";

                        for (int i = 0; i < jbalarry.length(); i++) {
                            JSONObject job = jbalarry.getJSONObject(i);
                            Balance = job.getString("Balance").trim();

                        }
                        // Written only when Status is "True". If Data holds no elements, Balance
                        // stays empty and the field is blanked. Any parse error is swallowed and
                        // leaves the old text.
                        textuserbalance.setText("" + Balance);
                    }
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Backs one level of the tree dialog. Each row shows a child's details, a transfer button that
     * copies the child's mobile number into the target field and closes the dialog, and, while
     * userType is above 1, a button to open the next level.
     */
    public class ChildAdapter extends BaseAdapter {

        private Activity activity;
        private List<ChildBean> items;
        /**
         * Full unfiltered list used as RecordFilter's source. items is what is displayed and is
         * replaced on every filter pass.
         */
        private List<ChildBean> allitems;
        /**
         * Depth for this dialog, starting from umode. It decides whether rows show the drill-down
         * button, and it is decremented before being passed to the next level.
         */
        private int userType;
        private Dialog customdialog_mob;
        private EditText spinnerTarget1;
        private Filter fRecords;
        private LayoutInflater inflater = null;

        /**
         * Both dialog callers pass the same list as list_items and allList, so the adapter starts
         * showing everything.
         */
        public ChildAdapter(Activity a, List<ChildBean> list_items, List<ChildBean> allList, EditText spinnerTarget, Dialog customdialog_mob, int umode) {
            this.activity = a;

            this.items = list_items;
            this.userType = umode;
            this.allitems = allList;
            this.customdialog_mob = customdialog_mob;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.spinnerTarget1 = spinnerTarget;
        }

        /**
         * One RecordFilter per adapter, made on first use and reused for every keystroke.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        /**
         * Rows are recycled through convertView. The text and both click listeners are set on
         * every call, so a reused row never acts on the child it showed before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.childtreelistrow, null);
            TextView rechtxtaler = (TextView) vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
            Button btnchild = (Button) vi.findViewById(R.id.btnchild);

            // Example row text: "ravi (Ravi Kumar)", then the mobile number and the balance on the
            // next two lines.
            final ChildBean tb = items.get(position);
            String alertstring = tb.getUserName() + " (" + tb.getFirstName() + " " + tb.getLastName() + ")\n" + tb.getMobileNo() + "\n" + tb.getBalance();
            rechtxtaler.setText(alertstring);
            // At userType 4, 3 or 2 the drill-down button shows; at 1 or 0 it is hidden, so the
            // deepest list has only transfer buttons.
            if (userType > 1) {
                btnchild.setVisibility(View.VISIBLE);
            } else {
                btnchild.setVisibility(View.GONE);
            }
            // Chooses this child as the recipient. Only the mobile field is filled, and the amount
            // still goes through the normal proceed flow.
            btntransfer.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    String alertstring = tb.getMobileNo();
                    spinnerTarget1.setText("" + alertstring);
                    customdialog_mob.dismiss();
                }
            });
            // The list dialog is dismissed before the next level loads. doRequestChildTree then
            // opens a fresh dialog with its own adapter at the reduced depth, identified by this
            // child's id and mobile number.
            btnchild.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // one level further down the tree
                    userType = userType - 1;

                    final String umobileno = tb.getMobileNo();
                    final String uid = tb.getUserId();
                    final String un_name = tb.getUserName();
                    customdialog_mob.dismiss();
                    try {
                        doRequestChildTree(spinnerTarget1, userType, uid, umobileno, un_name);
                    } catch (Exception ee) {
                    }

                }
            });

            return vi;
        }

        @Override
        public int getCount() {
            // Counts the current, possibly filtered, list, which publishResults replaces.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // No row object or stable id is exposed. getView reads rows straight from items.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Matches search text against the full list. performFiltering runs on the Filter's worker
         * thread, and publishResults runs back on the UI thread.
         */
        private class RecordFilter extends Filter {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults(); // Holds the results
                // of a filtering
                // operation in values
                /**
                 * A null or "-" constraint shows the whole list; anything
                 * else keeps the entries whose user name, first name, last
                 * name or mobile number contains it, ignoring case.
                 */
                if ((constraint == null || constraint.equals("-"))) {
                    // The full list is returned as is, so clearing the search box restores every
                    // row. A search for the single character "-" does the same.
                    List<ChildBean> list = allitems;
                    results.values = list;
                    results.count = list.size();


                } else {


                    // We perform filtering operation

                    List<ChildBean> tempTeachersList = new ArrayList<ChildBean>();
                    // Comparison is by upper-cased substring. Example: "98" keeps every child
                    // whose mobile number contains 98, and "kum" matches a last name "Kumar".
                    for (ChildBean p : allitems) {
                        if (p.getUserName()
                                .toUpperCase().contains(
                                        constraint.toString().toUpperCase()) || p.getFirstName()
                                .toUpperCase().contains(
                                        constraint.toString().toUpperCase()) || p.getLastName()
                                .toUpperCase().contains(
                                        constraint.toString().toUpperCase()) || p.getMobileNo()
                                .toUpperCase().contains(
                                        constraint.toString().toUpperCase())) {
                            tempTeachersList.add(p);
                        }

                    }


                    results.values = tempTeachersList;
                    results.count = tempTeachersList.size();
                }

                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Both outcomes swap in the new list and redraw, so zero matches shows an empty
                // list rather than leaving the old rows.
                if (results.count == 0) {

                    items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                } else {

                    items = (List<ChildBean>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Same flow as doRequestChild, but for a level below the top. The tree URL carries the chosen
     * child's user_id and user_mobile, and the list it opens starts at the depth umode passed in
     * by ChildAdapter.
     */
    private void doRequestChildTree(final EditText spinnerTarget, final int umode, String user_id, String user_mobile, final String un_name) throws Exception {
        final Dialog progressDialog;
        progressDialog = new Dialog(PaytransferActivity.this, R.style.TransparentProgressDialogWithPngImage);

        LayoutInflater inflater = (LayoutInflater) PaytransferActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.remove_border_pdialog, null, false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        // Same quarter-height offset as the other progress dialogs.
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);

        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            String res = "";

            private Handler grpmessageHandler = new Handler() {
                @Override
                public void handleMessage(Message grpmsg) {
                    super.handleMessage(grpmsg);
                    // Skips parsing and dialogs when the activity is gone, as in doRequestChild.
                    if (PaytransferActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg.what == 2) {
                        progressDialog.dismiss();
                        List<ChildBean> list_child = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                // Parsing matches doRequestChild exactly: last element wins, Data
                                // is parsed as a nested array, and any missing required field
                                // empties the whole list.
                                res = "[" + res + "]";
                                JSONArray jArray;
                                jArray = new JSONArray(res);
                                String status = "";
                                String tree = "";
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);
                                    status = jObject.getString("Status").trim();
                                    tree = jObject.getString("Data").trim();
                                }

                                JSONArray subarry;
                                if (status.equalsIgnoreCase("True")) {
                                    list_child.clear();
                                    subarry = new JSONArray(tree);
                                    for (int i = 0; i < subarry.length(); i++) {
                                        JSONObject jobj = subarry.getJSONObject(i);
                                        ChildBean tb_child = new ChildBean();
                                        tb_child.setUserId(jobj.getString("UserId").trim());
                                        tb_child.setUserName(jobj.getString("UserName").trim());
                                        tb_child.setFirstName(jobj.getString("FirstName").trim());
                                        tb_child.setLastName(jobj.getString("LastName").trim());
                                        tb_child.setMobileNo(jobj.getString("MobileNo").trim());
                                        try {
                                            tb_child.setBalance(jobj.getString("Balance").trim());
                                        } catch (Exception eeee) {
                                            tb_child.setBalance("0");
                                        }
                                        list_child.add(tb_child);
                                    }
                                } else {
                                    list_child.clear();
                                }
                            } catch (Exception ee) {
                                list_child.clear();
                            }
                        } else {
                            list_child.clear();
                        }


                        // A child with no children of its own lands in the else branch and shows
                        // the "Child not available." message.
                        if ((!(list_child.size() <= 0))) {

                            Dialog customdialog_targetmob = new Dialog(PaytransferActivity.this);
                            customdialog_targetmob.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            customdialog_targetmob.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.contactsearchh, null);
                            customdialog_targetmob.setContentView(layout);
                            customdialog_targetmob.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            try {
                                customdialog_targetmob.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                customdialog_targetmob.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {
                            }
                            final Dialog customdialog_mob = customdialog_targetmob;
                            customdialog_targetmob.show();
                            TextView texttitle110 = (TextView) layout.findViewById(R.id.texttitle110);
                            final EditText EditText01 = (EditText) layout.findViewById(R.id.EditText01);
                            Button rechbtnhghtariff = (Button) layout.findViewById(R.id.rechbtnhghtariff);
                            ListView ListView01 = (ListView) layout.findViewById(R.id.ListView01);
                            EditText01.setText("");
                            texttitle110.setText(user_mobile + " - " + un_name);

                            // umode here is the already decremented depth from ChildAdapter, so
                            // the new list's drill-down buttons reflect the next level.
                            final ChildAdapter adapterChild = new ChildAdapter(PaytransferActivity.this, list_child, list_child, spinnerTarget, customdialog_mob, umode);
                            ListView01.setAdapter(adapterChild);
                            adapterChild.notifyDataSetChanged();

                            EditText01.addTextChangedListener(new TextWatcher() {
                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    String searchtext = EditText01.getText()
                                            .toString().trim();
                                    if ((searchtext.length() <= 0)) {
                                        adapterChild.getFilter().filter("-");
                                    } else {
                                        adapterChild.getFilter().filter(searchtext);
                                    }
                                }

                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {
                                }

                                public void afterTextChanged(Editable s) {
                                }
                            });
                        } else {
                            getInfoDialog("Child not available.");
                        }
                    }
                }
            };

            public void run() {

                try {
                    // Unlike doRequestChild, this URL is built on the worker thread. The login
                    // number, PIN and device key fill the same placeholders, and the chosen
                    // child's id and number fill UserId and UserMobileNo.
                    String url = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>");
                    url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    url = url.replaceAll("<uid>", user_id);
                    url = url.replaceAll("<umob>", user_mobile);
                    url = url.replaceAll("<imei>", AppUtils.getiIMEI(PaytransferActivity.this));

                    // Any failure, while building the URL or during the request, becomes an empty
                    // reply, which shows as no children.
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    res = "";
                    e.printStackTrace();
                }


                Message msg = Message.obtain();

                msg.what = 2;
                Bundle grpbndl = new Bundle();

                grpbndl.putString("text", "done");

                msg.setData(grpbndl);

                grpmessageHandler.sendMessage(msg);
            }
        }.start();//END OF BACKGROUND PROCESS
    }


    /**
     * Sends one command message for the given account number on a worker thread, then shows the
     * raw server reply in an info dialog and refreshes the balance. createConfirmDialog is its
     * only caller.
     */
    private void doRequest(final String Mobilenumberpara, final String numberpara) throws Exception {
        final Dialog progressDialog;
        progressDialog = new Dialog(PaytransferActivity.this, R.style.TransparentProgressDialogWithPngImage);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.remove_border_pdialog, null, false);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(layout);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);

        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread() {
            String res = "";
            private Handler grpmessageHandler = new Handler() {
                @Override
                public void handleMessage(Message grpmsg) {
                    super.handleMessage(grpmsg);
                    if (PaytransferActivity.this.isDestroyed()) {
                        return;
                    }
                    if (grpmsg.what == 2) {
                        progressDialog.dismiss();
                        // Each "</br>" in the reply becomes a dashed separator line, so multi-part
                        // replies read as separate blocks in the info dialog.
                        String result = res.replace("</br>", "\n------------------------\n");
                        getInfoDialog(result);
                        // Runs after every send, including a failed one, so the balance label
                        // always reflects the server's latest figure.
                        showBalance();
                    }
                }
            };

            public void run() {
                // short pause before the request is sent
                int sh_ti = 0;
                // Sleeps three times for 100 ms, 300 ms in total, before sending. An interrupt
                // stops the wait early, and the request is still sent.
                while (sh_ti < 300) {
                    try {
                        sleep(100);
                        sh_ti = sh_ti + 100;

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                String BASE_URL = new String("https://recharge-api.example/ReCharge/APIs.aspx?");

                String URL_STRING_REQ = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
                // Only the message is URL-encoded, because it holds spaces. Example: "TFR
                // 9876543210 500 1234" becomes "TFR+9876543210+500+1234". The account number and
                // device key go in as they are.
                URL_STRING_REQ = URL_STRING_REQ.replaceAll("<message>", URLEncoder.encode(numberpara));


                URL_STRING_REQ = URL_STRING_REQ.replaceAll("<mobile_number>", Mobilenumberpara);

                URL_STRING_REQ = URL_STRING_REQ.replaceAll("<imei>", AppUtils.getiIMEI(PaytransferActivity.this));
                try {
                    URL_STRING_REQ = BASE_URL + URL_STRING_REQ;
                    // On failure the reply becomes a fixed error text, so the info dialog still
                    // opens and the progress dialog still closes.
                    res = CustomHttpClient.executeHttpGet(URL_STRING_REQ);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "Error in sending request.";
                }

                Message msg = Message.obtain();

                msg.what = 2;
                Bundle grpbndl = new Bundle();

                grpbndl.putString("text", "done");

                msg.setData(grpbndl);

                grpmessageHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Builds the balance URL from the shared login number, PIN and device key, then starts a new
     * DownloadBal. The result arrives later on the UI thread.
     */
    private void showBalance() {
        String BASE_URL = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
        BASE_URL = BASE_URL.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        BASE_URL = BASE_URL.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        BASE_URL = BASE_URL.replaceAll("<imei>", AppUtils.getiIMEI(this));
        new DownloadBal().execute(BASE_URL);
    }

    /**
     * Shows the command for the user to check before anything is sent. Only CONFIRM passes op on
     * to doRequest. The dialog cannot be closed with back, only with its two buttons.
     */
    private void createConfirmDialog(final String op) {
        final Dialog customdialog = new Dialog(this);
        customdialog.getWindow();
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.customdialog);
        customdialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            customdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView btnconfirmtext = (TextView) customdialog.findViewById(R.id.textViewtitle1);
        btnconfirmtext.setText("Confirm Details");
        // mask the PIN in the text shown for confirmation
        String pins = "";
        // Builds one asterisk per PIN character. Example: a 4-digit PIN gives "****".
        for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++)
            pins += "*";
        String op_title = op;
        // Only the displayed copy is masked: "TFR 9876543210 500 1234" is shown as "TFR 9876543210
        // 500 ****", while op keeps the real PIN for sending.
        op_title = op_title.replace(" " + AppUtils.RECHARGE_REQUEST_PIN, " " + pins);

        TextView btnconfirmmsg = (TextView) customdialog.findViewById(R.id.textViewmsg1);
        btnconfirmmsg.setText(op_title);
        customdialog.setCancelable(false);
        Button BTN_OK = (Button) customdialog.findViewById(R.id.BTN_OK1);
        BTN_OK.setText("CONFIRM");
        BTN_OK.setOnClickListener(new OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {
                                          try {
                                              // Sends with the logged-in number as the account. If
                                              // setting up the request throws, a toast reports it.
                                              doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, op);
                                          } catch (Exception e) {
                                              e.printStackTrace();
                                              Toast.makeText(PaytransferActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                                          }
                                          // Closes the dialog after the send has started, whether
                                          // it started or failed, so one confirm sends at most
                                          // once.
                                          customdialog.dismiss();
                                      }
                                  }

        );

        Button BTN_CANCEL = (Button) customdialog.findViewById(R.id.BTN_CANCEL1);
        // Drops the command. The input fields were already cleared by the proceed handler.
        BTN_CANCEL.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View arg0) {
                                              customdialog.dismiss();

                                          }
                                      }

        );

        customdialog.show();
    }


    /**
     * Generic message dialog reused for server replies and the no-children notice. Title is fixed
     * to "Info", and both buttons only close it.
     */
    private void getInfoDialog(String msg) {

        final Dialog customdialog = new Dialog(this);
        customdialog.getWindow();
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.customdialog);
        customdialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            customdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView btnconfirmtext = (TextView) customdialog.findViewById(R.id.textViewtitle1);
        btnconfirmtext.setText("Info");
        TextView btnconfirmmsg = (TextView) customdialog.findViewById(R.id.textViewmsg1);
        btnconfirmmsg.setText(msg);

        // Lets long server replies scroll inside the message view instead of being cut off.
        btnconfirmmsg.setMovementMethod(new ScrollingMovementMethod());

        // Back does not close it, so the user has to press one of the buttons.
        customdialog.setCancelable(false);
        Button BTN_OK = (Button) customdialog.findViewById(R.id.BTN_OK1);
        BTN_OK.setOnClickListener(new OnClickListener() {
                                      @Override
                                      public void onClick(View arg0) {
                                          customdialog.dismiss();
                                      }
                                  }

        );

        Button BTN_CANCEL = (Button) customdialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View arg0) {
                                              customdialog.dismiss();

                                          }
                                      }

        );

        customdialog.show();

    }

    /**
     * Instead of returning to the previous screen, this closes this screen and opens the home
     * screen for the saved user type, with the same mapping as the back icon.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PaytransferActivity.this);
        String ut_type = sp.getString("ut_type", "");
        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent ints = new Intent(PaytransferActivity.this, HomeScreenActivity.class);
            startActivity(ints);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent ints = new Intent(PaytransferActivity.this, FOSScreenActivity.class);
            startActivity(ints);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent ints = new Intent(PaytransferActivity.this, DistributorScreenActivity.class);
            startActivity(ints);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
    }


    /**
     * Handles the contact picker result, request code 5 only. It copies the chosen phone number
     * into the mobile field when it can be reduced to at least 10 digits.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        switch (reqCode) {
            case (5):
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri contactData = data.getData();
                        // Reads only the number column of the chosen entry. A null cursor or an
                        // empty result leaves the field untouched.
                        Cursor c = getContentResolver().query(contactData, new String[]{Phone.NUMBER}, null, null, null);
                        if (c != null && c.moveToNext()) {
                            String phone1 = c.getString(0).trim();
                            String phone2 = "";
                            System.out.println("phone1=" + phone1);
                            // Keeps digits only. Example: "+91 98765-43210" becomes
                            // "919876543210".
                            phone2 = phone1.replaceAll("[\\D]", "");
                            phone2 = phone2.trim();
                            System.out.println("phone2=" + phone2);
                            // Numbers shorter than 10 digits are ignored. Longer ones first lose
                            // one leading "0", then one leading "91". Example: "919876543210"
                            // becomes "9876543210", and "09876543210" also becomes "9876543210".
                            if (phone2.length() >= 10) {

                                if (phone2.startsWith("0")) {
                                    phone2 = phone2.substring(1, phone2.length());
                                    phone2 = phone2.trim();
                                    System.out.println("phone3=" + phone2);
                                }

                                if (phone2.startsWith("91")) {
                                    phone2 = phone2.substring(2, phone2.length());
                                    phone2 = phone2.trim();
                                    System.out.println("phone4=" + phone2);
                                }

                                // Checked again because stripping can shorten the number. Example:
                                // "9198765432" becomes "98765432" and is not used.
                                if (phone2.length() >= 10) {
                                    rechedtmobile.setText("" + phone2);
                                }
                            } else {
                                System.out.println("else phone1 length small");

                            }

                        }
                    } catch (Exception eee) {
                        eee.printStackTrace();
                    }
                }
                break;
        }
    }


}
