/*
 * Declares the search screen's two sides. The View receives search results, a marked schedule and
 * error text, while the Presenter runs a keyword search and marks one schedule id as done or
 * undone.
 */
package com.garsavan.zuobiao.schedule.ui.search;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.util.List;

public interface SearchScheduleContract {
    interface View extends BaseView {
        /**
         * key is the keyword that produced list, so the rows can highlight it.
         */
        void SearchSuccess(List<ScheduleViewModel> list,String key);
        void markSuccess(ScheduleViewModel scheduleViewModel);
        void showTips(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        /**
         * 查询关键字日程列表
         */
        public abstract void searchScheduleList(String key);

        /**
         * 标记日程 备忘（已完成）
         * @param scheduleId 日程id
         * @param type 是否完成  1：已完成   0：未完成
         */
        public abstract void markScheduleRemindType(long scheduleId, int type);
    }
}
