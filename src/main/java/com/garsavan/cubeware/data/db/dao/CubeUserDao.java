/*
 * Reads CubeUser rows from Realm through OnSubscribeRealm Observables using a Realm from
 * CubeDatabaseHelper: one user by cubeId on the contact scheduler from RxSchedulers, and all
 * stored users on Schedulers.io(). Both emit detached copies made with copyFromRealm, giving null
 * or an empty list when nothing matches.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CubeUserDao extends CubeBaseDao<CubeUser> {
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = CubeUserDao.class.getSimpleName();


    public Observable<CubeUser> queryUser(final String cubeId) {
        // Logged when the Observable is built, not when it runs.
        LogUtil.i(TAG,"queryUser==> cubeId:" +cubeId);
        return Observable.create(new OnSubscribeRealm<CubeUser>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeUser get(Realm realm) {
                CubeUser contact = realm.where(CubeUser.class)
                        .equalTo("cubeId", cubeId)
                        .findFirst();
                // Emits a detached copy of the user, or null when no row has this cubeId.
                return contact != null ? realm.copyFromRealm(contact) : null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getContactScheduler());
    }


    /**
     * 获取用户的联系人列表
     */
    public Observable<List<CubeUser>> queryContacts() {
        return Observable.create(new OnSubscribeRealm<List<CubeUser>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeUser> get(Realm realm) {
                // No filter is applied, so every stored CubeUser row is returned as a contact.
                RealmResults<CubeUser> results = realm.where(CubeUser.class)
                        .findAll();
                List<CubeUser> contacts = new ArrayList<>();
               // Null or empty results leave contacts as the fresh empty list.
               if(results != null && !results.isEmpty()) {
                   contacts = realm.copyFromRealm(results);
               }
                return contacts;
            }
        }).subscribeOn(Schedulers.io());
    }

}
