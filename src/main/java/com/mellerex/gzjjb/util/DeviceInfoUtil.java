package com.mellerex.gzjjb.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.mellerex.gzjjb.update.VersionUtil;

/**
 * 设备与应用信息
 */
public class DeviceInfoUtil {

    /**
     * 设备型号
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * 设备唯一标识
     */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 应用版本名
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用版本号
     */
    public static String getAppCode(Context context) {
        return String.valueOf(VersionUtil.getVersionCode(context));
    }
}
