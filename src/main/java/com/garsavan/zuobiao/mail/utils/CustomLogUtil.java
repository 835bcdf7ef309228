/*
 * Logs errors under the "Mail" tag. String.valueOf turns a null message into the text "null", so
 * Log.e always gets a string.
 */
package com.garsavan.zuobiao.mail.utils;

import android.util.Log;

/**
 * 邮件模块的日志工具：错误日志带上异常堆栈
 */
public class CustomLogUtil {

    private static final String TAG = "Mail";

    private CustomLogUtil() {
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, String.valueOf(msg), throwable);
    }
}
