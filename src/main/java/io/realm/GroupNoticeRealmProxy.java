/*
 * Backs the GroupNotice model with a row of the class_GroupNotice table. Instance accessors read
 * and write that row's four columns: content, createTimestamp, updateUserId and updateTimestamp.
 * The static helpers describe the expected schema, check an existing table against it, build
 * managed objects from JSON, copy unmanaged objects in, insert them through native setters and
 * make unmanaged copies back out. Column positions come from a GroupNoticeColumnInfo, which
 * realm$injectObjectContext sets on each proxy and the insert helpers fetch per call, so every
 * accessor needs that injection to have run first.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.GroupNotice;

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
 * Every static helper below reads and writes through GroupNoticeRealmProxyInterface, including on
 * plain GroupNotice instances, so GroupNotice must implement GroupNoticeRealmProxyInterface or those
 * casts fail at run time.
 */
public class GroupNoticeRealmProxy extends GroupNotice implements RealmObjectProxy, GroupNoticeRealmProxyInterface {

    // Expected schema of the GroupNotice table
    private static final OsObjectSchemaInfo a = a();

    // Names of the persisted fields
    private static final List<String> b;

    static {
        // The list order matches the order of fields in the schema builder and in
        // GroupNoticeColumnInfo. Because the list is wrapped as unmodifiable, getFieldNames can
        // return the shared list, and any attempt by a caller to change it throws
        // UnsupportedOperationException.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("content");
        fieldNames.add("createTimestamp");
        fieldNames.add("updateUserId");
        fieldNames.add("updateTimestamp");
        b = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Assigned in realm$injectObjectContext. Its fields a to d are the column arguments that every
     * getter and setter below passes to the row or table.
     */
    private GroupNoticeColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. That method tests this field to return early, so
     * a proxy binds to a context at most once.
     */
    private ProxyState<GroupNotice> proxyState;

    GroupNoticeRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Later calls are no-ops, so the first context bound wins and any later context is
        // ignored.
        if (this.proxyState != null) {
            return;
        }

        // The context's column info is cast to GroupNoticeColumnInfo, so the context must have
        // been prepared for this model, or the cast throws ClassCastException.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        columnInfo = (GroupNoticeColumnInfo) context.c();
        // The ProxyState is created around this proxy and then receives four values from the
        // context, one per setter call.
        this.proxyState = new ProxyState<GroupNotice>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$content() {
        // The call on proxyState.a() runs before every read here and before writes on the
        // non-deferred path. The read then takes column a, which GroupNoticeColumnInfo resolved by
        // name for content.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.a);
    }

    @Override
    public void realmSet$content(String value) {
        // There are two write paths. When proxyState.f() is true, the value goes straight to the
        // row's table, but only if proxyState.c() is also true, and otherwise the write is
        // dropped. When f() is false, the call on proxyState.a() runs first and the Row setters
        // are used.
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                // Null and non-null values use different table overloads: the three-argument form
                // writes null, and the four-argument form carries the string.
                if (value == null) {
                    row.getTable().a(columnInfo.a, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.a, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            // Null maps to Row.setNull rather than setString, so content is the only field in this
            // class whose setters can store null.
            if (value == null) {
                proxyState.b().setNull(columnInfo.a);
            } else {
                proxyState.b().setString(columnInfo.a, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$createTimestamp() {
        // Reads column b, resolved for createTimestamp. The return type is a primitive long, so
        // this getter has no null case.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.b);
    }

    @Override
    public void realmSet$createTimestamp(long value) {
        // Follows the same two-path scheme as realmSet$content, but has no null branch because the
        // value is a primitive long.
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.b, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.b, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$updateUserId() {
        // Reads column c, resolved for updateUserId, as a primitive long.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.c);
    }

    @Override
    public void realmSet$updateUserId(long value) {
        // Uses the same two paths as the other long setters, writing to column c.
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.c, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.c, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$updateTimestamp() {
        // Reads column d, resolved for updateTimestamp, as a primitive long.
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.d);
    }

    @Override
    public void realmSet$updateTimestamp(long value) {
        // Uses the same two paths as the other long setters, writing to column d.
        if (proxyState.f()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.d, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.d, value);
        }
    }

    /**
     * Returns the schema that a() built once during class initialisation, so every call gets the
     * same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return a;
    }

    // Builds the expected schema of the GroupNotice table
    private static OsObjectSchemaInfo a() {
        // The content field is declared as STRING and the other three fields as INTEGER. The last
        // boolean argument is false for content and true for the three long fields, while the two
        // booleans before it are false for all four fields.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GroupNotice");
        builder.a("content", RealmFieldType.STRING, false, false, false);
        builder.a("createTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateUserId", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTimestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Checks an open Realm's class_GroupNotice table against the four expected fields and returns
     * its column info. It throws RealmMigrationNeededException at the first mismatch, so the order
     * of checks decides which message the caller sees. The order is: table present, column count,
     * no primary key, then for each field in turn its presence, its type and the b() test on its
     * column.
     */
    public static GroupNoticeColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_GroupNotice")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'GroupNotice' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_GroupNotice");
        // Fewer than 4 columns always fails. More than 4 only logs when allowExtraColumns is true
        // and fails otherwise. Example: a table with 5 columns and allowExtraColumns true logs
        // "expected 4 but was 5", and the loop below then maps all 5 names.
        final long columnCount = table.c();
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        // Mapping each column name to its type lets the field checks find fields by name, whatever
        // position each column holds.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // GroupNoticeColumnInfo resolves the four column indices by name. It is built before the
        // field checks and returned only if all of them pass.
        final GroupNoticeColumnInfo columnInfo = new GroupNoticeColumnInfo(sharedRealm, table);

        // Any primary key fails validation. The message names the key column found through
        // table.d().
        if (table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.d()) + " was removed.");
        }
        // A missing content column fails before its type is read, so the type comparison below
        // never sees a null lookup for an absent name.
        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'content' in existing Realm file.");
        }
        // For content the check fails when table.b returns false for column a. For the three long
        // fields below, it fails when table.b returns true for their columns, so the two tests run
        // in opposite directions.
        if (!table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'content' is required. Either set @Required to field 'content' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'createTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'createTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'createTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'createTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updateUserId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateUserId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateUserId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateUserId' in existing Realm file.");
        }
        if (table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateUserId' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateUserId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updateTimestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateTimestamp' in existing Realm file.");
        }
        if (table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTimestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        // This line is reached only when every check has passed, so callers never receive column
        // info for a mismatched table.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupNotice";
    }

    public static List<String> getFieldNames() {
        return b;
    }

    @SuppressWarnings("cast")
    public static GroupNotice createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The managed object is created with no excluded fields before any JSON is read. Only keys
        // present in the JSON are written, and keys that are missing leave those fields as the new
        // object has them.
        final List<String> excludeFields = Collections.emptyList();
        GroupNotice obj = realm.a(GroupNotice.class, true, excludeFields);
        // has() and isNull() are tested separately, so an explicit JSON null clears content, while
        // an absent key leaves it alone.
        if (json.has("content")) {
            if (json.isNull("content")) {
                ((GroupNoticeRealmProxyInterface) obj).realmSet$content(null);
            } else {
                ((GroupNoticeRealmProxyInterface) obj).realmSet$content(json.getString("content"));
            }
        }
        // A JSON null for any long field throws IllegalArgumentException. By then the object
        // already exists, and content, along with any long field handled earlier, may already be
        // written.
        if (json.has("createTimestamp")) {
            if (json.isNull("createTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
            } else {
                ((GroupNoticeRealmProxyInterface) obj).realmSet$createTimestamp(json.getLong("createTimestamp"));
            }
        }
        if (json.has("updateUserId")) {
            if (json.isNull("updateUserId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateUserId' to null.");
            } else {
                ((GroupNoticeRealmProxyInterface) obj).realmSet$updateUserId(json.getLong("updateUserId"));
            }
        }
        if (json.has("updateTimestamp")) {
            if (json.isNull("updateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
            } else {
                ((GroupNoticeRealmProxyInterface) obj).realmSet$updateTimestamp(json.getLong("updateTimestamp"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static GroupNotice createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // Unlike the JSONObject path, fields are gathered on an unmanaged GroupNotice and passed
        // to the realm only after the whole JSON object is read, so a thrown
        // IllegalArgumentException means nothing reaches the realm call.
        GroupNotice obj = new GroupNotice();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("content")) {
                // A JSON null must still be consumed with skipValue, or the reader would stay on
                // the null token and the next nextName would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupNoticeRealmProxyInterface) obj).realmSet$content(null);
                } else {
                    ((GroupNoticeRealmProxyInterface) obj).realmSet$content(reader.nextString());
                }
            } else if (name.equals("createTimestamp")) {
                // Long fields reject null. The token is skipped and then IllegalArgumentException
                // ends the parse with the reader still inside the object.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
                } else {
                    ((GroupNoticeRealmProxyInterface) obj).realmSet$createTimestamp(reader.nextLong());
                }
            } else if (name.equals("updateUserId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateUserId' to null.");
                } else {
                    ((GroupNoticeRealmProxyInterface) obj).realmSet$updateUserId(reader.nextLong());
                }
            } else if (name.equals("updateTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
                } else {
                    ((GroupNoticeRealmProxyInterface) obj).realmSet$updateTimestamp(reader.nextLong());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The filled unmanaged object is handed to the realm call, and that call's result is
        // returned instead of obj.
        return realm.a(obj);
    }

    public static GroupNotice copyOrUpdate(Realm realm, GroupNotice object, boolean update,
                                           Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy already bound to a realm is checked first. If its realm's field c differs from
        // this realm's, IllegalArgumentException is thrown. If the two realms' h() strings are
        // equal, the object is returned unchanged. Any other case goes on to the cache lookup and
        // then copy.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedProxy = (RealmObjectProxy) object;
            if (cachedProxy.realmGet$proxyState().a() != null) {
                BaseRealm otherRealm = cachedProxy.realmGet$proxyState().a();
                if (otherRealm.c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.h().equals(realm.h())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        // The cache maps source objects to copies made earlier in the same operation, so an object
        // reached twice yields a single copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (GroupNotice) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static GroupNotice copy(Realm realm, GroupNotice newObject, boolean update,
                                   Map<RealmModel, RealmObjectProxy> cache) {
        // The cache lookup is repeated so that copy also works when called without copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (GroupNotice) cachedRealmObject;
        } else {
            GroupNotice realmObject = realm.a(GroupNotice.class, false, Collections.emptyList());
            // The source is entered in the cache before its fields are copied, so any later lookup
            // of the same source during this operation returns this object rather than making
            // another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((GroupNoticeRealmProxyInterface) realmObject).realmSet$content(((GroupNoticeRealmProxyInterface) newObject).realmGet$content());
            ((GroupNoticeRealmProxyInterface) realmObject).realmSet$createTimestamp(((GroupNoticeRealmProxyInterface) newObject).realmGet$createTimestamp());
            ((GroupNoticeRealmProxyInterface) realmObject).realmSet$updateUserId(((GroupNoticeRealmProxyInterface) newObject).realmGet$updateUserId());
            ((GroupNoticeRealmProxyInterface) realmObject).realmSet$updateTimestamp(((GroupNoticeRealmProxyInterface) newObject).realmGet$updateTimestamp());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native setters and returns its row index. A proxy
     * whose realm has the same h() string as this realm is not written again, and its existing row
     * index is returned instead.
     */
    public static long insert(Realm realm, GroupNotice object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null &&
                ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupNotice.class);
        long tableNativePtr = table.getNativePtr();
        GroupNoticeColumnInfo columnInfo = (GroupNoticeColumnInfo) realm.f_3.c(GroupNotice.class);
        // The row is added and its index is cached before any field is written, so the map holds
        // the index from the start of the field writes.
        long rowIndex = OsObject.b(table);
        cache.put(object, rowIndex);
        String realmGet$content = ((GroupNoticeRealmProxyInterface) object).realmGet$content();
        // A null content is skipped here, so that column keeps whatever value the new row starts
        // with. insertOrUpdate writes an explicit null instead.
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$content, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$createTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateUserId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateTimestamp(), false);

        return rowIndex;
    }

    /**
     * Batch form of insert. The table, its native pointer and the column info are looked up once
     * and reused for every object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupNotice.class);
        long tableNativePtr = table.getNativePtr();
        GroupNoticeColumnInfo columnInfo = (GroupNoticeColumnInfo) realm.f_3.c(GroupNotice.class);
        GroupNotice object = null;
        while (objects.hasNext()) {
            object = (GroupNotice) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator, or was written earlier with the same map, produces one row.
            if (cache.containsKey(object)) {
                continue;
            }
            // A proxy of this realm is not rewritten. Only its existing row index is recorded, so
            // later cache hits return that index.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            long rowIndex = OsObject.b(table);
            cache.put(object, rowIndex);
            String realmGet$content = ((GroupNoticeRealmProxyInterface) object).realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$content, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$createTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateUserId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        }
    }

    /**
     * Same steps as the single insert, except that a null content is written explicitly with
     * nativeSetNull. No existing row is searched for, so each object not bound to this realm gets
     * a new row.
     */
    public static long insertOrUpdate(Realm realm, GroupNotice object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null &&
                ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupNotice.class);
        long tableNativePtr = table.getNativePtr();
        GroupNoticeColumnInfo columnInfo = (GroupNoticeColumnInfo) realm.f_3.c(GroupNotice.class);
        long rowIndex = OsObject.b(table);
        cache.put(object, rowIndex);
        String realmGet$content = ((GroupNoticeRealmProxyInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$content, false);
        } else {
            // This explicit null is the only difference from insert's field writes.
            Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$createTimestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateUserId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        return rowIndex;
    }

    /**
     * Batch form that combines the null handling of the single insertOrUpdate with the cache skip
     * and same-realm skip of the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupNotice.class);
        long tableNativePtr = table.getNativePtr();
        GroupNoticeColumnInfo columnInfo = (GroupNoticeColumnInfo) realm.f_3.c(GroupNotice.class);
        GroupNotice object = null;
        while (objects.hasNext()) {
            object = (GroupNotice) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            long rowIndex = OsObject.b(table);
            cache.put(object, rowIndex);
            String realmGet$content = ((GroupNoticeRealmProxyInterface) object).realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$createTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateUserId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.d, rowIndex, ((GroupNoticeRealmProxyInterface) object).realmGet$updateTimestamp(), false);
        }
    }

    /**
     * Builds an unmanaged GroupNotice that holds the four field values. Depth past maxDepth, or a
     * null object, yields null. Example: with maxDepth 0, a call at depth 0 returns a copy and a
     * call at depth 1 returns null.
     */
    public static GroupNotice createDetachedCopy(GroupNotice realmObject, int currentDepth, int maxDepth,
                                                 Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // A cached copy is returned as is when currentDepth is not less than cachedObject.a. At a
        // shallower depth, the same copy is refilled and cachedObject.a takes the new depth.
        // Example: an entry stored at depth 2 and reached at depth 1 is refilled and set to 1,
        // while one reached at depth 3 is returned unchanged.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        GroupNotice unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new GroupNotice();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            if (currentDepth >= cachedObject.a) {
                return (GroupNotice) cachedObject.b;
            }
            unmanagedObject = (GroupNotice) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ((GroupNoticeRealmProxyInterface) unmanagedObject).realmSet$content(((GroupNoticeRealmProxyInterface) realmObject).realmGet$content());
        ((GroupNoticeRealmProxyInterface) unmanagedObject).realmSet$createTimestamp(((GroupNoticeRealmProxyInterface) realmObject).realmGet$createTimestamp());
        ((GroupNoticeRealmProxyInterface) unmanagedObject).realmSet$updateUserId(((GroupNoticeRealmProxyInterface) realmObject).realmGet$updateUserId());
        ((GroupNoticeRealmProxyInterface) unmanagedObject).realmSet$updateTimestamp(((GroupNoticeRealmProxyInterface) realmObject).realmGet$updateTimestamp());
        return unmanagedObject;
    }

    /**
     * The hash combines the realm's h() string, the table's j() name and the row index in the
     * 17/31 scheme, matching the three values that equals compares.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR-ing the high and low 32 bits of the row index folds it into an int, as Long.hashCode
        // does. Example: index 5 adds 5, and index 2^32 adds 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two objects are equal only if both are GroupNoticeRealmProxy instances at the same row
        // index, in tables with equal j() names, in realms with equal h() strings. Field values
        // are never compared.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupNoticeRealmProxy aGroupNotice = (GroupNoticeRealmProxy) o;

        String realmName = proxyState.a().h();
        String otherRealmName = aGroupNotice.proxyState.a().h();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aGroupNotice.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aGroupNotice.proxyState.b().getIndex()) return false;

        return true;
    }


    // Column indices of the GroupNotice table
    static final class GroupNoticeColumnInfo extends ColumnInfo {
        /**
         * Each field holds the value looked up by name for one column: a for content, b for
         * createTimestamp, c for updateUserId and d for updateTimestamp.
         */
        long a;
        long b;
        long c;
        long d;

        GroupNoticeColumnInfo(SharedRealm sharedRealm, Table table) {
            // The count 4 matches the four columns looked up below.
            super(4);
            this.a = this.a(table, "content", RealmFieldType.STRING);
            this.b = this.a(table, "createTimestamp", RealmFieldType.INTEGER);
            this.c = this.a(table, "updateUserId", RealmFieldType.INTEGER);
            this.d = this.a(table, "updateTimestamp", RealmFieldType.INTEGER);
        }

        /**
         * Builds the ColumnInfo part from src with the given mutable flag, then calls the
         * overridden a(src, this) to copy the four column values.
         */
        GroupNoticeColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            // Duplicates this column info through the copy constructor, keeping all four column
            // values and applying the requested mutable flag.
            return new GroupNoticeColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to GroupNoticeColumnInfo, so copying only works between
            // column infos of this class, and any other pair throws ClassCastException.
            final GroupNoticeColumnInfo src = (GroupNoticeColumnInfo) rawSrc;
            final GroupNoticeColumnInfo dst = (GroupNoticeColumnInfo) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
            dst.d = src.d;
        }
    }
}
