/*
 * Declares get/set pairs for an industry's int code and String name.
 */
package io.realm;

public interface UserIndustryRealmProxyInterface {
    int realmGet$code();
    void realmSet$code(int value);
    String realmGet$name();
    void realmSet$name(String value);
}
