/*
 * Runs login and avatar lookups through LoginManager and UserRepository and reports the results to
 * the login view. Each request runs through RxSchedulers.io_main and is registered with
 * addSubscribe. Avatar lookups pass only the face URL on success and a tip on error. Login chains
 * a nickname check after a successful login and turns it into the flag that loginSucceed receives.
 */
package com.garsavan.zuobiao.ui.login;

import android.content.Context;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.CheckInputNicknameData;
import com.garsavan.zuobiao.data.model.response.LoginData;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.manager.LoginManager;
import com.garsavan.zuobiao.utils.SpUtil;

/**
 * 登录 P
 */

public class LoginPresenter extends LoginContract.Presenter {

    public LoginPresenter(Context context, LoginContract.View view) {
        super(context, view);
    }

    @Override
    public void updateHeadByEmail(String email) {
        // Email and mobile lookups differ only in the LoginManager call; neither shows the loading
        // dialog, and errors surface as a toast through showTips.
        super.addSubscribe(LoginManager.getInstance().updateHeadByEmail(email)
                .compose(RxSchedulers.<UserData.User>io_main())
                .subscribe(new ApiSubscriber<UserData.User>(mContext) {
                    @Override
                    protected void _onNext(UserData.User user) {
                        mView.loadHeadSucceed(user.face);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void updateHeadByMobile(String mobile) {
        super.addSubscribe(LoginManager.getInstance().updateHeadByMobile(mobile)
                .compose(RxSchedulers.<UserData.User>io_main())
                .subscribe(new ApiSubscriber<UserData.User>(mContext) {
                    @Override
                    protected void _onNext(UserData.User user) {
                        mView.loadHeadSucceed(user.face);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void login(String account, String password, String macAddress) {
        LogUtil.i("登录账号：" + account);
        mView.showLoading();
        // The account is saved before the request, so it is restored on the next start even when
        // this login fails.
        SpUtil.setString("user_account", account);
        super.addSubscribe(LoginManager.getInstance().login(account, password, macAddress)
                .flatMap(new Func1<LoginData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(LoginData loginData) {
                        return UserRepository.getInstance().checkInputNickname()
                                .map(new Func1<CheckInputNicknameData, Boolean>() {
                                    @Override
                                    public Boolean call(CheckInputNicknameData data) {
                                        // A null response counts as no nickname, so the view sends
                                        // the user to the nickname screen.
                                        return data != null && data.modified;
                                    }
                                });
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new ApiSubscriber<Boolean>(mContext) {
                    @Override
                    protected void _onNext(Boolean hasNickname) {
                        // loginSucceed finishes the activity; the loading dialog is hidden in
                        // _onCompleted, not here.
                        mView.loginSucceed(hasNickname);
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure the dialog is hidden, the message is shown and LoginManager
                        // handles the failed login.
                        mView.hideLoading();
                        mView.showTips(message);
                        LoginManager.getInstance().handleLoginFailed();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
