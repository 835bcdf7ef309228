/*
 * Pairs the member search screen with its presenter: the presenter loads the member lists and
 * drives the loading indicator, and the view sorts, stores, filters and displays them.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearch;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.List;

public interface MemberSearchContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void search(String key);

        /**
         * Both lists are expected to describe the same members, so the view can line them up by
         * index.
         */
        void fillAdapter(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels, List<GroupMemberViewModel> groupMembers);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void searchMember(String cubeId, long groupId);
    }
}
