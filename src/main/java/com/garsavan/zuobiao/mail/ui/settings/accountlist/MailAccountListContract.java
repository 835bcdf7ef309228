/*
 * Declares the view and presenter pair for the account list. The view takes loading toggles and
 * the success or failure of the account query. The presenter, built from a Context and that view,
 * must supply queryMailAccountList.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountlist;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;

import java.util.List;

/**
 * 邮箱账号列表
 */
public interface MailAccountListContract {
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        //查询邮箱账号列表失败
        void queryMailAccountListFailed(String errMsg);

        //查询邮箱账号列表成功
        void queryMailAccountListSucceed(List<MailAccountViewModel> list);
    }

    abstract class Presenter extends BasePresenter<View> {

        public Presenter(Context context, View view) {
            super(context, view);
        }

        //查询邮箱账号列表
        public abstract void queryMailAccountList();
    }
}
