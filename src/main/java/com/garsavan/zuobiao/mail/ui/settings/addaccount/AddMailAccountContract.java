/*
 * Declares the two-step exchange between the add-account screen and its presenter. The view calls
 * checkMailServer, and the presenter answers with checkMailServerSucceed, carrying the chosen
 * servers, or checkMailServerError. The view then calls addMailAccount and hears back through
 * addMailAccountSucceed or addMailAccountError; showLoading and hideLoading drive the progress
 * display.
 */
package com.garsavan.zuobiao.mail.ui.settings.addaccount;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

import java.util.List;
import java.util.Map;

public interface AddMailAccountContract {


    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //只做邮箱账号的验证，并返回相应地邮箱服务器
        public abstract void checkMailServer(String account, String password, Map<MailServerType, List<MailServerModel>> mailServersMap);

        //验证成功，添加邮箱账号
        public abstract void addMailAccount(String mailAccount, String mailPassword, MailServerModel imapServer, MailServerModel popServer, MailServerModel smtpServer);
    }


    interface View extends BaseView {

        /**
         * Any of the three servers is passed as-is to addMailAccount by the shown view.
         */
        void checkMailServerSucceed(MailServerModel imapServer, MailServerModel popServer, MailServerModel smtpServer);

        void checkMailServerError();

        void addMailAccountSucceed(MailAccountViewModel accountViewModel);

        void addMailAccountError(String error);

        void showLoading();

        void hideLoading();
    }
}
