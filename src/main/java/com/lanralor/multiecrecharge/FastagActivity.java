/*
 * Runs a Fastag top-up screen where the user enters a vehicle number, bank, contact mobile,
 * customer name and amount. For banks with a lookup code it can fetch customer details, and it
 * submits a "BP" command string to the recharge API after local checks and a confirm dialog.
 * Credentials are loaded from default SharedPreferences into static AppUtils fields, which every
 * URL builder in the class reads. Network calls run on plain threads or AsyncTasks and hand their
 * results back to the UI thread, which updates dialogs, toasts, the balance label and a short
 * history list. Every submission is followed by a balance refresh.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class FastagActivity extends Activity {

	/**
	 * Row holding the PIN entry box; it is shown only when the "pin_yesno" preference is true.
	 */
	private TableRow tableRowPINrech;
	private CheckBox chkbxfastrechff;
	/**
	 * Holds the vehicle number: both click handlers validate it as one, and the contact picker
	 * result is also written here.
	 */
	private EditText rechedtmobile;
	/**
	 * Contact mobile for the top-up, limited to 10 characters in onCreate and required to be
	 * exactly 10 on proceed.
	 */
	private EditText rechedtmobilealt;
	private Button   rechbtnphbookalt;
	private EditText rechedtname;
	private EditText rechedtamount;
	private Button   rechbtncustinfo;
	private Spinner  rechspinbank;
	private Button   rechbtnproceed;
	private Button   rechbtnproceedcancel;
	/**
	 * PIN typed by the user, compared on proceed against the "pin_security" preference rather than
	 * the "pin" preference used in request URLs.
	 */
	private EditText et_defaultpin;
	// header 
	private ImageView imgrefresh;
	/**
	 * Filled by DownloadBal with the server balance, and read back as an integer by the proceed
	 * handler to compare against the amount.
	 */
	private TextView  textuserbalance;
	private ImageView  imageViewback;
	
	
	//last recharge list
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	private ListView ListViewlast;
	
	/**
	 * Parallel to postpaidProviderArrayinfo and postpaidProviderArrayImages: all three are indexed
	 * by spinner position and must keep the same length and order. Index 0 is the placeholder that
	 * every handler rejects, and the label at the chosen index goes into the submitted command
	 * text.
	 */
	private final String postpaidProviderArray[] = new String[] {
		    "Select Bank...",
			"HDFCBank-Fastag",
			"BankOfBaroda-Fastag",
			"CanaraBank-Fastag",
			"ICICIBank-Fastag",
			"IDBIBank-Fastag",
			"IndusladBank-Fastag",
			"EquitasBank-Fastag",
			"KotakMahindraBank-Fastag",
			"IDFCFIRSTBank-Fastag",
			"IndianHighwaysManagementCompanyLtd-Fastag",
			"PaulMerchants-Fastag",
			"Paytm-Fastag",
			"FedralBank-Fastag",
			"AirtelPaymentBank-Fastag",
			"CityUnionBank-Fastag",
			"KVBBank-Fastag",
			"PunjabNationalBank-Fastag",
			"SouthIndianBank-Fastag",
			"SBI-Fastag",
			"AxisBank-Fastag"
		};
	/**
	 * Lookup code per bank, sent as the operator field of the customer-info request. An entry of
	 * length 0 or 1 makes that handler report the info as not available instead of calling the
	 * server.
	 */
	private final String postpaidProviderArrayinfo[] = new String[] {
			"",
			"HDFC",
			"BOBF",
			"",
			"ICIC",
			"IDBI",
			"INDU",
			"EQUI",
			"KOTB",
			"IDFC",			
			"IHMC",
			"",
			"PAYTM",			
			"FEDF",
			"",
			"", 
			"",
			"",
			"", 
			"", 
			""
		};
	
	/**
	 * Spinner icons, one per entry of postpaidProviderArray at the same index, passed together
	 * into CustomAdapter.
	 */
	private final Integer[] postpaidProviderArrayImages = {
			R.drawable.selectopt,
			R.drawable.fthdfc,
			R.drawable.ftbob,
			R.drawable.fcanara,
			R.drawable.fticici,
			R.drawable.fidbi,
			R.drawable.ftindusind,
			
			R.drawable.ftequitas,
			R.drawable.ftkotak,
			R.drawable.ftidfc,
			R.drawable.ftindusind,
			
			R.drawable.fpaulmerch,
			R.drawable.ftpaytm,
			R.drawable.ftfedral,
			R.drawable.ftairtel,
			
			R.drawable.ftcityunion,
			R.drawable.ftkvb,
			R.drawable.ftpunjab,
			R.drawable.ftsouthib,
			R.drawable.ftsbi,
			R.drawable.ftaxis
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Views must be bound before any listener or preference logic below touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastag_screen);
         
        imgrefresh           = (ImageView)findViewById(R.id.imgrefresh);
        textuserbalance      = (TextView)findViewById(R.id.textuserbalance);
        
        chkbxfastrechff      = (CheckBox) findViewById(R.id.chkbxfastrechff);
        rechedtmobile        = (EditText) findViewById(R.id.rechedtmobile);
        rechedtmobilealt     = (EditText) findViewById(R.id.rechedtmobilealt);
        rechbtnphbookalt     = (Button) findViewById(R.id.rechbtnphbookalt);
        
        rechedtname          = (EditText) findViewById(R.id.rechedtname);
        rechedtamount        = (EditText) findViewById(R.id.rechedtamount);
        rechbtncustinfo      = (Button) findViewById(R.id.rechbtncustinfo);
        
        rechspinbank         = (Spinner) findViewById(R.id.rechspinbank);
        
        rechbtnproceed       = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
        imageViewback        = (ImageView) findViewById(R.id.imageViewback);
         
        
        
        ListViewlast = (ListView) findViewById(R.id.ListViewlast);
        
        tableRowPINrech = (TableRow)findViewById(R.id.tableRowPINrech);
        et_defaultpin  = (EditText)findViewById(R.id.et_defaultpin);
        // Masks the typed PIN with dots while keeping the real text for the comparison on proceed.
        et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		// These static values feed every URL built in this class, so they must be set before
		// showBalance and showLast5 run at the end of onCreate. Missing keys become empty strings.
		AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN      = settings.getString("pin", "");
        //-------------------------------------------------------------------------
        
        boolean fastrech       = settings.getBoolean("fastrech", false);
        // The PIN row visibility follows the preference at creation time only. A change made
        // elsewhere while this screen is open is not picked up until it is recreated.
        boolean isnt_pin_yesno = settings.getBoolean("pin_yesno", false);
        if(isnt_pin_yesno)
    	{
        	tableRowPINrech.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		tableRowPINrech.setVisibility(View.GONE);
    	}
        
        // The checkbox mirrors "fastrech", which createConfirmDialog later reads to choose between
        // the fire-and-forget path and the blocking path with a result dialog.
        if(fastrech)
        {
        	chkbxfastrechff.setChecked(true);
        }
        else
        {
        	chkbxfastrechff.setChecked(false);
        }
        
        
       
	      CustomAdapter customAdapter2=new CustomAdapter(FastagActivity.this, R.layout.spinner, postpaidProviderArray, postpaidProviderArrayImages);
	      rechspinbank.setAdapter(customAdapter2);
        
	      // Caps typing at 10 digits for the mobile and 8 characters for the amount. Text that is
	      // set from code also passes through these filters.
	      rechedtmobilealt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
	      rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
	      
	      // The phone-book button is hidden, so its listener below only runs if the view is made
	      // visible again.
	      rechbtnphbookalt.setVisibility(View.GONE);
	      rechbtnphbookalt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// With READ_CONTACTS granted it opens a phone-number picker under request code 5,
				// which onActivityResult handles. Otherwise it only asks for the permission, so
				// the user has to tap again after granting.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS))
		  		{
		  			System.out.println("alll granted==============");
		  		    Intent contact = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				    contact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				    startActivityForResult(contact,5);
		  		}
		  		else
		  		{
		  			System.out.println("notttt granted==============");
		  			TedPermission.create()
		  	        .setPermissionListener(permissionlistener)
		  	        .setPermissions(Manifest.permission.READ_CONTACTS)
		  	        .check();
		  		}
			    
			}
		  });
	      
		chkbxfastrechff.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) 
				{
					// The new state is saved at once with commit, which writes synchronously, so
					// the next confirm dialog sees it.
					boolean fastrech  = chkbxfastrechff.isChecked();
					
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		        	Editor editor = prefs.edit();
		            editor.putBoolean("fastrech", fastrech);
		            editor.commit();
				}
			});
		
		rechbtncustinfo.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) 
			{
				final String polno = rechedtmobile.getText().toString().trim();
				
				// A vehicle number needs at least 8 characters after trimming; "AB12CD3" (7) is
				// rejected.
				if(polno.length()<=7)
				{
					Toast.makeText(FastagActivity.this, "Invalid Vehicle Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				final int position = rechspinbank.getSelectedItemPosition();
				if(position==0)
				{
					Toast.makeText(FastagActivity.this, "Invalid Bank Selection.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Both lookups use the same spinner position, which is why the arrays must stay
				// aligned.
				final String oper = postpaidProviderArray[position];
				final String optr = postpaidProviderArrayinfo[position];
				
				if(optr.length()<=1)
		    	{
					String msg = oper + " - Customer Info Not Available From Admin.";
		    		Toast.makeText(FastagActivity.this, msg, Toast.LENGTH_LONG).show();
		    		return;
		    	}
				
				
				// The service takes a single Url query parameter whose fields are separated by
				// %7C, the encoded pipe; the angle-bracket tokens are placeholders filled just
				// below.
				String	url = new String("https://recharge.example/ReCharge/SubMFetchService.asmx/FasTag?Url=ApiAuthKey=<imei>%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cclientmob=<usrnm>%7Cclientpin=<pin>");
				
				// Only the vehicle number is URL-encoded. The lookup code, stored username, PIN
				// and the value from AppUtils.getiIMEI are inserted as they are.
				final String fetchUrl = url.replaceAll("<polno>", URLEncoder.encode(polno))
							.replaceAll("<optr>", optr)
							.replaceAll("<usrnm>", AppUtils.RECHARGE_REQUEST_MOBILENO)
							.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
							.replaceAll("<imei>", AppUtils.getiIMEI(FastagActivity.this));
				
				// Modal, non-cancelable spinner. Only the handler below dismisses it, once the
				// response message arrives.
				final Dialog progressDialog = new Dialog(FastagActivity.this, R.style.TransparentProgressDialogWithPngImage);
				View view = LayoutInflater.from(FastagActivity.this).inflate(R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(view);
				WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
				// Pushes the spinner down by a quarter of the screen height from its default
				// position.
				params.y   = FastagActivity.this.getResources().getDisplayMetrics().heightPixels/4;
				progressDialog.getWindow().setAttributes(params);
				progressDialog.setCancelable(false);
				progressDialog.show();
		        
				
				// Field initializers of this anonymous Thread run when it is constructed inside
				// onClick on the UI thread, so the Handler attaches to the main Looper and
				// handleMessage can touch views. resp is written in run and read in handleMessage.
				new Thread(){
					String resp = "";
					Message grpresp=Message.obtain();
					private Handler grpmessageHandler2=new Handler(){
						@SuppressWarnings("deprecation")
						public void handleMessage(Message grpmsg2){
							super.handleMessage(grpmsg2);
							// Stops the work once the activity has been destroyed while the
							// request was in flight, so no dismiss or new dialog is attempted on a
							// dead window.
							if (FastagActivity.this.isDestroyed()) {
								return;
							}
							if(grpmsg2.what == 2)
							{     
								// The spinner is dismissed before parsing, so it also goes away on
								// an empty or malformed response.
								progressDialog.dismiss();
								if(!resp.equalsIgnoreCase(""))
								{
									try
									{
										// Wrapping the body in brackets lets a single JSON object
										// parse as a one-element array: {"records":...} becomes
										// [{"records":...}].
										resp = "[" + resp + "]";
										
										JSONArray jArray = new JSONArray(resp);
										for (int i=0; i < jArray.length(); i++) 
										{
											JSONObject oneObject = jArray.getJSONObject(i);
											
											// getString returns the JSON text of the records
											// value. If it is one object without a bracket, it is
											// wrapped the same way, so a single record and a list
											// of records both go through the inner loop.
											String rec = oneObject.getString("records").trim();
											
											if(!rec.contains("["))
											{
												rec = "[" + rec + "]";	
											}
											
											// Every record starts from the bank label and vehicle
											// number and gets its own info dialog, so three
											// records open three stacked dialogs.
											String info = oper + "\n" + polno + "\n"; 
											
											JSONArray jArray2 = new JSONArray(rec);
											for(int j=0; j < jArray2.length(); j++) 
											{
												JSONObject oneObject2 = jArray2.getJSONObject(j);
												
												// Each field has its own try block, so a missing key
												// only leaves that line out. The name box is
												// overwritten per record, which leaves the last
												// record's name in it.
												try
												{
													String name = oneObject2.getString("CustomerName").trim();
													info =  info + "CustomerName : " + name + "\n";
													rechedtname.setText("" + name);
												}catch(Exception ecc)
												{
													ecc.printStackTrace();
												}
												
												try
												{
													String balance = oneObject2.getString("Balance").trim();
													info =  info + "Balance : " + balance + "\n";
												}catch(Exception ecc)
												{
													ecc.printStackTrace();
												}
												
												try
												{
													String status = oneObject2.getString("desc").trim();
													info =  info + "Desc : " + status;
												}catch(Exception ecc)
												{
													ecc.printStackTrace();
												}
												
												try
												{
													String status = oneObject2.getString("msg").trim();
													info =  info + "Desc : " + status;
												}catch(Exception ecc)
												{
													ecc.printStackTrace();
												}
												
												// The dialog is built while still inside the loop,
												// so it shows whatever fields this one record had.
												getInfoDialog(info);
												
											}
										}
									}
									catch(Exception w)
									{
										// Any parse failure, including a missing "records" key,
										// ends in the same toast as an empty response.
										w.printStackTrace();
										String msg = "Customer Info Not Available";
										Toast.makeText(FastagActivity.this, msg, Toast.LENGTH_LONG).show();
									}
									   
								}
								else
								{
									String msg = "Customer Info Not Available";
									Toast.makeText(FastagActivity.this, msg, Toast.LENGTH_LONG).show();
								}
								
							}
						}
					};
					public void run(){
						try
						{
							// what is set first, before anything that can throw, so the message
							// always carries 2 and the handler's branch always runs.
							grpresp.what=2;
							// On failure resp is reset to empty so the handler shows "Customer
							// Info Not Available" instead of stale text.
							resp = CustomHttpClient.executeHttpGet(fetchUrl);
							System.out.println("oper==" + resp);						
							Bundle b=new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
						}
						catch(Exception e) 
						{
							Bundle b=new Bundle();
							b.putString("text", "");
							grpresp.setData(b);
							e.printStackTrace();
							resp = "";
						}
						finally{
							// Sent from finally, so the spinner is dismissed on success and on
							// failure alike.
							grpmessageHandler2.sendMessage(grpresp);
						}
					}
					}.start();
					
		
				
			}
		});
		
		
		rechbtnproceed.setOnClickListener(new OnClickListener() {		
			
			@Override
			public void onClick(View arg0) 
			{
				// Checks run in a fixed order and stop at the first failure: vehicle, mobile,
				// name, amount, bank.
				String polno = rechedtmobile.getText().toString().trim();
				String mobile = rechedtmobilealt.getText().toString().trim();
				String custname = rechedtname.getText().toString().trim();
				String amt = rechedtamount.getText().toString().trim();
				int bank = rechspinbank.getSelectedItemPosition();
				
				if(polno.length()<=7)
				{
					Toast.makeText(FastagActivity.this, "Invalid Vehicle Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(mobile.length() != 10)
				{
					Toast.makeText(FastagActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(custname.length()<=0)
				{
					Toast.makeText(FastagActivity.this, "Invalid Customer Name.", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(amt.length()<=0)
				{
					Toast.makeText(FastagActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				
				if(bank<=0)
				{
					Toast.makeText(FastagActivity.this, "Invalid Bank Selection.", Toast.LENGTH_LONG).show();
					return;
				}
				
				try
				{
					// Compares whole numbers only. If the amount or the balance label is not a
					// plain integer (for example "1500.50"), parseInt throws, the catch below
					// swallows it and the request goes ahead without the balance check.
					int amt0 =Integer.parseInt(amt);
					int balance0 = Integer.parseInt(textuserbalance.getText().toString().trim()); 
					if(balance0<amt0)
					{
						Toast.makeText(FastagActivity.this, "Insufficient Balance. Pay Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				catch(Exception ef)
				{
					
				}
				
				SharedPreferences settings0 = PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
				// Compared ignoring case, and only when the PIN row is enabled; otherwise no PIN
				// check happens here.
				String pin = settings0.getString("pin_security", AppUtils.DEFAULT_PIN);
				
				boolean isnt_pin_yesno = settings0.getBoolean("pin_yesno", false);
		        if(isnt_pin_yesno)
		    	{
		        	if(!et_defaultpin.getText().toString().trim().equalsIgnoreCase(pin))
	    			{
		        		Toast.makeText(FastagActivity.this, "PIN NOT MATCH.", Toast.LENGTH_LONG).show();
	    				return;
	    			}
		    	}
		        
				// Builds the command the server parses. With vehicle "AB12 CD3456", name "X Y",
				// mobile 9876543210 and amount 500, it gives "BP <label>
				// AB12_CD3456-NA-NA-X_Y-9876543210 500 <pin>". Spaces inside fields become
				// underscores before encoding, so only the separating spaces remain as spaces.
				String mm = "BP "+postpaidProviderArray[bank] + " " + URLEncoder.encode(polno.replace(" ", "_")) + "-NA-NA-" + URLEncoder.encode(custname.replace(" ", "_")) + "-" + mobile + " " + amt + " " + AppUtils.RECHARGE_REQUEST_PIN;
				
				// The form is cleared before the confirm dialog opens, so pressing Cancel there
				// leaves the fields empty.
				rechedtmobile.setText(""); 
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				rechspinbank.setSelection(0);
				
				createConfirmDialog(mm);
			}
		});
		
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Resets the same fields as a successful proceed, and returns the spinner to its
				// placeholder.
				rechedtmobile.setText(""); 
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinbank.setSelection(0);
				
			}
		});
		
		//----------- back -----------
	     imageViewback.setOnClickListener(new OnClickListener() 
	     {
				@Override
				public void onClick(View arg0) 
				{
					
					// Same routing as onBackPressed: dealer or user goes home, fos goes to the FOS
					// screen, and any other value, including a missing one, goes to the
					// distributor screen.
					SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		    		String typeusr = settings.getString("ut_type","");
					
		    		if(typeusr.toLowerCase().equalsIgnoreCase("dealer") || typeusr.toLowerCase().equalsIgnoreCase("user"))
		    		{
		    			finish();
						Intent intent = new Intent(FastagActivity.this, HomeScreenActivity.class);
		    			startActivity(intent);
		    			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    		}
		    		else if(typeusr.toLowerCase().equalsIgnoreCase("fos"))
		    		{
		    			finish();
						Intent intent = new Intent(FastagActivity.this, FOSScreenActivity.class);
		    			startActivity(intent);
		    			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    		}
		    		else
		    		{
		    			finish();
						Intent intent = new Intent(FastagActivity.this, DistributorScreenActivity.class);
		    			startActivity(intent);
		    			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    		}
				
				}
			});
	     
	     
	     imgrefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				// Starts both loads at once; each AsyncTask updates its own view when it finishes.
				showBalance();
				showLast5();
			}
		});
	     
	     //---- balance 
	     showBalance();
	     
	     //---- last transactions --------
	     
	     showLast5(); 
     
    }

	private void showLast5() 
	{
		// PageSize=3 limits the history to the three most recent transactions, despite the method
		// name.
		String url = new String("https://recharge.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3");
		url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", AppUtils.getiIMEI(FastagActivity.this));
		
		DownloadLast  plus1 = new DownloadLast();
		// Plain execute uses the serial executor, so this task may wait behind other AsyncTasks
		// that also use it.
		plus1.execute(url);
	}

	private void showBalance() 
	{
		String url = new String("https://recharge.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>");
		url = url.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>", AppUtils.getiIMEI(FastagActivity.this));
		
		DownloadBal  plus = new DownloadBal();
		// On API 11 and up the thread pool lets the balance load run alongside other tasks instead
		// of queuing on the serial executor.
		if (Build.VERSION.SDK_INT >= 11) 
		{
			plus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
		else
		{
			plus.execute(url);
		}
	}
	
	private void createConfirmDialog(final String msg)
	{
		// Uses the same customdialog layout as getInfoDialog; only the title, button label and
		// actions differ.
		final Dialog dialog = new Dialog(FastagActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		
		Window window = dialog.getWindow();
		window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		try
		{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Background and animation are cosmetic, so any failure in setting them is ignored and
			// the dialog still shows.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e){}
		
		final TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");
		
		// Builds one asterisk per PIN character, so PIN "1234" turns into "****".
		String pin = "";
		for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++)
		{
			pin = pin + "*";
		}
		
		// Only the displayed text is masked; the unmasked msg is what the confirm button sends.
		final String mmm = msg.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+pin);
	    
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		// The fast-recharge setting is read once, when the dialog is built.
		final boolean fastrech   =  prefs.getBoolean("fastrech", false);
		
		final TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(mmm);
		
		dialog.setCancelable(false);
		
		final Button BTN_OK = (Button)dialog.findViewById(R.id.BTN_OK1);
		BTN_OK.setText("CONFIRM");
		BTN_OK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				try
				{
					// The fast path returns at once and shows the server reply later as a toast.
					// doRequest instead keeps a spinner up and shows the reply in a dialog.
					if(fastrech)
					{
						fastrechargeMethodtrf(AppUtils.RECHARGE_REQUEST_MOBILENO, msg);
					}
					else
					{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, msg);
					}
							
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(FastagActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				// Dismissed after the call, whether the request started or threw while starting.
				dialog.dismiss();
			}
		});
		
		final Button BTN_CANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	//--------------function for fast recharge------------
  		private void 	fastrechargeMethodtrf(String mobileNumber,String message)
      	{
      			// Same endpoint and query shape as doRequest; only the whole message is
      			// URL-encoded, the mobile and key are inserted as they are.
      			String baseurl = new String("https://recharge.example/ReCharge/APIs.aspx?");
      			String data     = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
      			
      			data = data.replaceAll("<message>", URLEncoder.encode(message)).replaceAll("<mobile_number>", mobileNumber).replaceAll("<imei>", AppUtils.getiIMEI(FastagActivity.this));
      			System.out.println(baseurl);
      				
      			// This toast appears before the request is even sent; the real server reply
      			// arrives later in onPostExecute.
      			Toast.makeText(FastagActivity.this, "FasTAG Request Submitted Successfully.", Toast.LENGTH_SHORT).show();
      		    
      		    DofastRechargetrf fast = new DofastRechargetrf();
      			if (Build.VERSION.SDK_INT >= 11) 
      			{
      				fast.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseurl+data);
      			}
      			else
      			{
      				fast.execute(baseurl+data);
      			}			 
      	}
  	//--------------class for fast recharge call thread------------
	public class DofastRechargetrf extends AsyncTask<String, Void, String> 
	{
			@Override
			protected String doInBackground(String... uri)
			{		    		   
					String responseString = "";
					
					// Only one URL is passed in practice. With several, only the last response
					// would be kept.
					for (String s : uri) 
					{
						try
						{
							String response = CustomHttpClient.executeHttpGet(s);
							responseString = response.toString();
							System.out.println("bal="+responseString);
						}
						catch (Exception e)
					    {
							// On failure the exception message replaces the response, so the toast
							// in onPostExecute shows the error text.
							responseString = e.getMessage();
							e.printStackTrace();
					    }
					}
					return responseString;
		    }
	        @Override
			protected void onPostExecute(String result)
			{
	            try
	    		{
				  Toast.makeText(FastagActivity.this, result, Toast.LENGTH_LONG).show();  
	    		}catch(Exception ab){}
	            
	            try
	    		{
	            	// Refreshing after every reply keeps the header in step with any deduction the
	            	// server made.
	            	showBalance();
	    		}catch(Exception ab){}
			}
        }	
	
  	//------------- send request and show response ------------
  			private void doRequest(String mobileNumber,String message) throws Exception
  			{
  				// Same non-cancelable spinner as the customer-info lookup, dismissed only by the
  				// handler below.
  				final Dialog progressDialog = new Dialog(FastagActivity.this, R.style.TransparentProgressDialogWithPngImage);
  				View view = LayoutInflater.from(FastagActivity.this).inflate(R.layout.remove_border_pdialog, null);
  				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
  				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  				progressDialog.setContentView(view);
  				WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
  				params.y   = getResources().getDisplayMetrics().heightPixels/4;
  				progressDialog.getWindow().setAttributes(params);
  				progressDialog.setCancelable(false);
  				progressDialog.show();
  		        
  				// Final copies let the anonymous Thread read the arguments.
  				final String mob = mobileNumber;
  				final String msg = message;
  				new Thread(){
  					String res = "";
  					// Built during Thread construction on the calling UI thread, so handleMessage
  					// runs on the main Looper.
  					private Handler grpmessageHandler2=new Handler(){
  						@SuppressWarnings("deprecation")
  						public void handleMessage(Message grpmsg2){
  							super.handleMessage(grpmsg2);
  							if (FastagActivity.this.isDestroyed()) {
  								return;
  							}
  							if(grpmsg2.what == 2)
  							{    			  		        
  								progressDialog.dismiss();
  								
  								// Each "</br>" in the reply becomes a newline, a dashed rule and
  								// another newline, so multi-part replies show as separate blocks.
  								res = res.replace("</br>", "\n"+"------------------------"+"\n");
  								getInfoDialog(res);   
  								
  								// The balance is reloaded after every reply, including the error
  								// text.
  								showBalance();
  								
  							}
  						}
  					};
  					public void run(){
  						
  						try
  						{
  							String baseurl = new String("https://recharge.example/ReCharge/APIs.aspx?");
  						    String data     = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
  					        // The message is URL-encoded because it holds spaces and dashes. The
  					        // mobile number and key are inserted as they are.
  					        data = data.replaceAll("<message>", URLEncoder.encode(msg)).replaceAll("<mobile_number>", mob).replaceAll("<imei>", AppUtils.getiIMEI(FastagActivity.this));
  					        res    = CustomHttpClient.executeHttpGet(baseurl + data);
  					         
  						}
  						catch(Exception ee) 
  						{
  							ee.printStackTrace();
  							// A failure is turned into readable text so the same result dialog
  							// reports it.
  							res = "Error in sending request.";
  						}
  						finally
  						{
  						  // obtainMessage(2) sets what to 2 and targets this handler, and finally
  						  // guarantees the spinner is dismissed.
  						  Message grpmsg2 = grpmessageHandler2.obtainMessage(2);
  		  				  Bundle b=new Bundle();
   						  b.putString("text", "done");
  		  				grpmsg2.setData(b);
  						  grpmessageHandler2.sendMessage(grpmsg2);
  						}
  					}
  					}.start();
  			
  			}
  				
  //---------------alert msg---------------
  		private void getInfoDialog(final String msg)
  		{
  	 		final Dialog dialog = new Dialog(FastagActivity.this);
  			dialog.getWindow();
  			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  			dialog.setContentView(R.layout.customdialog);
  			
  			Window window = dialog.getWindow();
  			window.setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  			try
  			{
  				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
  				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
  			}catch(Exception e){}
  			
  			
  			final TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);
  			// The title is fixed, so customer lookups and recharge replies show under the same
  			// heading.
  			textViewtitle1.setText("Fastag Load Balanace");
  			
  			
  			final TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
  			textViewmsg1.setText(msg);
  			// Lets long replies scroll inside the fixed dialog instead of being cut off.
  			textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
  			
  			dialog.setCancelable(false);
  			
  			final Button BTN_OK = (Button)dialog.findViewById(R.id.BTN_OK1);
  			// Both buttons only dismiss, since this dialog is informational.
  			BTN_OK.setOnClickListener(new View.OnClickListener() 
  			{
  		    		
  				@Override
  				public void onClick(View arg0) {
  					dialog.dismiss();
  				}
  			});
  			
  			final Button BTN_CANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
  			BTN_CANCEL.setOnClickListener(new View.OnClickListener() 
  			{
  		    		
  				@Override
  				public void onClick(View arg0) {
  					dialog.dismiss();
  				}
  			});
  			
  			
  			dialog.show();
  		}
  		
  				
  				
  				
  public class DownloadLast extends AsyncTask<String, Void, String>
  {   
     /**
      * Only one URL is passed in. An exception leaves the result empty, which onPostExecute treats
      * as no history.
      */
     protected String doInBackground(String... uri) 
     {
 		 String result = "";
 		
 		 for (String s : uri) {
 				try
 				{
 					String response = CustomHttpClient.executeHttpGet(s);
 					result = response.toString();
 					System.out.println("last5="+result);
 					
 				}catch(Exception kk)
 				{
 					kk.printStackTrace();
 					result = "";
 				} 
 		 }
 		 return result;
         
     }
              
     protected void onPostExecute(String result) 
     {
      // Clearing first means a failed or empty reply leaves an empty list rather than the previous
      // rows.
      detaillist.clear();
 	  if(result!= null && !result.equals("")){
      
 	  	   try
 	  	   {
 	  		   // Wrapped so the single response object parses as an array; the loop keeps the
 	  		   // Status, Message and Data of the last element.
 	  		   result = "[" + result + "]";
 			   
 			   JSONArray jArray = new JSONArray(result);
 			   
 			   String status = "";
 			   String msg = "";
 			   String data = "";
 			   
 			   for (int i = 0; i < jArray.length(); i++) 
 			   {
 				   JSONObject oneObject = jArray.getJSONObject(i);
 				  
 				   status = oneObject.getString("Status").trim();
 				   
 				   msg = oneObject.getString("Message").trim();
 				   
 				   data = oneObject.getString("Data").trim();
 				   
 			   }
 			   
 			  
 			   if(status.equalsIgnoreCase("True"))
 			   {	
 				 // Data is parsed as an array directly, while DownloadBal wraps its Data in
 				 // brackets first.
 				 JSONArray jArray2 = new JSONArray(data);
 	  			 for(int dd=0;dd<jArray2.length();dd++)
 	  			 {
 	  				 
 	  				
 	  				 try
 	  				 {
 	  					 // The six fields read first are required: if one is missing, the catch
 	  					 // below drops the whole record. The fields read after them fall back to
 	  					 // defaults instead.
 	  					 JSONObject oneObject2 = jArray2.getJSONObject(dd);
 	  					
 	  					 ModelClassLastTransaction detail1 = new ModelClassLastTransaction();
 	  					 detail1.setRechargeId(oneObject2.getString("RechargeId").trim());
 	  					 detail1.setServiceName(oneObject2.getString("ServiceName").trim());
 	  					 detail1.setMobileNo(oneObject2.getString("MobileNo").trim()); 
 	  					 detail1.setAmount(oneObject2.getString("Amount").trim());
 	  					 detail1.setStatus(oneObject2.getString("Status").trim());
 	  					 detail1.setCreatedDate(oneObject2.getString("CreatedDate").trim());
 	  					 
 	  					 try
 		  			 	 {
 		  					 detail1.setOperatorId(oneObject2.getString("OperatorId").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setOperatorId("NA");
 		  				 }
 	  					 
 	  					 try
 		  			 	 {
 		  					 detail1.setRechargeType(oneObject2.getString("RechargeType").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setRechargeType("NA");
 		  				 }
 	  					 
 	  					try
 		  			 	 {
 		  					 detail1.setSurcharge(oneObject2.getString("PersonalSurcharge").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					// Surcharge, incentive and commission default to "0.00(0%)" because
 		  					// getView checks for the "0.00" prefix to decide what to show.
 		  					detail1.setSurcharge("0.00(0%)");
 		  				 }
 	  					
 	  					
 	  					try
 		  			 	 {
 		  					 detail1.setIncentive(oneObject2.getString("Incentive").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setIncentive("0.00(0%)");
 		  				 }
 	  					
 	  					try
 		  			 	 {
 		  					 detail1.setOpeningBal(oneObject2.getString("OpeningBal").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setOpeningBal("0");
 		  				 }
 	  					
 	  					try
 		  			 	 {
 		  					 detail1.setClosingBal(oneObject2.getString("ClosingBal").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setClosingBal("0");
 		  				 }
 	  					 
 	  					 try
 		  			 	 {
 		  					 detail1.setCommission(oneObject2.getString("Commission").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setCommission("0.00(0%)");
 		  				 } 
 	  					 
 	  					try
 		  			 	 {
 		  					 detail1.setMDS(oneObject2.getString("MDS").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setMDS("NA");
 		  				 }
 	  					
 	  					try
 		  			 	 {
 		  					 detail1.setDist(oneObject2.getString("Dist").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setDist("NA");
 		  				 }
 	  					
 	  					try
 		  			 	 {
 		  					 detail1.setDealer(oneObject2.getString("Dealer").trim());
 		  				 }catch(Exception efr)
 		  				 {
 		  					detail1.setDealer("NA");
 		  				 }
 	  					
 	  					try
 	  			 	 	{
 	  						// Needs at least four dash-separated parts.
 	  						// "P-NA-CustName:A_B-CustMobileNo:9876543210" gives "A B
 	  						// (9876543210)". With fewer parts the index access throws, and the
 	  						// catch sets an empty string.
 	  						String custinfo = oneObject2.getString("otherparameter").trim();
 	  						if(custinfo.contains("-") && custinfo.length()>=5)
 	  						{
 	  							String arr[] = custinfo.split("-");
 	  							
 	  							for(int i=0;i<arr.length;i++)
 	  							{
 	  								String dd1 = arr[2].replace("CustName:", "").replace("_", " ").trim() + " (" +  arr[3].replace("CustMobileNo:", "").trim() + ")";
 		  							detail1.setCustinfo(dd1);
 	  							}
 	  							
 	  						}
 	  						else
 	  						{
 	  							detail1.setCustinfo(""); 
 	  						}
 	  						
 	  					 }catch(Exception efr)
 		  				 {
 		  					detail1.setCustinfo(""); 
 		  				 }
 	  					 
 	  							   					
 	  					 try
 		  			 	 {
 		  					 detaillist.add(detail1);
 		  				 }catch(Exception ee22)
 		  				 {
 		  					ee22.printStackTrace();
 		  				 }
 	  					
 	  				 }catch(Exception err)
 	  				 {
 	  					err.printStackTrace();
 	  				 }	  			
 	  			 }
 			   }
 			   else
 			   {
 				 detaillist.clear();
 			   }		  
 			   
 	  	   }catch(Exception err)
 	  	   {
 	  		  err.printStackTrace();
 	  		  detaillist.clear();
 	  	   }
 	   }
 	   else
 	   {
 		  detaillist.clear();
 	   }
 	   
 	   
 	  SharedPreferences settings0 = PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
	   	String typeusr1 = settings0.getString("ut_type","");
	    	
		// Dealer or user accounts pass "YES" to the adapter; every other type passes "NO".
		if(typeusr1.toLowerCase().equalsIgnoreCase("dealer") || typeusr1.toLowerCase().equalsIgnoreCase("user"))
		{
			typeusr1 = "YES"; 
		}
		else
		{
			typeusr1 = "NO"; 
		}
 	   
 	   // A new adapter is made on every load, wrapping the same detaillist instance.
 	   TansAdapter oAdapter = new TansAdapter(FastagActivity.this, detaillist,typeusr1);
 	   ListViewlast.setAdapter(oAdapter);
 	   oAdapter.notifyDataSetChanged();
       
         
     }
    
     
   }
  
  /**
   * Binds ModelClassLastTransaction records to lasttransrowmini rows. Rows are recycled, so
   * getView sets every text, color and visibility each time to avoid stale values from a previous
   * record.
   */
  public class TansAdapter extends BaseAdapter {

	 private Context context;
	 private LayoutInflater inflater;
	 private List<ModelClassLastTransaction>  detaillist2;
	 private String typeusr;
	
	public TansAdapter(Context context, List<ModelClassLastTransaction> lstInventoryItems, String tpp) 
	{
	    this.context = context;
	    // Keeps a reference, not a copy, so later changes to detaillist show up after a
	    // data-set-changed notification.
	    this.detaillist2 = lstInventoryItems;
	    this.typeusr = tpp;
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() 
	{
	    return detaillist2.size();
	}

	public Object getItem(int position) 
	{
	    return position;
	}

	public long getItemId(int position) 
	{
	    return position;
	}

	public View getView(int position, View mView, ViewGroup  parent) 
	{
		 ViewHolder holder;
		 // Views are looked up once per inflated row and kept in a ViewHolder tag; recycled rows
		 // reuse it.
		 if (mView == null)
		 {

		        mView = inflater.inflate(R.layout.lasttransrowmini, parent, false);
		        
		        // well set up the ViewHolder
		        holder = new ViewHolder();
		        
		        holder.tableRowsucfail = (TableRow) mView.findViewById(R.id.tableRowsucfail);
		        holder.row00  = (TextView) mView.findViewById(R.id.textdatetime);
		        	 holder.row11  = (TextView) mView.findViewById(R.id.textinsentive);
			         holder.row22  = (TextView) mView.findViewById(R.id.textmobileno);
			         holder.row331  = (TextView) mView.findViewById(R.id.texttransactionid1);
			         holder.row332  = (TextView) mView.findViewById(R.id.texttransactionid2);
			         
			         holder.row44  = (TextView) mView.findViewById(R.id.textstatus);
			         holder.row551  = (TextView) mView.findViewById(R.id.textbalance1);
			         holder.row552  = (TextView) mView.findViewById(R.id.textbalance2);
			         holder.row66  = (TextView) mView.findViewById(R.id.textamount);
			         
			         holder.imgcopytxnid  = (ImageView) mView.findViewById(R.id.imgcopytxnid);
			         
				         holder.img00 = (ImageView) mView.findViewById(R.id.imageoperator);
			        
				         holder.texttxncustinfo  = (TextView) mView.findViewById(R.id.texttxncustinfo);
				         holder.textoperatornm = (TextView) mView.findViewById(R.id.textoperatornm);				        
			        

		        // store the holder with the view
		        mView.setTag(holder);

		 }
		 else
		 {

		        // we've just avoided calling findViewById() on resource every time
		        // just use the viewHolder
		        holder = (ViewHolder) mView.getTag();

		 }
		
		final ModelClassLastTransaction h33 = detaillist2.get(position);
		
		// created date arrives as "/Date(millis)/"
		try
		{
			
			String createdDate = h33.getCreatedDate();
			// Takes the digits between the last "(" and last ")": "/Date(1600000000000)/" gives
			// 1600000000000 ms. It is formatted in the device time zone and locale, and any parse
			// failure shows "NA".
			String timeStr = createdDate.substring(createdDate.lastIndexOf("(") + 1, createdDate.lastIndexOf(")"));
			long createdMillis = Long.parseLong(timeStr);
			 
			 SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
	         String outputdate = format.format(new Date(createdMillis)).toString();
			
	         holder.row00.setText("" + outputdate);
		}
		catch(Exception ee)
		{
			holder.row00.setText("NA");
			
		}	
			    
		final String status           = h33.getStatus().toUpperCase();
		final String rechargefor      = h33.getServiceName().toUpperCase();
		final String incen            = h33.getIncentive();
		final String surch            = h33.getSurcharge();
		final String comm             = h33.getCommission();
		
		
		
		// Shows a non-zero surcharge first, then a non-zero commission, else nothing; for example
		// "1.50(1%)" becomes "Surcharge 1.50(1%)".
		if(!surch.startsWith("0.00"))
		{
			holder.row11.setText("Surcharge " + surch);
		}
		else if(!comm.startsWith("0.00"))
		{
			holder.row11.setText("Commission " + comm);
		}
		else
		{
			holder.row11.setText("");
		}
		 
		String custinff2 = "";
		try
		{
			custinff2 = h33.getCustinfo().trim();
		}catch(Exception gg)
		{
			gg.printStackTrace();
		}
		// Customer info is shown only when longer than 10 characters; "A B (9876543210)" has 16
		// and is shown.
		if(custinff2.equalsIgnoreCase("") || custinff2.length()<=10)
		{
			holder.texttxncustinfo.setText("" + custinff2); 
			holder.texttxncustinfo.setVisibility(View.GONE);
		}
		else
		{
			holder.texttxncustinfo.setVisibility(View.VISIBLE);
			holder.texttxncustinfo.setText("" + custinff2); 
		}
		
		holder.row22.setText("" + h33.getMobileNo());
		
		holder.row331.setText("Txn. ID: " + h33.getOperatorId());
		holder.row332.setText("Recharge ID: " + h33.getRechargeId());
		
		holder.row551.setText("Open: " + "\u20B9 " +  h33.getOpeningBal());
		holder.row552.setText("Close: " + "\u20B9 " + h33.getClosingBal());
		holder.row66.setText("\u20B9 " + h33.getAmount());
		
		holder.row44.setText("" + status);
		
		// Status is matched by substring on the uppercased value, so "FAILED" takes the red branch
		// and any unknown status gets grey.
		if(status.contains("FAIL"))
		{
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
			holder.row44.setTextColor(Color.parseColor("#ff0000"));
		}
		else if(status.contains("SUCCESS"))
		{
			holder.row44.setTextColor(Color.parseColor("#00e500"));
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
		}
		else
		{
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1")); 
			holder.row44.setTextColor(Color.parseColor("#000000"));
		}
		
		
		
		int matchoperator = -1;

		// Substring match against the uppercased service name; since the loop never breaks, the
		// last matching index in AppUtils.allProviderArray wins.
		for(int i=0;i<AppUtils.allProviderArray.length;i++)

		{
		 if(rechargefor.contains(AppUtils.allProviderArray[i].toUpperCase()))

		 {
		  matchoperator = i;
		 }

		}
		 
		try
	    {
	    	 //-- logo
			 if(rechargefor.toUpperCase().equalsIgnoreCase("VI"))
			 {
				 holder.img00.setImageResource(R.drawable.vi);
			 }
			 else if(matchoperator!=-1)
			 {
				 holder.img00.setImageResource(AppUtils.allProviderArrayImages[matchoperator]);
			 }
			 else
			 {
				 holder.img00.setImageResource(R.drawable.noop);
			 }
	    }catch(Exception ee4)
	    {
	    	 ee4.printStackTrace();
	    	 //-- logo
			 holder.img00.setImageResource(R.drawable.noop);
	    }
		
		try
		 {
			 if(h33.getRechargeType().toUpperCase().equalsIgnoreCase("STV"))
			 {
				 // For "STV" recharges the word "Special" is appended with no space, so "ABC"
				 // shows as "ABCSpecial".
				 holder.textoperatornm.setText(h33.getServiceName() + "Special");
			 }
			 else
			 {
				 holder.textoperatornm.setText(""+ h33.getServiceName());
			 }
		 }catch(Exception ee5)
		 {
			 ee5.printStackTrace();
			 holder.textoperatornm.setText(""+ h33.getServiceName());
		 }
		 
		 try
		 {
			 //--- Vodafone is shown as VI
			if(rechargefor.equalsIgnoreCase("VODAFONE"))
			{
				holder.textoperatornm.setText("VI");
			}
			 
		 }catch(Exception ee5)
		 {
			 ee5.printStackTrace();
		 }
		 
			
		return mView;

	}

		/**
		 * Caches the row's views so getView skips findViewById on recycled rows.
		 */
		public class ViewHolder {
		public TextView textoperatornm;
		    public TableRow tableRowsucfail;
	    	public TextView row00, row11, row22, row331,row332,row44,row551,row552,row66;
		    public TextView texttxncustinfo;
		    
		    public ImageView imgcopytxnid;
		    
		    public ImageView img00;
		    
		}
  }
  
  public class DownloadBal extends AsyncTask<String, Void, String>
  {   
     protected String doInBackground(String... uri) 
     {
 		 String result = "";
 		
 		 for (String s : uri) {
 				try
 				{
 					String response = CustomHttpClient.executeHttpGet(s);
 					result = response.toString();
 					System.out.println("bal="+result);
 					
 				}catch(Exception kk)
 				{
 					kk.printStackTrace();
 					result = "";
 				} 
 		 }
 		 return result;
         
     }
              
     /**
      * Wraps the reply and then Data in brackets so single objects parse as arrays; the last
      * "Balance" is shown only when Status is "True". Any parse failure leaves the label as it
      * was.
      */
     protected void onPostExecute(String result) 
     {
 	  if(result!= null && !result.equals("")){
      
 	  	   try
 	  	   {
 	  		   result = "[" + result + "]";
 			   
 			   JSONArray jArray = new JSONArray(result);
 			   
 			   String status = "";
 			   String data = "";
 			   
 			   for (int i = 0; i < jArray.length(); i++) 
 			   {
 				   JSONObject oneObject = jArray.getJSONObject(i);
 				  
 				   status = oneObject.getString("Status").trim();
 				   
 				   data = oneObject.getString("Data").trim();
 				   
 			   }
 			   
 			  
 			   if(status.equalsIgnoreCase("True"))
 			   {	
 				 data = "[" + data + "]";
 				 JSONArray jArray2 = new JSONArray(data);
 				 String ballance = "";
 	  			 for(int dd=0;dd<jArray2.length();dd++)
 	  			 {
 	  				 JSONObject oneObject2 = jArray2.getJSONObject(dd);
 	  				 
 	  				ballance = oneObject2.getString("Balance").trim();
 	  			 }
 	  			 // This label is what the proceed handler later parses for the balance check.
 	  			 textuserbalance.setText("" + ballance);
 			   }
 			   
 	  	   }catch(Exception err)
 	  	   {
 	  		  
 	  	   }
 	   }
         
     }
     
   }
  
  /**
   * Both callbacks only log. After a grant the picker is not opened, so the user has to tap the
   * button again.
   */
  PermissionListener permissionlistener = new PermissionListener() 
	{
		@Override
		public void onPermissionGranted() 
		{
			System.out.println("permission granted==============");
		}

		@Override
		public void onPermissionDenied(List<String> deniedPermissions) 
		{
			System.out.println("permission denied==============" + deniedPermissions.toString());
		}
	};
	
  @Override
  	public void onBackPressed() 
      {
		// The target screen depends on "ut_type": dealer or user goes home, fos goes to the FOS
		// screen, and any other value, including empty, goes to the distributor screen.
		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		String typeusr = settings.getString("ut_type","");
		
		if(typeusr.toLowerCase().equalsIgnoreCase("dealer") || typeusr.toLowerCase().equalsIgnoreCase("user"))
		{
			// finish only marks this activity for closing, so the following startActivity still
			// runs and launches the next screen.
			finish();
			startActivity(new Intent(FastagActivity.this, HomeScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else if(typeusr.toLowerCase().equalsIgnoreCase("fos"))
		{
			finish();
			startActivity(new Intent(FastagActivity.this, FOSScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			finish();
			startActivity(new Intent(FastagActivity.this, DistributorScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		
      }
  
  @Override
	  public void onActivityResult(int reqCode, int resultCode, Intent data) 
	  {
		  // Handles only the contact-picker request code 5 from the phone-book button, and only a
		  // successful pick.
		  if(reqCode==5 && resultCode== Activity.RESULT_OK)
		  {
			  try
			  {
				  Uri contactData = data.getData();
				  String phonenum = null;
				  
					// The picker was limited to phone content, so the returned URI is a phone row
					// and NUMBER can be read from its first result.
					Cursor c =   getContentResolver().query(contactData, new String[] { Phone.NUMBER }, null, null, null);
				    	if(c != null && c.moveToNext()) 
				    	{				        
					       phonenum = c.getString(0).trim();
					       System.out.println("phone1="+phonenum);
					       // Strips every non-digit, so "+91 98765-43210" becomes "919876543210".
					       phonenum = phonenum.replaceAll("[\\D]", "");
					       phonenum = phonenum.trim();
					       System.out.println("phone2="+phonenum);
					       
					       if(phonenum.length()>=10)
					       {
					    	   // A leading 0 is dropped first and then a leading 91, so
					    	   // "09876543210" and "919876543210" both become "9876543210".
					    	   if(phonenum.startsWith("0"))
					    	   {
					    		   phonenum = phonenum.substring(1, phonenum.length());
					    		   phonenum = phonenum.trim();
					    		   System.out.println("phone3="+phonenum);
					    	   }
					    	   
					    	   if(phonenum.startsWith("91"))
					    	   {
					    		   phonenum = phonenum.substring(2, phonenum.length());
					    		   phonenum = phonenum.trim();
					    		   System.out.println("phone4="+phonenum);
					    	   }
					    	   
					    	   // Rechecked after stripping: a 10-digit "9198765432" shrinks to 8
					    	   // digits and is left out. Numbers that pass go into rechedtmobile.
					    	   if(phonenum.length()>=10)
					    	   {
					    		   rechedtmobile.setText("" + phonenum); 
					    	   } 
					       }
					       else
					       {
					    	   System.out.println("else phone1 length small");
					       }
				        }
				  					  
			  }catch(Exception rrr)
			  {
				  rrr.printStackTrace();
			  }
			  
		  }
	  }
}
