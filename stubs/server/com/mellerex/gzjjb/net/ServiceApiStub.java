/*
 * Stand-in for the care service's API server (the host that ApiClient.host names), started by
 * tests and runs on 127.0.0.1. It reads what the app sends with the app's own KeyCodec/CryptoUtil
 * and Gson models and answers from what it holds: the registered device types, the face images,
 * the latest version, the files it serves, and what was reported, uploaded and submitted.
 */
package com.mellerex.gzjjb.net;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellerex.gzjjb.model.EncryptionModel;
import com.mellerex.gzjjb.model.req.AppMachineCheckReq;
import com.mellerex.gzjjb.model.req.FaceListReq;
import com.mellerex.gzjjb.model.res.AppMachineCheckRes;
import com.mellerex.gzjjb.model.res.FaceListRes;
import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.gzjjb.util.crypto.CryptoUtil;
import com.mellerex.gzjjb.util.crypto.KeyCodec;
import com.mellerex.gzjjb.util.crypto.KeyProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceApiStub implements AutoCloseable {
    private final Gson gson = new Gson();
    private final HttpServer server;

    /** Device types registered with the service: appMachine/check answers true for these. */
    public final Set<String> registeredTypes = ConcurrentHashMap.newKeySet();
    /** Files served under /files/NAME: the APK, the resources zip, face images, uploads. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Face images that queryFaceInfo lists, as faceNum → {file name under /files/, time added or changed}. */
    public final Map<String, String[]> faces = new ConcurrentHashMap<>();
    /** The latest version held (APK and offline resources); none answers code "1". */
    public volatile UpdateVersionRes.Data latest;
    /** Swipe-card log entries: {Authorization header, body}. */
    public final List<String[]> swipeLogs = new CopyOnWriteArrayList<>();
    /** Submits: {Authorization header, body}. */
    public final List<String[]> submits = new CopyOnWriteArrayList<>();
    /** Files whose connection drops before the answer, and files whose connection drops halfway through it. */
    public final Set<String> dropped = ConcurrentHashMap.newKeySet();
    public final Set<String> broken = ConcurrentHashMap.newKeySet();
    /** Files are served without a length (chunked), as a server that streams them does. */
    public volatile boolean chunked;
    /** Names of the files served, in order. */
    public final List<String> downloads = new CopyOnWriteArrayList<>();

    public ServiceApiStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/interface/appMachine/check", this::checkMachine);
        server.createContext("/interface/appOlderInfo/queryFaceInfo", this::queryFaceInfo);
        server.createContext("/zhyl-app-war/apisysAppVersion/check", this::checkVersion);
        server.createContext("/zhyl-app-war/apisysAppSwipeCardLog/report", this::report);
        server.createContext("/upload", this::upload);
        server.createContext("/submit", this::submit);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** The service's base URL, for ApiClient.host. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return host() + path;
    }

    private void checkMachine(HttpExchange exchange) throws IOException {
        AppMachineCheckReq req = decrypt(read(exchange), AppMachineCheckReq.class);
        AppMachineCheckRes res = new AppMachineCheckRes();
        res.code = "0";
        res.content = registeredTypes.contains(req.content.type);
        send(exchange, 200, encrypt(res));
    }

    private void queryFaceInfo(HttpExchange exchange) throws IOException {
        FaceListReq req = decrypt(read(exchange), FaceListReq.class);
        FaceListRes res = new FaceListRes();
        res.code = "0";
        // times are "yyyy-MM-dd HH:mm:ss", so they compare as text: answer the faces after the last sync
        res.lastUpdateTime = req.content.lastUpdateTime;
        res.content = new ArrayList<>();
        for (Map.Entry<String, String[]> face : faces.entrySet()) {
            String time = face.getValue()[1];
            if (time.compareTo(req.content.lastUpdateTime) <= 0) {
                continue;
            }
            FaceListRes.Content content = new FaceListRes.Content();
            content.faceNum = face.getKey();
            content.faceUrl = url("/files/" + face.getValue()[0]);
            res.content.add(content);
            if (time.compareTo(res.lastUpdateTime) > 0) {
                res.lastUpdateTime = time;
            }
        }
        send(exchange, 200, encrypt(res));
    }

    private void checkVersion(HttpExchange exchange) throws IOException {
        read(exchange);
        UpdateVersionRes res = new UpdateVersionRes();
        res.data = latest;
        res.code = latest == null ? "1" : "0";
        res.msg = latest == null ? "no version" : null;
        send(exchange, 200, gson.toJson(res));
    }

    private void report(HttpExchange exchange) throws IOException {
        swipeLogs.add(new String[]{exchange.getRequestHeaders().getFirst("Authorization"), read(exchange)});
        send(exchange, 200, "{\"code\":\"0\"}");
    }

    /** Keeps the posted base64 as a file and answers with the kept file's URL. */
    private void upload(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(read(exchange), JsonObject.class);
        String name = "upload-" + (files.size() + 1);
        files.put(name, Base64.decode(body.get("base64").getAsString(), Base64.DEFAULT));
        send(exchange, 200, "{\"code\":\"0\",\"url\":\"" + url("/files/" + name) + "\"}");
    }

    /** Keeps the posted parameters and answers with them. */
    private void submit(HttpExchange exchange) throws IOException {
        String body = read(exchange);
        submits.add(new String[]{exchange.getRequestHeaders().getFirst("Authorization"), body});
        send(exchange, 200, "{\"code\":\"0\",\"data\":" + body + "}");
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] file = files.get(name);
        if (dropped.contains(name)) {
            throw new IOException("connection dropped"); // the server closes the connection
        }
        if (file == null) {
            send(exchange, 404, "<html>404 Not Found</html>");
            return;
        }
        downloads.add(name);
        exchange.sendResponseHeaders(200, chunked ? 0 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (broken.contains(name)) {
                out.write(file, 0, file.length / 2);
                out.flush();
                throw new IOException("connection dropped");
            }
            out.write(file);
        }
    }

    private <T> T decrypt(String body, Class<T> type) throws IOException {
        try {
            EncryptionModel model = gson.fromJson(body, EncryptionModel.class);
            return gson.fromJson(CryptoUtil.decrypt(model.data, KeyCodec.decodeKey(model.key)), type);
        } catch (Exception e) {
            throw new IOException("bad encrypted request", e);
        }
    }

    private String encrypt(Object res) throws IOException {
        try {
            String key16 = KeyProvider.getKey().substring(0, 16);
            EncryptionModel model = new EncryptionModel();
            model.key = KeyCodec.encodeKey(key16);
            model.data = CryptoUtil.encrypt(gson.toJson(res), key16);
            return gson.toJson(model);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
