package com.garsavan.zuobiao.data.repository;

import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;

/**
 * 描述：App更新
 */
public class UpdateRepository {
    /**
     * Volatile so the double-checked lock never exposes a partly built instance.
     */
    private static volatile UpdateRepository mInstance = null;
    private ApiFactory mApiFactory;

    private UpdateRepository() {
        mApiFactory = new ApiFactory();
    }

    public static UpdateRepository getInstance() {
        if (mInstance == null) {
            synchronized (UpdateRepository.class) {
                if (mInstance == null) {
                    mInstance = new UpdateRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Nothing is cached here, and every call asks ApiFactory again.
     */
    public Observable<AppUpdateData> getAppVersionInfo() {
        return mApiFactory.getNewVersionInfo();
    }

    /**
     * All eleven values are strings forwarded in the same order, so swapping two of them still
     * compiles without error.
     */
    public Observable<Boolean> addVersionInfo(String packageName, String version, String versionCode,
                                       String apkSize, String updateInfo, String channel,
                                       String os, String osVersion, String deviceName,
                                       String deviceInfo, String clientVersionFlag) {
        return mApiFactory.addVersionInfo(packageName, version, versionCode, apkSize, updateInfo,
                channel, os, osVersion, deviceName, deviceInfo, clientVersionFlag);
    }

}
