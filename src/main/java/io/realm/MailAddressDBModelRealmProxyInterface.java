/*
 * Getter and setter pairs for the three string fields, through which the JSON and copy code reach
 * them.
 */
package io.realm;

public interface MailAddressDBModelRealmProxyInterface {
    public String realmGet$addressId();
    public void realmSet$addressId(String value);
    public String realmGet$mailAccount();
    public void realmSet$mailAccount(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
}
