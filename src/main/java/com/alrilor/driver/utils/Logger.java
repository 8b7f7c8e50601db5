package com.alrilor.driver.utils;

import android.util.Log;

/**
 * Log output of the reader drivers. Calls without a tag use "alrilor".
 */
public class Logger {
    private static final String TAG = "alrilor";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void print(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
