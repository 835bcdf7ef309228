/*
 * Declares the presenter and view pair for setting up a mail account by hand. The presenter can
 * add an account from an address, a password and three server settings, or check the servers of an
 * account model that is already built. The view gets loading toggles plus a success or failure
 * callback for each operation. Only addMailAccountFailed carries a message; checkMailServerFailed
 * reports failure without one.
 */
package com.garsavan.zuobiao.mail.ui.settings.manualsetting;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

public interface ManualSettingContract {

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * The servers come in the order POP3, IMAP, SMTP.
         */
        public abstract void addMailAccount(String mailAccount, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp);

        public abstract void checkMailServer(MailAccountViewModel mailAccountViewModel);
    }

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void addMailAccountSucceed(MailAccountViewModel accountViewModel);

        void addMailAccountFailed(String message);

        void checkMailServerSucceed(MailAccountViewModel accountViewModel);

        void checkMailServerFailed();
    }
}
