/*
 * Sends a nickname update through UpdateUserManager, with RxSchedulers.io_main applied to the
 * stream, and reports the outcome to the view; a success also sets CubeUI's display name.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.nickname;

import android.content.Context;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

public class UpdateNicknamePresenter extends UpdateNicknameContract.Presenter {

    public UpdateNicknamePresenter(Context context, UpdateNicknameContract.View view) {
        super(context, view);
    }

    @Override
    public void updateUserNickName(final String nickName) {
        // Loading is shown before subscribing and hidden only in _onError or _onCompleted, not in
        // _onNext, so the success callback runs while the dialog is still up.
        mView.showLoading();

        super.addSubscribe(UpdateUserManager.getInstance().updateNickName(nickName)
                .compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                        // The display name comes from the requested nickName, not from the
                        // returned UserData.
                        CubeUI.getInstance().updateDisplayName(nickName);
                        mView.updateNickNameSuccess();
                    }

                    @Override
                    protected void _onError(String error) {
                        mView.hideLoading();
                        mView.updateNickNameError(error);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
