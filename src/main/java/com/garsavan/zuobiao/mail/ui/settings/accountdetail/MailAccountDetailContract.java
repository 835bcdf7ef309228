/*
 * Defines the view and presenter roles for the account detail screen: the presenter checks whether
 * an address is a contact and adds it, reporting back through the two View callbacks.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountdetail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;

public interface MailAccountDetailContract {
    interface View extends BaseView {
        /**
         * exist is true when the lookup found a matching contact.
         */
        void quetyConditionAccount(boolean exist, String senderEmail);

        void addToMailAddressList(AddContactModel data);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //是否已经添加至通讯录
        public abstract void quetyConditionAccount(String senderEmail);

        //把通讯录添加到通讯录
        public abstract void addToMailAddressList(String nickName ,String email);
    }
}
