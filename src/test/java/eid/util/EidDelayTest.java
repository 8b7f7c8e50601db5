/*
 * Runs EidSDK.getDelayTime against local sockets by pointing TcpLatencyProbe's static host and
 * port at them. Each callback is read back from a queue, which the EidCall lambda fills with the
 * text "code msg". Each result is awaited for up to 20 seconds, and tearDown calls EidSDK.destroy
 * after every test. The cases are a normal average, a failure after one good round, a count out of
 * range, and a port with no listener.
 */
package eid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sunmi.eidlibrary.EidCall;
import com.sunmi.eidlibrary.EidConstants;
import com.sunmi.eidlibrary.EidSDK;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The delay test of EidSDK against the delay server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EidDelayTest {
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * The blocking queue lets the test thread wait for each callback in arrival order, whichever
     * thread delivers it.
     */
    private final EidCall call = (code, msg) -> results.add(code + " " + msg);

    @After
    public void tearDown() {
        EidSDK.destroy();
    }

    private String delayTime(int count) throws InterruptedException {
        EidSDK.getDelayTime(call, count);
        // Gives null when no callback arrives within 20 seconds; the caller's assertions then fail
        // on it.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void delayIsTheAverageOfTheProbes() throws Exception {
        try (DelayServerStub server = new DelayServerStub(5)) {
            TcpLatencyProbe.host = "127.0.0.1";
            TcpLatencyProbe.port = server.port();
            String result = delayTime(3);
            assertTrue(result, result.startsWith(EidConstants.READ_CARD_DELAY + " "));
            // The message after the first space is the average delay, parsed as an int.
            int average = Integer.parseInt(result.substring(result.indexOf(' ') + 1));
            assertTrue(result, average >= 5 && average < 5000);
        }
    }

    @Test
    public void aFailedRoundLeavesTheAverageOfTheRoundsBeforeIt() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // This server thread serves only one connection. It reads the first probe, replies OK
            // after a pause, then reads the second probe and closes with linger 0, so the second
            // probe gets a reset instead of a reply.
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    byte[] probe = new byte[64];
                    socket.getInputStream().read(probe);
                    // The 50 ms pause makes the first round's delay at least 50, which the second
                    // callback checks.
                    Thread.sleep(50);
                    socket.getOutputStream().write("OK".getBytes(StandardCharsets.US_ASCII));
                    socket.getInputStream().read(probe);
                    socket.setSoLinger(true, 0); // the second probe is answered by a reset
                } catch (IOException | InterruptedException e) {
                    // closed
                }
            }).start();
            TcpLatencyProbe.host = "127.0.0.1";
            TcpLatencyProbe.port = server.getLocalPort();
            // The failed second round is reported first as -20004. A second callback then carries
            // the average of the round that succeeded before it.
            assertEquals(EidConstants.READ_CARD_DELAY + " -20004", delayTime(3));
            String result = results.poll(20, TimeUnit.SECONDS);
            assertTrue(result, Integer.parseInt(result.substring(result.indexOf(' ') + 1)) >= 50);
        }
    }

    @Test
    public void badCountOrNoServerGiveErrorCodes() throws Exception {
        // Counts of 0 and 6 are both refused with -13011.
        assertEquals(EidConstants.READ_CARD_DELAY + " -13011", delayTime(0));
        assertEquals(EidConstants.READ_CARD_DELAY + " -13011", delayTime(6));
        // Binding a server socket and closing it at once leaves a local port with nothing
        // listening, so the probe cannot connect and the SDK reports -20004.
        try (ServerSocket socket = new ServerSocket(0)) {
            TcpLatencyProbe.host = "127.0.0.1";
            TcpLatencyProbe.port = socket.getLocalPort();
        }
        assertEquals(EidConstants.READ_CARD_DELAY + " -20004", delayTime(1));
    }
}
