/*
 * Pairs the callbacks the create screen implements with an abstract presenter built from a context
 * and that view. The presenter's createSchedule and querySchedule start the work, and the activity
 * treats createSucceed and showTips as create outcomes and querySucceed and queryError as query
 * outcomes.
 */
package com.garsavan.zuobiao.schedule.ui.create;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

public interface CreateScheduleContract {

    interface View extends BaseView{

        void showLoading();

        void hideLoading();

        void createSucceed(ScheduleViewModel data);

        void querySucceed(ScheduleViewModel data);

        void showTips(String string);

        void queryError(String msg);
    }

    abstract class Presenter extends BasePresenter<CreateScheduleContract.View> {

        public Presenter(Context mContext, CreateScheduleContract.View mView) {
            super(mContext, mView);
        }

        /**
         * An endTime of 0 means no end time; remindType is a reminder list position as text, or
         * null.
         */
        public abstract void createSchedule(String content,long startTime, long endTime,String remindType);

        public abstract void querySchedule(long scheduleId ,String scheIdEnc);
    }

}
