// Stand-in for TedPermission (not served by a registry): create().setPermissionListener(..).setPermissions(..).check()
// reports a granted set at once; a denied one is requested through TedPermissionActivity, which reports the outcome.
package com.gun0912.tedpermission.normal;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;

public class TedPermission {

    private PermissionListener listener;
    private String[] permissions;

    public static TedPermission create() {
        return new TedPermission();
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        if (TedPermissionUtil.isGranted(permissions)) {
            listener.onPermissionGranted();
            return;
        }
        TedPermissionActivity.listener = listener;
        Context context = ActivityThread.currentApplication();
        context.startActivity(new Intent(context, TedPermissionActivity.class)
                .putExtra("permissions", permissions)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
