/*
 * Maps the Group model onto the Realm table class_Group. GroupColumnInfo holds the column index of
 * each of the 18 fields, and the realmGet$/realmSet$ accessors read and write those columns on the
 * Row held by proxyState, which realm$injectObjectContext fills from the RealmObjectContext found
 * in BaseRealm.g. The static methods build the expected schema and check an existing table against
 * it. They also create or update rows from JSON objects and streams, copy unmanaged Groups in
 * through copyOrUpdate, copy and update, write rows directly through native Table calls in insert
 * and insertOrUpdate, and build unmanaged copies in createDetachedCopy. Linked GroupNotice,
 * GroupMemberConfig and RealmLong objects are handed to their own proxy classes, and each
 * multi-object operation passes one cache map through those calls, so an object reached twice is
 * processed only once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Group whose accessors go to a table row instead of Java fields. An instance is only
 * usable after realm$injectObjectContext has set columnInfo and proxyState. The static methods
 * never need an instance of this class and work on any Group, managed or not.
 */
public class GroupRealmProxy extends Group
    implements RealmObjectProxy, GroupRealmProxyInterface {

    /**
     * Keeps one column index per persisted field, so each accessor can address its cell by number
     * instead of looking the name up on every call. The eighteen longs must stay in step with
     * FIELD_NAMES, createExpectedObjectSchemaInfo, validateTable and the copying method
     * a(ColumnInfo, ColumnInfo) below.
     */
    static final class GroupColumnInfo extends ColumnInfo {
        long groupIdIndex;
        long cubeIndex;
        long founderIdIndex;
        long masterIdIndex;
        long managersIndex;
        long membersIndex;
        long groupNameIndex;
        long faceIndex;
        long largeFaceIndex;
        long smallFaceIndex;
        long noticeIndex;
        long qrUrlIndex;
        long selfConfigIndex;
        long totalCountIndex;
        long confirmationIndex;
        long createTimestampIndex;
        long updateTimestampIndex;
        long delGroupIndex;

        GroupColumnInfo(SharedRealm realm, Table table) {
            // The 18 passed up equals the number of index fields declared above and the column
            // count validateTable demands; adding a field means changing all of these together.
            super(18);
            // Each index is fetched by a(table, name, type) with the field name and its expected
            // RealmFieldType. The LIST entries (managers, members) and OBJECT entries (notice,
            // selfConfig) are the link columns that the list and link accessors work on.
            this.groupIdIndex = this.a(table, "groupId", RealmFieldType.INTEGER);
            this.cubeIndex = this.a(table, "cube", RealmFieldType.STRING);
            this.founderIdIndex = this.a(table, "founderId", RealmFieldType.INTEGER);
            this.masterIdIndex = this.a(table, "masterId", RealmFieldType.INTEGER);
            this.managersIndex = this.a(table, "managers", RealmFieldType.LIST);
            this.membersIndex = this.a(table, "members", RealmFieldType.LIST);
            this.groupNameIndex = this.a(table, "groupName", RealmFieldType.STRING);
            this.faceIndex = this.a(table, "face", RealmFieldType.STRING);
            this.largeFaceIndex = this.a(table, "largeFace", RealmFieldType.STRING);
            this.smallFaceIndex = this.a(table, "smallFace", RealmFieldType.STRING);
            this.noticeIndex = this.a(table, "notice", RealmFieldType.OBJECT);
            this.qrUrlIndex = this.a(table, "qrUrl", RealmFieldType.STRING);
            this.selfConfigIndex = this.a(table, "selfConfig", RealmFieldType.OBJECT);
            this.totalCountIndex = this.a(table, "totalCount", RealmFieldType.INTEGER);
            this.confirmationIndex = this.a(table, "confirmation", RealmFieldType.INTEGER);
            this.createTimestampIndex = this.a(table, "createTimestamp", RealmFieldType.INTEGER);
            this.updateTimestampIndex = this.a(table, "updateTimestamp", RealmFieldType.INTEGER);
            this.delGroupIndex = this.a(table, "delGroup", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor: the mutable flag goes to the superclass unchanged, then a(src, this)
         * copies every index from src, so the new instance starts with exactly the same column
         * positions.
         */
        GroupColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new GroupRealmProxy.GroupColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo src, ColumnInfo dst) {
            GroupRealmProxy.GroupColumnInfo srcInfo = (GroupRealmProxy.GroupColumnInfo)src;
            GroupRealmProxy.GroupColumnInfo dstInfo = (GroupRealmProxy.GroupColumnInfo)dst;
            dstInfo.groupIdIndex = srcInfo.groupIdIndex;
            dstInfo.cubeIndex = srcInfo.cubeIndex;
            dstInfo.founderIdIndex = srcInfo.founderIdIndex;
            dstInfo.masterIdIndex = srcInfo.masterIdIndex;
            dstInfo.managersIndex = srcInfo.managersIndex;
            dstInfo.membersIndex = srcInfo.membersIndex;
            dstInfo.groupNameIndex = srcInfo.groupNameIndex;
            dstInfo.faceIndex = srcInfo.faceIndex;
            dstInfo.largeFaceIndex = srcInfo.largeFaceIndex;
            dstInfo.smallFaceIndex = srcInfo.smallFaceIndex;
            dstInfo.noticeIndex = srcInfo.noticeIndex;
            dstInfo.qrUrlIndex = srcInfo.qrUrlIndex;
            dstInfo.selfConfigIndex = srcInfo.selfConfigIndex;
            dstInfo.totalCountIndex = srcInfo.totalCountIndex;
            dstInfo.confirmationIndex = srcInfo.confirmationIndex;
            dstInfo.createTimestampIndex = srcInfo.createTimestampIndex;
            dstInfo.updateTimestampIndex = srcInfo.updateTimestampIndex;
            dstInfo.delGroupIndex = srcInfo.delGroupIndex;
        }
    }

    /**
     * Column positions for this instance, taken from the context's c() in
     * realm$injectObjectContext; every getter and setter indexes the row through it.
     */
    private GroupRealmProxy.GroupColumnInfo columnInfo;
    /**
     * Assigned once in realm$injectObjectContext. Its b() supplies the Row that accessors read and
     * write. Its a() gets e() called before each direct access and is compared by identity in the
     * link setters to decide whether another object belongs to the same Realm.
     */
    private ProxyState<Group> proxyState;
    /**
     * Wrapper over the managers link list, built on the first realmGet$managers call and returned
     * unchanged on every later call.
     */
    private RealmList<RealmLong> managersRealmList;
    /**
     * Same lazy wrapper for the members link list, filled by realmGet$members.
     */
    private RealmList<RealmLong> membersRealmList;
    /**
     * Built once when the class loads. Java runs static initializers in textual order, so this
     * runs before the static block that fills FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo EXPECTED_SCHEMA_INFO = createExpectedObjectSchemaInfo();
    /**
     * Field names in column order, wrapped read-only by the static block, so callers of
     * getFieldNames get UnsupportedOperationException if they try to add or remove entries.
     */
    private static final List<String> FIELD_NAMES;

    static {
        //把bean中定义的属性名，全部放到集合里面
        List<String> fieldNames = new ArrayList();
        // Order mirrors GroupColumnInfo and the schema builder; a new field has to be appended in
        // all three places at the same position.
        fieldNames.add("groupId");
        fieldNames.add("cube");
        fieldNames.add("founderId");
        fieldNames.add("masterId");
        fieldNames.add("managers");
        fieldNames.add("members");
        fieldNames.add("groupName");
        fieldNames.add("face");
        fieldNames.add("largeFace");
        fieldNames.add("smallFace");
        fieldNames.add("notice");
        fieldNames.add("qrUrl");
        fieldNames.add("selfConfig");
        fieldNames.add("totalCount");
        fieldNames.add("confirmation");
        fieldNames.add("createTimestamp");
        fieldNames.add("updateTimestamp");
        fieldNames.add("delGroup");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so managed proxies are only created inside io.realm, as
     * createOrUpdateUsingJsonObject and copyOrUpdate do below.
     */
    GroupRealmProxy() {
        // proxyState is only assigned inside realm$injectObjectContext, so that method must
        // already have run when this body executes, or this dereference throws
        // NullPointerException. Callers in this file call a(...) on the RealmObjectContext just
        // before new GroupRealmProxy() and f() on it in a finally block afterwards.
        this.proxyState.g();
    }

    @Override
    public void realm$injectObjectContext() {
        // The null check makes injection a one-time step; a later call leaves columnInfo and
        // proxyState as they are, even if the context now holds other values.
        if(this.proxyState == null) {
            //通过ThreadLocal拿到当前线程的对象上下文
            BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext)BaseRealm.g.get();
            // The context's c() value is cast to GroupColumnInfo, so a context holding column info
            // for another class fails here with ClassCastException.
            this.columnInfo = (GroupColumnInfo)context.c();
            this.proxyState = new ProxyState(this);
            // The context's a(), b(), d() and e() values are passed to the new ProxyState in that
            // order, all before any accessor can run on this instance.
            this.proxyState.a(context.a());
            this.proxyState.a(context.b());
            this.proxyState.a(context.d());
            this.proxyState.a(context.e());
        }

    }

    /**
     * Every getter takes the same two steps: call e() on proxyState.a(), then read the cell from
     * the Row of proxyState.b() at the index cached in columnInfo. A primitive long column needs
     * no null handling.
     */
    @Override
    public long realmGet$groupId() {
        //需要在这里再调一次getRealm(),是为了判断当前线程是否有效，否则获取属性值的时候会出错
        this.proxyState.a().e();
        //从表中根据行索引(指定唯一行),通过列获取对应字段的值,并且转换为相应类型
        return this.proxyState.b().getLong(this.columnInfo.groupIdIndex);
    }

    /**
     * The value argument is never written. When proxyState.f() is true the call returns with no
     * effect; when it is false it calls e() and then always throws. The key of an existing row
     * therefore cannot change through this proxy, so a different groupId means a different row.
     */
    @Override
    public void realmSet$groupId(long value) {
        if(!this.proxyState.f()) {
            this.proxyState.a().e();
            //不允许修改主键，提示异常
            throw new RealmException("Primary key field 'groupId' cannot be changed after object was created.");
        }
    }

    /**
     * The column is nullable, so the String returned may be null; callers that concatenate or
     * compare it should expect that.
     */
    @Override
    public String realmGet$cube() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.cubeIndex);
    }

    /**
     * Setters for nullable strings have two paths. When proxyState.f() is true the value goes
     * through the Row's Table with the row index and a trailing true, and only if proxyState.c()
     * is also true. When f() is false, e() runs first and the Row is written directly. In both,
     * null picks the null-writing call, so a null cube is stored as a null cell and not as an
     * empty string.
     */
    @Override
    public void realmSet$cube(String value) {
        if(this.proxyState.f()) {
            // With f() true and c() false the new value is dropped without any error, so the write
            // has no effect on the row.
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    // The Table overload without a value argument is the null case for this path;
                    // the overload at the next branch carries the string itself.
                    row.getTable().a(this.columnInfo.cubeIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.cubeIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                // On the direct path null goes to setNull and not to setString, since the string
                // writer is only handed non-null values here.
                this.proxyState.b().setNull(this.columnInfo.cubeIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.cubeIndex, value);
            }
        }
    }

    /**
     * Reads a primitive long cell; the schema marks this column non-nullable, so no null case
     * exists.
     */
    @Override
    public long realmGet$founderId() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.founderIdIndex);
    }

    /**
     * Same two paths as the string setters minus the null case, since a primitive long cannot be
     * null and validateTable requires the column to be non-nullable.
     */
    @Override
    public void realmSet$founderId(long value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.founderIdIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.founderIdIndex, value);
        }
    }

    /**
     * Same read pattern as founderId, for the masterId column.
     */
    @Override
    public long realmGet$masterId() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.masterIdIndex);
    }

    /**
     * Same two write paths as realmSet$founderId, for the masterId column.
     */
    @Override
    public void realmSet$masterId(long value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.masterIdIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.masterIdIndex, value);
        }
    }

    /**
     * The first call wraps the row's managers link list, from getLinkList, in a RealmList of
     * RealmLong and stores it in managersRealmList. Later calls still call e() but return that
     * same object, so every caller shares one list instance for this proxy.
     */
    @Override
    public RealmList<RealmLong> realmGet$managers() {
        this.proxyState.a().e();
        if(this.managersRealmList != null) {
            return this.managersRealmList;
        } else {
            Class clazz = RealmLong.class;
            LinkView linkView = this.proxyState.b().getLinkList(this.columnInfo.managersIndex);
            this.managersRealmList = new RealmList(clazz, linkView, this.proxyState.a());
            return this.managersRealmList;
        }
    }

    /**
     * Replaces the whole managers link list with the contents of value. The f() path may first
     * rebuild value so that unmanaged elements become managed ones; both paths then validate every
     * element and store its row index.
     */
    @Override
    public void realmSet$managers(RealmList<RealmLong> value) {
        // On the f() path the method returns without writing unless c() is true and d() does not
        // contain "managers". A field listed in d() therefore keeps its current list.
        if(this.proxyState.f()) {
            if(!this.proxyState.c() || this.proxyState.d().contains("managers")) {
                return;
            }

            // Only a non-null list whose a() is false is rebuilt. Each non-null element that is
            // not managed goes through the Realm's a(...), and the returned object is added to a
            // new RealmList. Managed or null elements are added unchanged, and the rebuilt list
            // then replaces value for the shared write below.
            if(value != null && !value.a()) {
                Realm iterator = (Realm)this.proxyState.a();
                Object linkView = new RealmList();
                Iterator row = value.iterator();

                while(row.hasNext()) {
                    RealmLong realmList = (RealmLong)row.next();
                    if(realmList != null && !RealmObject.isManaged(realmList)) {
                        ((RealmList)linkView).a((RealmLong) iterator.a(realmList));
                    } else {
                        ((RealmList)linkView).a(realmList);
                    }
                }

                value = (RealmList)linkView;
            }
        }

        // Both paths meet here: e() runs, the row's managers link list is fetched, a() is called
        // on it, and each element of value is then checked and added. A null value skips the loop
        // after a() has been called.
        this.proxyState.a().e();
        LinkView linkView1 = this.proxyState.b().getLinkList(this.columnInfo.managersIndex);
        linkView1.a();
        if(value != null) {
            Iterator row1 = value.iterator();

            while(row1.hasNext()) {
                RealmModel linkedObject = (RealmModel)row1.next();
                // Each element must be managed and valid. On the f()-false path no conversion
                // happened above, so an unmanaged RealmLong reaching this point throws
                // IllegalArgumentException instead of being copied in.
                if(!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
                    throw new IllegalArgumentException("Each element of \'value\' must be a valid managed object.");
                }

                // Ownership is tested with != on the a() objects, not with equals, so only the
                // very same object as this proxy's a() is accepted.
                if(((RealmObjectProxy)linkedObject).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("Each element of \'value\' must belong to the same Realm.");
                }

                // The link list stores row indexes: each element's own Row index is added with
                // b(), in the iteration order of value.
                linkView1.b(((RealmObjectProxy)linkedObject).realmGet$proxyState().b().getIndex());
            }
        }

    }

    /**
     * Same lazy, shared wrapper as realmGet$managers, built over the members column and kept in
     * membersRealmList.
     */
    @Override
    public RealmList<RealmLong> realmGet$members() {
        this.proxyState.a().e();
        if(this.membersRealmList != null) {
            return this.membersRealmList;
        } else {
            Class clazz = RealmLong.class;
            LinkView linkView = this.proxyState.b().getLinkList(this.columnInfo.membersIndex);
            this.membersRealmList = new RealmList(clazz, linkView, this.proxyState.a());
            return this.membersRealmList;
        }
    }

    /**
     * Mirrors realmSet$managers for the members column. The early return on the f() path checks
     * d() for "members", and the element checks and row-index storing are identical.
     */
    @Override
    public void realmSet$members(RealmList<RealmLong> value) {
        if(this.proxyState.f()) {
            if(!this.proxyState.c() || this.proxyState.d().contains("members")) {
                return;
            }

            if(value != null && !value.a()) {
                Realm iterator = (Realm)this.proxyState.a();
                Object linkView = new RealmList();
                Iterator row = value.iterator();

                while(row.hasNext()) {
                    RealmLong realmList = (RealmLong)row.next();
                    if(realmList != null && !RealmObject.isManaged(realmList)) {
                        ((RealmList)linkView).a((RealmLong) iterator.a(realmList));
                    } else {
                        ((RealmList)linkView).a(realmList);
                    }
                }

                value = (RealmList)linkView;
            }
        }

        this.proxyState.a().e();
        LinkView linkView1 = this.proxyState.b().getLinkList(this.columnInfo.membersIndex);
        linkView1.a();
        if(value != null) {
            Iterator row1 = value.iterator();

            while(row1.hasNext()) {
                RealmModel linkedObject = (RealmModel)row1.next();
                if(!RealmObject.isManaged(linkedObject) || !RealmObject.isValid(linkedObject)) {
                    throw new IllegalArgumentException("Each element of \'value\' must be a valid managed object.");
                }

                if(((RealmObjectProxy)linkedObject).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("Each element of \'value\' must belong to the same Realm.");
                }

                linkView1.b(((RealmObjectProxy)linkedObject).realmGet$proxyState().b().getIndex());
            }
        }

    }

    /**
     * Nullable string, read like cube.
     */
    @Override
    public String realmGet$groupName() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.groupNameIndex);
    }

    /**
     * Same null-aware two-path write as realmSet$cube, aimed at the groupName column.
     */
    @Override
    public void realmSet$groupName(String value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    row.getTable().a(this.columnInfo.groupNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.groupNameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().setNull(this.columnInfo.groupNameIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.groupNameIndex, value);
            }
        }
    }

    /**
     * Nullable string read from the face column.
     */
    @Override
    public String realmGet$face() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.faceIndex);
    }

    /**
     * Same null-aware two-path write as realmSet$cube, for the face column.
     */
    @Override
    public void realmSet$face(String value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    row.getTable().a(this.columnInfo.faceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.faceIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().setNull(this.columnInfo.faceIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.faceIndex, value);
            }
        }
    }

    /**
     * Nullable string read from the largeFace column.
     */
    @Override
    public String realmGet$largeFace() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.largeFaceIndex);
    }

    /**
     * Same null-aware two-path write as realmSet$cube, for the largeFace column.
     */
    @Override
    public void realmSet$largeFace(String value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    row.getTable().a(this.columnInfo.largeFaceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.largeFaceIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().setNull(this.columnInfo.largeFaceIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.largeFaceIndex, value);
            }
        }
    }

    /**
     * Nullable string read from the smallFace column.
     */
    @Override
    public String realmGet$smallFace() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.smallFaceIndex);
    }

    /**
     * Same null-aware two-path write as realmSet$cube, for the smallFace column.
     */
    @Override
    public void realmSet$smallFace(String value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    row.getTable().a(this.columnInfo.smallFaceIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.smallFaceIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().setNull(this.columnInfo.smallFaceIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.smallFaceIndex, value);
            }
        }
    }

    /**
     * A null link yields null. Otherwise GroupNotice.class and the linked row index from getLink
     * go to proxyState.a().a(...) with false and an empty list. Nothing is cached here, unlike the
     * list getters, so this lookup runs again on every read.
     */
    @Override
    public GroupNotice realmGet$notice() {
        this.proxyState.a().e();
        return this.proxyState.b().isNullLink(this.columnInfo.noticeIndex)?null:(GroupNotice)this.proxyState.a().a(GroupNotice.class, this.proxyState.b().getLink(this.columnInfo.noticeIndex), false, (List)Collections.emptyList());
    }

    /**
     * Points the notice link at another row or clears it. A non-null value must end up as a valid
     * managed GroupNotice of the same Realm before the link is written.
     */
    @Override
    public void realmSet$notice(GroupNotice value) {
        if(this.proxyState.f()) {
            // On the f() path a write happens only if c() is true and "notice" is not in d(). An
            // unmanaged GroupNotice is first passed to the Realm's a(...), and the object it
            // returns is the one linked.
            if(this.proxyState.c() && !this.proxyState.d().contains("notice")) {
                if(value != null && !RealmObject.isManaged(value)) {
                    value = (GroupNotice)((Realm)this.proxyState.a()).a(value);
                }

                Row row = this.proxyState.b();
                if(value == null) {
                    // null clears the link rather than pointing it at some row.
                    row.nullifyLink(this.columnInfo.noticeIndex);
                } else {
                    // After that conversion the object must still be valid and share this proxy's
                    // a() object; otherwise IllegalArgumentException is thrown before the row is
                    // touched.
                    if(!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("\'value\' is not a valid managed object.");
                    }

                    if(((RealmObjectProxy)value).realmGet$proxyState().a() != this.proxyState.a()) {
                        throw new IllegalArgumentException("\'value\' belongs to a different Realm.");
                    }

                    // The link is stored as the target's row index through the Table's b(column,
                    // row, target index, true).
                    row.getTable().b(this.columnInfo.noticeIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().b().getIndex(), true);
                }
            }
        } else {
            // The direct path does not convert anything, so it first calls e() on proxyState.a().
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().nullifyLink(this.columnInfo.noticeIndex);
            } else {
                // Here an unmanaged GroupNotice fails the isManaged test and throws instead of
                // being copied in, unlike on the f() path above.
                if(!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("\'value\' is not a valid managed object.");
                }

                if(((RealmObjectProxy)value).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("\'value\' belongs to a different Realm.");
                }

                // setLink stores the row index of the target's own Row in the notice column of
                // this row.
                this.proxyState.b().setLink(this.columnInfo.noticeIndex, ((RealmObjectProxy)value).realmGet$proxyState().b().getIndex());
            }
        }

    }

    /**
     * Nullable string read from the qrUrl column.
     */
    @Override
    public String realmGet$qrUrl() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.qrUrlIndex);
    }

    /**
     * Same null-aware two-path write as realmSet$cube, for the qrUrl column.
     */
    @Override
    public void realmSet$qrUrl(String value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                if(value == null) {
                    row.getTable().a(this.columnInfo.qrUrlIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.qrUrlIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().setNull(this.columnInfo.qrUrlIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.qrUrlIndex, value);
            }
        }
    }

    /**
     * Same link read as realmGet$notice, resolving the selfConfig column to a GroupMemberConfig,
     * or null when the link is empty.
     */
    @Override
    public GroupMemberConfig realmGet$selfConfig() {
        this.proxyState.a().e();
        return this.proxyState.b().isNullLink(this.columnInfo.selfConfigIndex)?null:(GroupMemberConfig)this.proxyState.a().a(GroupMemberConfig.class, this.proxyState.b().getLink(this.columnInfo.selfConfigIndex), false, (List)Collections.emptyList());
    }

    /**
     * Same link handling as realmSet$notice applied to GroupMemberConfig: conversion of unmanaged
     * values only on the f() path, validity and ownership checks, then the row index is stored.
     */
    @Override
    public void realmSet$selfConfig(GroupMemberConfig value) {
        if(this.proxyState.f()) {
            // The skip test looks for "selfConfig" in d(); a listed field keeps its current link.
            if(this.proxyState.c() && !this.proxyState.d().contains("selfConfig")) {
                if(value != null && !RealmObject.isManaged(value)) {
                    value = (GroupMemberConfig)((Realm)this.proxyState.a()).a(value);
                }

                Row row = this.proxyState.b();
                if(value == null) {
                    row.nullifyLink(this.columnInfo.selfConfigIndex);
                } else {
                    if(!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("\'value\' is not a valid managed object.");
                    }

                    if(((RealmObjectProxy)value).realmGet$proxyState().a() != this.proxyState.a()) {
                        throw new IllegalArgumentException("\'value\' belongs to a different Realm.");
                    }

                    row.getTable().b(this.columnInfo.selfConfigIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().b().getIndex(), true);
                }
            }
        } else {
            this.proxyState.a().e();
            if(value == null) {
                this.proxyState.b().nullifyLink(this.columnInfo.selfConfigIndex);
            } else {
                // The direct path again requires an already managed, valid object, with no
                // conversion.
                if(!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("\'value\' is not a valid managed object.");
                }

                if(((RealmObjectProxy)value).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("\'value\' belongs to a different Realm.");
                }

                this.proxyState.b().setLink(this.columnInfo.selfConfigIndex, ((RealmObjectProxy)value).realmGet$proxyState().b().getIndex());
            }
        }

    }

    /**
     * Primitive long read from the totalCount column.
     */
    @Override
    public long realmGet$totalCount() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.totalCountIndex);
    }

    /**
     * Same two write paths as realmSet$founderId, for the totalCount column.
     */
    @Override
    public void realmSet$totalCount(long value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.totalCountIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.totalCountIndex, value);
        }
    }

    /**
     * The column holds a long and the read narrows it with an int cast, which keeps only the low
     * 32 bits. A stored 4294967297 (2^32 + 1) would come back as 1. Values written through the
     * setter are widened from int, so they always read back unchanged.
     */
    @Override
    public int realmGet$confirmation() {
        this.proxyState.a().e();
        return (int)this.proxyState.b().getLong(this.columnInfo.confirmationIndex);
    }

    /**
     * Widens the int with (long) on both paths, so the stored value always lies inside the int
     * range.
     */
    @Override
    public void realmSet$confirmation(int value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.confirmationIndex, row.getIndex(), (long)value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.confirmationIndex, (long)value);
        }
    }

    /**
     * Primitive long read from the createTimestamp column.
     */
    @Override
    public long realmGet$createTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.createTimestampIndex);
    }

    /**
     * Same two write paths as realmSet$founderId, for the createTimestamp column.
     */
    @Override
    public void realmSet$createTimestamp(long value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.createTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.createTimestampIndex, value);
        }
    }

    /**
     * Primitive long read from the updateTimestamp column.
     */
    @Override
    public long realmGet$updateTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.updateTimestampIndex);
    }

    /**
     * Same two write paths as realmSet$founderId, for the updateTimestamp column.
     */
    @Override
    public void realmSet$updateTimestamp(long value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.updateTimestampIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.updateTimestampIndex, value);
        }
    }

    /**
     * Same int narrowing of a long cell as realmGet$confirmation.
     */
    @Override
    public int realmGet$delGroup() {
        this.proxyState.a().e();
        return (int)this.proxyState.b().getLong(this.columnInfo.delGroupIndex);
    }

    /**
     * Widens the int to long before writing, the same as realmSet$confirmation.
     */
    @Override
    public void realmSet$delGroup(int value) {
        if(this.proxyState.f()) {
            if(this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.delGroupIndex, row.getIndex(), (long)value, true);
            }
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(this.columnInfo.delGroupIndex, (long)value);
        }
    }

    /**
     * Describes class "Group" field by field in column order. Scalar fields use the five-argument
     * a(...) with three boolean flags, and link fields use the three-argument form naming the
     * target class. groupId is the only field with all three flags true; string fields have all
     * three false and the other integer fields only the last one true. That lines up with
     * validateTable, which wants the string columns nullable and the integer columns not.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Group");
        builder.a("groupId", RealmFieldType.INTEGER, true, true, true);
        builder.a("cube", RealmFieldType.STRING, false, false, false);
        builder.a("founderId", RealmFieldType.INTEGER, false, false, true);
        builder.a("masterId", RealmFieldType.INTEGER, false, false, true);
        // managers and members both name RealmLong as their target, so they share one linked class
        // and differ only by column.
        builder.a("managers", RealmFieldType.LIST, "RealmLong");
        builder.a("members", RealmFieldType.LIST, "RealmLong");
        builder.a("groupName", RealmFieldType.STRING, false, false, false);
        builder.a("face", RealmFieldType.STRING, false, false, false);
        builder.a("largeFace", RealmFieldType.STRING, false, false, false);
        builder.a("smallFace", RealmFieldType.STRING, false, false, false);
        builder.a("notice", RealmFieldType.OBJECT, "GroupNotice");
        builder.a("qrUrl", RealmFieldType.STRING, false, false, false);
        builder.a("selfConfig", RealmFieldType.OBJECT, "GroupMemberConfig");
        builder.a("totalCount", RealmFieldType.INTEGER, false, false, true);
        builder.a("confirmation", RealmFieldType.INTEGER, false, false, true);
        builder.a("createTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("updateTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("delGroup", RealmFieldType.INTEGER, false, false, true);
        // The finished schema object is kept in EXPECTED_SCHEMA_INFO and never rebuilt.
        return builder.a();
    }

    /**
     * Returns the instance built at class load, the same object on every call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_SCHEMA_INFO;
    }

    /**
     * Checks an existing class_Group table against this model and returns a GroupColumnInfo for
     * it. On any mismatch it throws RealmMigrationNeededException carrying sharedRealm.g() and a
     * message naming the first problem. The order is fixed: class present, column count, primary
     * key, then each field's presence, type, nullability and link target, and the first failure
     * ends the method.
     */
    public static GroupRealmProxy.GroupColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        //判断当前表类型是否存在
        if(!sharedRealm.a("class_Group")) {
            // Reached when sharedRealm.a("class_Group") is false, before any table is fetched.
            throw new RealmMigrationNeededException(sharedRealm.g(), "The \'Group\' class is missing from the schema for this Realm.");
        } else {
            //根据类名从数据库中拿到对应Table
            Table table = sharedRealm.b("class_Group");
            //获取column个数
            long columnCount = table.c();
            //属性为18个,如果和该值不对等
            if(columnCount != 18L) {
                //属性比该值小
                if(columnCount < 18L) {
                    // Example: with 16 columns the method throws here before any field is looked
                    // at. With 20 it throws below when allowExtraColumns is false, and otherwise
                    // only logs and carries on. Extra columns can be tolerated, but missing ones
                    // never are.
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 18 but was " + columnCount);
                }

                //判断是否允许数据库中有额外属性列
                if(!allowExtraColumns) {
                    // Only reached with more than 18 columns, because the fewer-than case has
                    // already thrown.
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 18 but was " + columnCount);
                }

                //提示属性比该值大
                RealmLog.a("Field count is more than expected - expected 18 but was %1$d", new Object[]{Long.valueOf(columnCount)});
            }

            //存储某个字段的列名与类型
            HashMap columnTypes = new HashMap();

            //循环拿到某一列的列类型,填入hashmap
            for(long columnInfo = 0L; columnInfo < columnCount; ++columnInfo) {
                // The map takes c(i) as key and d(i) as value for every column. The checks below
                // look fields up by name and compare the values with RealmFieldType, so a renamed
                // column shows up as a missing field.
                columnTypes.put(table.c(columnInfo), table.d(columnInfo));
            }

            //根据table创建一个列信息实例
            GroupRealmProxy.GroupColumnInfo columnInfo1 = new GroupRealmProxy.GroupColumnInfo(sharedRealm, table);
            //判断是否有主键索引
            if(!table.e()) {
                // When table.e() is false the message reports no primary key. Otherwise table.d()
                // must equal groupIdIndex, and if it does not the message names the column found
                // through c(d()) instead.
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field \'groupId\' in existing Realm file. @PrimaryKey was added.");
            } else if(table.d() != columnInfo1.groupIdIndex) {
                //主键索引和类定义的不同
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field groupId");
            } else if(!columnTypes.containsKey("groupId")) {
                //map中不包含属性
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'groupId\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if(columnTypes.get("groupId") != RealmFieldType.INTEGER) {
                //字段类型不对应
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'groupId\' in existing Realm file.");
            } else if(table.b(columnInfo1.groupIdIndex)) {
                //判断是否支持空值,主键不支持空值
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'groupId\' does support null values in the existing Realm file. Use corresponding boxed type for field \'groupId\' or migrate using RealmObjectSchema.setNullable().");
            } else if(!table.l(table.a("groupId"))) {
                //有主键但不是索引
                throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field \'groupId\' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if(!columnTypes.containsKey("cube")) {
                //map中不包含属性
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'cube\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if(columnTypes.get("cube") != RealmFieldType.STRING) {
                //字段类型不对应
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'cube\' in existing Realm file.");
            } else if(!table.b(columnInfo1.cubeIndex)) {
                // String columns are checked the opposite way: table.b(index) must be true for
                // cube, groupName, face, largeFace, smallFace and qrUrl, and false is reported as
                // the field being required.
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'cube\' is required. Either set @Required to field \'cube\' or migrate using RealmObjectSchema.setNullable().");
            } else if(!columnTypes.containsKey("founderId")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'founderId\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if(columnTypes.get("founderId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'founderId\' in existing Realm file.");
            } else if(table.b(columnInfo1.founderIdIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'founderId\' does support null values in the existing Realm file. Use corresponding boxed type for field \'founderId\' or migrate using RealmObjectSchema.setNullable().");
            } else if(!columnTypes.containsKey("masterId")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'masterId\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if(columnTypes.get("masterId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'masterId\' in existing Realm file.");
            } else if(table.b(columnInfo1.masterIdIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'masterId\' does support null values in the existing Realm file. Use corresponding boxed type for field \'masterId\' or migrate using RealmObjectSchema.setNullable().");
            } else if(!columnTypes.containsKey("managers")) {
                //没有对应属性
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'managers\'");
            } else if(columnTypes.get("managers") != RealmFieldType.LIST) {
                //字段类型不是LIST
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'RealmLong\' for field \'managers\'");
            } else if(!sharedRealm.a("class_RealmLong")) {
                //拿不到对应表
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class \'class_RealmLong\' for field \'managers\'");
            } else {
                // For a list field the column's target, from table.f(index), must match the
                // class_RealmLong table through a(table1). Otherwise the message shows the name
                // from j() of both tables.
                Table table1 = sharedRealm.b("class_RealmLong");
                if(!table.f(columnInfo1.managersIndex).a(table1)) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field \'managers\': \'" + table.f(columnInfo1.managersIndex).j() + "\' expected - was \'" + table1.j() + "\'");
                } else if(!columnTypes.containsKey("members")) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'members\'");
                } else if(columnTypes.get("members") != RealmFieldType.LIST) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'RealmLong\' for field \'members\'");
                } else if(!sharedRealm.a("class_RealmLong")) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class \'class_RealmLong\' for field \'members\'");
                } else {
                    Table table2 = sharedRealm.b("class_RealmLong");
                    if(!table.f(columnInfo1.membersIndex).a(table2)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field \'members\': \'" + table.f(columnInfo1.membersIndex).j() + "\' expected - was \'" + table2.j() + "\'");
                    } else if(!columnTypes.containsKey("groupName")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'groupName\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if(columnTypes.get("groupName") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'groupName\' in existing Realm file.");
                    } else if(!table.b(columnInfo1.groupNameIndex)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'groupName\' is required. Either set @Required to field \'groupName\' or migrate using RealmObjectSchema.setNullable().");
                    } else if(!columnTypes.containsKey("face")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'face\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if(columnTypes.get("face") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'face\' in existing Realm file.");
                    } else if(!table.b(columnInfo1.faceIndex)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'face\' is required. Either set @Required to field \'face\' or migrate using RealmObjectSchema.setNullable().");
                    } else if(!columnTypes.containsKey("largeFace")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'largeFace\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if(columnTypes.get("largeFace") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'largeFace\' in existing Realm file.");
                    } else if(!table.b(columnInfo1.largeFaceIndex)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'largeFace\' is required. Either set @Required to field \'largeFace\' or migrate using RealmObjectSchema.setNullable().");
                    } else if(!columnTypes.containsKey("smallFace")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'smallFace\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if(columnTypes.get("smallFace") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'smallFace\' in existing Realm file.");
                    } else if(!table.b(columnInfo1.smallFaceIndex)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'smallFace\' is required. Either set @Required to field \'smallFace\' or migrate using RealmObjectSchema.setNullable().");
                    } else if(!columnTypes.containsKey("notice")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'notice\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if(columnTypes.get("notice") != RealmFieldType.OBJECT) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'GroupNotice\' for field \'notice\'");
                    } else if(!sharedRealm.a("class_GroupNotice")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class \'class_GroupNotice\' for field \'notice\'");
                    } else {
                        // The notice column's target must match class_GroupNotice in the same way
                        // the list columns are matched against class_RealmLong.
                        Table table3 = sharedRealm.b("class_GroupNotice");
                        if(!table.f(columnInfo1.noticeIndex).a(table3)) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmObject for field \'notice\': \'" + table.f(columnInfo1.noticeIndex).j() + "\' expected - was \'" + table3.j() + "\'");
                        } else if(!columnTypes.containsKey("qrUrl")) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'qrUrl\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                        } else if(columnTypes.get("qrUrl") != RealmFieldType.STRING) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'qrUrl\' in existing Realm file.");
                        } else if(!table.b(columnInfo1.qrUrlIndex)) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'qrUrl\' is required. Either set @Required to field \'qrUrl\' or migrate using RealmObjectSchema.setNullable().");
                        } else if(!columnTypes.containsKey("selfConfig")) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'selfConfig\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                        } else if(columnTypes.get("selfConfig") != RealmFieldType.OBJECT) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'GroupMemberConfig\' for field \'selfConfig\'");
                        } else if(!sharedRealm.a("class_GroupMemberConfig")) {
                            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class \'class_GroupMemberConfig\' for field \'selfConfig\'");
                        } else {
                            // The selfConfig column's target must match class_GroupMemberConfig,
                            // using the same comparison as notice.
                            Table table4 = sharedRealm.b("class_GroupMemberConfig");
                            if(!table.f(columnInfo1.selfConfigIndex).a(table4)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmObject for field \'selfConfig\': \'" + table.f(columnInfo1.selfConfigIndex).j() + "\' expected - was \'" + table4.j() + "\'");
                            } else if(!columnTypes.containsKey("totalCount")) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'totalCount\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                            } else if(columnTypes.get("totalCount") != RealmFieldType.INTEGER) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'totalCount\' in existing Realm file.");
                            } else if(table.b(columnInfo1.totalCountIndex)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'totalCount\' does support null values in the existing Realm file. Use corresponding boxed type for field \'totalCount\' or migrate using RealmObjectSchema.setNullable().");
                            } else if(!columnTypes.containsKey("confirmation")) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'confirmation\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                            } else if(columnTypes.get("confirmation") != RealmFieldType.INTEGER) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'int\' for field \'confirmation\' in existing Realm file.");
                            } else if(table.b(columnInfo1.confirmationIndex)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'confirmation\' does support null values in the existing Realm file. Use corresponding boxed type for field \'confirmation\' or migrate using RealmObjectSchema.setNullable().");
                            } else if(!columnTypes.containsKey("createTimestamp")) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'createTimestamp\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                            } else if(columnTypes.get("createTimestamp") != RealmFieldType.INTEGER) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'createTimestamp\' in existing Realm file.");
                            } else if(table.b(columnInfo1.createTimestampIndex)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'createTimestamp\' does support null values in the existing Realm file. Use corresponding boxed type for field \'createTimestamp\' or migrate using RealmObjectSchema.setNullable().");
                            } else if(!columnTypes.containsKey("updateTimestamp")) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'updateTimestamp\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                            } else if(columnTypes.get("updateTimestamp") != RealmFieldType.INTEGER) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'long\' for field \'updateTimestamp\' in existing Realm file.");
                            } else if(table.b(columnInfo1.updateTimestampIndex)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'updateTimestamp\' does support null values in the existing Realm file. Use corresponding boxed type for field \'updateTimestamp\' or migrate using RealmObjectSchema.setNullable().");
                            } else if(!columnTypes.containsKey("delGroup")) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'delGroup\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                            } else if(columnTypes.get("delGroup") != RealmFieldType.INTEGER) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'int\' for field \'delGroup\' in existing Realm file.");
                            } else if(table.b(columnInfo1.delGroupIndex)) {
                                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'delGroup\' does support null values in the existing Realm file. Use corresponding boxed type for field \'delGroup\' or migrate using RealmObjectSchema.setNullable().");
                            } else {
                                // Reached only when all eighteen fields pass. The returned info
                                // was built from this same table before the checks ran, so its
                                // indexes match the columns just validated.
                                return columnInfo1;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The "class_" prefix plus the model name is the same string validateTable looks up.
     */
    public static String getTableName() {
        return "class_Group";
    }

    /**
     * Returns the read-only list built in the static block; it is shared, not copied per call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns a JSONObject into a managed Group. With update true an existing row with the same
     * groupId is reused; otherwise a new object is created under that key. Each key present in the
     * JSON is then written through the proxy's setters, and absent keys are left alone.
     */
    public static Group createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Gathers the names of link fields present in the JSON, to be handed to the Realm's a(...)
        // when a new object is created. The capacity of 4 matches the four link fields checked
        // below.
        ArrayList excludeFields = new ArrayList(4);
        GroupRealmProxy obj = null;
        // With update true, the primary-key column (table.d()) is searched for the JSON groupId,
        // and -1 means no match. A JSON null groupId skips the search, so rowIndex stays -1 and
        // the object is created below with a null key.
        if(update) {
            Table row = realm.c(Group.class);
            long pkColumnKey = row.d();
            long rowIndex = -1L;
            // org.json's isNull is also true for a missing key, so a JSON without groupId never
            // matches a row here and reaches the IllegalArgumentException further down.
            if(!json.isNull("groupId")) {
                rowIndex = row.b(pkColumnKey, json.getLong("groupId"));
            }

            if(rowIndex != -1L) {
                //通过ThreadLocal拿到当前线程的对象上下文
                BaseRealm.RealmObjectContext results = (BaseRealm.RealmObjectContext)BaseRealm.g.get();

                // The context gets the realm, the matched row from g(rowIndex), the column info,
                // false and an empty list just before the proxy is constructed. f() runs in
                // finally whether or not the constructor throws.
                try {
                    //拿到Group对应的列信息
                    GroupColumnInfo groupColumnInfo = (GroupColumnInfo)realm.f_3.c(Group.class);
                    //给RealmObjectContext赋值
                    results.a(realm, row.g(rowIndex), groupColumnInfo, false, Collections.emptyList());
                    obj = new GroupRealmProxy();
                } finally {
                    results.f();
                }
            }
        }

        // obj is still null when update is false or no row matched; only then are the link fields
        // collected and a fresh object requested.
        if(obj == null) {
            //noinspection LiteralAsArgToStringEquals
            if(json.has("managers")) {
                excludeFields.add("managers");
            }

            //noinspection LiteralAsArgToStringEquals
            if(json.has("members")) {
                excludeFields.add("members");
            }

            //noinspection LiteralAsArgToStringEquals
            if(json.has("notice")) {
                excludeFields.add("notice");
            }

            //noinspection LiteralAsArgToStringEquals
            if(json.has("selfConfig")) {
                excludeFields.add("selfConfig");
            }

            //noinspection LiteralAsArgToStringEquals
            if(!json.has("groupId")) {
                // A JSON object with no groupId key throws on every path, because, as noted above,
                // the update lookup cannot match without it.
                throw new IllegalArgumentException("JSON object doesn\'t have the primary key field \'groupId\'.");
            }

            if(json.isNull("groupId")) {
                // An explicit JSON null key is passed as null to the Realm's a(...), together with
                // true and the collected link field names.
                obj = (GroupRealmProxy)realm.a(Group.class, null, true, excludeFields);
            } else {
                // getLong reads the key as a long, and the boxed value is what the new object is
                // created under.
                obj = (GroupRealmProxy)realm.a(Group.class, Long.valueOf(json.getLong("groupId")), true, excludeFields);
            }
            //拿到刚才创建的对象
        }

        //给刚才创建的对象赋值
        //noinspection LiteralAsArgToStringEquals
        if(json.has("cube")) {
            // String fields accept JSON null and store null. Keys missing from the JSON are
            // skipped, so on the update path they keep the existing row's values.
            if(json.isNull("cube")) {
                ((GroupRealmProxyInterface)obj).realmSet$cube(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$cube(json.getString("cube"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("founderId")) {
            // Integer fields reject JSON null with IllegalArgumentException because their columns
            // are non-nullable. Fields are applied one at a time in the order below, so a failure
            // leaves the fields handled before it already written to obj.
            if(json.isNull("founderId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'founderId\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$founderId(json.getLong("founderId"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("masterId")) {
            // Same non-null rule as founderId, applied to masterId.
            if(json.isNull("masterId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'masterId\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$masterId(json.getLong("masterId"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("managers")) {
            // A JSON null empties the link through realmSet$managers(null). An array first clears
            // the current list, then appends each item built by RealmLongRealmProxy.a(realm, item,
            // update), so the stored list holds exactly the array's items in array order. Each
            // array item must be a JSON object, or getJSONObject throws JSONException.
            if(json.isNull("managers")) {
                ((GroupRealmProxyInterface)obj).realmSet$managers((RealmList)null);
            } else {
                ((GroupRealmProxyInterface)obj).realmGet$managers().clear();
                JSONArray managersJsonArray = json.getJSONArray("managers");

                //注意进来的是一个array
                for(int i = 0; i < managersJsonArray.length(); ++i) {
                    RealmLong managersItem = RealmLongRealmProxy.a(realm, managersJsonArray.getJSONObject(i), update);
                    ((GroupRealmProxyInterface)obj).realmGet$managers().a(managersItem);
                }
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("members")) {
            // Same handling as managers: null empties the list, and an array clears it and appends
            // each RealmLong built from its items.
            if(json.isNull("members")) {
                ((GroupRealmProxyInterface)obj).realmSet$members((RealmList)null);
            } else {
                ((GroupRealmProxyInterface)obj).realmGet$members().clear();
                JSONArray membersJsonArray = json.getJSONArray("members");

                for(int i = 0; i < membersJsonArray.length(); ++i) {
                    // Each member item is built with the same update flag as the outer call, so
                    // nested rows are updated or created under the same rule.
                    RealmLong membersItem = RealmLongRealmProxy.a(realm, membersJsonArray.getJSONObject(i), update);
                    ((GroupRealmProxyInterface)obj).realmGet$members().a(membersItem);
                }
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("groupName")) {
            // Same nullable string handling as cube, for groupName.
            if(json.isNull("groupName")) {
                ((GroupRealmProxyInterface)obj).realmSet$groupName(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$groupName(json.getString("groupName"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("face")) {
            // Same nullable string handling as cube, for face.
            if(json.isNull("face")) {
                ((GroupRealmProxyInterface)obj).realmSet$face(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$face(json.getString("face"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("largeFace")) {
            // Same nullable string handling as cube, for largeFace.
            if(json.isNull("largeFace")) {
                ((GroupRealmProxyInterface)obj).realmSet$largeFace(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$largeFace(json.getString("largeFace"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("smallFace")) {
            // Same nullable string handling as cube, for smallFace.
            if(json.isNull("smallFace")) {
                ((GroupRealmProxyInterface)obj).realmSet$smallFace(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$smallFace(json.getString("smallFace"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("notice")) {
            // JSON null clears the notice link; any other value must be a JSON object.
            if(json.isNull("notice")) {
                ((GroupRealmProxyInterface)obj).realmSet$notice((GroupNotice)null);
            } else {
                // The nested object goes through GroupNoticeRealmProxy's own create-or-update with
                // the same update flag, and the object returned is linked.
                GroupNotice noticeObj = GroupNoticeRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("notice"), update);
                ((GroupRealmProxyInterface)obj).realmSet$notice(noticeObj);
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("qrUrl")) {
            // Same nullable string handling as cube, for qrUrl.
            if(json.isNull("qrUrl")) {
                ((GroupRealmProxyInterface)obj).realmSet$qrUrl(null);
            } else {
                ((GroupRealmProxyInterface)obj).realmSet$qrUrl(json.getString("qrUrl"));
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("selfConfig")) {
            if(json.isNull("selfConfig")) {
                ((GroupRealmProxyInterface)obj).realmSet$selfConfig((GroupMemberConfig)null);
            } else {
                // The nested selfConfig object goes through GroupMemberConfigRealmProxy with the
                // same update flag before being linked.
                GroupMemberConfig selfConfigObj = GroupMemberConfigRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("selfConfig"), update);
                ((GroupRealmProxyInterface)obj).realmSet$selfConfig(selfConfigObj);
            }
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("totalCount")) {
            // Same non-null rule as the other integer fields, for totalCount.
            if(json.isNull("totalCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'totalCount\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$totalCount(json.getLong("totalCount"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("confirmation")) {
            // getInt narrows a JSON number to int. A value such as 4294967297 comes back with only
            // its low 32 bits, as 1, before it reaches realmSet$confirmation.
            if(json.isNull("confirmation")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'confirmation\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$confirmation(json.getInt("confirmation"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("createTimestamp")) {
            // Same non-null rule as the other integer fields, for createTimestamp.
            if(json.isNull("createTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'createTimestamp\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$createTimestamp(json.getLong("createTimestamp"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("updateTimestamp")) {
            // Same non-null rule as the other integer fields, for updateTimestamp.
            if(json.isNull("updateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'updateTimestamp\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$updateTimestamp(json.getLong("updateTimestamp"));
        }

        //noinspection LiteralAsArgToStringEquals
        if(json.has("delGroup")) {
            // Same non-null rule as the other integer fields; getInt narrows the value as it does
            // for confirmation.
            if(json.isNull("delGroup")) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'delGroup\' to null.");
            }

            ((GroupRealmProxyInterface)obj).realmSet$delGroup(json.getInt("delGroup"));
        }

        // Returns the proxy, either over the matched existing row or over the newly created one.
        return obj;
    }

    @TargetApi(11)
    public static Group createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // Fields are gathered on a plain unmanaged Group, so the interface calls below run Group's
        // own accessors, not the column writes of this proxy. The Group itself only reaches the
        // Realm in the final call.
        Group obj = new Group();
        boolean jsonHasPrimaryKey = false;
        // The stream must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();

        // Keys may come in any order, and each known key overwrites whatever an earlier occurrence
        // set.
        while(reader.hasNext()) {
            String name = reader.nextName();
            if(name.equals("groupId")) {
                // peek() checks for null without consuming it; skipValue consumes the null token
                // before the exception is thrown.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'groupId\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$groupId(reader.nextLong());
                // Set only after a non-null number has been read, so the check at the end proves
                // the key was present and not null.
                jsonHasPrimaryKey = true;
            } else if(name.equals("cube")) {
                // String fields turn a JSON null into a null field and anything else into
                // nextString().
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$cube((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$cube(reader.nextString());
                }
            } else if(name.equals("founderId")) {
                // Non-null integer fields follow the same consume-then-throw rule as groupId.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'founderId\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$founderId(reader.nextLong());
            } else if(name.equals("masterId")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'masterId\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$masterId(reader.nextLong());
            } else if(name.equals("managers")) {
                // A non-null list is replaced by a new empty RealmList before its array is read.
                // If "managers" appears twice, only the second array's items remain.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$managers((RealmList)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$managers(new RealmList());
                    reader.beginArray();

                    while(reader.hasNext()) {
                        // Each array item is parsed from the same reader by
                        // RealmLongRealmProxy.a(realm, reader), which leaves the reader at the
                        // next item.
                        RealmLong managersItem = RealmLongRealmProxy.a(realm, reader);
                        ((GroupRealmProxyInterface)obj).realmGet$managers().a(managersItem);
                    }

                    // endArray requires every item to have been consumed by the loop above.
                    reader.endArray();
                }
            } else if(name.equals("members")) {
                // Same reset-then-fill handling as managers, for members.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$members((RealmList)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$members(new RealmList());
                    reader.beginArray();

                    while(reader.hasNext()) {
                        RealmLong membersItem = RealmLongRealmProxy.a(realm, reader);
                        ((GroupRealmProxyInterface)obj).realmGet$members().a(membersItem);
                    }

                    reader.endArray();
                }
            } else if(name.equals("groupName")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$groupName((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$groupName(reader.nextString());
                }
            } else if(name.equals("face")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$face((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$face(reader.nextString());
                }
            } else if(name.equals("largeFace")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$largeFace((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$largeFace(reader.nextString());
                }
            } else if(name.equals("smallFace")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$smallFace((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$smallFace(reader.nextString());
                }
            } else if(name.equals("notice")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$notice((GroupNotice)null);
                } else {
                    // GroupNoticeRealmProxy.createUsingJsonStream reads the nested object from the
                    // same reader, and its result is set on the unmanaged Group.
                    GroupNotice noticeObj = GroupNoticeRealmProxy.createUsingJsonStream(realm, reader);
                    ((GroupRealmProxyInterface)obj).realmSet$notice(noticeObj);
                }
            } else if(name.equals("qrUrl")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$qrUrl((String)null);
                } else {
                    ((GroupRealmProxyInterface)obj).realmSet$qrUrl(reader.nextString());
                }
            } else if(name.equals("selfConfig")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((GroupRealmProxyInterface)obj).realmSet$selfConfig((GroupMemberConfig)null);
                } else {
                    // The nested selfConfig object is read the same way by
                    // GroupMemberConfigRealmProxy.createUsingJsonStream.
                    GroupMemberConfig selfConfigObj = GroupMemberConfigRealmProxy.createUsingJsonStream(realm, reader);
                    ((GroupRealmProxyInterface)obj).realmSet$selfConfig(selfConfigObj);
                }
            } else if(name.equals("totalCount")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'totalCount\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$totalCount(reader.nextLong());
            } else if(name.equals("confirmation")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'confirmation\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$confirmation(reader.nextInt());
            } else if(name.equals("createTimestamp")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'createTimestamp\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$createTimestamp(reader.nextLong());
            } else if(name.equals("updateTimestamp")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'updateTimestamp\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$updateTimestamp(reader.nextLong());
            } else if(name.equals("delGroup")) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field \'delGroup\' to null.");
                }

                ((GroupRealmProxyInterface)obj).realmSet$delGroup(reader.nextInt());
            } else {
                // Unknown keys are skipped with their whole value, so extra JSON properties are
                // ignored.
                reader.skipValue();
            }
        }

        reader.endObject();
        // The key check runs after the whole object is consumed. For input like {"groupName":"x"}
        // the reader is read to endObject, and then IllegalArgumentException is thrown.
        if(!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn\'t have the primary key field \'groupId\'.");
        } else {
            // The filled unmanaged Group goes to the Realm's a(...), and the result is cast back
            // to Group and returned.
            return (Group)realm.a(obj);
        }
    }

    /**
     * Brings a Group into this Realm. It refuses objects of a Realm on another thread, returns
     * objects already owned by this Realm as they are, updates an existing row when update is true
     * and a row with the same groupId exists, and otherwise creates a copy.
     */
    public static Group copyOrUpdate(Realm realm, Group object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Refused when the object is a proxy whose proxyState.a() is non-null and whose c field
        // differs from realm.c. According to the message, that is the case for objects of a Realm
        // instance on another thread.
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return object;
        } else {
            GroupRealmProxy imported = null;
            boolean canUpdate = false;
            BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext)BaseRealm.g.get();
            // cache maps source objects to their managed counterparts for the whole operation, so
            // a Group reached twice, or through a cycle, is only copied once.
            RealmObjectProxy cachedRealmObject = cache.get(object);
            Group imported2;
            if(cachedRealmObject != null) {
                imported2 = (Group)cachedRealmObject;
            } else {
                // Only with update true is an existing row looked up by groupId. With no match, or
                // with update false, canUpdate stays false and copy creates a new row.
                if(update) {
                    Table row = realm.c(Group.class);
                    long pkColumnKey = row.d();
                    long rowIndex = row.b(pkColumnKey, ((GroupRealmProxyInterface)object).realmGet$groupId());
                    if(rowIndex != -1L) {
                        try {
                            GroupColumnInfo groupColumnInfo = (GroupColumnInfo)realm.f_3.c(Group.class);
                            //拿到tabel,填充值给contex
                            threadContext.a(realm, row.g(rowIndex), groupColumnInfo, false, Collections.emptyList());
                            // The proxy over the matched row is cached under the source object
                            // before update runs, so nested objects that refer back to this Group
                            // find it instead of copying it again.
                            imported = new GroupRealmProxy();
                            //缓存对象
                            cache.put(object, imported);
                            // canUpdate takes update's value, which is always true inside this
                            // branch.
                            canUpdate = update;
                        } finally {
                            // f() runs even if constructing the proxy throws.
                            threadContext.f();
                        }
                    }
                }

                // update overwrites the existing row's fields; copy builds a new row under the
                // source's groupId.
                if(canUpdate) {
                    imported2 = update(realm, imported, object, cache);
                } else {
                    imported2 = copy(realm, object, update, cache);
                }
            }

            return imported2;
        }
    }

    /**
     * Creates a new managed Group row from newObject and copies every field into it. Links and
     * list items are resolved through the cache first and otherwise through the linked classes'
     * own copy routines, with the same update flag.
     */
    public static Group copy(Realm realm, Group newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        // A source already in the cache maps to a managed object created earlier in this
        // operation, which is returned instead of a duplicate.
        if(cachedRealmObject != null) {
            return (Group)cachedRealmObject;
        } else {
            //得到了这个对象
            Group realmObject = (Group)realm.a(Group.class, Long.valueOf(((GroupRealmProxyInterface)newObject).realmGet$groupId()), false, Collections.emptyList());
            // The new object is cached before any field is copied, so links from nested objects
            // back to newObject resolve to this row and not to a second one.
            cache.put(newObject, (RealmObjectProxy)realmObject);
            GroupRealmProxyInterface realmObjectSource = (GroupRealmProxyInterface)newObject;
            GroupRealmProxyInterface realmObjectCopy = (GroupRealmProxyInterface)realmObject;
            // Scalar fields are copied directly. groupId is not set here because it was already
            // passed as the key when the row was created.
            realmObjectCopy.realmSet$cube(realmObjectSource.realmGet$cube());
            realmObjectCopy.realmSet$founderId(realmObjectSource.realmGet$founderId());
            realmObjectCopy.realmSet$masterId(realmObjectSource.realmGet$masterId());
            RealmList managersList = realmObjectSource.realmGet$managers();
            int membersList;
            RealmLong realmListObject;
            // A null source list is skipped. Otherwise each item is taken from the cache if
            // present, or copied with RealmLongRealmProxy.a(realm, item, update, cache), and
            // appended, so the copy keeps the source order.
            if(managersList != null) {
                RealmList managersCopyList = realmObjectCopy.realmGet$managers();

                for(membersList = 0; membersList < managersList.size(); ++membersList) {
                    realmListObject = (RealmLong)managersList.b(membersList);
                    RealmLong cachedManager = (RealmLong)cache.get(realmListObject);
                    if(cachedManager != null) {
                        managersCopyList.a(cachedManager);
                    } else {
                        managersCopyList.a(RealmLongRealmProxy.a(realm, realmListObject, update, cache));
                    }
                }
            }

            // Same cache-or-copy pass for members, appended in source order.
            RealmList membersSourceList = realmObjectSource.realmGet$members();
            if(membersSourceList != null) {
                membersList = 0;
                RealmList listIndex = realmObjectCopy.realmGet$members();

                for(; membersList < membersSourceList.size(); ++membersList) {
                    realmListObject = (RealmLong)membersSourceList.b(membersList);
                    RealmLong cacheObject = (RealmLong)cache.get(realmListObject);
                    if(cacheObject != null) {
                        listIndex.a(cacheObject);
                    } else {
                        listIndex.a(RealmLongRealmProxy.a(realm, realmListObject, update, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$groupName(realmObjectSource.realmGet$groupName());
            realmObjectCopy.realmSet$face(realmObjectSource.realmGet$face());
            realmObjectCopy.realmSet$largeFace(realmObjectSource.realmGet$largeFace());
            realmObjectCopy.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
            GroupNotice noticeObj = realmObjectSource.realmGet$notice();
            // A null notice clears the link. Otherwise a cached managed notice is reused, or the
            // notice goes through GroupNoticeRealmProxy.copyOrUpdate with the same update flag.
            if(noticeObj == null) {
                realmObjectCopy.realmSet$notice((GroupNotice)null);
            } else {
                GroupNotice cachedNotice = (GroupNotice)cache.get(noticeObj);
                if(cachedNotice != null) {
                    realmObjectCopy.realmSet$notice(cachedNotice);
                } else {
                    realmObjectCopy.realmSet$notice(GroupNoticeRealmProxy.copyOrUpdate(realm, noticeObj, update, cache));
                }
            }

            realmObjectCopy.realmSet$qrUrl(realmObjectSource.realmGet$qrUrl());
            GroupMemberConfig selfConfigObj = realmObjectSource.realmGet$selfConfig();
            // Same null, cached or copyOrUpdate choice as notice, for selfConfig.
            if(selfConfigObj == null) {
                realmObjectCopy.realmSet$selfConfig((GroupMemberConfig)null);
            } else {
                GroupMemberConfig cachedSelfConfig = (GroupMemberConfig)cache.get(selfConfigObj);
                if(cachedSelfConfig != null) {
                    realmObjectCopy.realmSet$selfConfig(cachedSelfConfig);
                } else {
                    realmObjectCopy.realmSet$selfConfig(GroupMemberConfigRealmProxy.copyOrUpdate(realm, selfConfigObj, update, cache));
                }
            }

            // The remaining primitive fields are copied last, zero values included.
            realmObjectCopy.realmSet$totalCount(realmObjectSource.realmGet$totalCount());
            realmObjectCopy.realmSet$confirmation(realmObjectSource.realmGet$confirmation());
            realmObjectCopy.realmSet$createTimestamp(realmObjectSource.realmGet$createTimestamp());
            realmObjectCopy.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
            realmObjectCopy.realmSet$delGroup(realmObjectSource.realmGet$delGroup());
            // Returns the new managed object, not the source.
            return realmObject;
        }
    }

    /**
     * Writes one Group straight into the table through native calls and returns its row index.
     * Null strings, lists and links are skipped rather than written, and linked objects are
     * inserted first when the cache does not already hold their row.
     */
    public static long insert(Realm realm, Group object, Map<RealmModel, Long> cache) {
        // A proxy already owned by this Realm, judged by equal h() values, is not written again;
        // its current row index is returned.
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        } else {
            //拿到Group对应的Table
            Table table = realm.c(Group.class);
            //拿到该Group Table的指针
            long tableNativePtr = table.getNativePtr();
            //拿到Group对应的GroupColumnInfo
            GroupRealmProxy.GroupColumnInfo columnInfo = (GroupRealmProxy.GroupColumnInfo)realm.f_3.c(Group.class);
            //拿到当前表的主键索引
            long pkColumnKey = table.d();
            long rowIndex = -1L;
            //注意,这里不是使用的主键索引来添加,而是要把主键的值拿出来,放到那一列中
            Long primaryKeyValue = (Long)((GroupRealmProxyInterface)object).realmGet$groupId();
            // The cast boxes a primitive long, so primaryKeyValue is never null and the lookup
            // always runs. A groupId of 0 is searched like any other value.
            if(primaryKeyValue != null) {
                //从主键索引这一列中根据主键值找到该值对应的索引(行索引)
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((GroupRealmProxyInterface)object).realmGet$groupId());
            }

            // With no match, OsObject.b(table, groupId) supplies the new row index. With a match,
            // the key is passed to Table.a(...). Either way the index is cached under the source
            // before children are inserted, so a nested object pointing back here gets this row.
            if(rowIndex == -1L) {
                //找不到,就直接根据table,和主键值创建数据
                rowIndex = OsObject.b(table, ((GroupRealmProxyInterface)object).realmGet$groupId());
            } else {
                Table.a(primaryKeyValue);
            }

            //缓存行索引
            cache.put(object, Long.valueOf(rowIndex));
            //给该行填充值
            String cubeValue = ((GroupRealmProxyInterface)object).realmGet$cube();
            // A null cube is skipped and not written, whereas insertOrUpdate writes an explicit
            // null.
            if(cubeValue != null) {
                //给该行的cube列设置值
                Table.nativeSetString(tableNativePtr, columnInfo.cubeIndex, rowIndex, cubeValue, false);
            }

            // Primitive columns are always written, including zeros.
            Table.nativeSetLong(tableNativePtr, columnInfo.founderIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$founderId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$masterId(), false);
            RealmList managersGetter = ((GroupRealmProxyInterface)object).realmGet$managers();
            long columnInfoVar;
            Iterator listIterator;
            RealmModel managersItem;
            Long managersItemIndex;
            // A null list is skipped. Otherwise each item's row index comes from the cache or from
            // RealmLongRealmProxy.a(realm, item, cache) and is appended with LinkView.nativeAdd to
            // the list handle from nativeGetLinkView.
            if(managersGetter != null) {
                //拿到该行managers列的LinkView
                columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.managersIndex, rowIndex);
                listIterator = managersGetter.iterator();

                while(listIterator.hasNext()) {
                    managersItem = (RealmModel)listIterator.next();
                    //拿到当前value在realm中的索引
                    managersItemIndex = cache.get(managersItem);
                    // A cache miss inserts the RealmLong now, which also adds it to the cache for
                    // later lists that hold the same object.
                    if(managersItemIndex == null) {
                        //缓存中没有,就插入该元素
                        managersItemIndex = Long.valueOf(RealmLongRealmProxy.a(realm, (RealmLong)managersItem, cache));
                    }

                    //LinkView 中存放的实际上是rowIndex的值
                    LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                }
            }

            //同  managersGetter
            RealmList membersGetter = ((GroupRealmProxyInterface)object).realmGet$members();
            // Same cached-or-inserted indexing as managers, for members.
            if(membersGetter != null) {
                columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.membersIndex, rowIndex);
                listIterator = membersGetter.iterator();

                while(listIterator.hasNext()) {
                    managersItem = (RealmModel)listIterator.next();
                    managersItemIndex = cache.get(managersItem);
                    if(managersItemIndex == null) {
                        managersItemIndex = Long.valueOf(RealmLongRealmProxy.a(realm, (RealmLong)managersItem, cache));
                    }

                    LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                }
            }

            // The remaining strings follow the same rule: written only when non-null.
            String stringValue = ((GroupRealmProxyInterface)object).realmGet$groupName();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.groupNameIndex, rowIndex, stringValue, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$face();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.faceIndex, rowIndex, stringValue, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$largeFace();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, stringValue, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$smallFace();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, stringValue, false);
            }

            //如果该对象有属性是RealmObject类型,走这里
            GroupNotice noticeObj = ((GroupRealmProxyInterface)object).realmGet$notice();
            Long linkIndex;
            // A cached row index is reused; otherwise GroupNoticeRealmProxy.insert adds the notice
            // first, and its returned row is stored in the notice column. A null notice leaves the
            // link column untouched.
            if(noticeObj != null) {
                linkIndex = cache.get(noticeObj);
                if(linkIndex == null) {
                    //这是个递归,先存储内部的,再存储外壳
                    linkIndex = Long.valueOf(GroupNoticeRealmProxy.insert(realm, noticeObj, cache));
                }

                //设置该字段指向的行索引
                Table.nativeSetLink(tableNativePtr, columnInfo.noticeIndex, rowIndex, linkIndex.longValue(), false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$qrUrl();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, stringValue, false);
            }

            GroupMemberConfig selfConfigObj = ((GroupRealmProxyInterface)object).realmGet$selfConfig();
            // Same cached-or-inserted link handling as notice, for selfConfig.
            if(selfConfigObj != null) {
                linkIndex = cache.get(selfConfigObj);
                if(linkIndex == null) {
                    linkIndex = Long.valueOf(GroupMemberConfigRealmProxy.insert(realm, selfConfigObj, cache));
                }

                Table.nativeSetLink(tableNativePtr, columnInfo.selfConfigIndex, rowIndex, linkIndex.longValue(), false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.totalCountIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$totalCount(), false);
            // confirmation and delGroup are widened from int to long for the native call.
            Table.nativeSetLong(tableNativePtr, columnInfo.confirmationIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$confirmation(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$createTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$updateTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.delGroupIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$delGroup(), false);
            // Returns the row index the object was written to, which is also what was cached.
            return rowIndex;
        }
    }

    /**
     * Inserts every Group from the iterator. The table, native pointer, column info and key column
     * are fetched once and reused for all objects, and the cache is shared across the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Group.class);
        long tableNativePtr = table.getNativePtr();
        GroupRealmProxy.GroupColumnInfo columnInfo = (GroupRealmProxy.GroupColumnInfo)realm.f_3.c(Group.class);
        long pkColumnKey = table.d();

        while(objects.hasNext()) {
            Group object = (Group)objects.next();
            // Objects already in the cache were handled earlier in this batch or through a link,
            // so they are skipped.
            if(!cache.containsKey(object)) {
                // A row is written unless the object is a proxy with a non-null proxyState.a()
                // whose h() equals realm.h(); such objects go to the else branch.
                if(!(object instanceof RealmObjectProxy) || ((RealmObjectProxy)object).realmGet$proxyState().a() == null || !((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    long rowIndex = -1L;
                    // The same boxing as in the single-object insert applies, so the null check
                    // always passes.
                    Long primaryKeyValue = Long.valueOf(((GroupRealmProxyInterface)object).realmGet$groupId());
                    if(primaryKeyValue != null) {
                        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((GroupRealmProxyInterface)object).realmGet$groupId());
                    }

                    // Same choice as the single insert: a new row from OsObject.b, or the found
                    // key passed to Table.a(...).
                    if(rowIndex == -1L) {
                        rowIndex = OsObject.b(table, ((GroupRealmProxyInterface)object).realmGet$groupId());
                    } else {
                        Table.a(primaryKeyValue);
                    }

                    // Cached before links are followed, for the same back-reference reason as in
                    // the single insert.
                    cache.put(object, Long.valueOf(rowIndex));
                    String cubeValue = ((GroupRealmProxyInterface)object).realmGet$cube();
                    if(cubeValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cubeIndex, rowIndex, cubeValue, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.founderIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$founderId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$masterId(), false);
                    RealmList managersGetter = ((GroupRealmProxyInterface)object).realmGet$managers();
                    long columnInfoVar;
                    Iterator listIterator;
                    RealmModel managersItem;
                    Long managersItemIndex;
                    if(managersGetter != null) {
                        columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.managersIndex, rowIndex);
                        listIterator = managersGetter.iterator();

                        while(listIterator.hasNext()) {
                            managersItem = (RealmModel)listIterator.next();
                            managersItemIndex = (Long)cache.get(managersItem);
                            if(managersItemIndex == null) {
                                managersItemIndex = Long.valueOf(RealmLongRealmProxy.a(realm, (RealmLong)managersItem, cache));
                            }

                            LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                        }
                    }

                    RealmList membersGetter = ((GroupRealmProxyInterface)object).realmGet$members();
                    if(membersGetter != null) {
                        columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.membersIndex, rowIndex);
                        listIterator = membersGetter.iterator();

                        while(listIterator.hasNext()) {
                            managersItem = (RealmModel)listIterator.next();
                            managersItemIndex = (Long)cache.get(managersItem);
                            if(managersItemIndex == null) {
                                managersItemIndex = Long.valueOf(RealmLongRealmProxy.a(realm, (RealmLong)managersItem, cache));
                            }

                            LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                        }
                    }

                    String stringValue = ((GroupRealmProxyInterface)object).realmGet$groupName();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.groupNameIndex, rowIndex, stringValue, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$face();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.faceIndex, rowIndex, stringValue, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$largeFace();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, stringValue, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$smallFace();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, stringValue, false);
                    }

                    GroupNotice noticeObj = ((GroupRealmProxyInterface)object).realmGet$notice();
                    Long linkIndex;
                    if(noticeObj != null) {
                        linkIndex = (Long)cache.get(noticeObj);
                        if(linkIndex == null) {
                            linkIndex = Long.valueOf(GroupNoticeRealmProxy.insert(realm, noticeObj, cache));
                        }

                        // Here the link is written through table.b(column, row, target, false) and
                        // not through Table.nativeSetLink as in the single-object insert.
                        table.b(columnInfo.noticeIndex, rowIndex, linkIndex.longValue(), false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$qrUrl();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, stringValue, false);
                    }

                    GroupMemberConfig selfConfigObj = ((GroupRealmProxyInterface)object).realmGet$selfConfig();
                    if(selfConfigObj != null) {
                        linkIndex = (Long)cache.get(selfConfigObj);
                        if(linkIndex == null) {
                            linkIndex = Long.valueOf(GroupMemberConfigRealmProxy.insert(realm, selfConfigObj, cache));
                        }

                        table.b(columnInfo.selfConfigIndex, rowIndex, linkIndex.longValue(), false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.totalCountIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$totalCount(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.confirmationIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$confirmation(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$createTimestamp(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$updateTimestamp(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.delGroupIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$delGroup(), false);
                } else {
                    // An object already managed by this Realm is not rewritten; only its current
                    // row index is cached, so later links to it resolve.
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().b().getIndex()));
                }
            }
        }

    }

    /**
     * Writes one Group through native calls, reusing the row that holds its groupId if one exists.
     * Every column is overwritten: nulls are written as nulls, lists are cleared and refilled, and
     * missing links are cleared.
     */
    public static long insertOrUpdate(Realm realm, Group object, Map<RealmModel, Long> cache) {
        // Same early return as insert for an object already owned by this Realm.
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        } else {
            Table table = realm.c(Group.class);
            long tableNativePtr = table.getNativePtr();
            GroupRealmProxy.GroupColumnInfo columnInfo = (GroupRealmProxy.GroupColumnInfo)realm.f_3.c(Group.class);
            long pkColumnKey = table.d();
            long rowIndex = -1L;
            Long primaryKeyValue = Long.valueOf(((GroupRealmProxyInterface)object).realmGet$groupId());
            if(primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((GroupRealmProxyInterface)object).realmGet$groupId());
            }

            // Unlike insert, a found row is reused with no further call, and only a missing key
            // creates a new row.
            if(rowIndex == -1L) {
                rowIndex = OsObject.b(table, ((GroupRealmProxyInterface)object).realmGet$groupId());
            }

            cache.put(object, Long.valueOf(rowIndex));
            String cubeValue = ((GroupRealmProxyInterface)object).realmGet$cube();
            if(cubeValue != null) {
                // A null source value replaces the stored string with null. For example, a stored
                // groupName of "a" becomes null when the source's groupName is null.
                Table.nativeSetString(tableNativePtr, columnInfo.cubeIndex, rowIndex, cubeValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.cubeIndex, rowIndex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.founderIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$founderId(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$masterId(), false);
            // The managers list is cleared with nativeClear before the null check. A null source
            // list leaves the row with an empty list, and a non-null one replaces the old items.
            // Items are resolved with RealmLongRealmProxy.b, not the a used by insert.
            long columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.managersIndex, rowIndex);
            LinkView.nativeClear(columnInfoVar);
            RealmList managersGetter = ((GroupRealmProxyInterface)object).realmGet$managers();
            Iterator listIterator;
            RealmModel managersItem;
            Long managersItemIndex;
            if(managersGetter != null) {
                listIterator = managersGetter.iterator();

                while(listIterator.hasNext()) {
                    managersItem = (RealmModel)listIterator.next();
                    managersItemIndex = cache.get(managersItem);
                    if(managersItemIndex == null) {
                        managersItemIndex = Long.valueOf(RealmLongRealmProxy.b(realm, (RealmLong)managersItem, cache));
                    }

                    LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                }
            }

            // Same clear-then-fill sequence for members, on its own list handle.
            long membersLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.membersIndex, rowIndex);
            LinkView.nativeClear(membersLinkViewPtr);
            RealmList membersGetter = ((GroupRealmProxyInterface)object).realmGet$members();
            if(membersGetter != null) {
                listIterator = membersGetter.iterator();

                while(listIterator.hasNext()) {
                    managersItem = (RealmModel)listIterator.next();
                    managersItemIndex = cache.get(managersItem);
                    if(managersItemIndex == null) {
                        managersItemIndex = Long.valueOf(RealmLongRealmProxy.b(realm, (RealmLong)managersItem, cache));
                    }

                    LinkView.nativeAdd(membersLinkViewPtr, managersItemIndex.longValue());
                }
            }

            String stringValue = ((GroupRealmProxyInterface)object).realmGet$groupName();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.groupNameIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.groupNameIndex, rowIndex, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$face();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.faceIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.faceIndex, rowIndex, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$largeFace();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, false);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$smallFace();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
            }

            GroupNotice noticeObj = ((GroupRealmProxyInterface)object).realmGet$notice();
            Long linkIndex;
            // A null notice clears the stored link instead of leaving it. A non-null one not in
            // the cache goes through GroupNoticeRealmProxy.insertOrUpdate first.
            if(noticeObj != null) {
                linkIndex = cache.get(noticeObj);
                if(linkIndex == null) {
                    linkIndex = Long.valueOf(GroupNoticeRealmProxy.insertOrUpdate(realm, noticeObj, cache));
                }

                Table.nativeSetLink(tableNativePtr, columnInfo.noticeIndex, rowIndex, linkIndex.longValue(), false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.noticeIndex, rowIndex);
            }

            stringValue = ((GroupRealmProxyInterface)object).realmGet$qrUrl();
            if(stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, false);
            }

            GroupMemberConfig selfConfigObj = ((GroupRealmProxyInterface)object).realmGet$selfConfig();
            // Same as notice, for selfConfig: set the link to the cached or updated row, or clear
            // it when null.
            if(selfConfigObj != null) {
                linkIndex = cache.get(selfConfigObj);
                if(linkIndex == null) {
                    linkIndex = Long.valueOf(GroupMemberConfigRealmProxy.insertOrUpdate(realm, selfConfigObj, cache));
                }

                Table.nativeSetLink(tableNativePtr, columnInfo.selfConfigIndex, rowIndex, linkIndex.longValue(), false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.selfConfigIndex, rowIndex);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.totalCountIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$totalCount(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.confirmationIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$confirmation(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$createTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$updateTimestamp(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.delGroupIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$delGroup(), false);
            // Returns the row written to, whether it was found or newly created.
            return rowIndex;
        }
    }

    /**
     * Batch form of insertOrUpdate. The table, pointer, column info and key column are read once,
     * the cache is shared, and each object gets the same overwrite-everything treatment as the
     * single form.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Group.class);
        long tableNativePtr = table.getNativePtr();
        GroupRealmProxy.GroupColumnInfo columnInfo = (GroupRealmProxy.GroupColumnInfo)realm.f_3.c(Group.class);
        long pkColumnKey = table.d();

        while(objects.hasNext()) {
            Group object = (Group)objects.next();
            // Objects already seen in this batch, directly or through a link, are skipped.
            if(!cache.containsKey(object)) {
                // Same ownership test as the batch insert; owned objects only have their row index
                // cached in the else branch.
                if(!(object instanceof RealmObjectProxy) || ((RealmObjectProxy)object).realmGet$proxyState().a() == null || !((RealmObjectProxy)object).realmGet$proxyState().a().h().equals(realm.h())) {
                    long rowIndex = -1L;
                    Long primaryKeyValue = Long.valueOf(((GroupRealmProxyInterface)object).realmGet$groupId());
                    if(primaryKeyValue != null) {
                        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, ((GroupRealmProxyInterface)object).realmGet$groupId());
                    }

                    // A found row is reused and overwritten; only an unmatched key creates a row.
                    if(rowIndex == -1L) {
                        rowIndex = OsObject.b(table, ((GroupRealmProxyInterface)object).realmGet$groupId());
                    }

                    cache.put(object, Long.valueOf(rowIndex));
                    String cubeValue = ((GroupRealmProxyInterface)object).realmGet$cube();
                    if(cubeValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.cubeIndex, rowIndex, cubeValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.cubeIndex, rowIndex, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.founderIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$founderId(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.masterIdIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$masterId(), false);
                    long columnInfoVar = Table.nativeGetLinkView(tableNativePtr, columnInfo.managersIndex, rowIndex);
                    // Cleared before the null check, so a null managers list leaves an empty list
                    // on the row.
                    LinkView.nativeClear(columnInfoVar);
                    RealmList managersGetter = ((GroupRealmProxyInterface)object).realmGet$managers();
                    Iterator listIterator;
                    RealmModel managersItem;
                    Long managersItemIndex;
                    if(managersGetter != null) {
                        listIterator = managersGetter.iterator();

                        while(listIterator.hasNext()) {
                            managersItem = (RealmModel)listIterator.next();
                            managersItemIndex = (Long)cache.get(managersItem);
                            if(managersItemIndex == null) {
                                managersItemIndex = Long.valueOf(RealmLongRealmProxy.b(realm, (RealmLong)managersItem, cache));
                            }

                            LinkView.nativeAdd(columnInfoVar, managersItemIndex.longValue());
                        }
                    }

                    long membersLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.membersIndex, rowIndex);
                    // Same clear-first behaviour for members.
                    LinkView.nativeClear(membersLinkViewPtr);
                    RealmList membersGetter = ((GroupRealmProxyInterface)object).realmGet$members();
                    if(membersGetter != null) {
                        listIterator = membersGetter.iterator();

                        while(listIterator.hasNext()) {
                            managersItem = (RealmModel)listIterator.next();
                            managersItemIndex = (Long)cache.get(managersItem);
                            if(managersItemIndex == null) {
                                managersItemIndex = Long.valueOf(RealmLongRealmProxy.b(realm, (RealmLong)managersItem, cache));
                            }

                            LinkView.nativeAdd(membersLinkViewPtr, managersItemIndex.longValue());
                        }
                    }

                    String stringValue = ((GroupRealmProxyInterface)object).realmGet$groupName();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.groupNameIndex, rowIndex, stringValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.groupNameIndex, rowIndex, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$face();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.faceIndex, rowIndex, stringValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.faceIndex, rowIndex, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$largeFace();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, stringValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.largeFaceIndex, rowIndex, false);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$smallFace();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, stringValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.smallFaceIndex, rowIndex, false);
                    }

                    GroupNotice noticeObj = ((GroupRealmProxyInterface)object).realmGet$notice();
                    Long linkIndex;
                    if(noticeObj != null) {
                        linkIndex = (Long)cache.get(noticeObj);
                        if(linkIndex == null) {
                            linkIndex = Long.valueOf(GroupNoticeRealmProxy.insertOrUpdate(realm, noticeObj, cache));
                        }

                        Table.nativeSetLink(tableNativePtr, columnInfo.noticeIndex, rowIndex, linkIndex.longValue(), false);
                    } else {
                        // A null notice clears any stored link.
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.noticeIndex, rowIndex);
                    }

                    stringValue = ((GroupRealmProxyInterface)object).realmGet$qrUrl();
                    if(stringValue != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, stringValue, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.qrUrlIndex, rowIndex, false);
                    }

                    GroupMemberConfig selfConfigObj = ((GroupRealmProxyInterface)object).realmGet$selfConfig();
                    if(selfConfigObj != null) {
                        linkIndex = (Long)cache.get(selfConfigObj);
                        if(linkIndex == null) {
                            linkIndex = Long.valueOf(GroupMemberConfigRealmProxy.insertOrUpdate(realm, selfConfigObj, cache));
                        }

                        Table.nativeSetLink(tableNativePtr, columnInfo.selfConfigIndex, rowIndex, linkIndex.longValue(), false);
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.selfConfigIndex, rowIndex);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.totalCountIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$totalCount(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.confirmationIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$confirmation(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.createTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$createTimestamp(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.updateTimestampIndex, rowIndex, ((GroupRealmProxyInterface)object).realmGet$updateTimestamp(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.delGroupIndex, rowIndex, (long)((GroupRealmProxyInterface)object).realmGet$delGroup(), false);
                } else {
                    // Managed objects of this Realm keep their row untouched; only their index
                    // goes into the cache.
                    cache.put(object, Long.valueOf(((RealmObjectProxy)object).realmGet$proxyState().b().getIndex()));
                }
            }
        }

    }

    /**
     * Builds an unmanaged Group from a managed one, following lists and links down to maxDepth.
     * The cache records each copy with the depth it was made at, so shared or cyclic objects are
     * copied once and only refilled when reached at a shallower depth.
     */
    public static Group createDetachedCopy(Group realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null once currentDepth exceeds maxDepth or the input is null. The recursive
        // calls for notice and selfConfig rely on this to stop one level below maxDepth.
        if(currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheData cachedObject = (RealmObjectProxy.CacheData)cache.get(realmObject);
            Group unmanagedObject;
            // On a cache miss a new unmanaged Group is cached together with the current depth
            // before its fields are filled.
            if(cachedObject == null) {
                unmanagedObject = new Group();
                cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
            } else {
                // The cached entry's a is the depth its copy was made at. Reached at the same
                // depth or deeper, the cached copy in b is returned as is. Reached shallower, the
                // same object is refilled from here and a is lowered to currentDepth, so it gains
                // the levels it was cut short of.
                if(currentDepth >= cachedObject.a) {
                    return (Group)cachedObject.b;
                }

                unmanagedObject = (Group)cachedObject.b;
                cachedObject.a = currentDepth;
            }

            GroupRealmProxyInterface unmanagedCopy = (GroupRealmProxyInterface)unmanagedObject;
            GroupRealmProxyInterface realmSource = (GroupRealmProxyInterface)realmObject;
            // groupId can be set here because unmanagedCopy is a plain Group, not a proxy whose
            // setter refuses key changes.
            unmanagedCopy.realmSet$groupId(realmSource.realmGet$groupId());
            unmanagedCopy.realmSet$cube(realmSource.realmGet$cube());
            unmanagedCopy.realmSet$founderId(realmSource.realmGet$founderId());
            unmanagedCopy.realmSet$masterId(realmSource.realmGet$masterId());
            RealmList unmanagedListObject;
            int nextDepth;
            // At maxDepth the list fields are set to null rather than to empty lists; below it
            // every item is detached at currentDepth + 1. With maxDepth 1 and currentDepth 0, each
            // RealmLong is copied at depth 1, while a Group first reached at depth 1 gets null
            // lists.
            if(currentDepth == maxDepth) {
                unmanagedCopy.realmSet$managers((RealmList)null);
            } else {
                RealmList managersRealmList = realmSource.realmGet$managers();
                unmanagedListObject = new RealmList();
                // The new list is attached before it is filled, so items added afterwards appear
                // in the copy.
                unmanagedCopy.realmSet$managers(unmanagedListObject);
                nextDepth = currentDepth + 1;
                // The size is read once before the loop; items are fetched by index with b(i).
                int mngrList = managersRealmList.size();

                for(int i = 0; i < mngrList; ++i) {
                    unmanagedListObject.a(RealmLongRealmProxy.a((RealmLong)managersRealmList.b(i), nextDepth, maxDepth, cache));
                }
            }

            // Same depth rule as managers: null lists at maxDepth, copied items below it.
            if(currentDepth == maxDepth) {
                unmanagedCopy.realmSet$members((RealmList)null);
            } else {
                RealmList membersSourceList = realmSource.realmGet$members();
                unmanagedListObject = new RealmList();
                unmanagedCopy.realmSet$members(unmanagedListObject);
                nextDepth = currentDepth + 1;
                int membersSize = membersSourceList.size();

                for(int i = 0; i < membersSize; ++i) {
                    unmanagedListObject.a(RealmLongRealmProxy.a((RealmLong)membersSourceList.b(i), nextDepth, maxDepth, cache));
                }
            }

            unmanagedCopy.realmSet$groupName(realmSource.realmGet$groupName());
            unmanagedCopy.realmSet$face(realmSource.realmGet$face());
            unmanagedCopy.realmSet$largeFace(realmSource.realmGet$largeFace());
            unmanagedCopy.realmSet$smallFace(realmSource.realmGet$smallFace());
            // Links are passed currentDepth + 1 without a check. At currentDepth == maxDepth that
            // is maxDepth + 1, so the nested call returns null and the link stays null.
            unmanagedCopy.realmSet$notice(GroupNoticeRealmProxy.createDetachedCopy(realmSource.realmGet$notice(), currentDepth + 1, maxDepth, cache));
            unmanagedCopy.realmSet$qrUrl(realmSource.realmGet$qrUrl());
            unmanagedCopy.realmSet$selfConfig(GroupMemberConfigRealmProxy.createDetachedCopy(realmSource.realmGet$selfConfig(), currentDepth + 1, maxDepth, cache));
            unmanagedCopy.realmSet$totalCount(realmSource.realmGet$totalCount());
            unmanagedCopy.realmSet$confirmation(realmSource.realmGet$confirmation());
            unmanagedCopy.realmSet$createTimestamp(realmSource.realmGet$createTimestamp());
            unmanagedCopy.realmSet$updateTimestamp(realmSource.realmGet$updateTimestamp());
            unmanagedCopy.realmSet$delGroup(realmSource.realmGet$delGroup());
            // Returns the unmanaged copy, which is the same object stored in the cache.
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Copies every field except groupId from newObject onto the managed realmObject and returns
     * realmObject. The key is skipped because the row was found by that same value.
     */
    static Group update(Realm realm, Group realmObject, Group newObject, Map<RealmModel, RealmObjectProxy> cache) {
        GroupRealmProxyInterface realmObjectTarget = (GroupRealmProxyInterface)realmObject;
        GroupRealmProxyInterface realmObjectSource = (GroupRealmProxyInterface)newObject;
        realmObjectTarget.realmSet$cube(realmObjectSource.realmGet$cube());
        realmObjectTarget.realmSet$founderId(realmObjectSource.realmGet$founderId());
        realmObjectTarget.realmSet$masterId(realmObjectSource.realmGet$masterId());
        RealmList managersList = realmObjectSource.realmGet$managers();
        RealmList managersRealmList = realmObjectTarget.realmGet$managers();
        // The target list is cleared before the source is read into it, so a null source list
        // leaves an empty list. Items not in the cache are copied with update true.
        managersRealmList.clear();
        int membersList;
        RealmLong membersListObject;
        if(managersList != null) {
            for(int i = 0; i < managersList.size(); ++i) {
                membersListObject = (RealmLong)managersList.b(i);
                RealmLong listObject = (RealmLong)cache.get(membersListObject);
                if(listObject != null) {
                    managersRealmList.a(listObject);
                } else {
                    managersRealmList.a(RealmLongRealmProxy.a(realm, membersListObject, true, cache));
                }
            }
        }

        RealmList membersList1 = realmObjectSource.realmGet$members();
        RealmList membersRealmList = realmObjectTarget.realmGet$members();
        // Same clear-then-refill for members, items resolved from the cache or copied with update
        // true.
        membersRealmList.clear();
        if(membersList1 != null) {
            membersList = 0;

            for(; membersList < membersList1.size(); ++membersList) {
                membersListObject = (RealmLong)membersList1.b(membersList);
                RealmLong cachedMember = (RealmLong)cache.get(membersListObject);
                if(cachedMember != null) {
                    membersRealmList.a(cachedMember);
                } else {
                    membersRealmList.a(RealmLongRealmProxy.a(realm, membersListObject, true, cache));
                }
            }
        }

        realmObjectTarget.realmSet$groupName(realmObjectSource.realmGet$groupName());
        realmObjectTarget.realmSet$face(realmObjectSource.realmGet$face());
        realmObjectTarget.realmSet$largeFace(realmObjectSource.realmGet$largeFace());
        realmObjectTarget.realmSet$smallFace(realmObjectSource.realmGet$smallFace());
        GroupNotice noticeObj = realmObjectSource.realmGet$notice();
        // A null notice clears the link. Otherwise a cached managed notice is reused, or the
        // notice goes through GroupNoticeRealmProxy.copyOrUpdate with update true.
        if(noticeObj == null) {
            realmObjectTarget.realmSet$notice((GroupNotice)null);
        } else {
            GroupNotice cachedNotice = (GroupNotice)cache.get(noticeObj);
            if(cachedNotice != null) {
                realmObjectTarget.realmSet$notice(cachedNotice);
            } else {
                realmObjectTarget.realmSet$notice(GroupNoticeRealmProxy.copyOrUpdate(realm, noticeObj, true, cache));
            }
        }

        realmObjectTarget.realmSet$qrUrl(realmObjectSource.realmGet$qrUrl());
        GroupMemberConfig selfConfigObj = realmObjectSource.realmGet$selfConfig();
        // Same null, cached or copyOrUpdate handling for selfConfig.
        if(selfConfigObj == null) {
            realmObjectTarget.realmSet$selfConfig((GroupMemberConfig)null);
        } else {
            GroupMemberConfig cachedSelfConfig = (GroupMemberConfig)cache.get(selfConfigObj);
            if(cachedSelfConfig != null) {
                realmObjectTarget.realmSet$selfConfig(cachedSelfConfig);
            } else {
                realmObjectTarget.realmSet$selfConfig(GroupMemberConfigRealmProxy.copyOrUpdate(realm, selfConfigObj, true, cache));
            }
        }

        realmObjectTarget.realmSet$totalCount(realmObjectSource.realmGet$totalCount());
        realmObjectTarget.realmSet$confirmation(realmObjectSource.realmGet$confirmation());
        realmObjectTarget.realmSet$createTimestamp(realmObjectSource.realmGet$createTimestamp());
        realmObjectTarget.realmSet$updateTimestamp(realmObjectSource.realmGet$updateTimestamp());
        realmObjectTarget.realmSet$delGroup(realmObjectSource.realmGet$delGroup());
        // Returns the target that was passed in, now holding newObject's values.
        return realmObject;
    }

    /**
     * Other proxies and the static methods call this to reach the object's Row and to compare
     * ownership, as the link setters above do.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public int hashCode() {
        // The hash uses h() of proxyState.a(), the table name from j() and the row index, so two
        // proxies on the same row hash alike whatever their Java identity. With both strings null
        // and row index 5: 17*31 = 527, 527*31 = 16337, 16337*31 + 5 = 506452.
        String realmName = this.proxyState.a().h();
        String tableName = this.proxyState.b().getTable().j();
        long rowIndex = this.proxyState.b().getIndex();
        int result = 17;
        result = 31 * result + (realmName != null?realmName.hashCode():0);
        result = 31 * result + (tableName != null?tableName.hashCode():0);
        // The long row index is folded into an int by xoring its high and low halves, so an index
        // below 2^32 passes through unchanged.
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Agrees with hashCode: true when the other object is of the same class and has the same h()
     * value, table name and row index. Null on both sides counts as equal for each string, and
     * null on one side as different.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            GroupRealmProxy aGroup = (GroupRealmProxy)o;
            String path = this.proxyState.a().h();
            String otherPath = aGroup.proxyState.a().h();
            if(path != null) {
                if(!path.equals(otherPath)) {
                    return false;
                }
            } else if(otherPath != null) {
                return false;
            }

            String tableName = this.proxyState.b().getTable().j();
            String otherTableName = aGroup.proxyState.b().getTable().j();
            if(tableName != null) {
                if(!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if(otherTableName != null) {
                return false;
            }

            // The row index is compared last, after both name checks have passed.
            if(this.proxyState.b().getIndex() != aGroup.proxyState.b().getIndex()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
