/*
 * Shows a splash layout for two seconds, then opens MainActivity and finishes. The delay runs
 * through a static Handler that holds the activity only weakly, and onDestroy clears its queue so
 * a destroyed activity never opens the main screen. When a permission request with code 1000
 * returns, any refusal is recorded in preferences and an update check starts either way. Its
 * callback either restarts the splash delay or cancels the download and closes this screen.
 */
package com.mellerex.gzjjb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.mellerex.gzjjb.update.PreferenceUtil;
import com.mellerex.gzjjb.update.UpdateManager;
import com.mellerex.gzjjb.update.callback.UpdateCallback;
import com.mellerex.sgyl.R;

import java.lang.ref.WeakReference;

public class StartActivity extends AppCompatActivity {
    private DelayHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        scheduleSplash();
    }

    private void scheduleSplash() {
        handler = new DelayHandler(this);
        Message message = Message.obtain();
        message.what = 1;
        // Message code 1 is the only one DelayHandler acts on; 2000 ms is the splash length.
        handler.sendMessageDelayed(message, 2000);
    }

    private void openMain() {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (isAnyPermissionRefused(permissions, grantResults)) {
                    UpdateManager.checkUpdate(this, false, updateCallback);
                } else {
                    UpdateManager.checkUpdate(this, false, updateCallback);
                }
                break;
        }
    }

    /**
     * Returns true if any result is not granted, and in that case stores IsRefuse as true; an
     * empty grantResults returns false and writes nothing.
     */
    private boolean isAnyPermissionRefused(String[] permissions, int[] grantResults) {
        boolean result = true;
        for (int isGrant : grantResults) {
            if (isGrant != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        if (!result) {
            saveRefuseFlag(true);
        }
        return !result;
    }

    private void saveRefuseFlag(boolean isRefuse) {
        SharedPreferences pref = getSharedPreferences(PreferenceUtil.PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("IsRefuse", isRefuse);
        // commit writes synchronously on this thread and returns a success flag, which is not
        // checked here.
        editor.commit();
    }

    private UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onSuccess(String note) {
            // A note of "0" resumes normal start-up by rescheduling the splash; any other note
            // stops the download and closes this screen.
            if ("0".equalsIgnoreCase(note)) {
                scheduleSplash();
            } else {
                //取消下载并退出应用
                UpdateManager.cancelDownload();
                finish();
            }
        }

        @Override
        public void onError(String note) {
        }

        @Override
        public void onRetry() {
            scheduleSplash();
        }
    };

    /**
     * 避免使用Handler内部类导致内存泄露
     */
    private static class DelayHandler extends Handler {
        private WeakReference<StartActivity> activityRef;

        public DelayHandler(StartActivity activity) {
            this.activityRef = new WeakReference<StartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StartActivity startActivity = activityRef.get();
            // A collected activity or any other message code is ignored.
            if (msg.what == 1 && startActivity != null) {
                startActivity.openMain();
            }
        }
    }
}
