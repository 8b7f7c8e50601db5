/*
 * Reports whether the device's active network is in the CONNECTED state.
 */
package com.mellerex.gzjjb.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


public class NetworkUtil {



    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No service, no active network, or a state such as CONNECTING all give false.
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

}
