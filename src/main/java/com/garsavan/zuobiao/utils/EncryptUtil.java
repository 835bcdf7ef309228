/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding and represents ciphertext as
 * single-line Base64. The cipher key is the 16-byte MD5 digest of the key string, so both
 * directions need the same string. Any exception is printed and turned into a null result.
 */
package com.garsavan.zuobiao.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥由 key 的 MD5 得到（16 字节），密文用 Base64 表示
 */
public class EncryptUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private EncryptUtil() {
    }

    /**
     * 加密，失败时返回 null
     */
    public static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] bytes = cipher.doFinal(content.getBytes(UTF_8));
            // NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密，失败时返回 null
     */
    public static String decrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // Decoding happens before the cipher runs, so a string that is not Base64 fails here
            // and yields null.
            byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 always yields 16 bytes, which gives an AES-128 key whatever the key string's length;
        // a null key throws here and the caller returns null.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
