/*
 * Robolectric tests that carry the app from StartActivity into MainActivity and through the USB
 * reader flow. The first test plugs in a reader that already has permission. It lets the start
 * delay run out, then checks that MainActivity loads the web app with the "android" JavaScript
 * bridge, routes links, handles the back key and warns when sent to the background. The second
 * test plugs in a reader without permission, answers the permission broadcast the app registered
 * for, and checks that the reader then opens. Both observe the reader through the static
 * BasicOper.lcdText, so a value left by one test must be reset before it can prove anything in the
 * next.
 */
package com.mellerex.gzjjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrilor.NDKMethod.BasicOper;
import com.mellerex.sgyl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app starts, shows the web app with the bridge, opens the USB reader, handles back and background. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * The device path takes its last digit from vendorId % 10, so 0x0471 (1137) gives
     * "/dev/bus/usb/001/007". The serial reader answers "serial" for any package, and the tests
     * pass no configurations.
     */
    static UsbDevice usbDevice(int vendorId, int productId, UsbConfiguration... configurations) {
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + vendorId % 10, vendorId, productId, 0, 0, 0,
                "maker", "reader", "1.0", configurations, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    @Test
    public void startShowsWebAppAndOpensThePluggedInReader() {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Passing true grants permission up front, so the app can open the reader without sending
        // a request.
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice(0x0471, 0xa112), true);

        ActivityController<StartActivity> startController = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = startController.get();
        // 1900 ms is not enough and 100 ms more is, so the switch to MainActivity happens after
        // more than 1.9 s and by 2.0 s of main-looper time.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(start.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent StartActivity sent, and only afterwards is
        // StartActivity torn down, the same order a real finish follows.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        startController.pause().stop().destroy();
        MainActivity main = controller.get();
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("http://webapp.example/app", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof BaseActivity.WebJsBridge);
        // The reader was opened during setup and its LCD text written then.
        assertEquals("德卡科技", BasicOper.lcdText);

        // links on the web app's host open in the view with the bridge, other addresses in the system's browser
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // False lets the WebView handle the host's own link; the assertions below show page2 as
        // the last loaded address and the other host only as a browser intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://webapp.example/app/page2"));
        // Clearing earlier intents makes the next read return the browser intent rather than one
        // started during setup.
        shadowOf(main).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        assertEquals("http://webapp.example/app/page2", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://other.example/page", shadowOf(main).getNextStartedActivity().getDataString());

        // back steps the page's history, then twice exits
        shadowOf(webView).setCanGoBack(true);
        webView.loadUrl("http://webapp.example/app/page2");
        // With history available, back calls goBack once and shows no exit toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Without history, the first back only shows the exit toast and leaves the activity
        // running.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing());

        // going to the background shows the toast
        controller.pause().stop();
        // The background toast is toast_avoid_fake_app formatted with app_name.
        assertEquals(main.getString(R.string.toast_avoid_fake_app, main.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());

        controller.start().resume();
        // No looper time passes between the two back presses, and the stop and resume in between
        // do not cancel the pending exit, so this second press finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void readerWithoutPermissionIsAskedFor() {
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice reader = usbDevice(0x0471, 0xa112);
        shadowOf(usbManager).addOrUpdateUsbDevice(reader, false);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the text here proves that the later value is written after the permission
        // answer, not during setup.
        BasicOper.lcdText = "";
        // the system answers the request that the app registered for
        String action = null;
        // The full action name is not known to the test, so it is found by its prefix among the
        // registered receivers; if several match, the last one wins.
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (int i = 0; i < wrapper.getIntentFilter().countActions(); i++) {
                if (wrapper.getIntentFilter().getAction(i).startsWith("com.alrilor.USB_PERMISSION.")) {
                    action = wrapper.getIntentFilter().getAction(i);
                }
            }
        }
        // Permission is granted in the shadow before the broadcast so the open that follows
        // succeeds.
        shadowOf(usbManager).addOrUpdateUsbDevice(reader, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra(UsbManager.EXTRA_DEVICE, reader).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // The receiver runs on the main looper, so it must be idled before the toast can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("openResult = 1", ShadowToast.getTextOfLatestToast());
        assertEquals("德卡科技", BasicOper.lcdText);
    }
}
