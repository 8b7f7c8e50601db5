package com.alrilor.driver.utils;

/**
 * Hex text of byte arrays for the driver logs.
 */
public class HexDump {
    /**
     * Uppercase, two digits per byte, no separators. Example: {0x0A, 0x90} gives "0A90".
     */
    public static String toHexString(byte[] array) {
        StringBuilder sb = new StringBuilder(array.length * 2);
        for (byte b : array) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
