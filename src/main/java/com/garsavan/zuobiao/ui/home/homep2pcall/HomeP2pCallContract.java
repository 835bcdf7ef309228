/*
 * Ties the call screen to its presenter. The view receives the friend list or an error message and
 * toggles loading, while the presenter, built on BasePresenter with a context and a view, must
 * supply queryContacts.
 */
package com.garsavan.zuobiao.ui.home.homep2pcall;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactUserViewModel;

import java.util.List;

/**
 * 通话页
 */

public interface HomeP2pCallContract {
    interface View extends BaseView{
        void querySuccess(List<ContactUserViewModel> list);
        void showTips(String msg);
        void showLoading();
        void hideLoading();
    }
    abstract class Persenter extends BasePresenter<HomeP2pCallContract.View>{

        public Persenter(Context context, HomeP2pCallContract.View view) {
            super(context, view);
        }
        public abstract void queryContacts();
    }
}
