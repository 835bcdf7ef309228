/*
 * Declares get/set pairs for a category's long id, String name, int friend count and boolean
 * default flag.
 */
package io.realm;

public interface CategoryRealmProxyInterface {
    long realmGet$categoryId();
    void realmSet$categoryId(long value);
    String realmGet$categoryName();
    void realmSet$categoryName(String value);
    int realmGet$friendCount();
    void realmSet$friendCount(int value);
    boolean realmGet$isDefaultCategory();
    void realmSet$isDefaultCategory(boolean value);
}
