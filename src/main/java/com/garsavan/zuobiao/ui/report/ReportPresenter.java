/*
 * Sends a user or group report through UserRepository and passes the outcome to the view. Both
 * methods follow the same pattern: show loading, run the repository call through the io_main
 * transformer, and hand the subscription to addSubscribe. The subscriber then hides loading and
 * calls the matching success or failure callback.
 */
package com.garsavan.zuobiao.ui.report;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.List;

public class ReportPresenter extends ReportContract.Presenter {

    public ReportPresenter(Context context, ReportContract.View view) {
        super(context, view);
    }

    @Override
    public void reportUser(long userId, String reason, String content, List<String> paths) {
        // Loading is shown before subscribing. hideLoading appears in the next, error and
        // completion callbacks, so whichever path the subscriber takes, the indicator is cleared.
        mView.showLoading();
        // The subscription is given to the base class's addSubscribe rather than held in this
        // class.
        super.addSubscribe(UserRepository.getInstance()
                .reportUser(userId, reason, content, paths)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData result) {
                        mView.hideLoading();
                        mView.reportUserSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.reportUserFailed(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    /**
     * The id parameter is forwarded unchanged as the first argument of reportGroup. This method
     * differs from reportUser only in the repository call and the group callbacks.
     */
    @Override
    public void reportGroup(long userId, String reason, String content, List<String> paths) {
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance()
                .reportGroup(userId, reason, content, paths)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData result) {
                        mView.hideLoading();
                        mView.reportGroupSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.reportGroupFailed(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
