package io.realm.rx;

import rx.Observable;

import io.realm.RealmModel;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;

/**
 * Creates Observables that emit a managed object whenever it changes.
 */
public interface RxObservableFactory {

    <E extends RealmModel> Observable<E> a(Realm realm, E object);

    /**
     * A separate overload for DynamicRealm and DynamicRealmObject, outside the generic RealmModel
     * signature.
     */
    Observable<DynamicRealmObject> a(DynamicRealm realm, DynamicRealmObject object);

}
