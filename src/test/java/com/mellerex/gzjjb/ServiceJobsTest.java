/*
 * Runs the page's server-backed jobs through MainActivity's bridge: app and resource updates, file
 * uploads, submit requests, offline order storage and face-image sync. A fresh ServiceApiStub is
 * started for each test, and the static ApiClient.host is pointed at it. Before each test,
 * startService also cancels any update download left running by an earlier one, and after each
 * test stopService closes the server. Tests shape the server through its public fields: files it
 * serves, names it drops before answering (dropped) or cuts off partway (broken), the latest
 * version data, registered machine models and the face list. They then check what the server
 * recorded (downloads, submits) together with the dialogs, toasts, files, preferences and greenDAO
 * database on the device side.
 */
package com.mellerex.gzjjb;

import static com.mellerex.gzjjb.AppTestSupport.await;
import static com.mellerex.gzjjb.AppTestSupport.awaitJs;
import static com.mellerex.gzjjb.AppTestSupport.bridge;
import static com.mellerex.gzjjb.AppTestSupport.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.mellerex.gzjjb.greendao.DaoMaster;
import com.mellerex.gzjjb.greendao.FaceFileInfo;
import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.gzjjb.net.ApiClient;
import com.mellerex.gzjjb.net.ServiceApiStub;
import com.mellerex.gzjjb.update.PreferenceUtil;
import com.mellerex.gzjjb.update.UpdateManager;
import com.mellerex.gzjjb.update2.UpdateDialog;
import com.mellerex.sgyl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The page's server-backed jobs, from the bridge to the callback, against the service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * A new server for each test means the recorded downloads and submits start empty every time.
     */
    private ServiceApiStub service;

    @Before
    public void startService() throws Exception {
        service = new ServiceApiStub();
        ApiClient.host = service.host();
        // cancelDownload is called on the class, so it stops a download that an earlier test's
        // activity may still have running.
        UpdateManager.cancelDownload();
    }

    @After
    public void stopService() {
        service.close();
    }

    /** The service holds APK version apkVersion and offline resources version 3 (dist/index.html). */
    private void holdVersion(int apkVersion, String forced) throws Exception {
        // The zip holds one entry, dist/index.html, and is served as dist-3.zip to match
        // data.version = 3 below.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("dist/index.html"));
            out.write("<html>offline</html>".getBytes("UTF-8"));
        }
        service.files.put("dist-3.zip", zip.toByteArray());
        // The APK is 200000 zero bytes; that length is checked after each successful download.
        service.files.put("app.apk", new byte[200000]);
        UpdateVersionRes.Data data = new UpdateVersionRes.Data();
        data.apkVersion = apkVersion;
        // "1" marks the update as forced, and cancelling a forced update finishes the activity
        // (see updateCancelGoesOn...).
        data.apkForced = forced;
        // The dialog turns (br) into a line break, so this description shows as fixes, then more
        // on the next line.
        data.apkDescription = "fixes(br)more";
        data.apkUrl = service.url("/files/app.apk");
        data.version = 3;
        data.url = service.url("/files/dist-3.zip");
        service.latest = data;
    }

    private static UpdateDialog awaitUpdateDialog() {
        // The version check runs off the main thread, so this polls until the latest dialog is an
        // UpdateDialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateConfirmedDownloadsTheApkWithProgressAndStartsTheInstall() throws Exception {
        holdVersion(2, "0");
        MainActivity main = startMain();
        bridge(main).checkUpdate();
        UpdateDialog dialog = awaitUpdateDialog();
        assertEquals(main.getString(R.string.mine_new_version_title, "2"), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("fixes\nmore", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());

        dialog.findViewById(R.id.btn_ok).performClick();
        // The install intent starts only after the download finishes, so this polls for it.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(200000, new File(main.getFilesDir(), UpdateManager.apkFileName).length());
        // The progress text is set by a posted task, so the looper is idled before 100% is read.
        ShadowLooper.idleMainLooper();
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void failedUpdateDownloadsAreReportedAndTheNextTryInstalls() throws Exception {
        holdVersion(2, "0");
        // dropped.apk is dropped before any answer is sent; app.apk is cut partway; missing.apk is
        // not in files at all and gets an error page.
        service.dropped.add("dropped.apk");
        service.broken.add("app.apk");
        MainActivity main = startMain();
        // an error page, a connection lost before the answer, one lost halfway: nothing is installed, the user is told
        for (String apk : new String[]{"missing.apk", "dropped.apk", "app.apk"}) {
            service.latest.apkUrl = service.url("/files/" + apk);
            bridge(main).checkUpdate();
            awaitUpdateDialog().findViewById(R.id.btn_ok).performClick();
            await(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(main).peekNextStartedActivity());
            // Toasts are reset so that the next round's await waits for a fresh failure toast.
            ShadowToast.reset();
            // After a failure the dialog offers btn_forceCancel, which is clicked to close it
            // before the next round.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_forceCancel).performClick();
        }
        // the next try downloads, here from a server that sends no length
        service.broken.clear();
        // chunked sends no length, so the download must still write all 200000 bytes without
        // knowing the total in advance.
        service.chunked = true;
        bridge(main).checkUpdate();
        awaitUpdateDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(200000, new File(main.getFilesDir(), UpdateManager.apkFileName).length());
    }

    @Test
    public void updateCancelGoesOnToResourcesUnlessForcedAndNoUpdateGoesOnToo() throws Exception {
        holdVersion(2, "0");
        MainActivity main = startMain();
        bridge(main).checkUpdate();
        // Cancelling a non-forced update goes on to the resource update, which extracts
        // dist/index.html.
        awaitUpdateDialog().findViewById(R.id.btn_cancel).performClick();
        await(() -> new File(main.getFilesDir(), "gzjjb/dist/index.html").exists());

        holdVersion(2, "1");
        MainActivity forced = startMain();
        bridge(forced).checkUpdate();
        awaitUpdateDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling a forced update finishes the activity instead.
        assertTrue(forced.isFinishing());
        // There is one download in all: the resource zip from the first round, since the forced
        // cancel downloads nothing.
        assertEquals(1, service.downloads.size());
    }

    @Test
    public void resourcesAreDownloadedAndExtractedOncePerVersion() throws Exception {
        holdVersion(1, "0");
        MainActivity main = startMain();
        bridge(main).checkUpdate();
        // The preference reaching 3 marks the resource version as stored, which is the last step
        // after extraction.
        await(() -> PreferenceUtil.getInt(main, "KEY_LAST_H5_RESOURCE_VERSION") == 3);
        File index = new File(main.getFilesDir(), "gzjjb/dist/index.html");
        assertEquals("<html>offline</html>", new String(Files.readAllBytes(index.toPath()), "UTF-8"));
        // The downloaded zip is deleted after its entries are extracted.
        assertFalse(new File(main.getFilesDir(), "gzjjb/dist-3.zip").exists());

        // unchanged version: nothing downloaded again, also not at the next start
        bridge(main).checkUpdate();
        startMain();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, service.downloads.size());
    }

    @Test
    public void filesAreUploadedInTurnAndAllAnswersReachThePage() {
        MainActivity main = startMain();
        // The two Base64 items are uploaded in turn as upload-1 and upload-2; the second arrives
        // as bytes 3, 4, 5.
        bridge(main).postFileBase64("{\"url\":\"" + service.url("/upload") + "\",\"base64\":[\"AAEC\",\"AwQF\"]}");
        String js = awaitJs(main, "postFileCallback");
        assertTrue(js, js.contains(service.url("/files/upload-1")) && js.contains(service.url("/files/upload-2")));
        assertArrayEquals(new byte[]{3, 4, 5}, service.files.get("upload-2"));

        // An empty url and an empty list are refused with a toast.
        bridge(main).postFileBase64("{\"url\":\"\",\"base64\":[]}");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitAnswersTheNamedCallbackWithTheLoginTokenAndEmptyOnFailure() {
        MainActivity main = startMain();
        bridge(main).saveLoginMsg("{\"username\":\"worker1\",\"token\":\"tok-1\"}");
        bridge(main).loginMsg();
        // The saved login comes back verbatim and synchronously, so lastUrl is read without
        // awaiting.
        assertEquals("javascript:orderLoginCallback('{\"username\":\"worker1\",\"token\":\"tok-1\"}')", AppTestSupport.lastUrl(main));

        bridge(main).postSubmitRequest("{\"url\":\"" + service.url("/submit") + "\",\"params\":null,\"callback\":\"onNull\"}");
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
        // The id 12345678901234567 is larger than 2^53 (about 9.007e15), so it only arrives digit
        // for digit if the params are never turned into doubles.
        bridge(main).postSubmitRequest("{\"url\":\"" + service.url("/submit") + "\",\"params\":{\"a\":\"1\",\"n\":5,\"id\":12345678901234567},\"callback\":\"onSaved\"}");
        // The server's JSON is placed inside a single-quoted JS string with its quotes escaped as
        // \".
        assertEquals("javascript:onSaved('{\\\"code\\\":\\\"0\\\",\\\"data\\\":{\\\"a\\\":\\\"1\\\",\\\"n\\\":5,\\\"id\\\":12345678901234567}}')", awaitJs(main, "onSaved"));
        // Each recorded submit holds the token from the saved login first and the params JSON
        // second.
        assertEquals("tok-1", service.submits.get(0)[0]);
        assertEquals("{\"a\":\"1\",\"n\":5,\"id\":12345678901234567}", service.submits.get(0)[1]);
        assertEquals(1, service.submits.size());

        // the connection is lost halfway through the answer
        service.files.put("answer", "{\"code\":\"0\"}".getBytes());
        // broken cuts the answer partway, and the page's callback then receives an empty string.
        service.broken.add("answer");
        bridge(main).postSubmitRequest("{\"url\":\"" + service.url("/files/answer") + "\",\"params\":{},\"callback\":\"onCut\"}");
        assertEquals("javascript:onCut('')", awaitJs(main, "onCut"));

        // With the server closed the connection fails, and the named callback again receives an
        // empty string.
        service.close();
        bridge(main).postSubmitRequest("{\"url\":\"" + service.url("/submit") + "\",\"params\":{},\"callback\":\"onFailed\"}");
        assertEquals("javascript:onFailed('')", awaitJs(main, "onFailed"));
    }

    @Test
    public void offlineOrdersAndServiceDataAreStoredListedAndDeleted() {
        MainActivity main = startMain();
        bridge(main).orderList();
        // With nothing stored, the list callback receives an empty string.
        assertEquals("javascript:orderListCallback('')", AppTestSupport.lastUrl(main));
        bridge(main).saveOfflineOrder("{\"name\":\"Li\",\"cardNo\":\"110\",\"pic\":{\"pic1\":\"p1\"}}");
        bridge(main).saveOfflineOrder("{\"name\":\"Wang\",\"cardNo\":\"120\"}");
        bridge(main).orderList();
        String list = AppTestSupport.lastUrl(main);
        // Ids are assigned 1 and 2 in save order, and the nested pic object is stored and listed
        // back.
        assertTrue(list, list.contains("\"id\":1,\"name\":\"Li\"") && list.contains("\"pic1\":\"p1\"") && list.contains("\"id\":2,\"name\":\"Wang\""));

        // Deleting by id "1" removes only Li's order.
        bridge(main).delOrderList("1");
        bridge(main).orderList();
        assertFalse(AppTestSupport.lastUrl(main).contains("\"Li\""));
        assertTrue(AppTestSupport.lastUrl(main).contains("Wang"));

        bridge(main).saveOfflinePoper("{\"items\":[1,2]}");
        bridge(main).orderPoper();
        assertEquals("javascript:orderPoperCallback('{\\\"items\\\":[1,2]}')", AppTestSupport.lastUrl(main));
        // An empty payload is refused with a toast.
        bridge(main).saveOfflinePoper("");
        assertEquals("离线服务数据为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredMachineSyncsEveryFaceImageAndUnregisteredSyncsNothing() throws Exception {
        service.files.put("f1.jpg", new byte[]{1, 2, 3});
        service.files.put("f2.jpg", new byte[]{4, 5});
        // Each face entry maps a picture id to its file name and its update time.
        service.faces.put("F1", new String[]{"f1.jpg", "2024-01-01 08:00:00"});
        service.faces.put("F2", new String[]{"f2.jpg", "2024-01-01 09:00:00"});
        String login = "{\"token\":\"t\",\"username\":\"u\",\"partyId\":\"p\",\"facilitiesId\":\"f\"}";

        MainActivity unregistered = startMain();
        bridge(unregistered).getLoginInfo(login);
        // The model is not registered, so nothing is downloaded even after two 3-second idles with
        // a real pause between them to let background work run.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(service.downloads.isEmpty());

        // Registering Build.MODEL, the model this device reports, makes the machine eligible for
        // sync.
        service.registeredTypes.add(Build.MODEL);
        MainActivity main = startMain();
        bridge(main).getLoginInfo(login);
        // The sync time preference is set only when a sync finishes.
        await(() -> PreferenceUtil.getString(main, "KEY_LATEST_SYNC_TIME") != null);
        assertEquals(2, service.downloads.size());
        assertEquals(3, new File(main.getFilesDir(), "faceList/f1.jpg").length());
        // The app's gzjjb.db is opened directly to read the stored face rows.
        List<FaceFileInfo> infos = new DaoMaster(new DaoMaster.DevOpenHelper(main, "gzjjb.db").getReadableDb())
                .newSession().getFaceFileInfoDao().loadAll();
        assertEquals(2, infos.size());
        assertEquals("F1", infos.get(0).getPicId());
        // Rows come back in order, F1 then F2, and the stored picUrl is the full server URL.
        assertEquals(service.url("/files/f2.jpg"), infos.get(1).getPicUrl());

        // the next sync asks for what changed since the last one: just the face changed and the one added after it
        service.files.put("f1.jpg", new byte[]{7});
        service.faces.put("F1", new String[]{"f1.jpg", "2024-02-01 09:00:00"});
        service.files.put("f3", new byte[]{6});
        service.faces.put("F3", new String[]{"f3?format=jpg", "2024-02-01 10:00:00"});
        bridge(main).getLoginInfo(login);
        // The stored sync time moves to the newest entry's time, F3's.
        await(() -> "2024-02-01 10:00:00".equals(PreferenceUtil.getString(main, "KEY_LATEST_SYNC_TIME")));
        // The second sync fetched only f1.jpg and f3, the entries changed after the stored sync
        // time, and not f2.jpg.
        assertEquals(Arrays.asList("f1.jpg", "f2.jpg", "f1.jpg", "f3"), service.downloads);
        // f1.jpg is overwritten with the new 1-byte image.
        assertEquals(1, new File(main.getFilesDir(), "faceList/f1.jpg").length());
        assertEquals(1, new File(main.getFilesDir(), "faceList/f3?format=jpg").length());
    }

    @Test
    public void faceSyncStopsAtAFailedImageAndClosesItsDialog() {
        service.registeredTypes.add(Build.MODEL);
        service.files.put("f1.jpg", new byte[]{1, 2, 3});
        service.faces.put("F1", new String[]{"f1.jpg", "2024-01-01 08:00:00"});
        // f2.jpg is not in files at first, so in the first round it gets an error page.
        service.faces.put("F2", new String[]{"f2.jpg", "2024-01-01 09:00:00"});
        MainActivity main = startMain();
        // an error page, a connection lost before the image, one lost halfway
        for (int failure = 0; failure < 3; failure++) {
            if (failure == 1) {
                service.dropped.add("f2.jpg");
            } else if (failure == 2) {
                service.dropped.clear();
                service.files.put("f2.jpg", new byte[]{4, 5});
                service.broken.add("f2.jpg");
            }
            // The current dialog is remembered so the await can tell when the sync opens a new
            // one.
            Dialog before = ShadowDialog.getLatestDialog();
            bridge(main).getLoginInfo("{\"token\":\"t\",\"username\":\"u\",\"partyId\":\"p\",\"facilitiesId\":\"f\"}");
            await(() -> ShadowDialog.getLatestDialog() != before);
            Dialog sync = ShadowDialog.getLatestDialog();
            // The sync dialog is dismissed even when an image fails.
            await(() -> !sync.isShowing());
            List<FaceFileInfo> infos = new DaoMaster(new DaoMaster.DevOpenHelper(main, "gzjjb.db").getReadableDb())
                    .newSession().getFaceFileInfoDao().loadAll();
            // The last stored row is F1, so the sync stopped at F2 without storing it.
            assertEquals("F1", infos.get(infos.size() - 1).getPicId());
            // The sync time is never set on failure, so each round syncs from the start again.
            assertNull(PreferenceUtil.getString(main, "KEY_LATEST_SYNC_TIME"));
        }
    }
}
