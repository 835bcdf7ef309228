/*
 * Keeps a list of subjects for each tag and shares one instance through getInstance. register adds
 * a new serialized subject and returns it as an observable. unregister removes that same object
 * and drops the tag once its list is empty. post pushes content to every subject still listed
 * under the tag.
 */
package com.garsavan.cubeware.rx;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 按事件名分发的事件总线：register 得到该事件的 Observable，post 发给该事件名下的所有订阅
 */
public class RxBus {

    private static volatile RxBus sInstance;

    /**
     * A concurrent map with copy-on-write lists lets post, which is not synchronized, iterate
     * while register or unregister change the lists.
     */
    private final Map<Object, List<Subject<Object, Object>>> mSubjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public synchronized <T> Observable<T> register(Object tag) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            mSubjects.put(tag, subjects);
        }
        // Each register call gets its own subject, so two registrations of one tag both receive
        // every post.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        subjects.add(subject);
        @SuppressWarnings("unchecked")
        Observable<T> observable = (Observable<T>) subject;
        return observable;
    }

    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            // The removal matches because the observable that register hands out is the subject
            // object itself.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                mSubjects.remove(tag);
            }
        }
    }

    /**
     * 发送只有名字的事件，内容就是 tag
     */
    public void post(Object tag) {
        post(tag, tag);
    }

    public void post(Object tag, Object content) {
        // A tag with no registrations drops the content silently.
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            for (Subject<Object, Object> subject : subjects) {
                subject.onNext(content);
            }
        }
    }

}
