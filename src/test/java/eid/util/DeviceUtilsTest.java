/*
 * Checks DeviceUtils with Robolectric's application context. It covers the shape of the terminal
 * id and that a second call returns the same id, the device-info pattern, hex encoding and
 * decoding in both directions, and which strings isIpAddress accepts as IPv4.
 */
package eid.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

/** Terminal id, device info, hex helpers and the IPv4 check of the eID library. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void terminalIdIsVendorCodePlusThirtyCharactersAndStaysTheSame() {
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUtils.getTerminalId(context);
        assertEquals(32, id.length());
        // The pattern is two lowercase hex digits followed by any 30 characters, so the length of
        // 32 checked above splits as 2 + 30.
        assertTrue(id, id.matches("[0-9a-f]{2}.{30}"));
        assertEquals(id, DeviceUtils.getTerminalId(context));
        // vendor code, 6 hex digits of time, serial padded to 17
        assertTrue(DeviceUtils.getDeviceInfo(context).matches("[0-9a-f]{2}[0-9a-f]{6}.{17}"));
    }

    @Test
    public void hexConversionsGoBothWays() throws Exception {
        byte[] bytes = {0x0A, (byte) 0xFF, 0x00};
        assertEquals("0AFF00", DeviceUtils.bytesToHex(bytes));
        assertArrayEquals(bytes, DeviceUtils.hexToBytes("0aff00"));
        // bytesToHex and stringToHex give uppercase digits, while hexToBytes accepts lowercase.
        // The character é becomes its two UTF-8 bytes, C3 A9.
        assertEquals("C3A9", DeviceUtils.stringToHex("é"));
        assertEquals("abc", DeviceUtils.hexToString(DeviceUtils.stringToHex("abc")));
        // An odd number of digits gets a trailing 0, so abc becomes the bytes AB and C0. An empty
        // string gives null rather than an empty array.
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xC0}, DeviceUtils.hexToBytesPadded("abc"));
        assertNull(DeviceUtils.hexToBytesPadded(""));
    }

    @Test
    public void isIpAddressAcceptsDottedIpv4Only() {
        assertTrue(DeviceUtils.isIpAddress("127.0.0.1"));
        assertTrue(DeviceUtils.isIpAddress("255.255.255.255"));
        // Rejected here are a first octet of 0, an octet of 256 (over 255), a leading zero, fewer
        // than four parts, the empty string and null.
        assertFalse(DeviceUtils.isIpAddress("0.1.2.3"));
        assertFalse(DeviceUtils.isIpAddress("256.1.1.1"));
        assertFalse(DeviceUtils.isIpAddress("01.1.1.1"));
        assertFalse(DeviceUtils.isIpAddress("1.2.3"));
        assertFalse(DeviceUtils.isIpAddress(""));
        assertFalse(DeviceUtils.isIpAddress(null));
    }
}
