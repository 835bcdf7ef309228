package io.realm.a;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.aa;
import io.realm.ab;
import io.realm.bk;
import io.realm.bx;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Creates Observables that emit a managed object immediately and again on each change. An instance
 * for the object's configuration is opened on subscription and closed when the subscriber
 * unsubscribes.
 */
public class a_2 implements b_2 {

    /**
     * Each thread lazily gets its own counter, so a, b and c_4 never share counts across threads.
     */
    ThreadLocal<a_3<bx>> a = new ThreadLocal<a_3<bx>>() {
        @Override
        protected a_3<bx> initialValue() {
            return a();
        }

        protected a_3<bx> a() {
            return new a_3<bx>();
        }
    };

    ThreadLocal<a_3<RealmList>> b = new ThreadLocal<a_3<RealmList>>() {
        @Override
        protected a_3<RealmList> initialValue() {
            return a();
        }

        protected a_3<RealmList> a() {
            return new a_3<RealmList>();
        }
    };

    ThreadLocal<a_3<RealmModel>> c_4 = new ThreadLocal<a_3<RealmModel>>() {
        @Override
        protected a_3<RealmModel> initialValue() {
            return a();
        }

        protected a_3<RealmModel> a() {
            return new a_3<RealmModel>();
        }
    };

    @Override
    public <E extends RealmModel> Observable<E> a(bk realm, final E object) {
        // The configuration is read once, when the Observable is built. Each subscription passes
        // it to bk.b, and the teardown closes what that call returned.
        final RealmConfiguration r = realm.i();
        return Observable.create(new Observable.OnSubscribe<E>() {
            @Override
            public void call(final Subscriber<? super E> subscriber) {
                final bk realmInstance = bk.b(r);
                // The count is stored in the subscribing thread's map, so the teardown must run on
                // that same thread. Otherwise b finds no entry there and throws
                // IllegalStateException.
                c_4.get().a(object);

                RealmChangeListener<E> realmListener = new RealmChangeListener<E>() {
                    @Override
                    public void a(E realmObject) {
                        // Drops change notifications that arrive after the subscriber has
                        // unsubscribed.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(realmObject);
                        }
                    }
                };

                RealmObject.addChangeListener(object, realmListener);

                // The teardown is registered before the first emission. An unsubscribe during that
                // onNext therefore still removes the listener, closes the instance and releases
                // the count.
                subscriber.add(Subscriptions.create(() -> {
                    RealmObject.removeChangeListener(object, realmListener);
                    realmInstance.close();
                    c_4.get().b(object);
                }));
                subscriber.onNext(object); // Emit value immediately
            }
        });
    }

    @Override
    public Observable<ab> a(aa realm, final ab object) {
        final RealmConfiguration r = realm.i();
        return Observable.create(new Observable.OnSubscribe<ab>() {
            @Override
            public void call(final Subscriber<? super ab> subscriber) {
                final aa realm = aa.b(r);
                c_4.get().a(object);

                RealmChangeListener<ab> realmListener = new RealmChangeListener<ab>() {
                    @Override
                    public void a(ab dynamicRealmObject) {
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

    /**
     * All instances compare equal, and hashCode returns a constant to stay consistent with that.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof a_2);
    }

    @Override
    public int hashCode() {
        return 37;
    }

    // Reference counts keyed by object identity.
    private static class a_3<K> {
        /**
         * Keys are compared by identity. Two distinct objects that are equal() are counted
         * separately.
         */
        private final Map<K, Integer> a = new IdentityHashMap<K, Integer>();

        /**
         * Adds one reference. The first add for an object stores 1.
         */
        public void a(K k) {
            Integer existing = a.get(k);
            if (existing == null) {
                a.put(k, 1);
            } else {
                a.put(k, existing + 1);
            }
        }

        /**
         * Removes one reference. For example, after two adds the first b leaves 1 and the second
         * removes the entry. Releasing an object that was never added throws.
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
                // Stored counts are always at least 1, so calls through a and b never reach this
                // branch.
                throw new IllegalStateException("Invalid reference count: " + existing);
            }
        }
    }
}
