/*
 * Shows the push messages stored on the device in a searchable list. It also lets the user delete
 * one message, clear them all, change a popup setting, or ask the server to drop push
 * registrations. On create it opens the message store, loads up to 1000 rows newest first into a
 * shared static list, and binds that list to the adapter. The static addNotification prepends new
 * entries to the same list and redraws it. Search text goes through the adapter's filter, which
 * swaps the list being shown while keeping the full list. Back navigation picks a home screen from
 * the stored user type.
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FCMmessageActivity extends Activity {

	/**
	 * Static so that the static addNotification can reach it; it stays null until onCreate assigns
	 * it, which addNotification checks before redrawing.
	 */
	public static LazyAdapter adaptermsg;
	static ListView listmsg;

	public static FcmMessageDataSource gcmMessageDataSource;
	/**
	 * Shared backing list for the adapter: onCreate refills it, addNotification prepends to it,
	 * and clearInbox empties it, so the adapter shows each change after notifyDataSetChanged.
	 */
	static LinkedList<FcmMessage> notificationListmsg = new LinkedList<FcmMessage>();

	private EditText EditText01search;
	String TAG = "FCMmessageActivity";
	private String regId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fcmlist);



		// The token arrives asynchronously, and regId is assigned only inside the success
		// callback, after onCreate has already moved past this point.
		try {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(FCMmessageActivity.this, (instanceIdResult) -> {
						String newToken = instanceIdResult.getToken();
						Log.e("newToken", newToken);
						regId=newToken;
					});
		}catch (Exception e){
			e.printStackTrace();
		}


		Log.e(TAG, "TOken :  "+regId);

		listmsg = (ListView) findViewById(R.id.listmsg);
		ImageView imageDelete = (ImageView) findViewById(R.id.imagedeletemsg);
		ImageView imageSettings = (ImageView) findViewById(R.id.imagesettings);
		EditText01search=(EditText)findViewById(R.id.EditText01search);


		// Opens the writable database that get, deleteall and deletemsg all rely on.
		try {
			gcmMessageDataSource = new FcmMessageDataSource(this);
			gcmMessageDataSource.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// load most recent 1000 messages from the notification table
		List<FcmMessage> nlist = gcmMessageDataSource.get("1000");

		// Clearing first keeps entries from an earlier creation of this activity from being
		// duplicated, because the static list outlives each instance.
		notificationListmsg.clear();
		notificationListmsg.addAll(nlist);
		adaptermsg = new LazyAdapter(FCMmessageActivity.this, notificationListmsg,
				"M");
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();

		try {
			Intent intent = getIntent();
			// Sends the launching intent through the same redraw path used when a new intent is
			// delivered.
			onNewIntent(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each keystroke re-runs the adapter's filter; an empty box restores the full list.
		EditText01search.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after){}
			public void onTextChanged(CharSequence s, int start, int before, int count){
				adaptermsg.getFilter().filter(s);
			}});

		imageSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog=new Dialog(FCMmessageActivity.this);


				Window window = dialog.getWindow();
				window.requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.settingsdialog);
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				try{
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				}catch(Exception e){

				}
				RadioButton radioButtonSmall=(RadioButton)dialog.findViewById(R.id.radioButtonSmall);
				RadioButton radioButtonMedium=(RadioButton)dialog.findViewById(R.id.radioButtonMedium);
				Button btnOk = (Button) dialog.findViewById(R.id.BTN_OK1);
				Button btnCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
				Button BTN_unregister=(Button)dialog.findViewById(R.id.BTN_unregister);
				Button BTN_unregisterall=(Button)dialog.findViewById(R.id.BTN_unregisterall);

				dialog.setCancelable(false);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
				// A missing preference defaults to Yes, which checks the small button; any other
				// stored value checks medium.
				String checkboxstatus=prefs.getString("showpopuppref", "Yes");
				if(checkboxstatus.equalsIgnoreCase("Yes")){
					radioButtonSmall.setChecked(true);
				}else{
					radioButtonMedium.setChecked(true);
				}
				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK saves the choice as Yes or No without dismissing; only Cancel
						// dismisses, since setCancelable(false) blocks back-press dismissal.
						String showpopuppref="Yes";
						if(radioButtonMedium.isChecked()){
							showpopuppref="No";
						}	
						SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this).edit();
						prefsEditor.putString("showpopuppref", showpopuppref);
						prefsEditor.commit();

					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				BTN_unregister.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
						String mobileno=sharedpreferences.getString("username", "");
						String pin=sharedpreferences.getString("pin","");

						// The placeholders are replaced in turn. Mobile number and PIN are
						// URL-encoded first, and both the ImeiNo and ApiAuthKey slots take the
						// device identifier from AppUtils.
						String url = new String("https://topup.example/ReCharge/androidapi.asmx/UnregisterFCM?MobileNo=<mob>&PinNo=<pin>&ImeiNo=<imei>&ApiAuthKey=<imei2>");
						url = url.replaceAll("<mob>", URLEncoder.encode(mobileno));
						url = url.replaceAll("<pin>", URLEncoder.encode(pin));
						url = url.replaceAll("<imei>", AppUtils.getiIMEI(FCMmessageActivity.this));
						url = url.replaceAll("<imei2>", AppUtils.getiIMEI(FCMmessageActivity.this));
						unregisterFcm getw = new unregisterFcm();
						// On API 11 and later the task runs on the thread pool, so it does not
						// wait behind other AsyncTasks on the serial executor.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							getw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
						}else{
							getw.execute(url);
						}
					}
				});
				BTN_unregisterall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
						String mobileno=sharedpreferences.getString("username", "");
						String pin=sharedpreferences.getString("pin","");
						// Unlike the single unregister request this template has no ImeiNo slot;
						// only ApiAuthKey gets the device identifier.
						String url = new String("https://topup.example/ReCharge/androidapi.asmx/UnregisterAllFCMRecord?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei2>");
						url = url.replaceAll("<mob>", URLEncoder.encode(mobileno));
						url = url.replaceAll("<pin>", URLEncoder.encode(pin));
						url = url.replaceAll("<imei2>", AppUtils.getiIMEI(FCMmessageActivity.this));
						unregisterFcmAll geta = new unregisterFcmAll();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							geta.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{url});
						}else{
							geta.execute(url);

						}
					}
				});
				dialog.show();
			}
		});
		imageDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearInbox();
			}
		});

	}
	@SuppressWarnings("deprecation")
	private void clearInbox() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FCMmessageActivity.this);

		builder.setTitle("Clear Message!!!");

		builder.setMessage("Are you sure want to clear all Messages?.");

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}


	/**
	 * Refreshes the message list when a new intent is delivered.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			// No rows are re-read from the database here; only the in-memory list is redrawn.
			adaptermsg.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds an in-memory message stamped with the current time in dd-MMM-yyyy HH:mm:ss format
	 * with US month abbreviations, and puts it at the head of the shared list. It writes nothing
	 * to the database, and bywhom is only logged.
	 */
	public static void addNotification(String title, String message,
			String sender, String bywhom) {
		try {
			
			System.out.println("add notification method enter");
			System.out.println("addnotifaction called by="+bywhom);		
			// A null title becomes empty so the filter can upper-case it; message and sender are
			// kept as given.
			if(title==null){
				
				title="";
			}
			String timeStamp =new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss",Locale.US).format(new Date());
			FcmMessage ch =new FcmMessage();
			ch.setMessage(message);
			ch.setTitle(title);
			ch.setSender(sender);
			ch.setDateTime(timeStamp);
			notificationListmsg.addFirst(ch);
			// Skips the redraw when no adapter exists yet.
			if(adaptermsg!=null){
				adaptermsg.notifyDataSetChanged();
			}
		}
		catch(Exception e){

			e.printStackTrace();
		}


	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();		
		final SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String ut_type=sharedpreferences.getString("ut_type", "");
		if(ut_type.toLowerCase().equalsIgnoreCase("dealer")||ut_type.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent intent = new Intent(FCMmessageActivity.this,HomeScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent intent = new Intent(FCMmessageActivity.this,FOSScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}else {
			finish();
			Intent intent = new Intent(FCMmessageActivity.this,DistributorScreenActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}
	/**
	 * Notification Item detail adapter class with Holder
	 */
	public class LazyAdapter extends BaseAdapter {
		String TAG = "LazyAdapter";
		private Context activity;
		private List<FcmMessage> data;
		private LayoutInflater inflater = null;
		private List<FcmMessage> items22;
		private Filter fRecords;

		public LazyAdapter(Context context, LinkedList<FcmMessage> d, String adap) {
			activity = context;
			data = d;
			items22=d;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Counts the shown list, so during a search it reports the number of matches.
			return data.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		

    	/**
    	 * Created on first use and then reused, so every search string goes through one filter
    	 * instance.
    	 */
    	public Filter getFilter() {
    		if(fRecords == null) {
    			fRecords = new RecordFilter();
    		}
    		return fRecords;
    	}
    	private class RecordFilter extends Filter {

    		@Override
    		protected FilterResults performFiltering(CharSequence constraint) {
    		
    			 FilterResults results = new FilterResults();
    			 System.out.println("filter text====" +   constraint);  
    			 if(constraint != null && constraint.length() != 0) {
    				
    				 List<FcmMessage> list = items22;
    				 List<FcmMessage> founded = new ArrayList<FcmMessage>();
    				 for(FcmMessage tb:list) {
    					 if (tb.getDateTime().toUpperCase().contains(constraint.toString().toUpperCase()) || tb.getSender().toUpperCase().contains(constraint.toString().toUpperCase())||tb.getTitle().toUpperCase().contains(constraint.toString().toUpperCase())||tb.getMessage().toUpperCase().contains(constraint.toString().toUpperCase())) {
    						 founded.add(tb);
    					 }		
    				 }
    			
    				 results.values =  founded;
    				 results.count = founded.size();

    			 } else {
    				 System.out.println("---------No need for filter--------");
    				 // Returns the full list object itself, not a copy, so after the search is
    				 // cleared data and items22 are identical again.
    				 results.values = items22;
    				 results.count = items22.size();
    			 }
    			
    			 return results;
    		}


    		@SuppressWarnings("unchecked")
			@Override
    		protected void publishResults(CharSequence constraint,
    				FilterResults results) {
    			if (results.count == 0) {
    				System.out.println("if results.count == 0");
    				data = (List<FcmMessage>) results.values;	
    				LazyAdapter.this.notifyDataSetChanged();
    			}else {
    				System.out.println("else results.count == 0");
    				data = (List<FcmMessage>) results.values;	
    				LazyAdapter.this.notifyDataSetChanged();
    			}
    			
    		}
    		
    	}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			public TextView titleTV;
			public TextView messageTV;
			public TextView dateTimeTV;
			public ImageView imgvv;
			 public  ImageView imgdelete;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.list_row, parent, false);
				holder = new ViewHolder();
				holder.titleTV = (TextView) vi.findViewById(R.id.titleTxt);
				holder.messageTV = (TextView) vi.findViewById(R.id.messageTxt);
				holder.dateTimeTV = (TextView) vi.findViewById(R.id.arrivedTime);
				holder.imgvv = (ImageView) vi.findViewById(R.id.img);
				holder.imgdelete=(ImageView) vi.findViewById(R.id.imgdelete);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// position indexes the shown list, which during a search is the filtered list.
			final FcmMessage gcmMessage = data.get(position);
			String msg = gcmMessage.getMessage();
			Log.e(TAG, "msg : " + msg);
			holder.titleTV.setText(gcmMessage.getTitle());
			String sender = gcmMessage.getSender();
			// The listener is set again on each bind so it captures this row's message and
			// position, replacing the one left on a recycled row.
			holder.imgdelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int id=gcmMessage.getId();
				
						 // Re-creates and opens the store if the static reference is unset, before
						 // the row is deleted by its id.
						 if(gcmMessageDataSource==null){
                   			 gcmMessageDataSource=new FcmMessageDataSource(activity); 
                   			 gcmMessageDataSource.open();
                   		 }
						 gcmMessageDataSource.deletemsg(id);
						// While filtered, data is a separate copy, so the item is removed from
						// the shown results and from the full list.
						data.remove(position);
						if (data != items22) {
							items22.remove(gcmMessage);
						}
						LazyAdapter.this.notifyDataSetChanged();
						
						
					} catch (Exception e) {
						
					}
				}
			});
			
			// A sender longer than five characters is treated as a possible image location, and
			// Glide loads the whole sender string when the text after its last slash has at least
			// two characters. A sender ending in /a.png loads; one ending in a slash, or one with
			// no slash, leaves fileName too short and hides the image.
			if (sender.length() > 5) {
				holder.imgvv.setVisibility(View.VISIBLE);
				String fileName = "";
				try {
					if (sender.contains("/")) {
						int p = sender.lastIndexOf("/");
						fileName = sender.substring(p + 1, sender.length())
								.trim();
					}
					if (fileName.length() > 1) {
						Glide.with(activity)
						.load(sender)

						.into(holder.imgvv);
					} else {
						holder.imgvv.setVisibility(View.GONE);

					}
				} catch (Exception e) {

					try {
						holder.imgvv.setVisibility(View.GONE);
						e.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

				try {
					holder.messageTV.setText(gcmMessage.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.imgvv.setVisibility(View.GONE);
				holder.messageTV.setText(gcmMessage.getMessage());
			}

			holder.dateTimeTV.setText(gcmMessage.getDateTime().trim());

			return vi;
		}
	}
	/**
	 * Sends the unregister-all GET off the UI thread and toasts the raw reply. A failed request
	 * returns null, which the toast shows as the text null.
	 */
	private class unregisterFcmAll extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parameters) {
			String response = null;
			try {


				// the query string carries the PIN, so only the endpoint is logged
				Log.e("unregisterFcmAll : ", parameters[0].split("\\?")[0]);
				response = CustomHttpClient.executeHttpGet(parameters[0]);

			} catch (Exception e) {
				Log.e(TAG, "fcm id get loginscreen Error :  " + e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try {
				Toast.makeText(FCMmessageActivity.this,""+res,Toast.LENGTH_LONG).show();
				Log.e(TAG, "response : " + res);

			} catch (Exception e) {
				Log.e(TAG, "fcm response Error :  " + e);
			}
		}
	}
	/**
	 * Same flow as unregisterFcmAll, but for the single-device unregister request.
	 */
	private class unregisterFcm extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... parameters) {
			String response = null;
			try {


				// the query string carries the PIN, so only the endpoint is logged
				Log.e("unregisterFcm : ", parameters[0].split("\\?")[0]);
				response = CustomHttpClient.executeHttpGet(parameters[0]);

			} catch (Exception e) {
				Log.e(TAG, "fcm id get loginscreen Error :  " + e);
			}
			return response;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try {
				Toast.makeText(FCMmessageActivity.this,""+res,Toast.LENGTH_LONG).show();
				Log.e(TAG, "response : " + res);

			} catch (Exception e) {
				Log.e(TAG, "fcm response Error :  " + e);
			}
		}
	}
}
