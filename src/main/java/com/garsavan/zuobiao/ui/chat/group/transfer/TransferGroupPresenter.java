/*
 * Loads a group's member list for the transfer screen and sends the transfer request. The member
 * list comes from GroupManager through one of two observables chosen by autoSync. It is dropped if
 * null or empty, has every role-1 member removed, and is then delivered to the view's
 * refreshListView. The transfer request goes through GroupRepository and closes the screen on
 * success. Both pipelines run through the io_main transformer and are registered with
 * addSubscribe.
 */
package com.garsavan.zuobiao.ui.chat.group.transfer;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.GroupData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TransferGroupPresenter extends TransferGroupContract.Presenter {

    public TransferGroupPresenter(Context context, TransferGroupContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupMemberList(long groupId, boolean autoSync) {
        Observable<List<GroupMemberViewModel>> queryObservable;
        // true (pull-to-refresh) reads queryGroupMemberListFromRemote; false (first load) reads
        // queryGroupMemberListAndSync.
        if(autoSync){
            queryObservable = GroupManager.getInstance().queryGroupMemberListFromRemote(groupId);
        } else {
            queryObservable = GroupManager.getInstance().queryGroupMemberListAndSync(groupId);
        }

        subscriptionGroupMemberList(queryObservable);
    }

    private void subscriptionGroupMemberList(Observable<List<GroupMemberViewModel>> queryObservable) {
        super.addSubscribe(queryObservable
                .filter(new Func1<List<GroupMemberViewModel>, Boolean>() {
                    @Override
                    public Boolean call(List<GroupMemberViewModel> groupMemberList) {
                        return groupMemberList != null && !groupMemberList.isEmpty();
                    }
                })
                .map(new Func1<List<GroupMemberViewModel>, List<GroupMemberViewModel>>() {
                    @Override
                    public List<GroupMemberViewModel> call(List<GroupMemberViewModel> groupMemberList) {
                        // Loops over the original list while removing from a copy, so the list
                        // being iterated is never modified. For roles [1, 2, 3] the copy ends as
                        // [2, 3]. remove(Object) takes out the first element equal to the one
                        // given.
                        List<GroupMemberViewModel> membersList = new ArrayList<>(groupMemberList);
                        for(GroupMemberViewModel groupMemberViewModel : groupMemberList){
                            if(groupMemberViewModel.memberRole == 1){
                                membersList.remove(groupMemberViewModel);
                            }
                        }
                        return membersList;
                    }
                })
                .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupMemberViewModel> groupMemberViewModelList) {
                        // The spinner is stopped in _onCompleted or _onError, not here.
                        mView.refreshListView(groupMemberViewModelList);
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
                })
        );
    }


    @Override
    public void transferGroup(long groupId, long toMemberId) {
        // Shown before subscribing, so the modal covers the whole request.
        mView.showLoadingDialog();
        super.addSubscribe(GroupRepository.getInstance().transferGroup(groupId, toMemberId)
                .compose(RxSchedulers.<GroupData>io_main())
                .subscribe(new ApiSubscriber<GroupData>(mContext) {
                    @Override
                    protected void _onNext(GroupData groupData) {
                        // The view finishes on success; the dialog is dismissed when _onCompleted
                        // follows.
                        mView.transferSucceed();
                    }

                    @Override
                    protected void _onError(String message) {
                        // On failure the dialog is hidden and the message shown, and the screen
                        // stays open so another member can be chosen.
                        mView.hideLoadingDialog();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoadingDialog();
                    }
                })
        );
    }
}
