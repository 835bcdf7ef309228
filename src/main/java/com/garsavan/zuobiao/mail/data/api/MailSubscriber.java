/*
 * Base RxJava 1 subscriber that turns every stream error into an int code and a message for
 * subclasses, and passes onNext and onCompleted straight through to the abstract _onNext and
 * _onCompleted.
 */
package com.garsavan.zuobiao.mail.data.api;

import rx.Subscriber;

import com.fsck.k9.mail.MessagingException;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;

public abstract class MailSubscriber<T> extends Subscriber<T> {

    /**
     * 错误码：网络不可用
     */
    public static final int ERROR_CODE_NET_UNAVAILABLE = -1;
    /**
     * 错误码：其他错误
     */
    public static final int ERROR_CODE_OTHER = 0;

    public MailSubscriber() {
    }

    /**
     * Network state is checked first, so with no connection the code -1 and the fixed message win
     * over the exception's own. After that, MessagingException gets code 111111 and anything else
     * gets 0, both with getMessage, which may be null.
     */
    @Override
    public void onError(Throwable e) {
        //错误日志打印
        e.printStackTrace();

        //统一错误处理

        //1、检查网络可用性
        if (!NetworkUtil.isNetAvailable(App.getContext())) {
            _onError(ERROR_CODE_NET_UNAVAILABLE, "网络连接失败，请检查您的网络设置");
            return;
        }

        //2、其他错误使用e.getMessage作为提示
        if (e instanceof MessagingException) {
            _onError(111111, ((MessagingException) e).getMessage());
            return;
        }

        _onError(ERROR_CODE_OTHER, e.getMessage());
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onCompleted() {
        _onCompleted();
    }

    protected abstract void _onCompleted();
    protected abstract void _onError(int code, String msg);
    protected abstract void _onNext(T t);
}
