/*
 * Runs the center screen's three requests: the package list, a package's download URL, and the
 * local record of an unzipped package. Each call maps the response to its inner data and applies
 * RxSchedulers.io_main. It then subscribes with an ApiSubscriber that forwards the value to a view
 * callback and any error message to onError. Completion is ignored.
 */
package com.garsavan.expression.ui.center;

import android.content.Context;

import rx.functions.Func1;

import com.garsavan.expression.ExpressionUI;
import com.garsavan.expression.data.model.ExpressionListData;
import com.garsavan.expression.data.model.ExpressionUrlData;
import com.garsavan.expression.net.ApiSubscriber;
import com.garsavan.expression.net.RxSchedulers;

public class CenterPresenter extends CenterContract.Presenter {
    public CenterPresenter(Context context, CenterContract.View mView) {
        super(context, mView);
    }

    @Override
    public void queryExpressionListData(String token) {
        // Always requests with the fixed values "0", "12" and "1"; only the token varies.
        mApiFactory.getExpressionListData(token, "0", "12", "1")
                .map(new Func1<ExpressionListData, ExpressionListData.Data>() {
                    @Override
                    public ExpressionListData.Data call(ExpressionListData data) {
                        // Only the data field reaches the view; the outer wrapper is dropped.
                        return data.data;
                    }
                })
                .compose(RxSchedulers.<ExpressionListData.Data>io_main())
                .subscribe(new ApiSubscriber<ExpressionListData.Data>(mContext) {
                    @Override
                    protected void _onNext(ExpressionListData.Data data) {
                        mView.expressionPackage(data);
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.onError(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void queryExpressionUrl(String token, final int position, String packageId, final String packageName) {
        // position and packageName are captured as final locals so that the callback can hand them
        // to the view along with the URL data.
        mApiFactory.getExpressionUrlData(token, packageId)
                .map(new Func1<ExpressionUrlData, ExpressionUrlData.Data>() {
                    @Override
                    public ExpressionUrlData.Data call(ExpressionUrlData data) {
                        return data.data;
                    }
                })
                .compose(RxSchedulers.<ExpressionUrlData.Data>io_main())
                .subscribe(new ApiSubscriber<ExpressionUrlData.Data>(mContext) {
                    @Override
                    protected void _onNext(ExpressionUrlData.Data data) {
                        mView.expressionPackageUrl(data, position, packageName);
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.onError(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void insertToLocal(final String path) {
        // Goes through the provider of the ExpressionUI singleton rather than mApiFactory.
        // insertToLocalSuccess is called whatever Boolean comes back, and errors go to onError.
        ExpressionUI.getInstance()
                .getCubeDataProvider()
                .insertToLocal(path)
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        mView.insertToLocalSuccess();
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.onError(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }
}
