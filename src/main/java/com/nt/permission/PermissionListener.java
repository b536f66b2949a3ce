/*
 * Callback for the outcome of a permission request, with denied permissions passed as strings.
 */
package com.nt.permission;

import java.util.List;

public interface PermissionListener {
    /**
     * 已授权
     */
    void onPermissionGranted();

    /**
     * 未授权
     */
    void onPermissionDenied(List<String> deniedPermissions);
}
