/*
 * Presenter for the change-mobile flow: each public method sends one UserRepository request, runs
 * it through RxSchedulers.io_main, and hands the subscription to addSubscribe from the base
 * presenter, which also supplies mContext and mView. Every request has a matching pair of view
 * callbacks, one for a delivered response and one for an error message, and completion is ignored
 * in all five. The presenter keeps no state of its own, so the order of steps (check account, send
 * code, compare code, bind or unbind) is left to the view.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindmobile;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.CheckBindData;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class ChangeMobilePresenter extends ChangeMobileContract.Presenter{

    public ChangeMobilePresenter(Context context, ChangeMobileContract.View view) {
        super(context, view);
    }

    @Override
    public void checkInputAccount(String account) {
        // The second argument 1 is passed as is. A response with isExist false still goes to
        // checkAccountOk; checkAccountError is reached only when the request fails.
        super.addSubscribe(UserRepository.getInstance().checkBinding(account, 1)
                .compose(RxSchedulers.<CheckBindData>io_main())
                .subscribe(new ApiSubscriber<CheckBindData>(mContext) {

                    @Override
                    protected void _onNext(CheckBindData checkBindData) {
                        mView.checkAccountOk(checkBindData.isExist);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.checkAccountError(message);
                    }

                    // Nothing to do on completion: the view has already been told in _onNext or
                    // _onError.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void sendCheckCode(String account) {
        // The view gets no data on success; any delivered response counts as the code having been
        // sent.
        super.addSubscribe(UserRepository.getInstance().getBindCheckCode(account)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData o) {
                        mView.getCheckCodeSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.getCheckCodeError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void compareCheckCode(String checkCode) {
        // Sends only the code, not the account; the view learns the outcome through
        // checkCodeCorrect or through checkCodeWrong with the server's message.
        super.addSubscribe(UserRepository.getInstance().compareCheckCode(checkCode)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData o) {
                        mView.checkCodeCorrect();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.checkCodeWrong(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void bindMobile(String newMobile, String checkCode) {
        // Sends the new number together with the code the user entered; bindFailed receives the
        // error message unchanged.
        super.addSubscribe(UserRepository.getInstance().bindMobile(newMobile,checkCode)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData o) {
                        mView.bindSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.bindFailed(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void unbindNowMobile(String checkCode) {
        // Unbinding the current number takes only a check code, and the response body is ignored.
        super.addSubscribe(UserRepository.getInstance().unbindNowMobile(checkCode)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {

                    @Override
                    protected void _onNext(BaseData o) {
                        mView.unbindSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.unbindError(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
