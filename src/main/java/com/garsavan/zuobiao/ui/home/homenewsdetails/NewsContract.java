/*
 * Pairs the news detail screen with its presenter. The view exposes the success callback plus
 * error and loading hooks, and the presenter, built on BasePresenter with a context and a view,
 * must implement queryNewsDetail for a news id.
 */
package com.garsavan.zuobiao.ui.home.homenewsdetails;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface NewsContract {

    interface View extends BaseView {
        void queryNewsDetailSucceed(NewsViewModel newsViewModel);

        void showErrorTips(String msg);

        void showLoading();

        void hideLoading();
    }

    abstract class Presenter extends BasePresenter<NewsContract.View> {

        public Presenter(Context context, NewsContract.View view) {
            super(context, view);
        }

        public abstract void queryNewsDetail(long newId);
    }
}
