package com.alrilor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * BLE扫描工具
 */
public class BleUtils {
    private final Context context;
    private BluetoothAdapter bluetoothAdapter;

    public BleUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取蓝牙适配器，设备不支持或蓝牙未开启时返回false
     */
    public boolean initBLE() {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void scanLeDevice(BluetoothAdapter.LeScanCallback callback) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(callback);
        }
    }

    public void stopLeDevice(BluetoothAdapter.LeScanCallback callback) {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(callback);
        }
    }
}
