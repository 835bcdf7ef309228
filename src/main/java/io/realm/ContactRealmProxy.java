/*
 * Maps the Contact model onto the class_Contact table of a Realm. Accessor overrides read and
 * write the 17 columns of one row held in proxyState, using the column indices in
 * ContactColumnInfo. That state is captured once from the per-thread context in
 * realm$injectObjectContext. Static helpers describe and check the expected schema, build or
 * update rows from JSON, and move plain objects into a Realm through copyOrUpdate, copy and
 * update. insert and insertOrUpdate write rows directly with native calls, and createDetachedCopy
 * copies managed objects back out. The emails and phones lists and the user link are handed to
 * RealmStringV2RealmProxy and UserRealmProxy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.User;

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
 * Each accessor override replaces the plain Contact field with a read or write on the row held in
 * proxyState. The static methods work from a Realm argument and reach other objects' rows through
 * their own realmGet$proxyState.
 */
public class ContactRealmProxy extends Contact implements ContactRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds one column index per persisted Contact field, looked up by name from the live table,
     * so accessors do not depend on the physical column order. The 17 passed to the super
     * constructor matches the 17 index fields and the 17 names in getFieldNames.
     */
    static final class ContactColumnInfo extends ColumnInfo {
        /**
         * Fields a to q are assigned in the constructor below from lookups of contactId, userId,
         * avatar, name, remark, emails, phones, email, phone, job, company, role, isRegistered,
         * isFriend, updateTimestamp, createTimestamp and user, in that order. The accessors and
         * native writes pass them as column arguments, so a new persisted field needs a slot here,
         * a line in both copy steps and an entry in the schema and name lists.
         */
        long a;
        long b;
        long c;
        long d;
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;

        /**
         * Each lookup passes the field name and its expected RealmFieldType. List and link fields
         * are looked up as LIST and OBJECT rather than by element class; validateTable checks
         * their target tables separately.
         */
        ContactColumnInfo(SharedRealm sharedRealm, Table table) {
            super(17);
            this.a = a(table, "contactId", RealmFieldType.INTEGER);
            this.b = a(table, "userId", RealmFieldType.INTEGER);
            this.c = a(table, "avatar", RealmFieldType.STRING);
            this.d = a(table, "name", RealmFieldType.STRING);
            this.e = a(table, "remark", RealmFieldType.STRING);
            this.f = a(table, "emails", RealmFieldType.LIST);
            this.g = a(table, "phones", RealmFieldType.LIST);
            this.h = a(table, "email", RealmFieldType.STRING);
            this.i = a(table, "phone", RealmFieldType.STRING);
            this.j = a(table, "job", RealmFieldType.STRING);
            this.k = a(table, "company", RealmFieldType.STRING);
            this.l = a(table, "role", RealmFieldType.INTEGER);
            this.m = a(table, "isRegistered", RealmFieldType.BOOLEAN);
            this.n = a(table, "isFriend", RealmFieldType.BOOLEAN);
            this.o = a(table, "updateTimestamp", RealmFieldType.INTEGER);
            this.p = a(table, "createTimestamp", RealmFieldType.INTEGER);
            this.q = a(table, "user", RealmFieldType.OBJECT);
        }

        /**
         * Used by a(boolean): the superclass is built from src with the mutability flag, then
         * a(src, this) copies all 17 indices, so the new instance starts equal to the source.
         */
        ContactColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        /**
         * Returns a fresh ContactColumnInfo copied from this one with the given mutability flag,
         * so a caller gets its own instance rather than sharing this one.
         */
        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new ContactColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to ContactColumnInfo, so passing any other ColumnInfo subclass
         * fails with ClassCastException. Each of the 17 index fields is copied directly; none is
         * recomputed.
         */
        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            ContactColumnInfo src = (ContactColumnInfo) rawSrc;
            ContactColumnInfo dst = (ContactColumnInfo) rawDst;
            dst.a = src.a;
            dst.b = src.b;
            dst.c = src.c;
            dst.d = src.d;
            dst.e = src.e;
            dst.f = src.f;
            dst.g = src.g;
            dst.h = src.h;
            dst.i = src.i;
            dst.j = src.j;
            dst.k = src.k;
            dst.l = src.l;
            dst.m = src.m;
            dst.n = src.n;
            dst.o = src.o;
            dst.p = src.p;
            dst.q = src.q;
        }
    }

    /**
     * Schema description built once when the class loads, by the static a() below. Java runs this
     * initializer before the static block that fills b because it comes first in the source,
     * though neither depends on the other.
     */
    private static final OsObjectSchemaInfo a = a();
    /**
     * The 17 persisted field names in column order, wrapped unmodifiable so getFieldNames can hand
     * the same list to every caller without any of them changing it.
     */
    private static final List<String> b;
    /**
     * Column indices for this instance, taken from the thread context when the proxy is set up;
     * the accessors read their column arguments from here.
     */
    private ContactColumnInfo columnInfo;
    /**
     * Lazily created view over this row's emails link list. realmGet$emails builds it on the first
     * call and returns the same object on later calls; phonesRealmList plays the same role for
     * phones.
     */
    private RealmList<RealmStringV2> emailsRealmList;
    private RealmList<RealmStringV2> phonesRealmList;
    /**
     * Holds this proxy's realm and row among its other context values. It is null until
     * realm$injectObjectContext runs, and the accessors, hashCode and equals all dereference it.
     */
    private ProxyState<Contact> proxyState;

    static {
        // The list is raw-typed. Its order mirrors ContactColumnInfo's fields a to q and the
        // builder calls in a(), which keeps names, indices and schema entries lined up.
        List arrayList = new ArrayList();
        arrayList.add("contactId");
        arrayList.add("userId");
        arrayList.add("avatar");
        arrayList.add("name");
        arrayList.add("remark");
        arrayList.add("emails");
        arrayList.add("phones");
        arrayList.add("email");
        arrayList.add("phone");
        arrayList.add("job");
        arrayList.add("company");
        arrayList.add("role");
        arrayList.add("isRegistered");
        arrayList.add("isFriend");
        arrayList.add("updateTimestamp");
        arrayList.add("createTimestamp");
        arrayList.add("user");
        b = Collections.unmodifiableList(arrayList);
    }

    /**
     * The body dereferences proxyState, so construction completes only when proxyState was already
     * set, which realm$injectObjectContext does from the thread context. The creation paths in
     * this class build proxies between threadContext.a(...) and threadContext.f(), with f() in a
     * finally block.
     */
    ContactRealmProxy() {
        this.proxyState.g();
    }

    /**
     * Acts once per instance. While proxyState is still null, it reads the per-thread
     * RealmObjectContext from BaseRealm.g, takes the ContactColumnInfo from it and passes its four
     * other values into a new ProxyState. Later calls do nothing, so context set afterwards never
     * replaces the first capture.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            // The cast assumes BaseRealm.g holds a RealmObjectContext. The ContactColumnInfo cast
            // below assumes the context was filled with Contact column info, as the creation paths
            // here do by passing realm.f_3.c(Contact.class).
            BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            this.columnInfo = (ContactColumnInfo) threadContext.c();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.a(threadContext.a());
            this.proxyState.a(threadContext.b());
            this.proxyState.a(threadContext.d());
            this.proxyState.a(threadContext.e());
        }
    }

    /**
     * Getters call e() on the proxy's realm before reading the row, so whatever that call checks
     * happens before the column is touched. contactId is read as a raw long from column index a.
     */
    @Override
    public long realmGet$contactId() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.a);
    }

    /**
     * When proxyState.f() is false, the realm's e() runs and a RealmException is always thrown, so
     * the key of a managed row cannot be rewritten. When f() is true, the call returns without
     * writing anything.
     */
    @Override
    public void realmSet$contactId(long value) {
        if (this.proxyState.f()) {
            return;
        }
        this.proxyState.a().e();
        throw new RealmException("Primary key field 'contactId' cannot be changed after object was created.");
    }

    /**
     * userId lives in an INTEGER column, is read as a long and then narrowed to int. A stored
     * 4294967297 (2 to the 32nd plus 1) would come back as 1. Values written through
     * realmSet$userId, which takes an int, round-trip unchanged.
     */
    @Override
    public int realmGet$userId() {
        this.proxyState.a().e();
        return (int) this.proxyState.b().getLong(this.columnInfo.b);
    }

    /**
     * Setters share two paths. When proxyState.f() is true, the value goes through the row's table
     * with a trailing true argument, and only if proxyState.c() is also true; otherwise it is
     * dropped. When f() is false, the realm's e() runs first and the Row setter writes the column
     * directly.
     */
    @Override
    public void realmSet$userId(int value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.b, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.b, value);
    }

    @Override
    public String realmGet$avatar() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.c);
    }

    /**
     * String setters add a null branch to the two-path pattern. avatar is declared in a() without
     * the last flag, and a null Java value has no string to pass, so it needs a null-specific
     * write.
     */
    @Override
    public void realmSet$avatar(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                // In the f() path, a null goes through the table's a(...) overload that takes
                // column, row index and flag but no value.
                if (value == null) {
                    row.getTable().a(this.columnInfo.c, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.c, row.getIndex(), value, true);
                }
            }
            return;
        }
        // Outside the f() path, the realm's e() runs before setNull or setString touch the row, in
        // the same order as the getters.
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.c);
        } else {
            this.proxyState.b().setString(this.columnInfo.c, value);
        }
    }

    @Override
    public String realmGet$name() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.d);
    }

    /**
     * Same two-path, null-aware write as realmSet$avatar, aimed at column index d; realmSet$remark
     * below repeats it for column e.
     */
    @Override
    public void realmSet$name(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.d, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.d, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.d);
        } else {
            this.proxyState.b().setString(this.columnInfo.d, value);
        }
    }

    @Override
    public String realmGet$remark() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.e);
    }

    @Override
    public void realmSet$remark(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.e, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.e, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.e);
        } else {
            this.proxyState.b().setString(this.columnInfo.e, value);
        }
    }

    /**
     * Returns a RealmList backed by this row's emails link list at column index f, built with
     * RealmStringV2.class and the proxy's realm. The list is stored in emailsRealmList, so every
     * later call returns that same list object.
     */
    @Override
    public RealmList<RealmStringV2> realmGet$emails() {
        this.proxyState.a().e();
        // e() still runs on every call, even when the stored list is returned without touching the
        // row.
        if (this.emailsRealmList != null) {
            return this.emailsRealmList;
        }
        this.emailsRealmList = new RealmList<>(RealmStringV2.class, this.proxyState.b().getLinkList(this.columnInfo.f), this.proxyState.a());
        return this.emailsRealmList;
    }

    /**
     * Rewrites the stored emails links from the given list. In the f() path it continues only when
     * c() is true and d() does not contain emails, after substituting a list built from the given
     * one; any other f() case returns without writing. Both continuing paths then share the link
     * steps below.
     */
    @Override
    public void realmSet$emails(RealmList<RealmStringV2> realmList) {
        if (this.proxyState.f()) {
            if (this.proxyState.c() && !this.proxyState.d().contains("emails")) {
                // Unmanaged elements are copied into the Realm before being linked
                if (realmList != null && !realmList.a()) {
                    Realm realm = (Realm) this.proxyState.a();
                    // realm.a(...) is applied only to non-null unmanaged elements, while nulls and
                    // managed elements are kept as given. A second list is built instead of
                    // editing the caller's, so the passed list keeps its own elements.
                    RealmList<RealmStringV2> realmList2 = new RealmList<>();
                    Iterator<RealmStringV2> it = realmList.iterator();
                    while (it.hasNext()) {
                        RealmStringV2 realmStringV2 = it.next();
                        if (realmStringV2 == null || RealmObject.isManaged(realmStringV2)) {
                            realmList2.a(realmStringV2);
                        } else {
                            realmList2.a(realm.a(realmStringV2));
                        }
                    }
                    realmList = realmList2;
                }
            } else {
                return;
            }
        }
        // The realm's e() runs before the link list is fetched, matching the order used by the
        // scalar setters.
        this.proxyState.a().e();
        LinkView linkList = this.proxyState.b().getLinkList(this.columnInfo.f);
        // linkList.a() runs before any element is checked. If a later element throws, that call
        // has already taken effect, and the elements before the failing one have already been
        // passed to b(...).
        linkList.a();
        // With a null list only the effect of linkList.a() remains; no element checks run.
        if (realmList != null) {
            Iterator it2 = realmList.iterator();
            while (it2.hasNext()) {
                RealmModel realmModel = (RealmModel) it2.next();
                // Each element must be managed and valid, and its realm must be the same object as
                // this proxy's, compared by reference rather than by path. Its row index is then
                // passed to linkList.b. In the non-f() path an unmanaged element is rejected here
                // rather than converted.
                if (!RealmObject.isManaged(realmModel) || !RealmObject.isValid(realmModel)) {
                    throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
                } else if (((RealmObjectProxy) realmModel).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
                } else {
                    linkList.b(((RealmObjectProxy) realmModel).realmGet$proxyState().b().getIndex());
                }
            }
        }
    }

    /**
     * Same lazy caching as realmGet$emails, for the phones link list at column index g, held in
     * phonesRealmList.
     */
    @Override
    public RealmList<RealmStringV2> realmGet$phones() {
        this.proxyState.a().e();
        if (this.phonesRealmList != null) {
            return this.phonesRealmList;
        }
        this.phonesRealmList = new RealmList<>(RealmStringV2.class, this.proxyState.b().getLinkList(this.columnInfo.g), this.proxyState.a());
        return this.phonesRealmList;
    }

    /**
     * Same rules as realmSet$emails for column index g: the f() path is gated on c() and on d()
     * not containing phones, and unmanaged elements are converted only on that path.
     */
    @Override
    public void realmSet$phones(RealmList<RealmStringV2> realmList) {
        if (this.proxyState.f()) {
            if (this.proxyState.c() && !this.proxyState.d().contains("phones")) {
                // Unmanaged elements are copied into the Realm before being linked
                if (realmList != null && !realmList.a()) {
                    Realm realm = (Realm) this.proxyState.a();
                    RealmList<RealmStringV2> realmList2 = new RealmList<>();
                    Iterator<RealmStringV2> it = realmList.iterator();
                    while (it.hasNext()) {
                        RealmStringV2 realmStringV2 = it.next();
                        if (realmStringV2 == null || RealmObject.isManaged(realmStringV2)) {
                            realmList2.a(realmStringV2);
                        } else {
                            realmList2.a(realm.a(realmStringV2));
                        }
                    }
                    realmList = realmList2;
                }
            } else {
                return;
            }
        }
        this.proxyState.a().e();
        LinkView linkList = this.proxyState.b().getLinkList(this.columnInfo.g);
        linkList.a();
        if (realmList != null) {
            Iterator it2 = realmList.iterator();
            while (it2.hasNext()) {
                RealmModel realmModel = (RealmModel) it2.next();
                if (!RealmObject.isManaged(realmModel) || !RealmObject.isValid(realmModel)) {
                    throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
                } else if (((RealmObjectProxy) realmModel).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
                } else {
                    linkList.b(((RealmObjectProxy) realmModel).realmGet$proxyState().b().getIndex());
                }
            }
        }
    }

    @Override
    public String realmGet$email() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.h);
    }

    /**
     * The email, phone, job and company setters repeat the avatar pattern for column indices h, i,
     * j and k respectively.
     */
    @Override
    public void realmSet$email(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.h, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.h, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.h);
        } else {
            this.proxyState.b().setString(this.columnInfo.h, value);
        }
    }

    @Override
    public String realmGet$phone() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.i);
    }

    @Override
    public void realmSet$phone(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.i, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.i, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.i);
        } else {
            this.proxyState.b().setString(this.columnInfo.i, value);
        }
    }

    @Override
    public String realmGet$job() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.j);
    }

    @Override
    public void realmSet$job(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.j, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.j, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.j);
        } else {
            this.proxyState.b().setString(this.columnInfo.j, value);
        }
    }

    @Override
    public String realmGet$company() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.k);
    }

    @Override
    public void realmSet$company(String value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.k, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.k, row.getIndex(), value, true);
                }
            }
            return;
        }
        this.proxyState.a().e();
        if (value == null) {
            this.proxyState.b().setNull(this.columnInfo.k);
        } else {
            this.proxyState.b().setString(this.columnInfo.k, value);
        }
    }

    /**
     * role is narrowed from its long column to int in the same way as userId.
     */
    @Override
    public int realmGet$role() {
        this.proxyState.a().e();
        return (int) this.proxyState.b().getLong(this.columnInfo.l);
    }

    /**
     * Same int setter shape as realmSet$userId, with no null branch because the parameter is
     * primitive, writing column index l.
     */
    @Override
    public void realmSet$role(int value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.l, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.l, value);
    }

    /**
     * isRegistered and isFriend read the BOOLEAN columns m and n directly. Their setters follow
     * the numeric two-path shape with no null branch.
     */
    @Override
    public boolean realmGet$isRegistered() {
        this.proxyState.a().e();
        return this.proxyState.b().getBoolean(this.columnInfo.m);
    }

    @Override
    public void realmSet$isRegistered(boolean value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.m, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setBoolean(this.columnInfo.m, value);
    }

    @Override
    public boolean realmGet$isFriend() {
        this.proxyState.a().e();
        return this.proxyState.b().getBoolean(this.columnInfo.n);
    }

    @Override
    public void realmSet$isFriend(boolean value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.n, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setBoolean(this.columnInfo.n, value);
    }

    /**
     * Both timestamp columns, o and p, are read as full longs, so unlike userId and role no
     * narrowing takes place.
     */
    @Override
    public long realmGet$updateTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.o);
    }

    @Override
    public void realmSet$updateTimestamp(long value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.o, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.o, value);
    }

    @Override
    public long realmGet$createTimestamp() {
        this.proxyState.a().e();
        return this.proxyState.b().getLong(this.columnInfo.p);
    }

    @Override
    public void realmSet$createTimestamp(long value) {
        if (this.proxyState.f()) {
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                row.getTable().a(this.columnInfo.p, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.a().e();
        this.proxyState.b().setLong(this.columnInfo.p, value);
    }

    /**
     * A null link yields null. Otherwise the linked row index from getLink(q) is passed with
     * User.class, false and an empty list to a(...) on the proxy's realm, and that result is
     * returned. No User is stored on this proxy, unlike the list getters.
     */
    @Override
    public User realmGet$user() {
        this.proxyState.a().e();
        if (this.proxyState.b().isNullLink(this.columnInfo.q)) {
            return null;
        }
        return this.proxyState.a().a(User.class, this.proxyState.b().getLink(this.columnInfo.q), false, Collections.emptyList());
    }

    /**
     * Points this row's user column q at the given User. In the f() path, gated on c() and on d()
     * not containing user, an unmanaged User is first passed through realm.a(...) and the link is
     * written through the table with a trailing true. Null clears the link, and an invalid User or
     * one from another realm is rejected.
     */
    @Override
    public void realmSet$user(User user) {
        if (this.proxyState.f()) {
            if (this.proxyState.c() && !this.proxyState.d().contains("user")) {
                // Only a non-null unmanaged User is replaced. A managed one goes straight to the
                // validity check and the realm comparison, which is by reference.
                if (user != null && !RealmObject.isManaged(user)) {
                    user = ((Realm) this.proxyState.a()).a(user);
                }
                Row row = this.proxyState.b();
                if (user == null) {
                    row.nullifyLink(this.columnInfo.q);
                } else if (!RealmObject.isValid(user)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                } else if (((RealmObjectProxy) user).realmGet$proxyState().a() != this.proxyState.a()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                } else {
                    row.getTable().b(this.columnInfo.q, row.getIndex(), ((RealmObjectProxy) user).realmGet$proxyState().b().getIndex(), true);
                }
            }
            return;
        }
        // Outside the f() path there is no conversion: the User must already be managed, valid and
        // from this proxy's realm, or IllegalArgumentException is thrown. Null always clears the
        // link through nullifyLink.
        this.proxyState.a().e();
        if (user == null) {
            this.proxyState.b().nullifyLink(this.columnInfo.q);
        } else if (RealmObject.isManaged(user) && RealmObject.isValid(user)) {
            if (((RealmObjectProxy) user).realmGet$proxyState().a() != this.proxyState.a()) {
                throw new IllegalArgumentException("'value' belongs to a different Realm.");
            }
            this.proxyState.b().setLink(this.columnInfo.q, ((RealmObjectProxy) user).realmGet$proxyState().b().getIndex());
        } else {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
    }

    /**
     * Builds the expected schema for class Contact in the same field order as getFieldNames.
     * Scalar fields take three booleans, while list and link fields name their target class
     * instead: RealmStringV2 for emails and phones, User for user. Only contactId has all three
     * flags true. The other numeric and boolean fields use false, false, true, and the string
     * fields use false, false, false.
     */
    private static OsObjectSchemaInfo a() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Contact");
        // contactId is the only entry whose first two flags are true. This lines up with
        // validateTable, which demands a primary key on contactId and a search index on its
        // column.
        builder.a("contactId", RealmFieldType.INTEGER, true, true, true);
        builder.a("userId", RealmFieldType.INTEGER, false, false, true);
        builder.a("avatar", RealmFieldType.STRING, false, false, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("remark", RealmFieldType.STRING, false, false, false);
        builder.a("emails", RealmFieldType.LIST, "RealmStringV2");
        builder.a("phones", RealmFieldType.LIST, "RealmStringV2");
        builder.a("email", RealmFieldType.STRING, false, false, false);
        builder.a("phone", RealmFieldType.STRING, false, false, false);
        builder.a("job", RealmFieldType.STRING, false, false, false);
        builder.a("company", RealmFieldType.STRING, false, false, false);
        builder.a("role", RealmFieldType.INTEGER, false, false, true);
        builder.a("isRegistered", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("isFriend", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("updateTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("createTimestamp", RealmFieldType.INTEGER, false, false, true);
        builder.a("user", RealmFieldType.OBJECT, "User");
        return builder.a();
    }

    /**
     * Returns the schema built once at class load; every caller gets the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return a;
    }

    /**
     * Checks an existing table against what this class expects and returns a ContactColumnInfo
     * built from it only when every check passes. Any mismatch throws
     * RealmMigrationNeededException carrying sharedRealm.g() and a message naming the field. The
     * checks run in a fixed order, so the first failing field is the one reported.
     */
    public static ContactColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.a("class_Contact")) {
            Table table = sharedRealm.b("class_Contact");
            long columnCount = table.c();
            // Column count gate. With 16 columns the method throws. With 18 it throws unless
            // allowExtraColumns is true, in which case it only logs and goes on checking the 17
            // expected fields by name.
            if (columnCount != 17) {
                if (columnCount < 17) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 17 but was " + columnCount);
                } else if (allowExtraColumns) {
                    RealmLog.a("Field count is more than expected - expected 17 but was %1$d", Long.valueOf(columnCount));
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 17 but was " + columnCount);
                }
            }
            // Pairs table.c(i) with table.d(i) for each index below columnCount. The checks below
            // look this map up with field names and compare the values against RealmFieldType
            // constants.
            Map columnTypes = new HashMap();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }
            // The ContactColumnInfo is built before the field checks so its indices can feed the
            // per-column tests and the primary key comparison.
            ContactColumnInfo columnInfo = new ContactColumnInfo(sharedRealm, table);
            // The primary key tests come first. They compare table.d() with columnInfo.a, the
            // index found for contactId, so a key placed on another column is reported by that
            // column's name before any field is checked for presence.
            if (!table.e()) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'contactId' in existing Realm file. @PrimaryKey was added.");
            } else if (table.d() != columnInfo.a) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.d()) + " to field contactId");
            } else if (!columnTypes.containsKey("contactId")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'contactId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("contactId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'contactId' in existing Realm file.");
            } else if (table.b(columnInfo.a)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'contactId' does support null values in the existing Realm file. Use corresponding boxed type for field 'contactId' or migrate using RealmObjectSchema.setNullable().");
            } else if (!table.l(table.a("contactId"))) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'contactId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!columnTypes.containsKey("userId")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("userId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'userId' in existing Realm file.");
            } else if (table.b(columnInfo.b)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'userId' does support null values in the existing Realm file. Use corresponding boxed type for field 'userId' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("avatar")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'avatar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("avatar") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'avatar' in existing Realm file.");
            } else if (!table.b(columnInfo.c)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'avatar' is required. Either set @Required to field 'avatar' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("name")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("name") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'name' in existing Realm file.");
            } else if (!table.b(columnInfo.d)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'name' is required. Either set @Required to field 'name' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("remark")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'remark' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("remark") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'remark' in existing Realm file.");
            } else if (!table.b(columnInfo.e)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'remark' is required. Either set @Required to field 'remark' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("emails")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'emails'");
            } else if (columnTypes.get("emails") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'RealmStringV2' for field 'emails'");
            } else if (sharedRealm.a("class_RealmStringV2")) {
                Table linkedTable = sharedRealm.b("class_RealmStringV2");
                if (!table.f(columnInfo.f).a(linkedTable)) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field 'emails': '" + table.f(columnInfo.f).j() + "' expected - was '" + linkedTable.j() + "'");
                } else if (!columnTypes.containsKey("phones")) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'phones'");
                } else if (columnTypes.get("phones") != RealmFieldType.LIST) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'RealmStringV2' for field 'phones'");
                } else if (sharedRealm.a("class_RealmStringV2")) {
                    linkedTable = sharedRealm.b("class_RealmStringV2");
                    if (!table.f(columnInfo.g).a(linkedTable)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmList type for field 'phones': '" + table.f(columnInfo.g).j() + "' expected - was '" + linkedTable.j() + "'");
                    } else if (!columnTypes.containsKey("email")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'email' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("email") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'email' in existing Realm file.");
                    } else if (!table.b(columnInfo.h)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'email' is required. Either set @Required to field 'email' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("phone")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'phone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("phone") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'phone' in existing Realm file.");
                    } else if (!table.b(columnInfo.i)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'phone' is required. Either set @Required to field 'phone' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("job")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'job' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("job") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'job' in existing Realm file.");
                    } else if (!table.b(columnInfo.j)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'job' is required. Either set @Required to field 'job' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("company")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'company' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("company") != RealmFieldType.STRING) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'company' in existing Realm file.");
                    } else if (!table.b(columnInfo.k)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'company' is required. Either set @Required to field 'company' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("role")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'role' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("role") != RealmFieldType.INTEGER) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'role' in existing Realm file.");
                    } else if (table.b(columnInfo.l)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'role' does support null values in the existing Realm file. Use corresponding boxed type for field 'role' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("isRegistered")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isRegistered' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("isRegistered") != RealmFieldType.BOOLEAN) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isRegistered' in existing Realm file.");
                    } else if (table.b(columnInfo.m)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isRegistered' does support null values in the existing Realm file. Use corresponding boxed type for field 'isRegistered' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("isFriend")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'isFriend' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("isFriend") != RealmFieldType.BOOLEAN) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'boolean' for field 'isFriend' in existing Realm file.");
                    } else if (table.b(columnInfo.n)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'isFriend' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFriend' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("updateTimestamp")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'updateTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("updateTimestamp") != RealmFieldType.INTEGER) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'updateTimestamp' in existing Realm file.");
                    } else if (table.b(columnInfo.o)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'updateTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'updateTimestamp' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("createTimestamp")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'createTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("createTimestamp") != RealmFieldType.INTEGER) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'createTimestamp' in existing Realm file.");
                    } else if (table.b(columnInfo.p)) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'createTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'createTimestamp' or migrate using RealmObjectSchema.setNullable().");
                    } else if (!columnTypes.containsKey("user")) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'user' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
                    } else if (columnTypes.get("user") != RealmFieldType.OBJECT) {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'User' for field 'user'");
                    } else if (sharedRealm.a("class_User")) {
                        Table userTable = sharedRealm.b("class_User");
                        if (table.f(columnInfo.q).a(userTable)) {
                            return columnInfo;
                        }
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid RealmObject for field 'user': '" + table.f(columnInfo.q).j() + "' expected - was '" + userTable.j() + "'");
                    } else {
                        throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_User' for field 'user'");
                    }
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_RealmStringV2' for field 'phones'");
                }
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing class 'class_RealmStringV2' for field 'emails'");
            }
        }
        // Reached only when class_Contact is absent, since every branch inside the if either
        // returns or throws.
        throw new RealmMigrationNeededException(sharedRealm.g(), "The 'Contact' class is missing from the schema for this Realm.");
    }

    /**
     * The stored table name is the class name prefixed with class_, the same string validateTable
     * looks up.
     */
    public static String getTableName() {
        return "class_Contact";
    }

    /**
     * Returns the shared unmodifiable list held in b, not a copy.
     */
    public static List<String> getFieldNames() {
        return b;
    }

    /**
     * Creates or updates a managed Contact from a JSONObject. With update true and a row matching
     * contactId, that row's proxy is reused; otherwise a new object keyed by contactId is created.
     * Fields are applied only when present, so absent keys leave stored values untouched. For
     * example, {contactId: 7, name: null} with update true and row 7 present nulls only row 7's
     * name; with no row 7, row 7 is created and its name set to null.
     */
    public static Contact createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        ContactRealmProxy contactProxy = null;
        // Collects up to three names, emails, phones and user, and is handed to realm.a(...) only
        // on the create path; the update path ignores it.
        List<String> excludeFields = new ArrayList<>(3);
        if (update) {
            Table table = realm.c(Contact.class);
            long pkColumnIndex = table.d();
            // org.json's isNull is true both for an absent key and for an explicit null. Either
            // case gives rowIndex -1, so the method falls to the create path, where an absent
            // contactId throws and a null one becomes a null key.
            long rowIndex = !json.isNull("contactId") ? table.b(pkColumnIndex, json.getLong("contactId")) : -1;
            if (rowIndex != -1) {
                BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
                try {
                    // The proxy must be constructed while the thread context holds the realm,
                    // table.g(rowIndex) and the Contact column info from realm.f_3.c.
                    // threadContext.f() sits in finally so it runs even when construction throws.
                    threadContext.a(realm, table.g(rowIndex), realm.f_3.c(Contact.class), false, Collections.emptyList());
                    contactProxy = new ContactRealmProxy();
                } finally {
                    threadContext.f();
                }
            }
        }
        // Create path: reached when update is false, when no row matched, or when contactId was
        // absent or null.
        if (contactProxy == null) {
            if (json.has("emails")) {
                excludeFields.add("emails");
            }
            if (json.has("phones")) {
                excludeFields.add("phones");
            }
            if (json.has("user")) {
                excludeFields.add("user");
            }
            if (json.has("contactId")) {
                // An explicit JSON null for contactId is passed on as a null key rather than
                // rejected here; how realm.a treats it is up to that call.
                contactProxy = json.isNull("contactId") ? (ContactRealmProxy) realm.a(Contact.class, null, true, excludeFields) : (ContactRealmProxy) realm.a(Contact.class, Long.valueOf(json.getLong("contactId")), true, excludeFields);
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'contactId'.");
            }
        }
        // From here both paths share the field writes. A non-nullable field given as JSON null
        // throws IllegalArgumentException, which can happen after the object was created and
        // earlier fields were written.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            }
            contactProxy.realmSet$userId(json.getInt("userId"));
        }
        if (json.has("avatar")) {
            if (json.isNull("avatar")) {
                contactProxy.realmSet$avatar(null);
            } else {
                contactProxy.realmSet$avatar(json.getString("avatar"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                contactProxy.realmSet$name(null);
            } else {
                contactProxy.realmSet$name(json.getString("name"));
            }
        }
        if (json.has("remark")) {
            if (json.isNull("remark")) {
                contactProxy.realmSet$remark(null);
            } else {
                contactProxy.realmSet$remark(json.getString("remark"));
            }
        }
        // A JSON null for emails goes to realmSet$emails(null). An array replaces the current
        // contents: the list is cleared, then each element is built by
        // RealmStringV2RealmProxy.createOrUpdateUsingJsonObject with the same update flag and
        // appended in array order.
        if (json.has("emails")) {
            if (json.isNull("emails")) {
                contactProxy.realmSet$emails(null);
            } else {
                // realmGet$emails is called again for each element but returns the stored list, so
                // all appends go to the one list that was cleared here.
                contactProxy.realmGet$emails().clear();
                JSONArray jsonArray = json.getJSONArray("emails");
                for (int i = 0; i < jsonArray.length(); i++) {
                    RealmStringV2 email = RealmStringV2RealmProxy.createOrUpdateUsingJsonObject(realm, jsonArray.getJSONObject(i), update);
                    contactProxy.realmGet$emails().a(email);
                }
            }
        }
        if (json.has("phones")) {
            if (json.isNull("phones")) {
                contactProxy.realmSet$phones(null);
            } else {
                contactProxy.realmGet$phones().clear();
                JSONArray jsonArray2 = json.getJSONArray("phones");
                for (int i2 = 0; i2 < jsonArray2.length(); i2++) {
                    RealmStringV2 phone = RealmStringV2RealmProxy.createOrUpdateUsingJsonObject(realm, jsonArray2.getJSONObject(i2), update);
                    contactProxy.realmGet$phones().a(phone);
                }
            }
        }
        if (json.has("email")) {
            if (json.isNull("email")) {
                contactProxy.realmSet$email(null);
            } else {
                contactProxy.realmSet$email(json.getString("email"));
            }
        }
        if (json.has("phone")) {
            if (json.isNull("phone")) {
                contactProxy.realmSet$phone(null);
            } else {
                contactProxy.realmSet$phone(json.getString("phone"));
            }
        }
        if (json.has("job")) {
            if (json.isNull("job")) {
                contactProxy.realmSet$job(null);
            } else {
                contactProxy.realmSet$job(json.getString("job"));
            }
        }
        if (json.has("company")) {
            if (json.isNull("company")) {
                contactProxy.realmSet$company(null);
            } else {
                contactProxy.realmSet$company(json.getString("company"));
            }
        }
        if (json.has("role")) {
            if (json.isNull("role")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'role' to null.");
            }
            contactProxy.realmSet$role(json.getInt("role"));
        }
        if (json.has("isRegistered")) {
            if (json.isNull("isRegistered")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isRegistered' to null.");
            }
            contactProxy.realmSet$isRegistered(json.getBoolean("isRegistered"));
        }
        if (json.has("isFriend")) {
            if (json.isNull("isFriend")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isFriend' to null.");
            }
            contactProxy.realmSet$isFriend(json.getBoolean("isFriend"));
        }
        if (json.has("updateTimestamp")) {
            if (json.isNull("updateTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
            }
            contactProxy.realmSet$updateTimestamp(json.getLong("updateTimestamp"));
        }
        if (json.has("createTimestamp")) {
            if (json.isNull("createTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
            }
            contactProxy.realmSet$createTimestamp(json.getLong("createTimestamp"));
        }
        // The nested user object is built or updated by
        // UserRealmProxy.createOrUpdateUsingJsonObject with the same update flag before it is
        // linked; a JSON null clears the link instead.
        if (json.has("user")) {
            if (json.isNull("user")) {
                contactProxy.realmSet$user(null);
            } else {
                contactProxy.realmSet$user(UserRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("user"), update));
            }
        }
        return contactProxy;
    }

    @TargetApi(11)
    public static Contact createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        // A plain Contact, so the realmSet$ calls below reach its ContactRealmProxyInterface
        // methods rather than a row; each cast relies on Contact implementing that interface.
        Contact contact = new Contact();
        jsonReader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("contactId")) {
                // For non-nullable fields, a JSON null is consumed with skipValue before the
                // throw, so the reader is already past that value when the exception leaves.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'contactId' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$contactId(jsonReader.nextLong());
                // Only records that the key was seen. The check runs after the whole object is
                // consumed, so an absent contactId is reported only after every other field was
                // read.
                jsonHasPrimaryKey = true;
            } else if (nextName.equals("userId")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$userId(jsonReader.nextInt());
            } else if (nextName.equals("avatar")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$avatar(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$avatar(jsonReader.nextString());
                }
            } else if (nextName.equals("name")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$name(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$name(jsonReader.nextString());
                }
            } else if (nextName.equals("remark")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$remark(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$remark(jsonReader.nextString());
                }
            } else if (nextName.equals("emails")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$emails(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$emails(new RealmList<RealmStringV2>());
                    // beginArray and endArray bracket the element reads, so each
                    // RealmStringV2RealmProxy.createUsingJsonStream call must leave the reader
                    // past exactly one element for hasNext to stop at the array's end.
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        RealmStringV2 email = RealmStringV2RealmProxy.createUsingJsonStream(realm, jsonReader);
                        ((ContactRealmProxyInterface) contact).realmGet$emails().a(email);
                    }
                    jsonReader.endArray();
                }
            } else if (nextName.equals("phones")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$phones(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$phones(new RealmList<RealmStringV2>());
                    jsonReader.beginArray();
                    while (jsonReader.hasNext()) {
                        RealmStringV2 phone = RealmStringV2RealmProxy.createUsingJsonStream(realm, jsonReader);
                        ((ContactRealmProxyInterface) contact).realmGet$phones().a(phone);
                    }
                    jsonReader.endArray();
                }
            } else if (nextName.equals("email")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$email(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$email(jsonReader.nextString());
                }
            } else if (nextName.equals("phone")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$phone(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$phone(jsonReader.nextString());
                }
            } else if (nextName.equals("job")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$job(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$job(jsonReader.nextString());
                }
            } else if (nextName.equals("company")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    ((ContactRealmProxyInterface) contact).realmSet$company(null);
                } else {
                    ((ContactRealmProxyInterface) contact).realmSet$company(jsonReader.nextString());
                }
            } else if (nextName.equals("role")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'role' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$role(jsonReader.nextInt());
            } else if (nextName.equals("isRegistered")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isRegistered' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$isRegistered(jsonReader.nextBoolean());
            } else if (nextName.equals("isFriend")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isFriend' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$isFriend(jsonReader.nextBoolean());
            } else if (nextName.equals("updateTimestamp")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'updateTimestamp' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$updateTimestamp(jsonReader.nextLong());
            } else if (nextName.equals("createTimestamp")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createTimestamp' to null.");
                }
                ((ContactRealmProxyInterface) contact).realmSet$createTimestamp(jsonReader.nextLong());
            } else if (!nextName.equals("user")) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
                ((ContactRealmProxyInterface) contact).realmSet$user(null);
            } else {
                ((ContactRealmProxyInterface) contact).realmSet$user(UserRealmProxy.createUsingJsonStream(realm, jsonReader));
            }
        }
        jsonReader.endObject();
        // The key check comes after endObject, so the reader has finished the object either way;
        // without a contactId, IllegalArgumentException follows.
        if (jsonHasPrimaryKey) {
            return realm.a(contact);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'contactId'.");
    }

    /**
     * Returns a managed Contact in realm for the given object. An object whose realm's c differs
     * from realm.c is rejected, and one whose realm has the same h() is returned unchanged. One
     * already in cache returns its mapped proxy. Otherwise, with update true, the row for its
     * contactId is looked up and, if found, overwritten by update(...); else copy(...) creates a
     * new row.
     */
    public static Contact copyOrUpdate(Realm realm, Contact contact, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().h().equals(realm.h())) {
            return contact;
        } else {
            ContactRealmProxy contactProxy;
            boolean canUpdate;
            BaseRealm.RealmObjectContext threadContext = (BaseRealm.RealmObjectContext) BaseRealm.g.get();
            // The cache maps source objects to their managed results across one copy operation, so
            // a Contact reached twice through links is copied once and cycles end here.
            RealmObjectProxy cachedProxy = cache.get(contact);
            if (cachedProxy != null) {
                return (Contact) cachedProxy;
            }
            if (update) {
                Table table = realm.c(Contact.class);
                // table.b(...) receives the primary key column table.d() and this contact's
                // contactId, and -1 means no row. For contactId 42 with no row 42, canUpdate
                // becomes false and copy(...) runs with update still true.
                long rowIndex = table.b(table.d(), ((ContactRealmProxyInterface) contact).realmGet$contactId());
                if (rowIndex != -1) {
                    try {
                        threadContext.a(realm, table.g(rowIndex), realm.f_3.c(Contact.class), false, Collections.emptyList());
                        contactProxy = new ContactRealmProxy();
                        // The new proxy is put in the cache before update(...) runs, so links back
                        // to this contact met while updating its children resolve to it.
                        cache.put(contact, contactProxy);
                    } finally {
                        threadContext.f();
                    }
                    canUpdate = update;
                } else {
                    contactProxy = null;
                    canUpdate = false;
                }
            } else {
                contactProxy = null;
                canUpdate = update;
            }
            // A row that is not found yet is copied, but linked objects still follow the caller's update flag
            return canUpdate ? update(realm, contactProxy, contact, cache) : copy(realm, contact, update, cache);
        }
    }

    /**
     * Creates a new managed Contact keyed by the source's contactId and copies every other field
     * into it. emails, phones and user are copied through their proxies' copyOrUpdate with the
     * caller's update flag. A source already in cache returns its mapped proxy instead.
     */
    public static Contact copy(Realm realm, Contact contact, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedProxy = cache.get(contact);
        if (cachedProxy != null) {
            return (Contact) cachedProxy;
        }
        // The managed object comes from realm.a with the source's contactId, false and an empty
        // exclusion list. contactId is not set again below.
        Contact contact2 = realm.a(Contact.class, Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()), false, Collections.emptyList());
        // The new object is cached before any child is copied, so a child whose links lead back to
        // this source gets contact2 instead of starting a second copy.
        cache.put(contact, (RealmObjectProxy) contact2);
        ContactRealmProxyInterface contactRealmProxyInterface = (ContactRealmProxyInterface) contact;
        ContactRealmProxyInterface contactRealmProxyInterface2 = (ContactRealmProxyInterface) contact2;
        contactRealmProxyInterface2.realmSet$userId(contactRealmProxyInterface.realmGet$userId());
        contactRealmProxyInterface2.realmSet$avatar(contactRealmProxyInterface.realmGet$avatar());
        contactRealmProxyInterface2.realmSet$name(contactRealmProxyInterface.realmGet$name());
        contactRealmProxyInterface2.realmSet$remark(contactRealmProxyInterface.realmGet$remark());
        RealmList<RealmStringV2> emailsList = contactRealmProxyInterface.realmGet$emails();
        if (emailsList != null) {
            RealmList<RealmStringV2> managedEmailsList = contactRealmProxyInterface2.realmGet$emails();
            // Each element is looked up in cache first, so one RealmStringV2 shared by both lists,
            // or listed twice, maps to one managed object. A null source list leaves the new
            // object's list untouched.
            for (int i = 0; i < emailsList.size(); i++) {
                RealmStringV2 emailsItem = emailsList.b(i);
                RealmStringV2 cachedEmail = (RealmStringV2) cache.get(emailsItem);
                if (cachedEmail != null) {
                    managedEmailsList.a(cachedEmail);
                } else {
                    managedEmailsList.a(RealmStringV2RealmProxy.copyOrUpdate(realm, emailsItem, update, cache));
                }
            }
        }
        RealmList<RealmStringV2> phonesList = contactRealmProxyInterface.realmGet$phones();
        if (phonesList != null) {
            RealmList<RealmStringV2> managedPhonesList = contactRealmProxyInterface2.realmGet$phones();
            for (int i2 = 0; i2 < phonesList.size(); i2++) {
                RealmStringV2 phonesItem = phonesList.b(i2);
                RealmStringV2 cachedPhone = (RealmStringV2) cache.get(phonesItem);
                if (cachedPhone != null) {
                    managedPhonesList.a(cachedPhone);
                } else {
                    managedPhonesList.a(RealmStringV2RealmProxy.copyOrUpdate(realm, phonesItem, update, cache));
                }
            }
        }
        contactRealmProxyInterface2.realmSet$email(contactRealmProxyInterface.realmGet$email());
        contactRealmProxyInterface2.realmSet$phone(contactRealmProxyInterface.realmGet$phone());
        contactRealmProxyInterface2.realmSet$job(contactRealmProxyInterface.realmGet$job());
        contactRealmProxyInterface2.realmSet$company(contactRealmProxyInterface.realmGet$company());
        contactRealmProxyInterface2.realmSet$role(contactRealmProxyInterface.realmGet$role());
        contactRealmProxyInterface2.realmSet$isRegistered(contactRealmProxyInterface.realmGet$isRegistered());
        contactRealmProxyInterface2.realmSet$isFriend(contactRealmProxyInterface.realmGet$isFriend());
        contactRealmProxyInterface2.realmSet$updateTimestamp(contactRealmProxyInterface.realmGet$updateTimestamp());
        contactRealmProxyInterface2.realmSet$createTimestamp(contactRealmProxyInterface.realmGet$createTimestamp());
        // A null user clears the link explicitly, and a cached user is linked directly. Otherwise
        // UserRealmProxy.copyOrUpdate produces the managed User, with the same update flag.
        User userObj = contactRealmProxyInterface.realmGet$user();
        if (userObj == null) {
            contactRealmProxyInterface2.realmSet$user(null);
            return contact2;
        }
        User cachedUser = (User) cache.get(userObj);
        if (cachedUser != null) {
            contactRealmProxyInterface2.realmSet$user(cachedUser);
            return contact2;
        }
        contactRealmProxyInterface2.realmSet$user(UserRealmProxy.copyOrUpdate(realm, userObj, update, cache));
        return contact2;
    }

    /**
     * Writes one Contact straight into the table with native calls and returns its row index,
     * without building a proxy. An object already managed in a Realm with the same h() only yields
     * its row index. Otherwise the row is found by contactId or created with OsObject.b, and each
     * field is written with false as the last argument.
     */
    public static long insert(Realm realm, Contact contact, Map<RealmModel, Long> cache) {
        if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) contact).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.c(Contact.class);
        long nativePtr = table.getNativePtr();
        ContactColumnInfo columnInfo = (ContactColumnInfo) realm.f_3.c(Contact.class);
        long pkColumnIndex = table.d();
        Long primaryKeyValue = ((ContactRealmProxyInterface) contact).realmGet$contactId();
        long rowIndex;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(nativePtr, pkColumnIndex, ((ContactRealmProxyInterface) contact).realmGet$contactId());
        } else {
            rowIndex = -1;
        }
        if (rowIndex == -1) {
            rowIndex = OsObject.b(table, Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()));
        } else {
            Table.a(primaryKeyValue);
        }
        // Caching the row index before writing children lets a RealmStringV2 or User that links
        // back to this contact reuse the index instead of inserting the contact again.
        cache.put(contact, rowIndex);
        Table.nativeSetLong(nativePtr, columnInfo.b, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$userId(), false);
        // A null string is not written at all, so the column keeps whatever the row held;
        // insertOrUpdate writes an explicit null instead.
        String avatar = ((ContactRealmProxyInterface) contact).realmGet$avatar();
        if (avatar != null) {
            Table.nativeSetString(nativePtr, columnInfo.c, rowIndex, avatar, false);
        }
        String name = ((ContactRealmProxyInterface) contact).realmGet$name();
        if (name != null) {
            Table.nativeSetString(nativePtr, columnInfo.d, rowIndex, name, false);
        }
        String remark = ((ContactRealmProxyInterface) contact).realmGet$remark();
        if (remark != null) {
            Table.nativeSetString(nativePtr, columnInfo.e, rowIndex, remark, false);
        }
        // Links are appended with nativeAdd without clearing the list first. Each element's row
        // index comes from cache or from RealmStringV2RealmProxy.insert, which is given the same
        // cache.
        RealmList<RealmStringV2> emailsList = ((ContactRealmProxyInterface) contact).realmGet$emails();
        if (emailsList != null) {
            long nativeGetLinkView = Table.nativeGetLinkView(nativePtr, columnInfo.f, rowIndex);
            Iterator<RealmStringV2> it = emailsList.iterator();
            while (it.hasNext()) {
                RealmStringV2 emailsItem = it.next();
                Long cacheItemIndex = cache.get(emailsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = RealmStringV2RealmProxy.insert(realm, emailsItem, cache);
                }
                LinkView.nativeAdd(nativeGetLinkView, cacheItemIndex);
            }
        }
        RealmList<RealmStringV2> phonesList = ((ContactRealmProxyInterface) contact).realmGet$phones();
        if (phonesList != null) {
            long nativeGetLinkView2 = Table.nativeGetLinkView(nativePtr, columnInfo.g, rowIndex);
            Iterator<RealmStringV2> it2 = phonesList.iterator();
            while (it2.hasNext()) {
                RealmStringV2 phonesItem = it2.next();
                Long cacheItemIndex = cache.get(phonesItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = RealmStringV2RealmProxy.insert(realm, phonesItem, cache);
                }
                LinkView.nativeAdd(nativeGetLinkView2, cacheItemIndex);
            }
        }
        String email = ((ContactRealmProxyInterface) contact).realmGet$email();
        if (email != null) {
            Table.nativeSetString(nativePtr, columnInfo.h, rowIndex, email, false);
        }
        String phone = ((ContactRealmProxyInterface) contact).realmGet$phone();
        if (phone != null) {
            Table.nativeSetString(nativePtr, columnInfo.i, rowIndex, phone, false);
        }
        String job = ((ContactRealmProxyInterface) contact).realmGet$job();
        if (job != null) {
            Table.nativeSetString(nativePtr, columnInfo.j, rowIndex, job, false);
        }
        String company = ((ContactRealmProxyInterface) contact).realmGet$company();
        if (company != null) {
            Table.nativeSetString(nativePtr, columnInfo.k, rowIndex, company, false);
        }
        Table.nativeSetLong(nativePtr, columnInfo.l, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$role(), false);
        Table.nativeSetBoolean(nativePtr, columnInfo.m, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isRegistered(), false);
        Table.nativeSetBoolean(nativePtr, columnInfo.n, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isFriend(), false);
        Table.nativeSetLong(nativePtr, columnInfo.o, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$updateTimestamp(), false);
        Table.nativeSetLong(nativePtr, columnInfo.p, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$createTimestamp(), false);
        // With no user, column q is left unwritten and the row index is returned early. Otherwise
        // the User's row index comes from cache or UserRealmProxy.insert and is set with
        // nativeSetLink.
        User userObj = ((ContactRealmProxyInterface) contact).realmGet$user();
        if (userObj == null) {
            return rowIndex;
        }
        Long cacheUser = cache.get(userObj);
        Long userIndex = cacheUser == null ? Long.valueOf(UserRealmProxy.insert(realm, userObj, cache)) : cacheUser;
        Table.nativeSetLink(nativePtr, columnInfo.q, rowIndex, userIndex, false);
        return rowIndex;
    }

    /**
     * Batch form of insert: table, native pointer, column info and key column are fetched once and
     * reused for every object. Objects already in cache are skipped entirely, and objects managed
     * in a Realm with the same h() are only recorded with their row index. The rest follow the
     * single-object insert steps.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Contact.class);
        long nativePtr = table.getNativePtr();
        ContactColumnInfo columnInfo = (ContactColumnInfo) realm.f_3.c(Contact.class);
        long pkColumnIndex = table.d();
        while (objects.hasNext()) {
            Contact contact = (Contact) objects.next();
            if (!cache.containsKey(contact)) {
                if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(contact, ((RealmObjectProxy) contact).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1;
                Long primaryKeyValue = ((ContactRealmProxyInterface) contact).realmGet$contactId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(nativePtr, pkColumnIndex, ((ContactRealmProxyInterface) contact).realmGet$contactId());
                }
                if (rowIndex == -1) {
                    rowIndex = OsObject.b(table, Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()));
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(contact, rowIndex);
                Table.nativeSetLong(nativePtr, columnInfo.b, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$userId(), false);
                String avatar = ((ContactRealmProxyInterface) contact).realmGet$avatar();
                if (avatar != null) {
                    Table.nativeSetString(nativePtr, columnInfo.c, rowIndex, avatar, false);
                }
                String name = ((ContactRealmProxyInterface) contact).realmGet$name();
                if (name != null) {
                    Table.nativeSetString(nativePtr, columnInfo.d, rowIndex, name, false);
                }
                String remark = ((ContactRealmProxyInterface) contact).realmGet$remark();
                if (remark != null) {
                    Table.nativeSetString(nativePtr, columnInfo.e, rowIndex, remark, false);
                }
                RealmList<RealmStringV2> emailsList = ((ContactRealmProxyInterface) contact).realmGet$emails();
                if (emailsList != null) {
                    long nativeGetLinkView = Table.nativeGetLinkView(nativePtr, columnInfo.f, rowIndex);
                    Iterator<RealmStringV2> it2 = emailsList.iterator();
                    while (it2.hasNext()) {
                        RealmStringV2 emailsItem = it2.next();
                        Long cacheItemIndex = cache.get(emailsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = RealmStringV2RealmProxy.insert(realm, emailsItem, cache);
                        }
                        LinkView.nativeAdd(nativeGetLinkView, cacheItemIndex);
                    }
                }
                RealmList<RealmStringV2> phonesList = ((ContactRealmProxyInterface) contact).realmGet$phones();
                if (phonesList != null) {
                    long nativeGetLinkView2 = Table.nativeGetLinkView(nativePtr, columnInfo.g, rowIndex);
                    Iterator<RealmStringV2> it3 = phonesList.iterator();
                    while (it3.hasNext()) {
                        RealmStringV2 phonesItem = it3.next();
                        Long cacheItemIndex = cache.get(phonesItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = RealmStringV2RealmProxy.insert(realm, phonesItem, cache);
                        }
                        LinkView.nativeAdd(nativeGetLinkView2, cacheItemIndex);
                    }
                }
                String email = ((ContactRealmProxyInterface) contact).realmGet$email();
                if (email != null) {
                    Table.nativeSetString(nativePtr, columnInfo.h, rowIndex, email, false);
                }
                String phone = ((ContactRealmProxyInterface) contact).realmGet$phone();
                if (phone != null) {
                    Table.nativeSetString(nativePtr, columnInfo.i, rowIndex, phone, false);
                }
                String job = ((ContactRealmProxyInterface) contact).realmGet$job();
                if (job != null) {
                    Table.nativeSetString(nativePtr, columnInfo.j, rowIndex, job, false);
                }
                String company = ((ContactRealmProxyInterface) contact).realmGet$company();
                if (company != null) {
                    Table.nativeSetString(nativePtr, columnInfo.k, rowIndex, company, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.l, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$role(), false);
                Table.nativeSetBoolean(nativePtr, columnInfo.m, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isRegistered(), false);
                Table.nativeSetBoolean(nativePtr, columnInfo.n, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isFriend(), false);
                Table.nativeSetLong(nativePtr, columnInfo.o, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$updateTimestamp(), false);
                Table.nativeSetLong(nativePtr, columnInfo.p, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$createTimestamp(), false);
                User userObj = ((ContactRealmProxyInterface) contact).realmGet$user();
                if (userObj != null) {
                    Long cacheUser = cache.get(userObj);
                    if (cacheUser == null) {
                        cacheUser = UserRealmProxy.insert(realm, userObj, cache);
                    }
                    // In this batch form the user link is written through table.b(...) with the
                    // cached or inserted row index, rather than through nativeSetLink as in the
                    // single-object insert.
                    table.b(columnInfo.q, rowIndex, cacheUser.longValue(), false);
                }
            }
        }
    }

    /**
     * Like insert, but every non-key column is overwritten. Null strings are stored as null, both
     * link lists are cleared with nativeClear before appending, and a null user clears column q
     * with nativeNullifyLink. A row found by contactId is overwritten in place, and children go
     * through their proxies' insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, Contact contact, Map<RealmModel, Long> cache) {
        if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().h().equals(realm.h())) {
            return ((RealmObjectProxy) contact).realmGet$proxyState().b().getIndex();
        }
        long rowIndex;
        Table table = realm.c(Contact.class);
        long nativePtr = table.getNativePtr();
        ContactColumnInfo columnInfo = (ContactColumnInfo) realm.f_3.c(Contact.class);
        long pkColumnIndex = table.d();
        if (Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()) != null) {
            rowIndex = Table.nativeFindFirstInt(nativePtr, pkColumnIndex, ((ContactRealmProxyInterface) contact).realmGet$contactId());
        } else {
            rowIndex = -1;
        }
        // Only an absent row is created; a found row is reused without any further check on the
        // key, which is what lets this method update.
        if (rowIndex == -1) {
            rowIndex = OsObject.b(table, Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()));
        }
        cache.put(contact, rowIndex);
        Table.nativeSetLong(nativePtr, columnInfo.b, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$userId(), false);
        String avatar = ((ContactRealmProxyInterface) contact).realmGet$avatar();
        if (avatar != null) {
            Table.nativeSetString(nativePtr, columnInfo.c, rowIndex, avatar, false);
        } else {
            // An explicit null write, so a null in the source replaces whatever string the row
            // held.
            Table.nativeSetNull(nativePtr, columnInfo.c, rowIndex, false);
        }
        String name = ((ContactRealmProxyInterface) contact).realmGet$name();
        if (name != null) {
            Table.nativeSetString(nativePtr, columnInfo.d, rowIndex, name, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.d, rowIndex, false);
        }
        String remark = ((ContactRealmProxyInterface) contact).realmGet$remark();
        if (remark != null) {
            Table.nativeSetString(nativePtr, columnInfo.e, rowIndex, remark, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.e, rowIndex, false);
        }
        // The list is cleared even when the source list is null. A row with three email links,
        // written from a Contact whose emails is null, ends up with none.
        long nativeGetLinkView = Table.nativeGetLinkView(nativePtr, columnInfo.f, rowIndex);
        LinkView.nativeClear(nativeGetLinkView);
        RealmList<RealmStringV2> emailsList = ((ContactRealmProxyInterface) contact).realmGet$emails();
        if (emailsList != null) {
            Iterator<RealmStringV2> it = emailsList.iterator();
            while (it.hasNext()) {
                RealmStringV2 emailsItem = it.next();
                Long cacheItemIndex = cache.get(emailsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = RealmStringV2RealmProxy.insertOrUpdate(realm, emailsItem, cache);
                }
                LinkView.nativeAdd(nativeGetLinkView, cacheItemIndex);
            }
        }
        long nativeGetLinkView2 = Table.nativeGetLinkView(nativePtr, columnInfo.g, rowIndex);
        LinkView.nativeClear(nativeGetLinkView2);
        RealmList<RealmStringV2> phonesList = ((ContactRealmProxyInterface) contact).realmGet$phones();
        if (phonesList != null) {
            Iterator<RealmStringV2> it2 = phonesList.iterator();
            while (it2.hasNext()) {
                RealmStringV2 phonesItem = it2.next();
                Long cacheItemIndex = cache.get(phonesItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = RealmStringV2RealmProxy.insertOrUpdate(realm, phonesItem, cache);
                }
                LinkView.nativeAdd(nativeGetLinkView2, cacheItemIndex);
            }
        }
        String email = ((ContactRealmProxyInterface) contact).realmGet$email();
        if (email != null) {
            Table.nativeSetString(nativePtr, columnInfo.h, rowIndex, email, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.h, rowIndex, false);
        }
        String phone = ((ContactRealmProxyInterface) contact).realmGet$phone();
        if (phone != null) {
            Table.nativeSetString(nativePtr, columnInfo.i, rowIndex, phone, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.i, rowIndex, false);
        }
        String job = ((ContactRealmProxyInterface) contact).realmGet$job();
        if (job != null) {
            Table.nativeSetString(nativePtr, columnInfo.j, rowIndex, job, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.j, rowIndex, false);
        }
        String company = ((ContactRealmProxyInterface) contact).realmGet$company();
        if (company != null) {
            Table.nativeSetString(nativePtr, columnInfo.k, rowIndex, company, false);
        } else {
            Table.nativeSetNull(nativePtr, columnInfo.k, rowIndex, false);
        }
        Table.nativeSetLong(nativePtr, columnInfo.l, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$role(), false);
        Table.nativeSetBoolean(nativePtr, columnInfo.m, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isRegistered(), false);
        Table.nativeSetBoolean(nativePtr, columnInfo.n, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isFriend(), false);
        Table.nativeSetLong(nativePtr, columnInfo.o, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$updateTimestamp(), false);
        Table.nativeSetLong(nativePtr, columnInfo.p, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$createTimestamp(), false);
        User userObj = ((ContactRealmProxyInterface) contact).realmGet$user();
        if (userObj != null) {
            Long cacheUser = cache.get(userObj);
            Long userIndex = cacheUser == null ? Long.valueOf(UserRealmProxy.insertOrUpdate(realm, userObj, cache)) : cacheUser;
            Table.nativeSetLink(nativePtr, columnInfo.q, rowIndex, userIndex, false);
        } else {
            Table.nativeNullifyLink(nativePtr, columnInfo.q, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the table lookups done once. Cached objects are skipped
     * and same-realm managed ones are only recorded. Every other object is written with the same
     * overwrite rules as the single-object method.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Contact.class);
        long nativePtr = table.getNativePtr();
        ContactColumnInfo columnInfo = (ContactColumnInfo) realm.f_3.c(Contact.class);
        long pkColumnIndex = table.d();
        while (objects.hasNext()) {
            Contact contact = (Contact) objects.next();
            if (!cache.containsKey(contact)) {
                if ((contact instanceof RealmObjectProxy) && ((RealmObjectProxy) contact).realmGet$proxyState().a() != null && ((RealmObjectProxy) contact).realmGet$proxyState().a().h().equals(realm.h())) {
                    cache.put(contact, ((RealmObjectProxy) contact).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1;
                if (Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()) != null) {
                    rowIndex = Table.nativeFindFirstInt(nativePtr, pkColumnIndex, ((ContactRealmProxyInterface) contact).realmGet$contactId());
                }
                if (rowIndex == -1) {
                    rowIndex = OsObject.b(table, Long.valueOf(((ContactRealmProxyInterface) contact).realmGet$contactId()));
                }
                cache.put(contact, rowIndex);
                Table.nativeSetLong(nativePtr, columnInfo.b, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$userId(), false);
                String avatar = ((ContactRealmProxyInterface) contact).realmGet$avatar();
                if (avatar != null) {
                    Table.nativeSetString(nativePtr, columnInfo.c, rowIndex, avatar, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.c, rowIndex, false);
                }
                String name = ((ContactRealmProxyInterface) contact).realmGet$name();
                if (name != null) {
                    Table.nativeSetString(nativePtr, columnInfo.d, rowIndex, name, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.d, rowIndex, false);
                }
                String remark = ((ContactRealmProxyInterface) contact).realmGet$remark();
                if (remark != null) {
                    Table.nativeSetString(nativePtr, columnInfo.e, rowIndex, remark, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.e, rowIndex, false);
                }
                long nativeGetLinkView = Table.nativeGetLinkView(nativePtr, columnInfo.f, rowIndex);
                LinkView.nativeClear(nativeGetLinkView);
                RealmList<RealmStringV2> emailsList = ((ContactRealmProxyInterface) contact).realmGet$emails();
                if (emailsList != null) {
                    Iterator<RealmStringV2> it2 = emailsList.iterator();
                    while (it2.hasNext()) {
                        RealmStringV2 emailsItem = it2.next();
                        Long cacheItemIndex = cache.get(emailsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = RealmStringV2RealmProxy.insertOrUpdate(realm, emailsItem, cache);
                        }
                        LinkView.nativeAdd(nativeGetLinkView, cacheItemIndex);
                    }
                }
                long nativeGetLinkView2 = Table.nativeGetLinkView(nativePtr, columnInfo.g, rowIndex);
                LinkView.nativeClear(nativeGetLinkView2);
                RealmList<RealmStringV2> phonesList = ((ContactRealmProxyInterface) contact).realmGet$phones();
                if (phonesList != null) {
                    Iterator<RealmStringV2> it3 = phonesList.iterator();
                    while (it3.hasNext()) {
                        RealmStringV2 phonesItem = it3.next();
                        Long cacheItemIndex = cache.get(phonesItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = RealmStringV2RealmProxy.insertOrUpdate(realm, phonesItem, cache);
                        }
                        LinkView.nativeAdd(nativeGetLinkView2, cacheItemIndex);
                    }
                }
                String email = ((ContactRealmProxyInterface) contact).realmGet$email();
                if (email != null) {
                    Table.nativeSetString(nativePtr, columnInfo.h, rowIndex, email, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.h, rowIndex, false);
                }
                String phone = ((ContactRealmProxyInterface) contact).realmGet$phone();
                if (phone != null) {
                    Table.nativeSetString(nativePtr, columnInfo.i, rowIndex, phone, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.i, rowIndex, false);
                }
                String job = ((ContactRealmProxyInterface) contact).realmGet$job();
                if (job != null) {
                    Table.nativeSetString(nativePtr, columnInfo.j, rowIndex, job, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.j, rowIndex, false);
                }
                String company = ((ContactRealmProxyInterface) contact).realmGet$company();
                if (company != null) {
                    Table.nativeSetString(nativePtr, columnInfo.k, rowIndex, company, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnInfo.k, rowIndex, false);
                }
                Table.nativeSetLong(nativePtr, columnInfo.l, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$role(), false);
                Table.nativeSetBoolean(nativePtr, columnInfo.m, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isRegistered(), false);
                Table.nativeSetBoolean(nativePtr, columnInfo.n, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$isFriend(), false);
                Table.nativeSetLong(nativePtr, columnInfo.o, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$updateTimestamp(), false);
                Table.nativeSetLong(nativePtr, columnInfo.p, rowIndex, ((ContactRealmProxyInterface) contact).realmGet$createTimestamp(), false);
                User userObj = ((ContactRealmProxyInterface) contact).realmGet$user();
                if (userObj != null) {
                    Long cacheUser = cache.get(userObj);
                    if (cacheUser == null) {
                        cacheUser = UserRealmProxy.insertOrUpdate(realm, userObj, cache);
                    }
                    Table.nativeSetLink(nativePtr, columnInfo.q, rowIndex, cacheUser, false);
                } else {
                    Table.nativeNullifyLink(nativePtr, columnInfo.q, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed Contact into a new plain Contact, descending into emails, phones and user
     * up to maxDepth. At currentDepth equal to maxDepth the scalars are still copied but both
     * lists become null. The user call is always made with currentDepth + 1, so at the limit it
     * asks for a depth past maxDepth.
     */
    public static Contact createDetachedCopy(Contact contact, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A depth past maxDepth, or a null source, gives null; this is where descent through this
        // method ends.
        if (currentDepth > maxDepth || contact == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(contact);
        Contact contact2;
        // The cache pairs each source with its copy and the depth at which it was made. An unseen
        // source gets a new Contact registered before its fields are filled, so a cycle back to it
        // returns the partly built copy.
        if (cachedObject == null) {
            contact2 = new Contact();
            cache.put(contact, new RealmObjectProxy.CacheData<>(currentDepth, contact2));
        } else if (currentDepth >= cachedObject.a) {
            return (Contact) cachedObject.b;
        } else {
            contact2 = (Contact) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ContactRealmProxyInterface contactRealmProxyInterface = (ContactRealmProxyInterface) contact2;
        ContactRealmProxyInterface contactRealmProxyInterface2 = (ContactRealmProxyInterface) contact;
        contactRealmProxyInterface.realmSet$contactId(contactRealmProxyInterface2.realmGet$contactId());
        contactRealmProxyInterface.realmSet$userId(contactRealmProxyInterface2.realmGet$userId());
        contactRealmProxyInterface.realmSet$avatar(contactRealmProxyInterface2.realmGet$avatar());
        contactRealmProxyInterface.realmSet$name(contactRealmProxyInterface2.realmGet$name());
        contactRealmProxyInterface.realmSet$remark(contactRealmProxyInterface2.realmGet$remark());
        // With maxDepth 1 and currentDepth 0, the lists are rebuilt and each element is copied at
        // depth 1. At currentDepth 1 both lists are set to null instead.
        if (currentDepth == maxDepth) {
            contactRealmProxyInterface.realmSet$emails(null);
        } else {
            RealmList<RealmStringV2> managedEmailsList = contactRealmProxyInterface2.realmGet$emails();
            RealmList<RealmStringV2> realmList = new RealmList<>();
            contactRealmProxyInterface.realmSet$emails(realmList);
            // Every element gets the same nextDepth, one level below this contact, regardless of
            // its position in the list.
            int nextDepth = currentDepth + 1;
            int size = managedEmailsList.size();
            for (int i = 0; i < size; i++) {
                realmList.a(RealmStringV2RealmProxy.createDetachedCopy(managedEmailsList.b(i), nextDepth, maxDepth, cache));
            }
        }
        if (currentDepth == maxDepth) {
            contactRealmProxyInterface.realmSet$phones(null);
        } else {
            RealmList<RealmStringV2> managedPhonesList = contactRealmProxyInterface2.realmGet$phones();
            RealmList<RealmStringV2> realmList2 = new RealmList<>();
            contactRealmProxyInterface.realmSet$phones(realmList2);
            int nextDepth = currentDepth + 1;
            int size = managedPhonesList.size();
            for (int i2 = 0; i2 < size; i2++) {
                realmList2.a(RealmStringV2RealmProxy.createDetachedCopy(managedPhonesList.b(i2), nextDepth, maxDepth, cache));
            }
        }
        contactRealmProxyInterface.realmSet$email(contactRealmProxyInterface2.realmGet$email());
        contactRealmProxyInterface.realmSet$phone(contactRealmProxyInterface2.realmGet$phone());
        contactRealmProxyInterface.realmSet$job(contactRealmProxyInterface2.realmGet$job());
        contactRealmProxyInterface.realmSet$company(contactRealmProxyInterface2.realmGet$company());
        contactRealmProxyInterface.realmSet$role(contactRealmProxyInterface2.realmGet$role());
        contactRealmProxyInterface.realmSet$isRegistered(contactRealmProxyInterface2.realmGet$isRegistered());
        contactRealmProxyInterface.realmSet$isFriend(contactRealmProxyInterface2.realmGet$isFriend());
        contactRealmProxyInterface.realmSet$updateTimestamp(contactRealmProxyInterface2.realmGet$updateTimestamp());
        contactRealmProxyInterface.realmSet$createTimestamp(contactRealmProxyInterface2.realmGet$createTimestamp());
        // The source's user, possibly null, is passed to UserRealmProxy.createDetachedCopy one
        // level deeper with the same cache, so a User shared with other copies is resolved through
        // that cache.
        contactRealmProxyInterface.realmSet$user(UserRealmProxy.createDetachedCopy(contactRealmProxyInterface2.realmGet$user(), currentDepth + 1, maxDepth, cache));
        return contact2;
    }

    /**
     * Overwrites the managed contact with every field of contact2 except contactId, the key that
     * was used to find it. Both lists are cleared and rebuilt, children go through their
     * copyOrUpdate, and the managed contact is returned, not contact2.
     */
    static Contact update(Realm realm, Contact contact, Contact contact2, Map<RealmModel, RealmObjectProxy> cache) {
        ContactRealmProxyInterface contactRealmProxyInterface = (ContactRealmProxyInterface) contact;
        ContactRealmProxyInterface contactRealmProxyInterface2 = (ContactRealmProxyInterface) contact2;
        contactRealmProxyInterface.realmSet$userId(contactRealmProxyInterface2.realmGet$userId());
        contactRealmProxyInterface.realmSet$avatar(contactRealmProxyInterface2.realmGet$avatar());
        contactRealmProxyInterface.realmSet$name(contactRealmProxyInterface2.realmGet$name());
        contactRealmProxyInterface.realmSet$remark(contactRealmProxyInterface2.realmGet$remark());
        RealmList<RealmStringV2> emailsList = contactRealmProxyInterface2.realmGet$emails();
        RealmList<RealmStringV2> managedEmailsList = contactRealmProxyInterface.realmGet$emails();
        // Clearing happens before the null check, so a null source list leaves the managed emails
        // list empty; the phones list below works the same way.
        managedEmailsList.clear();
        if (emailsList != null) {
            for (int i = 0; i < emailsList.size(); i++) {
                RealmStringV2 emailsItem = emailsList.b(i);
                RealmStringV2 cachedEmail = (RealmStringV2) cache.get(emailsItem);
                if (cachedEmail != null) {
                    managedEmailsList.a(cachedEmail);
                } else {
                    // Children are upserted here: true is passed to copyOrUpdate directly rather
                    // than any flag from the caller.
                    managedEmailsList.a(RealmStringV2RealmProxy.copyOrUpdate(realm, emailsItem, true, cache));
                }
            }
        }
        RealmList<RealmStringV2> phonesList = contactRealmProxyInterface2.realmGet$phones();
        RealmList<RealmStringV2> managedPhonesList = contactRealmProxyInterface.realmGet$phones();
        managedPhonesList.clear();
        if (phonesList != null) {
            for (int i2 = 0; i2 < phonesList.size(); i2++) {
                RealmStringV2 phonesItem = phonesList.b(i2);
                RealmStringV2 cachedPhone = (RealmStringV2) cache.get(phonesItem);
                if (cachedPhone != null) {
                    managedPhonesList.a(cachedPhone);
                } else {
                    managedPhonesList.a(RealmStringV2RealmProxy.copyOrUpdate(realm, phonesItem, true, cache));
                }
            }
        }
        contactRealmProxyInterface.realmSet$email(contactRealmProxyInterface2.realmGet$email());
        contactRealmProxyInterface.realmSet$phone(contactRealmProxyInterface2.realmGet$phone());
        contactRealmProxyInterface.realmSet$job(contactRealmProxyInterface2.realmGet$job());
        contactRealmProxyInterface.realmSet$company(contactRealmProxyInterface2.realmGet$company());
        contactRealmProxyInterface.realmSet$role(contactRealmProxyInterface2.realmGet$role());
        contactRealmProxyInterface.realmSet$isRegistered(contactRealmProxyInterface2.realmGet$isRegistered());
        contactRealmProxyInterface.realmSet$isFriend(contactRealmProxyInterface2.realmGet$isFriend());
        contactRealmProxyInterface.realmSet$updateTimestamp(contactRealmProxyInterface2.realmGet$updateTimestamp());
        contactRealmProxyInterface.realmSet$createTimestamp(contactRealmProxyInterface2.realmGet$createTimestamp());
        User userObj = contactRealmProxyInterface2.realmGet$user();
        if (userObj == null) {
            contactRealmProxyInterface.realmSet$user(null);
        } else {
            User cachedUser = (User) cache.get(userObj);
            if (cachedUser != null) {
                contactRealmProxyInterface.realmSet$user(cachedUser);
            } else {
                contactRealmProxyInterface.realmSet$user(UserRealmProxy.copyOrUpdate(realm, userObj, true, cache));
            }
        }
        return contact;
    }

    /**
     * Returns this proxy's state, which the static helpers read to compare realms and take row
     * indices; it is null until realm$injectObjectContext has run.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Hashes the realm name h(), the table name and the row index, the same three values equals
     * compares, so equal proxies hash equally. With null names and row 5: (0 + 527 * 31) * 31 + 5
     * = 506452. The (rowIndex >>> 32) ^ rowIndex term folds the high half into the low, and the
     * high half is 0 for row 5.
     */
    @Override
    public int hashCode() {
        String realmName = this.proxyState.a().h();
        String tableName = this.proxyState.b().getTable().j();
        long rowIndex = this.proxyState.b().getIndex();
        return ((((tableName != null ? tableName.hashCode() : 0) + (((realmName != null ? realmName.hashCode() : 0) + 527) * 31)) * 31) + ((int) ((rowIndex >>> 32) ^ rowIndex)));
    }

    /**
     * Equality holds only between two ContactRealmProxy instances with equal h() values, equal
     * table names and the same row index, where two nulls count as equal for each name. Two
     * distinct proxy objects over the same row are therefore equal.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // getClass() is compared rather than instanceof, so a plain Contact, or any subclass of
        // this proxy, never equals it.
        if (getClass() != other.getClass()) {
            return false;
        }
        ContactRealmProxy otherContact = (ContactRealmProxy) other;
        String path = this.proxyState.a().h();
        String otherPath = otherContact.proxyState.a().h();
        if (path != null) {
            if (!path.equals(otherPath)) {
                return false;
            }
        } else if (otherPath != null) {
            return false;
        }
        String tableName = this.proxyState.b().getTable().j();
        String otherTableName = otherContact.proxyState.b().getTable().j();
        if (tableName != null) {
            if (!tableName.equals(otherTableName)) {
                return false;
            }
        } else if (otherTableName != null) {
            return false;
        }
        if (this.proxyState.b().getIndex() == otherContact.proxyState.b().getIndex()) {
            result = true;
        }
        return result;
    }
}
