/*
 * Turns the screen's manager and ownership actions into GroupRepository requests and reports the
 * outcome back to the view. Each request shows the loading dialog first, is composed with
 * RxSchedulers.io_main and is registered through addSubscribe. The loading dialog is hidden only
 * in _onError or _onCompleted, never in _onNext, so it stays up until the stream ends. The manager
 * and transfer paths report errors differently, as noted below.
 */
package com.garsavan.zuobiao.ui.chat.group.member.detail;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberDetailPresenter extends GroupMemberDetailContract.Presenter {

    public GroupMemberDetailPresenter(Context context, GroupMemberDetailContract.View mView) {
        super(context, mView);
    }

    /**
     * 设置或取消群管理员
     */
    @Override
    public void setManager(long groupId, long memberId, boolean isManager) {
        // The repository's manager calls take a list of ids, so the single member is wrapped in a
        // one-element list.
        List<Long> memberIds = new ArrayList<>();
        memberIds.add(memberId);
        // true calls addGroupManager and false calls deleteGroupManager. A failed add goes to
        // setManagerFailed, which unchecks the switch, while a failed removal only shows a toast.
        if (isManager) {
            mView.showLoading();
            super.addSubscribe(
                    GroupRepository.getInstance().addGroupManager(groupId, memberIds)
                            .compose(RxSchedulers.io_main())
                            .subscribe(new ApiSubscriber<GroupData>(mContext) {
                                @Override
                                protected void _onNext(GroupData group) {
                                    // The view's success callback runs here, and the loading
                                    // dialog waits for _onCompleted.
                                    mView.setManagerSucceed();
                                }

                                @Override
                                protected void _onError(String message) {
                                    // Hides the loading dialog before reporting, because
                                    // _onCompleted doesn't follow an error.
                                    mView.hideLoading();
                                    mView.setManagerFailed(message);
                                }

                                @Override
                                protected void _onCompleted() {
                                    mView.hideLoading();
                                }
                            })
            );
        } else {
            mView.showLoading();
            super.addSubscribe(
                    GroupRepository.getInstance().deleteGroupManager(groupId, memberIds)
                            .compose(RxSchedulers.io_main())
                            .subscribe(new ApiSubscriber<GroupData>(mContext) {
                                @Override
                                protected void _onNext(GroupData group) {
                                    mView.setManagerSucceed();
                                }

                                @Override
                                protected void _onError(String message) {
                                    mView.hideLoading();
                                    // A failed removal only shows the message, and the manager
                                    // switch stays unchecked.
                                    mView.showTips(message);
                                }

                                @Override
                                protected void _onCompleted() {
                                    mView.hideLoading();
                                }
                            })
            );
        }
    }

    /**
     * 群主转让
     */
    @Override
    public void setMaster(long groupId, long memberId) {
        // Transfers ownership of groupId to memberId with one request.
        mView.showLoading();
        super.addSubscribe(
                GroupRepository.getInstance().transferGroup(groupId, memberId)
                        .compose(RxSchedulers.io_main())
                        .subscribe(new ApiSubscriber<GroupData>(mContext) {
                            @Override
                            protected void _onNext(GroupData group) {
                                // The view finishes the activity here, before _onCompleted hides
                                // the loading dialog.
                                mView.setMasterSucceed();
                            }

                            @Override
                            protected void _onError(String message) {
                                // The error message goes to a toast, and the owner switch stays in
                                // its checked state.
                                mView.hideLoading();
                                mView.showTips(message);
                            }

                            @Override
                            protected void _onCompleted() {
                                mView.hideLoading();
                            }
                        })
        );
    }
}
