/*
 * Converts dp to pixels and reads the device and SIM identifiers from TelephonyManager.
 * Exceptions, such as the SecurityException raised when phone-state permission is missing, are
 * logged and handled with a fallback.
 */
package com.garsavan.cubeware.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 instead of 4.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 设备标识：电话设备号，取不到（无权限或无电话模块）时用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            // After a failure deviceId stays null, so the ANDROID_ID branch below runs.
            LogUtil.e("getDeviceId:" + e.getMessage());
        }
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; gives an empty string when neither source has a value.
        return deviceId == null ? "" : deviceId;
    }

    /**
     * SIM 卡的用户标识（IMSI），取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            // Failures, including a missing permission, are logged and reported as an empty
            // string.
            LogUtil.e("getSubscriberId:" + e.getMessage());
            return "";
        }
    }
}
