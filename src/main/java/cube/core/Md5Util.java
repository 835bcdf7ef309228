package cube.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String getFileMd5(File file) {
        if (null == file || !file.isFile()) {
            return null;
        }
        InputStream is = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) > 0) {
                md.update(buf, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            Logger2.warn("Md5Util", "getFileMd5:" + e.getMessage());
            return null;
        } finally {
            StreamUtil.closeQuietly(is);
        }
    }

    public static String md5(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
