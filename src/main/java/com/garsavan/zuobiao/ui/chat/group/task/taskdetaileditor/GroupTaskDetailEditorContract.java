/*
 * Pairs the task editor's presenter and view. The presenter updates a task from the added and
 * removed member ids and looks up member details by id. The view shows tips and loading and
 * receives the update result and the queried members.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;

import java.util.List;

public interface GroupTaskDetailEditorContract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }


        public abstract void updateTask(String groupCube,String taskId, String taskName, long endTime, long groupId, String mDesc, List<Long> mMemberIds,List<Long> mDelMemberIds);

        /**
         * Results come back through View.querySuccessGroup.
         */
        public abstract void queryGroupMembers(long groupId,List<Long> memberIds);


    }

    interface View extends BaseView {

        //提示
        void showTips(String message);

        //显示加载状态
        void showLoading();

        //隐藏加载框
        void hideLoading();

        /**
         * 编辑任务成功
         */
        void updateSuccess(GroupTaskData taskData);

        void querySuccessGroup(List<GroupMemberData.GroupMember> groupMembers);

    }
}
