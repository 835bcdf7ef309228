/*
 * Twenty-five getter and setter pairs for the User model, with each setter taking the type its
 * getter returns. Most fields are plain strings, ints and longs. Contact, binding, area and
 * industry are typed as the four model classes imported above, so a User reaches those records
 * through these accessors.
 */
package io.realm;

import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.UserBinding;
import com.garsavan.zuobiao.data.model.UserContact;
import com.garsavan.zuobiao.data.model.UserIndustry;

/**
 * Accessors of the fields of User, each a realmGet$/realmSet$ pair named after the field.
 */
public interface co {
    /**
     * The user id is a long, while zbId and cube further down are separate String fields; nothing
     * in this interface links them.
     */
    public long realmGet$userId();
    public void realmSet$userId(long value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
    public String realmGet$remark();
    public void realmSet$remark(String value);
    public String realmGet$remarkMessage();
    public void realmSet$remarkMessage(String value);
    public String realmGet$zbId();
    public void realmSet$zbId(String value);
    public String realmGet$cube();
    public void realmSet$cube(String value);
    public int realmGet$role();
    public void realmSet$role(int value);
    /**
     * The birthday is a long, like categoryId and updateTimestamp; the interface fixes no unit for
     * it.
     */
    public long realmGet$birthday();
    public void realmSet$birthday(long value);
    public int realmGet$sex();
    public void realmSet$sex(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public String realmGet$face();
    public void realmSet$face(String value);
    /**
     * Three face fields (face, largeFace and smallFace) sit side by side as independent strings.
     */
    public String realmGet$largeFace();
    public void realmSet$largeFace(String value);
    public String realmGet$smallFace();
    public void realmSet$smallFace(String value);
    public String realmGet$qrUrl();
    public void realmSet$qrUrl(String value);
    /**
     * These are the first two fields typed as other models rather than plain values; the other two
     * are area and industry further down.
     */
    public UserContact realmGet$contact();
    public void realmSet$contact(UserContact value);
    public UserBinding realmGet$binding();
    public void realmSet$binding(UserBinding value);
    /**
     * The only boolean field in the interface.
     */
    public boolean realmGet$isFriend();
    public void realmSet$isFriend(boolean value);
    public long realmGet$categoryId();
    public void realmSet$categoryId(long value);
    public String realmGet$categoryName();
    public void realmSet$categoryName(String value);
    public UserArea realmGet$area();
    public void realmSet$area(UserArea value);
    public UserIndustry realmGet$industry();
    public void realmSet$industry(UserIndustry value);
    public String realmGet$company();
    public void realmSet$company(String value);
    /**
     * groupVerify is an int, as are role, sex and status.
     */
    public int realmGet$groupVerify();
    public void realmSet$groupVerify(int value);
    public String realmGet$job();
    public void realmSet$job(String value);
    public long realmGet$updateTimestamp();
    public void realmSet$updateTimestamp(long value);
}
