/*
 * Stand-in for the eID authorization server (the https URL of EidCore.requestAuth). It is a
 * licence server, so it always refuses: it reads the form the SDK posts, takes the appid out of
 * its params (Base64 JSON, see RequestUtils.encrypt) and answers HTTP 200 with code 0 and a
 * message. Started by tests on 127.0.0.1.
 */
package com.sunmi.eidlibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public final class EidAuthServerStub implements AutoCloseable {
    public static final int REFUSED = 0;
    private static final String PATH = "/api/eid/v1/auth/verify";
    private final HttpServer server;

    public EidAuthServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::refuse);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void refuse(HttpExchange exchange) throws IOException {
        String msg = "bad request: no params";
        for (String field : read(exchange.getRequestBody()).split("&")) {
            if (field.startsWith("params=")) {
                try {
                    byte[] json = Base64.getDecoder().decode(URLDecoder.decode(field.substring(7), "UTF-8"));
                    msg = "appid " + new JSONObject(new String(json, StandardCharsets.UTF_8)).getString("appid") + " is not authorized";
                } catch (Exception e) {
                    msg = "bad request: " + e.getMessage();
                }
            }
        }
        byte[] body = ("{\"code\":" + REFUSED + ",\"msg\":" + JSONObject.quote(msg) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
