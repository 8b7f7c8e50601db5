package com.mellerex.gzjjb.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据的AES加解密（16位密钥，AES/ECB/PKCS5Padding，密文为Base64文本）
 */
public class CryptoUtil {

    public static String encrypt(String plainText, String key16) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key16).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key16) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE, key16).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key16) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
