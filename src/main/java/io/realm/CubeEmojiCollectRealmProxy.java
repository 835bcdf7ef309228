/*
 * Binds the CubeEmojiCollect model to a table named class_CubeEmojiCollect with three columns: a
 * string primary key path, a string cubeId and a long updateTime. A nested ColumnInfo holds the
 * column indices that the instance accessors use to read and write the row held by proxyState.
 * Static helpers check a stored table against the expected layout, build objects from JSON, copy
 * plain objects in, write objects straight through native table calls, and make detached copies.
 * Per-call cache maps keep one result per source object across these helpers.
 * realm$injectObjectContext must run before any accessor, since it is what sets columnInfo and
 * proxyState.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.cubeware.data.model.CubeEmojiCollect;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmObjectProxy.CacheData;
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

public class CubeEmojiCollectRealmProxy extends CubeEmojiCollect
	implements RealmObjectProxy, CubeEmojiCollectRealmProxyInterface {

	/**
	 * Column indices for the three fields, looked up by name and type; the accessors and the
	 * native insert helpers pass these indices instead of names.
	 */
	static final class CubeEmojiCollectColumnInfo extends ColumnInfo {
		long pathIndex;
		long cubeIdIndex;
		long updateTimeIndex;

		/**
		 * Fills each index through a(table, name, type); super(3) sizes the base for exactly these
		 * three columns, so adding a field means changing both the count and the lookups.
		 */
		CubeEmojiCollectColumnInfo(SharedRealm realm, Table table) {
			super(3);
			this.pathIndex = a(table, "path", RealmFieldType.STRING);
			this.cubeIdIndex = a(table, "cubeId", RealmFieldType.STRING);
			this.updateTimeIndex = a(table, "updateTime", RealmFieldType.INTEGER);
		}

		/**
		 * Copy constructor: super copies the base state with the mutable flag, then a(src, this)
		 * copies the three indices, so the copy refers to the same columns.
		 */
		CubeEmojiCollectColumnInfo(ColumnInfo src, boolean mutable) {
			super(src, mutable);
			a(src, this);
		}

		@Override
		protected final ColumnInfo a(boolean mutable) {
			return new CubeEmojiCollectColumnInfo(this, mutable);
		}

		/**
		 * Both arguments must be CubeEmojiCollectColumnInfo; any other ColumnInfo fails the cast.
		 */
		@Override
		protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
			final CubeEmojiCollectColumnInfo src = (CubeEmojiCollectColumnInfo) rawSrc;
			final CubeEmojiCollectColumnInfo dst = (CubeEmojiCollectColumnInfo) rawDst;
			dst.pathIndex = src.pathIndex;
			dst.cubeIdIndex = src.cubeIdIndex;
			dst.updateTimeIndex = src.updateTimeIndex;
		}
	}

	/**
	 * Built once when the class loads; getExpectedObjectSchemaInfo returns this same instance on
	 * every call.
	 */
	private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
	private CubeEmojiCollectColumnInfo columnInfo;
	private ProxyState<CubeEmojiCollect> proxyState;
	/**
	 * Field names in declaration order path, cubeId, updateTime; the list is unmodifiable, so the
	 * one instance getFieldNames hands out cannot be changed by callers.
	 */
	private static final List<String> FIELD_NAMES;
	static {
		List<String> fieldNames = new ArrayList<String>();
		fieldNames.add("path");
		fieldNames.add("cubeId");
		fieldNames.add("updateTime");
		FIELD_NAMES = Collections.unmodifiableList(fieldNames);
	}

	CubeEmojiCollectRealmProxy() {
		proxyState.g();
	}

	/**
	 * Runs once per proxy: after proxyState is set, later calls return at once. It takes
	 * columnInfo and the values for the new ProxyState from the context held in BaseRealm.g, so
	 * that context must be filled first, as createOrUpdateUsingJsonObject and copyOrUpdate do
	 * right before building a proxy.
	 */
	@SuppressWarnings("cast")
	@Override
	public void realm$injectObjectContext() {
		if (proxyState != null) {
			return;
		}
		final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
		// The cast assumes the context was filled with a CubeEmojiCollectColumnInfo; any other
		// ColumnInfo type throws ClassCastException here.
		columnInfo = (CubeEmojiCollectColumnInfo) context.c();
		proxyState = new ProxyState<CubeEmojiCollect>(this);
		proxyState.a(context.a());
		proxyState.a(context.b());
		proxyState.a(context.d());
		proxyState.a(context.e());
	}

	/**
	 * Each getter calls e() on the realm from proxyState before reading its column from the row,
	 * using the index held in columnInfo.
	 */
	@SuppressWarnings("cast")
	public String realmGet$path() {
		proxyState.a().e();
		return proxyState.b().getString(columnInfo.pathIndex);
	}

	/**
	 * path is the primary key and this setter never writes it: in the f() branch the value is
	 * dropped, otherwise it throws RealmException. The key is given only when a row is made, by
	 * passing it to realm.a in copy and createOrUpdateUsingJsonObject or to OsObject.b in the
	 * insert helpers.
	 */
	public void realmSet$path(String value) {
		if (proxyState.f()) {
			// Primary Key
		} else {
			proxyState.a().e();
			throw new RealmException("Primary key field 'path' cannot be changed after object was created.");
		}
	}

	@SuppressWarnings("cast")
	public String realmGet$cubeId() {
		proxyState.a().e();
		return proxyState.b().getString(columnInfo.cubeIdIndex);
	}

	/**
	 * In the f() branch the write happens only when c() is true and goes through the row's table
	 * with a final true argument; otherwise the row is written directly. In both branches null
	 * becomes a null cell rather than being skipped.
	 */
	public void realmSet$cubeId(String value) {
		if (proxyState.f()) {
			if (proxyState.c()) {
				final Row row = proxyState.b();
				if (value == null) {
					row.getTable().a(columnInfo.cubeIdIndex, row.getIndex(), true);
				} else {
					row.getTable().a(columnInfo.cubeIdIndex, row.getIndex(), value, true);
				}
			}
		} else {
			proxyState.a().e();
			if (value == null) {
				proxyState.b().setNull(columnInfo.cubeIdIndex);
			} else {
				proxyState.b().setString(columnInfo.cubeIdIndex, value);
			}
		}
	}

	@SuppressWarnings("cast")
	public long realmGet$updateTime() {
		proxyState.a().e();
		return proxyState.b().getLong(columnInfo.updateTimeIndex);
	}

	/**
	 * Same two branches as realmSet$cubeId, but updateTime is a primitive long, so there is no
	 * null case.
	 */
	public void realmSet$updateTime(long value) {
		if (proxyState.f()) {
			if (proxyState.c()) {
				final Row row = proxyState.b();
				row.getTable().a(columnInfo.updateTimeIndex, row.getIndex(), value, true);
			}
		} else {
			proxyState.a().e();
			proxyState.b().setLong(columnInfo.updateTimeIndex, value);
		}
	}

	/**
	 * path is the only column with true in the second and third flags, and updateTime the only one
	 * with true in the last flag; validateTable repeats these expectations with its own checks.
	 */
	private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
		OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("CubeEmojiCollect");
		builder.a("path", RealmFieldType.STRING, true, true, false);
		builder.a("cubeId", RealmFieldType.STRING, false, false, false);
		builder.a("updateTime", RealmFieldType.INTEGER, false, false, true);
		return builder.a();
	}

	public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
		return expectedObjectSchemaInfo;
	}

	/**
	 * Checks the stored table in a fixed order and throws RealmMigrationNeededException at the
	 * first mismatch, so a file with several problems reports only the earliest; on success it
	 * returns the column indices read from the table.
	 */
	public static CubeEmojiCollectColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
		if (!sharedRealm.a("class_CubeEmojiCollect")) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "The 'CubeEmojiCollect' class is missing from the schema for this Realm.");
		}
		Table table = sharedRealm.b("class_CubeEmojiCollect");
		final long columnCount = table.c();
		// Example: 2 columns always fails; 4 columns passes with a log line when allowExtraColumns
		// is true and fails when it is false; exactly 3 skips this block.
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
		// Maps every column name to its type, extra columns included, so the checks below find the
		// three fields by name whatever their position.
		Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
		for (long i = 0; i < columnCount; i++) {
			columnTypes.put(table.c(i), table.d(i));
		}

		final CubeEmojiCollectColumnInfo columnInfo = new CubeEmojiCollectColumnInfo(sharedRealm, table);

		// The table must have a primary key, and it must be the very column found for path.
		if (!table.e()) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'path' in existing Realm file. @PrimaryKey was added.");
		}
		if (table.d() != columnInfo.pathIndex) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field path");
		}
		if (!columnTypes.containsKey("path")) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
		}
		if (columnTypes.get("path") != RealmFieldType.STRING) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'path' in existing Realm file.");
		}
		// path and cubeId must pass table.b on their indices while updateTime must fail it,
		// matching createExpectedObjectSchemaInfo, where only updateTime has true in the last
		// flag.
		if (!table.b(columnInfo.pathIndex)) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'path' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
		}
		// path must also return true from table.l for the index that table.a gives for its name.
		if (!table.l(table.a("path"))) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'path' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
		}
		if (!columnTypes.containsKey("cubeId")) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'cubeId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
		}
		if (columnTypes.get("cubeId") != RealmFieldType.STRING) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'cubeId' in existing Realm file.");
		}
		if (!table.b(columnInfo.cubeIdIndex)) {
			throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'cubeId' is required. Either set @Required to field 'cubeId' or migrate using RealmObjectSchema.setNullable().");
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
		return columnInfo;
	}

	public static String getTableName() {
		return "class_CubeEmojiCollect";
	}

	public static List<String> getFieldNames() {
		return FIELD_NAMES;
	}

	/**
	 * With update true, an existing row whose path matches is reused; otherwise a new object is
	 * made with the JSON path. Fields absent from the JSON keep their values, cubeId accepts null
	 * and updateTime rejects it.
	 */
	@SuppressWarnings("cast")
	public static CubeEmojiCollect createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
		throws JSONException {
		final List<String> excludeFields = Collections.<String> emptyList();
		CubeEmojiCollect obj = null;
		if (update) {
			Table table = realm.c(CubeEmojiCollect.class);
			long pkColumnIndex = table.d();
			long rowIndex = -1L;
			// JSONObject.isNull is also true when the key is absent, so with update true a JSON
			// with no path looks up a row through table.m on the key column and, if one is found,
			// updates it without reaching the missing-path error below.
			if (json.isNull("path")) {
				rowIndex = table.m(pkColumnIndex);
			} else {
				rowIndex = table.a(pkColumnIndex, json.getString("path"));
			}
			if (rowIndex != -1L) {
				// The context is filled with row g(rowIndex) and this class's column info right
				// before the proxy is built, and f() runs in finally even when construction
				// throws.
				final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
				try {
					objectContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeEmojiCollect.class), false, Collections.<String> emptyList());
					obj = new io.realm.CubeEmojiCollectRealmProxy();
				} finally {
					objectContext.f();
				}
			}
		}
		// Reached when update is false or no row matched; here path must be present, though it may
		// be null.
		if (obj == null) {
			if (json.has("path")) {
				if (json.isNull("path")) {
					obj = (io.realm.CubeEmojiCollectRealmProxy) realm.a(CubeEmojiCollect.class, (Object) null, true, excludeFields);
				} else {
					obj = (io.realm.CubeEmojiCollectRealmProxy) realm.a(CubeEmojiCollect.class, (Object) json.getString("path"), true, excludeFields);
				}
			} else {
				throw new IllegalArgumentException("JSON object doesn't have the primary key field 'path'.");
			}
		}
		final CubeEmojiCollectRealmProxyInterface objProxy = (CubeEmojiCollectRealmProxyInterface) obj;
		// A present null writes a null cubeId, while a missing key leaves cubeId as it was.
		if (json.has("cubeId")) {
			if (json.isNull("cubeId")) {
				objProxy.realmSet$cubeId(null);
			} else {
				objProxy.realmSet$cubeId(json.getString("cubeId"));
			}
		}
		// A present null throws before updateTime is written, after cubeId has already been set
		// above.
		if (json.has("updateTime")) {
			if (json.isNull("updateTime")) {
				throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
			} else {
				objProxy.realmSet$updateTime(json.getLong("updateTime"));
			}
		}
		return obj;
	}

	/**
	 * Reads one JSON object into a plain CubeEmojiCollect and hands it to realm.a only once the
	 * whole object is read. Unknown keys are skipped, path must appear even if null, and a null
	 * updateTime throws.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("cast")
	public static CubeEmojiCollect createUsingJsonStream(Realm realm, JsonReader reader)
		throws IOException {
		CubeEmojiCollect obj = new CubeEmojiCollect();
		final CubeEmojiCollectRealmProxyInterface objProxy = (CubeEmojiCollectRealmProxyInterface) obj;
		boolean hasPath = false;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if (name.equals("path")) {
				if (reader.peek() == JsonToken.NULL) {
					// skipValue consumes the null token so the reader stays in step for the next
					// name.
					reader.skipValue();
					objProxy.realmSet$path(null);
				} else {
					objProxy.realmSet$path(reader.nextString());
				}
				// Set for a null path too, so a path given as null passes the check after the loop
				// while JSON with no path key fails it.
				hasPath = true;
			} else if (name.equals("cubeId")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					objProxy.realmSet$cubeId(null);
				} else {
					objProxy.realmSet$cubeId(reader.nextString());
				}
			} else if (name.equals("updateTime")) {
				if (reader.peek() == JsonToken.NULL) {
					reader.skipValue();
					throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
				} else {
					objProxy.realmSet$updateTime(reader.nextLong());
				}
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		if (!hasPath) {
			throw new IllegalArgumentException("JSON object doesn't have the primary key field 'path'.");
		}
		return realm.a(obj);
	}

	/**
	 * Returns an object in realm for the given one: the same object if it already belongs to a
	 * realm with equal h(), a cached result, an existing row updated from it when update is true
	 * and its path matches, or else a new copy.
	 */
	public static CubeEmojiCollect copyOrUpdate(Realm realm, CubeEmojiCollect object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
		if (object instanceof RealmObjectProxy) {
			RealmObjectProxy cachedRealmObject = (RealmObjectProxy)object;
			if (cachedRealmObject.realmGet$proxyState().a() != null) {
				BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().a();
				// Managed objects from a realm whose c differs are refused before any other check.
				if (otherRealm.c != realm.c) {
					throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
				}
			}
		}
		if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
			return object;
		}
		final BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
		// The cache is checked before any table lookup, so the same source object met twice in one
		// call returns the first result.
		RealmObjectProxy cachedRealmObject = cache.get(object);
		if (cachedRealmObject != null) {
			return (CubeEmojiCollect) cachedRealmObject;
		} else {
			CubeEmojiCollect realmObject = null;
			boolean canUpdate = update;
			if (canUpdate) {
				Table table = realm.c(CubeEmojiCollect.class);
				long pkColumnIndex = table.d();
				String value = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$path();
				long rowIndex = -1L;
				// A null path is looked up with table.m on the key column instead of table.a.
				if (value == null) {
					rowIndex = table.m(pkColumnIndex);
				} else {
					rowIndex = table.a(pkColumnIndex, value);
				}
				if (rowIndex != -1L) {
					try {
						threadContext.a(realm, table.g(rowIndex), realm.f_3.c(CubeEmojiCollect.class), false, Collections.<String> emptyList());
						realmObject = new io.realm.CubeEmojiCollectRealmProxy();
						// Cached before update runs, so a repeat of this source resolves to the
						// same proxy.
						cache.put(object, (RealmObjectProxy) realmObject);
					} finally {
						threadContext.f();
					}
				} else {
					// No row has this path, so control falls to copy, which receives the original
					// update flag.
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
	 * Creates the row through realm.a with the source's path as the key, then copies cubeId and
	 * updateTime onto it; the result is cached before the fields are copied.
	 */
	public static CubeEmojiCollect copy(Realm realm, CubeEmojiCollect newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
		RealmObjectProxy cachedRealmObject = cache.get(newObject);
		if (cachedRealmObject != null) {
			return (CubeEmojiCollect) cachedRealmObject;
		} else {
			CubeEmojiCollect realmObject = realm.a(CubeEmojiCollect.class, ((CubeEmojiCollectRealmProxyInterface) newObject).realmGet$path(), false, Collections.<String>emptyList());
			cache.put(newObject, (RealmObjectProxy) realmObject);
			CubeEmojiCollectRealmProxyInterface realmObjectSource = (CubeEmojiCollectRealmProxyInterface) newObject;
			CubeEmojiCollectRealmProxyInterface realmObjectCopy = (CubeEmojiCollectRealmProxyInterface) realmObject;
			realmObjectCopy.realmSet$cubeId(realmObjectSource.realmGet$cubeId());
			realmObjectCopy.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
			return realmObject;
		}
	}

	/**
	 * Writes one object straight through native table calls and returns its row index. An object
	 * already held by a realm with equal h() returns its own row index without writing.
	 */
	public static long insert(Realm realm, CubeEmojiCollect object, Map<RealmModel,Long> cache) {
		if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
			return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
		}
		Table table = realm.c(CubeEmojiCollect.class);
		long tableNativePtr = table.getNativePtr();
		CubeEmojiCollectColumnInfo columnInfo = (CubeEmojiCollectColumnInfo) realm.f_3.c(CubeEmojiCollect.class);
		long pkColumnIndex = table.d();
		String primaryKeyValue = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$path();
		long rowIndex = -1L;
		// A null key is searched with nativeFindFirstNull and any other with
		// nativeFindFirstString; the code below treats -1 as no match.
		if (primaryKeyValue == null) {
			rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
		} else {
			rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
		}
		// When no row has this key, OsObject.b supplies the row index; when one does, Table.a is
		// called with the key before the field writes below.
		if (rowIndex == -1L) {
			rowIndex = OsObject.b(table, primaryKeyValue);
		} else {
			Table.a((Object) primaryKeyValue);
		}
		cache.put(object, rowIndex);
		// A null cubeId is skipped rather than written, so the cell keeps its current value.
		String realmGet$cubeId = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$cubeId();
		if (realmGet$cubeId != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
		}
		// updateTime is always written, zero included, since a long has no null to skip.
		Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((CubeEmojiCollectRealmProxyInterface) object).realmGet$updateTime(), false);
		return rowIndex;
	}

	/**
	 * Batch form of insert: objects already in cache are skipped, so a duplicate in the iterator
	 * is handled once, and objects held by a realm with equal h() are only recorded with their row
	 * index.
	 */
	public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
		Table table = realm.c(CubeEmojiCollect.class);
		long tableNativePtr = table.getNativePtr();
		CubeEmojiCollectColumnInfo columnInfo = (CubeEmojiCollectColumnInfo) realm.f_3.c(CubeEmojiCollect.class);
		long pkColumnIndex = table.d();
		CubeEmojiCollect object = null;
		while (objects.hasNext()) {
			object = (CubeEmojiCollect) objects.next();
			if(!cache.containsKey(object)) {
				if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
					cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
					continue;
				}
				String primaryKeyValue = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$path();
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
				cache.put(object, rowIndex);
				String realmGet$cubeId = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$cubeId();
				if (realmGet$cubeId != null) {
					Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((CubeEmojiCollectRealmProxyInterface) object).realmGet$updateTime(), false);
			}
		}
	}

	/**
	 * Like insert, but a row found by path is written in place without the call to Table.a.
	 */
	public static long insertOrUpdate(Realm realm, CubeEmojiCollect object, Map<RealmModel,Long> cache) {
		if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
			return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
		}
		Table table = realm.c(CubeEmojiCollect.class);
		long tableNativePtr = table.getNativePtr();
		CubeEmojiCollectColumnInfo columnInfo = (CubeEmojiCollectColumnInfo) realm.f_3.c(CubeEmojiCollect.class);
		long pkColumnIndex = table.d();
		String primaryKeyValue = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$path();
		long rowIndex = -1L;
		if (primaryKeyValue == null) {
			rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
		} else {
			rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
		}
		if (rowIndex == -1L) {
			rowIndex = OsObject.b(table, primaryKeyValue);
		}
		cache.put(object, rowIndex);
		String realmGet$cubeId = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$cubeId();
		// Unlike insert, a null cubeId is written as null, so updating an existing row with cubeId
		// null clears that cell.
		if (realmGet$cubeId != null) {
			Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
		} else {
			Table.nativeSetNull(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, false);
		}
		Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((CubeEmojiCollectRealmProxyInterface) object).realmGet$updateTime(), false);
		return rowIndex;
	}

	/**
	 * Batch form of insertOrUpdate, with the same cache skipping and managed-object recording as
	 * the batch insert.
	 */
	public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
		Table table = realm.c(CubeEmojiCollect.class);
		long tableNativePtr = table.getNativePtr();
		CubeEmojiCollectColumnInfo columnInfo = (CubeEmojiCollectColumnInfo) realm.f_3.c(CubeEmojiCollect.class);
		long pkColumnIndex = table.d();
		CubeEmojiCollect object = null;
		while (objects.hasNext()) {
			object = (CubeEmojiCollect) objects.next();
			if(!cache.containsKey(object)) {
				if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
					cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
					continue;
				}
				String primaryKeyValue = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$path();
				long rowIndex = -1L;
				if (primaryKeyValue == null) {
					rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
				} else {
					rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
				}
				if (rowIndex == -1L) {
					rowIndex = OsObject.b(table, primaryKeyValue);
				}
				cache.put(object, rowIndex);
				String realmGet$cubeId = ((CubeEmojiCollectRealmProxyInterface) object).realmGet$cubeId();
				if (realmGet$cubeId != null) {
					Table.nativeSetString(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, realmGet$cubeId, false);
				} else {
					Table.nativeSetNull(tableNativePtr, columnInfo.cubeIdIndex, rowIndex, false);
				}
				Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((CubeEmojiCollectRealmProxyInterface) object).realmGet$updateTime(), false);
			}
		}
	}

	/**
	 * Copies a managed object into a new plain CubeEmojiCollect, at most once per source per
	 * cache. Null input, or currentDepth above maxDepth, gives null.
	 */
	public static CubeEmojiCollect createDetachedCopy(CubeEmojiCollect realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
		if (currentDepth > maxDepth || realmObject == null) {
			return null;
		}
		CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
		CubeEmojiCollect unmanagedObject;
		if (cachedObject == null) {
			unmanagedObject = new CubeEmojiCollect();
			cache.put(realmObject, new CacheData(currentDepth, unmanagedObject));
		} else {
			// Example: a source first copied at depth 3 and met again at depth 1 has 1 < 3, so its
			// fields are copied again into the same object and the entry's a becomes 1; met again
			// at depth 3 or more, the cached object is returned as is.
			if (currentDepth >= cachedObject.a) {
				return (CubeEmojiCollect) cachedObject.b;
			} else {
				unmanagedObject = (CubeEmojiCollect) cachedObject.b;
				cachedObject.a = currentDepth;
			}
		}
		CubeEmojiCollectRealmProxyInterface unmanagedCopy = (CubeEmojiCollectRealmProxyInterface) unmanagedObject;
		CubeEmojiCollectRealmProxyInterface realmSource = (CubeEmojiCollectRealmProxyInterface) realmObject;
		// All three fields are copied here, path included, unlike update.
		unmanagedCopy.realmSet$path(realmSource.realmGet$path());
		unmanagedCopy.realmSet$cubeId(realmSource.realmGet$cubeId());
		unmanagedCopy.realmSet$updateTime(realmSource.realmGet$updateTime());
		return unmanagedObject;
	}

	/**
	 * Copies cubeId and updateTime from newObject onto the managed realmObject; path is left out
	 * because copyOrUpdate found that row by the same path.
	 */
	static CubeEmojiCollect update(Realm realm, CubeEmojiCollect realmObject, CubeEmojiCollect newObject, Map<RealmModel, RealmObjectProxy> cache) {
		CubeEmojiCollectRealmProxyInterface realmObjectTarget = (CubeEmojiCollectRealmProxyInterface) realmObject;
		CubeEmojiCollectRealmProxyInterface realmObjectSource = (CubeEmojiCollectRealmProxyInterface) newObject;
		realmObjectTarget.realmSet$cubeId(realmObjectSource.realmGet$cubeId());
		realmObjectTarget.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
		return realmObject;
	}

	@Override
	@SuppressWarnings("cast")
	public ProxyState<?> realmGet$proxyState() {
		return proxyState;
	}

	/**
	 * Hashes the realm's h(), the table's j() and the row index, the same three values equals
	 * compares, so equal proxies give equal hashes.
	 */
	@Override
	public int hashCode() {
		String realmName = proxyState.a().h();
		String tableName = proxyState.b().getTable().j();
		long rowIndex = proxyState.b().getIndex();

		int result = 17;
		result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
		result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
		// Folds the 64-bit row index into an int: for rowIndex 5 the high half is 0 and the term
		// is 5; 17 is the start value and 31 the multiplier at each step.
		result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
		return result;
	}

	/**
	 * Two proxies are equal only when both are this exact class and match on realm h(), table j()
	 * and row index, not on field values.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CubeEmojiCollectRealmProxy aCubeEmojiCollect = (CubeEmojiCollectRealmProxy)o;

		// path here holds proxyState.a().h(), not the path field.
		String path = proxyState.a().h();
		String otherPath = aCubeEmojiCollect.proxyState.a().h();
		if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

		String tableName = proxyState.b().getTable().j();
		String otherTableName = aCubeEmojiCollect.proxyState.b().getTable().j();
		if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

		if (proxyState.b().getIndex() != aCubeEmojiCollect.proxyState.b().getIndex()) return false;

		return true;
	}

}
