/*
 * Sends the user's decision on a friend application through UserRepository.dealFriendApplications
 * and reports the result to the contract view. Agreeing sends state 2 with the cube value and, on
 * success, restarts contact syncing; refusing sends state 3 with no cube value. Both show loading
 * first and hide it on success, on error and on completion.
 */
package com.garsavan.zuobiao.ui.application.invitep2p;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.UserRepository;
import com.garsavan.zuobiao.ui.contactsv2.sync.SyncContactDataTask;

public class InvitedToP2pPersenter extends InvitedP2pContract.Presenter {

    public InvitedToP2pPersenter(Context mContext, InvitedP2pContract.View mView) {
        super(mContext, mView);
    }

    @Override
    public void agreeFriendApplication(long applicationId, String cube) {
        mView.showLoading();
        // The 2 here is the state the activity later displays as agreed.
        super.addSubscribe(UserRepository.getInstance().dealFriendApplications(applicationId, 2,cube)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        // The view's handler finishes the activity, but this method keeps running,
                        // so the sync and hideLoading calls still execute.
                        mView.agreeAddFriendSuccess();
                        //重新同步联系人
                        SyncContactDataTask.getInstance().start(true);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        LogUtil.e(message);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        // hideLoading can run twice on success, here and in _onNext, so the view
                        // has to tolerate repeated calls.
                        mView.hideLoading();
                    }
                })
        );
    }

    @Override
    public void refuseFriendApplication(long applicationId) {
        mView.showLoading();
        // The 3 matches the refused state in the activity; null is passed because refusing carries
        // no cube value.
        super.addSubscribe(UserRepository.getInstance().dealFriendApplications(applicationId, 3,null)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        // The view posts its refresh events and closes before the loading
                        // indicator is hidden.
                        mView.refuseAddFriendSuccess();
                        mView.hideLoading();

                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                        mView.hideLoading();
                        LogUtil.e("拒绝好友申请失败-->" + message);

                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                })
        );
    }
}
