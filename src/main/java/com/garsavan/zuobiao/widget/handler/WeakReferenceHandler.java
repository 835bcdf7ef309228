/*
 * A Handler base that reaches its target only through a WeakReference. handleMessage passes each
 * message and the target to the subclass, and drops the message once the target has been
 * collected.
 */
package com.garsavan.zuobiao.widget.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 避免Handler泄漏
 */

public abstract class WeakReferenceHandler<T> extends Handler {

    private WeakReference<T> mReference;

    public WeakReferenceHandler(T reference) {
        mReference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mReference.get() != null) {
            handleMessage(mReference.get(), msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);

}
