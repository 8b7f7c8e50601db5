/*
 * Lazily created singleton that checks one permission against the application instance.
 */
package com.mellerex.gzjjb.update;

import android.content.pm.PackageManager;
import android.os.Build;

import com.mellerex.gzjjb.MyApplication;


public class PermissionUtil {
    private PermissionUtil() {}

    private static PermissionUtil instance;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }



    public boolean isPermissionGranted(String permission) {
        // Before API 23 permissions are granted at install time, so every permission counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Requires MyApplication's instance to exist when this runs.
        return MyApplication.getInstance().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
