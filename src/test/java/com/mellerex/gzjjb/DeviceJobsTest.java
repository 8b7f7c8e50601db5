/*
 * Drives MainActivity's device and platform jobs through the page's JavaScript bridge, covering
 * location, camera and album photos, audio recording, app code and card type, phone calls, the
 * offline-order screen, face recognition and the mini-program launch. Each result is checked where
 * it lands: a javascript: callback URL in the WebView, a toast, or an Intent the activity started.
 * Permissions are either granted up front with grant, or left missing so the activity requests
 * them and answer replays the user's choice through onRequestPermissionsResult. fix injects
 * location fixes into the shadow LocationManager, and jpeg writes pictures that
 * assertPictureCallback reads back. Screens opened for a result are built from the captured
 * Intent, and their result is fed back with receiveResult.
 */
package com.mellerex.gzjjb;

import static com.mellerex.gzjjb.AppTestSupport.awaitJs;
import static com.mellerex.gzjjb.AppTestSupport.bridge;
import static com.mellerex.gzjjb.AppTestSupport.lastUrl;
import static com.mellerex.gzjjb.AppTestSupport.startMain;
import static com.mellerex.gzjjb.AppTestSupport.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;

import com.mellerex.gzjjb.weixinapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import megvii.testfacepass.AuthActivity;

/** The device, screen and platform jobs, from the page's bridge to their results. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Granting these before takePicture lets the camera intent start without a permission request.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static void grant(String... permissions) {
        // Grants on the shadow application make later permission checks by the app report these
        // permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The user answers the last permission request. */
    private static void answer(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is one result per requested permission, and all of them are set to the same
        // answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            // Grants are also recorded in the shadow application; otherwise a check the app makes
            // after the callback would still find them denied.
            grant(request.requestedPermissions);
        }
        // The started-activity queue is cleared first, so getNextStartedActivity afterwards sees
        // only what the callback starts, such as the ACTION_CALL intent.
        shadowOf(activity).clearNextStartedActivities();
        // The activity's own override is called directly, just as the system would call it after
        // the permission dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // simulateLocation passes the fix to listeners registered for the GPS provider, so it only
        // reaches the app once that provider is enabled and being listened to.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** A JPEG picture width x 4 pixels in file. */
    private static void jpeg(File file, int width) throws Exception {
        // The parent directories are created because the camera's output directory under the files
        // dir may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The height is fixed at 4 and the quality at 90; assertPictureCallback checks only
            // the width.
            Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The page got takePictureCallback with a JPEG picture width pixels wide. */
    private static void assertPictureCallback(BaseActivity activity, int width) {
        String url = awaitJs(activity, "takePictureCallback");
        // The URL is javascript:takePictureCallback(' followed by the Base64 text and then '), so
        // the payload is cut between the prefix and the last two characters.
        byte[] bytes = Base64.decode(url.substring("javascript:takePictureCallback('".length(), url.length() - 2), Base64.DEFAULT);
        // The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker; masking with 0xff
        // avoids comparing sign-extended bytes.
        assertTrue((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8);
        // The width tells the pictures apart: 8 for the camera file and 6 for the album file.
        assertEquals(width, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    @Test
    public void locationGrantedGivesTheFirstFixWithItsAddressOnceGpsIsOn() {
        grant(LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(manager);
        for (String provider : manager.getAllProviders()) {
            locations.setProviderEnabled(provider, false);
        }
        MainActivity main = startMain();
        // The Geocoder is reached by reflection, through the application's locationHelper, then
        // its client field, then that client's geocoder field.
        Object client = ReflectionHelpers.getField(((MyApplication) main.getApplication()).locationHelper, "client");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "贵州省贵阳市南明区");
        // setFromLocation makes the shadow Geocoder return this one address for any lookup.
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        bridge(main).startLocation();
        ShadowLooper.idleMainLooper();
        assertEquals("http://webapp.example/app", lastUrl(main));

        // GPS switched on while locating: its fix reaches the page
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(26.58, 106.71);
        String url = awaitJs(main, "getLocationResult");
        // The JSON carries lng, lat and address as quoted strings.
        assertTrue(url, url.contains("\"lng\":\"106.71\"") && url.contains("\"lat\":\"26.58\"")
                && url.contains("\"address\":\"贵州省贵阳市南明区\""));
    }

    @Test
    public void locationAskedRefusedThenGranted() {
        MainActivity main = startMain();
        bridge(main).startLocation();
        ShadowLooper.idleMainLooper();
        // Without location permission, startLocation requests both permissions instead of
        // locating.
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        answer(main, false);
        // After a refusal, a later fix is ignored: the page gets no callback and no toast appears.
        fix(26.58, 106.71);
        ShadowLooper.idleMainLooper();
        assertEquals("http://webapp.example/app", lastUrl(main));
        assertNull(ShadowToast.getTextOfLatestToast());

        bridge(main).startLocation();
        ShadowLooper.idleMainLooper();
        answer(main, true);
        fix(26.58, 106.71);
        assertTrue(awaitJs(main, "getLocationResult").contains("\"lat\":\"26.58\""));
        // Granting the request leads to a fix being sent to the page without starting any other
        // activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void photoFromCameraAndAlbum() throws Exception {
        grant(CAMERA);
        MainActivity main = startMain();
        bridge(main).takePicture();
        ShadowLooper.idleMainLooper();
        // The camera is started for a result, which is later answered with receiveResult on the
        // same intent.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.getPath().endsWith("/gzjjb/picture.jpg"));
        // the camera writes its picture to EXTRA_OUTPUT
        jpeg(new File(main.getFilesDir(), "gzjjb/picture.jpg"), 8);
        // The result data is null, so the app must read the picture from the EXTRA_OUTPUT file it
        // chose rather than from the result intent.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertPictureCallback(main, 8);

        // Resetting the URL keeps the album's awaitJs from matching the camera callback that was
        // already sent.
        webView(main).loadUrl("about:blank");
        bridge(main).openPhotoAlbum();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        File picked = new File(main.getCacheDir(), "picked.jpg");
        jpeg(picked, 6);
        // The picked picture comes back as a file: Uri in the result data; its width of 6 shows it
        // is this file and not the camera picture.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertPictureCallback(main, 6);
    }

    @Test
    public void photoRefusedShowsTheToast() {
        MainActivity main = startMain();
        bridge(main).takePicture();
        ShadowLooper.idleMainLooper();
        // CAMERA was not granted, so takePicture asks for permission; refusing shows the toast and
        // starts no camera.
        answer(main, false);
        assertEquals("使用该功能需要开启相机/读写文件权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordingGivesTheFileAsBase64() throws Exception {
        MainActivity main = startMain();
        // without the permission it is asked for and nothing is recorded
        bridge(main).startRecord();
        ShadowLooper.idleMainLooper();
        // Request code 1000 identifies the recording permission request.
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);
        bridge(main).stopRecord();
        // stopRecord without an active recording still answers the page, with an empty string.
        assertEquals("javascript:takeRecordCallback('')", awaitJs(main, "takeRecordCallback"));

        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge(main).startRecord();
        ShadowLooper.idleMainLooper();
        // mediaRecorder is the activity's field; its shadow tracks the recorder state and the
        // output path.
        ShadowMediaRecorder recorder = shadowOf(main.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // the microphone's data lands in the output file
        byte[] audio = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // These bytes are written where the recorder records, and the callback must return them
        // unchanged.
        Files.write(new File(recorder.getOutputPath()).toPath(), audio);
        bridge(main).stopRecord();
        String url = awaitJs(main, "takeRecordCallback");
        // The expected string is built with Base64.DEFAULT, so the app's encoding must match it
        // exactly, including the line break that DEFAULT appends.
        assertEquals("javascript:takeRecordCallback('" + Base64.encodeToString(audio, Base64.DEFAULT) + "')", url);
    }

    @Test
    public void appCodeAndCardType() {
        MainActivity main = startMain();
        bridge(main).getAppCode();
        assertEquals("javascript:getAppCodeCallback('1')", awaitJs(main, "getAppCodeCallback"));
        bridge(main).postCardType("2");
        bridge(main).getCardType();
        assertEquals("javascript:getCardTypeCallback('2')", awaitJs(main, "getCardTypeCallback"));
        // "3" is not kept as the card type: the next getCardType answers "1", not the earlier "2".
        bridge(main).postCardType("3");
        bridge(main).getCardType();
        // awaitJs would match the earlier getCardTypeCallback URL at once, so the looper is idled
        // and the last URL is read directly.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:getCardTypeCallback('1')", lastUrl(main));
    }

    @Test
    public void callPhoneGrantedCallsAndRefusedShowsTheToast() {
        MainActivity main = startMain();
        // CALL_PHONE is not granted, so callPhone requests it, and answer then replays the user's
        // choice.
        bridge(main).callPhone("12345");
        answer(main, false);
        assertEquals("您没有授权电话权限，请在手机设置中授权", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        bridge(main).callPhone("12345");
        answer(main, true);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is passed in a tel: Uri, and a single ACTION_CALL intent is started.
        assertEquals(Uri.parse("tel:12345"), call.getData());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineOrderScreenClosesBackToTheMainPage() {
        MainActivity main = startMain();
        // There are two rounds: in the first the page closes the screen with its JSON, and in the
        // null round the back key closes it.
        for (String close : new String[]{"{\"goLogin\":true}", null}) {
            bridge(main).openOfflineOrder();
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
            // The offline screen is built from the captured intent and loads dist/index.html from
            // the gzjjb directory under its files dir.
            OfflineOrderActivity offline = Robolectric.buildActivity(OfflineOrderActivity.class, intent).setup().get();
            assertEquals("file://" + offline.getFilesDir().getAbsolutePath() + "/gzjjb/dist/index.html",
                    shadowOf(webView(offline)).getLastLoadedUrl());
            if (close != null) {
                bridge(offline).closeOfflineOrder(close);
                ShadowLooper.idleMainLooper();
            } else {
                // back on the index page closes the screen even with history behind it
                shadowOf(webView(offline)).setCanGoBack(true);
                // canGoBack is true, yet the back key finishes the screen rather than going back
                // in history.
                offline.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(offline.isFinishing());
            // The offline screen's result code and data are fed back to main, just as the system
            // would deliver them.
            shadowOf(main).receiveResult(intent, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
            ShadowLooper.idleMainLooper();
            // The page's JSON reaches closeOfflineCallback unchanged, while the back key yields
            // {"goLogin":false}.
            assertEquals("javascript:closeOfflineCallback('" + (close != null ? close : "{\"goLogin\":false}") + "')", lastUrl(main));
        }
    }

    @Test
    public void faceRecognitionAuthRefused() {
        MainActivity main = startMain();
        bridge(main).faceRec();
        ShadowLooper.idleMainLooper();
        // With the default faceMode, faceRec starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // faceMode is set directly on the activity; with value 2, faceRec opens AuthActivity for a
        // result.
        main.faceMode = 2;
        bridge(main).faceRec();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        // AuthActivity, set up with no further input, finishes with a result that main reports
        // through its failure toast.
        shadowOf(main).receiveResult(intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void miniProgramLaunchAndEmptyId() {
        MainActivity main = startMain();
        // An empty second argument is refused with a toast, and no activity is started.
        bridge(main).openYuexinqian("wx-app", "", "pages/index");
        assertEquals("参数不对", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        bridge(main).openYuexinqian("wx-app", "gh_mini", "pages/index");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The second and third bridge arguments travel as the extras miniprogramId and path.
        assertEquals("gh_mini", intent.getStringExtra("miniprogramId"));
        assertEquals("pages/index", intent.getStringExtra("path"));
        // The log is cleared so that only the logs from WXEntryActivity's setup are searched
        // below.
        ShadowLog.clear();
        // WXEntryActivity finishes itself during setup once it has handed off the request.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        // the SDK takes the request for app "wx-app"; with no WeChat app on this device it declines it
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
        // The SDK's log shows the request used the app id passed first to openYuexinqian, and that
        // sendReq was reached.
        assertTrue(sdk.stream().anyMatch(log -> log.msg.contains("appId = wx-app")));
        assertTrue(sdk.stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }
}
