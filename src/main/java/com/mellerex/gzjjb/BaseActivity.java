/*
 * Hosts a WebView page and gives it a JavaScript bridge named "android" for native features:
 * photos and album, audio recording, card reading over USB, BLE and a second USB reader, file
 * upload, form submission, offline orders kept in a greenDAO database, H5 resource download and
 * face data sync. onCreate runs the subclass hooks, then opens the database, sets up the readers
 * and starts a background handler thread; onDestroy undoes the receiver, OpenNI and thread setup.
 * Native results go back to the page through webView.loadUrl("javascript:fn('...')"), so nothing
 * reaches the page until a subclass passes its WebView to setupWebView. Several flows keep their
 * progress in shared fields: uploadIndex, pendingFileUpload and uploadResult for chained uploads,
 * faceDownloadIndex and faceListRes for the chain of face image downloads, and reader and
 * deviceState for the IC reader.
 */
package com.mellerex.gzjjb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alrilor.BleUtils;
import com.alrilor.BluetoothListAdapter;
import com.alrilor.BluetoothUtils;
import com.alrilor.NDKMethod.BasicOper;
import com.mellerex.gzjjb.greendao.DaoMaster;
import com.mellerex.gzjjb.greendao.DaoSession;
import com.mellerex.gzjjb.greendao.FaceFileInfo;
import com.mellerex.gzjjb.greendao.FaceFileInfoDao;
import com.mellerex.gzjjb.greendao.OfflineOrder;
import com.mellerex.gzjjb.greendao.OfflineOrderDao;
import com.mellerex.gzjjb.model.DownloadInfo;
import com.mellerex.gzjjb.model.EncryptionModel;
import com.mellerex.gzjjb.model.LoginInfo;
import com.mellerex.gzjjb.model.PostFileBase64;
import com.mellerex.gzjjb.model.PostFileBase64Result;
import com.mellerex.gzjjb.model.PostSubmitRequest;
import com.mellerex.gzjjb.model.ServiceInfo;
import com.mellerex.gzjjb.model.req.AppMachineCheckReq;
import com.mellerex.gzjjb.model.req.FaceListReq;
import com.mellerex.gzjjb.model.req.SwipeCardLogReq;
import com.mellerex.gzjjb.model.res.AppMachineCheckRes;
import com.mellerex.gzjjb.model.res.BaseResponse;
import com.mellerex.gzjjb.model.res.FaceListRes;
import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.gzjjb.net.ApiClient;
import com.mellerex.gzjjb.net.ResultCallback;
import com.mellerex.gzjjb.update.callback.UpdateCallback;
import com.mellerex.gzjjb.util.DeviceInfoUtil;
import com.mellerex.gzjjb.update.DownloadListener;
import com.mellerex.gzjjb.update.FileDownloader;
import com.mellerex.gzjjb.update.Logger;
import com.mellerex.gzjjb.update.PermissionUtil;
import com.mellerex.gzjjb.update.PreferenceUtil;
import com.mellerex.gzjjb.update.ToastUtil;
import com.mellerex.gzjjb.update.UpdateManager;
import com.mellerex.gzjjb.util.ZipUtil;
import com.mellerex.gzjjb.util.crypto.CryptoUtil;
import com.mellerex.gzjjb.util.crypto.KeyCodec;
import com.mellerex.gzjjb.util.crypto.KeyProvider;
import com.mellerex.sgyl.R;
import com.google.gson.Gson;
import com.mireto.lib.ReaderJni;
import com.srp.AuthApi.AuthApi;
import com.tecsun.jni.RetInfo;
import com.tecsun.jni.SSCardReader;

import okhttp3.Call;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import megvii.testfacepass.AuthActivity;
import megvii.testfacepass.FaceRecognizeActivity;

import org.openni.OpenNI;

/**
 * Activity父类，用于封装一些公用方法。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request codes passed to startActivityForResult or requestPermissions. They are static but
     * not final, so assigning one in any subclass changes it for every activity built on this
     * class.
     */
    protected static int REQUEST_CHOOSE_FILE = 1002;//文件选择
    protected static int REQUEST_TAKE_PHOTO = 1003;//拍照
    protected static int REQUEST_OFFLINE_ORDER = 1004;//离线工单
    protected static int REQUEST_CALL_PERMISSION = 1005;//电话权限
    /**
     * 人脸识别
     */
    protected static int REQUEST_FACE_RECOGNIZE = 2000;
    /**
     * 人脸认证
     */
    protected static int REQUEST_FACE_AUTH = 2001;
    protected static int REQUEST_CODE_OTHER = 2002;
    /**
     * Starts empty and is set only by startRecording. If the page calls stopRecord before any
     * recording, new File("") does not exist and the page receives an empty base64 string.
     */
    protected String audioFilePath = "";
    protected String audioFileName;
    /**
     * Set to this as the first step of onCreate, before super.onCreate, so dialogs, preferences
     * and reader calls that take it as a Context have a value. It is null before onCreate.
     */
    Activity activity;
    /**
     * Posts to the looper of cameraThread. startBackgroundThread creates it at the end of
     * onCreate, and it is null before that.
     */
    Handler backgroundHandler;

    private UsbManager usbManager;

    /**
     * Filled by openUsbDevice once the second USB reader's interface is claimed.
     * readCardByDoubleScreen passes all three fields to SSCardReader.iInitReader and gets whatever
     * they hold at that moment, null if the device was never opened.
     */
    public UsbDeviceConnection usbConnection;
    public UsbEndpoint inEndpoint;
    public UsbEndpoint outEndpoint;
    /**
     * Created in onCreate. faceRec and syncFaceList call authCheck on it to choose between the
     * recognition screen and the authentication screen.
     */
    private AuthApi authApi;

    /**
     * Set from the decrypted reply in syncFaceList. downloadFaceImage and onFaceImageDownloaded
     * read content[faceDownloadIndex] and lastUpdateTime from it, so it must not be replaced while
     * a download chain is running.
     */
    protected FaceListRes faceListRes;

    /**
     * These four are assigned only in initDatabase, which onCreate runs after initData and
     * initViews. Any DAO use inside those two hooks finds them null.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private OfflineOrderDao offlineOrderDao;
    private FaceFileInfoDao faceFileInfoDao;
    /**
     * 当前在下载第几张人脸图片，下载完一张，+1
     */
    int faceDownloadIndex = 0;
    /**
     * Set when startFaceSync schedules the first download. onFaceImageDownloaded subtracts it from
     * the current time to log the total time of the sync.
     */
    private long downloadStartTime = 0;// 记录下载开始时间，用于查看下载总耗时
    /**
     * The three upload fields work as a cursor. pendingFileUpload.base64 is the list of files,
     * uploadIndex points into it, and uploadResult gets one entry per finished request.
     * postFileBase64 resets all three before the first call.
     */
    private PostFileBase64 pendingFileUpload = null;// 待上传的文件
    private int uploadIndex = 0;// 在上传第几个文件
    private PostFileBase64Result uploadResult = null;// 上传结果

    /**
     * Started in startBackgroundThread and stopped with quitSafely in onDestroy, which lets
     * messages already due finish first.
     */
    private HandlerThread cameraThread;
    /**
     * 拍照输出的图片Uri
     */
    protected Uri imageUri = null;
    /**
     * 读卡器连接状态：0-未连接；1-已连接
     */
    private int deviceState = 0;
    /**
     * 权限申请类型：1-拍照；2-相册；3-定位
     */
    protected int permissionType = 1;
    // 图片、录音的保存目录
    private String saveDirectory = "";
    /**
     * Assigned only by setupWebView. Every page callback checks it for null, so results produced
     * before setup are dropped without error.
     */
    private WebView webView;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity. Runnables posted here, such as the BLE list refresh and the delayed
     * face download, therefore run on the UI thread.
     */
    protected Handler mainHandler = new Handler();
    /**
     * 本地身份证信息
     */
    private String idCardInfo = "";
    /**
     * 发起人脸认证的入口：1-同步人脸数据；2-人脸识别
     */
    protected int authPurpose = 1;
    /**
     * 人脸模式
     */
    int faceMode = 1;

    /**
     * Holds at most one dialog. dismissProgressDialog closes the dialog held here and sets the
     * field to null, so a second dismiss does nothing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Parsed from the page's JSON in getLoginInfo. checkAppMachine takes the token from it, and
     * syncFaceList takes the token, username, partyId and facilitiesId. While it is null, both
     * send empty strings.
     */
    private ServiceInfo serviceInfo = null;
    /**
     * 电话号码
     */
    protected String phoneNumber = "";
    /**
     * 检查更新的回调
     */
    private UpdateCallback updateListener = new UpdateCallback() {
        // Callback for UpdateManager.checkUpdate. A retry and a success with code "0" both lead to
        // updateH5Resources. Any other success code cancels the download and closes the activity.
        // onError takes no action for any code.
        @Override
        public void onRetry() {
            updateH5Resources();
        }

        @Override
        public void onSuccess(String code) {
            // For example, code "0" or "0" in another letter case continues to the resource check,
            // while code "1" calls cancelDownload and finish.
            if ("0".equalsIgnoreCase(code)) {
                updateH5Resources();
            } else {
                UpdateManager.cancelDownload();
                finish();
            }
        }

        @Override
        public void onError(String code) {
            if ("0".equalsIgnoreCase(code)) {

            }
        }
    };
    /**
     * Overwritten by each insert or query and used only in log lines. They keep no running total.
     */
    private long insertCostMs = 0;
    private long queryCostMs = 0;

    /**
     * Handles only REQUEST_CALL_PERMISSION. Results for request code 1001 from
     * checkAndRequestPermissions and 1000 from startRecord go only to super, so the camera, album,
     * location or recording action runs only when the page asks again after the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only grantResults[0] is checked, because callPhone asks for CALL_PHONE alone. On a
        // grant, the number saved by callPhone is dialled.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // 请求被取消时，结果数组为空
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makePhoneCall(phoneNumber);
            } else {
                ToastUtil.showLong("您没有授权电话权限，请在手机设置中授权");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tears down what onCreate set up: the receiver registered in initDevices, OpenNI, and the
     * background thread. It relies on initDevices and startBackgroundThread having run, and on no
     * other code having unregistered alrilorUsbReceiver already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only alrilorUsbReceiver is unregistered here. usbReceiver, which requestUsbPermission
        // registers, is not touched.
        unregisterReceiver(alrilorUsbReceiver);
        OpenNI.shutdown();
        cameraThread.quitSafely();
    }

    @Deprecated
    public void prepareFaceSyncLegacy() {
    }

    @Deprecated
    private void legacyFaceSyncPrepare() {
    }

    @Deprecated
    private void legacyFaceSyncFinish() {
    }

    @Deprecated
    final void onSelectStub(String certUuid) {
    }

    /**
     * The thread has to be started before getLooper is called, because a HandlerThread's looper
     * exists only after start.
     */
    private void startBackgroundThread() {
        cameraThread = new HandlerThread("CameraBackground");
        cameraThread.start();
        backgroundHandler = new Handler(cameraThread.getLooper());
    }

    /**
     * Builds the Bluetooth device dialog once per activity, with an adapter that starts with a
     * null list. The list fills later through refreshBluetoothList as BLE results arrive.
     */
    private void initBluetoothDialog() {

        //加载对话框布局
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_bluetooth, null);

        //对话框
        this.bluetoothDialog = dialogBuilder.create();
        //添加布局
        bluetoothDialog.setView(dialogView, 0, 0, 0, 0);
        // Touching outside does not close the dialog, so the normal way out is choosing a device
        // from the list.
        bluetoothDialog.setCanceledOnTouchOutside(false);

        //获取lv控件
        this.bluetoothListView = (ListView) dialogView.findViewById(R.id.lv_dialog);

        this.bluetoothListAdapter = new BluetoothListAdapter(this, null);
        this.bluetoothListView.setAdapter(this.bluetoothListAdapter);

        // The adapter itself is registered as the item-select listener, so a click first reports
        // the position to the adapter and then the device is read back from it.
        this.setItemSelectListener(this.bluetoothListAdapter);

        // Click order: stop the BLE scan and set scanning to false so late onLeScan results are
        // ignored, report the position, take the chosen device, close the dialog, stop the classic
        // scan, and reset dialogShown so the next scan can show the dialog again.
        this.bluetoothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the device has no BLE support, both fields stay null and the stop call is
                // skipped.
                if (bleUtils != null && leScanCallback != null) {
                    scanning = false;
                    bleUtils.stopLeDevice(leScanCallback);
                }
                itemSelectListener.onSelectItem(position);
                selectedDevice = bluetoothListAdapter.getSelectBluetoothDevice(position);
                bluetoothDialog.dismiss();
                bluetoothUtils.stopScanDevice();
                dialogShown = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the card read as one sequence: open the BLE port to selectedDevice,
                        // read the card, close the port with dc_exit, then close the "reading"
                        // dialog that identify opened. The port is closed even when the read
                        // fails.
                        openBleReader();
                        readSocialCard();
                        exitAlrilorDevice();
                        dismissProgressDialog();
                    }
                });
            }
        });

    }

    private BluetoothAdapter.LeScanCallback leScanCallback;
    private BleUtils bleUtils;
    private boolean dialogShown;
    private AlertDialog bluetoothDialog;
    /**
     * Starts true and is set back to true by startBleScan. A list click sets it to false, and
     * onLeScan ignores results while it is false.
     */
    private boolean scanning = true;
    private BluetoothListAdapter bluetoothListAdapter;
    private ListView bluetoothListView;
    private ItemSelectListener itemSelectListener;
    private BluetoothUtils bluetoothUtils;

    /*
     * 页面启动时初始化读卡设备：
     *   注册德卡USB权限广播并打开已授权的设备
     *   初始化蓝牙列表对话框
     *   初始化BLE扫描回调
     */
    private void initDevices() {
        // Two USB paths share this class. usbManager and the alrilor receiver serve the card
        // reader matched below, while usbService and usbReceiver serve the second reader found by
        // findUsbDevice.
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        bluetoothUtils = new BluetoothUtils();

        // The broadcast action contains this instance's hashCode, so only this activity's receiver
        // gets the permission result. The filter also lists ACTION_USB_DEVICE_DETACHED, but the
        // receiver acts only on the permission action.
        permissionPendingIntent = PendingIntent.getBroadcast(activity, 0, new Intent(USB_PERMISSION_ACTION), 0);
        IntentFilter filter = new IntentFilter(USB_PERMISSION_ACTION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(alrilorUsbReceiver, filter);
        //获取已连接的设备列表
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        if (deviceMap != null) {
            for (UsbDevice device : deviceMap.values()) {
                //过滤德卡设备的vid和pid
                if (device.getVendorId() == 0x0471 && device.getProductId() == 0xa112) {
                    // Devices that do not match both the vendor ID and the product ID are skipped.
                    // A matching device is opened at once if permission was already granted;
                    // otherwise permission is requested and the device is opened later in
                    // alrilorUsbReceiver.
                    if (usbManager.hasPermission(device)) {
                        //已经获得usb权限，则打开设备
                        int portSate = BasicOper.dc_open("AUSB", activity, "", 0);
                        Toast.makeText(activity, "openResult = " + portSate, Toast.LENGTH_SHORT).show();
                        // A result of 0 or less counts as failure. The return ends initDevices
                        // entirely, so initBluetoothDialog and the BLE callback below are not set
                        // up on this path.
                        if (portSate <= 0) {
                            return;
                        }
                        //正常返回0000
                        String wResult = BasicOper.dc_LcdDisplayText(activity, 2, 2, 0, 5, "德卡科技");
                        // Only the first four characters of the reply are compared, so
                        // substring(0, 4) needs a reply at least four characters long.
                        String subresult = wResult.substring(0, 4);
                        if (!subresult.equals("0000")) {
                            Toast.makeText(activity, "显示失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //没有权限,则申请权限
                        try {
                            // The grant or denial comes back later as a broadcast to
                            // alrilorUsbReceiver through permissionPendingIntent. An exception
                            // here is only logged.
                            usbManager.requestPermission(device, permissionPendingIntent);
                        } catch (Exception e) {
                            Log.w("SSCardDriverActivity", e);
                        }
                    }
                }
            }
        }
        initBluetoothDialog();
        // BLE needs API 18 or above. Below that, bleUtils and leScanCallback stay null, and
        // startBleScan returns on the version check before using them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleUtils = new BleUtils(this);
            leScanCallback = new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Locks on the same map that startBleScan clears, and drops each address it
                    // has already seen. Each new device therefore posts exactly one refresh to the
                    // main thread.
                    synchronized (scannedDevices) {
                        if (scannedDevices == null || !scanning) return;
                        String address = device.getAddress();
                        // For example, three advertisements from one device add a single map entry
                        // and trigger a single refresh.
                        if (scannedDevices.containsKey(address)) return;
                        Log.d("Tag BLE onLeScan", "address:" + address + "  name:" + device.getName());
                        scannedDevices.put(address, device);

                        // The dialog is shown on the first new device only, then every new device
                        // refreshes the list, merging the whole map into deviceList.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!dialogShown) {
                                    showBluetoothDialog();
                                    dialogShown = true;
                                }

                                refreshBluetoothList();
                            }
                        });
                    }
                }
            };
        }
    }

    // 查找双屏证设备
    private void findUsbDevice() throws InterruptedException {
        // Keeps the last matching device in usbDevice and uses its first interface. With a
        // permission already granted it opens the device at once; otherwise it asks for permission
        // and shows a toast.
        usbService = (UsbManager) getSystemService(Context.USB_SERVICE);
        deviceMap = usbService.getDeviceList();
        Iterator<UsbDevice> iterator = deviceMap.values().iterator();
        usbInterface = null;
        while (iterator.hasNext()) {
            usbDevice = iterator.next();
            // && binds tighter than ||, so this reads (vid 0xFFFF and pid 0xFFFF) or (vid 0x000A
            // and pid 0x000A). A device with vid 0xFFFF and pid 0x000A does not match.
            if (0xFFFF == usbDevice.getVendorId() && 0xFFFF == usbDevice.getProductId() || 0x000A == usbDevice.getVendorId() && 0x000A == usbDevice.getProductId()) { //找到我们的设备
                usbDevice.getVendorId();
                break;
            }
            // Cleared on each miss so that, when the loop ends without a break, usbDevice is null
            // and the interface lookup below is skipped.
            usbDevice = null;
        }
        if (null != usbDevice) {
            if (usbDevice.getInterfaceCount() > 0) {
                usbInterface = usbDevice.getInterface(0);
            }
        }

        if (null != usbInterface) {
            if (hasUsbPermission(usbDevice)) {
                openUsbDevice();
            } else {
                // identifyByDoubleScreen calls readCardByDoubleScreen right after this method
                // returns, whether or not the device was opened, so that read uses the connection
                // fields as they stand.
                requestUsbPermission(usbDevice);
                showToast("没有权限");
            }
        } else {
            showToast("没有找到设备接口！");
        }
    }

    private void initOpenNI() {
        // Logs go to the Android log and are set before initialize. startFaceSync calls this on
        // each sync outside mode 2, while onDestroy calls shutdown once.
        OpenNI.setLogAndroidOutput(true);
        OpenNI.setLogMinSeverity(0);
        OpenNI.initialize();
    }

    /**
     * 保存一条人脸文件信息
     *
     * @param info
     */
    final void saveFaceFileInfo(FaceFileInfo info) {
        // insertOrReplace overwrites a row that has the same key, so saving the same face record
        // twice leaves one row.
        long startCostTime = System.currentTimeMillis();
        faceFileInfoDao.insertOrReplace(info);
        insertCostMs = System.currentTimeMillis() - startCostTime;
        Logger.logInfo("插入1条数据，耗时=" + insertCostMs + "ms");
    }

    /**
     * 向离线工单数据库中插入一条数据
     *
     * @param dbOrder
     */
    private void insertOfflineOrder(OfflineOrder dbOrder) {
        long startCostTime = System.currentTimeMillis();
        // Because of insertOrReplace, an order whose id already exists replaces the stored one
        // instead of adding a second row.
        offlineOrderDao.insertOrReplace(dbOrder);
        insertCostMs = System.currentTimeMillis() - startCostTime;
        Logger.logInfo("插入1条数据，耗时=" + insertCostMs + "ms");
    }

    final String resolveFilePath(String url) {
        return null;
    }

    final void processResult(String result) {
    }

    /**
     * 上传本地文件的方法
     *
     * @param url    上传地址
     * @param base64 文件的base64
     */
    private synchronized void uploadBase64File(String url, String base64) {
        // The base64 text goes into the JSON unchanged, so it must contain nothing that ends a
        // JSON string. Sending one file per call and starting the next from onSuccess makes
        // uploads strictly one at a time.
        String paramsJson = "{\"base64\":\"" + base64 + "\"}";
        // Example with three files: index 0 succeeds and index 1 is sent, index 1 succeeds and
        // index 2 is sent, index 2 succeeds and uploadIndex becomes 3, which equals the size, so
        // postFileCallback receives three results.
        ApiClient.postJson(url, paramsJson, new ResultCallback<Object>() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo("postFileBase64, onFailure(Call call, IOException e)");
                        if (e != null) {
                            Logger.logInfo("postFileBase64, exception=" + e.getMessage());
                        }
                        // 出异常即返回
                        if (uploadResult == null) {
                            uploadResult = new PostFileBase64Result();
                        }
                        // A failed file adds an empty entry and sends the partial result at once.
                        // No further file is started, so the chain ends at the first failure.
                        uploadResult.base64.add("");
                        if (webView != null) {
                            webView.loadUrl("javascript:postFileCallback('" + escapeJsString(uploadResult.toString()) + "')");
                        }
                    }
                });

            }

            @Override
            public void onSuccess(Call call, Object baseResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo("postFileBase64, onResponse(Call call, final String baseResponse)");
                        Logger.logInfo("postFileBase64, baseResponse=" + baseResponse);
                        if (uploadResult == null) {
                            uploadResult = new PostFileBase64Result();
                        }
                        if (uploadResult != null) {
                            uploadResult.base64.add(baseResponse);
                            uploadIndex++;
                            // 上传数组尚未结束
                            if (uploadIndex < pendingFileUpload.base64.size()) {
                                uploadBase64File(pendingFileUpload.url, pendingFileUpload.base64.get(uploadIndex));
                            } else {
                                // 上传全部结束
                                dismissProgressDialog();
                                if (webView != null) {
                                    String resultJson = uploadResult.toString();
                                    Logger.logInfo("postFileBase64, resultJson=" + resultJson);
                                    webView.loadUrl("javascript:postFileCallback('" + escapeJsString(resultJson) + "')");
                                }
                            }
                        }

                    }
                });
            }
        });

    }

    /**
     * 读取社保卡信息
     */
    private void readSocialCard() {
        // 读取个人信息
        byte[] id = new byte[1024];
        // Buffers of 1024 bytes each are handed to the native reader. A negative return ends the
        // method without calling the page.
        byte[] name = new byte[1024];
        byte[] sex = new byte[1024];
        byte[] nation = new byte[1024];
        byte[] birth = new byte[1024];
        byte[] period = new byte[1024];
        int read_ret = BasicOper.GZ_ReadPersonInfo(id, name, sex, nation, birth, period);
        if (read_ret < 0) {
            return;
        }
        // new String uses the platform default charset, and trim also strips the zero bytes the
        // reader leaves after the text, because '\0' is below ' '. An 18-digit number in the
        // 1024-byte buffer becomes an 18-character string.
        String identityCardNo = (new String(id)).trim();
        String username = (new String(name)).trim();

        // 出生日期字符串
        String bornStr = new String(period).trim();

        WebView view = webView;
        // identifyCallback takes an empty first argument, then the name, the ID number, and the
        // text read from the period buffer. readIdCard sends the same shape, so the page handles
        // both card types alike.
        if (view != null) {
            view.loadUrl("javascript:identifyCallback('"
                    + "" + "', '"
                    + username + "', '"
                    + identityCardNo + "', '" + bornStr + "')");
        }
    }

    /**
     * 双屏证读卡
     */
    private void readCardByDoubleScreen() {
        // Sets up the reader on the connection and endpoints from openUsbDevice, reads basic card
        // data, and parses the pipe-separated info string. A non-zero iInitReader result shows a
        // toast and stops.
        RetInfo result = new RetInfo();

        Log.d("ReadCard", "ReadCardBas start");

        int ret = SSCardReader.iInitReader(usbConnection, outEndpoint, inEndpoint);
        if (ret != 0) {
            showToast("iInitReader fail");
            return;
        }
        // When GetRet is non-zero, the info string is only logged, and the parse below still runs
        // on it.
        result = SSCardReader.iReadCardBas(1, result);
        String stResult = result.GetInfo();
        Log.d("iReadCardBas", result.GetRet() + ", 输出信息：" + result.GetInfo());
        if (result.GetRet() != 0) {
            Log.d("iReadCardBas_HSM_Step1", stResult);
        }

        Log.d("ReadCard", stResult);

        Logger.logInfo("call readInfo(),and get result:" + stResult);
        // split takes a regex, and a bare | means alternation, so it is escaped to split on the
        // literal character.
        String[] split = stResult.split("\\|");
        if (split != null) {
            // Fields are taken by position. For "a|N|b|c|D" the name is N at index 1 and the
            // number is D at index 4. Missing fields become empty strings, so a short reply still
            // calls the page.
            String name = split.length > 1 ? split[1] : "";//姓名
            String num = split.length > 4 ? split[4] : "";//身份证号
            WebView view = webView;
            if (view != null) {
                view.loadUrl("javascript:identifyByDoubleScreenCallback('"
                        + num + "', '"
                        + name + "', '" + "" + "')");
            }
        }


    }

    private void initDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored offline orders and face records do not survive such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(activity, "gzjjb.db", null);
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
        offlineOrderDao = daoSession.getOfflineOrderDao();
        faceFileInfoDao = daoSession.getFaceFileInfoDao();
    }

    @Deprecated
    private void legacyOpenPayment(String payCompany, String orderSign, String tprovince, String tprice, String billId) {
    }

    /**
     * 请求开启蓝牙
     */
    private void requestBluetoothEnable() {
        // Uses request code 1, which this class does not handle. startBleScan does not wait for
        // the user's answer before it continues.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
    }

    // 将图片保存到应用私有目录，并返回其Uri
    private Uri saveBitmapUri(Bitmap bitmap) {
        // Always writes files/gzjjb/picture.jpg, the same file openCamera uses. resizeImageUri
        // decodes the whole image into a Bitmap and closes the stream before this call, so
        // rewriting that file does not cut off its own input.
        saveDirectory = getFilesDir() + "/gzjjb/";
        File saveDir = new File(saveDirectory);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        File file = new File(saveDir.getAbsolutePath(), "picture.jpg");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 keeps the most detail. The 40-quality compression for the page happens
            // later, in bitmapToBase64.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // This local variable hides the imageUri field, and the field is left unchanged. On an
            // IOException the method returns null.
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above a content URI from FileProvider is returned. Its authority,
                // the package name plus ".fileprovider", must match the provider declared for the
                // app.
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            return imageUri;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 显示蓝牙设备列表dialog
     */
    private void showBluetoothDialog() {
        // Checking isShowing prevents a second show while the dialog is open. The dialog is null
        // if initDevices returned before building it.
        if (bluetoothDialog != null && !bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    /**
     * 开始BLE扫描，20秒后停止扫描
     */
    private void startBleScan() {
        // The flags and the map are reset before any check, so even a scan that stops early leaves
        // the map empty. deviceList is not cleared here, so devices from earlier scans stay in the
        // list.
        scanning = true;
        dialogShown = false;
        scannedDevices.clear();
        // When checkBluetooth returns true the method returns before any scan starts.
        if (bluetoothUtils.checkBluetooth()) {
            return;
        }
        // Bluetooth switched off only raises the system enable request; the method goes on to
        // start the scan at once.
        if (!bluetoothUtils.isEnabled()) {
            requestBluetoothEnable();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Toast.makeText(activity, "当前版本过低，不支持BLE", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!bleUtils.initBLE()) {
            Toast.makeText(activity, "BLE初始化错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stopping first ends a scan still running with the same callback before a new one starts.
        bleUtils.stopLeDevice(leScanCallback);
        bleUtils.scanLeDevice(leScanCallback);
        // 1000 * 20 = 20000 ms. Each call posts its own stop runnable and none are removed, so two
        // calls within 20 seconds schedule two stops.
        mainHandler.postDelayed(
                stopScanRunnable,
                1000 * 20);
    }

    /**
     * 停止BLE扫描
     */
    Runnable stopScanRunnable = new Runnable() {
        // Stops only the BLE scan. scanning and dialogShown keep their values, so a dialog already
        // shown stays open for a choice.
        @Override
        public void run() {
            bleUtils.stopLeDevice(leScanCallback);
        }
    };

    /**
     * 检查设备是否合法，合法则同步人脸数据
     */
    private void checkAppMachine() {
        // Sends the encrypted token and device type; the server's reply decides whether face sync
        // starts. The request is encrypted with the first 16 characters of the key from
        // KeyProvider, and the key is sent alongside in the form KeyCodec gives it.
        EncryptionModel encryptionModel = new EncryptionModel();

        String token = "";
        String type = "";

        if (serviceInfo != null) {
            token = serviceInfo.token;
        }

        type = DeviceInfoUtil.getDeviceType();

        try {
            AppMachineCheckReq request = new AppMachineCheckReq();
            request.token = token;
            request.content.type = type;

            // 加密并设置请求参数
            String plainText = request.toString();
            // substring(0, 16) throws if the key is shorter. Any exception here is caught below,
            // and the request then goes out with the model's key and data left unset.
            String key16 = KeyProvider.getKey().substring(0, 16);
            String data = CryptoUtil.encrypt(plainText, key16);
            String key64 = KeyCodec.encodeKey(key16);
            encryptionModel.key = key64;
            encryptionModel.data = data;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request is sent even if encryption failed. A failure reply is logged on the UI
        // thread and nothing else happens.
        ApiClient.checkMachine(encryptionModel, new ResultCallback<EncryptionModel>() {
            @Override
            public void onFailure(Call call, IOException exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (exception != null) {
                            Logger.logError("exception:" + exception.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(Call call, EncryptionModel response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            Logger.logInfo("appMachineCheck()，response=" + response.toString());
                            try {
                                // The reply carries its own key, so decryption uses response.key
                                // and not the key made for the request.
                                String key16 = KeyCodec.decodeKey(response.key);
                                String plainText = CryptoUtil.decrypt(response.data, key16);
                                if (!TextUtils.isEmpty(plainText)) {
                                    Gson gson = new Gson();
                                    AppMachineCheckRes appMachineCheckRes =
                                            gson.fromJson(plainText, AppMachineCheckRes.class);
                                    if (appMachineCheckRes != null) {
                                        // 设备合法则同步人脸数据
                                        if ("0".equalsIgnoreCase(appMachineCheckRes.code) && appMachineCheckRes.content) {
                                            syncFaceList();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 查找该地址的蓝牙设备在列表中的位置，没有则返回-1
     */
    private int findDeviceIndex(String address, ArrayList<BluetoothDevice> deviceList) {
        // Linear search by MAC address. For addresses [A, B] and address B it returns 1; for an
        // address not in the list it returns -1.
        int position = -1;
        Log.d("Tag", "deviceList.size:" + deviceList.size());
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).getAddress().equals(address)) {
                return i;
            }
        }
        return position;
    }

    /**
     * 关闭弹窗
     */
    final void dismissProgressDialog() {
        // Skipped while the activity is finishing. Setting the field to null afterwards makes a
        // repeated dismiss a no-op.
        if (activity != null && !activity.isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * 弹出ProgressDialog
     */
    private void showProgressDialog(String msg) {
        if (activity != null && !activity.isFinishing()) {
            // The dialog is indeterminate and the back key can cancel it, but touching outside
            // cannot. A second show replaces the reference, and only the newest dialog can then be
            // dismissed through the field.
            progressDialog = ProgressDialog.show(
                    activity,
                    activity.getResources().getString(R.string.warm_tip),
                    msg,
                    true,
                    true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Hook that runs after super.onCreate and before setContentView. The default body does
     * nothing.
     */
    protected void onPreCreate(Bundle savedInstanceState) {

    }

    /**
     * 设置Item的监听事件
     *
     * @param itemSelectListener
     */
    protected void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * 获取主要布局资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View，由子类实现
     */
    protected abstract void initViews();

    /**
     * 初始化Data，由子类实现
     */
    protected abstract void initData();

    /**
     * Called from the bridge's openYuexinqian with billId as appId, projectID as miniprogramId and
     * returnUrl as path. It runs on the bridge's thread, not the UI thread.
     */
    protected abstract void launchPaymentApp(String appId, String miniprogramId, String path);

    /**
     * Order: set activity, super, onPreCreate, set the layout, initData, initViews, then database,
     * AuthApi, devices and the background thread. Subclass hooks therefore run before the DAOs,
     * the readers and backgroundHandler exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that code reached during super, such as fragment
        // restoration, finds activity set.
        activity = this;
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initData runs before initViews, so data set up there cannot depend on views that
        // initViews prepares.
        initData();
        initViews();
        initDatabase();

        authApi = new AuthApi();

        initDevices();
        startBackgroundThread();
    }

    /**
     * 检查并申请权限，已授权则执行对应操作
     */
    protected void checkAndRequestPermissions(Activity context, int type) {
        // Stores the type, checks every permission for it, and either explains and requests the
        // missing ones or runs the action right away. Example: type 2 with storage denied shows
        // the album dialog and requests permissions, and chooseFile is not called.
        permissionType = type;
        String[] permissions = null;
        // Every type other than 3, the album included, asks for the camera and both storage
        // permissions.
        if (3 != type) {
            permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            };
        }
        boolean allGranted = true;
        // The loop does not stop at the first denial. One missing permission is enough to make the
        // whole set be requested.
        for (int i = 0; i < permissions.length; i++) {
            int checkPermission = ContextCompat.checkSelfPermission(context, permissions[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }

        // The dialog and the request appear together, and the request goes out with code 1001,
        // which onRequestPermissionsResult does not handle. The action therefore needs a new call
        // from the page after the grant.
        if (!allGranted) {
            if (permissionType == 1) {
                new AlertDialog.Builder(activity).setTitle("请允许使用\"拍照\"功能")
                        .setMessage("我们需要打开你们的相机，以便更好的为您们提供服务。")
                        .setPositiveButton("我知道了", null).show();
            } else if (permissionType == 2) {
                new AlertDialog.Builder(activity).setTitle("请允许使用\"相册\"功能")
                        .setMessage("我们需要打开你们的相册，以便更好的为您们提供服务。")
                        .setPositiveButton("我知道了", null).show();
            } else if (permissionType == 3) {
                new AlertDialog.Builder(activity).setTitle("请允许使用\"位置\"功能")
                        .setMessage("我们需要获取您设备的所在地区信息，以便更好的为您们提供服务。")
                        .setPositiveButton("我知道了", null).show();
            }
            // 申请相关权限
            ActivityCompat.requestPermissions(context, permissions, 1001);
        } else {
            // Type 3 starts location only when the context is a MainActivity; in any other
            // activity nothing happens.
            if (1 == type) {
                openCamera();
            } else if (2 == type) {
                chooseFile("");
            } else if (3 == type) {
                if (context != null && context instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) context;
                    mainActivity.locationHelper.start();
                }
            }
        }
    }

    /**
     * 呼出电话
     */
    private void makePhoneCall(String phoneNumber) {
        // ACTION_CALL dials without a confirmation screen and needs CALL_PHONE, which callPhone
        // checks before it gets here.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 选择文件，未指定类型时只选图片
     */
    protected void chooseFile(String fileMimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(fileMimeType) ? "image/*" : fileMimeType);
        // The chosen file comes back in onActivityResult with REQUEST_CHOOSE_FILE. This class does
        // not override onActivityResult, so handling it is left to the subclass.
        startActivityForResult(Intent.createChooser(intent, "上传文件"), REQUEST_CHOOSE_FILE);
    }

    /**
     * 调用系统相机拍照，图片保存为picture.jpg
     */
    protected void openCamera() {
        // Each photo is written to the same fixed picture.jpg and replaces the last one. A failing
        // createNewFile is ignored, because the camera writes to the file through EXTRA_OUTPUT
        // anyway.
        saveDirectory = getFilesDir() + "/gzjjb/";
        File saveDir = new File(saveDirectory);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        String filePath = saveDirectory + "picture.jpg";
        File file = new File(filePath);
        Uri imageUri = null;
        try {
            file.createNewFile();
        } catch (IOException e) {

        }
        Intent takeCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //7.0及以上通过FileProvider临时授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            takeCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }

        // With EXTRA_OUTPUT the camera stores the full-size image in the file and returns no
        // thumbnail. The field is set so the result handler can find the file.
        takeCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        this.imageUri = imageUri;
        startActivityForResult(takeCameraIntent, REQUEST_TAKE_PHOTO);
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    private String bitmapToBase64(Bitmap bitmap) {
        // Compresses to JPEG at quality 40 to keep the text sent to the page small.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        // Base64.DEFAULT inserts a line break every 76 output characters. Base64.NO_WRAP would
        // give a single line.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 将图片转为Base64后回调给页面
     *
     * @param imageUri 图片URI
     */
    protected void notifyPictureTaken(Uri imageUri) {
        // Decodes the image at the URI, re-encodes it with bitmapToBase64 and passes the text to
        // takePictureCallback. An IOException is only printed and the page gets no callback.
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            String base64 = bitmapToBase64(bitmap);
            WebView view = webView;
            if (view != null) {
                view.loadUrl("javascript:takePictureCallback('" + base64 + "')");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片重新保存后拿到保存后的uri
     *
     * @param imageUri 图片uri
     * @return 保存后的图片uri
     */
    protected Uri resizeImageUri(Uri imageUri) {
        // Returns the URI of the re-saved picture.jpg, or null when reading the source fails or
        // saveBitmapUri fails.
        Uri result = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            result = saveBitmapUri(bitmap);
        } catch (IOException e) {

        }
        return result;
    }

    /**
     * 录音
     */
    protected MediaRecorder mediaRecorder = null;

    /**
     * 开始录音
     */
    protected void startRecording() {
        // A recorder left over from a failed start is reused. The setters follow the order
        // MediaRecorder requires: source, output format, encoder, output file, then prepare and
        // start.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        }
        try {
            // The container is MPEG-4 with AAC audio, although the file is named audio.mp3.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//从麦克风采集
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            saveDirectory = getFilesDir() + "/gzjjb/";
            // A fixed name, so each recording replaces the last one in files/gzjjb.
            audioFileName = "audio.mp3";
            File saveDir = new File(saveDirectory);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            audioFilePath = saveDirectory + audioFileName;
            mediaRecorder.setOutputFile(audioFilePath);
            mediaRecorder.prepare();

            mediaRecorder.start();
        } catch (IllegalStateException e) {
            // Failures are only logged and the recorder is kept. stopRecording then meets it in
            // that state and goes through its catch branch.
            Logger.logInfo("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        } catch (IOException e) {
            Logger.logInfo("call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }
    }

    /**
     * 停止录音
     */
    protected void stopRecording() {
        // Returns at once when no recorder exists, so a stop without a start is harmless.
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when nothing usable was recorded, for example when it
            // comes right after start. The catch then resets and releases the recorder.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        } catch (RuntimeException e) {
            Logger.logError(e.toString());
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // 删除文件
            File file = new File(audioFilePath);
            // Deleting the partial file means stopRecord finds no file and sends an empty base64
            // string to the page.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Reads the whole file into a buffer the size of the file and returns its base64 text.
     * Exceptions are logged and the buffer is encoded anyway.
     */
    protected String encodeFileToBase64(File file) {
        BufferedInputStream inputStream = null;
        FileInputStream fileInputStream = null;
        // The length is cast to int, so files over Integer.MAX_VALUE bytes do not fit. A missing
        // file has length 0, which gives an empty array and an empty result.
        byte[] data = new byte[(int) file.length()];
        try {
            fileInputStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileInputStream);
            inputStream.read(data);
        } catch (FileNotFoundException e) {
            Logger.logError("文件" + file.getName() + "不能被找到：" + e.getMessage());
        } catch (IOException e) {
            Logger.logError("byte转换BASE64出错：" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logError("关闭输入流出错：" + e.getMessage());
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.logInfo("关闭输入流出错：" + e.getMessage());
                }
            }
        }
        // On a read error the result is the base64 of a buffer that may be partly zeros, with the
        // same length as the file.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    final boolean isSupported() {
        return true;
    }

    final boolean isReady() {
        return true;
    }

    /**
     * 上传读卡记录到服务端
     */
    private void uploadCardLog() {
        // Reports the last card read, together with device and version data, to the server. Both
        // callbacks are empty, so the result is ignored and a failed report is neither retried nor
        // shown.
        SwipeCardLogReq uploadReq = new SwipeCardLogReq();

        String token = "";
        String username = "";
        LoginInfo loginInfo = PreferenceUtil.getObject(activity, "KEY_LOGIN_INFO", LoginInfo.class);
        if (loginInfo != null) {
            username = loginInfo.username;
            token = loginInfo.token;
        }

        String h5Version = "";
        UpdateVersionRes h5Resource =
                PreferenceUtil.getObject(activity, "KEY_RESOURCE_INFO", UpdateVersionRes.class);
        if (h5Resource != null && h5Resource.data != null) {
            // version is added to an empty string, so a stored version of 3 becomes "3". It stays
            // "" when no resource info is saved.
            h5Version += h5Resource.data.version;
        }

        // 请求参数
        uploadReq.token = token; // Token
        uploadReq.loginName = username; // 登录账号
        uploadReq.content = idCardInfo; // 读卡内容
        uploadReq.deviceImei = DeviceInfoUtil.getImei(activity); // 设备唯一标识
        uploadReq.deviceSys = DeviceInfoUtil.getSystemVersion(); // 设备系统版本信息
        uploadReq.apkVersion = DeviceInfoUtil.getAppVersion(activity); // 版本号
        uploadReq.h5Version = h5Version; // 页面资源版本号
        uploadReq.deviceType = DeviceInfoUtil.getDeviceType(); // 设备型号
        uploadReq.errorCode = ""; // 错误编码
        uploadReq.errorMsg = ""; // 错误信息

        // idCardInfo holds either the failure text or the comma-joined card fields made by
        // readIdCard.
        ApiClient.reportSwipeCard(uploadReq, new ResultCallback<BaseResponse>() {

            @Override
            public void onFailure(Call call, IOException exception) {

            }

            @Override
            public void onSuccess(Call call, BaseResponse response) {

            }
        });
    }

    /**
     * 按逗号分隔的id删除离线工单
     */
    private void deleteOfflineOrders(String offlineOrderIds) {
        // Empty or null input does nothing. Otherwise each comma-separated id is looked up and its
        // first match deleted. For "3,5" it runs two queries, and an id with no row is skipped.
        if (TextUtils.isEmpty(offlineOrderIds)) {
            return;
        }
        // split keeps spaces, so " 5" is looked up with its leading space.
        String ids[] = offlineOrderIds.split(",");
        for (String id : ids) {
            QueryBuilder<OfflineOrder> qb = offlineOrderDao.queryBuilder();
            WhereCondition propertyCondition = OfflineOrderDao.Properties.Id.eq(id);
            qb.where(propertyCondition);
            List<OfflineOrder> list = qb.list();
            // Only the first match is deleted. A lookup by Id is expected to return at most one
            // row.
            if (list != null && list.size() > 0) {
                OfflineOrder deleteOrder = list.get(0);
                offlineOrderDao.delete(deleteOrder);
            }
        }
    }

    protected void updateH5Resources() {
        // 比较本地存储的版本号，和已经下载好的前端资源版本号
        int lastSavedVersion = PreferenceUtil.getInt(activity, "KEY_LAST_H5_RESOURCE_VERSION");
        // resVersion stays 0 when no resource info is stored, and the stored object also supplies
        // the download URL.
        int resVersion = 0;
        UpdateVersionRes updateVersionRes =
                PreferenceUtil.getObject(activity, "KEY_RESOURCE_INFO", UpdateVersionRes.class);
        if (updateVersionRes != null && updateVersionRes.data != null) {
            resVersion = updateVersionRes.data.version;
        }

        String dir = getFilesDir().getAbsolutePath() + File.separator + "gzjjb" + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String indexPath = dir + "dist" + File.separator + "index.html";
        File indexFile = new File(indexPath);
        // 未下载过、有新版本或资源缺失时重新下载
        if (lastSavedVersion <= 0 || lastSavedVersion < resVersion || !indexFile.exists()) {
            // A download is needed when the saved version is 0 or less, lower than resVersion, or
            // index.html is missing. Example: saved 3 and available 4 downloads; saved 4,
            // available 4 and index.html present does nothing. Without resource info, no download
            // starts even when one is needed.
            if (updateVersionRes != null && updateVersionRes.data != null) {
                FileDownloader fileDownloader = new FileDownloader(this);
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.url = updateVersionRes.data.url;
                fileDownloader.init(dir, downloadInfo);
                // The listener's UI work, the dialog and the toasts, is posted with runOnUiThread.
                // Extraction also runs inside that posted block.
                fileDownloader.setListener(new DownloadListener() {

                    @Override
                    public void onStart() {
                        // 显示“下载中”的弹窗
                        Logger.logInfo("startDownload()");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog("离线工单资源包下载中，请稍候...");
                            }
                        });
                    }

                    @Override
                    public void onComplete(String zipFilePath) {
                        // 下载完成，执行解压操作
                        Logger.logInfo("finishDownload(final String zipFilePath)");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                if (TextUtils.isEmpty(zipFilePath)) {
                                    ToastUtil.showLong("下载失败，请稍后再试");
                                    return;
                                }
                                File zipFile = new File(zipFilePath);
                                if (!zipFile.exists()) {
                                    ToastUtil.showLong("下载失败，请稍后再试");
                                    return;
                                }
                                ZipUtil zipUtil = new ZipUtil();
                                // A result of 0 means success. The archive is extracted into the
                                // same gzjjb directory, where dist/index.html is checked.
                                int extractResult = zipUtil.extract(zipFilePath, dir, "");
                                if (extractResult == 0) {
                                    Logger.logInfo("解压成功");

                                    File file = new File(zipFilePath);
                                    if (file.exists()) {
                                        if (file.delete()) {
                                            Logger.logInfo("ZIP文件（路径：" + zipFilePath + "）删除成功");
                                        } else {
                                            Logger.logInfo("ZIP文件（路径：" + zipFilePath + "）删除失败");
                                        }
                                    }
                                    // The version is saved only after a successful extraction. A
                                    // failed download or extraction leaves the old value, so the
                                    // next call tries again.
                                    PreferenceUtil.putInt(activity, "KEY_LAST_H5_RESOURCE_VERSION", updateVersionRes.data.version);
                                } else {
                                    Logger.logInfo("解压失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(long progress) {
                        Logger.logInfo("downloadProgress(long progress),progress=" + progress);
                    }

                    @Override
                    public void onCancel() {
                        Logger.logInfo("pauseDownload()");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        });
                    }
                });

                fileDownloader.download(downloadInfo.url);
            }
        }
    }

    /**
     * usb管理类
     */
    private UsbManager usbService;
    /**
     * 当前usb设备
     */
    private UsbDevice usbDevice;
    /**
     * 设备usb列表
     */
    private HashMap<String, UsbDevice> deviceMap;
    /**
     * usb接口
     */
    private UsbInterface usbInterface;
    /**
     * Checked by requestUsbPermission but not assigned anywhere in this class, so a request is
     * sent whenever permission is missing.
     */
    private PendingIntent usbPendingIntent;

    /**
     * 是否已有设备权限
     */
    public boolean hasUsbPermission(UsbDevice usbDevice) {
        // Uses usbService, which only findUsbDevice sets. A call before findUsbDevice has run
        // finds it null.
        return usbService.hasPermission(usbDevice);
    }

    /**
     * 请求获得权限
     */
    public void requestUsbPermission(UsbDevice device) {

        // A null device does nothing. An already granted device only shows a toast. A missing
        // permission registers usbReceiver and sends the request, then returns without a toast.
        if (device != null) {
            String msg;
            if (usbService.hasPermission(device)) {
                msg = "已经获取到权限";
            } else {
                // Each request registers usbReceiver again and creates a PendingIntent with
                // request code 0 for the fixed action.
                if (usbPendingIntent == null) {
                    IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
                    registerReceiver(usbReceiver, filter);

                    Intent intent = new Intent("com.android.example.USB_PERMISSION");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
                    usbService.requestPermission(device, pendingIntent);
                    return;
                }
                msg = "请注册USB广播";
            }
            showToast(msg);
        }
    }

    /**
     * 向USB设备申请授权的广播接口
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        // Opens the second reader when the grant arrives. openUsbDevice uses the usbDevice and
        // usbInterface fields from findUsbDevice, not the device carried in the intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                // Here this is the receiver object, so the lock only keeps its own broadcasts
                // apart.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // A missing EXTRA_PERMISSION_GRANTED counts as a denial because the default is
                    // false.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            openUsbDevice();
                        }
                    } else {
                        Toast.makeText(context,
                                "Permission denied for device" + device,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * 打开usb设备
     */
    public void openUsbDevice() {

        // claimInterface with force set to true detaches any kernel driver bound to the interface
        // first. Endpoint 1 is taken as input and endpoint 0 as output, by index rather than by
        // direction.
        usbConnection = usbService.openDevice(usbDevice);
        if (usbConnection.claimInterface(usbInterface, true)) {

            if (usbInterface.getEndpoint(1) != null) {
                inEndpoint = usbInterface.getEndpoint(1);
                inEndpoint.getAddress();
            }

            if (usbInterface.getEndpoint(0) != null) {
                outEndpoint = usbInterface.getEndpoint(0);
                outEndpoint.getAddress();
            }

        } else {
            // After a failed claim the connection is closed, but usbConnection still refers to it.
            usbConnection.close();
        }
    }

    /**
     * Instance fields are initialised before onCreate runs, so this action already includes this
     * object's hashCode when initDevices builds the PendingIntent and the filter.
     */
    private final String USB_PERMISSION_ACTION = "com.alrilor.USB_PERMISSION." + hashCode();
    private PendingIntent permissionPendingIntent = null;

    //断开读卡器连接
    protected void exitAlrilorDevice() {
        // Closes the port opened by dc_open. The BLE list click calls it right after
        // readSocialCard, so each card read opens and closes its own port.
        BasicOper.dc_exit();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void openBleReader() {
        // Without a selected device nothing happens. A result of 0 or more counts as opened and
        // triggers a beep, and readSocialCard runs next whatever the result was.
        if (selectedDevice != null) {
            String macAddress = selectedDevice.getAddress();
            int portSate = BasicOper.dc_open("BLE", activity, macAddress, 0);
            if (portSate >= 0) {
                BasicOper.dc_beep(5);
            }
            Log.i("portSate = ", "" + portSate);
        }

    }

    /**
     * Implemented by the BluetoothListAdapter that initBluetoothDialog registers. onSelectItem
     * receives the clicked list position.
     */
    public interface ItemSelectListener {
        void onSelectItem(int item);
    }

    /**
     * Keyed by MAC address and filled from onLeScan, cleared at each scan start. deviceList is the
     * ordered list that refreshBluetoothList builds from it.
     */
    public HashMap<String, BluetoothDevice> scannedDevices = new HashMap<String, BluetoothDevice>();
    public ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    private BluetoothDevice selectedDevice;
    /**
     * Same open-and-display sequence as in initDevices, run once permission is granted. A denial
     * or a null device does nothing.
     */
    private final BroadcastReceiver alrilorUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (USB_PERMISSION_ACTION.equals(action)) {
                synchronized (activity) {
                    // 获取设备对象
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // 获取到权限，打开设备
                            int portSate = BasicOper.dc_open("AUSB", activity, "", 0);
                            Toast.makeText(activity, "openResult = " + portSate, Toast.LENGTH_SHORT).show();
                            if (portSate <= 0) {
                                return;
                            }
                            //正常返回0000
                            String wResult = BasicOper.dc_LcdDisplayText(activity, 2, 2, 0, 5, "德卡科技");
                            String subresult = wResult.substring(0, 4);
                            if (!subresult.equals("0000")) {
                                Toast.makeText(activity, "显示失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 配置WebView
     */
    protected void setupWebView(WebView webView) {
        // Keeps the view for all page callbacks, enables JavaScript and DOM storage, and turns
        // caching off. LOAD_NO_CACHE makes every load go to the network.
        this.webView = webView;
        // 开启javaScript支持
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //让webview可以100%显示
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 为js注册接口类
        webView.addJavascriptInterface(new WebJsBridge(), "android");
        // These names are interfaces older WebViews register themselves. Removing them leaves
        // "android" as the only Java object the page can reach.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 设置支持js的弹窗
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page with a certificate error is never shown.
                Logger.logError("页面加载ssl onReceivedSslError = " + error.toString());
                // 证书校验失败时停止加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //本站的http或https链接在当前WebView中加载，其他链接交给系统处理
                try {
                    // An http or https link whose host matches the current page loads in this
                    // WebView. Any other link, such as tel: or a link to another host, goes to the
                    // system through ACTION_VIEW.
                    if ((url.startsWith("http:") || url.startsWith("https:"))
                            && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
                        view.loadUrl(url);
                        return false;
                    } else {
                        // If no app can handle the link, startActivity throws. The catch below
                        // swallows that and the method returns false.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });

        // 屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, which suppresses the text selection and
                // context menu.
                return true;
            }
        });

        // This setting is static, so it turns off remote debugging for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * 供JS调用
     */
    public class WebJsBridge {
        // 拍照
        @JavascriptInterface
        public void takePicture() {
            // Bridge methods are called on a WebView background thread, so each one that touches
            // views, dialogs or activity state posts to the UI thread first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermissions(activity, 1);
                }
            });
        }

        /**
         * Returns the device's app code through getAppCodeCallback. The code goes into the script
         * unescaped.
         */
        @JavascriptInterface
        public void getAppCode() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String appCode = DeviceInfoUtil.getAppCode(BaseActivity.this);
                    WebView view = webView;
                    if (view != null) {
                        view.loadUrl("javascript:getAppCodeCallback('" + appCode + "')");
                    }
                }
            });
        }

        // 本地相册
        @JavascriptInterface
        public void openPhotoAlbum() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermissions(activity, 2);
                }
            });
        }

        // 开始录音
        @JavascriptInterface
        public void startRecord() {
            Logger.logInfo("startRecord()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 检查录音和存储权限
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP
                            && (!PermissionUtil.getInstance().isPermissionGranted(Manifest.permission.RECORD_AUDIO)
                            || !PermissionUtil.getInstance().isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        // Runs only on API levels above LOLLIPOP. The request uses code 1000,
                        // which this class does not handle, so recording starts on a later call
                        // from the page.
                        ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1000);
                    } else {
                        startRecording();
                    }
                }
            });

        }

        @JavascriptInterface
        public void stopRecord() {
            Logger.logInfo("stopRecord()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops first so the file is complete before it is read. When stopRecording
                    // deleted a failed file, exists is false and the page gets an empty string.
                    stopRecording();
                    File audioFile = new File(audioFilePath);
                    String audioBase64 = "";
                    if (audioFile.exists()) {
                        audioBase64 = encodeFileToBase64(audioFile);
                    }
                    if (webView != null) {
                        webView.loadUrl("javascript:takeRecordCallback('" + audioBase64 + "')");
                    }
                }
            });

        }

        @JavascriptInterface
        public void identify() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Any stored value other than "2", null or empty included, becomes "1". For
                    // example, "3" uses the IC reader path, and "2" uses the BLE social-card path.
                    String cardType = PreferenceUtil.getString(activity, "KEY_CARD_TYPE");

                    if (TextUtils.isEmpty(cardType) || !"2".equalsIgnoreCase(cardType)) {
                        cardType = "1";
                    }
                    // 每次读卡前清空
                    idCardInfo = "";
                    // Cleared before either path so a failed read cannot report the previous card.
                    if ("1".equalsIgnoreCase(cardType)) {
                        // Order matters: connectReader creates reader and sets deviceState,
                        // resetCpuCard checks deviceState, and readIdCard uses reader. readIdCard
                        // runs even when the connection failed.
                        connectReader();
                        resetCpuCard();
                        readIdCard();
                    } else {
                        // The dialog stays open until a device is chosen in the Bluetooth list,
                        // where the click handler closes it after the read.
                        showProgressDialog("读取社保卡信息中...");
                        startBleScan();
                    }
                }
            });
        }

        /**
         * 双屏证读卡
         */
        @JavascriptInterface
        public void identifyByDoubleScreen() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads straight after the search, so when permission is still pending the
                        // read runs before the grant arrives.
                        findUsbDevice();
                        readCardByDoubleScreen();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 保存卡类型
         * @param cardType
         */
        @JavascriptInterface
        public void postCardType(String cardType) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Stored as sent. Reads normalise it, so anything other than "2" acts as "1".
                    PreferenceUtil.putString(activity, "KEY_CARD_TYPE", cardType);

                }
            });
        }

        @JavascriptInterface
        public void getCardType() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String cardType = PreferenceUtil.getString(activity, "KEY_CARD_TYPE");
                    if (TextUtils.isEmpty(cardType) || !"2".equalsIgnoreCase(cardType)) {
                        cardType = "1";
                    }
                    if (webView != null) {
                        webView.loadUrl("javascript:getCardTypeCallback('" + cardType + "')");
                    }
                }
            });
        }

        @JavascriptInterface
        public void callPhone(String phoneNumber) {
            BaseActivity.this.phoneNumber = phoneNumber;
            // 检查权限
            if (!PermissionUtil.getInstance().isPermissionGranted(Manifest.permission.CALL_PHONE)) {
                // Unlike the other bridge methods, this one runs on the bridge thread. The number
                // is saved first so onRequestPermissionsResult can dial it after a grant.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PERMISSION);
            } else {
                makePhoneCall(BaseActivity.this.phoneNumber);
            }
        }

        @JavascriptInterface
        public void checkUpdate() {
            BaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // updateListener receives the outcome and may start updateH5Resources or
                    // finish the activity.
                    UpdateManager.checkUpdate(activity, false, updateListener);
                }
            });
        }

        // 逐个上传文件，全部返回结果后回调页面脚本
        @JavascriptInterface
        public void postFileBase64(String paramJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Needs a url and at least one base64 entry; otherwise a toast is shown and no
                    // request is made.
                    pendingFileUpload = gson.fromJson(paramJson, PostFileBase64.class);
                    if (pendingFileUpload == null
                            || TextUtils.isEmpty(pendingFileUpload.url)
                            || pendingFileUpload.base64 == null
                            || pendingFileUpload.base64.size() <= 0) {
                        ToastUtil.showShort("参数不能为空");
                        return;
                    }
                    // Resets the cursor and the result list so an earlier upload's entries are not
                    // mixed into this one.
                    uploadIndex = 0;
                    uploadResult = new PostFileBase64Result();
                    uploadBase64File(pendingFileUpload.url, pendingFileUpload.base64.get(uploadIndex));
                }
            });
        }

        /**
         * 页面获取保存到本地的登录信息
         */
        @JavascriptInterface
        public void loginMsg() {
            Logger.logInfo("loginMsg()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When no login info is saved, orderLoginCallback is not called at all.
                    LoginInfo loginInfo = PreferenceUtil.getObject(activity, "KEY_LOGIN_INFO", LoginInfo.class);
                    if (loginInfo != null) {
                        Gson gson = new Gson();
                        String json = gson.toJson(loginInfo);
                        if (webView != null) {
                            webView.loadUrl("javascript:orderLoginCallback('" + json + "')");
                        }
                    }
                }
            });
        }

        /**
         * 提交请求，并将结果回调给页面指定的函数
         *
         * @param paramJson 请求参数，包含地址、参数和回调函数名
         */
        @JavascriptInterface
        public void postSubmitRequest(String paramJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // The url, a params element that is neither null nor JSON null, and a callback
                    // function name are all needed. The callback name is placed in the script as
                    // the function to call.
                    PostSubmitRequest postSubmitRequest = gson.fromJson(paramJson, PostSubmitRequest.class);
                    if (postSubmitRequest == null
                            || TextUtils.isEmpty(postSubmitRequest.url)
                            || postSubmitRequest.params == null
                            || postSubmitRequest.params.isJsonNull()
                            || TextUtils.isEmpty(postSubmitRequest.callback)) {
                        ToastUtil.showShort("参数不能为空");
                        return;
                    }

                    // 显示“请稍候”的弹窗
                    showProgressDialog("数据提交中，请稍候...");
                    // 发送请求
                    ApiClient.postParams(postSubmitRequest, new ResultCallback<String>() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logInfo("postSubmitRequest, onFailure(Call call, IOException e)");
                                    dismissProgressDialog();
                                    if (webView != null) {
                                        // A failure calls the page function with an empty string,
                                        // so the page must treat '' as a failed request.
                                        webView.loadUrl("javascript:" + postSubmitRequest.callback + "('')");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Call call, String baseResponse) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.logInfo("postSubmitRequest, onResponse(Call call, final String baseResponse)");
                                    // 关闭“请稍候”的弹窗
                                    dismissProgressDialog();
                                    // 执行回调函数
                                    if (webView != null) {
                                        String resultJson = baseResponse;
                                        Logger.logInfo("postSubmitRequest, resultJson=" + resultJson);
                                        // The response is escaped so quotes, backslashes and line
                                        // breaks stay inside the single-quoted argument.
                                        webView.loadUrl("javascript:" + postSubmitRequest.callback + "('" + escapeJsString(resultJson) + "')");
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void openYuexinqian(String billId, String projectID, String returnUrl) {
            // Passes billId, projectID and returnUrl through to the subclass in that order.
            launchPaymentApp(billId, projectID, returnUrl);
        }

        @JavascriptInterface
        public void closeOfflineOrder(String json) {
            Logger.logInfo("closeOfflineOrder()");
            // The JSON is stored on the application object before the activity finishes with
            // RESULT_OK, so the caller can read it when the result arrives.
            MyApplication.getInstance().goLoginJsonStr = json;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        /**
         * 保存登录信息
         *
         * @param loginInfoJson 登录信息Json
         */
        @JavascriptInterface
        public void saveLoginMsg(String loginInfoJson) {
            Logger.logInfo("saveLoginMsg(final String loginInfoJson)");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Input that parses to null, such as a JSON null, is ignored and the saved
                    // login info is kept.
                    LoginInfo loginInfo = gson.fromJson(loginInfoJson, LoginInfo.class);
                    if (loginInfo != null) {
                        PreferenceUtil.putObject(activity, "KEY_LOGIN_INFO", loginInfo);
                    }
                }
            });
        }

        /**
         * 保存离线工单
         *
         * @param orderJson 离线工单数据
         */
        @JavascriptInterface
        public void saveOfflineOrder(String orderJson) {
            Logger.logInfo("saveOfflineOrder(final String orderJson)");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    OfflineOrder offlineOrder = gson.fromJson(orderJson, OfflineOrder.class);
                    if (offlineOrder != null) {
                        // Goes through insertOrReplace, so saving an order with an existing id
                        // replaces it.
                        insertOfflineOrder(offlineOrder);
                    } else {
                        Toast.makeText(activity, "工单信息为空", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        /**
         * 从数据库中读取离线工单列表，并将离线工单列表Json回调至页面脚本
         */
        @JavascriptInterface
        public void orderList() {
            Logger.logInfo("orderList()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows come in ascending id order. The JSON goes into the script without
                    // escaping.
                    List<OfflineOrder> offlineOrderList = queryOfflineOrders();
                    if (offlineOrderList != null && offlineOrderList.size() > 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(offlineOrderList);
                        Logger.logInfo("获取离线工单列表的json：\n" + json);
                        if (webView != null) {
                            webView.loadUrl("javascript:orderListCallback('" + json + "')");

                        }
                    } else {
                        if (webView != null) {
                            // An empty table gives an empty string instead of "[]", so the page
                            // must check for ''.
                            webView.loadUrl("javascript:orderListCallback('" + "" + "')");
                        }
                    }
                }
            });
        }

        /**
         * 读取保存的离线服务数据Json返回给页面
         */
        @JavascriptInterface
        public void orderPoper() {
            Logger.logInfo("orderList()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Returns the JSON saved by saveOfflinePoper, escaped for the script. When
                    // nothing is saved, the page gets ''.
                    String poperData = PreferenceUtil.getString(activity, "KEY_SERVICE_DATA");
                    if (!TextUtils.isEmpty(poperData)) {
                        Logger.logInfo("获取离线服务数据的json：\n" + poperData);
                        if (webView != null) {
                            webView.loadUrl("javascript:orderPoperCallback('" + escapeJsString(poperData) + "')");
                        }
                    } else {
                        if (webView != null) {
                            webView.loadUrl("javascript:orderPoperCallback('" + "" + "')");
                        }
                    }
                }
            });
        }

        /**
         * 保存离线服务数据
         *
         * @param serviceDataJson 离线服务数据
         */
        @JavascriptInterface
        public void saveOfflinePoper(String serviceDataJson) {
            Logger.logInfo("saveOfflinePoper(final String serviceDataJson)");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty string is refused with a toast, so stored data cannot be cleared
                    // through this method.
                    if (!TextUtils.isEmpty(serviceDataJson)) {
                        PreferenceUtil.putString(activity, "KEY_SERVICE_DATA", serviceDataJson);
                    } else {
                        Toast.makeText(activity, "离线服务数据为空", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void delOrderList(String offlineOrderIds) {
            Logger.logInfo("delOrderList(String offlineOrderIds)");
            Logger.logInfo("offlineOrderIds=" + offlineOrderIds);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Takes the same comma-separated ids as deleteOfflineOrders; an empty string
                    // deletes nothing.
                    deleteOfflineOrders(offlineOrderIds);
                }
            });
        }

        @JavascriptInterface
        public void getLoginInfo(String json) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Replaces serviceInfo and starts the chain: the machine check, and if it
                    // passes, face sync.
                    serviceInfo = gson.fromJson(json, ServiceInfo.class);
                    if (serviceInfo != null) {
                        // 检查设备是否合法
                        checkAppMachine();
                    }
                }
            });
        }

        @JavascriptInterface
        public void faceRec() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In mode 1 face recognition is off and the page call does nothing.
                    if (1 == faceMode) {
                        return;
                    }

                    // Authenticated devices go to recognition. Other devices go to authentication
                    // first, with authPurpose 2 recording that recognition was the goal.
                    if (authApi.authCheck(BaseActivity.this)) {
                        // 已认证，进入人脸识别
                        Intent intent = new Intent(BaseActivity.this, FaceRecognizeActivity.class);
                        startActivityForResult(intent, REQUEST_FACE_RECOGNIZE);
                    } else {
                        // 未认证，先进行认证
                        authPurpose = 2;
                        // The result comes back with REQUEST_FACE_AUTH, for the subclass to
                        // handle.
                        Intent intent = new Intent(BaseActivity.this, AuthActivity.class);
                        startActivityForResult(intent, REQUEST_FACE_AUTH);
                    }
                }
            });
        }

        // 打开离线工单列表
        @JavascriptInterface
        public void openOfflineOrder() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the offline order list and waits for a result with
                    // REQUEST_OFFLINE_ORDER.
                    Intent intent = new Intent(activity, OfflineOrderActivity.class);
                    startActivityForResult(intent, REQUEST_OFFLINE_ORDER);
                }
            });
        }

        /**
         * 开始定位
         */
        @JavascriptInterface
        public void startLocation() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 3 requests the location permissions and, once they are granted, starts
                    // location on a MainActivity.
                    checkAndRequestPermissions(activity, 3);
                }
            });
        }
    }

    /**
     * 人脸图片下载完成后在后台线程处理该图片，处理完继续同步下一张
     */
    class FaceFileTask implements Runnable {
        /**
         * Holds one downloaded image's details for logging. run only logs them and then calls
         * onFaceImageDownloaded, which advances the download chain.
         */
        final String dir;
        final String filePath;
        final String group;
        final String faceId;
        final String name;

        FaceFileTask(String dir, String filePath, String group, String faceId, String name) {
            this.dir = dir;
            this.filePath = filePath;
            this.group = group;
            this.faceId = faceId;
            this.name = name;
        }

        @Override
        public void run() {
            Logger.logInfo("人脸图片：" + filePath + "，分组=" + group + "，faceId=" + faceId + "，name=" + name);
            onFaceImageDownloaded(dir);
        }
    }

    private class PaymentTask implements Runnable {

        String payCompany;
        String orderSign;
        String tprovince;
        String tprice;

        public PaymentTask(String payCompany, String orderSign, String tprovince, String tprice, String billId) {
            this.payCompany = payCompany;
            this.orderSign = orderSign;
            this.tprovince = tprovince;
            this.tprice = tprice;
        }

        @Override
        public void run() {
            legacyOpenPayment(payCompany, orderSign, tprovince, tprice, "");
        }
    }

    /**
     * Merges every entry of scannedDevices into deviceList by address, replacing known devices and
     * adding new ones at the end. Example: map {A, B} and list [A] gives [A, B], with A replaced
     * in place.
     */
    public void refreshBluetoothList() {
        if (scannedDevices == null || deviceList == null) return;
        Iterator<Map.Entry<String, BluetoothDevice>> iterator = scannedDevices.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, BluetoothDevice> entry = iterator.next();
            String address = entry.getKey();
            BluetoothDevice device = entry.getValue();
            Log.d("Tag", "address:" + address + "  name:" + device.getName());
            if (address != null && device != null) {

                // 新设备加入列表，已有设备则更新
                int index = findDeviceIndex(address, deviceList);
                // An index below 0 means a new address, which is appended, so the order of the
                // list follows the order of first discovery.
                if (index < 0) {
                    deviceList.add(device);
                } else {

                    deviceList.set(index, device);

                }

            }
            bluetoothListAdapter.notifyData(device);
        }
    }

    /**
     * 查询全部本地保存的离线工单
     */
    public List<OfflineOrder> queryOfflineOrders() {
        // Loads every stored order sorted by Id, logs each one and logs the query time.
        long startCostTime = System.currentTimeMillis();
        QueryBuilder<OfflineOrder> qb = offlineOrderDao.queryBuilder();
        // Ascending Id order is what orderList passes to the page.
        qb.orderAsc(OfflineOrderDao.Properties.Id);
        List<OfflineOrder> list = qb.list();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                OfflineOrder order = list.get(i);
                Logger.logInfo(order.toString());
            }
        }
        queryCostMs = System.currentTimeMillis() - startCostTime;
        Logger.logInfo("查询" + list.size() + "条数据，耗时=" + queryCostMs + "ms");
        return list;
    }

    /**
     * 连接读卡器
     */
    protected void connectReader() {
        // Each call creates a new ReaderJni and sets deviceState to 0 first, so a failed
        // connection leaves the state at 0 even if an earlier one succeeded.
        byte[] sn = new byte[64];
        int rc, i;

        reader = new ReaderJni();
        deviceState = 0;
        // A return code of 0 means connected. Only then is the model read and deviceState set to
        // 1.
        rc = reader.ic_init(this, 0, 0L);
        if (rc == 0) {
            showMessage("设备链接成功!");
            deviceState = 1;
            for (i = 0; i < sn.length; i++) {
                sn[i] = 0;
            }
            // The model text comes back in sn. decodeUtf8 decodes all 64 bytes, trailing zeros
            // included.
            rc = reader.srd_ver(0, 0x12, sn);
            if (rc == 0) {
                showMessage("设备型号: " + String.valueOf(decodeUtf8(sn)) + "\r\n");
            } else {
                showMessage("srd_ver失败！rc=" + Integer.toHexString(rc));
            }
        } else {
            showMessage("设备链接失败");
            deviceState = 0;
        }


    }

    /**
     * CPU卡复位
     */
    protected void resetCpuCard() {
        // Resets the card only when connectReader succeeded. A non-zero rc shows it in hex and
        // stops before the success message.
        byte[] atr = new byte[64];
        int[] atrLen = new int[1];
        String msg;
        if (deviceState == 1) {
            // atrLen[0] receives the length of the reply written to atr.
            int rc = reader.cpu_slt_reset(0, 32, atrLen, atr);
            if (rc != 0) {
                showMessage("CPU卡复位失败！注意IC卡型\r\nrc=" + Integer.toHexString(rc));
                return;
            }
            bytesToHexString(atr, atrLen[0]);
            msg = "复位成功！";
        } else {
            msg = "请先连接设备";
        }
        showMessage(msg);
    }

    /**
     * 同步人脸数据
     */
    protected void syncFaceList() {
        // Asks for face records changed since the last saved sync time, or since a fixed starting
        // time before the first sync. The request is encrypted the same way as in checkAppMachine.
        EncryptionModel encryptionModel = new EncryptionModel();
        FaceListReq request = new FaceListReq();
        String lastSyncTime = PreferenceUtil.getString(activity, "KEY_LATEST_SYNC_TIME");
        // The saved time is written only when a full download chain finishes, so an interrupted
        // sync asks again from the older time.
        String lastUpdateTime = TextUtils.isEmpty(lastSyncTime) ? "2020-01-01 00:00:00" : lastSyncTime;
        FaceListReq.Content content = request.content;
        content.lastUpdateTime = lastUpdateTime;
        String loginName = "";
        String partyId;
        String facilitiesId;
        if (serviceInfo != null) {
            loginName = serviceInfo.username;
            partyId = serviceInfo.partyId;
            facilitiesId = serviceInfo.facilitiesId;
            // Without serviceInfo the content fields are empty strings and no token is set.
            request.token = serviceInfo.token;
        } else {
            partyId = "";
            facilitiesId = "";
        }
        content.loginName = loginName;
        content.partyId = partyId;
        content.facilitiesId = facilitiesId;
        try {
            // 加密并设置请求参数
            String key16 = KeyProvider.getKey().substring(0, 16);
            String data = CryptoUtil.encrypt(request.toString(), key16);
            encryptionModel.key = KeyCodec.encodeKey(key16);
            encryptionModel.data = data;
        } catch (Exception e) {
        }
        // The success reply is handled on the UI thread because it may show an AlertDialog or
        // start a sync.
        ApiClient.queryFaceInfo(encryptionModel, new ResultCallback<EncryptionModel>() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (exception != null) {
                    Logger.logInfo("exception:" + exception.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, EncryptionModel response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response != null) {
                                String key16 = KeyCodec.decodeKey(response.key);
                                String plainText = CryptoUtil.decrypt(response.data, key16);
                                if (!TextUtils.isEmpty(plainText)) {
                                    Gson gson = new Gson();
                                    faceListRes = gson.fromJson(plainText, FaceListRes.class);
                                    if (faceListRes == null || !"0".equalsIgnoreCase(faceListRes.code)) {
                                        return;
                                    }
                                    List<FaceListRes.Content> faceList = faceListRes.content;
                                    if (faceList != null && faceList.size() > 0) {
                                        Logger.logInfo("faceListRes.toString():" + faceListRes.toString());
                                        // In mode 2 an unauthenticated device gets a dialog
                                        // offering authentication, with authPurpose set to 1, and
                                        // the sync does not start. Otherwise startFaceSync begins.
                                        if (2 == faceMode && !authApi.authCheck(BaseActivity.this)) {
                                            // 未认证，提示先进行认证
                                            authPurpose = 1;
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            builder.setIcon(R.mipmap.ic_launcher);
                                            builder.setMessage("人脸识别需要进行注册认证，请确认是否认证");
                                            builder.setTitle("温馨提示");
                                            builder.setPositiveButton("认证", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(activity, AuthActivity.class);
                                                    startActivityForResult(intent, REQUEST_FACE_AUTH);
                                                }
                                            });
                                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.create().show();
                                        } else {
                                            startFaceSync();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Creates files/faceList, shows the progress dialog, prepares for the face mode, and starts
     * downloading the first image after 2000 ms. It relies on faceDownloadIndex being 0, which the
     * end of the previous chain ensures.
     */
    protected void startFaceSync() {
        // 人脸图片存放目录
        String dir = activity.getFilesDir().getAbsolutePath() + File.separator + "faceList" + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // 显示“请稍候”的弹窗
        showProgressDialog("同步人脸数据中，请稍候...");
        // Mode 2 runs the two legacy steps. Every other mode runs prepareFaceSyncLegacy and then
        // starts OpenNI.
        if (2 == faceMode) {
            legacyFaceSyncFinish();
            legacyFaceSyncPrepare();
        } else {
            prepareFaceSyncLegacy();
            initOpenNI();
        }

        downloadStartTime = System.currentTimeMillis();
        // Posted on the main handler, so the first download request starts from the UI thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadFaceImage(dir);
            }
        }, 2000);

    }

    /**
     * 一张人脸图片下载完成后继续下载下一张，全部完成后记录同步时间
     */
    final void onFaceImageDownloaded(final String dir) {
        // The counter is changed on the UI thread, which keeps the counting in order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceDownloadIndex++;
                // Example with three faces: after image 0 the index becomes 1 and image 1 is
                // fetched, then 2, then 3, which equals the size, so the sync ends.
                if (faceDownloadIndex < faceListRes.content.size()) {
                    downloadFaceImage(dir);
                } else {
                    Logger.logInfo("finishDownload，图片总个数：" + faceDownloadIndex);
                    Logger.logInfo("finishDownload，下载总耗时："
                            + (System.currentTimeMillis() - downloadStartTime));
                    dismissProgressDialog();
                    // Saves the server's lastUpdateTime so the next syncFaceList asks only for
                    // later changes, then resets the index for the next sync.
                    PreferenceUtil.putString(activity, "KEY_LATEST_SYNC_TIME", faceListRes.lastUpdateTime);
                    faceDownloadIndex = 0;
                }
            }
        });
    }

    /**
     * 读取身份证
     */
    protected void readIdCard() {
        // Fixed buffer sizes are passed to the native reader. A non-zero rc stores the failure
        // text, shows it and reports it, and the page gets no callback.
        byte[] id = new byte[36];
        byte[] name = new byte[30];
        byte[] sex = new byte[1];
        byte[] nation = new byte[1];
        byte[] birth = new byte[3];
        byte[] period = new byte[8];

        // Uses the reader from connectReader, so that call must run first.
        int rc = reader.GZ_ReadPersonInfo(id, name, sex, nation, birth, period);
        if (rc != 0) {
            idCardInfo = "读卡失败！rc=" + Integer.toHexString(rc);
            showMessage(idCardInfo);
            uploadCardLog();
            return;
        }

        String identityCardNo = null;//卡号
        String username = null;//姓名
        String bornStr = null;//出生日期
        try {
            identityCardNo = new String(id).trim();
            // The ID uses the platform charset and the name GB2312. The
            // UnsupportedEncodingException caught below can only come from this GB2312 lookup.
            username = new String(name, "GB2312").trim();
            bornStr = new String(period);
            idCardInfo = "证件号码:" + identityCardNo + "\r\n"
                    + "姓名：" + username + "\r\n"
                    + "性别: " + new String(sex) + "\r\n"
                    + "民族: " + bytesToHex(nation) + "\r\n"
                    + "出生地: " + bytesToHex(birth) + "\r\n"
                    + "出生日期: " + bornStr;

            showMessage(idCardInfo);
            // Line breaks become commas before the upload, for example "A\r\nB" becomes "A,B", so
            // the log holds one line. The toast above still shows the multi-line text.
            idCardInfo = idCardInfo.replace("\r\n", ",");
            uploadCardLog();
            WebView view = webView;
            if (view != null) {
                view.loadUrl("javascript:identifyCallback('"
                        + "" + "', '"
                        + username + "', '"
                        + identityCardNo + "', '" + bornStr + "')");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches content[faceDownloadIndex] into dir. The index is not advanced here;
     * onFaceImageDownloaded does that after each image.
     */
    private void downloadFaceImage(final String dir) {
        // 下载当前序号的人脸图片
        FileDownloader fileDownloader = new FileDownloader(activity);
        DownloadInfo downloadInfo = new DownloadInfo();
        // faceListRes must hold at least faceDownloadIndex + 1 entries, which syncFaceList ensures
        // by starting only when the list is not empty.
        downloadInfo.url = faceListRes.content.get(faceDownloadIndex).faceUrl;
        fileDownloader.init(dir, downloadInfo);
        fileDownloader.setListener(new FaceDownloadListener(this, dir));
        fileDownloader.download(downloadInfo.url);
    }

    /**
     * 显示信息
     */
    private void showMessage(String str) {
        // A short toast, used for reader status and card results.
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 读卡器
     */
    private ReaderJni reader;

    /**
     * Decodes the bytes as UTF-8 and returns the CharBuffer's backing array.
     */
    private char[] decodeUtf8(byte[] utf8) {
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(utf8.length);
        // The cast on the flip call below keeps the call on Buffer.flip, which returns Buffer on
        // every Java version. Newer JDKs compile a bare flip to ByteBuffer.flip, which older
        // runtimes lack.
        bb.put(utf8);
        ((Buffer) bb).flip();
        // The backing array can be longer than the decoded text, so extra trailing chars may
        // appear in the result.
        return charset.decode(bb).array();
    }

    /**
     * 转义为可放入单引号JS字符串字面量中的内容
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into "null", so a null response reaches the page as that text.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each character is looked at once, so the backslashes added by escaping are never
            // escaped again. For example, it's becomes it\'s.
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '%') {
                sb.append("\\u0025");
            } else if (c == 0x2028) {
                // U+2028 and U+2029 end a string literal in older JavaScript engines, so both are
                // written as escape sequences.
                sb.append("\\u2028");
            } else if (c == 0x2029) {
                sb.append("\\u2029");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Two uppercase hex digits per byte, with a leading 0 for values under 0x10. For example,
     * {0x0A, 0xFF} gives "0AFF".
     */
    private String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTmp;

        for (int i = 0; i < bytes.length; i++) {
            sTmp = Integer.toHexString(0xFF & bytes[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            sb.append(sTmp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Lowercase hex of the first len bytes. len must not exceed bytes.length.
     */
    private String bytesToHexString(byte[] bytes, int len) {
        StringBuffer sbBuffer = new StringBuffer();

        for (int i = 0; i < len; i++) {
            // A byte whose high four bits are zero gets a leading 0, so 0x0A gives "0a" and 0xA5
            // gives "a5".
            if (((bytes[i]) & 0x000000f0) == 0) {
                sbBuffer.append(0);
            }
            sbBuffer.append(Integer.toHexString((bytes[i]) & 0x000000ff));
        }
        return sbBuffer.toString();
    }
}
