/*
 * Contract between the remark screen and its presenter. The View shows messages and learns whether
 * a request succeeded or failed. The Presenter, built with a context and that view, sends the name
 * or description update for a contact id.
 */
package com.garsavan.zuobiao.ui.contacts.frienddetail.remark;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;

public interface SetRemarkContact {
    abstract class Presenter extends BasePresenter<SetRemarkContact.View> {
        public Presenter(Context context, SetRemarkContact.View view) {
            super(context, view);
        }


        public abstract void setRemark(long contactId, String remark);
        public abstract void setRemarkMessage(long mContactId, String remarkMsg);

    }
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void remarkSuccess(ContactUserDataModel contactModel);

        void remarkFail();

    }
}
