/*
 * Stand-in for the double-screen social-security card reader SDK (com.tecsun.jni, no device here).
 * It needs the USB connection and both endpoints; the card comes from the simulated card
 * (stub.SimulatedCard, README "Simulated card") as the record ss_no|name|sex|nation|id|birth.
 */
package com.tecsun.jni;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.Map;

import stub.SimulatedCard;

public class SSCardReader {
    private static UsbDeviceConnection connection;

    /**
     * @return 0 when the reader is ready, -1 without an open connection
     */
    public static int iInitReader(UsbDeviceConnection usbConnection, UsbEndpoint outEndpoint, UsbEndpoint inEndpoint) {
        if (usbConnection == null || outEndpoint == null || inEndpoint == null) {
            connection = null;
            return -1;
        }
        connection = usbConnection;
        return 0;
    }

    public static RetInfo iReadCardBas(int type, RetInfo result) {
        Map<String, String> card = SimulatedCard.read();
        if (connection == null) {
            result.ret = -1;
            result.info = "reader not initialised";
        } else if (card == null) {
            result.ret = -2;
            result.info = "no card";
        } else {
            result.ret = 0;
            result.info = SimulatedCard.field(card, "ss_no") + "|" + SimulatedCard.field(card, "name") + "|"
                    + SimulatedCard.field(card, "sex") + "|" + SimulatedCard.field(card, "nation") + "|"
                    + SimulatedCard.field(card, "id") + "|" + SimulatedCard.field(card, "birth");
        }
        return result;
    }
}
