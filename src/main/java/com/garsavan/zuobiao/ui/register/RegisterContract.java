/*
 * Defines the contract between the registration screen and its presenter. The presenter starts the
 * account-existence check, the SMS code request, and email or mobile registration. The view
 * receives one success or error callback for each, plus loading show and hide calls. Flows chain
 * through these callbacks: a successful check leads the view to call the next presenter method.
 */
package com.garsavan.zuobiao.ui.register;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface RegisterContract {
    interface View extends BaseView{
        /**
         * 显示加载视图
         */
        void showLoading();

        /**
         * 隐藏加载视图
         */
        void hideLoading();

        /**
         * 验证账号是否已经绑定
         *
         * @param hasBind
         */
        void checkAccountSuccess(boolean hasBind);

        /**
         * Receives the error message from a failed existence check.
         */
        void checkAccountError(String error);

        /**
         * 发送注册验证码成功
         */
        void sendVerificationCodeSucceed();

        /**
         * 发送短信验证码失败
         * @param error
         */
        void sendVerificationCodeError(String error);

        /**
         * 发送短信验证码过于频繁
         */
        void sendVerificationCodeFrequently();

        /**
         * 手机注册
         */
        void mobileRegisterSucceed();

        void mobileRegisterError(String error);

        /**
         * 邮件注册
         */
        void emailRegisterSuccess(String activationIndex);

        void emailRegisterError(String error);

        /**
         * 发送验证链接
         * @param activationIndex
         */
        void sendActivationLinkSucceed(String activationIndex);

        void sendActivationLinkError(String error);
    }
    /**
     * The presenter base class. Its constructor hands the context and view to BasePresenter, which
     * subclasses then use as mContext and mView.
     */
    abstract class Presenter extends BasePresenter<RegisterContract.View> {

        public Presenter(Context context, RegisterContract.View view) {
            super(context, view);
        }

        /**
         * 验证账号是否已经绑定
         * @param account 账号
         * @param bindType 绑定类型
         */
        public abstract void checkAccount(String account, int bindType);

        /**
         * 发送短信验证码
         * @param phone
         */
        public abstract void sendVerificationCode(String phone);

        /**
         * 邮件注册
         * @param email
         * @param password
         */
        public abstract void registerByEmail(String email,String password);

        /**
         * Takes the verification code as well as the mobile number and password, so it can only be
         * called once an SMS code has been obtained.
         */
        public abstract void registerByMobile(String mobile, String password, String code);

        public abstract void sendActivationLink(String email);
    }
}
