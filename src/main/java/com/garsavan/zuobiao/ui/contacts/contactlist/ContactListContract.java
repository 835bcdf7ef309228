/*
 * Declares the MVP contract for the contact list screen. The View shows loading, messages and the
 * filled list, and the Presenter loads contacts either through the repository or from the local
 * database.
 */
package com.garsavan.zuobiao.ui.contacts.contactlist;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;

import java.util.List;

public interface ContactListContract {

    /**
     * view层，定义view层的接口
     */
    interface View extends BaseView {
        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void hideLoading();

        /**
         * 显示信息
         */
        void showMessage(String msg);

        /**
         * 填充通讯列表
         *
         * @param contactsList 通讯录列表
         */
        void fillAdapter(List<ContactViewModel> contactsList);
    }

    /**
     * presenter抽象类，定义presenter的接口
     */
    abstract class Presenter extends BasePresenter<View> {
        /**
         * Passes the context and view to BasePresenter. Subclasses such as ContactListPresenter
         * then use them as mContext and mView.
         */
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * 获取通讯录列表
         *
         * @param isImport 是否是导入
         */
        public abstract void getContactList(boolean isImport);

        /**
         * 从本地数据库获取通讯录列表
         */
        public abstract void getContactListFromLocal();

    }
}
