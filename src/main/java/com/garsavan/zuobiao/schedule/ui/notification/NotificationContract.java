/*
 * Pairs the notification screen's callbacks with a presenter that marks a schedule's remind type;
 * the presenter receives the context and view through BasePresenter.
 */
package com.garsavan.zuobiao.schedule.ui.notification;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface NotificationContract {

    interface View extends BaseView {

        void MarkSuccess();

        void hideLoading();

        void showLoading();

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The value passed as remind is sent both to the server and to the local update.
         */
        public abstract void markScheduleRemindType(long scheId, int remind);
    }
}
