/*
 * Measures and clears the app's cache directories: the internal one always, and the external one
 * only while external storage is mounted. Sizes come from a recursive walk that sums file lengths.
 * Clearing walks the same trees but deletes only files, so the directory structure remains after a
 * clear.
 */
package com.garsavan.zuobiao.widget;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部缓存目录）的大小统计和清除
 */
public class CacheUtil {

    private CacheUtil() {
    }

    /**
     * 缓存大小，如 "1.25M"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // Both trees are summed, e.g. 1,048,576 + 262,144 bytes = 1,310,720 bytes, which formats
        // as "1.25M".
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        // Each tree is cleared recursively, and a failure to delete one file stops the rest of
        // that tree.
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        // Subdirectories are emptied but never removed, and this holds for nested ones as well as
        // the top-level cache folder.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
            // 缓存目录本身保留
            return true;
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        // A null external cache dir or a missing path counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything under 1 KB is reported as "0.0M", in megabytes, unlike the K/M/G results below.
        if (kiloByte < 1) {
            return "0.0M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounded HALF_UP to two places, e.g. 1536 bytes becomes 1.5 KB and then "1.50K".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        // Sizes of 1 GB or more are shown in gigabytes.
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
