/*
 * Accessor contract for the email and mobile fields used by the proxy.
 */
package io.realm;

public interface UserBindingRealmProxyInterface {
    String realmGet$email();

    void realmSet$email(String str);

    String realmGet$mobile();

    void realmSet$mobile(String str);
}
