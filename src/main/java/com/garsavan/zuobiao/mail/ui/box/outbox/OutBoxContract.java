/*
 * Pairs the outbox screen with its presenter. The view shows or hides loading and receives either
 * the queried outbox messages or a failure message. The presenter, built from a context and that
 * view, loads the outbox for one mail account.
 */
package com.garsavan.zuobiao.mail.ui.box.outbox;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;

import java.util.List;

/**
 *  发件箱契约类
 */
public interface OutBoxContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        void queryOutBoxMessagesSucceed(List<MailMessageViewModel> list);

        void optionFailed(String message);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View outBoxView) {
            super(context, outBoxView);
        }

        public abstract void queryOutBoxMessages(String mailAccount);
    }
}
