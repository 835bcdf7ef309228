/*
 * Builds the JSON body for an error report from app and device details captured when the object is
 * created, plus a list of ErrorReport entries. toJson asks StatisticsManager for its current token
 * and did. It then picks either a full app and device description or a short token form, and
 * appends the reports. Each ErrorReport records the network state when it is constructed and reads
 * the carrier identifier when it is serialized.
 */
package com.garsavan.zuobiao.statistics;

import android.os.Build;
import android.text.TextUtils;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.utils.DeviceUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.utils.AppUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadErrorInfo {
    //应用相关易变数据
    /**
     * 应用名称
     */
    public String appName = AppUtil.getAppName(CubeUI.getInstance().getApplicationContext());
    /**
     * 版本号
     */
    public String appVersion = AppUtil.getVersionName(CubeUI.getInstance().getApplicationContext());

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
    public String im = DeviceUtil.getDeviceId(CubeUI.getInstance().getApplicationContext());
    public String mac = NetworkUtil.getActiveMacAddress(CubeUI.getInstance().getApplicationContext());
    public String aid = Build.ID;

    /**
     * Stays null until the first addErrorReport call; toJson leaves out the errorReport key while
     * the list is null or empty.
     */
    public ArrayList<ErrorReport> errorReports;

    public void addErrorReport(ErrorReport errorReport) {
        if (errorReports == null) {
            errorReports = new ArrayList<>();
        }
        errorReports.add(errorReport);
    }

    /**
     * Example with a token held: the output is
     * {"deviceId":did,"dataToken":token,"errorReport":[...]}, and none of the app or device fields
     * captured on this object are sent. A JSONException is printed and the empty string returned.
     */
    public String toJson() {
        String jsonArray = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // 没有token时上报完整的应用和设备信息，否则只带设备id和token
            if (TextUtils.isEmpty(StatisticsManager.getInstance().getmToken())) {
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
            } else {
                jsonObject.put("deviceId", StatisticsManager.getInstance().getmDid());
                jsonObject.put("dataToken", StatisticsManager.getInstance().getmToken());
            }

            if (errorReports != null && errorReports.size() > 0) {
                JSONArray errorArray = new JSONArray();
                for (ErrorReport errorReport : errorReports) {
                    errorArray.put(errorReport.toJosnObject());
                }
                jsonObject.put("errorReport", errorArray);
            }
            jsonArray = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * One error entry. Apart from connectType and networkType, its fields hold only what the
     * caller sets, so unset strings stay null.
     */
    public static class ErrorReport {
        public String errorUUID;
        public int connectType;
        public long appStartTime;
        public String errorMessage;
        public long errorTime;
        public String errorType;
        public String errorLevel;
        public String networkType;

        /**
         * The network codes are captured here at construction, not when the report is serialized.
         */
        public ErrorReport() {
            connectType = StatisticsManager.getCurrentNetType(CubeUI.getInstance().getApplicationContext());
            networkType = NetworkUtil.getApnType(CubeUI.getInstance().getApplicationContext());
        }

        /**
         * String fields left null are dropped from the output, because JSONObject.put removes a
         * key given null. Numeric fields are always written, as 0 when unset.
         */
        public JSONObject toJosnObject() {
            JSONObject errorReport = new JSONObject();
            try {
                errorReport.put("appStartTime", appStartTime);
                errorReport.put("errorLevel", errorLevel);
                errorReport.put("errorMessage", errorMessage);
                errorReport.put("errorTime", errorTime);
                errorReport.put("errorType", errorType);
                errorReport.put("errorUUID", errorUUID);
                JSONObject deviceInfo = new JSONObject();
                // The carrier value comes from DeviceUtil.getSubscriberId at serialization time
                // and is nested with the two network codes under deviceInfo.
                deviceInfo.put("carrier", DeviceUtil.getSubscriberId(CubeUI.getInstance().getApplicationContext()));
                deviceInfo.put("connectType", connectType);
                deviceInfo.put("networkType", networkType);
                errorReport.put("deviceInfo", deviceInfo);
            } catch (JSONException e) {

            }
            return errorReport;
        }
    }
}
