/*
 * Looks up group members by user id through GroupRepository to fill the completed list. The query
 * passes through RxSchedulers.io_main, and results are mapped from the data-layer GroupMember to
 * GroupMemberData.GroupMember before they reach the view. The subscription is handed to
 * addSubscribe on the base presenter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.completed;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.data.model.GroupMember;
import com.garsavan.zuobiao.data.model.mapper.GroupMemberMapper;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.data.repository.GroupRepository;

import java.util.List;

public class CompletedFragmentPersenter extends CompletedFragmentContract.Presenter {

    public CompletedFragmentPersenter(Context context, CompletedFragmentContract.View view) {
        super(context, view);
    }


    @Override
    void queryGroupMembers(long groupId, List<Long> userIdList) {
        // The dialog shows before the query starts, and each callback hides it. Repeated hides do
        // nothing because hideLoading checks isShowing first.
        mView.showLoading();
        addSubscribe(GroupRepository.getInstance().queryGroupMemberListByIds(groupId,userIdList)
                .compose(RxSchedulers.<List<GroupMember>>io_main())
                .subscribe(new ApiSubscriber<List<GroupMember>>(mContext) {
                    @Override
                    protected void _onNext(List<GroupMember> groupMembers) {
                        //查询成功
                        List<GroupMemberData.GroupMember> listBeen = new GroupMemberMapper().convertFromToList(groupMembers);
                        // The converted list goes to the view before the dialog closes.
                        // _onCompleted hides it again, and that second call finds it already
                        // hidden.
                        mView.querySuccessGroup(listBeen);
                        mView.hideLoading();
                    }

                    @Override
                    protected void _onError(String errorMsg) {
                        // The error path checks that the view is present before reporting the text
                        // and closing the dialog.
                        if(mView!=null){
                        mView.showTips(errorMsg);
                        mView.hideLoading();}
                    }

                    @Override
                    protected void _onCompleted() {
                        mView.hideLoading();
                    }
                }));
    }
}
