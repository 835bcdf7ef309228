/*
 * MVP contract for the group task screen. The view receives loading state, task lists, task ids,
 * group detail, star results and error text. The abstract presenter lists the queries that feed
 * it: group detail by cube key, cached task queries by group id, and remote ones by group id plus
 * cube key.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;

import java.util.List;

public interface GroupTaskMainContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void querySuccess(List<GroupTaskMainViewModel> data);

        void queryTimestampSuccess(List<String> tasks);

        void refreshListView(GroupViewModel model);

        void starSuccess(int position);

        void showTips(String errMsg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryGroupDetail(String groupCube);

        public abstract void refreshGroupDetail(String groupCube);

        /**
         * Its answer goes to queryTimestampSuccess as bare task ids, not as full task view models.
         */
        public abstract void queryTaskIds(long groupId);

        public abstract void syncGroupTask(long groupId, String groupCube);

        public abstract void queryTaskListFromLocal(long groupId);

        public abstract void queryTaskPublishFromRemote(long groupId, String groupCube);

        public abstract void queryTaskPublishFromLocal(long groupId);

        public abstract void queryTaskJoinFromRemote(long groupId, String groupCube);

        public abstract void queryTaskJoinFromLocal(long groupId);

        public abstract void starTask(String taskId, long groupId);
    }
}
