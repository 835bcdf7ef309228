/*
 * Defines the MVP pairing for the stranger detail screen. View lists the callbacks the screen
 * receives: the query result, invite success, messages, tips and loading state. Persenter is the
 * abstract presenter bound to such a View, and it declares the detail query, the invitation and
 * the mail-account list query.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

/**
 * 陌生人详情
 */

public interface ContactStrangerDetailContract {

    interface View extends BaseView {

        /**
         * 邀请成功
         */
        void invitationSucceed();

        /**
         * 查询详情成功
         * @param data
         */
        void querySuccess(ContactDetailViewModel data);

        /**
         * 查询邮箱帐号列表
         */
        void queryMailAccountListSucceed(int mailAccountCount);

        /**
         * 显示消息
         */
        void showMessage(String msg);

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void hideLoading();

        /**显示提示*/
        void showTips(String tips) ;
    }

    /**
     * Subclasses hand the context and view to BasePresenter and implement the three operations
     * below.
     */
    abstract class Persenter  extends BasePresenter<ContactStrangerDetailContract.View> {

        public Persenter(Context context, ContactStrangerDetailContract.View view) {
            super(context, view);
        }

        /**
         * 查询详情
         * @param contactId 联系人ID
         */
        public abstract void queryDetailContacts(long contactId);

        /**
         * 邀请
         */
        public abstract void invitationContact(String userName);

        /**
         * 查询所有邮箱列表
         */
        public abstract void queryMailAccountList();
    }
}
