/*
 * Declares the write-mail screen's contract as a View and an abstract Presenter bound to that
 * View. The View shows loading, messages, account, contact, save and message results. The
 * Presenter takes every operation the screen starts: finding the default or all accounts, looking
 * up contacts by a condition, sending, saving a draft and loading a stored message by id. Each
 * Presenter operation returns void, so a result can reach the screen through the View's result
 * callbacks.
 */
package com.garsavan.zuobiao.mail.ui.writemail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.WriteMailModel;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

import java.util.List;

public interface WriteMailContact {
    /**
     * Screen-side callbacks; the failure callback exists only for the account lookup, and other
     * failures can only surface through showMessage.
     */
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showMessage(String message);

        void queryAccountSuccess(MailAccountViewModel defaultMailAccount);

        void queryAccountFailed();

        void onQueryAccountList(List<MailAccountViewModel> accountList);

        /**
         * Hands back the matched contacts together with the condition and isCondition values, so
         * the screen can tell which query a list answers.
         */
        void onQueryConditionContacts(List<SyncContactDataTask.MailContactModel> mailContacts,String condition,int isCondition);

        void saveToDraftsBoxSucceed();

        void saveOutBoxSucceed();

        void queryMailMessageSucceed(MailMessageViewModel mailMessage);
    }

    /**
     * Gets its context and View through BasePresenter's constructor, so each concrete presenter is
     * tied to one View when it is created.
     */
    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View rootView) {
            super(context, rootView);
        }

        public abstract void queryDefaultMailAccount();

        public abstract void quetyAccountList();

        /**
         * The condition and isCondition pair is passed through unchanged to
         * onQueryConditionContacts.
         */
        public abstract void quetyConditionContacts(String condition,int isCondition);

        /**
         * Takes the whole composed mail at once: account, sender name, the three recipient lists,
         * subject and body text.
         */
        public abstract void sendMailMessage(WriteMailModel writeMailModel,MailAccountViewModel account,
                                             MailMessageViewModel mailMessage, String senderName,
                                             List<MailAddressViewModel> to,List<MailAddressViewModel> cc,
                                             List<MailAddressViewModel> bcc,String subject,String text);

        /**
         * messageUid, writeType and mailId come along with the new message, so a save can refer
         * to an existing stored message.
         */
        public abstract void saveToDraftsBox(MailMessageViewModel newMailMessage,String senderName,
                                             List<MailAddressViewModel> to,List<MailAddressViewModel> cc,
                                             List<MailAddressViewModel> bcc,String subject,String text,
                                             long messageUid,int writeType,String mailId);

        /**
         * Loads a stored message by id; the View receives it through queryMailMessageSucceed.
         */
        public abstract void queryMailMessageByMailId(String messageId);
    }
}
