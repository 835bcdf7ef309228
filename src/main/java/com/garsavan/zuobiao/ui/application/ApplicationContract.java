/*
 * Declares both halves of the application-list screen: the View callbacks the screen implements,
 * and the Presenter operations it calls, each of which answers through those callbacks. A
 * Presenter is tied to a Context and a View through BasePresenter's constructor.
 */
package com.garsavan.zuobiao.ui.application;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;

import java.util.List;

public interface ApplicationContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        /**
         * ApplicationPresenter passes null here after clearing the list, so implementations must
         * handle a null list.
         */
        void fillAdapter(List<ApplicationViewModel> data);

        void agreeAddFriendSuccess();

        void deleteSuccess();
        /**
         * Called when accepting a group application failed and the group lookup found that group
         * dissolved.
         */
        void queryGroupIsExistError(String message);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        //获取加好友或加群的申请列表
        public abstract void getFriendApplications();

        //清空好友申请
        public abstract void ClearFriendApplications();

        //删除好友申请
        public abstract void deleteFriendApplications(long acceptId);

        //同意好友申请
        public abstract void agreeFriendApplications(long acceptId,String cube,long groupId);
    }

}
