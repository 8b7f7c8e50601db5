package com.sunmi.handler;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

/**
 * Values of the authorization request form.
 */
public final class RequestUtils {
    private RequestUtils() {
    }

    /**
     * The params field as the request carries it: the UTF-8 text in Base64, without line breaks.
     */
    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * SHA-256 of the UTF-8 text as lower-case hex.
     */
    public static String digest(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    @SuppressWarnings("deprecation")
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
