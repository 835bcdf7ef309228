package cube.core;

import android.content.ContentValues;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How an entity class maps to its table: the table name (@DbTable, else the class name), and a
 * binder per @DbColumn field (or per plain field when the class marks none).
 */
public class EntityMapper<T> {

    private final Class<T> type;
    private final String tableName;
    private final HashMap<String, ColumnBinder> binders = new HashMap<>();
    private final List<ColumnBinder> ordered = new ArrayList<>();
    private ColumnBinder primaryKey;

    public EntityMapper(Class<T> type) {
        this.type = type;
        DbTable table = type.getAnnotation(DbTable.class);
        this.tableName = (null != table) ? table.value() : type.getSimpleName();

        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        boolean annotated = false;
        for (Field f : fields) {
            if (f.isAnnotationPresent(DbColumn.class)) {
                annotated = true;
                break;
            }
        }
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                continue;
            }
            ColumnBinder binder;
            DbColumn col = f.getAnnotation(DbColumn.class);
            if (null != col) {
                binder = new ColumnBinder(col.value(), f, col.primaryKey(), col.autoIncrement());
            } else if (!annotated && isStorable(f.getType())) {
                binder = new ColumnBinder(f.getName(), f, false, false);
            } else {
                continue;
            }
            if (binders.containsKey(binder.getColumn())) {
                continue;
            }
            binders.put(binder.getColumn(), binder);
            ordered.add(binder);
            if (binder.isPrimaryKey() && null == primaryKey) {
                primaryKey = binder;
            }
        }
        // Without a marked key, a serial number or id field is the key.
        if (null == primaryKey) {
            primaryKey = binders.containsKey("sn") ? binders.get("sn") : binders.get("id");
        }
    }

    private static boolean isStorable(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == byte[].class || t.isEnum() || t == java.io.File.class
                || Number.class.isAssignableFrom(t) || t == Boolean.class;
    }

    public Class<T> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public HashMap<String, ColumnBinder> getColumnBinders() {
        return binders;
    }

    public ColumnBinder getPrimaryKey() {
        return primaryKey;
    }

    /**
     * A blank entity for the binders to fill: the no-argument constructor, else the constructor
     * with the fewest parameters given nulls, zeros and false.
     */
    @SuppressWarnings("unchecked")
    public T createEntity() throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (null == best || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        if (null == best) {
            throw new DatabaseException("No constructor in " + type.getName());
        }
        Class<?>[] params = best.getParameterTypes();
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (p == boolean.class) {
                args[i] = false;
            } else if (p == char.class) {
                args[i] = (char) 0;
            } else if (p == long.class) {
                args[i] = 0L;
            } else if (p == float.class) {
                args[i] = 0f;
            } else if (p == double.class) {
                args[i] = 0d;
            } else if (p == int.class) {
                args[i] = 0;
            } else if (p == short.class) {
                args[i] = (short) 0;
            } else if (p == byte.class) {
                args[i] = (byte) 0;
            }
        }
        best.setAccessible(true);
        return (T) best.newInstance(args);
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < ordered.size(); i++) {
            ColumnBinder b = ordered.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(quote(b.getColumn())).append(' ').append(b.getSqlType());
            if (b == primaryKey) {
                sb.append(" PRIMARY KEY");
                if (b.isAutoIncrement()) {
                    sb.append(" AUTOINCREMENT");
                }
            }
        }
        return sb.append(")").toString();
    }

    /**
     * The entity's column values; an auto-increment key that is still 0 is left out.
     */
    public ContentValues toContentValues(Object entity, String... only) {
        ContentValues values = new ContentValues();
        for (ColumnBinder b : ordered) {
            if (only != null && only.length > 0 && !contains(only, b.getColumn())) {
                continue;
            }
            if (b.isAutoIncrement()) {
                Object v = b.getValue(entity);
                if (v == null || (v instanceof Number && ((Number) v).longValue() == 0)) {
                    continue;
                }
            }
            b.putValue(entity, values);
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
