package io.realm;

/**
 * Accessors of the fields of UserArea, each a realmGet$/realmSet$ pair named after the field.
 */
public interface cg {
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$county();
    public void realmSet$county(String value);
}
