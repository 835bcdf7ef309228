/*
 * Declares the MVP pair for the group-application screen. The View receives loading, success,
 * group-check error and message callbacks, and the Presenter, built with a Context and that View,
 * offers agree and refuse.
 */
package com.garsavan.zuobiao.ui.application.invitetogroup;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface InvitedToGroupContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void agreeSuccess();

        void refuseSuccess();

        void queryGroupIsExistError(String message);

        void showMessage(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void agree(long applicationId, long groupId);

        public abstract void refuse(long applicationId);
    }
}
