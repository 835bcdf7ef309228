/*
 * Contract between the member-picker screen and its presenter. The presenter loads a group's
 * members through queryGroupMemberList and reports back through the view's loading, tips,
 * querySuccess and selectedSuccess callbacks.
 */
package com.garsavan.zuobiao.ui.chat.group.task.memberadd;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;

import java.util.List;

public interface GroupTaskMemberAddContract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view){
            super(context,view);
        }
        public abstract void queryGroupMemberList(long groupId, boolean isRemote);

    }

    interface View extends BaseView {

        void showLoading();
        void hideLoading();

        void showTips(String message);

        void querySuccess(List<GroupTaskMemberViewModel> datalist);

        void selectedSuccess();

    }
}
