/*
 * on registers each event name with RxBus only once, but adds another main-thread subscription on
 * every call, so two on calls for one name both run. clear ends every subscription and unregisters
 * each name.
 */
package com.garsavan.expression.utils.rx;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps a screen's RxBus listeners, delivered on the main thread, and drops them all in clear().
 */
public class RxManager {

    private final RxBus mRxBus = RxBus.getInstance();
    private final Map<String, Observable<?>> mObservables = new HashMap<>();
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public <T> void on(String eventName, Action1<T> action) {
        @SuppressWarnings("unchecked")
        Observable<T> observable = (Observable<T>) mObservables.get(eventName);
        if (observable == null) {
            observable = mRxBus.register(eventName);
            mObservables.put(eventName, observable);
        }
        mSubscriptions.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    public void clear() {
        // An unsubscribed CompositeSubscription at once unsubscribes anything added later, so
        // calling on after clear delivers nothing.
        mSubscriptions.unsubscribe();
        for (Map.Entry<String, Observable<?>> entry : mObservables.entrySet()) {
            mRxBus.unregister(entry.getKey(), entry.getValue());
        }
        mObservables.clear();
    }
}
