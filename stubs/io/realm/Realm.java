/*
 * Stand-in for io.realm.Realm (Realm Java 3.5, not served by any registry; its native core runs on
 * no desktop JVM). An in-memory replacement: each configuration name has one store of plain model
 * objects for the life of the process. Objects copied in become the stored ("managed") objects,
 * queries run over their fields, copyFromRealm hands out detached deep copies, and a write
 * transaction holds the store's lock.
 */
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    static volatile boolean initialized;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    /**
     * Opens the store of the configuration. A new store takes the configured schema version; an
     * older one runs the configured migration or, without one, fails.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        Realm realm = new Realm(configuration);
        RealmStore store = realm.store;
        long wanted = configuration.getSchemaVersion();
        synchronized (store) {
            if (store.schemaVersion == wanted) {
                return realm;
            }
        }
        store.writeLock.lock();
        try {
            long stored;
            synchronized (store) {
                stored = store.schemaVersion;
            }
            if (stored == RealmStore.UNVERSIONED) {
                synchronized (store) {
                    store.schemaVersion = wanted;
                }
            } else if (stored < wanted) {
                RealmMigration migration = configuration.getMigration();
                if (migration == null) {
                    realm.close();
                    throw new RealmMigrationNeededException(configuration.getRealmFileName(),
                            "Realm on disk need to migrate from v" + stored + " to v" + wanted);
                }
                DynamicRealm dynamicRealm = DynamicRealm.getInstance(configuration);
                try {
                    migration.migrate(dynamicRealm, stored, wanted);
                } finally {
                    dynamicRealm.close();
                }
                synchronized (store) {
                    store.schemaVersion = wanted;
                }
            } else if (stored > wanted) {
                realm.close();
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + stored + ".");
            }
        } finally {
            store.writeLock.unlock();
        }
        return realm;
    }

    /** Drops the store of the configuration; false when there was none. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration.getRealmFileName());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores an object, updating the stored object with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        checkInTransaction();
        checkHasPrimaryKey(object);
        return store.store(object, RealmStore.identityMap());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfValid();
        checkInTransaction();
        List<E> realmObjects = new ArrayList<>();
        if (objects == null) {
            return realmObjects;
        }
        Map<Object, RealmModel> done = RealmStore.identityMap();
        for (E object : objects) {
            checkHasPrimaryKey(object);
            realmObjects.add(store.store(object, done));
        }
        return realmObjects;
    }

    /** Like copyToRealmOrUpdate, for objects with or without a primary key, returning nothing. */
    public void insertOrUpdate(RealmModel object) {
        checkIfValid();
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
        store.store(object, RealmStore.identityMap());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfValid();
        checkInTransaction();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        Map<Object, RealmModel> done = RealmStore.identityMap();
        for (RealmModel object : objects) {
            store.store(object, done);
        }
    }

    /** A detached deep copy of a managed object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkIfValid();
        checkValidObject(realmObject);
        return RealmStore.detach(realmObject, 0, Integer.MAX_VALUE, RealmStore.identityMap());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkIfValid();
        if (realmObjects == null) {
            return new ArrayList<>(0);
        }
        List<E> unmanagedObjects = new ArrayList<>();
        Map<Object, RealmModel> done = RealmStore.identityMap();
        for (E object : realmObjects) {
            checkValidObject(object);
            unmanagedObjects.add(RealmStore.detach(object, 0, Integer.MAX_VALUE, done));
        }
        return unmanagedObjects;
    }

    /** Deletes every stored object of a class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        checkInTransaction();
        store.clear(clazz);
    }

    private <E extends RealmModel> void checkValidObject(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!store.isManagedHere(realmObject) || !store.contains(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    private static void checkHasPrimaryKey(RealmModel object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (RealmStore.info(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().toString());
        }
    }
}
