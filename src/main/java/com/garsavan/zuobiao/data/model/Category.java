/*
 * Describes a contact category with its id, name, member count and a default flag, stored in Realm
 * under categoryId. Only the no-arg constructor exists, so callers set every field afterwards
 * through the realmSet$ accessors. A Realm proxy overrides those accessors to write the stored
 * row.
 */
package com.garsavan.zuobiao.data.model;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

/**
 * 联系人分组信息
 */
public class Category extends RealmObject implements BaseModel, CategoryRealmProxyInterface {
    /**
     * categoryId is the primary key, so at most one stored Category has a given id.
     */
    @PrimaryKey
    public long categoryId;
    public String categoryName;
    public int friendCount;
    public boolean isDefaultCategory;

    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Appends the superclass's toString after the closing brace, so the output ends with that text
     * rather than with the brace.
     */
    @Override
    public String toString() {
        return "Category{" +
                "categoryId=" + realmGet$categoryId() +
                ", categoryName='" + realmGet$categoryName() + '\'' +
                ", friendCount=" + realmGet$friendCount() +
                ", isDefaultCategory=" + realmGet$isDefaultCategory() +
                "} " + super.toString();
    }

    @Override
    public long realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }

    @Override
    public int realmGet$friendCount() {
        return friendCount;
    }

    @Override
    public boolean realmGet$isDefaultCategory() {
        return isDefaultCategory;
    }

    @Override
    public void realmSet$categoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void realmSet$categoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void realmSet$friendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    @Override
    public void realmSet$isDefaultCategory(boolean isDefaultCategory) {
        this.isDefaultCategory = isDefaultCategory;
    }
}
