/*
 * Turns a string into bytes in the given charset. Below SDK level 9 it uses the charset-name
 * overload, and from level 9 on it uses the Charset overload.
 */
package cube.core;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EncodingUtils {

    /**
     * 获取编码对应的字节
     * @param string 要编码的字符
     * @param charset 期望的字符集
     * @return 编码后的字节
     */
    public static byte[] toBytes(String string, Charset charset) {
        // This stays null if the old path rejects the charset name, so callers then get null back.
        byte[] bytes = null;
        // 兼容Android 2.3 以前版本
        if (Build.VERSION.SDK_INT < 9) {
            try {
                bytes = string.getBytes(charset.name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            bytes = string.getBytes(charset);
        }
        return bytes;
    }
}
