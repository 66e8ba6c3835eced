/*
 * Stand-in for the XXPermissions library (not served). See README.md.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param all whether every permission asked for is granted
     */
    void onGranted(List<String> granted, boolean all);

    /**
     * @param never whether the user asked not to be asked again
     */
    void onDenied(List<String> denied, boolean never);
}
