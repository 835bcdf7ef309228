/*
 * Loads a group's members for the picker and converts them to task-member models.
 * queryGroupMemberList shows loading, then chooses GroupManager's remote query or its
 * query-and-sync call and composes it with RxSchedulers.io_main. subscriptionGroupMemberList
 * subscribes and registers the subscription with addSubscribe. On success each
 * GroupMemberViewModel becomes a GroupTaskMemberViewModel, loading is hidden, and querySuccess
 * receives the new list. On error, loading is hidden and the message goes to showTips.
 */
package com.garsavan.zuobiao.ui.chat.group.task.memberadd;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.manager.GroupManager;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskMemberAddPresenter extends GroupTaskMemberAddContract.Presenter {
    public GroupTaskMemberAddPresenter(Context context, GroupTaskMemberAddContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupMemberList(long groupId, boolean isRemote) {
        mView.showLoading();
        Observable<List<GroupMemberViewModel>> observable;
        // true queries the remote source only. The screen calls this with false.
        if (isRemote) {
            observable = GroupManager.getInstance().queryGroupMemberListFromRemote(groupId).compose(RxSchedulers.<List<GroupMemberViewModel>>io_main());
        } else {
            observable = GroupManager.getInstance().queryGroupMemberListAndSync(groupId).compose(RxSchedulers.<List<GroupMemberViewModel>>io_main());
        }
        subscriptionGroupMemberList(observable);
    }


    private void subscriptionGroupMemberList(Observable<List<GroupMemberViewModel>> observable) {
        // The subscription is handed to the base presenter through addSubscribe.
        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
            @Override
            protected void _onNext(List<GroupMemberViewModel> list) {
                LogUtil.i("正在查询群组成员...");
                List<GroupTaskMemberViewModel> allMemberlist = new ArrayList<>();
                for (GroupMemberViewModel groupcard : list) {
                    GroupTaskMemberViewModel member = new GroupTaskMemberViewModel();
                    member.groupId = groupcard.groupId;
                    member.userId = groupcard.memberId;
                    // The display name comes from memberRemark. The adapter highlights this field
                    // and the screen's search filters on it.
                    member.userName = groupcard.memberRemark;
                    member.face = groupcard.memberFace;
                    // Every member starts unchecked. Which members are disabled is decided later
                    // on the screen from the ids passed in.
                    member.isChecked = false;
                    allMemberlist.add(member);
                }
                // Loading is hidden before querySuccess builds the lists. _onCompleted hides it
                // again, which the view's isShowing check makes harmless.
                mView.hideLoading();
                mView.querySuccess(allMemberlist);
            }

            @Override
            protected void _onError(String msg) {
                mView.hideLoading();
                mView.showTips(msg);
            }

            @Override
            protected void _onCompleted() {
                mView.hideLoading();
            }
        }));
    }

}
