/*
 * Stand-in for io.realm.RealmSchema (Realm Java 3.5, not served by any registry): the class
 * schemas of a store of the in-memory Realm replacement as a migration sees them. The store keeps
 * plain model objects, so a schema records the migration's changes and its transforms run over
 * the stored objects of the class with that name.
 */
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
        synchronized (store) {
            for (Class<?> type : store.classes()) {
                String name = type.getSimpleName();
                if (!store.dynamicSchema.containsKey(name)) {
                    store.dynamicSchema.put(name, new RealmObjectSchema(store, name, type));
                }
            }
        }
    }

    /** The schema of a class, or null if the store has no such class. */
    public RealmObjectSchema get(String className) {
        synchronized (store) {
            return store.dynamicSchema.get(className);
        }
    }

    public RealmObjectSchema create(String className) {
        synchronized (store) {
            if (store.dynamicSchema.containsKey(className)) {
                throw new IllegalArgumentException("Class already exists: " + className);
            }
            RealmObjectSchema schema = new RealmObjectSchema(store, className, null);
            store.dynamicSchema.put(className, schema);
            return schema;
        }
    }
}
