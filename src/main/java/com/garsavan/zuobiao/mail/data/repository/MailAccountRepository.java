/*
 * Connects mail account data across the remote API (through an ApiFactory held by the singleton),
 * the server checks in MailApiFactory and the local account DAO from DatabaseFactory, and returns
 * each operation as an RxJava 1 Observable. Reads turn DB or response models into
 * MailAccountViewModel through MailAccountMapper, and the full local list read also adds an unread
 * count per account from MailMessageRepository. Multi-step operations are chained with flatMap or
 * concatMap, so each step starts only after the previous one emits, and an error stops the
 * remaining steps. Removing an account also clears that mailbox's folders, messages, addresses and
 * its key in the "mail_account_name" preference map.
 */
package com.garsavan.zuobiao.mail.data.repository;

import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountData;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountListData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.WebViewUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MailAccountRepository {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static MailAccountRepository mInstance;
    /**
     * There is one ApiFactory per repository, and because the repository is a singleton, every
     * remote call here goes through the same one.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    public static MailAccountRepository getInstance() {
        // Once the instance exists, this check skips the lock. The second check inside the lock
        // stops two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (MailAccountRepository.class) {
                if (mInstance == null) {
                    mInstance = new MailAccountRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private MailAccountRepository() {
    }

    //校验服务器参数
    public Observable<Boolean> checkIMAPMailServer(Account account) {
        return MailApiFactory.checkIMAPMailServer(account);
    }

    public Observable<Boolean> checkSMTPMailServer(Account account) {
        return MailApiFactory.checkSMTPMailServer(account);
    }

    //插入或更新邮箱账户
    public Observable<Boolean> insertOrUpdate(MailAccountDBModel mailAccountDBModel) {
        return DatabaseFactory.getMailAccountDao().insertOrUpdate(mailAccountDBModel);
    }

    //删除邮箱信息
    public Observable<Boolean> deleteMailAccountFromLocal(long mailAccountId) {
        return DatabaseFactory.getMailAccountDao().deleteMailAccount(mailAccountId);
    }

    //查询默认邮箱
    public Observable<MailAccountViewModel> queryDefaultMailAccountFromLocal() {
        return DatabaseFactory.getMailAccountDao().queryDefaultMailAccount()
                .map(new Func1<MailAccountDBModel, MailAccountViewModel>() {
                    @Override
                    public MailAccountViewModel call(MailAccountDBModel mailAccountDBModel) {
                        // When there is no default row, the result maps to null. RxJava 1 emits
                        // that null as a value, so subscribers must handle it.
                        return mailAccountDBModel != null ? new MailAccountMapper().convertToViewModel(mailAccountDBModel) : null;
                    }
                });
    }

    //更新默认邮箱
    public Observable<Boolean> updateDefaultMailAccountFromLocal(final long mailAccountId) {
        return DatabaseFactory.getMailAccountDao().updateDefaultMailAccount(mailAccountId);
    }

    //改变邮箱账户的选中状态
    public Observable<Boolean> updateMailAccountChecked(long mailAccountId, boolean isCheck) {
        return DatabaseFactory.getMailAccountDao().updateMailAccountChecked(mailAccountId, isCheck);
    }

    //邮箱账号绑定
    public Observable<MailAccountData> addMailAccount(String mailAccount, String mailPassword,
                                               String pop3, String imap, String smtp) {
        // The value emitted is the response of the follow-up settings update, not the bind
        // response.
        return mApiFactory.addMailAccount(mailAccount, mailPassword, pop3, imap, smtp)
                .flatMap(new Func1<MailAccountData, Observable<MailAccountData>>() {
                    @Override
                    public Observable<MailAccountData> call(MailAccountData mailAccountData) {
                        // The mailbox in the bind response is required. Its id, password, servers
                        // and sender name, not the caller's arguments, are sent back along with
                        // the signature from WebViewUtil.getEndTag().
                        MailAccountData.MailAccount mailbox = mailAccountData.mailbox;
                        return updateMailServerSetting(mailbox.mailboxId, mailbox.mailboxPwd, mailbox.pop3, mailbox.imap, mailbox.smtp, mailbox.senderName, WebViewUtil.getEndTag());
                    }
                });
    }

    //更新默认邮箱
    public Observable<MailAccountViewModel> updateDefaultMailAccount(long mailAccountId) {
        // The server goes first and the local database second. The local default is set from the
        // id that the server returns, and the emitted view model comes from re-reading the local
        // default, so it reflects the database after the update.
        return mApiFactory.updateDefault(mailAccountId)
                .filter(new Func1<MailAccountData, Boolean>() {
                    @Override
                    public Boolean call(MailAccountData mailAccountData) {
                        // A response with no mailbox is dropped, and the chain then completes
                        // without emitting anything.
                        return mailAccountData != null && mailAccountData.mailbox != null;
                    }
                })
                .concatMap(new Func1<MailAccountData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MailAccountData mailAccountData) {
                        return getInstance().updateDefaultMailAccountFromLocal(mailAccountData.mailbox.mailboxId);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                    @Override
                    public Observable<MailAccountViewModel> call(Boolean success) {
                        // The Boolean from the local update is ignored, and the re-read runs
                        // whatever it reported.
                        return getInstance().queryDefaultMailAccountFromLocal();
                    }
                });
    }

    //查询邮箱列先从本地读取，再从远程获取数据
    public Observable<List<MailAccountViewModel>> queryMailAccountList() {
        // concat subscribes to each source only after the previous one completes, and takeFirst
        // unsubscribes at the first non-null list. So the server is queried only when the local
        // read maps to null (no rows), and the trailing empty list is used when the remote result
        // is also null. For example, with two local accounts those two are emitted and the remote
        // call never starts. The local source here is queryMailAccountsFromLocal, so those entries
        // carry no unread counts.
        return Observable.concat(queryMailAccountsFromLocal(), queryMailAccountListFromRemote(),
                Observable.<List<MailAccountViewModel>>just(new ArrayList<MailAccountViewModel>()))
                .takeFirst(new Func1<List<MailAccountViewModel>, Boolean>() {
                    @Override
                    public Boolean call(List<MailAccountViewModel> mailAccountViewModels) {
                        return mailAccountViewModels != null ? true : false;
                    }
                });
    }

    //读取本地数据
    public Observable<List<MailAccountViewModel>> queryMailAccountListFromLocal() {
        // Unlike queryMailAccountsFromLocal, this read adds unread counts and sorts the list. An
        // empty table ends as an empty list rather than null.
        return DatabaseFactory.getMailAccountDao().queryMailAccountList()
                .map(new Func1<List<MailAccountDBModel>, List<MailAccountViewModel>>() {
                    @Override
                    public List<MailAccountViewModel> call(List<MailAccountDBModel> mailAccountDBModels) {
                        return (mailAccountDBModels != null && !mailAccountDBModels.isEmpty()) ? new MailAccountMapper().convertToViewModelList2(mailAccountDBModels) : null;
                    }
                })
                .flatMap(new Func1<List<MailAccountViewModel>, Observable<List<MailAccountViewModel>>>() {
                    @Override
                    public Observable<List<MailAccountViewModel>> call(List<MailAccountViewModel> mailAccountViewModels) {
                        // concatMap fetches unread counts one account at a time and keeps table
                        // order until the sort below. Each view model is changed in place with its
                        // count.
                        return EmptyUtil.isNotEmpty(mailAccountViewModels) ?
                                Observable.from(mailAccountViewModels)
                                        .concatMap(new Func1<MailAccountViewModel, Observable<MailAccountViewModel>>() {
                                            @Override
                                            public Observable<MailAccountViewModel> call(final MailAccountViewModel mailAccountViewModel) {
                                                // Counts are looked up by the account field of each
                                                // view model.
                                                return MailMessageRepository.getInstance().queryUnreadMailCount(mailAccountViewModel.account)
                                                        .map(new Func1<Integer, MailAccountViewModel>() {
                                                            @Override
                                                            public MailAccountViewModel call(Integer integer) {
                                                                mailAccountViewModel.unreadMailCount = integer;
                                                                return mailAccountViewModel;
                                                            }
                                                        });
                                            }
                                        }).toList() : Observable.<List<MailAccountViewModel>>just(new ArrayList<MailAccountViewModel>());
                    }
                }).flatMap(new Func1<List<MailAccountViewModel>, Observable<List<MailAccountViewModel>>>() {
                    @Override
                    public Observable<List<MailAccountViewModel>> call(List<MailAccountViewModel> mailAccountViewModels) {
                        if (EmptyUtil.isNotEmpty(mailAccountViewModels)) {
                            // The list is sorted in place, newest first. Comparing rhs to lhs
                            // reverses the natural Long order, so createTime 200 comes before 100.
                            Collections.sort(mailAccountViewModels, new Comparator<MailAccountViewModel>() {
                                @Override
                                public int compare(MailAccountViewModel lhs, MailAccountViewModel rhs) {
                                    return Long.compare(rhs.createTime, lhs.createTime);
                                }
                            });
                        }
                        return Observable.<List<MailAccountViewModel>>just(mailAccountViewModels);
                    }
                });
    }

    /**
     * A plain conversion with no unread counts and no sorting. An empty table maps to null, which
     * lets takeFirst in queryMailAccountList move on to the remote source.
     */
    public Observable<List<MailAccountViewModel>> queryMailAccountsFromLocal() {
        return DatabaseFactory.getMailAccountDao().queryMailAccountList()
                .map(new Func1<List<MailAccountDBModel>, List<MailAccountViewModel>>() {
                    @Override
                    public List<MailAccountViewModel> call(List<MailAccountDBModel> mailAccountDBModels) {
                        return (mailAccountDBModels != null && !mailAccountDBModels.isEmpty()) ? new MailAccountMapper().convertToViewModelList2(mailAccountDBModels) : null;
                    }
                });
    }

    //获取远程数据
    public Observable<List<MailAccountViewModel>> queryMailAccountListFromRemote() {
        return mApiFactory.queryMailAccountList()
                .map(new Func1<MailAccountListData, List<MailAccountViewModel>>() {
                    @Override
                    public List<MailAccountViewModel> call(MailAccountListData mailAccountListData) {
                        // A missing response or mailbox list maps to null. queryMailAccountList
                        // treats that as no result and falls through to its empty list.
                        return (mailAccountListData != null && mailAccountListData.mailboxes != null) ?
                                new MailAccountMapper().convertToViewModelList1(mailAccountListData.mailboxes) : null;
                    }
                });
    }

    //获取邮箱的列表
    public Observable<Boolean> syncMailAccountList() {
        // The local table is reconciled with the server list through deleteOrUpdateAccount. When
        // the response or its mailbox list is null, false is emitted and the database is left
        // untouched.
        return mApiFactory.queryMailAccountList()
                .flatMap(new Func1<MailAccountListData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(MailAccountListData mailAccountListData) {
                        return (mailAccountListData != null && mailAccountListData.mailboxes != null) ?
                                DatabaseFactory.getMailAccountDao().deleteOrUpdateAccount(new MailAccountMapper().convertToDBModelList(mailAccountListData.mailboxes)) :
                                Observable.just(false);
                    }
                });
    }

    public Observable<Boolean> deleteAccount(long mailboxId) {
        // The order matters: the server delete comes first, then the local account table is
        // resynced from the server list, then the deleted mailbox's folders, messages, preference
        // entry and addresses are removed by the mailbox name from the delete response. Each
        // step's Boolean is ignored, so only the address deletion's result reaches the subscriber.
        return mApiFactory.delAccount(mailboxId)
                .flatMap(new Func1<MailAccountData, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final MailAccountData mailAccountData) {
                        return syncMailAccountList()
                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean aBoolean) {
                                        return MailFolderRepository.getInstance().deleteMailFolderList(mailAccountData.mailbox.mailboxName)
                                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                                    @Override
                                                    public Observable<Boolean> call(Boolean aBoolean) {
                                                        return MailMessageRepository.getInstance().deleteMailMessageList(mailAccountData.mailbox.mailboxName)
                                                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                                                    @Override
                                                                    public Observable<Boolean> call(Boolean aBoolean) {
                                                                        // The preference map is keyed by mailbox name. It is
                                                                        // written back only when the deleted name is
                                                                        // present, so an absent key causes no write.
                                                                        Map map = SpUtil.getMap("mail_account_name");
                                                                        if (EmptyUtil.isNotEmpty(map) && map.containsKey(mailAccountData.mailbox.mailboxName)) {
                                                                            map.remove(mailAccountData.mailbox.mailboxName);
                                                                            SpUtil.setMap("mail_account_name", map);
                                                                        }
                                                                        return MailAddressRepository.getInstance().deleteMailAddressList(mailAccountData.mailbox.mailboxName);
                                                                    }
                                                                });
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    public Observable<Boolean> deleteAllAccountToLocal() {
        // This runs at call time, before anything subscribes, unlike the table deletions in the
        // returned chain.
        MailManager.getInstance().clearAll();

        // Accounts, folders, messages and addresses are cleared in that order, each after the
        // previous one emits. Their Booleans are ignored, and only the address table's result is
        // emitted. The preference map is cleared just before the address table.
        return DatabaseFactory.getMailAccountDao().deleteAll(MailAccountDBModel.class)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return DatabaseFactory.getMailFolderDao().deleteAll(MailFolderDBModel.class).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                return DatabaseFactory.getMailMessageDao().deleteAll(MailMessageDBModel.class).flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean aBoolean) {
                                        SpUtil.clear("mail_account_name");
                                        return DatabaseFactory.getMailAddressDao().deleteAll(MailAddressDBModel.class);
                                    }
                                });
                            }
                        });
                    }
                });
    }

    //邮箱账号服务器设置
    public Observable<MailAccountData> updateMailServerSetting(long mailAccountId, String mailAccountPwd,
                                                        String pop3Address, String imapAddress, String smtpAddress, String senderName, String signature) {
        // A single remote call whose MailAccountData is passed through unchanged.
        return mApiFactory.updateMailServerSetting(mailAccountId, mailAccountPwd,
                pop3Address, imapAddress, smtpAddress, senderName, signature);
    }
    //名称签名设置

    public Observable<MailAccountData> updateSenderName(long mailAccountId, String senderName) {
        // Only the sender name is sent; every other setting argument is null.
        return mApiFactory.updateMailServerSetting(mailAccountId, null, null, null, null, senderName, null);
    }

    public Observable<MailAccountData> updateMailSignature(long mailAccountId, String signature) {
        // The same call with only the signature set and everything else null.
        return mApiFactory.updateMailServerSetting(mailAccountId, null, null, null, null, null, signature);
    }

    /**
     * Looks up one account by mailbox id. No matching row maps to null, which RxJava 1 emits as a
     * value.
     */
    public Observable<MailAccountViewModel> queryMailAccountFromLocal(long mailboxId) {
        return DatabaseFactory.getMailAccountDao().queryMailAccount(mailboxId)
                .map(new Func1<MailAccountDBModel, MailAccountViewModel>() {
                    @Override
                    public MailAccountViewModel call(MailAccountDBModel mailAccountDBModel) {
                        return mailAccountDBModel != null ? new MailAccountMapper().convertToViewModel(mailAccountDBModel) : null;
                    }
                });
    }
}
