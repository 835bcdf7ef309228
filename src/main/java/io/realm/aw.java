package io.realm;

/**
 * Accessors of the fields of MailAddressDBModel, each a realmGet$/realmSet$ pair named after the field.
 */
public interface aw {
    public String realmGet$addressId();
    public void realmSet$addressId(String value);
    public String realmGet$mailAccount();
    public void realmSet$mailAccount(String value);
    public String realmGet$displayName();
    public void realmSet$displayName(String value);
}
