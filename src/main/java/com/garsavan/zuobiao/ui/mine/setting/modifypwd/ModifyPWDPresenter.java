/*
 * Sends the old-password check and the password change to UserRepository, runs each through
 * io_main and registers it with addSubscribe. A delivered response goes to the view's success
 * callback and a failure message to its error callback. The response data itself is not read.
 */
package com.garsavan.zuobiao.ui.mine.setting.modifypwd;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class ModifyPWDPresenter extends ModifyPWDContract.Presenter {

    public ModifyPWDPresenter(Context context, ModifyPWDContract.View view) {
        super(context, view);
    }

    @Override
    public void modifyPWD(String newPwd) {
        // Only the new password is sent; this call neither waits for nor depends on checkPWD.
        super.addSubscribe(UserRepository.getInstance().modifyPWD(newPwd)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.modifyPWDSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.modifyPWDError(message);
                    }

                    // Completion is ignored; the view has already been told in _onNext or
                    // _onError.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void checkPWD(String oldPwd) {
        // The result reaches the view only as success or as an error message; nothing is kept in
        // the presenter.
        super.addSubscribe(UserRepository.getInstance().checkPWD(oldPwd)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.checkPWDSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.checkPWDError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
