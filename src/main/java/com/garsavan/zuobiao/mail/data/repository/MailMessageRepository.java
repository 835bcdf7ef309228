/*
 * Wraps the mail DAO, the mail server API and the model mappers behind one lazily created
 * singleton, returning each result as an RxJava Observable and turning database models into view
 * models for callers. Operations that change mail branch on MailManager's isIMAP(): for IMAP the
 * server call runs first and the local database change is chained after it with flatMap, otherwise
 * only the database is touched. Server paging takes three steps: getRealCursorByUid finds an
 * anchor in the server's UID list, subLocation turns that position into an index window, and
 * queryMailMessageSummaryList fetches those messages, stores them and their addresses, and maps
 * them for display.
 */
package com.garsavan.zuobiao.mail.data.repository;

import android.text.TextUtils;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Message;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.mail.data.api.MailApiFactory;
import com.garsavan.zuobiao.mail.data.model.db.MailAddressDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailAttachmentDBModel;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAddressMapper;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAttachmentMapper;
import com.garsavan.zuobiao.mail.data.model.mapper.MailMessageMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAddressViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailFolderViewModel;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailMessageViewModel;
import com.garsavan.zuobiao.mail.data.sync.SyncMailDataTask;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.utils.MailUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * describe: 邮件消息实体仓库
 */
public class MailMessageRepository {

    private static final String TAG = MailMessageRepository.class.getName();


    /**
     * Private so every caller goes through getInstance and shares one repository.
     */
    private MailMessageRepository() {
    }

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static MailMessageRepository getInstance() {
        if (mInstance == null) {
            synchronized (MailMessageRepository.class) {
                if (mInstance == null) {
                    mInstance = new MailMessageRepository();
                }
            }
        }
        return mInstance;
    }

    /**
     * Declared volatile so the unlocked first check in getInstance cannot see a partly constructed
     * repository.
     */
    private static volatile MailMessageRepository mInstance;

    /**
     * 插入或更新单条邮件到数据库
     */
    public Observable<Boolean> insertOrUpdate(MailMessageDBModel model) {
        return DatabaseFactory.getMailMessageDao().insertOrUpdate(model);
    }

    /**
     * 插入或更新邮件到数据库
     */
    public Observable<Boolean> insertOrUpdate(List<MailMessageDBModel> list) {
        return DatabaseFactory.getMailMessageDao().insertOrUpdate(list);
    }

    /**
     * 保存邮件到本地文件夹
     */
    public Observable<Boolean> saveMailToFolder(final Account account, final MailMessageViewModel originMessage, final String targetFolderName, Message message, final String remarks) {
        Observable<Boolean> observable;
        if (MailManager.getInstance().isIMAP()) {
            // IMAP path: the server save emits the stored message(s), and only then are they
            // converted, written locally and, when an original exists, the original is removed.
            observable = MailApiFactory.saveMailToFolder(account, targetFolderName, message) //1.保存邮件
                    .flatMap(new Func1<List<Message>, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(List<Message> list) {
                            List<MailMessageDBModel> dbModelList = MailMessageMapper.convertToDBModelList(account, list);
                            // Only the first converted model takes the original's folder name and
                            // attachments; any further models in the list are stored as converted.
                            MailMessageDBModel messageDBModel = dbModelList.get(0);
                            if (originMessage != null) {
                                // The folder name comes from the original message, not from
                                // targetFolderName, so the local copy is filed where the original
                                // was.
                                messageDBModel.realmSet$folderName(originMessage.folderName);
                            }
                            if (originMessage != null && EmptyUtil.isNotEmpty(originMessage.attachmentViewModels)) {
                                messageDBModel.realmSet$attachmentDBModels(MailAttachmentMapper.convertViewModelToDBModelList(originMessage.attachmentViewModels));
                                for (MailAttachmentDBModel attachmentDBModel : messageDBModel.realmGet$attachmentDBModels()) {
                                    // Attachments without an id get one made from the display
                                    // name, with the local file's length in bytes appended when a
                                    // path is set and the file exists: name "a.pdf" with a
                                    // 2048-byte file gives "a.pdf2048", and a missing file leaves
                                    // "a.pdf".
                                    if (attachmentDBModel.realmGet$attachmentId() == null) {
                                        attachmentDBModel.realmSet$attachmentId(attachmentDBModel.realmGet$displayName());
                                        if (!TextUtils.isEmpty(attachmentDBModel.realmGet$path())) {
                                            File file = new File(attachmentDBModel.realmGet$path());
                                            if (file.exists()) {
                                                attachmentDBModel.realmSet$attachmentId(attachmentDBModel.realmGet$attachmentId() + file.length());
                                            }
                                        }
                                    }
                                }
                            }
                            return DatabaseFactory.getMailMessageDao().insertOrUpdate(dbModelList) //2.插入到数据库
                                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(Boolean isSuccess) {
                                            //3.根据原邮件和状态删除原来的邮件
                                            if (originMessage != null && originMessage.uid > 0 && !TextUtils.isEmpty(originMessage.mailId)) {
                                                // The original is deleted completely, on the server
                                                // by UID and locally by mail id, and the delete's
                                                // Boolean replaces the insert's result; it is
                                                // addressed in targetFolderName, the same folder the
                                                // new copy was saved to.
                                                return deleteMailMessages(account, targetFolderName, Collections.singletonList(originMessage.mailId), Collections.singletonList(String.valueOf(originMessage.uid)), true);
                                            }
                                            // With no usable original (null, uid not above 0, or
                                            // empty mailId) the insert's result is passed through
                                            // unchanged.
                                            return Observable.just(isSuccess);
                                        }
                                    });
                        }
                    });
        } else {
            // Without IMAP only a single local row is written: no attachment ids are filled in and
            // the original message is not deleted.
            MailMessageDBModel model = MailMessageMapper.convertToDBModel(account, message);
            if (originMessage != null) {
                model.realmSet$folderName(originMessage.folderName);
                if (EmptyUtil.isNotEmpty(originMessage.attachmentViewModels)) {
                    model.realmSet$attachmentDBModels(MailAttachmentMapper.convertViewModelToDBModelList(originMessage.attachmentViewModels));
                }
            }
            observable = DatabaseFactory.getMailMessageDao().insertOrUpdate(model);
        }
        return observable;
    }

    /**
     * 移动邮件到指定的目录
     */
    public Observable<Boolean> moveMailMessagesToFolder(final Account account, final String sourceFolderName, final String targetFolderName, final List<String> mailIdList, List<String> uidList) {
        if (MailManager.getInstance().isIMAP()) {
            // The server is addressed by UID and the database by mail id, so uidList and
            // mailIdList describe the same messages in two id schemes; the Map emitted by the
            // server move is forwarded unchanged to moveMessages.
            return MailApiFactory.moveMailToFolder(account, sourceFolderName, targetFolderName, uidList)  //1.服务器移动邮件
                    .flatMap(new Func1<Map, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Map map) {
                            //2.根据成功的uid 更新本地数据库邮件数据的
                            return DatabaseFactory.getMailMessageDao().moveMessages(account.getEmail(), targetFolderName, mailIdList, map);
                        }
                    });
        } else {
            // With no server step the DAO receives null in place of the server's result map.
            return DatabaseFactory.getMailMessageDao().moveMessages(account.getEmail(), targetFolderName, mailIdList, null);
        }
    }

    //region 未读邮件相关接口

    /**
     * 查询全部的未读邮件数量
     */
    public Observable<Integer> queryUnreadMailCount(String accountEmail) {
        return DatabaseFactory.getMailMessageDao().queryUnreadMailCount(accountEmail);
    }

    /**
     * 查询指定目录的未读邮件数量
     */
    public Observable<Integer> queryUnreadMailCount(String accountEmail, String folderName) {
        return DatabaseFactory.getMailMessageDao().queryUnreadMailCount(accountEmail, folderName);
    }

    /**
     * 查询所有未读的邮件
     */
    public Observable<List<MailMessageViewModel>> queryAllUnreadMail() {
        return DatabaseFactory.getMailMessageDao().queryAllUnreadMail()
                .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(List<MailMessageDBModel> dbModelList) {
                        if (dbModelList != null) {
                            // Converts each non-null list from the DAO into view models.
                            return Observable.just(MailMessageMapper.convertToViewModelList(dbModelList));
                        }
                        return null;
                    }
                });
    }

    /**
     * 根据条件查询邮件
     */
    public Observable<List<MailMessageViewModel>> queryConditionMailMessage(String mailAccount, String folderName, String key) {
        return DatabaseFactory.getMailMessageDao().queryConditionMailMessage(mailAccount, folderName, key)
                .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(List<MailMessageDBModel> dbModelList) {
                        if (dbModelList != null) {
                            return Observable.just(MailMessageMapper.convertToViewModelList(dbModelList));
                        }
                        // A null DAO result is passed on as a null item rather than as an empty
                        // list.
                        return Observable.just(null);
                    }
                });
    }

    /**
     * 根据邮件ID 查询邮件
     */
    public Observable<MailMessageViewModel> queryMailMessageByMailId(Account account, String mailId) {
        // The lookup uses mailId alone; the database model is mapped to a view model.
        return DatabaseFactory.getMailMessageDao().queryMailMessageByMailId(mailId)
                .map(new Func1<MailMessageDBModel, MailMessageViewModel>() {
                    @Override
                    public MailMessageViewModel call(MailMessageDBModel messageDBModel) {
                        return MailMessageMapper.convertToViewModel(messageDBModel);
                    }
                });
    }

    public Observable<MailMessageDBModel> queryMailByMailId(Account account, String mailId) {
        // Same lookup as queryMailMessageByMailId, but the database model is emitted without
        // conversion.
        return DatabaseFactory.getMailMessageDao().queryMailMessageByMailId(mailId)
                .map(new Func1<MailMessageDBModel, MailMessageDBModel>() {
                    @Override
                    public MailMessageDBModel call(MailMessageDBModel messageDBModel) {
                        return messageDBModel;
                    }
                });
    }


    //endregion 未读邮件相关接口

    //region 指定邮件列表相关接口

    public int[] subLocation(RealCursor mCursor, int pageSize) {
        // Paging window ending at the 1-based cursor. With cursor=10 and pageSize=4: start=6, end=9.
        // With cursor=0, size=20 and pageSize=4: start=0, end=3. With cursor=3 and pageSize=5: start=0,
        // end=2. Start never goes below 0.
        int start = mCursor.cursor > 0 ? (mCursor.cursor > pageSize ? mCursor.cursor - pageSize : 0) : 0;
        // With a cursor set the window ends at it; with cursor 0 it covers the first pageSize
        // messages, or all of them when fewer exist: size 3 with pageSize 5 gives a count of 3.
        int end = mCursor.cursor > 0 ? mCursor.cursor : (mCursor.size > pageSize ? pageSize : mCursor.size);
        // Turns the count into the last position, clamped so an empty list (size 0, cursor 0)
        // gives 0 rather than -1.
        end = end > 0 ? end - 1 : 0;

        // Returned as {start, end}; nextPageMessages hands this pair straight to List.subList,
        // whose second bound is exclusive.
        return new int[]{start, end};
    }

    /**
     * 获取cursor
     */
    public Observable<RealCursor> getRealCursorByUid(Account account, String folderName, final String uid) {
        // The UID list is fetched from the server on every call; the cursor is then computed from
        // its list order.
        return MailApiFactory.getMessageUidList(account, folderName, true)
                .concatMap(new Func1<List<Message>, Observable<? extends RealCursor>>() {
                    @Override
                    public Observable<? extends RealCursor> call(List<Message> messages) {
                        // The protocol is read inside the callback, when the server list arrives,
                        // not when the method is called.
                        final boolean isIMAP = MailManager.getInstance().isIMAP();
                        RealCursor realCursor = new RealCursor();
                        // cursor stays 0 when uid gives no anchor or no message matches.
                        realCursor.size = messages.size();
                        realCursor.messages = messages;
                        if (isIMAP) {
                            // IMAP UIDs are compared as numbers, so uid must parse as a long; a
                            // parse failure thrown here reaches the subscriber as an error.
                            long ttime = Long.parseLong(uid);
                            if (ttime > 0) {
                                for (int i = 0; i < realCursor.size; i++) {
                                    // Picks the first message in list order whose UID is not below
                                    // uid and stores its 1-based position: UIDs [3, 7, 12] with
                                    // uid "8" give cursor 3, and uid "7" gives cursor 2.
                                    if (ttime <= Long.valueOf(messages.get(i).getUid())) {
                                        realCursor.cursor = i + 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Other protocols need an exact string match on the UID; "0" means no
                            // anchor and leaves cursor at 0.
                            if (!"0".equals(uid)) {
                                for (int i = 0; i < realCursor.size; i++) {
                                    if (messages.get(i).getUid().equals(uid)) {
                                        realCursor.cursor = i + 1;
                                        break;
                                    }
                                }
                            }
                        }

                        return Observable.just(realCursor);
                    }
                });
    }

    /**
     * 获取星标邮件
     */
    public Observable<List<MailMessageViewModel>> getFlaggedMessages(Account account, boolean more) {
        // Reads only the database; a null or empty result becomes an empty list, so each emission
        // is a list.
        return DatabaseFactory.getMailMessageDao().queryFlaggedMail(account.getEmail())  //1.从数据库中取星标邮件
                .concatMap(new Func1<List<MailMessageDBModel>, Observable<? extends List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<? extends List<MailMessageViewModel>> call(List<MailMessageDBModel> mailMessageDBModels) {
                        if (mailMessageDBModels != null && !mailMessageDBModels.isEmpty()) {
                            return Observable.just(
                                    MailMessageMapper.convertToViewModelList(mailMessageDBModels));
                        }
                        return Observable.just(new ArrayList<MailMessageViewModel>());
                    }
                });
    }


    /**
     * 根据邮箱名和文件夹名查询邮件
     */
    public Observable<List<MailMessageViewModel>> queryFolderMessages(String accountEmail, String folderName, String orderBy, boolean sortDescending) {
        // orderBy and sortDescending go to the DAO unchanged; a null result becomes an empty list.
        return DatabaseFactory.getMailMessageDao().queryFolderMessages(accountEmail, folderName, orderBy, sortDescending)
                .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {
                    @Override
                    public List<MailMessageViewModel> call(List<MailMessageDBModel> dbModelList) {
                        if (dbModelList != null) {
                            return MailMessageMapper.convertToViewModelList(dbModelList);
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * get next page of messages
     * 获取下一页的邮件列表
     */
    public Observable<List<MailMessageViewModel>> nextPageMessages(final Account account, final String folderName, String nUid, final int pageSize) {
        // nUid is already a String, so String.valueOf passes its text on; a null nUid becomes
        // "null".
        return getRealCursorByUid(account, folderName, String.valueOf(nUid))  //根据文件夹名和邮箱名从网络中获取消息列表，返回一个RealCursor对象
                .flatMap(new Func1<RealCursor, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(RealCursor mCursor) {
                        Observable<List<MailMessageViewModel>> obs = null;
                        // Loads a page only when the server list is non-empty, the anchor is not
                        // its last message (cursor < size) and not its first (cursor != 1); cursor
                        // 0 passes and loads the first window. With size 20, cursor 20 yields an
                        // empty list.
                        if (mCursor.size > 0 && mCursor.size > mCursor.cursor && mCursor.cursor != 1) {
                            int[] subPair = subLocation(mCursor, pageSize); //计算出分页开始和结束的 间隔  类似与分页查询 5，9
                            // Worked case: size 20, cursor 10, pageSize 4 gives subList(6, 9), the
                            // messages at indices 6, 7 and 8. The sublist is a view over
                            // mCursor.messages.
                            List<Message> subMessages = mCursor.messages.subList(subPair[0], subPair[1]);
                            // An empty window returns at once without a server fetch: size 1,
                            // cursor 0 gives start 0, end 0.
                            if (subMessages.isEmpty()) {
                                return Observable.just((List<MailMessageViewModel>) new ArrayList<MailMessageViewModel>());
                            }

                            //1.截取需要加载的邮件的摘要信息，然后再查询邮件的详细信息
                            obs = queryMailMessageSummaryList(account, folderName, subMessages)
                                    .map(new Func1<List<MailMessageViewModel>, List<MailMessageViewModel>>() {
                                        @Override
                                        public List<MailMessageViewModel> call(List<MailMessageViewModel> mailMessageViewModels) {
                                            // Reverses the fetched list in place and emits that
                                            // same list object.
                                            Collections.reverse(mailMessageViewModels); //2.将邮件列表反转，然后用于界面显示
                                            return mailMessageViewModels;
                                        }
                                    });
                        } else {
                            obs = Observable.just(new ArrayList<MailMessageViewModel>());
                        }
                        return obs;
                    }
                });
    }

    /**
     * 查询服务器的邮件列表
     */
    public Observable<List<MailMessageViewModel>> queryMailMessageSummaryList(final Account account, final String folderName, List<Message> messages) {
        // With a null or empty list the method returns null instead of an Observable;
        // nextPageMessages only calls it after ruling out an empty window.
        if (messages != null && !messages.isEmpty()) {
            //1.根据消息Id查询出邮件详情
            return MailApiFactory.fetchMailMessageList(account, folderName, messages)
                    //2. 转换成数据库的model
                    .map(new Func1<List<? extends Message>, List<MailMessageDBModel>>() {
                        @Override
                        public List<MailMessageDBModel> call(List<? extends Message> messages) {
                            if (messages != null) {
                                return MailMessageMapper.convertToDBModelList(account, messages);
                            }
                            return new ArrayList<>();
                        }
                    })
                    //3.保存到数据库
                    .flatMap(new Func1<List<MailMessageDBModel>, Observable<? extends List<MailMessageDBModel>>>() {
                        @Override
                        public Observable<? extends List<MailMessageDBModel>> call(final List<MailMessageDBModel> mailMessageDBModels) {
                            // The insert is skipped for an empty list; otherwise its Boolean is
                            // dropped and the same models are re-emitted, so a false result does
                            // not stop the chain.
                            if (EmptyUtil.isNotEmpty(mailMessageDBModels)) {
                                return DatabaseFactory.getMailMessageDao().insertOrUpdate(mailMessageDBModels)
                                        .flatMap(new Func1<Boolean, Observable<List<MailMessageDBModel>>>() {
                                            @Override
                                            public Observable<List<MailMessageDBModel>> call(Boolean aBoolean) {
                                                return Observable.just(mailMessageDBModels);
                                            }
                                        });
                            }
                            return Observable.just(mailMessageDBModels);
                        }
                    })
                    //4.保存收件人、抄送人、密送人、回复人到本地
                    .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageDBModel>>>() {
                        @Override
                        public Observable<List<MailMessageDBModel>> call(final List<MailMessageDBModel> mailMessageDBModels) {
                            if (mailMessageDBModels != null && !mailMessageDBModels.isEmpty()) {
                                List<MailAddressViewModel> mailAddressViewModels = new ArrayList<>();
                                for (MailMessageDBModel messageDBModel : mailMessageDBModels) {
                                    // The sender is added even when it yields no address; null
                                    // entries from any of the five sources are stripped
                                    // afterwards.
                                    mailAddressViewModels.add(MailUtil.getMailAddress(messageDBModel.realmGet$sender()));
                                    if (!TextUtils.isEmpty(messageDBModel.realmGet$toList())) {
                                        // The to, cc, bcc and reply-to lists are parsed only when
                                        // non-empty; addresses repeated across messages are
                                        // collected once per occurrence.
                                        mailAddressViewModels.addAll(MailUtil.getMailAddressList(messageDBModel.realmGet$toList()));
                                    }
                                    if (!TextUtils.isEmpty(messageDBModel.realmGet$ccList())) {
                                        mailAddressViewModels.addAll(MailUtil.getMailAddressList(messageDBModel.realmGet$ccList()));
                                    }
                                    if (!TextUtils.isEmpty(messageDBModel.realmGet$bccList())) {
                                        mailAddressViewModels.addAll(MailUtil.getMailAddressList(messageDBModel.realmGet$bccList()));
                                    }
                                    if (!TextUtils.isEmpty(messageDBModel.realmGet$replyToList())) {
                                        mailAddressViewModels.addAll(MailUtil.getMailAddressList(messageDBModel.realmGet$replyToList()));
                                    }
                                }
                                if (mailAddressViewModels.contains(null)) {
                                    // removeAll with a singleton null removes every null entry,
                                    // not just the first.
                                    mailAddressViewModels.removeAll(Collections.singleton(null));
                                }
                                // If only nulls were collected, the address insert is skipped and
                                // the messages pass straight on.
                                if (!mailAddressViewModels.isEmpty()) {
                                    List<MailAddressDBModel> mailAddressDBModels = MailAddressMapper.convertViewToDBModelList(mailAddressViewModels);
                                    return DatabaseFactory.getMailAddressDao().insertOrUpdate(mailAddressDBModels)
                                            .flatMap(new Func1<Boolean, Observable<List<MailMessageDBModel>>>() {
                                                @Override
                                                public Observable<List<MailMessageDBModel>> call(Boolean aBoolean) {
                                                    // The address insert's Boolean is dropped; the
                                                    // message models continue to the view-model mapping.
                                                    return Observable.just(mailMessageDBModels);
                                                }
                                            });
                                }
                            }
                            return Observable.just(mailMessageDBModels);
                        }
                    })
                    //5.转换成界面的ViewModel
                    .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {
                        @Override
                        public List<MailMessageViewModel> call(List<MailMessageDBModel> mailMessageDBModels) {
                            if (mailMessageDBModels != null) {
                                return MailMessageMapper.convertToViewModelList(mailMessageDBModels);
                            }
                            return new ArrayList<>();
                        }
                    });
        }
        return null;
    }


    /**
     * 从本地数据库查询未读的邮件
     */
    public Observable<List<MailMessageViewModel>> queryUnreadMessagesFromLocal(final Account account, final String folderName, final int syncLimit) {
        // The query is scoped by account email only; folderName and syncLimit are used just for
        // the sync it starts.
        return DatabaseFactory.getMailMessageDao().queryHomeUnreadMail(account.getEmail())  //1.先从数据库查询数据
                .doOnNext(new Action1<List<MailMessageDBModel>>() {
                    @Override
                    public void call(List<MailMessageDBModel> mailMessageDBModels) {
                        // doOnNext starts a background sync for every emitted local result before
                        // mapping; what the sync loads is not part of this stream.
                        SyncMailDataTask.getInstance().start("mail_message_list", account, folderName, syncLimit, true); //从网络拉取未读的数据
                    }
                })
                .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {
                    @Override
                    public List<MailMessageViewModel> call(List<MailMessageDBModel> list) {
                        if (list != null && !list.isEmpty()) {
                            return MailMessageMapper.convertToViewModelList(list);
                        }
                        // Nothing unread is emitted as null, unlike queryAsyncMessages, which
                        // emits an empty list.
                        return null;
                    }
                });
    }

    /**
     * 获取指定邮件列表 先去数据库查询，再去服务器上下载下来
     */
    public Observable<List<MailMessageViewModel>> queryAsyncMessages(final Account account, final String folderName, final int syncLimit, String lastMailId, boolean descending, final boolean justQueryLocal) {
        // The local read comes first so callers get stored mail at once, while the sync below runs
        // separately.
        return DatabaseFactory.getMailMessageDao().queryFolderMessages(account.getEmail(), folderName, lastMailId, descending) //1.先查询数据库
                .doOnNext(new Action1<List<MailMessageDBModel>>() {
                    @Override
                    public void call(List<MailMessageDBModel> mailMessageDBModels) {
                        // justQueryLocal suppresses the server sync, leaving a pure database read.
                        if (!justQueryLocal) {
                            SyncMailDataTask.getInstance().start("mail_message_list", account, folderName, syncLimit, true);  //2.从服务器中下载数据
                        }
                    }
                })
                .map(new Func1<List<MailMessageDBModel>, List<MailMessageViewModel>>() {
                    @Override
                    public List<MailMessageViewModel> call(List<MailMessageDBModel> list) {
                        if (list != null) {
                            return MailMessageMapper.convertToViewModelList(list);
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * 查询后面一页的邮件列表
     */
    public Observable<List<MailMessageViewModel>> queryNextMailMessages(MailFolderViewModel folderViewModel, long timestamp) {
        // The DAO selects the page relative to timestamp; each non-null list it returns is
        // converted to view models.
        return DatabaseFactory.getMailMessageDao().queryNextMailMessages(folderViewModel, timestamp)
                .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(List<MailMessageDBModel> mailMessageDBModels) {
                        if (mailMessageDBModels == null) {
                            return null;
                        }
                        return Observable.just(MailMessageMapper.convertToViewModelList(mailMessageDBModels));
                    }
                });
    }

    /**
     * 查询之前的分页列表
     */
    public Observable<List<MailMessageViewModel>> queryPastMailMessages(MailFolderViewModel folderViewModel, long timestamp) {
        // Same conversion as queryNextMailMessages, for the page on the other side of timestamp.
        return DatabaseFactory.getMailMessageDao().queryPastMailMessages(folderViewModel, timestamp)
                .flatMap(new Func1<List<MailMessageDBModel>, Observable<List<MailMessageViewModel>>>() {
                    @Override
                    public Observable<List<MailMessageViewModel>> call(List<MailMessageDBModel> mailMessageDBModels) {
                        if (mailMessageDBModels == null) {
                            return null;
                        }
                        return Observable.just(MailMessageMapper.convertToViewModelList(mailMessageDBModels));
                    }
                });
    }

    /**
     * 删除指定邮箱的邮件列表
     */
    public Observable<Boolean> deleteMailMessageList(String accountName) {
        // Removes the stored mail of the account named by accountName.
        return DatabaseFactory.getMailMessageDao().deleteMailMessageList(accountName);
    }

    /**
     * 设置邮件的已读状态
     */
    public Observable<Boolean> setMailSeen(Account account, final String folderName, long uid, final String mailId, final boolean seen) {
        // The uid is sent to the server as a one-element string list, while the local row is found
        // by mailId.
        if (MailManager.getInstance().isIMAP()) {
            return MailApiFactory.setMessagesFlags(account, folderName, Collections.singletonList(String.valueOf(uid)), Flag.SEEN, seen)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            // The local seen state is updated after the server call emits,
                            // whatever Boolean it carried.
                            return DatabaseFactory.getMailMessageDao().updateMailMessageSeen(mailId, seen);
                        }
                    });
        } else {
            return DatabaseFactory.getMailMessageDao().updateMailMessageSeen(mailId, seen);
        }
    }

    //更新邮件列表的状态
    public Observable<Boolean> setMessagesFlags(Account account, String folderName, final List<String> mailIds, List<String> uids, final Flag flag, final boolean isSet) {
        if (MailManager.getInstance().isIMAP()) {  //1.更新服务器邮件状态
            // Server flags are changed by UID and local flags by mail id, so both lists must
            // describe the same messages.
            return MailApiFactory.setMessagesFlags(account, folderName, uids, flag, isSet)
                    .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Boolean aBoolean) {
                            //2.更新数据库
                            return DatabaseFactory.getMailMessageDao().updateMailMessagesFlag(mailIds, flag, isSet);
                        }
                    });

        } else {
            return DatabaseFactory.getMailMessageDao().updateMailMessagesFlag(mailIds, flag, isSet);
        }
    }

    //删除邮件
    public Observable<Boolean> deleteMailMessages(final Account account, String folderName, final List<String> mailIds, List<String> uids, final boolean completelyDeleted) {
        if (MailManager.getInstance().isIMAP()) {  //1.先删除服务器的邮件
            // completelyDeleted decides the local outcome: rows are removed outright, otherwise
            // they are moved to the delete box using the map the server returned.
            return MailApiFactory.deleteMailMessages(account, folderName, uids, completelyDeleted)
                    .flatMap(new Func1<Map, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(Map map) {
                            if (completelyDeleted) {  //2.当彻底删除数据库的邮件
                                return DatabaseFactory.getMailMessageDao().deleteMailMessages(mailIds);
                            } else {  //3.更新数据库
                                return DatabaseFactory.getMailMessageDao().moveMessages(account.getEmail(), MailManager.getInstance().getDeleteBox().folderName, mailIds, map);
                            }
                        }
                    });

        } else {
            // Without IMAP a complete delete sets Flag.DELETED on the rows instead of removing
            // them, and a normal delete moves them to the delete box with a null map.
            if (completelyDeleted) {
                //设置状态为删除
                return DatabaseFactory.getMailMessageDao().updateMailMessagesFlag(mailIds, Flag.DELETED, true);
            } else {
                return DatabaseFactory.getMailMessageDao().moveMessages(account.getEmail(), MailManager.getInstance().getDeleteBox().folderName, mailIds, null);
            }
        }
    }

    /**
     * 删除所有邮件
     */
    public Observable<Boolean> deleteAllMailMessages(final String accountName, final String folderName) {
        // Scoped by account name and folder name together.
        return DatabaseFactory.getMailMessageDao().deleteAllMailMessages(accountName, folderName);
    }

    public Observable<Boolean> updateToMailMessage(String attachmentId, String filePath, long length) {
        // attachmentId, file path and length go to the DAO unchanged; ids of the name-plus-length
        // form are built in saveMailToFolder.
        return DatabaseFactory.getMailMessageDao().updateToMailMessage(attachmentId, filePath, length);
    }

    /**
     * Carries the server's message list, its size and an anchor position from getRealCursorByUid
     * to subLocation and nextPageMessages.
     */
    class RealCursor {
        /**
         * 1-based position of the anchor message in messages; 0 means no anchor.
         */
        public int cursor = 0; //游标
        public int size = 0; //包含的邮件数量
        public List<Message> messages;

        @Override
        public String toString() {
            // Prints the message count, not the messages, so messages must be set before toString
            // is called.
            return "RealCursor{" +
                    "cursor=" + cursor +
                    ", size=" + size +
                    ", messages=" + messages.size() +
                    '}';
        }
    }

    //endregion 指定邮件列表相关接口
}
