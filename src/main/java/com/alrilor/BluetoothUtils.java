package com.alrilor;

import android.bluetooth.BluetoothAdapter;

/**
 * 经典蓝牙状态工具
 */
public class BluetoothUtils {
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * 设备不支持蓝牙时返回true
     */
    public boolean checkBluetooth() {
        return bluetoothAdapter == null;
    }

    public boolean isEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void stopScanDevice() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }
}
