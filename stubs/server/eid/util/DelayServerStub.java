/*
 * Stand-in for the eID delay server that TcpLatencyProbe probes: a TCP server on 127.0.0.1 that
 * answers "OK" to each probe it reads, after the given latency (the round trip a server across a
 * network adds; on loopback it would be 0 ms). Started by tests.
 */
package eid.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class DelayServerStub implements AutoCloseable {
    private final ServerSocket server;
    private final long latencyMs;

    public DelayServerStub(long latencyMs) throws IOException {
        this.latencyMs = latencyMs;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "delay-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                byte[] probe = new byte[64];
                while (in.read(probe) > 0) {
                    Thread.sleep(latencyMs);
                    out.write("OK".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            } catch (IOException | InterruptedException e) {
                // connection or server closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
