/*
 * Stand-in for io.realm.RealmQuery (Realm Java 3.5, not served by any registry): a query of the
 * in-memory Realm replacement. Conditions are evaluated on the stored objects' fields by
 * reflection; they are joined by AND unless or() stands between them (AND binds tighter), not()
 * negates the next condition or group, and beginGroup()/endGroup() bracket them.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each condition is a Java predicate kept in a tree of groups; unlike Realm's native queries,
 * every find method scans all stored objects of the class and tests each against the root group.
 */
public class RealmQuery<E extends RealmModel> {

    /** A condition on one object. */
    private interface Condition {
        boolean matches(Object obj);
    }

    /** A bracketed list of OR-joined branches, each a list of AND-joined conditions. */
    private static final class Group implements Condition {
        final List<List<Condition>> branches = new ArrayList<>();
        boolean negateNext;

        Group() {
            branches.add(new ArrayList<Condition>());
        }

        void add(Condition condition) {
            if (negateNext) {
                final Condition inner = condition;
                condition = new Condition() {
                    @Override
                    public boolean matches(Object obj) {
                        return !inner.matches(obj);
                    }
                };
                negateNext = false;
            }
            branches.get(branches.size() - 1).add(condition);
        }

        void or() {
            if (branches.get(branches.size() - 1).isEmpty()) {
                throw new UnsupportedOperationException("Missing left-hand side of OR");
            }
            branches.add(new ArrayList<Condition>());
        }

        @Override
        public boolean matches(Object obj) {
            for (List<Condition> branch : branches) {
                boolean all = true;
                for (Condition c : branch) {
                    if (!c.matches(obj)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final BaseRealm realm;
    private final Class<E> clazz;
    private final List<Group> groups = new ArrayList<>();
    /** Whether each open group was itself negated by a not() before beginGroup(). */
    private final List<Boolean> groupNegated = new ArrayList<>();

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        RealmStore.info(clazz);
        groups.add(new Group());
        groupNegated.add(false);
    }

    private Group current() {
        return groups.get(groups.size() - 1);
    }

    private RealmQuery<E> add(Condition condition) {
        // Only checks that the Realm is open; Realm's check also throws when the query is used
        // from a thread other than the one that opened the Realm.
        realm.checkIfValid();
        current().add(condition);
        return this;
    }

    private Field field(String fieldName) {
        return RealmStore.field(clazz, fieldName);
    }

    // ---- value comparison ----

    static int compareNumbers(Number a, Number b) {
        if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
            return Double.compare(a.doubleValue(), b.doubleValue());
        }
        return Long.compare(a.longValue(), b.longValue());
    }

    /**
     * Integer 5 matches a stored long 5L here, and a String value against a number field simply
     * does not match, where Realm throws for the field type mismatch.
     */
    private static boolean sameValue(Object stored, Object value, Case casing) {
        if (stored == null || value == null) {
            return stored == value;
        }
        if (stored instanceof Number && value instanceof Number) {
            return compareNumbers((Number) stored, (Number) value) == 0;
        }
        if (stored instanceof String && value instanceof String && casing == Case.INSENSITIVE) {
            return ((String) stored).equalsIgnoreCase((String) value);
        }
        return stored.equals(value);
    }

    /** Order of two field values: null first, then numbers, strings, booleans and dates by value. */
    @SuppressWarnings("unchecked")
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Comparable) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        throw new IllegalArgumentException("Field values of type " + a.getClass().getSimpleName() + " cannot be compared");
    }

    private RealmQuery<E> equalValue(String fieldName, final Object value, final Case casing) {
        final Field f = field(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object obj) {
                return sameValue(RealmStore.get(f, obj), value, casing);
            }
        });
    }

    private RealmQuery<E> notEqualValue(String fieldName, final Object value, final Case casing) {
        final Field f = field(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object obj) {
                return !sameValue(RealmStore.get(f, obj), value, casing);
            }
        });
    }

    private RealmQuery<E> inValues(String fieldName, final Object[] values, final Case casing) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final Field f = field(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object obj) {
                Object stored = RealmStore.get(f, obj);
                for (Object value : values) {
                    if (sameValue(stored, value, casing)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** sign > 0: greater than; < 0: less than. Null fields never match. */
    private RealmQuery<E> compare(String fieldName, final Object value, final int sign) {
        final Field f = field(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object obj) {
                Object stored = RealmStore.get(f, obj);
                if (stored == null) {
                    return false;
                }
                int c = compareValues(stored, value);
                return sign > 0 ? c > 0 : c < 0;
            }
        });
    }

    private interface StringTest {
        boolean test(String stored, String value);
    }

    private RealmQuery<E> stringCondition(String fieldName, String value, Case casing, final StringTest test) {
        final Field f = field(fieldName);
        final boolean insensitive = casing == Case.INSENSITIVE;
        // Folds case with String.toLowerCase in the default locale and for any script, where Realm
        // folds case only for Latin-1 letters.
        final String wanted = value == null ? null : (insensitive ? value.toLowerCase() : value);
        return add(new Condition() {
            @Override
            public boolean matches(Object obj) {
                Object stored = RealmStore.get(f, obj);
                if (!(stored instanceof String) || wanted == null) {
                    return false;
                }
                String s = (String) stored;
                return test.test(insensitive ? s.toLowerCase() : s, wanted);
            }
        });
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return notEqualValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return notEqualValue(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return inValues(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return inValues(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return stringCondition(fieldName, value, casing, new StringTest() {
            @Override
            public boolean test(String stored, String value) {
                return stored.contains(value);
            }
        });
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return stringCondition(fieldName, value, casing, new StringTest() {
            @Override
            public boolean test(String stored, String value) {
                return stored.startsWith(value);
            }
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return equalValue(fieldName, null, Case.SENSITIVE);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return notEqualValue(fieldName, null, Case.SENSITIVE);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, 1);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, -1);
    }

    // ---- grouping ----

    public RealmQuery<E> beginGroup() {
        realm.checkIfValid();
        Group outer = current();
        groupNegated.add(outer.negateNext);
        outer.negateNext = false;
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        realm.checkIfValid();
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Subgroup not started with beginGroup");
        }
        Group group = groups.remove(groups.size() - 1);
        boolean negated = groupNegated.remove(groupNegated.size() - 1);
        current().negateNext = negated;
        current().add(group);
        return this;
    }

    public RealmQuery<E> or() {
        realm.checkIfValid();
        current().or();
        return this;
    }

    public RealmQuery<E> not() {
        realm.checkIfValid();
        current().negateNext = true;
        return this;
    }

    // ---- results ----

    @SuppressWarnings("unchecked")
    private List<E> matches() {
        realm.checkIfValid();
        if (groups.size() > 1) {
            throw new UnsupportedOperationException("Missing endGroup");
        }
        Group root = groups.get(0);
        List<E> result = new ArrayList<>();
        for (RealmModel obj : realm.store.rows(clazz)) {
            if (root.matches(obj)) {
                result.add((E) obj);
            }
        }
        return result;
    }

    /**
     * The matches are collected once, here; RealmResults gets the list, realm and class but not
     * the conditions, whereas Realm's results follow later changes to the data.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, matches());
    }

    /** The first match in stored order, or null. */
    public E findFirst() {
        List<E> result = matches();
        return result.isEmpty() ? null : result.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return findAllSorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    /** Sorted by the first field, ties by the next; nulls come first in ascending order. */
    public RealmResults<E> findAllSorted(String[] fieldNames, final Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length == 0 || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        final Field[] fields = new Field[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            fields[i] = field(fieldNames[i]);
        }
        List<E> result = matches();
        Collections.sort(result, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                for (int i = 0; i < fields.length; i++) {
                    int c = compareValues(RealmStore.get(fields[i], a), RealmStore.get(fields[i], b));
                    if (c != 0) {
                        return sortOrders[i] == Sort.DESCENDING ? -c : c;
                    }
                }
                return 0;
            }
        });
        return new RealmResults<>(realm, clazz, result);
    }

}
