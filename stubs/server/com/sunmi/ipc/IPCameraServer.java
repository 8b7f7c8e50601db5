/*
 * Stand-in for the IP camera that IPCameraRemoteController calls (a device: plain).
 * Serves its /openapi/... calls over HTTPS on 127.0.0.1:443 with a self-signed key made at start.
 * The camera knows one app (app_id and secret): activate binds it to that app when the call's sign
 * is the app's; every later call must carry the app's sign (MD5 of the sorted "k=v&" params and
 * "key=<secret>", upper-case hex), except the *WithoutAuth ones. It keeps what set/update/add/create
 * calls send, gives it back on the matching get/query and forgets it on delete/remove/reset/format.
 */
package com.sunmi.ipc;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class IPCameraServer {
    public static final int OK = 0, BAD_SIGN = 1, NOT_ACTIVATED = 2, WRONG_SN = 3;
    private static final String HOST = "127.0.0.1";
    private static final List<String> COMMON = Arrays.asList("app_id", "random", "timestamp", "sign");
    private static final Map<String, String> SAME = new HashMap<>();   // calls that name one thing differently
    private static final Map<String, String> ID = new HashMap<>();     // what tells one item from another
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    static {
        SAME.put("Zoom", "ZoomFocusConf");
        SAME.put("ZoomFocus", "ZoomFocusConf");
        SAME.put("FaceList", "Face");
        SAME.put("FaceByArrival", "Face");
        SAME.put("GroupList", "Group");
        ID.put("Face", "faceid");
        ID.put("Group", "name");
        ID.put("FaceInfoItem", "group_name");
    }

    private final String sn, appId, secret;
    private boolean activated;
    private final Map<String, Map<String, Object>> kept = new LinkedHashMap<>();   // "noun/id" -> what was sent
    private HttpsServer server;

    public IPCameraServer(String sn, String appId, String secret) {
        this.sn = sn;
        this.appId = appId;
        this.secret = secret;
    }

    public void start() throws IOException, GeneralSecurityException, InterruptedException {
        char[] pass = "camera".toCharArray();
        File store = new File(Files.createTempDirectory("ipc").toFile(), "key.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "ipc", "-keyalg", "EC", "-dname", "CN=" + HOST, "-validity", "1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "camera", "-keypass", "camera").redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, pass);
        }
        store.delete();
        store.getParentFile().delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");   // the test's own TLS (Conscrypt under Robolectric: start it in a test)
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/openapi/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
        String text = new String(body.toByteArray(), StandardCharsets.ISO_8859_1);
        Map<String, String> params = new TreeMap<>(), files = new TreeMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            for (String part : text.split(Pattern.quote("--" + type.replaceAll(".*boundary=", "")))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher name = NAME.matcher(part.substring(0, head));
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (!name.find()) continue;
                if (part.substring(0, head).contains("filename=")) files.put(name.group(1), Base64.getEncoder().encodeToString(value));
                else params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        } else if (!text.isEmpty()) {
            for (String field : text.split("&")) {
                String[] kv = field.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
        }
        String[] path = exchange.getRequestURI().getPath().split("/");   // "", openapi, area, call
        Map<String, Object> answer;
        synchronized (this) {
            answer = answer(path[2], path[3], params, files);
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Map<String, Object> answer(String area, String call, Map<String, String> params, Map<String, String> files) {
        if (call.equals("activate")) {
            if (!signed(params)) return reply(BAD_SIGN, "sign error", null);
            if (!sn.equals(params.get("sn"))) return reply(WRONG_SN, "wrong sn", null);
            activated = true;
            return reply(OK, "ok", null);
        }
        if (!call.endsWith("WithoutAuth")) {
            if (!activated) return reply(NOT_ACTIVATED, "not activated", null);
            if (!signed(params)) return reply(BAD_SIGN, "sign error", null);
        }
        String verb = call.replaceAll("[A-Z].*", "");
        String noun = call.substring(verb.length()).replace("WithoutAuth", "");
        noun = SAME.containsKey(noun) ? SAME.get(noun) : noun;
        Map<String, String> sent = new TreeMap<>(params);
        sent.keySet().removeAll(COMMON);
        switch (verb) {
            case "set": case "update": case "add": case "create":
                keep(noun, sent, files);
                return reply(OK, "ok", null);
            case "get": case "query":
                if (noun.equals("Info")) {
                    Map<String, Object> info = new TreeMap<>();
                    info.put("sn", sn);
                    info.put("app_id", appId);
                    return reply(OK, "ok", info);
                }
                if (area.equals("media") && noun.endsWith("Stream")) {   // no picture here: where its stream is
                    StringBuilder url = new StringBuilder("rtsp://" + HOST + "/" + noun + "?");
                    for (Map.Entry<String, String> e : sent.entrySet()) url.append(e.getKey()).append('=').append(e.getValue()).append('&');
                    return reply(OK, "ok", one("url", url.substring(0, url.length() - 1)));
                }
                return reply(OK, "ok", give(noun, sent));
            case "delete": case "remove": case "reset": case "format":
                if (noun.isEmpty() && verb.equals("reset")) {
                    kept.clear();
                    activated = false;
                } else {
                    forget(noun, sent);
                }
                return reply(OK, "ok", null);
            default:   // reboot, autoFocus, manualFocus: nothing to keep
                return reply(OK, "ok", null);
        }
    }

    private void keep(String noun, Map<String, String> sent, Map<String, String> files) {
        String idKey = ID.get(noun), key = noun + "/" + (idKey == null ? "" : sent.get(idKey));
        String old = sent.remove("old_name");
        Map<String, Object> record = old == null ? kept.get(key) : kept.remove(noun + "/" + old);
        if (record == null) record = new TreeMap<>();
        kept.put(key, record);
        for (Map.Entry<String, String> e : sent.entrySet()) {
            if (!e.getValue().startsWith("[")) {
                record.put(e.getKey(), e.getValue());
                continue;
            }
            @SuppressWarnings("unchecked")
            List<String> have = (List<String>) record.computeIfAbsent(e.getKey(), k -> new ArrayList<String>());
            for (String item : list(e.getValue())) if (!have.contains(item)) have.add(item);
        }
        record.putAll(files);
    }

    private Object give(String noun, Map<String, String> sent) {
        String idKey = ID.get(noun);
        if (idKey == null || sent.containsKey(idKey)) {
            Map<String, Object> record = kept.get(noun + "/" + (idKey == null ? "" : sent.get(idKey)));
            return record == null ? new TreeMap<>() : record;
        }
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : kept.entrySet()) {
            if (!e.getKey().startsWith(noun + "/")) continue;
            boolean match = true;
            for (Map.Entry<String, String> s : sent.entrySet()) {
                Object value = e.getValue().get(s.getKey());
                match &= value == null || value.equals(s.getValue());
            }
            if (match) items.add(e.getValue());
        }
        return one("list", items);
    }

    private void forget(String noun, Map<String, String> sent) {
        String idKey = ID.get(noun);
        List<String> ids = idKey == null ? Collections.singletonList("")
                : sent.containsKey(idKey) ? Collections.singletonList(sent.get(idKey)) : list(sent.get(idKey + "_list"));
        for (String id : ids) {
            Map<String, Object> record = kept.get(noun + "/" + id);
            boolean items = false;
            for (Map.Entry<String, String> e : sent.entrySet()) {
                if (record == null || !e.getValue().startsWith("[") || e.getKey().equals(idKey + "_list")) continue;
                Object have = record.get(e.getKey());
                if (have instanceof List) ((List<?>) have).removeAll(list(e.getValue()));
                items = true;
            }
            if (!items) kept.remove(noun + "/" + id);
        }
    }

    /** ["a","b"] as the controller writes a list */
    private static List<String> list(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value.replaceAll("^\\[|\\]$", "").split(",")) {
            if (!item.isEmpty()) items.add(item.replaceAll("^\"|\"$", ""));
        }
        return items;
    }

    private boolean signed(Map<String, String> params) {
        if (!appId.equals(params.get("app_id"))) return false;
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(secret);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5)).equals(params.get("sign"));
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, Object> one(String key, Object value) {   // Gson on Java 17 cannot write Collections.singletonMap
        Map<String, Object> map = new TreeMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
