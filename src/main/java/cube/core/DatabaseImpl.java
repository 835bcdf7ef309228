/*
 * Implements the Database interface on one SQLiteOpenHelper built from a DatabaseConfig, with the
 * file placed under the config's folder when one is given. Each entity operation first goes
 * through mapperFor, which builds an EntityMapper per class on first use, runs its table-creation
 * SQL and caches it, so tables appear lazily. Key-based operations (find, exists, update, delete,
 * refresh) need a primary key and bind its value as one string argument. Row and Where operations
 * take their selection and arguments from those objects. Cursors are closed in finally blocks, and
 * rows become entities through CursorMapper.
 */
package cube.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQLite database behind the Database interface. Each entity type gets its table on first
 * use; values always go in as parameters.
 */
class DatabaseImpl implements Database {

    private final DatabaseConfig config;
    private final SQLiteOpenHelper helper;
    /**
     * An entry exists only after its CREATE TABLE ran without error, so clearAll covers just the
     * tables used through this instance.
     */
    private final Map<Class<?>, EntityMapper<?>> mappers = new ConcurrentHashMap<>();

    DatabaseImpl(final DatabaseConfig config) {
        this.config = config;
        Context context = config.getContext();
        String name = config.getDbName();
        // With no folder, the bare name goes to SQLiteOpenHelper, which keeps it in the app's
        // default database directory.
        if (null != config.getDir()) {
            config.getDir().mkdirs();
            name = new File(config.getDir(), name).getAbsolutePath();
        }
        // Schema work is handed to the config's listeners with this wrapper rather than the raw
        // SQLiteDatabase. Opening is lazy, so these listeners run on the first getDatabase call.
        this.helper = new SQLiteOpenHelper(context, name, null, config.getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (null != config.getCreateListener()) {
                    config.getCreateListener().onCreate(DatabaseImpl.this);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (null != config.getUpgradeListener()) {
                    config.getUpgradeListener().onUpgrade(DatabaseImpl.this, oldVersion, newVersion);
                }
            }
        };
    }

    private void log(String text) {
        if (config.isLogEnabled()) {
            Logger2.d("Database", text);
        }
    }

    @Override
    public DatabaseConfig getConfig() {
        return config;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Every operation fetches the handle here; the helper opens the database once and returns
        // the same handle afterwards.
        return helper.getWritableDatabase();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> EntityMapper<T> mapperFor(Class<T> type) throws DatabaseException {
        // The mapper is cached only after its table SQL succeeds, so a failed create is tried
        // again on the next call.
        EntityMapper<T> mapper = (EntityMapper<T>) mappers.get(type);
        if (null == mapper) {
            mapper = new EntityMapper<T>(type);
            try {
                getDatabase().execSQL(mapper.createTableSql());
            } catch (Exception e) {
                throw new DatabaseException("create table " + mapper.getTableName(), e);
            }
            mappers.put(type, mapper);
            // The open listener is told after the table exists and the mapper is cached.
            if (null != config.getOpenListener()) {
                config.getOpenListener().onOpen(this, mapper);
            }
        }
        return mapper;
    }

    private String table(Class<?> type) {
        return EntityMapper.quote(mapperFor(type).getTableName());
    }

    /**
     * The id is bound as its String.valueOf text: 42L binds as "42", and a null id binds as
     * "null".
     */
    private String[] keyArgs(EntityMapper<?> mapper, Object id) {
        if (null == mapper.getPrimaryKey()) {
            throw new DatabaseException("No primary key in " + mapper.getTableName());
        }
        return new String[]{String.valueOf(id)};
    }

    /**
     * Builds the single-placeholder key condition that keyArgs fills; both throw when the type has
     * no primary key.
     */
    private String keySelection(EntityMapper<?> mapper) {
        if (null == mapper.getPrimaryKey()) {
            throw new DatabaseException("No primary key in " + mapper.getTableName());
        }
        return EntityMapper.quote(mapper.getPrimaryKey().getColumn()) + " = ?";
    }

    @Override
    public void createTable(Class<?> type) throws DatabaseException {
        mapperFor(type);
    }

    @Override
    public void clearTable(Class<?> type) throws DatabaseException {
        // A null where clause deletes every row of the type's table, creating the table first if
        // the type was not mapped yet.
        getDatabase().delete(table(type), null, null);
    }

    @Override
    public void saveTable(Class<?> type, Object entity) throws DatabaseException {
        EntityMapper<?> mapper = mapperFor(type);
        // CONFLICT_REPLACE deletes a row with the same key before inserting, so saving acts as an
        // upsert.
        getDatabase().insertWithOnConflict(EntityMapper.quote(mapper.getTableName()), null,
                mapper.toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void dropTable(Class<?> type, String tableName) throws DatabaseException {
        // Drops the table by the given name, not the mapper's table name; removing the cache entry
        // makes the next mapperFor recreate the table.
        getDatabase().execSQL("DROP TABLE IF EXISTS " + EntityMapper.quote(tableName));
        mappers.remove(type);
    }

    /**
     * Inserts or replaces; a collection is saved item by item in one transaction.
     */
    @Override
    public void saveObject(Object entity) throws DatabaseException {
        // A collection is never stored itself. Its items are saved, each by its own runtime class,
        // and one failure rolls all of them back because setTransactionSuccessful is skipped.
        if (entity instanceof Collection) {
            SQLiteDatabase db = getDatabase();
            db.beginTransaction();
            try {
                for (Object o : (Collection<?>) entity) {
                    saveTable(o.getClass(), o);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            saveTable(entity.getClass(), entity);
        }
    }

    @Override
    public void insertObject(Object entity) throws DatabaseException {
        EntityMapper<?> mapper = mapperFor(entity.getClass());
        // Unlike saveObject this uses plain insert, which reports a conflict or error by returning
        // -1 instead of replacing the row.
        long id = getDatabase().insert(EntityMapper.quote(mapper.getTableName()), null, mapper.toContentValues(entity));
        if (id < 0) {
            throw new DatabaseException("insert failed: " + mapper.getTableName());
        }
    }

    /**
     * Writes the named columns (all when none are named) of the row with the entity's key.
     */
    @Override
    public void updateFields(Object entity, String... properties) throws DatabaseException {
        EntityMapper<?> mapper = mapperFor(entity.getClass());
        ContentValues values = mapper.toContentValues(entity, properties);
        // The key value is read before keySelection checks for a key; a keyless type therefore
        // fails there with DatabaseException.
        Object id = mapper.getPrimaryKey() == null ? null : mapper.getPrimaryKey().getValue(entity);
        getDatabase().update(EntityMapper.quote(mapper.getTableName()), values, keySelection(mapper), keyArgs(mapper, id));
    }

    private ContentValues toValues(Row row) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> e : row.getValues().entrySet()) {
            ColumnBinder.putValue(e.getKey(), e.getValue(), values);
        }
        return values;
    }

    @Override
    public int update(Class<?> type, Row param) throws DatabaseException {
        // An empty Row returns 0 before touching the database, since Android's update refuses
        // empty values.
        if (param.getValues().isEmpty()) {
            return 0;
        }
        return getDatabase().update(table(type), toValues(param), param.getSelection(), param.getSelectionArgs());
    }

    @Override
    public int updateWhere(Class<?> type, Row param, Relation... relations) throws DatabaseException {
        // Only the Row's values are used here; the selection comes from the relations, not from
        // the Row.
        Where where = new Where(type).add(relations);
        if (param.getValues().isEmpty()) {
            return 0;
        }
        return getDatabase().update(table(type), toValues(param), where.getSelection(), where.getSelectionArgs());
    }

    @Override
    public boolean exists(Object entity) throws DatabaseException {
        EntityMapper<?> mapper = mapperFor(entity.getClass());
        Object id = mapper.getPrimaryKey() == null ? null : mapper.getPrimaryKey().getValue(entity);
        // The limit of "1" stops at the first match, so moveToFirst is true exactly when a row
        // with that key exists.
        Cursor c = getDatabase().query(EntityMapper.quote(mapper.getTableName()), null, keySelection(mapper),
                keyArgs(mapper, id), null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Closes the cursor in every case and wraps any mapping error, including runtime ones, in
     * DatabaseException.
     */
    private <T> List<T> map(EntityMapper<T> mapper, Cursor c) {
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                list.add(CursorMapper.mapCursor(mapper, c));
            }
        } catch (Throwable t) {
            throw new DatabaseException(t);
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public <T> T findById(Class<T> type, Object id) throws DatabaseException {
        EntityMapper<T> mapper = mapperFor(type);
        List<T> list = map(mapper, getDatabase().query(EntityMapper.quote(mapper.getTableName()), null,
                keySelection(mapper), keyArgs(mapper, id), null, null, null, "1"));
        // A missing row gives null, not an exception.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> T findOne(Class<T> type) throws DatabaseException {
        EntityMapper<T> mapper = mapperFor(type);
        // No order is given, so which row comes back is up to SQLite.
        List<T> list = map(mapper, getDatabase().query(EntityMapper.quote(mapper.getTableName()), null,
                null, null, null, null, null, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public <T> List<T> findAll(Class<T> type) throws DatabaseException {
        EntityMapper<T> mapper = mapperFor(type);
        return map(mapper, getDatabase().query(EntityMapper.quote(mapper.getTableName()), null,
                null, null, null, null, null));
    }

    @Override
    public Cursor queryCursor(Where where) throws DatabaseException {
        // Returns an open cursor that the caller must close.
        return getDatabase().query(table(where.getType()), null, where.getSelection(), where.getSelectionArgs(),
                null, null, where.getOrderBy(), where.getLimit());
    }

    @Override
    public RowValues queryOne(Where where) throws DatabaseException {
        Cursor c = queryCursor(where);
        try {
            // Only the first row is converted; an empty result gives null.
            return c.moveToFirst() ? CursorMapper.toRowValues(c) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public List<RowValues> queryList(Where where) throws DatabaseException {
        List<RowValues> list = new ArrayList<>();
        Cursor c = queryCursor(where);
        try {
            while (c.moveToNext()) {
                list.add(CursorMapper.toRowValues(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    @Override
    public int count(Where where) throws DatabaseException {
        // WHERE is appended only when the Where has a selection, so a Where with no relations
        // counts the whole table. With selection a = ? and one argument, the SQL becomes SELECT
        // COUNT(*) FROM table WHERE a = ?.
        String sql = "SELECT COUNT(*) FROM " + table(where.getType())
                + (where.getSelection() == null ? "" : " WHERE " + where.getSelection());
        Cursor c = getDatabase().rawQuery(sql, where.getSelectionArgs());
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Deletes the row with the entity's key; a collection item by item.
     */
    @Override
    public void deleteObject(Object entity) throws DatabaseException {
        // Items are deleted one by one outside any transaction, so a failure part-way leaves the
        // earlier deletions in place.
        if (entity instanceof Collection) {
            for (Object o : (Collection<?>) entity) {
                deleteObject(o);
            }
            return;
        }
        EntityMapper<?> mapper = mapperFor(entity.getClass());
        Object id = mapper.getPrimaryKey() == null ? null : mapper.getPrimaryKey().getValue(entity);
        getDatabase().delete(EntityMapper.quote(mapper.getTableName()), keySelection(mapper), keyArgs(mapper, id));
    }

    @Override
    public void deleteWhere(Where where) throws DatabaseException {
        // A Where with no selection deletes every row of the type's table.
        getDatabase().delete(table(where.getType()), where.getSelection(), where.getSelectionArgs());
    }

    @Override
    public void clearAll() throws DatabaseException {
        // Only tables of classes mapped through this instance are cleared; other tables in the
        // file are left as they are.
        for (Class<?> type : mappers.keySet()) {
            clearTable(type);
        }
    }

    @Override
    public void execSql(String sql) throws DatabaseException {
        getDatabase().execSQL(sql);
    }

    @Override
    public int executeUpdate(String sql) throws DatabaseException {
        // Returns the number of rows changed, and the statement is closed even when execution
        // throws.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public Cursor rawQuery(String sql) throws DatabaseException {
        // No arguments are bound, so any values must already be in the SQL text; the caller closes
        // the cursor.
        return getDatabase().rawQuery(sql, null);
    }

    /**
     * Reloads the entity's fields from its row, if the row exists.
     */
    @Override
    public void refreshObject(Object entity) throws DatabaseException {
        EntityMapper<?> mapper = mapperFor(entity.getClass());
        Object id = mapper.getPrimaryKey() == null ? null : mapper.getPrimaryKey().getValue(entity);
        Cursor c = getDatabase().query(EntityMapper.quote(mapper.getTableName()), null, keySelection(mapper),
                keyArgs(mapper, id), null, null, null, "1");
        try {
            if (c.moveToFirst()) {
                // Columns are matched to binders by name, and columns without a binder are
                // skipped. When the row is missing, the entity keeps its current values.
                for (int i = 0; i < c.getColumnCount(); i++) {
                    ColumnBinder b = mapper.getColumnBinders().get(c.getColumnName(i));
                    if (null != b) {
                        b.setValue(entity, c, i);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException(e);
        } finally {
            c.close();
        }
    }

    @Override
    public <T> QueryBuilder<T> queryBuilder(Class<T> type) throws DatabaseException {
        mapperFor(type);
        // mapperFor runs first so the table exists before any query is built.
        return new QueryBuilder<T>(this, type);
    }

    @Override
    public void close() throws IOException {
        // Closes the helper's database; DatabaseFactory.reopen calls this for databases of other
        // names.
        helper.close();
    }
}
