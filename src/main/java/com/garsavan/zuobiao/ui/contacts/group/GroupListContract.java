/*
 * Defines the contract between a group list view and its presenter. The presenter loads groups,
 * with a flag for whether conference groups are included, and can refresh them. The view receives
 * the groups as section view models and also gets loading and message callbacks.
 */
package com.garsavan.zuobiao.ui.contacts.group;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.GroupSectionViewModel;

import java.util.List;

/**
 * 群聊列表
 */

public interface GroupListContract {

    interface View extends BaseView {
        void fillAdapter(List<GroupSectionViewModel> viewModelList);

        void showLoading();
        void hideLoading();
        void showMessage(String msg);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getGroupList(boolean isContainsConfGroup);
        public abstract void refreshGroupList();

    }
}
