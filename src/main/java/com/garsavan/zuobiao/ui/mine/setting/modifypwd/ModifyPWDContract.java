/*
 * Pairs the password screen with its presenter: checkPWD reports through checkPWDSuccess or
 * checkPWDError, and modifyPWD reports through modifyPWDSuccess or modifyPWDError.
 */
package com.garsavan.zuobiao.ui.mine.setting.modifypwd;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface ModifyPWDContract {

    interface View extends BaseView {
        void checkPWDSuccess();
        void checkPWDError(String errorMsg);

        void modifyPWDSuccess();
        void modifyPWDError(String errorMsg);
    }

    /**
     * Binds BasePresenter to this View type; the constructor only forwards the context and view.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void checkPWD(String oldPwd);

        public abstract void modifyPWD(String newPwd);
    }
}
