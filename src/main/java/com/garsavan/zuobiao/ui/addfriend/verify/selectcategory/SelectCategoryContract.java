/*
 * Declares the contract between the category selection screen and its presenter. The view exposes
 * loading, message, list-filling and success callbacks, and the presenter exposes the three
 * category operations the screen triggers.
 */
package com.garsavan.zuobiao.ui.addfriend.verify.selectcategory;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.Category;

import java.util.List;

public interface SelectCategoryContract {
    /**
     * The presenter calls these; createCategorySuccess and modifyCategorySuccess arrive only after
     * the matching request succeeds.
     */
    interface View extends BaseView {
        void showLoading();
        void hideLoading();
        void showMessage(String message);
        void fillAdapter(List<Category> categories);
        void createCategorySuccess();
        void modifyCategorySuccess();
    }

    /**
     * The constructor passes the context and view to BasePresenter, which the implementation uses
     * as mContext and mView.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void getCategoryList();
        public abstract void createCategory(String name);
        public abstract void modifyCategoryOfUser(long userId,long oldCategoryId, long newCategoryId, String newName);
    }
}
