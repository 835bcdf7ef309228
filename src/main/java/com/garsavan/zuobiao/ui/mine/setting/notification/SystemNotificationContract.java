/*
 * Pairs the notification settings screen with its presenter: the presenter fetches or updates the
 * settings and reports back through the View callbacks.
 */
package com.garsavan.zuobiao.ui.mine.setting.notification;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.SystemNotificationViewModel;

public interface SystemNotificationContract {
    interface View extends BaseView{
        void getSystemNotificationSucceed(SystemNotificationViewModel systemNotificationViewModel);

        /**
         * Called after the server confirms an update, with the setting name, flag and value echoed
         * from the request. The name comes first here, while the presenter's update method takes
         * the flag first.
         */
        void updateSystemNotificationSucceed(String postName, boolean isChckeed, String start);

        void showTips(String tips);
    }

    abstract class Presenter extends BasePresenter<View>{

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getSystemNofitication();

        public abstract void updateSystemNotificationSucceed(boolean isChckeed, String postName, String start);
    }
}
