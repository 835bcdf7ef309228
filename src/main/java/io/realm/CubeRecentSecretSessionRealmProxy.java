/*
 * Maps the CubeRecentSecretSession model onto a Realm table with five columns: sessionId as a
 * string primary key, plus sessionType, timestamp, messageDirection and isTop. Static methods
 * check an existing table, create or update rows from JSON objects and JSON streams, copy plain
 * objects into a Realm, insert in bulk through native Table calls and make detached copies. Each
 * instance reads and writes its fields through proxyState's row, using column indices held in
 * columnInfo. Both fields are filled by realm$injectObjectContext from the shared BaseRealm.g
 * context. The field name list, the schema built by a() and the columns of
 * CubeRecentSecretSessionColumnInfo all use the same field order.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeRecentSecretSession;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model class so it can be used wherever the model is expected, but every persisted
 * field is read and written through the row rather than through the inherited fields.
 */
public class CubeRecentSecretSessionRealmProxy extends CubeRecentSecretSession
        implements CubeRecentSecretSessionRealmProxyInterface, io.realm.internal.RealmObjectProxy {

    /**
     * Built once by a() when the class is initialised and returned unchanged by
     * getExpectedObjectSchemaInfo. The field and the builder method share the name a.
     */
    private static final OsObjectSchemaInfo a =
            a();

    /**
     * Holds one column index per persisted field. The fields a through e follow the same order as
     * the name list and the schema.
     */
    static final class CubeRecentSecretSessionColumnInfo extends io.realm.internal.ColumnInfo {
        // column indices of sessionId, sessionType, timestamp, messageDirection and isTop
        long a;
        long b;
        long c;
        long d;
        long e;

        /**
         * Looks up each column by name and expected type in the given table. super(5) sizes the
         * base class for the five columns. The sharedRealm argument is not read in this body.
         */
        CubeRecentSecretSessionColumnInfo(SharedRealm sharedRealm, Table table) {
            super(5);
            this.a = a(table, "sessionId", RealmFieldType.STRING);
            this.b = a(table, "sessionType", RealmFieldType.INTEGER);
            this.c = a(table, "timestamp", RealmFieldType.INTEGER);
            this.d = a(table, "messageDirection", RealmFieldType.INTEGER);
            this.e = a(table, "isTop", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor: the base class receives src and mutable, then a(src, this) copies the
         * five indices into the new instance.
         */
        CubeRecentSecretSessionColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo a(boolean mutable) {
            return new CubeRecentSecretSessionColumnInfo(this, mutable);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final CubeRecentSecretSessionColumnInfo src = (CubeRecentSecretSessionColumnInfo) rawSrc;
            final CubeRecentSecretSessionColumnInfo dst = (CubeRecentSecretSessionColumnInfo) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
            dst.d = src.d;
            dst.e = src.e;
        }
    }

    /**
     * Set only in realm$injectObjectContext. Every accessor reads its column index from here.
     */
    private CubeRecentSecretSessionColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. The accessors, hashCode and equals use it
     * directly, so it must be set before any of them is called.
     */
    private ProxyState<CubeRecentSecretSession> proxyState;
    /**
     * Field names in the same order as the columns in CubeRecentSecretSessionColumnInfo and in the
     * schema from a(). The list is unmodifiable, so callers cannot change it.
     */
    private static final List<String> b;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("sessionId");
        fieldNames.add("sessionType");
        fieldNames.add("timestamp");
        fieldNames.add("messageDirection");
        fieldNames.add("isTop");
        b = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Calls g() on proxyState, so proxyState must already be set when this body runs.
     */
    CubeRecentSecretSessionRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early once proxyState exists, so a repeated call keeps the first context and its
        // column info.
        if (this.proxyState != null) {
            return;
        }
        // createOrUpdateUsingJsonObject and copyOrUpdate fill this same context with
        // objectContext.a(...) just before they construct a proxy.
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
        this.columnInfo = (CubeRecentSecretSessionColumnInfo) context.c();
        this.proxyState = new ProxyState<CubeRecentSecretSession>(this);
        // The four values given to the new ProxyState are taken from the context's a, b, d and e,
        // in that order. Its c supplies the column info above.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public String realmGet$sessionId() {
        // Every getter calls e() on proxyState.a() before it reads the row, and each setter does
        // the same on its branch where f() is false.
        proxyState.a().e();
        // Reads column index a, which the table constructor resolves by the name sessionId.
        return proxyState.b().getString(columnInfo.a);
    }

    @Override
    public void realmSet$sessionId(String value) {
        // This setter never changes sessionId. On the f() branch the value is ignored; otherwise,
        // after e(), it always throws RealmException. A key reaches a row only as the value passed
        // when the row is created, as in copy and the JSON creators.
        if (proxyState.f()) {
            // Primary key value is set when the object is created
        } else {
            proxyState.a().e();
            throw new RealmException("Primary key field 'sessionId' cannot be changed after object was created.");
        }
    }

    @Override
    public int realmGet$sessionType() {
        proxyState.a().e();
        // The column is read as a long and cast to int, which keeps only the low 32 bits. A stored
        // 4294967297 therefore reads back as 1.
        return (int) proxyState.b().getLong(columnInfo.b);
    }

    @Override
    public void realmSet$sessionType(int value) {
        // When proxyState.f() is true, the value is written only if proxyState.c() is also true,
        // through the row's table with the row index and a final true flag. If c() is false, the
        // value is not stored. When f() is false, the row is written directly after e().
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.b, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            // The int widens to long for storage, so negative values keep their sign.
            proxyState.b().setLong(columnInfo.b, value);
        }
    }

    @Override
    public long realmGet$timestamp() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.c);
    }

    @Override
    public void realmSet$timestamp(long value) {
        // Same three-way branching as realmSet$sessionType, here on column c with the full long
        // value.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.c, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.c, value);
        }
    }

    @Override
    public int realmGet$messageDirection() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.d);
    }

    @Override
    public void realmSet$messageDirection(int value) {
        // Same three-way branching as realmSet$sessionType, here on column d.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.d, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.d, value);
        }
    }

    @Override
    public boolean realmGet$isTop() {
        proxyState.a().e();
        // isTop is stored as a boolean column, so no conversion happens on read.
        return proxyState.b().getBoolean(columnInfo.e);
    }

    @Override
    public void realmSet$isTop(boolean value) {
        // Same three-way branching as the integer setters, with a boolean table write on column e.
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                row.getTable().a(columnInfo.e, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.e, value);
        }
    }



    /**
     * Declares the five properties in the order used throughout this class. sessionId's flags are
     * true, true, false, while each of the four other fields passes false, false, true.
     */
    private static OsObjectSchemaInfo a() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeRecentSecretSession");
        builder.a("sessionId", RealmFieldType.STRING, true, true, false);
        builder.a("sessionType", RealmFieldType.INTEGER, false, false, true);
        builder.a("timestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("messageDirection", RealmFieldType.INTEGER, false, false, true);
        builder.a("isTop", RealmFieldType.BOOLEAN, false, false, true);
        return builder.a();
    }

    /**
     * Returns the schema cached in field a, so every call gets the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return a;
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch. It checks in turn that the class
     * exists, the column count, the primary key, then each field's presence, type and null
     * setting. Example: a table with 6 columns passes the count check only when allowExtraColumns
     * is true, in which case it logs and carries on. A table with 4 columns always fails.
     */
    public static CubeRecentSecretSessionColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_CubeRecentSecretSession")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'CubeRecentSecretSession' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CubeRecentSecretSession");
        // 5 is the number of entries in b and in the schema, so it must change when a field is
        // added or removed.
        final long columnCount = table.c();
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // On this path the count is formatted into the log message and validation
                // continues with the extra columns present.
                RealmLog.a("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        // Records every column's name and type, including extra columns, so the later checks find
        // fields by name and not by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the key checks because they compare table.d() against columnInfo.a.
        final CubeRecentSecretSessionColumnInfo columnInfo = new CubeRecentSecretSessionColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'sessionId' in existing Realm file. @PrimaryKey was added.");
        }
        // On a mismatch, the message names the column found at table.d() as the previous key
        // field.
        if (table.d() != columnInfo.a) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field sessionId");
        }
        if (!columnTypes.containsKey("sessionId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sessionId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sessionId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'sessionId' in existing Realm file.");
        }
        // This test runs the opposite way from the four scalar fields. sessionId fails when
        // table.b returns false, while sessionType, timestamp, messageDirection and isTop fail
        // when it returns true, matching the null wording of each message.
        if (!table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'sessionId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Finds the column with table.a("sessionId") rather than columnInfo.a before passing it to
        // table.l.
        if (!table.l(table.a("sessionId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'sessionId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("sessionType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sessionType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sessionType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'sessionType' in existing Realm file.");
        }
        if (table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'sessionType' does support null values in the existing Realm file. Use corresponding boxed type for field 'sessionType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'timestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'timestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'timestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("messageDirection")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'messageDirection' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageDirection") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'messageDirection' in existing Realm file.");
        }
        if (table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'messageDirection' does support null values in the existing Realm file. Use corresponding boxed type for field 'messageDirection' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isTop")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isTop' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isTop") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isTop' in existing Realm file.");
        }
        if (table.b(columnInfo.e)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isTop' does support null values in the existing Realm file. Use corresponding boxed type for field 'isTop' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only after every check passes. The caller receives the indices that all
        // accessors of this type use.
        return columnInfo;
    }

    public static String getTableName() {
        // The same name that validateTable tests and opens: the prefix class_ followed by the
        // model name.
        return "class_CubeRecentSecretSession";
    }

    public static List<String> getFieldNames() {
        // Returns the one unmodifiable list, so all callers share the same instance.
        return b;
    }

    /**
     * With update true, it first looks for an existing row with a matching sessionId and wraps it
     * in a new proxy. Otherwise, or when no row matches, it creates a row keyed by the JSON value.
     * Only keys present in the JSON are then written, so absent fields keep their current or
     * initial values. Example: {"sessionId":"s1","isTop":true} with update true and an existing
     * row s1 changes isTop alone.
     */
    @SuppressWarnings("cast")
    public static CubeRecentSecretSession createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        CubeRecentSecretSession obj = null;
        if (update) {
            Table table = realm.c(CubeRecentSecretSession.class);
            long pkColumnIndex = table.d();
            long rowIndex;
            // JSONObject.isNull is also true when the key is absent. A missing sessionId therefore
            // takes the table.m branch here, and if no row is found it fails at the has check
            // below.
            if (json.isNull("sessionId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("sessionId"));
            }
            // -1 means no row matched, so obj stays null and the creation path below runs.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
                try {
                    // Fills the shared context that realm$injectObjectContext reads, immediately
                    // before the proxy is constructed on the next line.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeRecentSecretSession.class), false, Collections.<String> emptyList());
                    obj = new CubeRecentSecretSessionRealmProxy();
                } finally {
                    // f() runs on the shared context even if construction throws.
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // The key must be present, either as a string or as JSON null. A null key is passed to
            // realm.a as null.
            if (!json.has("sessionId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionId'.");
            } else if (json.isNull("sessionId")) {
                obj = (CubeRecentSecretSessionRealmProxy) realm.a(CubeRecentSecretSession.class, null, true, excludeFields);
            } else {
                obj = (CubeRecentSecretSessionRealmProxy) realm.a(CubeRecentSecretSession.class, json.getString("sessionId"), true, excludeFields);
            }
        }
        // A present but null value throws for each non-key field, because their setters take
        // primitives. A missing key leaves the field untouched.
        if (json.has("sessionType")) {
            if (json.isNull("sessionType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sessionType' to null.");
            } else {
                ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$sessionType(json.getInt("sessionType"));
            }
        }
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            } else {
                ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$timestamp(json.getLong("timestamp"));
            }
        }
        if (json.has("messageDirection")) {
            if (json.isNull("messageDirection")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'messageDirection' to null.");
            } else {
                ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$messageDirection(json.getInt("messageDirection"));
            }
        }
        if (json.has("isTop")) {
            if (json.isNull("isTop")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isTop' to null.");
            } else {
                ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$isTop(json.getBoolean("isTop"));
            }
        }
        return obj;
    }

    /**
     * Reads the whole stream into a plain model object and hands it to realm.a only after
     * endObject, and only if a key was seen. Unlike the JSONObject variant, this method has no
     * update flag.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CubeRecentSecretSession createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        final CubeRecentSecretSession obj = new CubeRecentSecretSession();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sessionId")) {
                // A JSON null key still counts as present, because jsonHasPrimaryKey is set after
                // both branches.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$sessionId(null);
                } else {
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$sessionId(reader.nextString());
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("sessionType")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the throw.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sessionType' to null.");
                } else {
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$sessionType(reader.nextInt());
                }
            } else if (name.equals("timestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                } else {
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$timestamp(reader.nextLong());
                }
            } else if (name.equals("messageDirection")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'messageDirection' to null.");
                } else {
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$messageDirection(reader.nextInt());
                }
            } else if (name.equals("isTop")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isTop' to null.");
                } else {
                    ((CubeRecentSecretSessionRealmProxyInterface) obj).realmSet$isTop(reader.nextBoolean());
                }
            } else {
                // Unrecognised names have their whole value skipped, including nested objects or
                // arrays, so the next loop step starts at the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the object ends, so the key may appear anywhere among the fields.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionId'.");
        }
        return realm.a(obj);
    }

    /**
     * Returns the object unchanged if it is a proxy whose realm has the same h() value as realm,
     * and throws if that realm's c differs from realm.c. Otherwise a cached result wins. With
     * update true and a row matching the key, update overwrites that row; in every other case copy
     * creates a new row. Example: update true but no row with the key sets canUpdate to false and
     * falls through to copy.
     */
    public static CubeRecentSecretSession copyOrUpdate(Realm realm, CubeRecentSecretSession object, boolean update,
                                             Map<RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            io.realm.internal.RealmObjectProxy realmObject = (io.realm.internal.RealmObjectProxy)object;
            // A proxy whose proxyState.a() is null skips both checks and is handled like a plain
            // object.
            if (realmObject.realmGet$proxyState().a() != null) {
                if (realmObject.realmGet$proxyState().a().c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realmObject.realmGet$proxyState().a().h().equals(realm.h())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
        // Maps each source object to its managed counterpart, so within one operation a source
        // object yields one row.
        Object cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CubeRecentSecretSession)cachedRealmObject;
        } else {
            CubeRecentSecretSession realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(CubeRecentSecretSession.class);
                long pkColumnIndex = table.d();
                String value = ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionId();
                long rowIndex;
                if (value == null) {
                    // Null and non-null keys use different lookups. Both return -1 when no row
                    // matches.
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        // Same context set-up as in createOrUpdateUsingJsonObject. The new proxy
                        // is cached before f() runs.
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeRecentSecretSession.class), false, Collections.<String> emptyList());
                        realmObject = new CubeRecentSecretSessionRealmProxy();
                        cache.put(object, (io.realm.internal.RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a managed row keyed by newObject's sessionId through realm.a, caches it, then copies
     * the four other fields and returns it. sessionId is not set afterwards, because
     * realmSet$sessionId on a proxy either ignores the value or throws.
     */
    public static CubeRecentSecretSession copy(Realm realm, CubeRecentSecretSession newObject, boolean update,
                                    Map<RealmModel,io.realm.internal.RealmObjectProxy> cache) {
        Object cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CubeRecentSecretSession)cachedRealmObject;
        } else {
            Object primaryKeyValue = ((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$sessionId();
            CubeRecentSecretSession realmObject = realm.a(CubeRecentSecretSession.class, primaryKeyValue, false, Collections.<String> emptyList());
            cache.put(newObject, (io.realm.internal.RealmObjectProxy) realmObject);
            ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$sessionType(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$sessionType());
            ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$timestamp(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$timestamp());
            ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$messageDirection(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$messageDirection());
            ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$isTop(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$isTop());
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native Table calls without building a proxy, and returns
     * its row index. An object already managed by a realm with the same h() value just returns its
     * existing index, and nothing is written.
     */
    public static long insert(Realm realm, CubeRecentSecretSession object, Map<RealmModel,Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy
                && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
                && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeRecentSecretSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSecretSessionColumnInfo columnInfo = (CubeRecentSecretSessionColumnInfo) realm.f_3.c(CubeRecentSecretSession.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionId();
        // A null key is looked up with nativeFindFirstNull and any other key with
        // nativeFindFirstString. -1 means no row was found.
        long rowIndex = primaryKeyValue == null ? Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        if (rowIndex == -1L) {
            // OsObject.b creates the row for the key and returns its index.
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            // Here a row already holds the key, and Table.a is called with it. insertOrUpdate has
            // no such call and overwrites the found row instead.
            Table.a((Object) primaryKeyValue);
        }
        // The index is cached before the column writes.
        cache.put(object, rowIndex);
        // All four writes pass false as the last argument. The key column is never rewritten here.
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.e, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$isTop(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer, column info and key index are looked up
     * once for the whole iterator. Objects already in cache are skipped, so an object listed twice
     * is written once. Objects managed by the same realm only have their index recorded.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(CubeRecentSecretSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSecretSessionColumnInfo columnInfo = (CubeRecentSecretSessionColumnInfo) realm.f_3.c(CubeRecentSecretSession.class);
        long pkColumnIndex = table.d();
        CubeRecentSecretSession object = null;
        while (objects.hasNext()) {
            object = (CubeRecentSecretSession) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionId();
                long rowIndex = primaryKeyValue == null ? Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$timestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.e, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$isTop(), false);
            }
        }
    }

    /**
     * Like insert, except that a row already holding the key is overwritten with the object's
     * values. Example: inserting sessionId s1 with timestamp 10 and then again with 20 leaves one
     * row with timestamp 20.
     */
    public static long insertOrUpdate(Realm realm, CubeRecentSecretSession object, Map<RealmModel,Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy
                && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null
                && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeRecentSecretSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSecretSessionColumnInfo columnInfo = (CubeRecentSecretSessionColumnInfo) realm.f_3.c(CubeRecentSecretSession.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionId();
        long rowIndex = primaryKeyValue == null ? Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.e, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$isTop(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same one-time lookups and cache skipping as the batch
     * insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.c(CubeRecentSecretSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSecretSessionColumnInfo columnInfo = (CubeRecentSecretSessionColumnInfo) realm.f_3.c(CubeRecentSecretSession.class);
        long pkColumnIndex = table.d();
        CubeRecentSecretSession object = null;
        while (objects.hasNext()) {
            object = (CubeRecentSecretSession) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionId();
                long rowIndex = primaryKeyValue == null ? Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex) : Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$sessionType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$timestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.e, rowIndex, ((CubeRecentSecretSessionRealmProxyInterface) object).realmGet$isTop(), false);
            }
        }
    }

    /**
     * Copies the row into a plain CubeRecentSecretSession. It returns null when realmObject is
     * null or currentDepth exceeds maxDepth. A cache entry is created with currentDepth and the
     * copy. When the entry is found again and currentDepth >= cachedObject.a, cachedObject.b is
     * returned as is; otherwise that copy is refilled and a is lowered. Example: with a at 2,
     * depth 3 returns the copy, while depth 1 refills it and sets a to 1.
     */
    public static CubeRecentSecretSession createDetachedCopy(CubeRecentSecretSession realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CubeRecentSecretSession unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CubeRecentSecretSession();
            // The copy is cached before its fields are filled.
            cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (CubeRecentSecretSession) cachedObject.b;
            }
            unmanagedObject = (CubeRecentSecretSession) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        // Deep copy of sessionId
        ((CubeRecentSecretSessionRealmProxyInterface) unmanagedObject).realmSet$sessionId(((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmGet$sessionId());
        // Deep copy of sessionType
        ((CubeRecentSecretSessionRealmProxyInterface) unmanagedObject).realmSet$sessionType(((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmGet$sessionType());
        // Deep copy of timestamp
        ((CubeRecentSecretSessionRealmProxyInterface) unmanagedObject).realmSet$timestamp(((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmGet$timestamp());
        // Deep copy of messageDirection
        ((CubeRecentSecretSessionRealmProxyInterface) unmanagedObject).realmSet$messageDirection(((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmGet$messageDirection());
        // Deep copy of isTop
        ((CubeRecentSecretSessionRealmProxyInterface) unmanagedObject).realmSet$isTop(((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmGet$isTop());
        return unmanagedObject;
    }

    /**
     * Overwrites the four non-key fields of the managed realmObject with newObject's values and
     * returns realmObject. sessionId is left alone, since copyOrUpdate found this row by
     * newObject's key.
     */
    static CubeRecentSecretSession update(Realm realm, CubeRecentSecretSession realmObject, CubeRecentSecretSession newObject, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$sessionType(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$sessionType());
        ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$timestamp(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$timestamp());
        ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$messageDirection(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$messageDirection());
        ((CubeRecentSecretSessionRealmProxyInterface) realmObject).realmSet$isTop(((CubeRecentSecretSessionRealmProxyInterface) newObject).realmGet$isTop());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Null until realm$injectObjectContext has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the same three values that equals compares, so equal proxies get equal hashes.
        // Example: with both names null and row index 5, result goes 17, 527, 16337, then 506452.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its two halves. Index 4294967297 becomes
        // 4294967297 ^ 1 = 4294967296, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is used rather than instanceof, so only another
        // CubeRecentSecretSessionRealmProxy can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        CubeRecentSecretSessionRealmProxy aCubeRecentSecretSession = (CubeRecentSecretSessionRealmProxy)o;

        // Two proxies are equal when their realms' h() values, their table names from j() and
        // their row indices all match. Two nulls count as matching for the first two.
        String path = proxyState.a().h();
        String otherPath = aCubeRecentSecretSession.proxyState.a().h();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aCubeRecentSecretSession.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after both name checks.
        if (proxyState.b().getIndex() != aCubeRecentSecretSession.proxyState.b().getIndex()) return false;

        return true;
    }
}
