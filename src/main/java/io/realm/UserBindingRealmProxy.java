/*
 * Maps the UserBinding model onto a Realm table with two nullable string columns, email and
 * mobile. A proxy takes its Realm, row and column indexes from the thread's object context in
 * realm$injectObjectContext, and its accessors then read and write that row directly, checking the
 * Realm before each access. Static helpers describe the expected schema, check an existing table
 * against it, build managed objects from JSON, copy plain objects in, insert rows by native column
 * index and make detached copies. The maps passed through the copy, insert and detach helpers
 * record the objects already handled, so a source object seen twice yields one result.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.UserBinding;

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
 * Extends the model so a managed object can be used wherever a UserBinding is expected, while the
 * interface methods send field access to the backing row.
 */
public class UserBindingRealmProxy extends UserBinding
        implements RealmObjectProxy, UserBindingRealmProxyInterface {

    /**
     * Holds the native column indexes for email and mobile. The accessors and the insert helpers
     * pass them straight to the row or table, so they must belong to the same table the proxy is
     * bound to.
     */
    static final class UserBindingColumnInfo extends ColumnInfo {
        long emailIndex;
        long mobileIndex;

        UserBindingColumnInfo(SharedRealm sharedRealm, Table table) {
            // The 2 matches the number of columns this class tracks.
            super(2);
            this.emailIndex = a(table, "email", RealmFieldType.STRING);
            this.mobileIndex = a(table, "mobile", RealmFieldType.STRING);
        }

        /**
         * Copy constructor: the base class takes the mutable flag, then the two-argument a below
         * copies both indexes from the source.
         */
        UserBindingColumnInfo(ColumnInfo columnInfo, boolean mutable) {
            super(columnInfo, mutable);
            a(columnInfo, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new UserBindingColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo srcColumnInfo, ColumnInfo dstColumnInfo) {
            // Both arguments are cast without a check, so passing any other ColumnInfo subtype
            // throws ClassCastException.
            UserBindingColumnInfo userBindingColumnInfo = (UserBindingColumnInfo) srcColumnInfo;
            UserBindingColumnInfo userBindingColumnInfo2 = (UserBindingColumnInfo) dstColumnInfo;
            userBindingColumnInfo2.emailIndex = userBindingColumnInfo.emailIndex;
            userBindingColumnInfo2.mobileIndex = userBindingColumnInfo.mobileIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = buildExpectedObjectSchemaInfo();
    private static final List<String> fieldNames;
    /**
     * Both this and proxyState stay null until realm$injectObjectContext runs, and every accessor
     * dereferences them.
     */
    private UserBindingColumnInfo columnInfo;
    private ProxyState<UserBinding> proxyState;

    private static OsObjectSchemaInfo buildExpectedObjectSchemaInfo() {
        // Declares the class name and its two string properties, passing the same three false
        // flags for each.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("UserBinding");
        builder.a("email", RealmFieldType.STRING, false, false, false);
        builder.a("mobile", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    static {
        // Field names in declaration order, wrapped read-only so callers of getFieldNames cannot
        // change the shared list.
        ArrayList arrayList = new ArrayList();
        arrayList.add("email");
        arrayList.add("mobile");
        fieldNames = Collections.unmodifiableList(arrayList);
    }

    UserBindingRealmProxy() {
        // After this, the setters write to the row directly instead of taking the
        // construction-time branch.
        this.proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Only the first call has an effect; later calls keep the existing state and column info.
        // All values come from the per-thread object context, so this must run on the thread where
        // that context was filled.
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
            this.columnInfo = (UserBindingColumnInfo)objectContext.getColumnInfo();
            this.proxyState = new ProxyState<UserBinding>(this);
            this.proxyState.setRealm$realm(objectContext.getRealm());
            this.proxyState.setRow$realm(objectContext.getRow());
            this.proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
            this.proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override  // io.realm.UserBindingRealmProxyInterface
    public String realmGet$email() {
        // Each read goes to the row, so it reflects the currently stored value rather than a field
        // cached in the object.
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.emailIndex);
    }

    @Override  // io.realm.UserBindingRealmProxyInterface
    public void realmSet$email(String str) {
        // After construction, writes go straight to the row, with setNull used for null so the
        // column stores null instead of a string.
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.emailIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.emailIndex, str);
            }
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (str == null) {
                row.getTable().a(this.columnInfo.emailIndex, row.getIndex(), true);
            } else {
                row.getTable().a(this.columnInfo.emailIndex, row.getIndex(), str, true);
            }
        }
    }

    @Override  // io.realm.UserBindingRealmProxyInterface
    public String realmGet$mobile() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.mobileIndex);
    }

    @Override  // io.realm.UserBindingRealmProxyInterface
    public void realmSet$mobile(String str) {
        // Same two branches as realmSet$email, applied to mobileIndex.
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.mobileIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.mobileIndex, str);
            }
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (str == null) {
                row.getTable().a(this.columnInfo.mobileIndex, row.getIndex(), true);
            } else {
                row.getTable().a(this.columnInfo.mobileIndex, row.getIndex(), str, true);
            }
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks the stored UserBinding table against this class and returns the resolved column
     * indexes on success. Every mismatch ends in a RealmMigrationNeededException carrying
     * sharedRealm.g() and a message naming the problem.
     */
    public static UserBindingColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_UserBinding")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'UserBinding' class is missing from the schema for this Realm.");
        }

        Table table = sharedRealm.b("class_UserBinding");
        long columnCount = table.c();
        // Fewer than two columns always fails; more than two fails unless allowExtraColumns is
        // true, and then it is only logged. For example, 3 columns with allowExtraColumns false
        // throws "expected 2 but was 3".
        if (columnCount != 2) {
            if (columnCount < 2) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 2 but was " + columnCount);
            } else if (!allowExtraColumns) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 2 but was " + columnCount);
            } else {
                RealmLog.a("Field count is more than expected - expected 2 but was %1$d", Long.valueOf(columnCount));
            }
        }

        // Maps table.c(j) to table.d(j) for each column position; the checks below look it up by
        // field name and compare its values to RealmFieldType.STRING.
        HashMap hashMap = new HashMap();
        for (long j = 0; j < columnCount; j++) {
            hashMap.put(table.c(j), table.d(j));
        }

        // Indexes are resolved before the field checks because those checks pass emailIndex and
        // mobileIndex to the table.
        UserBindingColumnInfo userBindingColumnInfo = new UserBindingColumnInfo(sharedRealm, table);

        // The checks run in a fixed order and the first one that fails throws, so a table with
        // several problems reports only the first.
        if (table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.d()) + " was removed.");
        } else if (!hashMap.containsKey("email")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (hashMap.get("email") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'email' in existing Realm file.");
        } else if (!table.b(userBindingColumnInfo.emailIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'email' is required. Either set @Required to field 'email' or migrate using RealmObjectSchema.setNullable().");
        } else if (!hashMap.containsKey("mobile")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'mobile' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else if (hashMap.get("mobile") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'mobile' in existing Realm file.");
        } else if (!table.b(userBindingColumnInfo.mobileIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'mobile' is required. Either set @Required to field 'mobile' or migrate using RealmObjectSchema.setNullable().");
        } else {
            return userBindingColumnInfo;
        }
    }

    public static String getTableName() {
        // Same name that validateTable checks for and opens.
        return "class_UserBinding";
    }

    public static List<String> getFieldNames() {
        return fieldNames;
    }

    public static UserBinding createOrUpdateUsingJsonObject(Realm realm, JSONObject jSONObject, boolean update) throws JSONException {
        // The object is created before any field is read, and only keys present in the JSON are
        // set. A key holding JSON null sets the column to null, while a key that is absent leaves
        // the column as created.
        UserBinding createObject = realm.createObjectInternal(UserBinding.class, true, Collections.emptyList());
        if (jSONObject.has("email")) {
            if (jSONObject.isNull("email")) {
                ((UserBindingRealmProxyInterface)createObject).realmSet$email(null);
            } else {
                ((UserBindingRealmProxyInterface)createObject).realmSet$email(jSONObject.getString("email"));
            }
        }
        if (jSONObject.has("mobile")) {
            if (jSONObject.isNull("mobile")) {
                ((UserBindingRealmProxyInterface)createObject).realmSet$mobile(null);
            } else {
                ((UserBindingRealmProxyInterface)createObject).realmSet$mobile(jSONObject.getString("mobile"));
            }
        }
        return createObject;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static UserBinding createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        // A plain object is filled while the stream is read and copied in only at the end, so no
        // Realm call happens in this method before copyToRealm.
        UserBinding userBinding = new UserBinding();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("email")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    // A JSON null must still be consumed, or the next nextName call would meet the
                    // null token instead of a name.
                    jsonReader.skipValue();
                    ((UserBindingRealmProxyInterface)userBinding).realmSet$email(null);
                } else {
                    ((UserBindingRealmProxyInterface)userBinding).realmSet$email(jsonReader.nextString());
                }
            } else if (nextName.equals("mobile")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((UserBindingRealmProxyInterface)userBinding).realmSet$mobile(null);
                } else {
                    ((UserBindingRealmProxyInterface)userBinding).realmSet$mobile(jsonReader.nextString());
                }
            } else {
                // Unknown keys are skipped together with their whole value, nested or not.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        return realm.copyToRealm(userBinding);
    }

    public static UserBinding copyOrUpdate(Realm realm, UserBinding userBinding, boolean update, Map<RealmModel, RealmObjectProxy> map) {
        // An object bound to a Realm on another thread is rejected; a proxy whose Realm is null
        // counts as not bound here.
        boolean otherThread = (userBinding instanceof RealmObjectProxy)
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().threadId != realm.threadId;
        if (otherThread) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if ((userBinding instanceof RealmObjectProxy)
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            // An object already managed by a Realm with the same path is returned as is, without
            // copying.
            return userBinding;
        } else {
            BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
            // A source object already copied earlier in the same run returns its earlier result
            // instead of making a second row.
            RealmObjectProxy proxy = map.get(userBinding);
            if (proxy != null) {
                return (UserBinding) proxy;
            }
            return copy(realm, userBinding, update, map);
        }
    }

    public static UserBinding copy(Realm realm, UserBinding userBinding, boolean update, Map<RealmModel, RealmObjectProxy> map) {
        RealmObjectProxy proxy = map.get(userBinding);
        if (proxy != null) {
            return (UserBinding) proxy;
        }
        UserBinding userBinding2 = realm.createObjectInternal(UserBinding.class, false, Collections.emptyList());
        // Registered before the fields are copied, so any later lookup of the same source in this
        // map returns this object.
        map.put(userBinding, (RealmObjectProxy)userBinding2);
        ((UserBindingRealmProxyInterface)userBinding2).realmSet$email(((UserBindingRealmProxyInterface)userBinding).realmGet$email());
        ((UserBindingRealmProxyInterface)userBinding2).realmSet$mobile(((UserBindingRealmProxyInterface)userBinding).realmGet$mobile());
        return userBinding2;
    }

    /**
     * Returns a row index. An object already managed by a Realm at this path keeps its existing
     * row index; for any other object, rowIndex comes from OsObject.b(table) and is recorded in
     * the map before the fields are written.
     */
    public static long insert(Realm realm, UserBinding userBinding, Map<RealmModel, Long> map) {
        if ((userBinding instanceof RealmObjectProxy)
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)userBinding).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(UserBinding.class);
        long nativePtr = table.getNativePtr();
        UserBindingColumnInfo userBindingColumnInfo = (UserBindingColumnInfo)realm.schema.getColumnInfo(UserBinding.class);
        long rowIndex = OsObject.b(table);
        map.put(userBinding, rowIndex);
        String realmGet$email = ((UserBindingRealmProxyInterface)userBinding).realmGet$email();
        // Null fields are skipped, so that column keeps whatever the row holds after OsObject.b.
        if (realmGet$email != null) {
            Table.nativeSetString(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, realmGet$email, false);
        }
        String realmGet$mobile = ((UserBindingRealmProxyInterface)userBinding).realmGet$mobile();
        if (realmGet$mobile != null) {
            Table.nativeSetString(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, realmGet$mobile, false);
        }
        return rowIndex;
    }

    /**
     * Table, native pointer and column info are looked up once for the whole iterator. Objects
     * already in the map are skipped, so a duplicate in the iterator, or one handled in an earlier
     * call with the same map, adds nothing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(UserBinding.class);
        long nativePtr = table.getNativePtr();
        UserBindingColumnInfo userBindingColumnInfo = (UserBindingColumnInfo)realm.schema.getColumnInfo(UserBinding.class);
        while (it.hasNext()) {
            UserBinding userBinding = (UserBinding)it.next();
            if (!map.containsKey(userBinding)) {
                if ((userBinding instanceof RealmObjectProxy)
                        && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    map.put(userBinding, ((RealmObjectProxy)userBinding).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = OsObject.b(table);
                    map.put(userBinding, rowIndex);
                    String realmGet$email = ((UserBindingRealmProxyInterface)userBinding).realmGet$email();
                    if (realmGet$email != null) {
                        Table.nativeSetString(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, realmGet$email, false);
                    }
                    String realmGet$mobile = ((UserBindingRealmProxyInterface)userBinding).realmGet$mobile();
                    if (realmGet$mobile != null) {
                        Table.nativeSetString(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, realmGet$mobile, false);
                    }
                }
            }
        }
    }

    /**
     * Same as the single insert except that null fields are written explicitly with nativeSetNull,
     * so both columns are set on every row this method writes.
     */
    public static long insertOrUpdate(Realm realm, UserBinding userBinding, Map<RealmModel, Long> map) {
        if ((userBinding instanceof RealmObjectProxy)
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)userBinding).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(UserBinding.class);
        long nativePtr = table.getNativePtr();
        UserBindingColumnInfo userBindingColumnInfo = (UserBindingColumnInfo)realm.schema.getColumnInfo(UserBinding.class);
        long rowIndex = OsObject.b(table);
        map.put(userBinding, rowIndex);
        String realmGet$email = ((UserBindingRealmProxyInterface)userBinding).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, realmGet$email, false);
        } else {
            Table.nativeSetNull(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, false);
        }
        String realmGet$mobile = ((UserBindingRealmProxyInterface)userBinding).realmGet$mobile();
        if (realmGet$mobile != null) {
            Table.nativeSetString(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, realmGet$mobile, false);
            // Returns early once mobile is written; the lines below handle only a null mobile.
            return rowIndex;
        }
        Table.nativeSetNull(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same map-based skipping as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(UserBinding.class);
        long nativePtr = table.getNativePtr();
        UserBindingColumnInfo userBindingColumnInfo = (UserBindingColumnInfo)realm.schema.getColumnInfo(UserBinding.class);
        while (it.hasNext()) {
            UserBinding userBinding = (UserBinding)it.next();
            if (!map.containsKey(userBinding)) {
                if ((userBinding instanceof RealmObjectProxy)
                        && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm() != null
                        && ((RealmObjectProxy)userBinding).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    map.put(userBinding, ((RealmObjectProxy)userBinding).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    long rowIndex = OsObject.b(table);
                    map.put(userBinding, rowIndex);
                    String realmGet$email = ((UserBindingRealmProxyInterface)userBinding).realmGet$email();
                    if (realmGet$email != null) {
                        Table.nativeSetString(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, realmGet$email, false);
                    } else {
                        Table.nativeSetNull(nativePtr, userBindingColumnInfo.emailIndex, rowIndex, false);
                    }
                    String realmGet$mobile = ((UserBindingRealmProxyInterface)userBinding).realmGet$mobile();
                    if (realmGet$mobile != null) {
                        Table.nativeSetString(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, realmGet$mobile, false);
                    } else {
                        Table.nativeSetNull(nativePtr, userBindingColumnInfo.mobileIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the object is null or currentDepth is greater than maxDepth; with maxDepth
     * 0, depth 0 is copied and depth 1 returns null.
     */
    public static UserBinding createDetachedCopy(UserBinding userBinding, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        UserBinding userBinding2;
        if (currentDepth <= maxDepth && userBinding != null) {
            RealmObjectProxy.CacheData<RealmModel> cachedObject = map.get(userBinding);
            if (cachedObject == null) {
                userBinding2 = new UserBinding();
                map.put(userBinding, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, userBinding2));
            } else if (currentDepth >= cachedObject.minDepth) {
                return (UserBinding) cachedObject.object;
            } else {
                UserBinding userBinding3 = (UserBinding) cachedObject.object;
                cachedObject.minDepth = currentDepth;
                userBinding2 = userBinding3;
            }
            ((UserBindingRealmProxyInterface)userBinding2).realmSet$email(((UserBindingRealmProxyInterface)userBinding).realmGet$email());
            ((UserBindingRealmProxyInterface)userBinding2).realmSet$mobile(((UserBindingRealmProxyInterface)userBinding).realmGet$mobile());
            return userBinding2;
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Combines Realm path, table name and row index, so two proxies of the same row hash
        // alike. With a null path and table name, (0 + 527) * 31 = 16337, then 16337 * 31 =
        // 506447, and for row index 5 the result is 506452.
        String path = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().j();
        long index = this.proxyState.getRow$realm().getIndex();
        return (((((path != null ? path.hashCode() : 0) + 527) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another proxy of exactly this class with the same Realm path, table name
        // and row index; a null path or name matches only null.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserBindingRealmProxy userBindingRealmProxy = (UserBindingRealmProxy) obj;
        String path = this.proxyState.getRealm$realm().getPath();
        String path2 = userBindingRealmProxy.proxyState.getRealm$realm().getPath();
        if (path == null) {
            if (path2 != null) {
                return false;
            }
        } else if (!path.equals(path2)) {
            return false;
        }
        String tableName = this.proxyState.getRow$realm().getTable().j();
        String tableName2 = userBindingRealmProxy.proxyState.getRow$realm().getTable().j();
        if (tableName == null) {
            if (tableName2 != null) {
                return false;
            }
        } else if (!tableName.equals(tableName2)) {
            return false;
        }
        return this.proxyState.getRow$realm().getIndex() == userBindingRealmProxy.proxyState.getRow$realm().getIndex();
    }
}
