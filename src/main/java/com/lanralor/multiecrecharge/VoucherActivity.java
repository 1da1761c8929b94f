/*
 * Lets the user send a voucher recharge request for a 10-digit mobile number and amount, and shows
 * the account balance and recent transactions. onCreate wires the inputs and loads the balance.
 * onResume starts a 5-second poll through runner, which calls showLast5; its DownloadLast task
 * parses the reply into the shared detaillist and binds it to TansAdapter. Proceed validates the
 * input, builds a "Rr playcode" command and shows it with the PIN masked in createConfirmDialog.
 * On confirm, doRequest sends it on a background thread, and a main-thread Handler picks a
 * copy-and-share or plain result dialog, then refreshes the balance and the list. The login mobile
 * number and PIN are read from default SharedPreferences into AppUtils statics, and every request
 * URL here reuses them.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

public class VoucherActivity extends Activity{

	/**
	 * Holds the balance text that DownloadBal writes. The proceed handler parses this same text as
	 * an integer to compare with the amount, so the value on screen is also the value the balance
	 * check uses.
	 */
	private TextView textuserbalance;
	private ImageView imgopencomm;
	/**
	 * Shared between DownloadLast.onPostExecute, which clears and refills it on each poll, and the
	 * main list's TansAdapter, which holds this same list object. The commission dialog is given a
	 * copy instead.
	 */
	private List<ModelClassLastTransaction> detaillist=new ArrayList<ModelClassLastTransaction>();
	/**
	 * et_defaultpin is only compared against the stored security PIN when the pin_yesno preference
	 * is on. The mobile and amount fields get length filters in onCreate.
	 */
	private EditText rechedtmobile,rechedtamount,et_defaultpin;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel;
	private ImageView imageViewback;
	private ListView ListViewlast;
	private ImageView imgrefresh; 
	/**
	 * Row holding the PIN field. onCreate shows it only when pin_yesno is true, matching the check
	 * proceed makes before sending.
	 */
	private TableRow tableRowPINrech;
	/**
	 * Created during field initialisation, which runs on the thread constructing the activity (the
	 * main thread), so runner and its reposts execute there and may touch views.
	 */
	private Handler hand = new Handler();
	// Refreshes the last transactions every 5 seconds while the screen is shown
	private Runnable runner = new Runnable() {
		@Override
		public void run() {
			try{
				// The next tick is scheduled before showLast5 runs, so a throw from showLast5 is
				// caught without stopping the loop. Polling ends only when onPause, the back image
				// or onBackPressed remove the callback.
				hand.postDelayed(runner, 5000);	
				// Each tick starts a new DownloadLast task. Whichever finishes rebuilds detaillist
				// and rebinds the list.
				showLast5();
			}catch(Exception e){
				e.printStackTrace();
			}} };
	
	/**
	 * Both callbacks only log. After a grant, the user has to tap the phonebook button again to
	 * open the contact picker.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			System.out.println("permission granted==============");
		}
		@Override
		public void onPermissionDenied(List<String> deniedPermissions) {
			System.out.println("permission denied=============="+deniedPermissions.toString());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucher_screen);	
				
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook); 
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		ListViewlast=(ListView)findViewById(R.id.ListViewlast);
		imgopencomm = (ImageView)findViewById(R.id.imgopencomm);
		imgrefresh = (ImageView)findViewById(R.id.imgrefresh);
				
		tableRowPINrech = (TableRow)findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText)findViewById(R.id.et_defaultpin);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// Missing keys give empty strings, so the mobile number and PIN used in every request URL
		// and in the recharge command are "" until a login stores them.
		final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=sp.getString("username","");
		AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin","");
		// The row's visibility is decided once here. The proceed handler rereads pin_yesno when
		// deciding whether to check the typed PIN.
		if(sp.getBoolean("pin_yesno",false)){
			tableRowPINrech.setVisibility(View.VISIBLE);			
		}else{
			tableRowPINrech.setVisibility(View.GONE);
		}
		// Input is capped at 10 characters for the mobile number and 8 for the amount. Proceed
		// then requires exactly 10 for the mobile number.
		rechedtmobile.setFilters (new InputFilter[] {new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters (new InputFilter[] {new InputFilter.LengthFilter(8) });
		// The phonebook button starts hidden. Its listener and the onActivityResult handling below
		// still work if it is made visible.
		rechbtnphbook.setVisibility(View.GONE);
		
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With READ_CONTACTS already granted, this opens a phone-number picker with
				// request code 5, which onActivityResult matches. Otherwise TedPermission asks for
				// the permission and the picker is not opened on this tap.
				if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)){								
					System.out.println("alll granted==============");
					Intent myIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
					 // Narrowing the type to phone entries makes the picked URI point at a phone
					 // row, whose NUMBER column onActivityResult reads.
					 myIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					 startActivityForResult(myIntent, 5);
				}else{
					System.out.println("notttt granted==============");					
		           TedPermission.create()
		                    .setPermissionListener(permissionlistener)
		                    .setPermissions(Manifest.permission.READ_CONTACTS)
		                    .check();
				}
				
			}
		});
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String mobno=rechedtmobile.getText().toString().trim();
				final String amount=rechedtamount.getText().toString().trim();
				
				// Only the trimmed length is checked here. For example, "98765 4321" (10
				// characters with a space) would pass this length test.
				if(mobno.length()!=10){			
					Toast.makeText(VoucherActivity.this,"Invalid Mobile Number.",Toast.LENGTH_LONG).show();
					return;
				}				
				// An empty amount stops here. A non-numeric amount is not rejected by this check;
				// it only makes the balance comparison below throw and be skipped.
				if(amount.length()<=0){					
					Toast.makeText(VoucherActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show();
					return;
				}				
				// Example: amount "500" with balance "450" shows the insufficient-balance toast
				// and returns. If either text is not a plain integer, such as a balance of
				// "450.75" or an empty balance before DownloadBal has replied, parseInt throws,
				// the empty catch runs and the request continues without the comparison.
				try{
					int sn1=Integer.parseInt(amount);
					int ssbal1=Integer.parseInt(textuserbalance.getText().toString().trim());
					if(ssbal1<sn1){
						Toast.makeText(VoucherActivity.this,"Insufficient Balance. Recharge Amount is more than Balance.",Toast.LENGTH_LONG).show();
						return;
					}				
				}catch(Exception e){}

				final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
				  // The typed PIN is compared case-insensitively to pin_security, falling back to
				  // AppUtils.DEFAULT_PIN. This PIN only gates the screen; the PIN sent inside the
				  // command is the stored login PIN.
				  String AppSecurePin=sp.getString("pin_security",AppUtils.DEFAULT_PIN);
				  if(sp.getBoolean("pin_yesno",false)){
					  String defaultpin=et_defaultpin.getText().toString().trim();  
					  if (!defaultpin.equalsIgnoreCase(AppSecurePin)){
						  Toast.makeText(VoucherActivity.this,"PIN NOT MATCH.",Toast.LENGTH_LONG).show();
						  return;
						}
				}
				  
				// Example: mobile 9876543210, amount 100 and stored PIN P give "Rr playcode
				// 9876543210 100 P". createConfirmDialog relies on the PIN being the last
				// space-separated token when it masks it.
				final String opcode="Rr playcode "+mobno+" "+amount+" "+AppUtils.RECHARGE_REQUEST_PIN;
				// The fields are cleared before the confirm dialog opens, so cancelling that
				// dialog leaves the form empty and the user must type again.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				createConfirmDialog(opcode);
			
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
		// Mirrors onBackPressed. It stops polling first, so no further refresh ticks run, then
		// finishes and opens the screen that matches the stored ut_type.
		imageViewback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				    hand.removeCallbacks(runner);
				}catch(Exception e){}	
				final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
				String utype=sp.getString("ut_type", "");
				// "dealer" and "user" go to HomeScreenActivity and "fos" to FOSScreenActivity. Any
				// other value, including an empty or missing ut_type, goes to
				// DistributorScreenActivity.
				if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
					finish();
		    		Intent inn = new Intent(VoucherActivity.this,HomeScreenActivity.class);
					startActivity(inn);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(utype.toLowerCase().equalsIgnoreCase("fos")){
				    finish();
				    Intent inn = new Intent(VoucherActivity.this,FOSScreenActivity.class);
					startActivity(inn);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent inn = new Intent(VoucherActivity.this,DistributorScreenActivity.class);
					startActivity(inn);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
		imgopencomm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(VoucherActivity.this);
		   	    dialog.getWindow();
		   	    
		   	    // A window feature must be requested before setContentView, which is why this call
		   	    // comes first.
		   	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		   	    dialog.setContentView(R.layout.comoplist);
		   	    
		   	    dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
		   	                                        LayoutParams.FILL_PARENT);
		   	    try{
		   	  	  dialog.getWindow().setBackgroundDrawable(new ColorDrawable
		   	        		(Color.TRANSPARENT));
		   	    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		   	    
		   	    }catch(Exception n){}
		   	    
		   	    // Not cancelable, so back or an outside tap does not close it. Only imgcommdown
		   	    // dismisses it.
		   	    dialog.setCancelable(false);		   
		   	    ImageView imgcommdown = (ImageView)dialog.findViewById(R.id.imgcommdown);
		   	    ListView  ListViewlastdialog = (ListView)dialog.findViewById(R.id.ListViewlastdialog);
		   	    
		   	    final SharedPreferences shp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
			    String utype=shp.getString("ut_type", "");
			    String parameter="NO";
			    
			    // Dealers and users give "YES", everyone else "NO", passed as TansAdapter's third
			    // argument. onPostExecute makes the same choice for the main list.
			    if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
				     parameter="YES";
			     }else{
				     parameter="NO";
			     }
		   	  // This adapter gets its own copy of detaillist, so it shows what the last poll
		   	  // parsed when the dialog opened.
		   	  TansAdapter adaqp = new TansAdapter(VoucherActivity.this,new ArrayList<ModelClassLastTransaction>(detaillist),parameter);
		      ListViewlastdialog.setAdapter(adaqp);
		      adaqp.notifyDataSetChanged(); 
		   	    		   	    		   	    
		   	    imgcommdown.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		   	 
		   	    dialog.show();
				
				
			}
		});
		
		// A manual refresh fetches both the balance and the recent transactions at once,
		// independent of the polling loop.
		imgrefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBalance();
				showLast5();
			}
		});
		
		// Only the balance is fetched here. The transaction list first loads from the runner that
		// onResume posts.
		showBalance();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending callbacks stops polling while the screen is not visible. A DownloadLast
		// task already running still completes and rebinds the list.
		try{
		  hand.removeCallbacks(runner);	
		}catch(Exception e){}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		try{
	    	// On the main thread runOnUiThread runs runner at once: showLast5 fires and a 5-second
	    	// tick is scheduled. removeCallbacks then drops that tick and post queues a fresh run.
	    	// So resuming calls showLast5 twice in quick succession and then every 5 seconds.
	    	runOnUiThread(runner);		
		    hand.removeCallbacks(runner);
		    hand.post(runner);	
		}catch(Exception e){}	
	}
	
	private void showLast5(){
		final String url="https://api.rechargehub.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&PageSize=3";
		// The placeholders are filled with the stored mobile number, the stored PIN and the value
		// from AppUtils.getiIMEI. The query fixes PageSize at 3.
		String urls1=new String(url).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(VoucherActivity.this));
		new DownloadLast().execute(urls1);
		
	}
	
	
	/**
	 * doInBackground runs off the main thread and onPostExecute on it, so detaillist and the
	 * ListView are only changed on the main thread.
	 */
	public class DownloadLast extends AsyncTask< String, Void, String>{

		@Override
		protected String doInBackground(String... urls) {
			String result1="";	 
			// Only the last URL's result is kept. Callers pass exactly one.
			for (String url : urls) {
		        try {
		        	result1 = CustomHttpClient.executeHttpGet(url).toString();
		        	System.out.println("last5="+result1);	
				} catch (Exception e) {
					// A failed request yields "". onPostExecute then skips parsing and rebinds an
					// empty list.
					result1="";
				  e.printStackTrace();
				}				
		     }
			 return result1;
		}			
		@Override
		protected void onPostExecute(String result) {
			// The shared list is cleared before parsing, so a failed or empty response shows no
			// rows rather than stale ones. The commission dialog's adapter reads its own copy.
			detaillist.clear();			
			if(result!=null && !result.equals("")){			 
				try{
						// The reply is one JSON object. Wrapping it in brackets makes a
						// one-element array, so the loop runs once. If several objects came back,
						// the last one's Status, Message and Data would win.
						String str="["+result+"]";
				        JSONArray jsonArray = new JSONArray(str);
				        String rUrl="",status="",data="";	        
				        for(int i=0;i<jsonArray.length();i++){
				       	 JSONObject collObj = jsonArray.getJSONObject(i);
				       	 status=collObj.getString("Status").trim();
				       	 rUrl=collObj.getString("Message").trim();
				       	 data=collObj.getString("Data").trim();				       	   
				        }
				        // Status is matched case-insensitively. Data is itself a JSON array given
				        // as a string, so it is parsed a second time.
				        if(status.equalsIgnoreCase("True")){				        
					       	    JSONArray jsonArraydata = new JSONArray(data);
						        for(int p=0;p<jsonArraydata.length();p++){				       
						            // Each row has its own try. getString throws when a required
						            // key (RechargeId, ServiceName, MobileNo, Amount, Status or
						            // CreatedDate) is missing, which drops only that row and keeps
						            // the others.
						            try{
							            try{
							            	
							            	final JSONObject collObjdata = jsonArraydata.getJSONObject(p);  
							            	ModelClassLastTransaction classObj=new ModelClassLastTransaction();
							            	classObj.setRechargeId(collObjdata.getString("RechargeId").trim());
							            	classObj.setServiceName(collObjdata.getString("ServiceName").trim());
							            	classObj.setMobileNo(collObjdata.getString("MobileNo").trim());
							            	classObj.setAmount(collObjdata.getString("Amount").trim());
							            	classObj.setStatus(collObjdata.getString("Status").trim());
							            	classObj.setCreatedDate(collObjdata.getString("CreatedDate").trim());
							            	
							            	// The remaining fields are optional. Each missing one
							            	// is replaced by a placeholder ("NA", "0" or
							            	// "0.00(0%)") instead of dropping the row.
							            	try{
								            	classObj.setOperatorId(collObjdata.getString("OperatorId").trim());	
							            	}catch(Exception e){
								            	classObj.setOperatorId("NA");	
							            	}
							            	try{
							            		classObj.setRechargeType(collObjdata.getString("RechargeType").trim());	
							            	}catch(Exception e){
							            		classObj.setRechargeType("NA");	
							            	}
							            	try{
							            		classObj.setSurcharge(collObjdata.getString("PersonalSurcharge").trim());
							            	}catch(Exception e){
							            		classObj.setSurcharge("0.00(0%)");
							            	}
							            	try{
							            		classObj.setIncentive(collObjdata.getString("Incentive").trim());	
							            	}catch(Exception e){
							            		classObj.setIncentive("0.00(0%)");
							            	}
							            	try{
							            		classObj.setOpeningBal(collObjdata.getString("OpeningBal").trim());	
							            	}catch(Exception e){
							            		classObj.setOpeningBal("0");
							            	}
							            	try{
							            		classObj.setClosingBal(collObjdata.getString("ClosingBal").trim());	
							            	}catch(Exception e){
							            		classObj.setClosingBal("0");
							            	}
							            	try{
							            		classObj.setCommission(collObjdata.getString("Commission").trim());
							            	}catch(Exception e){
							            		classObj.setCommission("0.00(0%)");
							            	}		
							            	try{
							            		classObj.setMDS(collObjdata.getString("MDS").trim());	
							            	}catch(Exception e){
							            		classObj.setMDS("NA");
							            	}
							            	try{
							            		classObj.setDist(collObjdata.getString("Dist").trim());
							            	}catch(Exception e){
							            		classObj.setDist("NA");
							            	}
							            	try{
							            		classObj.setDealer(collObjdata.getString("Dealer").trim());
							            	}catch(Exception e){
							            		classObj.setDealer("NA");
							            	}	
							            	try{
							            		 // Customer name and number are the 3rd and 4th "-" separated parts
							            		 String otherparam=collObjdata.getString("otherparameter").trim();
							            		    // Example: "x-y-CustName:A_B-CustMobileNo:99" splits
							            		    // into five parts. splits[2] becomes "A B" and
							            		    // splits[3] becomes "99", giving "A B (99)". The
							            		    // loop sets the same value on every pass. With fewer
							            		    // than four parts the index throws and the catch
							            		    // sets "".
							            		    if(otherparam.contains("-") && otherparam.length()>=5){
							            		     String splits[]=otherparam.split("-");	
							            		     for (int i = 0; i <splits.length ; i++) {
							            		        String cName=splits[2].replace("CustName:","").replace("_"," ").trim();
							            		        String cNumber=splits[3].replace("CustMobileNo:","").trim();
							            		        classObj.setCustinfo(""+cName+" ("+cNumber+")");
							            		     }
							            		    }
							            		    else {
							            		    	classObj.setCustinfo("");
							            		    }
							            	}catch(Exception e){
							            		classObj.setCustinfo("");
							            	}
							            	
							            	try{
							            		// The row is added to the shared list that the main
							            		// adapter will read after this method rebinds it.
							            		detaillist.add(classObj);
							            	}catch(Exception e){
							            		e.printStackTrace();
							            	}	
							            
								
							            	
							            }catch(Exception e){e.printStackTrace();}
							         
							            
						            }catch(Exception e){e.printStackTrace();}
						        }			        
				       }else{
					   // A Status other than True leaves the list empty, as does any parse failure
					   // in the outer catch.
					   detaillist.clear();
				   }
				   	    
				}catch(Exception e){detaillist.clear();}
			}
			
			final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
		    String utype=sp.getString("ut_type", "");
		    String parameter="NO";
		    
		    if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
			     parameter="YES";
		     }else{
			     parameter="NO";
		     }
	        // A new adapter is bound on each poll, over the same detaillist object that was just
	        // refilled.
	        TansAdapter adaq = new TansAdapter(VoucherActivity.this,detaillist,parameter);
	        ListViewlast.setAdapter(adaq);
	        adaq.notifyDataSetChanged();  
		}
	}
	
	/**
	 * Binds ModelClassLastTransaction rows to the lasttransrowmini layout. getView formats dates,
	 * picks colours and operator images from each row's fields.
	 */
	public class TansAdapter extends BaseAdapter{
		private Context context;
        private List<ModelClassLastTransaction> detaillist2;
        private LayoutInflater inflater;
        private String typeusr;
        
        public TansAdapter(Context homeScreenActivity,
        		List<ModelClassLastTransaction> detaillist4,String tpp) {
            this.context =homeScreenActivity;
            this.detaillist2=detaillist4;
            this.typeusr=tpp;
            
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = (LayoutInflater)homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The size is read live from the list given to the constructor. For the main list this is
         * detaillist itself, so it follows each clear and refill.
         */
        public int getCount() {
            return detaillist2.size();
        }

		/**
		 * Returns the position rather than the model object, and getItemId does the same, so
		 * callers must index the list themselves.
		 */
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
		    
		    ViewHolder viewHolder;			    
		    // Recycled rows reuse their ViewHolder from the tag. Every text, colour and image set
		    // below is reassigned on each call, so a reused row does not keep the previous row's
		    // values.
		    if (convertView == null) {
			        // Inflate a new view.
		    	 convertView = inflater.inflate(R.layout.lasttransrowmini, parent, false);		       
			
			    viewHolder = new ViewHolder();
			    viewHolder.tableRowsucfail=(TableRow)convertView.findViewById(R.id.tableRowsucfail);			   
			    viewHolder.row00=(TextView)convertView.findViewById(R.id.textdatetime);
			    viewHolder.row11=(TextView)convertView.findViewById(R.id.textinsentive);			          
			    viewHolder.row22=(TextView)convertView.findViewById(R.id.textmobileno);			          
			    viewHolder.row331=(TextView)convertView.findViewById(R.id.texttransactionid1);
			    viewHolder.row332=(TextView)convertView.findViewById(R.id.texttransactionid2);
			    viewHolder.row44=(TextView)convertView.findViewById(R.id.textstatus);			   
			    viewHolder.row551=(TextView)convertView.findViewById(R.id.textbalance1);
			    viewHolder.row552=(TextView)convertView.findViewById(R.id.textbalance2);
			    viewHolder.row66=(TextView)convertView.findViewById(R.id.textamount);	
			    viewHolder.imgcopytxnid=(ImageView)convertView.findViewById(R.id.imgcopytxnid);
			    viewHolder.img00=(ImageView)convertView.findViewById(R.id.imageoperator);
			    viewHolder.texttxncustinfo=(TextView)convertView.findViewById(R.id.texttxncustinfo);
			    viewHolder.textoperatornm=(TextView)convertView.findViewById(R.id.textoperatornm);
			    // Associate the ViewHolder with the view for future reuse
			    convertView.setTag(viewHolder); 
		    } else {
			    viewHolder = (ViewHolder)convertView.getTag();
			}
		    	    
		    final ModelClassLastTransaction mlt=detaillist2.get(position);
		    
		    try{
		    	String dateval=mlt.getCreatedDate();
			        // The date comes as "/Date(millis)/"
			        long timevalue=Long.parseLong(dateval.substring(dateval.lastIndexOf("(")+1,dateval.lastIndexOf(")")));
			        
			        // The default locale and time zone of the device are used.
			        String mydate=new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date(timevalue)).toString();
			        
			        viewHolder.row00.setText(""+mydate);
		    }catch(Exception e){
		    	viewHolder.row00.setText("NA");	
		    }		    
		   
		    
		    // The upper-cased status drives the colour choice below. The service name is
		    // upper-cased for the provider-image lookup.
		    String vissstt=mlt.getStatus().toUpperCase();

		    final String servicename=mlt.getServiceName().toUpperCase();
		    
		  // Example: surcharge "0.00(0%)", which is the parser's default, and commission
		  // "1.50(2%)" show "Commission 1.50(2%)". If both start with "0.00", the line is blank.
		  String surc=mlt.getSurcharge(); 
		  String comm=mlt.getCommission();
		  // A surcharge takes precedence over a commission. A value starting with "0.00" counts as
		  // none.
		  if(!surc.startsWith("0.00")){			  
			  viewHolder.row11.setText("Surcharge "+surc);
		  }else if(!comm.startsWith("0.00")){
			  viewHolder.row11.setText("Commission "+comm);
		  }else{
			  viewHolder.row11.setText("");
		  }
		  
		  String cinfo;
		  try{
			  cinfo=mlt.getCustinfo().trim();
		  }catch(Exception e){
			  cinfo=""; e.printStackTrace();  
		  }
		  // Customer info is shown only when it is longer than 10 characters. For example, "A B
		  // (99)" has 8 characters and stays hidden.
		  if(!cinfo.equalsIgnoreCase("") && cinfo.length()>10){
			  viewHolder.texttxncustinfo.setVisibility(View.VISIBLE);
			  viewHolder.texttxncustinfo.setText(""+cinfo);
		  }else{
			  viewHolder.texttxncustinfo.setText(""+cinfo);
			  viewHolder.texttxncustinfo.setVisibility(View.GONE);
		  }
		  
		  viewHolder.row22.setText(""+mlt.getMobileNo());
		  viewHolder.row331.setText("Txn. ID: "+mlt.getOperatorId());
		  viewHolder.row332.setText("Recharge ID: "+mlt.getRechargeId());
		  viewHolder.row551.setText("Open: ₹ "+mlt.getOpeningBal());
		  viewHolder.row552.setText("Close: ₹ "+mlt.getClosingBal());
		  viewHolder.row66.setText("₹ "+mlt.getAmount());
		  viewHolder.row44.setText(""+vissstt);
		  
		  // FAIL is tested before SUCCESS, so a status containing both is coloured red. Any other
		  // status gets a grey row and black text.
		  if(vissstt.contains("FAIL")){
			  viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
			  viewHolder.row44.setTextColor(Color.parseColor("#ff0000"));
		  }else if(vissstt.contains("SUCCESS")){
			  viewHolder.row44.setTextColor(Color.parseColor("#00e500"));
			  viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));			  
		  }else{
			  viewHolder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
			  viewHolder.row44.setTextColor(Color.parseColor("#000000"));
		  }
		  		
		  
			// The loop does not break, so when several provider names are contained in the service
			// name, the last matching index wins. Matching is by substring, not equality.
			int found=-1;
			for (int i = 0; i < AppUtils.allProviderArray.length; i++) {
				String nmchk = AppUtils.allProviderArray[i].toUpperCase();
				if (servicename.contains(nmchk)) {
					found = i;
				}
			}
			
			try{
				
				// An exact "VI" service name takes the vi image before the provider lookup is
				// consulted.
				if(servicename.toUpperCase().equalsIgnoreCase("VI")){
					viewHolder.img00.setImageResource(R.drawable.vi);
				}else if (found != -1) {
					viewHolder.img00.setImageResource(AppUtils.allProviderArrayImages[found]);
				} else {
					viewHolder.img00.setImageResource(R.drawable.noop);
				}
			}catch(Exception e){
				e.printStackTrace();
				viewHolder.img00.setImageResource(R.drawable.noop);
			}
		  
			
			
			try{
			  // An STV recharge appends "Special" directly to the service name, with no space
			  // between them.
			  if(mlt.getRechargeType().toUpperCase().equalsIgnoreCase("STV")){
				  viewHolder.textoperatornm.setText(mlt.getServiceName()+"Special");
			  }
			  else{
				  viewHolder.textoperatornm.setText(""+mlt.getServiceName());
			  }
			}catch(Exception e){
				e.printStackTrace();
				viewHolder.textoperatornm.setText(""+mlt.getServiceName());
			}
			  
			try{
				// Runs after the label is set, so a VODAFONE service is always labelled "VI",
				// including STV rows.
				if(servicename.equalsIgnoreCase("VODAFONE")){
					viewHolder.textoperatornm.setText("VI");
				}
			}catch(Exception e){e.printStackTrace();}
		    
		 return convertView;
		}
		
		 /**
		  * Caches the row's views so getView avoids repeated findViewById calls on recycled rows.
		  */
		 public class ViewHolder {	    	
			 public TableRow tableRowsucfail;
			 public TextView texttxncustinfo,textoperatornm;
		     public TextView row00,row11,row22;
		     public TextView row331,row332;
    		 public TextView row44,row551;
    		 public TextView row552;
    		 public ImageView  imgcopytxnid,img00;
		     public TextView row66;
		 }
       
	}
	
	/**
	 * Uses the same placeholder filling as showLast5, with the stored mobile number, PIN and
	 * AppUtils.getiIMEI value.
	 */
	private void showBalance(){
		final String url="https://api.rechargehub.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
		String urls1=new String(url).replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", AppUtils.getiIMEI(VoucherActivity.this));
		new DownloadBal().execute(urls1);
		
	}
	
	/**
	 * On a failed request, a Status other than True or a parse error, the balance text is left
	 * unchanged rather than cleared.
	 */
	public class DownloadBal extends AsyncTask< String, Void, String>{
		@Override
		protected String doInBackground(String... urls) {
			String result1="";	
			for (String url : urls) {
		        try {
		        	result1 = CustomHttpClient.executeHttpGet(url).toString();
		        	System.out.println("bal="+result1);
				} catch (Exception e) {
					result1="";
					e.printStackTrace();
				}				
		     }
			 return result1;
		}			
		@Override
		protected void onPostExecute(String result) {
			if(result!=null && !result.equals("")){			 
				try{
						String str="["+result+"]";
				        JSONArray jsonArray = new JSONArray(str);
				        String status="",data="";	        
				        for(int i=0;i<jsonArray.length();i++){
				       	 JSONObject collObj = jsonArray.getJSONObject(i);
				       	 status=collObj.getString("Status").trim();
				       	 data=collObj.getString("Data").trim();				       	   
				        }
				        if(status.equalsIgnoreCase("True")){		  
				        	// Data holds one object with a Balance field. It is wrapped in
				        	// brackets like the outer reply, and the last element's value is kept.
				        	String str1="["+data+"]";
					        JSONArray jsonArray1 = new JSONArray(str1);
					        String bal="";		        
					        for(int i=0;i<jsonArray1.length();i++){
					       	 JSONObject collObj = jsonArray1.getJSONObject(i);
					       	 bal=collObj.getString("Balance").trim();			       	   
					        }
					        // This text is what the proceed handler parses for its balance check,
					        // so a non-integer balance turns that check off.
					        textuserbalance.setText(""+bal);	
				       }  
				}catch(Exception e){}
			}
		}
	}
	
	
	
	/**
	 * Shows the command with the PIN masked, but passes the unmasked message to doRequest on
	 * confirm.
	 */
	private void createConfirmDialog(final String message) {
        final Dialog dialog = new Dialog(VoucherActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);

        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                    (Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        } catch (Exception n) {}

        TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewtitle1.setText("Confirm Details");
        
        // Mask the PIN in the shown request
        String RequestPINS="";
        // Builds one "*" per PIN character. For example, PIN "1234" gives "****". An empty PIN
        // gives "", and the replace below then leaves the text unchanged.
        for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
        	RequestPINS=RequestPINS+"*";
		}
        // Every occurrence of a space plus the PIN is replaced, not only the last. For example,
        // with PIN "100" and amount 100, the text "Rr playcode 9876543210 100 100" shows as "Rr
        // playcode 9876543210 **** ****".
        String messages=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+RequestPINS);
        TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg1.setText(messages);

        // Not cancelable, so the request is only sent or abandoned through the two buttons.
        dialog.setCancelable(false);
        Button confirmbtn=(Button)dialog.findViewById(R.id.BTN_OK1);
        confirmbtn.setText("CONFIRM");
        confirmbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The first argument is the stored login mobile number, which fills the Mob
                    // parameter. The recharge target number travels inside the message.
                    doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(VoucherActivity.this,"Error in sending request.", Toast.LENGTH_LONG).show();
                   
                }
                // Runs whether doRequest threw or not, so the confirm dialog always closes after a
                // tap.
                dialog.dismiss();
            }
        });
        Button cancelbtn=(Button)dialog.findViewById(R.id.BTN_CANCEL1);       
        
        cancelbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
	
	private void doRequest(final String mobileNumber,final String message) throws Exception{
		// This progress dialog cannot be cancelled, so it stays until the handler dismisses it. It
		// is shifted down by a quarter of the screen height; on a 2000-pixel-tall display, y
		// becomes 500.
		final Dialog progressDialog = new Dialog(VoucherActivity.this,R.style.TransparentProgressDialogWithPngImage);
  	    LayoutInflater layoutInflater = LayoutInflater.from(VoucherActivity.this);			      
        View promptView = layoutInflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(promptView);
        
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y=(getResources().getDisplayMetrics().heightPixels/4);	
		progressDialog.getWindow().setAttributes(wmlp);			
		progressDialog.setCancelable(false);
		progressDialog.show();	
		
		new Thread() {
			 String res="";			
			@Override
			 public void run() {								
			 try {
			      // Only the message is URL-encoded, so spaces in the command become "+". The
			      // mobile number and the getiIMEI value are inserted as they are.
			      String urlping="https://api.rechargehub.example/ReCharge/APIs.aspx?"+new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>")
			       .replaceAll("<message>",URLEncoder.encode(message))
					.replaceAll("<mobile_number>",mobileNumber)
						.replaceAll("<imei>",AppUtils.getiIMEI(VoucherActivity.this));
					 
				  res = CustomHttpClient.executeHttpGet(urlping);
			 } catch (Exception e) {
					e.printStackTrace();
					// This error text flows into the same reply handling as a real response. It
					// contains no "OperatorId", so the plain dialog shows it.
					res = "Error in sending request.";
			 }
			 // This message is always sent, even when the request threw. In that case res is
			 // "Error in sending request.", and the handler still dismisses the progress dialog
			 // and refreshes.
			 Message grpresp = Message.obtain();				 
			 grpresp.what=2;
			 Bundle bn = new Bundle();
			 bn.putString("text", "done");
			 grpresp.setData(bn);
			 grpmessageHandler2.sendMessage(grpresp);					 
			 }	
			 
			 // The field initialiser runs while the Thread object is built, on the main thread
			 // that calls doRequest. So this Handler uses the main looper and handleMessage can
			 // update dialogs and views.
			 private Handler grpmessageHandler2 = new Handler() {			 
			 @Override
			 public void handleMessage(Message grpmsg2) {
			 super.handleMessage(grpmsg2);
			 // When the activity is already destroyed, nothing below runs. No dialog is dismissed
			 // or shown and no refresh starts.
			 if (VoucherActivity.this.isDestroyed()) {
				 return;
			 }
			 if(grpmsg2.what==2){
				 progressDialog.dismiss();	
				 
				 String operid="";
				 // Each "</br>" in the reply becomes a newline, a divider line and another
				 // newline, so multi-part replies read as separate blocks.
				 res=res.replace("</br>", "\n------------------------\n");
				 if(res.contains("OperatorId")){
				   	 try{
				   		// Example: "Done</br>OperatorId: ABC123" yields "ABC123", the text after
				   		// the last "OperatorId:" (11 characters). If the reply has "OperatorId"
				   		// without the colon, lastIndexOf gives -1 and the substring starts at
				   		// index 10 instead.
				   		operid=res.substring(res.lastIndexOf("OperatorId:")+11,res.length()).trim();
				   	 }catch(Exception e){ e.printStackTrace();}
				  	// The copy and share dialog opens only for a code longer than one character
				  	// that does not contain "Valid". Any other reply, including the error text of
				  	// a failed call, gets the plain dialog.
				  	if(operid.length()>1 && !operid.contains("Valid")){
				   		getInfoDialogcopy(res,operid);
				   	 }else{
				   		getInfoDialog(res);
				   	 }
				   }else{
					   getInfoDialog(res);
				   }	
				 // After any reply, including the error text, the balance and the transaction list
				 // are fetched again so they reflect the request.
				 showBalance();
				 showLast5();
			 }
			 }};	 
			 }.start();		
	}

	
	/**
	 * Shows the reply with two actions for the code in strvoucher. The BTN_OK1 button copies it
	 * and BTN_CANCEL1 shares it. Unlike the other dialogs, this one can be cancelled with back or
	 * an outside tap.
	 */
	private void getInfoDialogcopy(String message,final String strvoucher) {
   	 final Dialog dialog = new Dialog(VoucherActivity.this);
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.voucherdialog);

            dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                        (Color.TRANSPARENT));
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

            } catch (Exception n) {
            }

            TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);    
            textViewmsg1.setText(message+"\n\nTo COPY or SHARE GooglePlay Voucher Code please Click on any below Button.");
            // A scrolling movement method lets a long reply scroll inside the text view instead of
            // being cut off.
            textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
            dialog.setCancelable(true);

            Button copybtn = (Button) dialog.findViewById(R.id.BTN_OK1);
            copybtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The clip's label is "Code Copied" and its text is only the code, not the
                    // whole reply.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	         ClipData clip = ClipData.newPlainText("Code Copied", strvoucher);
        	         clipboard.setPrimaryClip(clip);
        	    	Toast.makeText(VoucherActivity.this,"Code Copied", Toast.LENGTH_SHORT).show();
                }
            });

            Button cancelbtn = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
            cancelbtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   dialog.dismiss();
                   try{
                	   // The share runs in its own try so that a failure to start the chooser is
                	   // only logged. The dialog has already been dismissed by then.
                	   Intent sendIntent = new Intent();
                       sendIntent.setAction(Intent.ACTION_SEND);
                       sendIntent.setType("text/plain");
                       sendIntent.putExtra(Intent.EXTRA_TEXT, strvoucher);
                       startActivity(Intent.createChooser(sendIntent,"Share with..."));
                   }catch(Exception e){e.printStackTrace();}
                }
            });
            dialog.show();
        }
	
	
	 /**
	  * Shows any reply without a usable code. Both buttons only dismiss it, and it cannot be
	  * cancelled otherwise.
	  */
	 private void getInfoDialog(final String message) {
       	 final Dialog dialog = new Dialog(VoucherActivity.this);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialog);

                dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable
                            (Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                } catch (Exception n) {
                }

                TextView textViewtitle1 = (TextView) dialog.findViewById(R.id.textViewtitle1);
                textViewtitle1.setText("GooglePlay Voucher");                
                TextView textViewmsg1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
                textViewmsg1.setText(message);               
                textViewmsg1.setMovementMethod(new ScrollingMovementMethod());               
                dialog.setCancelable(false);

                Button okbtn = (Button) dialog.findViewById(R.id.BTN_OK1);
                okbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();                     
                    }
                });

                Button cancelbtn = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
                cancelbtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       dialog.dismiss();                      
                    }
                });
                dialog.show();
            }
	
	   /**
	    * Does not call the superclass method. Instead it stops polling, finishes and starts the
	    * role-specific screen, with the same ut_type mapping as the back image.
	    */
	   @Override
		public void onBackPressed() {
		   try{
		      hand.removeCallbacks(runner);	
		   }catch(Exception e){}	
		   final SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(VoucherActivity.this);
		   String utype=sp.getString("ut_type", "");
		   
		    if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")){
		    	finish();
		  		Intent inn = new Intent(VoucherActivity.this,HomeScreenActivity.class);
				startActivity(inn);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    }else if(utype.toLowerCase().equalsIgnoreCase("fos")){
		    	finish();
		    	Intent inn = new Intent(VoucherActivity.this,FOSScreenActivity.class);
				startActivity(inn);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    }else{
		    	finish();
				Intent inn = new Intent(VoucherActivity.this,DistributorScreenActivity.class);
				startActivity(inn);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		    }
		}
   
	         
   	 /**
   	  * parameter22 is the full URL fetched. The reply's "records" object is split into
   	  * per-category plan lists, shown in a tabbed dialog where tapping a price writes it into the
   	  * given amount field.
   	  */
   	 private void getSimplePlan(final String parameter22,final EditText rechedtamount) {

   		final Dialog progressDialog = new Dialog(VoucherActivity.this,R.style.TransparentProgressDialogWithPngImage);
  	    LayoutInflater layoutInflater = LayoutInflater.from(VoucherActivity.this);			      
        View promptView = layoutInflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(promptView);
        
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y=(getResources().getDisplayMetrics().heightPixels/4);	
		progressDialog.getWindow().setAttributes(wmlp);			
		progressDialog.setCancelable(false);
		progressDialog.show();
           
	new Thread() {	
        String resp="";		 
           // The Message is obtained when the thread object is built; run sets what to 2 and
           // attaches an empty bundle on both the success and the failure paths.
           Message grpresp = Message.obtain();
         
        public void run() {	
      	  
	        try {
	            grpresp.what = 2;
	        	resp = CustomHttpClient.executeHttpGet(parameter22);
                Bundle bn = new Bundle();
                bn.putString("text", "");
                grpresp.setData(bn);                
            } catch (Exception e) {
                Bundle bn = new Bundle();
                bn.putString("text", "");
                grpresp.setData(bn);
                e.printStackTrace();
               resp="";
            }         
	        grpmessageHandler2.sendMessage(grpresp);	         
        }	
        // Built as a thread field on the main thread, like the one in doRequest, so plan parsing
        // and the dialog run on the UI thread.
        private Handler grpmessageHandler2 = new Handler() {		
				        
        @Override
        public void handleMessage(Message grpmsg2) {
        super.handleMessage(grpmsg2);
        if (VoucherActivity.this.isDestroyed()) {
            return;
        }
        if(grpmsg2.what==2){
       
        	 List<ModelPlanMain> mainplanlist=new ArrayList<ModelPlanMain>();
      	    
      	    if(!resp.equalsIgnoreCase("")){
      	    	try{
			              // The reply's "records" value is wrapped as an array. For each element,
			              // the nine category keys (FULLTT, TOPUP, 3G/4G, RATE CUTTER, 2G, SMS,
			              // Romaing, COMBO, FRC) are parsed in separate try blocks, so a missing
			              // key skips only that category.
			              JSONObject json = new JSONObject(resp);	        
			              String plansDetails =json.getString("records");	
			              plansDetails="["+plansDetails+"]";
			              System.out.println("plansDetails=="+plansDetails);
			                 JSONArray jsonArray = new JSONArray(plansDetails);
			        	    for(int i=0;i<jsonArray.length();i++){
			        	    	  JSONObject collObj = jsonArray.getJSONObject(i);
			        	    	  List<ModelPlanSub> plandetails=new ArrayList<ModelPlanSub>();
			        	    		  try{
			        	    		    String fulltt=collObj.getString("FULLTT");			        	    		    
			        	    		    System.out.println(i+"==FULLTT=="+fulltt);			        	    		    
			        	    		   ModelPlanMain operdl=new ModelPlanMain();
			        	    		   operdl.setCategory("FULLTT");			        	    		   
			        	    		   JSONArray fullttarray = new JSONArray(fulltt);
			        	    		    for(int mm=0;mm<fullttarray.length();mm++){
				        	    	    final JSONObject fullttobject = fullttarray.getJSONObject(mm);
				        	    	    // Each plan needs rs, desc, validity and last_update. A
				        	    	    // missing one throws out of this loop before the category
				        	    	    // is added, dropping the whole category.
				        	    	    String rs=fullttobject.getString("rs").trim();
				        	    	    String desc=fullttobject.getString("desc").trim();
				        	    	    String validity=fullttobject.getString("validity").trim();
				        	    	    String last_update=fullttobject.getString("last_update").trim();				        	    	    
				        	    	    ModelPlanSub classlocal=new ModelPlanSub();
				        	    	    classlocal.setRs(rs);
				        	    	    classlocal.setDesc(desc);
				        	    	    classlocal.setValidity(validity);
				        	    	    classlocal.setLast_update(last_update);
				        	    	    plandetails.add(classlocal);
			        	    		   }			        	    		    
			        	    		    operdl.setPlandetails(plandetails);			        	    		   
				        	            mainplanlist.add(operdl); 
			        	    	    
			        	    	}catch(Exception e){e.printStackTrace();}
			        	    	   
			        	    	    try{
			        	    	    	 List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
				        	    	    String topup=collObj.getString("TOPUP");
				        	    	    System.out.println(i+"==TOPUP=="+topup);
				        	    	    ModelPlanMain operdl=new ModelPlanMain();
			        	    		    operdl.setCategory("TOPUP");
			        	    		    JSONArray topuparray = new JSONArray(topup);
			        	    		    for(int mm=0;mm<topuparray.length();mm++){
				        	    	    final JSONObject topupobject = topuparray.getJSONObject(mm);
				        	    	    String rs=topupobject.getString("rs").trim();
				        	    	    String desc=topupobject.getString("desc").trim();
				        	    	    String validity=topupobject.getString("validity").trim();
				        	    	    String last_update=topupobject.getString("last_update").trim();				        	    	    
				        	    	    ModelPlanSub classlocal=new ModelPlanSub();
				        	    	    classlocal.setRs(rs);
				        	    	    classlocal.setDesc(desc);
				        	    	    classlocal.setValidity(validity);
				        	    	    classlocal.setLast_update(last_update);
				        	    	    plandetails1.add(classlocal);
			        	    		   }
			        	    		    operdl.setPlandetails(plandetails1);
			        	    		    mainplanlist.add(operdl); 
			        	    	       
			        	    	      }catch(Exception e){e.printStackTrace();}
			        	    	    
					    	
						    	   try{
					    	    	  List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	      String splhrscheme=collObj.getString("3G/4G");					    	      
						    	      System.out.println(i+"==3g4g=="+splhrscheme);			        	    	    
						    	      ModelPlanMain operdl=new ModelPlanMain();
					        	    	operdl.setCategory("3G/4G");
					        	    	JSONArray splhrschemearray = new JSONArray(splhrscheme);
					        	    	for(int mm=0;mm<splhrschemearray.length();mm++){
					        	    		final JSONObject splhrschemeobject = splhrschemearray.getJSONObject(mm);
					        	    		String rs=splhrschemeobject.getString("rs").trim();
					        	    		String desc=splhrschemeobject.getString("desc").trim();
					        	    		String validity=splhrschemeobject.getString("validity").trim();
					        	    		String last_update=splhrschemeobject.getString("last_update").trim();				        	    	    
						        	    	ModelPlanSub classlocal=new ModelPlanSub();
						        	    	classlocal.setRs(rs);
						        	    	classlocal.setDesc(desc);
						        	    	classlocal.setValidity(validity);
						        	    	classlocal.setLast_update(last_update);
						        	    	plandetails1.add(classlocal);
					        	    	}
					        	    	operdl.setPlandetails(plandetails1);
					        	    	mainplanlist.add(operdl);
					    	       }catch(Exception e){e.printStackTrace();}
						    	   
						    	
						    	 try{
					    	    	   List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	       String cashback=collObj.getString("RATE CUTTER");
						    	       System.out.println(i+"==ratecutter=="+cashback);					    	     
						    	     ModelPlanMain operdl=new ModelPlanMain();
						    	    	operdl.setCategory("RATE CUTTER");
						    	    	  JSONArray cashbackarray = new JSONArray(cashback);
						    	    	  for(int mm=0;mm<cashbackarray.length();mm++){
						    	    		final JSONObject cashbackobject = cashbackarray.getJSONObject(mm);
						    	    		String rs=cashbackobject.getString("rs").trim();
						    	    		String desc=cashbackobject.getString("desc").trim();
						    	    		String validity=cashbackobject.getString("validity").trim();
						    	    		String last_update=cashbackobject.getString("last_update").trim();				        	    	    
							        	    ModelPlanSub classlocal=new ModelPlanSub();
							        	    classlocal.setRs(rs);
							        	    classlocal.setDesc(desc);
							        	    classlocal.setValidity(validity);
							        	    classlocal.setLast_update(last_update);
							        	    plandetails1.add(classlocal);
						    	    	  }
						    	    	  operdl.setPlandetails(plandetails1);
						    	    	  mainplanlist.add(operdl);
						    	     }catch(Exception e){e.printStackTrace();}
						    	    
						    	  try{
						    		  List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	      String internation=collObj.getString("2G");				    	      
						    	      System.out.println(i+"==2g=="+internation);
						    	    ModelPlanMain operdl=new ModelPlanMain();
					        	    operdl.setCategory("2G");
					        	    JSONArray internationarray = new JSONArray(internation);
					        	    for(int mm=0;mm<internationarray.length();mm++){
					        	    final JSONObject internationobject = internationarray.getJSONObject(mm);
					        	    String rs=internationobject.getString("rs").trim();
					        	    String desc=internationobject.getString("desc").trim();
					        	    String validity=internationobject.getString("validity").trim();
					        	    String last_update=internationobject.getString("last_update").trim();				        	    	    
						        	ModelPlanSub classlocal=new ModelPlanSub();
						        	classlocal.setRs(rs);
						        	classlocal.setDesc(desc);
						        	classlocal.setValidity(validity);
						        	classlocal.setLast_update(last_update);
						        	plandetails1.add(classlocal);
					        	   }
					        	 operdl.setPlandetails(plandetails1);
					        	 mainplanlist.add(operdl);
						    	 }catch(Exception e){e.printStackTrace();}
						    	
						    	try{
						    		List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	    String local=collObj.getString("SMS");					    	    
						    	    System.out.println(i+"==sms=="+local);				    	    
					        	 ModelPlanMain operdl=new ModelPlanMain();
					        	    operdl.setCategory("SMS");
					        	    JSONArray localarray = new JSONArray(local);
					        	    for(int mm=0;mm<localarray.length();mm++){
					        	    final JSONObject localobject = localarray.getJSONObject(mm);
					        	    String rs=localobject.getString("rs").trim();
					        	    String desc=localobject.getString("desc").trim();
					        	    String validity=localobject.getString("validity").trim();
					        	    String last_update=localobject.getString("last_update").trim();				        	    	    
						        	ModelPlanSub classlocal=new ModelPlanSub();
						        	classlocal.setRs(rs);
						        	classlocal.setDesc(desc);
						        	classlocal.setValidity(validity);
						        	classlocal.setLast_update(last_update);
						        	plandetails1.add(classlocal);
					        	   }
					        	 operdl.setPlandetails(plandetails1);
					        	 mainplanlist.add(operdl);
						    	}catch(Exception e){e.printStackTrace();}
						    	
						    	try{
						    		List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	    String local=collObj.getString("Romaing");				    	    
						    	    System.out.println(i+"==romaing=="+local);
						    	    ModelPlanMain operdl=new ModelPlanMain();
					        	    operdl.setCategory("Romaing");
					        	    JSONArray localarray = new JSONArray(local);
					        	    for(int mm=0;mm<localarray.length();mm++){
					        	    	final JSONObject localobject = localarray.getJSONObject(mm);
					        	    	String rs=localobject.getString("rs").trim();
					        	    	String desc=localobject.getString("desc").trim();
					        	    	String validity=localobject.getString("validity").trim();
					        	    	String last_update=localobject.getString("last_update").trim();				        	    	    
						        	ModelPlanSub classlocal=new ModelPlanSub();
						        	classlocal.setRs(rs);
						        	classlocal.setDesc(desc);
						        	classlocal.setValidity(validity);
						        	classlocal.setLast_update(last_update);
						        	plandetails1.add(classlocal);
					        	   }
					        	 operdl.setPlandetails(plandetails1);
					        	 mainplanlist.add(operdl);
						    	}catch(Exception e){e.printStackTrace();}
						    	
						    	try{
						    		List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	    String local=collObj.getString("COMBO");
						    	    System.out.println(i+"==combo=="+local);
						    	    ModelPlanMain operdl=new ModelPlanMain();
					        	    operdl.setCategory("COMBO");
					        	    JSONArray localarray = new JSONArray(local);
					        	    for(int mm=0;mm<localarray.length();mm++){
					        	    	final JSONObject localobject = localarray.getJSONObject(mm);
					        	    	String rs=localobject.getString("rs").trim();
					        	    	String desc=localobject.getString("desc").trim();
					        	    	String validity=localobject.getString("validity").trim();
					        	    	String last_update=localobject.getString("last_update").trim();				        	    	    
						        	ModelPlanSub classlocal=new ModelPlanSub();
						        	classlocal.setRs(rs);
						        	classlocal.setDesc(desc);
						        	classlocal.setValidity(validity);
						        	classlocal.setLast_update(last_update);
						        	plandetails1.add(classlocal);
					        	   }
					        	 operdl.setPlandetails(plandetails1);
					        	 mainplanlist.add(operdl);
						    	}catch(Exception e){e.printStackTrace();}
						    	
						    	try{
						    		List<ModelPlanSub> plandetails1=new ArrayList<ModelPlanSub>();
						    	    String local=collObj.getString("FRC");
						    	    System.out.println(i+"==frc=="+local);
						    	    ModelPlanMain operdl=new ModelPlanMain();
					        	    operdl.setCategory("FRC");
					        	    JSONArray localarray = new JSONArray(local);
					        	    for(int mm=0;mm<localarray.length();mm++){
					        	    	final JSONObject localobject = localarray.getJSONObject(mm);
					        	    	String rs=localobject.getString("rs").trim();
					        	    	String desc=localobject.getString("desc").trim();
					        	    	String validity=localobject.getString("validity").trim();
					        	    	String last_update=localobject.getString("last_update").trim();				        	    	    
						        	ModelPlanSub classlocal=new ModelPlanSub();
						        	classlocal.setRs(rs);
						        	classlocal.setDesc(desc);
						        	classlocal.setValidity(validity);
						        	classlocal.setLast_update(last_update);
						        	plandetails1.add(classlocal);
					        	   }
					        	 operdl.setPlandetails(plandetails1);
					        	 mainplanlist.add(operdl);
						    	}catch(Exception e){e.printStackTrace();}
						    	
					           }
			        	 
			        	 }catch(Exception e){
			        		 // A failure to read "records" or its array discards every category
			        		 // and shows the not-available toast.
			        		 mainplanlist.clear();
			        		 e.printStackTrace();
			        		 Toast.makeText(VoucherActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
			        		 }
      			     }else{
      		        	 mainplanlist.clear();
      		        	 Toast.makeText(VoucherActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
      			     }
      	 
      		    // The progress dialog is dismissed before the result dialog is built, whether or
      		    // not any plans were found.
      		    progressDialog.dismiss();
      	    
      		    // The plan dialog opens only when at least one category parsed. An empty result
      		    // only logs.
      		    if(mainplanlist.size()>0){
      		    	System.out.println("dialog open=========");
      		    final Dialog dialog = new Dialog(VoucherActivity.this);
          	    dialog.getWindow();
          	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          	    dialog.setContentView(R.layout.planlist_main);
          	    dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
          	                                        LayoutParams.FILL_PARENT);
          	     try{
          	  	   dialog.getWindow().setBackgroundDrawable(new ColorDrawable
          	    	        		(Color.TRANSPARENT));
          	       dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;		   	    
          	    }catch(Exception n){}
          	    
		          	    dialog.setCancelable(true);
		          	    
		          	  final TextView textViewcategory=(TextView) dialog.findViewById(R.id.textViewcategory);
		          	  TextView textViewfulltt=(TextView) dialog.findViewById(R.id.textViewfulltt);
		          	  TextView textViewtopup=(TextView) dialog.findViewById(R.id.textViewtopup);
		          	  TextView textView3g4g=(TextView) dialog.findViewById(R.id.textView3g4g);
		          	  TextView textViewratecutter=(TextView) dialog.findViewById(R.id.textViewratecutter);
		          	  TextView textView2g=(TextView) dialog.findViewById(R.id.textView2g);
		          	  TextView textViewsms=(TextView) dialog.findViewById(R.id.textViewsms);
		          	  TextView textViewromaing=(TextView) dialog.findViewById(R.id.textViewromaing);
		          	  TextView textViewcombo=(TextView) dialog.findViewById(R.id.textViewcombo);
		          	  TextView textViewfrc=(TextView) dialog.findViewById(R.id.textViewfrc);
		          	  
		          	  final ListView lazyList1 = (ListView)dialog.findViewById(R.id.lazyList1);	 
		          	  
		          	 try{
				     // The dialog opens on the FULLTT category when present. Without it, the list
				     // has no adapter until a category label is tapped.
				     for (int i = 0; i < mainplanlist.size(); i++) {
				    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT")){
				    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
			    	        textViewcategory.setText("FULLTT");
			    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
			    	      lazyList1.setAdapter(adaqp);
			                adaqp.notifyDataSetChanged();  
			                break;
			             }
				     }	
		          	}catch(Exception e){e.printStackTrace();}
				     
				     // Each category label looks up the first entry with that name,
				     // case-insensitively, and binds a fresh TansAdapterPlan. If the category is
				     // absent, the list and the header keep their previous content.
				     textViewfulltt.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FULLTT")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("FULLTT");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});			
					 
					 textViewtopup.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("TOPUP")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("TOPUP");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});	
					 
					 textView3g4g.setOnClickListener(new OnClickListener() {
					 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("3G/4G")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("3G/4G");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					 
					 textViewratecutter.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("RATE CUTTER")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("RATE CUTTER");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					 
					 textView2g.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("2G")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("2G");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					 
					 textViewsms.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("SMS")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("SMS");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					 
					 textViewromaing.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("Romaing")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("Romaing");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					 
					 textViewcombo.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("COMBO")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("COMBO");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
				 
				 textViewfrc.setOnClickListener(new OnClickListener() {
				 		
				 		@Override
				 		public void onClick(View v) {
				 			try{
				 				
				 			for (int i = 0; i < mainplanlist.size(); i++) {
				 		    	if(mainplanlist.get(i).getCategory().equalsIgnoreCase("FRC")){
				 		    		List<ModelPlanSub> plandetails=mainplanlist.get(i).getPlandetails();
				 	    	        textViewcategory.setText("FRC");
				 	    	        TansAdapterPlan adaqp = new TansAdapterPlan(VoucherActivity.this,plandetails,dialog,rechedtamount); 
				 	    	      lazyList1.setAdapter(adaqp);
				 	                adaqp.notifyDataSetChanged();  
				 	                break;
				 	             }
				 		     }					 			
				 			}catch(Exception e){e.printStackTrace();}
				 		}
				 	});
					
          	 
          	    dialog.show();
      		}else{
      			System.out.println("list empty=======");
      		}
      	   
        }
          }};	 
         }.start();
         
        }	
   	
   	 
   	 
	 /**
	  * Lists the ModelPlanSub entries of one category. Tapping a row's price closes the plan
	  * dialog and copies that price into the amount field given to the constructor.
	  */
	 public class TansAdapterPlan extends BaseAdapter{
	        
	        private List<ModelPlanSub> detaillist2;
	        private LayoutInflater inflater;
	        private Context context;
	        private Dialog tofrom;
	        private EditText rechedtamount;
	        
	        public TansAdapterPlan(Context homeScreenActivity,List<ModelPlanSub> detaillist,Dialog fromto,EditText rechargeamount) {
	            this.context =homeScreenActivity;
	            this.detaillist2=detaillist;
	            this.tofrom=fromto;
	            this.rechedtamount=rechargeamount;
	            // Cache the LayoutInflate to avoid asking for a new one each time.
	            inflater = (LayoutInflater)homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }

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
			    
				    ViewHolder viewHolder;			    
				    if (convertView == null) {
					        // Inflate a new view.
			    	 convertView = inflater.inflate(R.layout.simpleplanrow, parent, false);
				
				    viewHolder = new ViewHolder();
				    viewHolder.textrs=(TextView)convertView.findViewById(R.id.textrs);
				    viewHolder.textdesc=(TextView)convertView.findViewById(R.id.textdesc);
				    viewHolder.textvalidity=(TextView)convertView.findViewById(R.id.textvalidity);
				    viewHolder.textlastupdate=(TextView)convertView.findViewById(R.id.textlastupdate);
			 
				    // Associate the ViewHolder with the view for future reuse
				    convertView.setTag(viewHolder); 
			    } else {
				    viewHolder = (ViewHolder)convertView.getTag();
				}
			    	    
			    final ModelPlanSub mlt=detaillist2.get(position);			   
			    
			    viewHolder.textrs.setText(""+mlt.getRs());
			    viewHolder.textdesc.setText(""+mlt.getDesc());
			    viewHolder.textvalidity.setText("Validity : "+mlt.getValidity());
			    viewHolder.textlastupdate.setText("Updated On : "+mlt.getLast_update());
			    // The listener is reattached on every getView call because rows are recycled. Each
			    // time it captures the current row's model, so a reused view fills in the right
			    // price.
			    viewHolder.textrs.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							tofrom.dismiss();
						}catch(Exception e){}
						 // The price is trimmed and written into the amount field. The dismiss
						 // before it is in its own try, so an error there does not stop the amount
						 // from being set.
						 String rs=mlt.getRs().trim();
						 rechedtamount.setText(""+rs);
					}
				});
			   
			    
			 return convertView;
			}
			
			 public class ViewHolder {	    	
				    public TextView textrs,textdesc,textvalidity,textlastupdate;
			 }
	       
		}
	 /**
	  * Fetches offers from urloperator, merges the records of every reply object into one list and
	  * shows them in a dialog headed by the telephone number and operator. Tapping a price fills
	  * the given amount field.
	  */
	 protected void getRofferh(final String urloperator,final EditText rechedtamount) {
        final Dialog progressDialog = new Dialog(VoucherActivity.this,R.style.TransparentProgressDialogWithPngImage);
  	    LayoutInflater layoutInflater = LayoutInflater.from(VoucherActivity.this);			      
        View promptView = layoutInflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(promptView);
        
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y=(getResources().getDisplayMetrics().heightPixels/4);	
		progressDialog.getWindow().setAttributes(wmlp);			
		progressDialog.setCancelable(false);
		progressDialog.show();
           
	new Thread() {	
        String resp="";		 
           // As in getSimplePlan, the Message is created when the thread object is built and
           // reused for the single send at the end of run.
           Message grpresp = Message.obtain();
         
        public void run() {	
      	  
	        try {
	            grpresp.what = 2;
	        	resp = CustomHttpClient.executeHttpGet(urloperator);
	        	System.out.println("oper=="+resp);	        	
                Bundle bn = new Bundle();
                bn.putString("text", "");
                grpresp.setData(bn);                
            } catch (Exception e) {
                Bundle bn = new Bundle();
                bn.putString("text", "");
                grpresp.setData(bn);
                e.printStackTrace();
               resp="";
            }         
	        grpmessageHandler2.sendMessage(grpresp);	         
        }	
        private Handler grpmessageHandler2 = new Handler() {		
				        
        @Override
        public void handleMessage(Message grpmsg2) {
        super.handleMessage(grpmsg2);
        if (VoucherActivity.this.isDestroyed()) {
            return;
        }
        if(grpmsg2.what==2){
        	String tel="";
        	String operator="";
        	String amount="";   	 
       	    List<ModelClassRoffer> detaillist=new ArrayList<ModelClassRoffer>();
       	    detaillist.clear();
      	    if(!resp.equalsIgnoreCase("")){  	    	
			        	  try{
				        	  // The reply is wrapped in brackets and walked object by object.
				        	  // Offers from all objects go into one list, while tel and operator
				        	  // keep the last object's values for the header.
				        	  resp="["+resp+"]";
			        		  JSONArray coordinationarray = new JSONArray(resp);
			        		  for(int m=0;m<coordinationarray.length();m++){
				        		    final JSONObject stationobject = coordinationarray.getJSONObject(m);
				        		    tel=stationobject.getString("tel").trim();	
				        		    operator=stationobject.getString("operator").trim();	
				        		    amount=stationobject.getString("records").trim();	
				        		  // Each offer needs rs and desc. A missing key throws out of the
				        		  // whole parse, so the catch clears every offer gathered so far
				        		  // and shows the toast.
				        		  JSONArray rechargerofferarray=new JSONArray(amount);
					       	      for(int nn=0;nn<rechargerofferarray.length();nn++){	 
						       		    final JSONObject collObj = rechargerofferarray.getJSONObject(nn);
					    	    	    String rs=collObj.getString("rs").trim();	
					    	    	    String desc=collObj.getString("desc").trim();
					    	    	    ModelClassRoffer roffer=new ModelClassRoffer();
					    	    	    roffer.setRs(rs);
					    	    	    roffer.setDesc(desc);
					    	    	    detaillist.add(roffer);
					    	       }    
			        		  }        		
				        	}catch(Exception e){
				        		 detaillist.clear();
				        		 e.printStackTrace();
				        		 Toast.makeText(VoucherActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
				        		 }
			   		    }else{
			        	 detaillist.clear();
			        	 Toast.makeText(VoucherActivity.this,"Plan Not Available", Toast.LENGTH_LONG).show();
			         }
			 
		progressDialog.dismiss();
  	    
  		if(detaillist.size()>0){
  			final Dialog dialog = new Dialog(VoucherActivity.this);
      	    dialog.getWindow();
      	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      	    dialog.setContentView(R.layout.rofferdialog);
      	    dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
      	                                        LayoutParams.FILL_PARENT);
      	     try{
      	  	   dialog.getWindow().setBackgroundDrawable(new ColorDrawable
      	    	        		(Color.TRANSPARENT));
      	       dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;		   	    
      	    }catch(Exception n){}
      	    
      	    // Example: tel 9876543210 and operator X give the header "9876543210 - X".
      	    String header=tel+" - "+operator;
      	    TextView textView = (TextView) dialog.findViewById(R.id.txtHeaderoff);
      	    textView.setText(header);
	      	 dialog.setCancelable(true);
	          	    
	          TansAdapteroffh adaqh = new TansAdapteroffh(VoucherActivity.this,detaillist,dialog,rechedtamount);
	          ListView  ListViewoff = (ListView)dialog.findViewById(R.id.ListViewoff);
		      ListViewoff.setAdapter(adaqh);		     
		      adaqh.notifyDataSetChanged();  
	 
	          dialog.show();
  		}
  		   
        }
          }};	 
         }.start();
        
	}
	 
	  /**
	   * Binds ModelClassRoffer offers to the rofferrow layout. Tapping a price dismisses the offer
	   * dialog and writes the trimmed price into the amount field passed in.
	   */
	  public class TansAdapteroffh extends BaseAdapter{
			private Context context;
	        private List<ModelClassRoffer> detaillist2;
	        private LayoutInflater inflater;
	        private Dialog tofrom;
	        private EditText rechedtamount1;
	        public TansAdapteroffh(Context homeScreenActivity,
	        		List<ModelClassRoffer> detaillist4,Dialog fromto,EditText rechedtamount2) {
	            this.context =homeScreenActivity;
	            this.detaillist2=detaillist4;
	            this.tofrom=fromto;
	            this.rechedtamount1=rechedtamount2;
	            // Cache the LayoutInflate to avoid asking for a new one each time.
	            inflater = (LayoutInflater)homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }

	        public int getCount() {
	            return detaillist2.size();
	        }

			@Override
			public Object getItem(int position) {
				return position;
			}	
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
			    
			    ViewHolder viewHolder;			    
			    if (convertView == null) {
				        // Inflate a new view.
			    	 convertView = inflater.inflate(R.layout.rofferrow, parent, false);		       
			    
			    viewHolder = new ViewHolder();
			   viewHolder.textrs=(TextView)convertView.findViewById(R.id.textrs);
			   viewHolder.textdesc=(TextView)convertView.findViewById(R.id.textdesc);
			 
			    // Associate the ViewHolder with the view for future reuse
			    convertView.setTag(viewHolder); 
			    } else {
				    viewHolder = (ViewHolder)convertView.getTag();
				}
			    	    
			    final ModelClassRoffer mlt=detaillist2.get(position);
			    
			    viewHolder.textrs.setText(""+mlt.getRs());
			    viewHolder.textdesc.setText(""+mlt.getDesc());
			    viewHolder.textrs.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							tofrom.dismiss();
						}catch(Exception e){}
						 String rs=mlt.getRs().trim();
						 rechedtamount1.setText(""+rs);						
					}
				});
			    			    
			  return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			 public class ViewHolder {	    	
	    		 public TextView textrs;
	    		 public TextView textdesc;
			 }
	       
		}

	/**
	 * Handles the contact picker started with request code 5. Other codes, a cancelled pick or any
	 * exception leave the mobile field unchanged.
	 */
	@Override
	public void onActivityResult(int KEYrequestCode, int resultCode, Intent data) {
		try{
			if (KEYrequestCode == 5 && resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				// Only the phone NUMBER column is requested, so index 0 below is that number.
				Cursor cursor = getContentResolver().query(contactData,
						new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
						null);
				if (cursor != null && cursor.moveToNext()) {
					String phone1 = cursor.getString(0).trim();	
					System.out.println("phone1="+phone1);
					 
					 // Removes every non-digit. For example, "+91 98765-43210" becomes
					 // "919876543210", the "91" step then gives "9876543210", and that fills the
					 // field.
					 String phone2=phone1.replaceAll("[\\D]","").trim();	
					 System.out.println("phone2="+phone2);
					 
					 // Strip a leading trunk "0" and the "91" country code
					 if(phone2.length()>=10){
						 // The "0" step runs before the "91" step, so "0919876543210" becomes
						 // "919876543210" and then "9876543210". A bare 10-digit number starting
						 // with 91, such as "9123456789", loses its first two digits and is then
						 // too short to use.
						 if(phone2.startsWith("0")){
							 phone2=phone2.substring(1,phone2.length()).trim();	
							 System.out.println("phone3="+phone2);
						 }
						 if(phone2.startsWith("91")){
							 phone2=phone2.substring(2,phone2.length()).trim();
							 System.out.println("phone4="+phone2);
						 }
						 
						 // The field is filled only if at least 10 digits remain after stripping.
						 // A shorter result leaves the field as it was.
						 if(phone2.length()>=10){
							 rechedtmobile.setText(""+phone2);	 
						 }
					 }else{
						 System.out.println("else phone1 length small"); 
					 }				
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	

}
