/*
 * Holds one user's profile as a Realm object keyed by userId, with UserContact, UserBinding,
 * UserArea and UserIndustry stored as linked objects. Each stored field has a realmGet$/realmSet$
 * pair from UserRealmProxyInterface. On a plain new User these pairs just read and write the
 * public fields, while a Realm-managed proxy subclass overrides them to use the database. The
 * public getters, setters and toString all go through those pairs, so they act the same on managed
 * and unmanaged copies, which the bare public fields do not.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.RealmObject;
import io.realm.UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

/**
 * Adding, renaming or removing a field changes the Realm schema, so it also needs a matching
 * realmGet$/realmSet$ pair here and in UserRealmProxyInterface, and existing databases may need a
 * migration.
 */
public class User extends RealmObject implements BaseModel, UserRealmProxyInterface {

    /**
     * As the primary key, userId must be unique among stored User objects. Realm uses it to find
     * the row that an update replaces, so a second User with the same id has to be written as an
     * update rather than a fresh insert.
     */
    @PrimaryKey
    public long userId;
    public String displayName;
    public String remark;
    public String remarkMessage;
    public String zbId;
    public String cube;
    /**
     * role, sex, status and groupVerify are raw ints with no checks in this class. A fresh User
     * holds 0 in them and in the long fields birthday, categoryId and updateTimestamp, and false
     * in isFriend.
     */
    public int role;
    public long birthday;
    public int sex;
    public int status;
    public String face;

    public String largeFace;
    public String smallFace;
    public String qrUrl;
    /**
     * contact, binding, area and industry hold links to other Realm objects and are null until
     * set.
     */
    public UserContact contact;
    public UserBinding binding;
    public boolean isFriend;
    public long categoryId;
    public String categoryName;
    public UserArea area;
    public UserIndustry industry;
    public String company;
    public int groupVerify;
    public String job;
    public long updateTimestamp;

    /**
     * A proxy subclass passes this check and binds itself to its Realm context here, before any
     * accessor runs; for a plain new User() the check fails and nothing happens.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * A managed proxy overrides every accessor pair below, and calling a realmSet$ method on a
     * managed User must happen inside a Realm write transaction.
     */
    @Override
    public long realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(long userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String realmGet$remark() {
        return remark;
    }

    @Override
    public void realmSet$remark(String remark) {
        this.remark = remark;
    }

    @Override
    public String realmGet$remarkMessage() {
        return remarkMessage;
    }

    @Override
    public void realmSet$remarkMessage(String remarkMessage) {
        this.remarkMessage = remarkMessage;
    }

    @Override
    public String realmGet$zbId() {
        return zbId;
    }

    @Override
    public void realmSet$zbId(String zbId) {
        this.zbId = zbId;
    }

    @Override
    public String realmGet$cube() {
        return cube;
    }

    @Override
    public void realmSet$cube(String cube) {
        this.cube = cube;
    }

    @Override
    public int realmGet$role() {
        return role;
    }

    @Override
    public void realmSet$role(int role) {
        this.role = role;
    }

    @Override
    public long realmGet$birthday() {
        return birthday;
    }

    @Override
    public void realmSet$birthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public void realmSet$sex(int sex) {
        this.sex = sex;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public String realmGet$face() {
        return face;
    }

    @Override
    public void realmSet$face(String face) {
        this.face = face;
    }

    @Override
    public String realmGet$largeFace() {
        return largeFace;
    }

    @Override
    public void realmSet$largeFace(String largeFace) {
        this.largeFace = largeFace;
    }

    @Override
    public String realmGet$smallFace() {
        return smallFace;
    }

    @Override
    public void realmSet$smallFace(String smallFace) {
        this.smallFace = smallFace;
    }

    @Override
    public String realmGet$qrUrl() {
        return qrUrl;
    }

    @Override
    public void realmSet$qrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    /**
     * The link accessors return or store the nested object exactly as given, including null, with
     * no copying on an unmanaged User.
     */
    @Override
    public UserContact realmGet$contact() {
        return contact;
    }

    @Override
    public void realmSet$contact(UserContact contact) {
        this.contact = contact;
    }

    @Override
    public UserBinding realmGet$binding() {
        return binding;
    }

    @Override
    public void realmSet$binding(UserBinding binding) {
        this.binding = binding;
    }

    @Override
    public boolean realmGet$isFriend() {
        return isFriend;
    }

    @Override
    public void realmSet$isFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public long realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public void realmSet$categoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }

    @Override
    public void realmSet$categoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public UserArea realmGet$area() {
        return area;
    }

    @Override
    public void realmSet$area(UserArea area) {
        this.area = area;
    }

    @Override
    public UserIndustry realmGet$industry() {
        return industry;
    }

    @Override
    public void realmSet$industry(UserIndustry industry) {
        this.industry = industry;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public int realmGet$groupVerify() {
        return groupVerify;
    }

    @Override
    public void realmSet$groupVerify(int groupVerify) {
        this.groupVerify = groupVerify;
    }

    @Override
    public String realmGet$job() {
        return job;
    }

    @Override
    public void realmSet$job(String job) {
        this.job = job;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Reads every value through realmGet$ so a managed proxy prints stored data rather than its
     * bare fields. Nested links print with their own toString or as null, and strings are quoted,
     * so a null one shows as 'null'. RealmObject's toString is appended after the closing brace.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + realmGet$userId() +
                ", displayName='" + realmGet$displayName() + '\'' +
                ", remark='" + realmGet$remark() + '\'' +
                ", remarkMessage='" + realmGet$remarkMessage() + '\'' +
                ", zbId='" + realmGet$zbId() + '\'' +
                ", cube='" + realmGet$cube() + '\'' +
                ", role=" + realmGet$role() +
                ", birthday=" + realmGet$birthday() +
                ", sex=" + realmGet$sex() +
                ", status=" + realmGet$status() +
                ", face='" + realmGet$face() + '\'' +
                ", largeFace='" + realmGet$largeFace() + '\'' +
                ", smallFace='" + realmGet$smallFace() + '\'' +
                ", qrUrl='" + realmGet$qrUrl() + '\'' +
                ", contact=" + realmGet$contact() +
                ", binding=" + realmGet$binding() +
                ", isFriend=" + realmGet$isFriend() +
                ", categoryId=" + realmGet$categoryId() +
                ", categoryName='" + realmGet$categoryName() + '\'' +
                ", area=" + realmGet$area() +
                ", industry=" + realmGet$industry() +
                ", company='" + realmGet$company() + '\'' +
                ", groupVerify=" + realmGet$groupVerify() +
                ", job='" + realmGet$job() + '\'' +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                "} " + super.toString();
    }

    /**
     * Goes through realmGet$contact() so a managed User returns its stored link; the result is
     * null when no contact was set.
     */
    public UserContact getContact() {
        return realmGet$contact();
    }

    /**
     * Like getContact, it reads the link through its accessor and can return null.
     */
    public UserIndustry getIndustry() {
        return realmGet$industry();
    }

    public long getUserId() {
        return realmGet$userId();
    }

    /**
     * Each setter from here on forwards to its realmSet$ accessor, so it works on managed Users
     * too, where it must run in a write transaction; no value is checked or converted.
     */
    public void setArea(UserArea area) {
        realmSet$area(area);
    }

    public void setBinding(UserBinding binding) {
        realmSet$binding(binding);
    }

    public void setBirthday(long birthday) {
        realmSet$birthday(birthday);
    }

    public void setCategoryId(long categoryId) {
        realmSet$categoryId(categoryId);
    }

    public void setCategoryName(String categoryName) {
        realmSet$categoryName(categoryName);
    }

    public void setCompany(String company) {
        realmSet$company(company);
    }

    public void setContact(UserContact contact) {
        realmSet$contact(contact);
    }

    public void setCube(String cube) {
        realmSet$cube(cube);
    }

    public void setDisplayName(String displayName) {
        realmSet$displayName(displayName);
    }

    public void setFace(String face) {
        realmSet$face(face);
    }

    public void setGroupVerify(int groupVerify) {
        realmSet$groupVerify(groupVerify);
    }

    public void setIndustry(UserIndustry industry) {
        realmSet$industry(industry);
    }

    public void setIsFriend(boolean isFriend) {
        realmSet$isFriend(isFriend);
    }

    public void setJob(String job) {
        realmSet$job(job);
    }

    public void setLargeFace(String largeFace) {
        realmSet$largeFace(largeFace);
    }

    public void setQrUrl(String qrUrl) {
        realmSet$qrUrl(qrUrl);
    }

    public void setRemark(String remark) {
        realmSet$remark(remark);
    }

    public void setRemarkMessage(String remarkMessage) {
        realmSet$remarkMessage(remarkMessage);
    }

    public void setRole(int role) {
        realmSet$role(role);
    }

    public void setSex(int sex) {
        realmSet$sex(sex);
    }

    public void setSmallFace(String smallFace) {
        realmSet$smallFace(smallFace);
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        realmSet$updateTimestamp(updateTimestamp);
    }

    /**
     * Sets the primary key that Realm matches on when storing, so give it its final value before
     * the User is written.
     */
    public void setUserId(long userId) {
        realmSet$userId(userId);
    }

    public void setZbId(String zbId) {
        realmSet$zbId(zbId);
    }
}
