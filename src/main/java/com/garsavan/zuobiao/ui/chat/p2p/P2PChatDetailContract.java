/*
 * Defines the contract between the single-chat details page and its presenter. Each presenter
 * request takes the chat id and answers through a matching view callback: user detail, pinned
 * state, and the do-not-disturb setting when read or changed. Failures reach the view as text
 * through showTips.
 */
package com.garsavan.zuobiao.ui.chat.p2p;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.P2PNotificationViewModel;

public interface P2PChatDetailContract {
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryUserDetail(String chatId);

        public abstract void queryIsTop(String chatId);

        public abstract void updateIsTop(String chatId, boolean isSet);

        public abstract void getP2PNotification(String chatId);

        /**
         * flag is 1 when the do-not-disturb switch is on and 0 when it is off, as
         * P2PDetailActivity sends it.
         */
        public abstract void updateP2PNotification(String chatId, int flag);

    }

    interface View extends BaseView {
        void queryUserDetailSucceed(User data);

        void showTips(String tips);

        void queryIsTopSucceed(boolean isTop);

        void getNotification(P2PNotificationViewModel data);

        void updateNofitication(P2PNotificationViewModel data);

    }
}
