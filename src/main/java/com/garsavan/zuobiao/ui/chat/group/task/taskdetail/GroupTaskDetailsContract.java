/*
 * Defines what the group task detail screen and its presenter exchange. The View receives loading
 * state, query results, star, delete and completion outcomes, refreshed group data and error tips.
 * The abstract Presenter declares the requests that produce them. A presenter is built with a
 * Context and its View, and it reports each request's result back through the matching View
 * callback.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

/**
 * function: 群任务详情
 */

public interface GroupTaskDetailsContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        /**
         * Receives the task owner's contact, already mapped from the raw contact record into a
         * detail view model.
         */
        void querySuccess(ContactDetailViewModel contactDetailViewModel);

        /**
         * Receives the task's star value, but only after the second step that saves it has
         * returned true.
         */
        void starSuccess(int star);

        void querySuccsess(GroupTaskDataModel baseData);

        /**
         * Called after a delete, with the same task and group ids that the delete request was
         * given.
         */
        void delSuccess(String taskId, long groupId);

        void memberCompleteGroupTaskSuccess(GroupTaskDataModel dataModel);

        void refreshListView(GroupViewModel dataModel);

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }

        /**
         * 查询任务详情（所属人）
         */
        public abstract void queryDetailContacts(long userId);

        /**
         * 收藏任务
         *
         * @param taskId 任务id
         */
        public abstract void starTask(String taskId, long chatGroupId);

        /**
         * 查询任务详情
         */
        public abstract void qureyGroupTaskDetails(long groupId, String taskId);

        /**
         * 删除任务
         */
        public abstract void delSuccess(String groupCube, String taskId, long groupId);

        /**
         * 成员完成任务
         *
         * @param taskId   任务id
         * @param groupId  群id
         */
        public abstract void memberCompleteGroupTaskSuccess(String taskId, long groupId);

        /**
         * 查询群详情并同步数据到本地
         */
        public abstract void queryGroupDetail(String groupCube);

        /**
         * 从本地获取群详情资料
         */
        public abstract void refreshGroupDetail(String groupCube);
    }
}
