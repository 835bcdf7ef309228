/*
 * Stand-in for io.realm.DynamicRealmObject (Realm Java 3.5, not served by any registry): a stored
 * object of the in-memory Realm replacement read and written by field name during a migration.
 * Fields the model class declares are its own; fields only the migration's schema has are kept
 * beside the object.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    private final RealmObjectSchema schema;
    private final RealmModel object;

    DynamicRealmObject(RealmObjectSchema schema, RealmModel object) {
        this.schema = schema;
        this.object = object;
    }

    private Map<String, Object> extras() {
        Map<String, Object> values = schema.extraValues.get(object);
        if (values == null) {
            values = new HashMap<>();
            schema.extraValues.put(object, values);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        Field f = schema.modelField(fieldName);
        return (E) (f != null ? RealmStore.get(f, object) : extras().get(fieldName));
    }

    public String getString(String fieldName) {
        return (String) get(fieldName);
    }

    public void set(String fieldName, Object value) {
        Field f = schema.modelField(fieldName);
        if (f != null) {
            RealmStore.set(f, object, value);
        } else {
            extras().put(fieldName, value);
        }
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }
}
