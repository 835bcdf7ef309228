/*
 * Wraps one Category: its id and name, a default flag, friendCount, totalCount, count, a
 * nextUserId value and a list of UserData.User entries. Category is a non-static inner class, so
 * building one directly needs an enclosing CategoryData, and CategoryListData reuses it.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 分类
 */
public class CategoryData extends BaseData {

    public Category category;

    @Override
    public String toString() {
        return "CategoryData{" +
                "category=" + category +
                '}';
    }

    public class Category extends BaseData {

        public long categoryId;
        public String categoryName;
        public int friendCount;
        public boolean isDefaultCategory;
        public int totalCount;
        public int count;
        public long nextUserId;
        public List<UserData.User> users;

        /**
         * The text ends with Object's class-name@hash string, inherited through BaseData.
         */
        @Override
        public String toString() {
            return "Category{" +
                    "categoryId=" + categoryId +
                    ", categoryName='" + categoryName + '\'' +
                    ", friendCount=" + friendCount +
                    ", isDefaultCategory=" + isDefaultCategory +
                    ", totalCount=" + totalCount +
                    ", count=" + count +
                    ", nextUserId=" + nextUserId +
                    ", users=" + users +
                    "} " + super.toString();
        }
    }
}
