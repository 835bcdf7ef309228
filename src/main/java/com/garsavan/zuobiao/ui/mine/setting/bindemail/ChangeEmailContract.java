/*
 * Pairs the presenter's three email requests (bind, change, unbind) with the view callbacks that
 * report them. Each request answers through a success method and an error method on View, and the
 * error methods receive a message string.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindemail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.BingUserData;

public interface ChangeEmailContract {

    interface View extends BaseView {

        void bindSuccess();

        void bindFailed(String msg);

        void changeBindEmailSuccess();

        void changeBindEmailError(String msg);

        void unbindSuccess(BingUserData data);

        void unbindError(String msg);
    }

    /**
     * Hands the context and view to BasePresenter; concrete presenters supply the three requests.
     */
    abstract class Presenter extends BasePresenter<ChangeEmailContract.View> {

        public Presenter(Context context, ChangeEmailContract.View view) {
            super(context, view);
        }

        public abstract void bindEmail(String email);

        public abstract void changeBindEmail();

        public abstract void unbindNowEmail();
    }
}
