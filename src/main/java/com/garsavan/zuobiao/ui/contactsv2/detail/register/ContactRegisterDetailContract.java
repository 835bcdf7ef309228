/*
 * Contract between the contact detail screen and its presenter. The presenter loads, deletes or
 * resolves a user, and reports back through the View callbacks.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

/**
 * 详情契约类
 */
public interface ContactRegisterDetailContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showTips(String tips);

        /**
         * Receives the detail model from any of the presenter's lookups: by contact id, by user
         * id, by non-friend id or by scanned code.
         */
        void querySuccess(ContactDetailViewModel contactUserViewModel);

        /**
         * Called instead of a detail load when a scanned code resolves to the signed-in user.
         */
        void startCenter();

        void deleteSuccess(long contactId);
    }

    abstract class Persenter extends BasePresenter<View> {
        public Persenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryDetailContacts(long contactId);

        public abstract void deleteContact(long contactId);

        public abstract void queryNotFriend(long contactId);

        public abstract void getUserByUrl(String code);

        public abstract void getUserById(long userId);
    }
}
