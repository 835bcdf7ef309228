/*
 * Maps the MailRecentlyContactDBModel type onto a Realm table with three columns: email, a string
 * primary key; nickName, a string; and recentlySendTime, an integer. Each proxy instance wraps one
 * table row, and its accessors read and write that row through ProxyState, using column indexes
 * held in the nested ColumnInfo subclass. Static helpers check an existing table against the
 * expected layout and build or update managed objects from JSON or from unmanaged instances. Other
 * helpers write rows straight through native table calls, and one makes unmanaged detached copies.
 * createOrUpdateUsingJsonObject and copyOrUpdate fill the thread-local BaseRealm.g context right
 * before constructing a proxy and reset it in finally, and realm$injectObjectContext reads that
 * context. Equality and hashing use the realm's h() value, the table name and the row index, never
 * the field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.mail.data.model.db.MailRecentlyContactDBModel;

import io.realm.exceptions.RealmException;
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

public class MailRecentlyContactDBModelRealmProxy extends MailRecentlyContactDBModel
    implements RealmObjectProxy, MailRecentlyContactDBModelRealmProxyInterface {

    /**
     * Holds the table's column indexes, each looked up by name and type when built from a table: a
     * is email, b is nickName and c is recentlySendTime. Every getter, setter and native write
     * below addresses cells through these longs.
     */
    static final class MailRecentlyContactDBModelColumnInfo extends ColumnInfo {
        long a;
        long b;
        long c;

        MailRecentlyContactDBModelColumnInfo(SharedRealm realm, Table table) {
            // The count 3 matches the three lookups below; adding a field means raising it along
            // with a new lookup and field.
            super(3);
            this.a = a(table, "email", RealmFieldType.STRING);
            this.b = a(table, "nickName", RealmFieldType.STRING);
            this.c = a(table, "recentlySendTime", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor: the superclass takes the mutable flag, then the static copier moves
         * the three indexes into the new instance.
         */
        MailRecentlyContactDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Copies via the copy constructor, so the result carries the same three indexes with the
         * requested mutability.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new MailRecentlyContactDBModelColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MailRecentlyContactDBModelColumnInfo src = (MailRecentlyContactDBModelColumnInfo) rawSrc;
            final MailRecentlyContactDBModelColumnInfo dst = (MailRecentlyContactDBModelColumnInfo) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
        }
    }

    // expected schema of the MailRecentlyContactDBModel table
    private static final OsObjectSchemaInfo a = a();
    /**
     * Column indexes for this proxy, taken from the object context in realm$injectObjectContext;
     * null until then, so every accessor depends on that injection having run.
     */
    private MailRecentlyContactDBModelColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs; that method uses this null check to do its
     * setup only once per instance.
     */
    private ProxyState<MailRecentlyContactDBModel> proxyState;
    /**
     * Field names in the same order as the schema builder and the column lookups. The list is
     * wrapped unmodifiable, so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> b;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("email");
        fieldNames.add("nickName");
        fieldNames.add("recentlySendTime");
        b = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so proxies come from code in io.realm, such as the helpers below that fill
     * the thread-local context first.
     */
    MailRecentlyContactDBModelRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns at once if already set, so a second call keeps the first realm, row and column
        // info instead of re-reading a thread-local that may since hold another object's values.
        if (this.proxyState != null) {
            return;
        }

        // The caller fills this thread-local right before constructing the proxy and resets it in
        // finally, so injection must happen while it still holds this object's values.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (MailRecentlyContactDBModelColumnInfo) context.c();
        this.proxyState = new ProxyState<MailRecentlyContactDBModel>(this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$email() {
        // Every getter makes this proxyState.a().e() call before reading the cell at its column
        // index.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.a);
    }

    @Override
    public void realmSet$email(String value) {
        // The key can change only while proxyState.f() is true, and even then nothing is written
        // here. On the other path the call always throws, so a stored email is never changed
        // through this setter.
        if (!proxyState.f()) {
            // the primary key is fixed once the object has been created
            proxyState.a().e();
            throw new RealmException("Primary key field 'email' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$nickName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.b);
    }

    @Override
    public void realmSet$nickName(String value) {
        // When proxyState.f() is true, the write goes through the row's Table and is skipped
        // entirely unless proxyState.c() is also true. Otherwise it goes straight to the row after
        // the same proxyState.a().e() call the getters make.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // null takes a separate call instead of setString and becomes a null cell;
                // validateTable requires this column to accept nulls.
                if (value == null) {
                    row.getTable().a(columnInfo.b, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.b, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                // Same null split on the direct-row path: setNull rather than setString.
                proxyState.b().setNull(columnInfo.b);
            } else {
                proxyState.b().setString(columnInfo.b, value);
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public long realmGet$recentlySendTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.c);
    }

    @Override
    public void realmSet$recentlySendTime(long value) {
        // Same two paths as realmSet$nickName; a primitive long cannot be null, so there is no
        // null branch.
        if (proxyState.f()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                row.getTable().a(columnInfo.c, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.c, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    private static OsObjectSchemaInfo a() {
        // Built once into the static field a, with the three fields in the same order as the name
        // list b and the column lookups.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("MailRecentlyContactDBModel");
        builder.a("email", RealmFieldType.STRING, true, true, false);
        builder.a("nickName", RealmFieldType.STRING, false, false, false);
        builder.a("recentlySendTime", RealmFieldType.INTEGER, false, false, true);
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return a;
    }

    /**
     * Checks an existing table against the model and returns its column indexes, throwing
     * RealmMigrationNeededException at the first mismatch. The checks run in this order: table
     * present, column count, primary key defined and on email, then for each field its presence,
     * type and null support.
     */
    public static MailRecentlyContactDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_MailRecentlyContactDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'MailRecentlyContactDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MailRecentlyContactDBModel");
        final long columnCount = table.c();
        // Example: 2 columns always throws; 4 columns only logs when allowExtraColumns is true and
        // throws otherwise; exactly 3 skips this block.
        if (columnCount != 3) {
            if (columnCount < 3) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 3 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 3 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 3 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps every column name to its type, so the per-field checks below find columns by name
        // whatever their position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the key checks because the next check compares the key column with this
        // lookup's email index a.
        final MailRecentlyContactDBModelColumnInfo columnInfo = new MailRecentlyContactDBModelColumnInfo(sharedRealm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'email' in existing Realm file. @PrimaryKey was added.");
        }
        // table.d() is the current key column; it must equal the index found for "email",
        // otherwise the message names the field the key is on now.
        if (table.d() != columnInfo.a) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field email");
        }
        if (!columnTypes.containsKey("email")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("email") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'email' in existing Realm file.");
        }
        // Per the message, the stored email key column must accept nulls; one that rejects them
        // fails here.
        if (!table.b(columnInfo.a)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'email' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // email must also carry a search index, with the column found by name through table.a.
        if (!table.l(table.a("email"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'email' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("nickName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'nickName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nickName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'nickName' in existing Realm file.");
        }
        // nickName must also accept nulls in the stored file.
        if (!table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'nickName' is required. Either set @Required to field 'nickName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("recentlySendTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'recentlySendTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recentlySendTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'recentlySendTime' in existing Realm file.");
        }
        // Opposite rule: recentlySendTime maps to a primitive long, so a stored column that
        // accepts nulls fails.
        if (table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'recentlySendTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'recentlySendTime' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        // The same prefixed literal that validateTable uses for its lookup.
        return "class_MailRecentlyContactDBModel";
    }

    public static List<String> getFieldNames() {
        return b;
    }

    /**
     * Loads or creates the managed object for the JSON "email" and copies nickName and
     * recentlySendTime onto it. With update false, or when no row matches, a new object is created
     * through realm.a with the key, and only fields present in the JSON are written.
     */
    public static MailRecentlyContactDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        MailRecentlyContactDBModel obj = null;
        if (update) {
            Table table = realm.c(MailRecentlyContactDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex;
            // JSONObject.isNull is true both for an explicit null and for a missing key. So with
            // update on, JSON without "email" looks up the row with a null key, and if that row
            // exists the missing-key error below is never reached.
            if (json.isNull("email")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("email"));
            }
            // -1 means no row holds this key; obj stays null, so the create branch below runs.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    // The context is filled immediately before new MailRecentlyContactDBModelRealmProxy(),
                    // and f() runs in finally even if construction throws.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailRecentlyContactDBModel.class), false, Collections.<String> emptyList());
                    obj = new MailRecentlyContactDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched; the key must be present here, though
            // a null value is passed on as a null key.
            if (json.has("email")) {
                if (json.isNull("email")) {
                    obj = (MailRecentlyContactDBModelRealmProxy) realm.a(MailRecentlyContactDBModel.class, null, true, excludeFields);
                } else {
                    obj = (MailRecentlyContactDBModelRealmProxy) realm.a(MailRecentlyContactDBModel.class, json.getString("email"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'email'.");
            }
        }
        // An absent key leaves nickName as it is on an existing row; an explicit null clears it.
        if (json.has("nickName")) {
            if (json.isNull("nickName")) {
                ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$nickName(null);
            } else {
                ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$nickName(json.getString("nickName"));
            }
        }
        if (json.has("recentlySendTime")) {
            // An explicit null is rejected because the field is a primitive long; by this point
            // the row has already been found or created.
            if (json.isNull("recentlySendTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'recentlySendTime' to null.");
            } else {
                ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$recentlySendTime(json.getLong("recentlySendTime"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static MailRecentlyContactDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        MailRecentlyContactDBModel obj = new MailRecentlyContactDBModel();
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("email")) {
                // A null token must still be consumed with skipValue, or the reader would stay on
                // the value and the next nextName would fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$email(null);
                } else {
                    ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$email(reader.nextString());
                }
                // Set for null values too, so {"email": null} passes the check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("nickName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$nickName(null);
                } else {
                    ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$nickName(reader.nextString());
                }
            } else if (name.equals("recentlySendTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue runs before the throw, so the reader is already past the null when
                    // the exception leaves.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'recentlySendTime' to null.");
                } else {
                    ((MailRecentlyContactDBModelRealmProxyInterface) obj).realmSet$recentlySendTime(reader.nextLong());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'email'.");
        }
        // Reached only when "email" appeared in the object.
        return realm.a(obj);
    }

    /**
     * Returns a managed object for the given one. An object already managed by this realm comes
     * back unchanged, and a cached one comes back from the cache. Otherwise, with update true, an
     * existing row with the same email is updated; if there is no such row, or update is false, a
     * new row is copied in.
     */
    public static MailRecentlyContactDBModel copyOrUpdate(Realm realm, MailRecentlyContactDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            // Rejects objects whose realm's c value differs from this realm's; the message ties
            // this to realms on other threads.
            if (((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // An object whose realm reports the same h() value as this realm is returned as is,
            // with no copy made.
            if (((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
        // cache maps source objects to their managed counterparts within one copy operation, so
        // each source is converted only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MailRecentlyContactDBModel) cachedRealmObject;
        } else {
            MailRecentlyContactDBModel realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.c(MailRecentlyContactDBModel.class);
                long pkColumnIndex = table.d();
                String value = ((MailRecentlyContactDBModelRealmProxyInterface) object).realmGet$email();
                long rowIndex;
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                // On a hit, the row is wrapped in a new proxy through the thread-local context,
                // which is reset in finally even if construction throws. The proxy is cached
                // before update writes into it.
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.c(MailRecentlyContactDBModel.class), false, Collections.<String> emptyList());
                        realmObject = new MailRecentlyContactDBModelRealmProxy();
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row holds this key, so control falls to copy, which creates the row; the
                    // original update flag is still passed on.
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
     * Creates a new row keyed by the source's email via realm.a and caches it before copying the
     * other two fields. If this source was already copied, it returns the cached result instead.
     */
    public static MailRecentlyContactDBModel copy(Realm realm, MailRecentlyContactDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MailRecentlyContactDBModel) cachedRealmObject;
        } else {
            MailRecentlyContactDBModel realmObject = realm.a(MailRecentlyContactDBModel.class, ((MailRecentlyContactDBModelRealmProxyInterface) newObject).realmGet$email(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmSet$nickName(((MailRecentlyContactDBModelRealmProxyInterface) newObject).realmGet$nickName());
            ((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmSet$recentlySendTime(((MailRecentlyContactDBModelRealmProxyInterface) newObject).realmGet$recentlySendTime());
            return realmObject;
        }
    }

    /**
     * Writes one object straight through native table calls and returns its row index without
     * building a proxy. An object already managed by this realm just returns its own row index.
     */
    public static long insert(Realm realm, MailRecentlyContactDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailRecentlyContactDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailRecentlyContactDBModelColumnInfo columnInfo = (MailRecentlyContactDBModelColumnInfo) realm.f_3.c(MailRecentlyContactDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailRecentlyContactDBModelRealmProxyInterface) object).realmGet$email();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // If no row has this key, OsObject.b creates one. If one exists, the key goes to Table.a,
        // and should that return, the writes below land on the existing row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // Records the source-to-row mapping before the field writes.
        cache.put(object, rowIndex);
        String realmGet$nickName = ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$nickName();
        // A null nickName is skipped, so the cell keeps whatever the row already held;
        // insertOrUpdate writes the null instead.
        if (realmGet$nickName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$nickName, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$recentlySendTime(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert: it resolves the table, native pointer, column info and key column
     * once, then runs the same per-object steps. Objects already in cache are skipped, so a source
     * repeated in the iterator is written once. An object already managed here is recorded with
     * its own row index and not rewritten.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailRecentlyContactDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailRecentlyContactDBModelColumnInfo columnInfo = (MailRecentlyContactDBModelColumnInfo) realm.f_3.c(MailRecentlyContactDBModel.class);
        long pkColumnIndex = table.d();
        MailRecentlyContactDBModel object = null;
        while (objects.hasNext()) {
            object = (MailRecentlyContactDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((MailRecentlyContactDBModelRealmProxyInterface) object).realmGet$email();
                long rowIndex;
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
                cache.put(object, rowIndex);
                String realmGet$nickName = ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$nickName();
                if (realmGet$nickName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$nickName, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$recentlySendTime(), false);
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same key is reused and overwritten instead
     * of its key being passed to Table.a.
     */
    public static long insertOrUpdate(Realm realm, MailRecentlyContactDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(MailRecentlyContactDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailRecentlyContactDBModelColumnInfo columnInfo = (MailRecentlyContactDBModelColumnInfo) realm.f_3.c(MailRecentlyContactDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((MailRecentlyContactDBModelRealmProxyInterface) object).realmGet$email();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$nickName = ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$nickName();
        if (realmGet$nickName != null) {
            // Unlike insert, a null nickName is written as null. Example: a stored row with
            // nickName "A" and an object with the same email but a null nickName ends with a null
            // cell.
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$nickName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$recentlySendTime(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same one-time setup and the same skipping of sources
     * already in cache as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(MailRecentlyContactDBModel.class);
        long tableNativePtr = table.getNativePtr();
        MailRecentlyContactDBModelColumnInfo columnInfo = (MailRecentlyContactDBModelColumnInfo) realm.f_3.c(MailRecentlyContactDBModel.class);
        long pkColumnIndex = table.d();
        MailRecentlyContactDBModel object = null;
        while (objects.hasNext()) {
            object = (MailRecentlyContactDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((MailRecentlyContactDBModelRealmProxyInterface) object).realmGet$email();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$nickName = ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$nickName();
                if (realmGet$nickName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$nickName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, ((MailRecentlyContactDBModelRealmProxyInterface)object).realmGet$recentlySendTime(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, or returns null when realmObject is null or
     * currentDepth exceeds maxDepth. cache maps each source to its copy and the shallowest depth
     * at which it was reached.
     */
    public static MailRecentlyContactDBModel createDetachedCopy(MailRecentlyContactDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MailRecentlyContactDBModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new MailRecentlyContactDBModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: a source first copied at depth 2 and reached again at depth 3 returns the
            // cached copy untouched. Reached at depth 1, the same copy is refilled and its depth
            // lowered to 1, so any later visit must be shallower still to refill it.
            if (currentDepth >= cachedObject.a) {
                //noinspection unchecked
                return (MailRecentlyContactDBModel) cachedObject.b;
            }
            unmanagedObject = (MailRecentlyContactDBModel) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ((MailRecentlyContactDBModelRealmProxyInterface) unmanagedObject).realmSet$email(((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmGet$email());
        ((MailRecentlyContactDBModelRealmProxyInterface) unmanagedObject).realmSet$nickName(((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmGet$nickName());
        ((MailRecentlyContactDBModelRealmProxyInterface) unmanagedObject).realmSet$recentlySendTime(((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmGet$recentlySendTime());
        return unmanagedObject;
    }

    /**
     * Overwrites only nickName and recentlySendTime on the managed object; email stays as it was,
     * since the row was found by that key. cache is not used.
     */
    static MailRecentlyContactDBModel update(Realm realm, MailRecentlyContactDBModel realmObject, MailRecentlyContactDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmSet$nickName(((MailRecentlyContactDBModelRealmProxyInterface) newObject).realmGet$nickName());
        ((MailRecentlyContactDBModelRealmProxyInterface) realmObject).realmSet$recentlySendTime(((MailRecentlyContactDBModelRealmProxyInterface) newObject).realmGet$recentlySendTime());
        return realmObject;
    }

    /**
     * Hashes the same three values equals compares, the realm's h() value, the table name and the
     * row index, so equal proxies hash alike. Example: with both strings null and row index 5, 17
     * becomes 527, then 16337, then 16337*31+5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR with its upper 32 bits.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another MailRecentlyContactDBModelRealmProxy can be equal; an unmanaged
        // MailRecentlyContactDBModel never is.
        if (o == null || getClass() != o.getClass()) return false;

        MailRecentlyContactDBModelRealmProxy aMailRecentlyContactDBModel = (MailRecentlyContactDBModelRealmProxy)o;

        String path = proxyState.a().h();
        String otherPath = aMailRecentlyContactDBModel.proxyState.a().h();
        // Null-safe comparison: two nulls match, but null against a non-null value does not; the
        // table name check below works the same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aMailRecentlyContactDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm and table but a different row means a different object, even when every field
        // holds equal values.
        if (proxyState.b().getIndex() != aMailRecentlyContactDBModel.proxyState.b().getIndex()) return false;

        return true;
    }

}
