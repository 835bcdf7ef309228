/*
 * Pairs the callbacks that the not-registered contact detail screen implements with an abstract
 * presenter whose four actions all take the contact id. The activity calls the presenter, and each
 * outcome comes back through its own View method, such as deleteSuccess, remarkSuccess or one of
 * the message-status callbacks.
 */
package com.garsavan.zuobiao.ui.contacts.contactdetail;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.response.InvitationData;

public interface ContactNotRegisterDetailContract {

    interface View extends BaseView {
        void deleteSuccess();

        void remarkSuccess(String mName);

        void expiredIfSendMessage();

        void unexpiredIfSendMessage(String cube);

        void unexpiredCantSendMessage(InvitationData.Invitee mInvitee);

        void showMessage(String msg);

        void startChat(String cube);

        void showLoading();

        void hideLoading();
    }

    abstract class Presenter extends BasePresenter<ContactNotRegisterDetailContract.View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void getContactStatus(long contactId);

        public abstract void delete(long contactId);

        public abstract void inviteContact(long contactId);

        /**
         * The activity passes the remark as typed and checks only that it is non-empty before
         * calling.
         */
        public abstract void rename(long contactId, String mContactName);
    }
}
