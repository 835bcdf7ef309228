/*
 * Copies a Cursor's current row: mapCursor fills a new entity through the mapper's column binders,
 * matching them by column name, and toRowValues stores every column as a string in RowValues.
 */
package cube.core;

import android.database.Cursor;

import java.util.HashMap;

final class CursorMapper {

    public static <T> T mapCursor(EntityMapper<T> mapper, Cursor cursor) throws Throwable {
        T entity = mapper.createEntity();
        HashMap<String, ColumnBinder> binders = mapper.getColumnBinders();
        String name;
        ColumnBinder binder;
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            name = cursor.getColumnName(i);
            binder = binders.get(name);
            // Columns with no binder are skipped, so extra query columns are ignored.
            if (null == binder) continue;
            binder.setValue(entity, cursor, i);
        }
        return entity;
    }

    public static RowValues toRowValues(Cursor cursor) {
        RowValues rowValues = new RowValues();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            rowValues.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return rowValues;
    }
}
