/*
 * Backs a UserIndustry model with a stored table of two columns, an int code and a String name.
 * Each instance reads and writes its row through columnInfo and proxyState, which
 * realm$injectObjectContext must fill before any accessor, equals or hashCode runs. The static
 * side checks an existing table against the expected two-column layout and supplies schema info
 * and field names. It also moves data in from JSON, from other objects (copyOrUpdate, copy) and
 * straight into table rows (insert, insertOrUpdate), and back out to plain objects
 * (createDetachedCopy). Those conversions share a caller-supplied cache map, so each source object
 * is handled once per pass.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.UserIndustry;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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
 * Extends the model class, so an instance can be used wherever a UserIndustry is expected.
 */
public class UserIndustryRealmProxy extends UserIndustry
        implements RealmObjectProxy, UserIndustryRealmProxyInterface {

    /**
     * Holds each field's column index, which the accessors and the static insert methods pass to
     * row and table calls. Adding a field means adding an index here, resolving it in the table
     * constructor, copying it in copy(ColumnInfo, ColumnInfo) and raising the count passed to
     * super.
     */
    static final class UserIndustryColumnInfo extends ColumnInfo {
        long codeIndex;
        long nameIndex;

        /**
         * Resolves both indices from the table by name and declared type; super(2) matches the two
         * addColumnDetails calls.
         */
        UserIndustryColumnInfo(SharedRealm realm, Table table) {
            super(2);
            this.codeIndex = addColumnDetails(table, "code", RealmFieldType.INTEGER);
            this.nameIndex = addColumnDetails(table, "name", RealmFieldType.STRING);
        }

        /**
         * The superclass receives the mutability flag, then copy(src, this) fills in the two index
         * fields from src.
         */
        UserIndustryColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new UserIndustryColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final UserIndustryColumnInfo src = (UserIndustryColumnInfo) rawSrc;
            final UserIndustryColumnInfo dst = (UserIndustryColumnInfo) rawDst;
            dst.codeIndex = src.codeIndex;
            dst.nameIndex = src.nameIndex;
        }
    }

    /**
     * Built once when the class loads and handed out by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = createSchemaInfo();
    /**
     * Both this field and proxyState stay null until realm$injectObjectContext runs, and every
     * getter and setter below dereferences them.
     */
    private UserIndustryColumnInfo columnInfo;
    private ProxyState<UserIndustry> proxyState;
    /**
     * Unmodifiable list in column order, code then name; calling add on it throws
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("code");
        fieldNames.add("name");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UserIndustryRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (UserIndustryColumnInfo) context.c();
        this.proxyState = new ProxyState<UserIndustry>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    public int realmGet$code() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.codeIndex);
    }

    /**
     * Two paths, chosen by proxyState.f(). When f() is true, the write goes through the row's
     * table with the row index, and only if proxyState.c() is also true; otherwise nothing is
     * written. When f() is false, a().e() is called first and the value is then set on the row
     * directly.
     */
    public void realmSet$code(int value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // The int is widened to long here; the trailing true is passed on every
                // table-level write in this class.
                row.getTable().a(columnInfo.codeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.codeIndex, (long) value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.nameIndex);
    }

    /**
     * Same two paths as realmSet$code. On both paths a null value goes to a null-specific call
     * (the table's a overload without a value, or setNull) rather than to the string write.
     */
    public void realmSet$name(String value) {
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.nameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.nameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.nameIndex);
            } else {
                proxyState.b().setString(columnInfo.nameIndex, value);
            }
        }
    }

    /**
     * Declares the expected type UserIndustry with code as INTEGER and name as STRING; the two
     * builder.a calls differ only in their last flag, true for code and false for name.
     */
    private static OsObjectSchemaInfo createSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserIndustry");
        builder.a("code", RealmFieldType.INTEGER, false, false, true);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    /**
     * Checks the stored table against this class before its column indices are used, and throws
     * RealmMigrationNeededException at the first mismatch. The checks run in this order: table
     * present, column count, table.e(), then each field's presence, its type and its table.b
     * result.
     */
    public static UserIndustryColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_UserIndustry")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'UserIndustry' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_UserIndustry");
        final long columnCount = table.c();
        // Fewer than 2 columns always throws. With more than 2 the outcome depends on
        // allowExtraColumns: with 3 columns and the flag true a message is logged and the checks
        // go on, and with the flag false it throws.
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 2 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 2 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 2 but was " + columnCount);
            }
        }
        // Maps each column name to its type so the field checks can look them up by name; names of
        // extra columns just stay unused in the map.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Indices are resolved before the per-field checks because the table.b checks below take
        // these indices as arguments.
        final UserIndustryColumnInfo columnInfo = new UserIndustryColumnInfo(sharedRealm, table);

        // Throws when table.e() is true; the message names the column that table.d() points to.
        if (table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.d()) + " was removed.");
        }
        if (!columnTypes.containsKey("code")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'code' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("code") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'code' in existing Realm file.");
        }
        // code and name expect opposite answers from table.b: code throws when it returns true,
        // and name throws when it returns false.
        if (table.b(columnInfo.codeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'code' does support null values in the existing Realm file. Use corresponding boxed type for field 'code' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (!table.b(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * Carries the class_ prefix, matching the name checked in validateTable.
     */
    public static String getTableName() {
        return "class_UserIndustry";
    }
    @SuppressWarnings("cast")
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static UserIndustry createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final UserIndustry obj = realm.a(UserIndustry.class, true, Collections.<String>emptyList());
        final UserIndustryRealmProxyInterface objProxy = (UserIndustryRealmProxyInterface) obj;
        if (json.has("code")) {
            if (json.isNull("code")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
            } else {
                objProxy.realmSet$code(json.getInt("code"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name(json.getString("name"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static UserIndustry createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        final UserIndustry obj = new UserIndustry();
        final UserIndustryRealmProxyInterface objProxy = (UserIndustryRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (name.equals("code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'code' to null.");
                } else {
                    objProxy.realmSet$code(reader.nextInt());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The NULL token has to be consumed here; otherwise the next nextName call
                    // would meet a value instead of a name and JsonReader would throw
                    // IllegalStateException.
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                } else {
                    objProxy.realmSet$name(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.a(obj);
    }

    /**
     * Returns the input itself when its realm matches this one by the h() comparison, returns the
     * cached copy when this pass has already seen it, and otherwise copies it. The first check
     * throws when the object's realm has a c value different from this realm's, and its message
     * puts the cause down to another thread.
     */
    public static UserIndustry copyOrUpdate(Realm realm, UserIndustry object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (UserIndustry) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Copies field by field into the object that realm.a returns. The source-to-copy entry goes
     * into the cache before the fields are set, so a later lookup of the same source with this
     * cache returns this copy instead of making another.
     */
    public static UserIndustry copy(Realm realm, UserIndustry newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserIndustry) cachedRealmObject;
        } else {
            UserIndustry realmObject = realm.a(UserIndustry.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            UserIndustryRealmProxyInterface realmObjectSource = (UserIndustryRealmProxyInterface) newObject;
            UserIndustryRealmProxyInterface realmObjectCopy = (UserIndustryRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$code(realmObjectSource.realmGet$code());
            realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table and returns its row index. An object already tied
     * to this realm by the h() comparison is not written again, and its existing row index is
     * returned. A null name is skipped entirely, while insertOrUpdate writes an explicit null.
     */
    public static long insert(Realm realm, UserIndustry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(UserIndustry.class);
        long tableNativePtr = table.getNativePtr();
        UserIndustryColumnInfo columnInfo = (UserIndustryColumnInfo) realm.f_3.c(UserIndustry.class);
        // The index returned by OsObject.b is put in the cache before any column is written.
        long rowIndex = OsObject.b(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.codeIndex, rowIndex, ((UserIndustryRealmProxyInterface) object).realmGet$code(), false);
        String realmGet$name = ((UserIndustryRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert, which fetches the table, native pointer and column info once and then
     * handles each object. Objects already in the cache are skipped, so one that appears twice in
     * the iterator is written once. Same-realm objects are recorded with their existing row index
     * and not rewritten.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(UserIndustry.class);
        long tableNativePtr = table.getNativePtr();
        UserIndustryColumnInfo columnInfo = (UserIndustryColumnInfo) realm.f_3.c(UserIndustry.class);
        UserIndustry object = null;
        while (objects.hasNext()) {
            object = (UserIndustry) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.b(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.codeIndex, rowIndex, ((UserIndustryRealmProxyInterface)object).realmGet$code(), false);
                String realmGet$name = ((UserIndustryRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                }
            }
        }
    }

    /**
     * Same steps as the single-object insert, except that a null name is written with
     * nativeSetNull instead of being skipped.
     */
    public static long insertOrUpdate(Realm realm, UserIndustry object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(UserIndustry.class);
        long tableNativePtr = table.getNativePtr();
        UserIndustryColumnInfo columnInfo = (UserIndustryColumnInfo) realm.f_3.c(UserIndustry.class);
        long rowIndex = OsObject.b(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.codeIndex, rowIndex, ((UserIndustryRealmProxyInterface) object).realmGet$code(), false);
        String realmGet$name = ((UserIndustryRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skipping and same-realm handling as the
     * batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(UserIndustry.class);
        long tableNativePtr = table.getNativePtr();
        UserIndustryColumnInfo columnInfo = (UserIndustryColumnInfo) realm.f_3.c(UserIndustry.class);
        UserIndustry object = null;
        while (objects.hasNext()) {
            object = (UserIndustry) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = OsObject.b(table);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.codeIndex, rowIndex, ((UserIndustryRealmProxyInterface)object).realmGet$code(), false);
                String realmGet$name = ((UserIndustryRealmProxyInterface)object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged UserIndustry that mirrors the source, down to maxDepth. Returns null
     * when the source is null or currentDepth exceeds maxDepth, for example currentDepth 2 with
     * maxDepth 1. The cache stores each source's copy together with the depth at which it was
     * made.
     */
    public static UserIndustry createDetachedCopy(UserIndustry realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        UserIndustry unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new UserIndustry();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // Example: a copy cached at depth 1 and met again at depth 3 is returned
                // unchanged.
                return (UserIndustry) cachedObject.b;
            } else {
                // Example: a copy cached at depth 2 and met again at depth 1 keeps the same
                // instance, its stored depth drops to 1, and the fields below are copied again.
                unmanagedObject = (UserIndustry) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        UserIndustryRealmProxyInterface unmanagedCopy = (UserIndustryRealmProxyInterface) unmanagedObject;
        UserIndustryRealmProxyInterface realmSource = (UserIndustryRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$code(realmSource.realmGet$code());
        unmanagedCopy.realmSet$name(realmSource.realmGet$name());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the string from proxyState.a().h(), the table name and the row index using a
        // start of 17 and a multiplier of 31, with null strings counting as 0. Since equals
        // compares the same three values, equal proxies get equal hashes.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. For rowIndex 4294967299 (high word 1, low word 3)
        // the XOR leaves a low word of 2, so 2 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact getClass comparison means a plain UserIndustry is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        UserIndustryRealmProxy aUserIndustry = (UserIndustryRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aUserIndustry.proxyState.a().h();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aUserIndustry.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aUserIndustry.proxyState.b().getIndex()) return false;

        return true;
    }

}
