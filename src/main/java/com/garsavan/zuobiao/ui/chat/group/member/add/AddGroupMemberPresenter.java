/*
 * Implements the contract's presenter by running repository requests and turning their results
 * into View calls. queryFriendList shows the pull-to-refresh spinner, passes the friend list to
 * refreshListView, and hides the spinner on completion or error. addGroupMember shows a blocking
 * dialog, reports success with the same group id and ids it was given, and hides the dialog on
 * completion or error, showing the error message in that case.
 */
package com.garsavan.zuobiao.ui.chat.group.member.add;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.data.repository.GroupRepository;
import com.garsavan.zuobiao.data.repository.UserRepository;

import java.util.List;

/**
 * 添加群成员页面Presenter
 */

public class AddGroupMemberPresenter extends AddGroupMemberContract.Presenter {

    public AddGroupMemberPresenter(Context context, AddGroupMemberContract.View view) {
        super(context, view);
    }

    @Override
    public void queryFriendList() {
        mView.showLoading();
        // Both requests are composed with RxSchedulers.io_main before subscribing, and each
        // subscriber is registered through addSubscribe.
        super.addSubscribe(UserRepository.getInstance().queryFriendListAndSync()
                .compose(RxSchedulers.<List<User>>io_main())
                .subscribe(new ApiSubscriber<List<User>>(mContext) {
                    @Override
                    protected void _onNext(List<User> userList) {
                        mView.refreshListView(userList);
                    }

                    @Override
                    protected void _onError(String message) {
                        mView.showTips(message);
                        // Error and completion are separate ends of the stream, so each path hides
                        // the spinner itself.
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }

    @Override
    public void addGroupMember(final long groupId, final List<Long> userList) {
        mView.showLoadingDialog();
        super.addSubscribe(GroupRepository.getInstance().addGroupMemberList(groupId, userList)
                .compose(RxSchedulers.<BaseData>io_main())
                .subscribe(new ApiSubscriber<BaseData>(mContext) {
                    @Override
                    protected void _onNext(BaseData data) {
                        // Success is reported with the arguments captured when the call was made;
                        // hiding the dialog is left to _onCompleted.
                        mView.addMemberSucceed(groupId, userList);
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
