/*
 * Stand-in for io.realm.RealmResults (Realm Java 3.5, not served by any registry): the result of a
 * query of the in-memory Realm replacement, the matching managed objects in the query's order.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final BaseRealm realm;
    private final Class<E> type;
    private final List<E> rows;

    RealmResults(BaseRealm realm, Class<E> type, List<E> rows) {
        this.realm = realm;
        this.type = type;
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public E first() {
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /** Deletes every object of these results from the Realm; the results are empty afterwards. */
    public boolean deleteAllFromRealm() {
        realm.checkIfValid();
        realm.checkInTransaction();
        if (rows.isEmpty()) {
            return false;
        }
        List<E> managed = new ArrayList<>();
        for (E obj : rows) {
            if (realm.store.isManagedHere(obj)) {
                managed.add(obj);
            }
        }
        realm.store.removeAll(managed);
        rows.clear();
        return true;
    }

    /** The largest value of a numeric field, or null when there are no results or only nulls. */
    public Number max(String fieldName) {
        realm.checkIfValid();
        Field f = RealmStore.field(type, fieldName);
        Number max = null;
        for (E obj : rows) {
            Object value = RealmStore.get(f, obj);
            if (!(value instanceof Number)) {
                continue;
            }
            Number n = (Number) value;
            if (max == null || RealmQuery.compareNumbers(n, max) > 0) {
                max = n;
            }
        }
        return max;
    }
}
