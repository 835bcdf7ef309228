package cube.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query on one entity type and lists the matching entities.
 */
public class QueryBuilder<T> {

    private final Database database;
    private final Where where;

    public QueryBuilder(Database database, Class<T> type) {
        this.database = database;
        this.where = new Where(type);
    }

    public QueryBuilder<T> where(String column, String operator, Object value) {
        where.where(column, operator, value);
        return this;
    }

    public QueryBuilder<T> and(String column, String operator, Object value) {
        where.and(column, operator, value);
        return this;
    }

    public QueryBuilder<T> or(String column, String operator, Object value) {
        where.or(column, operator, value);
        return this;
    }

    public QueryBuilder<T> orderBy(String column) {
        where.orderBy(column);
        return this;
    }

    public QueryBuilder<T> orderBy(String column, boolean descending) {
        where.orderBy(column, descending);
        return this;
    }

    public QueryBuilder<T> limit(int limit) {
        where.limit(limit);
        return this;
    }

    public Where getWhere() {
        return where;
    }

    @SuppressWarnings("unchecked")
    public List<T> list() {
        EntityMapper<T> mapper = database.mapperFor((Class<T>) where.getType());
        List<T> result = new ArrayList<>();
        Cursor cursor = database.queryCursor(where);
        try {
            while (cursor.moveToNext()) {
                result.add(CursorMapper.mapCursor(mapper, cursor));
            }
        } catch (Throwable t) {
            throw new DatabaseException(t);
        } finally {
            cursor.close();
        }
        return result;
    }

    public T first() {
        where.limit(1);
        List<T> list = list();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        return database.count(where);
    }
}
