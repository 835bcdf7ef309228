/*
 * Adapts an RxJava subscriber so subclasses get each value in _onNext, a logged error reduced to a
 * message string in _onError, and completion in the optional _onCompleted.
 */
package com.garsavan.cubeware.rx;

import com.garsavan.cubeware.utils.LogUtil;

import rx.Subscriber;

/**
 * cubeware 里的订阅者：错误交给 _onError(消息)，完成交给 _onCompleted
 */
public abstract class CubeSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "CubeSubscriber";

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(TAG, "onError: " + e);
        String message = e == null ? null : e.getMessage();
        // A null error, or one without a message, falls back to String.valueOf, which gives "null"
        // or the exception's toString.
        _onError(message == null ? String.valueOf(e) : message);
    }

    @Override
    public void onCompleted() {
        _onCompleted();
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);

    protected void _onCompleted() {
    }
}
