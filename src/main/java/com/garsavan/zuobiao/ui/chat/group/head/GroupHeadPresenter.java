/*
 * Uploads a new group avatar through GroupRepository and reports back to the view. Loading is
 * shown before the request starts, the work runs through the io_main scheduler transformer, and
 * loading is hidden again on error or completion. On success, the returned group's face URL is
 * passed to updateHeadSuccess, which finishes the activity.
 */
package com.garsavan.zuobiao.ui.chat.group.head;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

public class GroupHeadPresenter extends GroupHeadContract.Presenter {

    public GroupHeadPresenter(Context context, GroupHeadContract.View view) {
        super(context, view);
    }

    @Override
    public void updateGroupHead(long groupId, String filePath) {
        mView.showLoading();

        // The subscription is handed to the base presenter through addSubscribe.
        addSubscribe(GroupRepository.getInstance().updateGroupHead(groupId, filePath)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<GroupData.Group>(mContext) {
                    @Override
                    protected void _onNext(GroupData.Group group) {
                        // Loading is not hidden here; hiding happens in _onCompleted or _onError.
                        mView.updateHeadSuccess(group.face);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                        mView.updateHeadError(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
