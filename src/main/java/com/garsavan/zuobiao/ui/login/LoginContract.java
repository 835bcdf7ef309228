/*
 * Declares both sides of the login screen: the view methods the presenter calls back, and the
 * presenter methods the activity calls for avatar lookups and login.
 */
package com.garsavan.zuobiao.ui.login;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * 登录契约
 */

public interface LoginContract {
    interface View extends BaseView {
        void loadHeadSucceed(String face);

        void showLoading();

        void hideLoading();

        void loginSucceed(boolean hasNickname);

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<LoginContract.View>{
        public Presenter(Context context, LoginContract.View view) {
            super(context, view);
        }

        public abstract void updateHeadByEmail(String email);

        public abstract void updateHeadByMobile(String mobile);

        /**
         * LoginActivity passes an MD5 hash of the password here, not the typed text.
         */
        public abstract void login(String account, String password, String macAddress);
    }
}
