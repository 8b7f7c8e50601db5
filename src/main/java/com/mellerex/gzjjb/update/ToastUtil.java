/*
 * Shows long or short toasts through the application context, from a string resource id or plain
 * text.
 */
package com.mellerex.gzjjb.update;

import android.widget.Toast;

import com.mellerex.gzjjb.MyApplication;

public class ToastUtil {

    /**
     * stringId must be a string resource id.
     */
    public static void showLong(int stringId) {
        Toast.makeText(MyApplication.getInstance(), stringId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShort(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
