/*
 * Drives the home dashboard: it copies the stored login values into the shared AppUtils fields,
 * fills seven menu grids from paired label and image arrays, and starts background fetches for the
 * balance, the news ticker, the banner list and, while a preference flag allows it, a store
 * version check. A menu tap either saves the tapped index or picks a target screen by comparing
 * the tapped label text. It then finishes this activity and starts the target with a slide
 * animation. Every request URL is built by putting AppUtils.RECHARGE_REQUEST_MOBILENO,
 * AppUtils.RECHARGE_REQUEST_PIN and AppUtils.getiIMEI into placeholders, so onCreate fills those
 * fields before any fetch starts. Results come back on the main thread through
 * AsyncTask.onPostExecute or a Handler, where the JSON is parsed and the views are updated; most
 * failures are only printed and leave the view as it was.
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
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.ICICIBarcodeActivity;
import com.lanralor.multiecrecharge.iciciloadmoney.GetQrcodeActivity;
import com.lanralor.multiecrecharge.mrobotics.MRoboActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * The activity is also the Context for every dialog, adapter and preference lookup below, and its
 * inner tasks, threads and handlers read and write its view fields directly.
 */
public class HomeScreenActivity extends Activity {

    /**
     * Set to this activity in onCreate and read by getInfoDialogapp and
     * Downloaderapp.onPostExecute, so both work only after onCreate has run.
     */
    private Context contt ;



    /**
     * Paired by index with mobileProviderArray below, and indexes 1 and 4 share one image. A tap
     * on this grid saves only the position under "operator_position", so reordering either array
     * changes which index is saved for a given label.
     */
    private final int mobileProviderArrayImages[]={R.drawable.airtel_rgh, R.drawable.bsnl_rgh, R.drawable.rel_jio,R.drawable.vi,R.drawable.bsnl_rgh};
    private final String mobileProviderArray[]={"AIRTEL","BSNL","RELIANCEJIO","VI","BSNL STV"};

    /**
     * Paired by index with dthProvidersImages. Its tap handler writes the same "operator_position"
     * key as the mobile grid, so index 3 here and index 3 there save the same number.
     */
    private final String dthProviders[]={"AirtelDTH","DishTV","SunDirect","TataSky","VideoconD2H"};
    private final int dthProvidersImages[]={R.drawable.airtel_dth, R.drawable.dishtv_dth, R.drawable.sun_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth};


    /**
     * The utility tap handler looks up the label at the tapped position in utilityMenuNames and
     * compares it case-insensitively against fixed strings. Renaming an entry here without
     * changing that handler makes the tap do nothing.
     */
    private final int utilityMenuImages[]={R.drawable.ic_elect, R.drawable.ic_gas,
            R.drawable.ic_postpaid,R.drawable.ic_fastag,R.drawable.insuranceicon,R.drawable.capitalfinance,R.drawable.trafficrajkot,R.drawable.spoffer};
    private final String utilityMenuNames[]={"Electricity","GAS","Postpaid","Fastag","Insurance","Finance","Traffic Challan","Play Voucher"};


    /**
     * Indexes 0 and 1 share one image. The two "Load Wallet" labels do not open a screen directly:
     * they first run the gateway check in methodCheckLoadwallet.
     */
    private final int walletMenuImages[]={R.drawable.balanceinquiry, R.drawable.balanceinquiry,
            R.drawable.walletsummary,R.drawable.gpay,R.drawable.imps,R.drawable.ic_bank,R.drawable.fticici};
    private final String walletMenuNames[]={"Load Wallet 1","Load Wallet 2","Summary","My QR","DMT","Load Manually","Merchant QR"};

    /**
     * Routed by label text in the payment tap handler, so the order here only sets the grid order.
     */
    private final int paymentMenuImages[]={R.drawable.paymenttransfer, R.drawable.paymentrevart,
            R.drawable.ic_user_req,R.drawable.ic_payrequest,R.drawable.payreq};
    private final String paymentMenuNames[]={"Transfer","Revert","Request","My Request","Child Request"};

    /**
     * Routed by label text in the transaction tap handler, the same way as the other menus.
     */
    private final int transactionMenuImages[]={R.drawable.lasttentransaction, R.drawable.crdlist,
            R.drawable.dblist,R.drawable.searchmobileno,R.drawable.ic_tv};
    private final String transactionMenuNames[]={"Last25","Credit","Debit","Txn Enquiry","Dashboard"};

    /**
     * Three entries, each routed by label text to its own screen in the user tap handler.
     */
    private final int userMenuImages[]={R.drawable.complist, R.drawable.compstatus,
            R.drawable.outstanding};
    private final String userMenuNames[]={"Complaint","Status","Outstanding"};

    private TextView usertypetext,usernametext;
    private TextView balancetext,textnews;
    private Button btnbalrefresh,btnshareapp;
    /**
     * Recreated on every call to openFloatDialog, so it always holds the most recently opened side
     * menu.
     */
    private Dialog dialogfloating;
    /**
     * Assigned only inside openFloatDialog and written by DownloadBalmenu. Until the side menu has
     * been opened once it is null; each later opening points it at the new dialog's view.
     */
    private TextView txtmainbal;
    private GridView grid_mobile,grid_dth,grid_utility,grid_wallet,grid_payment,grid_transaction,grid_user;
    private Slider slider;
    /**
     * Replaced with a new adapter each time a banner list is applied, either from the delayed
     * block in onCreate or from GetBannerDetails.
     */
    private AdapterMainSlider banneradapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.fragmentdashboarduser);

        contt = this;


        grid_mobile = findViewById(R.id.grid_mobile);
        grid_dth = findViewById(R.id.grid_dth);
        grid_utility = findViewById(R.id.grid_utility);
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
        ImageView menuImage = findViewById(R.id.imagemenu);

        TextView textDashboard = findViewById(R.id.textdashboard);
        TextView textBalCode = findViewById(R.id.textbalcode);
        TextView textShopping = findViewById(R.id.textshopping);
        TextView textLogout = findViewById(R.id.textlogout);

        // Login values saved under "username" and "pin" are copied into static AppUtils fields,
        // which every request builder in this class reads. A missing key gives an empty string,
        // which then goes into the URLs as it is.
        SharedPreferences prefs11 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs11.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs11.getString("pin", "");
        String utype = prefs11.getString("ut_type", "");
        String uname = prefs11.getString("un_name", "");

        // The concatenation with an empty string hands setText a String built from whatever the
        // preference held.
        usertypetext.setText(""+utype);
        usernametext.setText(""+uname);


        // Hands plain text to the system share sheet. Any exception from building or starting the
        // chooser is only printed, so a failed share shows nothing to the user.
        btnshareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try{
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, "SwiftTopup India's No 1 Recharge Application. Download from https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en");
                    startActivity(Intent.createChooser(i, "Share with..."));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The view named textShopping opens AboutusActivity. As with every navigation in this
        // class, this activity is finished before the next one starts, so it is not left under the
        // new screen in the back stack.
        textShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                Intent i = new Intent(HomeScreenActivity.this, AboutusActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

            }
        });

        // The view named textDashboard opens ReportsActivity.
        textDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                Intent i = new Intent(HomeScreenActivity.this, ReportsActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

            }
        });
        // Opens a chat link with a preset message through ACTION_VIEW. If no installed app can
        // handle the link, the exception is caught and a toast is shown instead.
        textBalCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try{
                    String url = "https://api.whatsapp.com/send?phone=910000000000&text=<msg>";
                    String newinf = "Hi";
                    // The single-argument URLEncoder.encode uses the platform default charset and
                    // turns spaces into '+', so a message such as "Hi there" would become
                    // "Hi+there".
                    newinf = URLEncoder.encode(newinf);
                    // replaceAll reads "<msg>" as a regular expression, where it matches only that
                    // literal text, and the encoded message is the replacement.
                    url = url.replaceAll("<msg>", newinf);

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(HomeScreenActivity.this,"Error to send Message.",Toast.LENGTH_LONG).show();
                }

            }
        });
        // The view named textLogout opens CommissionReportActivity. Unlike the "Logout" entry in
        // the side menu, it does not touch the "rememberme" preference.
        textLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                Intent i = new Intent(HomeScreenActivity.this, CommissionReportActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
            }
        });

        try{
            // Registers the image loader the slider uses to fetch banner URLs. It runs before the
            // delayed block below sets an adapter, and a failure is only printed.
            Slider.init(new PicassoImageLoadingService(HomeScreenActivity.this));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Runs on the main thread 1500 ms after posting, through the slider's own handler.
            // AppUtils.bannerlist is static, so a list already loaded earlier in the same process
            // is reused without a new request.
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {

                    System.out.println("call slider postdelayed====");
                    if(AppUtils.bannerlist.size()>0){
                        try{
                            banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                            slider.setAdapter(banneradapter);
                            // Auto-advance interval in milliseconds: 5000 moves to the next banner
                            // every five seconds.
                            slider.setInterval(5000);
                            slider.setSelectedSlide(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }  else{
                        try{
                            GetBannerDetails details = new GetBannerDetails();
                            // From API level 11, execute() runs tasks one at a time. The thread
                            // pool executor lets this fetch run alongside the balance and news
                            // tasks instead of waiting behind them. The same pattern is used for
                            // every task in this class.
                            if (Build.VERSION.SDK_INT >= 11) {
                                details.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                details.execute();
                            }
                        }catch (Exception e){

                        }
                    }


                }
            }, 1500);
        }catch (Exception e){
            e.printStackTrace();
        }


        MenuArrayAdapterrech adapter2 = new MenuArrayAdapterrech(HomeScreenActivity.this, mobileProviderArray, mobileProviderArrayImages);
        // Each grid gets its own adapter over the paired arrays. The notifyDataSetChanged call
        // after setAdapter only asks the grid to redraw.
        grid_mobile.setAdapter(adapter2);
        adapter2.notifyDataSetChanged();

        MenuArrayAdapterrech adapter3 = new MenuArrayAdapterrech(HomeScreenActivity.this, dthProviders, dthProvidersImages);
        grid_dth.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();

        MenuArrayAdapter adapter4 = new MenuArrayAdapter(HomeScreenActivity.this, utilityMenuNames, utilityMenuImages);
        grid_utility.setAdapter(adapter4);
        adapter4.notifyDataSetChanged();

        MenuArrayAdapter adapter5 = new MenuArrayAdapter(HomeScreenActivity.this, walletMenuNames, walletMenuImages);
        grid_wallet.setAdapter(adapter5);
        adapter5.notifyDataSetChanged();

        MenuArrayAdapter adapter6 = new MenuArrayAdapter(HomeScreenActivity.this, paymentMenuNames, paymentMenuImages);
        grid_payment.setAdapter(adapter6);
        adapter6.notifyDataSetChanged();

        MenuArrayAdapter adapter7 = new MenuArrayAdapter(HomeScreenActivity.this, transactionMenuNames, transactionMenuImages);
        grid_transaction.setAdapter(adapter7);
        adapter7.notifyDataSetChanged();

        MenuArrayAdapter adapter8 = new MenuArrayAdapter(HomeScreenActivity.this, userMenuNames, userMenuImages);
        grid_user.setAdapter(adapter8);
        adapter8.notifyDataSetChanged();


        // Both calls start background fetches and return at once. The news ticker and the balance
        // text fill in when their tasks finish.
        updatenews();
        balanceMethod();
        // Each tap starts a new DownloadBal task. If several are running, whichever finishes last
        // sets the balance text.
        btnbalrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                balanceMethod();

            }
        });

        // -1 means no operator tile has been chosen since this screen opened. Only the mobile and
        // DTH grid taps overwrite it. commit() writes synchronously, so the value is on disk
        // before any tap can happen.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("operator_position", -1);
        editor.commit();

        grid_mobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // arg2 is the tapped position. For example, tapping "VI" saves 3. The commit
                // completes before finish() and startActivity, so the recharge screen starts after
                // the value is written.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
                editor.putInt("operator_position", arg2);
                editor.commit();

                    finish();
                    Intent i = new Intent(HomeScreenActivity.this, RechargeActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

            }
        });

        grid_dth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Saves the DTH position under the same key the mobile grid uses. For example,
                // "TataSky" also saves 3; the two grids are told apart only by which screen is
                // started next.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
                editor.putInt("operator_position", arg2);
                editor.commit();
                finish();
                    Intent i = new Intent(HomeScreenActivity.this, DTHActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);

            }
        });

        grid_utility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The label is read from the same array the adapter was built with, so position
                // and text stay in step as long as both use utilityMenuNames.
                String m = utilityMenuNames[arg2];
                    if(m.equalsIgnoreCase("Fastag")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, FastagActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Insurance")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, UtilityActivityInsurance.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Postpaid")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PostpaidActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Electricity")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, UtilityActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("GAS")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, UtilityGASActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Finance")){
                        // The "Finance" label opens RechargeExpressActivity.
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, RechargeExpressActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Traffic Challan")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, TrafficmemoActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Play Voucher")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, VoucherActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }



            }
        });

        grid_wallet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Looks up the tapped wallet label. The first two entries go through
                // methodCheckLoadwallet, which navigates only if the server reports the matching
                // gateway as active.
                String m = walletMenuNames[arg2];




                    if(m.equalsIgnoreCase("Load Wallet 1")){
                        // Passes the gateway key that methodCheckLoadwallet compares against each
                        // "Gateway" field in the routing table.
                        methodCheckLoadwallet("MroboUPI");
                    }else if(m.equalsIgnoreCase("Load Wallet 2")){
                        methodCheckLoadwallet("ICICIUPI");
                    } else if(m.equalsIgnoreCase("My QR")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, ICICIBarcodeActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("DMT")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, MoneyTransferActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Summary")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PaymentreqlistmyActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Load Manually")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, QrcodeManuallyActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Merchant QR")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, GetQrcodeActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }


            }
        });

        grid_payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Looks up the payment label by position; a label with no matching branch leaves
                // the user on this screen.
                String m = paymentMenuNames[arg2];
                    if(m.equalsIgnoreCase("Child Request")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PaymentreqlistActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("My Request")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PaymentreqlistmyActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Transfer")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PaytransferActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Revert")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PayrevertActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Request")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PayRequestActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }



            }
        });

        grid_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Looks up the transaction label by position and opens the matching list or
                // enquiry screen.
                String m = transactionMenuNames[arg2];
                    if(m.equalsIgnoreCase("Last25")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, LastTransActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Debit")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, DebitTransActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Credit")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, CreditTransActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Txn Enquiry")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, RechEnqActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Dashboard")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, DashboardSummary.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }



            }
        });

        grid_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Looks up the user label by position. "Status" passes ComplainListFragment to the
                // Intent as the target class.
                String m = userMenuNames[arg2];
                    if(m.equalsIgnoreCase("Complaint")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, ComplaintActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Status")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, ComplainListFragment.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Outstanding")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, OutstandingActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }



            }
        });


        SharedPreferences prefaboutus = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
        // "yesno" defaults to "yes", and Downloaderapp.onPostExecute sets it to "no". So the
        // version check below runs on the first launch after install and not again unless
        // something writes "yes" back.
        String rememberme = prefaboutus.getString("yesno","yes");
        String subscribe_str = prefaboutus.getString("subscribepref","no");
        String utype1 = prefaboutus.getString("ut_type", "");

        // Subscribe once to the push topics matching the user type
        try{

            // The "subscribepref" flag is saved before any subscription call, so this block runs
            // at most once per install. A failed call is not retried, and a later change of
            // "ut_type" does not re-run it here.
            if(subscribe_str.equalsIgnoreCase("no")){
                SharedPreferences.Editor editor4 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
                editor4.putString("subscribepref","yes");
                editor4.commit();

                try{
                    // Every user is subscribed to the "Admin" topic first. The role branches below
                    // then add the matching role topic and drop the other role topics.
                    FirebaseMessaging.getInstance().subscribeToTopic("Admin");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Each subscribe or unsubscribe call has its own try, so an exception from one
                // call does not skip the rest. A "ut_type" that matches no branch leaves only the
                // "Admin" subscription.
                if(utype1.equalsIgnoreCase("user")){
                    try{
                        FirebaseMessaging.getInstance().subscribeToTopic("User");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");}catch (Exception e){e.printStackTrace();}
                } else if(utype1.equalsIgnoreCase("masterdistributor")){
                    try{FirebaseMessaging.getInstance().subscribeToTopic("MasterDistributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("User");}catch (Exception e){e.printStackTrace();}
                } else if(utype1.equalsIgnoreCase("distributor")){
                    try{FirebaseMessaging.getInstance().subscribeToTopic("Distributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("User");}catch (Exception e){e.printStackTrace();}
                } else if(utype1.equalsIgnoreCase("dealer")){
                    try{FirebaseMessaging.getInstance().subscribeToTopic("Dealer");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("User");}catch (Exception e){e.printStackTrace();}
                } else if(utype1.equalsIgnoreCase("admin")){
                    try{FirebaseMessaging.getInstance().subscribeToTopic("Admin");}catch (Exception e){e.printStackTrace();}

                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");}catch (Exception e){e.printStackTrace();}
                    try{FirebaseMessaging.getInstance().unsubscribeFromTopic("User");}catch (Exception e){e.printStackTrace();}

                }
            }



        }catch (Exception e){
            e.printStackTrace();
        }


        try{
            // Starts the store version scrape only while the "yesno" flag still reads "yes".
            if(rememberme.equalsIgnoreCase("yes")){
                try {
                    Downloaderapp downloaderapp = new Downloaderapp();
                    if (Build.VERSION.SDK_INT >= 11) {
                        downloaderapp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        downloaderapp.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The menu icon opens the side menu dialog, which also starts its own balance fetch.
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFloatDialog();
            }
        });


    }


    /**
     * Shows a progress dialog that cannot be cancelled and fetches the gateway routing table on a
     * plain Thread. The result comes back to the main thread through a Handler. The dialog is
     * dismissed only when that message arrives; the thread always sends it, so the dialog closes
     * even after a failed request.
     */
    private void methodCheckLoadwallet(final String gatewayType){

        final Dialog progressDialog = new Dialog(HomeScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);


        LayoutInflater li = LayoutInflater.from(HomeScreenActivity.this);
        View vieew = li.inflate(R.layout.remove_border_pdialog, null);

        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(vieew);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The window's y offset is a quarter of the screen height. For example, a 2000 px tall
        // display shifts the dialog by 500 px from its gravity position.
        wmlp.y   = metrics.heightPixels / 4;     //y position

        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The Handler field below is set when this Thread subclass is constructed, on the main
        // thread. It therefore posts to the main Looper, which is why handleMessage can dismiss
        // the dialog and start activities.
        Thread trd = new Thread() {

            String res="";
            public void run() {
                try {

                    String newinf = "";

                    try {
                        // The URL template comes from AppUtils. "<mob>" and "<pass>" are swapped
                        // with literal replace, and "<imei>" with the regex-based replaceAll.
                        newinf = AppUtils.PaymentGatewayRoutingRuleTable;
                        newinf = newinf.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                        newinf = newinf.replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN);
                        newinf = newinf.replaceAll("<imei>", AppUtils.getiIMEI(HomeScreenActivity.this));

                        try{
                            // On a request failure res keeps its initial empty string, which the
                            // handler treats as an inactive gateway.
                            res = CustomHttpClient.executeHttpGet(newinf);
                        }catch (Exception e){
                            e.printStackTrace();;
                        }

                        System.out.println("res=="+res);






                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
                // what = 2 is the only value the handler acts on. The "text" extra in the bundle
                // is never read.
                Message msg2 = Message.obtain();
                msg2.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg2.setData(b);
                grpmessageHandler2.sendMessage(msg2);

            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    // isDestroyed stops the handler from dismissing the dialog, showing a toast or
                    // starting an activity once the activity is gone.
                    if (HomeScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog.dismiss();



                        String res2="false";
                        if (res != null&&!res.equals("")) {
                            try {
                                JSONObject jObj = new JSONObject(res.trim());
                                // The response must be an object whose "Data" array holds entries
                                // with "Gateway" and "IsActive" string fields. A missing key
                                // throws and leaves res2 as "false".
                                JSONArray jsonArray = jObj.getJSONArray("Data");

                                // The gateway state is only taken when the whole list was read
                                String active = "false";
                                try {
                                    // Every entry is checked and a later match overwrites an
                                    // earlier one. For example, [{Gateway:X, IsActive:true},
                                    // {Gateway:X, IsActive:false}] ends as "false", and a list
                                    // with no matching gateway also ends as "false".
                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        String gatewayType1 = jo.getString("Gateway");
                                        if(gatewayType1.equalsIgnoreCase(gatewayType)){
                                            String isactive = jo.getString("IsActive");
                                            if(isactive.equalsIgnoreCase("true")){
                                                active = "true";
                                            } else{
                                                active = "false";
                                            }
                                        }



                                    }
                                    res2 = active;
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }


                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        } else{
                            res2="false";
                        }


                        // Only "true" opens a payment screen, chosen by the same gateway key that
                        // was passed in. Anything else, including a network failure or an
                        // unparsable reply, shows the "not active" toast.
                        if(res2.equalsIgnoreCase("true")){

                            if(gatewayType.equalsIgnoreCase("MroboUPI")){
                                finish();
                                Intent i = new Intent(HomeScreenActivity.this, MRoboActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                            }else if(gatewayType.equalsIgnoreCase("ICICIUPI")){
                                finish();
                                Intent i = new Intent(HomeScreenActivity.this, ICICIActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                            }


                        } else{
                            Toast.makeText(HomeScreenActivity.this,gatewayType+" Gateway is not active.",Toast.LENGTH_LONG).show();
                        }


                    }
                }

            };

        };
        trd.start();
    }

    /**
     * Builds the side menu as a full-height dialog sized to its content width and placed at the
     * left edge. It also starts DownloadBalmenu to fill the balance shown in it. The label and
     * image arrays are local, and the tap handler reads labels from the same array.
     */
    private void openFloatDialog(){


        // Paired by index with the labels below; "Change PIN" and "PIN Security" share one image.
        int foodsubcatimgg[]={R.drawable.spoffer, R.drawable.rechargeinquiry, R.drawable.alert, R.drawable.ic_key, R.drawable.ic_key, R.drawable.ic_profile, R.drawable.uploadslipimg,R.drawable.ic_bank, R.drawable.ic_contact,R.drawable.ic_logout};
        String foodsubCatName[]={"Special Offer", "DTH Booking","Notification", "Change PIN", "PIN Security", "My Profile","General Info","Bank Info", "About Us","Logout"};

        dialogfloating = new Dialog(HomeScreenActivity.this);
        dialogfloating.getWindow();
        dialogfloating.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfloating.setContentView(R.layout.bottomsheet);
        // The transparent background lets the layout's own shape show without the default dialog
        // frame; a failure here is ignored.
        try{	dialogfloating.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));}catch(Exception e){}
        dialogfloating.setCancelable(true);
        WindowManager.LayoutParams wmlp = dialogfloating.getWindow().getAttributes();
        wmlp.gravity = Gravity.LEFT | Gravity.LEFT;
        dialogfloating.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_25;

        dialogfloating.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        GridView gridviewfloat = (GridView) dialogfloating.findViewById(R.id.gridviewfloat);
        TextView txtusertype = (TextView) dialogfloating.findViewById(R.id.txtusertype);
        TextView txtusername = (TextView) dialogfloating.findViewById(R.id.txtusername);
        // Stored in a field rather than a local because DownloadBalmenu.onPostExecute, which runs
        // later, writes the balance into it.
        txtmainbal = (TextView) dialogfloating.findViewById(R.id.txtmainbal);

        SharedPreferences prefs11 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);

        String utype = prefs11.getString("ut_type", "");
        String uname = prefs11.getString("un_name", "");



        txtusertype.setText(utype);
        txtusername.setText(uname);


        // Same balance request as balanceMethod, but its result goes to the side menu's balance
        // text instead of the dashboard's.
        String url = "https://swifttopup.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
        url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        url = url.replaceAll("<imei>",AppUtils.getiIMEI(HomeScreenActivity.this));
        DownloadBalmenu balmenu = new DownloadBalmenu();
        if (Build.VERSION.SDK_INT >= 11) {
            balmenu.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            balmenu.execute(url);
        }

        // MyAdaptersimple takes its count from the image array, so the label array must be at
        // least as long.
        MyAdaptersimple adet = new MyAdaptersimple(HomeScreenActivity.this,foodsubcatimgg, foodsubCatName);
        gridviewfloat.setAdapter(adet);
        adet.notifyDataSetChanged();

        gridviewfloat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                String m= foodsubCatName[arg2];

                try{
                    // The dialog is dismissed before finish() so its window is not left attached
                    // to an activity that is shutting down.
                    if(dialogfloating.isShowing()){
                        dialogfloating.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


                    if(m.equalsIgnoreCase("Special Offer")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, OffersActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("DTH Booking")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, DTHBookingActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Notification")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, FCMmessageActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("Change PIN")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, ChangepinActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("PIN Security")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, PinsecurityActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    } else if(m.equalsIgnoreCase("My Profile")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, MyProfile.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }else if(m.equalsIgnoreCase("General Info")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, GeninfoActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }else if(m.equalsIgnoreCase("Bank Info")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, BankinfoActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }else if(m.equalsIgnoreCase("About Us")){
                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, AboutusActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }else if(m.equalsIgnoreCase("Logout")){
                        // Logout clears the boolean "rememberme" before returning to
                        // LoginActivity. The stored username and PIN are not removed here.
                        SharedPreferences.Editor editor11 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
                        editor11.putBoolean("rememberme", false);
                        editor11.commit();

                        finish();
                        Intent i = new Intent(HomeScreenActivity.this, LoginActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
                    }


            }
        });


        dialogfloating.show();


    }

    /**
     * Shows the update prompt using contt, so it needs onCreate to have run. The dialog cannot be
     * cancelled, so only its two buttons close it.
     */
    private void getInfoDialogapp(final String info){
        try {

            final Dialog dialog = new Dialog(contt);
            dialog.getWindow();

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            } catch (Exception e) {
            }

            TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
            textViewtitle.setText("Update New Version");
            TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
            textViewmsg.setText(info);
            textViewmsg.setMovementMethod(new ScrollingMovementMethod());
            dialog.setCancelable(false);

            Button OK = (Button) dialog.findViewById(R.id.BTN_OK1);
            OK.setText("UPDATE");
            OK.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {


                    try {
                        // First tries the store app's market link. If no app handles it, the
                        // exception is caught and the web page for the same package is opened
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lanralor.multiecrecharge")));
                    } catch (Exception anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge")));
                    }

                    dialog.dismiss();

                }
            });
            Button CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
            CANCEL.setText("NOT NOW");
            CANCEL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    dialog.dismiss();

                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetched once per launch while the "yesno" flag allows it. The returned version text is
     * compared in onPostExecute against this app's versionName.
     */
    public class Downloaderapp extends AsyncTask<String, Void, String> {



        // Reads the current version shown on the store page
        @Override
        protected String doInBackground(String... urls) {

            // The url parameters are ignored, because the store page address is fixed below. Any
            // missing element in the selector chain throws, and the catch turns that into an empty
            // result.
            String res="";
            try {
                // Takes the last div whose text contains "Current Version", moves to its parent
                // and reads the own text of that parent's last span. The request gives up after
                // 10*1000 = 10,000 ms.
                res = Jsoup.connect("http://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en").timeout(10*1000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get()
                        .select("div:contains(Current Version)").last().parent().select("span").last().ownText();
            }
            catch (Exception e) {
                e.printStackTrace();
                res = "";
            }
            System.out.println("response="+res);
            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            try{
                // The flag is cleared before the result is looked at, so a failed scrape also
                // stops the check from running again.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contt).edit();
                editor.putString("yesno", "no");
                editor.commit();
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(result != null&&!result.equals("")){
                    String software_ver="";
                    try{

                        // Only results 3 to 5 characters long are compared, for example "2.1",
                        // "2.10" or "10.25"; anything else is ignored.
                        if(result.length()==3|| result.length()==4||result.length()==5){
                            PackageInfo info = contt.getPackageManager().getPackageInfo(contt.getPackageName(), 0);
                            software_ver = info.versionName;
                            System.out.println("app_ver="+software_ver+"=gplay="+result);
                            boolean isequal = false;
                            // Equal strings skip the numeric check. Otherwise both sides are
                            // parsed as doubles, so app "2.4" against store "2.5" shows the
                            // prompt, and app "2.6" against store "2.5" does not.
                            isequal = software_ver.trim().equalsIgnoreCase(result.trim());
                            if(!isequal){
                                // A version that is not a plain number, such as "1.2.3", throws
                                // NumberFormatException here. The catch below swallows it and no
                                // prompt is shown.
                                if(Double.parseDouble(software_ver.trim())<Double.parseDouble(result.trim())){
                                    getInfoDialogapp("We have noticed that you are using an older version ("+software_ver+") of SwiftTopup. So we reccommend you to upgrade the latest version ("+result+") for new features & better experiance.");
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }


    /**
     * Sets up the ticker as a single-line marquee. Marquee text only scrolls while the view is
     * selected, hence setSelected(true); a repeat limit of -1 scrolls without end.
     */
    private void updatenews() {
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);
        textnews.setText("");

        // The command text is "news" followed by the PIN. After encoding, a PIN of 1234 becomes
        // "news+1234" in the message parameter.
        String msg = "news "+ AppUtils.RECHARGE_REQUEST_PIN;

        String url = new String(
                "https://swifttopup.example/ReCharge/APIs.aspx?");
        String URLStr = new String(
                "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
        msg = URLEncoder.encode(msg);
        URLStr = URLStr.replaceAll("<message>", msg);
        URLStr = URLStr.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

        URLStr = URLStr.replaceAll("<imei>", AppUtils.getiIMEI(HomeScreenActivity.this));

        // The query part is appended to the base address, which already ends in "?".
        url = url + URLStr;

        DownloadNews news = new DownloadNews();
        if (Build.VERSION.SDK_INT >= 11) {
            news.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            news.execute(url);
        }
    }

    public class DownloadNews extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Only the last URL's response is kept; each call here passes a single URL.
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url).toString();

                    System.out.println("news="+response);

                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                if (result != null&&!result.equals("")) {
                    // The response is repeated three times with long runs of spaces between copies
                    // to lengthen the scrolling line. Html.fromHtml interprets any markup in it.
                    // An empty or failed response clears the ticker.
                    textnews.setText(Html.fromHtml(result.trim()+"                           "+result.trim()+"                                  "+result.trim()));
                } else{
                    textnews.setText("");
                }
            }catch (Exception e){
                e.printStackTrace();
                textnews.setText("");
            }

        }

    }

    /**
     * Same URL building as openFloatDialog's balance request; the result goes to balancetext
     * through DownloadBal.
     */
    private void balanceMethod(){
        String url = "https://swifttopup.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
        url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        url = url.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        url = url.replaceAll("<imei>",AppUtils.getiIMEI(HomeScreenActivity.this));
        DownloadBal bal = new DownloadBal();
        if (Build.VERSION.SDK_INT >= 11) {
            bal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } else {
            bal.execute(url);
        }
    }

    public class DownloadBal extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                try {


                    response = CustomHttpClient.executeHttpGet(url).toString();

                    System.out.println("bal="+response);

                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (!result.equals("")) {
                    String balStr="";
                    // The body is expected to be one JSON object. Wrapping it in brackets lets it
                    // parse as a one-element array, and the loop keeps the last element's "Status"
                    // and "Data".
                    result = "[" + result + "]";
                    try {
                        JSONArray jsonAssignments = new JSONArray(result);
                        String status="",data="";
                        for (int i = 0; i < jsonAssignments.length(); i++) {
                            JSONObject jo = jsonAssignments.getJSONObject(i);

                            status = jo.getString("Status").trim();

                            data = jo.getString("Data").trim();
                        }


                        if(status.equalsIgnoreCase("True")){
                            // getString returns "Data" as text whether the server sent a nested
                            // object or a string holding JSON, so wrapping it again parses either
                            // form. For example, {"Status":"True","Data":{"Balance":"250.00"}}
                            // shows "₹ 250.00".
                            data = "[" + data + "]";
                            JSONArray jsonAssignments1 = new JSONArray(data);




                            for (int i = 0; i < jsonAssignments1.length(); i++) {
                                JSONObject jo = jsonAssignments1.getJSONObject(i);

                                String bal = jo.getString("Balance").trim();
                                balStr=bal;

                            }
                            // Set only when Status is "True". Any parse error is swallowed,
                            // leaving the previous balance text in place.
                            balancetext.setText("₹ "+balStr);

                        }


                    } catch (Exception ex) {

                    }

                }

            }

        }

    }

    /**
     * Same request and parsing as DownloadBal, but the result goes to txtmainbal, the side menu's
     * balance view.
     */
    public class DownloadBalmenu extends
            AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                try {


                    response = CustomHttpClient.executeHttpGet(url).toString();

                    System.out.println("bal="+response);

                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                if (!result.equals("")) {
                    String balStr="";
                    result = "[" + result + "]";
                    try {
                        JSONArray jsonAssignments = new JSONArray(result);
                        String status="",data="";
                        for (int i = 0; i < jsonAssignments.length(); i++) {
                            JSONObject jo = jsonAssignments.getJSONObject(i);

                            status = jo.getString("Status").trim();

                            data = jo.getString("Data").trim();
                        }


                        if(status.equalsIgnoreCase("True")){
                            data = "[" + data + "]";
                            JSONArray jsonAssignments1 = new JSONArray(data);




                            for (int i = 0; i < jsonAssignments1.length(); i++) {
                                JSONObject jo = jsonAssignments1.getJSONObject(i);

                                String bal = jo.getString("Balance").trim();
                                balStr=bal;

                            }
                            // txtmainbal is read when this runs, so a result from an earlier
                            // opening of the side menu lands in whichever dialog was opened last.
                            txtmainbal.setText("₹ "+balStr);

                        }


                    } catch (Exception ex) {

                    }

                }

            }

        }

    }

    /**
     * Uses the same progress dialog, Thread and Handler pattern as methodCheckLoadwallet against
     * the balance URL. Here the reply's "Status" and "Message" fields are read, and the message is
     * shown in an info dialog when the status is "True".
     */
    private void doRequest() throws Exception {



        final Dialog progressDialog = new Dialog(HomeScreenActivity.this,R.style.TransparentProgressDialogWithPngImage);


        LayoutInflater li = LayoutInflater.from(HomeScreenActivity.this);
        View vieew = li.inflate(R.layout.remove_border_pdialog, null);

        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(vieew);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // A quarter of the screen height, the same offset as the gateway check's progress dialog.
        wmlp.y   = metrics.heightPixels / 4;     //y position

        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread trd = new Thread() {

            String res="";
            public void run() {
                try {

                    String newinf = "";

                    try {
                        newinf = "https://swifttopup.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
                        newinf = newinf.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                        newinf = newinf.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                        newinf = newinf.replaceAll("<imei>", AppUtils.getiIMEI(HomeScreenActivity.this));
                        try{
                            res = CustomHttpClient.executeHttpGet(newinf);
                        }catch (Exception e){
                            e.printStackTrace();;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }
                Message msg2 = Message.obtain();
                msg2.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg2.setData(b);
                grpmessageHandler2.sendMessage(msg2);

            }

            // Like the gateway check's Handler, it is created while the Thread subclass is
            // constructed on the main thread, so it runs on the main Looper.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    super.handleMessage(msg);
                    if (HomeScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        if (res != null) {

                            if (!res.equals("")) {
                                String staus="",message="";
                                // Wrapped in brackets for the same one-element array parse used by
                                // DownloadBal. Missing fields throw into the empty catch, and no
                                // dialog is shown.
                                res = "[" + res+"]";
                                try {
                                    JSONArray jsonAssignments = new JSONArray(res);
                                    for (int i = 0; i < jsonAssignments.length(); i++) {
                                        JSONObject jo = jsonAssignments.getJSONObject(i);


                                        staus = jo.getString("Status").trim();
                                        message = jo.getString("Message").trim();

                                    }
                                    if(staus.equalsIgnoreCase("True")){
                                        getInfoDialog(message);


                                    }


                                } catch (Exception ex) {

                                }



                            }
                        }




                    }
                }

            };

        };
        trd.start();
    }

    /**
     * Info dialog that cannot be cancelled, with the message made scrollable for long text. Both
     * buttons only dismiss it.
     */
    private void getInfoDialog(final String info){

        final Dialog dialog = new Dialog(HomeScreenActivity.this);
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);


        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        }catch (Exception e){}

        TextView textViewtitle = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle.setText("Info");
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(info);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button OK = (Button) dialog.findViewById(R.id.BTN_OK1);
        OK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();

            }
        });
        Button CANCEL = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        CANCEL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();

            }
        });

        dialog.show();



    }

    /**
     * Backs the side menu grid. The item count comes from the image array and labels are read by
     * the same index, so both arrays must line up.
     */
    private class MyAdaptersimple extends BaseAdapter {
        private String[] Menunm;

        private int[] img;

        private Context context;


        public MyAdaptersimple(Context mContext, int[] imagess, String[] menuname) {

            context = mContext;

            img = imagess;

            Menunm = menuname;

        }

        public int getCount() {
            return img.length;
        }

        /**
         * Returns the boxed position rather than a data object; the side menu handler reads labels
         * from its own array instead.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View grid;
            // A recycled view is reused as it is and only its text and image are reset. Inflating
            // with a null parent means the layout root's own layout parameters are not applied.
            if (convertView == null) {
                grid = new View(context);

                grid = vi.inflate(R.layout.design_gridnew, null);
            } else {
                grid = (View) convertView;
            }
            TextView textView = (TextView) grid.findViewById(R.id.text_grid);
            ImageView imgg = (ImageView) grid.findViewById(R.id.image_grid);


            textView.setText(Menunm[position]);
            imgg.setImageResource(img[position]);

            return grid;
        }
    }

    /**
     * Finishes this activity and sends the whole task to the background, so Back leaves the app
     * rather than revealing another screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        moveTaskToBack(true);
        overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
    }

    /**
     * Loads the banner list into the shared AppUtils.bannerlist and shows it in the slider. Only
     * banners marked active are kept.
     */
    private class GetBannerDetails extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(Void... params) {


            try {
                String URL = new String(
                        "https://swifttopup.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>&ApiAuthKey=<imei>");
                PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);

                URL = URL.replaceAll("<pinnumber>",AppUtils.RECHARGE_REQUEST_PIN);
                URL = URL.replaceAll("<mobileno>",AppUtils.RECHARGE_REQUEST_MOBILENO);
                URL = URL.replaceAll("<imei>", AppUtils.getiIMEI(HomeScreenActivity.this));

                String response = CustomHttpClient.executeHttpGet(URL);

                return response;
            }catch(Exception e){
                // Any failure, including a null response, returns an empty string, which
                // onPostExecute cannot parse.
                return "";
            }

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // The shared list is cleared before parsing, so a failed or empty reply leaves no
            // banners and the slider is not updated.
            AppUtils.bannerlist.clear();

            try {
                JSONObject jsonObj = new JSONObject(res);
                String data = jsonObj.getString("Data");
                JSONArray jsonAssignments1 = new JSONArray(data);
                for(int i=0;i<jsonAssignments1.length();i++){
                    JSONObject jo = jsonAssignments1.getJSONObject(i);
                    BannerBean bean = new BannerBean();
                    String id = jo.getString("Id").trim();
                    jo.getString("BannerName").trim();
                    String bannerUrl = jo.getString("BannerUrl").trim();
                    String imageName = jo.getString("ImageName").trim();
                    String isActive = jo.getString("IsActive").trim();

                    // The full image address is built from a fixed upload path plus ImageName. It
                    // is stored in the bean's BannerName field, which AdapterMainSlider passes to
                    // the image loader.
                    String imgurl = new String("https://swifttopup.example/Recharge/uploadimages/"+imageName);
                    // Entries whose IsActive is not "true" are dropped, so the list size can be
                    // smaller than the server's array.
                    if(isActive.equalsIgnoreCase("true")){
                        bean.setId(id);
                        bean.setBannerName(imgurl);
                        bean.setBannerUrl(bannerUrl);
                        bean.setImageName(imageName);
                        bean.setIsActive(isActive);

                        AppUtils.bannerlist.add(bean);
                    }


                }
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(AppUtils.bannerlist.size()>0){
                    banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                    slider.setAdapter(banneradapter);
                    slider.setInterval(5000);
                    slider.setSelectedSlide(0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }



        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy. When that list is
     * AppUtils.bannerlist, a later clear() in GetBannerDetails changes what this adapter reports.
     */
    public class AdapterMainSlider extends SliderAdapter {
        private List<BannerBean> bannrList;

        public AdapterMainSlider(List<BannerBean> creditList) {
            bannrList = creditList;
        }

        @Override
        public int getItemCount() {
            return bannrList.size();
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            try{
                final BannerBean bean = bannrList.get(position);
                try{
                    // getBannerName holds the full image URL set in GetBannerDetails, which the
                    // slider's image loader fetches.
                    viewHolder.bindImageSlide(bean.getBannerName());
                }catch (Exception e){
                    System.out.println("error bindImageSlide img=="+e);
                }
                try{
                    // FIT_XY stretches each banner to fill the slide, whatever its aspect ratio.
                    viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }catch (Exception e){
                    System.out.println("error scale img=="+e);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
