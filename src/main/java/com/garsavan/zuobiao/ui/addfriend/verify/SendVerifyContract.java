/*
 * Defines the presenter–view pair for sending a friend request. The presenter loads categories,
 * resolves a user from a cube string and submits the request, and the view receives the default
 * category, the resolved user and messages.
 */
package com.garsavan.zuobiao.ui.addfriend.verify;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;

public interface SendVerifyContract {
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        /**
         * 查询分组列表
         */
        public abstract void getCategoryList();

        /**
         * 发验证
         */
        public abstract void sendVerify(long userId, String reamrk, long categoryId, String message);

        /**
         * 获取用户信息
         */
        public abstract void getUserByCube(String cubeId);
    }

    interface View extends BaseView{

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void setCategory(CategoryViewModel categoryViewModel);

        /**
         * Receives the looked-up user so the view can take its id.
         */
        void setUserId(User user);
    }
}
