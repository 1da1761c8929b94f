// Stand-in for TedPermission (not served by a registry): the see-through screen that requests the denied
// permissions from the platform and tells the listener which stay denied.
package com.gun0912.tedpermission.normal;

import android.app.Activity;
import android.os.Bundle;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {

    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra("permissions"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra("permissions")) {
            if (!TedPermissionUtil.isGranted(permission)) {
                denied.add(permission);
            }
        }
        PermissionListener l = listener;
        listener = null;
        finish();
        if (l != null) {
            if (denied.isEmpty()) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied(denied);
            }
        }
    }
}
