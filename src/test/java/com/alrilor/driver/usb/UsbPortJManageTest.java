/*
 * Exercises UsbPortJManage, a USB reader transport, against Robolectric's ShadowUsbManager in a
 * single scenario. init is first tried with no device attached, then with a device that has no
 * permission, then with a permitted device. On the open port the test writes and reads data,
 * clears it, closes it and opens it again. Finally it checks that an init with a reader string
 * that does not match leaves no open transport. The device built here has one HID interface with
 * an IN and an OUT interrupt endpoint, each with a 64-byte packet size, which sets the byte counts
 * checked below.
 */
package com.alrilor.driver.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

/** The USB reader transport on Robolectric's USB shadows. */
@RunWith(RobolectricTestRunner.class)
public class UsbPortJManageTest {
    /**
     * Its first two fields are the same hex values as the vendor and product ids of the device
     * built below. The last check shows that changing the second field to a113 makes init return
     * -2.
     */
    private static final String READER = "0471:a112:interrupt:interrupt:64:64";

    @Test
    public void opensPermittedReaderAndMovesPackets() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowUsbManager usb = shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
        // No device has been added to the shadow manager yet, and in that case init returns -4.
        assertEquals(-4, new UsbPortJManage().init(context, READER));

        // a HID reader with one interrupt endpoint each way
        UsbInterface hid = new UsbInterface(0, 0, "hid", UsbConstants.USB_CLASS_HID, 0, 0);
        // Address 0x81 has the 0x80 direction bit set, so it is the IN endpoint (device to host),
        // and 0x01 is OUT. Both are interrupt endpoints with a 64-byte maximum packet, which the
        // write and read counts below rely on.
        hid.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 50);
        configuration.setInterfaces(new Parcelable[]{hid});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0471, 0xa112, 0, 0, 0, "m", "p",
                "1", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        // The false flag adds the device without permission, so init finds it but returns -3
        // instead of opening it.
        usb.addOrUpdateUsbDevice(device, false);
        assertEquals(-3, new UsbPortJManage().init(context, READER));

        // Adding the same device again with true updates its permission in place, so the next init
        // can open it.
        usb.addOrUpdateUsbDevice(device, true);
        UsbPortJManage port = new UsbPortJManage();
        assertEquals(0, port.init(context, READER));
        // write counts whole packets sent, not payload bytes: 100 bytes at 64 per packet need
        // ceil(100/64) = 2 packets, which gives 2 * 64 = 128.
        assertEquals(128, port.write(new byte[100], 1000)); // two 64-byte packets, the last zero-padded
        assertEquals(10, port.read(10, 1000).length);
        // One 64-byte packet was received and 10 bytes of it were taken, leaving 64 - 10 = 54.
        assertEquals(54, port.available()); // the rest of the packet stays queued
        // clear drops the queued bytes without reading them, so available drops to 0.
        port.clear();
        assertEquals(0, port.available());
        assertEquals(0, port.close());
        // Once the port is closed, read returns null rather than an empty array.
        assertNull(port.read(1, 1000));
        assertEquals(-70, port.write(new byte[1], 1000)); // closed: no transport
        // close does not make the instance unusable: the same object can be opened again with
        // init.
        assertEquals(0, port.init(context, READER)); // and it opens again
        assertEquals(0, port.close());

        // a reader that does not match leaves no transport behind
        assertEquals(-2, port.init(context, "0471:a113:interrupt:interrupt:64:64"));
        assertEquals(-70, port.write(new byte[1], 1000));
        assertNull(port.read(1, 1000));
    }
}
