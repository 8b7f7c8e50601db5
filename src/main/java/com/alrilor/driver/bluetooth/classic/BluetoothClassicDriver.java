/*
 * Adapts the shared classic Bluetooth manager to an init/read/write/close interface; init is the
 * only place the manager is set, and release clears it.
 */
package com.alrilor.driver.bluetooth.classic;

import android.content.Context;

import com.alrilor.driver.bluetooth.classic.sub.BluetoothClassicManagerOptimized;

import java.util.concurrent.TimeUnit;

public class BluetoothClassicDriver {

    private BluetoothClassicManagerOptimized optimizedManager = null;

    public int available() {
        return optimizedManager.available();
    }

    public void clear() {
        optimizedManager.clear();
    }

    public int close() {
        optimizedManager.disconnect();
        return 0;
    }

    public int init(Object object, String mac) {
        optimizedManager = BluetoothClassicManagerOptimized.getInstance((Context) object);
        // The code is passed through: 0 connected, -2 after the 10 s limit, -3 bad address, -4 or
        // -5 adapter problems, -1 otherwise.
        return optimizedManager.connect(mac, 10000L, TimeUnit.MILLISECONDS);
    }

    public byte[] read(int length, int timeout) {
        byte[] read = new byte[length];
        int ret = optimizedManager.readBytes(length, read, timeout);
        // readBytes gives either -1 or exactly length, so any failure becomes null.
        if(ret < 0 || ret < read.length) {
            return null;
        }
        return read;
    }

    public int release() {
        optimizedManager.release();
        optimizedManager = null;
        return 0;
    }

    public int write(byte[] bytes, int timeout) {
        boolean ret = optimizedManager.write(bytes, timeout);
        return ret ? 0 : -1;
    }
}
