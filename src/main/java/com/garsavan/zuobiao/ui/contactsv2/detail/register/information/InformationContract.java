/*
 * Contract between the phone and email screen and its presenter. The presenter loads a contact's
 * entries into querySuccess, saves edited entries and reports the save through updateContact.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.register.information;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号码契约类
 */
public interface InformationContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showTips(String tips);

        void querySuccess(ArrayList<InformationViewModel> informationViewModels);

        void updateContact();
    }

    abstract class Persenter extends BasePresenter<View> {
        public Persenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryContacts(long contactId);

        /**
         * From the activity, the list arrives with blank rows and type 3 and 4 placeholders
         * already removed.
         */
        public abstract void updateContacts(long contactId,List<InformationViewModel> informationViewModels);
    }


}
