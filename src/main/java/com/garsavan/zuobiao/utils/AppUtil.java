/*
 * Collects app-level helpers that share no state apart from the cached test-server flag. They
 * cover storage paths under an external "zuobiao" root, package version and label lookups, the
 * current process name read from /proc, display names for platform ids, and numeric version
 * comparison. syncIsDebug must run before isDebug is relied on, because isDebug only returns what
 * the last sync read from default shared preferences and stays false until then.
 */
package com.garsavan.zuobiao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 应用信息工具：版本、进程、存储目录、测试服务器开关
 */
public class AppUtil {
    /**
     * 应用在存储中的根目录
     */
    private static final String ABSOLUTE_PATH_APP = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "zuobiao";
    /**
     * 下载的文件
     */
    public static final String ABSOLUTE_PATH_APP_FILE = ABSOLUTE_PATH_APP + File.separator + "file";
    /**
     * 文件的缩略图
     */
    public static final String ABSOLUTE_PATH_APP_THUMB = ABSOLUTE_PATH_APP + File.separator + "thumb";

    /**
     * 开发者选项中切换的测试服务器（pref "is_debug_server"），启动时读取一次
     */
    private static boolean sIsDebug = false;

    private AppUtil() {
    }

    /**
     * 读取是否使用测试服务器。切换后需要重启应用才生效
     */
    public static void syncIsDebug(Context context) {
        // Reads the preference once into a static field, so later preference changes are not seen
        // until this is called again.
        sIsDebug = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_debug_server", false);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * 在存储中创建目录（存储不可用时用应用私有目录），返回目录的绝对路径
     *
     * @param dirName 相对目录，如 "zuobiao/image"
     */
    public static String createAppStorageDir(String dirName, Context context) {
        File root;
        // Falls back to the internal files directory when external storage is not mounted, so the
        // returned path then lives under getFilesDir().
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = context.getFilesDir();
        }
        File dir = new File(root, dirName);
        // mkdirs also creates missing parents, e.g. both "zuobiao" and "image" for
        // "zuobiao/image"; the path is returned without checking its result.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * 当前进程名，读不到时为空字符串
     */
    public static String getAppProcessName() {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL-separated arguments, and readLine
            // stops only at a newline, so the name is cut at the first NUL below.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/cmdline")));
            String line = reader.readLine();
            if (line != null) {
                // trim also strips leading and trailing NUL characters, since they sort below the
                // space character.
                line = line.trim();
                int end = line.indexOf('\0');
                if (end >= 0) {
                    line = line.substring(0, end);
                }
                if (!line.isEmpty()) {
                    return line;
                }
            }
        } catch (Exception e) {
            // 读不到时返回空字符串
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 平台标识转显示名：windows → Windows、mac → Mac、web → Web
     */
    public static String getPlat(String plat) {
        if (plat == null) {
            return "";
        }
        // Matching ignores case ("WINDOWS" gives "Windows"), while unknown ids fall through and
        // are returned with their original casing.
        switch (plat.toLowerCase()) {
            case "windows":
                return "Windows";
            case "mac":
                return "Mac";
            case "web":
                return "Web";
            case "android":
                return "Android";
            case "ios":
                return "iOS";
            default:
                return plat;
        }
    }

    /**
     * 比较版本号（如 1.2.10 和 1.2.9）：version1 较新返回 1，相同返回 0，较旧返回 -1
     */
    public static int compareVersion(String version1, String version2) {
        String[] v1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] v2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        // The shorter version is padded with zeros, so "1.0" and "1" compare equal.
        int length = Math.max(v1.length, v2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < v1.length ? parse(v1[i]) : 0;
            int n2 = i < v2.length ? parse(v2[i]) : 0;
            if (n1 != n2) {
                // The first differing segment decides: "1.2.10" against "1.2.9" stops at 10 > 9
                // and returns 1.
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        // Non-digit characters are dropped before parsing, so "3beta" counts as 3 and "rc" counts
        // as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
