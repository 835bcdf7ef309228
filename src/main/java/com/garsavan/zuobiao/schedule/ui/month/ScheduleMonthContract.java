/*
 * Declares the view callbacks and the presenter operations that connect ScheduleMonthActivity with
 * ScheduleMonthPresenter.
 */
package com.garsavan.zuobiao.schedule.ui.month;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.util.List;

/**
 * 日程月相关协议类
 */

public interface ScheduleMonthContract {

    /**
     * Implemented by ScheduleMonthActivity; the presenter calls the loading methods around each
     * request and one of the success methods or showTips when the request ends.
     */
    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void showTips(String msg);

        void queryDataBaseSucceed(List<ScheduleMonthSectionViewModel> scheduleViewModels, int count);

        void updateScheduleStatusSucceed(ScheduleViewModel viewModel);
    }

    /**
     * Subclasses get the Context and View through BasePresenter's constructor.
     */
    abstract class Persenter extends BasePresenter<View> {
        public Persenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryDataBaseSchedule(long startTime, long endTime);

        public abstract void updateScheduleStatus(long id, int status);
    }
}
