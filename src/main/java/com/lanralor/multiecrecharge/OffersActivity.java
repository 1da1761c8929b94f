/*
 * Shows a list of offers fetched from a server and lets the user view an offer's details and book
 * a quantity of it. onCreate copies the saved mobile number and PIN into static AppUtils fields,
 * fetches the offer list on a background thread, and a main-thread Handler parses the JSON into
 * OfferBean objects in croplist before handing that list to TansAdapter55. Each row shows a cached
 * image from external storage, or starts a DownloadImageTask that fetches and caches it. The
 * booking dialog, reachable from three places, checks the quantity against MinQty and posts an
 * OFFERBOOK command using those AppUtils credentials, then shows the reply through getInfoDialog.
 * Back navigation picks the next screen from the saved "ut_type" preference.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity owns the offer list and all dialogs; nested classes reach its members through
 * OffersActivity.this.
 */
public class OffersActivity extends Activity {
	
	/**
	 * Set to this activity in onCreate; the adapter keeps its own context field, which shadows
	 * this one inside TansAdapter55.
	 */
	Context context;
    /**
     * The one list the adapter reads, filled only by the fetch handler in onCreate; every outcome
     * of that handler clears it first, so entries from an earlier response never linger.
     */
    List<OfferBean> croplist=new ArrayList();    
    
    private ImageView imageViewback;
    private ListView lvoffer;
	
	
	/**
	 * Both callbacks only print the outcome; nothing waits on the grant, so the offer fetch and
	 * image caching go ahead whether storage access is allowed or not.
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
		setContentView(R.layout.offers);
		context=this;
		
		imageViewback=(ImageView) findViewById(R.id.imageViewback);
		lvoffer=(ListView) findViewById(R.id.lvoffer);
		
		// Missing preferences default to empty strings, which then go into the request unchanged.
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(OffersActivity.this);	
		// These static fields are read again later by the booking posts, so onCreate must have run
		// before any booking is sent.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sp.getString("username","");
		AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin","");
		croplist.clear();
		
		// replaceAll treats '$' and '\' in the replacement text specially; URLEncoder output never
		// contains either, so the encoded mobile number and PIN are inserted literally.
		String farmerlisturl=new String("https://recharge-portal.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>&ApiAuthKey=<imei>").
				replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).
				replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).
				replaceAll("<imei>",AppUtils.getiIMEI(OffersActivity.this));
		
		// Storage access is needed for the image cache folders that listValidFiles and
		// DownloadImageTask create and read.
		if(TedPermissionUtil.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			System.out.println("alll granted==============");
		}else{
			System.out.println("notttt granted==============");
			TedPermission.create().setPermissionListener(permissionlistener).setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
		}
		
		// The back arrow routes exactly like onBackPressed, so a change to the routing rules has
		// to be made in both places.
		imageViewback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(OffersActivity.this);
				String ut_type = prefs.getString("ut_type", "");
				
				// The comparison ignores case, so "Dealer" or "USER" both lead to the home screen;
				// "fos" leads to the FOS screen, and any other value, including an empty one,
				// leads to the distributor screen.
				if(ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")){
					
					// finish() only marks the activity to close, so the following startActivity
					// and the transition override still run on it.
					finish();

					Intent testInt = new Intent(OffersActivity.this, HomeScreenActivity.class);
					startActivity(testInt);

					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
					
					finish();

					Intent testInt = new Intent(OffersActivity.this, FOSScreenActivity.class);
					startActivity(testInt);

					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					
				}else{
					finish();

					Intent testInt = new Intent(OffersActivity.this, DistributorScreenActivity.class);
					startActivity(testInt);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
		
		// the query string carries the PIN, so only the endpoint is logged
		System.out.println("farmer details=="+farmerlisturl.substring(0, farmerlisturl.indexOf('?')));
		
		// This dialog is the only sign of loading; it is dismissed only at the end of the fetch
		// handler's what == 2 branch.
		final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(OffersActivity.this);
		final View view = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		// Moves the dialog down by a quarter of the screen height; for example, a 1920-pixel-tall
		// display gives an offset of 480.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		// Not cancelable, so the user cannot dismiss it and act on a list that is still empty.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
	
		// The network call runs on this thread so the blocking GET does not stall the UI thread.
		final Thread grpthread = new Thread() {

			private String grptext = "";

			@Override
			public void run() {
				// The handler acts only on what == 2, so every message this thread sends uses that
				// value.
				Message grpmsg = Message.obtain();
				grpmsg.what = 2;
				try {
					
					
					// Blocks until the server answers or fails; the full response body becomes the
					// text handed to the handler.
					grptext = CustomHttpClient.executeHttpGet(farmerlisturl);
					Bundle bundle = new Bundle();
					bundle.putString("text", grptext);
					grpmsg.setData(bundle);

				} catch (Exception e) {
					// On failure the text becomes empty, which the handler treats the same as an
					// empty response and reports as "No Offer Available."
					grptext = "";
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("text", grptext);
					grpmsg.setData(bundle);
				}

				grpmessageHandler2.sendMessage(grpmsg);
			}

			// This field initializer runs when the Thread object is constructed in onCreate on the
			// main thread, so the Handler binds to the main looper and handleMessage may safely
			// update views and show toasts.
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg) {
					super.handleMessage(grpmsg);
					// If the activity was destroyed while the request ran, its views and dialogs
					// are no longer usable, so the response is dropped.
					if (OffersActivity.this.isDestroyed()) {
						return;
					}
					if (grpmsg.what == 2) {
						// Both paths in run() put a "text" entry in the bundle, so getString does
						// not return null here.
						String text = grpmsg.getData().getString("text").trim();
						
						try {
							if (text != null && !text.equals("")) {
								
								// Wrapping the body in brackets lets a single JSON object response
								// parse as a one-element array; a body that is already an array
								// becomes nested, getJSONObject then throws, and the catch shows
								// the server error toast.
								String udata="["+text+"]";
								
								JSONArray arr=new JSONArray(udata);
								
								
								String stt="",msg="",udt="";
								
								// Only the values from the last element survive the loop; with the
								// bracket wrapping there is normally just one element.
								for(int i=0;i<arr.length();i++){
									JSONObject jobj=arr.getJSONObject(i);
									stt=jobj.getString("Status").trim();
									msg=jobj.getString("Message").trim();
									udt=jobj.getString("Data").trim();
								}
								
								
								// Status is compared as text with case ignored, so "True", "true"
								// and "TRUE" all count as success.
								if(stt.equalsIgnoreCase("True")){
									
									croplist.clear();
									
									
									// Data is read as a string and parsed again, so it must hold
									// the text of a JSON array; an empty string or an object
									// throws and ends in the error toast.
									JSONArray array=new JSONArray(udt);
									
									
									// A missing key or a value of the wrong type in any item
									// throws, and the catch below clears the whole list, so one
									// bad item hides every offer.
									for(int i=0;i<array.length();i++){
										JSONObject jobj=(JSONObject) array.get(i);
										
										OfferBean ebn=new OfferBean();
										ebn.setId(jobj.getInt("Id"));
										ebn.setItemName(jobj.getString("ItemName"));
										ebn.setItemDescription(jobj.getString("ItemDescription"));
										ebn.setItemUrl(jobj.getString("ItemUrl"));
										ebn.setItemImage(jobj.getString("ItemImage"));
										ebn.setPrice(jobj.getString("Price"));
										ebn.setMinQty(jobj.getString("MinQty"));
										ebn.setIsActive(jobj.getBoolean("IsActive"));
										croplist.add(ebn);
										
									}
							

								}else{
									croplist.clear();
									// On a failed status the server's Message text is shown as it
									// is.
									Toast.makeText(OffersActivity.this, ""+msg, Toast.LENGTH_LONG).show();
								}
								
								
							}else{
								croplist.clear();
								Toast.makeText(OffersActivity.this, "No Offer Available.", Toast.LENGTH_LONG).show();
							}
							
						} catch (Exception e) {
							// Covers every parsing failure, including the wrong shape of the
							// response, so the user sees a connection error even when the server
							// did answer.
							croplist.clear();
							Toast.makeText(OffersActivity.this, "Error to connect server.", Toast.LENGTH_LONG).show();
						}
						
						// A new adapter is built over the same croplist on every response, so it
						// shows exactly what the handler just stored, or nothing after a failure.
						final TansAdapter55 adapter = new TansAdapter55(OffersActivity.this, croplist);
						lvoffer.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
					}
				}
			};
		};

		grpthread.start();

	}
	
	
	
	 /**
	  * Reports whether a cached image file with exactly this name exists in the
	  * OfferCatalog/DownloadImages folder, creating the folders on the way; a non-empty result
	  * means cached, empty means download it.
	  */
	 @SuppressLint("SdCardPath")
	    private List<String> listValidFiles(final String filename) {
	        String path = null;
	        List filelis=new ArrayList();
	        // Without mounted external storage nothing is checked and the empty list sends the
	        // caller down the download path.
	        if (Environment.getExternalStorageState().equals(
	                Environment.MEDIA_MOUNTED)) {
	        	
	        	 try {
				        	 // From API level 30 the cache sits under the public Downloads folder,
				        	 // otherwise under the root of external storage; DownloadImageTask and
				        	 // getView pick the same base so reads and writes meet.
				        	 if(Build.VERSION.SDK_INT >=30){
								 path = Environment.getExternalStoragePublicDirectory(
										 Environment.DIRECTORY_DOWNLOADS).toString();
							 }else{
								 path = Environment.getExternalStorageDirectory().toString();
							 }
				} catch (Exception e1) {
					e1.printStackTrace();
					// An empty base path makes the folders resolve to "/OfferCatalog" at the
					// filesystem root.
					path = "";
				}
	        	File destNoMediaFolder = new File(path+"/OfferCatalog");
				 // mkdir creates only one level, so the parent folder is made before its child; it
				 // simply returns false when the folder already exists.
				 destNoMediaFolder.mkdir();
				 
	        	File destFolder = new File(path+"/OfferCatalog/DownloadImages");
				 destFolder.mkdir();
	        	
			 	File sourceYesMediaFolder = new File(path+"/OfferCatalog/DownloadImages");
			 	// the filter only collects matching names into filelis
	        	FilenameFilter filter = new FilenameFilter() {
	                // The match is exact and case-sensitive; accept returns false so list() itself
	                // builds nothing, and the result comes only from filelis.
	                public boolean accept(File dir, String name) {
	                	if (name.equals(filename)) {
	                		filelis.add(name);
	                       }
	                	return false;
	                }
	            };
	         
	            // If the folder does not exist, list() returns null without calling the filter, so
	            // the result stays empty.
	            sourceYesMediaFolder.list(filter);
	        }
	        return filelis;
	    }
	
	/**
	 * Shows msg under an "Info" title; the dialog cannot be cancelled by touching outside or
	 * pressing back, so OK or Cancel, which both just dismiss it, is the only way out.
	 */
	private void getInfoDialog(final String msg) {
		final Dialog d11= new Dialog(OffersActivity.this);				
		d11.getWindow();
		d11.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		d11.setContentView(R.layout.customdialog);
		d11.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		try {
			// Styling failures are ignored so the dialog still appears with default looks.
			d11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
		TextView title=(TextView)d11.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView textMSG=(TextView)d11.findViewById(R.id.textViewmsg1);
		textMSG.setText(msg);
		// Lets a long server reply scroll inside the message view instead of being cut off.
		textMSG.setMovementMethod(new ScrollingMovementMethod());
		d11.setCancelable(false);
		Button btnok=(Button) d11.findViewById(R.id.BTN_OK1);
		btnok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				d11.dismiss();
			}
		});
		
		Button btncancel=(Button) d11.findViewById(R.id.BTN_CANCEL1);
		btncancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				d11.dismiss();
			}
		});
		d11.show();
	}
	
	
	/**
	 * Binds each OfferBean in the shared list to an offer_raw row, loads its image, and wires the
	 * detail and booking dialogs for that row.
	 */
	public class TansAdapter55 extends BaseAdapter{
		    	
	    	private LayoutInflater inflater;
	    	private Context context;
	    	
	    	/**
	    	 * Holds the caller's list itself, not a copy, so the rows reflect whatever croplist
	    	 * contains when the list is drawn.
	    	 */
	    	private List<OfferBean> translst11;
	    
	    	/**
	    	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	    	 * lookups.
	    	 */
	    	public class ViewHolder {

				public TextView row00;  
				public Button btn00,btn11;
				public TextView row11,row22;
				public ImageView img00;
	    	}  

	    	public TansAdapter55(Context context, List<OfferBean> l) {
	    		
	    		this.context = context;
	    		this.translst11 = l;
	    		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		
	    	}

	    	public int getCount() {
	    		return translst11.size();
	    	}

	    	/**
	    	 * Returns the position itself, boxed as an Integer; rows read their OfferBean from
	    	 * translst11 directly.
	    	 */
	    	public Object getItem(int p) {
	    		return p;

	    	}

	    	public long getItemId(int p) {
	    		return p;
	    	}

	    	/**
	    	 * Reuses cv when the ListView passes a recycled row, then rebinds all text, the image
	    	 * and all three click listeners, replacing those left from the row's previous
	    	 * position.
	    	 */
	    	public View getView(final int p, View cv, ViewGroup arg2) {
	    		ViewHolder holder;
	    		if (cv == null) {

	    			// Passing the parent with attachToRoot false gives the row the ListView's
	    			// layout params without adding it to the parent, which the adapter must not
	    			// do.
	    			cv = inflater.inflate(R.layout.offer_raw, arg2, false);
	    			
	    			holder = new ViewHolder();
	    			
	    			holder.row00 = (TextView) cv.findViewById(R.id.textname);
	    			
	    			holder.row11 = (TextView) cv.findViewById(R.id.textdisc);
					holder.row22 = (TextView) cv.findViewById(R.id.textprice);
	    			
					holder.btn00 = (Button) cv.findViewById(R.id.btnweb);
					holder.btn11 = (Button) cv.findViewById(R.id.btnbook);
					
					holder.img00 = (ImageView) cv.findViewById(R.id.imageitem);
	    			
	    			cv.setTag(holder);

	    		} else {
	    			holder = (ViewHolder) cv.getTag();
	    		}
	    		
	    		// Final so that every listener below captures the offer of this position.
	    		final OfferBean fbb = translst11.get(p);
	    		holder.row00.setText(fbb.getItemName());
	    		
	    		holder.row11.setText(fbb.getItemDescription());
	    		holder.row22.setText("Rs. "+fbb.getPrice());
	    		
	    		// Drops the first character of ItemImage; the remainder is appended straight after
	    		// the server base path, so it has to begin with a slash, and an empty ItemImage
	    		// makes substring(1) throw.
	    		String imgnm = fbb.getItemImage().substring(1);
                // Keeps only the text after the last slash as the cache file name; for example
                // "x/A/p1.jpg" becomes "/A/p1.jpg" and then "p1.jpg".
                String imgfilenm = imgnm.substring(imgnm.lastIndexOf("/") + 1).trim();
                List imgexistlist = listValidFiles(imgfilenm);
                // A cached copy is decoded from disk; otherwise the image is fetched from the
                // server and cached when it arrives.
                if (imgexistlist.size() > 0) {
                    String path = null;
                    try {
                    	if(Build.VERSION.SDK_INT >=30){
        					 path = Environment.getExternalStoragePublicDirectory(
        							 Environment.DIRECTORY_DOWNLOADS).toString();
        				 }else{
        					 path = Environment.getExternalStorageDirectory().toString();
        				 }
        				
        			} catch (Exception e) {
        				e.printStackTrace();
        				path = "";
        			}
                    
                    // decodeFile returns null for an unreadable file, which leaves the row's image
                    // empty.
                    Bitmap bmp = BitmapFactory.decodeFile(path + "/OfferCatalog/DownloadImages/" + imgfilenm);
                    holder.img00.setImageBitmap(bmp);
                } else {

                    String imgUrl = new String("https://recharge-portal.example/Recharge" + imgnm);
                    // The URL travels to the task through the view's tag, which doInBackground
                    // reads.
                    holder.img00.setTag(imgUrl);
                    new DownloadImageTask().execute(holder.img00);
                }
                
                // Tapping the image opens a full-screen detail dialog with a book button that
                // leads to the same booking dialog as the row's own book button.
                holder.img00.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Dialog dialog = new Dialog(context);
						// FLAG_DIM_BEHIND darkens the list behind the dialog.
						dialog.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inf21 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vv=inf21.inflate(R.layout.offer_details,null);
						dialog.setContentView(vv);
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	                    try {
	                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	                    } catch (Exception e) {
	                    }
	                    dialog.show();
	                    
	                    TextView title2=(TextView) vv.findViewById(R.id.textname22);
						TextView title3=(TextView) vv.findViewById(R.id.textdisc22);
						TextView title4=(TextView) vv.findViewById(R.id.textprice22);
						
						Button btn11=(Button) vv.findViewById(R.id.btnbook22);
						
						ImageView img11=(ImageView) vv.findViewById(R.id.imageitem22);
						
						title2.setText(fbb.getItemName());
						title3.setText(fbb.getItemDescription());
						title4.setText("Rs. "+fbb.getPrice());
						
			    		
			    		// Same derivation of path and cache name as for the row image, applied to
			    		// the detail dialog's larger image view.
			    		String imgurl = fbb.getItemImage().substring(1);
			    		System.out.println("imgurl="+imgurl);
			    		String imgnm1 = imgurl.substring(imgurl.lastIndexOf("/") + 1).trim();
			    		System.out.println("imgnm="+imgnm1);
		                List imgexistlist1 = listValidFiles(imgnm1);
		                if (imgexistlist1.size() > 0) {
		                    String path = null;
		                    try {
		                    	if(Build.VERSION.SDK_INT >=30){
		        					 path = Environment.getExternalStoragePublicDirectory(
		        							 Environment.DIRECTORY_DOWNLOADS).toString();
		        				 }else{
		        					 path = Environment.getExternalStorageDirectory().toString();
		        				 }
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        				path = "";
		        			}
		                    
		                    Bitmap bmp1 = BitmapFactory.decodeFile(path + "/OfferCatalog/DownloadImages/" + imgnm1);
		                    img11.setImageBitmap(bmp1);
		                } else {
		                    String imgUrl1 = new String("https://recharge-portal.example/Recharge" + imgurl);
		                    img11.setTag(imgUrl1);
		                    new DownloadImageTask().execute(img11);
		                }
		                
		                // Opens the booking dialog on top of the detail dialog, which stays open
		                // underneath.
		                btn11.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								final Dialog d11= new Dialog(context);				
								d11.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
								d11.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inf11 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View vll00=inf11.inflate(R.layout.offer_registration,null);
								d11.setContentView(vll00);
								d11.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			                    try {
			                    	d11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			                    	d11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			                    } catch (Exception e) {
			                    }
								
			                    d11.show();
								
								Button btnnwrecharge=(Button) d11.findViewById(R.id.btnBookOrder);
								
								TextView txtPrice=(TextView) d11.findViewById(R.id.txtPrice);
								
								TextView txtqtymin=(TextView) d11.findViewById(R.id.textqtymin);
								TextView txtTotalPrice=(TextView) d11.findViewById(R.id.txtTotalPrice);
								final EditText edtQty=(EditText) d11.findViewById(R.id.edtQty);
								
								TextView txtHeaderitem=(TextView) d11.findViewById(R.id.txtHeaderitem);
								
								
								String price=fbb.getPrice();
								txtHeaderitem.setText(""+fbb.getItemName());
								final int prid=fbb.getId();
								final String prqt=fbb.getMinQty();
								final String prnm=fbb.getItemName();
								
								txtqtymin.setText("Min Quantity : "+prqt);
								txtPrice.setText(""+price);
								// The quantity is pre-filled with MinQty before the watcher is
								// added, so the watcher does not fire for it and the total is
								// computed directly below.
								edtQty.setText(prqt);
								
								try {
									// Total is integer quantity times decimal price; for example
									// MinQty "5" and Price "20" give 5 * 20.0 = 100.0, shown as
									// "Rs. 100.0".
									txtTotalPrice.setText("Rs. "+Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(price));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Recomputes the total on every edit; when the field is empty or
								// not a whole number, parseInt throws and the total keeps its
								// previous text.
								edtQty.addTextChangedListener(new TextWatcher() {
									
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										try {
											double price=Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(fbb.getPrice());
											txtTotalPrice.setText("Rs. "+price);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									
									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										
									}
									
									@Override
									public void afterTextChanged(Editable s) {
										
									}
								});
								
								btnnwrecharge.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										
										// The amount sent is the displayed total without its
										// prefix; for example "Rs. 100.0" becomes "100.0", so the
										// amount follows the last quantity that parsed.
										String ttlprice=txtTotalPrice.getText().toString().replace("Rs.", "").trim();
										String prqty=edtQty.getText().toString().trim();
										
										// MinQty has to parse as an int here; this parse is
										// outside any try, so a non-numeric MinQty throws out of
										// the click handler.
										int minqty=Integer.parseInt(prqt);
										
										
										// An empty quantity is rejected before the amount is
										// checked.
										if(prqty.length()<=0){
											Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
										}else if(ttlprice.length()<=0){
											Toast.makeText(OffersActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
										}else{
											int idqty=0;
											
											try {
												// A quantity that does not parse stays 0 and is
												// rejected below whenever MinQty is above 0.
												idqty=Integer.parseInt(prqty.trim());
											} catch (Exception e) {
											}
											
											if(idqty<minqty){
												Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
											}else{
												// The booking dialog closes before the request
												// starts, so the entered quantity cannot be changed
												// while it runs.
												d11.dismiss();
												
												final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
												LayoutInflater inflater = LayoutInflater.from(OffersActivity.this);
												final View view = inflater.inflate(R.layout.remove_border_pdialog, null);
												progressDialog.getWindow().setBackgroundDrawableResource(
														R.color.transparent);
												progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												progressDialog.setContentView(view);
												WindowManager.LayoutParams wmlp = progressDialog.getWindow()
														.getAttributes();

												wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
												progressDialog.getWindow().setAttributes(wmlp);
												progressDialog.setCancelable(false);
												progressDialog.show();
													
												// The booking post runs here so the blocking request
												// stays off the UI thread; the variables it reads
												// are final or effectively final locals captured at
												// click time.
												Thread grpthread = new Thread() {

									
											
													@Override
													public void run() {
														Message grpmsg = Message.obtain();
														grpmsg.what = 2;
														try {
															
															List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(1);
													        // The credentials come from the static fields
													        // onCreate filled from preferences.
													        postParameters1.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
													        postParameters1.add(new BasicNameValuePair("pin",AppUtils.RECHARGE_REQUEST_PIN));
													        postParameters1.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
													        postParameters1.add(new BasicNameValuePair("ItemId", prid+""));
													        postParameters1.add(new BasicNameValuePair("ItemName", prnm));  
													        postParameters1.add(new BasicNameValuePair("Amount", ttlprice));
													        postParameters1.add(new BasicNameValuePair("Qty", prqty));
													        postParameters1.add(new BasicNameValuePair("source", "ANDROID"));
													        // The device key is read again for each booking.
													        postParameters1.add(new BasicNameValuePair("ApiAuthKey",AppUtils.getiIMEI(OffersActivity.this)));
													        String url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx";
														        
													        // Blocks until the server replies; the raw reply
													        // text is what the user sees afterwards.
													        String grptext = CustomHttpClient.executeHttpPost(url, postParameters1);
													        System.out.println("url----"+grptext);
															Bundle bundle = new Bundle();
															bundle.putString("text", grptext);
															grpmsg.setData(bundle);

														} catch (Exception e) {
															// Any failure is reported to the user as the single
															// word "Error".
															Bundle bundle = new Bundle();
															bundle.putString("text", "Error");
															grpmsg.setData(bundle);
															e.printStackTrace();
														}

														grpmessageHandler2.sendMessage(grpmsg);
													}

													// Like the list handler, this one is constructed on
													// the main thread inside the click handler, so the
													// reply is handled on the UI thread.
													private Handler grpmessageHandler2 = new Handler() {

														@Override
														public void handleMessage(Message grpmsg) {
															super.handleMessage(grpmsg);
															if (OffersActivity.this.isDestroyed()) {
																return;
															}
															if (grpmsg.what == 2) {
																String text = grpmsg.getData().getString("text").trim();
																
																// The reply is shown unparsed, so its wording comes
																// entirely from the server.
																getInfoDialog(text);
																
															}
															
															// Dismissed after the info dialog is shown, so the
															// progress dialog never stays up once a reply is
															// handled.
															progressDialog.dismiss();
														}
													};
												};

												grpthread.start();
												
											}
											
										}
										
										
									}
								});
							}
						});
					}
				});
			    		
	    			
	    		// The row's second button opens the same detail dialog as tapping the image,
	    		// including its own booking path.
	    		holder.btn00.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
						final Dialog dialog = new Dialog(context);
						dialog.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						LayoutInflater inf21 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vv=inf21.inflate(R.layout.offer_details,null);
						dialog.setContentView(vv);
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	                    try {
	                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	                    } catch (Exception e) {
	                    }
	                    dialog.show();
	                    
	                    TextView title2=(TextView) vv.findViewById(R.id.textname22);
						TextView title3=(TextView) vv.findViewById(R.id.textdisc22);
						TextView title4=(TextView) vv.findViewById(R.id.textprice22);
						
						Button btn11=(Button) vv.findViewById(R.id.btnbook22);
						
						ImageView img11=(ImageView) vv.findViewById(R.id.imageitem22);
						
						title2.setText(fbb.getItemName());
						title3.setText(fbb.getItemDescription());
						title4.setText("Rs. "+fbb.getPrice());
						
			    		
			    		String imgurl = fbb.getItemImage().substring(1);
			    		
			    		String imgnm1 = imgurl.substring(imgurl.lastIndexOf("/") + 1).trim();
			    		
		                List imgexistlist1 = listValidFiles(imgnm1);
		                if (imgexistlist1.size() > 0) {
		                    String path = null;
		                    try {
		                    	if(Build.VERSION.SDK_INT >=30){
		        					 path = Environment.getExternalStoragePublicDirectory(
		        							 Environment.DIRECTORY_DOWNLOADS).toString();
		        				 }else{
		        					 path = Environment.getExternalStorageDirectory().toString();
		        				 }
		        				
		        			} catch (Exception e) {
		        				e.printStackTrace();
		        				path = "";
		        			}
		                    
		                    Bitmap bmp1 = BitmapFactory.decodeFile(path + "/OfferCatalog/DownloadImages/" + imgnm1);
		                    img11.setImageBitmap(bmp1);
		                } else {
		                    String imgUrl1 = new String("https://recharge-portal.example/Recharge" + imgurl);
		                    img11.setTag(imgUrl1);
		                    new DownloadImageTask().execute(img11);
		                }
		                
		                // Opens the booking dialog; it validates and posts exactly like the one
		                // reached from the image tap.
		                btn11.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								final Dialog d11= new Dialog(context);				
								d11.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
								d11.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inf11 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View vll00=inf11.inflate(R.layout.offer_registration,null);
								d11.setContentView(vll00);
								d11.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			                    try {
			                    	d11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			                    	d11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			                    } catch (Exception e) {
			                    }
								
			                    d11.show();
								
								Button btnnwrecharge=(Button) d11.findViewById(R.id.btnBookOrder);
								
								TextView txtPrice=(TextView) d11.findViewById(R.id.txtPrice);
								
								TextView txtqtymin=(TextView) d11.findViewById(R.id.textqtymin);
								TextView txtTotalPrice=(TextView) d11.findViewById(R.id.txtTotalPrice);
								final EditText edtQty=(EditText) d11.findViewById(R.id.edtQty);
								
								TextView txtHeaderitem=(TextView) d11.findViewById(R.id.txtHeaderitem);
								
								
								
								String price=fbb.getPrice();
								txtHeaderitem.setText(""+fbb.getItemName());
								final int prid=fbb.getId();
								final String prqt=fbb.getMinQty();
								final String prnm=fbb.getItemName();
								
								txtqtymin.setText("Min Quantity : "+prqt);
								txtPrice.setText(""+price);
								// Pre-filled before the watcher is attached, so the total below is
								// computed directly rather than through the watcher.
								edtQty.setText(prqt);
								
								try {
									txtTotalPrice.setText("Rs. "+Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(price));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								edtQty.addTextChangedListener(new TextWatcher() {
									
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										try {
											double price=Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(fbb.getPrice());
											txtTotalPrice.setText("Rs. "+price);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									
									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										
									}
									
									@Override
									public void afterTextChanged(Editable s) {
										
									}
								});
								
								btnnwrecharge.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										
										// The "Rs." prefix is stripped so only the number is sent
										// as Amount.
										String ttlprice=txtTotalPrice.getText().toString().replace("Rs.", "").trim();
										String prqty=edtQty.getText().toString().trim();
										
										// This parse is not guarded, so MinQty must be an integer
										// string.
										int minqty=Integer.parseInt(prqt);
										
										
										if(prqty.length()<=0){
											Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
										}else if(ttlprice.length()<=0){
											Toast.makeText(OffersActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
										}else{
											int idqty=0;
											
											try {
												idqty=Integer.parseInt(prqty.trim());
											} catch (Exception e) {
											}
											
											// Quantities below MinQty show a toast and leave the
											// booking dialog open for another try.
											if(idqty<minqty){
												Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
											}else{
												d11.dismiss();
												
												final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
												LayoutInflater inflater = LayoutInflater.from(OffersActivity.this);
												final View view = inflater.inflate(R.layout.remove_border_pdialog, null);
												progressDialog.getWindow().setBackgroundDrawableResource(
														R.color.transparent);
												progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												progressDialog.setContentView(view);
												WindowManager.LayoutParams wmlp = progressDialog.getWindow()
														.getAttributes();

												wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
												progressDialog.getWindow().setAttributes(wmlp);
												progressDialog.setCancelable(false);
												progressDialog.show();
													
												Thread grpthread = new Thread() {

									
											
													@Override
													public void run() {
														Message grpmsg = Message.obtain();
														grpmsg.what = 2;
														try {
															
															List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(1);
													        postParameters1.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
													        postParameters1.add(new BasicNameValuePair("pin",AppUtils.RECHARGE_REQUEST_PIN));
													        postParameters1.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
													        postParameters1.add(new BasicNameValuePair("ItemId", prid+""));
													        postParameters1.add(new BasicNameValuePair("ItemName", prnm));  
													        postParameters1.add(new BasicNameValuePair("Amount", ttlprice));
													        postParameters1.add(new BasicNameValuePair("Qty", prqty));
													        postParameters1.add(new BasicNameValuePair("source", "ANDROID"));
													        
													        // The request carries both the PIN and the device
													        // key.
													        postParameters1.add(new BasicNameValuePair("ApiAuthKey",AppUtils.getiIMEI(OffersActivity.this)));
													        String url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx";
														        
													        String grptext = CustomHttpClient.executeHttpPost(url, postParameters1);
													        System.out.println("url----"+grptext);
															Bundle bundle = new Bundle();
															bundle.putString("text", grptext);
															grpmsg.setData(bundle);

														} catch (Exception e) {
															Bundle bundle = new Bundle();
															bundle.putString("text", "Error");
															grpmsg.setData(bundle);
															e.printStackTrace();
														}

														grpmessageHandler2.sendMessage(grpmsg);
													}

													private Handler grpmessageHandler2 = new Handler() {

														@Override
														public void handleMessage(Message grpmsg) {
															super.handleMessage(grpmsg);
															if (OffersActivity.this.isDestroyed()) {
																return;
															}
															if (grpmsg.what == 2) {
																String text = grpmsg.getData().getString("text").trim();
																
																// Shows the server reply, or "Error" on failure, in
																// the info dialog.
																getInfoDialog(text);
																
															}
															
															progressDialog.dismiss();
														}
													};
												};

												grpthread.start();
												
											}
											
										}
									}
								});
							}
						});
					}
				});
	    
	    		
	    		// The row's book button skips the detail dialog and opens the booking dialog
	    		// directly.
	    		holder.btn11.setOnClickListener(new OnClickListener() {
						
				@Override
				public void onClick(View v) {
								final Dialog d11= new Dialog(context);				
								d11.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND, LayoutParams.FLAG_DIM_BEHIND);
								d11.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inf11 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View vll00=inf11.inflate(R.layout.offer_registration,null);
								d11.setContentView(vll00);
								d11.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			                    try {
			                    	d11.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			                    	d11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			                    } catch (Exception e) {
			                    }
								
			                    d11.show();
								
								Button btnnwrecharge=(Button) d11.findViewById(R.id.btnBookOrder);
								
								TextView txtPrice=(TextView) d11.findViewById(R.id.txtPrice);
								
								TextView txtqtymin=(TextView) d11.findViewById(R.id.textqtymin);
								TextView txtTotalPrice=(TextView) d11.findViewById(R.id.txtTotalPrice);
								final EditText edtQty=(EditText) d11.findViewById(R.id.edtQty);
								
								TextView txtHeaderitem=(TextView) d11.findViewById(R.id.txtHeaderitem);
								 
								
								
								String price=fbb.getPrice();
								txtHeaderitem.setText(""+fbb.getItemName());
								final int prid=fbb.getId();
								final String prqt=fbb.getMinQty();
								final String prnm=fbb.getItemName();
								
								txtqtymin.setText("Min Quantity : "+prqt);
								txtPrice.setText(""+price);
								// The quantity starts at MinQty so the first total shown is the
								// smallest allowed order.
								edtQty.setText(prqt);
								
								try {
									txtTotalPrice.setText("Rs. "+Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(price));
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
								edtQty.addTextChangedListener(new TextWatcher() {
									
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count) {
										try {
											double price=Integer.parseInt(edtQty.getText().toString().trim())*Double.parseDouble(fbb.getPrice());
											txtTotalPrice.setText("Rs. "+price);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}
									
									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										
									}
									
									@Override
									public void afterTextChanged(Editable s) {
										
									}
								});
								
								btnnwrecharge.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										
										// Amount and quantity are read at the moment of the click,
										// after any edits to the quantity field.
										String ttlprice=txtTotalPrice.getText().toString().replace("Rs.", "").trim();
										String prqty=edtQty.getText().toString().trim();
										
										int minqty=Integer.parseInt(prqt);
										
										
										if(prqty.length()<=0){
											Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
										}else if(ttlprice.length()<=0){
											Toast.makeText(OffersActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
										}else{
											int idqty=0;
											
											try {
												idqty=Integer.parseInt(prqty.trim());
											} catch (Exception e) {
											}
											
											// The minimum check compares whole numbers; a quantity
											// such as "4" against MinQty "5" is rejected.
											if(idqty<minqty){
												Toast.makeText(OffersActivity.this, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
											}else{
												d11.dismiss();
												
												final Dialog progressDialog = new Dialog(OffersActivity.this,R.style.TransparentProgressDialogWithPngImage);
												LayoutInflater inflater = LayoutInflater.from(OffersActivity.this);
												final View view = inflater.inflate(R.layout.remove_border_pdialog, null);
												progressDialog.getWindow().setBackgroundDrawableResource(
														R.color.transparent);
												progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												progressDialog.setContentView(view);
												WindowManager.LayoutParams wmlp = progressDialog.getWindow()
														.getAttributes();

												// Same quarter-screen offset as the progress dialog
												// in onCreate.
												wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
												progressDialog.getWindow().setAttributes(wmlp);
												progressDialog.setCancelable(false);
												progressDialog.show();
													
												Thread grpthread = new Thread() {

									
											
													@Override
													public void run() {
														Message grpmsg = Message.obtain();
														grpmsg.what = 2;
														try {
															
															List<NameValuePair> postParameters1 = new ArrayList<NameValuePair>(1);
													        postParameters1.add(new BasicNameValuePair("Mob", AppUtils.RECHARGE_REQUEST_MOBILENO));
													        postParameters1.add(new BasicNameValuePair("pin",AppUtils.RECHARGE_REQUEST_PIN));
													        postParameters1.add(new BasicNameValuePair("Cmd", "OFFERBOOK"));
													        postParameters1.add(new BasicNameValuePair("ItemId", prid+""));
													        postParameters1.add(new BasicNameValuePair("ItemName", prnm));  
													        postParameters1.add(new BasicNameValuePair("Amount", ttlprice));
													        postParameters1.add(new BasicNameValuePair("Qty", prqty));
													        postParameters1.add(new BasicNameValuePair("source", "ANDROID"));
													        postParameters1.add(new BasicNameValuePair("ApiAuthKey",AppUtils.getiIMEI(OffersActivity.this)));
													        String url = "https://recharge-portal.example/ReCharge/AndroidApi.asmx";
														        
													        String grptext = CustomHttpClient.executeHttpPost(url, postParameters1);
													        System.out.println("url----"+grptext);
															Bundle bundle = new Bundle();
															bundle.putString("text", grptext);
															grpmsg.setData(bundle);

														} catch (Exception e) {
															Bundle bundle = new Bundle();
															bundle.putString("text", "Error");
															grpmsg.setData(bundle);
															e.printStackTrace();
														}

														grpmessageHandler2.sendMessage(grpmsg);
													}

													private Handler grpmessageHandler2 = new Handler() {

														@Override
														public void handleMessage(Message grpmsg) {
															super.handleMessage(grpmsg);
															if (OffersActivity.this.isDestroyed()) {
																return;
															}
															if (grpmsg.what == 2) {
																String text = grpmsg.getData().getString("text").trim();
																
																// The result appears in a dialog that stays until
																// the user taps a button.
																getInfoDialog(text);
																
															}
															
															progressDialog.dismiss();
														}
													};
												};

												grpthread.start();
												
											}
											
										}
									}
								});
							}
						});
					    
					// Returns the reused or new row with all views and listeners bound for
					// position p.
					return cv;
	    	}
	    }
	 
	 	// loads the image named by the view's tag and caches it on external storage
	 	public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {
	        /**
	         * Both fields are set during doInBackground and read in onPostExecute; AsyncTask runs
	         * each instance only once, so a task serves exactly one image view.
	         */
	        ImageView imageView = null;
	        String imgnm = "";

	        @Override
	        protected Bitmap doInBackground(ImageView... imageViews) {
	            // Only the first view passed in is used; its tag must hold the full image URL as a
	            // String.
	            this.imageView = imageViews[0];
	            return loadImageFromURL((String) imageView.getTag());
	        }

	        private Bitmap loadImageFromURL(String imgUrl) {
	            // Keeps the leading slash, for example "/p1.jpg"; new File(destFolder, imgnm)
	            // still resolves it inside destFolder, giving the same name listValidFiles looks
	            // for.
	            imgnm = imgUrl.substring(imgUrl.lastIndexOf("/"));
	            System.out.println("imgurl==" + imgUrl);
	            System.out.println("imgurl==" + imgUrl);

	            String decodeurl = URLDecoder.decode(imgUrl);
	            System.out.println("imgurl decode==" + decodeurl);
	            try {

	                // The request uses imgUrl exactly as built in getView; the decoded form is
	                // only printed.
	                URL aURL = new URL(imgUrl);
	                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
	                conn.setDoInput(true);
	                conn.connect();
	                InputStream is = conn.getInputStream();
	                // decodeStream returns null when the body is not an image, which onPostExecute
	                // treats as a failure.
	                Bitmap bm = BitmapFactory.decodeStream(is);
	                return bm;

	            } catch (MalformedURLException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // Any failure yields null, so onPostExecute shows the placeholder.
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Bitmap bm) {

	            if (bm != null) {
	                System.out.println("img size=" + bm.getWidth() + "x" + bm.getHeight());
	                imageView.setImageBitmap(bm);

	                // The image is shown before the storage check, so it appears even when it
	                // cannot be cached.
	                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	                    String path = null;
	                    
	                    try {
	                    	if(Build.VERSION.SDK_INT >=30){
	        					 path = Environment.getExternalStoragePublicDirectory(
	        							 Environment.DIRECTORY_DOWNLOADS).toString();
	        				 }else{
	        					 path = Environment.getExternalStorageDirectory().toString();
	        				 }
	        				
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        				path = "";
	        			}
	                    
	                    // The folders are created again here because the download can finish
	                    // before any listValidFiles call has made them.
	                    File destNoMediaFolder = new File(path+"/OfferCatalog");
	   				 	destNoMediaFolder.mkdir();
	   				 
	   				 	
	                    File destFolder = new File(path+"/OfferCatalog/DownloadImages");
	   				 	destFolder.mkdir();

	                    File file = new File(destFolder, imgnm);
	                    // Any earlier file with the same name is removed so the new bitmap
	                    // replaces it completely.
	                    if (file.exists())
	                        file.delete();
	                    try {
	                        FileOutputStream out = new FileOutputStream(file);
	                        // Saved as JPEG at quality 90 whatever the source format, under the
	                        // original file name.
	                        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
	                        out.flush();
	                        out.close();

	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }

	                }

	            } else {
	                // Nothing is cached on failure, so the next bind of this row tries the
	                // download again.
	                imageView.setImageResource(R.drawable.edtphoto);
	            }
	        }
	    }
    
    /**
     * Does not call super; instead it finishes this screen and opens the screen chosen by
     * "ut_type", using the same rules as the back arrow in onCreate.
     */
    @Override
    public void onBackPressed() {
    
         SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(OffersActivity.this);
		String ut_type = prefs.getString("ut_type", "");
		
        // Lower-casing before equalsIgnoreCase changes nothing; case is ignored either way.
        if(ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")){
			
			finish();

			Intent testInt = new Intent(OffersActivity.this, HomeScreenActivity.class);
			startActivity(testInt);

			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
			
			finish();

			Intent testInt = new Intent(OffersActivity.this, FOSScreenActivity.class);
			startActivity(testInt);

			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}else{
			
			// Any type other than dealer, user or fos, including a missing one, leads to the
			// distributor screen.
			finish();

			Intent testInt = new Intent(OffersActivity.this, DistributorScreenActivity.class);
			startActivity(testInt);

			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			
		}
		 
	}


}
