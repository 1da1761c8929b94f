/*
 * Fetches the signed-in account's debit transactions from a remote API and shows them in a list.
 * onCreate copies the stored mobile number and PIN into shared AppUtils fields and fills them,
 * plus the device key, into a URL template. It then calls doRequest, which shows a non-cancelable
 * progress dialog and runs the HTTP GET on a background thread. When the request ends, a handler
 * on the main thread parses the JSON reply into ModelClassCrDr rows, binds them through the inner
 * adapter and closes the dialog. The back icon and the back key both finish the screen and open a
 * home screen chosen by the stored "ut_type" value.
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

public class DebitTransActivity extends Activity {
	private ListView ListViewdebit;
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debittrans_screen);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewdebit = (ListView) findViewById(R.id.ListViewdebit);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(DebitTransActivity.this);
		// These are static AppUtils fields, so other code reading them sees this login; missing
		// preferences give empty strings, which go into the URL as empty values.
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

		String fnlurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/DebitList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>";
		// The placeholders hold no regex metacharacters, so each matches literally; the
		// replacement text is read as a replacement pattern, where '$' and '\' have special
		// meaning.
		fnlurl = fnlurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		fnlurl = fnlurl.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);
		fnlurl = fnlurl.replaceAll("<imei>", AppUtils.getiIMEI(this));

		try {
			// Only setup on this thread can throw here; network errors happen on the worker thread
			// and are caught there, so this toast covers failures before the request starts.
			doRequest(fnlurl, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(DebitTransActivity.this,
					"Error in sending request.", Toast.LENGTH_LONG).show();
		}

		// Same routing as onBackPressed, repeated for the on-screen back icon.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(DebitTransActivity.this);
				String ut_type = prefs.getString("ut_type", "");

				// The match is case-insensitive, so "Dealer" or "USER" both open
				// HomeScreenActivity; any other value except "fos", including the empty default,
				// opens DistributorScreenActivity.
				if (ut_type.toLowerCase().equalsIgnoreCase("dealer")
						|| ut_type.toLowerCase().equalsIgnoreCase("user")) {
					// Finishing first removes this screen from the back stack, so the target
					// screen replaces it rather than stacking on top.
					finish();
					Intent myIntent = new Intent(DebitTransActivity.this,
							HomeScreenActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					Intent myIntent = new Intent(DebitTransActivity.this,
							FOSScreenActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent myIntent = new Intent(DebitTransActivity.this,
							DistributorScreenActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});
	}

	private void doRequest(final String fnlurl, final int menuid)
			throws Exception {

		final Dialog mDialog = new Dialog(this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DebitTransActivity.this);
		View dialog_layout = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(dialog_layout);

		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		// Shifts the dialog down by a quarter of the display height from its gravity position,
		// e.g. 1920 pixels tall gives 480.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;

		mDialog.getWindow().setAttributes(wmlp);
		// Non-cancelable, so it stays until the handler dismisses it, whether or not parsing
		// succeeds.
		mDialog.setCancelable(false);
		mDialog.show();

		// The Handler field is initialised when this Thread subclass is constructed, which happens
		// on the UI thread, so handleMessage runs on the main looper and may touch views.
		new Thread() {
			// Starts empty; if the GET throws, it stays empty and the handler binds an empty list.
			String res = "";

			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {

					e.printStackTrace();
				}

				// what = 2 selects the parsing case in the handler; the "text" extra is not read
				// there.
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("text", "done");
				msg.setData(data);
				messageHandler.sendMessage(msg);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Skips all view work once the activity is destroyed; in that case the dialog
					// is not dismissed here.
					if (DebitTransActivity.this.isDestroyed()) {
						return;
					}
					switch (msg.what) {
					case 2: // done
						List<ModelClassCrDr> detaillist = new ArrayList<ModelClassCrDr>();
						String items = "";
						String status = "";
						String data = "";
						// A null or empty reply, a parse error, or a Status other than "True" all
						// end with an empty list being bound below.
						if (res != null) {
							if (!res.equalsIgnoreCase("")) {
								try {
									// the response is a single object; wrap it so it parses as an array
									res = "[" + res + "]";
									JSONArray jArray = new JSONArray(res);
									// The wrapped array holds one object, so this runs once; with
									// several, the last Status and Data win.
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json_data = jArray
												.getJSONObject(i);
										status = json_data.getString("Status")
												.trim();
										// Data is read as text and parsed again as an array below;
										// org.json's getString also turns a nested array into its
										// JSON text.
										data = json_data.getString("Data")
												.trim();
									}
								} catch (Exception e) {

								}
								if (status.equalsIgnoreCase("True")) {
									try {
										// A missing field makes getString throw, which stops the
										// loop; rows added before that point are kept and shown.
										JSONArray jArray = new JSONArray(data);
										for (int i = 0; i < jArray.length(); i++) {
											ModelClassCrDr aldtl = new ModelClassCrDr();
											JSONObject json_data = jArray
													.getJSONObject(i);

											items = json_data.getString(
													"Amount").trim();
											aldtl.setAmount(items);
											items = json_data.getString(
													"CurrentAmount").trim();
											aldtl.setCurrentAmount(items);
											items = json_data.getString(
													"Remark").trim();
											aldtl.setRemark(items);
											items = json_data.getString(
													"UserName").trim();
											aldtl.setUserName(items);

											items = json_data.getString(
													"RechargeId").trim();
											aldtl.setRechargeId(items);
											items = json_data.getString(
													"DebitTypeName").trim();
											// The debit type is stored in the model's credit-type
											// field, which the adapter shows as the transaction
											// type.
											aldtl.setCreditTypeName(items);
											items = json_data.getString(
													"PaymentTypeName").trim();
											aldtl.setPaymentTypeName(items);
											items = json_data.getString(
													"CreatedDate").trim();
											aldtl.setCreatedDate(items);
											items = json_data.getString(
													"CreditUserName").trim();
											aldtl.setCreditDebitUserName(items);

											detaillist.add(aldtl);
											items = "";
										}
									} catch (Exception e) {

									}
								}
							}
						}
						// A fresh adapter is bound on each response, replacing any earlier one.
						TansAdaptercrdr aldapter = new TansAdaptercrdr(
								DebitTransActivity.this, detaillist);
						ListViewdebit.setAdapter(aldapter);
						aldapter.notifyDataSetChanged();
						mDialog.dismiss();
						break;
					}
				}
			};
		}.start();
	}

	/**
	 * Holds the list reference it is given and renders one creditdebitrownew row per entry.
	 */
	public class TansAdaptercrdr extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<ModelClassCrDr> detaillist2;

		public TansAdaptercrdr(Context context,
				List<ModelClassCrDr> detaillist2) {
			super();
			this.context = context;
			this.detaillist2 = detaillist2;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Caches row views in the row's tag so findViewById runs only when a row is first
		 * inflated.
		 */
		public class ViewHolder {
			public TextView row00;
			public TextView row11;
			public TextView row22;
			public TextView row33;
			public TextView row44;
			public TextView row55;
			public TextView row66;
			public TextView textCrDrName;

			public ImageView img00;
		}

		@Override
		public int getCount() {
			return detaillist2.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the model; code needing the entry reads
			// detaillist2.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = (View) inflater.inflate(
						R.layout.creditdebitrownew, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView
						.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) convertView
						.findViewById(R.id.textTxnType);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.textUserName);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.textPaymentType);
				holder.row44 = (TextView) convertView
						.findViewById(R.id.textCurrentAmt);
				holder.row55 = (TextView) convertView
						.findViewById(R.id.textamount);
				holder.row66 = (TextView) convertView
						.findViewById(R.id.textRemark);
				holder.textCrDrName = (TextView) convertView
						.findViewById(R.id.textCrDrName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ModelClassCrDr entry = detaillist2.get(position);

			// the millisecond value sits between the last parentheses of the date string
			String Date = entry.getCreatedDate();
			// The date must contain '(' and ')' around a decimal number, e.g. "/Date(1234)/" gives
			// "1234"; otherwise substring or parseLong throws.
			String timestamp = Date.substring(Date.lastIndexOf("(") + 1,
					Date.lastIndexOf(")"));
			long timeInMili = Long.parseLong(timestamp);
			// The pattern uses 24-hour "HH". It is formatted in the device's
			// default time zone.
			final String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
					.format(new Date(timeInMili)).toString();
			holder.row00.setText(time + "");
			holder.row11.setText(entry.getCreditTypeName() + " ("
					+ entry.getPaymentTypeName() + ")");
			holder.row22.setText(entry.getUserName() + "");
			holder.textCrDrName.setText("CreditUserName : "
					+ entry.getCreditDebitUserName());
			holder.row33.setText("ID:" + entry.getRechargeId());
			holder.row44.setText("CurrAmt: \u20B9 " + entry.getCurrentAmount());
			holder.row55.setText("\u20B9 " + entry.getAmount());

			// The remark is hidden when empty or equal to the text "null" in any case.
			if (!entry.getRemark().equalsIgnoreCase("null")
					&& entry.getRemark().length() > 0) {
				holder.row66.setVisibility(View.VISIBLE);
				holder.row66.setText(entry.getRemark() + "");
			} else {
				holder.row66.setVisibility(View.GONE);
				// The text is still set while hidden, so a recycled row does not keep an earlier
				// remark.
				holder.row66.setText(entry.getRemark() + "");
			}

			return convertView;
		}
	}

	/**
	 * super is not called; the default back behaviour is replaced entirely by the ut_type routing
	 * below.
	 */
	@Override
	public void onBackPressed() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(DebitTransActivity.this);
		// A missing "ut_type" gives an empty string, which falls through to
		// DistributorScreenActivity.
		String ut_type = prefs.getString("ut_type", "");

		if (ut_type.toLowerCase().equalsIgnoreCase("dealer")
				|| ut_type.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent myIntent = new Intent(DebitTransActivity.this,
					HomeScreenActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			Intent myIntent = new Intent(DebitTransActivity.this,
					FOSScreenActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent myIntent = new Intent(DebitTransActivity.this,
					DistributorScreenActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}

	}

}
