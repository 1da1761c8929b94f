/*
 * Shows a QR code for the val extra with the displayname extra beneath it. On request it exports
 * that view as a one-page PDF in the public Downloads folder and offers the file to other apps
 * through a share intent. onCreate encodes val with QRGEncoder at three quarters of the screen's
 * shorter side. print renders the ScrollView's content into a bitmap, and createPdf draws it on a
 * screen-sized page and writes the file. openGeneratedPDF then shares the file using the fname
 * that createPdf set, so these steps must run in that order.
 */
package com.lanralor.multiecrecharge.iciciloadmoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lanralor.multiecrecharge.AppUtils;
import com.lanralor.multiecrecharge.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShowPrintQR extends AppCompatActivity {

    private String val;
    /**
     * Set by createPdf and read by openGeneratedPDF to find the written file.
     */
    private String fname;
    private String displayname;
    /**
     * Starts as the encoded QR image. print then replaces it with the rendered view, and createPdf
     * replaces that with a screen-sized copy.
     */
    Bitmap bitmap;
    private ScrollView linearLayout;
    private TextView tvuser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_print_qr);

        val = getIntent().getStringExtra("val");


        displayname = getIntent().getStringExtra("displayname");

        Log.e("displayname",displayname);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        tvuser = (TextView) findViewById(R.id.tvuser);
        tvuser.setText(displayname);


        linearLayout=(ScrollView)findViewById(R.id.linearLayout);
        // An empty val produces no QR code, only an error toast.
        if (val.length() > 0) {

            WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            // Example: a 1080 by 1920 screen gives 1080, and three quarters of that is 810, so the
            // QR bitmap is 810 pixels square.
            int smallerDimension = width < height ? width : height;
            smallerDimension = smallerDimension * 3 / 4;
            QRGEncoder qrgEncoder = new QRGEncoder(
                    val, null,
                    QRGContents.Type.TEXT,
                    smallerDimension);
            // Encoding errors are logged and leave the image view empty.
            try {
                bitmap = qrgEncoder.getBitmap();
                imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.v("showprintTAG", e.toString());
            }
        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The View parameter matches the signature of a click handler bound from a layout. The view is
     * rendered first because createPdf draws whatever bitmap currently holds.
     */
    public void print(View view) {
        bitmap = downloadData();
        createPdf();

    }



    private Bitmap downloadData() {


        // Renders the scroll view's content child at double resolution, including any part
        // scrolled off screen. A 500 by 800 child gives a 1000 by 1600 bitmap, and the canvas
        // scale of 2 makes the drawing fill it. The child must already be laid out; a zero size
        // makes createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(linearLayout.getChildAt(0).getWidth()*2, linearLayout.getChildAt(0).getHeight()*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.scale(2,2);
        // Fills the whole bitmap white before the views draw over it.
        canvas.drawColor(getResources().getColor(R.color.white));
        linearLayout.getChildAt(0).draw(canvas);

        return returnedBitmap;
    }


    private void createPdf(){

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float hight = displaymetrics.heightPixels ;
        float width = displaymetrics.widthPixels ;

        int convertHighet = (int) hight, convertWidth = (int) width;


        PdfDocument document = new PdfDocument();
        // The page size equals the screen size in pixels, used as PDF points. The bitmap is then
        // stretched to exactly that size, so its aspect ratio changes when the content's shape
        // differs from the screen's.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        canvas.drawPaint(paint);

        bitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);

        paint.setColor(Color.BLUE);
        canvas.drawBitmap(bitmap, 0, 0 , null);
        document.finishPage(page);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The name depends only on the stored mobile number, with spaces turned into underscores;
        // for example, "12 34" gives UPI_12_34.pdf. Each export therefore overwrites the previous
        // file of that name.
        fname="UPI_"+AppUtils.RECHARGE_REQUEST_MOBILENO.replace(" ","_");
        fname =fname+".pdf";
        String fpath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+fname;
        File file = new File(fpath);
        try {
            // A write failure is reported in a long toast with the exception text.
            document.writeTo(new FileOutputStream(file));
        }
        catch (Exception e){
            e.printStackTrace();
            Toast toast=Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG);
            toast.show();
        }

// close the document
        document.close();
        Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
        openGeneratedPDF();
    }

    private void openGeneratedPDF(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+fname);
        // Shares only when the file is actually on disk.
        if (file.exists())
        {
            try {
                // The authority must match a FileProvider declared for this app, and that
                // provider's paths must cover the Downloads folder. Otherwise getUriForFile
                // throws, and the share is skipped after the stack trace is printed.
                Uri uri = FileProvider.getUriForFile(this, "com.lanralor.multiecrecharge.provider", new File(file.toString()));

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                shareIntent.setType("application/pdf");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
