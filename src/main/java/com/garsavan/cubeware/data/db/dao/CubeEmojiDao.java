/*
 * Provides RxJava Observables that read and delete emoji data in Realm: emoji package structures
 * with their collected emojis, the local path of a single emoji, and collected emojis matched by
 * path. Each method builds an OnSubscribeRealm whose createRealm takes the Realm from
 * CubeDatabaseHelper and whose get runs the query, and the work is subscribed on Schedulers.io().
 * Read methods hand back objects detached with realm.copyFromRealm, so callers can change them
 * without touching stored rows. Delete methods find and remove rows between beginTransaction and
 * commitTransaction on the same Realm.
 */
package com.garsavan.cubeware.data.db.dao;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.data.db.CubeBaseDao;
import com.garsavan.cubeware.data.db.CubeDatabaseHelper;
import com.garsavan.cubeware.data.model.CubeEmojiCollect;
import com.garsavan.cubeware.data.model.CubeEmojiSingle;
import com.garsavan.cubeware.data.model.CubeEmojiStructure;
import com.garsavan.cubeware.rx.OnSubscribeRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**Data Access Object for CubeEmojiStructure
 *
 */
public class CubeEmojiDao extends CubeBaseDao<CubeEmojiStructure> {

    /**
     * Emits every stored CubeEmojiStructure, each with its collects sorted newest first by
     * updateTime. When the table is empty it emits an empty list rather than null.
     */
    public Observable<List<CubeEmojiStructure>> queryAll() {
        return Observable.create(new OnSubscribeRealm<List<CubeEmojiStructure>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<CubeEmojiStructure> get(Realm realm) {
                // No filter is applied, so every package structure in the table is returned, in
                // Realm's own order.
                RealmResults<CubeEmojiStructure> realmResults = realm.where(CubeEmojiStructure.class)
                        .findAll();
                List<CubeEmojiStructure> list = new ArrayList<>();
                // Null or empty results skip the copy and sorting, leaving list as the fresh empty
                // ArrayList.
                if(realmResults!=null&&!realmResults.isEmpty()) {
                    // The sort below runs on the list from realm.copyFromRealm(realmResults), not on
                    // realmResults itself.
                    list = realm.copyFromRealm(realmResults);
                    // Each structure is a detached copy, so sorting its collects in place changes
                    // only the emitted objects, never the order stored in Realm.
                    Iterator<CubeEmojiStructure> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        CubeEmojiStructure structure = iterator.next();
                        // A structure whose collects list is null or empty is passed through
                        // unsorted.
                        if(structure.realmGet$collects()!=null&&structure.realmGet$collects().size()>0){
                            Comparator<CubeEmojiCollect> comparator = new Comparator<CubeEmojiCollect>() {
                                @Override
                                public int compare(CubeEmojiCollect new1, CubeEmojiCollect new2) {
                                    // Arguments are compared in reverse (new2 before new1), so
                                    // larger updateTime values come first: updateTimes 100, 300,
                                    // 200 sort to 300, 200, 100. Long.compare avoids the overflow
                                    // that subtracting two longs could cause.
                                    return Long.compare(new2.realmGet$updateTime(), new1.realmGet$updateTime());
                                }
                            };
                            Collections.sort(structure.realmGet$collects(), comparator);
                        }
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the path of the first CubeEmojiSingle whose key field equals key, or null when no row
     * has that key.
     */
    public Observable<String> queryLocalPath(final String key) {
        return Observable.create(new OnSubscribeRealm<String>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected String get(Realm realm) {
                CubeEmojiSingle single = realm.where(CubeEmojiSingle.class)
                        .equalTo("key", key)
                        .findFirst();
                String result = null;
                // The row is copied before path is read; when nothing matched, result keeps its
                // initial null.
                result = single != null ? realm.copyFromRealm(single).realmGet$path() : result;
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Rows are matched on packageId, whatever the parameter name says. All CubeEmojiSingle rows of
     * that package are deleted first, then its CubeEmojiStructure, all between realm.beginTransaction() and
     * realm.commitTransaction(). Emits true even when nothing matched.
     */
    public Observable<Boolean> deleteEmojiByKey(final String packageId){
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // The transaction is opened before either query, so finding and deleting the
                // singles and the structure happen in one write.
                realm.beginTransaction();

                RealmResults<CubeEmojiSingle> allSingles = realm.where(CubeEmojiSingle.class)
                        .equalTo("packageId", packageId)
                        .findAll();
                // RealmResults is not null here in practice, and deleteAllFromRealm on empty
                // results just removes nothing.
                if(allSingles!=null){
                    allSingles.deleteAllFromRealm();
                }

                CubeEmojiStructure result = realm.where(CubeEmojiStructure.class)
                        .equalTo("packageId", packageId)
                        .findFirst();
                if(result!=null) {
                    result.deleteFromRealm();
                }

                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取表情信息+收藏信息
     * 查询指定表情信息+所有收藏表情
     */
    public Observable<CubeEmojiStructure> queryById(final String cubeId){
        // The structure is matched on packageId, but its collects are matched on the cubeId field,
        // both with the same argument. Emits null when no structure matches, even when matching
        // collects exist.
        return Observable.create(new OnSubscribeRealm<CubeEmojiStructure>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected CubeEmojiStructure get(Realm realm) {
                //查询表情信息
                CubeEmojiStructure structure = realm.where(CubeEmojiStructure.class)
                        .equalTo("packageId", cubeId)
                        .findFirst();
                //查询所有的收藏表情表情
                RealmResults<CubeEmojiCollect> results = realm.where(CubeEmojiCollect.class).equalTo("cubeId",cubeId)
                        .findAllSorted("updateTime", Sort.DESCENDING);
                CubeEmojiStructure copy = null;
                if(structure!=null){
                    copy = realm.copyFromRealm(structure);
                    // results is already sorted by updateTime descending from findAllSorted, and
                    // copyFromRealm keeps that order in allCollects.
                    List<CubeEmojiCollect> allCollects = realm.copyFromRealm(results);
                    // The collects on the detached copy are cleared and refilled with every
                    // collect for this id, so the stored structure's own collects list in Realm
                    // stays unchanged.
                    copy.realmGet$collects().clear();
                    for(CubeEmojiCollect collect:allCollects){
                        copy.realmGet$collects().add(collect);
                    }
                }
                return copy;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 按路径删除收藏表情
     */
    public Observable<Boolean> deleteEmojiByPath(final String cubeId,final String ...keys){
        // A collect is deleted when its path equals any of the given keys. Emits false when
        // results is null, otherwise the value of results.deleteAllFromRealm().
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return  CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                // Opening the transaction first keeps the path query and the delete in the same
                // write.
                realm.beginTransaction();
                RealmResults<CubeEmojiCollect> results = realm.where(CubeEmojiCollect.class)
                        .in("path", keys)
                        .findAll();
                boolean result = false;
                if(results != null){
                    result = results.deleteAllFromRealm();
                }
                realm.commitTransaction();
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

}
