/*
 * Runs the main dashboard for a logged-in account: it loads the stored mobile number and PIN into
 * the shared AppUtils request fields, then starts background requests for the news ticker, the
 * balance, the banner slider and, once, a store version check. It also subscribes once to push
 * topics for the stored user type and binds four menu grids whose labels decide which screen
 * opens. Every request URL is built from those AppUtils fields, so they must be set before any
 * request starts. Network work runs on AsyncTask or a raw Thread, and the results are parsed on
 * the main thread. The downline view chains DealerListMethod, doRequestChild, ChildAdapter and
 * doRequestChildTree, so a user can step down the account tree one level at a time.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIBarcodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.GetQrcodeActivity;
import com.lanralor.multiecrecharge.mrobotics.MRoboActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class DistributorScreenActivity extends Activity {
    /**
     * Icons for the wallet grid, matched to walletMenuNames by index: entry i here is drawn beside
     * label i. Both arrays hold seven entries, so an added or reordered entry must change both
     * arrays together.
     */
    private final int[] walletMenuImages = new int[]{
            R.drawable.balanceinquiry,
            R.drawable.balanceinquiry, R.drawable.walletsummary,
            R.drawable.gpay, R.drawable.imps, R.drawable.ic_bank, R.drawable.fticici};
    /**
     * These labels are shown in the grid and also serve as dispatch keys: the wallet click
     * listener reads the label at the clicked position and compares it case-insensitively against
     * fixed strings. Renaming a label therefore needs the matching branch in that listener renamed
     * too, or the tile will do nothing.
     */
    private final String[] walletMenuNames = new String[] {
            "Load Wallet 1", "Load Wallet 2" ,"Summary", "My QR", "DMT", "Load Manually", "Merchant QR"};

    /**
     * Icons for the payment grid, five entries matched by index to paymentMenuNames.
     */
    private final int[] paymentMenuImages = new int[]{
            R.drawable.paymenttransfer,
            R.drawable.paymentrevart,
            R.drawable.ic_user_req, R.drawable.ic_payrequest,
            R.drawable.payreq};
    /**
     * Payment labels that the payment grid listener matches by text; "My Request" and "Child
     * Request" open different request-list screens.
     */
    private final String[] paymentMenuNames = new String[] {
            "Transfer", "Revert", "Request" ,"My Request", "Child Request"};

    /**
     * Icons for the transaction grid, five entries aligned with transactionMenuNames.
     */
    private final int[] transactionMenuImages = new int[]{
            R.drawable.lasttentransaction,
            R.drawable.crdlist, R.drawable.dblist,
            R.drawable.searchmobileno,
            R.drawable.ic_tv
    };
    /**
     * Transaction labels matched by text in the transaction grid listener; "Dashboard" opens the
     * summary screen, not this activity.
     */
    private final String[] transactionMenuNames = new String[] {
            "Last25", "Credit", "Debit","Txn Enquiry" ,"Dashboard"};

    /**
     * Icons for the account grid, four entries aligned with userMenuNames.
     */
    private final int[] userMenuImages = new int[]{
            R.drawable.complist,
            R.drawable.compstatus,
            R.drawable.ic_add,
            R.drawable.outstanding
    };
    /**
     * Account labels matched by text in the user grid listener; "Create" opens the screen for
     * adding a downline account.
     */
    private final String[] userMenuNames = new String[] {
            "Complaint", "Status", "Create" , "Outstanding"};

    private GridView grid_wallet, grid_payment, grid_transaction,grid_user;
    /**
     * The activity kept as a Context so that callbacks finishing after an async step, such as the
     * version check and its update dialog, can reach preferences and the package manager.
     */
    private Context contt;
    private Slider slider;
    /**
     * balancetext shows the dashboard balance written by DownloadBal. txtmainbal is assigned only
     * when the side menu opens and is filled later by DownloadBalmenu, so it stays null until
     * openFloatDialog has run.
     */
    private TextView usertypetext,usernametext,balancetext,textnews,txtmainbal;
    private  Button btnbalrefresh,btnshareapp;
    /**
     * Rebuilt each time banners are shown, wrapping the shared AppUtils.bannerlist.
     */
    private AdapterMainSlider banneradapter;
    /**
     * The side-menu dialog most recently built by openFloatDialog; its item listener dismisses it
     * before navigating.
     */
    private Dialog dialogfloating;

    /**
     * Sets up the whole dashboard in one pass. It binds views, loads the credentials, starts the
     * news and balance requests, schedules the banner load, runs the one-time push topic setup and
     * version check, then attaches the grid adapters and their click routing.
     */
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.fragmentdashboard);

        contt = this;
        ImageView menuImage =  findViewById(R.id.imagemenu);
        grid_wallet = findViewById(R.id.grid_wallet);
        grid_payment = findViewById(R.id.grid_payment);
        grid_transaction = findViewById(R.id.grid_transaction);
        grid_user = findViewById(R.id.grid_user);

        slider = findViewById(R.id.banner_slider1);

        usertypetext = findViewById(R.id.usertypetext);
        usernametext = findViewById(R.id.usernametext);

        balancetext = findViewById(R.id.balancetext);
        btnbalrefresh = findViewById(R.id.btnbalrefresh);
        btnshareapp = findViewById(R.id.btnshareapp);

        textnews = findViewById(R.id.textnews);

        TextView textDashboard = findViewById(R.id.textdashboard);
        TextView textBalCode = findViewById(R.id.textbalcode);
        TextView textShopping = findViewById(R.id.textshopping);
        TextView textLogout = findViewById(R.id.textlogout);

        // Offers the app's store link as plain text through the system share chooser; any failure
        // is only logged.
        btnshareapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction(Intent.ACTION_SEND);
                    localIntent.setType("text/plain");
                    localIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "TopupHub India's No 1 Recharge Application. Download from https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en");
                    startActivity(Intent.createChooser(localIntent, "Share with..."));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        });

        // Opens a chat deep link with a greeting already filled in. The "<msg>" placeholder is
        // replaced with the URL-encoded text, and if no app can handle the VIEW intent the
        // exception is caught and a toast is shown instead.
        textShopping.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String message = "https://api.whatsapp.com/send?phone=910000000000&text=<msg>";
                    message = message.replaceAll("<msg>", URLEncoder.encode("Hi"));
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(message));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DistributorScreenActivity.this, "Error to send Message.", Toast.LENGTH_LONG).show();

                }
            }
        });

        // Closes the dashboard and opens the reports screen with the slide-in animation.
        textDashboard.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                finish();
                Intent intent = new Intent(DistributorScreenActivity.this, ReportsActivity.class);
                startActivity(intent);
                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
            }
        });

        // Starts loading the user's own downline accounts into the searchable child-tree dialog.
        textBalCode.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                DealerListMethod();
            }
        });

        // Opens the commission report. Unlike the "Logout" entry in the side menu, this leaves the
        // "rememberme" preference unchanged.
        textLogout.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                finish();
                Intent intent = new Intent(DistributorScreenActivity.this, CommissionReportActivity.class);
                startActivity(intent);
                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
            }
        });


        // Copies the stored credentials into AppUtils statics, which every URL builder in this
        // class reads. A missing preference gives "", so requests still go out but with empty
        // mobile and PIN values.
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = localSharedPreferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = localSharedPreferences.getString("pin", "");
        String lcla_usertype = localSharedPreferences.getString("ut_type", "");
        String lcla_unname = localSharedPreferences.getString("un_name", "");
        usertypetext.setText(""+ lcla_usertype);
        usernametext.setText(""+ lcla_unname);

        // Both calls only start background tasks, so the news text and balance arrive later and
        // the screen shows empty values until then.
        updatenews();
        balanceMethod();

        try{
            // The slider library needs its image loader registered before any adapter is set; a
            // failure here is logged and the banner code further down still runs.
            Slider.init(new PicassoImageLoadingService(this));
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            // Waits 1500 ms before filling the slider. If the static banner cache already holds
            // entries, for example from an earlier visit in the same process, they are reused with
            // no network call; otherwise GetBannerDetails fetches the list and sets the adapter
            // itself.
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("call slider postdelayed====");
                    if(AppUtils.bannerlist.size() > 0){
                        try {
                            banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                            slider.setAdapter(banneradapter);

                            // Advances the slide every 5000 ms, starting from the first banner.
                            slider.setInterval(5000);
                            slider.setSelectedSlide(0);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        try{
                            // On API 11 and above the task goes to the thread pool rather than the
                            // default serial executor, so the banner fetch does not wait behind
                            // the balance, news or version tasks started from this screen.
                            if (Build.VERSION.SDK_INT >= 11) {
                                new GetBannerDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new GetBannerDetails().execute();
                            }
                        }catch (Exception e){

                        }
                    }
                }
            }, 1500);
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // A manual refresh starts a new balance request; each press starts another task, and the
        // last one to finish sets the text.
        btnbalrefresh.setOnClickListener(new OnClickListener() {
            public void onClick(View paramView) {
                balanceMethod();
            }
        });



        // "yesno" (default "yes") gates the store version check, and Downloaderapp sets it to "no"
        // after it runs. "subscribepref" (default "no") gates the push topic setup, which sets it
        // to "yes". Between them, each action runs at most once while the stored flag keeps that
        // value.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String lcla_subs_to_fcm = defaultSharedPreferences.getString("yesno", "yes");
        String lcla_subs_to_fcm_yesno = defaultSharedPreferences.getString("subscribepref", "no");

        String us_type = defaultSharedPreferences.getString("ut_type", "");

        try {

            // The flag is committed synchronously before any subscription call, so the topic setup
            // is not tried again even if every subscription below throws.
            if(lcla_subs_to_fcm_yesno.equalsIgnoreCase("no")){
                SharedPreferences sharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences4.edit();
                editor.putString("subscribepref", "yes");
                editor.commit();
                try {
                    // Every user type is subscribed to the "Admin" topic, whatever role branch
                    // follows.
                    FirebaseMessaging.getInstance()
                            .subscribeToTopic("Admin");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each role branch subscribes to its own topic and unsubscribes from the other
                // role topics, so a device whose account type changed stops getting the old role's
                // pushes. Matching ignores case, and an unknown type gets only the "Admin"
                // subscription above. Each call has its own try block so that one failure does not
                // skip the rest.
                if(us_type.equalsIgnoreCase("user")) {
                    try {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("User");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(us_type.equalsIgnoreCase("masterdistributor")) {
                    try {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("MasterDistributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(us_type.equalsIgnoreCase("distributor")) {
                    try {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("Distributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(us_type.equalsIgnoreCase("dealer")) {
                    try {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("Dealer");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(us_type.equalsIgnoreCase("admin")) {
                    try {
                        FirebaseMessaging.getInstance()
                                .subscribeToTopic("Admin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The store version scrape runs only while "yesno" is "yes"; with the default value it
            // runs on the first launch of this screen.
            if(lcla_subs_to_fcm.equalsIgnoreCase("yes")){
                if (Build.VERSION.SDK_INT >= 11) {
                    new Downloaderapp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new Downloaderapp().execute();
                }

            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // Each grid gets its own adapter over its parallel name and icon arrays; clicks are
        // resolved below through the same name arrays.
        MenuArrayAdapter menuAdapterwallet = new MenuArrayAdapter(this,walletMenuNames, walletMenuImages);
        grid_wallet.setAdapter(menuAdapterwallet);
        menuAdapterwallet.notifyDataSetChanged();

        MenuArrayAdapter menuAdapterpayment = new MenuArrayAdapter(this,paymentMenuNames, paymentMenuImages);
        grid_payment.setAdapter(menuAdapterpayment);
        menuAdapterpayment.notifyDataSetChanged();

        MenuArrayAdapter menuAdaptertrans = new MenuArrayAdapter(this,transactionMenuNames, transactionMenuImages);
        grid_transaction.setAdapter(menuAdaptertrans);
        menuAdaptertrans.notifyDataSetChanged();

        MenuArrayAdapter menuAdapteruser = new MenuArrayAdapter(this,userMenuNames, userMenuImages);
        grid_user.setAdapter(menuAdapteruser);
        menuAdapteruser.notifyDataSetChanged();

        // The position indexes walletMenuNames, so the label text decides the action. The two
        // "Load Wallet" entries do not navigate at once: they first ask the server whether the
        // matching gateway is active.
        grid_wallet.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
                String str = walletMenuNames[paramInt];
                // The key strings passed here must equal the server's "Gateway" values, compared
                // ignoring case, for the status lookup to find a match.
                if (str.equalsIgnoreCase("Load Wallet 1") ) {
                    methodCheckLoadwallet("MroboUPI");
                }  else if (str.equalsIgnoreCase("Load Wallet 2") ) {
                    methodCheckLoadwallet("ICICIUPI");
                }  else if (str.equalsIgnoreCase("My QR") ) {
                    // finish() comes before startActivity so the dashboard leaves the back stack.
                    // The transition override right after startActivity replaces the default
                    // animation with the slide. Every navigation branch in this class follows this
                    // same order.
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, ICICIBarcodeActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("DMT") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, MoneyTransferActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Summary") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PaymentreqlistmyActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Load Manually") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, QrcodeManuallyActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Merchant QR") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, GetQrcodeActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }
            }
        });

        // Routes payment grid taps by label text: transfer, revert, raising a request, and the
        // user's own or downline request lists.
        grid_payment.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = paymentMenuNames[position];
                if (str.equalsIgnoreCase("Child Request") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PaymentreqlistActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("My Request") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PaymentreqlistmyActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Transfer") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PaytransferActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Revert") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PayrevertActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Request") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PayRequestActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }
            }
        });

        // Routes transaction grid taps by label: the last-transactions list, credit and debit
        // lists, the enquiry screen and the summary dashboard.
        grid_transaction.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = transactionMenuNames[position];
                if (str.equalsIgnoreCase("Last25") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, LastTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Debit") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, DebitTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Credit") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, CreditTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Txn Enquiry") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, RechEnqActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Dashboard") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, DashboardSummary.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }
            }
        });

        // Routes account grid taps by label: complaint entry, complaint status, downline creation
        // and the outstanding report.
        grid_user.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = userMenuNames[position];
                if (str.equalsIgnoreCase("Complaint") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, ComplaintActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Status") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, ComplainListFragment.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Create") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, CreateDownlineActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Outstanding") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, OutstandingActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }
            }
        });

        // The menu icon opens the left-side menu dialog, which also starts its own balance
        // request.
        menuImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFloatDialog();
            }
        });
    }

    /**
     * The parameter holds whichever gateway key the caller passes ("MroboUPI" or "ICICIUPI"), not
     * only the first. A non-cancelable progress dialog blocks the screen while a worker thread
     * fetches the gateway table. The thread then posts what=2 to a Handler; that Handler is
     * created as the Thread object is built on the main thread, so it is bound to the main looper
     * and its result handling runs on the UI thread.
     */
    private void methodCheckLoadwallet(String mroboUPI) {

        final Dialog progressDialog1;
        progressDialog1 = new Dialog(DistributorScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog1.setContentView(v);
        WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
        // Pushes the progress dialog down by a quarter of the screen height, e.g. 480 px on a
        // display 1920 px tall.
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog1.getWindow().setAttributes(wmlp);
        progressDialog1.setCancelable(false);
        progressDialog1.show();

        Thread thread=new Thread()
        {
            // Written by the worker thread and read only after the handler gets its message, so
            // the handler always sees the finished value. It stays "" if the request throws.
            String res = "";
            @Override
            public void run() {
                try {
                    // The routing table template comes from AppUtils, with the mobile, PIN and
                    // device key placeholders filled in from the credentials loaded in onCreate.
                    String url = new String(AppUtils.PaymentGatewayRoutingRuleTable)
                            .replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replaceAll("<imei>",
                                    AppUtils.getiIMEI(DistributorScreenActivity.this));
                    System.out.println("checklimiturl requested");

                    try {
                        res = CustomHttpClient.executeHttpGet(url);
                    } catch (Exception localException2) {
                        localException2.printStackTrace();
                    }
                    System.out.println("res==" + res);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The message is sent whether or not the request succeeded, so the progress dialog
                // is always dismissed and a failed call ends in the "not active" toast.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                grpmessageHandler2.sendMessage(msg);
            }


            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If the activity was destroyed while the request was running, the result is
                    // dropped and no dialog or activity is touched.
                    if (DistributorScreenActivity.this.isDestroyed()) {
                        return;
                    }

                    if (msg.what == 2) {
                        progressDialog1.dismiss();

                        // Starts as "false", so an empty response, unparsable JSON or a missing
                        // "Data" array all count as an inactive gateway.
                        String ermsg = "false";
                        if (res != null && !res.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(res.trim());

                                JSONArray jsonDataArray = jsonObject
                                        .getJSONArray("Data");

                                // the result only counts if every entry could be read
                                String gatStatus = "false";
                                try {
                                    for (int kk = 0; kk < jsonDataArray
                                            .length(); kk++) {
                                        JSONObject jsonc1 = jsonDataArray
                                                .getJSONObject(kk);

                                        // Only entries whose "Gateway" matches the key, ignoring
                                        // case, change the status, and the last matching entry
                                        // wins. For example, [{Gateway: MroboUPI, IsActive: true},
                                        // {Gateway: MroboUPI, IsActive: false}] gives "false", and
                                        // no matching entry also leaves "false".
                                        String gatname = jsonc1.getString("Gateway");
                                        if(gatname.equalsIgnoreCase(mroboUPI)){
                                            String gatIsAvail = jsonc1.getString("IsActive");
                                            if(gatIsAvail.equalsIgnoreCase("true")){
                                                gatStatus = "true";
                                            }else{
                                                gatStatus = "false";
                                            }
                                        }
                                    }
                                    ermsg = gatStatus;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // An active gateway opens its load-money screen; the key decides which
                        // one, and the dashboard is finished first.
                        if(ermsg.equalsIgnoreCase("true")) {
                            if(mroboUPI.equalsIgnoreCase("MroboUPI")){
                                finish();
                                Intent intent = new Intent(DistributorScreenActivity.this, MRoboActivity.class);
                                startActivity(intent);
                                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                            }else if(mroboUPI.equalsIgnoreCase("ICICIUPI")){
                                finish();
                                Intent intent = new Intent(DistributorScreenActivity.this, ICICIActivity.class);
                                startActivity(intent);
                                overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                            }
                        }else{
                            // The key text goes into the message, e.g. "ICICIUPI Gateway is not
                            // active."
                            Toast.makeText(DistributorScreenActivity.this, ""+mroboUPI+" Gateway is not active.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        };
        thread.start();
    }

    /**
     * Builds the side menu as a dialog, with ten labels aligned by index to ten icons. The item
     * listener resolves taps through menuNames, so the two arrays must stay in step. Each call
     * creates a new dialog and starts a new balance request.
     */
    private void openFloatDialog() {
        int[] menuImages = { R.drawable.spoffer, R.drawable.rechargeinquiry, R.drawable.alert, R.drawable.ic_key, R.drawable.ic_key,
                R.drawable.ic_profile, R.drawable.uploadslipimg,R.drawable.ic_bank,R.drawable.ic_contact,R.drawable.ic_logout };
        String[] menuNames = { "Special Offer","DTH Booking","Notification", "Change PIN" , "PIN Security", "My Profile", "General Info", "Bank Info", "About Us","Logout"};

        dialogfloating = new Dialog(DistributorScreenActivity.this);
        dialogfloating.getWindow();
        dialogfloating.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfloating.setContentView(R.layout.bottomsheet);
        try {
            dialogfloating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch ( Exception localException ) {
        }
        dialogfloating.setCancelable(true);
        // Full height, content width and left gravity make the dialog sit as a panel along the
        // left edge, sliding in with the given window animation.
        dialogfloating.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogfloating.getWindow().getAttributes().gravity = Gravity.LEFT;
        dialogfloating.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_25;

        final GridView gridmenu =  dialogfloating.findViewById(R.id.gridviewfloat);
        TextView txtusertype =  dialogfloating.findViewById(R.id.txtusertype);
        TextView txtusername =  dialogfloating.findViewById(R.id.txtusername);
        // Re-pointed at every open, so a balance result that arrives later writes into whichever
        // menu dialog was created most recently.
        txtmainbal =  dialogfloating.findViewById(R.id.txtmainbal);

        String userTypee = "";
        String usernamee = "";
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userTypee = localSharedPreferences.getString("ut_type","");
        usernamee = localSharedPreferences.getString("un_name","");
        txtusertype.setText(userTypee);
        txtusername.setText(usernamee);

        // Uses the same balance endpoint as balanceMethod, but DownloadBalmenu writes the result
        // into the menu's balance label instead of the dashboard.
        String requrl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>",
                        AppUtils.getiIMEI(this));
        if (Build.VERSION.SDK_INT >= 11) {
            new DownloadBalmenu().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requrl);
        } else {
            new DownloadBalmenu().execute(requrl);
        }

        MyAdaptersimple menuAdapter = new MyAdaptersimple(this, menuImages, menuNames);
        gridmenu.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();


        gridmenu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int po, long id) {
                // The menu is dismissed before any action; the isShowing check and the catch keep
                // a dismiss failure from blocking navigation.
                String str = menuNames[po];
                try {
                    if ( dialogfloating.isShowing()) {
                        dialogfloating.dismiss();
                    }
                }catch ( Exception e){
                    e.printStackTrace();
                }
                if (str.equalsIgnoreCase("Special Offer") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, OffersActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("DTH Booking") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, DTHBookingActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Notification") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, FCMmessageActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Change PIN") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, ChangepinActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("PIN Security") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, PinsecurityActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("My Profile") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, MyProfile.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("General Info") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, GeninfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Bank Info") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, BankinfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("About Us") ) {
                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, AboutusActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }  else if (str.equalsIgnoreCase("Logout") ) {
                    // Logout only turns off "rememberme" and leaves the stored username and PIN in
                    // preferences before it opens the login screen.
                    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
                    SharedPreferences.Editor editor = localSharedPreferences.edit();
                    editor.putBoolean("rememberme", false);
                    editor.commit();

                    finish();
                    Intent intent = new Intent(DistributorScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
                }
            }
        });

        dialogfloating.show();
    }

    /**
     * Shows the non-cancelable update prompt for the version check. It is built on the stored
     * context and wrapped in a catch so that a failure to build the dialog is only logged.
     */
    private void getInfoDialogapp(final String msg) {
        try {
            final Dialog dialog2 = new Dialog(contt);
            dialog2.getWindow();
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.customdialog);
            dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            try {
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            } catch ( Exception localException ) {
            }

            TextView disp_title = dialog2.findViewById(R.id.textViewtitle1);
            disp_title.setText("Update New Version");

            TextView disp_msg = dialog2.findViewById(R.id.textViewmsg1);
            disp_msg.setText(msg);
            disp_msg.setMovementMethod(new ScrollingMovementMethod());

            dialog2.setCancelable(false);

            final Button des_ok = dialog2.findViewById(R.id.BTN_OK1);
            des_ok.setText("UPDATE");
            des_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // First tries the store app's market: link. If no app handles it, the
                    // exception falls through to opening the store's web page; either way the
                    // dialog then closes.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanralor.multiecrecharge")));
                    } catch ( Exception localException1 ) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge")));
                    }
                    dialog2.dismiss();
                }
            });


            Button des_cancel = dialog2.findViewById(R.id.BTN_CANCEL1);
            des_cancel.setText("NOT NOW");
            des_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    dialog2.dismiss();
                }
            });
            dialog2.show();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the caller's own direct downline, since UserId and UserMobileNo are left empty in
     * the URL. It maps the account type to a starting level (admin 4, masterdistributor 3,
     * distributor 2, dealer 1, anything else 0). ChildAdapter uses that level to decide whether
     * each row can drill further down.
     */
    protected void DealerListMethod() {
        String lcla_1url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo="
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String lcl_ut = sharedPreferences.getString("ut_type", "");
        String lcl_un = sharedPreferences.getString("un_name", "");

        try {
            if (lcl_ut.toLowerCase().equalsIgnoreCase("admin")) {
                doRequestChild(lcla_1url, 4, AppUtils.RECHARGE_REQUEST_MOBILENO,lcl_un);
            } else if (lcl_ut.toLowerCase().equalsIgnoreCase("masterdistributor")) {
                doRequestChild(lcla_1url, 3, AppUtils.RECHARGE_REQUEST_MOBILENO,lcl_un);
            } else if (lcl_ut.toLowerCase().equalsIgnoreCase("distributor")) {
                doRequestChild(lcla_1url, 2, AppUtils.RECHARGE_REQUEST_MOBILENO,lcl_un);
            } else {
                if (lcl_ut.toLowerCase().equalsIgnoreCase("dealer")) {
                    doRequestChild(lcla_1url, 1, AppUtils.RECHARGE_REQUEST_MOBILENO,lcl_un);
                } else {
                    doRequestChild(lcla_1url, 0, AppUtils.RECHARGE_REQUEST_MOBILENO,lcl_un);
                }
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Shows the progress dialog, fetches the child list on a worker thread, and handles the result
     * through a main-looper Handler as methodCheckLoadwallet does. It then opens a full-screen
     * searchable list titled with the requesting mobile and name. An empty, failed or "Status" not
     * "True" response shows the "Child not available." info dialog instead.
     */
    private void doRequestChild(final String requrl, final int usertyp, final String mobb, final String uname) throws Exception {
        final Dialog progressDialog1;
        progressDialog1 = new Dialog(DistributorScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog1.setContentView(v);
        WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog1.getWindow().setAttributes(wmlp);
        progressDialog1.setCancelable(false);
        progressDialog1.show();

        Thread thread=new Thread()
        {
            String res = "";
            @Override
            public void run() {
                try {
                    res = CustomHttpClient.executeHttpGet(requrl);
                }catch(Exception e){
                    // Any network exception is reduced to an empty response, which the handler
                    // treats as no children.
                    res = "";
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A result that arrives after the activity is destroyed is ignored, so no
                    // dialog is shown on a dead window.
                    if (DistributorScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog1.dismiss();
                        List<ChildBean> childList = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                // Wrapping the body in brackets lets a single JSON object be read
                                // as a one-element array. The loop keeps the last element's
                                // "Status" and "Data", and "Data" is a JSON array encoded as a
                                // string that is parsed a second time.
                                res = "[" + res + "]";
                                String retrievedata="";
                                String retrieveyyyyMMdd = "";

                                JSONArray jsonArray = new JSONArray(res);
                                for ( int j = 0; j < jsonArray.length(); j++ ) {
                                    JSONObject c1 = jsonArray.getJSONObject(j);
                                    retrievedata = c1.getString("Status").trim();
                                    retrieveyyyyMMdd = c1.getString("Data").trim();
                                }

                                if(retrievedata.equalsIgnoreCase("True")){
                                    childList.clear();
                                    JSONArray historyarr = new JSONArray(retrieveyyyyMMdd);

                                    for(int i = 0; i < historyarr.length(); i++) {
                                        JSONObject obj = historyarr.getJSONObject(i);
                                        ChildBean p = new ChildBean();
                                        // Every field except "Balance" is required: a missing one
                                        // throws, the outer catch clears the list, and the user
                                        // sees "Child not available." A missing balance becomes
                                        // "0" instead.
                                        p.setUserId(obj.getString("UserId").trim());
                                        p.setUserName(obj.getString("UserName").trim());
                                        p.setFirstName(obj.getString("FirstName").trim());
                                        p.setLastName(obj.getString("LastName").trim());
                                        p.setMobileNo(obj.getString("MobileNo").trim());
                                        try{
                                            p.setBalance(obj.getString("Balance").trim());
                                        }catch(Exception e){

                                            p.setBalance("0");
                                        }
                                        childList.add(p);
                                    }
                                }else{
                                    childList.clear();
                                }
                            } catch (Exception xt) {
                                childList.clear();
                            }
                        }else{
                            childList.clear();
                        }

                        if(childList.size() <= 0){
                            getInfoDialog("Child not available.");
                        }else{
                            //new child dialog

                            final Dialog dialogw = new Dialog(DistributorScreenActivity.this);
                            dialogw.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            dialogw.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.contactsearchh, null);
                            dialogw.setContentView(layout);
                            dialogw.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);

                            try {
                                dialogw.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialogw.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch ( Exception localException ) {
                            }

                            dialogw.show();

                            TextView texttitle = layout.findViewById(R.id.texttitle110);
                            final EditText searchinputbox = layout.findViewById(R.id.EditText01);
                            Button filterBtn = layout.findViewById(R.id.rechbtnhghtariff);
                            ListView childlistview = layout.findViewById(R.id.ListView01);


                            searchinputbox.setText("");
                            texttitle.setText(mobb + " - " + uname);
                            // The same list is passed as both the shown rows and the filter
                            // source. Filtering later replaces only the adapter's shown reference,
                            // so the full list stays available for wider searches.
                            final ChildAdapter childadapter = new ChildAdapter(DistributorScreenActivity.this, childList, childList, dialogw, usertyp);
                            childlistview.setAdapter(childadapter);
                            childadapter.notifyDataSetChanged();

                            searchinputbox.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    // An empty box is sent as "-", which RecordFilter reads as
                                    // "show everything". For example, typing "98" keeps rows whose
                                    // user name, first name, last name or mobile number contains
                                    // "98", ignoring case.
                                    String searchname = searchinputbox
                                            .getText().toString().trim();
                                    if (searchname.length() <= 0) {
                                        childadapter.getFilter().filter("-");
                                    } else {
                                        childadapter.getFilter().filter(searchname);
                                    }
                                }
                            });

                        }

                    }
                }
            };
        };
        thread.start();
    }

    /**
     * Fetches the downline of one selected child, using the same dialog, parsing and search
     * handling as doRequestChild. The child's id and mobile fill UserId and UserMobileNo, and
     * usertyp arrives already lowered by one from ChildAdapter, so each drill-down step shows one
     * level less.
     */
    private void doRequestChildTree(final int usertyp, final String iddd, final String mobb, final String uname) throws Exception {
        final Dialog progressDialog1;
        progressDialog1 = new Dialog(DistributorScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog1.setContentView(v);
        WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog1.getWindow().setAttributes(wmlp);
        progressDialog1.setCancelable(false);
        progressDialog1.show();

        Thread thread=new Thread()
        {
            String res = "";
            @Override
            public void run() {
                try {
                    // The URL is built on the worker thread here, so the device-key lookup also
                    // runs off the main thread; the selected child's id and mobile number fill the
                    // extra placeholders.
                    String url = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>")
                            .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replaceAll("<uid>", iddd)
                            .replaceAll("<umob>", mobb)
                            .replaceAll("<imei>",
                                    AppUtils.getiIMEI(DistributorScreenActivity.this));

                    res = CustomHttpClient.executeHttpGet(url);
                }catch(Exception e){
                    res = "";
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (DistributorScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog1.dismiss();
                        List<ChildBean> childList = new ArrayList<ChildBean>();
                        if (res != null && !res.equals("")) {
                            try {
                                res = "[" + res + "]";
                                String retrievedata="";
                                String retrieveyyyyMMdd = "";

                                JSONArray jsonArray = new JSONArray(res);
                                for ( int j = 0; j < jsonArray.length(); j++ ) {
                                    JSONObject c1 = jsonArray.getJSONObject(j);
                                    retrievedata = c1.getString("Status").trim();
                                    retrieveyyyyMMdd = c1.getString("Data").trim();
                                }

                                if(retrievedata.equalsIgnoreCase("True")){
                                    childList.clear();
                                    JSONArray historyarr = new JSONArray(retrieveyyyyMMdd);

                                    for(int i = 0; i < historyarr.length(); i++) {
                                        JSONObject obj = historyarr.getJSONObject(i);
                                        ChildBean p = new ChildBean();
                                        p.setUserId(obj.getString("UserId").trim());
                                        p.setUserName(obj.getString("UserName").trim());
                                        p.setFirstName(obj.getString("FirstName").trim());
                                        p.setLastName(obj.getString("LastName").trim());
                                        p.setMobileNo(obj.getString("MobileNo").trim());
                                        try{
                                            p.setBalance(obj.getString("Balance").trim());
                                        }catch(Exception e){

                                            p.setBalance("0");
                                        }
                                        childList.add(p);
                                    }
                                }else{
                                    childList.clear();
                                }
                            } catch (Exception xt) {
                                childList.clear();
                            }
                        }else{
                            childList.clear();
                        }

                        // An empty or failed child lookup shows the generic info dialog; the
                        // previous list dialog has already been dismissed by the adapter.
                        if(childList.size() <= 0){
                            getInfoDialog("Child not available.");
                        }else{
                            //new child dialog

                            final Dialog dialogw = new Dialog(DistributorScreenActivity.this);
                            dialogw.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            dialogw.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.contactsearchh, null);
                            dialogw.setContentView(layout);
                            dialogw.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);

                            try {
                                dialogw.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialogw.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch ( Exception localException ) {
                            }

                            dialogw.show();

                            TextView texttitle = layout.findViewById(R.id.texttitle110);
                            final EditText searchinputbox = layout.findViewById(R.id.EditText01);
                            Button filterBtn = layout.findViewById(R.id.rechbtnhghtariff);
                            ListView childlistview = layout.findViewById(R.id.ListView01);


                            searchinputbox.setText("");
                            // The title shows the selected child's mobile number and name, not the
                            // logged-in user's.
                            texttitle.setText(mobb + " - " + uname);
                            final ChildAdapter childadapter = new ChildAdapter(DistributorScreenActivity.this, childList, childList, dialogw, usertyp);
                            childlistview.setAdapter(childadapter);
                            childadapter.notifyDataSetChanged();

                            searchinputbox.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void afterTextChanged(Editable s) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start,
                                                              int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    String searchname = searchinputbox
                                            .getText().toString().trim();
                                    if (searchname.length() <= 0) {
                                        childadapter.getFilter().filter("-");
                                    } else {
                                        childadapter.getFilter().filter(searchname);
                                    }
                                }
                            });

                        }

                    }
                }
            };
        };
        thread.start();
    }

    /**
     * Sets the news line up as an endlessly scrolling marquee: setSelected(true) is needed for a
     * marquee to move at all, and a repeat limit of -1 repeats forever. The text is cleared first
     * and filled when DownloadNews returns.
     */
    private void updatenews() {
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);

        textnews.setText("");
        // The news command is the word "news" followed by the PIN, URL-encoded into the message
        // parameter, so a PIN of 1234 is sent as "news+1234".
        String tempmsg = "news "+ AppUtils.RECHARGE_REQUEST_PIN;
        String m = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
        m = m + new String(
                "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
                .replaceAll("<message>", URLEncoder.encode(tempmsg))
                .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(this));
        if (Build.VERSION.SDK_INT >= 11) {
            new DownloadNews().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, m);
        } else {
            new DownloadNews().execute(m);
        }
    }

    /**
     * Builds the balance URL from the stored credentials and starts DownloadBal, which writes the
     * rupee-prefixed balance into the dashboard label.
     */
    private void balanceMethod() {
        String requrl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
                .replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>",
                        AppUtils.getiIMEI(this));
        if (Build.VERSION.SDK_INT >= 11) {
            new DownloadBal().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requrl);
        } else {
            new DownloadBal().execute(requrl);
        }
    }

    /**
     * A non-cancelable "Info" dialog in which both buttons only dismiss it; the downline requests
     * use it for their empty-result message.
     */
    private void getInfoDialog(final String msg) {
        final Dialog dialog2 = new Dialog(DistributorScreenActivity.this);
        dialog2.getWindow();
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.customdialog);
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        try {
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch ( Exception localException ) {
        }

        TextView disp_title = dialog2.findViewById(R.id.textViewtitle1);
        disp_title.setText("Info");

        TextView disp_msg = dialog2.findViewById(R.id.textViewmsg1);
        disp_msg.setText( msg );
        disp_msg.setMovementMethod(new ScrollingMovementMethod());

        dialog2.setCancelable(false);

        Button des_ok = dialog2.findViewById(R.id.BTN_OK1);
        des_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dialog2.dismiss();
            }
        });


        Button des_cancel = dialog2.findViewById(R.id.BTN_CANCEL1);
        des_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }

    /**
     * Fetches the banner list in the background and replaces the shared AppUtils.bannerlist with
     * its active entries. It then binds the slider itself, because the delayed runnable in
     * onCreate has already run by the time this finishes.
     */
    private class GetBannerDetails extends
            AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String urlget = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>&ApiAuthKey=<imei>");

                SharedPreferences defaultSharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(DistributorScreenActivity.this);

                urlget = urlget.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                urlget = urlget.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                urlget = urlget.replaceAll("<imei>",AppUtils.getiIMEI(DistributorScreenActivity.this));
                Log.e("fdffdf", "banner url requested");

                String str = CustomHttpClient
                        .executeHttpGet(urlget);

                return str;
            } catch (Exception localException) {
                // Any failure, network or URL building, returns "", which the JSON parse in
                // onPostExecute rejects, leaving an empty banner list.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shared cache is cleared before parsing, so a failed fetch leaves no banners
            // instead of keeping the old ones.
            AppUtils.bannerlist.clear();

            try{
                JSONObject jsonObject = new JSONObject(result);

                String checkdata = jsonObject.getString("Data");

                JSONArray jsonDataArray = new JSONArray(checkdata);

                for (int i = 0; i < jsonDataArray.length(); i++) {
                    JSONObject jsonc = jsonDataArray.getJSONObject(i);
                    BannerBean bean = new BannerBean();

                    String id = jsonc.getString("Id").trim();
                    String htmlname = jsonc.getString("BannerName").trim();
                    String hrefurl = jsonc.getString("BannerUrl").trim();
                    String imagename = jsonc.getString("ImageName").trim();
                    String isactive = jsonc.getString("IsActive").trim();

                    // BannerName is replaced with the full image URL built from ImageName;
                    // AdapterMainSlider loads that field, so the image URL, not the display name,
                    // reaches the slider.
                    htmlname = new String("https://recharge-api.example/Recharge/uploadimages/"+imagename);

                    // Only banners whose "IsActive" equals "true", ignoring case, are cached;
                    // inactive ones are skipped without error.
                    if(isactive.equalsIgnoreCase("true")){
                        bean.setId(id);
                        bean.setBannerName(htmlname);
                        bean.setBannerUrl(hrefurl);
                        bean.setImageName(imagename);
                        bean.setIsActive(isactive);

                        AppUtils.bannerlist.add(bean);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // The slider gets an adapter only when at least one active banner was found;
                // otherwise it keeps whatever it showed before.
                if(AppUtils.bannerlist.size() > 0){
                    banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                    slider.setAdapter(banneradapter);

                    slider.setInterval(5000);
                    slider.setSelectedSlide(0);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves banner images to the slider straight from the list it was given; the constructor
     * stores the reference, so it wraps the shared AppUtils.bannerlist itself.
     */
    public class AdapterMainSlider extends SliderAdapter {
        private List<BannerBean> bannerList;

        public AdapterMainSlider(List<BannerBean> bannerList) {
            this.bannerList = bannerList;
        }

        @Override
        public int getItemCount() {
            return bannerList.size();
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {

            try{
                // Binding and scaling are caught separately, so an image that fails to load still
                // gets its scale type set. FIT_XY stretches each banner to fill the slide,
                // ignoring its aspect ratio.
                BannerBean ObjectBanneImage = bannerList.get(position);


                try {
                    viewHolder.bindImageSlide(ObjectBanneImage.getBannerName());
                } catch ( Exception e ) {
                    System.out.println("error bindImageSlide img=="+ e);
                }
                try {
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } catch ( Exception e ) {
                    System.out.println("error scale img=="+ e);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the balance in the background and writes it to the dashboard label. Only the last
     * URL's response is returned, and each caller passes exactly one.
     */
    public class DownloadBal extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String source = "";
            for (String url : urls) {
                try {
                    source = CustomHttpClient.executeHttpGet(url)
                            .toString();
                    System.out.println("bal=" + source);
                } catch (Exception e) {
                    e.printStackTrace();
                    source = "";
                }
            }
            return source;
        }

        @Override
        protected void onPostExecute(String result) {
            // The response is wrapped in brackets so that a single object parses as an array, and
            // the last "Status" and "Data" pair is kept. "Data" is wrapped again the same way so
            // that an object holding "Balance" parses too. For example, a Balance of " 150.50 " is
            // shown as "₹ 150.50".
            if (result != null) {
                if(!result.equals("")){
                    result = "["+result+"]";
                    String getret="",retdata = "",finalbal = "";
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int j = 0; j < jarry.length(); j++) {
                            JSONObject c = jarry.getJSONObject(j);
                            getret = c.getString("Status").trim();
                            retdata = c.getString("Data").trim();
                        }
                        // If "Status" is not "True", or the parse throws, the label keeps its
                        // previous text with no message shown.
                        if(getret.equalsIgnoreCase("True")){


                            retdata = "["+retdata+"]";

                            JSONArray cityArray = new JSONArray(retdata);

                            for (int indexx = 0; indexx < cityArray.length(); indexx++) {
                                JSONObject cityObject = cityArray
                                        .getJSONObject(indexx);

                                String Balance =  cityObject.getString("Balance");
                                finalbal = ""+Balance.trim();
                            }


                            balancetext.setText(""+"\u20B9 "+finalbal.trim());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Same parsing as DownloadBal, but the result goes into the side menu's balance label, which
     * exists only after openFloatDialog has run.
     */
    public class DownloadBalmenu extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String source = "";
            for (String url : urls) {
                try {
                    source = CustomHttpClient.executeHttpGet(url)
                            .toString();
                    System.out.println("bal=" + source);
                } catch (Exception e) {
                    e.printStackTrace();
                    source = "";
                }
            }
            return source;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                if(!result.equals("")){
                    result = "["+result+"]";
                    String getret="",retdata = "",finalbal = "";
                    try {
                        JSONArray jarry = new JSONArray(result);
                        for (int j = 0; j < jarry.length(); j++) {
                            JSONObject c = jarry.getJSONObject(j);
                            getret = c.getString("Status").trim();
                            retdata = c.getString("Data").trim();
                        }
                        if(getret.equalsIgnoreCase("True")){


                            retdata = "["+retdata+"]";

                            JSONArray cityArray = new JSONArray(retdata);

                            for (int indexx = 0; indexx < cityArray.length(); indexx++) {
                                JSONObject cityObject = cityArray
                                        .getJSONObject(indexx);

                                String Balance =  cityObject.getString("Balance");
                                finalbal = ""+Balance.trim();
                            }


                            txtmainbal.setText(""+"\u20B9 "+finalbal.trim());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Fetches the news text; a failed request becomes "", which clears the ticker.
     */
    public class DownloadNews extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String source = "";
            for (String url : urls) {
                try {
                    source = CustomHttpClient.executeHttpGet(url)
                            .toString();
                    System.out.println("news=" + source);
                } catch (Exception e) {
                    e.printStackTrace();
                    source = "";
                }
            }
            return source;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    if(!result.equals("")){
                        // The trimmed text is repeated three times with wide gaps so the marquee
                        // has a longer run to scroll, and Html.fromHtml renders any markup the
                        // server sends.
                        textnews.setText(Html.fromHtml(result.trim()
                                + "                           "
                                + result.trim()
                                + "                                  "
                                + result.trim()));
                    }else {
                        textnews.setText("");
                    }
                }else {
                    textnews.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                textnews.setText("");
            }
        }
    }

    /**
     * Reads the published version by scraping the public store page: it takes the last div
     * containing "Current Version", goes to its parent and takes that parent's last span's own
     * text, with a 10-second timeout. A missing element or network error is caught and returns "".
     */
    public class Downloaderapp extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response= "";
            try {
                response = Jsoup
                        .connect("http://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en")
                        .timeout(10000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select("div:contains(Current Version)").last().parent()
                        .select("span").last().ownText();

            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }

            System.out.println("response=" + response);

            return response;
        }

        @Override
        protected void onPostExecute(String onlineversion) {

            try{
                SharedPreferences defaultSharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(contt);

                SharedPreferences.Editor editor4 = defaultSharedPreferences.edit();
                // "yesno" is set to "no" before the result is checked, so the version check is not
                // repeated even when the scrape failed.
                editor4.putString("yesno", "no");
                editor4.commit();
            }catch(Exception e){
                e.printStackTrace();
            }

            try {
                if (onlineversion != null && !onlineversion.equals("")) {
                    // Only versions of 3 to 5 characters are considered. Versions that differ as
                    // strings are then compared as Double values: "1.9" installed against "2.0"
                    // online shows the update prompt, while a non-numeric version throws and is
                    // caught, showing nothing.
                    if (onlineversion.length() == 3 || onlineversion.length() == 4 || onlineversion.length() == 5) {

                        PackageInfo pinfo = contt
                                .getPackageManager()
                                .getPackageInfo(
                                        contt.getPackageName(),
                                        0);

                        String app_ver = pinfo.versionName;

                        System.out.println("app_ver="+app_ver+"=gplay="+onlineversion);

                        if(!app_ver.trim().equalsIgnoreCase(onlineversion.trim())) {
                            if(Double.parseDouble(app_ver.trim()) < Double.parseDouble(onlineversion.trim())) {
                                getInfoDialogapp("We have noticed that you are using an older version (" +
                                        app_ver + ") of TopupHub. So we reccommend you to upgrade to the latest version (" +
                                        onlineversion + ") for new features & better experiance.");
                            }
                        }
                    }
                }
            } catch ( Exception localException5 ) {
                try {
                    localException5.printStackTrace();
                } catch ( Exception localException7 ) {
                    localException7.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows one page of downline accounts. items is the list currently displayed and items22 is
     * the full list searched by the filter. usertyp is the level that controls drilling down, and
     * viewDialog is the dialog closed when a row drills down.
     */
    public class ChildAdapter extends BaseAdapter {
        private Activity activity;
        private List<ChildBean> items;
        private List<ChildBean> items22;
        private LayoutInflater inflater;
        private int usertyp;
        private Dialog viewDialog;
        private Filter fRecords;

        public ChildAdapter(Activity a, List<ChildBean> d, List<ChildBean> d22, Dialog v, int u) {
            activity = a;
            items = d;
            usertyp = u;
            items22 = d22;
            viewDialog = v;
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The filter is created once and reused, so every search runs against the same full list
         * in items22.
         */
        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            if (vi == null) {
                vi = inflater.inflate(R.layout.childtreelistrow, null);
            }

            TextView text = vi.findViewById(R.id.spinnerTarget1);
            Button btntransfer = vi.findViewById(R.id.btntransfer);
            Button btnchild = vi.findViewById(R.id.btnchild);


            final ChildBean bean = items.get(position);
            // Each row shows three lines: "username (first last)", the mobile number and the
            // balance.
            String userNamee = bean.getUserName()+" ("+ bean.getFirstName()+" "+ bean.getLastName()+")";
            text.setText(""+userNamee +"\n"+ bean.getMobileNo() +"\n"+bean.getBalance());


            // The drill-down button appears only above level 1, and the transfer button is always
            // hidden. A distributor, starting at level 2, can open one more level, whose rows then
            // run at level 1 with no button.
            if(usertyp > 1){
                btnchild.setVisibility(View.VISIBLE);
                btntransfer.setVisibility(View.GONE);
            }else{
                btnchild.setVisibility(View.GONE);
                btntransfer.setVisibility(View.GONE);
            }


            btnchild.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Lowers the level before the request so the next dialog is one step further
                    // down; admin goes 4, then 3, then 2, giving three drill-down steps.
                    usertyp = usertyp -1;

                    String umobile = bean.getMobileNo();
                    final String uId = bean.getUserId();
                    String uname = bean.getUserName();
                    // The current list dialog closes first, and doRequestChildTree shows its own
                    // progress dialog and then the child's list.
                    viewDialog.dismiss();

                    try {
                        doRequestChildTree(usertyp, uId, umobile, uname);
                    } catch ( Exception localException ) {
                    }
                }
            });

            return vi;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Searches the full list with a case-insensitive substring test on user name, first name,
         * last name and mobile. Filter runs performFiltering off the main thread and
         * publishResults on it.
         */
        private class RecordFilter extends Filter
        {

            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();

                // A null constraint or the "-" sent for an empty box returns the whole list, so
                // typing a literal "-" also shows every row.
                if (constraint == null || constraint.equals("-")) { // no constraint given, just return all the data
                    results.values = items22;
                    results.count = items22.size();
                } else { // We perform filtering operation
                    List<ChildBean> nRecordList = new ArrayList<ChildBean>();

                    for (ChildBean pro : items22) {
                        if (pro.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || pro.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || pro.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())
                                || pro.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))
                            nRecordList.add(pro);
                    }
                    results.values = nRecordList;
                    results.count = nRecordList.size();

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The displayed reference is swapped for the filter's result and the list redraws;
                // a result with zero matches shows an empty list.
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
     * Grid adapter for the side menu, recycling row views and filling label and icon by position.
     */
    private class MyAdaptersimple extends BaseAdapter {
        private int[] menuImages;
        private String[] menuNames;
        private Context context;

        public MyAdaptersimple(Context c, int[] images, String[] names) {
            this.context = c;
            this.menuImages = images;
            this.menuNames = names;
        }

        @Override
        public int getCount() {
            // The count comes from the icon array, so the name array must be at least as long or
            // getView will index past its end.
            return menuImages.length;
        }

        @Override
        public Object getItem(int index) {
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View menuItemView = convertView;
            if (menuItemView == null) {
                menuItemView = new View(context);
                menuItemView = layoutInflater.inflate(R.layout.design_gridnew,
                        null);
            }
            TextView textView = menuItemView
                    .findViewById(R.id.text_grid);
            ImageView imageView = menuItemView
                    .findViewById(R.id.image_grid);
            textView.setText(menuNames[index]);
            imageView.setImageResource(menuImages[index]);
            return menuItemView;
        }
    }

    /**
     * Back closes the dashboard and moves the whole task to the background, so it leaves the app
     * rather than returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        moveTaskToBack(true);
        overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
    }
}
