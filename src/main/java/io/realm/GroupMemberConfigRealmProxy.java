/*
 * Backs GroupMemberConfig objects with Realm storage. The proxy subclass sends the five field
 * getters and setters to a Row, using the column indexes held in GroupMemberConfigColumnInfo.
 * Static helpers move data between plain objects, JSON and the class_GroupMemberConfig table.
 * realm$injectObjectContext must fill columnInfo and proxyState before any accessor, equals or
 * hashCode runs, since each dereferences them. validateTable checks an opened Realm against the
 * five expected columns and returns a filled column index holder. The copy, insert and
 * detached-copy helpers share caller-supplied maps so each source object is written or copied only
 * once per call.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.GroupMemberConfig;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.Row;
import io.realm.internal.RealmObjectProxy;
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

@SuppressWarnings("all")
public class GroupMemberConfigRealmProxy extends GroupMemberConfig
    implements GroupMemberConfigRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds one column index per property; the superclass is built with 5, matching the five index
     * fields below.
     */
    static final class GroupMemberConfigColumnInfo extends ColumnInfo {
        long groupIdIndex;
        long userIdIndex;
        long configIdIndex;
        long muteNotificationsIndex;
        long updateTimeIndex;

        /**
         * Fills each index from a(table, name, type) using the property's name and type. These
         * types must agree with createExpectedObjectSchemaInfo and with the type checks in
         * validateTable.
         */
        GroupMemberConfigColumnInfo(SharedRealm sharedRealm, Table table) {
            super(5);
            this.groupIdIndex = a(table, "groupId", RealmFieldType.INTEGER);
            this.userIdIndex = a(table, "userId", RealmFieldType.INTEGER);
            this.configIdIndex = a(table, "configId", RealmFieldType.STRING);
            this.muteNotificationsIndex = a(table, "muteNotifications", RealmFieldType.INTEGER);
            this.updateTimeIndex = a(table, "updateTime", RealmFieldType.INTEGER);
        }

        /**
         * Builds from another ColumnInfo through super(src, mutable), then copies the five indexes
         * with a(src, this). src must be a GroupMemberConfigColumnInfo, or the cast in a throws
         * ClassCastException.
         */
        GroupMemberConfigColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            // Delegates to the copy constructor, so the result carries the same five indexes with
            // the requested mutable flag.
            return new GroupMemberConfigColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final GroupMemberConfigColumnInfo src = (GroupMemberConfigColumnInfo) rawSrc;
            final GroupMemberConfigColumnInfo dst = (GroupMemberConfigColumnInfo) rawDst;
            dst.groupIdIndex = src.groupIdIndex;
            dst.userIdIndex = src.userIdIndex;
            dst.configIdIndex = src.configIdIndex;
            dst.muteNotificationsIndex = src.muteNotificationsIndex;
            dst.updateTimeIndex = src.updateTimeIndex;
        }
    }

    /**
     * Built once at class load; getExpectedObjectSchemaInfo hands out this same instance on every
     * call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Property names in declaration order, wrapped unmodifiable so callers of getFieldNames cannot
     * add or remove entries.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("groupId");
        fieldNames.add("userId");
        fieldNames.add("configId");
        fieldNames.add("muteNotifications");
        fieldNames.add("updateTime");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both stay null until realm$injectObjectContext runs. Accessors, equals and hashCode
     * dereference them without a null check.
     */
    private GroupMemberConfigColumnInfo columnInfo;
    private ProxyState<GroupMemberConfig> proxyState;

    GroupMemberConfigRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns at once when proxyState is already set, so repeated calls keep the first
        // context.
        if (proxyState != null) {
            return;
        }

        // Takes the context from BaseRealm.g.get(). Its c() is cast to this class's column info,
        // and four more values are copied into a fresh ProxyState tied to this proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        columnInfo = (GroupMemberConfigColumnInfo) context.c();
        proxyState = new ProxyState<GroupMemberConfig>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$groupId() {
        // Every getter runs proxyState.a().e() before reading, then reads this property's column
        // from the Row returned by proxyState.b().
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.groupIdIndex);
    }

    @Override
    public void realmSet$groupId(long value) {
        // When proxyState.f() holds, nothing is stored unless proxyState.c() also holds. When it
        // is stored, the write goes through the table rather than the Row.
        if (proxyState.f()) {
            // default value of the field is used
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // Writes by column index and row index with a trailing true flag, instead of the Row
            // setter used in the other branch.
            row.getTable().a(columnInfo.groupIdIndex, row.getIndex(), value, true);
            return;
        }

        // Outside that branch, proxyState.a().e() runs first, as in the getters, before the Row
        // write.
        proxyState.a().e();
        proxyState.b().setLong(columnInfo.groupIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$userId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.userIdIndex);
    }

    @Override
    public void realmSet$userId(long value) {
        if (proxyState.f()) {
            // default value of the field is used
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setLong(columnInfo.userIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$configId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.configIdIndex);
    }

    @Override
    public void realmSet$configId(String value) {
        if (proxyState.f()) {
            // default value of the field is used
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // Null and non-null values use different table overloads; the null one takes no value
            // argument.
            if (value == null) {
                row.getTable().a(columnInfo.configIdIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.configIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.a().e();
        // A null configId clears the column with setNull instead of writing a string. It is the
        // only one of the five setters that accepts null.
        if (value == null) {
            proxyState.b().setNull(columnInfo.configIdIndex);
            return;
        }
        proxyState.b().setString(columnInfo.configIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$muteNotifications() {
        proxyState.a().e();
        // Stored as a 64-bit integer but narrowed to int, which keeps the low 32 bits: a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.b().getLong(columnInfo.muteNotificationsIndex);
    }

    @Override
    public void realmSet$muteNotifications(int value) {
        if (proxyState.f()) {
            // default value of the field is used
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.muteNotificationsIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        // The int widens to long without loss, so any int written here reads back unchanged.
        proxyState.b().setLong(columnInfo.muteNotificationsIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$updateTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.updateTimeIndex);
    }

    @Override
    public void realmSet$updateTime(long value) {
        if (proxyState.f()) {
            // default value of the field is used
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.updateTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setLong(columnInfo.updateTimeIndex, value);
    }

    /**
     * Declares the class name and all five properties, each with a field type and three boolean
     * flags. configId's last flag is false where each integer property has true. validateTable
     * likewise treats configId's nullability opposite to the four integer fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GroupMemberConfig");
        builder.a("groupId", RealmFieldType.INTEGER, false, false, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("configId", RealmFieldType.STRING, false, false, false);
        builder.a("muteNotifications", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTime", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    /**
     * Returns the instance built once at class load, so callers share it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch. Checks run in this order: the
     * table exists, the column count, any primary key, then each property's presence, type and
     * nullability. Example counts: 4 columns always throws; 6 logs and continues when
     * allowExtraColumns is true and throws when it is false; 5 goes straight on to the property
     * checks.
     */
    public static GroupMemberConfigColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Both the existence check and the lookup use the prefixed name that getTableName returns.
        if (!sharedRealm.a("class_GroupMemberConfig")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'GroupMemberConfig' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_GroupMemberConfig");
        final long columnCount = table.c();
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        // Maps each column's name to its type, so the checks below look up by name rather than
        // position. Extra columns let through above simply sit unused in this map.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Indexes are resolved before the property checks, because the nullability tests below
        // take them as arguments.
        final GroupMemberConfigColumnInfo columnInfo = new GroupMemberConfigColumnInfo(sharedRealm, table);

        // Check properties
        if (table.e()) {
            // Any primary key on the table rejects it; the message names that key's column.
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.d()) + " was removed.");
        }
        if (!columnTypes.containsKey("groupId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'groupId' in existing Realm file.");
        }
        // For the four integer fields, a true result from table.b on the column rejects the Realm.
        // For configId below, the test is inverted.
        if (table.b(columnInfo.groupIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupId' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'userId' in existing Realm file.");
        }
        if (table.b(columnInfo.userIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'userId' does support null values in the existing Realm file. Use corresponding boxed type for field 'userId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("configId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'configId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("configId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'configId' in existing Realm file.");
        }
        // Inverted relative to the integer fields: here a false result from table.b rejects the
        // Realm.
        if (!table.b(columnInfo.configIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'configId' is required. Either set @Required to field 'configId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("muteNotifications")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'muteNotifications' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("muteNotifications") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'muteNotifications' in existing Realm file.");
        }
        if (table.b(columnInfo.muteNotificationsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'muteNotifications' does support null values in the existing Realm file. Use corresponding boxed type for field 'muteNotifications' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("updateTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updateTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateTime' in existing Realm file.");
        }
        if (table.b(columnInfo.updateTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTime' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when every check above passed.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_GroupMemberConfig";
    }

    public static List<String> getFieldNames() {
        // The shared unmodifiable list, in the same order as the schema declaration.
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static GroupMemberConfig createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // realm.a creates the object before any key is read. A key absent from json leaves that
        // field as created; a key present with null throws for the four integer fields and clears
        // only configId.
        GroupMemberConfig obj = realm.a(GroupMemberConfig.class, true, excludeFields);
        final GroupMemberConfigRealmProxyInterface objProxy = (GroupMemberConfigRealmProxyInterface) obj;
        if (json.has("groupId")) {
            if (json.isNull("groupId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
            } else {
                // JSONObject.getLong takes numbers or numeric strings and throws JSONException
                // otherwise. For example, 12.7 sets 12 and "abc" throws.
                objProxy.realmSet$groupId(json.getLong("groupId"));
            }
        }
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            } else {
                objProxy.realmSet$userId(json.getLong("userId"));
            }
        }
        if (json.has("configId")) {
            if (json.isNull("configId")) {
                objProxy.realmSet$configId(null);
            } else {
                objProxy.realmSet$configId(json.getString("configId"));
            }
        }
        if (json.has("muteNotifications")) {
            if (json.isNull("muteNotifications")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'muteNotifications' to null.");
            } else {
                // getInt narrows in the same way, so a value of 3.9 sets 3.
                objProxy.realmSet$muteNotifications(json.getInt("muteNotifications"));
            }
        }
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                objProxy.realmSet$updateTime(json.getLong("updateTime"));
            }
        }
        return obj;
    }

    @TargetApi(11)
    public static GroupMemberConfig createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fills a plain GroupMemberConfig while reading. Only after endObject is it passed to
        // realm.a, and that call's result is returned.
        GroupMemberConfig obj = new GroupMemberConfig();
        final GroupMemberConfigRealmProxyInterface objProxy = (GroupMemberConfigRealmProxyInterface) obj;
        reader.beginObject();
        // Keys may come in any order. A repeated key overwrites the value set by its earlier
        // occurrence.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("groupId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is already past
                    // that value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
                } else {
                    objProxy.realmSet$groupId(reader.nextLong());
                }
            } else if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                } else {
                    objProxy.realmSet$userId(reader.nextLong());
                }
            } else if (name.equals("configId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$configId(null);
                } else {
                    objProxy.realmSet$configId(reader.nextString());
                }
            } else if (name.equals("muteNotifications")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'muteNotifications' to null.");
                } else {
                    objProxy.realmSet$muteNotifications(reader.nextInt());
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                } else {
                    objProxy.realmSet$updateTime(reader.nextLong());
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested objects or
                // arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.a(obj);
    }

    public static GroupMemberConfig copyOrUpdate(Realm realm, GroupMemberConfig object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed source gets two checks. If its realm's c differs from this realm's c, it
        // throws. If its h() string equals realm.h(), the source itself is returned without
        // copying. Unmanaged sources, and managed ones whose h() differs, fall through to the
        // cache and copy.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().a() != null) {
                if (proxy.realmGet$proxyState().a().c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
            if (proxy.realmGet$proxyState().a() != null) {
                if (proxy.realmGet$proxyState().a().h().equals(realm.h())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // A source already copied during this call returns its earlier copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (GroupMemberConfig) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the target with realm.a and records it in cache before copying fields. Any re-entry
     * for the same source during the copy therefore returns this object instead of creating a
     * second one.
     */
    public static GroupMemberConfig copy(Realm realm, GroupMemberConfig newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (GroupMemberConfig) cachedRealmObject;
        } else {
            GroupMemberConfig realmObject = realm.a(GroupMemberConfig.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            GroupMemberConfigRealmProxyInterface realmObjectSource = (GroupMemberConfigRealmProxyInterface) newObject;
            GroupMemberConfigRealmProxyInterface realmObjectCopy = (GroupMemberConfigRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$groupId(realmObjectSource.realmGet$groupId());
            realmObjectCopy.realmSet$userId(realmObjectSource.realmGet$userId());
            realmObjectCopy.realmSet$configId(realmObjectSource.realmGet$configId());
            realmObjectCopy.realmSet$muteNotifications(realmObjectSource.realmGet$muteNotifications());
            realmObjectCopy.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
            return realmObject;
        }
    }

    /**
     * Returns the existing row index without writing when the object is a proxy whose realm's h()
     * string equals this realm's. Otherwise it adds a row through OsObject.b and writes all five
     * columns. A null configId leaves that column unwritten rather than set to null.
     */
    public static long insert(Realm realm, GroupMemberConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupMemberConfig.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberConfigColumnInfo columnInfo = (GroupMemberConfigColumnInfo) realm.f_3.c(GroupMemberConfig.class);
        long rowIndex = OsObject.b(table);
        // Recorded before the writes, so the row index is already in the cache for any later
        // lookup of this object.
        cache.put(object, rowIndex);
        GroupMemberConfigRealmProxyInterface objectSource = (GroupMemberConfigRealmProxyInterface) object;
        // These helpers pass false as the trailing flag on every native write, where the
        // accessors' table writes pass true.
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, objectSource.realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, objectSource.realmGet$userId(), false);
        String realmGet$configId = objectSource.realmGet$configId();
        if (realmGet$configId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.configIdIndex, rowIndex, realmGet$configId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.muteNotificationsIndex, rowIndex, objectSource.realmGet$muteNotifications(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, objectSource.realmGet$updateTime(), false);
        return rowIndex;
    }

    /**
     * Table, native pointer and column info are looked up once for the whole iterator. An object
     * already in cache is skipped, so one passed twice gets a single row. A managed object of this
     * realm is recorded with its existing index and not rewritten.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupMemberConfig.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberConfigColumnInfo columnInfo = (GroupMemberConfigColumnInfo) realm.f_3.c(GroupMemberConfig.class);
        GroupMemberConfig object = null;
        while (objects.hasNext()) {
            // Each element is cast to GroupMemberConfig; an element of another model type throws
            // ClassCastException.
            object = (GroupMemberConfig) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            long rowIndex = OsObject.b(table);
            cache.put(object, rowIndex);
            GroupMemberConfigRealmProxyInterface objectSource = (GroupMemberConfigRealmProxyInterface) object;
            Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, objectSource.realmGet$groupId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, objectSource.realmGet$userId(), false);
            String realmGet$configId = objectSource.realmGet$configId();
            if (realmGet$configId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.configIdIndex, rowIndex, realmGet$configId, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.muteNotificationsIndex, rowIndex, objectSource.realmGet$muteNotifications(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, objectSource.realmGet$updateTime(), false);
        }
    }

    /**
     * Follows insert step for step and, like it, adds a new row for every object not already
     * managed here. The only difference is that a null configId is written as an explicit null
     * with nativeSetNull.
     */
    public static long insertOrUpdate(Realm realm, GroupMemberConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupMemberConfig.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberConfigColumnInfo columnInfo = (GroupMemberConfigColumnInfo) realm.f_3.c(GroupMemberConfig.class);
        long rowIndex = OsObject.b(table);
        cache.put(object, rowIndex);
        GroupMemberConfigRealmProxyInterface objectSource = (GroupMemberConfigRealmProxyInterface) object;
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, objectSource.realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, objectSource.realmGet$userId(), false);
        String realmGet$configId = objectSource.realmGet$configId();
        if (realmGet$configId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.configIdIndex, rowIndex, realmGet$configId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.configIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.muteNotificationsIndex, rowIndex, objectSource.realmGet$muteNotifications(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, objectSource.realmGet$updateTime(), false);
        return rowIndex;
    }

    /**
     * Same loop and skipping rules as the batch insert, except that a null configId is written as
     * an explicit null.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupMemberConfig.class);
        long tableNativePtr = table.getNativePtr();
        GroupMemberConfigColumnInfo columnInfo = (GroupMemberConfigColumnInfo) realm.f_3.c(GroupMemberConfig.class);
        GroupMemberConfig object = null;
        while (objects.hasNext()) {
            object = (GroupMemberConfig) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                continue;
            }
            long rowIndex = OsObject.b(table);
            cache.put(object, rowIndex);
            GroupMemberConfigRealmProxyInterface objectSource = (GroupMemberConfigRealmProxyInterface) object;
            Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, objectSource.realmGet$groupId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, objectSource.realmGet$userId(), false);
            String realmGet$configId = objectSource.realmGet$configId();
            if (realmGet$configId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.configIdIndex, rowIndex, realmGet$configId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.configIdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.muteNotificationsIndex, rowIndex, objectSource.realmGet$muteNotifications(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, objectSource.realmGet$updateTime(), false);
        }
    }

    public static GroupMemberConfig createDetachedCopy(GroupMemberConfig realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, a call at currentDepth 0 copies while one at depth 1 returns
        // null. A null realmObject returns null at any depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        GroupMemberConfig unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new GroupMemberConfig();
            // The cache entry is stored before the fields are copied, so a repeat visit during
            // this copy finds it.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                // Example: an entry whose a is 2 is returned as is when currentDepth is 2 or 3. At
                // currentDepth 1 the same object is reused, a becomes 1 and the fields are copied
                // again.
                return (GroupMemberConfig)cachedObject.b;
            }
            unmanagedObject = (GroupMemberConfig)cachedObject.b;
            cachedObject.a = currentDepth;
        }
        // Reads go through the source's getters and writes through the new object's setters,
        // covering all five fields.
        GroupMemberConfigRealmProxyInterface unmanagedCopy = (GroupMemberConfigRealmProxyInterface) unmanagedObject;
        GroupMemberConfigRealmProxyInterface realmSource = (GroupMemberConfigRealmProxyInterface) realmObject;

        // Copy of groupId
        unmanagedCopy.realmSet$groupId(realmSource.realmGet$groupId());

        // Copy of userId
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());

        // Copy of configId
        unmanagedCopy.realmSet$configId(realmSource.realmGet$configId());

        // Copy of muteNotifications
        unmanagedCopy.realmSet$muteNotifications(realmSource.realmGet$muteNotifications());

        // Copy of updateTime
        unmanagedCopy.realmSet$updateTime(realmSource.realmGet$updateTime());

        return unmanagedObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines the realm's h() string, the table's j() name and the row index with a
        // multiplier of 31, so proxies for the same row hash alike. A null string adds 0. Row
        // index 5 adds 5, while 4294967297 adds 0: the xor with its upper word clears the low bit,
        // and the int cast drops the high word.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they share the h() string, the table's j() name and the row
        // index. Field values are never compared, so two rows with identical fields are unequal.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a plain GroupMemberConfig never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        GroupMemberConfigRealmProxy aGroupMemberConfig = (GroupMemberConfigRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aGroupMemberConfig.proxyState.a().h();
        // Null-tolerant comparison: two null strings count as equal, while exactly one null does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aGroupMemberConfig.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aGroupMemberConfig.proxyState.b().getIndex()) return false;

        return true;
    }

}
