// Stand-in for TedPermission (not served by a registry): the callback a permission check reports to.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
