package com.mellerex.gzjjb.util;

import android.text.TextUtils;

import com.mellerex.gzjjb.update.Logger;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 解压工具
 */
public class ZipUtil {

    /**
     * 将zip解压到dir，password为空时按无密码处理
     *
     * @return 0-成功；-1-失败
     */
    public int extract(String zipFilePath, String dir, String password) {
        try {
            ZipFile zipFile = TextUtils.isEmpty(password)
                    ? new ZipFile(zipFilePath) : new ZipFile(zipFilePath, password.toCharArray());
            zipFile.extractAll(dir);
            return 0;
        } catch (ZipException e) {
            Logger.logError("解压失败：" + e.getMessage());
            return -1;
        }
    }
}
