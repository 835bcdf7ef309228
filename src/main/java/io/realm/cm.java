package io.realm;

/**
 * Accessors of the fields of UserIndustry, each a realmGet$/realmSet$ pair named after the field.
 */
public interface cm {
    public int realmGet$code();
    public void realmSet$code(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
