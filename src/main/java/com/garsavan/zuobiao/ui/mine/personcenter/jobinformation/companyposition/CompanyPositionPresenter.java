/*
 * Sends company or job-title updates through UpdateUserManager and reports the outcome to the
 * view. Each call builds a subscription, applies RxSchedulers.io_main and hands the subscription
 * to addSubscribe. A UserData item triggers updateSuccess, and an error string triggers
 * updateError.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.companyposition;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

public class CompanyPositionPresenter extends CompanyPositionContract.Presenter {

    public CompanyPositionPresenter(Context context, CompanyPositionContract.View view) {
        super(context, view);
    }

    @Override
    public void updateUserCompany(String company) {
        // The returned UserData is not read; any emitted item counts as success, and completion
        // does nothing further.
        super.addSubscribe(UpdateUserManager.getInstance().updateCompany(company)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData user) {
                        mView.updateSuccess();
                    }

                    @Override
                    protected void _onError(String error) {
                        // The error text is passed on unchanged; the view shows it as a toast.
                        mView.updateError(error);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }


    @Override
    public void updateUserPosition(String position) {
        // Same flow as updateUserCompany, using the job-title update call.
        super.addSubscribe(UpdateUserManager.getInstance().updatePosition(position)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData user) {
                        mView.updateSuccess();

                    }

                    @Override
                    protected void _onError(String error) {
                        mView.updateError(error);

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
