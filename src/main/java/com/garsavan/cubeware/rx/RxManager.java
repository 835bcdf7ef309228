/*
 * Ties one page's bus subscriptions and other subscriptions together. on registers a subject on
 * the shared RxBus, remembers it by event name and subscribes to it with delivery on the main
 * thread. add takes any other subscription. clear undoes everything that on and add set up.
 */
package com.garsavan.cubeware.rx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 一个页面的事件订阅和订阅关系：on 在主线程收 RxBus 事件，clear 时全部解除
 */
public class RxManager {

    private final RxBus mRxBus = RxBus.getInstance();
    private final Map<String, Observable<?>> mObservables = new HashMap<>();
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * 订阅 eventName 事件，回调在主线程
     */
    public <T> void on(String eventName, Action1<T> action1) {
        Observable<T> observable = mRxBus.register(eventName);
        // Only one subject is remembered per event name, so registering a name again unregisters
        // the older subject from the bus and it gets no more posts.
        Observable<?> previous = mObservables.put(eventName, observable);
        if (previous != null) {
            mRxBus.unregister(eventName, previous);
        }
        mCompositeSubscription.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * 是否已订阅 eventName 事件
     */
    public boolean registered(String eventName) {
        return mObservables.containsKey(eventName);
    }

    public void add(Subscription subscription) {
        if (subscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    public void post(String tag, Object content) {
        mRxBus.post(tag, content);
    }

    public void clear() {
        // Unlike unsubscribe, clear leaves the composite usable, so on and add still work after
        // it.
        mCompositeSubscription.clear();
        Iterator<Map.Entry<String, Observable<?>>> it = mObservables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Observable<?>> entry = it.next();
            mRxBus.unregister(entry.getKey(), entry.getValue());
            it.remove();
        }
    }
}
