/*
 * Pairs the work-status screen with its presenter: the presenter sends a status change by list
 * position, and the view is told only when that update fails.
 */
package com.garsavan.zuobiao.ui.mine.workcondition;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * Description：工作状态
 */
public interface WorkConditionContract {

    interface View extends BaseView {
        void onUpdateWorkConditionError();
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }
        /**
         * 修改工作状态
         * @param work_work
         */
        public abstract void updateWorkCondition(int work_work);

    }
}
