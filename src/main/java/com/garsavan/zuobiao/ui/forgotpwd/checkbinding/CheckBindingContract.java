/*
 * Pairs the forgot-password account check's view callbacks with its presenter: checkBinding starts
 * the lookup, and the view receives either the existence result or an error.
 */
package com.garsavan.zuobiao.ui.forgotpwd.checkbinding;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface CheckBindingContract {

    interface View extends BaseView {
        void accountExists();

        void checkBindingSuccess(boolean isExist);

        void checkBindingError();
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void checkBinding(String account, int type);
    }


}
