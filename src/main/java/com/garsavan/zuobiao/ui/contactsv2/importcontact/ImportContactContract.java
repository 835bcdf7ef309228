/*
 * Declares the two sides of the contact import screen. The view shows loading, messages and
 * success, and it receives stored contacts. The presenter loads device contacts synchronously,
 * fetches the stored list and submits the import.
 */
package com.garsavan.zuobiao.ui.contactsv2.importcontact;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.data.model.viewmodel.ContactViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.PhoneContactViewModel;

import java.util.List;

public interface ImportContactContract {
    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        //导入成功
        void importSuccess();

        void showMessage(String message);

        /**
         * Receives stored contacts wrapped in view models; the activity derives the imported
         * numbers from them.
         */
        void getImportedContactSuccess(List<ContactViewModel> data);

    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Returns the device contacts directly rather than through a view callback.
         */
        public abstract List<PhoneContactViewModel> getPhoneContacts(Context context);

        public abstract void getContactList(boolean showLoading);

        /**
         * Takes the whole selection as one string.
         */
        public abstract void importContacts(String phones);

    }
}
