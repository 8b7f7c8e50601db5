package com.mellerex.gzjjb;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.mellerex.sgyl.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity as the launcher does and reads what the app sends back to the page. */
class AppTestSupport {

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static BaseActivity.WebJsBridge bridge(BaseActivity activity) {
        return (BaseActivity.WebJsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    static WebView webView(BaseActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    /** Runs the main looper until the page gets a "javascript:<function>(" call; returns that URL. */
    static String awaitJs(BaseActivity activity, String function) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            String url = shadowOf(webView(activity)).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:" + function + "(")) {
                return url;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + function + " call; last url: " + shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
