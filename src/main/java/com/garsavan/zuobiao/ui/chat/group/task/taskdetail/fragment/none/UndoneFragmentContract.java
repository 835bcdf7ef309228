/*
 * Pairs the unfinished-members view with its presenter. The view shows and hides a loading dialog,
 * receives the members that were looked up and takes error text. The presenter maps a group id and
 * a list of user ids to that member list.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.none;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;

import java.util.List;

public interface UndoneFragmentContract {

    interface View extends BaseView {
        void showLoading();
        void hideLoading();
        void querySuccessGroup(List<GroupMemberData.GroupMember> listBeen);
        void showTips(String msg);

    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * This method is package-private and abstract, so only a subclass in this package can
         * implement it.
         */
        abstract void queryGroupMembers(long groupId,List<Long> userIdList);
    }
}
