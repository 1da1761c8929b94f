/*
 * Supplies the device parts that printing to PDF needs under Robolectric. Renderer gives
 * WebView.capturePicture an empty 480x720 picture, and PdfWriter records each started page's size
 * and writes those sizes into a short PDF-like text. storage gives the app an external storage
 * directory of its own for each test. The shadows apply only where a test's Robolectric config
 * names them, and storage must run before the screen resolves a FileProvider path.
 */
package com.lanralor.multiecrecharge;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;
import androidx.core.content.FileProvider;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.robolectric.Shadows.shadowOf;

/** What the screens that print to PDF need of a device: a WebView renderer, the native PDF writer, external storage. */
public class PdfShadows {

    /** The device's WebView draws the loaded page into a Picture; Robolectric has no renderer, so a page-sized one. */
    @Implements(WebView.class)
    public static class Renderer extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // Nothing is recorded between begin and end, which leaves a blank picture 480 wide and
            // 720 high for the page code to size its pages from.
            Picture p = new Picture();
            p.beginRecording(480, 720);
            p.endRecording();
            return p;
        }
    }

    /** The platform's PDF writer is native and Robolectric has none: this one writes a PDF naming each page's size. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * Holds one "widthxheight" entry per startPage, in call order; writeTo prints them, so a
         * test can check how many pages were written and their sizes.
         */
        private final List<String> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            pages.add(info.getPageWidth() + "x" + info.getPageHeight());
            // A canvas backed by a real bitmap lets the screen draw onto the page without failing;
            // whatever it draws is not kept.
            Canvas c = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            // PdfDocument.Page has no public constructor, so it is built by reflection from the
            // canvas and the page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, c),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // Uses the list's toString, so two pages give e.g. "%PDF-1.4\n%pages [480x720,
            // 480x720]\n%%EOF\n"; getBytes uses the platform default charset.
            out.write(("%PDF-1.4\n%pages " + pages + "\n%%EOF\n").getBytes());
        }

        @Implementation
        protected void close() {
        }
    }

    /** Storage granted, laid out as on a device (Download under the storage root, which FileProvider shares). */
    static void storage(Application app) {
        // Grants read permission so the app's storage permission check passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh temp directory for each test, with both the storage directory and the public
        // directory pointing at it, so Download resolves under the same root.
        Path sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // FileProvider keeps the roots it found: a device's storage root never moves, each test's here does
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
