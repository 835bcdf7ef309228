/*
 * Sends the rename request through the shared GroupRepository and maps its outcome onto the view:
 * loading first, then either a success callback or an error tip.
 */
package com.garsavan.zuobiao.ui.chat.group.updatename;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import rx.Subscription;

public class UpdateGroupNamePresenter extends UpdateGroupNameContract.Presenter {

    public UpdateGroupNamePresenter(Context mContext, UpdateGroupNameContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void updateGroupName(long groupId, String groupName) {
        mView.showLoading();

        Subscription subscription = GroupRepository.getInstance().updateGroupName(groupId,groupName)
                .compose(RxSchedulers.<GroupData.Group>io_main())
                .subscribe(new ApiSubscriber<GroupData.Group>(mContext) {
                    @Override
                    protected void _onNext(GroupData.Group group) {
                        // Success does not hide the dialog here. _onCompleted hides it after the
                        // activity's updateSucceed has already finished the screen.
                        mView.updateSucceed();
                    }

                    @Override
                    protected void _onError(String message) {
                        // An Rx error ends the stream without _onCompleted, so the dialog is
                        // hidden here before the message is shown.
                        mView.hideLoading();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });

        // Registers the subscription with the base presenter through addSubscribe.
        super.addSubscribe(subscription);
    }
}
