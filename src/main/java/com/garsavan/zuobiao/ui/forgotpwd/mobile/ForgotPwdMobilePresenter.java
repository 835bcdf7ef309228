/*
 * Sends the two password-reset requests for the mobile screen through the UserRepository singleton
 * and reports each outcome to the View. Each request is composed with RxSchedulers.io_main and
 * consumed by an ApiSubscriber. Its _onNext maps to the success callback and its _onError to the
 * error callback. The resulting Subscription is handed to addSubscribe of the base presenter.
 * _onCompleted does nothing, so the View hears back only through _onNext or _onError.
 */
package com.garsavan.zuobiao.ui.forgotpwd.mobile;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;

import rx.Subscription;

/**
 * Description：手机号找回密码
 */

public class ForgotPwdMobilePresenter extends ForgotPwdMobileContract.Presenter {

    public ForgotPwdMobilePresenter(Context context, ForgotPwdMobileContract.View view) {
        super(context, view);
    }

    @Override
    public void getCheckCode(String mobileNumber) {
        // The response body is not read; any emitted BaseData counts as a successful send of the
        // code.
        Subscription subscription = UserRepository.getInstance().getCheckCode(mobileNumber)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        mView.getCheckCodeSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.getCheckCodeError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        addSubscribe(subscription);
    }

    @Override
    public void retrieveByMobile(String mobileNumber, String checkCode, String newPwd) {
        // The three values arrive already trimmed from the activity and are passed through
        // unchanged. As with getCheckCode, the emitted BaseData is not inspected.
        Subscription subscription = UserRepository.getInstance().retrieveByMobile(mobileNumber, checkCode, newPwd)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        mView.retrieveSucceed();
                    }

                    @Override
                    protected void _onError(String message) {
                        // The message text from ApiSubscriber is passed on as is and shown by the
                        // activity in a toast.
                        mView.retrieveError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        addSubscribe(subscription);
    }
}
