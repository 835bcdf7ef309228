/*
 * Tests whether external storage is mounted, and picks a root path from it, falling back to the
 * internal data directory when it is not mounted.
 */
package com.garsavan.cubeware.utils;

import android.os.Environment;

/**
 * 外部存储工具
 */
public class SDCardUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录；未挂载时为数据目录
     */
    public static String getSDCardPath() {
        if (isSDCardAvailable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
