/*
 * Shows the signed-in account's recharge complaints as a searchable list. onCreate builds a
 * progress dialog, copies the stored username and pin into AppUtils, and starts GetCompList.
 * GetCompList fetches the complaint JSON on a worker thread into comlist. Its onPostExecute then
 * wraps comlist in a comlistAdapter and binds it to the ListView. The search box drives the
 * adapter's RecordFilter, which narrows the full list kept in items22 down into items. The back
 * arrow and the system back key both pick the next screen from the stored ut_type value.
 */
package com.lanralor.multiecrecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainListFragment extends Activity {
	/**
	 * Filled by GetCompList.doInBackground and handed as-is to the adapter, so the adapter's
	 * unfiltered list is this same object.
	 */
	private ArrayList<ComplaintListModel> comlist = new ArrayList<ComplaintListModel>();
	private Context contcomlist;
	private ListView mRecyclerView;
	/**
	 * Stays null until a response with at least one complaint arrives; the search listener depends
	 * on this.
	 */
	private comlistAdapter comadpt;
	private EditText edtsearchchild;
	private ImageView imageViewback;
	private Dialog progressDialog1;
	/**
	 * Rebuilt on each fetch from the host, the stored credentials and the device IMEI.
	 */
	private String comlist_url="";
	
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintlist);
		contcomlist=ComplainListFragment.this;
		imageViewback=(ImageView) findViewById(R.id.imageViewback);
		
		
        mRecyclerView = (ListView) findViewById(R.id.ListView01);
        edtsearchchild = (EditText) findViewById(R.id.EditText01);
        edtsearchchild.setText("");
        
        // Non-cancelable spinner shown while complaints load, offset by a quarter of the screen
        // height, for example 480 pixels on a 1920-pixel-tall display.
        progressDialog1=new Dialog(ComplainListFragment.this, R.style.TransparentProgressDialogWithPngImage);
		 LayoutInflater factory222 = LayoutInflater.from(ComplainListFragment.this);
		 final View v222 = factory222.inflate(R.layout.remove_border_pdialog, null);
		 progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		 progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 progressDialog1.setContentView(v222);
		 WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
		 DisplayMetrics metrics = getResources().getDisplayMetrics();
		 wmlp.y = metrics.heightPixels / 4;
		 progressDialog1.getWindow().setAttributes(wmlp);
		 progressDialog1.setCancelable(false); 
		 
		 // Credentials go into AppUtils before the task starts because doInBackground reads them
		 // from there when building the request URL; a missing key gives empty text.
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ComplainListFragment.this);
			AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
			AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
		 
		
		GetCompList getComplist =new  GetCompList();
		 // From API 11 the default AsyncTask executor is serial, so the thread pool lets this
		 // fetch run alongside other AsyncTasks.
		 if (android.os.Build.VERSION.SDK_INT >= 11) {
			 getComplist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			 } else {
				 getComplist.execute();
			 }
		
		edtsearchchild.addTextChangedListener(new TextWatcher() {
			 
			 
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
				// comadpt exists only after a non-empty response, so typing before then, or after
				// an empty result, does nothing.
				if(comlist.size()>0)
				{
					
					String search=edtsearchchild.getText().toString().trim();
					if(search.length()>0)
					{
						
						// Matching uses the raw Status code, such as "2", not the SOLVED/PENDING
						// label, so typing "pend" will not find pending complaints by status.
						comadpt.getFilter().filter(search);
						
					}
					else
					{
						
						// "-" resets the filter to the full list
						comadpt.getFilter().filter("-");
					}
				}
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				

			}
		});
		
		
		
		
		 // Finishes this screen, then opens the screen chosen by ut_type with a slide-back
		 // animation.
		 imageViewback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(ComplainListFragment.this);
					// dealer or user goes to the home screen and fos to the FOS screen; a missing
					// ut_type gives empty text, which falls through to the distributor screen.
					String usertype=prefs.getString("ut_type", "");
					
					
					if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
					{
						finish();
						Intent i = new Intent(ComplainListFragment.this, HomeScreenActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.backslide_in_left,
								R.anim.backslide_out_left);
						
					}
					else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
					{
						finish();
						Intent i = new Intent(ComplainListFragment.this, FOSScreenActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.backslide_in_left,
								R.anim.backslide_out_left);
						
					}
					
					else
					{
						
						finish();
						Intent i = new Intent(ComplainListFragment.this, DistributorScreenActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.backslide_in_left,
								R.anim.backslide_out_left);
						
						
					}
					
				}
			});

	}
	
	/**
	 * Binds ComplaintListModel rows to fullcomplainrlist_row views. items is what is shown and is
	 * replaced by filtering, while items22 keeps the list passed in so every search starts from
	 * all complaints.
	 */
	public class comlistAdapter extends BaseAdapter
	{
		
		private String TAG = "comlistAdapter";

		private Context activity;
		private LayoutInflater inflater;
		private List<ComplaintListModel> items;
		
		private List<ComplaintListModel> items22;
		

		public comlistAdapter(Context context, List<ComplaintListModel> items) {
			this.activity = context;
			this.items = items;
			this.items22 = items;
			
			
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
		private Filter fRecords;
		/**
		 * Created on first use and reused, so every search goes through the same RecordFilter.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();

			return fRecords;
		}

		@Override
		public int getCount() {
			// Counts the current list, which may be a filtered subset.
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

		@Override
		public View getView(int position, View vi, ViewGroup parent) {

			// Reuses a recycled row when one is given, so every text and row visibility below is
			// set on each call to clear leftovers from an earlier complaint.
			if (vi == null) {
			vi = inflater.inflate(R.layout.fullcomplainrlist_row, null);
			}
			
			TableRow tableRowsucfail = (TableRow) vi.findViewById(R.id.tableRowsucfail);
			
			TextView tv_username = (TextView) vi.findViewById(R.id.tv_username); 
			TextView tv_firstname = (TextView) vi.findViewById(R.id.tv_firstname); 
			TextView tv_last = (TextView) vi.findViewById(R.id.tv_last); 
			
			TextView tv_email = (TextView) vi.findViewById(R.id.tv_email); 
			TextView tv_mobile = (TextView) vi.findViewById(R.id.tv_mobile); 
			
			TextView tv_companyname = (TextView) vi.findViewById(R.id.tv_companyname); 
			TextView tv_address = (TextView) vi.findViewById(R.id.tv_address); 
			
			
			
			
			TableRow tblrwcomrmk = (TableRow) vi.findViewById(R.id.tblrwcomrmk); 
			TableRow tblrwresdtt = (TableRow) vi.findViewById(R.id.tblrwresdtt); 
			TableRow tblrwresrmk = (TableRow) vi.findViewById(R.id.tblrwresrmk); 
			
			
			
			
			ComplaintListModel m = items.get(position);
			
			// Only status code "2" counts as solved and turns the row green; any other value,
			// including empty, shows PENDING on a grey row.
			String status=m.getStatus().trim();
			if(status.trim().equalsIgnoreCase("2"))
			{
				
				status="SOLVED";
			}
			else
			{
				status="PENDING";
			}
			tv_last.setText(""+status);
			
			if(status.contains("SOLVED"))
			{
				tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
				
				
			}
			else
			{
				tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
			}


			
				
				
				// Stays NA if parsing fails. For example, "/Date(1500000000000)/" yields
				// 1500000000000 ms, formatted in the device time zone and locale. Empty text makes
				// substring(0, -1) throw, and that exception is caught.
				String compdate="NA";
				
				try
				{
					
					String MobileLogin="NA";
					String MobileLoginREQ_TIME_1="NA";
					MobileLogin=m.getComplainDate();
					
					// milliseconds between the parentheses of the date string
					MobileLoginREQ_TIME_1=MobileLogin.substring(MobileLogin.lastIndexOf("(")+1,MobileLogin.lastIndexOf(")") );
					
					long milliseconds = Long.parseLong(MobileLoginREQ_TIME_1);
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
					compdate = sdf.format(new Date(milliseconds)).toString();
					
					
					
				}
				catch(Exception  e)
				{
					
					
				}
				
				tv_companyname.setText(""+compdate);
				
				
				
				// Parsed the same way as the complaint date; a complaint with no parsable resolve
				// date keeps NA, which hides tblrwresdtt.
				String resdate="NA";
				
				try
				{
					
					String MobileLogin="NA";
					String MobileLoginREQ_TIME_1="NA";
					MobileLogin=m.getResolveDate();
					
					MobileLoginREQ_TIME_1=MobileLogin.substring(MobileLogin.lastIndexOf("(")+1,MobileLogin.lastIndexOf(")") );
					
					long milliseconds = Long.parseLong(MobileLoginREQ_TIME_1);
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
					resdate = sdf.format(new Date(milliseconds)).toString();
					
					
					
				}
				catch(Exception  e)
				{
					
					
				}
				
				tv_email.setText(""+resdate);
				
				if(resdate.equalsIgnoreCase("NA"))
				{
					tblrwresdtt.setVisibility(View.GONE);
				}
				else
				{
					
					tblrwresdtt.setVisibility(View.VISIBLE);
					
				}
				
				
				
				// Id and RechargeId are shown as stored, with no NA fallback.
				tv_username.setText(""+m.getId());
				
				tv_firstname.setText(""+m.getRechargeId());
				
				// Empty text and the literal text null both become NA, which hides the remark row.
				String comrmk=""+m.getComplainRemark().trim();
				
				try
				{
					if(comrmk.equalsIgnoreCase("null")||comrmk.equalsIgnoreCase(""))
					{
						
						comrmk="NA";
					}
					
					
				}
				catch(Exception e)
				{
					
					comrmk="NA";
				}
				tv_mobile.setText(""+comrmk);
				
				if(comrmk.equalsIgnoreCase("NA"))
				{
					tblrwcomrmk.setVisibility(View.GONE);
				}
				else
				{
					
					tblrwcomrmk.setVisibility(View.VISIBLE);
					
				}
				
				
				
				// The resolve remark follows the same NA rule and hides tblrwresrmk when absent.
				String resrmk=""+m.getResolveRemark().trim();
				
				try
				{
					if(resrmk.equalsIgnoreCase("null")||resrmk.equalsIgnoreCase(""))
					{
						
						resrmk="NA";
					}
					
					
				}
				catch(Exception e)
				{
					
					resrmk="NA";
				}
				tv_address.setText(""+resrmk);
				
				if(resrmk.equalsIgnoreCase("NA"))
				{
					tblrwresrmk.setVisibility(View.GONE);
				}
				else
				{
					
					tblrwresrmk.setVisibility(View.VISIBLE);
					
				}
				
				

			

			return vi;
		}
		
		/**
		 * performFiltering runs on a filter worker thread and only builds a list; publishResults
		 * then swaps items on the UI thread and refreshes the ListView.
		 */
		@SuppressLint("DefaultLocale")
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Any text other than null or "-" keeps the complaints whose recharge id, status
				// code, raw date strings or remarks contain it; Id is not searched.
				if (constraint != null && !constraint.equals("-")) {


					final List<ComplaintListModel> list = items22;

					int count = list.size();
					final ArrayList<ComplaintListModel> nlist = new ArrayList<ComplaintListModel>();

					ComplaintListModel filterableString;
					for (int i = 0; i < count; i++) {
						filterableString = list.get(i);
						// Both sides are upper-cased, so "abc" matches "ABC"; dates are compared
						// as the raw server strings, not the formatted dates shown in the row.
						if ( filterableString.getRechargeId().
								toUpperCase()
								.contains(
										constraint.toString().toUpperCase()) || filterableString.getStatus().
										toUpperCase()
										.contains(
												constraint.toString().toUpperCase()) || filterableString.getComplainDate().
												toUpperCase()
												.contains(
														constraint.toString().toUpperCase()) || filterableString.getResolveDate().
														toUpperCase()
														.contains(
																constraint.toString().toUpperCase()) || filterableString.getResolveRemark().
																toUpperCase()
																.contains(
																		constraint.toString().toUpperCase()) || filterableString.getComplainRemark().
																		toUpperCase()
																		.contains(
																				constraint.toString().toUpperCase()) ) {
							nlist.add(filterableString);
						}
					}

					results.values = nlist;
					results.count = nlist.size();

				}

				else {

					{

						final List<ComplaintListModel> list = items22;

						results.values = list;
						results.count = list.size();
					}

				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
							FilterResults results) {

				
				// An empty match also replaces items, so the list shows no rows rather than
				// keeping the old ones.
				if (results.count == 0) {
					items = (List<ComplaintListModel>) results.values;
					notifyDataSetChanged();
				} else {
					items = (List<ComplaintListModel>) results.values;
					notifyDataSetChanged();
				}

			}

		}

		
	}
	
	@Override
	protected void onDestroy() {
		// the progress dialog goes with the screen, so the later dismiss finds it closed
		progressDialog1.dismiss();
		super.onDestroy();
	}

	/**
	 * Async task class to get json from url
	 * */
	private class GetCompList extends AsyncTask<Void, Void, Void> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			
			progressDialog1.show();
			
				
			
		}

		/**
		 * Runs off the UI thread and returns nothing; its only output is comlist, which
		 * onPostExecute reads after this completes.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			
			comlist_url = "";
			// Start and end dates are sent empty, and <imei> is a placeholder replaced on the next
			// line with the device IMEI from AppUtils.
			comlist_url="https://api-host.example/ReCharge/AndroidApi.asmx/UserwiseComplain?ApiAuthKey=<imei>&MobileNo="+AppUtils.RECHARGE_REQUEST_MOBILENO+"&PinNo="+AppUtils.RECHARGE_REQUEST_PIN+"&StartDate=&EndDate=";
			
			comlist_url=comlist_url.replaceAll("<imei>",AppUtils.getiIMEI(ComplainListFragment.this));

			// comlist is cleared before the request so it holds only this response; if parsing
			// fails part-way, the complaints added before the error stay in it.
			ServiceHelper sh = new ServiceHelper();
			// Making a request to url and getting response
			comlist.clear();
			
			String jsonStr;
			try {
				jsonStr = sh.getInfoData(comlist_url);

				Log.d("JSON DATA", jsonStr);

				
				
					// A response that is not a JSON object, or that lacks a Data array, throws
					// JSONException before any complaint is added.
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					JSONArray data = jsonObj.getJSONArray("Data");

						
					// looping through all complaints
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						
						String Id="";
						
						String RechargeId="";
						String Status="";
						
						
						String ComplainRemark="";
						String ResolveRemark="";
						String ComplainDate="";
						
						String ResolveDate="";
						
						
						
						// optString gives empty text for a missing key, so the model's getters
						// return non-null text for the trim and toUpperCase calls in the adapter.
						Id=c.optString("Id");
						RechargeId=c.optString("RechargeId");
						
						Status=c.optString("Status");
						
						
						
						ComplainRemark=c.optString("ComplainRemark");
						ResolveRemark=c.optString("ResolveRemark");
						ComplainDate=c.optString("ComplainDate");
						ResolveDate=c.optString("ResolveDate");
						
						
						
						
						
						ComplaintListModel cl=new ComplaintListModel();
						cl.setId(Id);
						cl.setRechargeId(RechargeId);
						cl.setStatus(Status);
						cl.setComplainDate(ComplainDate);
						cl.setComplainRemark(ComplainRemark);
						cl.setResolveRemark(ResolveRemark);
						cl.setResolveDate(ResolveDate);
						
						comlist.add(cl);
						

					}

			
			
		} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// Dismissed before either outcome, so the spinner does not stay over the toast or the
			// list.
			progressDialog1.dismiss();	
			
			if(comlist.size()<=0)
			{
				
				Toast.makeText(contcomlist, "No Data Found ..!", Toast.LENGTH_LONG).show();
				
				
			}
			else
			{
				// The adapter receives comlist itself, which becomes both its shown list and its
				// full list.
				comadpt = new comlistAdapter(contcomlist, comlist);
				
				
				mRecyclerView.setAdapter(comadpt);
				comadpt.notifyDataSetChanged();
				
				
			}
			
			

		}

	}
	
	/**
	 * Matches the back arrow: closes this screen and opens the home, FOS or distributor screen
	 * according to ut_type, with any unrecognised value going to the distributor screen.
	 */
	@Override
	public void onBackPressed() {
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ComplainListFragment.this);
		String usertype=prefs.getString("ut_type", "");
		
		
		
		if(usertype.toLowerCase().equalsIgnoreCase("dealer")||usertype.toLowerCase().equalsIgnoreCase("user"))
		{
		finish();
		  Intent i = new Intent(ComplainListFragment.this, HomeScreenActivity.class);
		  startActivity(i);	
		  overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		else if(usertype.toLowerCase().equalsIgnoreCase("fos"))
		{
			
			finish();
			  Intent i = new Intent(ComplainListFragment.this, FOSScreenActivity.class);
			  startActivity(i);	
			  overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		else
		{ 
			
			finish();
			Intent i = new Intent(ComplainListFragment.this, DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
			
			
		}
		
		
	}



}
