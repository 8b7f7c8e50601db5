package com.mellerex.gzjjb.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 随请求传输的密钥编码（Base64）
 */
public class KeyCodec {

    public static String encodeKey(String key) {
        return Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeKey(String encodedKey) {
        return new String(Base64.decode(encodedKey, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
