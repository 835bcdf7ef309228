/*
 * Sends a group join application carrying a user-written message and reports the outcome to the
 * verification view. The request goes through the group repository, applies the io_main
 * transformer and is registered with addSubscribe.
 */
package com.garsavan.zuobiao.ui.chat.group.scan.verify;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import rx.Subscription;

public class GroupVerifyPresenter extends GroupVerifyContract.Presenter {

    public GroupVerifyPresenter(Context context, GroupVerifyContract.View view) {
        super(context, view);
    }

    @Override
    public void joinGroup(long groupId, String message) {
        // The message is forwarded unchanged; this presenter never calls showLoading or
        // hideLoading.
        Subscription subscription = GroupRepository.getInstance().sendApplicationFriend(groupId, message)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        // The view decides what success means; in GroupVerifyActivity it shows a
                        // tip, posts an event and finishes.
                        mView.sendApplySuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        LogUtil.e("申请加入群组失败-->" + message);
                        // Failures are logged, then shown to the user as a tip.
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                });
        addSubscribe(subscription);
    }
}
