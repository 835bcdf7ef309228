package com.garsavan.zuobiao.data.sync;

import c.k;

import com.google.a.a.a.a.a.a_2;

/**
 * Subclasses implement only _onNext; onNext forwards each item there and onCompleted does nothing.
 */
public abstract class SyncDataSubscriber<T> extends k<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        a_2.a(e);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onNext(T t);
}
