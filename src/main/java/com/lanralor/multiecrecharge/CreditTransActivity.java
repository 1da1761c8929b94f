/*
 * Shows the signed-in account's credit transactions as a scrolling list. onCreate copies the
 * stored mobile number and PIN into AppUtils, builds the query URL from them and the device key,
 * and calls doRequest. doRequest shows a progress dialog that cannot be cancelled and fetches the
 * reply on a worker thread. The worker hands the reply to a main-thread Handler, which parses it
 * into ModelClassCrDr rows, binds them through TansAdaptercrdr and closes the dialog. Back, from
 * the arrow or the system key, finishes the screen and opens the home screen chosen by the stored
 * "ut_type".
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditTransActivity extends Activity{

	private ImageView imageViewback;
	private ListView ListViewcredit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.credittrans_screen);
		imageViewback = (ImageView)findViewById(R.id.imageViewback);
		ListViewcredit = (ListView)findViewById(R.id.ListViewcredit);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// These shared AppUtils fields are overwritten each time this screen opens. Missing
		// preferences become empty strings, and the URL is still built from them.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin", "");

		// Each angle-bracket token is swapped for its value. replaceAll reads the first argument
		// as a regex, and these tokens have no special characters, so they match literally.
		String fnlurl=new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/CreditList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>")
				.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replaceAll("<imei>",AppUtils.getiIMEI(this));

		// Only failures while building or showing the dialog or starting the thread reach this
		// catch. Network and parse errors are handled inside the worker and the handler.
		try{
			doRequest(fnlurl);
		}catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "Error in sending request.", Toast.LENGTH_LONG).show();
		}

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String utype = PreferenceManager.getDefaultSharedPreferences(CreditTransActivity.this).getString("ut_type", "");

				// The comparison ignores case. Dealer and user go to HomeScreenActivity and fos
				// goes to FOSScreenActivity. Any other value, including an empty one, goes to
				// DistributorScreenActivity.
				if(utype.toLowerCase().equalsIgnoreCase("dealer")||utype.toLowerCase().equalsIgnoreCase("user"))
				{
					// startActivity still runs from this instance after finish.
					// overridePendingTransition comes after startActivity so the slide animation
					// applies to that launch.
					CreditTransActivity.this.finish();
					Intent comreport = new Intent(CreditTransActivity.this,HomeScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else if(utype.toLowerCase().equalsIgnoreCase("fos")){
					
					CreditTransActivity.this.finish();
					Intent comreport = new Intent(CreditTransActivity.this,FOSScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}
				else
				{
					CreditTransActivity.this.finish();
					Intent comreport = new Intent(CreditTransActivity.this,DistributorScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});


	}

	/**
	 * Fetches fnlurl off the main thread and fills ListViewcredit with the result. The dialog
	 * stays up until the handler gets message 2, which the worker sends whether or not the request
	 * threw.
	 */
	private void doRequest(final String fnlurl)throws Exception {

		final Dialog progressDialog1 = new Dialog(CreditTransActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflate = LayoutInflater.from(CreditTransActivity.this);
		View promptsView1 = inflate.inflate(R.layout.remove_border_pdialog, null);

		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog1.setContentView(promptsView1);
		WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();

		// Shifts the dialog down by a quarter of the screen height, e.g. 480 px on a 1920 px tall
		// display.
		wmlp.y =  getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog1.getWindow().setAttributes(wmlp);
		progressDialog1.setCancelable(false);
		progressDialog1.show();


		Thread gst2 = new Thread()
		{
			// This field initializer runs while the Thread object is constructed on the main
			// thread. The Handler therefore binds to the main looper, and handleMessage may touch
			// views.
			private Handler grpmessageHandler2 = new Handler()
			{
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					// A reply that arrives after the screen is destroyed is dropped before any
					// view is touched.
					if (CreditTransActivity.this.isDestroyed()) {
						return;
					}

					if (grpmsg2.what == 2)
					{
						List<ModelClassCrDr> detaillist2 = new ArrayList<ModelClassCrDr>();

						// A null or empty reply skips parsing. An empty adapter is still set below
						// and the dialog still closes.
						if(res!=null && !(res.equalsIgnoreCase(""))){

							String statusstr="";
							String datastr="";
							try{
								// The brackets let a single JSON object parse as a one-element
								// array. If the reply holds several comma-separated objects, the
								// loop keeps the Status and Data of the last one. Any parse error
								// leaves statusstr empty, so no rows are built.
								res="["+res+"]";
								JSONArray ja = new JSONArray(res);
								JSONObject jo = null;
								for(int i=0;i<ja.length();i++)
								{
									jo = ja.getJSONObject(i);
									statusstr = jo.getString("Status").trim();
									datastr = jo.getString("Data").trim();
								}
							}
							catch(Exception e)
							{
							}

							// Rows are built only when Status is "True" in any case; otherwise the
							// list stays empty.
							if(statusstr.equalsIgnoreCase("True")){

								try{
									System.out.println("Data1=="+datastr);
									// Data is read as a string and parsed again as an array of
									// transaction objects. A missing key in any element throws and
									// ends the loop. Rows added before that element are kept, and
									// later ones are dropped.
									JSONArray ja2 = new JSONArray(datastr);

									for(int i=0;i<ja2.length();i++)
									{

										ModelClassCrDr dr=new ModelClassCrDr();

										JSONObject jo2 = ja2.getJSONObject(i);

										dr.setAmount(jo2.getString("Amount").trim());
										dr.setCurrentAmount(jo2.getString("CurrentAmount").trim());
										dr.setRemark(jo2.getString("Remark").trim());
										dr.setUserName(jo2.getString("UserName").trim());
										dr.setRechargeId(jo2.getString("RechargeId").trim());
										dr.setCreditTypeName(jo2.getString("CreditTypeName").trim());
										dr.setPaymentTypeName(jo2.getString("PaymentTypeName").trim());
										dr.setCreatedDate(jo2.getString("CreatedDate").trim());
										// The DebitUserName key fills the field that the adapter
										// shows in the textCrDrName row.
										dr.setCreditDebitUserName(jo2.getString("DebitUserName").trim());

										detaillist2.add(dr);

									}

								}catch(Exception e){

									e.printStackTrace();
								}		


							}
						}

						
						// Setting the adapter to the listview
						TansAdaptercrdr adapter1 = new TansAdaptercrdr(CreditTransActivity.this,detaillist2);
						ListViewcredit.setAdapter(adapter1);
						adapter1.notifyDataSetChanged();

						// Dismissal comes after the list is set, and it runs for every reply that
						// reaches this message, whether or not it parsed.
						progressDialog1.dismiss();

					}

				}

			};


			// run writes this on the worker thread and the handler reads it. The message is sent
			// only after the assignment, so the handler sees the finished reply. It stays empty
			// when the request throws.
			String res = "";
			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println("res=="+res);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

				// Message 2 is sent on every outcome. The handler never reads the bundled "done"
				// text.
				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle bnd1 = new Bundle();
				bnd1.putString("text", "done");
				grpmsg2.setData(bnd1);
				grpmessageHandler2.sendMessage(grpmsg2);
			}
		};
		gst2.start();
	}

	/**
	 * Adapts the parsed transaction list to ListViewcredit and reuses row views through a
	 * ViewHolder stored as the tag.
	 */
	public class TansAdaptercrdr extends BaseAdapter {
		private List<ModelClassCrDr> detaillist2;
		private LayoutInflater inflater;
		private Context context;

		public TansAdaptercrdr( Context context,List<ModelClassCrDr> detaillist2) {
			this.context=context;
			this.detaillist2 = detaillist2;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() {
			return detaillist2.size();
		}

		/**
		 * Returns the position, not the model object. The transaction itself is reached by
		 * indexing detaillist2.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in. Its TextViews are stored
			// as the tag so recycled rows skip findViewById.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.creditdebitrownew, parent,false);
				holder = new ViewHolder();

				holder.row00=(TextView)convertView.findViewById(R.id.textdatetime);
				holder.row11=(TextView)convertView.findViewById(R.id.textTxnType);
				holder.row22=(TextView)convertView.findViewById(R.id.textUserName);
				holder.row33=(TextView)convertView.findViewById(R.id.textPaymentType);
				holder.row44=(TextView)convertView.findViewById(R.id.textCurrentAmt);
				holder.row55=(TextView)convertView.findViewById(R.id.textamount);
				holder.row66=(TextView)convertView.findViewById(R.id.textRemark);
				holder.textCrDrName=(TextView)convertView.findViewById(R.id.textCrDrName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ModelClassCrDr moError=detaillist2.get(position);
			
			// CreatedDate carries epoch millis between the last "(" and ")"
			String date = moError.getCreatedDate();
			// For example, "/Date(86400000)/" gives s = 86400000, one day after the epoch,
			// formatted in the device's default time zone. A value without both parentheses, or
			// with non-digits between them, throws from getView.
			long s = Long.parseLong(date.substring(date.lastIndexOf("(")+1, date.lastIndexOf(")")));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date datetime = new Date(s);
			String date1 = sdf.format(datetime);
			
			
			holder.row00.setText(date1+"");
			holder.row11.setText(moError.getCreditTypeName()+" ("+moError.getPaymentTypeName()+")");
			
			holder.row22.setText(moError.getUserName()+"");
			holder.textCrDrName.setText("DebitUserName : "+moError.getCreditDebitUserName());
			holder.row33.setText("ID:"+moError.getRechargeId()+"");
			holder.row44.setText("CurrAmt: \u20b9 "+moError.getCurrentAmount());
			holder.row55.setText("\u20b9 "+moError.getAmount());
			// getString returns the text "null" for a JSON null, so that text and an empty remark
			// both hide the row. Visibility is set in both branches because a recycled row may
			// keep the previous row's state.
			if(moError.getRemark().equalsIgnoreCase("null")||moError.getRemark().length()<=0){
				
				holder.row66.setVisibility(View.GONE);
				holder.row66.setText(moError.getRemark()+"");
			}else{
				holder.row66.setVisibility(View.VISIBLE);
				holder.row66.setText(moError.getRemark()+"");
			}

			
			return convertView;
		}

		/**
		 * Holds a row's child views so getView can fill a recycled row without new lookups.
		 */
		public class ViewHolder{
			public ImageView  img00;
			public TextView row00;
			public TextView row11;
			public TextView row22;
			public TextView row33;
			public TextView row44;
			public TextView row55;
			public TextView textCrDrName;
			public TextView row66;
		}

	}
	/**
	 * Replaces the default back behaviour with the same role-based navigation as the back arrow.
	 */
	@Override
	public void onBackPressed() {

		String utype = PreferenceManager.getDefaultSharedPreferences(CreditTransActivity.this).getString("ut_type", "");

		if(utype.toLowerCase().equalsIgnoreCase("dealer")||utype.toLowerCase().equalsIgnoreCase("user"))
		{
			CreditTransActivity.this.finish();
			Intent comreport = new Intent(CreditTransActivity.this,HomeScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}

		else if(utype.toLowerCase().equalsIgnoreCase("fos")){
			
			CreditTransActivity.this.finish();
			Intent comreport = new Intent(CreditTransActivity.this,FOSScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		}
		else
		{
			CreditTransActivity.this.finish();
			Intent comreport = new Intent(CreditTransActivity.this,DistributorScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
	
	
}
