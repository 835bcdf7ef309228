/*
 * Declares the two sides of the sender-name screen: the view callbacks that report loading, saving
 * and their results, and the presenter operations that the activity calls with an account id.
 */
package com.garsavan.zuobiao.mail.ui.settings.sendername;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

public interface SenderNameContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void updateNameFail(String message);

        void updateNameSuccess(String message);

        void queryAccountSucceed(MailAccountViewModel accountModel);

        void queryAccountFailed(String message);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateSenderName(long accountId, String newName);

        public abstract void queryAccount(long accountId);
    }
}
