/*
 * Base Rx subscriber that ignores completion, prints error stack traces and forwards each item to
 * the subclass's _onNext.
 */
package com.garsavan.zuobiao.mail.data.sync;

import rx.Subscriber;

public abstract class SyncMailDataSubscriber<T> extends Subscriber<T> {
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
