/*
 * Declares the view and presenter contract for the account settings screen: the presenter deletes
 * an account and re-queries the default one, and reports each outcome through the view callbacks.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsetting;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

public interface MailSettingContract {

    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * 删除邮箱账号失败
         */
        void deleteMailAccountFailed(String error);

        /**
         * 查询默认邮箱账号成功
         */
        void queryDefaultMailAccountSucceed(MailAccountViewModel model);

        /**
         * 查询默认邮箱账号失败
         */
        void queryDefaultMailAccountFailed(String error);

        /**
         * 删除邮箱账号成功
         */
        void deleteMailAccountSucceed();
    }

    /**
     * Base type for the settings presenter. It passes the context and view on to BasePresenter,
     * and subclasses supply the two repository calls.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void deleteMailAccount(long accountId, String account);

        public abstract void queryDefaultMailAccount();
    }
}
