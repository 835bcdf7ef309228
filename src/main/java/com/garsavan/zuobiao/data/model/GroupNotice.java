/*
 * Holds a group's announcement text, its creation and update times and the id of the user who last
 * changed it. It is stored as a Realm object that Group links to through its notice field. It has
 * no primary key. The constructor and accessors follow the shared model pattern: context injection
 * on proxy instances, direct field access otherwise.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.GroupNoticeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * 群通知信息
 */
public class GroupNotice extends RealmObject implements BaseModel, GroupNoticeRealmProxyInterface {
    public String content; //通知内容
    public long createTimestamp; //创建时间
    /**
     * A user id held as a long; no link to a user object is stored.
     */
    public long updateUserId; //更改用户id
    public long updateTimestamp; //更新时间

    public GroupNotice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String toString() {
        return "GroupNotice{" +
                "content='" + realmGet$content() + '\'' +
                ", createTimestamp=" + realmGet$createTimestamp() +
                ", updateUserId=" + realmGet$updateUserId() +
                ", updateTimestamp=" + realmGet$updateTimestamp() +
                '}';
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public long realmGet$createTimestamp() {
        return createTimestamp;
    }

    @Override
    public long realmGet$updateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public long realmGet$updateUserId() {
        return updateUserId;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    @Override
    public void realmSet$updateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @Override
    public void realmSet$updateUserId(long updateUserId) {
        this.updateUserId = updateUserId;
    }
}
