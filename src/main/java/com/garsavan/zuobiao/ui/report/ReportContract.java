/*
 * Defines the contract between the report screen and its presenter: the presenter sends user or
 * group reports built from a comma-joined reason string, text and compressed image paths.
 */
package com.garsavan.zuobiao.ui.report;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

import java.util.List;

/**
 * Description：举报
 */
public interface ReportContract {

    /**
     * The presenter toggles loading and reports the outcome of each request through these
     * callbacks.
     */
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        //========================举报是否成功/异常信息==============================
        void reportUserSuccess();

        void reportUserFailed(String error);

        void reportGroupSuccess();

        void reportGroupFailed(String error);
    }

    /**
     * Ties the presenter to a View through BasePresenter's constructor.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //======================== 举报好友和群=============================
        //举报用户
        public abstract void reportUser(long userId, final String reportReason, String reportContent, List<String> imageAddress);

        //举报群
        public abstract void reportGroup(long groupId, String reportReason, String reportContent, List<String> imageAddress);

    }
}
