/*
 * Fetches one news article by id from AggregatedRepository and passes it to the view, keeping the
 * loading dialog up while the request runs.
 */
package com.garsavan.zuobiao.aggregated.ui.news.detail;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.aggregated.data.repository.AggregatedRepository;
import com.garsavan.zuobiao.data.api.ApiSubscriber;

public class NewsDetailPresenter extends NewsDetailContract.Presenter {

    public NewsDetailPresenter(Context context, NewsDetailContract.View view) {
        super(context, view);
    }

    @Override
    public void queryNewsDetail(long id) {
        // Loading goes up before subscribing and comes down on error or on completion; success
        // alone leaves it showing until completion.
        mView.showLoading();
        super.addSubscribe(AggregatedRepository.getInstance().queryNewsDetail(id)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<NewsViewModel>(mContext) {
                    @Override
                    protected void _onNext(NewsViewModel newsViewModel) {
                        mView.queryNewsDetailSucceed(newsViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        // The message only reaches the log through the view's showErrorTips.
                        mView.showErrorTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
