/*
 * Loads a group card from GroupCardRepository on the io_main schedulers and hands each emitted
 * card to the view.
 */
package com.garsavan.zuobiao.ui.chat.group.card.groupcardhome;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;
import com.garsavan.zuobiao.ui.chat.group.card.data.repository.GroupCardRepository;

public class GroupCardPresenter extends GroupCardContract.Presenter {

    public GroupCardPresenter(Context context, GroupCardContract.View view) {
        super(context, view);
    }

    @Override
    public void queryGroupInfo(Long mGroupId, Long mUserId, boolean remote_local_same) {
        // The subscription is handed to addSubscribe on the base presenter. Calling this twice, as
        // the activity does, creates two independent subscriptions.
        super.addSubscribe(GroupCardRepository.getInstance().queryGroupCardInfo(mGroupId, mUserId, remote_local_same)
                .compose(RxSchedulers.<GroupCardViewModel>io_main())
                .subscribe(new ApiSubscriber<GroupCardViewModel>(mContext) {
                    @Override
                    protected void _onNext(GroupCardViewModel viewModel) {
                        // Every emitted card goes to the view, so an observable that emits more
                        // than once triggers one loadData per emission.
                        mView.queryGroupCardSucceed(viewModel);
                    }

                    @Override
                    protected void _onError(String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
