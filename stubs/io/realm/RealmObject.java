/*
 * Stand-in for io.realm.RealmObject (Realm Java 3.5, not served by any registry). Base class of
 * the models kept by the in-memory Realm replacement: an object is managed while it is the stored
 * instance of a store, and deleteFromRealm removes it from there.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store holding this object while it is managed; transient so Gson and copies skip it. */
    transient RealmStore realm$store;

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public final boolean isManaged() {
        return isManaged(this);
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        if (!(object instanceof RealmObject) || ((RealmObject) object).realm$store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        RealmStore store = ((RealmObject) object).realm$store;
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        store.remove(object);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return object instanceof RealmObject && ((RealmObject) object).realm$store != null;
    }

}
