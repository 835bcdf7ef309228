package cube.core;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the licence: AES/ECB/PKCS5 with a key derived from the given key bytes (their MD5).
 * Any failure (no data, bad padding, wrong key) gives null; nothing is thrown.
 */
public final class CipherHelper {

    private static final CipherHelper instance = new CipherHelper();

    private CipherHelper() {
    }

    public static CipherHelper getInstance() {
        return instance;
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        if (null == data || data.length == 0 || null == key || key.length == 0) {
            return null;
        }
        try {
            byte[] raw = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(raw, "AES"));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            Logger2.warn("CipherHelper", "decrypt failed: " + e.getMessage());
            return null;
        }
    }
}
