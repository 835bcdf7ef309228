/*
 * Sets out what the member detail screen and its presenter call on each other. The view takes
 * loading, success, failure and toast callbacks, and the presenter takes the manager-role and
 * ownership-transfer requests.
 */
package com.garsavan.zuobiao.ui.chat.group.member.detail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface GroupMemberDetailContract {

    interface View extends BaseView {
        /**
         * 显示正在加载框
         */
        void showLoading();

        /**
         * 隐藏加载框
         */
        void hideLoading();


        void setManagerSucceed();
        void setMasterSucceed();
        void setManagerFailed(String errMsg);
        void showTips(String content);


    }

    /**
     * The constructor hands the context and view to BasePresenter, which subclasses then use as
     * mContext and mView.
     */
    abstract class Presenter extends BasePresenter<GroupMemberDetailContract.View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        public abstract void setManager(long groupId, long memberId, boolean isManager);
        public abstract void setMaster(long groupId, long memberId);


    }
}
