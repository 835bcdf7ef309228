package com.garsavan.cubeware.data.db;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;

import io.realm.Realm;
import io.realm.bt;

import java.util.List;

/**
 * Base for the DAOs of one model type T. Each method builds a stream whose work opens its own
 * Realm from CubeDatabaseHelper, runs the calls shown and returns a result.
 */
public abstract class CubeBaseDao<T extends bt> {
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
                // The object passed in is returned as it is, not read back from the database.
                realm.b();
                realm.d(object);
                realm.c();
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
                realm.b();
                // The list passed in is returned as it is, including null or empty lists.
                realm.a(list);
                realm.c();
                return list;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除指定表的数据
     */
    public Observable<Boolean> deleteAll(final Class<? extends bt> clazz) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.b();
                // clazz may name any model table, not only the one for T.
                realm.b(clazz);
                realm.c();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 删除指定表的数据后再批量插入或更新
     */
    public synchronized Observable<Boolean> deleteAndInsert(final Class<? extends bt> clazz, final List<T> list) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return CubeDatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.b();
                realm.b(clazz);
                // A null or empty list only clears the table and still returns true.
                if (list != null && list.size() > 0) {
                    realm.a(list);
                }
                realm.c();
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }
}
