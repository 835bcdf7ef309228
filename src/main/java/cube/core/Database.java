/*
 * Declares the storage API used by the core code. It offers entity-level create, save, insert,
 * update, find and delete keyed by class, plus lower-level access through Where clauses, raw SQL
 * and cursors. Every such method declares the unchecked DatabaseException. Nested listener
 * interfaces let callers hook creation, upgrade and opening. DatabaseConfig gathers those
 * listeners with the directory, file name, schema version and logging flag. Its setters return the
 * config for chaining, except setContext.
 */
package cube.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

public interface Database extends Closeable {
    DatabaseConfig getConfig();

    void createTable(Class<?> type) throws DatabaseException;

    void clearTable(Class<?> type) throws DatabaseException;

    void saveTable(Class<?> type, Object entity) throws DatabaseException;

    void dropTable(Class<?> type, String tableName) throws DatabaseException;

    void saveObject(Object entity) throws DatabaseException;

    void insertObject(Object entity) throws DatabaseException;

    void updateFields(Object entity, String... properties) throws DatabaseException;

    int update(Class<?> type, Row param) throws DatabaseException;


    int updateWhere(Class<?> type, Row param, Relation... relations) throws DatabaseException;

    boolean exists(Object entity) throws DatabaseException;

    <T> T findById(Class<T> type, Object id) throws DatabaseException;

    <T> T findOne(Class<T> type) throws DatabaseException;

    RowValues queryOne(Where where) throws DatabaseException;

    List<RowValues> queryList(Where where) throws DatabaseException;

    int count(Where where) throws DatabaseException;

    <T> List<T> findAll(Class<T> type) throws DatabaseException;

    void deleteObject(Object entity) throws DatabaseException;

    void clearAll() throws DatabaseException;

    SQLiteDatabase getDatabase();

    void execSql(String sql) throws DatabaseException;

    int executeUpdate(String sql) throws DatabaseException;

    Cursor rawQuery(String sql) throws DatabaseException;

    Cursor queryCursor(Where where) throws DatabaseException;

    <T> EntityMapper<T> mapperFor(Class<T> type) throws DatabaseException;

    void refreshObject(Object entity) throws DatabaseException;

    void deleteWhere(Where where) throws DatabaseException;

    <T> QueryBuilder<T> queryBuilder(Class<T> type) throws DatabaseException;

    @Override
    void close() throws IOException;

    interface CreateListener {

        void onCreate(Database db);

    }

    interface UpgradeListener {

        /**
         * Receives the stored schema version and the version being opened.
         */
        void onUpgrade(Database db, int oldVersion, int newVersion);

    }

    interface OpenListener {

        void onOpen(Database db, EntityMapper<?> mapper);

    }

    class DatabaseConfig {

        private CreateListener createListener;
        private UpgradeListener upgradeListener;
        private OpenListener openListener;
        private Context context;
        private File dir;
        /**
         * Defaults: the file name is cube.db and the schema version is 4.
         */
        private String dbName = "cube.db";
        private int version = 4;
        private boolean logEnabled = true;


        public DatabaseConfig setDir(File dir) {
            this.dir = dir;
            return this;
        }


        /**
         * A null or empty name is ignored and the previous name is kept. A valid name is also
         * written to CubePrefs.
         */
        public DatabaseConfig setDbName(String dbName) {
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
                CubePrefs.setDbName(dbName);
            }

            return this;
        }

        public DatabaseConfig setVersion(int version) {
            this.version = version;
            return this;
        }

        public DatabaseConfig setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public DatabaseConfig setCreateListener(CreateListener createListener) {
            this.createListener = createListener;
            return this;
        }

        public DatabaseConfig setUpgradeListener(UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
            return this;
        }

        public DatabaseConfig setOpenListener(OpenListener openListener) {
            this.openListener = openListener;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public File getDir() {
            return dir;
        }


        /**
         * Returns the name stored in CubePrefs, which setDbName writes, rather than this object's
         * field. equals, hashCode and toString use the field.
         */
        public String getDbName() {
            return CubePrefs.getDbName();
        }


        public int getVersion() {
            return version;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public CreateListener getCreateListener() {
            return createListener;
        }

        public UpgradeListener getUpgradeListener() {
            return upgradeListener;
        }

        public OpenListener getOpenListener() {
            return openListener;
        }

        @Override
        public boolean equals(Object obj) {
            // Configs are equal when dbName matches and the directories are both null or equal.
            // Listeners, version, context and the logging flag are ignored.
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            DatabaseConfig that = (DatabaseConfig) obj;
            // Compares this object's dbName field against the other's dbName field.
            if (!this.dbName.equals(that.dbName)) {
                return false;
            } else {
                return this.dir == null ? that.dir == null : this.dir.equals(that.dir);
            }
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal configs hash alike.
            int result = this.dbName.hashCode();
            result = 31 * result + (this.dir != null ? this.dir.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Joins the directory and the name with a slash. A null directory gives null/cube.db.
            sb.append(dir).append("/").append(dbName);
            return sb.toString();
        }
    }
}
