/*
 * Sends the group-invite setting to the server on the io_main scheduler pair, reporting back to
 * the view only on failure. On error it shows the message and has the view flip the switch back. A
 * successful response changes nothing on screen, since the switch already shows the new state.
 */
package com.garsavan.zuobiao.ui.mine.setting.mysetting;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.UserData;
import com.garsavan.zuobiao.manager.UpdateUserManager;

public class MySettingPresenter extends MySettingContract.Presenter{

    public MySettingPresenter(Context context, MySettingContract.View view) {
        super(context, view);
    }

    @Override
    public void modifyInviteGroupSwitch(final int switchStatus) {
        // The request is built by the update manager; compose applies the io_main schedulers so
        // that the subscriber callbacks reach the view on the main thread.
        UpdateUserManager.getInstance().updateUserGroupVerify(switchStatus)
                .compose(RxSchedulers.<UserData>io_main())
                .subscribe(new ApiSubscriber<UserData>(mContext) {
                    @Override
                    protected void _onNext(UserData userData) {
                    }

                    @Override
                    protected void _onError(String message) {
                        // The message is shown before the switch is reverted, so the user sees why
                        // it flipped back.
                        mView.showMessage(message);
                        mView.modifyInviteGroupFail();
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }
}
