/*
 * Stores CubeUser objects as rows of a four-column string table keyed by cubeId, and lets a
 * managed object read and write its fields through its row instead of Java fields.
 * CubeUserColumnInfo holds the column index of each field, and validateTable builds it after
 * checking the stored table against the expected layout. A proxy gets its realm, row and column
 * info from the per-thread context holder BaseRealm.g in realm$injectObjectContext, so builders
 * here fill that holder before constructing a proxy and clear it in finally. Static helpers create
 * rows from JSON, copy or update by primary key, insert through native table calls, and make
 * detached unmanaged copies.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeUser;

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
 * Managed form of CubeUser: each accessor below goes to the row held in proxyState, using the
 * indexes in columnInfo.
 */
public class CubeUserRealmProxy extends CubeUser
    implements io.realm.internal.RealmObjectProxy, CubeUserRealmProxyInterface {

    /**
     * Maps each of the four fields to its column index. The first constructor resolves the indexes
     * by name and type from a table, and the second copies them from another info.
     */
    static final class CubeUserColumnInfo extends io.realm.internal.ColumnInfo {
        long cubeIdIndex;
        long userFaceIndex;
        long userNameIndex;
        long userRemarkNameIndex;

        CubeUserColumnInfo(SharedRealm sharedRealm, Table table) {
            // The 4 is the number of fields this info tracks, matching the four index fields
            // above.
            super(4);
            cubeIdIndex = a(table, "cubeId", RealmFieldType.STRING);
            userFaceIndex = a(table, "userFace", RealmFieldType.STRING);
            userNameIndex = a(table, "userName", RealmFieldType.STRING);
            userRemarkNameIndex = a(table, "userRemarkName", RealmFieldType.STRING);
        }

        /**
         * The four indexes are copied by the a(src, dst) override below, so the new info holds the
         * same indexes as src.
         */
        CubeUserColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo a(boolean mutable) {
            return new CubeUserColumnInfo(this, mutable);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final CubeUserColumnInfo src = (CubeUserColumnInfo) rawSrc;
            final CubeUserColumnInfo dst = (CubeUserColumnInfo) rawDst;
            dst.cubeIdIndex = src.cubeIdIndex;
            dst.userFaceIndex = src.userFaceIndex;
            dst.userNameIndex = src.userNameIndex;
            dst.userRemarkNameIndex = src.userRemarkNameIndex;
        }
    }

    /**
     * Set once in realm$injectObjectContext from the thread context and null until then; every
     * getter and setter reads its column index from here.
     */
    private CubeUserColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs, and that method uses the null test to run only
     * once.
     */
    private ProxyState<CubeUser> proxyState;

    /**
     * Unmodifiable, and in the same order as the fields given to the schema builder in
     * createSchemaInfo.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("cubeId");
        fieldNames.add("userFace");
        fieldNames.add("userName");
        fieldNames.add("userRemarkName");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private: the builders in this class put the context on BaseRealm.g just before
     * calling this and clear it in finally.
     */
    CubeUserRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early once proxyState exists, so later calls keep the realm, row and column info
        // from the first call.
        if (this.proxyState != null) {
            return;
        }
        // Reads the context that the caller placed on this thread's holder, so the proxy must be
        // built on the thread that filled it.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (CubeUserColumnInfo) context.c();
        this.proxyState = new ProxyState<CubeUser>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    public String realmGet$cubeId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.cubeIdIndex);
    }

    /**
     * The value is never stored here: when f() is false the method throws, and when it is true it
     * returns without writing, so the key is fixed at row creation.
     */
    public void realmSet$cubeId(String value) {
        if (!proxyState.f()) {
            proxyState.a().e();
            // Primary Key
            throw new io.realm.exceptions.RealmException("Primary key field 'cubeId' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$userFace() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.userFaceIndex);
    }

    /**
     * Two write paths chosen by proxyState.f(): in the first, the value is written through the
     * row's table only when c() also holds; in the second, it is written straight to the row. In
     * both, a null goes through a separate null call instead of being passed as a string.
     */
    public void realmSet$userFace(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.userFaceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.userFaceIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.userFaceIndex);
            } else {
                proxyState.b().setString(columnInfo.userFaceIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$userName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.userNameIndex);
    }

    /**
     * Same two-branch write as realmSet$userFace, on the userName column.
     */
    public void realmSet$userName(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.userNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.userNameIndex);
            } else {
                proxyState.b().setString(columnInfo.userNameIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$userRemarkName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.userRemarkNameIndex);
    }

    /**
     * Same two-branch write as realmSet$userFace, on the userRemarkName column.
     */
    public void realmSet$userRemarkName(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                io.realm.internal.Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.userRemarkNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.userRemarkNameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.userRemarkNameIndex);
            } else {
                proxyState.b().setString(columnInfo.userRemarkNameIndex, value);
            }
        }
    }

    /**
     * Four string columns. These names must stay the same as the ones looked up in
     * CubeUserColumnInfo and checked in validateTable.
     */
    private static OsObjectSchemaInfo createSchemaInfo() {
        // The class name given here is the one getTableName prefixes with "class_".
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeUser");
        // cubeId is the only field passed true for the two flags after its type; the other three
        // pass false for both.
        builder.a("cubeId", RealmFieldType.STRING, true, true, false);
        builder.a("userFace", RealmFieldType.STRING, false, false, false);
        builder.a("userName", RealmFieldType.STRING, false, false, false);
        builder.a("userRemarkName", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    /**
     * Built once when the class loads and handed to every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = createSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    /**
     * Checks the stored table in a fixed order: the class exists, then the column count, then the
     * primary key, then each field in turn. The first failed check throws
     * RealmMigrationNeededException, and if every check passes the resolved column indexes are
     * returned. allowExtraColumns only affects a table with more than four columns; fewer than
     * four always throws.
     */
    public static CubeUserColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_CubeUser")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "The 'CubeUser' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CubeUser");
        final long columnCount = table.c();
        // Example: 3 columns throws at once; 5 columns logs and continues when allowExtraColumns
        // is true, and throws when it is false.
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        // Covers every stored column, extras included, so the per-field checks below look fields
        // up by name whatever their position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the key checks because the next check compares the table's key column with
        // the resolved cubeIdIndex.
        final CubeUserColumnInfo columnInfo = new CubeUserColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'cubeId' in existing Realm file. @PrimaryKey was added.");
        }
        // The key must sit on the column resolved for cubeId; otherwise the message names the
        // column that holds the key now.
        if (table.d() != columnInfo.cubeIdIndex) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field cubeId");
        }
        if (!columnTypes.containsKey("cubeId")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Missing field 'cubeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cubeId") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'cubeId' in existing Realm file.");
        }
        // Each field gets the same three checks in this order: present, STRING, then the b(...)
        // test on its column. A field added to the model needs all three here as well as an entry
        // in createSchemaInfo, FIELD_NAMES and the info class.
        if (!table.b(columnInfo.cubeIdIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'cubeId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // cubeId alone also needs the l(...) test on its column; the other fields are not checked
        // for it.
        if (!table.l(table.a("cubeId"))) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'cubeId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("userFace")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userFace' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userFace") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'userFace' in existing Realm file.");
        }
        if (!table.b(columnInfo.userFaceIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Field 'userFace' is required. Either set @Required to field 'userFace' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userName")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userName") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'userName' in existing Realm file.");
        }
        if (!table.b(columnInfo.userNameIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Field 'userName' is required. Either set @Required to field 'userName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userRemarkName")) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userRemarkName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userRemarkName") != RealmFieldType.STRING) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'userRemarkName' in existing Realm file.");
        }
        if (!table.b(columnInfo.userRemarkNameIndex)) {
            throw new io.realm.exceptions.RealmMigrationNeededException(sharedRealm.g(), "Field 'userRemarkName' is required. Either set @Required to field 'userRemarkName' or migrate using RealmObjectSchema.setNullable().");
        }
        // Only reached when every check above has passed.
        return columnInfo;
    }

    public static String getTableName() {
        // Must agree with the name checked and fetched in validateTable.
        return "class_CubeUser";
    }

    public static List<String> getFieldNames() {
        // The same unmodifiable list is returned on every call.
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static CubeUser createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        CubeUser obj = null;
        if (update) {
            Table table = realm.c(CubeUser.class);
            long pkColumnIndex = table.d();
            // -1 means no row with that key was found, which leaves obj null and sends the method
            // to the create path below.
            long rowIndex = -1L;
            // JSONObject.isNull is also true when the name is missing, so a JSON with no cubeId
            // searches for the row with a null key here.
            if (json.isNull("cubeId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("cubeId"));
            }
            if (rowIndex != -1L) {
                // The context is put on the thread's holder BaseRealm.g just before the proxy is built,
                // and realm$injectObjectContext reads that same holder. f() runs in finally, so it
                // is reached even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeUser.class), false, Collections.<String> emptyList());
                    obj = new CubeUserRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // has() tells a missing key from an explicit null: a missing key throws, while
            // "cubeId":null creates a row with a null key.
            if (!json.has("cubeId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'cubeId'.");
            }
            if (json.isNull("cubeId")) {
                obj = (CubeUserRealmProxy) realm.a(CubeUser.class, null, true, excludeFields);
            } else {
                obj = (CubeUserRealmProxy) realm.a(CubeUser.class, json.getString("cubeId"), true, excludeFields);
            }
        }
        // Each of the three non-key fields follows the same pattern: skip it when absent, store
        // null for JSON null, otherwise store the string.
        if (json.has("userFace")) {
            if (json.isNull("userFace")) {
                ((CubeUserRealmProxyInterface) obj).realmSet$userFace(null);
            } else {
                ((CubeUserRealmProxyInterface) obj).realmSet$userFace(json.getString("userFace"));
            }
        }
        if (json.has("userName")) {
            if (json.isNull("userName")) {
                ((CubeUserRealmProxyInterface) obj).realmSet$userName(null);
            } else {
                ((CubeUserRealmProxyInterface) obj).realmSet$userName(json.getString("userName"));
            }
        }
        if (json.has("userRemarkName")) {
            if (json.isNull("userRemarkName")) {
                ((CubeUserRealmProxyInterface) obj).realmSet$userRemarkName(null);
            } else {
                ((CubeUserRealmProxyInterface) obj).realmSet$userRemarkName(json.getString("userRemarkName"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CubeUser createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fills an unmanaged CubeUser while reading the stream, then passes it to realm.a at the
        // end, so no row is touched until the whole object has been read.
        CubeUser obj = new CubeUser();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("cubeId")) {
                // A null token has to be consumed with skipValue before the setter runs; otherwise
                // the next nextName call would find the null still waiting.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeUserRealmProxyInterface) obj).realmSet$cubeId(null);
                } else {
                    ((CubeUserRealmProxyInterface) obj).realmSet$cubeId(reader.nextString());
                }
                // Set for an explicit null too, so "cubeId":null counts as present and only a
                // missing name fails the check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("userFace")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeUserRealmProxyInterface) obj).realmSet$userFace(null);
                } else {
                    ((CubeUserRealmProxyInterface) obj).realmSet$userFace(reader.nextString());
                }
            } else if (name.equals("userName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeUserRealmProxyInterface) obj).realmSet$userName(null);
                } else {
                    ((CubeUserRealmProxyInterface) obj).realmSet$userName(reader.nextString());
                }
            } else if (name.equals("userRemarkName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeUserRealmProxyInterface) obj).realmSet$userRemarkName(null);
                } else {
                    ((CubeUserRealmProxyInterface) obj).realmSet$userRemarkName(reader.nextString());
                }
            } else {
                // Unknown names have their values skipped so the reader stays on the next name,
                // whatever the skipped value's shape.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the whole object has been consumed before the exception is
        // thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'cubeId'.");
        }
        return realm.a(obj);
    }

    /**
     * Rejects an object whose realm has a different c from this realm, and returns an object
     * unchanged when its realm's h() equals this realm's. Otherwise the cache maps a source object
     * to the managed object already made for it, so repeated references give one result. With
     * update and an existing row for the key, the stored row is updated; in every other case a new
     * row is made by copy.
     */
    public static CubeUser copyOrUpdate(Realm realm, CubeUser object, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        // The holder must be filled just before new CubeUserRealmProxy() and cleared in finally,
        // in the same way as in createOrUpdateUsingJsonObject.
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CubeUser) cachedRealmObject;
        } else {
            CubeUser realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(CubeUser.class);
                long pkColumnIndex = table.d();
                long rowIndex = -1L;
                String value = ((CubeUserRealmProxyInterface) object).realmGet$cubeId();
                // A null key is looked up with a separate null search on the key column instead of
                // a string search.
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                // No row for the key turns update off, so the branch below creates the row through
                // copy.
                if (rowIndex == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        threadContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeUser.class), false, Collections.<String> emptyList());
                        realmObject = new CubeUserRealmProxy();
                        // Cached before update runs, so later lookups of the same source object
                        // return this proxy.
                        cache.put(object, (io.realm.internal.RealmObjectProxy) realmObject);
                    } finally {
                        threadContext.f();
                    }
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
     * Creates the row with the source's key already set, because realmSet$cubeId would throw on a
     * managed object. The mapping is cached before the three other fields are copied onto the new
     * row.
     */
    public static CubeUser copy(Realm realm, CubeUser newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CubeUser) cachedRealmObject;
        } else {
            CubeUser realmObject = realm.a(CubeUser.class, ((CubeUserRealmProxyInterface) newObject).realmGet$cubeId(), false, Collections.<String>emptyList());
            cache.put(newObject, (io.realm.internal.RealmObjectProxy) realmObject);
            ((CubeUserRealmProxyInterface) realmObject).realmSet$userFace(((CubeUserRealmProxyInterface) newObject).realmGet$userFace());
            ((CubeUserRealmProxyInterface) realmObject).realmSet$userName(((CubeUserRealmProxyInterface) newObject).realmGet$userName());
            ((CubeUserRealmProxyInterface) realmObject).realmSet$userRemarkName(((CubeUserRealmProxyInterface) newObject).realmGet$userRemarkName());
            return realmObject;
        }
    }

    /**
     * Writes through native calls without building a proxy, and returns the row index. An object
     * already managed by a realm with the same h() just returns its own row index. Otherwise the
     * row for the key is reused or created with OsObject.b, and only non-null fields are written,
     * so a null field leaves the column with whatever the row already holds.
     */
    public static long insert(Realm realm, CubeUser object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeUser.class);
        long tableNativePtr = table.getNativePtr();
        CubeUserColumnInfo columnInfo = (CubeUserColumnInfo) realm.f_3.c(CubeUser.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeUserRealmProxyInterface) object).realmGet$cubeId();
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // The row index is cached before the fields are written, keyed by the source object.
        cache.put(object, rowIndex);
        String realmGet$userFace = ((CubeUserRealmProxyInterface) object).realmGet$userFace();
        // Null values are skipped here instead of stored; insertOrUpdate stores them as null.
        if (realmGet$userFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userFaceIndex, rowIndex, realmGet$userFace, false);
        }
        String realmGet$userName = ((CubeUserRealmProxyInterface) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        }
        String realmGet$userRemarkName = ((CubeUserRealmProxyInterface) object).realmGet$userRemarkName();
        if (realmGet$userRemarkName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, realmGet$userRemarkName, false);
        }
        return rowIndex;
    }

    /**
     * Table, pointer, column info and key column are fetched once before the loop. An object
     * already in the cache is skipped, so one that the iterator yields twice is written once.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeUser.class);
        long tableNativePtr = table.getNativePtr();
        CubeUserColumnInfo columnInfo = (CubeUserColumnInfo) realm.f_3.c(CubeUser.class);
        long pkColumnIndex = table.d();
        CubeUser object = null;
        while (objects.hasNext()) {
            object = (CubeUser) objects.next();
            if(!cache.containsKey(object)) {
                // A managed object from a realm with the same h() is only recorded with its
                // existing row index, and nothing is written for it.
                if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeUserRealmProxyInterface) object).realmGet$cubeId();
                long rowIndex = -1L;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    // Same lookup-or-create step as the single-object insert, repeated for each
                    // object.
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                // As in the single insert, only non-null fields are written.
                String realmGet$userFace = ((CubeUserRealmProxyInterface) object).realmGet$userFace();
                if (realmGet$userFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userFaceIndex, rowIndex, realmGet$userFace, false);
                }
                String realmGet$userName = ((CubeUserRealmProxyInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                }
                String realmGet$userRemarkName = ((CubeUserRealmProxyInterface) object).realmGet$userRemarkName();
                if (realmGet$userRemarkName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, realmGet$userRemarkName, false);
                }
            }
        }
    }

    /**
     * Differs from insert in two ways: a row found for the key is reused without the Table.a call,
     * and null fields are stored as null. The row therefore ends with exactly the object's values.
     * Example: a stored userFace of "x" and an object userFace of null leaves null in the column.
     */
    public static long insertOrUpdate(Realm realm, CubeUser object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeUser.class);
        long tableNativePtr = table.getNativePtr();
        CubeUserColumnInfo columnInfo = (CubeUserColumnInfo) realm.f_3.c(CubeUser.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeUserRealmProxyInterface) object).realmGet$cubeId();
        long rowIndex = -1L;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // Only a missing key creates a row; an existing one is overwritten below.
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$userFace = ((CubeUserRealmProxyInterface) object).realmGet$userFace();
        if (realmGet$userFace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userFaceIndex, rowIndex, realmGet$userFace, false);
        } else {
            // The null is written explicitly so a stale value in a reused row does not remain.
            Table.nativeSetNull(tableNativePtr, columnInfo.userFaceIndex, rowIndex, false);
        }
        String realmGet$userName = ((CubeUserRealmProxyInterface) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        String realmGet$userRemarkName = ((CubeUserRealmProxyInterface) object).realmGet$userRemarkName();
        if (realmGet$userRemarkName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, realmGet$userRemarkName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: the table data is fetched once, cached objects are skipped, and
     * each remaining object has its row reused or created and every field, null included, written.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeUser.class);
        long tableNativePtr = table.getNativePtr();
        CubeUserColumnInfo columnInfo = (CubeUserColumnInfo) realm.f_3.c(CubeUser.class);
        long pkColumnIndex = table.d();
        CubeUser object = null;
        while (objects.hasNext()) {
            object = (CubeUser) objects.next();
            if(!cache.containsKey(object)) {
                // A managed object from a realm with the same h() is only recorded with its
                // existing row index.
                if (object instanceof io.realm.internal.RealmObjectProxy && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a() != null && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeUserRealmProxyInterface) object).realmGet$cubeId();
                long rowIndex = -1L;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    // Same lookup-or-create step as the single insertOrUpdate.
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$userFace = ((CubeUserRealmProxyInterface) object).realmGet$userFace();
                // As in the single insertOrUpdate, a null field is written as null so a reused row
                // matches the object.
                if (realmGet$userFace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userFaceIndex, rowIndex, realmGet$userFace, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userFaceIndex, rowIndex, false);
                }
                String realmGet$userName = ((CubeUserRealmProxyInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
                }
                String realmGet$userRemarkName = ((CubeUserRealmProxyInterface) object).realmGet$userRemarkName();
                if (realmGet$userRemarkName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, realmGet$userRemarkName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userRemarkNameIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Returns null beyond maxDepth or for a null object. The cache remembers, for each managed
     * object, the depth at which its unmanaged copy was made. A copy made at the same or a
     * shallower depth is returned as it is; one made deeper is refilled, and its recorded depth is
     * lowered to the current one.
     */
    public static CubeUser createDetachedCopy(CubeUser realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CubeUser unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CubeUser();
            cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: cached at depth 2 and reached now at depth 1, 1 >= 2 is false, so the copy
            // is refilled and its depth set to 1.
            if (currentDepth >= cachedObject.a) {
                return (CubeUser) cachedObject.b;
            } else {
                unmanagedObject = (CubeUser) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        ((CubeUserRealmProxyInterface) unmanagedObject).realmSet$cubeId(((CubeUserRealmProxyInterface) realmObject).realmGet$cubeId());
        ((CubeUserRealmProxyInterface) unmanagedObject).realmSet$userFace(((CubeUserRealmProxyInterface) realmObject).realmGet$userFace());
        ((CubeUserRealmProxyInterface) unmanagedObject).realmSet$userName(((CubeUserRealmProxyInterface) realmObject).realmGet$userName());
        ((CubeUserRealmProxyInterface) unmanagedObject).realmSet$userRemarkName(((CubeUserRealmProxyInterface) realmObject).realmGet$userRemarkName());
        return unmanagedObject;
    }

    /**
     * Copies the three non-key fields from newObject onto the managed row. The key is left as it
     * is, since the row was found by that same key.
     */
    static CubeUser update(Realm realm, CubeUser realmObject, CubeUser newObject, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache) {
        ((CubeUserRealmProxyInterface) realmObject).realmSet$userFace(((CubeUserRealmProxyInterface) newObject).realmGet$userFace());
        ((CubeUserRealmProxyInterface) realmObject).realmSet$userName(((CubeUserRealmProxyInterface) newObject).realmGet$userName());
        ((CubeUserRealmProxyInterface) realmObject).realmSet$userRemarkName(((CubeUserRealmProxyInterface) newObject).realmGet$userRemarkName());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Uses the same three values that equals compares (h() of the realm, the table's j(), and
        // the row index), so equal proxies hash alike.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long currentRow = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by xoring its two halves; for row 5 the added
        // term is 5.
        result = 31 * result + (int) (currentRow ^ (currentRow >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() must match, so a plain CubeUser is never equal to a proxy even if its fields
        // hold the same values.
        if (o == null || getClass() != o.getClass()) return false;

        CubeUserRealmProxy aCubeUser = (CubeUserRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aCubeUser.proxyState.a().h();
        // A null on both sides counts as equal; a null on only one side does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aCubeUser.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when they point to the same row of the same table in the same
        // realm; field values are not compared.
        if (proxyState.b().getIndex() != aCubeUser.proxyState.b().getIndex()) return false;

        return true;
    }

}
