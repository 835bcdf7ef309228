/*
 * Declares the callbacks the email-reset screen receives and the presenter operation that triggers
 * them: sendEmail starts the request, and the view gets sendEmailSuccess or sendEmailError.
 */
package com.garsavan.zuobiao.ui.forgotpwd.email;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface ForgotPwdEmailContract {

    interface View extends BaseView {
        void sendEmailSuccess();

        void sendEmailError();
    }

    abstract class Presenter extends BasePresenter<ForgotPwdEmailContract.View> {
        public Presenter(Context context, ForgotPwdEmailContract.View mView) {
            super(context, mView);
        }

        public abstract void sendEmail(String email);
    }
}
