/*
 * Wraps a managed object in an rx Observable that emits it at once on subscription and again
 * whenever its change listener fires. Each subscription takes a Realm from the stored
 * configuration, adds a listener and raises a per-thread identity count for the object.
 * Unsubscribing removes the listener, closes that Realm and lowers the count.
 */
package io.realm.rx;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Creates Observables that emit a managed object immediately and again on each change. An instance
 * for the object's configuration is opened on subscription and closed when the subscriber
 * unsubscribes.
 */
public class RealmObservableFactory implements RxObservableFactory {

    /**
     * Each thread gets its own StrongReferenceCounter, built through a() on its first get(), so
     * counts never cross threads.
     */
    ThreadLocal<StrongReferenceCounter<RealmResults>> a = new ThreadLocal<StrongReferenceCounter<RealmResults>>() {
        @Override
        protected StrongReferenceCounter<RealmResults> initialValue() {
            return a();
        }

        protected StrongReferenceCounter<RealmResults> a() {
            return new StrongReferenceCounter<RealmResults>();
        }
    };

    ThreadLocal<StrongReferenceCounter<RealmList>> b = new ThreadLocal<StrongReferenceCounter<RealmList>>() {
        @Override
        protected StrongReferenceCounter<RealmList> initialValue() {
            return a();
        }

        protected StrongReferenceCounter<RealmList> a() {
            return new StrongReferenceCounter<RealmList>();
        }
    };

    /**
     * Because c_4 is thread-local, the increment at subscription and the decrement at teardown
     * must run on the same thread. Otherwise b finds no entry and throws IllegalStateException.
     */
    ThreadLocal<StrongReferenceCounter<RealmModel>> c_4 = new ThreadLocal<StrongReferenceCounter<RealmModel>>() {
        @Override
        protected StrongReferenceCounter<RealmModel> initialValue() {
            return a();
        }

        protected StrongReferenceCounter<RealmModel> a() {
            return new StrongReferenceCounter<RealmModel>();
        }
    };

    @Override
    public <E extends RealmModel> Observable<E> a(Realm realm, final E object) {
        // The configuration is read once, when the Observable is built. Each subscription passes
        // it to Realm.b, and the teardown closes what that call returned.
        final RealmConfiguration r = realm.i();
        // Nothing runs until subscribe, and call runs once per subscriber, so two subscribers get
        // two Realms and two listeners.
        return Observable.create(new Observable.OnSubscribe<E>() {
            @Override
            public void call(final Subscriber<? super E> subscriber) {
                final Realm realmInstance = Realm.b(r);
                // Counts are keyed by identity, so subscribing twice to one object gives a count
                // of 2. The entry is dropped only after both subscriptions end.
                c_4.get().a(object);

                RealmChangeListener<E> realmListener = new RealmChangeListener<E>() {
                    @Override
                    public void a(E realmObject) {
                        // This check drops a change that arrives after the subscriber left but
                        // before teardown removed the listener.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(realmObject);
                        }
                    }
                };

                RealmObject.addChangeListener(object, realmListener);

                // Teardown removes the listener before closing the Realm and lowers the count
                // last. If the counter throws, the first two steps have already run.
                subscriber.add(Subscriptions.create(() -> {
                    RealmObject.removeChangeListener(object, realmListener);
                    realmInstance.close();
                    c_4.get().b(object);
                }));
                // The first emission comes after the teardown is registered, so an unsubscribe
                // from inside onNext still runs it.
                subscriber.onNext(object); // Emit value immediately
            }
        });
    }

    @Override
    public Observable<DynamicRealmObject> a(DynamicRealm realm, final DynamicRealmObject object) {
        final RealmConfiguration r = realm.i();
        return Observable.create(new Observable.OnSubscribe<DynamicRealmObject>() {
            @Override
            public void call(final Subscriber<? super DynamicRealmObject> subscriber) {
                // The local realm shadows the parameter, so teardown closes the instance returned
                // by DynamicRealm.b, not the one passed in.
                final DynamicRealm realm = DynamicRealm.b(r);
                c_4.get().a(object);

                RealmChangeListener<DynamicRealmObject> realmListener = new RealmChangeListener<DynamicRealmObject>() {
                    @Override
                    public void a(DynamicRealmObject dynamicRealmObject) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(dynamicRealmObject);
                        }
                    }
                };

                RealmObject.addChangeListener(object, realmListener);

                subscriber.add(Subscriptions.create(() -> {
                    RealmObject.removeChangeListener(object, realmListener);
                    realm.close();
                    c_4.get().b(object);
                }));
                subscriber.onNext(object); // Emit value immediately
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        // Any two factories are equal, and the constant 37 keeps hashCode consistent with that.
        return (o instanceof RealmObservableFactory);
    }

    @Override
    public int hashCode() {
        return 37;
    }

    // Reference counts keyed by object identity.
    private static class StrongReferenceCounter<K> {
        /**
         * IdentityHashMap compares keys with ==, so equal but distinct objects get separate
         * counts.
         */
        private final Map<K, Integer> a = new IdentityHashMap<K, Integer>();

        public void a(K k) {
            Integer existing = a.get(k);
            if (existing == null) {
                a.put(k, 1);
            } else {
                a.put(k, existing + 1);
            }
        }

        /**
         * Example: a count of 2 becomes 1, and a count of 1 removes the entry. An object with no
         * entry throws, and the last branch catches only a count of zero or below.
         */
        public void b(K k) {
            Integer existing = a.get(k);
            if (existing == null) {
                throw new IllegalStateException("Object does not have any references: " + k);
            } else if (existing > 1) {
                a.put(k, existing - 1);
            } else if (existing == 1) {
                a.remove(k);
            } else {
                throw new IllegalStateException("Invalid reference count: " + existing);
            }
        }
    }
}
