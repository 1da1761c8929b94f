/*
 * Lets a logged-in account register a new downline member under itself or under a member picked
 * from its child tree. Credentials move from default shared preferences into static AppUtils
 * fields. Three activity fields (unmforuser, umobforuser, uidforuser) hold the chosen parent, and
 * the proceed button reads them. The child button fetches children on a worker thread; a
 * main-thread Handler parses the JSON and opens a searchable list dialog backed by ChildAdapter,
 * whose rows either select a parent or drill one level deeper through doRequestChildTree. Proceed
 * builds a request URL and shows it in createConfirmDialog; only CONFIRM sends it through
 * doRequest, and the reply appears in getInfoDialog.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class CreateDownlineActivity extends Activity {

	private ImageView imageViewback;
	private EditText rechedtmobile,rechedtamount;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel,rechbtnchild;
	private TextView textundercreate,textundercreatedelete;
	
	/**
	 * Selected parent for the next child. An empty uidforuser means the logged-in account itself
	 * is the parent, and proceed then sends the RegAc command. A non-empty id, set only by a list
	 * row's SELECT button, makes proceed call CreateUser with that id and mobile instead. Every
	 * proceed resets all three back to the logged-in account.
	 */
	private String unmforuser="";
	private String umobforuser="";
	private String uidforuser="";
	
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {	
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.createdown_screen);
    	
    	imageViewback=(ImageView)findViewById(R.id.imageViewback);
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnchild=(Button)findViewById(R.id.rechbtnchild);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		textundercreate=(TextView)findViewById(R.id.textundercreate);
		textundercreatedelete=(TextView)findViewById(R.id.textundercreatedelete);
		
		
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
        // Loads the login mobile and PIN into the static AppUtils fields that every request URL in
        // this class reads; missing keys give empty strings, so later string calls on them do not
        // get null.
        AppUtils.RECHARGE_REQUEST_MOBILENO=preferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN=preferences.getString("pin", "");
        String unm=preferences.getString("un_name", "");
        
    	// Starts with the logged-in account as parent, which the header text below reports.
    	unmforuser=unm;
    	umobforuser=AppUtils.RECHARGE_REQUEST_MOBILENO;
    	uidforuser="";
    	textundercreate.setText("You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser);
    	
		// Tapping this text discards any parent picked from the child list and rereads the
		// credentials, restoring the same state onCreate sets up.
		textundercreatedelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		        AppUtils.RECHARGE_REQUEST_MOBILENO=preferences.getString("username", "");
		        AppUtils.RECHARGE_REQUEST_PIN=preferences.getString("pin", "");
		        String unm=preferences.getString("un_name", "");
		        
		    	unmforuser=unm;
		    	umobforuser=AppUtils.RECHARGE_REQUEST_MOBILENO;
		    	uidforuser="";
		    	textundercreate.setText("You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser);
		    	 
			}
		});
    	// Caps input at 10 characters, matching the exact-length check in the proceed handler; the
    	// filter also applies to text set from the contact picker.
    	rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });	
		// The phone-book button starts hidden, so its listener only runs once the button is made
		// visible.
		rechbtnphbook.setVisibility(View.GONE);
    	
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Opens the contact picker with request code 5, which onActivityResult
					// matches. Without READ_CONTACTS it asks for the permission instead, and the
					// picker opens on a later tap once the permission is granted.
					if(TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) 
					{
						System.out.println("alll granted==============");
						Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				    	i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				    	startActivityForResult(i,5);
					}
					else {
						System.out.println("notttt granted==============");
						TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_CONTACTS)
						.check();
					}
			}
		});
		
    	
		
		rechbtnchild.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty UserId and UserMobileNo ask for the logged-in account's own direct
				// children, unlike doRequestChildTree, which fills them with a chosen child.
				String surl = new String("https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=&UserMobileNo="); //URL
				surl=surl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
				surl=surl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				surl=surl.replaceAll("<imei>", AppUtils.getiIMEI(CreateDownlineActivity.this));

				
		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		        String unm=preferences.getString("un_name", "");
		        
		        String ut_type=preferences.getString("ut_type", "");

		        // Maps the stored account type to a depth number passed on to ChildAdapter: admin
		        // 4, masterdistributor 3, distributor 2, dealer 1, anything else 0. Rows show a
		        // drill-down button only while this number is above 1, and each drill-down lowers
		        // it by one, so an admin can descend three levels and a distributor one. Any
		        // exception from starting the request is dropped here.
		        if(ut_type.toLowerCase().equalsIgnoreCase("admin")) {
		        	try { doRequestChild(surl,4, AppUtils.RECHARGE_REQUEST_MOBILENO,unm); } catch (Exception e) { }	
		        }
		        else if(ut_type.toLowerCase().equalsIgnoreCase("masterdistributor")) {
		        	try { doRequestChild(surl,3, AppUtils.RECHARGE_REQUEST_MOBILENO,unm); } catch (Exception e) { }	
		        }
		        else if(ut_type.toLowerCase().equalsIgnoreCase("distributor")) {
		        	try { doRequestChild(surl,2, AppUtils.RECHARGE_REQUEST_MOBILENO,unm); } catch (Exception e) { }	
		        }
		        else if(ut_type.toLowerCase().equalsIgnoreCase("dealer")) {
		        	try { doRequestChild(surl,1, AppUtils.RECHARGE_REQUEST_MOBILENO,unm); } catch (Exception e) { }	
		        }
		        else
		        {
		        	try { doRequestChild(surl,0, AppUtils.RECHARGE_REQUEST_MOBILENO,unm); } catch (Exception e) { }
		        }
			}
		});
    	
    	rechbtnproceed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Both inputs are trimmed first, so surrounding spaces neither count toward the
				// 10-character check nor reach the request.
				String Remobile=rechedtmobile.getText().toString().trim();
				String reamount=rechedtamount.getText().toString().trim();
				// Exactly 10 characters are required, checked by length only; the second field,
				// whose text is sent as the new UserName, must just be non-empty.
				if(Remobile.length()!=10)
		        {
					Toast.makeText(CreateDownlineActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
		        	return ;
		        }
		        if(reamount.length()<=0)
		        {
		        	Toast.makeText(CreateDownlineActivity.this, "Invalid User Name.", Toast.LENGTH_LONG).show();
		        	return ;
		        }
		        
		        String surl1=new String();
		        
		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		    	// Credentials are reread from preferences on every submit so the URL uses the
		    	// stored values, and unm is what the parent display is reset to afterwards.
		    	AppUtils.RECHARGE_REQUEST_MOBILENO=preferences.getString("username", "");
		        AppUtils.RECHARGE_REQUEST_PIN=preferences.getString("pin", "");
		        String unm=preferences.getString("un_name", "");
		        
		        
				
		        // Chooses the endpoint by parent: with no picked parent the request goes out as a
		        // RegAc text command, otherwise CreateUser is called with the picked member as
		        // ParentId.
		        if(uidforuser.equalsIgnoreCase(""))
		        {
		        	String mdgs="You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser+"\n\n"+"New Child Details"+"\n"+"Mobile="+Remobile+"\n"+"UserName="+reamount.replace(" ", "_");
			        // Builds the space-separated command RegAc, name, mobile, PIN. Spaces in the
			        // name become underscores so it stays one token: name "new shop" and mobile
			        // 9876543210 give "RegAc new_shop 9876543210" followed by the PIN. The whole
			        // command is URL-encoded into the message parameter.
			        String reqst="RegAc"+" "+reamount.replace(" ", "_")+" "+Remobile+" "+AppUtils.RECHARGE_REQUEST_PIN;
				    
			        String surl = new String("https://portal.example/ReCharge/APIs.aspx?"); //URL
			        surl1 = new String("Mob=<mobile_number>&message=<message>&source=ANDROID&ApiAuthKey=<imei>");
					surl1=surl1.replaceAll("<message>", URLEncoder.encode(reqst));
					surl1=surl1.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					surl1=surl1.replaceAll("<imei>", AppUtils.getiIMEI(CreateDownlineActivity.this));
					
					
					// The form and parent selection are reset before the dialog opens. The URL is
					// already built, so cancelling the confirmation still leaves the form cleared
					// and the parent back on the logged-in account.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					unmforuser=unm;
			    	umobforuser=AppUtils.RECHARGE_REQUEST_MOBILENO;
			    	uidforuser="";
			    	textundercreate.setText("You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser);
			    	surl1=surl+surl1;
			    	
			    	createConfirmDialog(mdgs,surl1);
		        }
		        else
		        {
		        	String mdgs="You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser+"\n\n"+"New Child Details"+"\n"+"Mobile="+Remobile+"\n"+"UserName="+reamount.replace(" ", "_");
				    
			        // Fills the CreateUser template. The parent id and mobile come from the SELECT
			        // button's choice, and only the user name is URL-encoded, after the same
			        // space-to-underscore step as the other branch.
			        String surl = new String("https://portal.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>"); //URL
			        surl=surl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
			        surl=surl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
			        surl=surl.replaceAll("<pid>", uidforuser);
			        surl=surl.replaceAll("<pmob>", umobforuser);
			        surl=surl.replaceAll("<uname>", URLEncoder.encode(reamount.replace(" ", "_")));
			        surl=surl.replaceAll("<umob>", Remobile);
			        surl=surl.replaceAll("<imei>", AppUtils.getiIMEI(CreateDownlineActivity.this));
					
					
					// Same reset as the other branch: the next submit targets the logged-in
					// account unless a parent is picked again.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					unmforuser=unm;
			    	umobforuser=AppUtils.RECHARGE_REQUEST_MOBILENO;
			    	uidforuser="";
			    	textundercreate.setText("You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser);
			    	surl1=surl;
			    	
			    	createConfirmDialog(mdgs,surl1);
		        }
			}
		});
    	
    	// Clearing the inputs leaves the chosen parent untouched; only the header text link resets
    	// it.
    	rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
			}
		});
    	
    	
    	imageViewback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// Returns to the home screen for the account type, using the same mapping as
				// onBackPressed. Dealer and user go to HomeScreenActivity, fos to
				// FOSScreenActivity, and every other value, including a missing type, to
				// DistributorScreenActivity. finish() runs first so this screen leaves the back
				// stack, and the transition override follows startActivity so it applies to that
				// launch.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		        String ut_type=preferences.getString("ut_type", "");
		        if(ut_type.toLowerCase().equalsIgnoreCase("dealer")
		        		|| ut_type.toLowerCase().equalsIgnoreCase("user"))
		        {
		        	finish();
					Intent launchActivity=new Intent(CreateDownlineActivity.this,HomeScreenActivity.class);
					startActivity(launchActivity);
					CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		        }
		        else if(ut_type.toLowerCase().equalsIgnoreCase("fos"))
		        {
		        	finish();
					Intent launchActivity=new Intent(CreateDownlineActivity.this,FOSScreenActivity.class);
					startActivity(launchActivity);
					CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		        }
		        else
		        {
		        	finish();
					Intent launchActivity=new Intent(CreateDownlineActivity.this,DistributorScreenActivity.class);
					startActivity(launchActivity);
					CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		        }
			}
		});
    
    }
	
	
	/**
	 * Shows a non-cancelable progress dialog and fetches the given URL on a worker thread. Back on
	 * the main thread it parses the child list and opens a searchable picker. usertyp is handed to
	 * the adapter as the drill-down depth, while mobile and unamm only label the dialog title.
	 */
	private void doRequestChild(final String message,final int usertyp,final String mobile,final String unamm) throws Exception
	{
			final Dialog progressDialog = new Dialog(CreateDownlineActivity.this,R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(CreateDownlineActivity.this).inflate(R.layout.remove_border_pdialog,null); 
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Moves the progress dialog down by a quarter of the screen height, e.g. 480 pixels on
			// a 1920-pixel-tall display.
			wmlp.y=getResources().getDisplayMetrics().heightPixels/4;
			progressDialog.getWindow().setAttributes(wmlp);
			// The user cannot dismiss it; only the handler's dismiss closes it once the response
			// arrives.
			progressDialog.setCancelable(false);
			progressDialog.show();
		  
		  Thread thread=new Thread()
		  {
			  String res="";
			  // This Handler is created while the Thread object is constructed, which happens on
			  // the calling main thread, so it binds to the main looper and handleMessage can
			  // touch views. run() writes res before sending the message, so the handler reads the
			  // finished response.
			  private Handler messageHandler=new Handler()
			  {	
				  @Override
				public void handleMessage(Message msg)
				  {	super.handleMessage(msg);
				  	// If the activity was destroyed during the request, nothing is parsed or
				  	// shown.
				  	if (CreateDownlineActivity.this.isDestroyed()) {
				  		return;
				  	}
				  	if(msg.what==2)
					  {
						  progressDialog.dismiss();
						  List<ChildBean> listofchd=new ArrayList<ChildBean>();
						  // An empty response, including the empty string run() stores on any
						  // exception, yields an empty list and the "Child not available." dialog.
						  if(res==null || (res!=null && res.equals("")))						  
						  {
							  listofchd.clear();	  
						  }
						  else
						  {	String status="";
							  String dt="";
							 
							  
							  try {
								  // Wrapping the body in brackets turns a single JSON object into
								  // a one-element array; if several elements came back, only the
								  // last one's Status and Data would survive the loop.
								  res="["+res+"]";
								  JSONArray arrayOfData = new JSONArray(res);
									for (int i = 0 ; i<arrayOfData.length() ; i++) {
										
										JSONObject jsonObject = arrayOfData.getJSONObject(i);
										 status=jsonObject.getString("Status").trim();
										 dt=jsonObject.getString("Data").trim();
										
									}
									// Data is itself a JSON array carried as a string, so it is
									// parsed a second time. Only Balance has a fallback of "0". A
									// row missing UserId, UserName, FirstName, LastName or
									// MobileNo throws, the outer catch clears the whole list, and
									// the user sees "Child not available."
									if(status.equalsIgnoreCase("True"))
									{
										listofchd.clear();
										JSONArray oneeee = new JSONArray(dt);
										for (int i = 0 ; i<oneeee.length() ; i++) 
										{
												JSONObject jsonObjecto = oneeee.getJSONObject(i);
												ChildBean tab=new ChildBean();
												tab.setUserId(jsonObjecto.getString("UserId").trim());
												tab.setUserName(jsonObjecto.getString("UserName").trim());
												tab.setFirstName(jsonObjecto.getString("FirstName").trim());
												tab.setLastName(jsonObjecto.getString("LastName").trim());
												tab.setMobileNo(jsonObjecto.getString("MobileNo").trim());
												
												try {
													tab.setBalance(jsonObjecto.getString("Balance").trim());	
												} catch (Exception e) {
													tab.setBalance("0");
												}
												
												listofchd.add(tab);	
										}
									}
									else
									{
										listofchd.clear();
									}
								  
							  
							  
						  }
						  catch (Exception e) {
							  listofchd.clear();
						}
						  
						  }
						  if(listofchd.size()<=0)
						  {
							  getInfoDialog("Child not available.");
						  }
						    else
						    {
						    	// Both names refer to the same list; the adapter uses one as the
						    	// list it displays and the other as the full source its filter
						    	// searches.
						    	final List<ChildBean> items22=listofchd;
						    	final List<ChildBean> items=listofchd;
						    	final int usertypgg=usertyp;
						    	
						    	final Dialog dialog = new Dialog(CreateDownlineActivity.this);
								dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								View view = ((LayoutInflater)(CreateDownlineActivity.this).getSystemService("layout_inflater")).inflate(R.layout.contactsearchh,null);
								
								dialog.setContentView(view);
								// The picker fills the screen, and FLAG_DIM_BEHIND darkens the
								// activity under it.
								dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
								
								 try 
									{
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
										dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
									} 
									catch (Exception e) 
										{
										}
								
								dialog.show();
								
								TextView texttitle110=(TextView) dialog.findViewById(R.id.texttitle110);
								final EditText EditText01 = (EditText) dialog.findViewById(R.id.EditText01);
								final Button rechbtnhghtariff = (Button) dialog.findViewById(R.id.rechbtnhghtariff);
								final ListView ListView01 = (ListView) dialog.findViewById(R.id.ListView01);
								
								final ChildAdapter adapterChild;
								
								// Cleared before the watcher is attached, so no filter pass runs
								// on open and the adapter starts with the full list.
								EditText01.setText("");
								
								texttitle110.setText(mobile+" - "+unamm);
								
								adapterChild = new ChildAdapter(CreateDownlineActivity.this,items, items22, dialog,usertypgg);
								ListView01.setAdapter(adapterChild);
					    		adapterChild.notifyDataSetChanged();
								
									
									EditText01.addTextChangedListener(new TextWatcher() 
									{
					                    @Override
					                    public void onTextChanged(CharSequence s, int start, int before, int count) 
					                    {
					                    	// An empty box is sent as the "-" sentinel that
					                    	// RecordFilter treats as show-everything. Filtering
					                    	// runs asynchronously, and each keystroke issues a new
					                    	// request that supersedes any pending one not yet run.
					                    	String serseaar=EditText01.getText().toString().trim();
					                    	
					                    	if(serseaar.length()<=0)
					                    		adapterChild.getFilter().filter("-");
					                    	else
					                    		adapterChild.getFilter().filter(serseaar);
					                    }
					                    @Override
					                    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					                    {
					                    }
					          
					                    @Override
					                    public void afterTextChanged(Editable s) 
					                    {
					                    }
					                  });
						    }
						  }
					 
				  }
			  };
			  
			 
			  public void run()
		      {
		    	  try
		    	  	{
		    		  	// Any exception, such as no network, becomes an empty response, which the
		    		  	// handler reports as no children rather than as an error.
		    		  	res=CustomHttpClient.executeHttpGet(message);
		    	  	}
		    	  catch(Exception e)
		    	  	{
		    		  	res="";
		    		  	e.printStackTrace();
		    	  	}
		          // what=2 is the only code handleMessage acts on; the handler never reads the
		          // bundle's text.
		          Message msg = Message.obtain();
		          msg.what=2;
		          Bundle bundle=new Bundle();
			      bundle.putString("text","done");
			      msg.setData(bundle);
		          messageHandler.sendMessage(msg);
		      }
			};
			
			
			 thread.start();
	}
	
	/**
	 * Same flow as doRequestChild, but it builds the URL itself from the tapped child's id and
	 * mobile, so the server returns that child's own children. usertyp arrives already lowered by
	 * one for the new level.
	 */
	private void doRequestChildTree(final int usertyp,final String accountno,final String mobile,final String unamm) throws Exception
	{
			final Dialog progressDialog = new Dialog(CreateDownlineActivity.this,R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(CreateDownlineActivity.this).inflate(R.layout.remove_border_pdialog,null); 
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y=getResources().getDisplayMetrics().heightPixels/4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
		  
		  Thread thread=new Thread()
		  {
			  String res="";
			  private Handler messageHandler=new Handler()
			  {	
				  @Override
				public void handleMessage(Message msg)
				  {	super.handleMessage(msg);
				  	if (CreateDownlineActivity.this.isDestroyed()) {
				  		return;
				  	}
				  	if(msg.what==2)
					  {
						  progressDialog.dismiss();
						  List<ChildBean> listofchd=new ArrayList<ChildBean>();
						  if(res==null || (res!=null && res.equals("")))						  
						  {
							  listofchd.clear();	  
						  }
						  else
						  {	String status="";
							  String dt="";
							 
							  
							  try {
								  res="["+res+"]";
								  JSONArray arrayOfData = new JSONArray(res);
									for (int i = 0 ; i<arrayOfData.length() ; i++) {
										
										JSONObject jsonObject = arrayOfData.getJSONObject(i);
										 status=jsonObject.getString("Status").trim();
										 dt=jsonObject.getString("Data").trim();
										
									}
									if(status.equalsIgnoreCase("True"))
									{
										listofchd.clear();
										JSONArray oneeee = new JSONArray(dt);
										for (int i = 0 ; i<oneeee.length() ; i++) 
										{
												JSONObject jsonObjecto = oneeee.getJSONObject(i);
												ChildBean tab=new ChildBean();
												tab.setUserId(jsonObjecto.getString("UserId").trim());
												tab.setUserName(jsonObjecto.getString("UserName").trim());
												tab.setFirstName(jsonObjecto.getString("FirstName").trim());
												tab.setLastName(jsonObjecto.getString("LastName").trim());
												tab.setMobileNo(jsonObjecto.getString("MobileNo").trim());
												
												try {
													tab.setBalance(jsonObjecto.getString("Balance").trim());	
												} catch (Exception e) {
													tab.setBalance("0");
												}
												
												listofchd.add(tab);	
										}
									}
									else
									{
										listofchd.clear();
									}
								  
							  
							  
						  }
						  catch (Exception e) {
							  listofchd.clear();
						}
						  
						  }
						  if(listofchd.size()<=0)
						  {
							  getInfoDialog("Child not available.");
						  }
						    else
						    {
						    	final List<ChildBean> items22=listofchd;
						    	final List<ChildBean> items=listofchd;
						    	final int usertypgg=usertyp;
						    	
						    	final Dialog dialog = new Dialog(CreateDownlineActivity.this);
								dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								View view = ((LayoutInflater)(CreateDownlineActivity.this).getSystemService("layout_inflater")).inflate(R.layout.contactsearchh,null);
								
								dialog.setContentView(view);
								dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
								
								 try 
									{
										dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
										dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
									} 
									catch (Exception e) 
										{
										}
								
								dialog.show();
								
								TextView texttitle110=(TextView) dialog.findViewById(R.id.texttitle110);
								final EditText EditText01 = (EditText) dialog.findViewById(R.id.EditText01);
								final Button rechbtnhghtariff = (Button) dialog.findViewById(R.id.rechbtnhghtariff);
								final ListView ListView01 = (ListView) dialog.findViewById(R.id.ListView01);
								
								final ChildAdapter adapterChild;
								
								EditText01.setText("");
								
								texttitle110.setText(mobile+" - "+unamm);
								
								adapterChild = new ChildAdapter(CreateDownlineActivity.this,items, items22, dialog,usertypgg);
								ListView01.setAdapter(adapterChild);
					    		adapterChild.notifyDataSetChanged();
								
									
									EditText01.addTextChangedListener(new TextWatcher() 
									{
					                    @Override
					                    public void onTextChanged(CharSequence s, int start, int before, int count) 
					                    {
					                    	String serseaar=EditText01.getText().toString().trim();
					                    	
					                    	if(serseaar.length()<=0)
					                    		adapterChild.getFilter().filter("-");
					                    	else
					                    		adapterChild.getFilter().filter(serseaar);
					                    }
					                    @Override
					                    public void beforeTextChanged(CharSequence s, int start, int count, int after) 
					                    {
					                    }
					          
					                    @Override
					                    public void afterTextChanged(Editable s) 
					                    {
					                    }
					                  });
						    }
						  }
					 
				  }
			  };
			  
			 
			  public void run()
		      {
		    	  try
		    	  	{
		    		  	// The URL is built on the worker thread inside the try. A failure here
		    		  	// therefore ends, like a failed fetch, in an empty response and "Child not
		    		  	// available."
		    		  	String surl = new String("https://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>&UserId=<uid>&UserMobileNo=<umob>"); //URL
				    	surl=surl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
				    	surl=surl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				    	surl=surl.replaceAll("<uid>", accountno);
				    	surl=surl.replaceAll("<umob>", mobile);
				    	surl=surl.replaceAll("<imei>", AppUtils.getiIMEI(CreateDownlineActivity.this));
				    	
				    	res=CustomHttpClient.executeHttpGet(surl);
		    	  	}
		    	  catch(Exception e)
		    	  	{
		    		  	res="";
		    		  	e.printStackTrace();
		    	  	}
		          Message msg = Message.obtain();
		          msg.what=2;
		          Bundle bundle=new Bundle();
			      bundle.putString("text","done");
			      msg.setData(bundle);
		          messageHandler.sendMessage(msg);
		      }
			};
			
			
			 thread.start();
	}
	
	
	
	/**
	 * Sends a prepared create request and shows the server's raw reply; unlike the child fetches,
	 * it does no JSON parsing.
	 */
	private void doRequest(final String message) throws Exception
	{
			final Dialog progressDialog = new Dialog(CreateDownlineActivity.this,R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(CreateDownlineActivity.this).inflate(R.layout.remove_border_pdialog,null); 
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y=getResources().getDisplayMetrics().heightPixels/4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
		  
		  Thread thread=new Thread()
		  {
			  String res="";
			  private Handler messageHandler=new Handler()
			  {	
				  @Override
				public void handleMessage(Message msg)
				  {	super.handleMessage(msg);
				  	if (CreateDownlineActivity.this.isDestroyed()) {
				  		return;
				  	}
				  	if(msg.what==2)
					  {
						  progressDialog.dismiss();
						  
						 // Each </br> in the reply becomes a line break plus dashed separator, so
						 // multi-part server messages read as separate blocks in the info dialog.
						 res=res.replace("</br>", "\n------------------------\n");
						 
						 getInfoDialog(res);
						  
						  }
					 
				  }
			  };
			  
			 
			  public void run()
		      {
		    	  try
		    	  	{
		    		  	res=CustomHttpClient.executeHttpGet(message);
		    	  	}
		    	  catch(Exception e)
		    	  	{
		    		  	e.printStackTrace();
		    		  	// A failed request shows this fixed text in the info dialog in place of a
		    		  	// server reply.
		    		  	res="Error in sending request.";
		    	  	}
		          Message msg = Message.obtain();
		          msg.what=2;
		          Bundle bundle=new Bundle();
			      bundle.putString("text","done");
			      msg.setData(bundle);
		          messageHandler.sendMessage(msg);
		      }
			};
			
			
			 thread.start();
	}
	
	
	/**
	 * Shows the summary text with CONFIRM and cancel buttons. The request in surl goes out only on
	 * CONFIRM, and either button closes the dialog.
	 */
	private void createConfirmDialog(String mdgs,final String surl)
	{
		final Dialog dialog = new Dialog(CreateDownlineActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try 
			{
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			} 
			catch (Exception e) 
				{
					
				}

		
		TextView textViewtitle = (TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");
		// mask the PIN wherever it appears in the shown text
		String starss="";
 	   // Builds one asterisk per PIN character, e.g. a 4-digit PIN gives "****". Only occurrences
 	   // preceded by a space are replaced.
 	   for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++)
 	   {
 		   starss=starss+"*";
 	   }
		mdgs=mdgs.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+starss);
		
		((TextView)dialog.findViewById(R.id.textViewmsg1)).setText(mdgs);
		dialog.setCancelable(false);
		
		Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setText("CONFIRM");
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{	
				try
				{
					// doRequest starts its own thread and returns at once, so this catch only sees
					// failures while building the progress dialog; network errors appear later in
					// the info dialog.
					doRequest(surl);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(CreateDownlineActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				// Dismissed after the request starts, so the progress dialog from doRequest is
				// already on screen.
				dialog.dismiss();
			
			}
		});
		
		Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL1);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	
	
	
	/**
	 * Generic message dialog used for server replies and for the "Child not available." notice;
	 * both buttons only close it.
	 */
	private void getInfoDialog(String edt)
	{
	    
		final Dialog dialog = new Dialog(CreateDownlineActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try 
			{
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			} 
			catch (Exception e) 
				{
					
				}

		
		TextView textViewtitle = (TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Info");
		
		TextView uthtext=((TextView)dialog.findViewById(R.id.textViewmsg1));
		uthtext.setText(edt);
		// Lets long replies, such as several </br>-separated blocks, scroll inside the message
		// view.
		uthtext.setMovementMethod(new ScrollingMovementMethod());
		
		// Back and outside touches do not close it; one of the two buttons must be pressed.
		dialog.setCancelable(false);
		
		Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		
		Button btn_cancel=(Button)dialog.findViewById(R.id.BTN_CANCEL1);
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * Hardware back follows the same account-type routing as the header back arrow, so the two
	 * must be changed together.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		String ut_type=preferences.getString("ut_type", "");
        if(ut_type.toLowerCase().equalsIgnoreCase("dealer")
        		|| ut_type.toLowerCase().equalsIgnoreCase("user"))
        {
        	finish();
			Intent launchActivity=new Intent(CreateDownlineActivity.this,HomeScreenActivity.class);
			startActivity(launchActivity);
			CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else if(ut_type.toLowerCase().equalsIgnoreCase("fos"))
        {
        	finish();
			Intent launchActivity=new Intent(CreateDownlineActivity.this,FOSScreenActivity.class);
			startActivity(launchActivity);
			CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
        else
        {
        	finish();
			Intent launchActivity=new Intent(CreateDownlineActivity.this,DistributorScreenActivity.class);
			startActivity(launchActivity);
			CreateDownlineActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
	}
	
	
	/**
	 * Lists children inside the picker dialog, and its buttons either set the activity's parent
	 * fields or open the next level of the tree. items is the currently shown list and items22 the
	 * full one that filtering always searches, so clearing the search restores every child.
	 */
	public class ChildAdapter extends BaseAdapter {
			 
		   private Activity activity;
		   private List<ChildBean> items ;
		   private List<ChildBean> items22 ;
		   private  Dialog viewDialog112344;
		   
		   /**
		    * Depth number from doRequestChild or doRequestChildTree; values above 1 show the
		    * drill-down button on every row.
		    */
		   private int usertyp;
		   private LayoutInflater inflater;
		   private Filter fRecords;
		    
		    public ChildAdapter(Activity a, List<ChildBean> d,List<ChildBean> ld,Dialog amountNumberDialog,int usertyp) {
		        activity = a;
		        items= d;
		        this.usertyp=usertyp;
		        items22= ld;
		        viewDialog112344=amountNumberDialog;
		        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    }

		   
		    @Override
		    public int getCount() {
		        // Counts the filtered list, so the ListView rows follow the latest filter result.
		        return items.size();
		    }

		    @Override
		    public Object getItem(int position) {
		        // Rows are read straight from items in getView, not through this method or
		        // getItemId.
		        return null;
		    }

		    @Override
		    public long getItemId(int position) {
		        return 0;
		    }
		    
		    
		    
		    /**
		     * Created once and reused, so every keystroke goes through the same filter instance.
		     */
		    public Filter getFilter() 
			{
				if (fRecords == null) 
				{
					fRecords = new RecordFilter();
				}
				return fRecords;
			}

			private class RecordFilter extends Filter{
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// "-" stands for an empty search box: show the full list
					if ((constraint == null) || constraint.equals("-")) 
					{
				        List<ChildBean> list = items22;
				        results.values = list;
				        results.count = list.size();
				    }
				    else {
				         List<ChildBean> list = new ArrayList<ChildBean>();
				         for (ChildBean obj_datum : items22) {
				              if ((obj_datum.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()))
				            		  || (obj_datum.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase()))
				            		  || (obj_datum.getLastName().toUpperCase().contains(constraint.toString().toUpperCase()))
				            		  || (obj_datum.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))
				            		  ) 
				            	  list.add(obj_datum);
				         }
				         results.values = list;
				         results.count = list.size();
				    }
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint,FilterResults results) {

					if (results.count == 0) 
			    	{
			    		items = (List<ChildBean>) results.values;
			            notifyDataSetChanged();
			    	} 
					else 
					{
						items = (List<ChildBean>) results.values;
				        notifyDataSetChanged();
					}
				}
			}
		    
		   
		    public View getView(final int position, View convertView, ViewGroup parent) 
		    {	View vi = convertView;
		    	// Listeners are reattached on every call, so a recycled row view always acts on
		    	// the child it currently shows.
		    	final ChildBean child=items.get(position);
		    if (convertView == null)
		       vi = inflater.inflate(R.layout.childtreelistrow, null);
		    
		       TextView spinnerTarget = (TextView)vi.findViewById(R.id.spinnerTarget1);
		       final Button btntransfer = (Button)vi.findViewById(R.id.btntransfer);
		       final Button btnchild = (Button)vi.findViewById(R.id.btnchild);
		       
		       btntransfer.setText("SELECT");
		       
		       // Shows "UserName (First Last)", then the mobile and balance on separate lines;
		       // balance reads "0" when the server sent none.
		       String userdata=child.getUserName()+" ("+child.getFirstName()+" "+child.getLastName()+")";
		       
		       spinnerTarget.setText(userdata+"\n"+child.getMobileNo()+"\n"+child.getBalance());
		    
		       if(usertyp>1)
		    	   btnchild.setVisibility(View.VISIBLE);
		       else
		    	   btnchild.setVisibility(View.GONE);
		       
		       // SELECT makes this child the parent for the next create. Its id, mobile and name
		       // go into the activity fields the proceed button reads, and the dialog closes.
		       btntransfer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String mobile=child.getMobileNo();
						String accountno=child.getUserId();
						String unm=child.getUserName();
						
						unmforuser=unm;
				    	umobforuser=mobile;
				    	uidforuser=accountno;
				    	try{
				    		textundercreate.setText("You are creating Child under"+"\n"+"Mobile="+umobforuser+"\n"+"UserName="+unmforuser);
				    	}catch (Exception e) { }
						
				    	viewDialog112344.dismiss();
					}
				});
		       
		       btnchild.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Lowers the depth for the next level, e.g. from 4 to 3 for an admin. This
						// adapter's dialog is dismissed right after, and the lowered value goes
						// into the new adapter that doRequestChildTree builds.
						usertyp=usertyp-1;
						String mobile=child.getMobileNo();
						String accountno=child.getUserId();
						String unm=child.getUserName();
						
						viewDialog112344.dismiss();
						
						try {
							doRequestChildTree(usertyp,accountno,mobile,unm);	
						} catch (Exception e) { }
		                
					}
				});
		       
		        return vi;
		    }
		}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 	   
		// Code 5 is the contact pick started by the phone-book button.
		if(requestCode==5)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				try{
						Uri uri = data.getData();
						// Reads only the NUMBER column of the picked phone row; if the cursor has
						// no row, nothing is filled in.
						Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},null, null, null);
					    if (cursor!= null && cursor.moveToNext()) {
					    	String phone1=cursor.getString(0).trim();
					    	System.out.println("phone1="+phone1);
					    	 // Reduces the number to 10 local digits. Non-digits are stripped,
					    	 // then a leading 0 and then a leading 91 are removed, and the result
					    	 // is used only if it still has 10 or more digits. For example, "+91
					    	 // 98765-43210" becomes "919876543210", loses "91" and fills in
					    	 // "9876543210"; a longer result is cut to 10 by the input filter.
					    	 phone1=phone1.replaceAll("[\\D]", "").trim();
					    	System.out.println("phone2="+phone1);
					    	 if(phone1.length()>=10)
						    {
					    		 if(phone1.startsWith("0"))
					    		 {
				    				 phone1=phone1.substring(1,phone1.length()).trim();
				    				 System.out.println("phone3="+phone1);
				    			 }
					    		 if(phone1.startsWith("91"))
					    		 {
				    				 phone1=phone1.substring(2,phone1.length()).trim();
				    				 System.out.println("phone4="+phone1);
				    			 }
					    		 if(phone1.length()>=10)
					    		 {
					    			 rechedtmobile.setText(""+phone1);
					    		 }
						    }
					    	else
					    	{
					    		System.out.println("else phone1 length small");
					    	}
					    	 
					    }
			        }
			       catch(Exception e)
					{
			        	e.printStackTrace();
					}
			}
		}
  					
		}
		
		
		/**
		 * Only logs the outcome. After a grant the user taps the phone-book button again, and
		 * isGranted then lets it open the picker.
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
	
}
