/*
 * Reads a whole assets file as UTF-8 text into a string, through an instance method that uses the
 * caller's Context to reach the asset manager.
 */
package com.garsavan.zuobiao.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取 assets 中的文本文件
 */
public class GetAssertStringDataUtil {

    /**
     * @return 文件内容，读取失败时为空字符串
     */
    public String getStringData(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            char[] buffer = new char[4096];
            int count;
            // Reads in 4096-char chunks until end of stream, keeping line breaks as they are.
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        } catch (IOException e) {
            // Errors are only printed, and the text read so far is still returned, or an empty
            // string if opening failed.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return builder.toString();
    }
}
