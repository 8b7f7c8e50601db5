package com.sunmi.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A handler on its own HandlerThread. After quit the thread ends and queued messages are dropped.
 */
public final class HandlerHelper {
    public final Handler handler;
    private final HandlerThread thread;

    public HandlerHelper(Handler.Callback callback) {
        this("handler_helper", callback);
    }

    public HandlerHelper(String threadName) {
        this(threadName, null);
    }

    private HandlerHelper(String threadName, Handler.Callback callback) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void quit() {
        thread.quit();
    }
}
