/*
 * Fetches a group's members in two stages. First it loads the remote member list for the numeric
 * group id; once that arrives, it loads the member list for the chat id from the other
 * GroupManager. Both stages run on IO and deliver on the main thread. The first result is kept in
 * a field so the second callback can pass both lists to fillAdapter. The loading indicator is
 * hidden when either query fails or when the first one completes.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearch;

import android.content.Context;

import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.manager.GroupManager;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;

import java.util.List;

public class MemberSearchPresenter extends MemberSearchContract.Presenter {
    private List<CubeGroupMemberViewModel> cubeGroupMemberViewModel;
    private List<GroupMemberViewModel> groupMember;

    public MemberSearchPresenter(Context context, MemberSearchContract.View view) {
        super(context, view);
    }

    @Override
    public void searchMember(final String cubeId, long groupId) {
        // The spinner starts here; fillAdapter and the callbacks below are what stop it.
        mView.showLoading();
        // The two GroupManager classes differ: this fully qualified one serves the remote list by
        // group id, and the imported one serves the chat's member list.
        super.addSubscribe(com.garsavan.zuobiao.manager.GroupManager.getInstance().queryGroupMemberListFromRemote(groupId)
                .compose(RxSchedulers.<List<GroupMemberViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<GroupMemberViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupMemberViewModel> groupMember) {
                        // Stored before the second query starts, so it is already in place when
                        // that query's result is combined with it.
                        MemberSearchPresenter.this.groupMember = groupMember;
                        // The inner subscription is registered through addSubscribe as well, so
                        // it is released together with the outer one.
                        MemberSearchPresenter.this.addSubscribe(GroupManager.getInstance().queryGroupMemberList(cubeId, true)
                                .compose(RxSchedulers.<List<CubeGroupMemberViewModel>>io_main())
                                .subscribe(new CubeSubscriber<List<CubeGroupMemberViewModel>>() {
                                    @Override
                                    protected void _onNext(List<CubeGroupMemberViewModel> cubeGroupMemberViewModel) {
                                        MemberSearchPresenter.this.cubeGroupMemberViewModel = cubeGroupMemberViewModel;
                                        mView.fillAdapter(MemberSearchPresenter.this.cubeGroupMemberViewModel, MemberSearchPresenter.this.groupMember);
                                    }

                                    @Override
                                    protected void _onError(String message) {
                                        // A failed second query leaves the lists the view already
                                        // shows in place.
                                        mView.hideLoading();
                                    }
                                }));
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                })
        );
    }
}
