/*
 * Loads the signed-in user's commission list from a web API on a background thread, shows it in a
 * ListView and filters it as the user types. onCreate copies the stored username and pin into
 * AppUtils, fills the request URL and calls doRequest. A handler on the main thread parses the
 * JSON reply into detaillist, sorts it and installs a new CommsimpleAdapter. The search box's
 * watcher then filters that adapter by recharge type or service name. The back icon and the back
 * key both reopen CommissionReportActivity.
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
import android.text.Editable;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionReportsActivity extends Activity{

	private Context contfrgcrdr;
	private ImageView imageViewback;
	private ListView ListViewcrdr;
	private CommsimpleAdapter adapterDailyStmt;
	private EditText EditText01;
	/**
	 * This same list object is handed to each CommsimpleAdapter as its full list, so clearing or
	 * refilling it changes what the filter searches.
	 */
	private List<ModelClassCommsimple> detaillist=new ArrayList<ModelClassCommsimple>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_commreportsimple);
		contfrgcrdr=CommissionReportsActivity.this;
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewcrdr=(ListView) findViewById(R.id.ListViewCrDr);
		EditText01=(EditText) findViewById(R.id.EditText01);
		
		SharedPreferences loginsetting = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);                    
		// These are stored in static AppUtils fields, so they stay visible to other code after
		// this screen closes.
		AppUtils.RECHARGE_REQUEST_MOBILENO=loginsetting.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=loginsetting.getString("pin", "");
		
		String url="https://recharge-api.example/ReCharge/AndroidApi.asmx/CommissionList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";

		String fglfnlurl="";
		// Each placeholder is replaced with the stored mobile number, the stored pin and the key
		// returned by AppUtils.getiIMEI.
		fglfnlurl=new String(url)
		.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
		.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO )
		.replaceAll("<imei>", AppUtils.getiIMEI(CommissionReportsActivity.this));
		
		try {
			// doRequest returns as soon as its thread starts, and the list is filled later on the
			// main thread; the empty filter text shows every row, because every name contains "".
			doRequest(fglfnlurl,"");
		} catch (final Exception e2) {
			e2.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
		// an adapter on the still empty list until the reply replaces it, so text typed or restored
		// before then has an adapter to filter
		adapterDailyStmt=new CommsimpleAdapter(CommissionReportsActivity.this, detaillist);
		EditText01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// The text is trimmed, so typing only spaces counts as empty and shows the full
				// list.
				String text = EditText01.getText().toString().trim();
				
				// "-" makes the filter show the full list
				if (text.length() > 0) {
					adapterDailyStmt.getFilter().filter(text);
				} else {
					adapterDailyStmt.getFilter().filter("-");
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
           // Does the same as onBackPressed: this screen closes and the report menu is started
           // again.
           finish();
        Intent intent=new Intent(CommissionReportsActivity.this,CommissionReportActivity.class);
        startActivity(intent);
        overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);

			}
		});

	}
	
	/**
	 * Shows a dialog titled "Info" with the given message; it can't be cancelled with back, and
	 * both buttons only dismiss it.
	 */
	private void getInfoDialog22(final String msg) {
		final Dialog dialog2 = new Dialog(contfrgcrdr);

		dialog2.getWindow();
		// Must come before setContentView, because the window feature can't be requested once
		// content has been set.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);

		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Styling failures are ignored, so the dialog still shows, only without the transparent
		// background or the animation.
		try {
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		TextView texttitle=(TextView) dialog2.findViewById(R.id.textViewtitle1);

		TextView textmsg=(TextView) dialog2.findViewById(R.id.textViewmsg1);
		texttitle.setText("Info");
		textmsg.setText(msg);
		// Lets a long message scroll inside its TextView instead of being cut off.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);

		final Button btn_OK=(Button) dialog2.findViewById(R.id.BTN_OK1);
		btn_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				dialog2.dismiss();

			}
		});
		Button btn_cancel=(Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});


		dialog2.show();
	}


	/**
	 * Shows a progress dialog, runs the HTTP GET on a new thread and hands the result to a handler
	 * that updates the list on the main thread; filterstrg is applied once the new adapter is
	 * installed.
	 */
	private void doRequest(final String url1,final String filterstrg) throws Exception
	{

		final Dialog pdialog1 = new Dialog(CommissionReportsActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater li = LayoutInflater.from(CommissionReportsActivity.this);
		View promptsView = li.inflate(R.layout.remove_border_pdialog, null);

		pdialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		pdialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		pdialog1.setContentView(promptsView);
		WindowManager.LayoutParams wmlp = pdialog1.getWindow().getAttributes();
		// Moves the dialog down from its default position by a quarter of the screen height, for
		// example 480 px on a 1920 px tall display.
		wmlp.y=getResources().getDisplayMetrics().heightPixels/4;
		pdialog1.getWindow().setAttributes(wmlp);

		// The user can't dismiss the progress dialog; the handler below dismisses it once the
		// reply arrives, and it also does so after a failed request.
		pdialog1.setCancelable(false);

		pdialog1.show();
		new Thread() { 
			// Written by the background thread and read by the handler; an empty value tells the
			// handler that no usable reply came back.
			String res = "";

			@Override     
			public void run() { 

				try {
					res= CustomHttpClient.executeHttpGet(url1);
					System.out.println(res);

				} catch (final Exception e2) {
					// A failed request leaves res empty, so the handler skips parsing and shows
					// the "not available" dialog.
					res="";
					e2.printStackTrace();
				}

				Message grpmsg2 = Message.obtain();
				grpmsg2.what = 2;
				Bundle grpb2 = new Bundle();
				grpb2.putString("text", "done");
				grpmsg2.setData(grpb2);
				grpmessageHandler2.sendMessage(grpmsg2);

			} 

			// Created by a field initializer while the Thread object is built in doRequest, which
			// runs from onCreate, so the handler belongs to the main thread and handleMessage can
			// touch views.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					// Stops work on a destroyed activity, so no dialog or toast is shown on a
					// screen that is gone.
					if (CommissionReportsActivity.this.isDestroyed()) {
						return;
					}

					if (grpmsg2.what == 2) {
						pdialog1.dismiss();

						if (res != null && !res.equals("")) {

							try {
								// Wrapping the reply in brackets lets a single JSON object parse
								// as a one-element array; if several elements arrive, the loop
								// keeps only the last one's values.
								String result="["+res+"]";
								res=result;
								JSONArray jobjroot = new JSONArray(res);
								String status="";
								String details="";
								String msgtxt="";

								for (int i = 0; i < jobjroot.length(); i++)
								{
									JSONObject jobj = jobjroot.getJSONObject(i);
									status=jobj.getString("Status").trim();
									msgtxt=jobj.getString("Message").trim();
									// "Data" is taken as text and parsed a second time below, so
									// it can hold a nested array or a string containing one.
									details=jobj.getString("Data").trim();
								}

								if(status.equalsIgnoreCase("True")){

									detaillist.clear();
									JSONArray jobjroot2 = new JSONArray(details);
									for (int i = 0; i < jobjroot2.length(); i++)
									{
										JSONObject jobj2 = jobjroot2.getJSONObject(i);

										ModelClassCommsimple modelclass=new ModelClassCommsimple();

										// A row with a missing key throws here, and the catch
										// below clears the whole list, so one bad row empties the
										// report.
										modelclass.setRechargeType(jobj2.getString("RechargeType").trim());
										modelclass.setServiceName(jobj2.getString("ServiceName").trim());
										modelclass.setCommissionType(jobj2.getString("CommissionType").trim());
										modelclass.setCommission(jobj2.getString("Commission").trim());
										modelclass.setSurCharge(jobj2.getString("SurCharge").trim());

										detaillist.add(modelclass);
									}

								}
								else {
									detaillist.clear();
									// A status other than "True" shows the server's Message text
									// and leaves the list empty.
									Toast.makeText(CommissionReportsActivity.this, ""+msgtxt, 
											Toast.LENGTH_LONG).show();
								}

							} catch (final Exception e) {
								detaillist.clear();
							}
						}

						// An empty list shows the info dialog, but sorting and installing the
						// adapter still run, so the ListView is cleared too.
						if(detaillist.size()>0){

						}else{
							getInfoDialog22("Commission Report not available.");
						}
						

						// Sorting before the adapter is built means both the full list and every
						// filtered list keep this order, for example "Postpaid", then "Mobile",
						// then "DTH".
						Collections.sort(detaillist, new Comparator<ModelClassCommsimple>() {

							@Override
							public int compare(ModelClassCommsimple car1, ModelClassCommsimple car2) {
								// descending order by recharge type
								return car2.getRechargeType().compareToIgnoreCase(car1.getRechargeType());
							}
						});

						// Replaces the adapter made in onCreate; the watcher reads the
						// adapterDailyStmt field each time, so later typing filters this new
						// adapter.
						adapterDailyStmt=new CommsimpleAdapter(CommissionReportsActivity.this, detaillist);
						ListViewcrdr.setAdapter(adapterDailyStmt);
						adapterDailyStmt.notifyDataSetChanged();
						adapterDailyStmt.getFilter().filter(filterstrg);
					
					}
				}
			};
		}.start();



	}

	@Override
	public void onBackPressed() {

		finish();
        startActivity(new Intent(CommissionReportsActivity.this, CommissionReportActivity.class));
        overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left);
    }

	// common adapter
	public class CommsimpleAdapter extends BaseAdapter {

		private Activity activity;

		private List<ModelClassCommsimple> items;
		private List<ModelClassCommsimple> items22;

		private Filter fRecords;
		private LayoutInflater inflater = null;

		public CommsimpleAdapter(Activity a, List<ModelClassCommsimple> d) 
		{
			activity = a;
			this.items = d;
			// Keeps the full list for the filter, so each search starts from all rows and not from
			// the last result.
			items22 = d;

			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}
		public int getCount() 
		{
			return items.size();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{

			View vi=convertView;
			// A recycled row is reused, and every field, the image included, is set again below,
			// so nothing stays from the row it showed before.
			if(convertView==null)
				vi = inflater.inflate(R.layout.activity_commsimple, null);

			ImageView image_op=(ImageView) vi.findViewById(R.id.imageoperator);
			
			TextView txt_op_name=(TextView) vi.findViewById(R.id.txtoperatorname);
			TextView txt_rech_type=(TextView) vi.findViewById(R.id.txtrechtype);
			TextView txt_commi=(TextView) vi.findViewById(R.id.txtcommi);
			TextView txt_surch=(TextView) vi.findViewById(R.id.txtsurch);

			ModelClassCommsimple modelclass = items.get(position);
			String servicenamestr=modelclass.getServiceName().toUpperCase();
			txt_op_name.setText("" + modelclass.getServiceName());

			// When the service name contains several provider names, the match with the highest
			// index wins, because the loop keeps running after a match.
			int getposop=-1;
			for(int k=0;k<AppUtils.allProviderArray.length;k++){
				if(servicenamestr.contains(AppUtils.allProviderArray[k].toUpperCase())){
					getposop=k;
				}
			}	

			try {
				// The exact name "VI" gets its own image before the provider lookup; otherwise the
				// matched index picks from allProviderArrayImages, and an index with no image is
				// caught and shows the noop image.
				if(servicenamestr.toUpperCase().equalsIgnoreCase("VI")){
					image_op.setImageResource(R.drawable.vi);
				}else if(getposop != -1){
					image_op.setImageResource(AppUtils.allProviderArrayImages[getposop]);
				}else{
					image_op.setImageResource(R.drawable.noop);
				}
			}catch (final Exception e22) {
				e22.printStackTrace();
				image_op.setImageResource(R.drawable.noop);
			}

			txt_rech_type.setText(""+modelclass.getRechargeType());
			txt_surch.setText("Surcharge"+"\n"+modelclass.getSurCharge());

			try{
				String cmmissiontype=modelclass.getCommissionType().toLowerCase();
				// "flate" puts a rupee sign before the value and "percentage" puts a percent sign
				// after it, so 2.5 shows as "Commission\n2.5 %"; any other type, or an exception,
				// shows the bare value.
				if(cmmissiontype.equalsIgnoreCase("flate")){
					txt_commi.setText("Commission\n"+"\u20b9 "+modelclass.getCommission());
				}else if(cmmissiontype.equalsIgnoreCase("percentage")){
					txt_commi.setText("Commission\n"+modelclass.getCommission()+" %");
				}else {
					txt_commi.setText("Commission\n"+modelclass.getCommission());
				}

			}catch(Exception e){
				txt_commi.setText("Commission\n"+modelclass.getCommission());
			}

			return vi;

		}
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Null or "-" returns the full list; any other text keeps the rows whose recharge
				// type or service name contains it, ignoring case, so "air" matches "AIRTEL".
				if (constraint != null && (!constraint.equals("-"))) {
					System.out.println("filter constraint==="+constraint);
					List<ModelClassCommsimple> lstSelfCon = new ArrayList<ModelClassCommsimple>();

					// We perform filtering operation
					for (ModelClassCommsimple p : items22) {
						if (p.getRechargeType().toUpperCase().contains(constraint.toString().toUpperCase()) || p.getServiceName().toUpperCase().contains(constraint.toString().toUpperCase()) )
							lstSelfCon.add(p);
					}

					results.values = lstSelfCon;
					results.count = lstSelfCon.size();

				}else {
					System.out.println("constraint==="+constraint);
					results.values = items22;
					results.count =items22.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Now we have to inform the adapter about the new list filtered
				if (results.count == 0) {
					// The result replaces the list on screen, while items22 stays complete for the
					// next filter; a zero count installs an empty list, so no rows show.
					items = (List<ModelClassCommsimple>) results.values;
					CommsimpleAdapter.this.notifyDataSetChanged();
				}
				else {
					items = (List<ModelClassCommsimple>) results.values;
					CommsimpleAdapter.this.notifyDataSetChanged();
				}		    	  
			}
		}
	}


}
