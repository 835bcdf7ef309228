/*
 * Rx subscriber base that ignores completion, prints each error's stack trace and hands every item
 * to the abstract _onNext.
 */
package com.garsavan.zuobiao.data.sync;

import rx.Subscriber;

public abstract class SyncDataSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onNext(T t);
}
