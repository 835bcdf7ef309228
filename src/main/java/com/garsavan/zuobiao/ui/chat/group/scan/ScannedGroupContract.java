/*
 * Defines the contract between the scanned-group screen and its presenter: the view reports
 * loading, the fetched group, its members, a successful join and tips, while the presenter fetches
 * a group by link, loads members by group id and update time, and joins a group.
 */
package com.garsavan.zuobiao.ui.chat.group.scan;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.List;

public interface ScannedGroupContract {
    interface View extends BaseView {

        void showLoading();     //显示加载

        void hideLoading();     //隐藏加载

        void refreshListView(List<GroupMemberViewModel> memberViewModels);

        void getGroupSuccess(Group group);

        void sendApplySuccess();

        void showTips(String tip);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context mContext, View mView) {
            super(mContext, mView);
        }
        public abstract void joinGroup(long groupId);

        public abstract void getGroupByUrl(String url);

        public abstract void queryGroupMemberList(long groupId, long updateTime);
    }
}
