package com.garsavan.cubeware.rx;

import io.realm.Realm;
import rx.Observable;
import rx.Subscriber;

/**
 * Runs one database job for each subscriber: opens a Realm with createRealm(), emits what get()
 * returns and completes, or emits the error get() threw. The Realm is closed in every case, which
 * also ends a write transaction get() left open.
 */
public abstract class OnSubscribeRealm<T> implements Observable.OnSubscribe<T> {

    protected abstract Realm createRealm();

    protected abstract T get(Realm realm);

    @Override
    public void call(Subscriber<? super T> subscriber) {
        Realm realm = null;
        T result;
        try {
            realm = createRealm();
            result = get(realm);
        } catch (Throwable e) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
            return;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
