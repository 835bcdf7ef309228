/*
 * Base for Realm-backed DAOs. Each method wraps one Realm write transaction in an Observable built
 * from OnSubscribeRealm, which gets its Realm from CubeDatabaseHelper through createRealm and then
 * runs get. Because of Observable.create, the transaction runs only when a caller subscribes, not
 * when the method is called, and subscribeOn moves it onto an IO thread. Insert methods emit the
 * input they stored, and the delete methods emit true after the commit.
 */
package com.garsavan.cubeware.data.db;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

/**
 * T is bounded by RealmObject so its instances can be passed straight to Realm's insertOrUpdate.
 */
public abstract class CubeBaseDao<T extends RealmObject> {
    /**
     * 单条插入或者更新
     */
    public Observable<T> insertOrUpdate(final T object) {
        return Observable.create(new OnSubscribeRealm<T>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected T get(Realm realm) {
                // Realm only accepts writes inside a transaction, so the insert sits between begin
                // and commit.
                realm.beginTransaction();
                realm.insertOrUpdate(object);
                realm.commitTransaction();
                // Emits the same object that was passed in, because Realm's insertOrUpdate returns
                // nothing, not a managed copy.
                return object;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 批量插入或更新
     */
    public Observable<List<T>> insertOrUpdate(final List<T> list) {
        return Observable.create(new OnSubscribeRealm<List<T>>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected List<T> get(Realm realm) {
                realm.beginTransaction();
                // The whole list is written in one transaction, so all of its objects are
                // committed together.
                realm.insertOrUpdate(list);
                realm.commitTransaction();
                return list;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除指定表的数据
     */
    public Observable<Boolean> deleteAll(final Class<? extends RealmObject> clazz) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                // Removes every row of clazz, which need not be the DAO's own type T.
                realm.delete(clazz);
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除指定表的数据后再批量插入或更新
     */
    public synchronized Observable<Boolean> deleteAndInsert(final Class<? extends RealmObject> clazz, final List<T> list) {
        // The synchronized keyword guards only the building of the Observable; the delete and
        // insert run later, on the IO thread, when someone subscribes.
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                // Delete and insert share one transaction, so readers see either the old rows or
                // the new ones, never an empty table in between.
                realm.delete(clazz);
                // A null or empty list just clears the table, and true is still returned.
                if (list != null && list.size() > 0) {
                    realm.insertOrUpdate(list);
                }
                realm.commitTransaction();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }
}
