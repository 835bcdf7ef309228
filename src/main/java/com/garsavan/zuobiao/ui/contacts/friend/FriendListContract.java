/*
 * Defines the friend-list screen's two halves: a view that receives the category list and the
 * friend list through separate callbacks, plus loading and message signals, and an abstract
 * presenter bound to that view through BasePresenter. Each list is delivered on its own, so a view
 * must be able to combine them in whichever order they arrive.
 */
package com.garsavan.zuobiao.ui.contacts.friend;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;

import java.util.List;

public interface FriendListContract  {

    interface View extends BaseView {

        void getFriendListSucceed(List<FriendLastMessageViewModel> friendLaseMessageViewModels);

        void getCategoryListSucceed(List<CategoryViewModel> categoryViewModels);

        void showLoading();

        void hideLoading();

        void showMessage(String msg);
    }

    /**
     * The get methods take a flag that lets the implementation pick a data source for a
     * user-driven load; the refresh methods take no flag and are used for reloads triggered by
     * other screens.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 获取分组列表数据
         */
        public abstract void getCategoryList(boolean showLoading);

        /**
         * 刷新分组列表
         */
        public abstract void refreshCategoryList();

        /**
         * 获取好友列表数据
         */
        public abstract void getFriendList(boolean showLoading);

        /**
         * 刷新好友列表
         */
        public abstract void refreshFriendList();

    }

}
