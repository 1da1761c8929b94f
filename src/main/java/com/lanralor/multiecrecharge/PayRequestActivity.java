/*
 * Collects a payment request and posts it to the recharge server. Choosing a recipient in spinprto
 * calls doRequest, which fetches a bank list on a worker thread and refills listdp and the bank
 * spinner. The bank and pay-type listeners then fill the bank and account fields from the chosen
 * entry. OK validates the form, posts it on another worker thread and shows the reply in
 * getInfoDialog22. listdp is the shared state: spinbanknam positions index into it, so it must
 * always match that spinner's adapter.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PayRequestActivity extends Activity {
	private Spinner spinprto,spinbanknam,spinprpaytype;
	private Button  BTN_OK111,BTN_CANCEL111;
	private EditText edtprbank,edtpraccno,edtprutrref,edtpramnt,edtprremark;
	private TextView textutrref;

	/**
	 * Written only by doRequest's handler on the UI thread. Every reader guards on its size first,
	 * because an empty list means no bank spinner position is valid.
	 */
	private ArrayList<DthPayBean> listdp =new ArrayList<DthPayBean>();
	private ImageView imageViewback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payreqform);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);

		spinprto=(Spinner)findViewById(R.id.spinprto);
		spinbanknam=(Spinner)findViewById(R.id.spinbanknam);
		edtprbank=(EditText)findViewById(R.id.edtprbank);
		textutrref=(TextView)findViewById(R.id.textutrref);
		edtpraccno=(EditText)findViewById(R.id.edtpraccno);
		edtprutrref=(EditText)findViewById(R.id.edtprutrref);
		spinprpaytype=(Spinner)findViewById(R.id.spinprpaytype);
		edtpramnt=(EditText)findViewById(R.id.edtpramnt);
		edtprremark=(EditText)findViewById(R.id.edtprremark);
		BTN_OK111=(Button)findViewById(R.id.BTN_OK111);
		BTN_CANCEL111=(Button)findViewById(R.id.BTN_CANCEL111);
		
		SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(this);
		// Credentials go into AppUtils statics so both request builders read the same values. A
		// missing preference gives an empty string, which is still sent.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPreferences.getString("username", "");	
		AppUtils.RECHARGE_REQUEST_PIN=sharedPreferences.getString("pin", "");	


		// the banks of the chosen recipient, loaded again whenever it changes
		spinprto.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {
		// A spinner with items also reports its initial selection, so the bank list loads once
		// when the screen opens and again on every recipient change.
		String url="https://recharge-api.example/ReCharge/APIAndroid.aspx";
		String prmsreq="?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID&ApiAuthKey=<imei>";
		String finalurl="";

		prmsreq=prmsreq.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
		prmsreq=prmsreq.replaceAll("<mobileno>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		prmsreq=prmsreq.replaceAll("<imei>",AppUtils.getiIMEI(PayRequestActivity.this));
		// Position 0 of the recipient spinner selects BNMADMIN here and PayReqAdmin on submit, so
		// both branches must stay aligned with the spinner's entries.
		if(spinprto.getSelectedItemPosition()==0) {
			prmsreq=prmsreq.replaceAll("<comm>", "BNMADMIN");
		}
		else {
			prmsreq=prmsreq.replaceAll("<comm>", "BNM");
		}

		finalurl=url+prmsreq;

		// doRequest returns as soon as its thread starts, so this catch only covers dialog setup;
		// network failures are handled inside the thread.
		try {
			doRequest(finalurl);
		}catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(PayRequestActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		});


		BTN_CANCEL111.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resets the form to the same state as after a submit. The amount goes back to "0"
				// rather than empty, and all three spinners keep their choices.
				edtprbank.setText("");
				edtpraccno.setText("");
				edtprutrref.setText("");
				edtpramnt.setText("0");
				edtprremark.setText("");
			}
		});


		spinbanknam.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				// Positions index listdp, so nothing happens until a list has loaded. Pay types at
				// positions 0, 1 and 6 take bank and account from the entry and relabel the
				// reference field Branch Name with text input; other types clear both fields and
				// expect a numeric UTR/REF.
				if(listdp.size()>0) {
					int typ=spinprpaytype.getSelectedItemPosition();
					if(typ==0||typ==1||typ==6) {
						String combo=listdp.get(pos).getDpname().trim();
						if(combo.contains("-")) {
							// The entry is split at its last hyphen: "ABC Bank-Main - 0042" gives
							// bank "ABC Bank-Main" and account "0042". A name without a hyphen
							// clears both fields.
							String bnknm	=combo.substring(0, combo.lastIndexOf("-")).trim();
							String accno	=combo.substring(combo.lastIndexOf("-")+1, combo.length()).trim();
							edtprbank.setText(""+bnknm);
							edtpraccno.setText(""+accno);
						}
						else {
							edtprbank.setText("");
							edtpraccno.setText("");
						}
						
						textutrref.setText("Branch Name");
						edtprutrref.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					else {
						edtprbank.setText("");
						edtpraccno.setText("");
						textutrref.setText("UTR/REF");
						edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER); 
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		
		
		spinprpaytype.setOnItemSelectedListener(new  AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				// Same rules as the bank listener, applied when the pay type changes so the fields
				// follow either spinner. Unlike there, the Branch Name relabel happens even when
				// no bank list has loaded.
				if(pos==0||pos==1||pos==6) {
					if(listdp.size()>0) {
						String combo=listdp.get(spinbanknam.getSelectedItemPosition()).getDpname().trim();
						if(combo.contains("-")) {
							String bnknm	=combo.substring(0, combo.lastIndexOf("-")).trim();
							String accno	=combo.substring(combo.lastIndexOf("-")+1, combo.length()).trim();
							edtprbank.setText(""+bnknm);
							edtpraccno.setText(""+accno);
						}
						else {
							edtprbank.setText("");
							edtpraccno.setText("");
						}
					}
					
					textutrref.setText("Branch Name");
					edtprutrref.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				else {
					edtprbank.setText("");
					edtpraccno.setText("");
					textutrref.setText("UTR/REF");
					edtprutrref.setInputType(InputType.TYPE_CLASS_NUMBER); 
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		BTN_OK111.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Declared final because the worker thread below captures them.
				final String bnk=edtprbank.getText().toString().trim();
				final String acno=edtpraccno.getText().toString().trim();
				final String ref=edtprutrref.getText().toString().trim();
				String amnt=edtpramnt.getText().toString().trim();
				String remark=edtprremark.getText().toString().trim();
				final String ptyp=spinprpaytype.getSelectedItem().toString().trim();

				// Checks run in order and stop at the first failure. The amount must parse as a
				// double and be above zero, so "", "abc" and "0" are all rejected. Bank, reference
				// and account each need at least two characters after trimming.
				if(amnt.length()<=0) {
					Toast.makeText(PayRequestActivity.this, "Please enter valid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					Double.parseDouble(amnt);
				}catch(NumberFormatException e) {
					Toast.makeText(PayRequestActivity.this, "Please enter valid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				if(Double.parseDouble(amnt)<=0) {
					Toast.makeText(PayRequestActivity.this, "Amount should not be less then 0.", Toast.LENGTH_LONG).show();
					return;
				}
				if(bnk.length()<=1) {
					Toast.makeText(PayRequestActivity.this, "Please enter valid Bank Name.", Toast.LENGTH_LONG).show();
					return;
				}
				if(ref.length()<=1) {
					Toast.makeText(PayRequestActivity.this, "Please enter valid UTF/REF No.", Toast.LENGTH_LONG).show();
					return;
				}
				if(acno.length()<=1) {
					Toast.makeText(PayRequestActivity.this, "Please enter valid Account No.", Toast.LENGTH_LONG).show();
					return;
				}

				// An empty remark is sent as "NA".
				if(remark.length()<=0) {
					remark="NA";
				}
				// Must pass before pbnm reads listdp at the selected bank position.
				if(listdp.size()<=0) {
					Toast.makeText(PayRequestActivity.this, "Bank Name not available. Please check Internet connection or contact to your admin.", Toast.LENGTH_LONG).show();
					return;
				}
				// The full list entry, hyphen and account included, is sent as PBank, while CBank
				// and CAC carry the possibly edited field values.
				final String pbnm=listdp.get(spinbanknam.getSelectedItemPosition()).getDpname().trim();
				final Dialog progressDialog = new Dialog(PayRequestActivity.this, R.style.TransparentProgressDialogWithPngImage);
				LayoutInflater inflater = LayoutInflater.from(PayRequestActivity.this);
				View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
				progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(dialogView);
				WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
				// Shifts the dialog down by a quarter of the screen height, for example 480 pixels
				// on a 1920-pixel-tall display.
				wmlp.y =getResources().getDisplayMetrics().heightPixels/4 ; //set y position
				progressDialog.getWindow().setAttributes(wmlp);
				// Not cancelable, so it stays up until the handler dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.show();

				final String remak=remark;
				final String finalamnt=amnt;
				new Thread(){
					// created on the UI thread so the result is handled there
					private Handler grpmessageHandler2=new Handler() {
						@Override
						public void handleMessage(Message grpmsg2) {
							super.handleMessage(grpmsg2);
							// Once the activity is destroyed nothing below runs, so no dialog or
							// view of that window is touched.
							if (PayRequestActivity.this.isDestroyed()) {
								return;
							}
							// run always sets what to 2, so either the reply or "Error" is always
							// shown. The form is then reset whether or not the post worked.
							if(grpmsg2.what==2) {
								String result=grpmsg2.getData().getString("text").trim();
								getInfoDialog22(result);
							}
							progressDialog.dismiss();
							edtprbank.setText("");
							edtpraccno.setText("");
							edtprutrref.setText("");
							edtpramnt.setText("0");
							edtprremark.setText("");
						}
					};
					public void run() {		
						Message msg=Message.obtain();
						msg.what=2;
						try {
							ArrayList<NameValuePair> pair=new ArrayList<NameValuePair>(1);
							pair.add(new BasicNameValuePair("Mob",AppUtils.RECHARGE_REQUEST_MOBILENO));
							pair.add(new BasicNameValuePair("pin",AppUtils.RECHARGE_REQUEST_PIN));
							if(spinprto.getSelectedItemPosition()==0) {
								pair.add(new BasicNameValuePair("Cmd","PayReqAdmin"));
							}
							else {
								pair.add(new BasicNameValuePair("Cmd","PayReq"));
							}
							pair.add(new BasicNameValuePair("Amount",finalamnt));
							pair.add(new BasicNameValuePair("PBank",pbnm));
							pair.add(new BasicNameValuePair("CBank",bnk));
							pair.add(new BasicNameValuePair("CAC",acno));
							pair.add(new BasicNameValuePair("TID",ref));
							pair.add(new BasicNameValuePair("PType",ptyp));
							pair.add(new BasicNameValuePair("Remark",remak));
							pair.add(new BasicNameValuePair("source","ANDROID"));
							pair.add(new BasicNameValuePair("ApiAuthKey",AppUtils.getiIMEI(PayRequestActivity.this)));

							String surl="https://recharge-api.example/ReCharge/APIAndroid.aspx";

							// On any exception the text becomes "Error", so the handler always
							// receives a string to display.
							String response=CustomHttpClient.executeHttpPost(surl,pair);
							Bundle b=new Bundle();
							b.putString("text",response);
							msg.setData(b);	
						}catch(Exception e) {
							Bundle b=new Bundle();
							b.putString("text","Error");
							msg.setData(b);	
							e.printStackTrace();
						}					
						// Hands the result to the handler built on the UI thread, which is the
						// only place the views are touched.
						grpmessageHandler2.sendMessage(msg);
					};
				}.start();
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences sf=PreferenceManager.getDefaultSharedPreferences(PayRequestActivity.this);
				String ut_type=sf.getString("ut_type", "");
				// The destination depends on the stored user type: "dealer" or "user" goes home,
				// "fos" goes to the FOS screen, and anything else, including a missing value, goes
				// to the distributor screen. This activity is finished first so it leaves the back
				// stack. onBackPressed repeats the same routing.
				if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")) {	
					PayRequestActivity.this.finish();
					Intent inte= new Intent(PayRequestActivity.this, HomeScreenActivity.class);
					startActivity(inte);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else if(ut_type.toLowerCase().equalsIgnoreCase("fos")) {
					PayRequestActivity.this.finish();
					Intent inte= new Intent(PayRequestActivity.this, FOSScreenActivity.class);
					startActivity(inte);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else {
					PayRequestActivity.this.finish();
					Intent inte= new Intent(PayRequestActivity.this, DistributorScreenActivity.class);
					startActivity(inte);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});


	}
	/**
	 * Shows a server reply in a non-cancelable dialog with a scrollable message. Both buttons only
	 * dismiss it, and nothing is reported back to the caller.
	 */
	private void getInfoDialog22(final String info) {
		final Dialog msg = new Dialog(this);
		msg.getWindow();
		// Must precede setContentView; the platform throws if a window feature is requested after
		// content is set.
		msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		msg.setContentView(R.layout.customdialog);
		msg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Styling failures are ignored and the dialog is still shown unstyled.
		try {
			msg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			msg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e) { }
		TextView title= (TextView) msg.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView txtimei= (TextView) msg.findViewById(R.id.textViewmsg1);
		txtimei.setText(info);
		txtimei.setMovementMethod(new ScrollingMovementMethod());
		msg.setCancelable(false);
		Button ok= (Button) msg.findViewById(R.id.BTN_OK1);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.dismiss();
			}
		});	
		Button cancleBtn= (Button)msg.findViewById(R.id.BTN_CANCEL1);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msg.dismiss();
			}
		});
		msg.show();
	}

	/**
	 * Shows the progress dialog, then runs the GET for fnlurl on a worker thread. The reply is
	 * parsed on the UI thread into listdp, which then backs a new bank adapter. The method returns
	 * before the request completes.
	 */
	private void doRequest(final String fnlurl) throws Exception{
		final Dialog progressDialog = new Dialog(PayRequestActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(PayRequestActivity.this);
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(dialogView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels/4;   //set y position
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(){
			// Written by the worker thread and read by the handler only after the message is sent.
			// The message itself carries just "done".
			private String res="";
			// Created while the Thread object is constructed on the UI thread, so handleMessage
			// runs there and may touch the spinner and dialog.
			private Handler grpmessageHandler2=new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (PayRequestActivity.this.isDestroyed()) {
						return;
					}
					if(grpmsg2.what==2) {
						// Cleared before parsing so a failed or empty reply leaves an empty bank
						// spinner, not the previous recipient's banks.
						listdp.clear();
						if(res!=null&&!res.equals("")&&res.contains("#")) {
							try {
								// The reply is split on "#", and every piece except the last is
								// cut at its first comma into id and name. For example, "7,ABC
								// Bank - 0042" gives id "7" and name "ABC Bank - 0042". A piece
								// with no comma throws, and the catch empties the whole list.
								String linearr[]=res.split("#");
								for(int i=0;i<linearr.length-1;i++) {
									String dpid=linearr[i].substring(0, linearr[i].indexOf(",")).trim();
									String dpname=linearr[i].substring(linearr[i].indexOf(",")+1,linearr[i].length()).trim();

									DthPayBean db=new DthPayBean();
									db.setDpid(dpid);
									db.setDpname(dpname);
									listdp.add(db);	
								}
							}catch(Exception e) {
								listdp.clear();
							}
						}
						// Dismissed on every reply, because run always sends what 2.
						progressDialog.dismiss();
						
						// A fresh adapter over listdp replaces the old one, which keeps spinner
						// positions equal to listdp indexes.
						DthPayAdapter dadp=new DthPayAdapter(PayRequestActivity.this, R.layout.spinner, listdp);
						spinbanknam.setAdapter(dadp);
						dadp.notifyDataSetChanged();
					}
				}
			};
			public void run() {
				try {
					// On failure res becomes "", which the handler turns into an empty list.
					res=CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println(res);
				}catch(Exception e) {
					e.printStackTrace();
					res="";
				}
				Message msg=Message.obtain();
				msg.what=2;
				Bundle b=new Bundle();
				b.putString("text","done");
				msg.setData(b);
				grpmessageHandler2.sendMessage(msg);				
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sf=PreferenceManager.getDefaultSharedPreferences(this);
		String ut_type=sf.getString("ut_type", "");
		if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")) {	
			PayRequestActivity.this.finish();
			Intent inte= new Intent(PayRequestActivity.this, HomeScreenActivity.class);
			startActivity(inte);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("fos")) {
			PayRequestActivity.this.finish();
			Intent inte= new Intent(PayRequestActivity.this, FOSScreenActivity.class);
			startActivity(inte);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else {
			PayRequestActivity.this.finish();
			Intent inte= new Intent(PayRequestActivity.this, DistributorScreenActivity.class);
			startActivity(inte);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}

	}
	/**
	 * The closed spinner uses ArrayAdapter's own view from the given layout, which must therefore
	 * be a TextView, and shows the entry name in black. Dropdown rows are built by getCustomView
	 * from spinnerimage with the image hidden.
	 */
	public class DthPayAdapter extends ArrayAdapter<DthPayBean>{

		private Context activity;
		private List<DthPayBean> data;
		private LayoutInflater inflater;

		public DthPayAdapter(Context context, int textViewResourceId,	List<DthPayBean> objects) {
			super(context, textViewResourceId, objects);
			this.activity=context;
			this.data=objects;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView label = (TextView)super.getView(position, convertView, parent);
			label.setPadding(0, 5, 0, 5);
			label.setTextColor(Color.parseColor("#000000"));
			label.setText(data.get(position).getDpname());
			return label;
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for every dropdown position; convertView is never reused.
			View row=inflater.inflate(R.layout.spinnerimage, parent, false);				
			String text=data.get(position).getDpname();
			TextView targetView = (TextView)row.findViewById(R.id.spinnerTarget1);
			ImageView img=(ImageView)row.findViewById(R.id.imageView11);
			targetView.setText(text);
			img.setVisibility(View.INVISIBLE);

			return row;
		}
	}

}
