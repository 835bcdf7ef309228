/*
 * Pairs the verification screen's view callbacks with a presenter whose single action sends a join
 * request carrying the user's message.
 */
package com.garsavan.zuobiao.ui.chat.group.scan.verify;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface GroupVerifyContract {
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Implementations report through the view's showTips and sendApplySuccess.
         */
        public abstract void joinGroup(long groupId, String message);
    }

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showTips(String tips);

        void sendApplySuccess();
    }
}
