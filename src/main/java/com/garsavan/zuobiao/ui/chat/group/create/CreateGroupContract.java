/*
 * Defines the contract for the create-group screen: the view shows list and dialog loading states,
 * the friend list, success and tips, and the presenter loads friends and creates a group from
 * member ids.
 */
package com.garsavan.zuobiao.ui.chat.group.create;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;

import java.util.List;

public interface CreateGroupContract {

    interface View extends BaseView {
        /**
         * Refresh-spinner state used while the friend list loads; it is separate from the modal
         * dialog below.
         */
        void showLoading();

        void hideLoading();

        void showLoadingDialog();

        void hideLoadingDialog();

        /**
         * Receives the raw friend list; the view builds and filters its own view models from it.
         */
        void refreshListView(List<User> userList);

        void createGroupSuccess(Group group);

        void showTips(String tip);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The flag is true for pull-to-refresh and false for the first load from initData.
         */
        public abstract void queryFriendList(boolean isUpdate);

        /**
         * Receives pre-selected ids followed by newly picked ids.
         */
        public abstract void createGroup(List<Long> memberIdList);

    }
}
