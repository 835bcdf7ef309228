/*
 * Declares the view–presenter pair for renaming a member: the presenter takes the group id, member
 * id and new name, and reports back through the view's loading, success and tip callbacks.
 */
package com.garsavan.zuobiao.ui.chat.group.member.updatename;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * 描述：修改群名片
 */
public interface UpdateGroupMemberNameContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void updateMemberSucceed(String memberName);

        void showTips(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateGroupMemberAlias(long groupId, long memberId, String memberName);
    }
}
