/*
 * Loads a group's members through GroupManager, either straight from the remote when isRefresh is
 * true or through the query-and-sync path otherwise. Each result is converted into the response
 * member type that the picker's adapter uses. Loading is shown before the request and hidden on
 * result, error and completion.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

public class TaskdetaileditoraddPersenter extends TaskdetaileditoraddContract.Presenter {

    public TaskdetaileditoraddPersenter(Context context, TaskdetaileditoraddContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupMemberList(long groupId, boolean isRefresh) {
        mView.showLoading();
        Observable<List<GroupMemberViewModel>> observable;
        if(isRefresh){
            observable = GroupManager.getInstance().queryGroupMemberListFromRemote(groupId).compose(RxSchedulers.io_main());
        }else{
            observable = GroupManager.getInstance().queryGroupMemberListAndSync(groupId).compose(RxSchedulers.io_main());
        }
        subscriptionGroupMemberList(observable);
    }

    private void subscriptionGroupMemberList(Observable<List<GroupMemberViewModel>> observable) {
        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
            @Override
            protected void _onNext(List<GroupMemberViewModel> viewModels) {
                LogUtil.i("正在查询群组成员...");
                List<GroupMemberData.GroupMember> memberList = new ArrayList<>();
                // Only group id, user id, remark and face are copied; other member fields keep
                // their defaults. An empty result still reaches querySuccess as an empty list.
                for (GroupMemberViewModel viewModel : viewModels) {
                    GroupMemberData.GroupMember member = new GroupMemberData.GroupMember();
                    member.groupId = viewModel.groupId;
                    member.userId = viewModel.memberId;
                    member.memberRemark = viewModel.memberRemark;
                    member.face = viewModel.memberFace;
                    memberList.add(member);
                }
                // _onCompleted calls hideLoading again; the view's isShowing check turns that
                // second call into a no-op.
                mView.hideLoading();
                mView.querySuccess(memberList);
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
}
