/*
 * Declares the MVP contract both bind-mobile screens share: the View callbacks a presenter reports
 * through, grouped in success and failure pairs, and the abstract requests a presenter must
 * implement.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindmobile;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface ChangeMobileContract {
    /**
     * Both activities implement every callback and leave empty the ones their own flow does not
     * use.
     */
    interface View extends BaseView {
        //检查账号是否可用回调，如果可用则直接进行下一步
        void checkAccountOk(boolean data);

        //检查账号出错回调
        void checkAccountError(String error);

        //获取验证码成功
        void getCheckCodeSuccess();

        //获取验证码失败
        void getCheckCodeError(String error);

        //验证码校验正确
        void checkCodeCorrect();

        //校验验证码失败
        void checkCodeWrong(String errorMsg);

        //绑定手机成功
        void bindSuccess();

        //绑定失败
        void bindFailed(String msg);


        //解绑成功
        void unbindSuccess();

        //解绑失败
        void unbindError(String errorMsg);
    }

    /**
     * Subclasses hand the context and view to BasePresenter. BindMobileActivity calls
     * checkInputAccount, sendCheckCode and bindMobile, while ChangeBindMobileActivity calls
     * sendCheckCode, compareCheckCode and unbindNowMobile.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, ChangeMobileContract.View view) {
            super(context, view);
        }

        //检查账号
        public abstract void checkInputAccount(String account);

        //获取验证码
        public abstract void sendCheckCode(String account);

        //换绑手机第一步比较验证码
        public abstract void compareCheckCode(String checkCode);

        //换绑手机第二步绑定手机
        public abstract void bindMobile(String account, String checkCode);

        //直接解绑当前手机
        public abstract void unbindNowMobile(String checkCode);
    }
}
