/*
 * Stand-in for the card reader SDK's BasicOper (native reader library, no device here).
 * "AUSB" opens when a reader with vid 0x0471 / pid 0xa112 is attached and permitted, "BLE" when the
 * MAC address is valid; the LCD keeps the last text shown; reads come from the simulated card
 * (stub.SimulatedCard, README "Simulated card").
 */
package com.alrilor.NDKMethod;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import stub.SimulatedCard;

public class BasicOper {
    private static final int VENDOR_ID = 0x0471;
    private static final int PRODUCT_ID = 0xa112;

    /** The open port ("AUSB" or "BLE"), null when closed. */
    private static String openPort;
    /** The text on the reader's LCD. */
    public static String lcdText = "";

    /**
     * @return a positive handle when opened, -1 otherwise
     */
    public static int dc_open(String port, Context context, String address, int baud) {
        if ("AUSB".equals(port)) {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            for (UsbDevice device : usbManager.getDeviceList().values()) {
                if (device.getVendorId() == VENDOR_ID && device.getProductId() == PRODUCT_ID
                        && usbManager.hasPermission(device)) {
                    openPort = port;
                    return 1;
                }
            }
        } else if ("BLE".equals(port) && BluetoothAdapter.checkBluetoothAddress(address)) {
            openPort = port;
            return 1;
        }
        return -1;
    }

    /**
     * @return "0000" when the text is shown, "FFFF" when no reader is open
     */
    public static String dc_LcdDisplayText(Context context, int line, int column, int mode, int seconds, String text) {
        if (openPort == null) {
            return "FFFF";
        }
        lcdText = text;
        return "0000";
    }

    /**
     * Fills id, name, sex, nation, birth place and birth date (UTF-8 text) from the card.
     *
     * @return 0 on success, -1 when no reader is open, -2 when there is no card
     */
    public static int GZ_ReadPersonInfo(byte[] id, byte[] name, byte[] sex, byte[] nation, byte[] birthPlace, byte[] birthDate) {
        if (openPort == null) {
            return -1;
        }
        Map<String, String> card = SimulatedCard.read();
        if (card == null) {
            return -2;
        }
        copy(SimulatedCard.field(card, "id"), id);
        copy(SimulatedCard.field(card, "name"), name);
        copy(SimulatedCard.field(card, "sex"), sex);
        copy(SimulatedCard.field(card, "nation"), nation);
        copy(SimulatedCard.field(card, "birthplace"), birthPlace);
        copy(SimulatedCard.field(card, "birth"), birthDate);
        return 0;
    }

    public static int dc_beep(int time) {
        return openPort == null ? -1 : 0;
    }

    public static int dc_exit() {
        openPort = null;
        return 0;
    }

    private static void copy(String value, byte[] out) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, out.length));
    }
}
