/*
 * Pairs the contacts home screen with its presenter. The view shows or hides loading, shows tips,
 * and receives contact lists through querySuccess and refreshSuccess. The presenter is built from
 * a context and that view and offers the two requests, queryUserContacts and
 * refreshDeviceAndCondition.
 */
package com.garsavan.zuobiao.ui.contactsv2.main;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import java.util.List;

public interface MainContactsContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showTips(String msg);

        /**
         * @param list 请求联系人成功
         */
        void querySuccess(List<ContactUserViewModel> list);

        void refreshSuccess(List<ContactUserViewModel> result);

    }

    abstract class Persenter extends BasePresenter<View> {

        public Persenter(Context context, View view) {
            super(context, view);
        }

        public abstract void refreshDeviceAndCondition();

        /**
         * 请求联系人
         */
        public abstract void queryUserContacts();
    }

}
