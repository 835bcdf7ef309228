/*
 * Accepts or declines an invitation to join a group and reports the outcome to the view. Both
 * actions send the same request through the user repository and differ only in the numeric code
 * passed, 2 for agree and 3 for refuse. When agreeing fails, a second request looks up the group
 * so the view can be told the group was dissolved instead of getting the raw error. Each request
 * runs on an IO thread, and its callbacks arrive on the main thread.
 */
package com.garsavan.zuobiao.ui.application.invitetogroup;

import android.content.Context;

import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.repository.UserRepository;

/**
 * 被拉入群应用的presenter
 */

public class InvitedToGroupPresenter extends InvitedToGroupContract.Presenter {

    /**
     * Used only for the group lookup that follows a failed agree.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    public InvitedToGroupPresenter(Context context, InvitedToGroupContract.View view) {
        super(context, view);
    }

    @Override
    public void agree(long userId, final long groupId) {
        // Code 2 marks acceptance, and refuse sends 3 through the same call. The third argument is
        // null for both.
        UserRepository.getInstance().dealFriendApplications(userId, 2, null)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.agreeSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        // The failure text is held back until the group's state is known, so the
                        // view gets one message, not two.
                        queryGroupIsExists(groupId, message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }

    private void queryGroupIsExists(long groupId, final String message) {
        // Turns the group response into its delGroup flag in two map steps, so the subscriber only
        // sees that integer.
        mApiFactory.queryGroupById(groupId)
                .map(new Func1<GroupData, GroupData.Group>() {
                    @Override
                    public GroupData.Group call(GroupData groupData) {
                        return groupData.group;
                    }
                })
                .map(new Func1<GroupData.Group, Integer>() {
                    @Override
                    public Integer call(GroupData.Group group) {
                        return group.delGroup;
                    }
                }).compose(RxSchedulers.<Integer>io_main())
                .subscribe(new ApiSubscriber<Integer>(mContext) {
                    @Override
                    protected void _onNext(Integer delGroup) {
                        // A flag of 1 means the group is dissolved and gets a fixed message. Any
                        // other value shows the original failure from agree.
                        if (delGroup == 1) {
                            mView.queryGroupIsExistError("此群已解散");
                        } else {
                            mView.showMessage(message);
                        }
                    }

                    @Override
                    protected void _onError(String error) {
                        // If the lookup fails as well, the original agree error is shown, not the
                        // lookup's own error.
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
    }

    @Override
    public void refuse(long userId) {
        // Same request as agree with code 3. A failure is shown directly, with no group lookup.
        UserRepository.getInstance().dealFriendApplications(userId, 3, null)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.refuseSuccess();
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showMessage(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                });
    }
}
