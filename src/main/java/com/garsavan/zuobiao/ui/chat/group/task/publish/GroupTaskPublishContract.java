/*
 * Defines the contract between the task-publishing screen and its presenter: the callbacks the
 * screen implements for results, errors, the loaded group and the loading state, and the
 * operations the presenter offers to publish a task and to load a group from sync or from local
 * storage.
 */
package com.garsavan.zuobiao.ui.chat.group.task.publish;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;

import java.util.List;

public interface GroupTaskPublishContract {
    public interface View extends BaseView {
        void publishSuccess();

        void showTips(String msg);

        public void refreshListView(GroupViewModel model);

        public void showLoading();

        public void hideLoading();
    }


    public abstract static class Presenter extends BasePresenter<GroupTaskPublishContract.View> {

        public Presenter(Context context, GroupTaskPublishContract.View view) {
            super(context, view);
        }

        /**
         * The calling screen passes an endTime of 0 when no deadline is chosen.
         */
        public abstract void publishTask(String groupCube, String title, long startTime,
                                         long endTime, long groupId, List<Long> memberIds, String des);

        public abstract void queryGroupDetail(final String groupCube);

        public abstract void refreshGroupDetail(final String groupCube);
    }
}
