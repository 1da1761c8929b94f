/*
 * Fills a form from a chain of requests and sends it back. The profile reply fills the fields and
 * records stid and ctid, then asks for the state list, and selecting a state asks for its cities.
 * Every request goes through doRequest, which fetches on a worker thread and dispatches on a
 * request code in one UI-thread Handler. Each spinner has an id list parallel to its name list, so
 * one position indexes both. Credentials come from the default prefs that LoginActivity writes.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own details: loaded from GetUserInfo, with the state and city lists, and saved with
 * UpdateUserInfo.
 */
public class MyProfile extends Activity {
    /**
     * These request codes travel as Message.what; they decide which dialog shows and which branch
     * reads Data.
     */
    private static final int PROFILE = 1, STATES = 2, CITIES = 3, UPDATE = 4;
    private ImageView imageViewback;
    private EditText edtusername, edtphoneno, edtfirstname, edtlastname, edtemail, edtpincode, edtaddress,
            edtcompanyname, edtaadhaar, edtpan, edtgst;
    private Spinner spinstate, spincity;
    private Button btnupdate;
    /**
     * Parallel lists: stateids.get(i) is the id of the name at spinner position i. Both are
     * cleared and refilled together on each reply.
     */
    private List<String> stateids = new ArrayList<String>(), statenames = new ArrayList<String>();
    private List<String> cityids = new ArrayList<String>(), citynames = new ArrayList<String>();
    // The profile's state and city, selected once their lists arrive.
    private String stid = "", ctid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile_screen);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        edtusername = (EditText) findViewById(R.id.edtusername);
        edtphoneno = (EditText) findViewById(R.id.edtphoneno);
        edtfirstname = (EditText) findViewById(R.id.edtfirstname);
        edtlastname = (EditText) findViewById(R.id.edtlastname);
        edtemail = (EditText) findViewById(R.id.edtemail);
        edtpincode = (EditText) findViewById(R.id.edtpincode);
        edtaddress = (EditText) findViewById(R.id.edtaddress);
        edtcompanyname = (EditText) findViewById(R.id.edtcompanyname);
        edtaadhaar = (EditText) findViewById(R.id.edtaadhaar);
        edtpan = (EditText) findViewById(R.id.edtpan);
        edtgst = (EditText) findViewById(R.id.edtgst);
        spinstate = (Spinner) findViewById(R.id.spinstate);
        spincity = (Spinner) findViewById(R.id.spincity);
        btnupdate = (Button) findViewById(R.id.btnupdate);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The credentials are reloaded from prefs rather than taken from the statics as already
        // set. Missing keys put empty strings into every URL.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        // Only the profile is requested here. States follow once the profile reply has set stid,
        // so the state list can select it.
        doRequest(fill(AppUtils.GETMYPROFILE_URL_PARAMETERS), PROFILE);

        spinstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs whenever the selected state changes, so that state's cities are fetched
                // anew. position indexes stateids, which is built in step with statenames.
                doRequest(fill(AppUtils.GETCITY_URL_PARAMETERS).replaceAll("<stid>", stateids.get(position)), CITIES);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every form value is URL-encoded. The state and city ids come from the selected
                // positions, or are empty when a spinner has nothing selected. fill supplies the
                // credential placeholders first.
                String url = fill(AppUtils.UPDATEMYPROFILE_URL_PARAMETERS)
                        .replaceAll("<usrnm>", enc(edtusername))
                        .replaceAll("<usrmob>", enc(edtphoneno))
                        .replaceAll("<usrfirstnm>", enc(edtfirstname))
                        .replaceAll("<usrlastnm>", enc(edtlastname))
                        .replaceAll("<email>", enc(edtemail))
                        .replaceAll("<usrpin>", enc(edtpincode))
                        .replaceAll("<usraddress>", enc(edtaddress))
                        .replaceAll("<usrcompany>", enc(edtcompanyname))
                        .replaceAll("<usraadhaar>", enc(edtaadhaar))
                        .replaceAll("<usrpan>", enc(edtpan))
                        .replaceAll("<usrgst>", enc(edtgst))
                        .replaceAll("<stid>", selected(spinstate, stateids))
                        .replaceAll("<ctid>", selected(spincity, cityids));
                doRequest(url, UPDATE);
            }
        });

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AppUtils.goHome(this);
    }

    /**
     * Fills the credential and device placeholders that every request shares; callers then fill
     * the request-specific ones.
     */
    private String fill(String url) {
        return url.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
    }

    /**
     * URLEncoder keeps letters, digits and . - * _, turns a space into + and escapes the rest, so
     * "A&B Co" becomes A%26B+Co. Because $ and \ are escaped too, replaceAll never reads the
     * result as a group reference or an escape.
     */
    private String enc(EditText edt) {
        return URLEncoder.encode(edt.getText().toString().trim());
    }

    /**
     * getSelectedItemPosition is negative when nothing is selected, as before a list arrives; that
     * case gives "" instead of an index error.
     */
    private String selected(Spinner spin, List<String> ids) {
        int pos = spin.getSelectedItemPosition();
        return pos < 0 ? "" : ids.get(pos);
    }

    /**
     * pos comes from indexOf, so -1 (the id is not in the list) skips setSelection and leaves the
     * spinner's own default.
     */
    private void setList(Spinner spin, List<String> names, int pos) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adapter);
        if (pos >= 0) {
            spin.setSelection(pos);
        }
    }

    /**
     * Each call starts its own worker with its own res and Handler. Replies can arrive in any
     * order and are told apart only by what.
     */
    private void doRequest(final String url, final int what) {
        final Dialog progressDialog = AppUtils.showProgressDialog(this);
        new Thread() {
            // The worker sets this and handleMessage reads it after the message is sent. Empty
            // means the fetch failed, which makes the JSON parse below throw.
            String res = "";

            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = "";
                }
                Message msg = Message.obtain();
                msg.what = what;
                grpmessageHandler2.sendMessage(msg);
            }

            // Built while the Thread is constructed on the calling UI thread, so it runs on the
            // main looper. This holds even for the state request started from inside a reply.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    // A reply that arrives after the screen is gone does nothing, not even
                    // dismissing its dialog, so no view of a destroyed activity is touched.
                    if (MyProfile.this.isDestroyed()) {
                        return;
                    }
                    progressDialog.dismiss();
                    try {
                        JSONObject jo = new JSONObject(res);
                        boolean ok = jo.getString("Status").trim().equalsIgnoreCase("True");
                        // The update always reports the server's Message; the profile reports it
                        // only on failure; state and city replies stay silent either way.
                        if (grpmsg2.what == UPDATE || (grpmsg2.what == PROFILE && !ok)) {
                            AppUtils.showInfoDialog(MyProfile.this, jo.getString("Message").trim());
                        }
                        // Only successful PROFILE, STATES and CITIES replies go on to read Data.
                        if (!ok || grpmsg2.what == UPDATE) {
                            return;
                        }
                        // getString returns Data as text, either a JSON string or the array's own
                        // text, which is then parsed as a JSONArray. A Data that is not an array
                        // throws into the catch.
                        JSONArray ja = new JSONArray(jo.getString("Data"));
                        switch (grpmsg2.what) {
                        case PROFILE:
                            // Only the first element is read, and an empty Data array throws here.
                            JSONObject user = ja.getJSONObject(0);
                            edtusername.setText(user.getString("UserName"));
                            edtphoneno.setText(user.getString("PhoneNo"));
                            edtfirstname.setText(user.getString("FirstName"));
                            edtlastname.setText(user.getString("LastName"));
                            edtemail.setText(user.getString("Email"));
                            edtpincode.setText(user.getString("PinNumber"));
                            edtaddress.setText(user.getString("Address"));
                            edtcompanyname.setText(user.getString("CompanyName"));
                            edtaadhaar.setText(user.getString("AddharNo"));
                            edtpan.setText(user.getString("PanNo"));
                            edtgst.setText(user.getString("GSTNo"));
                            // stid and ctid are kept for the state and city replies. They are set
                            // before STATES can arrive, because the state request starts only on
                            // the line below.
                            stid = user.getString("StateId");
                            ctid = user.getString("CityId");
                            doRequest(fill(AppUtils.GETSTATE_URL_PARAMETERS), STATES);
                            break;
                        case STATES:
                            // Clearing first makes a repeated reply replace the lists instead of
                            // appending to them.
                            stateids.clear();
                            statenames.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                stateids.add(ja.getJSONObject(i).getString("StateId"));
                                statenames.add(ja.getJSONObject(i).getString("StateName"));
                            }
                            // Example: with stateids [10, 20, 30] and stid "20", indexOf gives 1,
                            // so the second state is selected, and that selection change requests
                            // its cities through the listener.
                            setList(spinstate, statenames, stateids.indexOf(stid));
                            break;
                        case CITIES:
                            cityids.clear();
                            citynames.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                cityids.add(ja.getJSONObject(i).getString("CityId"));
                                citynames.add(ja.getJSONObject(i).getString("CityName"));
                            }
                            // ctid selects the profile's city only when it appears in this state's
                            // list. After a state that lacks it, indexOf gives -1 and the spinner
                            // keeps its default.
                            setList(spincity, citynames, cityids.indexOf(ctid));
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors show a dialog only for the profile and the update; a failed
                        // state or city list leaves its spinner as it was.
                        if (grpmsg2.what == PROFILE || grpmsg2.what == UPDATE) {
                            AppUtils.showInfoDialog(MyProfile.this, "Unable to complete the request. Please try again.");
                        }
                    }
                }
            };
        }.start();
    }
}
