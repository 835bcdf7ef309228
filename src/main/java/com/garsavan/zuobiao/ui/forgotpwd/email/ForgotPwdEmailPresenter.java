/*
 * Requests the password-reset email through UserRepository and reports the outcome to the view.
 * The RxSchedulers.io_main transformer is applied, and the subscription is handed to addSubscribe.
 * Any emitted BaseData counts as success without its contents being read, and any error maps to
 * sendEmailError with the message dropped.
 */
package com.garsavan.zuobiao.ui.forgotpwd.email;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;

//邮件找回密码
public class ForgotPwdEmailPresenter extends ForgotPwdEmailContract.Presenter {

    public ForgotPwdEmailPresenter(Context context, ForgotPwdEmailContract.View mView) {
        super(context, mView);
    }

    //请求发送找回密码的邮件
    @Override
    public void sendEmail(String email) {
        super.addSubscribe(UserRepository.getInstance().sendEmail(email)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // Called for the first send and for every resend from the activity alike.
                        mView.sendEmailSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.sendEmailError();
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
