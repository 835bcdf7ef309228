/*
 * Uploads a chosen head image through UpdateUserManager and reports the result to the view, with a
 * loading indicator shown during the request.
 */
package com.garsavan.zuobiao.ui.mine.personcenter.head;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

public class MineHeadPresenter extends MineHeadContract.Presenter {

    public MineHeadPresenter(Context context, MineHeadContract.View view) {
        super(context, view);
    }

    @Override
    public void updateUserHead(String headUrl) {
        mView.showLoading();
        // Completion or error hides the loading wheel; success first sends the returned user's
        // largeFace to the view. The call is composed with RxSchedulers.io_main(), and
        // addSubscribe registers the subscription with the presenter.
        addSubscribe(UpdateUserManager.getInstance().updateHead(headUrl).compose(RxSchedulers.<UserData>io_main()).subscribe(new ApiSubscriber<UserData>(mContext) {
            @Override
            protected void _onNext(UserData data) {
                mView.updateHeadSuccess(data.user.largeFace);
            }

            @Override
            protected void _onError(String error) {
                mView.hideLoading();
                mView.updateHeadError(error);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }
}
