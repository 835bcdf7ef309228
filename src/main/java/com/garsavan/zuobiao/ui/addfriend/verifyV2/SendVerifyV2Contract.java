/*
 * Ties the add-contact screen to its presenter: the Presenter side takes the add request and the
 * two duplicate lookups, and the View side receives loading state, lookup answers and the added
 * contact.
 */
package com.garsavan.zuobiao.ui.addfriend.verifyV2;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.AddContactModel;

import java.util.List;

public interface SendVerifyV2Contract {

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * mark carries the remarks field text.
         */
        public abstract void addContact(String name, String email,  String mobile, String mark);

        public abstract void queryEmailAccount(String email);

        public abstract void queryPhoneAccount(String phone);

    }

    interface View extends BaseView {

        void showMessage(String msg);

        /**
         * names lists who already holds the value; it may be null when isExists is false.
         */
        void isEmailExists(boolean isExists,List<String> names);

        void isPhoneExists(boolean isExists,List<String> names);

        void showLoading();

        void hideLoading();

        void addSuccess(AddContactModel addContactModel);
    }

}
