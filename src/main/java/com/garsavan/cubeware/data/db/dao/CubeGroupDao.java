/*
 * Reads and deletes CubeGroup rows in Realm, exposing each operation as an Observable built from
 * OnSubscribeRealm with a Realm from CubeDatabaseHelper. The single-group lookup runs on the
 * contact scheduler from RxSchedulers and resets that looper on error, while the list read and the
 * delete run on Schedulers.io(). Reads emit detached copies made with copyFromRealm, or null or an
 * empty list when nothing is stored.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.functions.Action1;
import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.rx.OnSubscribeRealm;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**Data Access Object for Group
 *
 */
public class CubeGroupDao extends CubeBaseDao<CubeGroup> {


    /**
     * 根据groupId获取群信息，注意：这里使用GroupId来查询群信息
     *
     * @param cubeId 群Id
     */
    public Observable<CubeGroup> queryGroup(final String cubeId){
       // The query filters on the cubeId field with the given id. Emits a detached copy of the
       // first match, or null when no group has it.
       return Observable.create(new OnSubscribeRealm<CubeGroup>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeGroup get(Realm realm) {
                CubeGroup group = realm.where(CubeGroup.class)
                        .equalTo("cubeId", cubeId)
                        .findFirst();
                return group != null ? realm.copyFromRealm(group) : null;
            }
        }).subscribeOn(RxSchedulers.getInstance().getContactScheduler())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // doOnError runs before the error reaches the subscriber, so the contact
                        // looper is reset on any failure in this query.
                        RxSchedulers.getInstance().resetContactLooper();
                    }
                });
    }

    /**
     * cubeGroups must be non-null, because toArray is called on it unconditionally. Emits true
     * only when at least one group matched and was deleted. With no match it emits false and never
     * calls realm.beginTransaction().
     */
    public Observable<Boolean> deleteGroups(final List<String> cubeGroups) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The list is turned into an array because Realm's in() query takes a String array
                // of candidate values.
                String[] groupIds = cubeGroups.toArray(new String[cubeGroups.size()]);
                RealmResults<CubeGroup> results = realm.where(CubeGroup.class)
                        .in("cubeId", groupIds)
                        .findAll();
                if (results != null && !results.isEmpty()) {
                    realm.beginTransaction();
                    // Logs the requested ids, not the ones actually found.
                    LogUtil.i("CubeGroupDao","deleteGroups==>"+cubeGroups);
                    // Only rows whose cubeId is among groupIds are removed; ids with no stored
                    // group are ignored.
                    results.deleteAllFromRealm();
                    realm.commitTransaction();
                    return true;
                }
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取群信息列表
     */
    public Observable<List<CubeGroup>> queryGroupList(){
        // Emits detached copies of every stored group, or an empty list when none exist.
        return Observable.create(new OnSubscribeRealm<List<CubeGroup>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeGroup> get(Realm realm) {
                RealmResults<CubeGroup> results = realm.where(CubeGroup.class)
                        .findAll();
                List<CubeGroup> groups = new ArrayList<>();
               if(results != null && !results.isEmpty()) {
                   groups = realm.copyFromRealm(results);
               }
                return groups;
            }
        }).subscribeOn(Schedulers.io());
    }

}
