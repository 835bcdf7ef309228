/*
 * Sends a mobile number update through UpdateUserManager and reports the result to the view. A
 * delivered UserData means success, and an error message is passed on unchanged.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.mobile;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

import rx.Subscription;

public class UpdateMobilePresenter extends UpdateMobileContract.Presenter {

    public UpdateMobilePresenter(Context mContext, UpdateMobileContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void updateUserMobile(String mobile) {
        // The returned Subscription is handed to addSubscribe so the base presenter holds it with
        // its others.
        Subscription subscription = UpdateUserManager.getInstance()
                .updateMobile(mobile)
                .compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData UserData) {
                        // The UserData content is not read. Any delivered item counts as success.
                        mView.updateMobileSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateMobileError(message);
                    }

                    // Left empty because success is already reported from _onNext.
                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

}
