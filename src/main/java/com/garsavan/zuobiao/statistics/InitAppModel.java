/*
 * Snapshots app and device details when an instance is created and turns them into the
 * registration payload for the statistics service. Field initializers read the app name and
 * version through AppUtil, hardware and OS values from Build, and identifiers through DeviceUtil
 * and NetworkUtil, so both App and CubeUI must already hold a context.
 */
package com.garsavan.zuobiao.statistics;

import android.os.Build;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.DeviceUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InitAppModel {
    //应用相关易变数据
    /**
     * 应用名称
     */
    public String appName = AppUtil.getAppName(App.getContext());
    /**
     * 版本号
     */
    public String appVersion = AppUtil.getVersionName(App.getContext());

    //应用相关不变数据
    /**
     * 设备类型：1.Android
     */
    public int deviceType = 1;
    /**
     * 硬件生产商
     */
    public String manufacturer = Build.MANUFACTURER;
    /**
     * 硬件型号
     */
    public String manufacturerModel = Build.MODEL;
    /**
     * 版本规模
     */
    public int size = 3;

    //应用相关其他不变数据
    /**
     * 操作系统名称
     */
    public String osName = "Android";
    /**
     * 操作系统版本
     */
    public String osVersion = Build.VERSION.SDK;
    /**
     * These identifiers are read once per instance. StatisticsManager.initApp creates a fresh
     * instance on each call, so the values reflect the device at that moment.
     */
    public String im = DeviceUtil.getDeviceId(CubeUI.getInstance().getApplicationContext());
    public String mac = NetworkUtil.getActiveMacAddress(CubeUI.getInstance().getApplicationContext());
    public String aid = Build.ID;

    /**
     * Nests the fields as appInfo {appName, appVersion} and deviceInfo {deviceType, manufacturer,
     * manufacturerModel, osName, osVersion, misc {size, im, mac, aid}}. Null fields are left out
     * because JSONObject.put removes a key given null. If a JSONException occurs, the result stays
     * the empty string.
     */
    public String toJson() {
        String jsonArray = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject appInfo = new JSONObject();
            appInfo.put("appName", appName);
            appInfo.put("appVersion", appVersion);
            jsonObject.put("appInfo", appInfo);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("deviceType", deviceType);
            deviceInfo.put("manufacturer", manufacturer);
            deviceInfo.put("manufacturerModel", manufacturerModel);
            JSONObject misc = new JSONObject();
            misc.put("size", size);
            misc.put("im", im);
            misc.put("mac", mac);
            misc.put("aid", aid);
            deviceInfo.put("misc", misc);
            deviceInfo.put("osName", osName);
            deviceInfo.put("osVersion", osVersion);
            jsonObject.put("deviceInfo", deviceInfo);
            jsonArray = jsonObject.toString();
        } catch (JSONException e) {

        }
        return jsonArray;
    }
}
