/*
 * Sends messages to the Android log at error or info level, prefixed with the calling method, file
 * and line from a stack trace. recordCaller fills static fields that formatMessage reads, so each
 * message needs them in that order.
 */
package com.mellerex.gzjjb.update;

import android.util.Log;


public class Logger {

    static String fileName;
    static String methodName;
    static int               lineNumber     = 0;

    private static String formatMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName).append("(").append(fileName).append(":").append(lineNumber)
                .append(")").append(msg);
        return buffer.toString();
    }

    public static void logError(String msg) {
        if (!isEnabled()) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        String message = formatMessage(msg);
        Log.e(fileName, message);
    }

    private static void recordCaller(StackTraceElement[] stack) {
        // Index 0 is the log method that created the Throwable, so index 1 is its caller.
        fileName = stack[1].getFileName();
        methodName = stack[1].getMethodName();
        lineNumber = stack[1].getLineNumber();
    }

    public static void logInfo(String msg) {
        if (!isEnabled()) {
            return;
        }
        recordCaller(new Throwable().getStackTrace());
        String message = formatMessage(msg);
        Log.i(fileName, message);
    }

    // Logging is switched off
    public static boolean isEnabled() {
        return false;
    }
}
