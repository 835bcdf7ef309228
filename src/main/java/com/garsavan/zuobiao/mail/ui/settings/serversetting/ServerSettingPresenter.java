/*
 * Drives the mail server settings screen by testing IMAP and SMTP connectivity, registering a new
 * account, updating an existing account's server settings and loading an account, each as an
 * RxJava chain registered through addSubscribe. The add and update chains share a shape: serialize
 * each server model to JSON, encrypt the password, call MailAccountRepository, take the returned
 * mailbox, save it locally with isChecked set, read it back from local storage, and initialise
 * MailManager with it before telling the view. The first three operations raise the loading
 * dialog; the add and update chains lower it on error or completion, while a successful server
 * check leaves it up.
 */
package com.garsavan.zuobiao.mail.ui.settings.serversetting;

import android.content.Context;
import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.api.ApiSubscriber;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.data.repository.MailAddressRepository;
import com.garsavan.zuobiao.mail.data.repository.MailFolderRepository;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.utils.EncryptUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

public class ServerSettingPresenter extends ServerSettingContract.Presenter {

    public ServerSettingPresenter(Context context, ServerSettingContract.View view) {
        super(context, view);
    }

    @Override
    public void checkMailServer(final MailAccountViewModel mailAccountModel) {
        if (mView != null) {
            mView.showLoading();
        }

        // Builds an Account from the model's address, password and all three server settings, then
        // tests IMAP first.
        final Account user = MailManager.getInstance().newAccount(mailAccountModel.account, mailAccountModel.password, mailAccountModel.imap, mailAccountModel.pop3, mailAccountModel.smtp);
        super.addSubscribe(MailAccountRepository.getInstance().checkIMAPMailServer(user)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean result) {
                        // SMTP is tested only after IMAP succeeds; an IMAP failure short-circuits
                        // to false, so the view sees a single failure either way. POP3 is not
                        // tested here.
                        if (result) {
                            return MailAccountRepository.getInstance().checkSMTPMailServer(user);
                        }

                        return Observable.just(false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {
                        if (mView != null) {
                            if (result) {
                                // hideLoading is not called on this path, so the dialog stays up
                                // after success.
                                mView.checkMailServerSucceed(mailAccountModel);
                            } else {
                                mView.hideLoading();
                                mView.checkMailServerFailed();
                            }
                        }
                    }

                    @Override
                    protected void _onError(int errorCode, String errorMsg) {
                        Log.i("fldy", "==>:" + errorCode + " = " + errorMsg);
                        if (mView != null) {
                            mView.hideLoading();
                            mView.checkMailServerFailed();
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                }));
    }

    @Override
    public void updateMailServerSetting(final long accountId, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp, final boolean isChangedType) {
        if (mView != null) {
            mView.showLoading();
        }
        // Each server model becomes JSON only when present; a missing one is passed on as null.
        String pop3Data = null;
        if (pop3 != null) {
            pop3Data = GsonUtil.toJson(pop3);
        }
        String imapData = null;
        if (imap != null) {
            imapData = GsonUtil.toJson(imap);
        }
        String smtpData = null;
        if (smtp != null) {
            smtpData = GsonUtil.toJson(smtp);
        }

        // The password goes through EncryptUtil.encrypt before it reaches the repository, and the
        // last two repository arguments are passed as null.
        super.addSubscribe(MailAccountRepository.getInstance().updateMailServerSetting(accountId, EncryptUtil.encrypt(password, "MAILBOX_KEY_PLACEHOLDER"), pop3Data, imapData, smtpData, null, null)
                .map(new Func1<MailAccountData, MailAccountData.MailAccount>() {
                    @Override
                    public MailAccountData.MailAccount call(MailAccountData mailAccountData) {
                        return mailAccountData.mailbox;
                    }
                })
                .filter(new Func1<MailAccountData.MailAccount, Boolean>() {
                    @Override
                    public Boolean call(MailAccountData.MailAccount mailAccount) {
                        // If the response has no mailbox, the item is dropped and nothing reaches
                        // _onNext: the view gets neither a succeed nor a failed callback, only
                        // hideLoading from _onCompleted.
                        return mailAccount != null;
                    }
                })
                .doOnNext(new Action1<MailAccountData.MailAccount>() {
                    @Override
                    public void call(final MailAccountData.MailAccount mailAccount) {
                        // When the account type changed, cached folders, then messages, then
                        // addresses for this mailbox name are deleted in that order; this cleanup
                        // is subscribed on its own and its outcome does not feed the outer chain.
                        if (isChangedType) {
                            MailFolderRepository.getInstance().deleteMailFolderList(mailAccount.mailboxName)
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean result) {
                                            return MailMessageRepository.getInstance().deleteMailMessageList(mailAccount.mailboxName);
                                        }
                                    })
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean result) {
                                            return MailAddressRepository.getInstance().deleteMailAddressList(mailAccount.mailboxName);
                                        }
                                    })
                                    .subscribe();
                        }
                    }
                })
                .flatMap(new Func1<MailAccountData.MailAccount, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MailAccountData.MailAccount mailAccount) {
                        MailAccountMapper mailAccountMapper = new MailAccountMapper();
                        MailAccountDBModel accountDBModel = mailAccountMapper.convertToDBModel(mailAccount);
                        // The record is saved with isChecked set to true.
                        accountDBModel.realmSet$isChecked(true);
                        return MailAccountRepository.getInstance().insertOrUpdate(accountDBModel);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                    @Override
                    public Observable<MailAccountViewModel> call(Boolean result) {
                        // Reads the account back from local storage by id, so the view gets the
                        // stored form rather than the raw response; the insert result is ignored.
                        return MailAccountRepository.getInstance().queryMailAccountFromLocal(accountId);
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel accountModel) {
                        if (mView != null) {
                            // MailManager is reinitialised with the new settings before the view
                            // is told, and only while a view is attached.
                            MailManager.getInstance().initMailServer(accountModel);
                            mView.updateMailSettingSucceed(accountModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.updateMailSettingFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        // Completion also lowers the dialog, which covers the case where the
                        // filter dropped the response.
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void addMailAccount(String account, String password, MailServerModel pop3, MailServerModel imap, MailServerModel smtp) {
        if (mView != null) {
            mView.showLoading();
        }
        String pop3Data = null;
        if (pop3 != null) {
            pop3Data = GsonUtil.toJson(pop3);
        }
        String imapData = null;
        if (imap != null) {
            imapData = GsonUtil.toJson(imap);
        }
        String smtpData = null;
        if (smtp != null) {
            smtpData = GsonUtil.toJson(smtp);
        }

        // Same preparation as the update path: optional JSON per server and an encrypted password.
        super.addSubscribe(MailAccountRepository.getInstance().addMailAccount(account, EncryptUtil.encrypt(password, "MAILBOX_KEY_PLACEHOLDER"), pop3Data, imapData, smtpData)
                .map(new Func1<MailAccountData, MailAccountData.MailAccount>() {
                    @Override
                    public MailAccountData.MailAccount call(MailAccountData mailAccountData) {
                        return mailAccountData.mailbox;
                    }
                })
                .filter(new Func1<MailAccountData.MailAccount, Boolean>() {
                    @Override
                    public Boolean call(MailAccountData.MailAccount mailAccount) {
                        return mailAccount != null;
                    }
                })
                .flatMap(new Func1<MailAccountData.MailAccount, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MailAccountData.MailAccount mailAccount) {
                        MailAccountMapper mailAccountMapper = new MailAccountMapper();
                        MailAccountDBModel accountDBModel = mailAccountMapper.convertToDBModel(mailAccount);
                        accountDBModel.realmSet$isChecked(true);
                        // Nested so that mailboxId stays in scope: after the save, the new account
                        // is made the default in local storage.
                        return MailAccountRepository.getInstance().insertOrUpdate(accountDBModel)
                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean result) {
                                        return MailAccountRepository.getInstance().updateDefaultMailAccountFromLocal(mailAccount.mailboxId);
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                    @Override
                    public Observable<MailAccountViewModel> call(Boolean result) {
                        // Returns whichever account is now the default, which after the previous
                        // step is the one just added.
                        return MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal();
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new ApiSubscriber<MailAccountViewModel>(mContext) {
                    @Override
                    protected void _onNext(MailAccountViewModel accountModel) {
                        if (mView != null) {
                            LogUtil.i("添加邮箱账号成功：" + accountModel);
                            // Initialises MailManager with the new default account before the view
                            // is notified, and only while a view is attached.
                            MailManager.getInstance().initMailServer(accountModel);
                            mView.addMailAccountSucceed(accountModel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.addMailAccountFailed(message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                }));
    }

    @Override
    public void queryMailAccount(long accountId) {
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
