/*
 * Reads the locally stored hash value for an interface record from the database, keyed by an app
 * index. One lazily created instance is shared across the process.
 */
package com.garsavan.zuobiao.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.ApiLog;

/**
 * 描述：API日志
 */
public class ApiLogRepository {
    private static volatile ApiLogRepository mInstance = null;
    private ApiFactory mApiFactory;

    private ApiLogRepository() {
        mApiFactory = new ApiFactory();
    }

    public static ApiLogRepository getInstance() {
        if (mInstance == null) {
            synchronized (ApiLogRepository.class) {
                if (mInstance == null) {
                    mInstance = new ApiLogRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取接口的本地哈希值
     */
    public Observable<String> getApiHashCodeFromLocal(String appIndex) {
        return DatabaseFactory.getApiLogDao().queryApiLog(appIndex)
                .map(new Func1<ApiLog, String>() {
                    @Override
                    public String call(ApiLog apiLog) {
                        // A null record from the DAO maps to a null hash instead of throwing, so
                        // subscribers should read null as "no stored hash".
                        return apiLog == null ? null : apiLog.realmGet$hashCode();
                    }
                });
    }
}
