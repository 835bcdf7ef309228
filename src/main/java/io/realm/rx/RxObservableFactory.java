package io.realm.a;

import rx.Observable;

import io.realm.RealmModel;
import io.realm.aa;
import io.realm.ab;
import io.realm.bk;

/**
 * Creates Observables that emit a managed object whenever it changes.
 */
public interface b_2 {

    <E extends RealmModel> Observable<E> a(bk realm, E object);

    /**
     * A separate overload for aa and ab, outside the generic RealmModel signature.
     */
    Observable<ab> a(aa realm, ab object);

}
