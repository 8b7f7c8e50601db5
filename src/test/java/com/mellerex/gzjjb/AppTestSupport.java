package com.mellerex.gzjjb;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.mellerex.sgyl.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as the launcher does and reads what the app sends back to the page. */
class AppTestSupport {

    static MainActivity startMain() {
        // each test is a new app process with its own files dir: FileProvider must not keep the last one's roots
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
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
        await(() -> lastUrl(activity).startsWith("javascript:" + function + "("));
        return lastUrl(activity);
    }

    static String lastUrl(BaseActivity activity) {
        return String.valueOf(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
