/*
 * Sets up process-wide state at startup: the static instance, the shared LocationHelper used by
 * MainActivity, and goLoginJsonStr, a string that MainActivity passes to its page.
 * ForegroundWatcher counts started activities and shows a toast when the app goes to the
 * background.
 */
package com.mellerex.gzjjb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.Toast;

import com.mellerex.gzjjb.update.LocationHelper;
import com.mellerex.sgyl.R;

/**
 * 应用入口
 */

public class MyApplication extends Application {
    private static MyApplication instance;
    public LocationHelper locationHelper;

    public static MyApplication getInstance(){
        // Null until onCreate has run.
        return instance;
    }

    public String goLoginJsonStr="";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        registerActivityLifecycleCallbacks(new ForegroundWatcher());
        // 定位相关
        locationHelper = new LocationHelper(getApplicationContext());
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
    }

    public class ForegroundWatcher implements ActivityLifecycleCallbacks {

        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Example: A starts (1), B starts (2), A stops (1), and Home stops B (0), so the toast
            // shows. When the last activity stops because it is finishing, the count reaches 0 but
            // no toast appears.
            if (startedCount == 0 && activity != null && !activity.isFinishing()) {
                // 应用退到后台时提示
                Toast.makeText(instance, instance.getString(R.string.toast_avoid_fake_app, instance.getString(com.authapilib.R.string.app_name)), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
