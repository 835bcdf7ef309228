/*
 * Carries out the mail entry screen's operations as Rx streams and reports results back to the
 * view on the main thread. Each method subscribes, sends successes to the matching view method or
 * failures to operationFailed, and hands the subscription to the base class through addSubscribe.
 * Several steps also update the MailManager singleton (current account, account list, folders) or
 * post RxBus events ("event_refresh_mail_home_unread", "event_account_size",
 * "mail_send_error_be_invisiable") so other screens can react. createMailFolder and
 * checkMailServer act on the account held by MailManager and do nothing when there is none.
 */
package com.garsavan.zuobiao.mail.ui.entry;

import android.content.Context;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.data.repository.MailFolderRepository;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.List;

public class MailEntryPresenter extends MailEntryContract.Presenter {

    /**
     * Prefix for error logs; it is concatenated directly with the message text.
     */
    private String TAG = getClass().getSimpleName();

    public MailEntryPresenter(Context context, MailEntryContract.View view) {
        super(context, view);
    }

    /**
     * 查询邮箱服务器的邮箱文件夹列表
     * @param mailAccount
     * @param isInitEmailFolder 是否要初始化本地的默认文件夹
     */
    @Override
    public void queryMailFolderList(MailAccountViewModel mailAccount, final boolean isInitEmailFolder) {
        // With no account nothing is queried and the view gets no callback.
        if (mailAccount == null) {
            return;
        }

        // Only delivery is moved to the main thread here; the thread the query runs on is left to
        // the repository's Observable.
        Subscription subscription = MailFolderRepository.getInstance()
                .queryMailFolderList(mailAccount.account, isInitEmailFolder)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MailSubscriber<List<MailFolderViewModel>>() {
                    @Override
                    protected void _onNext(List<MailFolderViewModel> data) {
                        LogUtil.i("邮箱文件夹列表：" + data);

                        // A non-empty list must be accepted by MailManager.initMailFolder; if that
                        // returns false, no event is posted and the view is not told. A null or
                        // empty list skips that step but still refreshes and is passed to the
                        // view.
                        if (EmptyUtil.isNotEmpty(data)) {
                            boolean isInit = MailManager.getInstance().initMailFolder(data);
                            if (!isInit) {
                                return;
                            }

                            // Asks listeners to refresh the mail home unread counts now that the
                            // folders are known.
                            RxBus.getInstance().post("event_refresh_mail_home_unread", true);

                            if (mView != null) {
                                mView.queryMailFolderListSucceed(data);
                            }
                        } else {
                            RxBus.getInstance().post("event_refresh_mail_home_unread", true);

                            if (mView != null) {
                                mView.queryMailFolderListSucceed(data);
                            }
                        }
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        // The failure is logged only while a view is attached.
                        if (mView != null) {
                            mView.operationFailed("查询邮箱文件夹", error);
                            LogUtil.e(TAG + "查询邮箱文件夹失败" + error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

    /**
     * 查询邮件账号列表
     */
    @Override
    public void queryMailAccountList() {
        // Reads accounts from local storage on an IO thread and delivers them on the main thread.
        Subscription subscription =
                MailAccountRepository.getInstance().queryMailAccountListFromLocal()
                        .compose(RxSchedulers.io_main())
                        .subscribe(new MailSubscriber<List<MailAccountViewModel>>() {
                            @Override
                            protected void _onNext(List<MailAccountViewModel> data) {
                                // When no view is attached, the accounts are not stored in
                                // MailManager either. Otherwise they are stored before the view is
                                // updated, so the view can already read them.
                                if (mView != null) {
                                    MailManager.getInstance().initMailAccounts(data);
                                    mView.queryMailAccountListSucceed(data);
                                    // Broadcasts the account count, for example 3 accounts posts
                                    // 3.
                                    RxBus.getInstance().post("event_account_size", data.size());
                                }
                            }

                            @Override
                            protected void _onError(int code, String error) {
                                if (mView != null) {
                                    mView.operationFailed("查询邮件账号列表", error);
                                    LogUtil.e(TAG + "查询邮件账号列表失败：" + error + code);
                                }
                            }

                            @Override
                            protected void _onCompleted() {

                            }
                        });
        super.addSubscribe(subscription);
    }

    /**
     * 更新默认邮箱
     *
     * @param mailAccountId
     */
    @Override
    public void updateDefaultMailAccount(long mailAccountId) {
        Subscription subscription = MailAccountRepository.getInstance().updateDefaultMailAccount(mailAccountId)
                .compose(RxSchedulers.io_main())
                .subscribe(new MailSubscriber<MailAccountViewModel>() {
                    @Override
                    protected void _onNext(MailAccountViewModel data) {
                        if (mView != null) {
                            mView.updateDefaultMailAccountSucceed(data);
                            // On success, an event is posted so that any shown send-error notice
                            // can be hidden.
                            RxBus.getInstance().post("mail_send_error_be_invisiable");
                        }
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        if (mView != null) {
                            mView.operationFailed("更新默认邮箱账号", error);
                            LogUtil.e(TAG + "更新默认邮箱账号：" + error);
                        }
                        // The account-list sync is started after a failure as well as after
                        // completion, so local account data is refreshed either way.
                        SyncMailDataTask.getInstance().start("mail_account_list", true);
                    }

                    @Override
                    protected void _onCompleted() {
                        SyncMailDataTask.getInstance().start("mail_account_list", true);
                    }
                });
        super.addSubscribe(subscription);
    }

    /**
     * 创建邮件文件夹
     *
     * @param mailFolderName
     */
    @Override
    public void createMailFolder(final String mailFolderName) {
        // The folder is created under the account currently held by MailManager; no account or an
        // empty name means no request.
        Account account = MailManager.getInstance().getAccount();
        if (account == null || EmptyUtil.isEmpty(mailFolderName)) {
            return;
        }

        Subscription subscription = MailApiFactory.createMailFolder(account, mailFolderName)
                .compose(RxSchedulers.io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean data) {
                        // A false result gives the view neither a success nor an operationFailed
                        // callback.
                        if (data) {
                            if (mView != null) {
                                mView.createMailFolderSucceed();
                            }
                        }
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        if (mView != null) {
                            mView.operationFailed("创建邮箱文件夹", error);
                            LogUtil.e(TAG + "创建邮箱文件夹失败" + error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

    /**
     * 查询发件箱邮件数量
     *
     * @param accountEmail
     */
    @Override
    public void queryOutBoxMessages(String accountEmail) {
        // An empty address means no query and no callback.
        if (EmptyUtil.isEmpty(accountEmail)) {
            return;
        }
        // Loads the messages stored locally in this account's out-box folder and maps them to a
        // count.
        Subscription subscription = DatabaseFactory.getMailMessageDao()
                .queryFolderMessages(accountEmail,
                        MailUtil.getOutBoxName(),
                        null, false)
                .map(new Func1<List<MailMessageDBModel>, Integer>() {
                    @Override
                    public Integer call(List<MailMessageDBModel> data) {
                        // A null or empty list counts as 0; for example 5 stored messages give 5.
                        return EmptyUtil.isNotEmpty(data) ? data.size() : 0;
                    }
                })
                .compose(RxSchedulers.io_main())
                .subscribe(new MailSubscriber<Integer>() {
                    @Override
                    protected void _onNext(Integer data) {
                        if (mView != null) {
                            mView.queryOutBoxMessagesSucceed(data);
                        }
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        if (mView != null) {
                            mView.operationFailed("查询发件箱邮件", error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

    @Override
    public void checkMailServer() {
        // Final so the callback can put the address into the toast.
        final Account account = MailManager.getInstance().getAccount();
        if (account == null) {
            return;
        }

        Subscription subscribe = MailAccountRepository.getInstance().checkIMAPMailServer(account)
                .compose(RxSchedulers.io_main())
                .subscribe(new MailSubscriber<Boolean>() {

                    @Override
                    protected void _onNext(Boolean data) {
                        // Only a false result is shown, as a toast naming the address; true is
                        // silent and the view is not called.
                        if (!data) {
                            ToastUtil.showToast(mContext, account.getEmail() + " 邮箱登录失败，请重新设置账号密码");
                        }
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        // Errors, unlike a false result, go to the view's failure handler.
                        if (mView != null) {
                            mView.operationFailed("检查邮箱服务器配置", error);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

        super.addSubscribe(subscribe);
    }

    @Override
    public void queryDefaultMailAccount() {
        // Reads the default account from local storage and passes it straight to the view.
        Subscription subscribe = MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal()
                .compose(RxSchedulers.io_main())
                .subscribe(new MailSubscriber<MailAccountViewModel>() {
                    @Override
                    protected void _onNext(MailAccountViewModel data) {
                        mView.queryDefaultMailAccountSucceed(data);
                    }

                    @Override
                    protected void _onError(int code, String error) {
                        mView.operationFailed("查询默认邮箱账号", error);
                        LogUtil.e(TAG + "查询默认邮箱账号失败：" + error);
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

        super.addSubscribe(subscribe);
    }
}
