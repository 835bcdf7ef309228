/*
 * Wraps Realm writes for model type T in lazy RxJava 1 Observables. Each public method builds an
 * Observable.create around an OnSubscribeRealm subclass. Its createRealm takes a Realm from the
 * DatabaseHelper singleton, and its get runs one write transaction and returns true. Nothing is
 * written until a caller subscribes, and subscribeOn(Schedulers.io()) moves that work onto the IO
 * scheduler.
 */
package com.garsavan.zuobiao.data.db;

import rx.Observable;
import rx.schedulers.Schedulers;

import com.garsavan.cubeware.rx.OnSubscribeRealm;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

/**
 * 数据库基类
 */

public abstract class BaseDao<T extends RealmObject> {

    public Observable<Boolean> insertOrUpdate(final T object) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                // copyToRealmOrUpdate replaces a stored row that has the same primary key instead
                // of adding a second one, so T needs a primary key for this call to succeed.
                realm.copyToRealmOrUpdate(object);
                realm.commitTransaction();
                return true;
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> insertOrUpdate(final List<T> list) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {

            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(list);
                realm.commitTransaction();
                return true;
            }
        })
                .subscribeOn(Schedulers.io());
    }

    /**
     * clazz is not bound to T, so any DAO built on this class can clear any model class.
     */
    public Observable<Boolean> deleteAll(final Class<? extends RealmObject> clazz) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                realm.delete(clazz);
                realm.commitTransaction();
                return true;
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteAndInsert(final Class<? extends RealmObject> clazz, final List<T> list) {
        return Observable.create(new OnSubscribeRealm<Boolean>() {
            @Override
            protected Realm createRealm() {
                return DatabaseHelper.getInstance().getRealm();
            }

            @Override
            protected Boolean get(Realm realm) {
                realm.beginTransaction();
                // The delete and the copy share one transaction, so readers see either the old
                // rows or the complete new list after commit, not the emptied table in between.
                realm.delete(clazz);
                realm.copyToRealmOrUpdate(list);
                realm.commitTransaction();
                return true;
            }
        })
                .subscribeOn(Schedulers.io());
    }
}
