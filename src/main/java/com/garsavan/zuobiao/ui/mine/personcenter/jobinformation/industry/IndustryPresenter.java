/*
 * Sends an industry update through UpdateUserManager and reports the outcome to the view. A
 * delivered UserData means success, and an error message is passed on unchanged.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.jobinformation.industry;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

import rx.Subscription;

public class IndustryPresenter extends IndustryContract.Presenter {

    public IndustryPresenter(Context mContext, IndustryContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void updateUserIndustry(String industry, int type) {
        // The returned Subscription goes to addSubscribe, so the base presenter holds it alongside
        // its others.
        Subscription subscription = UpdateUserManager.getInstance()
                .updateIndustry(industry,type)
                .compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData UserData) {
                        // The UserData content is not read. Any delivered item counts as success.
                        mView.updateSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateError(message);
                    }

                    // Left empty because success is already reported from _onNext.
                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }
}
