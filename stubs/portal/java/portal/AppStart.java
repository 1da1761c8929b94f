// The app's start in its host: the manifest's launcher activity under Robolectric, against the portal stand-in (route and
// device id set by PortalTestBase); prints each visible view and writes the screen to target/start-screen.png.
// Run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false   (not part of the test run)
package portal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lanralor.multiecrecharge.PortalTestBase;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends PortalTestBase {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo;
        main.setClassName(app, launcher.name);
        Activity a = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main).setup().get();
        settle();
        System.out.println("Start screen: " + launcher.name);
        View decor = a.getWindow().getDecorView();
        print(decor, "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("Dialog on top:");
            print(d.getWindow().getDecorView(), "  ");
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        String id = "-";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        String text = "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = " \"" + t.getText() + "\"" + (t.getHint() != null && t.getText().length() == 0 ? " hint \"" + t.getHint() + "\"" : "");
        }
        System.out.println(indent + id + " " + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
