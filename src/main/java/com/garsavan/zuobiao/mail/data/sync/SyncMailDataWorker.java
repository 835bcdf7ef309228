/*
 * Refreshes three kinds of mail data (the account list, one account's folder list, and one
 * folder's message list) by comparing what is stored locally with what the server returns and
 * writing only the differences. syncData is the entry point; unless a sync is forced, it first
 * checks the API log so that a key answered within the last minute is skipped. Each sync marks its
 * key as syncing in MailManager before querying. It clears the mark when the comparison finds
 * nothing changed, on an error, or when the inner write chain completes. A successful write posts
 * an RxBus event so listeners can reload the data.
 */
package com.garsavan.zuobiao.mail.data.sync;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;

import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.data.api.ApiFactory;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.model.ApiLog;
import com.garsavan.zuobiao.data.sync.SyncDataSubscriber;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailAccountDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailFolderDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAccountMapper;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountListData;
import com.garsavan.zuobiao.mail.data.model.reponse.MailAccountUpdateTimestampData;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAccountViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailListViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.repository.MailAccountRepository;
import com.garsavan.zuobiao.mail.data.repository.MailMessageRepository;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.EqualsUtil;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.GsonUtil;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description：处理同步邮件数据
 */

public class SyncMailDataWorker {

    /**
     * Throttle window of 60 * 1000 = 60000 ms, one minute; isNeedSyncData treats a log entry no
     * older than this as fresh.
     */
    private static final long SPACE_TIMESTAMP = 60 * 1000;

    /**
     * Remote source for both the account-list update timestamp and the account list itself; only
     * syncMailAccountList uses it.
     */
    private ApiFactory mApiFactory = new ApiFactory();

    /**
     * Each of the three flags is checked on its own, so a model with several flags set starts
     * several syncs. Each non-forced sync runs its own API-log query on the same apiKey, and this
     * method only subscribes without waiting for any of them.
     */
    public void syncData(SyncMailDataModel syncDataModel) {
        LogUtil.i("同步邮件数据的Model：" + syncDataModel);
        if (syncDataModel.isSyncMailAccountList()) {
            //同步邮箱账号列表
            if (syncDataModel.isForceSync) {
                //强制同步
                syncMailAccountList();
            } else {
                // Without force, the account sync runs only if the log for apiKey is missing or
                // older than SPACE_TIMESTAMP.
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.i("是否需要同步数据：" + aBoolean);
                        if (aBoolean) {
                            syncMailAccountList();
                        }
                    }
                });
            }
        }

        if (syncDataModel.isSyncMailFolderList()) {
            //同步邮件文件夹列表
            if (syncDataModel.isForceSync) {
                //强制同步
                syncMailFolderList(syncDataModel.account);
            } else {
                // Same throttle as the account list, but it leads to the folder sync for
                // syncDataModel.account.
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.i("是否需要同步数据：" + aBoolean);
                        if (aBoolean) {
                            syncMailFolderList(syncDataModel.account);
                        }
                    }
                });
            }
        }

        if (syncDataModel.isSyncMailMessageList()) {
            //同步邮件消息列表
            if (syncDataModel.isForceSync) {
                //强制同步
                syncMailMessageList(syncDataModel.account, syncDataModel.folderName, syncDataModel.syncLimit);
            } else {
                // Same throttle again, leading to the message sync for the given folder and limit.
                isNeedSyncData(syncDataModel.apiKey).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.i("是否需要同步数据：" + aBoolean);
                        if (aBoolean) {
                            syncMailMessageList(syncDataModel.account, syncDataModel.folderName, syncDataModel.syncLimit);
                        }
                    }
                });
            }
        }
    }

    //判断是否需要同步数据
    private Observable<Boolean> isNeedSyncData(String apiKey) {
        // Emits true when there is no log for apiKey or its last response is more than a minute
        // old. Example: now = 1000000 and last = 950000 gives 50000 ≤ 60000, so false; last =
        // 930000 gives 70000, so true.
        return DatabaseFactory.getApiLogDao().queryApiLog(apiKey)
                .map(new Func1<ApiLog, Boolean>() {
                    @Override
                    public Boolean call(ApiLog apiLog) {
                        boolean isNeedSyncData = true;
                        if (apiLog != null) {
                            long currentTimestamp = System.currentTimeMillis();
                            // For the key mail_account_list this value is the server's update
                            // timestamp saved by syncMailAccountList, not a local clock reading.
                            long lastSyncDataTimestamp = apiLog.realmGet$lastResponseTimestamp();
                            LogUtil.i("当前时间戳：" + currentTimestamp + "，最后同步时间戳：" + lastSyncDataTimestamp);
                            long spaceTimestamp = currentTimestamp - lastSyncDataTimestamp;
                            // A last timestamp later than now gives a negative difference, which
                            // is also ≤ 60000, so no sync is started.
                            if (spaceTimestamp <= SPACE_TIMESTAMP) {
                                isNeedSyncData = false;
                            }
                        }
                        return isNeedSyncData;
                    }
                });
    }


    /**
     * Upserts one log row per apiName; the only caller passes 0 as requestTimestamp, and the
     * result is only logged.
     */
    private void saveApiLog(String apiName, String apiDescription, long requestTimestamp, long responseTimestamp) {
        ApiLog apiLog = new ApiLog(apiName, apiDescription, requestTimestamp, responseTimestamp);
        DatabaseFactory.getApiLogDao().insertOrUpdate(apiLog)
                .subscribe(new SyncDataSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean aBoolean) {
                        LogUtil.i("ApiLog保存成功：" + aBoolean);
                    }
                });
    }

    //同步邮箱账号列表数据
    private void syncMailAccountList() {
        //通知开始同步
        LogUtil.i("同步邮件账号列表 ===》 开始");
        // The flag is raised before any query so observers see the sync in progress; every branch
        // below that ends the sync lowers it again.
        MailManager.getInstance().setMessageSyncing("mail_account_list", true);

        // A missing log maps to 0, which differs from any non-zero server timestamp and so forces
        // a first download.
        Observable<Long> localTimestampObj = DatabaseFactory.getApiLogDao().queryApiLog("mail_account_list")
                .map(new Func1<ApiLog, Long>() {
                    @Override
                    public Long call(ApiLog apiLog) {
                        return apiLog == null ? 0 : apiLog.realmGet$lastResponseTimestamp();
                    }
                });

        // A null server response maps to 0, which the filter below treats as "nothing changed".
        Observable<Long> remoteTimestampObj = mApiFactory.queryMailAccountUpdateTimestamp()
                .map(new Func1<MailAccountUpdateTimestampData, Long>() {
                    @Override
                    public Long call(MailAccountUpdateTimestampData timestampData) {
                        return timestampData == null ? 0 : timestampData.timestamp;
                    }
                });

        // combineLatest emits once both sources have emitted. The result is the server timestamp,
        // or 0 when it equals the local one, so 0 works as a "no change" marker. Example: local
        // 1500 and remote 1500 give 0, which is dropped; local 0 and remote 1700 give 1700, which
        // goes on to download.
        Observable.combineLatest(localTimestampObj, remoteTimestampObj, new Func2<Long, Long, Long>() {
            @Override
            public Long call(Long localTimestamp, Long remoteTimestamp) {
                LogUtil.i("同步邮件账号列表 ===》 本地的timestamp：" + localTimestamp);
                LogUtil.i("同步邮件账号列表 ===》 服务器的timestamp：" + remoteTimestamp);
                if (localTimestamp.longValue() == remoteTimestamp.longValue()) {
                    //如果相同，代表不需要同步数据
                    LogUtil.i("同步邮件账号列表 ===》 时间戳相同 ===》 同步完成");
                    remoteTimestamp = 0L;
                }
                return remoteTimestamp;
            }
        })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // The Long is unboxed for the comparison with 0; null or 0 ends the sync
                        // here and lowers the flag.
                        boolean isDataChanged = aLong != null && aLong != 0;
                        if (!isDataChanged) {
                            MailManager.getInstance().setMessageSyncing("mail_account_list", false);
                        }
                        return isDataChanged;
                    }
                })
                .subscribe(new SyncMailDataSubscriber<Long>() {
                    @Override
                    protected void _onNext(final Long timestamp) {
                        LogUtil.i("同步邮件账号列表 ===》 比较后的时间戳：" + timestamp);
                        // The steps run in order: fetch the list, drop empty responses, map to DB
                        // models, replace the stored accounts, then read the default account back
                        // from the database. The read comes after the write, so the event carries
                        // the updated data.
                        mApiFactory.queryMailAccountList()
                                .filter(new Func1<MailAccountListData, Boolean>() {
                                    @Override
                                    public Boolean call(MailAccountListData mailAccountListData) {
                                        // A null response or null mailboxes stops the chain, so no
                                        // event is posted and no log is saved.
                                        return mailAccountListData != null && mailAccountListData.mailboxes != null;
                                    }
                                })
                                .map(new Func1<MailAccountListData, List<MailAccountDBModel>>() {
                                    @Override
                                    public List<MailAccountDBModel> call(MailAccountListData mailAccountListData) {
                                        return new MailAccountMapper().convertToDBModelList(mailAccountListData.mailboxes);
                                    }
                                })
                                .flatMap(new Func1<List<MailAccountDBModel>, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(List<MailAccountDBModel> dbModel) {
                                        // deleteOrUpdateAccount receives the full server list.
                                        return DatabaseFactory.getMailAccountDao().deleteOrUpdateAccount(dbModel);
                                    }
                                })
                                .flatMap(new Func1<Boolean, Observable<MailAccountViewModel>>() {
                                    @Override
                                    public Observable<MailAccountViewModel> call(Boolean aBoolean) {
                                        return MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal();
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<MailAccountViewModel>() {
                                    @Override
                                    public void onNext(MailAccountViewModel mailAccount) {
                                        LogUtil.i("同步邮件账号列表 ===》 成功：");
                                        RxBus.getInstance().post("event_refresh_mail_account_list", mailAccount);
                                        // Stores the server timestamp that triggered this
                                        // download, so the next comparison at the top of this
                                        // method sees equal values until the server changes. It is
                                        // saved only on success, so a failed run is retried next
                                        // time.
                                        saveApiLog("mail_account_list", "", 0, timestamp);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.e("同步邮件账号列表 ===》 出错：" + e.getMessage());
                                        // Lowers the flag for a failed inner chain, because the
                                        // outer subscriber has already returned from _onNext.
                                        MailManager.getInstance().setMessageSyncing("mail_account_list", false);
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        MailManager.getInstance().setMessageSyncing("mail_account_list", false);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the timestamp queries end here, and the flag is lowered
                        // before the base class handles the error.
                        MailManager.getInstance().setMessageSyncing("mail_account_list", false);
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        // Lowers no flag; the filter or the inner subscriber does that.
                        super.onCompleted();
                    }
                });
    }

    //同步邮件文件夹列表数据
    private void syncMailFolderList(Account account) {
        //通知开始同步
        LogUtil.i("同步邮件文件夹列表 ===》 开始");
        final String mailAccount = account.getEmail();
        // The folder sync flag is per account, so syncs of different accounts do not clear each
        // other's flag.
        final String apiName = "mail_folder_list_" + mailAccount;
        MailManager.getInstance().setMessageSyncing(apiName, true);

        final Observable<List<MailFolderDBModel>> localDatas = DatabaseFactory.getMailFolderDao()
                .queryMailFolderList(mailAccount);
        // Server folders as K9 Folder objects; only getName is used in the comparison below.
        final Observable<List<? extends Folder>> remoteDatas = MailApiFactory.getMailFolderList(account);

        // Returns null when both lists have the same size and every local folder name is found
        // among the server names; otherwise it returns the server list. Example: local [Inbox,
        // Sent] with remote [Inbox, Sent] gives null; with remote [Inbox, Drafts], Sent is not
        // found and the remote list is returned. A different size always returns the remote list.
        Observable.combineLatest(localDatas, remoteDatas, new Func2<List<MailFolderDBModel>, List<? extends Folder>, List<? extends Folder>>() {
            @Override
            public List<? extends Folder> call(List<MailFolderDBModel> dbModelList, List<? extends Folder> mailFolderList) {
                List<? extends Folder> result = mailFolderList;
                boolean isSameFolder = false;

                //判断文件夹是否存在
                if (dbModelList != null && result != null && dbModelList.size() == result.size()) {
                    // isSameFolder is reset for each local folder, and the outer loop stops at the
                    // first name without a match, leaving it false.
                    for (MailFolderDBModel dbModel : dbModelList) {
                        isSameFolder = false;
                        for (Folder mailFolder : result) {
                            if (dbModel.realmGet$folderName().equals(mailFolder.getName())) {
                                isSameFolder = true;
                                break;
                            }
                        }
                        if (!isSameFolder) {
                            break;
                        }
                    }
                }
                // null marks "unchanged" for the filter below.
                if (isSameFolder) result = null;
                return result;
            }
        })
                .filter(new Func1<List<? extends Folder>, Boolean>() {
                    @Override
                    public Boolean call(List<? extends Folder> list) {
                        // An empty server list is treated as unchanged too. So when the server
                        // returns no folders, local folders are kept rather than deleted.
                        boolean isDataChanged = list != null && list.size() > 0;
                        if (!isDataChanged) {
                            MailManager.getInstance().setMessageSyncing(apiName, false);
                        }
                        return isDataChanged;
                    }
                })
                .subscribe(new SyncMailDataSubscriber<List<? extends Folder>>() {
                    @Override
                    protected void _onNext(List<? extends Folder> folderList) {
                        LogUtil.i("同步邮件文件夹列表 ===》 比较后的文件夹：" + folderList);
                        // divideDefaultFolder turns the server folders into DB models for this
                        // account, and deleteOrUpdateFolder then applies them to that account's
                        // stored folders.
                        Observable.just(MailUtil.divideDefaultFolder(account, folderList))
                                .flatMap(new Func1<List<MailFolderDBModel>, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(List<MailFolderDBModel> dbModel) {
                                        return DatabaseFactory.getMailFolderDao().deleteOrUpdateFolder(dbModel, mailAccount);
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onNext(Boolean isSuccess) {
                                        LogUtil.i("同步邮件文件夹列表 ===》 成功：");
                                        // Unlike the account sync, no API log is written here.
                                        RxBus.getInstance().post("event_refresh_mail_folder_list", true);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.e("同步邮件文件夹列表 ===》 出错：" + e.getMessage());
                                        // Same flag handling as the account sync: the inner chain
                                        // lowers it on error or completion.
                                        MailManager.getInstance().setMessageSyncing(apiName, false);
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onCompleted() {
                                        MailManager.getInstance().setMessageSyncing(apiName, false);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the local or remote folder queries end here, and the flag is
                        // lowered first.
                        MailManager.getInstance().setMessageSyncing(apiName, false);
                        super.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }
                });
    }


    //同步邮件消息列表数据
    private void syncMailMessageList(final Account account, final String folderName, final int limit) {
        // Without a network the method does nothing; the syncing flag is never raised, so no
        // clearing is needed.
        if (NetworkUtil.isNetAvailable(App.getContext())) { // 有网环境下同步
            //通知开始同步
            LogUtil.i("同步邮件消息列表 ===》 开始");
            final String mailAccount = account.getEmail();
            // The flag key is derived from both the account and the folder, so each folder's sync
            // is tracked separately.
            final String apiName = MailUtil.getFolderId(mailAccount, folderName);
            MailManager.getInstance().setMessageSyncing(apiName, true);
            // Read once and captured by the comparison below, so a change to the account type
            // during the run does not switch branches mid-sync.
            final boolean isIMAP = MailManager.getInstance().isIMAP();
            Observable<List<MailMessageDBModel>> localMessages;
            if (isIMAP) {
                localMessages = DatabaseFactory.getMailMessageDao().queryFolderMessages(mailAccount, folderName, null, true);
            } else {
                // For POP, the comparison uses every message stored for the account, not only the
                // one folder.
                localMessages = DatabaseFactory.getMailMessageDao().queryMailMessages(mailAccount);
            }
            // Server messages used only for their UIDs and flags here; full summaries are fetched
            // later just for the messages chosen for download.
            Observable<List<Message>> remoteMessages = MailApiFactory.getMessageUidList(account, folderName, false);

            // Builds three lists: local messages the server no longer has (delete), IMAP messages
            // whose flags changed (update), and server messages not yet stored, trimmed to the
            // newest ones (download).
            Observable.combineLatest(localMessages, remoteMessages, new Func2<List<MailMessageDBModel>, List<Message>, MailListViewModel>() {
                @Override
                public MailListViewModel call(List<MailMessageDBModel> oldMessages, List<Message> newMessages) {

                    // A copy of the server list; each server message matched to a local one is
                    // removed from it, so it ends as the server-only messages in server order.
                    // newMessages stays intact for the index search further down.
                    List<Message> messages = new ArrayList<>(newMessages);
                    List<MailMessageDBModel> updateMessages = new ArrayList<>();
                    List<MailMessageDBModel> deleteMessages = new ArrayList<>();

                    // Index by server UID; if two server messages share a UID, the later one wins.
                    Map<String, Message> remotePopUidMaps = new HashMap<>();
                    if (EmptyUtil.isNotEmpty(newMessages)) {
                        //新邮件消息map集合
                        for (Message newMessage : newMessages) {
                            remotePopUidMaps.put(newMessage.getUid(), newMessage);
                        }
                    }
                    if (EmptyUtil.isNotEmpty(oldMessages)) {
                        //是否IMAP邮箱
                        if (isIMAP) {

                            for (MailMessageDBModel oldMessage : oldMessages) {
                                // IMAP stores the UID as a number, so it is turned into a string
                                // to match the map keys.
                                if (remotePopUidMaps.containsKey(String.valueOf(oldMessage.realmGet$uid()))) {
                                    Message newMessage = remotePopUidMaps.get(String.valueOf(oldMessage.realmGet$uid()));
                                    //已存在邮件消息
                                    messages.remove(newMessage);
                                    // Flags are compared by their JSON form; equal flags produce
                                    // no update.
                                    if (EqualsUtil.toJsonNotEquals(oldMessage.realmGet$messageFlags(), newMessage.getFlags())) {
                                        //状态改变，更新邮件状态
                                        if (oldMessage.realmGet$messageFlags() != null &&
                                                oldMessage.realmGet$messageFlags().contains(Flag.FORWARDED.name()) &&
                                                !newMessage.getFlags().contains(Flag.FORWARDED)) {
                                            //特殊情况：本地标记转发成功(客户端保存的邮件消息标签没有转发标签)，服务器端没有被标记为转发(服务器端的邮件标签没有转发标签)，一般同步会把本地转发状态覆盖
                                            //所以在本地消息更新的时候判断是否比较新服务器邮件标签状态，如果有新的状态需加入最新的服务器邮件标签状态后再覆盖客户端标签
                                            Set<Flag> nowFlags = new HashSet<Flag>();
                                            // Merges the server flags with FORWARDED. Example:
                                            // local [SEEN, FORWARDED] and server [SEEN, FLAGGED]
                                            // store {SEEN, FLAGGED, FORWARDED}, so FLAGGED is
                                            // picked up without losing the local forward mark.
                                            nowFlags.addAll(newMessage.getFlags());
                                            nowFlags.add(Flag.FORWARDED);
                                            if (EqualsUtil.toJsonNotEquals(oldMessage.realmGet$messageFlags(), nowFlags)) {
                                                //存在新的邮件状态则更新邮件状态
                                                oldMessage.realmSet$messageFlags(GsonUtil.toJson(nowFlags));
                                                updateMessages.add(oldMessage);
                                            }
                                        } else {
                                            // In every other case the server flags replace the
                                            // stored ones.
                                            oldMessage.realmSet$messageFlags(GsonUtil.toJson(newMessage.getFlags()));
                                            updateMessages.add(oldMessage);
                                        }
                                    }
                                } else {
                                    //未找到邮件消息(需要删除本地邮件消息)
                                    deleteMessages.add(oldMessage);
                                }
                            }
                        } else {
                            //pop 特殊处理
                            for (MailMessageDBModel oldMessage : oldMessages) {
                                // POP matches on the stored popUid string and never updates flags;
                                // unmatched local messages are queued for deletion.
                                if (remotePopUidMaps.containsKey(oldMessage.realmGet$popUid())) {
                                    Message newMessage = remotePopUidMaps.get(oldMessage.realmGet$popUid());
                                    //已存在邮件消息
                                    messages.remove(newMessage);
                                } else {
                                    //未找到邮件消息(需要删除本地邮件消息)
                                    deleteMessages.add(oldMessage);
                                }
                            }

                        }
                    }

                    // The comparisons below treat index 0 of each list as the newest message. With
                    // at least 10 local messages, they keep only the server messages ahead of the
                    // newest local one. With fewer, they cap the download at limit: for example,
                    // limit 20 with 35 new messages keeps the first 20, while 15 new messages are
                    // kept unchanged.
                    if (isIMAP) {
                        if (EmptyUtil.isNotEmpty(oldMessages) && oldMessages.size() >= 10) {
                            //数据库中已有需要下载的邮件数据 //获取差量uid
                            if (!messages.isEmpty()) {//过滤已存在的无需要下载的数据
                                // Compares UIDs as numbers. A server UID that is not numeric
                                // throws, which reaches the outer onError.
                                if (Long.parseLong(newMessages.get(0).getUid()) > oldMessages.get(0).realmGet$uid()) {//判断存在新的第一条数据
                                    int newMsgCount = newMessages.size();
                                    //未下载的数据中第一个条数中找本地的第一条数据的位置 //从这个位置起获取获取差量uid
                                    for (int i = 0; i < newMsgCount; i++) {
                                        Message newMessage = newMessages.get(i);
                                        // Finds the first server message not newer than the newest
                                        // local one. Example: local newest uid 100 and server uids
                                        // [103, 102, 101, 100, 99] give i = 3, so the first three
                                        // new messages are kept. If no server uid is ≤ 100, the
                                        // loop ends without trimming.
                                        if (oldMessages.get(0).realmGet$uid() >= Long.parseLong(newMessage.getUid())) {
                                            //获取存在开始的位置(前面的都是最新的)
                                            if (i != 0 && messages.size() >= i) {//确保获取可以加载数据(i前有新的数据且i在可获取的范围内)
                                                //从未下载的消息中截取最新的数据差量
                                                messages = messages.subList(0, i);
                                                break;
                                            } else {
                                                //存在这条数据已经不下载这部分数据 //在i之前的数据为最新数据
                                                messages.clear();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // The server's newest message is not newer than the local one,
                                    // so nothing is downloaded, including any older messages that
                                    // are missing locally.
                                    messages.clear();
                                }
                            }
                        } else {
                            //本地不足10条时，按指定条数截取
                            if(!messages.isEmpty() && messages.size() >= limit){
                                //从未下载的消息中截取最新的数据指定条数
                                messages = messages.subList(0, limit);
                            }
                        }
                    } else {
                        // The POP version of the same trimming, matching the newest local popUid
                        // by string equality. Example: local newest "c" and server ["e", "d", "c",
                        // "b"] give i = 2, keeping two messages. If "c" is absent from the server
                        // list, nothing is trimmed; if the server's first UID equals it, nothing
                        // is downloaded.
                        if (EmptyUtil.isNotEmpty(oldMessages) && oldMessages.size() >= 10) {
                            //数据库中已有需要下载的邮件数据 //获取差量uid
                            if (!messages.isEmpty()) {
                                if (!oldMessages.get(0).realmGet$popUid().equals(newMessages.get(0).getUid())) {//判断存在新的第一条数据
                                    int newMsgCount = newMessages.size();
                                    //未下载的数据中第一个条数中找本地的第一条数据的位置 //从这个位置起获取获取差量uid
                                    for (int i = 0; i < newMsgCount; i++) {
                                        Message newMessage = newMessages.get(i);
                                        if (oldMessages.get(0).realmGet$popUid().equals(newMessage.getUid())) {
                                            //获取存在开始的位置(前面的都是最新的)
                                            if (i != 0 && messages.size() >= i) {//确保获取可以加载数据(i前有新的数据且i在可获取的范围内)
                                                //从未下载的消息中截取最新的数据差量
                                                messages = messages.subList(0, i);
                                                break;
                                            } else {
                                                //存在这条数据已经不下载这部分数据 //在i之前的数据为最新数据
                                                messages.clear();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    messages.clear();
                                }
                            }
                        } else {
                            //本地不足10条时，按指定条数截取
                            if(!messages.isEmpty() && messages.size() >= limit){
                                //从未下载的消息中截取最新的数据指定条数
                                messages = messages.subList(0, limit);
                            }
                        }
                    }

                    // mailMessageList starts empty and is passed on as the placeholder result when
                    // there is nothing to download.
                    MailListViewModel listViewModel = new MailListViewModel();
                    listViewModel.mailMessageList = new ArrayList<>();
                    listViewModel.deleteMessages = deleteMessages;
                    listViewModel.updateMessages = updateMessages;
                    listViewModel.downloadMessages = messages;
                    return listViewModel;
                }
            }).filter(new Func1<MailListViewModel, Boolean>() {
                @Override
                public Boolean call(MailListViewModel listViewModel) {
                    // Passes only if at least one of the three lists has entries; otherwise the
                    // sync ends here and the flag is lowered.
                    boolean isDataChanged = listViewModel != null && (EmptyUtil.isNotEmpty(listViewModel.updateMessages) ||
                            EmptyUtil.isNotEmpty(listViewModel.deleteMessages) ||
                            EmptyUtil.isNotEmpty(listViewModel.downloadMessages));
                    if (!isDataChanged) {
                        MailManager.getInstance().setMessageSyncing(apiName, false);
                    }
                    return isDataChanged;
                }
            }).subscribe(new SyncMailDataSubscriber<MailListViewModel>() {
                @Override
                protected void _onNext(final MailListViewModel listViewModel) {
                    // Writes run in a fixed order: delete the missing messages by mailId, then
                    // fetch summaries for the download list, then save the changed flags. Each
                    // step starts only after the previous one emits.
                    Observable.just(listViewModel)
                            .flatMap(new Func1<MailListViewModel, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(MailListViewModel listViewModel) {
                                    List<String> deleteMsgIds = new ArrayList<>();
                                    if (EmptyUtil.isNotEmpty(listViewModel.deleteMessages)) {
                                        for (MailMessageDBModel messageDBModel : listViewModel.deleteMessages) {
                                            deleteMsgIds.add(messageDBModel.realmGet$mailId());
                                        }
                                    }

                                    // Skips the delete call when nothing needs deleting, so the
                                    // chain still moves on with a single true.
                                    Observable<Boolean> deleteMsgIdsObj = deleteMsgIds.isEmpty() ?
                                            Observable.just(true) :
                                            DatabaseFactory.getMailMessageDao().deleteMailMessages(deleteMsgIds);

                                    return deleteMsgIdsObj.flatMap(new Func1<Boolean, Observable<List<MailMessageViewModel>>>() {
                                        @Override
                                        public Observable<List<MailMessageViewModel>> call(Boolean aBoolean) {
                                            Observable<List<MailMessageViewModel>> mailMessageViewModelListObj;
                                            if (EmptyUtil.isNotEmpty(listViewModel.downloadMessages)) {
                                                // Summaries are requested only for the messages
                                                // chosen above; the resulting list is not read by
                                                // the next step, which uses it only to continue the
                                                // sequence.
                                                mailMessageViewModelListObj = MailMessageRepository.getInstance().queryMailMessageSummaryList(account, folderName, listViewModel.downloadMessages);
                                            } else {
                                                mailMessageViewModelListObj = Observable.just(listViewModel.mailMessageList);
                                            }
                                            return mailMessageViewModelListObj;
                                        }
                                    }).flatMap(new Func1<List<MailMessageViewModel>, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(List<MailMessageViewModel> mailMessageViewModelList) {
                                            Observable<Boolean> insertObj;
                                            if (EmptyUtil.isNotEmpty(listViewModel.updateMessages)) {
                                                // The local models whose messageFlags were rewritten
                                                // in the comparison are saved here.
                                                insertObj = DatabaseFactory.getMailMessageDao().insertOrUpdate(listViewModel.updateMessages);
                                            } else {
                                                insertObj = Observable.just(true);
                                            }
                                            return insertObj;
                                        }
                                    });
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean isSuccess) {
                                    LogUtil.i("同步邮箱邮件列表 ===》 成功：");

                                    // The event name combines the account and folder, so only the
                                    // list for this folder is told to reload.
                                    String eventName = MailUtil.getEventName("event_refresh_mail_base_box_list", mailAccount, folderName);
                                    RxBus.getInstance().post(eventName, true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.e("同步邮箱邮件列表 ===》 出错：" + e.getMessage());
                                    // The flag is lowered if any of the delete, fetch, or update
                                    // steps fails.
                                    MailManager.getInstance().setMessageSyncing(apiName, false);
                                    e.printStackTrace();
                                }

                                @Override
                                public void onCompleted() {
                                    MailManager.getInstance().setMessageSyncing(apiName, false);
                                }
                            });
                }

                @Override
                public void onError(Throwable e) {
                    // Errors from the local or remote message queries, including a UID parse
                    // failure in the comparison, end here and lower the flag.
                    super.onError(e);
                    MailManager.getInstance().setMessageSyncing(apiName, false);
                }

                @Override
                public void onCompleted() {
                    // The flag is left to the filter or the inner subscriber, as in the other two
                    // syncs.
                    super.onCompleted();
                }
            });
        }
    }
}
