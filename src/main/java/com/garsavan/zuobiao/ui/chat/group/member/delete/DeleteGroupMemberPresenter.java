/*
 * Sends the delete request for the given member ids through the group repository and routes the
 * result back to the view. The loading dialog is shown before the request starts. On success the
 * view's success callback runs. On error the dialog is hidden and the message is shown. On
 * completion the dialog is hidden again.
 */
package com.garsavan.zuobiao.ui.chat.group.member.delete;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import java.util.List;

/**
 * Description：删除群成员
 */

public class DeleteGroupMemberPresenter extends DeleteGroupMemberContract.Presenter {

    public DeleteGroupMemberPresenter(Context context, DeleteGroupMemberContract.View view) {
        super(context, view);
    }

    /**
     * 删除群成员
     * @param groupId
     * @param memberDeleteIds
     */
    @Override
    public void deleteGroupMember(final long groupId, final List<Long> memberDeleteIds) {
        // Shown before the request is built, so the dialog is up for the whole network call.
        mView.showLoadingDialog();
        super.addSubscribe(
                GroupRepository.getInstance().deleteGroupMemberList(groupId, memberDeleteIds)
                        .compose(RxSchedulers.<BaseData>io_main())
                        .subscribe(new ApiSubscriber<BaseData>(mContext) {
                            @Override
                            protected void _onNext(BaseData baseData) {
                                // The captured groupId and memberDeleteIds are handed back
                                // unchanged. The response body itself is not inspected.
                                mView.deleteMemberSucceed(groupId, memberDeleteIds);
                            }

                            @Override
                            protected void _onError(String message) {
                                // Hides the dialog before showing the tip, so the message is not
                                // covered while the user stays on the screen to retry.
                                mView.hideLoadingDialog();
                                mView.showTips(message);
                            }

                            @Override
                            protected void _onCompleted() {
                                // Completion also hides the dialog. This covers the success path,
                                // where _onNext only reports success and never hides it.
                                mView.hideLoadingDialog();
                            }
                        })
        );
    }
}
