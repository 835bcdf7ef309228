/*
 * Stand-in for io.realm.DynamicRealm (Realm Java 3.5, not served by any registry): opens the store
 * of a configuration of the in-memory Realm replacement without touching its schema version, for
 * reading that version and for migrations.
 */
package io.realm;

public class DynamicRealm extends BaseRealm {
    private RealmSchema schema;

    private DynamicRealm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(configuration);
    }

    public RealmSchema getSchema() {
        checkIfValid();
        if (schema == null) {
            schema = new RealmSchema(store);
        }
        return schema;
    }
}
