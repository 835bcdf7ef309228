/*
 * Declares the callbacks the friend-contacts screen implements and the presenter operations it
 * calls; queryContacts answers through querySuccess and refreshDeviceAndCondition through
 * refreshSuccess.
 */
package com.garsavan.zuobiao.ui.contactsv2.friend;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import java.util.List;

public interface FriendContactsContract {

    interface View extends BaseView {

        void querySuccess(List<ContactUserViewModel> dataList);

        void refreshSuccess(List<ContactUserViewModel> dataList);

        void showTips(String tips);

        void showLoading();

        void hideLoading();
    }

    abstract class Persenter extends BasePresenter<View> {

        public Persenter(Context context, View view) {
            super(context, view);
        }

        /**
         * Must run before refreshDeviceAndCondition, which works on the friends this call loaded.
         */
        public abstract void queryContacts();

        public abstract void refreshDeviceAndCondition();
    }
}
