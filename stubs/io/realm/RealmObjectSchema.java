/*
 * Stand-in for io.realm.RealmObjectSchema (Realm Java 3.5, not served by any registry): one class
 * schema of the in-memory Realm replacement as a migration changes it: its fields, primary key
 * and indexes, and transforms over the stored objects of that class.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Unlike Realm, adding or removing fields, indexes and the primary key changes only this object's
 * private maps, not the stored objects; transform and DynamicRealmObject are the only ways this
 * class reaches stored objects.
 */
public class RealmObjectSchema {

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final String className;
    private final Class<?> modelClass;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Set<String> indexed = new TreeSet<>();
    private String primaryKey;
    /** Values of fields the model class does not declare, per stored object. */
    final Map<Object, Map<String, Object>> extraValues = new IdentityHashMap<>();

    RealmObjectSchema(RealmStore store, String className, Class<?> modelClass) {
        this.store = store;
        this.className = className;
        this.modelClass = modelClass;
        if (modelClass != null) {
            RealmStore.ModelInfo info = RealmStore.info(modelClass);
            for (Field f : info.fields) {
                fields.put(f.getName(), f.getType());
            }
            if (info.primaryKey != null) {
                primaryKey = info.primaryKey.getName();
                indexed.add(primaryKey);
            }
        }
    }

    private void checkNewField(String fieldName) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name can not be null or empty");
        }
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private void checkFieldExists(String fieldName) {
        if (!fields.containsKey(fieldName)) {
            throw new IllegalStateException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }

    /**
     * Takes any field type, where Realm rejects types it cannot store and sends link types to
     * addRealmObjectField.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        checkNewField(fieldName);
        fields.put(fieldName, fieldType);
        List<FieldAttribute> list = attributes == null ? new ArrayList<FieldAttribute>() : Arrays.asList(attributes);
        if (list.contains(FieldAttribute.PRIMARY_KEY)) {
            addPrimaryKey(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        checkNewField(fieldName);
        fields.put(fieldName, objectSchema);
        return this;
    }

    /**
     * Stores the target schema just as addRealmObjectField does, so a list link and a single link
     * look alike here; Realm keeps them as distinct field types.
     */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        checkNewField(fieldName);
        fields.put(fieldName, objectSchema);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkFieldExists(fieldName);
        fields.remove(fieldName);
        indexed.remove(fieldName);
        if (fieldName.equals(primaryKey)) {
            primaryKey = null;
        }
        for (Map<String, Object> values : extraValues.values()) {
            values.remove(fieldName);
        }
        return this;
    }

    public RealmObjectSchema addIndex(String fieldName) {
        checkFieldExists(fieldName);
        if (!indexed.add(fieldName)) {
            throw new IllegalStateException(fieldName + " already has an index.");
        }
        return this;
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        checkFieldExists(fieldName);
        if (primaryKey != null) {
            throw new IllegalStateException("A primary key is already defined");
        }
        primaryKey = fieldName;
        indexed.add(fieldName);
        return this;
    }

    public RealmObjectSchema removePrimaryKey() {
        if (primaryKey == null) {
            throw new IllegalStateException(className + " doesn't have a primary key.");
        }
        indexed.remove(primaryKey);
        primaryKey = null;
        return this;
    }

    /** Runs the function on every stored object of this class. */
    public RealmObjectSchema transform(Function function) {
        if (function != null && modelClass != null) {
            for (RealmModel obj : store.rows(modelClass)) {
                function.apply(new DynamicRealmObject(this, obj));
            }
        }
        return this;
    }

    Field modelField(String fieldName) {
        checkFieldExists(fieldName);
        return modelClass == null ? null : RealmStore.info(modelClass).byName.get(fieldName);
    }
}
