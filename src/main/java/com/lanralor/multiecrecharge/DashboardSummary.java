/*
 * Shows today's recharge summary: success, pending and failed counts with amounts, overall totals,
 * and opening and closing balance. onCreate builds a progress dialog that cannot be cancelled,
 * copies the stored mobile number and PIN into AppUtils, forms the summary URL and starts
 * GetDashboardDetails. The task shows the dialog and fetches the reply in the background. Back on
 * the main thread, it dismisses the dialog and fills the six TextViews from the reply's Data
 * object. The back arrow and the back key both finish the screen and open the home screen picked
 * by the stored "ut_type".
 */
package com.lanralor.multiecrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class DashboardSummary extends Activity {

	/**
	 * Set once in onCreate before the task starts; doInBackground reads it on the worker thread.
	 */
	private String dashboardurl = "";
	private TextView success, pending, failed, refund, openbal, closebal;
	/**
	 * Created in onCreate and shown by onPreExecute. It is dismissed by onPostExecute or by
	 * onDestroy.
	 */
	private Dialog progressDialog1;
	private ImageView imageViewback;
	private Context contcomlist;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.dashboard_screen);

		contcomlist = this;

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		success = (TextView) findViewById(R.id.success);
		pending = (TextView) findViewById(R.id.pending);
		failed = (TextView) findViewById(R.id.failed);
		refund = (TextView) findViewById(R.id.refund);
		openbal = (TextView) findViewById(R.id.openbal);
		closebal = (TextView) findViewById(R.id.closebal);

		progressDialog1 = new Dialog(DashboardSummary.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflate = LayoutInflater.from(DashboardSummary.this);
		View promptsView1 = inflate.inflate(R.layout.remove_border_pdialog, null);

		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog1.setContentView(promptsView1);
		WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();

		// Shifts the dialog down by a quarter of the screen height, e.g. 600 px on a 2400 px
		// display.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog1.getWindow().setAttributes(wmlp);
		progressDialog1.setCancelable(false);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

		dashboardurl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/TodayRechrageSummary?&MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>"
				.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO)
				.replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", AppUtils.getiIMEI(this));

		GetDashboardDetails pcptask = new GetDashboardDetails();

		// From API 11 on, the thread pool lets this task run alongside other AsyncTasks instead of
		// queueing behind them on the serial executor.
		if (Build.VERSION.SDK_INT >= 11)
			pcptask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			pcptask.execute();

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String utype = PreferenceManager.getDefaultSharedPreferences(DashboardSummary.this).getString("ut_type",
						"");

				// The comparison ignores case. Dealer and user go to HomeScreenActivity and fos
				// goes to FOSScreenActivity. Any other or empty role goes to
				// DistributorScreenActivity.
				if (utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
					DashboardSummary.this.finish();
					Intent comreport = new Intent(DashboardSummary.this, HomeScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (utype.toLowerCase().equalsIgnoreCase("fos")) {
					
					DashboardSummary.this.finish();
					Intent comreport = new Intent(DashboardSummary.this, FOSScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else {
					DashboardSummary.this.finish();
					Intent comreport = new Intent(DashboardSummary.this, DistributorScreenActivity.class);
					startActivity(comreport);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
	}

	/**
	 * Replaces the default back handling with the same role-based navigation as the back arrow.
	 */
	@Override
	public void onBackPressed() {

		String utype = PreferenceManager.getDefaultSharedPreferences(DashboardSummary.this).getString("ut_type", "");

		if (utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
			DashboardSummary.this.finish();
			Intent comreport = new Intent(DashboardSummary.this, HomeScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}

		else if (utype.toLowerCase().equalsIgnoreCase("fos")) {
			
			DashboardSummary.this.finish();
			Intent comreport = new Intent(DashboardSummary.this, FOSScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

		} else {
			DashboardSummary.this.finish();
			Intent comreport = new Intent(DashboardSummary.this, DistributorScreenActivity.class);
			startActivity(comreport);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}

	@Override
	protected void onDestroy() {
		// the progress dialog goes with the screen; onPostExecute leaves a destroyed screen alone
		progressDialog1.dismiss();
		super.onDestroy();
	}

	/**
	 * One fetch is made per onCreate. Every callback except doInBackground runs on the main thread
	 * and uses the activity's dialog and views.
	 */
	private class GetDashboardDetails extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog1.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			String res = "";

			// A failed request is swallowed and returns the empty string, which onPostExecute
			// reports as a network error.
			try {
				 res = CustomHttpClient.executeHttpGet(dashboardurl);
			} catch (Exception e) {
			}

			return res;

		}

		@Override
		protected void onPostExecute(String res) {
			if (DashboardSummary.this.isDestroyed()) {
				return;
			}

			progressDialog1.dismiss();

			// Replies of two characters or fewer, such as "" after a failure or "{}", are reported
			// as network errors.
			if (res.length() <= 2) {

				Toast.makeText(contcomlist, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

			} else {

				String success_str = "0" + "\n" + "\u20b9 " + "0.0";
				String pending_str = "0" + "\n" + "\u20b9 " + "0.0";
				String failed_str = "0" + "\n" + "\u20b9 " + "0.0";
				String refund_str = "0" + "\n" + "\u20b9 " + "0.0";
				String openbal_str = "\u20b9 " + "0.0";
				String closebal_str = "\u20b9 " + "0.0";
				try {
					// Expects an object whose Data member is itself an object. Every key read
					// below must be present, or the catch ends the update.
					JSONObject jsnobject = new JSONObject(res);

					JSONObject jo = jsnobject.getJSONObject("Data");

					Log.e("dashboard", "res   " + jo.toString());

					success_str = jo.getString("SuccessRechargeCount") + "\n" + "\u20b9 "
							+ jo.getString("SuccessAmountTotal");

					pending_str = jo.getString("PendingRechargeCount") + "\n" + "\u20b9 "
							+ jo.getString("PendingAmountTotal");

					failed_str = jo.getString("FailRechargeCount") + "\n" + "\u20b9 "
							+ jo.getString("FailAmountTotal");

					// The refund field is filled from TotalRechargeCount and TotalAmount.
					refund_str = jo.getString("TotalRechargeCount") + "\n" + "\u20b9 " + jo.getString("TotalAmount");

					openbal_str = "\u20b9 " + jo.getString("OpBal");
					closebal_str = "\u20b9 " + jo.getString("Closingbalance");
				} catch (Exception e) {
					// a reply without the summary (an error object or another shape) is reported
					// and leaves the fields unchanged
					Toast.makeText(contcomlist, "Data Not Found", Toast.LENGTH_SHORT).show();
					return;
				}

				// Views change only after all six strings are built, so a failed parse never
				// leaves old and new values mixed.
				success.setText(success_str);
				pending.setText(pending_str);
				failed.setText(failed_str);
				refund.setText(refund_str);
				openbal.setText(openbal_str);
				closebal.setText(closebal_str);

			}
		}

	}

}
