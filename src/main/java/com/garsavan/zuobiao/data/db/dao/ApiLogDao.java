/*
 * Looks up one ApiLog row by its apiKey field and returns it as an RxJava Observable. The
 * anonymous OnSubscribeRealm subclass takes its Realm from DatabaseHelper and runs the query in
 * get, and subscribeOn moves that work onto the io scheduler.
 */
package com.garsavan.zuobiao.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.zuobiao.data.db.BaseDao;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.data.model.ApiLog;

import io.realm.Realm;

public class ApiLogDao extends BaseDao<ApiLog>{
    public Observable<ApiLog> queryApiLog(final String apiKey){
        return Observable.create(new OnSubscribeRealm<ApiLog>(){

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected ApiLog get(Realm realm) {
                ApiLog apiLog = realm.where(ApiLog.class)
                        .equalTo("apiKey",apiKey)
                        .findFirst();
                // findFirst gives null when no row has this key, and that null is returned as is.
                // A hit is detached with copyFromRealm, which yields an unmanaged copy.
                if (apiLog != null){
                    return realm.copyFromRealm(apiLog);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io());
    }

}
