/*
 * Runs a DTH booking form. It loads the operator list from the recharge API, then loads the
 * schemes for whichever operator is picked, and copies the picked scheme's amount and offer into
 * the form. After the customer fields pass their checks, it posts a DTHBook request on a worker
 * thread and shows the reply in a dialog. Credentials are read from default shared preferences and
 * copied into AppUtils static fields in onCreate before any request is built, because every
 * request reads them from there. DownloadBal performs each GET: the operator and scheme lookups
 * subclass it to parse their own "#"-separated replies, while the plain instance parses a JSON
 * balance.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DTHBookingActivity extends Activity {

	private TextView textuserbalance;
	private Spinner rechspinoperator1;
	private DthPayAdapter dthPayAdapter;
	/**
	 * Operator entries behind the operator spinner; index 0 is the placeholder with an empty id,
	 * so spinner position equals list index and position 0 means no operator is chosen.
	 */
	private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();

	private Spinner spindthscheme;
	private SchemeAdapter sadapter;
	/**
	 * Scheme entries for the chosen operator; index 0 is the placeholder and each reload removes
	 * only the items after it.
	 */
	private ArrayList<SchemeBean> listscheme = new ArrayList<SchemeBean>();

	private EditText rechedtmobile, rechedtamount, rechedtoffername;

	private Button rechbtnphbook;
	
	private EditText rechedtmobilealt;
	private Button rechbtnphbookalt;
	private EditText rechedtcustname, rechedtaddress, rechedtpincode;

	private Button rechbtnproceed, rechbtnproceedcancel;

	private ImageView imageViewback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dthbooking_screen);

		textuserbalance=(TextView)findViewById(R.id.textuserbalance);

		rechspinoperator1=(Spinner)findViewById(R.id.rechspinoperator);

		spindthscheme=(Spinner)findViewById(R.id.spindthscheme);

		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);

		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechedtoffername=(EditText)findViewById(R.id.rechedtoffername);

		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		
		rechedtmobilealt=(EditText)findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt=(Button)findViewById(R.id.rechbtnphbookalt);
		
		rechedtcustname=(EditText)findViewById(R.id.rechedtcustname);
		rechedtaddress=(EditText)findViewById(R.id.rechedtaddress);
		rechedtpincode=(EditText)findViewById(R.id.rechedtpincode);

		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);

		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);

		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(DTHBookingActivity.this);
		String u1 = sp.getString("username", "");
		String p1 = sp.getString("pin", "");
		// Every request built below and in showBalance reads these static fields, so they must be
		// set before the first request starts.
		AppUtils.RECHARGE_REQUEST_MOBILENO=u1;
		AppUtils.RECHARGE_REQUEST_PIN=p1;

		//load spin operator
		listdp.clear();
		// Placeholder kept at index 0; the proceed check rejects position 0 as "Invalid Operator."
		DthPayBean selectOperator = new DthPayBean();
		selectOperator.setDpid("");
		selectOperator.setDpname("Select Operator...");
		listdp.add(selectOperator);

		dthPayAdapter= new DthPayAdapter(DTHBookingActivity.this,
				android.R.layout.simple_spinner_item,
				listdp);
		rechspinoperator1.setAdapter(dthPayAdapter);
		dthPayAdapter.notifyDataSetChanged();
		rechspinoperator1.setSelection(0);

		try
		{
			String url = new String ( "https://recharge-api.example/ReCharge/APIAndroid.aspx" );

			// Each value is URL-encoded before it replaces its placeholder, so for example a pin
			// of "12 3" is sent as 12+3; Cmd DSM asks for the operator list.
			String param = new String ( "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>" )
					.replace("<pinnumber>", encodeParam(AppUtils.RECHARGE_REQUEST_PIN))
					.replace("<mobileno>", encodeParam(AppUtils.RECHARGE_REQUEST_MOBILENO))
					.replace("<imei>", encodeParam(AppUtils.getiIMEI(DTHBookingActivity.this)))
					.replace("<comm>", "DSM");

			System.out.println("url=="+url);

			// The list is fetched in the background by DownloadBal's request and parsed here, on
			// the UI thread, when the reply arrives.
			new DownloadBal()
			{
				@Override
				protected void onPostExecute(String res)
				{
					try
					{
						System.out.println("dth=="+res);
						String[] recapp = res.split( "#" );

						int allsize = recapp.length;
						// Each piece is split at its first comma into id and name. The loop stops
						// one short of the array length, so the last piece is never read as an
						// operator. A piece with no comma makes substring throw; the catch then
						// keeps the operators added so far but skips the adapter rebuild below.
						for (int i = 0; i < allsize-1; i++)
						{
							String d,dn;

							int cindex=recapp[i].indexOf(",");

							d=recapp[i].substring(0,cindex).trim();
							dn=recapp[i].substring((cindex+1),recapp[i].length()).trim();

							System.out.println("----------------------");
							System.out.println("ID--"+d);
							System.out.println("nmm--"+dn);
							System.out.println("----------------------");

							DthPayBean dina = new DthPayBean();
				
							dina.setDpid(""+d);
							dina.setDpname(""+dn);

							listdp.add(dina);
						}

						// The adapter is rebuilt over the same list and the placeholder is
						// selected again.
						dthPayAdapter= new DthPayAdapter(DTHBookingActivity.this,
								android.R.layout.simple_spinner_item,
								listdp);
						rechspinoperator1.setAdapter(dthPayAdapter);
						dthPayAdapter.notifyDataSetChanged();
						rechspinoperator1.setSelection(0);
					}
					catch(Exception rerre)
					{
						rerre.printStackTrace();
					}
				}
			}.execute(url+param);
		}
		catch(Exception rerre)
		{
			rerre.printStackTrace();
		}

		listscheme.clear();
		SchemeBean s2 = new SchemeBean();
		s2.setSname("Select Scheme...");
		s2.setSamount("");
		s2.setSoffer("");
		listscheme.add(s2);

		sadapter= new SchemeAdapter(DTHBookingActivity.this,
				R.layout.spinnerwhite,
				listscheme);
		spindthscheme.setAdapter(sadapter);
		sadapter.notifyDataSetChanged();
		spindthscheme.setSelection(0);

		rechedtamount.setText("");
		rechedtoffername.setText("");
		
		rechspinoperator1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				int DthOprU= rechspinoperator1.getSelectedItemPosition();
				System.out.println("Pos "+" --- "+"Provider: "+DthOprU);
				// Picking the placeholder at position 0 still sends a scheme request, with an
				// empty ServiceId.
				String listid = listdp.get(DthOprU).getDpid();
				System.out.println("listtttt id== "+listid);
				// Removing everything after index 0 empties the scheme spinner at once while the
				// new list loads; on a one-item list subList(1, 1) is empty and nothing is
				// removed.
				listscheme.subList(1, listscheme.size()).clear();
				sadapter.notifyDataSetChanged();

				try
				{
					String url = new String ( "https://recharge-api.example/ReCharge/APIAndroid.aspx" );

					// Cmd DSN asks for the schemes of the operator whose id goes into ServiceId.
					String param = new String ( "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID&ApiAuthKey=<imei>" )
							.replace("<pinnumber>", encodeParam(AppUtils.RECHARGE_REQUEST_PIN))
							.replace("<mobileno>", encodeParam(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replace("<comm>", "DSN")
							.replace("<serviceid>", encodeParam(listid))
							.replace("<imei>", encodeParam(AppUtils.getiIMEI(DTHBookingActivity.this)));

					System.out.println("url=="+url);

					// The schemes are fetched in the background by DownloadBal's request and parsed
					// here, on the UI thread, when the reply arrives. Replies come in the order of
					// the picks, and each one replaces the list of the one before.
					new DownloadBal()
					{
						@Override
						protected void onPostExecute(String res)
						{
							// Cleared again when the reply arrives, so a reply never adds to
							// schemes left by an earlier one.
							listscheme.subList(1, listscheme.size()).clear();
							try
							{
								System.out.println("dth=="+res);
								String[] recapp = res.split( "#" );

								int allsize = recapp.length;
								// Each piece reads name,amount,offer: for "Gold,350,HD" the name
								// is Gold, dn is "350,HD", and splitting dn gives amount 350 and
								// offer HD. Only the text up to a further comma becomes the offer.
								// The last piece is skipped as with operators, and a piece with
								// fewer than two commas throws, leaving the schemes parsed so far.
								for (int i = 0; i < allsize-1; i++)
								{
									String d,dn;

									int cindex=recapp[i].indexOf(",");

									d=recapp[i].substring(0,cindex).trim();
									dn=recapp[i].substring((cindex+1),recapp[i].length()).trim();
						
									dn=dn.replaceAll("", "");

									String[] opername = dn.split(",");

									System.out.println("Amount: "+opername[0]+", OfferName:"+opername[1]);

									String rechamount=opername[0];
									String rechoffer=opername[1];

									SchemeBean dina = new SchemeBean();
						
									dina.setSname(d);
									dina.setSamount(""+rechamount);
									dina.setSoffer(""+rechoffer);

									listscheme.add(dina);
								}
							}
							catch(Exception rerre)
							{
								rerre.printStackTrace();
							}

							// Unlike the operator reply, the scheme adapter is rebuilt even after
							// a parse failure. Here it uses the platform spinner item layout, not
							// the spinnerwhite layout used in onCreate.
							sadapter= new SchemeAdapter(DTHBookingActivity.this,
									android.R.layout.simple_spinner_item,
									listscheme);
							spindthscheme.setAdapter(sadapter);
							sadapter.notifyDataSetChanged();
						}
					}.execute(url+param);
				}
				catch(Exception rerre)
				{
					rerre.printStackTrace();
				}
					
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{

			}
		});
		
		spindthscheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				int spos=position;

				// Position 0 is the placeholder and blanks both fields; any other position copies
				// that scheme's amount and offer into the form, where the proceed check reads
				// them.
				if(spos==0)
				{
					rechedtamount.setText("");
					rechedtoffername.setText("");
				}
				else
				{
					SchemeBean s1 = listscheme.get(spos);
					String tampos = s1.getSamount();
					String tampos1 = s1.getSoffer();
					rechedtamount.setText(""+tampos);
					rechedtoffername.setText(""+tampos1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		InputFilter[] fmob = new InputFilter[1];
		// Caps the text at 10 characters, so the proceed check's length test only rejects numbers
		// that are too short; both mobile fields share this one filter array.
		fmob[0] = new InputFilter.LengthFilter(10);
		rechedtmobile.setFilters(fmob);
		rechedtmobilealt.setFilters(fmob);

		InputFilter[] fmobamt = new InputFilter[1];
		// Amount text is capped at 8 characters.
		fmobamt[0] = new InputFilter.LengthFilter(8);
		rechedtamount.setFilters(fmobamt);
		
		// Both phonebook buttons start hidden; their click handlers stay attached.
		rechbtnphbook.setVisibility(Button.GONE);
		rechbtnphbookalt.setVisibility(Button.GONE);
	    rechbtnphbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// With contacts permission, this opens the phone picker with request code 5, which
				// onActivityResult routes into the customer mobile field. Without it, only the
				// permission is requested; the listener just logs, so another tap is needed to
				// open the picker.
				if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {

					System.out.println("alll granted==============");

					Intent cintent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					cintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(cintent, 5);
				}
				else {

					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});

	    rechbtnphbookalt.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (TedPermissionUtil.isGranted(Manifest.permission.READ_CONTACTS)) {

					System.out.println("alll granted==============");

					Intent cintent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					cintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 6 routes the picked number into the alternate mobile field.
					startActivityForResult(cintent, 6);
				}
				else {

					System.out.println("notttt granted==============");

					TedPermission.create()
							.setPermissionListener(permissionlistener)
							.setPermissions(Manifest.permission.READ_CONTACTS)
							.check();
				}
			}
		});
	    

		rechbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				final String mob =rechedtmobile.getText().toString().trim();
				final String mobalt =rechedtmobilealt.getText().toString().trim();
				final String amnt=rechedtamount.getText().toString().trim();
				final String offr=rechedtoffername.getText().toString().trim();
				
				final String custnm=rechedtcustname.getText().toString().trim();
				final String addrs=rechedtaddress.getText().toString().trim();
				final String pincd=rechedtpincode.getText().toString().trim();

				// The checks run in order and stop at the first failure, each with its own toast.
				int DthOprU= rechspinoperator1.getSelectedItemPosition();
				int schemev= spindthscheme.getSelectedItemPosition();

				if(DthOprU==0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}
				else if(schemev==0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Scheme.", Toast.LENGTH_LONG).show();
				}
				else if(mob.length()!=10)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Customer Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(mobalt.length()!=10)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Customer Alternate Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(amnt.length()<=0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(offr.length()<=0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Offer Name.", Toast.LENGTH_LONG).show();
				}
				else if(custnm.length()<=0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Customer Name.", Toast.LENGTH_LONG).show();
				}
				else if(addrs.length()<=0)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Address.", Toast.LENGTH_LONG).show();
				}
				else if(pincd.length()<=5)
				{
					Toast.makeText(DTHBookingActivity.this, "Invalid Pincode.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Both positions are non-zero here, so these lookups hit real entries rather
					// than placeholders.
					final String dthcode = listdp.get(DthOprU).getDpid();
					final String schmnm = listscheme.get(schemev).getSname();

					// OK..start url connection


					// prepare for a progress bar dialog
					final Dialog progressDialog = new Dialog(DTHBookingActivity.this,R.style.TransparentProgressDialogWithPngImage);

					LayoutInflater inflater = LayoutInflater.from(DTHBookingActivity.this);
					View grpview = inflater.inflate(R.layout.remove_border_pdialog, null);

					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					// The title feature must be requested before setContentView, as Android allows
					// window features only before content is added.
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
					progressDialog.setContentView(grpview);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();

					// Moves the dialog down by a quarter of the screen height; on a display 1920
					// pixels tall, y is 480.
					wmlp.y = getResources().getDisplayMetrics().heightPixels/4;
					progressDialog.getWindow().setAttributes(wmlp);

					// Back cannot close it; only the reply handler below dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.show();

					new Thread()
					{
						// Built as a field initializer, so it is created while the Thread object
						// is constructed on the UI thread and delivers to the main looper; run()
						// on the worker only sends to it.
						private Handler grpmessageHandler2 = new Handler() 
						{
							public void handleMessage(Message grpmsg2) 
							{
								super.handleMessage(grpmsg2);
								// Skips both dialogs if the activity was destroyed while the
								// request ran, since its window is gone.
								if (DTHBookingActivity.this.isDestroyed()) {
									return;
								}

								if (grpmsg2.what == 2) 
								{
									// Update UI using this text
									progressDialog.dismiss();

									Bundle b = grpmsg2.getData();
									// The text is either the server reply or "Error" from the
									// worker's catch.
									String name = b.getString("text").trim();

									//open dialog
									getInfoDialog(name);

								}
							}
						};

						@Override
						public void run() 
						{
							Message grpmsg = Message.obtain();
							grpmsg.what = 2;

							try
							{

								// The capacity of 1 is only a starting size; the list grows to
								// hold all fourteen fields posted with Cmd DTHBook.
								List<NameValuePair> iopacket = new ArrayList<NameValuePair>(1);
								iopacket.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
								iopacket.add(new BasicNameValuePair("pin", AppUtils.RECHARGE_REQUEST_PIN));
								iopacket.add(new BasicNameValuePair("ReqMobileno", mob));
								iopacket.add(new BasicNameValuePair("AltMobileno", mobalt));
								iopacket.add(new BasicNameValuePair("Name", custnm));
								iopacket.add(new BasicNameValuePair("Address", addrs));
								
								iopacket.add(new BasicNameValuePair("offerddetails", offr));
								iopacket.add(new BasicNameValuePair("Amount", amnt));
								iopacket.add(new BasicNameValuePair("SchemeName", schmnm));
								
								iopacket.add(new BasicNameValuePair("Cmd", "DTHBook"));
								iopacket.add(new BasicNameValuePair("ServiceId", dthcode));
								iopacket.add(new BasicNameValuePair("source", "ANDROID"));
								iopacket.add(new BasicNameValuePair("pincode", pincd));
								iopacket.add(new BasicNameValuePair("ApiAuthKey", AppUtils.getiIMEI(DTHBookingActivity.this)));

								String url = "https://recharge-api.example/ReCharge/APIAndroid.aspx";

								String ioresponse = CustomHttpClient.executeHttpPost(url,iopacket);
								System.out.println("url----"+ioresponse);

								Bundle ds = new Bundle();
								ds.putString("text", ioresponse);
								grpmsg.setData(ds);
							}
							catch(Exception er)
							{
								// Any failure turns the reply into "Error", so a message is still
								// sent and, unless the activity is gone, the progress dialog still
								// closes.
								Bundle ds = new Bundle();
								ds.putString("text", "Error");
								grpmsg.setData(ds);
								er.printStackTrace();
							}
							grpmessageHandler2.sendMessage(grpmsg);
						}
					}.start();
					
					
					// The form is cleared right after the thread starts. The request is unaffected
					// because it uses the final copies taken at the top of the click. Moving the
					// operator spinner back to 0 fires its listener, which empties the schemes.
					rechedtmobile.setText("");
					rechedtmobilealt.setText("");
					rechedtamount.setText("");
					rechedtoffername.setText("");
					
					rechedtcustname.setText("");
					rechedtaddress.setText("");
					rechedtpincode.setText("");
					
					rechspinoperator1.setSelection(0);
					spindthscheme.setSelection(0);
					
				}

			}
		});

		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Resets only the mobile and amount fields and both spinners; the alternate
				// number, name, address and pincode keep their text.
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator1.setSelection(0);
				spindthscheme.setSelection(0);
			}
		});
		
		imageViewback.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
				String userType = sp.getString("ut_type", "");

				// Dealer or user returns to the home screen, fos to the FOS screen, and any other
				// value, including an empty one, to the distributor screen.
				if(userType.toLowerCase().equalsIgnoreCase("dealer") || userType.toLowerCase().equalsIgnoreCase("user"))
				{
					//go to simple dealer screen
					finish();

					Intent i = new Intent( DTHBookingActivity.this,HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else if(userType.toLowerCase().equalsIgnoreCase("fos"))
				{
					//go to fos screen
					finish();

					Intent i = new Intent( DTHBookingActivity.this,FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else
				{
					//go to distributor screen
					finish();

					Intent i = new Intent( DTHBookingActivity.this,DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}
			}
		});
		
		//showbal

		showBalance();
	}
	
	/**
	 * Only logs the outcome; a grant does not open the contact picker by itself.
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
	
	private void showBalance() 
	{
		// Balance lookup. Its reply goes to DownloadBal's own onPostExecute, which fills the
		// balance label.
		String url = new String ( "https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>" )
		.replace("<pin>", encodeParam(AppUtils.RECHARGE_REQUEST_PIN))
		.replace("<mob>", encodeParam(AppUtils.RECHARGE_REQUEST_MOBILENO))
		.replace("<imei>", encodeParam(AppUtils.getiIMEI(DTHBookingActivity.this)));

		new DownloadBal().execute(url);
	}

	private static String encodeParam(String value)
	{
		try
		{
			// Every Java platform must support UTF-8, so the checked exception is not expected and
			// is rethrown unchecked.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs GET requests off the UI thread. Subclasses above replace onPostExecute, so the JSON
	 * balance parsing here runs only for plain instances.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
		{

			String response = "";

			// Each URL overwrites the response, so only the last one's reply is returned; a
			// failure turns that reply into an empty string.
			for (String url : urls)
			{
				try 
				{
					response = CustomHttpClient.executeHttpGet(url).toString();

					System.out.println("bal="+response);

				} 
				catch (Exception e)
				{
					e.printStackTrace();

					response="";

				}
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) 
		{

			if(result!=null && !result.equals(""))
			{
				String strto  = "...";
				String strfrom = "...";

				// The brackets let a single JSON object parse as a one-element array; if several
				// objects arrived, the last one's Status and Data win.
				result = "["+result+"]";

				try
				{

					JSONArray arrayy = new JSONArray(result);

					for (int i = 0 ; i < arrayy.length(); i++) 
					{
						JSONObject jsonobject = arrayy.getJSONObject(i);

						strfrom = jsonobject.getString("Status").trim();
						strto = jsonobject.getString("Data").trim();
					}

					// Data is read as text and parsed again the same way to reach Balance. For
					// Status "True" and Data {"Balance":"120.50"}, the label shows 120.50. An
					// empty array leaves strfrom as "...", so nothing is shown.
					if(strfrom.equalsIgnoreCase("True"))
					{
						String convert=strto;
						convert="["+convert+"]";
						
						JSONArray arrayz = new JSONArray(convert);
						String strzw="";
						for (int i = 0 ; i < arrayz.length(); i++) 
						{
							JSONObject jsonobjectz = arrayz.getJSONObject(i);
							strzw = jsonobjectz.getString("Balance").trim();
						}
												
						textuserbalance.setText(""+strzw);
					}
					
				}
				catch(Exception dre)
				{
				}
			}

		}
	}
	
	/**
	 * Shows the given text, scrollable, in a dialog that back cannot close; both OK and Cancel
	 * only dismiss it.
	 */
	private void getInfoDialog(String msg) 
	{
		final Dialog dialog1=new Dialog(DTHBookingActivity.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);

		dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// set transparent background
		try
		{
			// Styling failures are swallowed, so at worst the dialog loses its transparent
			// background and animation.
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception w)
		{

		}

		TextView title=(TextView)dialog1.findViewById(R.id.textViewtitle1);
		title.setText("Info");

		TextView txtview=(TextView)dialog1.findViewById(R.id.textViewmsg1);
		txtview.setText(msg);
		txtview.setMovementMethod(new ScrollingMovementMethod());

		// Make Dialog non cancellable
		dialog1.setCancelable(false);

		// Ok
		Button rechargeSubmit=(Button)dialog1.findViewById(R.id.BTN_OK1);
		rechargeSubmit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				dialog1.dismiss();
			}
		});

		// Cancel
		Button rechargeCancel=(Button)dialog1.findViewById(R.id.BTN_CANCEL1);
		rechargeCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				dialog1.dismiss();
			}
		});

		dialog1.show();
	}

	/**
	 * Does not call super; it finishes this screen and opens the one chosen by the stored user
	 * type, matching the back image handler.
	 */
	@Override
	public void onBackPressed() 
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
		String userType = sp.getString("ut_type", "");

		if(userType.toLowerCase().equalsIgnoreCase("dealer") || userType.toLowerCase().equalsIgnoreCase("user"))
		{
			//go to simple dealer screen
			finish();

			startActivity(new Intent(this,HomeScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else if(userType.toLowerCase().equalsIgnoreCase("fos"))
		{
			//go to fos screen
			finish();

			startActivity(new Intent(this,FOSScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			//go to distributor screen
			finish();

			startActivity(new Intent(this,DistributorScreenActivity.class));
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		}
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data)
	{
		// Codes 5 and 6 come from the two phonebook buttons and differ only in which field
		// receives the number.
		if(reqCode == 5 || reqCode == 6 )
		{
			if (resultCode == Activity.RESULT_OK) 
			{
				try
				{
					// A null result Intent makes this throw, and the catch below ignores the pick.
					Uri contactData = data.getData();

					String[] projection = { ContactsContract.CommonDataKinds.Phone.NUMBER };

					Cursor c = getContentResolver()
							.query(contactData, projection, null, null, null);

					if (c != null)
					{
						// Only the first row of the picked contact's numbers is used.
						if(c.moveToNext())
						{
							String phone1 = c.getString(0).trim();
							System.out.println("phone1="+phone1);
							
							// Drops every non-digit, then removes one leading 0 and one leading
							// 91. For example, "+91 98765-43210" becomes 919876543210 and then
							// 9876543210. Fewer than 10 digits leaves the field unchanged.
							phone1 = phone1.replaceAll("[\\D]", "").trim();
							System.out.println("phone2="+phone1);
							
							if(phone1.length()>=10)
							{
								if (phone1.startsWith("0")) 
								{
									phone1=phone1.substring(1,phone1.length()).trim();
									System.out.println("phone3="+phone1);
								}
								
								if (phone1.startsWith("91")) 
								{
									phone1=phone1.substring(2,phone1.length()).trim();
									System.out.println("phone4="+phone1);
								}
								
								if(reqCode == 5 ) rechedtmobile.setText(""+phone1);
								else if(reqCode == 6 ) rechedtmobilealt.setText(""+phone1);
							}
							else
							{
								System.out.println("else phone1 length small");
							}
						}
					}
				}
				catch(Exception err){
					err.printStackTrace();

				}
			}
		}
	}
}
