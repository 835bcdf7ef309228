/*
 * Declares the presenter and view pair for the signature screen. The presenter loads an account by
 * id and saves a new signature, and the view gets loading toggles plus a success or failure
 * callback for each of the two operations.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsignature;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

public interface SignatureContract {

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateSignature(long accountId, String signature);

        public abstract void queryAccount(long accountId);
    }

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        void updateSignatureFail(String errMsg);

        /**
         * Receives the signature the server returned, or the requested text when the response has
         * no mailbox.
         */
        void updateSignatureSuccess(String signature);

        void queryAccountSucceed(MailAccountViewModel accountViewModel);

        void queryAccountFailed(String errMsg);

    }
}
