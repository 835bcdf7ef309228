/*
 * Declares get/set pairs for each field of a stored user: ids, text fields, flags, timestamps, and
 * links to contact, area, industry and binding model objects.
 */
package io.realm;

import com.garsavan.zuobiao.data.model.UserArea;
import com.garsavan.zuobiao.data.model.UserBinding;
import com.garsavan.zuobiao.data.model.UserContact;
import com.garsavan.zuobiao.data.model.UserIndustry;

public interface UserRealmProxyInterface {
    long realmGet$userId();
    void realmSet$userId(long value);
    String realmGet$zbId();
    void realmSet$zbId(String value);
    String realmGet$displayName();
    void realmSet$displayName(String value);
    String realmGet$remark();
    void realmSet$remark(String value);
    String realmGet$cube();
    void realmSet$cube(String value);
    String realmGet$company();
    void realmSet$company(String value);
    String realmGet$job();
    void realmSet$job(String value);
    int realmGet$status();
    void realmSet$status(int value);
    int realmGet$sex();
    void realmSet$sex(int value);
    String realmGet$face();
    void realmSet$face(String value);
    boolean realmGet$isFriend();
    void realmSet$isFriend(boolean value);
    int realmGet$role();
    void realmSet$role(int value);
    /**
     * birthday is declared as a long, the same type as updateTimestamp further down.
     */
    long realmGet$birthday();
    void realmSet$birthday(long value);
    int realmGet$groupVerify();
    void realmSet$groupVerify(int value);
    /**
     * This pair, and those for area, industry and binding, take model types imported above rather
     * than scalars; the industry pair uses UserIndustry, which UserIndustryRealmProxy extends.
     */
    UserContact realmGet$contact();
    void realmSet$contact(UserContact value);
    UserArea realmGet$area();
    void realmSet$area(UserArea value);
    UserIndustry realmGet$industry();
    void realmSet$industry(UserIndustry value);
    /**
     * categoryId and categoryName are held directly on the user as a long and a String, not as a
     * link to a category object.
     */
    long realmGet$categoryId();
    void realmSet$categoryId(long value);
    String realmGet$categoryName();
    void realmSet$categoryName(String value);
    String realmGet$remarkMessage();
    void realmSet$remarkMessage(String value);
    long realmGet$updateTimestamp();
    void realmSet$updateTimestamp(long value);
    UserBinding realmGet$binding();
    void realmSet$binding(UserBinding value);
    /**
     * Together with face above, three face-related strings are declared: face, smallFace and
     * largeFace.
     */
    String realmGet$smallFace();
    void realmSet$smallFace(String value);
    String realmGet$largeFace();
    void realmSet$largeFace(String value);
    String realmGet$qrUrl();
    void realmSet$qrUrl(String value);
}
