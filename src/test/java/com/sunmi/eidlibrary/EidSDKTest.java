/*
 * Tests EidSDK initialisation and authorisation against a local licence server whose URL is set in
 * the static EidCore.authUrl. Answers come back asynchronously through the EidCall lambda, which
 * queues "code msg" strings; each poll waits up to 10 s for one. tearDown destroys the SDK after
 * every test so that static registrations do not leak, which means destroy must also tolerate
 * being called twice. The second test checks the argument errors that init throws synchronously
 * and the network error it reports for a port with nothing listening.
 */
package com.sunmi.eidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.sunmi.handler.NetworkMonitor;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Init, authorization (always refused by its licence server), reader without controller, destroy. */
@RunWith(RobolectricTestRunner.class)
public class EidSDKTest {
    /**
     * A blocking queue lets the test thread wait for answers delivered on the SDK's own thread.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private final EidCall call = (code, msg) -> calls.add(code + " " + msg);

    @After
    public void tearDown() {
        EidSDK.destroy();
    }

    @Test
    public void refusalReachesTheCallAndTheReaderStaysWithoutController() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources shuts the server down before destroy is checked.
        try (EidAuthServerStub server = new EidAuthServerStub()) {
            EidCore.authUrl = server.url();
            EidSDK.init(app, "app-1", call);
            String refused = EidAuthServerStub.REFUSED + " appid app-1 is not authorized";
            assertEquals(refused, calls.poll(10, TimeUnit.SECONDS));

            // Without authorization the reader asks again; that refusal goes to init's call.
            EidReader reader = EidSDK.getEidReaderForNfc(IDCardType.IDCARD, call);
            assertEquals(refused, calls.poll(10, TimeUnit.SECONDS));
            reader.enableReaderMode(null, null);
            reader.nfcReadCard(null);
            reader.readCard(IDCardType.IDCARD, null);
            reader.disableReaderMode();
            // With no authorisation and null arguments, each of the four reader calls writes one
            // log line under "EidReader" instead of throwing.
            assertEquals(4, ShadowLog.getLogsForTag("EidReader").size());
        }
        EidSDK.destroy();
        // Destroy must unregister the network monitor, drop its listeners and unregister every
        // broadcast receiver the app had registered.
        assertFalse(NetworkMonitor.Holder.getInstance().registered);
        assertTrue(NetworkMonitor.Holder.getInstance().listeners.isEmpty());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void initRejectsMissingArgumentsAndReportsAnUnreachableServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Invalid arguments throw at once, with the code at the start of the message: -53007 for a
        // null context, -53008 for a null call and 4001 for an empty app id.
        assertTrue(assertThrows(RuntimeException.class, () -> EidSDK.init(null, "a", call)).getMessage().startsWith("-53007"));
        assertTrue(assertThrows(RuntimeException.class, () -> EidSDK.init(app, "a", null)).getMessage().startsWith("-53008"));
        assertTrue(assertThrows(RuntimeException.class, () -> EidSDK.init(app, "", call)).getMessage().startsWith("4001"));

        int closedPort;
        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // connection is refused and init reports 4003.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        EidCore.authUrl = "http://127.0.0.1:" + closedPort + "/";
        EidSDK.init(app, "app-1", call);
        assertEquals("4003 Network connection abnormal.", calls.poll(10, TimeUnit.SECONDS));
    }
}
