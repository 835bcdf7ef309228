/*
 * Defines both sides of the mobile password reset screen: the presenter's two requests, and the
 * four View callbacks that report each request's success or error message back to the screen.
 */
package com.garsavan.zuobiao.ui.forgotpwd.mobile;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * Description：手机号找回密码
 */

public interface ForgotPwdMobileContract {

    interface View extends BaseView {

        void getCheckCodeSuccess();

        void getCheckCodeError(String msg);

        void retrieveSucceed();

        void retrieveError(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //获取校验码(找回密码)
        public abstract void getCheckCode(String mobileNumber);

        /**
         * Takes the number, the received check code and the new password in that order; the
         * outcome arrives through retrieveSucceed or retrieveError.
         */
        public abstract void retrieveByMobile(String mobileNumber, String checkCode, String newPwd);

    }
}
