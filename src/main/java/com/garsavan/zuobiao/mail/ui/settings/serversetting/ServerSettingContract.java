/*
 * Declares the contract between the mail server settings screen and its presenter. It defines
 * operations to test server connectivity, add an account, change an existing account's server
 * settings and load an account, each paired with succeed and failed view callbacks.
 */
package com.garsavan.zuobiao.mail.ui.settings.serversetting;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

public interface ServerSettingContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void checkMailServerSucceed(MailAccountViewModel mailAccountModel);

        void checkMailServerFailed();

        void addMailAccountSucceed(MailAccountViewModel accountModel);

        void addMailAccountFailed(String message);

        void updateMailSettingSucceed(MailAccountViewModel accountModel);

        void updateMailSettingFailed(String message);

        void queryAccountSucceed(MailAccountViewModel accountModel);

        void queryAccountFailed(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Takes the whole account model so that the success callback can hand the same model back.
         */
        public abstract void checkMailServer(MailAccountViewModel mailAccountModel);

        public abstract void addMailAccount(String account, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp);

        /**
         * When isChangedType is true, ServerSettingPresenter also clears locally cached folders,
         * messages and addresses for the mailbox.
         */
        public abstract void updateMailServerSetting(long accountId, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp, boolean isChangedType);

        public abstract void queryMailAccount(long accountId);
    }
}
