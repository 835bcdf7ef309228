/*
 * Declares the contract between the delete-members screen and its presenter. The View side shows
 * and hides progress, reports the deleted ids or an error message, and the Presenter side exposes
 * one delete call for a group id and a list of member ids.
 */
package com.garsavan.zuobiao.ui.chat.group.member.delete;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

import java.util.List;

/**
 * Description：删除群成员
 */

public interface DeleteGroupMemberContract {

    interface View extends BaseView {
        void showLoadingDialog();

        void hideLoadingDialog();

        void deleteMemberSucceed(long groupId, List<Long> memberDeleteIds);

        void showTips(String tips);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void deleteGroupMember(long groupId, List<Long> memberDeleteIds);
    }
}
