/*
 * Turns each contract request into a UserRepository call, and maps the result onto the matching
 * View callbacks. Every request is composed with RxSchedulers.io_main and registered with the base
 * presenter through addSubscribe. Only checkAccount opens the loading dialog; the SMS and email
 * registration requests close it, because the view starts them while the dialog is still up.
 * registerByMobile and sendActivationLink do not touch the loading dialog at all.
 */
package com.garsavan.zuobiao.ui.register;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.api.ResponseState;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.CheckBindData;
import com.garsavan.zuobiao.data.model.response.EmailRegisterData;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class RegisterPresenter extends RegisterContract.Presenter {

    public RegisterPresenter(Context context, RegisterContract.View view) {
        super(context, view);
    }

    /**
     * 检查账号是否已绑定
     *
     * @param bindType 1表示手机，2表示邮箱
     */
    @Override
    public void checkAccount(String account, int bindType) {
        // Loading is shown here but not hidden on success. The view either hides it itself or
        // starts a follow-up request whose callbacks hide it.
        mView.showLoading();
        super.addSubscribe(UserRepository.getInstance()
                .checkBinding(account, bindType)
                .compose(RxSchedulers.<CheckBindData>io_main())
                .subscribe(new ApiSubscriber<CheckBindData>(mContext) {
                    @Override
                    protected void _onNext(CheckBindData baseObjectData) {
                        // Passes the response's isExist flag straight through: true means the
                        // account is already taken.
                        mView.checkAccountSuccess(baseObjectData.isExist);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.checkAccountError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    /**
     * 发送短信验证码
     *
     * @param mobile
     */
    @Override
    public void sendVerificationCode(String mobile) {
        super.addSubscribe(UserRepository.getInstance()
                .sendVerificationCode(mobile)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // The view is told about success before loading is hidden, so the next
                        // screen is already starting when the dialog closes.
                        mView.sendVerificationCodeSucceed();
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        // Tells the too-often case apart by comparing the message text with
                        // ResponseState.VerificationCodeSentOften's message. Any other message
                        // goes to the generic error callback.
                        if (message.equals(ResponseState.VerificationCodeSentOften.getMessage())) {
                            mView.sendVerificationCodeFrequently();
                        } else {
                            mView.sendVerificationCodeError(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void registerByEmail(String email, String password) {
        super.addSubscribe(UserRepository.getInstance()
                .registerByEmail(email, password)
                .compose(RxSchedulers.<EmailRegisterData>io_main())
                .subscribe(new ApiSubscriber<EmailRegisterData>(mContext) {
                    @Override
                    protected void _onNext(EmailRegisterData emailrRegisterData) {
                        mView.hideLoading();
                        // A null response hides loading but makes no success call. In that case
                        // the view's register button stays disabled.
                        if (emailrRegisterData != null) {
                            mView.emailRegisterSuccess(emailrRegisterData.activationIndex);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.emailRegisterError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void registerByMobile(String mobile, String password, String code) {
        // Unlike the other requests, this one reports straight to the mobile callbacks and never
        // changes the loading dialog.
        super.addSubscribe(UserRepository.getInstance()
                .registerByMobile(mobile, password, code)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.mobileRegisterSucceed();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.mobileRegisterError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void sendActivationLink(String email) {
        super.addSubscribe(UserRepository.getInstance()
                .sendActivationLink(email)
                .compose(RxSchedulers.<EmailRegisterData>io_main())
                .subscribe(new ApiSubscriber<EmailRegisterData>(mContext) {
                    @Override
                    protected void _onNext(EmailRegisterData emailRegisterData) {
                        // As with registerByEmail, a null response produces no callback, and only
                        // a non-null one passes on its activation index.
                        if (emailRegisterData != null) {
                            mView.sendActivationLinkSucceed(emailRegisterData.activationIndex);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.sendActivationLinkError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
