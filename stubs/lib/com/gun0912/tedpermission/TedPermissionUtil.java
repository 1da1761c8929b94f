// Stand-in for TedPermission (not served by a registry): asks the platform whether permissions are granted
// to the app, whose context comes from the running process (the callers pass none).
package com.gun0912.tedpermission;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

public class TedPermissionUtil {

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ActivityThread.currentApplication().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
