/*
 * Sends a member-alias change through GroupRepository and turns the reply into calls on the view.
 * It shows loading before the request and hides it on error or completion. On a reply it looks up
 * the edited member to report the name the server holds.
 */
package com.garsavan.zuobiao.ui.chat.group.member.updatename;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

/**
 * 描述：修改群名片
 */
public class UpdateGroupMemberNamePresenter extends UpdateGroupMemberNameContract.Presenter {

    public UpdateGroupMemberNamePresenter(Context context, UpdateGroupMemberNameContract.View view) {
        super(context, view);
    }

    @Override
    public void updateGroupMemberAlias(final long groupId, final long memberId, final String memberName) {
        // The dialog opened here is closed by _onError or _onCompleted.
        mView.showLoading();
        super.addSubscribe(GroupRepository.getInstance().updateGroupMemberAlias(groupId, memberId, memberName).compose(RxSchedulers.io_main()).subscribe(new ApiSubscriber<GroupData.Group>(mContext) {
            @Override
            protected void _onNext(GroupData.Group group) {
                // If the reply has no group or an empty member list, updateMemberSucceed is not
                // called and the screen stays open; _onCompleted still hides the loading dialog.
                if (group != null && group.members != null && !group.members.isEmpty()) {
                    //通知页面跟新数据
                    for (GroupData.Group.GroupMemberDigest member : group.members) {
                        // Reports the edited member's memberRemark from the reply. When no member
                        // id matches, the name that was sent is used instead.
                        if (member.memberId == memberId) {
                            mView.updateMemberSucceed(member.memberRemark);
                            return;
                        }
                    }

                    mView.updateMemberSucceed(memberName);
                }
            }

            @Override
            protected void _onError(String message) {
                // On failure the screen stays open with the user's text, so they can edit it and
                // tap the button again.
                mView.hideLoading();
                mView.showTips(message);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }
}
