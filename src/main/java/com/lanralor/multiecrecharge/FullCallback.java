/*
 * Receives the outcome of a permission request as four lists: granted, denied, denied forever, and
 * asked.
 */
package com.lanralor.multiecrecharge;

import java.util.ArrayList;

public interface FullCallback {

    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
