/*
 * Declares the detail screen's view callbacks and the abstract presenter that
 * ScheduleDetailsActivity drives. The activity implements View, calls the presenter's query,
 * update, delete and share methods, and receives results through the matching callbacks.
 */
package com.garsavan.zuobiao.schedule.ui.details;

import android.content.Context;

import rx.Observable;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.util.ArrayList;

public interface ScheduleDetailsContract {

    interface View extends BaseView {

        void deleteSucceed();

        void showLoading();

        void hideLoading();

        void showTips(String message);

        void updataSucceed(ScheduleViewModel model);

        void queryDataBaseSucceed(ScheduleViewModel model);
    }

    /**
     * Subclasses pass the context and view up through BasePresenter's constructor.
     */
    abstract class Persenter extends BasePresenter<View> {
        public Persenter(Context context, View view) {
            super(context, view);
        }
        public abstract void queryDataBaseSchedule(long scheId);
        public abstract void updataSchedule(long scheId,String content,long startTimestamp,
                                            long endTimestamp,String remindType);
        public abstract void deleteSchedule(long scheId);
        /**
         * Receives the ids picked on the forward screen along with the schedule to share.
         */
        public abstract void shareSchedule(ArrayList<String> cubeIds, long mScheId);


        /**
         * Supplies a String for the given schedule id as an Observable.
         */
        public abstract Observable<String> getShareScheduleUrl(long scheId);

    }

}
