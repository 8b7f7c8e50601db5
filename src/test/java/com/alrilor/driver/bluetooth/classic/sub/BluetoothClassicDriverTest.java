package com.alrilor.driver.bluetooth.classic.sub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.alrilor.driver.bluetooth.classic.BluetoothClassicDriver;
import com.alrilor.driver.utils.BluetoothConstants;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The Bluetooth reader transport on Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothClassicDriverTest {

    @Test
    public void connectsByMacAndPassesBytesOverTheSocket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothClassicDriver driver = new BluetoothClassicDriver();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(-5, driver.init(context, "00:11:22:33:44:55"));
        assertNull(driver.read(1, 10)); // no connection yet
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(-3, driver.init(context, "00:11:22:33:44"));

        assertEquals(0, driver.init(context, "00:11:22:33:44:55"));
        ShadowBluetoothSocket socket = shadowOf(BluetoothClassicManagerOptimized.getInstance(context).socket);
        assertEquals(0, driver.write(new byte[]{1, 2, 3}, 100));
        byte[] sent = new byte[3];
        assertEquals(3, socket.getOutputStreamSink().read(sent));
        assertArrayEquals(new byte[]{1, 2, 3}, sent);

        socket.getInputStreamFeeder().write(new byte[]{4, 5, 6});
        assertArrayEquals(new byte[]{4, 5}, driver.read(2, 100));
        assertNull(driver.read(2, 100)); // one byte queued, the second never comes
        assertEquals(1, driver.available());
        assertEquals(0, driver.close());

        // the link drops (the ACL_DISCONNECTED broadcast clears connected): close still closes the socket
        ShadowBluetoothDevice.reset();
        assertEquals(0, driver.init(context, "00:11:22:33:44:55"));
        BluetoothClassicManagerOptimized manager = BluetoothClassicManagerOptimized.getInstance(context);
        BluetoothSocket dropped = manager.socket;
        manager.connected = false;
        assertEquals(0, driver.close());
        assertFalse(dropped.isConnected());

        // a connect that times out does not leave the socket connecting
        ShadowBluetoothDevice.reset();
        BluetoothSocket blocked = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(BluetoothConstants.SERVICE_UUID);
        shadowOf(blocked).blockConnect();
        assertEquals(-2, manager.connect("00:11:22:33:44:55", 200, TimeUnit.MILLISECONDS));
        assertFalse(blocked.isConnected());
    }
}
