/*
 * Sends the new email through UpdateUserManager.updateEmail and reports the outcome to the view,
 * passing the error message on failure.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.email;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

public class UpdateEmailPresenter extends UpdateEmailContract.Presenter {

    public UpdateEmailPresenter(Context context, UpdateEmailContract.View view) {
        super(context, view);
    }

    @Override
    public void updateUserEmail(String email) {
        super.addSubscribe(UpdateUserManager.getInstance().updateEmail(email).compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                        // The returned UserData is not read; success carries no value, so the
                        // activity returns the address it sent itself.
                        mView.updateEmailSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.updateEmailError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
