/*
 * Pairs the group-list view with its presenter. The view shows and hides loading, receives the
 * finished list, and logs messages. The presenter offers an initial load, with a choice of source,
 * and a local refresh.
 */
package com.garsavan.zuobiao.ui.contactsv2.group;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupSectionViewModel;

import java.util.List;

public interface GroupContactsContract {
    interface View extends BaseView {
        void showLoading();
        void hideLoading();
        /**
         * Receives the already-sorted list, section headers included.
         */
        void fillAdapter(List<GroupSectionViewModel> groups);
        void showMessage(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View mView) {
            super(context, mView);
        }
        /**
         *
         * @param isSyncGroup 是否直接从服务器获取群列表
         */
        public abstract void getGroupList(boolean isSyncGroup);

        /**
         * 刷新群列表，从本地
         */
        public abstract void refreshGroupList();
    }
}
