/*
 * Turns account strings into DES-encrypted Base64 text and back, using the fixed key in
 * DEFAULT_ENCODE_KEY. Both the text and the key are converted with GBK. encrypt Base64-encodes the
 * cipher bytes and then swaps /, + and = for two-character tokens, and decrypt undoes these steps
 * in reverse order. Any exception is printed and the public method returns null, so null means
 * either null input or a failure.
 */
package com.garsavan.zuobiao.mail.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用于加密和解密邮箱账号数据的工具类
 */
public class MailAccountEncryptUtil {

    private static final String DES = "DES";
    /**
     * This charset is used for both the text and the key bytes; decrypt uses the same one so
     * non-ASCII text round-trips.
     */
    private static final String ENCODE = "GBK";

    /**
     * 默认加密密钥
     */
    private static final String DEFAULT_ENCODE_KEY = "YOUR_DES_KEY";

    /**
     * 数据加密，算法（DES）
     */
    public static String encrypt(String source) {
        String dest = null;
        if (source != null) {
            try {
                // Base64.DEFAULT wraps long output with line breaks and ends with a newline.
                // getDesString leaves these untouched.
                dest = Base64.encodeToString(encrypt(source.getBytes(ENCODE), DEFAULT_ENCODE_KEY.getBytes(ENCODE)), Base64.DEFAULT);
                dest = getDesString(dest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * 数据解密，算法（DES）
     */
    public static String decrypt(String source) {
        String dest = null;
        if (source != null) {
            try {
                // Tokens are restored before Base64 decoding. The standard Base64 alphabet has no
                // underscore, so each _a, _b or _c can only come from getDesString; for example
                // "ab_b_a_c" becomes "ab+/=".
                source = setDesString(source);
                byte[] decrypt = decrypt(Base64.decode(source, Base64.DEFAULT), DEFAULT_ENCODE_KEY.getBytes(ENCODE));
                dest = new String(decrypt, ENCODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dest;
    }

    /**
     * 根据键值进行加密
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // DESKeySpec uses the first 8 bytes of the key array and throws if fewer than 8 are given.
        // The exception propagates to the public method, which returns null.
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }

    /**
     * 根据键值进行解密
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);
        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(data);
    }

    private static String getDesString(String source) {
        //替换Base64中的特殊符号
        source = source.replace("/", "_a");
        source = source.replace("+", "_b");
        source = source.replace("=", "_c");
        return source;
    }

    private static String setDesString(String source) {
        //还原特殊符号
        source = source.replace("_a", "/");
        source = source.replace("_b", "+");
        source = source.replace("_c", "=");
        return source;
    }
}
