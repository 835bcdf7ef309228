/*
 * Runs the two group-notice requests for the view. The load goes through GroupManager and the
 * publish through GroupRepository, and each reports back through the view callbacks. Only the
 * publish shows the loading dialog; it is hidden on error or completion. A failed load just shows
 * a tip and leaves the page as initialized.
 */
package com.garsavan.zuobiao.ui.chat.group.notice;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.GroupNotice;
import com.garsavan.zuobiao.data.model.viewmodel.GroupNoticeViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;

/**
 * 描述：修改群公告
 */
public class GroupNoticePresenter extends GroupNoticeContract.Presenter {

    public GroupNoticePresenter(Context context, GroupNoticeContract.View view) {
        super(context, view);
    }

    @Override
    public void updateGroupNotice(long groupId, String content) {
        // The dialog opened here stays up until _onError or _onCompleted hides it.
        mView.showLoading();
        super.addSubscribe(GroupRepository.getInstance().updateGroupNotice(groupId, content).compose(RxSchedulers.io_main()).subscribe(new ApiSubscriber<GroupNotice>(mContext) {
            @Override
            protected void _onNext(GroupNotice groupNotice) {
                // Any successful reply closes the screen; the returned notice is not read.
                mView.updateGroupNoticeSuccess();
            }

            @Override
            protected void _onError(String message) {
                mView.hideLoading();
                mView.showTips(message);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }

    @Override
    public void queryGroupNotice(long groupId) {
        // The false argument is passed to GroupManager unchanged. The GroupNoticeViewModel it
        // emits goes straight to the view, which handles a null value.
        super.addSubscribe(GroupManager.getInstance().queryGroupNotice(groupId, false).compose(RxSchedulers.io_main()).subscribe(new ApiSubscriber<GroupNoticeViewModel>(mContext) {
            @Override
            protected void _onNext(GroupNoticeViewModel groupNotice) {
                mView.queryGroupNoticeSuccess(groupNotice);
            }

            @Override
            protected void _onError(String message) {
                // No loading dialog was opened for the query, so only the message is shown.
                mView.showTips(message);
            }

            @Override
            protected void _onCompleted() {
            }
        }));
    }
}
