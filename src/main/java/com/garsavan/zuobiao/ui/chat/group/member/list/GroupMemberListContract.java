/*
 * Declares the view and presenter halves of the group-member list screen. The presenter loads or
 * refreshes a group's members and deletes one, and reports back through the view's loading
 * indicators, list refresh, delete-success and tip callbacks.
 */
package com.garsavan.zuobiao.ui.chat.group.member.list;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.List;

/**
 * 群成员列表MVP
 */
public interface GroupMemberListContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void showLoadingDialog();

        void hideLoadingDialog();

        /**
         * Receives the members to display; the activity sorts and keeps the list it is given.
         */
        void refreshListView(List<GroupMemberViewModel> memberViewModels);

        void deleteMemberSucceed(long groupId, long memberId);

        void showTips(String tip);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryGroupMemberList(long groupId, boolean isRemote);

        public abstract void refreshGroupMemberList(long groupId);

        public abstract void deleteGroupMember(long groupId, long memberId);
    }
}
