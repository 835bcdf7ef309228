package com.garsavan.zuobiao.data.sync;

import rx.Subscriber;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Subclasses implement only _onNext; onNext forwards each item there and onCompleted does nothing.
 */
public abstract class SyncDataSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    protected abstract void _onNext(T t);
}
