/*
 * Part of the stand-in for Realm Java 3.5 (not served by any registry; its native core runs on no
 * desktop JVM). The in-memory database behind one configuration name: per model class the stored
 * ("managed") objects in insertion order and a primary-key index, a schema version, a write lock
 * that a write transaction holds, and the reflection that copies model graphs in and out.
 * Stores live for the life of the process; Realm.deleteRealm drops one.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    /** Not yet versioned: the store was opened only dynamically so far. */
    static final long UNVERSIONED = -1;

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, ModelInfo> INFOS = new HashMap<>();

    final String name;
    final ReentrantLock writeLock = new ReentrantLock();
    long schemaVersion = UNVERSIONED;
    int openInstances;
    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    final Map<String, RealmObjectSchema> dynamicSchema = new LinkedHashMap<>();

    private RealmStore(String name) {
        this.name = name;
    }

    static RealmStore open(String name) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(name);
            if (store == null) {
                store = new RealmStore(name);
                STORES.put(name, store);
            }
        }
        synchronized (store) {
            store.openInstances++;
        }
        return store;
    }

    static boolean delete(String name) {
        synchronized (STORES) {
            RealmStore store = STORES.get(name);
            if (store == null) {
                return false;
            }
            synchronized (store) {
                if (store.openInstances > 0) {
                    throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                            + "Remember to close() all the instances of the Realm before deleting its file: " + name);
                }
                STORES.remove(name);
            }
            return true;
        }
    }

    synchronized void release() {
        openInstances--;
    }

    // ---- model reflection ----

    /** The persisted fields of one model class and its primary key. */
    static final class ModelInfo {
        final Class<?> type;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        ModelInfo(Class<?> type) {
            this.type = type;
        }
    }

    static ModelInfo info(Class<?> type) {
        synchronized (INFOS) {
            return infoLocked(type);
        }
    }

    private static ModelInfo infoLocked(Class<?> type) {
        ModelInfo info = INFOS.get(type);
        if (info == null) {
            // Every class that implements RealmModel gets a table here, whatever modules the
            // configuration names. Realm throws this same exception for a model class that is not
            // part of its schema.
            if (!RealmModel.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type.getName() + " is not part of the schema for this Realm.");
            }
            info = new ModelInfo(type);
            List<Class<?>> chain = new ArrayList<>();
            // Persisted fields are gathered from the whole superclass chain, base class first.
            // Realm's model classes cannot extend any class but RealmObject, so Realm never meets
            // such a chain.
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    info.fields.add(f);
                    info.byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        info.primaryKey = f;
                    }
                }
            }
            INFOS.put(type, info);
        }
        return info;
    }

    static Field field(Class<?> type, String fieldName) {
        Field f = info(type).byName.get(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in table '"
                    + type.getSimpleName() + "'.");
        }
        return f;
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read field " + f.getName(), e);
        }
    }

    static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write field " + f.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new RealmException("Could not create an instance of " + type.getName(), e);
        }
    }

    /** Index keys: numbers compare by value whatever their boxed type. */
    static Object key(Object value) {
        if (value instanceof Number && !(value instanceof Double) && !(value instanceof Float)) {
            return ((Number) value).longValue();
        }
        return value;
    }

    // ---- tables ----

    private static final class Table {
        final List<RealmModel> rows = new ArrayList<>();
        final Map<Object, RealmModel> byKey = new HashMap<>();
    }

    private Table table(Class<?> type) {
        Table t = tables.get(type);
        if (t == null) {
            t = new Table();
            tables.put(type, t);
        }
        return t;
    }

    /** The stored objects of one class, a snapshot in insertion order. */
    synchronized List<RealmModel> rows(Class<?> type) {
        Table t = tables.get(type);
        // Callers get a copy, so results built from it do not change when objects are later stored
        // or deleted. Realm's results are live and update themselves.
        return t == null ? new ArrayList<RealmModel>() : new ArrayList<>(t.rows);
    }

    synchronized List<Class<?>> classes() {
        return new ArrayList<>(tables.keySet());
    }

    synchronized boolean contains(RealmModel obj) {
        Table t = tables.get(obj.getClass());
        return t != null && t.rows.contains(obj);
    }

    synchronized void remove(RealmModel obj) {
        removeAll(Collections.singletonList(obj));
    }

    synchronized void clear(Class<?> type) {
        Table t = tables.get(type);
        if (t != null) {
            removeAll(new ArrayList<>(t.rows));
        }
    }

    /**
     * Deletes stored objects. As in Realm, the lists of the remaining objects drop them and
     * links to them become null.
     */
    synchronized void removeAll(Collection<? extends RealmModel> objects) {
        Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (RealmModel obj : objects) {
            Table t = tables.get(obj.getClass());
            if (t != null && t.rows.remove(obj)) {
                Field pk = info(obj.getClass()).primaryKey;
                if (pk != null) {
                    t.byKey.remove(key(get(pk, obj)));
                }
                deleted.add(obj);
            }
            if (obj instanceof RealmObject) {
                ((RealmObject) obj).realm$store = null;
            }
        }
        if (deleted.isEmpty()) {
            return;
        }
        for (Table t : tables.values()) {
            for (RealmModel row : t.rows) {
                for (Field f : info(row.getClass()).fields) {
                    Object value = get(f, row);
                    if (value instanceof RealmList) {
                        Iterator<?> it = ((RealmList<?>) value).iterator();
                        while (it.hasNext()) {
                            if (deleted.contains(it.next())) {
                                it.remove();
                            }
                        }
                    } else if (value != null && deleted.contains(value)) {
                        set(f, row, null);
                    }
                }
            }
        }
    }

    private synchronized RealmModel findByKey(Class<?> type, Object pk) {
        Table t = tables.get(type);
        return t == null ? null : t.byKey.get(key(pk));
    }

    private synchronized void add(RealmModel obj, Object pk, boolean hasKey) {
        Table t = table(obj.getClass());
        t.rows.add(obj);
        if (hasKey) {
            t.byKey.put(key(pk), obj);
        }
        if (obj instanceof RealmObject) {
            ((RealmObject) obj).realm$store = this;
        }
    }

    boolean isManagedHere(Object obj) {
        return obj instanceof RealmObject && ((RealmObject) obj).realm$store == this;
    }

    // ---- copies ----

    /**
     * Stores an unmanaged object graph: an object whose primary key is already stored updates the
     * stored object; any other object is appended. Linked objects and lists are stored the same
     * way. Returns the managed object.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E store(E obj, Map<Object, RealmModel> done) {
        if (obj == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (isManagedHere(obj)) {
            return obj;
        }
        RealmModel already = done.get(obj);
        if (already != null) {
            return (E) already;
        }
        Class<E> type = (Class<E>) obj.getClass();
        ModelInfo info = info(type);
        E target = null;
        Object pk = null;
        if (info.primaryKey != null) {
            pk = get(info.primaryKey, obj);
            target = (E) findByKey(type, pk);
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(type);
        }
        done.put(obj, target);
        for (Field f : info.fields) {
            Object value = get(f, obj);
            if (value == null && f.isAnnotationPresent(Required.class)) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
            }
            if (value instanceof RealmModel) {
                value = store((RealmModel) value, done);
            } else if (f.getType() == RealmList.class) {
                // A stored list is never null: a null list is stored empty.
                RealmList<RealmModel> managed = new RealmList<>();
                if (value != null) {
                    for (Object element : (RealmList<?>) value) {
                        managed.add(store((RealmModel) element, done));
                    }
                }
                value = managed;
            }
            set(f, target, value);
        }
        if (isNew) {
            add(target, pk, info.primaryKey != null);
        }
        return target;
    }

    /** A detached deep copy of a managed object, at most maxDepth links deep. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E detach(E obj, int depth, int maxDepth, Map<Object, RealmModel> done) {
        RealmModel already = done.get(obj);
        if (already != null) {
            return (E) already;
        }
        Class<E> type = (Class<E>) obj.getClass();
        E copy = newInstance(type);
        done.put(obj, copy);
        for (Field f : info(type).fields) {
            Object value = get(f, obj);
            if (value instanceof RealmModel) {
                value = depth < maxDepth ? detach((RealmModel) value, depth + 1, maxDepth, done) : null;
            } else if (f.getType() == RealmList.class) {
                RealmList<RealmModel> list = new RealmList<>();
                if (value != null && depth < maxDepth) {
                    for (Object element : (RealmList<?>) value) {
                        list.add(detach((RealmModel) element, depth + 1, maxDepth, done));
                    }
                }
                value = list;
            }
            set(f, copy, value);
        }
        return copy;
    }

    static Map<Object, RealmModel> identityMap() {
        return new IdentityHashMap<>();
    }
}
