/*
 * Fetches one news detail from HomeRepository on an IO scheduler and reports the result back to
 * the view on the main thread through RxSchedulers.io_main.
 */
package com.garsavan.zuobiao.ui.home.homenewsdetails;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsViewModel;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.home.homerepository.HomeRepository;

public class NewsPresenter extends NewsContract.Presenter {
    public NewsPresenter(Context context, NewsContract.View view) {
        super(context, view);
    }

    @Override
    public void queryNewsDetail(long newId) {
        // Loading is shown before subscribing and hidden only on completion or error, not in
        // _onNext, so the dialog stays up until the stream ends. The subscription is handed to
        // addSubscribe.
        mView.showLoading();
        super.addSubscribe(HomeRepository.getInstance().queryNewsDetail(newId)
                .compose(RxSchedulers.<NewsViewModel>io_main())
                .subscribe(new ApiSubscriber<NewsViewModel>(mContext) {
                    @Override
                    protected void _onNext(NewsViewModel newsViewModel) {
                        mView.queryNewsDetailSucceed(newsViewModel);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.showErrorTips(message);

                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();

                    }
                }));
    }
}
