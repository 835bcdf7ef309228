/*
 * Static helpers that report whether system location is on, open the system location settings, and
 * detect MIUI by reading a system property.
 */
package com.garsavan.zuobiao.aggregated.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统定位服务：是否开启、打开系统定位设置页、是否MIUI系统
 */
public class LocationServiceUtil {

    /**
     * 系统定位服务是否开启（GPS或网络定位任一开启即可）
     */
    public static boolean isOpenLocationService(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A device with no location service at all counts as location off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开系统定位设置页，返回时回调 onActivityResult(requestCode)
     */
    public static void openLocationServiceSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 是否MIUI系统（系统属性 ro.miui.ui.version.name 有值）
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is a hidden platform class, reached here by reflection. Any
            // failure, such as the class or method not being found, yields false, as does an empty
            // value.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
