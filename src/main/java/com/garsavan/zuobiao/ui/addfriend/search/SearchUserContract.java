/*
 * Defines the presenter–view pair for searching users to add as friends. The presenter runs a
 * search or imports a contact, and the view receives a sectioned result list with the search key,
 * plus success, failure, loading and message callbacks.
 */
package com.garsavan.zuobiao.ui.addfriend.search;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.SearchUserSectionViewModel;

import java.util.List;

public interface SearchUserContract {
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View mView) {
            super(context, mView);
        }

        //搜索用户信息
        public abstract void search(String key);

        //导入联系人,添加联系人
        public abstract void importContacts(String account, String name);
    }

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        //填充data依赖
        void fillAdapter(List<SearchUserSectionViewModel> sectionViewModels, String key);

        //添加联系人成功
        void importSuccess();

        //添加人脉联系人失败
        void failureToContact();

        //显示消息
        void showMessage(String msg);
    }
}
