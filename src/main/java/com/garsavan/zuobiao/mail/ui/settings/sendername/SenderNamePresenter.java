/*
 * Runs the sender-name screen's two requests as RxJava chains registered through addSubscribe.
 * queryAccount reads an account from local storage and hands it to the view. updateSenderName
 * sends the new name through MailAccountRepository, writes the returned mailbox back to local
 * storage, then reports success or the error message. Each result is checked against a null mView
 * before use.
 */
package com.garsavan.zuobiao.mail.ui.settings.sendername;

import android.content.Context;

import rx.functions.Action1;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;

public class SenderNamePresenter extends SenderNameContract.Presenter {

    public SenderNamePresenter(Context context, SenderNameContract.View view) {
        super(context, view);
    }

    @Override
    public void updateSenderName(final long accountId, final String senderName) {
        super.addSubscribe(MailAccountRepository.getInstance().updateSenderName(accountId, senderName)
                .doOnNext(new Action1<MailAccountData>() {
                    @Override
                    public void call(MailAccountData data) {
                        // A response without a mailbox skips the local write but still reaches
                        // _onNext and counts as success.
                        if (data != null && data.mailbox != null) {
                            MailAccountDBModel accountDBModel = new MailAccountMapper().convertToDBModel(data.mailbox);
                            // The local write sits in doOnNext ahead of io_main, so it is started
                            // before the view hears of success; its own subscribe() is not tied
                            // into this chain.
                            MailAccountRepository.getInstance().insertOrUpdate(accountDBModel).subscribe();
                        }
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountData>(mContext) {
                    @Override
                    protected void _onNext(MailAccountData data) {
                        if (mView != null) {
                            // Passes the submitted name rather than anything taken from the
                            // response.
                            mView.updateNameSuccess(senderName);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.updateNameFail(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void queryAccount(long accountId) {
        // Plain local read with no loading dialog; the view receives either the account model or
        // the error message.
        super.addSubscribe(MailAccountRepository.getInstance().queryMailAccountFromLocal(accountId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel data) {
                        if (mView != null) {
                            mView.queryAccountSucceed(data);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.queryAccountFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }
}
