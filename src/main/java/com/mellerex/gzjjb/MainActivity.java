/*
 * Hosts the app's web page in a WebView and bridges it to native features: location, photo capture
 * and file choice, face authentication and recognition, an offline order screen, and launching
 * WXEntryActivity. initData must run before initViews, because initViews loads the page into the
 * webView that initData finds. Native results reach the page as javascript: URLs such as
 * getLocationResult, faceRecCallback and closeOfflineCallback, each with one quoted string
 * argument. Back presses walk the WebView history first and then need a second press within two
 * seconds to close.
 */
package com.mellerex.gzjjb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;
import com.mellerex.gzjjb.update.DateUtil;
import com.mellerex.gzjjb.update.LocationHelper;
import com.mellerex.gzjjb.update.Logger;
import com.mellerex.gzjjb.update.ToastUtil;
import com.mellerex.gzjjb.model.LonLatModel;
import com.mellerex.gzjjb.weixinapi.WXEntryActivity;
import com.mellerex.sgyl.R;

import megvii.testfacepass.FaceRecognizeActivity;

/**
 * 1.点击应用图标时，进入应用，自动加载应用首页；
 * 2.将返回键绑定到应用页面，双击返回键时退出应用；
 */

public class MainActivity extends BaseActivity {
    private WebView webView;
    private Activity context;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackTime = 0;

    protected LocationHelper locationHelper;
    /**
     * Kept across location callbacks, so a fix without usable coordinates leaves the previous lng,
     * lat and time in place.
     */
    private LonLatModel lonLatModel = new LonLatModel();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        String loadUrl = "http://webapp.example/app";
        webView.loadUrl(loadUrl);
        startLocating();
        updateH5Resources();
    }

    @Override
    protected void initData() {
        context = this;
        webView = (WebView) findViewById(R.id.webview);
        setupWebView(webView);
    }

    /**
     * Registered on the application-wide LocationHelper in startLocating and removed again in
     * onDestroy.
     */
    private LocationCallback locationListener = new LocationCallback();

    private void startLocating() {
        locationHelper = ((MyApplication) getApplication()).locationHelper;
        locationHelper.addListener(locationListener);
        // No start call is made here; in this class, start is called only from
        // onRequestPermissionsResult when permissionType is 3.
        locationHelper.setOption(locationHelper.getOption());
    }

    public class LocationCallback extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            int loctype = location.getLocType();
            // Returns without calling stop or notifying the page.
            if (loctype == BDLocation.TypeServerError) {
                // 服务端定位失败
                return;
            }

            String address = location.getAddrStr();
            String latitude = "" + location.getLatitude();
            String longitude = "" + location.getLongitude();

            // "4.9E-324" is how "" + Double.MIN_VALUE prints, so a coordinate equal to it is
            // treated as missing and the model keeps its old values.
            if(!"4.9E-324".equalsIgnoreCase(longitude) && !"4.9E-324".equalsIgnoreCase(latitude)){
                lonLatModel.lng = longitude;
                lonLatModel.lat = latitude;
                lonLatModel.time = DateUtil.format("yyyy-MM-dd HH:mm");
            }

            if (!TextUtils.isEmpty(address)) {
                lonLatModel.address = address;
            }

            Logger.logInfo("location result:\n"
                    + "lng=" + longitude + ", lat=" + latitude + ", address=" + lonLatModel.address);

            locationHelper.stop();
            // 调用web的callback
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String locationInfo = "";
                    // Sends an empty string when no coordinates have been stored yet, for example
                    // when every result so far carried 4.9E-324.
                    if (lonLatModel != null && !TextUtils.isEmpty(lonLatModel.lng) && !TextUtils.isEmpty(lonLatModel.lat)) {
                        locationInfo = lonLatModel.toString();
                        Logger.logInfo("location info=" + lonLatModel.toString());
                    }
                    webView.loadUrl("javascript:getLocationResult('" + locationInfo + "')");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;

        // 图片拍摄完成通知
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // A canceled capture sends nothing to the page; on success the result intent is
            // ignored and the stored imageUri is used.
            if (resultCode != RESULT_OK) {
                return;
            }
            uri = imageUri;
            notifyPictureTaken(uri);
            return;
        }


        // 图片选择完成通知
        if (requestCode == REQUEST_CHOOSE_FILE) {
            // Only a missing result intent stops this branch; resultCode is not checked, and the
            // chosen uri goes through resizeImageUri first.
            if (data == null) {
                return;
            }
            uri = resizeImageUri(data.getData());
            notifyPictureTaken(uri);
            return;
        }


        // 其他
        if (requestCode == REQUEST_OFFLINE_ORDER) {
            if (resultCode == RESULT_OK && webView != null) {
                Logger.logInfo("onActivityResult(), MyApplication.getInstance().goLoginJsonStr=" + MyApplication.getInstance().goLoginJsonStr);
                webView.loadUrl("javascript:closeOfflineCallback('"+MyApplication.getInstance().goLoginJsonStr +"')");
            }
            return;
        }

        if (requestCode == REQUEST_FACE_RECOGNIZE || requestCode == REQUEST_CODE_OTHER) {
            String faceId = "";
            // With no result intent nothing is sent to the page; with one, faceRecCallback gets
            // the id or an empty string after a success or not-found toast.
            if (data != null) {
                faceId = data.getStringExtra("KEY_FACE_ID");
                if (!TextUtils.isEmpty(faceId)) {
                    ToastUtil.showLong("人脸识别成功！");
                } else {
                    ToastUtil.showLong("找不到对应的人脸ID");
                }


                if (webView != null) {
                    webView.loadUrl("javascript:faceRecCallback('"+ faceId +"')");
                }
            }

            Logger.logInfo("faceId=" + faceId);
            return;
        }

        if (requestCode == REQUEST_FACE_AUTH) {
            if (RESULT_OK == resultCode) {
                // authPurpose 1 syncs faces after authentication and fetches the list first if
                // faceListRes is null. Any other value opens FaceRecognizeActivity, whose result
                // comes back under REQUEST_FACE_RECOGNIZE to the branch above.
                if (1 == authPurpose) {
                    if (faceListRes == null) {
                        syncFaceList();
                    } else {
                        startFaceSync();
                    }
                } else {
                    Intent authIntent = new Intent(MainActivity.this, FaceRecognizeActivity.class);
                    startActivityForResult(authIntent, REQUEST_FACE_RECOGNIZE);
                }
            } else {
                ToastUtil.showLong("认证失败");
            }
            return;
        }
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);

        // 停止定位回调client
        if (locationHelper != null) {
            // The helper belongs to the application and outlives this activity, so the listener
            // must be removed here.
            locationHelper.removeListener(locationListener);
            locationHelper.stop();
        }

        stopRecording();//停止录像状态
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String url = webView.getUrl();

        // Example: on a sub-page with history, back goes back; on the home page, or with no
        // history, it falls through to the exit check.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && !"http://webapp.example/app".equalsIgnoreCase(url)) {//表示按返回键
            webView.goBack();   //后退
            return true;    //已处理
        }

        // 双击返回键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The getRepeatCount() == 0 check ignores auto-repeats from a held key, so holding
            // back cannot count as both presses.
            exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            boolean intact = true;
            for (String permission : permissions) {
                // Re-reads each requested permission with checkSelfPermission instead of using
                // grantResults; one missing permission fails the whole request.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    intact = false;
                    break;
                }
            }

            if (!intact) {
                // A denial for permissionType 3 shows no toast.
                if (1 == permissionType || 2 == permissionType) {
                    Toast.makeText(context, "使用该功能需要开启相机/读写文件权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (1 == permissionType) {
                    openCamera();
                } else if (2 == permissionType) {
                    chooseFile("");
                } else if (3 == permissionType) {
                    locationHelper.start();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 退出应用
    public void exitApp() {
        // Example: a press at 10000 ms sets lastBackTime; a press at 11500 (1500 ≤ 2000) finishes,
        // while one at 12500 shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            String msg = getResources().getString(com.authapilib.R.string.app_name);
            Toast.makeText(context, "再按一次退出" + msg, Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * 启动小程序
     */
    @Override
    protected void launchPaymentApp(String appId, String miniprogramId, String path) {
        // A null or empty miniprogramId only shows a toast; appId and path are passed on
        // unchecked.
        if(miniprogramId == null || miniprogramId.equals("")) {
            Toast.makeText(context, "参数不对", Toast.LENGTH_SHORT).show();
        }else{
            String cls = "appid:" + appId + " miniprogramId=" + miniprogramId+" path:"+path;
            System.out.println("-------------------" + cls);
            Intent intent = new Intent(context, WXEntryActivity.class);
            intent.putExtra("appId", appId);
            intent.putExtra("miniprogramId", miniprogramId);
            intent.putExtra("path", path);
            intent.putExtra("cls",cls);
            context.startActivity(intent);
        }
    }


}
