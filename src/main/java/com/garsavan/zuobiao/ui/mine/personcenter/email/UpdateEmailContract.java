/*
 * Pairs the email-edit screen with its presenter: the view gets a success or error callback, and
 * the presenter, bound to this View type, sends the new address.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.email;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface UpdateEmailContract {

    interface View extends BaseView {
        void updateEmailSuccess();

        void updateEmailError(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 修改邮箱
         */
        public abstract void updateUserEmail(String email);
    }

}
