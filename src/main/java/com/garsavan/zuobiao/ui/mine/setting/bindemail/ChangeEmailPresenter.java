/*
 * Turns each of the three email operations into a UserRepository request, composes it with
 * RxSchedulers.io_main, and maps the ApiSubscriber result onto the matching View callback. Each
 * subscription is passed to addSubscribe from the base class. Only unbindNowEmail hands its
 * response object to the view; bind and change report success without any data.
 */
package com.garsavan.zuobiao.ui.mine.setting.bindemail;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.BingUserData;
import com.garsavan.zuobiao.data.repository.UserRepository;

public class ChangeEmailPresenter extends ChangeEmailContract.Presenter {

    public ChangeEmailPresenter(Context context, ChangeEmailContract.View view) {
        super(context, view);
    }

    @Override
    public void bindEmail(String email) {
        // Sends the address to the repository. Any BaseData emitted counts as success, because its
        // contents are not inspected before bindSuccess is called.
        super.addSubscribe(UserRepository.getInstance().bindEmail(email)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.bindSuccess();
                    }

                    @Override
                    protected void _onError(String msg) {
                        // The message from ApiSubscriber is forwarded unchanged, so the view
                        // decides how to show it.
                        mView.bindFailed(msg);
                    }

                    // Completion needs no action, because every result has already been reported
                    // from _onNext or _onError.
                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void changeBindEmail() {
        // The request takes no parameters, and an emitted BaseData alone triggers the success
        // dialog.
        super.addSubscribe(UserRepository.getInstance().changeBindEmail()
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.changeBindEmailSuccess();
                    }

                    @Override
                    protected void _onError(String msg) {
                        mView.changeBindEmailError(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void unbindNowEmail() {
        // The only request typed with BingUserData, whose value is passed through to
        // unbindSuccess.
        super.addSubscribe(UserRepository.getInstance().unbindNowEmail()
                .compose(RxSchedulers.<BingUserData>io_main())
                .subscribe(new ApiSubscriber<BingUserData>(mContext) {
                    @Override
                    protected void _onNext(BingUserData bingUserData) {
                        mView.unbindSuccess(bingUserData);
                    }

                    @Override
                    protected void _onError(String msg) {
                        // Passed on unchanged; ChangeBindEmailActivity compares this text against
                        // a string resource to pick between a dialog and a toast.
                        mView.unbindError(msg);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
