/*
 * Runs the signature screen's two repository calls as Rx streams and reports the results to the
 * view. Saving sends the new signature to the repository, writes any returned mailbox into the
 * local database as a side step, then passes the response on. Loading queries the account by id
 * and forwards the model. Each subscription is handed to addSubscribe, and each callback checks
 * that a view is still attached before calling it.
 */
package com.garsavan.zuobiao.mail.ui.settings.mailsignature;

import android.content.Context;

import rx.Observable;
import rx.Subscription;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;

public class SignaturePresenter extends SignatureContract.Presenter {

    public SignaturePresenter(Context context, SignatureContract.View view) {
        super(context, view);
    }

    @Override
    public void updateSignature(long accountId, String signature) {
        Subscription subscription = MailAccountRepository.getInstance().updateMailSignature(accountId, signature)
                .flatMap(mailAccountData -> {
                    // Only a response that has a mailbox is written locally; any other response,
                    // null included, passes through unchanged.
                    if (mailAccountData != null &&
                            mailAccountData.mailbox != null) {
                        MailAccountDBModel dbModel = new MailAccountMapper().convertToDBModel(mailAccountData.mailbox);
                        // The database write gets its own subscription, which is neither awaited
                        // nor registered, so its outcome never changes what the view receives.
                        MailAccountRepository.getInstance().insertOrUpdate(dbModel).subscribe();
                    }
                    // Emits the same response again, so the subscriber below gets it once the
                    // local write has been started.
                    return Observable.just(mailAccountData);
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountData>(mContext) {
                    @Override
                    protected void _onNext(MailAccountData mailAccountData) {
                        if (mView != null) {
                            // Prefers the signature the server returned; when the response has no
                            // mailbox it falls back to the text that was sent.
                            mView.updateSignatureSuccess(mailAccountData != null && mailAccountData.mailbox != null
                                    ? mailAccountData.mailbox.signature : signature);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.updateSignatureFail(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                    }
                });

        addSubscribe(subscription);
    }

    @Override
    public void queryAccount(long accountId) {
        Subscription subscription = MailAccountRepository.getInstance().queryMailAccountFromLocal(accountId)
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel accountViewModel) {
                        if (mView != null) {
                            // Passes the model on as the repository gave it; the activity then
                            // reads its signature field.
                            mView.queryAccountSucceed(accountViewModel);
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
                });

        addSubscribe(subscription);
    }
}
