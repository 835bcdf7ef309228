/*
 * Holds one contact as a Realm object keyed by contactId: profile strings, role and registration
 * flags, timestamps, a linked User, and lists of emails and phones stored as RealmStringV2
 * wrappers. Emails and phones each exist twice, once as a RealmList and once as a single string.
 * These are separate fields, and nothing in this class copies one form into the other. The
 * constructor only injects the Realm context on proxy instances, and all other access goes through
 * the realmGet$/realmSet$ accessors, which a proxy overrides to reach the stored row.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.ContactRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

/**
 * 联系人信息
 */
public class Contact extends RealmObject implements BaseModel, ContactRealmProxyInterface {
    /**
     * This is the primary key; userId is a separate int field, and no code here fills it from this
     * value.
     */
    @PrimaryKey
    public long contactId; //联系人id

    public int userId; //用户id，即contactId
    public String avatar; //用户头像，格式：user/xxxx/xxx.jpg
    public String name; //用户昵称
    public String remark; //用户备注名
    /**
     * Each entry is a RealmStringV2 wrapping one address. On a standalone instance the list stays
     * null until a caller sets it, since the constructor does not create it.
     */
    public RealmList<RealmStringV2> emails; //用户邮箱
    public String email; //用户邮箱
    /**
     * Wraps each number in RealmStringV2, like emails, and is independent of the single phone
     * string below.
     */
    public RealmList<RealmStringV2> phones; //用户手机号码
    public String phone; //用户手机号码
    public String job; //用户工作职责
    public String company; //公司
    /**
     * Stored as any int; nothing here restricts it to the listed codes.
     */
    public int role; //角色，0-企业用户，1-行政用户，2-telid用户

    public boolean isRegistered; //注册标识（true 已注册，false 未注册）
    public boolean isFriend; //是否为手机联系人列表中已登录的好友（true 是，false 否）

    public long updateTimestamp; //更新时间
    public long createTimestamp; //创建时间

    /**
     * A link to another Realm object; toString leaves it out.
     */
    public User user; //用户信息

    public Contact() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Prints the emails and phones lists under the keys email and phone. It does not print the
     * single email and phone strings or the linked user.
     */
    @Override
    public String toString() {
        return "Contact{" +
                "contactId=" + realmGet$contactId() +
                ", userId=" + realmGet$userId() +
                ", avatar='" + realmGet$avatar() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", remark='" + realmGet$remark() + '\'' +
                ", email=" + realmGet$emails() +
                ", phone=" + realmGet$phones() +
                ", job='" + realmGet$job() + '\'' +
                ", company='" + realmGet$company() + '\'' +
                ", role=" + realmGet$role() +
                ", isRegistered=" + realmGet$isRegistered() +
                ", isFriend=" + realmGet$isFriend() +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                ", createTimestamp=" + realmGet$createTimestamp() +
                '}';
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public long realmGet$contactId() {
        return contactId;
    }

    @Override
    public long realmGet$createTimestamp() {
        return createTimestamp;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public RealmList<RealmStringV2> realmGet$emails() {
        return emails;
    }

    @Override
    public boolean realmGet$isFriend() {
        return isFriend;
    }

    @Override
    public boolean realmGet$isRegistered() {
        return isRegistered;
    }

    @Override
    public String realmGet$job() {
        return job;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public RealmList<RealmStringV2> realmGet$phones() {
        return phones;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public int realmGet$role() {
        return role;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    /**
     * These setters assign only the Java field. A Realm proxy replaces them with writes to the
     * row, which must happen inside a write transaction.
     */
    @Override
    public void realmSet$avatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$contactId(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public void realmSet$createTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$emails(RealmList<RealmStringV2> emails) {
        this.emails = emails;
    }

    @Override
    public void realmSet$isFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public void realmSet$isRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    @Override
    public void realmSet$job(String job) {
        this.job = job;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$phones(RealmList<RealmStringV2> phones) {
        this.phones = phones;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public void realmSet$role(int role) {
        this.role = role;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }
}
