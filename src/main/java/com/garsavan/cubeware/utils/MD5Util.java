/*
 * Computes MD5 digests of text, streams and files and renders them as 32 lowercase hex digits.
 * Text is encoded as UTF-8. The path and File overloads open a stream and pass it to the stream
 * overload, which reads in 8 KB chunks and closes whatever stream it is given. Each failure is
 * logged and returns null.
 */
package com.garsavan.cubeware.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：字符串和流（文件）的 32 位小写十六进制摘要
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getStringMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtil.e("getStringMD5:" + e.getMessage());
            return null;
        }
    }

    public static String getStreamMD5(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            LogUtil.e("getStreamMD5:" + e.getMessage());
            return null;
        } finally {
            try {
                // The stream is closed even on success, so callers must not reuse it afterwards.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String getStreamMD5(String filePath) {
        if (filePath == null) {
            return null;
        }
        return getStreamMD5(new File(filePath));
    }

    public static String getStreamMD5(File file) {
        // A missing file returns null before any stream is opened.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return getStreamMD5(new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.e("getStreamMD5:" + e.getMessage());
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift is needed because bytes are signed: for 0xff, (byte) -1 >>
            // 4 is -1, and & 0x0f turns that into 15, so both digits are f.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
