/*
 * Fetches a group's members through GroupManager, deletes one through GroupRepository, and
 * forwards results to the view. Both list queries share subscriptionGroupMemberList, which passes
 * each emitted list to refreshListView and ends the swipe indicator on completion or error.
 * Deletion wraps its request in the loading dialog instead, and every subscription is handed to
 * addSubscribe from the base presenter.
 */
package com.garsavan.zuobiao.ui.chat.group.member.list;

import android.content.Context;

import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.manager.GroupManager;

import java.util.List;

/**
 * 群成员列表Presenter
 */
public class GroupMemberListPresenter extends GroupMemberListContract.Presenter {

    public GroupMemberListPresenter(Context context, GroupMemberListContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupMemberList(final long groupId, boolean isRemote) {
        Observable<List<GroupMemberViewModel>> rxObservable = null;
        // The remote query serves pull-to-refresh; otherwise queryGroupMemberListAndSync serves
        // the first load.
        if(isRemote){
            rxObservable = GroupManager.getInstance().queryGroupMemberListFromRemote(groupId)
                    .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main());
        } else {
            rxObservable = GroupManager.getInstance().queryGroupMemberListAndSync(groupId)
                    .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main());
        }
        subscriptionGroupMemberList(rxObservable);
    }

    @Override
    public void refreshGroupMemberList(final long groupId) {
        // The event-driven refresh reads local storage only.
        Observable<List<GroupMemberViewModel>> rxObservable = GroupManager.getInstance().queryGroupMemberListFromLocal(groupId)
                .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main());
        subscriptionGroupMemberList(rxObservable);
    }

    private void subscriptionGroupMemberList(Observable<List<GroupMemberViewModel>> observable){
        super.addSubscribe(observable.subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
            @Override
            protected void _onNext(List<GroupMemberViewModel> viewModels) {
                // Lists pass through unchecked, and refreshListView ignores null or empty ones;
                // the swipe indicator stays on until completion or error.
                mView.refreshListView(viewModels);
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
    public void deleteGroupMember(final long groupId, final long memberId) {
        // The dialog is shown before subscribing and hidden on completion or error, so it covers
        // the whole request. Success only triggers the toast through deleteMemberSucceed and does
        // not reload the list here.
        mView.showLoadingDialog();
        super.addSubscribe(GroupRepository.getInstance().deleteGroupMember(groupId, memberId)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData baseData) {
                        mView.deleteMemberSucceed(groupId, memberId);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoadingDialog();
                        mView.showTips(message);
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoadingDialog();
                    }
                }));
    }
}
