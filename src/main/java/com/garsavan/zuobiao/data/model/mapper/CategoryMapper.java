/*
 * Turns category records from the CategoryData response into Realm Category objects, one at a time
 * or as a list, copying id, name and default flag and choosing a friend count. Problems come back
 * as null instead of being thrown: a null record, a null or empty list, or an exception during
 * conversion each yield null.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.Category;
import com.garsavan.zuobiao.data.model.response.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class CategoryMapper {
    /**
     * 转换为Realm的数据对象
     *
     * @param dataCategory 分类接口数据对象
     * @return 分类对象
     */
    public Category convertFrom(CategoryData.Category dataCategory) {
        Category category = null;

        if (dataCategory == null) {
            LogUtil.e("dataCategory can't be null");
            return category;
        }
        try {
            Category newCategory = new Category();
            newCategory.realmSet$categoryId(dataCategory.categoryId);
            newCategory.realmSet$categoryName(dataCategory.categoryName);
            newCategory.realmSet$isDefaultCategory(dataCategory.isDefaultCategory);
            //下属的好友数量
            int friendCount = dataCategory.friendCount != 0 ? dataCategory.friendCount : dataCategory.totalCount;
            // friendCount holds the record's friendCount unless that was 0, in which case
            // totalCount is used. For example, friendCount 0 with totalCount 5 stores 5, and
            // friendCount 3 stores 3 whatever totalCount is.
            newCategory.realmSet$friendCount(friendCount);
            category = newCategory;
        } catch (Exception e) {
            // Any exception leaves category null, so the caller receives null just as for a null
            // input.
            e.printStackTrace();
        }

        return category;
    }

    /**
     * 转换为Realm的数据对象
     *
     * @param dataCategories 分类接口数据对象
     * @return 分类对象列表
     */
    public List<Category> convertFrom(List<CategoryData.Category> dataCategories) {
        List<Category> categories = null;

        try {
            // An empty list returns null, not an empty list, so callers must handle null for both
            // cases.
            if (dataCategories == null || dataCategories.isEmpty())
                return categories;

            categories = new ArrayList<>();
            for (CategoryData.Category dateCategory : dataCategories) {
                // A null element yields a null entry instead of being skipped, so the result keeps
                // the input's size and order.
                Category category = convertFrom(dateCategory);
                categories.add(category);
            }

        } catch (Exception e) {
            e.printStackTrace();
            categories = null;
        }

        return categories;
    }
}
