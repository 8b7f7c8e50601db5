/*
 * Shows a web app stored under the private files directory in a WebView, with a WebJsBridge
 * exposed to its scripts as android. initViews loads the page into the WebView that initData looks
 * up, so initData must run first. Picked files and camera shots go back to the page through
 * notifyPictureTaken. A 1001 permission result resumes the camera or file chooser selected by
 * permissionType once every permission is granted.
 */
package com.mellerex.gzjjb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.mellerex.sgyl.R;

import java.io.File;

public class OfflineOrderActivity extends BaseActivity {
    private WebView webView;
    /**
     * Absolute path of the local index.html, without the file scheme; onKeyDown compares the
     * current page against it.
     */
    private String indexUrl = "";
    private Context context;

    /**
     * 初始化布局（需要子类实现）
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_order;
    }

    /**
     * 初始化视图（需要子类实现）
     */
    @Override
    protected void initViews() {
        String path = getFilesDir().getAbsolutePath() + File.separator + "gzjjb" + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        indexUrl = path + "dist" + File.separator + "index.html";
        String url = "file://" + indexUrl;
        webView.loadUrl(url);
    }

    /**
     * 初始化数据（需要子类实现）
     */
    @Override
    protected void initData() {
        context = this;
        webView = findViewById(R.id.webview);
        this.setupWebView(webView);
        webView.addJavascriptInterface(new WebJsBridge(), "android");
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        if (requestCode == REQUEST_CHOOSE_FILE) {
            // A picker that returns no data reports nothing; otherwise the chosen Uri is resized
            // before it reaches the page, whatever the result code.
            if (data == null) {
                return;
            }
            imageUri = resizeImageUri(data.getData());
            notifyPictureTaken(imageUri);
        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The camera result carries no data here, so the Uri comes from the inherited imageUri
            // field and is reported only on RESULT_OK.
            imageUri = this.imageUri;
            notifyPictureTaken(imageUri);
        }
    }

    @Override
    public void onDestroy() {
        stopRecording();
        super.onDestroy();
    }


    //重写WebView返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        String url = webView.getUrl();
        // Goes back one page only when there is history and the page is not the local index; on
        // the index the key falls through to closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && !("file://" + indexUrl).equalsIgnoreCase(url)) {
            webView.goBack();
            return true;
        }

        // Only the first key-down event closes the screen, so a held back key does not repeat it;
        // goLoginJsonStr gets a false goLogin flag before finishing with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MyApplication.getInstance().goLoginJsonStr = "{\"goLogin\":false}";
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void launchPaymentApp( String appId,  String miniprogramId,  String path) {

    }


    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        if (requestCode == 1001) {
            boolean isPermited = true;
            // Rechecks each permission with checkSelfPermission instead of reading grantResults,
            // and one missing permission marks the whole request as denied.
            for (int i = 0; i < permissions.length; i++) {
                int hasPermission = ContextCompat.checkSelfPermission(context, permissions[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    isPermited = false;
                    break;
                }
            }
            if (!isPermited) {
                if (1 == permissionType || 2 == permissionType) {
                    Toast.makeText(context, "使用该功能需要开启相机/读写文件权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (1 == permissionType) {
                    openCamera();
                } else if (2 == permissionType) {
                    chooseFile("");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
