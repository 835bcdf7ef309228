/*
 * Defines the contract between the mail entry screen and its presenter. The presenter starts
 * account, folder, out-box and server-check operations. The view receives each result through a
 * matching "Succeed" method, and any failure arrives through operationFailed with a readable
 * operation label and the error text.
 */
package com.garsavan.zuobiao.mail.ui.entry;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;

import java.util.List;

interface MailEntryContract {

    /**
     * The screen side: it receives success results and failures, plus loading indicator control.
     */
    interface View extends BaseView {
        void hideLoading();

        void showLoading();

        void queryMailAccountListSucceed(List<MailAccountViewModel> data);

        void queryDefaultMailAccountSucceed(MailAccountViewModel data);

        void queryMailFolderListSucceed(List<MailFolderViewModel> data);

        void queryOutBoxMessagesSucceed(Integer messageCount);

        /**
         * Called for any failed operation; operation is a human-readable label of the step that
         * failed and error is the message.
         */
        void operationFailed(String operation, String error);

        void updateDefaultMailAccountSucceed(MailAccountViewModel data);

        void createMailFolderSucceed();
    }

    /**
     * Bound to a View through BasePresenter; concrete presenters implement the queries and report
     * back to that view.
     */
    abstract class Presenter extends BasePresenter<MailEntryContract.View>{

        public Presenter(Context context, MailEntryContract.View view) {
            super(context, view);
        }

        /**
         * 查询邮箱服务器的邮箱文件夹列表
         *
         * @param mailAccount
         * @param isInitEmailFolder 是否要初始化本地的默认文件夹
         */
        public abstract void queryMailFolderList(MailAccountViewModel mailAccount, boolean isInitEmailFolder);

        /**
         * 查询邮件账号列表
         */
        public abstract void queryMailAccountList();

        /**
         * 更新默认邮箱
         *
         * @param mailAccountId
         */
        public abstract void updateDefaultMailAccount(long mailAccountId);

        /**
         * 创建邮件文件夹
         *
         * @param mailFolderName
         */
        public abstract void createMailFolder(String mailFolderName);

        /**
         * 查询发件箱邮件数量
         *
         * @param accountEmail
         */
        public abstract void queryOutBoxMessages(String accountEmail);

        /**
         * Checks the current account's mail server login.
         */
        public abstract void checkMailServer();

        /**
         * Loads the default mail account from local storage and reports it through
         * queryDefaultMailAccountSucceed.
         */
        public abstract void queryDefaultMailAccount();
    }
}
