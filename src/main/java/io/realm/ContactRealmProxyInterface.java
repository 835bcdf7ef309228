/*
 * Declares a get/set pair for each field of a stored contact, named realmGet$ or realmSet$
 * followed by the field name, with the getter's return type matching the setter's argument.
 */
package io.realm;

import com.garsavan.zuobiao.data.model.RealmStringV2;
import com.garsavan.zuobiao.data.model.User;

public interface ContactRealmProxyInterface {
    long realmGet$contactId();
    void realmSet$contactId(long value);
    String realmGet$name();
    void realmSet$name(String value);
    /**
     * Phones are declared both as a RealmList of RealmStringV2 and, in the phone pair below, as a
     * single String; emails repeat the same split.
     */
    RealmList<RealmStringV2> realmGet$phones();
    void realmSet$phones(RealmList<RealmStringV2> value);
    String realmGet$phone();
    void realmSet$phone(String value);
    RealmList<RealmStringV2> realmGet$emails();
    void realmSet$emails(RealmList<RealmStringV2> value);
    String realmGet$email();
    void realmSet$email(String value);
    String realmGet$company();
    void realmSet$company(String value);
    String realmGet$job();
    void realmSet$job(String value);
    String realmGet$avatar();
    void realmSet$avatar(String value);
    String realmGet$remark();
    void realmSet$remark(String value);
    long realmGet$updateTimestamp();
    void realmSet$updateTimestamp(long value);
    long realmGet$createTimestamp();
    void realmSet$createTimestamp(long value);
    /**
     * userId is an int here, declared apart from the linked User object in the next pair, so the
     * two are set independently.
     */
    int realmGet$userId();
    void realmSet$userId(int value);
    /**
     * Unlike the scalar pairs around it, this pair carries a link to another model object.
     */
    User realmGet$user();
    void realmSet$user(User value);
    boolean realmGet$isRegistered();
    void realmSet$isRegistered(boolean value);
    boolean realmGet$isFriend();
    void realmSet$isFriend(boolean value);
    int realmGet$role();
    void realmSet$role(int value);
}
