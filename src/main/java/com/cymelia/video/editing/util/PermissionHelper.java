/*
 * Wraps an XXPermissions request. The action runs only when every permission asked for is granted.
 * In every other case the user sees one short toast.
 */
package com.cymelia.video.editing.util;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions and runs the action once all of them are granted.
 */
public class PermissionHelper {

    public static void request(Activity activity, Runnable onGranted, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is true only when every permission asked for was granted.
                if (all) {
                    onGranted.run();
                } else {
                    // A partial grant takes the denial path, so onGranted does not run and the
                    // same toast appears.
                    onDenied(granted, false);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // The never flag is not read, so a permanent denial and a one-time denial show the
                // same message.
                Toast.makeText(activity, "未授予所需权限，无法继续操作", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
