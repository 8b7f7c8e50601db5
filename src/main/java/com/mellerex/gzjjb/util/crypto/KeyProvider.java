package com.mellerex.gzjjb.util.crypto;

import java.security.SecureRandom;

/**
 * 为每次请求生成新的随机密钥
 */
public class KeyProvider {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 32位随机字符，调用方取前16位作为AES密钥
     */
    public static String getKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
