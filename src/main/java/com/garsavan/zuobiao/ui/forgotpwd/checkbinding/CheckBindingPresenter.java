/*
 * Runs the account-binding lookup through UserRepository with the RxSchedulers.io_main transformer
 * applied, and hands the subscription to addSubscribe. The view receives checkBindingSuccess with
 * the server's isExist flag, or checkBindingError.
 */
package com.garsavan.zuobiao.ui.forgotpwd.checkbinding;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.CheckBindData;
import com.garsavan.zuobiao.data.repository.UserRepository;

//找回密码第一步：校验账号
public class CheckBindingPresenter extends CheckBindingContract.Presenter {

    public CheckBindingPresenter(Context context, CheckBindingContract.View mView) {
        super(context, mView);
    }

    @Override
    public void checkBinding(String content, int type) {
        // type 1：手机号  2：邮箱
        super.addSubscribe(UserRepository.getInstance().checkBinding(content, type)
                .compose(RxSchedulers.<CheckBindData>io_main())
                .subscribe(new ApiSubscriber<CheckBindData>(mContext) {
                    @Override
                    protected void _onNext(CheckBindData checkBindData) {
                        // Only isExist is read from the response; nothing else in CheckBindData
                        // affects the view.
                        mView.checkBindingSuccess(checkBindData.isExist);
                    }

                    @Override
                    protected void _onError(String message) {
                        // The error message is dropped, so the view cannot tell kinds of failure
                        // apart.
                        mView.checkBindingError();
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
