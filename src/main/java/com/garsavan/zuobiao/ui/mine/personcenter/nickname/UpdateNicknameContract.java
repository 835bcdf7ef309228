/*
 * Links the nickname screens to their presenter: the View receives loading and result callbacks,
 * and the Presenter, built from a Context and that View, exposes one update call.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.nickname;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

/**
 * 描述：修改昵称
 */

public interface UpdateNicknameContract {
    interface View extends BaseView{
        void updateNickNameSuccess();

        void updateNickNameError(String error);

        void showLoading();

        void hideLoading();
    }

    abstract class Presenter extends BasePresenter<View>{
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void updateUserNickName(String nickName);
    }
}
