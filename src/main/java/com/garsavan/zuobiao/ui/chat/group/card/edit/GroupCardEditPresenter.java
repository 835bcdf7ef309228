/*
 * Sends an edited card to GroupCardRepository.updateGroupCard and reports the outcome to the view.
 * Each callback checks mView for null first.
 */
package com.garsavan.zuobiao.ui.chat.group.card.edit;

import android.content.Context;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.ui.chat.group.card.data.model.viewmodel.GroupCardViewModel;
import com.garsavan.zuobiao.ui.chat.group.card.data.repository.GroupCardRepository;

public class GroupCardEditPresenter extends GroupCardEditContract.Presenter {


    public GroupCardEditPresenter(Context context, GroupCardEditContract.View view) {
        super(context, view);
    }


    @Override
    void updateCard(GroupCardViewModel data) {
        // The loading dialog appears before the request is sent.
        if (mView!=null){
            mView.showLoading();
        }
        // The subscription is handed to the base class through addSubscribe.
        super.addSubscribe(GroupCardRepository.getInstance().updateGroupCard(data).compose(RxSchedulers.io_main()).subscribe(new ApiSubscriber<GroupCardViewModel>(mContext) {
            @Override
            protected void _onNext(GroupCardViewModel groupCardViewModel) {
                if (mView != null) {
                    mView.hideLoading();
                    // The screen is told to finish first, and the card returned by the server is
                    // then broadcast on RxBus as "event_refresh_group_card".
                    mView.updateSuccess();
                    RxBus.getInstance().post("event_refresh_group_card", groupCardViewModel);
                }
            }

            @Override
            protected void _onError(String message) {
                if (mView != null) {
                    mView.hideLoading();
                    // The error message goes to the view, which only logs it.
                    mView.showTips(message);
                }
            }

            @Override
            protected void _onCompleted() {
                if (mView != null) {
                    // This can run after _onNext has already hidden the dialog; the view's
                    // isShowing check makes the second call harmless.
                    mView.hideLoading();
                }
            }
        }));
    }
}
