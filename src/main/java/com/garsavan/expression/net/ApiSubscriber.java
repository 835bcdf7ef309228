/*
 * Adapts an RxJava Subscriber so subclasses receive results through _onNext and _onCompleted, and
 * errors as a message string through _onError. The context and tag given to the constructors are
 * only stored here.
 */
package com.garsavan.expression.net;

import android.content.Context;

import rx.Subscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 请求结果的回调处理类，从实现各种回调
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public static final String TAG_GET_ONLINE_LIST = "get_online_list";

    private Context mContext;
    private String mTag;

    public ApiSubscriber(Context context) {
        mContext = context;
    }

    public ApiSubscriber(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }

    /**
     * Timeouts get a timeout message; connection failures and HTTP error statuses share one
     * server-error message; anything else passes its own message, which can be null.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            SocketTimeoutException socketTimeoutException = (SocketTimeoutException) e;
            _onError("请求超时，请检查您的网络连接状态");
        } else if (e instanceof ConnectException) {
            ConnectException connectException = (ConnectException) e;
            _onError("服务器异常，请稍后再试");
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int errorCode = httpException.code();
            _onError("服务器异常，请稍后再试");
        } else {
            _onError(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onCompleted() {
        _onCompleted();
    }

    protected abstract void _onNext(T t);

    //接收转换后的错误提示信息
    protected abstract void _onError(String errorMsg);

    /**
     * Per the Rx contract a stream ends with onError or onCompleted, never both, so a subclass
     * gets at most one of _onError and _onCompleted.
     */
    protected abstract void _onCompleted();

}
