/*
 * Pairs the feedback screen with its presenter: the view takes success and tip callbacks, and the
 * presenter, built from a Context and that view, takes the text to submit.
 */
package com.garsavan.zuobiao.ui.mine.feedback;

import android.content.Context;

import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface FeedBackContract {
    interface View extends BaseView {
        /**
         * 提交意见反馈成功
         */
        void feedBackSuccess();
        /**
         * 弹出提示
         */
        void showTips(String tips);
    }

    abstract class Presenter extends BasePresenter<View> {
        public Presenter(Context context, View view) {
            super(context, view);
        }

        public abstract void feedBack(String content);
    }
}
