package com.alrilor.driver.utils;

import java.util.UUID;

public class BluetoothConstants {
    /** Serial Port Profile (SPP), the RFCOMM service of the reader */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
