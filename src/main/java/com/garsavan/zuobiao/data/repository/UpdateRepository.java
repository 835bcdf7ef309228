/*
 * Gets app version information from the server: one call reads the latest version data and another
 * submits a new version record. Both forward directly to ApiFactory with no caching or mapping,
 * behind a lazily created singleton.
 */
package com.garsavan.zuobiao.data.repository;

import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.model.response.AppUpdateData;

/**
 * 描述：App更新
 */
public class UpdateRepository {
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

    public Observable<AppUpdateData> getAppVersionInfo() {
        return mApiFactory.getNewVersionInfo();
    }

    public Observable<Boolean> addVersionInfo(String version, String updateDate, String fullSize,
                                       String fastSize, String fullInstall, String fastInstall,
                                       String fastMinVersion, String mustMaxVersion, String ignoreVersions,
                                       String fileMD5, String changelog) {
        // The eleven strings are passed straight through in the order received. Because all of
        // them are Strings, swapping two at a call site still compiles but sends the wrong field.
        return mApiFactory.addVersionInfo(version, updateDate, fullSize, fastSize, fullInstall,
                fastInstall, fastMinVersion, mustMaxVersion, ignoreVersions, fileMD5, changelog);
    }

}
