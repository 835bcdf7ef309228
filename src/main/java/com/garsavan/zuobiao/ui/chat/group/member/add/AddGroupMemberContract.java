/*
 * Defines the two sides of the add-member screen: the View that the activity implements, and an
 * abstract Presenter built with a context and that view. The presenter loads friends and submits
 * new members, and it reports back only through the View callbacks.
 */
package com.garsavan.zuobiao.ui.chat.group.member.add;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.User;

import java.util.List;

/**
 * 添加群成员页面协议
 */

public interface AddGroupMemberContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void showLoadingDialog();

        void hideLoadingDialog();

        void refreshListView(List<User> userList);

        void addMemberSucceed(long groupId, List<Long> userList);

        void showTips(String tips);

    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 查询好友列表
         */
        public abstract void queryFriendList();

        /**
         * 添加群成员
         */
        public abstract void addGroupMember(long groupId, List<Long> userList);

    }
}
