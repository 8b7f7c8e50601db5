/*
 * Tests IPCameraRemoteController against an IPCameraServer running on 127.0.0.1. The server is
 * static, is started lazily by the first @Before and is stopped once after all tests. Before each
 * test a fresh controller is built for the device and activated with the right app id and secret.
 * The helper call turns the asynchronous RPCCallback into a blocking result, data additionally
 * requires the OK code and returns the data map, and assertRefused signs one request with a wrong
 * secret to check that the camera answers BAD_SIGN.
 */
package com.sunmi.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sunmi.ipc.model.IPCameraInfo;
import com.sunmi.ipc.model.RPCResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Response;

/** Signed openapi calls reach the camera (IPCameraServer on 127.0.0.1:443), its answers the RPCCallback */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class IPCameraRemoteControllerTest {
    // SN must be the same for the server and for the device id given to the controller, and APP
    // and SECRET must match what the server was started with.
    private static final String SN = "IPC0001", APP = "app-1", SECRET = "secret-1";
    private static IPCameraServer camera;
    private IPCameraRemoteController ipc;

    @AfterClass
    public static void stopCamera() {
        camera.stop();
    }

    @Before
    public void activate() throws Exception {
        if (camera == null) {   // started in the test's environment, on its TLS provider
            camera = new IPCameraServer(SN, APP, SECRET);
            camera.start();
        }
        IPCameraInfo device = new IPCameraInfo();
        device.setIp("127.0.0.1");
        device.setDeviceid(SN);
        ipc = new IPCameraRemoteController(RuntimeEnvironment.getApplication(), device);
        // activate registers the device, and checkActive then sets the credentials that sign every
        // later call, as assertRefused relies on.
        assertEquals(IPCameraServer.OK, call(cb -> ipc.activate(APP, SECRET, cb)).getCode());
        ipc.checkActive(APP, SECRET);
    }

    /** runs one call and waits for the answer that reaches its RPCCallback */
    private static RPCResponse call(Consumer<RPCCallback> request) {
        // The latch and the one-element array carry the answer out of the callback's thread.
        CountDownLatch done = new CountDownLatch(1);
        Object[] got = new Object[1];
        request.accept(new RPCCallback() {
            @Override public void onResponse(Call call, Response response) { got[0] = response.body(); done.countDown(); }
            @Override public void onFailure(Call call, Throwable t) { got[0] = t; done.countDown(); }
        });
        try {
            // Timing out after 20 s fails the test, and so does a transport failure, which is
            // rethrown as an AssertionError.
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (got[0] instanceof Throwable) throw new AssertionError((Throwable) got[0]);
        return (RPCResponse) got[0];
    }

    private static Map<String, Object> data(Consumer<RPCCallback> request) {
        RPCResponse response = call(request);
        // The server's message becomes the assertion text, so a failing step shows its reason.
        assertEquals(response.getMsg(), IPCameraServer.OK, response.getCode());
        return (Map<String, Object>) response.getData();
    }

    /** with a wrong secret the camera refuses the call */
    private void assertRefused(Consumer<RPCCallback> request) {
        ipc.checkActive(APP, "wrong");
        assertEquals(IPCameraServer.BAD_SIGN, call(request).getCode());
        // The right secret is restored so that calls made later in the same test are signed
        // correctly.
        ipc.checkActive(APP, SECRET);
    }

    @Test
    public void deviceActivatesAnswersAndResets() {
        // A refused re-activation with a wrong secret leaves the earlier activation in place, as
        // the following getInfo shows.
        assertEquals(IPCameraServer.BAD_SIGN, call(cb -> ipc.activate(APP, "wrong", cb)).getCode());
        Map<String, Object> info = data(cb -> ipc.getInfo(cb));
        assertEquals(SN, info.get("sn"));
        // The data is deserialised into RPCResponse.IpcInfoBean, which data can still return as a
        // map.
        assertEquals(RPCResponse.IpcInfoBean.class, info.getClass());
        assertRefused(cb -> ipc.getInfo(cb));
        assertEquals(IPCameraServer.OK, call(cb -> ipc.reset(cb)).getCode());
        // reset deactivates the device, so getInfo answers NOT_ACTIVATED until activate runs
        // again.
        assertEquals(IPCameraServer.NOT_ACTIVATED, call(cb -> ipc.getInfo(cb)).getCode());
    }

    @Test
    public void hooksAreKeptAndDeleted() {
        data(cb -> ipc.subscribeEvent(Arrays.asList("motion", "face"), cb));
        assertEquals(Arrays.asList("motion", "face"), data(cb -> ipc.queryEvent(cb)).get("event_list"));
        data(cb -> ipc.unsubscribeEvent(Collections.singletonList("motion"), cb));
        // Unsubscribing "motion" leaves only "face", and the list keeps its order.
        assertEquals(Collections.singletonList("face"), data(cb -> ipc.queryEvent(cb)).get("event_list"));
        assertRefused(cb -> ipc.queryEvent(cb));
    }

    @Test
    public void mediaAndConfig() {
        // The query parameters come back in alphabetical order, end_time before start_time, even
        // though start is passed first.
        assertEquals("rtsp://127.0.0.1/PlaybackStream?end_time=200&start_time=100",
                data(cb -> ipc.getPlaybackStream(100, 200, cb)).get("url"));
        assertRefused(cb -> ipc.getLiveStream(cb));
        data(cb -> ipc.setIrMode(2, cb));
        // Numbers set through the API come back as strings.
        assertEquals("2", data(cb -> ipc.getIrMode(cb)).get("irmode"));
        data(cb -> ipc.setZoom(3, cb));
        assertEquals("3", data(cb -> ipc.getZoomFocusConf(cb)).get("zoom"));
        data(cb -> ipc.resetZoomFocus(cb));
        // resetZoomFocus removes the zoom key entirely rather than setting a default.
        assertEquals(null, data(cb -> ipc.getZoomFocusConf(cb)).get("zoom"));
        // *WithoutAuth calls are taken unchecked (their sign leaves out ssid and password)
        data(cb -> ipc.setWifiConfWithoutAuth("shop", "pw", cb));
        assertEquals("shop", data(cb -> ipc.getWifiConf(cb)).get("ssid"));
        assertRefused(cb -> ipc.setIrMode(0, cb));
    }

    @Test
    public void peopleFlowDoorLine() {
        data(cb -> ipc.setDoorLine(1080, 0, 540, 1920, 540, cb));
        // end_x reads back the fourth argument given to setDoorLine, 1920.
        assertEquals("1920", data(cb -> ipc.getDoorLine(cb)).get("end_x"));
        assertRefused(cb -> ipc.getPeopleStat(0, 100, 1, cb));
    }

    @Test
    public void faceDatabaseWithPicture() throws Exception {
        data(cb -> ipc.addGroup("staff", 100, "desk", cb));
        data(cb -> ipc.updateGroup("staff", "guests", 50, "door", cb));
        // updateGroup renames "staff" to "guests" in place, so there is still just one group and
        // its capacity is now 50.
        List<Map<String, Object>> groups = (List) data(cb -> ipc.getGroupList(cb)).get("list");
        assertEquals(1, groups.size());
        assertEquals("50", groups.get(0).get("capacity"));
        // Between the JPEG start and end markers the picture holds CR LF, two dashes and a zero
        // byte; the Base64 comparison below proves those bytes reach the camera unchanged.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, '\r', '\n', '-', '-', 0, (byte) 0xFF, (byte) 0xD9};
        File pic = File.createTempFile("face", ".jpg");
        Files.write(pic.toPath(), jpeg);
        data(cb -> ipc.addFace("guests", pic.getPath(), "f1", cb));
        Map<String, Object> face = data(cb -> ipc.getFace("f1", cb));
        assertEquals(Base64.getEncoder().encodeToString(jpeg), face.get("pic"));
        assertEquals("guests", face.get("group_name"));
        assertEquals(1, ((List) data(cb -> ipc.getFaceList("guests", 1, 10, cb)).get("list")).size());
        assertRefused(cb -> ipc.addFace("guests", pic.getPath(), "f2", cb));
        data(cb -> ipc.deleteFace("guests", Collections.singletonList("f1"), cb));
        // Once deleted, the face is answered with an empty data map, not an error code.
        assertEquals(Collections.emptyMap(), data(cb -> ipc.getFace("f1", cb)));
        data(cb -> ipc.deleteGroup("guests", cb));
        // Deleting the only group leaves an empty list.
        assertEquals(0, ((List) data(cb -> ipc.getGroupList(cb)).get("list")).size());
        pic.delete();
    }
}
