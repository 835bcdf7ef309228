/*
 * Ties the head-image screen to its presenter. The view shows and hides a loading state and
 * receives the upload outcome as a URL or an error message. The presenter takes a local image path
 * and uploads it as the user's head.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.head;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface MineHeadContract {

    interface View extends BaseView {

        void showLoading();

        void hideLoading();

        /**
         * 上传头像成功
         *
         * @param url
         */
        void updateHeadSuccess(String url);

        /**
         * 上传头像失败
         *
         * @param error
         */
        void updateHeadError(String error);
    }

    /**
     * The context and view passed here reach BasePresenter, which MineHeadPresenter uses as
     * mContext and mView.
     */
    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, MineHeadContract.View view) {
            super(context, view);
        }

        /**
         * 上传头像
         */
        public abstract void updateUserHead(String headUrl);
    }
}
