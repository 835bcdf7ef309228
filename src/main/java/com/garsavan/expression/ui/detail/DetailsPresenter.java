/*
 * Runs the two requests the detail screen needs through mApiFactory, unwraps each response to its
 * data payload, and passes results to the view. Details go to onQueryEmojiDetails, the package URL
 * goes to expressionPackageUrl, and any error message goes to onError. Both chains are composed
 * with RxSchedulers.io_main before subscribing, and neither does anything on completion.
 */
package com.garsavan.expression.ui.detail;

import android.content.Context;

import rx.functions.Func1;

import com.garsavan.expression.data.model.EmojiDetailsData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.net.RxSchedulers;

/**
 * 详情Presenter
 */

public class DetailsPresenter extends DetailsContract.Presenter{

    public DetailsPresenter(Context context, DetailsContract.View view){
        super(context, view);
    }

    @Override
    public void getEmojiDetails(String packageId) {
        mApiFactory.getEmojiDetails(packageId)
                .map(new Func1<EmojiDetailsData, EmojiDetailsData.DataBean>() {
                    @Override
                    public EmojiDetailsData.DataBean call(EmojiDetailsData data) {
                        // Only the inner data object is passed on; the wrapper object is dropped
                        // here.
                        return data.getData();
                    }
                }).compose(RxSchedulers.<EmojiDetailsData.DataBean>io_main())
                .subscribe(new ApiSubscriber<EmojiDetailsData.DataBean>(mContext) {
                    @Override
                    protected void _onNext(EmojiDetailsData.DataBean dataBean) {
                        mView.onQueryEmojiDetails(dataBean);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.onError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void queryExpressionUrl(String token, String packageId, final String packageName) {
        mApiFactory.getExpressionUrlData(token, packageId).map(new Func1<ExpressionUrlData, ExpressionUrlData.Data>() {
            @Override
            public ExpressionUrlData.Data call(ExpressionUrlData expressionUrlData) {
                return expressionUrlData.data;
            }
        }).compose(RxSchedulers.<ExpressionUrlData.Data>io_main())
        .subscribe(new ApiSubscriber<ExpressionUrlData.Data>(mContext) {
            @Override
            protected void _onNext(ExpressionUrlData.Data dataBean) {
                 mView.expressionPackageUrl(dataBean, packageName);
            }

            @Override
            protected void _onError(String message) {
                mView.onError(message);
            }

            @Override
            protected void _onCompleted() {

            }
        });
    }
}
