/*
 * Models a chat group stored in Realm under groupId, with founder, owner and manager ids, member
 * ids, faces, a notice, the current user's configuration, counts and a deletion flag. Member and
 * manager ids are kept as RealmList<RealmLong>, each id wrapped in a RealmLong object. The notice
 * and selfConfig fields link to GroupNotice and GroupMemberConfig objects. The two static helpers
 * read through the realmGet$ accessors, so they give the same answer for a standalone Group and
 * for a Realm proxy whose accessors read the stored row.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.GroupRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

/**
 * 群组信息
 */
public class Group extends RealmObject implements BaseModel, GroupRealmProxyInterface {
    /**
     * This is the primary key, so at most one stored Group exists per id.
     */
    @PrimaryKey
    public long groupId; //群组id

    public String cube; //群组cube
    public long founderId; //群创建者id
    public long masterId; //群主id
    /**
     * Each entry wraps one user id in RealmLong; read the number with realmGet$realmLong().
     */
    public RealmList<RealmLong> managers; //管理员id集合
    /**
     * isContainsById scans this list. totalCount is a separate field and is not derived from this
     * list's size here.
     */
    public RealmList<RealmLong> members; //群成员集合
    public String groupName; //群名称
    public String face; //群头像url，格式：group/xxxx/xxx.jpg
    public String largeFace; //群大头像
    public String smallFace; //群小头像
    public GroupNotice notice; //群公告
    public String qrUrl; //群二维码链接
    public GroupMemberConfig selfConfig; //当前成员对群的配置
    public long totalCount; //当前群成员数量
    public int confirmation; //群成员enter后需要群主确认: 0-enter后自动确认不需要群主确认 1-enter后需要群主确认
    /**
     * The explicit 0 equals the int default; isDeleteGroup treats only 1 as deleted.
     */
    public int delGroup = 0; //删除群标识 0-未删除 1-已删除
    public long updateTimestamp; //最近一次修改该条记录的时间

    public long createTimestamp; //创建群的时间

    public Group() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns true only when delGroup is exactly 1; 0 and any other value, such as 2, give false.
     * Passing null throws NullPointerException on the accessor call.
     */
    public static boolean isDeleteGroup(Group group){
        if (group.realmGet$delGroup() == 1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Scans the members in order, comparing each wrapped id with id, and returns at the first
     * match. For members [3, 7] and id 7 the second entry matches and the result is true; for id 5
     * every entry fails and the result is false. An empty list gives false, and a null members
     * list makes the for-each throw NullPointerException. Managers are not checked, so an id
     * present only in managers gives false.
     */
    public static boolean isContainsById(Group group, long id){
        for (RealmLong memberId : group.realmGet$members()){//查询id是否在群成员中
            if (memberId.realmGet$realmLong() == id){
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves delGroup out of the output.
     */
    @Override
    public String toString() {
        return "Group{" +
                "groupId=" + realmGet$groupId() +
                ", cube='" + realmGet$cube() + '\'' +
                ", founderId=" + realmGet$founderId() +
                ", masterId=" + realmGet$masterId() +
                ", managers=" + realmGet$managers() +
                ", members=" + realmGet$members() +
                ", groupName='" + realmGet$groupName() + '\'' +
                ", face='" + realmGet$face() + '\'' +
                ", largeFace='" + realmGet$largeFace() + '\'' +
                ", smallFace='" + realmGet$smallFace() + '\'' +
                ", notice=" + realmGet$notice() +
                ", qrUrl='" + realmGet$qrUrl() + '\'' +
                ", selfConfig=" + realmGet$selfConfig() +
                ", totalCount=" + realmGet$totalCount() +
                ", confirmation=" + realmGet$confirmation() +
                ", createTimestamp=" + realmGet$createTimestamp() +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                '}';
    }

    @Override
    public int realmGet$confirmation() {
        return confirmation;
    }

    @Override
    public long realmGet$createTimestamp() {
        return createTimestamp;
    }

    @Override
    public String realmGet$cube() {
        return cube;
    }

    @Override
    public int realmGet$delGroup() {
        return delGroup;
    }

    @Override
    public String realmGet$face() {
        return face;
    }

    @Override
    public long realmGet$founderId() {
        return founderId;
    }

    @Override
    public long realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$groupName() {
        return groupName;
    }

    @Override
    public String realmGet$largeFace() {
        return largeFace;
    }

    @Override
    public RealmList<RealmLong> realmGet$managers() {
        return managers;
    }

    @Override
    public long realmGet$masterId() {
        return masterId;
    }

    @Override
    public RealmList<RealmLong> realmGet$members() {
        return members;
    }

    @Override
    public GroupNotice realmGet$notice() {
        return notice;
    }

    @Override
    public String realmGet$qrUrl() {
        return qrUrl;
    }

    @Override
    public GroupMemberConfig realmGet$selfConfig() {
        return selfConfig;
    }

    @Override
    public String realmGet$smallFace() {
        return smallFace;
    }

    @Override
    public long realmGet$totalCount() {
        return totalCount;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    /**
     * These setters assign only the Java field. A Realm proxy overrides them to write the stored
     * row, which requires an open write transaction.
     */
    @Override
    public void realmSet$confirmation(int confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public void realmSet$createTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public void realmSet$cube(String cube) {
        this.cube = cube;
    }

    /**
     * Stores any int, but isDeleteGroup reads only 1 as deleted.
     */
    @Override
    public void realmSet$delGroup(int delGroup) {
        this.delGroup = delGroup;
    }

    @Override
    public void realmSet$face(String face) {
        this.face = face;
    }

    @Override
    public void realmSet$founderId(long founderId) {
        this.founderId = founderId;
    }

    @Override
    public void realmSet$groupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$groupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public void realmSet$largeFace(String largeFace) {
        this.largeFace = largeFace;
    }

    @Override
    public void realmSet$managers(RealmList<RealmLong> managers) {
        this.managers = managers;
    }

    @Override
    public void realmSet$masterId(long masterId) {
        this.masterId = masterId;
    }

    @Override
    public void realmSet$members(RealmList<RealmLong> members) {
        this.members = members;
    }

    @Override
    public void realmSet$notice(GroupNotice notice) {
        this.notice = notice;
    }

    @Override
    public void realmSet$qrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    @Override
    public void realmSet$selfConfig(GroupMemberConfig selfConfig) {
        this.selfConfig = selfConfig;
    }

    @Override
    public void realmSet$smallFace(String smallFace) {
        this.smallFace = smallFace;
    }

    @Override
    public void realmSet$totalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
