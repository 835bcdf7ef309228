/*
 * Declares a getter and setter pair for each field of Group, typed as the field is stored: int and
 * long scalars, Strings, two lists of RealmLong values, and two linked objects, GroupNotice and
 * GroupMemberConfig. A class implementing it must provide every pair, and the interface itself
 * holds no state and sets no call order.
 */
package io.realm;

import com.garsavan.zuobiao.data.model.GroupMemberConfig;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.RealmLong;

/**
 * Accessors of the fields of Group, each a realmGet$/realmSet$ pair named after the field.
 */
public interface GroupRealmProxyInterface {
    /**
     * confirmation and delGroup are int-typed, while every other numeric field here is long.
     */
    public int realmGet$confirmation();
    public void realmSet$confirmation(int value);
    public long realmGet$createTimestamp();
    public void realmSet$createTimestamp(long value);
    public String realmGet$cube();
    public void realmSet$cube(String value);
    public int realmGet$delGroup();
    public void realmSet$delGroup(int value);
    public String realmGet$face();
    public void realmSet$face(String value);
    public long realmGet$founderId();
    public void realmSet$founderId(long value);
    public long realmGet$groupId();
    public void realmSet$groupId(long value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$largeFace();
    public void realmSet$largeFace(String value);
    /**
     * managers and members are the only list-typed fields, each holding RealmLong elements rather
     * than plain longs.
     */
    public RealmList<RealmLong> realmGet$managers();
    public void realmSet$managers(RealmList<RealmLong> value);
    public long realmGet$masterId();
    public void realmSet$masterId(long value);
    public RealmList<RealmLong> realmGet$members();
    public void realmSet$members(RealmList<RealmLong> value);
    /**
     * notice and selfConfig are the only accessors whose type is another model class.
     */
    public GroupNotice realmGet$notice();
    public void realmSet$notice(GroupNotice value);
    public String realmGet$qrUrl();
    public void realmSet$qrUrl(String value);
    public GroupMemberConfig realmGet$selfConfig();
    public void realmSet$selfConfig(GroupMemberConfig value);
    public String realmGet$smallFace();
    public void realmSet$smallFace(String value);
    public long realmGet$totalCount();
    public void realmSet$totalCount(long value);
    public long realmGet$updateTimestamp();
    public void realmSet$updateTimestamp(long value);
}
