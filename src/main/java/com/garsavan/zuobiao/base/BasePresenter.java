/*
 * Holds the Context and the view it serves, and collects RxJava subscriptions in one
 * CompositeSubscription that the first addSubscribe creates. unSubscribe clears them all and sets
 * a flag that isUnSubscribed reports, so results that arrive after the page is gone can check it.
 */
package com.garsavan.zuobiao.base;

import android.content.Context;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter 的基类：持有 Context 和 View，收集订阅，页面销毁时统一取消
 */
public abstract class BasePresenter<V extends BaseView> {
    protected Context mContext;
    protected V mView;

    private CompositeSubscription mCompositeSubscription;
    private boolean mUnSubscribed;

    public BasePresenter(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * 添加订阅，unSubscribe 时取消
     */
    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * 取消所有订阅
     */
    public void unSubscribe() {
        mUnSubscribed = true;
        if (mCompositeSubscription != null) {
            // clear, unlike unsubscribe, leaves the composite usable, so a subscription added
            // afterwards is still accepted and tracked.
            mCompositeSubscription.clear();
        }
    }

    /**
     * 是否已经 unSubscribe（页面销毁后订阅已全部取消）
     */
    public boolean isUnSubscribed() {
        return mUnSubscribed;
    }
}
