/*
 * Declares the view callbacks and the presenter base for the member picker. The presenter loads a
 * group's members, choosing a remote refresh or the query-and-sync path by isRefresh, and reports
 * back through the loading calls, querySuccess and showTips.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

import java.util.List;

public interface TaskdetaileditoraddContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void querySuccess(List<GroupMemberData.GroupMember> viewModelList);

        void selectedSuccess();

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view){
            super(context,view);
        }

        public abstract void queryGroupMemberList(long groupId, boolean isRefresh);
    }
}
