/*
 * Defines how the category management view and presenter work together. The presenter exposes
 * list, create, delete and rename operations. It reports back through fillAdapter, one success
 * callback per operation, and showError on failure.
 */
package com.garsavan.zuobiao.ui.contacts.managecategory;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.Category;

import java.util.List;

/**
 * 管理分组
 */

public interface ManageCategoryContract {
    interface View extends BaseView{
        void showLoading();
        void hideLoading();

        //展示error信息
        void showError(String msg);
        //填充分组列表
        void fillAdapter(List<Category> categories);
        //创建分组成功
        void createCategorySuccess();
        //删除分组成功
        void deleteCategorySuccess();
        //重命名分组成功
        void renameCategorySuccess(long categoryId, String newName);
    }

    abstract class Presenter extends BasePresenter<View>{
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getCategoryList();
        public abstract void create(String categoryName);
        public abstract void delete(long categoryId);
        public abstract void rename(long categoryId, String newCategoryName);

    }

}
