/*
 * Maps CubeRecentSession objects onto rows of the "class_CubeRecentSession" table, whose seven
 * columns are keyed by the string column sessionId. Instances of the proxy stand for stored rows:
 * each getter and setter goes through a ProxyState and a CubeRecentSessionColumnInfo that
 * realm$injectObjectContext fills in from the context held by BaseRealm.g. The static methods
 * bring data in from a JSONObject, a JsonReader, plain objects (copyOrUpdate, copy, update) or
 * straight native writes (insert, insertOrUpdate). They also copy rows back out
 * (createDetachedCopy) and check an existing table against the expected schema (validateTable).
 * Every import path looks up the row by sessionId first, so the key decides whether a row is
 * reused or created.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeRecentSession;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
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

public class CubeRecentSessionRealmProxy extends CubeRecentSession
        implements RealmObjectProxy, CubeRecentSessionRealmProxyInterface {

    /**
     * Built once at class load and handed out by getExpectedObjectSchemaInfo; it declares the same
     * seven fields, in the same order, as fieldNames and CubeRecentSessionColumnInfo.
     */
    private static final OsObjectSchemaInfo schemaInfo = createSchemaInfo();
    /**
     * Filled by the static block below in schema order and wrapped as unmodifiable, so callers of
     * getFieldNames cannot change the shared list.
     */
    private static final List<String> fieldNames;

    static {
        List<String> names = new ArrayList<>();
        names.add("sessionId");
        names.add("sessionType");
        names.add("timestamp");
        names.add("messageDirection");
        names.add("isTop");
        names.add("unRead");
        names.add("content");
        fieldNames = Collections.unmodifiableList(names);
    }

    /**
     * Column positions for this row's table; set only by realm$injectObjectContext, and every
     * getter and setter reads its index from here.
     */
    private CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs; the accessors all dereference it, so none
     * of them can be used before that call.
     */
    private ProxyState<CubeRecentSession> proxyState;

    CubeRecentSessionRealmProxy() {
        proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early once proxyState exists, so a second call never replaces the column info or
        // state already set up for this proxy.
        if (this.proxyState != null) {
            return;
        }

        // The context must already hold the row and column info, as copyOrUpdate and
        // createOrUpdateUsingJsonObject arrange through objectContext.a(...) before they construct
        // a proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        this.columnInfo = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) context.c();
        this.proxyState = new ProxyState<CubeRecentSession>(this);
        // Passes context.a(), b(), d() and e() to ProxyState in this order; each value goes to the
        // overload of proxyState.a that matches its type.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$sessionId() {
        // Every getter calls proxyState.a().e() before it touches the row, and every setter does
        // the same on its direct-write path.
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.sessionIdIndex);
    }

    @Override
    public void realmSet$sessionId(String value) {
        // When proxyState.f() holds, the call returns without doing anything; otherwise it always
        // throws after proxyState.a().e(). The key therefore has to be supplied when the row is
        // created, which is why copy passes it to realm.a and update never sets it.
        if (proxyState.f()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.a().e();

        throw new RealmException("Primary key field 'sessionId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$sessionType() {
        proxyState.a().e();
        // The column is stored as a long and narrowed by the cast, so only the low 32 bits come
        // back: a stored 4294967297 (2^32 + 1) reads as 1.
        return (int) proxyState.b().getLong(columnInfo.sessionTypeIndex);
    }

    @Override
    public void realmSet$sessionType(int value) {
        // When proxyState.f() holds, the value goes to the row through its table, but only if
        // proxyState.c() also holds; otherwise the call is dropped. Every non-key setter follows
        // this pattern.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            // Writes by column index and row index through the Table rather than through the Row
            // setter used on the normal path below; the trailing true is passed on unchanged.
            row.getTable().a(columnInfo.sessionTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        // The int is widened to long for storage, so any int round-trips exactly through
        // realmGet$sessionType.
        proxyState.b().setLong(columnInfo.sessionTypeIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$timestamp() {
        proxyState.a().e();
        // Returned as stored with no cast, unlike the int fields, so the full long range survives.
        return proxyState.b().getLong(columnInfo.timestampIndex);
    }

    @Override
    public void realmSet$timestamp(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            row.getTable().a(columnInfo.timestampIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setLong(columnInfo.timestampIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$messageDirection() {
        proxyState.a().e();
        // Same narrowing as sessionType: a stored long outside the int range loses its high 32
        // bits.
        return (int) proxyState.b().getLong(columnInfo.messageDirectionIndex);
    }

    @Override
    public void realmSet$messageDirection(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            row.getTable().a(columnInfo.messageDirectionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setLong(columnInfo.messageDirectionIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isTop() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isTopIndex);
    }

    @Override
    public void realmSet$isTop(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            row.getTable().a(columnInfo.isTopIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setBoolean(columnInfo.isTopIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$unRead() {
        proxyState.a().e();
        // Same narrowing as sessionType; a stored -1 comes back as -1, and so does a stored
        // 4294967295 (2^32 - 1).
        return (int) proxyState.b().getLong(columnInfo.unReadIndex);
    }

    @Override
    public void realmSet$unRead(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            row.getTable().a(columnInfo.unReadIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        proxyState.b().setLong(columnInfo.unReadIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$content() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        // content is the only non-key field that may be null, so both write paths split on null:
        // they clear the cell instead of passing a null String to the string setter.
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.b();
            if (value == null) {
                // This is the null form of Table.a, with no value argument, used on the path taken
                // when proxyState.f() holds.
                row.getTable().a(columnInfo.contentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.a().e();
        if (value == null) {
            // On the direct path, a null is written with setNull rather than setString.
            proxyState.b().setNull(columnInfo.contentIndex);
            return;
        }
        proxyState.b().setString(columnInfo.contentIndex, value);
    }

    private static OsObjectSchemaInfo createSchemaInfo() {
        // The three flags per field follow one pattern: sessionId is the only field with the first
        // two set, and sessionId and content are the only ones with the last flag false.
        // validateTable checks the table against the same split.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeRecentSession");
        builder.a("sessionId", RealmFieldType.STRING, true, true, false);
        builder.a("sessionType", RealmFieldType.INTEGER, false, false, true);
        builder.a("timestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("messageDirection", RealmFieldType.INTEGER, false, false, true);
        builder.a("isTop", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("unRead", RealmFieldType.INTEGER, false, false, true);
        builder.a("content", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    @SuppressWarnings({"RedundantStringConstructorCall", "RedundantStringConstructorCall"})
    public static CubeRecentSession createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The list stays empty, so no field is excluded when realm.a creates the row below.
        final List<String> excludeFields = Collections.emptyList();
        CubeRecentSession obj = null;
        if (update) {
            // With update set, the existing row is looked up by key first; a hit reuses that row,
            // and a miss falls through to creating one below.
            Table table = realm.c(CubeRecentSession.class);
            long pkColumnIndex = table.d();
            long rowIndex;
            // org.json's isNull is true both for an explicit null and for a missing key. So
            // {"unRead":3} with update set looks up the row whose key is null, and if one exists
            // that row is updated without the primary-key check below.
            if (json.isNull("sessionId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("sessionId"));
            }
            // -1 is the not-found value from both lookups; only a real row index builds a proxy
            // here.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    // The context is loaded with the realm, the row from table.g and the class's
                    // column info just before the proxy is constructed, and objectContext.f() in
                    // finally runs even if construction throws.
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeRecentSession.class), false, Collections.<String> emptyList());
                    obj = new CubeRecentSessionRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // Reached when update is false or no row matched; the key is then required, because
        // realm.a needs it to create the row.
        if (obj == null) {
            if (json.has("sessionId")) {
                if (json.isNull("sessionId")) {
                    // A present but null sessionId is allowed and passes null as the key, which
                    // the schema permits for this column.
                    obj = (CubeRecentSessionRealmProxy) realm.a(CubeRecentSession.class, null, true, excludeFields);
                } else {
                    obj = (CubeRecentSessionRealmProxy) realm.a(CubeRecentSession.class, json.getString("sessionId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionId'.");
            }
        }
        // Each remaining field follows the same rule: absent keys leave the column untouched,
        // explicit nulls on int, long or boolean columns throw, and any other value goes through
        // the proxy setter.
        if (json.has("sessionType")) {
            if (json.isNull("sessionType")) {
                // The throw can happen after the row was already created or found above, so
                // earlier writes in this call are not undone here.
                throw new IllegalArgumentException("Trying to set non-nullable field 'sessionType' to null.");
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$sessionType(json.getInt("sessionType"));
            }
        }
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$timestamp(json.getLong("timestamp"));
            }
        }
        if (json.has("messageDirection")) {
            if (json.isNull("messageDirection")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'messageDirection' to null.");
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$messageDirection(json.getInt("messageDirection"));
            }
        }
        if (json.has("isTop")) {
            if (json.isNull("isTop")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isTop' to null.");
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$isTop(json.getBoolean("isTop"));
            }
        }
        if (json.has("unRead")) {
            if (json.isNull("unRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'unRead' to null.");
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$unRead(json.getInt("unRead"));
            }
        }
        if (json.has("content")) {
            // content may be null, so an explicit JSON null clears the column instead of throwing.
            if (json.isNull("content")) {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$content(null);
            } else {
                ((CubeRecentSessionRealmProxyInterface) obj).realmSet$content(json.getString("content"));
            }
        }
        // With update set and a matching row this is the proxy built above; otherwise it is
        // whatever realm.a returned.
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CubeRecentSession createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Fields are collected on a plain object first, because a setter cannot change the key of
        // a stored row and the key may arrive after the other fields in the stream.
        final CubeRecentSession obj = new CubeRecentSession();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sessionId")) {
                // A null token is consumed with skipValue before moving on, so the reader is left
                // at the next name; the key may legitimately be null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$sessionId(null);
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$sessionId(reader.nextString());
                }
                // Set whether the key was null or not: only a missing name counts as absent,
                // unlike the JSONObject path where a missing key reads as null.
                jsonHasPrimaryKey = true;
            } else if (name.equals("sessionType")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed before throwing so the reader's position matches the
                    // token just examined.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sessionType' to null.");
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$sessionType(reader.nextInt());
                }
            } else if (name.equals("timestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$timestamp(reader.nextLong());
                }
            } else if (name.equals("messageDirection")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'messageDirection' to null.");
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$messageDirection(reader.nextInt());
                }
            } else if (name.equals("isTop")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isTop' to null.");
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$isTop(reader.nextBoolean());
                }
            } else if (name.equals("unRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'unRead' to null.");
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$unRead(reader.nextInt());
                }
            } else if (name.equals("content")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$content(null);
                } else {
                    ((CubeRecentSessionRealmProxyInterface) obj).realmSet$content(reader.nextString());
                }
            } else {
                // Names that match no field are skipped together with their value, so unknown keys
                // never fail the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after the whole object is read, so the key can appear anywhere among
        // the names.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionId'.");
        }
        // The filled plain object is passed to realm.a and its result is returned; the plain
        // object itself is not the returned value.
        return realm.a(obj);
    }

    public static CubeRecentSession copyOrUpdate(Realm realm, CubeRecentSession object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy whose proxyState.a().c differs from realm.c is refused outright, before any
        // lookup or write.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A proxy whose proxyState.a().h() equals realm.h() is already stored here and comes back
        // unchanged, with nothing copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        // The cache maps each source object to its stored counterpart, so an object met twice in
        // one operation yields the same result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CubeRecentSession) cachedRealmObject;
        } else {
            CubeRecentSession realmObject = null;
            boolean canUpdate = update;
            // canUpdate starts from update but is turned off when no row has the key, so a missing
            // row is copied as a new one instead.
            if (canUpdate) {
                Table table = realm.c(CubeRecentSession.class);
                long pkColumnIndex = table.d();
                String value = ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionId();
                long rowIndex;
                // A null key is looked up with table.m and any other key with table.a, mirroring
                // the JSON path.
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        threadContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeRecentSession.class), false, Collections.<String> emptyList());
                        realmObject = new CubeRecentSessionRealmProxy();
                        // The new proxy is cached before update writes its fields, so a later
                        // visit of the same source returns it without a second lookup.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        threadContext.f();
                    }
                } else {
                    // Example: update is true but no row has sessionId "s1"; rowIndex is -1,
                    // canUpdate becomes false and copy creates the row.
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
     * Creates a new row keyed by the source's sessionId and copies the other six fields onto it; a
     * source already in the cache returns its earlier copy instead.
     */
    public static CubeRecentSession copy(Realm realm, CubeRecentSession newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (CubeRecentSession) realmObject;
        } else {
            // The key goes in at creation because the key setter of a stored proxy throws; the
            // false flag differs from the true used by the JSONObject path.
            CubeRecentSession realmObject_1 = realm.a(CubeRecentSession.class, ((CubeRecentSessionRealmProxyInterface) newObject).realmGet$sessionId(), false, Collections.<String> emptyList());
            // Cached before the fields are copied, so the mapping exists even while the copy is
            // half written.
            cache.put(newObject, (RealmObjectProxy) realmObject_1);
            CubeRecentSessionRealmProxyInterface realmObjectSource = (CubeRecentSessionRealmProxyInterface) newObject;
            CubeRecentSessionRealmProxyInterface realmObjectCopy = (CubeRecentSessionRealmProxyInterface) realmObject_1;

            // sessionId is absent from this list because it was fixed when the row was created.
            realmObjectCopy.realmSet$sessionType(realmObjectSource.realmGet$sessionType());
            realmObjectCopy.realmSet$timestamp(realmObjectSource.realmGet$timestamp());
            realmObjectCopy.realmSet$messageDirection(realmObjectSource.realmGet$messageDirection());
            realmObjectCopy.realmSet$isTop(realmObjectSource.realmGet$isTop());
            realmObjectCopy.realmSet$unRead(realmObjectSource.realmGet$unRead());
            realmObjectCopy.realmSet$content(realmObjectSource.realmGet$content());
            return realmObject_1;
        }
    }

    /**
     * Writes one object straight to the native table and returns its row index; unlike copy, it
     * builds no proxy and returns no managed object.
     */
    public static long insert(Realm realm, CubeRecentSession object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            // An object already stored in this realm is not written again; its current row index
            // is returned.
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeRecentSession.class);
        long tableNativePtr = table.getNativePtr();
        // The column indices come from realm.f_3.c for this class, the same source copyOrUpdate
        // passes to the context.
        CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) realm.f_3.c(CubeRecentSession.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionId();
        long rowIndex;
        // Null and non-null keys use different native lookups; both return -1 when nothing
        // matches.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // A missing key gets a new row from OsObject.b, created with that key, so the key
            // never needs a separate write.
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            // When a row with this key already exists, the key is passed to Table.a; the columns
            // below are written to the found row only if that call returns.
            Table.a((Object) primaryKeyValue);
        }
        // The index is recorded before the field writes, so callers can map the object to its row.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.sessionTypeIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.messageDirectionIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isTopIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$isTop(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.unReadIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$unRead(), false);
        String realmGet$content = ((CubeRecentSessionRealmProxyInterface) object).realmGet$content();
        // A null content is skipped here, leaving the column as it was; insertOrUpdate instead
        // writes null explicitly.
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        }
        return rowIndex;
    }

    /**
     * The bulk form repeats the single-object insert for each element, but looks up the table, its
     * native pointer and the column info once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeRecentSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) realm.f_3.c(CubeRecentSession.class);
        long pkColumnIndex = table.d();
        CubeRecentSession object = null;
        while (objects.hasNext()) {
            object = (CubeRecentSession) objects.next();
            // Objects already in the cache are skipped, so a duplicate in the iterator is written
            // once and keeps its first row index.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    // A proxy already stored in this realm records its own row index and moves on
                    // without any write.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionId();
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
                Table.nativeSetLong(tableNativePtr, columnInfo.sessionTypeIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$timestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.messageDirectionIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isTopIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$isTop(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.unReadIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$unRead(), false);
                String realmGet$content = ((CubeRecentSessionRealmProxyInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                }
            }
        }
    }

    /**
     * Same as insert, except that a found row is overwritten without the Table.a step and a null
     * content is written as null.
     */
    public static long insertOrUpdate(Realm realm, CubeRecentSession object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(CubeRecentSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) realm.f_3.c(CubeRecentSession.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; an existing key reuses its row, and every column below
        // is overwritten on it.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.sessionTypeIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$timestamp(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.messageDirectionIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isTopIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$isTop(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.unReadIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$unRead(), false);
        String realmGet$content = ((CubeRecentSessionRealmProxyInterface) object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            // Writing null explicitly clears a content value an existing row may hold; insert
            // leaves it in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * The bulk form repeats the single-object insertOrUpdate for each element, with the table,
     * native pointer and column info looked up once.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(CubeRecentSession.class);
        long tableNativePtr = table.getNativePtr();
        CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) realm.f_3.c(CubeRecentSession.class);
        long pkColumnIndex = table.d();
        CubeRecentSession object = null;
        while (objects.hasNext()) {
            object = (CubeRecentSession) objects.next();
            // As in the bulk insert, a repeated object is skipped, so its first row index stands.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionId();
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
                Table.nativeSetLong(tableNativePtr, columnInfo.sessionTypeIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$sessionType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$timestamp(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.messageDirectionIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$messageDirection(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isTopIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$isTop(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.unReadIndex, rowIndex, ((CubeRecentSessionRealmProxyInterface) object).realmGet$unRead(), false);
                String realmGet$content = ((CubeRecentSessionRealmProxyInterface) object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    // Clears any content the matched row already had, as the single-object form
                    // does.
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a stored row into a plain CubeRecentSession, limited by depth and shared through a
     * cache that records the shallowest depth each object was copied at.
     */
    public static CubeRecentSession createDetachedCopy(CubeRecentSession realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth past maxDepth or a null source both yield null; with maxDepth 0, a call at depth 1
        // returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CubeRecentSession unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CubeRecentSession();
            // The new copy is cached before its fields are filled, along with the depth it was
            // made at.
            cache.put(realmObject, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedObject));
        } else {
            // Example: cached at depth 2 and met again at depth 3, the cached copy is returned as
            // is; met at depth 1, the copy is reused, its depth drops to 1 and its fields are
            // written again.
            if (currentDepth >= cachedObject.a) {
                return (CubeRecentSession) cachedObject.b;
            } else {
                unmanagedObject = (CubeRecentSession) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        CubeRecentSessionRealmProxyInterface unmanagedCopy = (CubeRecentSessionRealmProxyInterface) unmanagedObject;
        CubeRecentSessionRealmProxyInterface realmSource = (CubeRecentSessionRealmProxyInterface) realmObject;

        // sessionId is copied here, unlike in copy and update, because the target is a plain
        // object rather than a stored proxy.
        unmanagedCopy.realmSet$sessionId(realmSource.realmGet$sessionId());
        unmanagedCopy.realmSet$sessionType(realmSource.realmGet$sessionType());
        unmanagedCopy.realmSet$timestamp(realmSource.realmGet$timestamp());
        unmanagedCopy.realmSet$messageDirection(realmSource.realmGet$messageDirection());
        unmanagedCopy.realmSet$isTop(realmSource.realmGet$isTop());
        unmanagedCopy.realmSet$unRead(realmSource.realmGet$unRead());
        unmanagedCopy.realmSet$content(realmSource.realmGet$content());
        return unmanagedObject;
    }

    /**
     * Overwrites the six non-key fields of an existing stored object from newObject and returns
     * that stored object; the key is left alone since the two already share it.
     */
    static CubeRecentSession update(Realm realm, CubeRecentSession realmObject, CubeRecentSession newObject, Map<RealmModel, RealmObjectProxy> cache) {
        CubeRecentSessionRealmProxyInterface realmObjectTarget = (CubeRecentSessionRealmProxyInterface) realmObject;
        CubeRecentSessionRealmProxyInterface realmObjectSource = (CubeRecentSessionRealmProxyInterface) newObject;
        // The cache is not used here because none of the fields refer to other objects.
        realmObjectTarget.realmSet$sessionType(realmObjectSource.realmGet$sessionType());
        realmObjectTarget.realmSet$timestamp(realmObjectSource.realmGet$timestamp());
        realmObjectTarget.realmSet$messageDirection(realmObjectSource.realmGet$messageDirection());
        realmObjectTarget.realmSet$isTop(realmObjectSource.realmGet$isTop());
        realmObjectTarget.realmSet$unRead(realmObjectSource.realmGet$unRead());
        realmObjectTarget.realmSet$content(realmObjectSource.realmGet$content());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Combines three values, each with the 17/31 scheme: the string from proxyState.a().h(),
        // the table name from j(), and the row index. A null string adds 0.
        String realmName = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded into an int by XOR-ing its high and low halves; row 5 has
        // zero high bits, so it adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean areEqual = false;
        if (this == o) {
            return true;
        }
        // Only another CubeRecentSessionRealmProxy can be equal; a plain CubeRecentSession with
        // the same field values never is.
        if (o != null && this.getClass() == o.getClass()) {
            CubeRecentSessionRealmProxy otherObj = (CubeRecentSessionRealmProxy) o;
            String path = proxyState.a().h();
            String otherPath = otherObj.proxyState.a().h();
            // The three parts match hashCode: the string from proxyState.a().h(), the table name,
            // and the row index. Two nulls count as equal for the first two parts.
            areEqual = path != null ? path.equals(otherPath) : otherPath == null;
            areEqual = areEqual && (proxyState.b().getTable().j() != null
                    ? proxyState.b().getTable().j().equals(otherObj.proxyState.b().getTable().j())
                    : otherObj.proxyState.b().getTable().j() == null);
            // Two proxies on the same row of the same table are equal even if they are different
            // Java objects.
            areEqual = areEqual && proxyState.b().getIndex() == otherObj.proxyState.b().getIndex();
        }
        return areEqual;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    /**
     * Checks an existing table against the expected seven fields and returns the column positions
     * it found; every mismatch throws RealmMigrationNeededException with the string from
     * realm.g().
     */
    public static CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo validateTable(SharedRealm realm, boolean allowExtraColumns) {
        if (!realm.a("class_CubeRecentSession")) {
            throw new RealmMigrationNeededException(realm.g(), "The 'CubeRecentSession' class is missing from the schema for this Realm.");
        }
        Table table = realm.b("class_CubeRecentSession");
        long columnCount = table.c();
        // Fewer than seven columns always fails. More than seven is logged and allowed only when
        // allowExtraColumns is set, so 8 columns passes with it and fails without it.
        if (columnCount != 7) {
            if (columnCount < 7) {
                throw new RealmMigrationNeededException(realm.g(), "Field count is less than expected - expected 7 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 7 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(realm.g(), "Field count is more than expected - expected 7 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a map from each column's table.c(i) to its table.d(i); the lookups below use
        // field names as keys and RealmFieldType values.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Column positions are resolved before the field checks, because the checks through
        // table.b and the primary-key comparison use these indices.
        final CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo columnInfo = new CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo(realm, table);

        if (!table.e()) {
            throw new RealmMigrationNeededException(realm.g(), "Primary key not defined for field 'sessionId' in existing Realm file. @PrimaryKey was added.");
        }
        // table.d() is the same value the import paths use as pkColumnIndex, so it must equal the
        // column found for sessionId.
        if (table.d() != columnInfo.sessionIdIndex) {
            throw new RealmMigrationNeededException(realm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field sessionId");
        }

        if (!columnTypes.containsKey("sessionId")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'sessionId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sessionId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'String' for field 'sessionId' in existing Realm file.");
        }

        // The string columns sessionId and content must pass table.b, while the four int, long and
        // boolean columns must fail it. This is the same split as the last flag in
        // createSchemaInfo.
        if (!table.b(columnInfo.sessionIdIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "@PrimaryKey field 'sessionId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }

        // The index check uses table.a("sessionId") rather than the stored sessionIdIndex.
        if (!table.l(table.a("sessionId"))) {
            throw new RealmMigrationNeededException(realm.g(), "Index not defined for field 'sessionId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        // Each remaining field gets the same three checks in turn: present, of the expected
        // RealmFieldType, then the table.b rule for its kind.
        if (!columnTypes.containsKey("sessionType")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'sessionType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sessionType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'int' for field 'sessionType' in existing Realm file.");
        }

        if (table.b(columnInfo.sessionTypeIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'sessionType' does support null values in the existing Realm file. Use corresponding boxed type for field 'sessionType' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'timestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'long' for field 'timestamp' in existing Realm file.");
        }

        if (table.b(columnInfo.timestampIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'timestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timestamp' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("messageDirection")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'messageDirection' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageDirection") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'int' for field 'messageDirection' in existing Realm file.");
        }

        if (table.b(columnInfo.messageDirectionIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'messageDirection' does support null values in the existing Realm file. Use corresponding boxed type for field 'messageDirection' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("isTop")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'isTop' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isTop") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'boolean' for field 'isTop' in existing Realm file.");
        }

        if (table.b(columnInfo.isTopIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'isTop' does support null values in the existing Realm file. Use corresponding boxed type for field 'isTop' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("unRead")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'unRead' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unRead") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'int' for field 'unRead' in existing Realm file.");
        }

        if (table.b(columnInfo.unReadIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'unRead' does support null values in the existing Realm file. Use corresponding boxed type for field 'unRead' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(realm.g(), "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(realm.g(), "Invalid type 'String' for field 'content' in existing Realm file.");
        }

        if (!table.b(columnInfo.contentIndex)) {
            throw new RealmMigrationNeededException(realm.g(), "Field 'content' is required. Either set @Required to field 'content' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when all seven fields pass; extra columns allowed above are not checked
        // further.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_CubeRecentSession";
    }

    /**
     * Returns the shared unmodifiable list; callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return fieldNames;
    }

    /**
     * Holds the column position of each of the seven fields, used by the accessors and the native
     * writes so no column is looked up by name on each access.
     */
    static final class CubeRecentSessionColumnInfo extends io.realm.internal.ColumnInfo {
        long sessionIdIndex;
        long sessionTypeIndex;
        long timestampIndex;
        long messageDirectionIndex;
        long isTopIndex;
        long unReadIndex;
        long contentIndex;

        CubeRecentSessionColumnInfo(SharedRealm realm, Table table) {
            // The 7 passed to super matches the field count that validateTable requires.
            super(7);
            // Each index comes from looking the name up in the table with its expected type, so
            // the positions follow the stored table rather than declaration order.
            this.sessionIdIndex = this.a(table, "sessionId", RealmFieldType.STRING);
            this.sessionTypeIndex = this.a(table, "sessionType", RealmFieldType.INTEGER);
            this.timestampIndex = this.a(table, "timestamp", RealmFieldType.INTEGER);
            this.messageDirectionIndex = this.a(table, "messageDirection", RealmFieldType.INTEGER);
            this.isTopIndex = this.a(table, "isTop", RealmFieldType.BOOLEAN);
            this.unReadIndex = this.a(table, "unRead", RealmFieldType.INTEGER);
            this.contentIndex = this.a(table, "content", RealmFieldType.STRING);
        }

        CubeRecentSessionColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            // Copies another instance: super takes src and the mutable flag, then the a(src, this)
            // override below copies the seven indices.
            super(src, mutable);
            a(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo a(boolean mutable) {
            // Returns a new copy of this instance through the copying constructor, with the given
            // mutable flag.
            return new CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo(this, mutable);
        }

        @Override
        protected final void a(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo src = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) rawSrc;
            final CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo dst = (CubeRecentSessionRealmProxy.CubeRecentSessionColumnInfo) rawDst;
            // All seven indices are copied one by one; a new field needs a line here as well as in
            // both constructors' data.
            dst.sessionIdIndex = src.sessionIdIndex;
            dst.sessionTypeIndex = src.sessionTypeIndex;
            dst.timestampIndex = src.timestampIndex;
            dst.messageDirectionIndex = src.messageDirectionIndex;
            dst.isTopIndex = src.isTopIndex;
            dst.unReadIndex = src.unReadIndex;
            dst.contentIndex = src.contentIndex;
        }
    }
}
