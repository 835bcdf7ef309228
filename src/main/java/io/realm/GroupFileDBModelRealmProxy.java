/*
 * Binds GroupFileDBModel objects to rows of the Realm table class_GroupFileDBModel. The table has
 * 30 columns, keyed by the string primary key fileId. GroupFileDBModelColumnInfo maps each field
 * name to a column index. Each proxy instance reads and writes its own row through those indexes
 * and its ProxyState, which realm$injectObjectContext fills from the BaseRealm.g.get() context.
 * The static methods check an open Realm's table against the expected schema, build objects from
 * JSONObject or JsonReader input, copy plain objects in (creating or updating by fileId), write
 * them straight to native columns through insert and insertOrUpdate, and make detached copies back
 * out. Every primary-key lookup here treats a null fileId as a key of its own and searches for the
 * row whose key is null.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.ui.chat.group.file.data.model.db.GroupFileDBModel;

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

/**
 * {@link GroupFileDBModel} 的 Realm 代理类
 */
public class GroupFileDBModelRealmProxy extends GroupFileDBModel
    implements RealmObjectProxy, GroupFileDBModelRealmProxyInterface {

    /**
     * Holds the column index of each of the 30 model fields, so the accessors can reach a row's
     * cells by number rather than by name. Each proxy instance reads these indexes on every get
     * and set. validateTable builds one from a live table. The field set must stay in step with
     * FIELD_NAMES, the schema builder and validateTable. A new model field needs an index field
     * here, a line in the table constructor and a line in copy(ColumnInfo, ColumnInfo).
     */
    static final class GroupFileDBModelColumnInfo extends ColumnInfo {
        /**
         * Each index field holds the long that addColumnDetails returned for the column of the
         * same name. None is final, because copy(ColumnInfo, ColumnInfo) overwrites them in place
         * on the destination.
         */
        long fileIdIndex;
        long fileKeyIndex;
        long fileNameIndex;
        long mimeTypeIndex;
        long pathIndex;
        long parentIdIndex;
        long md5Index;
        long urlIndex;
        long thumbUrlIndex;
        long fromCubeIndex;
        long groupCubeIndex;
        long uploaderIdIndex;
        long uploaderIndex;
        long moduleIndex;
        long downCountIndex;
        long postfixNumIndex;
        long permissionIndex;
        long snIndex;
        long fileSizeIndex;
        long fromIdIndex;
        long groupIdIndex;
        long expiresIndex;
        long createTimeIndex;
        long updateTimeIndex;
        long progressIndex;
        long isUploadFileIndex;
        long isPushingIndex;
        long isDownloadingIndex;
        long isFailedIndex;
        long isPausedIndex;

        /**
         * Resolves every model column in the given table by its name and its expected
         * RealmFieldType, and stores each returned index in the matching field. validateTable
         * calls this before it checks any individual field, so the lookups run against a table
         * whose columns have not yet been confirmed.
         */
        GroupFileDBModelColumnInfo(SharedRealm realm, Table table) {
            // The 30 passed to the superclass equals the number of addColumnDetails calls below.
            // Changing the field count means changing this number, the count checks in
            // validateTable and the FIELD_NAMES list together.
            super(30);
            // The names match FIELD_NAMES and createExpectedObjectSchemaInfo, and so do the types:
            // 12 STRING columns, 13 INTEGER columns and 5 BOOLEAN columns, 30 in all.
            this.fileIdIndex = addColumnDetails(table, "fileId", RealmFieldType.STRING);
            this.fileKeyIndex = addColumnDetails(table, "fileKey", RealmFieldType.STRING);
            this.fileNameIndex = addColumnDetails(table, "fileName", RealmFieldType.STRING);
            this.mimeTypeIndex = addColumnDetails(table, "mimeType", RealmFieldType.STRING);
            this.pathIndex = addColumnDetails(table, "path", RealmFieldType.STRING);
            this.parentIdIndex = addColumnDetails(table, "parentId", RealmFieldType.STRING);
            this.md5Index = addColumnDetails(table, "md5", RealmFieldType.STRING);
            this.urlIndex = addColumnDetails(table, "url", RealmFieldType.STRING);
            this.thumbUrlIndex = addColumnDetails(table, "thumbUrl", RealmFieldType.STRING);
            this.fromCubeIndex = addColumnDetails(table, "fromCube", RealmFieldType.STRING);
            this.groupCubeIndex = addColumnDetails(table, "groupCube", RealmFieldType.STRING);
            // uploaderId is the first INTEGER column. From here on, string and integer columns
            // interleave in field order, with uploader the only string placed between integers.
            this.uploaderIdIndex = addColumnDetails(table, "uploaderId", RealmFieldType.INTEGER);
            this.uploaderIndex = addColumnDetails(table, "uploader", RealmFieldType.STRING);
            // module, downCount, postfixNum and permission are int fields in Java, yet they map to
            // the same INTEGER type as the long fields. Their getters narrow the stored long to
            // int.
            this.moduleIndex = addColumnDetails(table, "module", RealmFieldType.INTEGER);
            this.downCountIndex = addColumnDetails(table, "downCount", RealmFieldType.INTEGER);
            this.postfixNumIndex = addColumnDetails(table, "postfixNum", RealmFieldType.INTEGER);
            this.permissionIndex = addColumnDetails(table, "permission", RealmFieldType.INTEGER);
            this.snIndex = addColumnDetails(table, "sn", RealmFieldType.INTEGER);
            this.fileSizeIndex = addColumnDetails(table, "fileSize", RealmFieldType.INTEGER);
            this.fromIdIndex = addColumnDetails(table, "fromId", RealmFieldType.INTEGER);
            this.groupIdIndex = addColumnDetails(table, "groupId", RealmFieldType.INTEGER);
            this.expiresIndex = addColumnDetails(table, "expires", RealmFieldType.INTEGER);
            this.createTimeIndex = addColumnDetails(table, "createTime", RealmFieldType.INTEGER);
            this.updateTimeIndex = addColumnDetails(table, "updateTime", RealmFieldType.INTEGER);
            this.progressIndex = addColumnDetails(table, "progress", RealmFieldType.INTEGER);
            // The last five columns are BOOLEAN, matching the five primitive boolean fields of the
            // model.
            this.isUploadFileIndex = addColumnDetails(table, "isUploadFile", RealmFieldType.BOOLEAN);
            this.isPushingIndex = addColumnDetails(table, "isPushing", RealmFieldType.BOOLEAN);
            this.isDownloadingIndex = addColumnDetails(table, "isDownloading", RealmFieldType.BOOLEAN);
            this.isFailedIndex = addColumnDetails(table, "isFailed", RealmFieldType.BOOLEAN);
            this.isPausedIndex = addColumnDetails(table, "isPaused", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor used by copy(boolean). The superclass receives src and the mutability
         * flag first. Then copy(src, this) transfers all 30 indexes, so the new instance addresses
         * exactly the same columns as src.
         */
        GroupFileDBModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance with the same indexes as this one. The mutable flag is only
         * forwarded to the superclass constructor; nothing in this class reads it.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new GroupFileDBModelColumnInfo(this, mutable);
        }

        /**
         * Overwrites all 30 indexes of dst with those of src, one assignment per field. Both
         * arguments are cast to GroupFileDBModelColumnInfo first, so a ColumnInfo of any other
         * model throws ClassCastException before any index is copied.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final GroupFileDBModelColumnInfo src = (GroupFileDBModelColumnInfo) rawSrc;
            final GroupFileDBModelColumnInfo dst = (GroupFileDBModelColumnInfo) rawDst;
            dst.fileIdIndex = src.fileIdIndex;
            dst.fileKeyIndex = src.fileKeyIndex;
            dst.fileNameIndex = src.fileNameIndex;
            dst.mimeTypeIndex = src.mimeTypeIndex;
            dst.pathIndex = src.pathIndex;
            dst.parentIdIndex = src.parentIdIndex;
            dst.md5Index = src.md5Index;
            dst.urlIndex = src.urlIndex;
            dst.thumbUrlIndex = src.thumbUrlIndex;
            dst.fromCubeIndex = src.fromCubeIndex;
            dst.groupCubeIndex = src.groupCubeIndex;
            dst.uploaderIdIndex = src.uploaderIdIndex;
            dst.uploaderIndex = src.uploaderIndex;
            dst.moduleIndex = src.moduleIndex;
            dst.downCountIndex = src.downCountIndex;
            dst.postfixNumIndex = src.postfixNumIndex;
            dst.permissionIndex = src.permissionIndex;
            dst.snIndex = src.snIndex;
            dst.fileSizeIndex = src.fileSizeIndex;
            dst.fromIdIndex = src.fromIdIndex;
            dst.groupIdIndex = src.groupIdIndex;
            dst.expiresIndex = src.expiresIndex;
            dst.createTimeIndex = src.createTimeIndex;
            dst.updateTimeIndex = src.updateTimeIndex;
            dst.progressIndex = src.progressIndex;
            dst.isUploadFileIndex = src.isUploadFileIndex;
            dst.isPushingIndex = src.isPushingIndex;
            dst.isDownloadingIndex = src.isDownloadingIndex;
            dst.isFailedIndex = src.isFailedIndex;
            dst.isPausedIndex = src.isPausedIndex;
        }
    }

    /**
     * Built once when the class is initialised, by createExpectedObjectSchemaInfo.
     * getExpectedObjectSchemaInfo then hands out this same instance on every call instead of
     * rebuilding it.
     */
    private static final OsObjectSchemaInfo expectedSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column indexes for this instance, assigned only in realm$injectObjectContext. Every getter
     * and setter dereferences it to pick its cell, so the field must be set before any accessor
     * runs.
     */
    private GroupFileDBModelColumnInfo columnInfo;
    /**
     * Link between this object and its storage. Getters read the Row returned by proxyState.b(),
     * and setters branch on proxyState.f() and proxyState.c(). Like columnInfo, it is assigned
     * only in realm$injectObjectContext, and realmGet$proxyState exposes it to the static helpers.
     */
    private ProxyState<GroupFileDBModel> proxyState;
    /**
     * The 30 model field names in column order. They are wrapped unmodifiable, so the list shared
     * by getFieldNames throws UnsupportedOperationException on add, remove or set instead of
     * letting a caller alter it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order of these adds matches the ColumnInfo constructor and
        // createExpectedObjectSchemaInfo. When a field is added or removed, all three lists must
        // change together.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("fileId");
        fieldNames.add("fileKey");
        fieldNames.add("fileName");
        fieldNames.add("mimeType");
        fieldNames.add("path");
        fieldNames.add("parentId");
        fieldNames.add("md5");
        fieldNames.add("url");
        fieldNames.add("thumbUrl");
        fieldNames.add("fromCube");
        fieldNames.add("groupCube");
        fieldNames.add("uploaderId");
        fieldNames.add("uploader");
        fieldNames.add("module");
        fieldNames.add("downCount");
        fieldNames.add("postfixNum");
        fieldNames.add("permission");
        fieldNames.add("sn");
        fieldNames.add("fileSize");
        fieldNames.add("fromId");
        fieldNames.add("groupId");
        fieldNames.add("expires");
        fieldNames.add("createTime");
        fieldNames.add("updateTime");
        fieldNames.add("progress");
        fieldNames.add("isUploadFile");
        fieldNames.add("isPushing");
        fieldNames.add("isDownloading");
        fieldNames.add("isFailed");
        fieldNames.add("isPaused");
        // The mutable ArrayList is referenced only inside this static block, so once it is
        // wrapped, nothing else in the class holds a handle that could change FIELD_NAMES.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Calls proxyState.g() with no null check, so proxyState must already be assigned when this
     * body runs. The only assignment in this class is in realm$injectObjectContext.
     * createOrUpdateUsingJsonObject and copyOrUpdate fill the BaseRealm.g.get() context
     * immediately before they invoke this constructor.
     */
    GroupFileDBModelRealmProxy() {
        proxyState.g();
    }

    /**
     * Copies columnInfo and the ProxyState inputs from the current BaseRealm.g.get() context. The
     * early return makes repeat calls harmless: once proxyState exists, a later call keeps the
     * first binding instead of rebinding the object to whatever the context holds now.
     */
    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // This is the same context object that createOrUpdateUsingJsonObject and copyOrUpdate fill
        // through its a(...) call just before they construct a proxy. That is how a found row and
        // the column info reach a new instance.
        final BaseRealm.RealmObjectContext context = BaseRealm.g.get();
        // The context must carry column info built for this model. The cast to
        // GroupFileDBModelColumnInfo throws ClassCastException if it holds another model's info.
        this.columnInfo = (GroupFileDBModelColumnInfo) context.c();
        // The ProxyState is created around this object first. Then four values are copied in
        // through proxyState.a overloads, taken from context.getRealm(), b(), d() and e() in that
        // order.
        this.proxyState = new ProxyState<GroupFileDBModel>(this);
        proxyState.a(context.getRealm());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Every accessor calls proxyState.a().e() before it touches the row. The key is then read as a
     * string at fileIdIndex. A null key reads back as null, because the schema declares fileId as
     * not required.
     */
    @Override
    public String realmGet$fileId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.fileIdIndex);
    }

    /**
     * The key column is never written through this setter. When proxyState.f() is true, the call
     * does nothing, so the value passed in is dropped. Creation paths such as copy and
     * createOrUpdateUsingJsonObject hand the key to realm.a instead. When f() is false, the setter
     * runs proxyState.a().e() and then throws RealmException, even if the value equals the current
     * key.
     */
    @Override
    public void realmSet$fileId(String value) {
        if (proxyState.f()) {
            // The primary key is set when the object is created.
        } else {
            proxyState.a().e();
            throw new RealmException("Primary key field 'fileId' cannot be changed after object was created.");
        }
    }

    /**
     * Reads the string at fileKeyIndex, returning null for a null cell. Setters leave such cells
     * null when createOrUpdateUsingJsonObject or insertOrUpdate receive a null.
     */
    @Override
    public String realmGet$fileKey() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.fileKeyIndex);
    }

    /**
     * The setter has two paths. When proxyState.f() is true, it writes through the row's Table at
     * the row's index, but only if proxyState.c() is also true. When f() is false, it runs
     * proxyState.a().e() and then writes the Row directly. In both paths a null value becomes a
     * null cell rather than an error, because fileKey is a nullable column.
     */
    @Override
    public void realmSet$fileKey(String value) {
        if (proxyState.f()) {
            // If c() is false, the setter returns here and the value is lost without an exception.
            // A caller setting fields in this state sees neither a change nor an error.
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // A null value goes through the three-argument Table.a overload, and a string through
            // the four-argument one. Every such call passes a trailing true.
            if (value == null) {
                row.getTable().a(columnInfo.fileKeyIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.fileKeyIndex, row.getIndex(), value, true);
            }
        } else {
            // proxyState.a().e() runs before the Row is written here, just as in the getters. So
            // this path makes the same call before every read or write.
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.fileKeyIndex);
            } else {
                proxyState.b().setString(columnInfo.fileKeyIndex, value);
            }
        }
    }

    /**
     * Returns the fileName cell, or null. fileName is declared nullable and not indexed, like
     * every string column other than fileId.
     */
    @Override
    public String realmGet$fileName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.fileNameIndex);
    }

    /**
     * Follows the two-path write of realmSet$fileKey, against fileNameIndex.
     * createOrUpdateUsingJsonObject calls it with null when the JSON holds an explicit null for
     * fileName.
     */
    @Override
    public void realmSet$fileName(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            // Null and non-null values take different Table.a overloads. Folding them into one
            // call would need a nullable overload this code does not use.
            if (value == null) {
                row.getTable().a(columnInfo.fileNameIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.fileNameIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.fileNameIndex);
            } else {
                proxyState.b().setString(columnInfo.fileNameIndex, value);
            }
        }
    }

    /**
     * Reads mimeType the same way. The value is stored and returned exactly as given; nothing here
     * checks its format.
     */
    @Override
    public String realmGet$mimeType() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.mimeTypeIndex);
    }

    /**
     * Same two-path write, against mimeTypeIndex. When f() is true and c() is false, the value is
     * discarded silently.
     */
    @Override
    public void realmSet$mimeType(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.mimeTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.mimeTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.mimeTypeIndex);
            } else {
                proxyState.b().setString(columnInfo.mimeTypeIndex, value);
            }
        }
    }

    /**
     * Returns the path string unchanged, or null for an empty cell.
     */
    @Override
    public String realmGet$path() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.pathIndex);
    }

    /**
     * Same two-path write, against pathIndex. A null value clears the cell instead of being
     * rejected.
     */
    @Override
    public void realmSet$path(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.pathIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.pathIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.pathIndex);
            } else {
                proxyState.b().setString(columnInfo.pathIndex, value);
            }
        }
    }

    /**
     * Reads parentId as a plain string. This class never interprets it as a reference to another
     * row.
     */
    @Override
    public String realmGet$parentId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.parentIdIndex);
    }

    /**
     * Same two-path write, against parentIdIndex. copy, update and createDetachedCopy all route
     * parentId through this setter.
     */
    @Override
    public void realmSet$parentId(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.parentIdIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.parentIdIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.parentIdIndex);
            } else {
                proxyState.b().setString(columnInfo.parentIdIndex, value);
            }
        }
    }

    /**
     * Reads the md5 column as an ordinary nullable string. No hashing or check happens here.
     */
    @Override
    public String realmGet$md5() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.md5Index);
    }

    /**
     * Same two-path write, against md5Index. Any string is accepted unchanged.
     */
    @Override
    public void realmSet$md5(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.md5Index, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.md5Index, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.md5Index);
            } else {
                proxyState.b().setString(columnInfo.md5Index, value);
            }
        }
    }

    /**
     * Returns the url cell exactly as stored, or null.
     */
    @Override
    public String realmGet$url() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.urlIndex);
    }

    /**
     * Same two-path write, against urlIndex. A null from JSON or from a source object clears the
     * cell.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.urlIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.urlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.urlIndex);
            } else {
                proxyState.b().setString(columnInfo.urlIndex, value);
            }
        }
    }

    /**
     * Reads thumbUrl, a nullable string column like url.
     */
    @Override
    public String realmGet$thumbUrl() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.thumbUrlIndex);
    }

    /**
     * Same two-path write, against thumbUrlIndex.
     */
    @Override
    public void realmSet$thumbUrl(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.thumbUrlIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.thumbUrlIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.thumbUrlIndex);
            } else {
                proxyState.b().setString(columnInfo.thumbUrlIndex, value);
            }
        }
    }

    /**
     * Returns the fromCube string, or null for an empty cell.
     */
    @Override
    public String realmGet$fromCube() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.fromCubeIndex);
    }

    /**
     * Same two-path write, against fromCubeIndex.
     */
    @Override
    public void realmSet$fromCube(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.fromCubeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.fromCubeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.fromCubeIndex);
            } else {
                proxyState.b().setString(columnInfo.fromCubeIndex, value);
            }
        }
    }

    /**
     * Returns the groupCube string, or null.
     */
    @Override
    public String realmGet$groupCube() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.groupCubeIndex);
    }

    /**
     * Same two-path write, against groupCubeIndex. This is the last string setter before the first
     * numeric column in field order.
     */
    @Override
    public void realmSet$groupCube(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.groupCubeIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.groupCubeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.groupCubeIndex);
            } else {
                proxyState.b().setString(columnInfo.groupCubeIndex, value);
            }
        }
    }

    /**
     * Reads the INTEGER column as a long with no conversion. The column is declared required, so
     * this getter has no null case.
     */
    @Override
    public long realmGet$uploaderId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.uploaderIdIndex);
    }

    /**
     * Same two-path write as the string setters, but with no null branch, because a primitive long
     * cannot be null. The Table path passes the long with the trailing true.
     */
    @Override
    public void realmSet$uploaderId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.uploaderIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.uploaderIdIndex, value);
        }
    }

    /**
     * uploader is a nullable string sitting between the integer columns. Its getter can return
     * null while uploaderId next to it cannot.
     */
    @Override
    public String realmGet$uploader() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.uploaderIndex);
    }

    /**
     * Same two-path write, against uploaderIndex. Null clears the cell in both paths.
     */
    @Override
    public void realmSet$uploader(String value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.uploaderIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.uploaderIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.uploaderIndex);
            } else {
                proxyState.b().setString(columnInfo.uploaderIndex, value);
            }
        }
    }

    /**
     * The column holds 64-bit values but the field is int, so the cast keeps only the low 32 bits.
     * For example, a stored 4294967301 (2^32 + 5) reads back as 5, and 2147483648 reads back as
     * -2147483648. Values written through realmSet$module always fit, because they start as an
     * int.
     */
    @Override
    public int realmGet$module() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.moduleIndex);
    }

    /**
     * The int is widened to long in both paths, keeping its sign. So -1 is stored as -1, not as
     * 4294967295, and reads back unchanged.
     */
    @Override
    public void realmSet$module(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.moduleIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.moduleIndex, value);
        }
    }

    /**
     * Narrows to int in the same way as realmGet$module. Only values written by other means,
     * outside the int range, would change on the way out.
     */
    @Override
    public int realmGet$downCount() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.downCountIndex);
    }

    /**
     * Same widening two-path write, against downCountIndex.
     */
    @Override
    public void realmSet$downCount(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.downCountIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.downCountIndex, value);
        }
    }

    /**
     * Narrows the stored long to int, like module and downCount.
     */
    @Override
    public int realmGet$postfixNum() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.postfixNumIndex);
    }

    /**
     * Same widening two-path write, against postfixNumIndex.
     */
    @Override
    public void realmSet$postfixNum(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.postfixNumIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.postfixNumIndex, value);
        }
    }

    /**
     * The last of the four int getters. It truncates to the low 32 bits just like the others.
     */
    @Override
    public int realmGet$permission() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.permissionIndex);
    }

    /**
     * Same widening two-path write, against permissionIndex.
     */
    @Override
    public void realmSet$permission(int value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.permissionIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.permissionIndex, value);
        }
    }

    /**
     * Reads the column at snIndex as a full long, with no narrowing.
     */
    @Override
    public long realmGet$sn() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.snIndex);
    }

    /**
     * Same two-path long write, against snIndex. There is no null branch, because the column is
     * required.
     */
    @Override
    public void realmSet$sn(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.snIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.snIndex, value);
        }
    }

    /**
     * Returns fileSize as stored. A long holds sizes far beyond the int range, so no truncation
     * applies.
     */
    @Override
    public long realmGet$fileSize() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.fileSizeIndex);
    }

    /**
     * Same two-path long write, against fileSizeIndex. Negative values are stored unchanged;
     * nothing here checks the range.
     */
    @Override
    public void realmSet$fileSize(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.fileSizeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.fileSizeIndex, value);
        }
    }

    /**
     * Reads fromId as a long.
     */
    @Override
    public long realmGet$fromId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.fromIdIndex);
    }

    /**
     * Same two-path long write, against fromIdIndex.
     */
    @Override
    public void realmSet$fromId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.fromIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.fromIdIndex, value);
        }
    }

    /**
     * Reads groupId as a long.
     */
    @Override
    public long realmGet$groupId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.groupIdIndex);
    }

    /**
     * Same two-path long write, against groupIdIndex.
     */
    @Override
    public void realmSet$groupId(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.groupIdIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.groupIdIndex, value);
        }
    }

    /**
     * Returns expires as a raw long. This class applies no unit or clock to it.
     */
    @Override
    public long realmGet$expires() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.expiresIndex);
    }

    /**
     * Same two-path long write, against expiresIndex.
     */
    @Override
    public void realmSet$expires(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.expiresIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.expiresIndex, value);
        }
    }

    /**
     * Returns createTime as a raw long, without converting it.
     */
    @Override
    public long realmGet$createTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.createTimeIndex);
    }

    /**
     * Same two-path long write, against createTimeIndex.
     */
    @Override
    public void realmSet$createTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.createTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.createTimeIndex, value);
        }
    }

    /**
     * Returns updateTime as a raw long.
     */
    @Override
    public long realmGet$updateTime() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.updateTimeIndex);
    }

    /**
     * Same two-path long write, against updateTimeIndex. Nothing in this class sets it
     * automatically on other writes.
     */
    @Override
    public void realmSet$updateTime(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.updateTimeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.updateTimeIndex, value);
        }
    }

    /**
     * Reads progress as a long. This class enforces no range on it.
     */
    @Override
    public long realmGet$progress() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.progressIndex);
    }

    /**
     * Same two-path long write, against progressIndex.
     */
    @Override
    public void realmSet$progress(long value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.progressIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.progressIndex, value);
        }
    }

    /**
     * Reads a BOOLEAN cell. The column is required, so the result is always true or false, never
     * null.
     */
    @Override
    public boolean realmGet$isUploadFile() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isUploadFileIndex);
    }

    /**
     * Same two-path write with a boolean. Like the numeric setters, it has no null branch.
     */
    @Override
    public void realmSet$isUploadFile(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isUploadFileIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isUploadFileIndex, value);
        }
    }

    /**
     * Returns the isPushing cell.
     */
    @Override
    public boolean realmGet$isPushing() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isPushingIndex);
    }

    /**
     * Same two-path boolean write, against isPushingIndex. The state flags are stored
     * independently; nothing here keeps them mutually exclusive.
     */
    @Override
    public void realmSet$isPushing(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isPushingIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isPushingIndex, value);
        }
    }

    /**
     * Returns the isDownloading cell.
     */
    @Override
    public boolean realmGet$isDownloading() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isDownloadingIndex);
    }

    /**
     * Same two-path boolean write, against isDownloadingIndex.
     */
    @Override
    public void realmSet$isDownloading(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isDownloadingIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isDownloadingIndex, value);
        }
    }

    /**
     * Returns the isFailed cell.
     */
    @Override
    public boolean realmGet$isFailed() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isFailedIndex);
    }

    /**
     * Same two-path boolean write, against isFailedIndex.
     */
    @Override
    public void realmSet$isFailed(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isFailedIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isFailedIndex, value);
        }
    }

    /**
     * Returns the isPaused cell, the last of the 30 columns.
     */
    @Override
    public boolean realmGet$isPaused() {
        proxyState.a().e();
        return proxyState.b().getBoolean(columnInfo.isPausedIndex);
    }

    /**
     * Same two-path boolean write, against isPausedIndex. This is the last setter, and copy,
     * update and createDetachedCopy all end with it.
     */
    @Override
    public void realmSet$isPaused(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.c()) {
                return;
            }
            Row row = proxyState.b();
            row.getTable().a(columnInfo.isPausedIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            proxyState.b().setBoolean(columnInfo.isPausedIndex, value);
        }
    }

    /**
     * Describes the table the model needs: the class name given to the Builder, plus 30 properties
     * in the same order as FIELD_NAMES. Per the argument note, only fileId is marked as primary
     * key and indexed, and it is not required. The other 11 string fields are neither indexed nor
     * required. All 13 integer and 5 boolean fields are required, matching primitive Java types
     * that cannot hold null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("GroupFileDBModel");
        // arguments: primary key, indexed, required
        builder.a("fileId", RealmFieldType.STRING, true, true, false);
        builder.a("fileKey", RealmFieldType.STRING, false, false, false);
        builder.a("fileName", RealmFieldType.STRING, false, false, false);
        builder.a("mimeType", RealmFieldType.STRING, false, false, false);
        builder.a("path", RealmFieldType.STRING, false, false, false);
        builder.a("parentId", RealmFieldType.STRING, false, false, false);
        builder.a("md5", RealmFieldType.STRING, false, false, false);
        builder.a("url", RealmFieldType.STRING, false, false, false);
        builder.a("thumbUrl", RealmFieldType.STRING, false, false, false);
        builder.a("fromCube", RealmFieldType.STRING, false, false, false);
        builder.a("groupCube", RealmFieldType.STRING, false, false, false);
        // Each INTEGER and BOOLEAN entry ends with true for required. validateTable makes the
        // matching demand by rejecting such a column when it passes table.b.
        builder.a("uploaderId", RealmFieldType.INTEGER, false, false, true);
        builder.a("uploader", RealmFieldType.STRING, false, false, false);
        builder.a("module", RealmFieldType.INTEGER, false, false, true);
        builder.a("downCount", RealmFieldType.INTEGER, false, false, true);
        builder.a("postfixNum", RealmFieldType.INTEGER, false, false, true);
        builder.a("permission", RealmFieldType.INTEGER, false, false, true);
        builder.a("sn", RealmFieldType.INTEGER, false, false, true);
        builder.a("fileSize", RealmFieldType.INTEGER, false, false, true);
        builder.a("fromId", RealmFieldType.INTEGER, false, false, true);
        builder.a("groupId", RealmFieldType.INTEGER, false, false, true);
        builder.a("expires", RealmFieldType.INTEGER, false, false, true);
        builder.a("createTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTime", RealmFieldType.INTEGER, false, false, true);
        builder.a("progress", RealmFieldType.INTEGER, false, false, true);
        builder.a("isUploadFile", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isPushing", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isDownloading", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isFailed", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isPaused", RealmFieldType.BOOLEAN, false, false, true);
        return builder.a();
    }

    /**
     * Returns the instance built at class initialisation. No builder runs per call, and all
     * callers share one object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedSchemaInfo;
    }

    /**
     * Checks an existing table against the model and returns its resolved column indexes, or
     * throws RealmMigrationNeededException at the first mismatch. The checks run in a fixed order:
     * the table exists, the column count, the primary key is present and on fileId, then presence,
     * type and nullability for each field in column order. A failure message therefore names only
     * the first problem found. Every exception receives sharedRealm.g() as its first argument.
     */
    public static GroupFileDBModelColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The name tested here is the same literal that getTableName returns. If this check fails,
        // none of the lookups below can run.
        if (!sharedRealm.a("class_GroupFileDBModel")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'GroupFileDBModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_GroupFileDBModel");
        // The count rule: fewer than 30 columns always fails. More than 30 passes only when
        // allowExtraColumns is true, and then only logs. For example, 32 columns with
        // allowExtraColumns true logs "expected 30 but was 32" and carries on; with false it
        // throws the same text.
        final long columnCount = table.c();
        if (columnCount != 30) {
            if (columnCount < 30) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 30 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // The log message uses a positional placeholder for columnCount, while the
                // exception messages nearby concatenate the number directly.
                RealmLog.a("Field count is more than expected - expected 30 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 30 but was " + columnCount);
            }
        }
        // Keyed by the String that table.c(i) returns and valued by the RealmFieldType from
        // table.d(i), for every position up to columnCount, extras included. The checks below look
        // this map up by field name. A repeated key would keep only the last type.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // The column info is built from the table before any field's presence or type has been
        // confirmed here. The nullability checks below then use its indexes rather than names.
        final GroupFileDBModelColumnInfo columnInfo = new GroupFileDBModelColumnInfo(sharedRealm, table);

        // The primary-key checks come before any field check. table.e() must be true, and
        // table.d() must equal fileIdIndex. When they differ, the message names the column
        // currently at table.d() through table.c.
        if (!table.e()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'fileId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.d() != columnInfo.fileIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field fileId");
        }
        // fileId must be present, typed STRING and pass table.b; per the message, that is the
        // null-support test for a key. It is the only field whose search index is also confirmed,
        // through table.l on the position that table.a("fileId") gives.
        if (!columnTypes.containsKey("fileId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'fileId' in existing Realm file.");
        }
        if (!table.b(columnInfo.fileIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'fileId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        if (!table.l(table.a("fileId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'fileId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // Each remaining string field goes through the same three steps: present in columnTypes,
        // typed STRING, and passing table.b at its index. A failed table.b produces the "is
        // required" message, because the model wants these columns nullable.
        if (!columnTypes.containsKey("fileKey")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileKey") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'fileKey' in existing Realm file.");
        }
        if (!table.b(columnInfo.fileKeyIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fileKey' is required. Either set @Required to field 'fileKey' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'fileName' in existing Realm file.");
        }
        if (!table.b(columnInfo.fileNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fileName' is required. Either set @Required to field 'fileName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mimeType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'mimeType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mimeType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'mimeType' in existing Realm file.");
        }
        if (!table.b(columnInfo.mimeTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'mimeType' is required. Either set @Required to field 'mimeType' or migrate using RealmObjectSchema.setNullable().");
        }
        // path, parentId and md5 follow exactly the same three checks as fileKey. Only the name
        // and the index field change.
        if (!columnTypes.containsKey("path")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("path") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'path' in existing Realm file.");
        }
        if (!table.b(columnInfo.pathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'path' is required. Either set @Required to field 'path' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("parentId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'parentId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("parentId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'parentId' in existing Realm file.");
        }
        if (!table.b(columnInfo.parentIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'parentId' is required. Either set @Required to field 'parentId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("md5")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'md5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("md5") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'md5' in existing Realm file.");
        }
        if (!table.b(columnInfo.md5Index)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'md5' is required. Either set @Required to field 'md5' or migrate using RealmObjectSchema.setNullable().");
        }
        // url and thumbUrl continue the string pattern. A missing url stops validation before
        // thumbUrl is looked at.
        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.b(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("thumbUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'thumbUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'thumbUrl' in existing Realm file.");
        }
        if (!table.b(columnInfo.thumbUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'thumbUrl' is required. Either set @Required to field 'thumbUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        // The two *Cube strings are checked in field order, just before the first numeric field.
        if (!columnTypes.containsKey("fromCube")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fromCube' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromCube") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'fromCube' in existing Realm file.");
        }
        if (!table.b(columnInfo.fromCubeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fromCube' is required. Either set @Required to field 'fromCube' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("groupCube")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupCube' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupCube") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'groupCube' in existing Realm file.");
        }
        if (!table.b(columnInfo.groupCubeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupCube' is required. Either set @Required to field 'groupCube' or migrate using RealmObjectSchema.setNullable().");
        }
        // For number and boolean fields the nullability test is inverted: passing table.b throws,
        // with advice to use the boxed type. For example, a nullable INTEGER column named
        // uploaderId fails here even though its name and type both match.
        if (!columnTypes.containsKey("uploaderId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'uploaderId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uploaderId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'uploaderId' in existing Realm file.");
        }
        if (table.b(columnInfo.uploaderIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'uploaderId' does support null values in the existing Realm file. Use corresponding boxed type for field 'uploaderId' or migrate using RealmObjectSchema.setNullable().");
        }
        // uploader breaks the numeric run. As a string, it goes back to requiring that table.b
        // passes.
        if (!columnTypes.containsKey("uploader")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'uploader' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uploader") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'uploader' in existing Realm file.");
        }
        if (!table.b(columnInfo.uploaderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'uploader' is required. Either set @Required to field 'uploader' or migrate using RealmObjectSchema.setNullable().");
        }
        // module and the next three int fields are checked against INTEGER, the same type as the
        // long fields. The 'int' in these messages is only text.
        if (!columnTypes.containsKey("module")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'module' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("module") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'module' in existing Realm file.");
        }
        if (table.b(columnInfo.moduleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'module' does support null values in the existing Realm file. Use corresponding boxed type for field 'module' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("downCount")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'downCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("downCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'downCount' in existing Realm file.");
        }
        if (table.b(columnInfo.downCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'downCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'downCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("postfixNum")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'postfixNum' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("postfixNum") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'postfixNum' in existing Realm file.");
        }
        if (table.b(columnInfo.postfixNumIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'postfixNum' does support null values in the existing Realm file. Use corresponding boxed type for field 'postfixNum' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("permission")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'permission' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("permission") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'permission' in existing Realm file.");
        }
        if (table.b(columnInfo.permissionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'permission' does support null values in the existing Realm file. Use corresponding boxed type for field 'permission' or migrate using RealmObjectSchema.setNullable().");
        }
        // The long fields from sn through progress repeat the same presence, INTEGER and non-null
        // checks, one field at a time.
        if (!columnTypes.containsKey("sn")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'sn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sn") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'sn' in existing Realm file.");
        }
        if (table.b(columnInfo.snIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'sn' does support null values in the existing Realm file. Use corresponding boxed type for field 'sn' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileSize")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'fileSize' in existing Realm file.");
        }
        if (table.b(columnInfo.fileSizeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fileSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileSize' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fromId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fromId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fromId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'fromId' in existing Realm file.");
        }
        if (table.b(columnInfo.fromIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fromId' does support null values in the existing Realm file. Use corresponding boxed type for field 'fromId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("groupId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'groupId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("groupId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'groupId' in existing Realm file.");
        }
        if (table.b(columnInfo.groupIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'groupId' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("expires")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'expires' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("expires") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'expires' in existing Realm file.");
        }
        if (table.b(columnInfo.expiresIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'expires' does support null values in the existing Realm file. Use corresponding boxed type for field 'expires' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createTime")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'createTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createTime") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'createTime' in existing Realm file.");
        }
        if (table.b(columnInfo.createTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'createTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'createTime' or migrate using RealmObjectSchema.setNullable().");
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
        if (!columnTypes.containsKey("progress")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'progress' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("progress") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'progress' in existing Realm file.");
        }
        if (table.b(columnInfo.progressIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'progress' does support null values in the existing Realm file. Use corresponding boxed type for field 'progress' or migrate using RealmObjectSchema.setNullable().");
        }
        // The five BOOLEAN fields close the sequence. Each must exist, be typed BOOLEAN and fail
        // table.b.
        if (!columnTypes.containsKey("isUploadFile")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isUploadFile' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isUploadFile") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isUploadFile' in existing Realm file.");
        }
        if (table.b(columnInfo.isUploadFileIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isUploadFile' does support null values in the existing Realm file. Use corresponding boxed type for field 'isUploadFile' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isPushing")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isPushing' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isPushing") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isPushing' in existing Realm file.");
        }
        if (table.b(columnInfo.isPushingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isPushing' does support null values in the existing Realm file. Use corresponding boxed type for field 'isPushing' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isDownloading")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isDownloading' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isDownloading") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isDownloading' in existing Realm file.");
        }
        if (table.b(columnInfo.isDownloadingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isDownloading' does support null values in the existing Realm file. Use corresponding boxed type for field 'isDownloading' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isFailed")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isFailed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFailed") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isFailed' in existing Realm file.");
        }
        if (table.b(columnInfo.isFailedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isFailed' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFailed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isPaused")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isPaused' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isPaused") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isPaused' in existing Realm file.");
        }
        if (table.b(columnInfo.isPausedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isPaused' does support null values in the existing Realm file. Use corresponding boxed type for field 'isPaused' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reaching this point means all 30 fields matched. The returned info carries the indexes
        // the accessors will use, and validateTable keeps no copy of it.
        return columnInfo;
    }

    /**
     * The same literal that validateTable tests, so callers and the check agree on the table name.
     */
    public static String getTableName() {
        return "class_GroupFileDBModel";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy. Every call yields the same
     * instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a stored object for the JSON: an existing row found by fileId when update is true
     * and a match exists, otherwise a new row. Only keys present in json are applied. A missing
     * key leaves the field alone, a JSON null clears a string field, and a JSON null for a number
     * or boolean throws IllegalArgumentException. Keys the model does not name are never queried,
     * so they are ignored.
     */
    @SuppressWarnings("cast")
    public static GroupFileDBModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // This empty list is passed to realm.a as the exclusion list when a new row is created.
        final List<String> excludeFields = Collections.emptyList();
        GroupFileDBModel obj = null;
        // org.json's isNull is also true when the key is absent. So with update true, JSON lacking
        // fileId looks up the row whose key is null. If such a row exists, it is updated, and the
        // missing-key exception below is never reached.
        if (update) {
            Table table = realm.c(GroupFileDBModel.class);
            long pkColumnIndex = table.d();
            long rowIndex = Table.NO_MATCH;
            if (json.isNull("fileId")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                // getString coerces non-string values, so a numeric key such as 42 is searched for
                // as the string "42".
                rowIndex = table.a(pkColumnIndex, json.getString("fileId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled before the proxy is constructed, so
                // realm$injectObjectContext, which reads this same object, finds the matched row
                // and the column info. The finally block calls f() on it even if construction
                // throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.c(GroupFileDBModel.class), false, Collections.<String> emptyList());
                    obj = new GroupFileDBModelRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        // obj is still null when update is false or no row matched. Then the key must be present
        // as a JSON name, and an explicit null creates a row with a null key. realm.a receives
        // true here, where copy passes false.
        if (obj == null) {
            if (json.has("fileId")) {
                if (json.isNull("fileId")) {
                    // The result of realm.a is cast to GroupFileDBModelRealmProxy, so the setters
                    // below run the proxy's two-path logic.
                    obj = (GroupFileDBModelRealmProxy) realm.a(GroupFileDBModel.class, null, true, excludeFields);
                } else {
                    obj = (GroupFileDBModelRealmProxy) realm.a(GroupFileDBModel.class, json.getString("fileId"), true, excludeFields);
                }
            } else {
                // Without the key name the exception is thrown before any row is created, so
                // nothing is written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'fileId'.");
            }
        }

        // String fields follow one pattern: an explicit null calls the setter with null, any other
        // value is coerced by getString, and an absent key is skipped.
        if (json.has("fileKey")) {
            if (json.isNull("fileKey")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileKey(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileKey(json.getString("fileKey"));
            }
        }
        if (json.has("fileName")) {
            if (json.isNull("fileName")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileName(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileName(json.getString("fileName"));
            }
        }
        if (json.has("mimeType")) {
            if (json.isNull("mimeType")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$mimeType(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$mimeType(json.getString("mimeType"));
            }
        }
        if (json.has("path")) {
            if (json.isNull("path")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$path(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$path(json.getString("path"));
            }
        }
        if (json.has("parentId")) {
            if (json.isNull("parentId")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$parentId(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$parentId(json.getString("parentId"));
            }
        }
        if (json.has("md5")) {
            if (json.isNull("md5")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$md5(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$md5(json.getString("md5"));
            }
        }
        if (json.has("url")) {
            if (json.isNull("url")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$url(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$url(json.getString("url"));
            }
        }
        if (json.has("thumbUrl")) {
            if (json.isNull("thumbUrl")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$thumbUrl(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$thumbUrl(json.getString("thumbUrl"));
            }
        }
        if (json.has("fromCube")) {
            if (json.isNull("fromCube")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromCube(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromCube(json.getString("fromCube"));
            }
        }
        if (json.has("groupCube")) {
            if (json.isNull("groupCube")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupCube(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupCube(json.getString("groupCube"));
            }
        }
        // A null for a primitive field throws after the row has been obtained and after earlier
        // fields were set. This method does not roll those writes back.
        if (json.has("uploaderId")) {
            if (json.isNull("uploaderId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'uploaderId' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploaderId(json.getLong("uploaderId"));
            }
        }
        if (json.has("uploader")) {
            if (json.isNull("uploader")) {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploader(null);
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploader(json.getString("uploader"));
            }
        }
        // getInt coerces, so 7.9 becomes 7 and the string "7" becomes 7. A value that cannot be
        // coerced raises JSONException, which propagates to the caller.
        if (json.has("module")) {
            if (json.isNull("module")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'module' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$module(json.getInt("module"));
            }
        }
        if (json.has("downCount")) {
            if (json.isNull("downCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'downCount' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$downCount(json.getInt("downCount"));
            }
        }
        if (json.has("postfixNum")) {
            if (json.isNull("postfixNum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'postfixNum' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$postfixNum(json.getInt("postfixNum"));
            }
        }
        if (json.has("permission")) {
            if (json.isNull("permission")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'permission' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$permission(json.getInt("permission"));
            }
        }
        // getLong also coerces numeric strings, so "12" stores 12.
        if (json.has("sn")) {
            if (json.isNull("sn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sn' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$sn(json.getLong("sn"));
            }
        }
        if (json.has("fileSize")) {
            if (json.isNull("fileSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileSize(json.getLong("fileSize"));
            }
        }
        if (json.has("fromId")) {
            if (json.isNull("fromId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fromId' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromId(json.getLong("fromId"));
            }
        }
        if (json.has("groupId")) {
            if (json.isNull("groupId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupId(json.getLong("groupId"));
            }
        }
        if (json.has("expires")) {
            if (json.isNull("expires")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'expires' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$expires(json.getLong("expires"));
            }
        }
        if (json.has("createTime")) {
            if (json.isNull("createTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createTime' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$createTime(json.getLong("createTime"));
            }
        }
        if (json.has("updateTime")) {
            if (json.isNull("updateTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$updateTime(json.getLong("updateTime"));
            }
        }
        if (json.has("progress")) {
            if (json.isNull("progress")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'progress' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$progress(json.getLong("progress"));
            }
        }
        // getBoolean accepts a JSON boolean or the strings "true" and "false" in any letter case.
        // Anything else raises JSONException.
        if (json.has("isUploadFile")) {
            if (json.isNull("isUploadFile")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isUploadFile' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isUploadFile(json.getBoolean("isUploadFile"));
            }
        }
        if (json.has("isPushing")) {
            if (json.isNull("isPushing")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isPushing' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isPushing(json.getBoolean("isPushing"));
            }
        }
        if (json.has("isDownloading")) {
            if (json.isNull("isDownloading")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDownloading' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isDownloading(json.getBoolean("isDownloading"));
            }
        }
        if (json.has("isFailed")) {
            if (json.isNull("isFailed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFailed' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isFailed(json.getBoolean("isFailed"));
            }
        }
        if (json.has("isPaused")) {
            if (json.isNull("isPaused")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isPaused' to null.");
            } else {
                ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isPaused(json.getBoolean("isPaused"));
            }
        }
        // When update is true and a row matched, obj is the wrapped existing row. Otherwise it is
        // the row realm.a created.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain, unmanaged GroupFileDBModel, then hands
     * it to realm.a(obj) and returns that result. Unlike the JSONObject variant, there is no
     * update lookup. The key only has to appear somewhere among the names, and that check runs
     * after the whole object has been consumed.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static GroupFileDBModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain model instance, not a proxy, so the interface setters here act on an object not
        // yet bound to any row.
        GroupFileDBModel obj = new GroupFileDBModel();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // A JSON null key is accepted. It still counts as present for the check after the
            // loop.
            if (name.equals("fileId")) {
                // peek runs before any read, because nextString on a NULL token throws. skipValue
                // consumes the null so the reader moves on to the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileId(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileId(reader.nextString());
                }
                // Set once the fileId name is seen, whatever its value. A repeated fileId name
                // calls the setter again with the later value.
                jsonHasPrimaryKey = true;
            } else if (name.equals("fileKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileKey(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileKey(reader.nextString());
                }
            } else if (name.equals("fileName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileName(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileName(reader.nextString());
                }
            } else if (name.equals("mimeType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$mimeType(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$mimeType(reader.nextString());
                }
            } else if (name.equals("path")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$path(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$path(reader.nextString());
                }
            } else if (name.equals("parentId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$parentId(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$parentId(reader.nextString());
                }
            } else if (name.equals("md5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$md5(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$md5(reader.nextString());
                }
            } else if (name.equals("url")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$url(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$url(reader.nextString());
                }
            } else if (name.equals("thumbUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$thumbUrl(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$thumbUrl(reader.nextString());
                }
            } else if (name.equals("fromCube")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromCube(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromCube(reader.nextString());
                }
            } else if (name.equals("groupCube")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupCube(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupCube(reader.nextString());
                }
            } else if (name.equals("uploaderId")) {
                // For primitive fields, the null token is consumed and then
                // IllegalArgumentException is thrown. The reader is left inside the object, and
                // the partly filled model is dropped.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'uploaderId' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploaderId(reader.nextLong());
                }
            } else if (name.equals("uploader")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploader(null);
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$uploader(reader.nextString());
                }
            } else if (name.equals("module")) {
                // nextInt parses a quoted "7" as 7, but throws NumberFormatException for 3.5,
                // which an int cannot hold exactly.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'module' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$module(reader.nextInt());
                }
            } else if (name.equals("downCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'downCount' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$downCount(reader.nextInt());
                }
            } else if (name.equals("postfixNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'postfixNum' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$postfixNum(reader.nextInt());
                }
            } else if (name.equals("permission")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'permission' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$permission(reader.nextInt());
                }
            } else if (name.equals("sn")) {
                // nextLong works the same way as nextInt, for the long fields.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sn' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$sn(reader.nextLong());
                }
            } else if (name.equals("fileSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileSize' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fileSize(reader.nextLong());
                }
            } else if (name.equals("fromId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fromId' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$fromId(reader.nextLong());
                }
            } else if (name.equals("groupId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupId' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$groupId(reader.nextLong());
                }
            } else if (name.equals("expires")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'expires' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$expires(reader.nextLong());
                }
            } else if (name.equals("createTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createTime' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$createTime(reader.nextLong());
                }
            } else if (name.equals("updateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTime' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$updateTime(reader.nextLong());
                }
            } else if (name.equals("progress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'progress' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$progress(reader.nextLong());
                }
            } else if (name.equals("isUploadFile")) {
                // nextBoolean reads only a JSON boolean token. A quoted "true" makes it throw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isUploadFile' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isUploadFile(reader.nextBoolean());
                }
            } else if (name.equals("isPushing")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isPushing' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isPushing(reader.nextBoolean());
                }
            } else if (name.equals("isDownloading")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDownloading' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isDownloading(reader.nextBoolean());
                }
            } else if (name.equals("isFailed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFailed' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isFailed(reader.nextBoolean());
                }
            } else if (name.equals("isPaused")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isPaused' to null.");
                } else {
                    ((GroupFileDBModelRealmProxyInterface) obj).realmSet$isPaused(reader.nextBoolean());
                }
            } else {
                // Unknown names have their value skipped whole, nested objects and arrays
                // included, so extra keys do not disturb parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // This check runs after endObject, so an object without fileId is read to its end before
        // the exception is thrown.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'fileId'.");
        }
        return realm.a(obj);
    }

    /**
     * Brings object into realm and returns the stored counterpart. Order: a proxy from another
     * Realm instance is rejected (compared through c), a proxy already in this Realm is returned
     * unchanged (compared through h()), and an object already copied in this pass comes from the
     * cache. Then, with update true, an existing row with the same fileId is wrapped and
     * overwritten by update(). Otherwise copy() creates a row.
     */
    public static GroupFileDBModel copyOrUpdate(Realm realm, GroupFileDBModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A plain model object, or a proxy whose proxyState.a() is null, skips both this check and
        // the next one and is treated as new data.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // The same h() as realm means the object already lives here. It is returned as is, and
        // nothing is written even when update is true.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        }
        final BaseRealm.RealmObjectContext threadContext = BaseRealm.g.get();
        // The cache is keyed by the source object. A hit returns the result produced earlier in
        // the same operation, so repeated objects are stored once.
        Object realmObject = cache.get(object);
        if (realmObject != null) {
            return (GroupFileDBModel) realmObject;
        } else {
            GroupFileDBModelRealmProxy realmObjectCopy = null;
            if (update) {
                Table table = realm.c(GroupFileDBModel.class);
                long pkColumnIndex = table.d();
                long rowIndex = Table.NO_MATCH;
                // The key is read through the source's getter. A null key searches for the row
                // whose key is null.
                String value = ((GroupFileDBModelRealmProxyInterface) object).realmGet$fileId();
                if (value == null) {
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        threadContext.a(realm, table.g(rowIndex), realm.schema.c(GroupFileDBModel.class), false, Collections.<String> emptyList());
                        realmObjectCopy = new GroupFileDBModelRealmProxy();
                        // The wrapper is cached before update() writes any field, so later
                        // appearances of the same source return this instance.
                        cache.put(object, (RealmObjectProxy) realmObjectCopy);
                    } finally {
                        threadContext.f();
                    }
                } else {
                    // When no row matches, update is switched to false, so copy() runs and creates
                    // the row. For example, update=true with fileId "f1" and no "f1" row creates a
                    // new "f1" row.
                    update = false;
                }
            }

            if (update) {
                return update(realm, realmObjectCopy, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by newObject's fileId and copies the other 29 fields into it. The key is
     * not copied again, because the row was created with it. A cached result is returned first if
     * one exists. The update parameter is not consulted in this body.
     */
    public static GroupFileDBModel copy(Realm realm, GroupFileDBModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        Object realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (GroupFileDBModel) realmObject;
        } else {
            // The key goes to realm.a with false and an empty exclusion list;
            // createOrUpdateUsingJsonObject passes true at the same point.
            GroupFileDBModel realmObject2 = (GroupFileDBModel) realm.a(GroupFileDBModel.class, ((GroupFileDBModelRealmProxyInterface) newObject).realmGet$fileId(), false, Collections.<String>emptyList());
            // The new object is cached before its fields are filled, and the cast to
            // RealmObjectProxy requires realm.a to return a proxy.
            cache.put(newObject, (RealmObjectProxy) realmObject2);
            GroupFileDBModelRealmProxyInterface realmObjectSource = (GroupFileDBModelRealmProxyInterface) newObject;
            GroupFileDBModelRealmProxyInterface realmObjectCopy = (GroupFileDBModelRealmProxyInterface) realmObject2;

            // Each field goes through the target's setter, so every write follows the proxy's
            // two-path rules, including the silent return when c() is false.
            realmObjectCopy.realmSet$fileKey(realmObjectSource.realmGet$fileKey());
            realmObjectCopy.realmSet$fileName(realmObjectSource.realmGet$fileName());
            realmObjectCopy.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
            realmObjectCopy.realmSet$path(realmObjectSource.realmGet$path());
            realmObjectCopy.realmSet$parentId(realmObjectSource.realmGet$parentId());
            realmObjectCopy.realmSet$md5(realmObjectSource.realmGet$md5());
            realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
            realmObjectCopy.realmSet$thumbUrl(realmObjectSource.realmGet$thumbUrl());
            realmObjectCopy.realmSet$fromCube(realmObjectSource.realmGet$fromCube());
            realmObjectCopy.realmSet$groupCube(realmObjectSource.realmGet$groupCube());
            realmObjectCopy.realmSet$uploaderId(realmObjectSource.realmGet$uploaderId());
            realmObjectCopy.realmSet$uploader(realmObjectSource.realmGet$uploader());
            realmObjectCopy.realmSet$module(realmObjectSource.realmGet$module());
            realmObjectCopy.realmSet$downCount(realmObjectSource.realmGet$downCount());
            realmObjectCopy.realmSet$postfixNum(realmObjectSource.realmGet$postfixNum());
            realmObjectCopy.realmSet$permission(realmObjectSource.realmGet$permission());
            realmObjectCopy.realmSet$sn(realmObjectSource.realmGet$sn());
            realmObjectCopy.realmSet$fileSize(realmObjectSource.realmGet$fileSize());
            realmObjectCopy.realmSet$fromId(realmObjectSource.realmGet$fromId());
            realmObjectCopy.realmSet$groupId(realmObjectSource.realmGet$groupId());
            realmObjectCopy.realmSet$expires(realmObjectSource.realmGet$expires());
            realmObjectCopy.realmSet$createTime(realmObjectSource.realmGet$createTime());
            realmObjectCopy.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
            realmObjectCopy.realmSet$progress(realmObjectSource.realmGet$progress());
            realmObjectCopy.realmSet$isUploadFile(realmObjectSource.realmGet$isUploadFile());
            realmObjectCopy.realmSet$isPushing(realmObjectSource.realmGet$isPushing());
            realmObjectCopy.realmSet$isDownloading(realmObjectSource.realmGet$isDownloading());
            realmObjectCopy.realmSet$isFailed(realmObjectSource.realmGet$isFailed());
            realmObjectCopy.realmSet$isPaused(realmObjectSource.realmGet$isPaused());
            return realmObject2;
        }
    }

    /**
     * Writes object's fields straight into native columns and returns the row index, without
     * building a stored object. A proxy already in this Realm just returns its existing row index.
     * Otherwise the row is found by fileId or created, and then every field is written in column
     * order.
     */
    public static long insert(Realm realm, GroupFileDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        // The table, native pointer and column info are resolved per call. The iterator version
        // resolves them once for the whole batch.
        Table table = realm.c(GroupFileDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupFileDBModelColumnInfo columnInfo = (GroupFileDBModelColumnInfo) realm.schema.c(GroupFileDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupFileDBModelRealmProxyInterface) object).realmGet$fileId();
        long rowIndex = Table.NO_MATCH;
        // The key search goes through the native pointer: nativeFindFirstNull for a null key,
        // nativeFindFirstString otherwise.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // When no row matches, OsObject.b(table, key) supplies a new row index. When one does
        // match, the key is passed to Table.a instead, and the writes below reach the matched row
        // only if that call returns normally.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        } else {
            Table.a((Object) primaryKeyValue);
        }
        // The row is recorded in the cache before the field writes, keyed by the source object.
        cache.put(object, rowIndex);
        // Null strings are skipped rather than written, so the cell keeps whatever the row already
        // holds. insertOrUpdate writes null instead.
        String realmGet$fileKey = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileKey();
        if (realmGet$fileKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, realmGet$fileKey, false);
        }
        String realmGet$fileName = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        }
        String realmGet$mimeType = ((GroupFileDBModelRealmProxyInterface)object).realmGet$mimeType();
        if (realmGet$mimeType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
        }
        String realmGet$path = ((GroupFileDBModelRealmProxyInterface)object).realmGet$path();
        if (realmGet$path != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
        }
        String realmGet$parentId = ((GroupFileDBModelRealmProxyInterface)object).realmGet$parentId();
        if (realmGet$parentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
        }
        String realmGet$md5 = ((GroupFileDBModelRealmProxyInterface)object).realmGet$md5();
        if (realmGet$md5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.md5Index, rowIndex, realmGet$md5, false);
        }
        String realmGet$url = ((GroupFileDBModelRealmProxyInterface)object).realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        }
        String realmGet$thumbUrl = ((GroupFileDBModelRealmProxyInterface)object).realmGet$thumbUrl();
        if (realmGet$thumbUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, realmGet$thumbUrl, false);
        }
        String realmGet$fromCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromCube();
        if (realmGet$fromCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, realmGet$fromCube, false);
        }
        String realmGet$groupCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupCube();
        if (realmGet$groupCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
        }
        // Primitive fields are always written, so a default 0 or false in the object overwrites
        // the cell.
        Table.nativeSetLong(tableNativePtr, columnInfo.uploaderIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploaderId(), false);
        String realmGet$uploader = ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploader();
        if (realmGet$uploader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploaderIndex, rowIndex, realmGet$uploader, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.moduleIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$module(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downCountIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$downCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.postfixNumIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$postfixNum(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$permission(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.snIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$sn(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileSize(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.expiresIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$expires(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$createTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.progressIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$progress(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadFileIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isUploadFile(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPushingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPushing(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDownloadingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isDownloading(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isFailed(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPausedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPaused(), false);
        // Returns the row index that was written, whether it was newly created or matched.
        return rowIndex;
    }

    /**
     * Runs the single-object insert steps for each element, but resolves the table, native
     * pointer, column info and key column once before the loop. Objects already in cache are
     * skipped entirely, so an object that appears twice is written once. Each element is cast to
     * GroupFileDBModel, so another model type in the iterator throws ClassCastException. Row
     * indexes are left in cache rather than returned.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupFileDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupFileDBModelColumnInfo columnInfo = (GroupFileDBModelColumnInfo) realm.schema.c(GroupFileDBModel.class);
        long pkColumnIndex = table.d();
        GroupFileDBModel object = null;
        while (objects.hasNext()) {
            object = (GroupFileDBModel) objects.next();
            // Skipping cached objects also covers objects inserted by earlier calls that share
            // this cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    // A proxy already in this Realm is cached with its own row index, and its
                    // fields are not rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupFileDBModelRealmProxyInterface) object).realmGet$fileId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$fileKey = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileKey();
                if (realmGet$fileKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, realmGet$fileKey, false);
                }
                String realmGet$fileName = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileName();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
                }
                String realmGet$mimeType = ((GroupFileDBModelRealmProxyInterface)object).realmGet$mimeType();
                if (realmGet$mimeType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
                }
                String realmGet$path = ((GroupFileDBModelRealmProxyInterface)object).realmGet$path();
                if (realmGet$path != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
                }
                String realmGet$parentId = ((GroupFileDBModelRealmProxyInterface)object).realmGet$parentId();
                if (realmGet$parentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                }
                String realmGet$md5 = ((GroupFileDBModelRealmProxyInterface)object).realmGet$md5();
                if (realmGet$md5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.md5Index, rowIndex, realmGet$md5, false);
                }
                String realmGet$url = ((GroupFileDBModelRealmProxyInterface)object).realmGet$url();
                if (realmGet$url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
                }
                String realmGet$thumbUrl = ((GroupFileDBModelRealmProxyInterface)object).realmGet$thumbUrl();
                if (realmGet$thumbUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, realmGet$thumbUrl, false);
                }
                String realmGet$fromCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromCube();
                if (realmGet$fromCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, realmGet$fromCube, false);
                }
                String realmGet$groupCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupCube();
                if (realmGet$groupCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.uploaderIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploaderId(), false);
                String realmGet$uploader = ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploader();
                if (realmGet$uploader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uploaderIndex, rowIndex, realmGet$uploader, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.moduleIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$module(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.downCountIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$downCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.postfixNumIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$postfixNum(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$permission(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.snIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$sn(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileSize(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fromIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.expiresIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$expires(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$createTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.progressIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$progress(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadFileIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isUploadFile(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPushingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPushing(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDownloadingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isDownloading(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isFailed(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPausedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPaused(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused with no Table.a call, and null
     * strings are written as null cells. So every one of the 29 non-key columns ends up holding
     * the object's current value. For example, a row with fileName "a.txt" and an object with
     * fileName null leaves the cell null after this call; insert writes nothing there.
     */
    public static long insertOrUpdate(Realm realm, GroupFileDBModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(GroupFileDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupFileDBModelColumnInfo columnInfo = (GroupFileDBModelColumnInfo) realm.schema.c(GroupFileDBModel.class);
        long pkColumnIndex = table.d();
        String primaryKeyValue = ((GroupFileDBModelRealmProxyInterface) object).realmGet$fileId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // OsObject.b is called only when no row matches. A matched row is overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.b(table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$fileKey = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileKey();
        if (realmGet$fileKey != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, realmGet$fileKey, false);
        } else {
            // This explicit null write is what separates insertOrUpdate from insert for string
            // fields.
            Table.nativeSetNull(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, false);
        }
        String realmGet$fileName = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileName();
        if (realmGet$fileName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
        }
        String realmGet$mimeType = ((GroupFileDBModelRealmProxyInterface)object).realmGet$mimeType();
        if (realmGet$mimeType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, false);
        }
        String realmGet$path = ((GroupFileDBModelRealmProxyInterface)object).realmGet$path();
        if (realmGet$path != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pathIndex, rowIndex, false);
        }
        String realmGet$parentId = ((GroupFileDBModelRealmProxyInterface)object).realmGet$parentId();
        if (realmGet$parentId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
        }
        String realmGet$md5 = ((GroupFileDBModelRealmProxyInterface)object).realmGet$md5();
        if (realmGet$md5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.md5Index, rowIndex, realmGet$md5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.md5Index, rowIndex, false);
        }
        String realmGet$url = ((GroupFileDBModelRealmProxyInterface)object).realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        String realmGet$thumbUrl = ((GroupFileDBModelRealmProxyInterface)object).realmGet$thumbUrl();
        if (realmGet$thumbUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, realmGet$thumbUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, false);
        }
        String realmGet$fromCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromCube();
        if (realmGet$fromCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, realmGet$fromCube, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, false);
        }
        String realmGet$groupCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupCube();
        if (realmGet$groupCube != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, false);
        }
        // Primitives are written exactly as in insert, with no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.uploaderIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploaderId(), false);
        String realmGet$uploader = ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploader();
        if (realmGet$uploader != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uploaderIndex, rowIndex, realmGet$uploader, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uploaderIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.moduleIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$module(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.downCountIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$downCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.postfixNumIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$postfixNum(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$permission(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.snIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$sn(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileSize(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupId(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.expiresIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$expires(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$createTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.progressIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$progress(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadFileIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isUploadFile(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPushingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPushing(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isDownloadingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isDownloading(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isFailed(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isPausedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPaused(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Setup is hoisted out of the loop, cached objects are skipped,
     * same-Realm proxies just record their row index, and each other object updates or creates its
     * row with null strings written as nulls.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(GroupFileDBModel.class);
        long tableNativePtr = table.getNativePtr();
        GroupFileDBModelColumnInfo columnInfo = (GroupFileDBModelColumnInfo) realm.schema.c(GroupFileDBModel.class);
        long pkColumnIndex = table.d();
        GroupFileDBModel object = null;
        while (objects.hasNext()) {
            object = (GroupFileDBModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String primaryKeyValue = ((GroupFileDBModelRealmProxyInterface) object).realmGet$fileId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // As in the single version, a new row is created only when the key search fails.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.b(table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$fileKey = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileKey();
                if (realmGet$fileKey != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, realmGet$fileKey, false);
                } else {
                    // A null string clears the cell here, so fields omitted on the source object
                    // overwrite old values with null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileKeyIndex, rowIndex, false);
                }
                String realmGet$fileName = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileName();
                if (realmGet$fileName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileNameIndex, rowIndex, realmGet$fileName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileNameIndex, rowIndex, false);
                }
                String realmGet$mimeType = ((GroupFileDBModelRealmProxyInterface)object).realmGet$mimeType();
                if (realmGet$mimeType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, realmGet$mimeType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mimeTypeIndex, rowIndex, false);
                }
                String realmGet$path = ((GroupFileDBModelRealmProxyInterface)object).realmGet$path();
                if (realmGet$path != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pathIndex, rowIndex, realmGet$path, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pathIndex, rowIndex, false);
                }
                String realmGet$parentId = ((GroupFileDBModelRealmProxyInterface)object).realmGet$parentId();
                if (realmGet$parentId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentIdIndex, rowIndex, realmGet$parentId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentIdIndex, rowIndex, false);
                }
                String realmGet$md5 = ((GroupFileDBModelRealmProxyInterface)object).realmGet$md5();
                if (realmGet$md5 != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.md5Index, rowIndex, realmGet$md5, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.md5Index, rowIndex, false);
                }
                String realmGet$url = ((GroupFileDBModelRealmProxyInterface)object).realmGet$url();
                if (realmGet$url != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
                }
                String realmGet$thumbUrl = ((GroupFileDBModelRealmProxyInterface)object).realmGet$thumbUrl();
                if (realmGet$thumbUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, realmGet$thumbUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbUrlIndex, rowIndex, false);
                }
                String realmGet$fromCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromCube();
                if (realmGet$fromCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, realmGet$fromCube, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fromCubeIndex, rowIndex, false);
                }
                String realmGet$groupCube = ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupCube();
                if (realmGet$groupCube != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, realmGet$groupCube, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.groupCubeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.uploaderIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploaderId(), false);
                String realmGet$uploader = ((GroupFileDBModelRealmProxyInterface)object).realmGet$uploader();
                if (realmGet$uploader != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uploaderIndex, rowIndex, realmGet$uploader, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.uploaderIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.moduleIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$module(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.downCountIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$downCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.postfixNumIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$postfixNum(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.permissionIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$permission(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.snIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$sn(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fileSizeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fileSize(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fromIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$fromId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.groupIdIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$groupId(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.expiresIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$expires(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.createTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$createTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.updateTimeIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$updateTime(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.progressIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$progress(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isUploadFileIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isUploadFile(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPushingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPushing(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isDownloadingIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isDownloading(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isFailedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isFailed(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isPausedIndex, rowIndex, ((GroupFileDBModelRealmProxyInterface)object).realmGet$isPaused(), false);
            }
        }
    }

    /**
     * Builds an unmanaged GroupFileDBModel holding all 30 of realmObject's values, reusing copies
     * through cache. It returns null when realmObject is null or currentDepth exceeds maxDepth.
     * For example, with maxDepth 0, a call at depth 0 copies and a call at depth 1 returns null.
     */
    public static GroupFileDBModel createDetachedCopy(GroupFileDBModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        GroupFileDBModel standaloneObject;
        // On first sight a new plain object is created and cached with currentDepth through
        // CacheData.
        if (cachedObject == null) {
            standaloneObject = new GroupFileDBModel();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            // When currentDepth is at least cachedObject.a, the stored cachedObject.b is returned
            // without copying. Otherwise, the same instance is reused, cachedObject.a is lowered
            // to currentDepth, and the fields are copied again. For example, an object cached at 3
            // and now reached at 1 is rewritten and recorded at 1.
            if (currentDepth >= cachedObject.a) {
                return (GroupFileDBModel) cachedObject.b;
            } else {
                standaloneObject = (GroupFileDBModel) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        GroupFileDBModelRealmProxyInterface standaloneObjectProxy = (GroupFileDBModelRealmProxyInterface)standaloneObject;
        GroupFileDBModelRealmProxyInterface realmObjectProxy = (GroupFileDBModelRealmProxyInterface)realmObject;
        // fileId is copied here, unlike in copy and update, because the target is a plain object
        // rather than a row created with its key.
        standaloneObjectProxy.realmSet$fileId(realmObjectProxy.realmGet$fileId());
        standaloneObjectProxy.realmSet$fileKey(realmObjectProxy.realmGet$fileKey());
        standaloneObjectProxy.realmSet$fileName(realmObjectProxy.realmGet$fileName());
        standaloneObjectProxy.realmSet$mimeType(realmObjectProxy.realmGet$mimeType());
        standaloneObjectProxy.realmSet$path(realmObjectProxy.realmGet$path());
        standaloneObjectProxy.realmSet$parentId(realmObjectProxy.realmGet$parentId());
        standaloneObjectProxy.realmSet$md5(realmObjectProxy.realmGet$md5());
        standaloneObjectProxy.realmSet$url(realmObjectProxy.realmGet$url());
        standaloneObjectProxy.realmSet$thumbUrl(realmObjectProxy.realmGet$thumbUrl());
        standaloneObjectProxy.realmSet$fromCube(realmObjectProxy.realmGet$fromCube());
        standaloneObjectProxy.realmSet$groupCube(realmObjectProxy.realmGet$groupCube());
        standaloneObjectProxy.realmSet$uploaderId(realmObjectProxy.realmGet$uploaderId());
        standaloneObjectProxy.realmSet$uploader(realmObjectProxy.realmGet$uploader());
        standaloneObjectProxy.realmSet$module(realmObjectProxy.realmGet$module());
        standaloneObjectProxy.realmSet$downCount(realmObjectProxy.realmGet$downCount());
        standaloneObjectProxy.realmSet$postfixNum(realmObjectProxy.realmGet$postfixNum());
        standaloneObjectProxy.realmSet$permission(realmObjectProxy.realmGet$permission());
        standaloneObjectProxy.realmSet$sn(realmObjectProxy.realmGet$sn());
        standaloneObjectProxy.realmSet$fileSize(realmObjectProxy.realmGet$fileSize());
        standaloneObjectProxy.realmSet$fromId(realmObjectProxy.realmGet$fromId());
        standaloneObjectProxy.realmSet$groupId(realmObjectProxy.realmGet$groupId());
        standaloneObjectProxy.realmSet$expires(realmObjectProxy.realmGet$expires());
        standaloneObjectProxy.realmSet$createTime(realmObjectProxy.realmGet$createTime());
        standaloneObjectProxy.realmSet$updateTime(realmObjectProxy.realmGet$updateTime());
        standaloneObjectProxy.realmSet$progress(realmObjectProxy.realmGet$progress());
        standaloneObjectProxy.realmSet$isUploadFile(realmObjectProxy.realmGet$isUploadFile());
        standaloneObjectProxy.realmSet$isPushing(realmObjectProxy.realmGet$isPushing());
        standaloneObjectProxy.realmSet$isDownloading(realmObjectProxy.realmGet$isDownloading());
        standaloneObjectProxy.realmSet$isFailed(realmObjectProxy.realmGet$isFailed());
        standaloneObjectProxy.realmSet$isPaused(realmObjectProxy.realmGet$isPaused());
        return standaloneObject;
    }

    /**
     * Copies the 29 non-key fields from newObject onto realmObject through realmObject's setters,
     * so each write follows the setter rules, including the silent return when c() is false. The
     * key is left as is; copyOrUpdate matched the row by that key before calling this.
     */
    static GroupFileDBModel update(Realm realm, GroupFileDBModel realmObject, GroupFileDBModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        GroupFileDBModelRealmProxyInterface realmObjectTarget = (GroupFileDBModelRealmProxyInterface) realmObject;
        GroupFileDBModelRealmProxyInterface realmObjectSource = (GroupFileDBModelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$fileKey(realmObjectSource.realmGet$fileKey());
        realmObjectTarget.realmSet$fileName(realmObjectSource.realmGet$fileName());
        realmObjectTarget.realmSet$mimeType(realmObjectSource.realmGet$mimeType());
        realmObjectTarget.realmSet$path(realmObjectSource.realmGet$path());
        realmObjectTarget.realmSet$parentId(realmObjectSource.realmGet$parentId());
        realmObjectTarget.realmSet$md5(realmObjectSource.realmGet$md5());
        realmObjectTarget.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectTarget.realmSet$thumbUrl(realmObjectSource.realmGet$thumbUrl());
        realmObjectTarget.realmSet$fromCube(realmObjectSource.realmGet$fromCube());
        realmObjectTarget.realmSet$groupCube(realmObjectSource.realmGet$groupCube());
        realmObjectTarget.realmSet$uploaderId(realmObjectSource.realmGet$uploaderId());
        realmObjectTarget.realmSet$uploader(realmObjectSource.realmGet$uploader());
        realmObjectTarget.realmSet$module(realmObjectSource.realmGet$module());
        realmObjectTarget.realmSet$downCount(realmObjectSource.realmGet$downCount());
        realmObjectTarget.realmSet$postfixNum(realmObjectSource.realmGet$postfixNum());
        realmObjectTarget.realmSet$permission(realmObjectSource.realmGet$permission());
        realmObjectTarget.realmSet$sn(realmObjectSource.realmGet$sn());
        realmObjectTarget.realmSet$fileSize(realmObjectSource.realmGet$fileSize());
        realmObjectTarget.realmSet$fromId(realmObjectSource.realmGet$fromId());
        realmObjectTarget.realmSet$groupId(realmObjectSource.realmGet$groupId());
        realmObjectTarget.realmSet$expires(realmObjectSource.realmGet$expires());
        realmObjectTarget.realmSet$createTime(realmObjectSource.realmGet$createTime());
        realmObjectTarget.realmSet$updateTime(realmObjectSource.realmGet$updateTime());
        realmObjectTarget.realmSet$progress(realmObjectSource.realmGet$progress());
        realmObjectTarget.realmSet$isUploadFile(realmObjectSource.realmGet$isUploadFile());
        realmObjectTarget.realmSet$isPushing(realmObjectSource.realmGet$isPushing());
        realmObjectTarget.realmSet$isDownloading(realmObjectSource.realmGet$isDownloading());
        realmObjectTarget.realmSet$isFailed(realmObjectSource.realmGet$isFailed());
        realmObjectTarget.realmSet$isPaused(realmObjectSource.realmGet$isPaused());
        // Returns the target that was passed in, not a new object.
        return realmObject;
    }

    /**
     * Returns the field as is. It is null until realm$injectObjectContext runs, and the static
     * helpers call a() on the result.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Two proxies are equal when they have the same runtime class, the same h() from
     * proxyState.a(), the same table name from j(), and the same row index. Field values are not
     * compared, so two separately built proxies for row 3 of the same table and h() are equal.
     * Because getClass() is compared, a plain GroupFileDBModel never equals a proxy.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupFileDBModelRealmProxy aGroupFileDBModel = (GroupFileDBModelRealmProxy)o;

        // Both h() values may be null. The ternary treats two nulls as equal, and a null against a
        // non-null as different.
        String path = proxyState.a().h();
        String otherPath = aGroupFileDBModel.proxyState.a().h();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().j();
        String otherTableName = aGroupFileDBModel.proxyState.b().getTable().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after the path and table name already match.
        if (proxyState.b().getIndex() != aGroupFileDBModel.proxyState.b().getIndex()) return false;

        return true;
    }

    /**
     * Hashes the same three inputs equals compares, so equal proxies produce equal hashes.
     */
    @Override
    public int hashCode() {
        String path = proxyState.a().h();
        String tableName = proxyState.b().getTable().j();
        long index = proxyState.b().getIndex();

        // Starts at 17 and multiplies by 31 before each term. A null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((path != null) ? path.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long index is folded into an int by XOR-ing its high half into its low half. For
        // example, index 5 gives 5, and index 4294967296 (2^32) gives 4294967297, whose int cast
        // is 1.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

}
