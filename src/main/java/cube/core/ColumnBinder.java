/*
 * Maps one reflected entity field to one SQLite column in both directions. getSqlType picks the
 * column type from the Java type, setValue copies a Cursor column into the field, and putValue
 * turns the field's value into a ContentValues entry. The same type groups appear in all three
 * methods, so a newly supported type has to be added to each of them to be stored and read back.
 * Enums are stored by name and Files by absolute path; any other object is written as its toString
 * text.
 */
package cube.core;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * Binds one entity field to one column: reads the column into the field and the field into
 * ContentValues, converting by the field's type.
 */
public class ColumnBinder {

    private final String column;
    private final Field field;
    private final boolean primaryKey;
    private final boolean autoIncrement;

    public ColumnBinder(String column, Field field, boolean primaryKey, boolean autoIncrement) {
        this.column = column;
        this.field = field;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
        // Made accessible once here so getValue and setValue can reach private fields without
        // repeating the call.
        this.field.setAccessible(true);
    }

    public String getColumn() {
        return column;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    /**
     * The SQLite type of the column.
     */
    public String getSqlType() {
        // Booleans and every integer width share INTEGER; anything not matched below, including
        // String, enums and File, falls through to TEXT.
        Class<?> t = field.getType();
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            // The reflection error is rethrown as the unchecked DatabaseException, so callers of
            // getValue see one failure type.
            throw new DatabaseException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setValue(Object entity, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> t = field.getType();
        // A SQL NULL clears a reference field but leaves a primitive field at its current value,
        // since a primitive cannot hold null.
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            // Cursor has no byte getter, so the int is narrowed: a stored 300 comes back as 44.
            field.set(entity, (byte) cursor.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            // Any non-zero integer reads as true, which matches the 1/0 that putValue writes.
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else if (t.isEnum()) {
            // The stored text must be the exact constant name; any other text makes valueOf throw
            // IllegalArgumentException.
            field.set(entity, Enum.valueOf((Class<Enum>) t, cursor.getString(index)));
        } else if (t == String.class) {
            // A field whose type matches none of these branches is left untouched.
            field.set(entity, cursor.getString(index));
        } else if (t == java.io.File.class) {
            field.set(entity, new java.io.File(cursor.getString(index)));
        }
    }

    public void putValue(Object entity, ContentValues values) {
        putValue(column, getValue(entity), values);
    }

    /**
     * Static so DatabaseImpl can convert loose Row values without an entity; null becomes an
     * explicit NULL, so an update can clear a column.
     */
    static void putValue(String column, Object v, ContentValues values) {
        if (null == v) {
            values.putNull(column);
        } else if (v instanceof Long) {
            values.put(column, (Long) v);
        } else if (v instanceof Integer) {
            values.put(column, (Integer) v);
        } else if (v instanceof Short) {
            values.put(column, (Short) v);
        } else if (v instanceof Byte) {
            values.put(column, (Byte) v);
        } else if (v instanceof Boolean) {
            // Written as 1 or 0 so setValue can read it back through getInt.
            values.put(column, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float) {
            values.put(column, (Float) v);
        } else if (v instanceof Double) {
            values.put(column, (Double) v);
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else if (v instanceof Enum) {
            values.put(column, ((Enum<?>) v).name());
        } else if (v instanceof java.io.File) {
            values.put(column, ((java.io.File) v).getAbsolutePath());
        } else {
            values.put(column, v.toString());
        }
    }
}
