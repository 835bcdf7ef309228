/*
 * Contract between the stranger information screen and its presenter. The View receives query,
 * delete and update results along with loading and tip requests. The Persenter declares the query,
 * delete and update operations that the activity calls.
 */
package com.garsavan.zuobiao.ui.contactsv2.detail.stranger.information;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.InformationViewModel;

import java.util.ArrayList;
import java.util.List;

public interface StrangerInformationContract {

    interface View extends BaseView{
        void querySuccess(ArrayList<InformationViewModel> informationViewModels);

        void deleteSuccess(long contactId);

        void updateContact();

        void showLoading();

        void hideLoading();

        void showTips(String msg);
    }

    abstract class Persenter extends BasePresenter<View>{

        public Persenter(Context context, View view) {
            super(context, view);
        }

        public abstract void queryContacts(long contactId);
        public abstract void deleteContact(long contactId);
        /**
         * Receives the edited rows plus the display name and remark, which the activity sends only
         * after its own validation passes.
         */
        public abstract void updateContacts(long contactId, List<InformationViewModel> informationViewModels, String displayName, String remarkMessage);
    }
}
