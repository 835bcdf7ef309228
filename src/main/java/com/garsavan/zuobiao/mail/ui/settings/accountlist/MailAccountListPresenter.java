/*
 * Runs the local mail account query asynchronously and reports its result to the attached view.
 */
package com.garsavan.zuobiao.mail.ui.settings.accountlist;

import android.content.Context;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;

import java.util.List;

import rx.Subscription;

/**
 * 邮箱账号列表
 */
public class MailAccountListPresenter extends MailAccountListContract.Presenter {

    public MailAccountListPresenter(Context context, MailAccountListContract.View view) {
        super(context, view);
    }

    @Override
    public void queryMailAccountList() {
        // The repository's local query is composed with the io_main transformer. The ApiSubscriber
        // hands a failure to _onError as a message string.
        Subscription subscription = MailAccountRepository.getInstance().queryMailAccountsFromLocal()
                .compose(RxSchedulers.<List<MailAccountViewModel>>io_main())
                .subscribe(new ApiSubscriber<List<MailAccountViewModel>>(mContext) {
                    @Override
                    protected void _onNext(List<MailAccountViewModel> list) {
                        // Delivery is skipped when no view is attached, so a result that arrives
                        // after the view is gone is dropped.
                        if (mView != null) {
                            mView.queryMailAccountListSucceed(list);
                        }
                    }

                    @Override
                    protected void _onError(String errMsg) {
                        if (mView != null) {
                            mView.queryMailAccountListFailed(errMsg);
                        }
                    }

                    // Nothing needs doing on completion, because the list itself arrives in
                    // _onNext.
                    @Override
                    protected void _onCompleted() {

                    }
                });
        // Passed to the base presenter's addSubscribe, so it is kept with the presenter's other
        // subscriptions.
        addSubscribe(subscription);
    }
}
