/*
 * Contract between the schedule main screen and its presenter. The view gets a success and a
 * failure callback for listing, status change, deletion and the date query, plus loading toggles.
 * The presenter declares the four matching operations.
 */
package com.garsavan.zuobiao.schedule.ui.main;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.util.List;

public interface ScheduleMainContract {

    /**
     * Each Presenter operation answers through one Succeed/Failed pair declared here.
     */
    interface View extends BaseView {

        void queryScheduleListSucceed(List<ScheduleViewModel> scheduleViewModelList);

        void queryScheduleListFailed(String msg);

        void updateScheduleStatusSucceed(ScheduleViewModel scheduleEntity);

        void updateScheduleStatusFailed(String msg);

        void deleteScheduleSucceed();

        void deleteScheduleFailed(String msg);

        void queryDateScheduleListSucceed(List<ScheduleViewModel> scheduleViewModelList);

        void queryDateScheduleListFailed(String msg);

        void showLoading();

        void hideLoading();
    }

    /**
     * Passes the context and view to BasePresenter.
     */
    abstract class Presenter extends BasePresenter<ScheduleMainContract.View> {

        public Presenter(Context context, ScheduleMainContract.View view) {
            super(context, view);
        }

        //查询日程列表
        public abstract void queryScheduleListByTime(long startTime, long endTime);

        //修改日程完成状态
        public abstract void updateScheduleStatus(long scheId, int status);

        //删除日程
        public abstract void deleteSchedule(long scheId);

        //查询有日程的日期列表
        public abstract void queryScheduleListByDate(long startTime, long endTime);
    }


}
