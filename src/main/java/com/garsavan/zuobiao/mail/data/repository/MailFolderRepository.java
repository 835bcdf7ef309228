/*
 * Manages mail folders across the local folder DAO and, when MailManager reports IMAP, the mail
 * server through MailApiFactory. The folder list read uses local rows when they exist and starts a
 * background IMAP sync; otherwise it fetches folders from the server and stores them. Each folder
 * then gets an unread count from MailMessageRepository. Create, delete and rename are static. For
 * IMAP they run the server step first, then the folder table and, for delete and rename, the
 * messages stored under that folder, so local data changes only after the server step emits.
 */
package com.garsavan.zuobiao.mail.data.repository;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailFolderMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.util.ArrayList;
import java.util.List;

public class MailFolderRepository {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static MailFolderRepository mInstance;

    public static MailFolderRepository getInstance() {
        if (mInstance == null) {
            synchronized (MailFolderRepository.class) {
                if (mInstance == null) {
                    mInstance = new MailFolderRepository();
                }
            }
        }
        return mInstance;
    }

    private MailFolderRepository() {
    }

    /**
     * There are two insert overloads, one for a single row and one for a list, and both go
     * straight to the DAO.
     */
    public Observable<Boolean> insertOrUpdate(MailFolderDBModel mailFolderDBModel) {
        return DatabaseFactory.getMailFolderDao().insertOrUpdate(mailFolderDBModel);
    }

    public Observable<Boolean> deleteMailFolderList(String mailAccount) {
        return DatabaseFactory.getMailFolderDao().deleteMailFolderList(mailAccount);
    }

    public Observable<Boolean> insertOrUpdate(List<MailFolderDBModel> mailFolderDBModels) {
        return DatabaseFactory.getMailFolderDao().insertOrUpdate(mailFolderDBModels);
    }

    //只查询本地数据库信息
    public Observable<List<MailFolderViewModel>> queryMailFolderListFromLocal(String mailAccount) {
        // A local-only read with no server fallback and no unread counts. Non-empty rows are
        // converted to view models in a single emission.
        return DatabaseFactory.getMailFolderDao()
                .queryMailFolderList(mailAccount)
                .flatMap(new Func1<List<MailFolderDBModel>, Observable<? extends List<MailFolderViewModel>>>() {
                    @Override
                    public Observable<? extends List<MailFolderViewModel>> call(List<MailFolderDBModel> mailFolderDBModels) {
                        return (mailFolderDBModels != null && !mailFolderDBModels.isEmpty()) ?
                                Observable.<List<MailFolderViewModel>>just(MailFolderMapper.convertToViewModelList(mailFolderDBModels)) : null;
                    }
                });
    }

    /**
     * isForceRefresh is passed only to SyncMailDataTask, so it affects the background IMAP sync
     * but not which source this Observable reads.
     */
    public Observable<List<MailFolderViewModel>> queryMailFolderList(final String mailAccount, final boolean isForceRefresh) {
        return DatabaseFactory.getMailFolderDao()
                .queryMailFolderList(mailAccount)
                .concatMap(new Func1<List<MailFolderDBModel>, Observable<? extends List<MailFolderViewModel>>>() {
                    @Override
                    public Observable<? extends List<MailFolderViewModel>> call(List<MailFolderDBModel> mailFolderDBModels) {
                        // The server fetch and the sync use MailManager's current account, read on
                        // each emission of the local query, not the mailAccount argument used by
                        // that query.
                        final Account account = MailManager.getInstance().getAccount();
                        return (mailFolderDBModels != null && !mailFolderDBModels.isEmpty()) ?
                                Observable.<List<MailFolderDBModel>>just(mailFolderDBModels)
                                        .doOnNext(new Action1<List<MailFolderDBModel>>() {
                                            @Override
                                            public void call(List<MailFolderDBModel> mailFolderDBModels) {
                                                // When local rows exist, the cached list is returned
                                                // at once. For IMAP only, SyncMailDataTask also
                                                // refreshes folders in the background under the
                                                // "mail_folder_list" key. Non-IMAP modes get no
                                                // sync.
                                                if (MailManager.getInstance().isIMAP()) {
                                                    SyncMailDataTask.getInstance().start("mail_folder_list", account, isForceRefresh);
                                                }
                                            }
                                        })
                                        .map(new Func1<List<MailFolderDBModel>, List<MailFolderViewModel>>() {
                                            @Override
                                            public List<MailFolderViewModel> call(List<MailFolderDBModel> mailFolderDBModels) {
                                                return MailFolderMapper.convertToViewModelList(mailFolderDBModels);
                                            }
                                        }) : MailApiFactory.fetchMailFolderList(account)
                                        .doOnNext(new Action1<List<MailFolderDBModel>>() {
                                            @Override
                                            public void call(List<MailFolderDBModel> mailFolderDBModels) {
                                                // The insert is subscribed separately, so the
                                                // fetched folders move on down the chain without
                                                // waiting for the write to finish.
                                                if (EmptyUtil.isNotEmpty(mailFolderDBModels)) {
                                                    DatabaseFactory.getMailFolderDao().insertOrUpdate(mailFolderDBModels).subscribe();
                                                }
                                            }
                                        }).map(new Func1<List<MailFolderDBModel>, List<MailFolderViewModel>>() {
                                            @Override
                                            public List<MailFolderViewModel> call(List<MailFolderDBModel> mailFolderDBModels) {
                                                // An empty server result gives an empty list without
                                                // going through the mapper.
                                                return EmptyUtil.isNotEmpty(mailFolderDBModels) ?
                                                        MailFolderMapper.convertToViewModelList(mailFolderDBModels) : new ArrayList<MailFolderViewModel>();
                                            }
                                        });
                    }
                })
                .flatMap(new Func1<List<MailFolderViewModel>, Observable<List<MailFolderViewModel>>>() {
                    @Override
                    public Observable<List<MailFolderViewModel>> call(List<MailFolderViewModel> mailFolderViewModels) {
                        // flatMap subscribes to every count query without waiting for earlier
                        // ones, and toList gathers the results in the order they finish, which can
                        // differ from folder order. Each view model is changed in place with its
                        // count.
                        return EmptyUtil.isNotEmpty(mailFolderViewModels) ? Observable
                                .from(mailFolderViewModels)
                                .flatMap(new Func1<MailFolderViewModel, Observable<MailFolderViewModel>>() {
                                    @Override
                                    public Observable<MailFolderViewModel> call(final MailFolderViewModel mailFolderViewModel) {
                                        // Counts are looked up by the mailAccount argument and the
                                        // folder name.
                                        return MailMessageRepository.getInstance().queryUnreadMailCount(mailAccount, mailFolderViewModel.folderName)
                                                .map(new Func1<Integer, MailFolderViewModel>() {
                                                    @Override
                                                    public MailFolderViewModel call(Integer count) {
                                                        mailFolderViewModel.unreadMailCount = count;
                                                        return mailFolderViewModel;
                                                    }
                                                });
                                    }
                                }).toList() : Observable.<List<MailFolderViewModel>>just(new ArrayList<MailFolderViewModel>());
                    }
                });
    }

    //新建文件夹并写入本地数据库（IMAP 时先在服务器上创建）
    public static Observable<Boolean> createMailFolder(final Account account, final String folderName) {
        // The IMAP check reads MailManager's current mode, not the passed account. The server
        // create must emit before the local row is written, and its Boolean is ignored; if the
        // server call fails, no row is written.
        if (MailManager.getInstance().isIMAP()) {
            return MailApiFactory.createMailFolder(account, folderName)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return DatabaseFactory.getMailFolderDao()
                                    .insertOrUpdate(MailFolderMapper.convertToDBModel(account.getEmail(), folderName, folderName, false));
                        }
                    });
        } else {
            // The local row is built exactly as in the IMAP branch, from the account's email with
            // folderName passed twice.
            return DatabaseFactory.getMailFolderDao()
                    .insertOrUpdate(MailFolderMapper.convertToDBModel(account.getEmail(), folderName, folderName, false));
        }
    }

    //删除文件夹及其本地邮件（IMAP 时先在服务器上删除）
    public static Observable<Boolean> deleteMailFolder(final Account account, final String folderName) {
        // The local steps start once the server delete emits. Their Booleans are ignored, so only
        // the message deletion's result is emitted, and a server error leaves the local folder and
        // messages in place.
        if (MailManager.getInstance().isIMAP()) {
            return MailApiFactory.deleteMailFolder(account, folderName)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return DatabaseFactory.getMailFolderDao()
                                    .deleteMailFolder(account.getEmail(), folderName)
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean aBoolean) {
                                            return DatabaseFactory.getMailMessageDao().deleteAllMailMessages(account.getEmail(), folderName);
                                        }
                                    });
                        }
                    });
        } else {
            // Without IMAP, the same local steps run with no server call: the folder row first,
            // then its messages.
            return DatabaseFactory.getMailFolderDao()
                    .deleteMailFolder(account.getEmail(), folderName)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return DatabaseFactory.getMailMessageDao().deleteAllMailMessages(account.getEmail(), folderName);
                        }
                    });
        }
    }

    //重命名文件夹并更新本地数据库（修改操作）
    public static Observable<Boolean> updateMailFolder(final Account account, final String oldFolderName, final String newFolderName) {
        // For IMAP, the server rename runs first. Then the folder row is renamed and the stored
        // messages are moved from oldFolderName to newFolderName, so they stay with the renamed
        // folder.
        if (MailManager.getInstance().isIMAP()) {
            return MailApiFactory.updateMailFolder(account, oldFolderName, newFolderName)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return DatabaseFactory.getMailFolderDao()
                                    .updateMailFolder(account.getEmail(), oldFolderName, newFolderName)
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean aBoolean) {
                                            return DatabaseFactory.getMailMessageDao().updateMessagesFolder(account.getEmail(), oldFolderName, newFolderName);
                                        }
                                    });
                        }
                    });
        } else {
            // Without IMAP, only the local folder row and message folder names change.
            return DatabaseFactory.getMailFolderDao()
                    .updateMailFolder(account.getEmail(), oldFolderName, newFolderName)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            return DatabaseFactory.getMailMessageDao().updateMessagesFolder(account.getEmail(), oldFolderName, newFolderName);
                        }
                    });
        }
    }
}
