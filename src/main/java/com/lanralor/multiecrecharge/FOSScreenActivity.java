/*
 * Runs the field-sales dashboard screen. It first copies the stored mobile number and PIN into
 * shared AppUtils fields, and every server request on this screen is built from them: news ticker,
 * balance, banners, gateway routing and the child-account tree. Network work runs either on the
 * AsyncTask thread pool or on plain threads. For the plain threads, a Handler created on the UI
 * thread receives the result, updates views or opens dialogs. Four menu grids and a left-anchored
 * drawer dialog route by item text to other activities, finishing this one first. Two one-time
 * preference flags gate push-topic setup and a store version check.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.ListAdapter;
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

public class FOSScreenActivity extends Activity {

    /**
     * Banner carousel. Its adapter comes from the cached static AppUtils.bannerlist, or is set
     * after GetBannerDetails fills that list.
     */
    private Slider slider;
    private Button btnbalrefresh, btnshareapp;
    /**
     * Rebuilt whenever banners are bound. It holds a reference to the static AppUtils.bannerlist
     * rather than its own list, so clearing that list also empties this adapter.
     */
    private AdapterMainSlider banneradapter;
    /**
     * Drawer dialog, replaced by a new Dialog on every openFloatDialog call. The drawer's
     * item-click handler reads this field to dismiss whichever instance is current.
     */
    private Dialog dialogfloating;
    /**
     * balancetext is filled by DownloadBal and textnews by DownloadNews. The user type and name
     * views show preference values once, in onCreate.
     */
    private TextView textnews, balancetext, usertypetext, usernametext;
    /**
     * Holds this activity so the inner AsyncTask classes can reach preferences and package info
     * through a plain Context.
     */
    private Context contt;
    private GridView grid_wallet, grid_payment, grid_transaction, grid_user;
    /**
     * Points to the balance view inside the most recently opened drawer. DownloadBalmenu writes to
     * whatever view this field refers to when its response arrives.
     */
    private TextView txtmainbal;

    /**
     * Images and names are paired by index, so both arrays must keep the same length and order.
     * The click handler turns a position into a name and then picks the action by matching that
     * text.
     */
    private final int[] walletMenuImages = {R.drawable.balanceinquiry, R.drawable.balanceinquiry, R.drawable.walletsummary, R.drawable.gpay, R.drawable.imps, R.drawable.ic_bank, R.drawable.fticici};
    private final String[] walletMenuNames = {"Load Wallet 1", "Load Wallet 2", "Summary", "My QR", "DMT", "Load Manually", "Merchant QR"};

    /**
     * Same index pairing as the wallet arrays. The payment grid handler compares these exact
     * strings, ignoring case, so renaming an entry here means renaming it in the handler too.
     */
    private final int[] paymentMenuImages = {R.drawable.paymenttransfer, R.drawable.paymentrevart, R.drawable.ic_user_req, R.drawable.ic_payrequest, R.drawable.payreq};
    private final String[] paymentMenuNames = {"Transfer", "Revert", "Request", "My Request", "Child Request"};

    /**
     * Names must match the strings tested in the transaction grid handler. An entry with no
     * matching branch does nothing when tapped.
     */
    private final int[] transactionMenuImages = {R.drawable.lasttentransaction, R.drawable.crdlist, R.drawable.dblist, R.drawable.searchmobileno};
    private final String[] transactionMenuNames = {"Last25", "Credit", "Debit", "Txn Enquiry"};

    /**
     * Paired by index. The user grid handler compares these strings, ignoring case, to choose the
     * screen to open.
     */
    private final int[] userMenuImages = {R.drawable.complist, R.drawable.compstatus, R.drawable.ic_add};
    private final String[] userMenuNames = {"Complaint", "Status", "Create"};

    /**
     * Builds the dashboard: binds views, loads credentials and profile text, then starts the news,
     * balance and banner requests. It runs the one-time topic and version work, then wires the
     * four grids and the toolbar actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentdashboardfos);
        contt = this;

        ImageView imageMenu = findViewById(R.id.imagemenu);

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

        TextView toolbardashboard = findViewById(R.id.textdashboard);
        TextView toolbarbalance = findViewById(R.id.textbalcode);

        TextView toolbarshopping = findViewById(R.id.textshopping);
        TextView toolbarlogout = findViewById(R.id.textlogout);

        // The same default preferences are read here, in the drawer, in the child tree and by
        // Downloaderapp. Missing keys yield empty strings.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
        // These static fields must be set before updatenews and balanceMethod below, because both
        // substitute them into their request URLs while building them.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");
        String usertype = sharedPreferences.getString("ut_type", "");
        String isregistered = sharedPreferences.getString("un_name", "");

        // Missing preference values simply show as blank text.
        usertypetext.setText("" + usertype);
        usernametext.setText("" + isregistered);

        // Configures the marquee and starts the news request. The ticker stays empty until
        // DownloadNews posts a result.
        updatenews();

        balanceMethod();

        // init slider service
        try {
            // The image loading service is registered before any adapter is given to the slider,
            // so slides can load their image URLs. A failure here is only logged.
            Slider.init(new PicassoImageLoadingService(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs 1500 ms later on the UI thread through the view's message queue. It either
            // reuses banners already held in the static list from an earlier fetch in this
            // process, or starts a fresh fetch.
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("call slider postdelayed====");

                    // A non-empty static list skips the network call entirely, so banners are
                    // fetched at most once while the list stays populated.
                    if (AppUtils.bannerlist.size() > 0) {
                        try {
                            //init slider adapter
                            banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                            slider.setAdapter(banneradapter);
                            // Slides advance every 5000 ms, starting from the first banner.
                            slider.setInterval(5000);
                            slider.setSelectedSlide(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            GetBannerDetails aboutus = new GetBannerDetails();
                            // On API 11 and later this uses the shared thread pool, so the fetch
                            // does not queue behind other AsyncTasks on the default serial
                            // executor. Older versions fall back to execute().
                            if (Build.VERSION.SDK_INT >= 11) {
                                aboutus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                aboutus.execute();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Share Apps
        btnshareapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Sends a plain-text share through the system chooser, with a fixed
                    // promotional message and store link as the text.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "RechargeHub India's No 1 Recharge Application. Download from https://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en");
                    startActivity(Intent.createChooser(sendIntent, "Share with..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        toolbarshopping.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() comes before startActivity, so this dashboard leaves the back stack and
                // Back from the opened screen does not return here. overridePendingTransition
                // follows startActivity so the slide animation applies to that transition.
                finish();
                Intent intent = new Intent(FOSScreenActivity.this, AboutusActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
            }
        });

        toolbardashboard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // The view named dashboard opens the statements screen, following the same
                // finish-then-start pattern as the other navigation actions.
                Intent intent = new Intent(FOSScreenActivity.this, FOSstatementsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
            }
        });

        toolbarbalance.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the child-account tree rooted at the signed-in user.
                DealerListMethod();
            }
        });

        toolbarlogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Despite the view's name, this opens a chat link. The "<msg>" placeholder is
                // replaced with the URL-encoded text "Hi" and the result is opened with
                // ACTION_VIEW. If no app handles it, the exception path shows a toast.
                try {
                    String url = new String("https://api.whatsapp.com/send?phone=910000000000&text=<msg>");
                    String message = "Hi";
                    String url2 = url.replaceAll("<msg>", URLEncoder.encode(message));
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(url2));
                    startActivity(sendIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FOSScreenActivity.this, "Error to send Message.", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnbalrefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new DownloadBal, so rapid taps can have several requests in
                // flight. The last one to finish sets the text.
                balanceMethod();
            }
        });

        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // "yesno" defaults to "yes", so the store version check runs until Downloaderapp
            // writes "no". "subscribepref" defaults to "no", so topic setup runs on the first
            // launch.
            String canedit = defaultSharedPreferences.getString("yesno", "yes");
            String subscribepref = defaultSharedPreferences.getString("subscribepref", "no");
            String usertyp = defaultSharedPreferences.getString("ut_type", "");
            try {
                try {
                    // The flag is committed as "yes" before any subscribe call. The block
                    // therefore runs only once per stored preferences, even if every subscribe
                    // call below throws.
                    if (subscribepref.equalsIgnoreCase("no")) {
                        SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        editor.putString("subscribepref", "yes");
                        editor.commit();

                        try {
                            // Every user, whatever the type, is subscribed to the "Admin" topic
                            // here, before the type-specific topics are handled.
                            FirebaseMessaging.getInstance().subscribeToTopic("Admin");
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }

                        // For each recognised type, the code subscribes to that type's topic and
                        // unsubscribes from the other three role topics. Each call has its own
                        // try, so one failure does not skip the rest. An unrecognised type keeps
                        // only the "Admin" subscription.
                        if (usertyp.equalsIgnoreCase("User")) {
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("User");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } else if (usertyp.equalsIgnoreCase("MasterDistributor")) {
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("MasterDistributor");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } else if (usertyp.equalsIgnoreCase("Distributor")) {
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("Distributor");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } else if (usertyp.equalsIgnoreCase("Dealer")) {
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("Dealer");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        } else if (usertyp.equalsIgnoreCase("Admin")) {
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("Admin");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            try {
                // Starts the store version check only while the "yesno" flag still reads "yes".
                // Downloaderapp then flips the flag whatever it finds.
                if (canedit.equalsIgnoreCase("yes")) {
                    Downloaderapp downloaderapp = new Downloaderapp();
                    if (Build.VERSION.SDK_INT >= 11) {
                        downloaderapp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        downloaderapp.execute();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }

        // Each grid gets its own adapter built from the matching name and image arrays. The click
        // handlers below index those same name arrays.
        MenuArrayAdapter adapter = new MenuArrayAdapter(FOSScreenActivity.this, walletMenuNames, walletMenuImages);
        grid_wallet.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        MenuArrayAdapter payAdapter = new MenuArrayAdapter(FOSScreenActivity.this, paymentMenuNames, paymentMenuImages);
        grid_payment.setAdapter(payAdapter);
        payAdapter.notifyDataSetChanged();

        MenuArrayAdapter txnAdapter = new MenuArrayAdapter(FOSScreenActivity.this, transactionMenuNames, transactionMenuImages);
        grid_transaction.setAdapter(txnAdapter);
        txnAdapter.notifyDataSetChanged();

        MenuArrayAdapter userAdapter = new MenuArrayAdapter(FOSScreenActivity.this, userMenuNames, userMenuImages);
        grid_user.setAdapter(userAdapter);
        userAdapter.notifyDataSetChanged();

        // "Load Wallet 1" and "Load Wallet 2" do not open a screen directly. They first ask the
        // server whether the named gateway is active, in methodCheckLoadwallet. Every other item
        // finishes this screen and opens its target at once.
        grid_wallet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes walletMenuNames directly, which holds only while the adapter
                // was built from this same array in the same order.
                String menuName = walletMenuNames[position];
                if (menuName.equalsIgnoreCase("Load Wallet 1")) {
                    methodCheckLoadwallet("MroboUPI");
                } else if (menuName.equalsIgnoreCase("Load Wallet 2")) {
                    methodCheckLoadwallet("ICICIUPI");
                } else if (menuName.equalsIgnoreCase("My QR")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, ICICIBarcodeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("DMT")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, MoneyTransferActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Summary")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PaymentreqlistmyActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Load Manually")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, QrcodeManuallyActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Merchant QR")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, GetQrcodeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        grid_payment.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position maps to a name from paymentMenuNames, and the chain below picks the
                // target activity by that name, ignoring case.
                String menuName = paymentMenuNames[position];
                if (menuName.equalsIgnoreCase("Child Request")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PaymentreqlistActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("My Request")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PaymentreqlistmyActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Transfer")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PaytransferActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Revert")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PayrevertActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Request")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PayRequestActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        grid_transaction.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same name-based dispatch for the transaction grid. Each branch finishes the
                // dashboard before starting its target.
                String menuName = transactionMenuNames[position];
                if (menuName.equalsIgnoreCase("Last25")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, LastTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Debit")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, DebitTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Credit")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, CreditTransActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Txn Enquiry")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, RechEnqActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        grid_user.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same name-based dispatch for the user grid. "Status" starts ComplainListFragment
                // through an Intent, so that class is launched as an activity.
                String menuName = userMenuNames[position];
                if (menuName.equalsIgnoreCase("Complaint")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, ComplaintActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Status")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, ComplainListFragment.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Create")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, CreateDownlineActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        imageMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds and shows a new drawer dialog on every tap, which also starts a fresh
                // balance request for the drawer header.
                openFloatDialog();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and fetches the gateway routing table on a worker
     * thread. The load screen for type ("MroboUPI" or "ICICIUPI") opens only when the server marks
     * that gateway active; otherwise a toast names the inactive gateway.
     */
    private void methodCheckLoadwallet(final String type) {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(FOSScreenActivity.this);
        View view1 = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view1);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // Pushes the progress window down by a quarter of the screen height. For example, a 1920
        // px tall display gives y = 480.
        wmlp.y = screenHeight / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        // The user cannot dismiss it. Only the handler closes it, once the worker's message
        // arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread loginThread = new Thread() {
            private String res = "";

            public void run() {
                try {
                    // The routing URL comes from an AppUtils template with the mobile number, PIN
                    // and device key substituted in.
                    String url = AppUtils.PaymentGatewayRoutingRuleTable.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace(
                            "<pass>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

                    try {
                        // A failed request leaves res empty, which the handler treats as an
                        // inactive gateway.
                        res = CustomHttpClient.executeHttpGet(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = "";
                    }
                    System.out.println("res==" + res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent on every path, including failures, so the handler always
                // runs and closes the progress dialog.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("text", "done");
                msg.setData(data);
                grpmessageHandler2.sendMessage(msg);
            }

            // This Handler is created when the anonymous Thread object is constructed, which
            // happens on the UI thread. It is therefore bound to the main looper, and
            // handleMessage may touch dialogs and start activities. It reads res only after the
            // worker has set it and sent the message.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If the activity has already been destroyed, the handler stops here, so no
                    // dialog, toast or navigation is attempted on it.
                    if (FOSScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog.dismiss();

                        // Starts at "false", so an empty response, an unparsable response or a
                        // missing matching entry all end in the toast.
                        String isActive = "false";

                        if (res != null && !res.equals("")) {
                            try {
                                JSONObject jsonObjectAll = new JSONObject(res.trim());
                                JSONArray jsonArray = jsonObjectAll.getJSONArray("Data");
                                // a failure anywhere in the list leaves the gateway inactive
                                String gatewayActive = "false";
                                try {
                                    // Every entry whose Gateway equals type, ignoring case,
                                    // overwrites the result, so the last match wins. For example,
                                    // [{Gateway:"MroboUPI",IsActive:"true"},{Gateway:"MroboUPI",IsActive:"false"}]
                                    // ends as "false".
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String typ = jsonObject.getString("Gateway");
                                        if (typ.equalsIgnoreCase(type)) {
                                            String isActive2 = jsonObject.getString("IsActive");
                                            if (isActive2.equalsIgnoreCase("true")) {
                                                gatewayActive = "true";
                                            } else {
                                                gatewayActive = "false";
                                            }
                                        }
                                    }
                                    isActive = gatewayActive;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // An active gateway with a type other than the two known names does
                        // nothing at all: no navigation and no toast.
                        if (isActive.equalsIgnoreCase("true")) {
                            if (type.equalsIgnoreCase("MroboUPI")) {
                                FOSScreenActivity.this.finish();
                                Intent intent = new Intent(FOSScreenActivity.this, MRoboActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                            } else if (type.equalsIgnoreCase("ICICIUPI")) {
                                FOSScreenActivity.this.finish();
                                Intent intent = new Intent(FOSScreenActivity.this, ICICIActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                            }
                        } else {
                            // The message joins the raw type string with fixed text, so users see
                            // the gateway key as sent by the wallet grid.
                            Toast.makeText(FOSScreenActivity.this, type + " Gateway is not active.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            };
        };
        loginThread.start();
    }

    //for Float
    private void openFloatDialog() {
        // Builds a drawer-style dialog with its own paired image and name arrays. It shows the
        // user type, name and a freshly fetched balance, and routes a tap on an item by its name.
        // Each call creates a new dialog and a new balance request.
        int[] Menuimage = new int[]{R.drawable.spoffer, R.drawable.rechargeinquiry, R.drawable.alert,
                R.drawable.ic_key, R.drawable.ic_key, R.drawable.ic_profile, R.drawable.uploadslipimg,
                R.drawable.ic_bank, R.drawable.ic_contact, R.drawable.ic_logout};
        String[] Menuname = new String[]{"Special Offer", "DTH Booking", "Notification", "Change PIN", "PIN Security",
                "My Profile", "General Info", "Bank Info", "About Us", "Logout"};

        // A fresh dialog each time, so the previous drawer's views are not reused. txtmainbal is
        // rebound below to this dialog's balance view.
        dialogfloating = new Dialog(FOSScreenActivity.this);
        dialogfloating.getWindow();
        dialogfloating.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfloating.setContentView(R.layout.bottomsheet);

        try {
            dialogfloating.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        dialogfloating.setCancelable(true);
        // Width wraps the content, height fills the screen and gravity is LEFT, so the dialog
        // appears as a full-height side panel with the DialogAnimation_25 window animation.
        dialogfloating.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        dialogfloating.getWindow().getAttributes().gravity = Gravity.LEFT;
        dialogfloating.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_25;

        final GridView gridViewfloat = dialogfloating.findViewById(R.id.gridviewfloat);
        final TextView userType = dialogfloating.findViewById(R.id.txtusertype);
        final TextView userName = dialogfloating.findViewById(R.id.txtusername);
        // Rebinding the field means a balance response for an older drawer writes into the newest
        // drawer's view instead.
        txtmainbal = dialogfloating.findViewById(R.id.txtmainbal);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
        String usertype = sharedPreferences.getString("ut_type", "");
        String isregistered = sharedPreferences.getString("un_name", "");

        userType.setText(usertype);
        userName.setText(isregistered);

        // Uses the same balance endpoint and placeholders as balanceMethod, but DownloadBalmenu
        // writes the result into the drawer header rather than the dashboard.
        String balurl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
        String balurl2 = balurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

        DownloadBalmenu aboutus = new DownloadBalmenu();
        if (Build.VERSION.SDK_INT >= 11) {
            aboutus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, balurl2);
        } else {
            aboutus.execute(balurl2);
        }

        // Grid cells come from MyAdaptersimple, whose count is the image array length. Menuname
        // must be at least that long.
        MyAdaptersimple myAdaptersimple = new MyAdaptersimple(FOSScreenActivity.this, Menuimage, Menuname);
        gridViewfloat.setAdapter(myAdaptersimple);
        myAdaptersimple.notifyDataSetChanged();

        gridViewfloat.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The drawer is dismissed before any navigation, so it is not left attached to a
                // finishing activity.
                String menuName = Menuname[position];
                try {
                    if (dialogfloating.isShowing())
                        dialogfloating.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (menuName.equalsIgnoreCase("Special Offer")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, OffersActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("DTH Booking")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, DTHBookingActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Notification")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, FCMmessageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Change PIN")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, ChangepinActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("PIN Security")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, PinsecurityActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("My Profile")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, MyProfile.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("General Info")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, GeninfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Bank Info")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, BankinfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("About Us")) {
                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, AboutusActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (menuName.equalsIgnoreCase("Logout")) {
                    // Logout only clears "rememberme". The stored username, PIN and other
                    // preferences remain before the login screen opens.
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
                    final SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                    editor.putBoolean("rememberme", false);
                    editor.commit();

                    FOSScreenActivity.this.finish();
                    Intent intent = new Intent(FOSScreenActivity.this, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });
        // Shown only after the adapter and listeners are set, so the first taps already dispatch.
        dialogfloating.show();
    }

    /**
     * Shows a non-cancelable update prompt with msg as scrollable body text. UPDATE opens the
     * store listing and NOT NOW just closes. Any failure while building the dialog is logged, and
     * no dialog appears.
     */
    private void getInfoDialogapp(final String msg) {
        try {
            final Dialog dialog = new Dialog(contt);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            try {
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            } catch (Exception e) {
            }

            TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
            title.setText("Update New Version");

            TextView btnmessage = (TextView) dialog.findViewById(R.id.textViewmsg1);
            btnmessage.setText(msg);
            btnmessage.setMovementMethod(new ScrollingMovementMethod());
            dialog.setCancelable(false);

            Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
            btnok.setText("UPDATE");
            btnok.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // First tries the market: scheme. If no app can handle it, the exception
                        // path opens the web listing instead, and either way the dialog is then
                        // dismissed.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.lanralor.multiecrecharge")));
                    } catch (Exception anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.lanralor.multiecrecharge")));
                    }
                    dialog.dismiss();
                }
            });

            Button btncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
            btncancel.setText("NOT NOW");
            btncancel.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up textnews as an endless single-line marquee and requests the news text. The view must
     * be selected for the marquee to scroll, and a repeat limit of -1 means it repeats
     * indefinitely.
     */
    private void updatenews() {
        textnews.setSelected(true);
        textnews.setSingleLine(true);
        textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textnews.setMarqueeRepeatLimit(-1);
        textnews.setHorizontallyScrolling(true);
        textnews.setFocusableInTouchMode(true);
        textnews.setText("");

        String baseurl = "https://recharge-api.example/ReCharge/APIs.aspx?";
        String pram = "Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>";

        // The request message is "news" followed by the PIN. For example, PIN 1234 gives "news
        // 1234", which URL-encodes to "news+1234" before substitution.
        String usr = "news " + AppUtils.RECHARGE_REQUEST_PIN;

        String baseurl2 = baseurl.concat(pram);
        String baseurl3 = baseurl2.replaceAll("<message>", URLEncoder.encode(usr))
                .replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

        // DownloadNews fills the ticker on the UI thread once the response arrives. The ticker was
        // cleared above, so it stays blank on failure.
        DownloadNews aboutus = new DownloadNews();
        if (Build.VERSION.SDK_INT >= 11) {
            aboutus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseurl3);
        } else {
            aboutus.execute(baseurl3);
        }
    }

    /**
     * Builds the balance URL from the stored credentials and device key, then starts DownloadBal,
     * which writes the result into balancetext.
     */
    private void balanceMethod() {
        String baseurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
        String baseurl3 = baseurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

        DownloadBal aboutus = new DownloadBal();
        if (Build.VERSION.SDK_INT >= 11) {
            aboutus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseurl3);
        } else {
            aboutus.execute(baseurl3);
        }
    }

    /**
     * Fetches the balance for the drawer header. Its parsing matches DownloadBal, but the result
     * goes to txtmainbal.
     */
    public class DownloadBalmenu extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            // Only the last URL's response is kept. Callers pass exactly one URL.
            for (String url : urls) {
                try {
                    // If the request throws, or returns null so that toString fails, the response
                    // becomes "" and onPostExecute leaves the view unchanged.
                    response = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("bal=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    String balance = "";
                    if (!result.equals("")) {
                        // Wrapping in brackets turns a single JSON object into a one-element
                        // array. Status and Data are taken from the last element.
                        result = "[" + result + "]";
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            String status = "";
                            String data = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                status = jsonObject.getString("Status").trim();
                                data = jsonObject.getString("Data").trim();
                            }
                            if (status.equalsIgnoreCase("True")) {
                                // Data must be the text of a JSON object. For example,
                                // {"Balance":"150.00"} is wrapped into a one-element array and
                                // "150.00" is shown after the currency symbol. If Data were itself
                                // an array, the doubled brackets would make getJSONObject throw,
                                // and the view would keep its old text.
                                String data1 = "[" + data + "]";
                                JSONArray jsonArray1 = new JSONArray(data1);
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(k);
                                    balance = jsonObject.getString("Balance").trim();
                                }
                                // Reached only when Status is "True", ignoring case. Any other
                                // status or parse error is swallowed and the previous text
                                // remains.
                                txtmainbal.setText("\u20b9 " + balance);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches and shows the dashboard balance. The response handling is identical to
     * DownloadBalmenu, except the target view is balancetext.
     */
    public class DownloadBal extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                try {
                    // The response is reset to "" on any exception, so a failed request leaves
                    // balancetext as it was.
                    response = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("bal=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null) {
                    String balance = "";
                    if (!result.equals("")) {
                        // Same one-element array wrapping: the outer object must carry Status and
                        // Data fields, and the last element's values win.
                        result = "[" + result + "]";
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            String status = "";
                            String data = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                status = jsonObject.getString("Status").trim();
                                data = jsonObject.getString("Data").trim();
                            }
                            if (status.equalsIgnoreCase("True")) {
                                String data1 = "[" + data + "]";
                                JSONArray jsonArray1 = new JSONArray(data1);
                                for (int k = 0; k < jsonArray1.length(); k++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(k);
                                    balance = jsonObject.getString("Balance").trim();
                                }
                                // Only updated on a "True" status. Failures are swallowed so the
                                // old balance stays visible.
                                balancetext.setText("\u20b9 " + balance);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the news text and feeds the marquee. On empty input or any error, the ticker is
     * cleared rather than left with stale text.
     */
    public class DownloadNews extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                try {
                    response = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("news=" + response);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = "";
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result != null && !result.equals("")) {
                    // The trimmed text is repeated three times with runs of spaces between, then
                    // parsed as HTML. Markup in the response is rendered, and each marquee pass
                    // carries three copies.
                    textnews.setText(Html.fromHtml(result.trim()
                            + "                           " + result.trim()
                            + "                                  "
                            + result.trim() + ""));
                } else {
                    textnews.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                textnews.setText("");
            }
        }
    }

    /**
     * Reads the version string shown on the public store page and compares it with the installed
     * versionName. If the installed version is lower, it opens the update prompt.
     */
    public class Downloaderapp extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String response = "";
            String newVersion = "";
            try {
                // Fetches the page with a 10 s timeout and a desktop user agent. It takes the last
                // div containing "Current Version", moves to its parent, and reads the own text of
                // that parent's last span. If any step finds nothing, last() returns null, the
                // following call throws, and the response becomes "".
                newVersion = Jsoup.connect("http://play.google.com/store/apps/details?id=com.lanralor.multiecrecharge&hl=en")
                        .timeout(10000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get()
                        .select("div:contains(Current Version)").last().parent()
                        .select("span").last().ownText();
                response = newVersion;
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            System.out.println("response=" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Writes "yesno" = "no" whatever the result, even an empty one, so later onCreate
                // calls do not start this check again.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(contt);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putString("yesno", "no");
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (result != null && !result.equals("")) {
                    // Only versions 3 to 5 characters long are compared, such as "1.5" or "10.25".
                    // Anything else is ignored.
                    if (result.length() == 3 || result.length() == 4 || result.length() == 5) {
                        try {
                            String version = contt.getPackageManager().getPackageInfo(contt.getPackageName(), 0).versionName;
                            System.out.println("app_ver=" + version + "=gplay=" + result);
                            // The prompt appears only when the strings differ and the installed
                            // version parses lower. Installed "1.4" against store "1.5" gives 1.4
                            // < 1.5, so the prompt shows; "2.0" against "1.9" does not. A
                            // non-equal string such as "1.2.3" makes parseDouble throw, which is
                            // caught, and no prompt appears.
                            if (!(version.trim().equalsIgnoreCase(result.trim())
                                    || Double.parseDouble(version.trim()) >= Double.parseDouble(result.trim()))) {
                                getInfoDialogapp("We have noticed that you are using an older version (" + version + ") of RechargeHub. So we reccommend you to upgrade to the latest version (" + result + ") for new features & better experiance.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slider adapter over a list of banners. Each slide shows the image at the URL stored in the
     * bean's banner name.
     */
    public class AdapterMainSlider extends SliderAdapter {

        private List<BannerBean> bannrList;

        public AdapterMainSlider(List<BannerBean> sliderList) {
            this.bannrList = sliderList;
        }

        @Override
        public int getItemCount() {
            // Reflects the shared static list live, so its size changes if GetBannerDetails clears
            // or refills that list.
            return bannrList.size();
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
            try {
                final BannerBean sliderList = bannrList.get(position);
                try {
                    // getBannerName holds the full image URL built in GetBannerDetails, not the
                    // display name from the response. Binding errors are printed and the slide
                    // stays blank.
                    imageSlideViewHolder.bindImageSlide(sliderList.getBannerName());
                } catch (Exception e) {
                    System.out.println("error bindImageSlide img==" + e);
                }
                try {
                    // FIT_XY stretches the image to fill the slide without keeping its aspect
                    // ratio.
                    imageSlideViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } catch (Exception e) {
                    System.out.println("error scale img==" + e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the banner list, keeps only active banners in the static AppUtils.bannerlist, and
     * binds the slider when at least one banner remains.
     */
    private class GetBannerDetails extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                String baseurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>&ApiAuthKey=<imei>";
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
                String url = baseurl.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
                        .replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                        .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));
                // Any exception while building the URL or requesting it returns "", which fails
                // JSON parsing below and leaves the list empty.
                return CustomHttpClient.executeHttpGet(url);
            } catch (Exception exception) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

            // The list is cleared before parsing, so a failed parse leaves it empty, and the next
            // onCreate fetches again instead of reusing stale banners.
            AppUtils.bannerlist.clear();
            try {
                JSONObject jobj = new JSONObject(responseString);
                // The response is an object whose Data field holds the banner array as JSON text,
                // which is parsed again here.
                responseString = jobj.getString("Data");
                JSONArray array = new JSONArray(responseString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    BannerBean service = new BannerBean();
                    String Id = jsonObject.getString("Id").trim();
                    String BannerName_Api = jsonObject.getString("BannerName").trim();
                    String BannerUrl = jsonObject.getString("BannerUrl").trim();
                    String ImageName = jsonObject.getString("ImageName").trim();
                    // The slide image URL is built by appending ImageName to a fixed upload path
                    // on the server.
                    String bannerName = new String("https://recharge-api.example/Recharge/uploadimages/" + ImageName);
                    String IsActive = jsonObject.getString("IsActive").trim();

                    // Only banners whose IsActive is "true", ignoring case, are kept. Inactive
                    // ones are skipped entirely.
                    if (IsActive.equalsIgnoreCase("true")) {
                        service.setId(Id);
                        service.setBannerName(bannerName);
                        service.setBannerUrl(BannerUrl);
                        service.setImageName(ImageName);
                        service.setIsActive(IsActive);

                        AppUtils.bannerlist.add(service);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The slider is bound only when at least one active banner exists. An empty result
                // leaves any previous adapter untouched.
                if (AppUtils.bannerlist.size() > 0) {

                    //init slider adapter
                    banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                    slider.setAdapter(banneradapter);
                    slider.setInterval(5000);
                    slider.setSelectedSlide(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Grid adapter for the drawer, pairing drawable ids with labels by index and inflating
     * design_gridnew for each cell.
     */
    private class MyAdaptersimple extends BaseAdapter {

        private Context context;
        private int[] logo;
        private String[] name;

        public MyAdaptersimple(Context context, int[] logo, String[] name2) {
            this.context = context;
            this.logo = logo;
            this.name = name2;
        }

        @Override
        public int getCount() {
            // The count comes from the image array, so the name array must be at least as long, or
            // getView throws for the extra positions.
            return logo.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself as the item. Click handling indexes the name array
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflates a cell only when there is no recycled view; otherwise it rebinds the
            // recycled one.
            if (view == null) {
                View gridView = new View(context);
                gridView = layoutInflater.inflate(R.layout.design_gridnew, null);
                view = gridView;
            }

            TextView textView = view.findViewById(R.id.text_grid);
            final ImageView imageView = view.findViewById(R.id.image_grid);

            textView.setText(name[i]);
            imageView.setImageResource(logo[i]);

            return view;
        }
    }

    /**
     * Shows a non-cancelable "Info" dialog with msg as scrollable text. Both buttons only dismiss
     * it.
     */
    private void getInfoDialog(final String msg) {

        final Dialog dialog = new Dialog(this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        try {
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
        title.setText("Info");

        TextView btnmessage = (TextView) dialog.findViewById(R.id.textViewmsg1);
        btnmessage.setText(msg);
        btnmessage.setMovementMethod(new ScrollingMovementMethod());
        dialog.setCancelable(false);

        Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btncancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Finishes the dashboard and moves the whole task to the background, instead of returning to
     * an earlier screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        // With true, the task goes to the back whether or not this is its root activity.
        moveTaskToBack(true);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

    /**
     * Requests the signed-in user's child tree with UserId and UserMobileNo left blank, unlike
     * doRequestChildTree, which fills both. The stored user type is mapped to a numeric level for
     * doRequestChild.
     */
    protected void DealerListMethod() {
        String baseurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo=";
        String baseurl3 = baseurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
        String usertype = sharedPreferences.getString("ut_type", "");
        String isregistered = sharedPreferences.getString("un_name", "");

        // 0=user,1=dealer,2=distributor,3=masterdistributor,4=admin
        if (usertype.toLowerCase().equalsIgnoreCase("admin")) {
            // Matching ignores case. Any type that matches none of the four names, including an
            // empty one, falls through to level 0.
            try {
                // Exceptions from building the dialog or starting the thread are dropped silently,
                // so the tap then simply does nothing.
                doRequestChild(baseurl3, 4, AppUtils.RECHARGE_REQUEST_MOBILENO, isregistered);
            } catch (Exception e) {
            }
        } else if (usertype.toLowerCase().equalsIgnoreCase("masterdistributor")) {
            try {
                doRequestChild(baseurl3, 3, AppUtils.RECHARGE_REQUEST_MOBILENO, isregistered);
            } catch (Exception e) {
            }
        } else if (usertype.toLowerCase().equalsIgnoreCase("distributor")) {
            try {
                doRequestChild(baseurl3, 2, AppUtils.RECHARGE_REQUEST_MOBILENO, isregistered);
            } catch (Exception e) {
            }
        } else if (usertype.toLowerCase().equalsIgnoreCase("dealer")) {
            try {
                doRequestChild(baseurl3, 1, AppUtils.RECHARGE_REQUEST_MOBILENO, isregistered);
            } catch (Exception e) {
            }
        } else {
            try {
                doRequestChild(baseurl3, 0, AppUtils.RECHARGE_REQUEST_MOBILENO, isregistered);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows a progress dialog and fetches the child list on a worker thread. It then shows either
     * an info dialog, when there are no children, or a filterable list dialog whose rows can open
     * deeper levels according to typ.
     */
    private void doRequestChild(final String url, final int typ, final String mobileno, final String isregistered) throws Exception {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(FOSScreenActivity.this);
        View view1 = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view1);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // The same quarter-screen offset as the wallet check: a 2400 px tall screen gives y = 600.
        wmlp.y = screenHeight / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread loginThread = new Thread() {
            private String res = "";

            public void run() {
                try {
                    try {
                        // The URL arrives already built by DealerListMethod. A failed request
                        // leaves res empty, which the handler reports as "Child not available."
                        res = CustomHttpClient.executeHttpGet(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("text", "done");
                msg.setData(data);
                // Sent on every path, so the handler always runs and closes the progress dialog.
                grpmessageHandler2.sendMessage(msg);
            }

            // Created with the Thread object on the UI thread, so it runs on the main looper and
            // may build dialogs.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // If the activity is already destroyed, the handler stops before touching any
                    // dialog.
                    if (FOSScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog.dismiss();

                        List<ChildBean> childlevelList = new ArrayList<>();

                        if (res != null && !res.equals("")) {
                            try {
                                // The single response object is wrapped into an array, and Status
                                // and Data are taken from its last element.
                                res = "[" + res + "]";
                                JSONArray jsonArray = new JSONArray(res);
                                String status = "";
                                String data = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    status = jsonObject.getString("Status").trim();
                                    data = jsonObject.getString("Data").trim();
                                }
                                if (status.equalsIgnoreCase("True")) {
                                    childlevelList.clear();

                                    // Unlike the balance parsing, Data here must be the text of a
                                    // JSON array of child records, parsed without extra brackets.
                                    JSONArray jsonArray1 = new JSONArray(data);

                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                        ChildBean model = new ChildBean();
                                        String UserId = jsonObject.getString("UserId").trim();
                                        String UserName = jsonObject.getString("UserName").trim();
                                        String FirstName = jsonObject.getString("FirstName").trim();
                                        String LastName = jsonObject.getString("LastName").trim();
                                        String MobileNo = jsonObject.getString("MobileNo").trim();

                                        model.setUserId(UserId);
                                        model.setUserName(UserName);
                                        model.setFirstName(FirstName);
                                        model.setLastName(LastName);
                                        model.setMobileNo(MobileNo);
                                        // A missing Balance field shows as "0" instead of dropping
                                        // the record. Any other missing field throws and empties
                                        // the whole list.
                                        try {
                                            String balance1 = jsonObject.getString("Balance").trim();
                                            model.setBalance(balance1);
                                        } catch (Exception e) {
                                            model.setBalance("0");
                                        }

                                        childlevelList.add(model);
                                    }
                                } else {
                                    childlevelList.clear();
                                }
                            } catch (Exception e) {
                                childlevelList.clear();
                            }
                        } else {
                            childlevelList.clear();
                        }

                        // An empty list from any cause, whether a request failure, a non-"True"
                        // status or a parse error, ends in the same info message.
                        if (childlevelList.size() <= 0) {
                            getInfoDialog("Child not available.");
                        } else {

                            final Dialog pickaccount = new Dialog(FOSScreenActivity.this);
                            Window win = pickaccount.getWindow();
                            // The dim flag darkens the screen behind the full-size list dialog.
                            win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            // remove title, must add to use custome layout
                            pickaccount.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // load custom layout
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View layout = inflater.inflate(R.layout.contactsearchh, null);
                            pickaccount.setContentView(layout);
                            pickaccount.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            try {
                                pickaccount.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                pickaccount.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {
                            }
                            pickaccount.show();

                            final TextView textpickacc = (TextView) pickaccount.findViewById(R.id.texttitle110);
                            final EditText editfilterspinner = (EditText) pickaccount.findViewById(R.id.EditText01);
                            Button btnproduct = (Button) pickaccount.findViewById(R.id.rechbtnhghtariff);
                            final ListView listview = (ListView) pickaccount.findViewById(R.id.ListView01);

                            editfilterspinner.setText("");
                            // The title shows the mobile number and name passed in for the node
                            // whose children are listed.
                            textpickacc.setText(mobileno + " - " + isregistered);
                            // The same list is passed as both the visible items and the full set.
                            // Filtering replaces the adapter's visible list with a new one, so the
                            // full set stays intact.
                            final ChildAdapter adapter = new ChildAdapter(FOSScreenActivity.this, childlevelList, childlevelList, pickaccount, typ);
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            editfilterspinner.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Empty text is sent as the "-" sentinel, which RecordFilter
                                    // treats as "show everything".
                                    String CurText = editfilterspinner.getText().toString().trim();
                                    if (CurText.length() <= 0) {
                                        adapter.getFilter().filter("-");
                                    } else {
                                        adapter.getFilter().filter(CurText);
                                    }
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                        }
                    }
                }
            };
        };
        loginThread.start();
    }

    /**
     * List adapter for one level of the child tree. It keeps the full record list for filtering
     * and a visible list for display, plus the level that decides whether rows can open a deeper
     * level.
     */
    public class ChildAdapter extends BaseAdapter {
        private List<ChildBean> items = new ArrayList<>();
        private List<ChildBean> allItems = new ArrayList<>();
        private Activity activity;
        private Dialog viewDialog;
        /**
         * Numeric level of the records listed here. It decides the child button's visibility and
         * is decremented before a deeper request.
         */
        private int usertyp;


        private LayoutInflater inflater;

        public ChildAdapter(Activity context, List<ChildBean> fiteritems, List<ChildBean> allItems1, Dialog pickacc, int typ) {
            this.activity = context;
            this.items = fiteritems;
            this.usertyp = typ;
            this.allItems = allItems1;
            this.viewDialog = pickacc;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Created lazily on the first getFilter call and reused for later keystrokes.
         */
        private Filter fRecords = null;

        public Filter getFilter() {
            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;
        }

        @Override
        public View getView(final int position, View item, ViewGroup parent) {
            if (item == null) {
                // Inflates a row only when no recycled view is offered.
                item = inflater.inflate(R.layout.childtreelistrow, null);
            }

            final TextView tvmobilename_info = (TextView) item.findViewById(R.id.spinnerTarget1);
            Button btnsenddtl = (Button) item.findViewById(R.id.btntransfer);
            Button btnchild = (Button) item.findViewById(R.id.btnchild);

            // Reads from the visible list, which RecordFilter may have narrowed. position must
            // stay within its current size.
            final ChildBean item_dset_str = items.get(position);
            String str = item_dset_str.getUserName() + " (" + item_dset_str.getFirstName() + " " + item_dset_str.getLastName() + ")";

            // Three lines: "UserName (FirstName LastName)", the mobile number, then the balance
            // text.
            tvmobilename_info.setText(str + "\n" + item_dset_str.getMobileNo() + "\n" + item_dset_str.getBalance());

            // The child button appears only for levels above 1. At level 2 it shows; at levels 1
            // and 0 it is hidden. The transfer button is hidden in both cases.
            if (usertyp > 1) {
                btnchild.setVisibility(View.VISIBLE);
                btnsenddtl.setVisibility(View.GONE);
            } else {
                btnchild.setVisibility(View.GONE);
                btnsenddtl.setVisibility(View.GONE);
            }

            btnchild.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Lowers this adapter's level by one, then requests the tapped record's
                    // children at the lowered level. For example, an admin list at level 4 opens a
                    // level 3 list, and so on down to level 1, where no further button appears.
                    usertyp = usertyp - 1;
                    String mbl = item_dset_str.getMobileNo();
                    String userid = item_dset_str.getUserId();
                    String isregistered = item_dset_str.getUserName();
                    // The current list dialog is closed before the request. doRequestChildTree
                    // opens its own progress dialog and then a new list dialog.
                    viewDialog.dismiss();
                    // typ--0=user,1=dealer,2=distributor,3=masterdistributor,4=admin
                    try {
                        doRequestChildTree(usertyp, userid, mbl, isregistered);
                    } catch (Exception e) {
                    }

                }
            });

            return item;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are reached only through the visible list in getView, so getItem returns null
            // and getItemId returns 0.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        /**
         * Filters the full record list against the typed text. Filtering runs off the UI thread
         * and results are published on it.
         */
        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                // A null constraint or the "-" sentinel returns the full list unchanged.
                if ((constraint != null) && (!constraint.equals("-"))) {
                    // Case-insensitive substring match on user name, first name, last name and
                    // mobile number. For example, "98" keeps every record whose mobile number
                    // contains 98.
                    String filt = constraint.toString().toUpperCase();
                    List<ChildBean> RecordList = new ArrayList<>();
                    for (ChildBean f : allItems) {
                        if (f.getUserName().toUpperCase().contains(filt) || f.getFirstName().toUpperCase().contains(filt) || f.getLastName().toUpperCase().contains(filt) || f.getMobileNo().toUpperCase().contains(filt)) {
                            RecordList.add(f);
                        }
                    }
                    results.values = RecordList;
                    results.count = RecordList.size();

                } else {
                    results.values = allItems;
                    results.count = allItems.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Both branches assign and refresh the same way, so a zero-match result shows an
                // empty list.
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
     * Same flow as doRequestChild, but the request targets a chosen child. Its UserId and mobile
     * number are substituted into the URL on the worker thread, and the resulting list dialog
     * carries typ as its level.
     */
    private void doRequestChildTree(final int typ, final String primarykey_userid, final String mobileno, final String isregistered) throws Exception {
        final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(FOSScreenActivity.this);
        View view1 = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view1);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        wmlp.y = screenHeight / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread loginThread = new Thread() {
            private String res = "";

            public void run() {
                try {
                    // Also fills UserId and UserMobileNo, which DealerListMethod leaves blank, so
                    // the server returns the given child's subtree.
                    String baseurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>";
                    String baseurl3 = baseurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
                            .replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
                            .replaceAll("<uid>", primarykey_userid)
                            .replaceAll("<umob>", mobileno)
                            .replaceAll("<imei>", AppUtils.getiIMEI(FOSScreenActivity.this));

                    try {
                        res = CustomHttpClient.executeHttpGet(baseurl3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        res = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building the URL also leaves res empty, so the handler
                    // shows "Child not available."
                    res = "";
                }
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putString("text", "done");
                msg.setData(data);
                grpmessageHandler2.sendMessage(msg);
            }

            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (FOSScreenActivity.this.isDestroyed()) {
                        return;
                    }
                    if (msg.what == 2) {
                        progressDialog.dismiss();

                        List<ChildBean> childlevelList = new ArrayList<>();

                        if (res != null && !res.equals("")) {
                            try {
                                res = "[" + res + "]";
                                JSONArray jsonArray = new JSONArray(res);
                                String status = "";
                                String data = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    status = jsonObject.getString("Status").trim();
                                    data = jsonObject.getString("Data").trim();
                                }
                                if (status.equalsIgnoreCase("True")) {
                                    childlevelList.clear();

                                    // Data must again be the text of a JSON array of records.
                                    JSONArray jsonArray1 = new JSONArray(data);

                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                        ChildBean model = new ChildBean();
                                        String UserId = jsonObject.getString("UserId").trim();
                                        String UserName = jsonObject.getString("UserName").trim();
                                        String FirstName = jsonObject.getString("FirstName").trim();
                                        String LastName = jsonObject.getString("LastName").trim();
                                        String MobileNo = jsonObject.getString("MobileNo").trim();

                                        model.setUserId(UserId);
                                        model.setUserName(UserName);
                                        model.setFirstName(FirstName);
                                        model.setLastName(LastName);
                                        model.setMobileNo(MobileNo);
                                        try {
                                            String balance1 = jsonObject.getString("Balance").trim();
                                            model.setBalance(balance1);
                                        } catch (Exception e) {
                                            model.setBalance("0");
                                        }

                                        childlevelList.add(model);
                                    }
                                } else {
                                    childlevelList.clear();
                                }
                            } catch (Exception e) {
                                childlevelList.clear();
                            }
                        } else {
                            childlevelList.clear();
                        }

                        if (childlevelList.size() <= 0) {
                            getInfoDialog("Child not available.");
                        } else {

                            final Dialog pickaccount = new Dialog(FOSScreenActivity.this);
                            Window win = pickaccount.getWindow();
                            win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            // remove title, must add to use custome layout
                            pickaccount.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // load custom layout
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View layout = inflater.inflate(R.layout.contactsearchh, null);
                            pickaccount.setContentView(layout);
                            pickaccount.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            try {
                                pickaccount.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                pickaccount.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {
                            }
                            pickaccount.show();

                            final TextView textpickacc = (TextView) pickaccount.findViewById(R.id.texttitle110);
                            final EditText editfilterspinner = (EditText) pickaccount.findViewById(R.id.EditText01);
                            Button btnproduct = (Button) pickaccount.findViewById(R.id.rechbtnhghtariff);
                            final ListView listview = (ListView) pickaccount.findViewById(R.id.ListView01);

                            editfilterspinner.setText("");
                            // The title names the tapped child, using the mobile number and user
                            // name passed from ChildAdapter.
                            textpickacc.setText(mobileno + " - " + isregistered);
                            // typ is already the decremented level, so this list shows the child
                            // button only if that level is still above 1.
                            final ChildAdapter adapter = new ChildAdapter(FOSScreenActivity.this, childlevelList, childlevelList, pickaccount, typ);
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            editfilterspinner.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    String CurText = editfilterspinner.getText().toString().trim();
                                    if (CurText.length() <= 0) {
                                        adapter.getFilter().filter("-");
                                    } else {
                                        adapter.getFilter().filter(CurText);
                                    }
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                        }
                    }
                }
            };
        };
        loginThread.start();
    }

    /**
     * Sets a grid's height from the measured height of its first cell times a row count derived
     * from the item count, plus a margin. It does nothing when the grid has no adapter.
     */
    private void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = gridViewAdapter.getCount();
        System.out.println("items=" + items);
        int rows = 1;

        // Only the first cell is measured, so all cells are assumed to share its height, and the
        // adapter must hold at least one item.
        View listItem = gridViewAdapter.getView(0, null, gridView);

        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();
        System.out.println("1Height=" + totalHeight);

        float x = 1;
        if (items > 3) {

            // items / 3 is integer division before being stored as a float. For 7 items: x = 2, y
            // = 1, rows = 4. For 6 items: x = 2, y = 0, rows = 3. With 3 or fewer items, rows
            // stays 1 and the height is a single cell.
            x = items / 3;
            float y = (items % 3);

            System.out.println("x=" + x);
            System.out.println("y=" + y);

            if (y > 0) {
                rows = (int) (x + 2);
            } else {
                rows = (int) (x + 1);
            }

            System.out.println("rows=" + rows);

            totalHeight *= rows;
        }
        System.out.println("totalHeight=" + totalHeight);

        LayoutParams params = gridView.getLayoutParams();
        int dpValue = 0;
        try {
            float d = getResources().getDisplayMetrics().density;
            // Converts 20 dp to pixels. At density 2.0 that gives 40 px. If reading the metrics
            // fails, the margin stays 0.
            dpValue = (int) (20 * d); // margin in dp
        } catch (Exception e) {
        }
        // x exceeds 8 only when items is 27 or more, and then the margin is added twice.
        if (x > 8) {
            params.height = totalHeight + (dpValue * 2);
        } else {
            params.height = totalHeight + dpValue;
        }

        gridView.setLayoutParams(params);
    }
}
