package com.sunmi.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance per process (Holder.getInstance). Whoever registers receiver for connectivity
 * changes sets registered and context; each change tells every listener whether the network is
 * connected.
 */
public final class NetworkMonitor {
    public boolean registered;
    public Context context;
    public final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = isNetworkAvailable(context);
            for (OnNetworkChangeListener listener : listeners) {
                listener.onNetworkChange(isConnected);
            }
        }
    };

    private NetworkMonitor() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public interface OnNetworkChangeListener {
        void onNetworkChange(boolean isConnected);
    }

    public static final class Holder {
        private static final NetworkMonitor INSTANCE = new NetworkMonitor();

        public static NetworkMonitor getInstance() {
            return INSTANCE;
        }
    }
}
