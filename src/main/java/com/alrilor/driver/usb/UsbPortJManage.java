package com.alrilor.driver.usb;

import android.content.Context;

import com.alrilor.driver.usb.reader.UsbReader;
import com.alrilor.driver.utils.Logger;

public class UsbPortJManage {
    private UsbReader drive;

    /**
     * The reader is created with the instance. After close it stays null until init or
     * getUsbPermission creates it again.
     */
    public UsbPortJManage() {
        if (drive == null) {
            drive = new UsbReader();
        }
    }

    public int available() {
        return drive == null ? 0 : drive.available();
    }

    public void clear() {
        if (drive == null)
            return;
        drive.clear();
    }

    /**
     * Once drive is null, available returns 0, read returns null, write returns -70, and clear and
     * close do nothing.
     */
    public int close() {
        if (drive == null)
            return 0;
        boolean ret = drive.close();
        drive = null;
        return ret ? -1 : 0;
    }

    /**
     * A null context is ignored; otherwise the reader asks for access to the device.
     */
    public void getUsbPermission(Object object) {
        if (object == null)
            return;
        if (drive == null)
            drive = new UsbReader();
        drive.requestPermission((Context) object);
    }

    /**
     * The result of open is returned unchanged.
     */
    public int init(Object object, String deviceName) {
        if (drive == null)
            drive = new UsbReader();
        int ret = drive.open((Context) object, deviceName);
        Logger.info("init : " + ret);
        return ret;
    }

    public byte[] read(int length, int timeout) {
        if (drive == null)
            return null;
        return drive.read(length, timeout);
    }

    public int release() {
        if (drive == null)
            return 0;
        return drive.release();
    }


    public int write(byte[] bytes, int timeout) {
        if (drive == null)
            return -70;
        return drive.write(bytes, timeout);
    }
}
