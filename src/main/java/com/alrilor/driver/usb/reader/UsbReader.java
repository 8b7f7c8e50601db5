/*
 * Wraps one USB HID reader behind simple open, read, write and close calls. open() finds an
 * attached device from a fixed vendor/product list, checks permission, builds a UsbTransport,
 * configures it from a colon-separated device info string, then connects. The manager and device
 * found are cached, so later opens skip the lookup until close() or requestPermission() clears
 * them. read, write, available and clear pass through to the transport and return null, -70 or 0,
 * or do nothing, while no transport is open.
 */
package com.alrilor.driver.usb.reader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alrilor.driver.utils.Logger;

public class UsbReader {
    private final String TAG = "UsbDrive";
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbTransport transport;

    /**
     * Expects "vid:pid:readType:sendType:readSize:sendSize", with vid and pid in hex and the sizes
     * in decimal. For example, "257B:3011:interrupt:control:64:64" matches vendor 0x257B, product
     * 0x3011 and sets interrupt reads, control writes and 64-byte packets. Null or empty input
     * returns false. Fields that are missing or not numbers make parsing throw instead of
     * returning false.
     */
    private boolean matchDevice(String deviceInfo) {
        if (deviceInfo != null && deviceInfo.length() != 0) {
            String[] deviceInfos = deviceInfo.split(":");
            int vid = Integer.parseInt(deviceInfos[0], 16); // 16 进制
            int pid = Integer.parseInt(deviceInfos[1], 16);

            Logger.log(TAG, "compareVidPid :  table vid =" + Integer.toHexString(vid) + " pid= " + Integer.toHexString(pid));
            Logger.log(TAG, "compareVidPid :  device vid =" + Integer.toHexString(usbDevice.getVendorId()) + " pid= " + Integer.toHexString(usbDevice.getProductId()));

            // On a mismatch the transport keeps its defaults, which are none for both types.
            if (vid == usbDevice.getVendorId() && pid == usbDevice.getProductId()) {
                Logger.log(TAG, "compareVidPid : OK  vid =" + Integer.toHexString(vid) + " pid= " + Integer.toHexString(pid));
                if (this.transport != null) {
                    String readType = deviceInfos[2];
                    String sendType = deviceInfos[3];
                    // Type names match case-insensitively. Any other text gives none, and the
                    // transport then fails every read with -1.
                    if (readType.equalsIgnoreCase(TransferType.control.name())) {
                        this.transport.setReceiveType(TransferType.control);
                    } else if (readType.equalsIgnoreCase(TransferType.interrupt.name())) {
                        this.transport.setReceiveType(TransferType.interrupt);
                    } else {
                        this.transport.setReceiveType(TransferType.none);
                    }

                    if (sendType.equalsIgnoreCase(TransferType.control.name())) {
                        this.transport.setSendType(TransferType.control);
                    } else {
                        // A send type of none makes every transport write return -1.
                        this.transport.setSendType(sendType.equalsIgnoreCase(TransferType.interrupt.name()) ? TransferType.interrupt : TransferType.none);
                    }
                    // The transport divides by these sizes, so each must be positive.
                    int readPackageSize = Integer.parseInt(deviceInfos[4]);
                    int sendPackageSize = Integer.parseInt(deviceInfos[5]);
                    this.transport.setReadPacketSize(readPackageSize);
                    this.transport.setWritePacketSize(sendPackageSize);
                }

                return true;
            } else {
                Logger.log(TAG, "compareVidPid : failed  vid =" + Integer.toHexString(usbDevice.getVendorId()) + " pid= " + Integer.toHexString(usbDevice.getProductId()));
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the first attached device whose vendor/product pair is one of the six listed, or
     * null. With several supported devices attached, the device map's iteration order decides
     * which one is used.
     */
    private UsbDevice findDevice() {
        UsbDevice found = null;
        Logger.print("--------------------->usb count =" + usbManager.getDeviceList().size());
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Logger.print("--------------------->  vid:" + String.format("%04X", device.getVendorId()) + " Pid:" + String.format("%04X", device.getProductId()));
            if (device.getVendorId() == 0x257B && device.getProductId() == 0x3011) {
                found = device;
            } else if(device.getVendorId() == 0x257B && device.getProductId() == 0x3010){
                found = device;
            } else if (device.getVendorId() == 0x257B && device.getProductId() == 0x3012) {
                found = device;
            } else if (device.getVendorId() == 0x0471 && device.getProductId() == 0x7002) {
                found = device;
            } else if (device.getVendorId() == 0x0471 && device.getProductId() == 0x7003) {
                found = device;
            } else if (device.getVendorId() == 0x0471 && device.getProductId() == 0xa112) {
                found = device;
            }

            if (found != null) {
                return found;
            }
        }

        return found;
    }

    /**
     * Returns 0 on success. It returns -1 if reopening the cached device fails, -4 if no supported
     * device is attached, -3 if permission is missing, and -2 if the device info does not match or
     * connecting fails on a fresh lookup.
     */
    public int open(Context context, String deviceInfo) {
        if (transport != null) {
            // A second open replaces the transport, so the old connection is closed first.
            transport.disconnect();
            transport = null;
        }
        // The cached path skips the permission check here. connect() still checks it and fails
        // without it.
        if (usbManager != null && usbDevice != null) {
            transport = new UsbTransport(usbManager, usbDevice);
            // Matching runs first so the packet sizes and types are set before connecting. Because
            // of short-circuiting, a mismatch never claims the interface. A failed transport is
            // dropped, so read and write see no open reader.
            if (!matchDevice(deviceInfo) || !transport.connect()) {
                transport = null;
            }
            return transport == null ? -1 : 0;
        } else {
            // A fresh lookup runs on the first open, and after close() has cleared the cache.
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            usbDevice = findDevice();
            if (usbDevice == null) {
                return -4;
            } else if (usbManager.hasPermission(usbDevice)) {
                transport = new UsbTransport(usbManager, usbDevice);
                if (!matchDevice(deviceInfo) || !transport.connect()) {
                    transport = null;
                }
                return transport == null ? -2 : 0;
            } else {
                // The device stays cached, so after permission is granted a later open takes the
                // cached path.
                return -3;
            }
        }
    }

    /**
     * The transport returns either len or a negative error, so this gives a full len-byte array on
     * success and null on any transfer failure.
     */
    public byte[] read(int len, int timeout) {
        if (transport == null) {
            return null;
        } else {
            byte[] readData = new byte[len];
            int iRet = transport.read(len, readData, timeout);
            return iRet >= 0 && iRet >= len ? readData : null;
        }
    }

    /**
     * Counts bytes already pulled from the device and buffered, not data still waiting on the
     * device.
     */
    public int available(){
        if(transport == null){
            return 0;
        } else {
            return transport.available();
        }
    }

    public int write(byte[] data, int timeout) {
        // Otherwise it returns the transport's sum of bytes sent per packet, or -1 when a packet
        // fails or the send type is none.
        return transport != null ? transport.write(data, timeout) : -70;
    }

    /**
     * Clears the cached manager and device, so the next open() does a full lookup. The result
     * arrives as a broadcast with action "com.alrilor.usb". No request is made when no device is
     * found or permission is already granted.
     */
    public void requestPermission(Context context) {
        if (usbManager != null) {
            usbManager = null;
        }

        if (usbDevice != null) {
            usbDevice = null;
        }

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.alrilor.usb"), 0);
        usbDevice = findDevice();
        if (usbManager != null && usbDevice != null && permissionIntent != null && !usbManager.hasPermission(usbDevice)) {
            usbManager.requestPermission(usbDevice, permissionIntent);
        }

    }

    /**
     * Drops buffered received bytes without any USB transfer.
     */
    public void clear(){
        if(transport == null){
            return;
        } else {
            transport.clear();
        }
    }

    /**
     * Clears the cache as well as the transport, so the next open() runs a full lookup and
     * permission check.
     */
    public boolean close() {
        boolean bRet = this.transport == null || this.transport.disconnect();
        this.usbManager = null;
        this.usbDevice = null;
        this.transport = null;
        return bRet;
    }

    /**
     * Always returns 0, and the connection stays open; close() is what ends it.
     */
    public int release() {
        if (this.transport != null) {
            this.transport.release();
        }

        return 0;
    }
}
