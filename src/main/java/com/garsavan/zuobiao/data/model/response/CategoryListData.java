/*
 * Lists categories as CategoryData.Category entries in the categorys field, and toString prints
 * the whole list.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 返回分类列表对象
 */
public class CategoryListData extends BaseData {

    public List<CategoryData.Category> categorys;

    @Override
    public String toString() {
        return "CategoryListData{" +
                "categorys=" + categorys +
                '}';
    }
}
