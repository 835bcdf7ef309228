/*
 * Reports connectivity from the active NetworkInfo: whether a network is connected or available,
 * whether it is Wi-Fi, a coarse generation label for mobile data, the APN name, and a hardware MAC
 * address. Each query starts from getActiveNetworkInfo, which returns null for a null context or a
 * missing service; the boolean checks and getNetworkName treat null as no network, and getApnType
 * returns an empty string. getActiveMacAddress uses isWifi and then falls back to scanning network
 * interfaces.
 */
package com.garsavan.cubeware.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * Labels that getNetworkName returns; NETWORK_WIFI is also what getApnType returns on Wi-Fi.
     */
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_MOBILE = "mobile";

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前网络可用（已连接）
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than isNetworkConnected, because the network must also report itself available.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 有活动的网络
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Also true while a connection is still being set up.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型名：wifi、2G、3G、4G、mobile 或 none
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected reports none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes are grouped by radio generation; any subtype not listed here falls to the
            // generic mobile label.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
                default:
                    return NETWORK_MOBILE;
            }
        }
        // Other connected types, such as Ethernet, return the platform's own type name instead of
        // one of the constants.
        return info.getTypeName();
    }

    /**
     * 移动网络的接入点名（如 cmnet），wifi 时为 wifi，无网络时为 ""
     */
    public static String getApnType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // For mobile networks the APN name comes from the extra info and is lowercased; if it is
        // missing, an empty string is returned.
        String extra = info.getExtraInfo();
        return extra == null ? "" : extra.toLowerCase();
    }

    /**
     * 当前活动网络的 MAC 地址，取不到时为 ""
     */
    @SuppressLint("HardwareIds")
    public static String getActiveMacAddress(Context context) {
        try {
            if (isWifi(context)) {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
                // When Wi-Fi gives no address, or gives that fixed value, the interface scan below
                // is used instead.
                if (mac != null && !"02:00:00:00:00:00".equals(mac)) {
                    return mac;
                }
            }
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                byte[] bytes = nif.getHardwareAddress();
                // Skips interfaces with no hardware address, loopback interfaces and interfaces
                // that are down; the first one left wins, whichever network it belongs to.
                if (bytes == null || bytes.length == 0 || nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints two hex digits of its unsigned value, so -1 becomes
                    // ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Security or I/O errors while reading are logged, and the method then returns an
            // empty string.
            LogUtil.e("getActiveMacAddress:" + e.getMessage());
        }
        return "";
    }
}
