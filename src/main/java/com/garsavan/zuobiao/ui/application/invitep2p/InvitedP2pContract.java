/*
 * Defines the pairing for the friend application screen: the view exposes loading, success and
 * message callbacks, and the presenter takes an application id for agreeing or refusing.
 */
package com.garsavan.zuobiao.ui.application.invitep2p;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface InvitedP2pContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void agreeAddFriendSuccess();

        void refuseAddFriendSuccess();

        void showMessage(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }

        /**
         * Agreeing also needs the cube value; refusing needs only the id.
         */
        public abstract void agreeFriendApplication(long applicationId, String cube);

        public abstract void refuseFriendApplication(long applicationId);

    }
}
