/*
 * Keeps a list of subjects per tag: each register call adds a new subject, and post feeds content
 * to every subject of that tag. Subjects are PublishSubjects, so a subscriber sees only what is
 * posted after it subscribes. A post under a tag with no registration is dropped.
 */
package com.garsavan.expression.utils.rx;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus keyed by tag: every observable registered for a tag receives what is posted under
 * that tag.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subject<Object, Object>>> mSubjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public synchronized <T> Observable<T> register(Object tag) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            mSubjects.put(tag, subjects);
        }
        // Serialized so that concurrent posts reach subscribers one at a time.
        Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
        subjects.add(subject);
        @SuppressWarnings("unchecked")
        Observable<T> observable = (Observable<T>) (Observable<?>) subject;
        return observable;
    }

    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                mSubjects.remove(tag);
            }
        }
    }

    /**
     * Not synchronized; the copy-on-write list lets it iterate a snapshot while register or
     * unregister change the list.
     */
    public void post(Object tag, Object content) {
        List<Subject<Object, Object>> subjects = mSubjects.get(tag);
        if (subjects != null) {
            for (Subject<Object, Object> subject : subjects) {
                subject.onNext(content);
            }
        }
    }
}
