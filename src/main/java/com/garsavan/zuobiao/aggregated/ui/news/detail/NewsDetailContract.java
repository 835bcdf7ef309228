/*
 * Defines the calls between the news detail screen and its presenter: the view receives the loaded
 * article, error text and loading toggles, and the presenter takes a news id to fetch.
 */
package com.garsavan.zuobiao.aggregated.ui.news.detail;

import android.content.Context;

import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.base.BaseView;

public interface NewsDetailContract {

    interface View extends BaseView {

        void queryNewsDetailSucceed(NewsViewModel newsView);

        void showErrorTips(String msg);

        void showLoading();

        void hideLoading();
    }

    abstract static class Presenter extends BasePresenter<NewsDetailContract.View> {

        public Presenter(Context context, NewsDetailContract.View view) {
            super(context, view);
        }

        abstract public void queryNewsDetail(long id);
    }
}
