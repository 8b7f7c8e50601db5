/*
 * Drives the app's card-reading jobs end to end through the page's JavaScript bridge on a
 * MainActivity started by AppTestSupport. It covers an ID-card read with and without a card, a
 * social-security-card read over a BLE reader chosen from a scan dialog, and the double-screen USB
 * reader with permission, without it, and with only a non-matching device attached. A simulated
 * card is offered to the readers by writing its fields to a temp file and pointing the "stub.card"
 * system property at that file. removeCard clears the property after each test, so a card never
 * carries over to the next one. Results are checked where the app puts them: toasts, javascript:
 * callback URLs loaded into the WebView, swipe logs received by ServiceApiStub, and MainActivity's
 * USB fields.
 */
package com.mellerex.gzjjb;

import static com.mellerex.gzjjb.AppTestSupport.await;
import static com.mellerex.gzjjb.AppTestSupport.awaitJs;
import static com.mellerex.gzjjb.AppTestSupport.bridge;
import static com.mellerex.gzjjb.AppTestSupport.startMain;
import static com.mellerex.gzjjb.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.ListView;

import com.alrilor.NDKMethod.BasicOper;
import com.google.gson.Gson;
import com.mellerex.gzjjb.model.req.SwipeCardLogReq;
import com.mellerex.gzjjb.net.ApiClient;
import com.mellerex.gzjjb.net.ServiceApiStub;
import com.mellerex.sgyl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The ID-card, social-security-card and double-screen readers, from the page's bridge to the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderJobsTest {

    /** Puts the simulated card (README "Simulated card") into the readers. */
    private static void insertCard() throws Exception {
        // The card file has one key=value pair per line in UTF-8; deleteOnExit removes it only
        // when the JVM exits, not after the test.
        File card = File.createTempFile("card", ".txt");
        card.deleteOnExit();
        Files.write(card.toPath(), ("name=张三\nid=520102199001011234\nsex=1\nnation=01\nbirthplace=520102\n"
                + "birth=19900101\nss_no=G52000001\natr=3B6D00000081318065B0872701BC83089000\n").getBytes(StandardCharsets.UTF_8));
        // Only the path is published, through a JVM-wide property, so insertCard must run before
        // the bridge call that reads the card.
        System.setProperty("stub.card", card.getPath());
    }

    @After
    public void removeCard() {
        System.clearProperty("stub.card");
    }

    private static String loggedContent(ServiceApiStub service, int index) {
        // Element 1 of each recorded swipe-log entry is the JSON request body; it is parsed as
        // SwipeCardLogReq and only its content text is returned.
        return new Gson().fromJson(service.swipeLogs.get(index)[1], SwipeCardLogReq.class).content;
    }

    @Test
    public void idCardReadAndLogged() throws Exception {
        try (ServiceApiStub service = new ServiceApiStub()) {
            // ApiClient.host is static, so it is pointed at this server before MainActivity
            // starts, which sends the swipe logs to service.swipeLogs.
            ApiClient.host = service.host();
            MainActivity main = startMain();
            bridge(main).identify();
            // Running the posted tasks shows the failure toast before it is read. With no card
            // inserted, the toast carries rc=ffffffff.
            ShadowLooper.idleMainLooper();
            assertEquals("读卡失败！rc=ffffffff", ShadowToast.getTextOfLatestToast());
            // The log is sent off the main thread, so await polls until the first entry arrives;
            // its content matches the toast text exactly.
            await(() -> service.swipeLogs.size() == 1);
            assertEquals("读卡失败！rc=ffffffff", loggedContent(service, 0));

            insertCard();
            bridge(main).identify();
            // The callback receives an empty first argument, then the name, the ID number and the
            // birth date from the card file.
            assertEquals("javascript:identifyCallback('', '张三', '520102199001011234', '19900101')",
                    awaitJs(main, "identifyCallback"));
            assertEquals("证件号码:520102199001011234\r\n姓名：张三\r\n性别: 1\r\n民族: 01\r\n出生地: 520102\r\n出生日期: 19900101",
                    ShadowToast.getTextOfLatestToast());
            await(() -> service.swipeLogs.size() == 2);
            assertEquals("证件号码:520102199001011234,姓名：张三,性别: 1,民族: 01,出生地: 520102,出生日期: 19900101",
                    loggedContent(service, 1));
        }
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** A double-screen reader 0x000A/0x000A with one bulk interface (endpoint 0 out, 1 in). */
    private static UsbDevice doubleScreenReader() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "reader", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        // Endpoint 0 is 0x01 (OUT) and endpoint 1 is 0x81 (IN); the permission test at the end
        // expects outEndpoint and inEndpoint to get exactly these addresses.
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        return StartActivityTest.usbDevice(0x000A, 0x000A, configuration);
    }

    @Test
    public void socialSecurityCardOverBle() throws Exception {
        insertCard();
        BasicOper.dc_exit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MainActivity main = startMain();
        // With card type "2", identify starts a BLE scan rather than the local read used in
        // idCardReadAndLogged.
        bridge(main).postCardType("2");
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("reader");
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        // two reads in a row with the same reader in range
        for (int read = 0; read < 2; read++) {
            // Loading about:blank resets the last URL, so the second round's awaitJs cannot be
            // satisfied by the first round's callback.
            webView(main).loadUrl("about:blank");
            bridge(main).identify();
            ShadowLooper.idleMainLooper();

            // the adapter finds the reader: the system hands it to the app's scan callback
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(reader, -60, new byte[0]);
            ShadowLooper.idleMainLooper();
            // the scan goes on: a second device joins the list
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -70, new byte[0]);
            ShadowLooper.idleMainLooper();
            // The scan is still running while the dialog lists the devices it has found.
            assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ListView list = dialog.findViewById(R.id.lv_dialog);
            // Both devices found so far are listed; position 0 is the named reader, because it was
            // reported first.
            assertEquals(2, list.getAdapter().getCount());
            // Clicking the first item picks the reader, which is expected to stop the scan and
            // read the card.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertEquals("javascript:identifyCallback('', '张三', '520102199001011234', '19900101')",
                    awaitJs(main, "identifyCallback"));
            // No scan callbacks remain after the pick, so the next round begins with a fresh scan
            // that again has a single callback.
            assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        }
    }

    @Test
    public void doubleScreenReaderPermittedReadsTheCard() throws Exception {
        insertCard();
        // The reader is added with permission already granted, so identifyByDoubleScreen can open
        // it directly.
        shadowOf(usbManager()).addOrUpdateUsbDevice(doubleScreenReader(), true);
        MainActivity main = startMain();
        bridge(main).identifyByDoubleScreen();
        // This callback takes its arguments in a different order from identifyCallback: ID number,
        // then name, then an empty third argument.
        assertEquals("javascript:identifyByDoubleScreenCallback('520102199001011234', '张三', '')",
                awaitJs(main, "identifyByDoubleScreenCallback"));
    }

    @Test
    public void doubleScreenReadWithOnlyAnotherUsbDeviceOpensNothing() throws Exception {
        insertCard();
        // The device has the same configuration but ids 0x0471/0xa112. The app's lookup therefore
        // finds no reader interface, shows a toast and leaves usbConnection null.
        shadowOf(usbManager()).addOrUpdateUsbDevice(StartActivityTest.usbDevice(0x0471, 0xa112, doubleScreenReader().getConfiguration(0)), true);
        MainActivity main = startMain();
        bridge(main).identifyByDoubleScreen();
        assertTrue(ShadowToast.showedToast("没有找到设备接口！"));
        assertNull(main.usbConnection);
    }

    @Test
    public void doubleScreenReaderNotPermittedIsAskedFor() throws Exception {
        insertCard();
        UsbDevice reader = doubleScreenReader();
        // Without permission the app is expected to ask for it rather than open the device.
        shadowOf(usbManager()).addOrUpdateUsbDevice(reader, false);
        MainActivity main = startMain();
        bridge(main).identifyByDoubleScreen();
        ShadowLooper.idleMainLooper();
        // showedToast searches every toast shown so far, while the next line checks the latest
        // one. Together they show that the permission toast came before the init-failure toast.
        assertTrue(ShadowToast.showedToast("没有权限"));
        assertEquals("iInitReader fail", ShadowToast.getTextOfLatestToast());
        // The WebView still holds the URL loaded at start, so no callback reached the page.
        assertEquals("http://webapp.example/app", shadowOf(webView(main)).getLastLoadedUrl());
        // the system answers the request that the app registered for
        shadowOf(usbManager()).addOrUpdateUsbDevice(reader, true);
        // The action must equal the one the app's receiver was registered for; the extras carry
        // the device and the granted flag.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, reader).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ShadowLooper.idleMainLooper();
        // After the grant, the app opens a connection and picks each endpoint by direction: 0x81
        // for in and 0x01 for out.
        assertTrue(main.usbConnection != null && main.inEndpoint.getAddress() == 0x81 && main.outEndpoint.getAddress() == 0x01);
    }
}
