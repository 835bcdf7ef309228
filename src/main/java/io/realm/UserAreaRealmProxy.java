/*
 * Backs the UserArea model with a row in a Realm table of three string columns: province, city and
 * county. An instance gets its ProxyState and UserAreaColumnInfo in realm$injectObjectContext, and
 * its getters and setters then go through that row, using the column indexes that
 * UserAreaColumnInfo holds. Static helpers check an existing table against the expected schema,
 * build objects from JSON, copy plain objects into a Realm, write rows straight through the native
 * table pointer for single and bulk inserts, and make detached copies. FIELD_NAMES,
 * createExpectedObjectSchemaInfo, UserAreaColumnInfo and validateTable each list the same three
 * fields, so adding or renaming a field means changing all four.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.UserArea;

import io.realm.exceptions.RealmMigrationNeededException;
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
 * Extending UserArea lets a managed instance stand wherever a UserArea is expected. The helpers
 * below also cast plain `new UserArea()` objects to UserAreaRealmProxyInterface, so UserArea
 * itself must implement that interface or those casts throw ClassCastException.
 */
public class UserAreaRealmProxy extends UserArea
        implements RealmObjectProxy, UserAreaRealmProxyInterface {

    /**
     * Holds one column index per field. The 3 passed to the superclass matches the three indexes
     * declared here.
     */
    static final class UserAreaColumnInfo extends io.realm.internal.ColumnInfo {
        long provinceIndex;
        long cityIndex;
        long countyIndex;

        /**
         * Each index is the value returned by a(table, name, RealmFieldType.STRING) for that
         * field's name. Getters, setters and the insert helpers later pass these values as the
         * column argument to Row and Table calls.
         */
        UserAreaColumnInfo(SharedRealm sharedRealm, Table table) {
            super(3);
            this.provinceIndex = a(table, "province", RealmFieldType.STRING);
            this.cityIndex = a(table, "city", RealmFieldType.STRING);
            this.countyIndex = a(table, "county", RealmFieldType.STRING);
        }

        /**
         * Copy constructor: after the superclass copy, a(src, this) runs the override below to
         * carry over the three indexes.
         */
        UserAreaColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo a(boolean mutable) {
            return new UserAreaColumnInfo(this, mutable);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
            // The casts assume both arguments are this UserAreaColumnInfo type, which holds for
            // copies made by the method above.
            UserAreaColumnInfo src2 = (UserAreaColumnInfo) src;
            UserAreaColumnInfo dst2 = (UserAreaColumnInfo) dst;
            // Each index is copied one by one, so a new field needs its own line here as well, or
            // copies would keep an index of 0.
            dst2.provinceIndex = src2.provinceIndex;
            dst2.cityIndex = src2.cityIndex;
            dst2.countyIndex = src2.countyIndex;
        }
    }

    /**
     * Assigned in the static block near the end of the class and wrapped as unmodifiable, so
     * callers of getFieldNames cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    /**
     * Built once when the class loads, and then shared by every call to
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Both this field and proxyState stay null until realm$injectObjectContext runs, and every
     * accessor, hashCode and equals dereferences them.
     */
    private UserAreaColumnInfo columnInfo;
    private ProxyState<UserArea> proxyState;

    @Override
    public void realm$injectObjectContext() {
        // The null check makes a second call a no-op, so the first context an instance receives is
        // the one it keeps.
        if (this.proxyState == null) {
            // The context object comes from BaseRealm.g. Its c() value becomes the column info,
            // and four further values from it are handed to the new ProxyState in a fixed order.
            BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            this.columnInfo = (UserAreaColumnInfo) context.c();
            this.proxyState = new ProxyState(this);
            this.proxyState.a(context.a());
            this.proxyState.a(context.b());
            this.proxyState.a(context.d());
            this.proxyState.a(context.e());
        }
    }

    @Override
    public String realmGet$province() {
        // The call on proxyState.a() runs before every row read here, and also before every row
        // write in the setters' second branch.
        this.proxyState.a().e();
        // Reads the string at provinceIndex from the proxy's row. A null result means the column
        // holds null.
        return this.proxyState.b().getString(this.columnInfo.provinceIndex);
    }

    @Override
    public void realmSet$province(String value) {
        // There are two write paths. When proxyState.f() is true, the write goes through the
        // Table, using the row's index and a trailing true, and it happens only if proxyState.c()
        // is also true; otherwise nothing is written. When f() is false, the write goes straight
        // to the Row.
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    // A null value uses the Table overload that takes no value. For example,
                    // realmSet$province(null) on this path calls a(provinceIndex, rowIndex, true).
                    row.getTable().a(this.columnInfo.provinceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.provinceIndex, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            // Null needs setNull rather than setString, which is why the value is tested before
            // the write.
            this.proxyState.b().setNull(this.columnInfo.provinceIndex);
        } else {
            this.proxyState.b().setString(this.columnInfo.provinceIndex, value);
        }
    }

    @Override
    public String realmGet$city() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.cityIndex);
    }

    @Override
    public void realmSet$city(String value) {
        // The city and province setters share the same two-path structure; only the column index
        // differs.
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.cityIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.cityIndex, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.cityIndex);
        } else {
            this.proxyState.b().setString(this.columnInfo.cityIndex, value);
        }
    }

    @Override
    public String realmGet$county() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.countyIndex);
    }

    @Override
    public void realmSet$county(String value) {
        // The condition is inverted compared with the other two setters, but the behaviour is the
        // same: when f() is false the write goes to the Row, and when f() is true the write goes
        // through the Table only if c() is true.
        if (!this.proxyState.f()) {
            this.proxyState.a().e();
            if (value == null) {
                this.proxyState.b().setNull(this.columnInfo.countyIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.countyIndex, value);
            }
        } else if (this.proxyState.c()) {
            Row row = this.proxyState.b();
            if (value == null) {
                row.getTable().a(this.columnInfo.countyIndex, row.getIndex(), true);
            } else {
                row.getTable().a(this.columnInfo.countyIndex, row.getIndex(), value, true);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Field order and types here must agree with UserAreaColumnInfo, FIELD_NAMES and the checks
        // in validateTable.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserArea");
        builder.a("province", RealmFieldType.STRING, false, false, false);
        builder.a("city", RealmFieldType.STRING, false, false, false);
        builder.a("county", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the single instance built at class load, not a fresh build.
        return expectedObjectSchemaInfo;
    }

    /**
     * The checks run in this order: the table exists, the column count is right, and then for each
     * field, in schema order, it is present, it is STRING, and table.b(index) is true. Only a
     * table that passes all of them returns its column info; every failure throws
     * RealmMigrationNeededException.
     */
    public static UserAreaColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        Table table;
        if (sharedRealm.a("class_UserArea")) {
            table = sharedRealm.b("class_UserArea");
            long columnCount = table.c();
            // The counts are handled differently. For example, 2 columns always throws, while 4
            // columns only logs when allowExtraColumns is true and throws when it is false.
            if (columnCount != 3) {
                if (columnCount < 3) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 3 but was " + columnCount);
                } else if (allowExtraColumns) {
                    RealmLog.a("Field count is more than expected - expected 3 but was %1$d", Long.valueOf(columnCount));
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 3 but was " + columnCount);
                }
            }
            // Keying column types by name lets the checks below find each field wherever it sits
            // in the table.
            Map<String, RealmFieldType> columnTypes = new HashMap();
            for (int i = 0; ((long) i) < columnCount; i++) {
                columnTypes.put(table.c((long) i), table.d((long) i));
            }
            // Built before the field checks because table.b is called with the indexes it records.
            UserAreaColumnInfo columnInfo = new UserAreaColumnInfo(sharedRealm, table);
            // Any true result from table.e() throws, even when every field would otherwise match.
            // The message names the column at table.d().
            if (table.e()) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.d()) + " was removed.");
            } else if (!columnTypes.containsKey("province")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'province' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("province") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'province' in existing Realm file.");
            } else if (table.b(columnInfo.provinceIndex)) {
                if (!columnTypes.containsKey("city")) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'city' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                } else if (columnTypes.get("city") != RealmFieldType.STRING) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'city' in existing Realm file.");
                } else if (table.b(columnInfo.cityIndex)) {
                    if (!columnTypes.containsKey("county")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'county' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("county") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'county' in existing Realm file.");
                    } else if (table.b(columnInfo.countyIndex)) {
                        return columnInfo;
                    } else {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'county' is required. Either set @Required to field 'county' or migrate using RealmObjectSchema.setNullable().");
                    }
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'city' is required. Either set @Required to field 'city' or migrate using RealmObjectSchema.setNullable().");
                }
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'province' is required. Either set @Required to field 'province' or migrate using RealmObjectSchema.setNullable().");
            }
        }
        // Reached only when sharedRealm.a("class_UserArea") is false, because every path inside
        // that block either returns or throws.
        throw new RealmMigrationNeededException(sharedRealm.g(), "The 'UserArea' class is missing from the schema for this Realm.");
    }

    public static String getTableName() {
        // The table name is the class name with the prefix "class_", and it must match the name
        // that validateTable looks up.
        return "class_UserArea";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static UserArea createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Starts from the object returned by realm.a(UserArea.class, true, empty list), then sets
        // only the keys present in the JSON. For example, {"city":"X"} sets city and leaves
        // province and county as created, while an explicit JSON null writes null.
        UserArea obj = (UserArea) realm.a(UserArea.class, true, Collections.emptyList());
        if (json.has("province")) {
            if (json.isNull("province")) {
                ((UserAreaRealmProxyInterface) obj).realmSet$province(null);
            } else {
                ((UserAreaRealmProxyInterface) obj).realmSet$province(json.getString("province"));
            }
        }
        if (json.has("city")) {
            if (json.isNull("city")) {
                ((UserAreaRealmProxyInterface) obj).realmSet$city(null);
            } else {
                ((UserAreaRealmProxyInterface) obj).realmSet$city(json.getString("city"));
            }
        }
        if (json.has("county")) {
            if (json.isNull("county")) {
                ((UserAreaRealmProxyInterface) obj).realmSet$county(null);
            } else {
                ((UserAreaRealmProxyInterface) obj).realmSet$county(json.getString("county"));
            }
        }
        return obj;
    }

    @TargetApi(11)
    public static UserArea createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Fills a plain UserArea from the stream first, then hands it to realm.a(obj) and returns
        // that result rather than obj itself.
        UserArea obj = new UserArea();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("province")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A JSON null token must be consumed before the next nextName call, or the
                    // reader would still be sitting on a value and nextName would throw.
                    reader.skipValue();
                    ((UserAreaRealmProxyInterface) obj).realmSet$province(null);
                } else {
                    ((UserAreaRealmProxyInterface) obj).realmSet$province(reader.nextString());
                }
            } else if (name.equals("city")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserAreaRealmProxyInterface) obj).realmSet$city(null);
                } else {
                    ((UserAreaRealmProxyInterface) obj).realmSet$city(reader.nextString());
                }
            } else if (name.equals("county")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserAreaRealmProxyInterface) obj).realmSet$county(null);
                } else {
                    ((UserAreaRealmProxyInterface) obj).realmSet$county(reader.nextString());
                }
            } else {
                // Values under unknown keys are skipped whole, nested objects and arrays included,
                // so extra JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        return (UserArea) realm.a(obj);
    }

    public static UserArea copyOrUpdate(Realm realm, UserArea object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        UserArea realmObject;
        // The first case throws when the object's proxy belongs to a Realm whose c differs from
        // realm.c.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if (!(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().a() == null || !((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            RealmObjectProxy cachedRealmObject = cache.get(object);
            if (cachedRealmObject != null) {
                realmObject = (UserArea) cachedRealmObject;
            } else {
                realmObject = copy(realm, object, update, cache);
            }
            return realmObject;
        } else {
            return object;
        }
    }

    public static UserArea copy(Realm realm, UserArea newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The cache lookup means a source object reached more than once during a copy is copied
        // only once.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserArea) cachedRealmObject;
        }
        UserArea realmObject = (UserArea) realm.a(UserArea.class, false, Collections.emptyList());
        // The source is cached before its fields are copied, so a lookup made during the copy
        // already finds the new object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        UserAreaRealmProxyInterface realmObjectSource = (UserAreaRealmProxyInterface) newObject;
        UserAreaRealmProxyInterface realmObjectCopy = (UserAreaRealmProxyInterface) realmObject;
        // Values move through the proxy setters, so each write takes the setters' two-path logic.
        realmObjectCopy.realmSet$province(realmObjectSource.realmGet$province());
        realmObjectCopy.realmSet$city(realmObjectSource.realmGet$city());
        realmObjectCopy.realmSet$county(realmObjectSource.realmGet$county());
        return realmObject;
    }

    public static long insert(Realm realm, UserArea object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm with the same h() gets its existing row index back,
        // and nothing is written.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(UserArea.class);
        long tableNativePtr = table.getNativePtr();
        UserAreaColumnInfo columnInfo = (UserAreaColumnInfo) realm.f_3.c(UserArea.class);
        // The value from OsObject.b(table) is used as the new row's index. It is cached before the
        // fields are written.
        long rowIndex = OsObject.b(table);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$province = ((UserAreaRealmProxyInterface) object).realmGet$province();
        // Only non-null strings are written, so a null field leaves the column as the new row
        // created it. insertOrUpdate writes null explicitly instead.
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
        }
        String realmGet$city = ((UserAreaRealmProxyInterface) object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        }
        String realmGet$county = ((UserAreaRealmProxyInterface) object).realmGet$county();
        if (realmGet$county != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countyIndex, rowIndex, realmGet$county, false);
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // The table, its native pointer and the column info are fetched once, before the loop, and
        // reused for every object.
        Table table = realm.c(UserArea.class);
        long tableNativePtr = table.getNativePtr();
        UserAreaColumnInfo columnInfo = (UserAreaColumnInfo) realm.f_3.c(UserArea.class);
        while (objects.hasNext()) {
            UserArea object = (UserArea) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator gets only one row.
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    // A managed object from the same Realm records its existing row index in the
                    // cache instead of getting a new row.
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().b().getIndex()));
                } else {
                    long rowIndex = OsObject.b(table);
                    cache.put(object, Long.valueOf(rowIndex));
                    UserAreaRealmProxyInterface object2 = (UserAreaRealmProxyInterface) object;
                    String realmGet$province = object2.realmGet$province();
                    if (realmGet$province != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
                    }
                    String realmGet$city = object2.realmGet$city();
                    if (realmGet$city != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
                    }
                    String realmGet$county = object2.realmGet$county();
                    if (realmGet$county != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.countyIndex, rowIndex, realmGet$county, false);
                    }
                }
            }
        }
    }

    public static long insertOrUpdate(Realm realm, UserArea object, Map<RealmModel, Long> cache) {
        // Same flow as the single-object insert, except that every column is written, including
        // nulls.
        if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(UserArea.class);
        long tableNativePtr = table.getNativePtr();
        UserAreaColumnInfo columnInfo = (UserAreaColumnInfo) realm.f_3.c(UserArea.class);
        long rowIndex = OsObject.b(table);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$province = ((UserAreaRealmProxyInterface) object).realmGet$province();
        if (realmGet$province != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
        } else {
            // nativeSetNull puts an explicit null in the column where insert would leave it
            // untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.provinceIndex, rowIndex, false);
        }
        String realmGet$city = ((UserAreaRealmProxyInterface) object).realmGet$city();
        if (realmGet$city != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
        }
        String realmGet$county = ((UserAreaRealmProxyInterface) object).realmGet$county();
        if (realmGet$county != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countyIndex, rowIndex, realmGet$county, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.countyIndex, rowIndex, false);
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(UserArea.class);
        long tableNativePtr = table.getNativePtr();
        UserAreaColumnInfo columnInfo = (UserAreaColumnInfo) realm.f_3.c(UserArea.class);
        while (objects.hasNext()) {
            UserArea object = (UserArea) objects.next();
            // Same skip rules as the bulk insert: cached objects are passed over, and same-Realm
            // proxies record their existing index.
            if (!cache.containsKey(object)) {
                if ((object instanceof RealmObjectProxy) && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().b().getIndex()));
                } else {
                    long rowIndex = OsObject.b(table);
                    cache.put(object, Long.valueOf(rowIndex));
                    UserAreaRealmProxyInterface object2 = (UserAreaRealmProxyInterface) object;
                    String realmGet$province = object2.realmGet$province();
                    if (realmGet$province != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.provinceIndex, rowIndex, realmGet$province, false);
                    } else {
                        // As in the single-object version, null values are written explicitly with
                        // nativeSetNull.
                        Table.nativeSetNull(tableNativePtr, columnInfo.provinceIndex, rowIndex, false);
                    }
                    String realmGet$city = object2.realmGet$city();
                    if (realmGet$city != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cityIndex, rowIndex, realmGet$city, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.cityIndex, rowIndex, false);
                    }
                    String realmGet$county = object2.realmGet$county();
                    if (realmGet$county != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.countyIndex, rowIndex, realmGet$county, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.countyIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    public static UserArea createDetachedCopy(UserArea realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for a null source. For example, with maxDepth 0 a call at
        // depth 0 makes a copy, and a call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each source object to an entry whose field a holds a depth and whose
        // field b holds the copy.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        UserArea unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new UserArea();
            cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.a) {
            return (UserArea) cachedObject.b;
        } else {
            unmanagedObject = (UserArea) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        UserAreaRealmProxyInterface unmanagedCopy = (UserAreaRealmProxyInterface) unmanagedObject;
        UserAreaRealmProxyInterface realmSource = (UserAreaRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$province(realmSource.realmGet$province());
        unmanagedCopy.realmSet$city(realmSource.realmGet$city());
        unmanagedCopy.realmSet$county(realmSource.realmGet$county());
        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // Null until realm$injectObjectContext has run.
        return this.proxyState;
    }

    static {
        // Names are added in the same order the schema builder declares the columns.
        List<String> fieldNames = new ArrayList();
        fieldNames.add("province");
        fieldNames.add("city");
        fieldNames.add("county");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    UserAreaRealmProxy() {
        // The field has no initializer and is set only in realm$injectObjectContext, so that
        // method must already have run when this body executes, or this line throws
        // NullPointerException.
        this.proxyState.g();
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        // The hash combines the Realm's h(), the table name and the row index, which are the same
        // three values equals compares, so equal proxies hash alike.
        String realmName = this.proxyState.a().h();
        String tableName = this.proxyState.b().getTable().j();
        long rowIndex = this.proxyState.b().getIndex();
        if (realmName != null) {
            result = realmName.hashCode();
        } else {
            result = 0;
        }
        // For example, with a null Realm name, a null table name and row 0, the result is ((0 +
        // 527) * 31 + 0) * 31 = 506447. Row index 5 would then give 506452.
        result = (((result + 527) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31;
        if (rowIndex != 0) {
            // Folds the high 32 bits of the row index into the low 32 bits. An index of 0 gives 0,
            // the same as the default.
            i = (int) (rowIndex ^ (rowIndex >>> 32));
        }
        return result + i;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        // Only two objects of the exact same proxy class can be equal; a plain UserArea never
        // equals a proxy.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UserAreaRealmProxy aUserArea = (UserAreaRealmProxy) o;
        String path = this.proxyState.a().h();
        String otherPath = aUserArea.proxyState.a().h();
        if (path == null ? otherPath != null : !path.equals(otherPath)) {
            return false;
        }
        String tableName = this.proxyState.b().getTable().j();
        String otherTableName = aUserArea.proxyState.b().getTable().j();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        // Equal only when the Realm h(), the table name and the row index all match, so two
        // proxies for the same row compare equal.
        if (this.proxyState.b().getIndex() == aUserArea.proxyState.b().getIndex()) {
            z = true;
        }
        return z;
    }
}
