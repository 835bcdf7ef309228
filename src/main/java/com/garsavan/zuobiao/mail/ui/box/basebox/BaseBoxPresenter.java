/*
 * Presenter for a mailbox list screen. Each public method builds an RxJava chain over the message
 * repository, the local message DAO or the mail API, moves it onto RxSchedulers.io_main, and
 * reports to mView, which is null-checked before every callback. Each Subscription goes to
 * addSubscribe on the base presenter. Batch actions take a map from folder name to selected
 * messages and start one repository call per folder, merged by flatMap. queryMessages reads the
 * stored folder and, when online and not local-only, emits the result of syncMailMessageList
 * instead, which compares local rows with remote uids, applies deletes, downloads and flag
 * updates, then reads the folder again.
 */
package com.garsavan.zuobiao.mail.ui.box.basebox;

import android.content.Context;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;

import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Message;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.api.MailSubscriber;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailMessageMapper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseBoxPresenter extends BaseBoxContract.Presenter {

    public BaseBoxPresenter(Context context, BaseBoxContract.View view) {
        super(context, view);
    }

    @Override
    public void nextPage(String mailAccount, String folder, String lastMailId, int limit) {
        // The account is always MailManager's current account. The repository returns the page
        // that follows lastMailId, at most limit entries, and the list goes to onNextPage on the
        // main thread.
        Account account = MailManager.getInstance().getAccount();
        Subscription subscription = MailMessageRepository.getInstance().nextPageMessages(account, folder, lastMailId, limit)
                .compose(RxSchedulers.<List<MailMessageViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModelList) {
                        if (mView != null) {
                            mView.onNextPage(mailMessageViewModelList);
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            // The first argument names the failed action with a fixed Chinese
                            // label, the same pattern every error callback below uses; the
                            // repository's message is passed through.
                            mView.onMailMessageFailed("下一页", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

    @Override
    public void deleteMail(Map<String, List<MailMessageViewModel>> mailSummaryMap, boolean isCompleteDelete, boolean justDeleteLocal) {
        if (mView != null) {
            mView.showLoading();
        }
        // Loading is shown before any work starts, and both result callbacks below hide it again.
        Account account = MailManager.getInstance().getAccount();



        // flatMap runs one delete per folder key and merges their results; last() keeps only the
        // final emission, so _onNext fires once after every folder has finished. An empty map
        // makes last() signal NoSuchElementException, which reaches _onError. A failure in any
        // single folder ends the whole chain there.
        Subscription subscription = Observable.from(mailSummaryMap.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {   //删除指定的文件夹中的邮件
                    @Override
                    public Observable<Boolean> call(final String folder) {

                        List<MailMessageViewModel> mailSummaryList = mailSummaryMap.get(folder);

                        // Ids and uids are parallel lists: entry i of each describes the same
                        // selected message, with the numeric uid turned into a string.
                        List<String> messageIds = new ArrayList<String>();
                        List<String> messageUids = new ArrayList<String>();
                        for (MailMessageViewModel mailSummary : mailSummaryList) {
                            messageIds.add(mailSummary.mailId);
                            messageUids.add(String.valueOf(mailSummary.uid));
                        }

                        Observable<Boolean> observable = null;

                        // The local-only branch removes database rows by mailId alone, so folder,
                        // uids and isCompleteDelete play no part in it.
                        if (justDeleteLocal) {//仅仅删除本地邮件
                            observable = DatabaseFactory.getMailMessageDao().deleteMailMessages(messageIds);
                        } else {//删除远程
                            // The remote branch passes folder, both id lists and isCompleteDelete
                            // to the repository.
                            observable = MailMessageRepository.getInstance().deleteMailMessages(account, folder, messageIds, messageUids, isCompleteDelete);
                        }

                        return observable;
                    }
                }).last()
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {
                        // The Boolean value is not checked; success is reported once last() has
                        // emitted.
                        if (mView != null) {
                            mView.hideLoading();
                            mView.deleteMailSucceed();
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed("删除邮件", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });
        super.addSubscribe(subscription);
    }

    /**
     * Sets Flag.SEEN across each folder's selected messages. The unread argument is forwarded
     * unchanged to setMessagesFlags and handed back in markUnreadSucceed.
     */
    @Override
    public void markUnread(Map<String, List<MailMessageViewModel>> mailSummaryMap, final boolean unread) {
        if (mView != null) {
            mView.showLoading();
        }
        Account account = MailManager.getInstance().getAccount();
        // Unlike deleteMail there is no last(), so the per-folder Booleans reaching _onNext are
        // dropped and success is reported in _onCompleted, after every folder's observable has
        // completed. With an empty map the chain completes at once and markUnreadSucceed is called
        // although no repository call was made.
        Subscription subscription = Observable.from(mailSummaryMap.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folder) {

                        List<MailMessageViewModel> mailSummaryList = mailSummaryMap.get(folder);
                        List<String> messageIds = new ArrayList<String>();
                        List<String> messageUids = new ArrayList<String>();
                        for (MailMessageViewModel mailSummary : mailSummaryList) {
                            messageIds.add(mailSummary.mailId);
                            messageUids.add(String.valueOf(mailSummary.uid));
                        }

                        // Each folder gets one setMessagesFlags call covering all of its selected
                        // messages.
                        return MailMessageRepository.getInstance().setMessagesFlags(account, folder, messageIds, messageUids, Flag.SEEN, unread);
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            // An error from any folder stops the remaining folders and skips
                            // markUnreadSucceed.
                            mView.onMailMessageFailed("标记未读", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.markUnreadSucceed(unread);
                        }
                    }
                });
        super.addSubscribe(subscription);
    }

    /**
     * Same shape as markUnread, using Flag.FLAGGED with the star argument.
     */
    @Override
    public void markStar(Map<String, List<MailMessageViewModel>> mailSummaryMap, final boolean star) {
        if (mView != null) {
            mView.showLoading();
        }
        Account account = MailManager.getInstance().getAccount();
        // Per folder, one setMessagesFlags call with Flag.FLAGGED; success comes from
        // _onCompleted, so an empty map still reaches markStarSucceed.
        Subscription subscription = Observable.from(mailSummaryMap.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folder) {

                        List<MailMessageViewModel> mailSummaryList = mailSummaryMap.get(folder);
                        List<String> messageIds = new ArrayList<String>();
                        List<String> messageUids = new ArrayList<String>();
                        for (MailMessageViewModel mailSummary : mailSummaryList) {
                            messageIds.add(mailSummary.mailId);
                            messageUids.add(String.valueOf(mailSummary.uid));
                        }

                        return MailMessageRepository.getInstance().setMessagesFlags(account, folder, messageIds, messageUids, Flag.FLAGGED, star);
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed("标记星标", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                            // The star argument captured at call time is handed back, so the view
                            // learns which way the flag was set.
                            mView.markStarSucceed(star);
                        }
                    }
                });
        super.addSubscribe(subscription);
    }

    @Override
    public void moveMail(Map<String, List<MailMessageViewModel>> mailSummaryMap, String targetFolder) {
        if (mView != null) {
            mView.showLoading();
        }
        Account account = MailManager.getInstance().getAccount();
        // Each source folder key is moved to targetFolder with its own repository call. Completion
        // is signalled only after all folders have completed, and the first error ends the chain.
        Subscription subscription = Observable.from(mailSummaryMap.keySet())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final String folder) {

                        List<MailMessageViewModel> mailSummaryList = mailSummaryMap.get(folder);
                        List<String> messageIds = new ArrayList<String>();
                        List<String> messageUids = new ArrayList<String>();
                        for (MailMessageViewModel mailSummary : mailSummaryList) {
                            messageIds.add(mailSummary.mailId);
                            messageUids.add(String.valueOf(mailSummary.uid));
                        }

                        // Both source folder and targetFolder go to the repository with the
                        // parallel id and uid lists.
                        return MailMessageRepository.getInstance().moveMailMessagesToFolder(account, folder, targetFolder, messageIds, messageUids);
                    }
                })
                .compose(RxSchedulers.<Boolean>io_main())
                .subscribe(new MailSubscriber<Boolean>() {
                    @Override
                    protected void _onNext(Boolean result) {

                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed("移动邮件", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.moveMailSucceed();
                        }
                    }
                });
        super.addSubscribe(subscription);
    }

    @Override
    public void queryDefaultMailAccount() {
        // Reads the default account from local storage only. On error the view gets no callback at
        // all.
        Subscription subscription = MailAccountRepository.getInstance().queryDefaultMailAccountFromLocal()
                .compose(RxSchedulers.<MailAccountViewModel>io_main())
                .subscribe(new MailSubscriber<MailAccountViewModel>() {
                    @Override
                    protected void _onNext(MailAccountViewModel mailAccount) {
                        if (mView != null) {
                            mView.queryDefaultMailAccountSucceed(mailAccount);
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {

                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

        super.addSubscribe(subscription);
    }

    @Override
    public void queryMessages(final String mailAccount, final String folder, final int limit, final boolean justQueryLocal) {
        // The loading indicator is shown only when a network sync may follow; the local-only path
        // refreshes without it.
        if (mView != null && !justQueryLocal) {
            mView.showLoading();
        }

        // The stored folder is read first, ordered by sentTime, with MailManager's IMAP setting
        // passed through.
        Subscription subscription = MailMessageRepository.getInstance().queryFolderMessages(mailAccount, folder, "sentTime", MailManager.getInstance().isIMAP())
                .flatMap(new Func1<List<MailMessageViewModel>, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(List<MailMessageViewModel> mailMessageList) {
                        // When the network is up and the call is not local-only, the local list is
                        // dropped and the sync chain's result, which ends with a fresh folder
                        // read, is emitted in its place; otherwise the stored list goes straight
                        // to the view.
                        if (NetworkUtil.isNetAvailable(mContext) && !justQueryLocal) {   //是否有网络
                            return syncMailMessageList(mailAccount, folder, limit);
                        }
                        return Observable.<List<MailMessageViewModel>>just(mailMessageList);
                    }
                })
                .compose(RxSchedulers.<List<MailMessageViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModelList) {


                        if (mView != null) {
                            mView.queryMessagesSucceed(mailMessageViewModelList);
                            // Hiding is limited to the same case in which showLoading was called
                            // above.
                            if (!justQueryLocal) { //不是本地的才去hide
                                mView.hideLoading();
                            }
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            // Any failure, local read or sync, hides loading and reports the
                            // action as a query failure.
                            mView.hideLoading();
                            mView.onMailMessageFailed("查询邮件", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {

                    }
                });

        super.addSubscribe(subscription);
    }

    /**
     * 检测数据库邮件列表与邮箱之间的差异，然后同步到数据库
     * <p>
     * 通过检测邮件uid即可以确定邮件的增删改
     * <p>
     * 删除：数据库中邮件对应的uid不存在于邮箱中，则需删除此邮件
     * 更新：邮箱中邮件对应的uid与数据库邮件uid一样的，则表明为同一封邮件，再检测标记位，若标记位变化则需要更新
     * 增加：邮箱获取得到的uid列表去掉与第一步更新的uid一样的uid，则为增加的邮件，此时则需要根据uid获取邮件概要并且插入到数据库
     */
    private synchronized Observable<List<MailMessageViewModel>> syncMailMessageList(final String mailAccount, final String folder, final int syncLimit) {

        // The chain is only built when the network is available; otherwise this method returns
        // null. synchronized covers only building the chain; the zip and all database and server
        // work run later, when the caller subscribes.
        Observable<List<MailMessageViewModel>> observable = null;
        if (NetworkUtil.isNetAvailable(mContext)) {
            final Account account = MailManager.getInstance().getAccount();
            // The IMAP flag decides both which local rows are compared and whether uids are
            // matched as numbers or as POP uid strings.
            final boolean isIMAP = MailManager.getInstance().isIMAP();


            Observable<List<MailMessageDBModel>> getLocalMessageListObservable = null;
            Observable<List<Message>> getRemoteMessageListObservable = null;

            //先获取数据库邮件列表
            if (isIMAP) {
                // IMAP compares against the stored rows of this folder only.
                getLocalMessageListObservable = DatabaseFactory.getMailMessageDao().queryFolderMessages(mailAccount, folder, null, true);
            } else {
                // POP compares against every stored message of the account, whatever folder it is
                // in.
                getLocalMessageListObservable = DatabaseFactory.getMailMessageDao().queryMailMessages(mailAccount);
            }
            //获取服务器邮件列表
            getRemoteMessageListObservable = MailApiFactory.getMessageUidList(account, folder, false);

            // zip pairs the one local list with the one remote list and turns them into a
            // MailListViewModel carrying three work lists: rows to delete, rows whose flags
            // changed, and remote entries to download.
            observable = Observable.zip(getLocalMessageListObservable, getRemoteMessageListObservable, new Func2<List<MailMessageDBModel>, List<Message>, MailListViewModel>() {
                @Override
                public MailListViewModel call(List<MailMessageDBModel> localMessageList, List<Message> remoteMessageList) {

                    List<MailMessageDBModel> updateMessageList = new ArrayList<MailMessageDBModel>();   //需要更新的
                    // Starts as a copy of every remote entry; each match with a local row is
                    // removed below, so what stays are remote entries with no local row, in remote
                    // order.
                    List<Message> downloadMessageList = new ArrayList<Message>(remoteMessageList);  //需要下载的
                    List<MailMessageDBModel> deleteMessageList = new ArrayList<MailMessageDBModel>();   //需要删除的

                    // Keyed by getUid() of each remote entry. If two entries share a key, the map keeps
                    // only the last one.
                    Map<String, Message> tmpMap = new HashMap<String, Message>();

                    //转为map
                    if (EmptyUtil.isNotEmpty(remoteMessageList)) {
                        for (Message remoteMessage : remoteMessageList) {
                            // Lookups below go through this map by uid string instead of scanning
                            // the remote list for each local row.
                            tmpMap.put(remoteMessage.getUid(), remoteMessage);
                        }
                    }


                    //先遍历获取删除和更新的邮件
                    if (EmptyUtil.isNotEmpty(localMessageList)) {

                        if (isIMAP) {
                            for (MailMessageDBModel localMessage : localMessageList) {
                                // IMAP rows hold a numeric uid, turned into a string to match the
                                // remote getUid() keys.
                                if (tmpMap.containsKey(String.valueOf(localMessage.realmGet$uid()))) {    //若相同，则此为更新
                                    Message remoteMessage = tmpMap.get(String.valueOf(localMessage.realmGet$uid()));
                                    // remove(Object) takes out the first equal entry, so a matched
                                    // message is never downloaded again.
                                    downloadMessageList.remove(remoteMessage);  //下载列表中删除，下载列表中仅保留新增的邮件

                                    // A row is touched only when EqualsUtil.toJsonNotEquals
                                    // reports the stored flags and the remote flags as different.
                                    if (EqualsUtil.toJsonNotEquals(localMessage.realmGet$messageFlags(), remoteMessage.getFlags())) {  //标记不相同，需更新
                                        // The stored flags are a JSON string, so FORWARDED is
                                        // found by its name inside the text. A local FORWARDED
                                        // mark missing from the server is kept: the remote set is
                                        // copied and FORWARDED added. Example: stored SEEN and
                                        // FORWARDED, remote only SEEN; the merged set is SEEN plus
                                        // FORWARDED, and the row is rewritten only if that set
                                        // still compares unequal to what is stored.
                                        if (localMessage.realmGet$messageFlags() != null && localMessage.realmGet$messageFlags().contains(Flag.FORWARDED.name()) && !remoteMessage.getFlags().contains(Flag.FORWARDED)) { //当前是已转发的，标志位中无这个转发会取消，这里添加这个
                                            Set<Flag> flagSet = new HashSet<Flag>();
                                            flagSet.addAll(remoteMessage.getFlags());
                                            flagSet.add(Flag.FORWARDED);
                                            if (EqualsUtil.toJsonNotEquals(localMessage.realmGet$messageFlags(), flagSet)) {
                                                localMessage.realmSet$messageFlags(GsonUtil.toJson(flagSet));
                                                updateMessageList.add(localMessage);
                                            }
                                        } else {
                                            // In every other case the remote flags overwrite the
                                            // stored ones.
                                            localMessage.realmSet$messageFlags(GsonUtil.toJson(remoteMessage.getFlags()));
                                            updateMessageList.add(localMessage);
                                        }

                                    }


                                } else {    //不存在则为删除
                                    // A local row whose uid the server no longer lists is queued
                                    // for deletion.
                                    deleteMessageList.add(localMessage);
                                }
                            }
                        } else {
                            // The POP path matches on popUid strings and only keeps or deletes
                            // rows; flags are never updated here.
                            for (MailMessageDBModel localMessage : localMessageList) {
                                if (tmpMap.containsKey(localMessage.realmGet$popUid())) {    //若相同，则此为更新
                                    Message remoteMessage = tmpMap.get(localMessage.realmGet$popUid());
                                    downloadMessageList.remove(remoteMessage);  //下载列表中删除，下载列表中仅保留新增的邮件
                                } else {    //不存在则为删除
                                    deleteMessageList.add(localMessage);
                                }
                            }
                        }
                    }



                    //防止一次性下载过多的邮件:分两种情况。先尝试得出最新的一封是否在云端第一封的后面，是的话截取在第一封后面的部分， 不是的话不下载

                    if (isIMAP) {
                        // With at least 10 stored rows, only entries newer than the newest local
                        // one are downloaded; element 0 of each list is taken as the newest.
                        if (EmptyUtil.isNotEmpty(localMessageList) && localMessageList.size() >= 10) {   //本地已有量
                            if (!downloadMessageList.isEmpty()) {  //有需要下载的
                                // getUid() of each remote entry must parse as a long here, or
                                // Long.parseLong throws. When the first remote value is not above
                                // the latest local uid, nothing is downloaded.
                                if (Long.parseLong(remoteMessageList.get(0).getUid()) > localMessageList.get(0).realmGet$uid()) {   //云端最近多条匹配
                                    int count = remoteMessageList.size();
                                    // Walks the remote list until it reaches a uid not above the
                                    // newest local uid. Example: newest local uid 100, remote uids
                                    // 105, 104, 103, 100: the loop stops at i = 3 and the first 3
                                    // download entries are kept. If no remote uid reaches the
                                    // local one, the loop ends and the download list stays whole.
                                    for (int i = 0; i < count; i++) {
                                        if (localMessageList.get(0).realmGet$uid() >= Long.parseLong(remoteMessageList.get(i).getUid())) {
                                            if (i == 0 || downloadMessageList.size() < i) {  //i==0表明第一次选择下就是最新一封邮件，那么ok了，不用下载  size < i表明第一封邮件与最近的邮件无间隔，那么不下载
                                                downloadMessageList.clear();
                                            } else {
                                                // subList takes the first i entries of the download
                                                // list, which line up with remote positions 0 to i-1
                                                // only when those remote entries all lack a local
                                                // row.
                                                downloadMessageList = downloadMessageList.subList(0, i);
                                            }
                                            break;
                                        }
                                    }


                                } else {
                                    // The newest remote uid is not above the newest local uid, so
                                    // nothing is downloaded.
                                    downloadMessageList.clear();
                                }
                            }
                        } else {
                            // Fewer than 10 stored rows (including none) means an initial fill,
                            // capped at syncLimit entries. Example: syncLimit 10 and 25 new
                            // entries keeps the first 10; exactly 10 keeps all 10.
                            if (!downloadMessageList.isEmpty() && downloadMessageList.size() >= syncLimit) {
                                downloadMessageList = downloadMessageList.subList(0, syncLimit);
                            }
                        }
                    } else {
                        if (EmptyUtil.isNotEmpty(localMessageList) && localMessageList.size() >= 10) {   //本地已有量
                            if (!downloadMessageList.isEmpty()) {  //有需要下载的
                                // POP uids are strings with no order, so a difference between the
                                // newest local popUid and the first remote uid is what signals new
                                // mail.
                                if (!localMessageList.get(0).realmGet$popUid().equals(remoteMessageList.get(0).getUid())) {   //不同才是有新的信息
                                    int count = remoteMessageList.size();
                                    for (int i = 0; i < count; i++) {
                                        // Same trimming as the IMAP walk, but the stop point is an
                                        // exact string match on popUid; with no match the download
                                        // list is left whole.
                                        if (localMessageList.get(0).realmGet$popUid().equals(remoteMessageList.get(i).getUid())) {
                                            if (i == 0 || downloadMessageList.size() < i) {  //i==0表明第一次选择下就是最新一封邮件，那么ok了，不用下载  size < i表明第一封邮件与最近的邮件无间隔，那么不下载
                                                downloadMessageList.clear();
                                            } else {
                                                downloadMessageList = downloadMessageList.subList(0, i);
                                            }
                                            break;
                                        }
                                    }

                                } else {
                                    downloadMessageList.clear();
                                }
                            }
                        } else {
                            if (!downloadMessageList.isEmpty() && downloadMessageList.size() >= syncLimit) {
                                downloadMessageList = downloadMessageList.subList(0, syncLimit);
                            }
                        }
                    }

                    MailListViewModel mailListViewModel = new MailListViewModel();
                    // Empty list emitted further on when there is nothing to download.
                    mailListViewModel.mailMessageList = new ArrayList<MailMessageViewModel>();
                    mailListViewModel.deleteMessages = deleteMessageList;
                    mailListViewModel.updateMessages = updateMessageList;
                    mailListViewModel.downloadMessages = downloadMessageList;

                    return mailListViewModel;
                }
            }).flatMap(new Func1<MailListViewModel, Observable<List<MailMessageViewModel>>>() {
                // Runs the work in a fixed order: delete stale rows, fetch summaries for new
                // entries, write changed flags, then read the folder again. Each step waits for
                // the previous one's emission, and an empty step is replaced by just(true) or an
                // empty list so the chain still goes on.
                @Override
                public Observable<List<MailMessageViewModel>> call(final MailListViewModel mailListViewModel) {
                    //从数据库删除不需要的数据
                    List<String> mailIdsList = new ArrayList<String>();
                    if (EmptyUtil.isNotEmpty(mailListViewModel.deleteMessages)) {
                        for (MailMessageDBModel messageDBModel : mailListViewModel.deleteMessages) {
                            mailIdsList.add(messageDBModel.realmGet$mailId());
                        }
                    }

                    Observable<Boolean> deleteMessagesObservable = null;

                    // With nothing to delete, no DAO call is made.
                    if (!mailIdsList.isEmpty()) {

                        deleteMessagesObservable = DatabaseFactory.getMailMessageDao().deleteMailMessages(mailIdsList);
                    } else {
                        deleteMessagesObservable = Observable.just(true);  //本来就无需要删除的数据，默认返回true
                    }

                    return deleteMessagesObservable
                            .flatMap(new Func1<Boolean, Observable<List<MailMessageViewModel>>>() {   //插入新的数据
                                @Override
                                public Observable<List<MailMessageViewModel>> call(Boolean aBoolean) {
                                    Observable<List<MailMessageViewModel>> observable = null;
                                    if (EmptyUtil.isNotEmpty(mailListViewModel.downloadMessages)) {
                                        // Summaries are fetched only for the trimmed download
                                        // list.
                                        observable = MailMessageRepository.getInstance().queryMailMessageSummaryList(account, folder, mailListViewModel.downloadMessages);
                                    } else {
                                        observable = Observable.<List<MailMessageViewModel>>just(mailListViewModel.mailMessageList);
                                    }

                                    return observable;
                                }
                            }).flatMap(new Func1<List<MailMessageViewModel>, Observable<Boolean>>() {   //更新数据
                                @Override
                                public Observable<Boolean> call(List<MailMessageViewModel> mailMessageViewModels) {
                                    Observable<Boolean> observable = null;
                                    if (EmptyUtil.isNotEmpty(mailListViewModel.updateMessages)) {
                                        // Writes the rows whose flags were changed during the
                                        // comparison.
                                        observable = DatabaseFactory.getMailMessageDao().insertOrUpdate(mailListViewModel.updateMessages);

                                    } else {
                                        observable = Observable.just(true);  //本来就无需要更新的数据，默认返回true
                                    }
                                    return observable;
                                }
                            }).flatMap(new Func1<Boolean, Observable<List<MailMessageViewModel>>>() {  //向外发送数据
                                @Override
                                public Observable<List<MailMessageViewModel>> call(Boolean aBoolean) {
                                    // The emitted list is a fresh read of the folder after all
                                    // three changes, ordered by sentTime.
                                    return MailMessageRepository.getInstance().queryFolderMessages(mailAccount, folder, "sentTime", isIMAP);
                                }
                            });

                }
            });
        }
        return observable;
    }

    @Override
    public void queryStarMessages(String mailAccount) {

        Account account = MailManager.getInstance().getAccount();
        // Flagged messages for MailManager's current account go to the same queryMessagesSucceed
        // callback as a folder query.
        Subscription subscription = MailMessageRepository.getInstance().getFlaggedMessages(account, true)
                .compose(RxSchedulers.<List<MailMessageViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModelList) {
                        if (mView != null) {
                            mView.queryMessagesSucceed(mailMessageViewModelList);
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.onMailMessageFailed("查询星标邮件", message);
                            // Loading is hidden on error or completion, though this method never
                            // shows it.
                            mView.hideLoading();
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                });
        super.addSubscribe(subscription);
    }

    @Override
    public void queryOutBoxMessages(String mailAccount) {

        // Reads the outbox from the database only, ordered by sentTime, with no network step.
        Subscription subscription = DatabaseFactory.getMailMessageDao()
                .queryFolderMessages(mailAccount, MailUtil.getOutBoxName(), "sentTime", false)
                .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageDBModel>>>() {
                    @Override
                    public Observable<List<MailMessageDBModel>> call(List<MailMessageDBModel> mailMessageDBModelList) {   //检测状态
                        // Mail ids MailManager is still sending; a row marked as sending whose id
                        // is absent from this list is treated as a failed send.
                        List<String> sendingMailList = MailManager.getInstance().getSendingMailList();
                        String sendInProgressFlag = Flag.X_SEND_IN_PROGRESS.name();
                        String sendFailedFlag = Flag.X_SEND_FAILED.name();

                        List<MailMessageDBModel> dataList = new ArrayList<>();
                        // A null result becomes an empty list, so the view still receives a list
                        // and the empty-outbox event below fires.
                        if (mailMessageDBModelList == null) {
                            mailMessageDBModelList = new ArrayList<>();
                        }
                        for (MailMessageDBModel messageDBModel : mailMessageDBModelList) {
                            if (messageDBModel.realmGet$messageFlags() != null && messageDBModel.realmGet$messageFlags().contains(sendInProgressFlag)) {   //当前是标记着发送中的
                                if (!sendingMailList.contains(messageDBModel.realmGet$mailId())) {   //当前虽然展示发送中，但是却在实际的发送邮件中不存在，表面有问题，修改为发送失败状态
                                    // Flags are stored as text, so the in-progress name is swapped
                                    // in place for the failed one, leaving the other flags as they
                                    // are.
                                    messageDBModel.realmSet$messageFlags(messageDBModel.realmGet$messageFlags().replace(sendInProgressFlag, sendFailedFlag));
                                    dataList.add(messageDBModel);
                                }
                            }
                        }

                        Observable<Boolean> observable = null;
                        if (!dataList.isEmpty()) {
                            // The corrected rows are written by a separate subscribe whose result
                            // and errors are not watched; the list emitted next already holds the
                            // changed flags in memory, whatever the write's outcome.
                            observable = DatabaseFactory.getMailMessageDao().insertOrUpdate(dataList);
                            observable.subscribe();
                        }

                        return Observable.<List<MailMessageDBModel>>just(mailMessageDBModelList);
                    }
                })
                .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {   //转为可被展示的数据
                    @Override
                    public List<MailMessageViewModel> call(List<MailMessageDBModel> mailMessageDBModelList) {
                        return mailMessageDBModelList != null ? MailMessageMapper.convertToViewModelList(mailMessageDBModelList) : null;
                    }
                })
                .compose(RxSchedulers.<List<MailMessageViewModel>>io_main())
                .subscribe(new MailSubscriber<List<MailMessageViewModel>>() {
                    @Override
                    protected void _onNext(List<MailMessageViewModel> mailMessageViewModelList) {
                        if (mView != null) {
                            // An empty outbox posts a refresh event on RxBus so the folder list
                            // can update.
                            if (EmptyUtil.isEmpty(mailMessageViewModelList)) {      //若是发件箱已无邮件，则刷新文件夹列表
                                RxBus.getInstance().post("event_refresh_mail_folder_list", true);
                            }
                            mView.queryMessagesSucceed(mailMessageViewModelList);
                        }
                    }

                    @Override
                    protected void _onError(int status, String message) {
                        if (mView != null) {
                            mView.hideLoading();
                            mView.onMailMessageFailed("查询发件箱邮件", message);
                        }
                    }

                    @Override
                    protected void _onCompleted() {
                        if (mView != null) {
                            mView.hideLoading();
                        }
                    }
                });

        super.addSubscribe(subscription);
    }
}
