/*
 * Getter and setter pairs for province, city and county, which the proxy's static helpers use to
 * read and write UserArea objects.
 */
package io.realm;

public interface UserAreaRealmProxyInterface {
    public String realmGet$city();

    public String realmGet$county();

    public String realmGet$province();

    public void realmSet$city(String str);

    public void realmSet$county(String str);

    public void realmSet$province(String str);
}
