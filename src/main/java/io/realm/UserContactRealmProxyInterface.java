package io.realm;

/**
 * Accessors of the fields of UserContact, each a realmGet$/realmSet$ pair named after the field.
 */
public interface UserContactRealmProxyInterface {
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
}
