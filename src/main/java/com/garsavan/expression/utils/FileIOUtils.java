/*
 * Reads a file fully into memory through an 8 KB buffer and decodes it as UTF-8.
 */
package com.garsavan.expression.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * The whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readFile2String(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after the whole read keeps intact a multi-byte character that is split
            // across two buffers.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing file also lands here, since FileNotFoundException is an IOException. The
            // stream is closed in finally either way.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
