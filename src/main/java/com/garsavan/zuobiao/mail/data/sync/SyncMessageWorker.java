/*
 * Synchronizes one mail folder between the server and the local Realm store, then reports the
 * refreshed local list through a MailListener. syncMessageList reads the local rows, opens the
 * remote folder, lists the newest messages with their flags, and passes both lists to calculate.
 * calculate splits them into rows to delete, rows whose flags changed, and remote messages to
 * download. Deletions and flag updates are written first. The new messages then get their
 * envelope, structure and text bodies through downloadMessage before being mapped and saved. The
 * single shared instance and the synchronized sync method keep two syncs on it from overlapping.
 */
package com.garsavan.zuobiao.mail.data.sync;

import android.text.TextUtils;

import com.fsck.k9.mail.internet.MessageExtractor;
import com.fsck.k9.mail.DefaultBodyFactory;
import com.fsck.k9.mail.FetchProfile;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessageRetrievalListener;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.db.DatabaseFactory;
import com.garsavan.zuobiao.data.db.DatabaseHelper;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;
import com.garsavan.zuobiao.mail.data.model.mapper.MailMessageMapper;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailListViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.service.Account;
import com.garsavan.zuobiao.mail.service.MailListener;
import com.garsavan.zuobiao.utils.EmptyUtil;

import rx.functions.Action1;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述:邮件消息同步类
 */
public class SyncMessageWorker {
    /**
     * Created eagerly. newInstance returns this same object every time, so all callers share the
     * synchronized lock on syncMessageList.
     */
    private static final SyncMessageWorker instance = new SyncMessageWorker();

    private SyncMessageWorker() {
    }

    public static SyncMessageWorker newInstance() {
        return instance;
    }

    /**
     * Only the last count remote messages are considered, filtered by fromDate. The listener gets
     * null when the remote folder is empty, or the freshly queried local list after a save. It
     * gets onFailed for a MessagingException or a failed save.
     */
    public synchronized void syncMessageList(final String mailAccount, final String folderName, int oldOffset, int offset, int count, Date fromDate, final MailListener<List<MailMessageDBModel>> listener) {
        Account account = MailManager.getInstance().getAccount();
        //先从本地获取列表
        final List<MailMessageDBModel> localFolderMessages = queryLocalFolderMessages(mailAccount, folderName, null);
        //远端拉取列表
        Folder remoteFolder = null;
        try {
            remoteFolder = account.getRemoteStore().getFolder(folderName);
            remoteFolder.open(Folder.OPEN_MODE_RW);
            int remoteMessageCount = remoteFolder.getMessageCount();
            // Start of the window for the newest count messages. With 120 remote messages and
            // count 20, start is 100 and messages 101 to 120 are requested. If count exceeds the
            // total, start clamps to 0 and all messages are requested.
            int start = Math.max(0, remoteMessageCount - count);

            // Checked before any fetch. An empty remote folder ends the sync with a null result
            // and leaves local rows untouched.
            if (remoteMessageCount <= 0) {
                if (listener != null) {
                    listener.onSucceed(null);
                }
                return;
            }

            //获取远端获取的邮件
            List<? extends Message> remoteMailMessageList = remoteFolder.getMessages(start + 1, remoteMessageCount, fromDate, null);

            // Load the flags of the listed messages before comparing them with local data.
            if (remoteFolder.supportsFetchingFlags()) {
                FetchProfile flagsProfile = new FetchProfile();
                flagsProfile.add(FetchProfile.Item.FLAGS);
                remoteFolder.fetch(remoteMailMessageList, flagsProfile, null);
            }

            //与本地数据对比
            final MailListViewModel viewModel = calculate(localFolderMessages, remoteMailMessageList, count);
            //删除本地的邮件
            deleteLocalMessages(viewModel);
            //更新本地邮件（标记未读或是什么）
            updateLocalMessages(viewModel);
            // 下载下载的邮件体并保存
            List<? extends Message> downloadMailMessageList = viewModel.downloadMessages;
            
            // Filled only from messageFinished callbacks, so it holds the messages the envelope
            // and structure fetch reports as finished, in callback order. This list, not
            // downloadMailMessageList, feeds the body download.
            final ArrayList<Message> downloadedMessages = new ArrayList<>();
            FetchProfile fetchProfile = new FetchProfile();
            // Flags are requested again for the messages being downloaded, so they come back with
            // flags whenever the folder supports it.
            if (remoteFolder.supportsFetchingFlags()) {
                fetchProfile.add(FetchProfile.Item.FLAGS);
            }
            fetchProfile.add(FetchProfile.Item.ENVELOPE);	// 信封，内容包含邮件的标题
            fetchProfile.add(FetchProfile.Item.STRUCTURE);    // 邮件体结构，包含有没有邮件正文内容以及是否存在附件
            remoteFolder.fetch(downloadMailMessageList, fetchProfile, new MessageRetrievalListener<Message>() {
                @Override
                public void messageStarted(String uid, int number, int ofTotal) {

                }

                @Override
                public void messageFinished(Message message, int number, int ofTotal) {
                    downloadedMessages.add(message);
                }

                @Override
                public void messagesFinished(int total) {

                }
            });

            // 下载邮件正文
            ArrayList<Message> downloadCompleteMessageList = downloadMessage(remoteFolder,downloadedMessages);

            // Only newly downloaded messages are mapped and saved here. Deleted rows and flag
            // updates were already written by deleteLocalMessages and updateLocalMessages.
            List<Message> allMessageList = new ArrayList<>();
            allMessageList.addAll(downloadCompleteMessageList);

            //保存本地
            DatabaseFactory.getMailMessageDao().insertOrUpdate(MailMessageMapper.convertToDBModelList(MailManager.getInstance().getAccount(), allMessageList))
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Re-reads the whole folder from Realm, newest first by sentTime, so
                            // the listener sees the merged local state, or null if the folder is
                            // empty.
                            List<MailMessageDBModel> all = queryLocalFolderMessages(mailAccount, folderName, "sentTime");
                            if (listener != null) {
                                listener.onSucceed(all);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The caller gets a generic storage error instead of the original
                            // throwable. The trace is printed only when a listener exists.
                            if (listener != null) {
                                throwable.printStackTrace();
                                listener.onFailed(new Exception("存储邮件失败"));
                            }
                        }
                    });
        } catch (MessagingException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            // The folder opened in read-write mode is closed on every path, including the early
            // return for an empty folder and after a MessagingException.
            if (remoteFolder != null) {
                remoteFolder.close();
            }
        }
    }

    /**
     * 获取文件夹邮件列表
     */
    private List<MailMessageDBModel> queryLocalFolderMessages(String mailAccount, String folderName, String sortField) {
        // Filters by account and folder and sorts descending, using sentTime when sortField is
        // null or empty. Returns null rather than an empty list when nothing matches. Otherwise it
        // returns unmanaged copies from copyFromRealm, which calculate can modify outside a write
        // transaction.
        Realm realm = DatabaseHelper.getInstance().getRealm();
        RealmResults<MailMessageDBModel> resultList = realm.where(MailMessageDBModel.class)
                .equalTo("mailAccount", mailAccount)
                .equalTo("folderName", folderName)
                .findAllSorted(TextUtils.isEmpty(sortField) ? "sentTime" : sortField, Sort.DESCENDING);
        if (resultList == null || resultList.isEmpty()) {
            return null;
        }

        return realm.copyFromRealm(resultList);
    }

    /**
     * 更新本地邮件
     */
    private void updateLocalMessages(MailListViewModel mailListViewModel) {
        // Nothing is written when calculate found no flag changes, and a successful write is only
        // logged.
        if (EmptyUtil.isNotEmpty(mailListViewModel.updateMessages)) {
            DatabaseFactory.getMailMessageDao().insertOrUpdate(mailListViewModel.updateMessages)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isSuccess) {
                            if (isSuccess) {
                                LogUtil.i("wgk", "本地message更新成功");
                            }
                        }
                    });
        }
    }

    /**
     *  下载邮件正文
     */
    private ArrayList<Message> downloadMessage(Folder remoteFolder, ArrayList<Message> downloadMailMessageList) throws MessagingException {
        // Returns an empty list when EmptyUtil reports no input messages.
        ArrayList<Message> messages = new ArrayList<>();
        if (!EmptyUtil.isNotEmpty(downloadMailMessageList)) {
            return messages;
        }
        messages = new ArrayList<>();

        // A message with no body yet gets its own BODY_SANE fetch. A message that already has a
        // body gets each text part found by MessageExtractor fetched separately, and is then
        // marked X_DOWNLOADED_PARTIAL. Either way each input message is added once, in input
        // order.
        for (Message remoteMessage : downloadMailMessageList) {
            //下载邮件正文
            if (remoteMessage.getBody() == null) {
                // 下载普通文本和 html 文本
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.BODY_SANE);
                List<Message> messageList = Collections.singletonList(remoteMessage);
                remoteFolder.fetch(messageList, fp, null);
                messages.addAll(messageList);
            } else {

                // 获取邮件正文类型
                Set<Part> viewables = MessageExtractor.collectTextParts(remoteMessage);
                DefaultBodyFactory loadOptions = new DefaultBodyFactory();
                // Download the viewables immediately
                for (Part viewable : viewables) {
                    remoteFolder.fetchPart(remoteMessage, viewable, null, loadOptions);
                }
                remoteMessage.setFlag(Flag.X_DOWNLOADED_PARTIAL, true);

                messages.add(remoteMessage);
            }
        }
        return messages;
    }

    /**
     * 删除本地邮件
     */
    private boolean deleteLocalMessages(MailListViewModel mailListViewModel) {
        // Deletes by mailId the rows calculate found missing from the remote window. Returns true
        // whenever the delete transaction ran, even if the query matched nothing, and false when
        // there was nothing to delete.
        List<String> deleteMessageList = new ArrayList<>();
        if (EmptyUtil.isNotEmpty(mailListViewModel.deleteMessages)) {
            for (MailMessageDBModel mailMessage : mailListViewModel.deleteMessages) {
                deleteMessageList.add(mailMessage.mailId);
            }

            Realm realm = DatabaseHelper.getInstance().getRealm();
            RealmResults<MailMessageDBModel> dbMailList = realm.where(MailMessageDBModel.class)
                    .in("mailId", deleteMessageList.toArray(new String[deleteMessageList.size()]))
                    .findAll();
            if (dbMailList != null) {
                // Realm requires deletions to happen inside a write transaction on the same Realm
                // instance that produced the results.
                realm.beginTransaction();
                dbMailList.deleteAllFromRealm();
                realm.commitTransaction();
                return true;
            }
        }
        return false;
    }

    /**
     * 计算两端的邮件列表
     * 1、获取删除的邮件列表
     * 2、获取更新的邮件列表
     * 3、获取下载的邮件列表
     */
    private MailListViewModel calculate(List<MailMessageDBModel> localMessageList,
                                        List<? extends Message> remoteMailMessageList, int returnCount) {
        // retrieveList starts with every remote message and drops each one matched to a local row,
        // leaving only remote messages with no local copy.
        List<Message> retrieveList = new ArrayList<>(remoteMailMessageList);
        List<MailMessageDBModel> updateList = new ArrayList<>();
        List<MailMessageDBModel> deleteList = new ArrayList<>();
        Map<Long, Message> remoteMap = new HashMap<>();


        if (EmptyUtil.isNotEmpty(remoteMailMessageList)) {
            for (Message remoteMessage : remoteMailMessageList) {
                // Keyed by the UID parsed as a long. Long.parseLong throws NumberFormatException
                // for a UID that is not a decimal number.
                remoteMap.put(Long.parseLong(remoteMessage.getUid()), remoteMessage);
            }
        }
        if (EmptyUtil.isNotEmpty(localMessageList)) {
            for (MailMessageDBModel localMessage : localMessageList) {
                // A local row whose UID is absent from the fetched remote window is queued for
                // deletion, including local rows older than that window.
                if (remoteMap.containsKey(localMessage.uid)) {
                    Message remoteMessage = remoteMap.get(localMessage.uid);
                    retrieveList.remove(remoteMessage);
                    List<String> localFlags = new ArrayList<>();
                    if (EmptyUtil.isNotEmpty(localMessage.messageFlags)) {
                        if (EmptyUtil.isNotEmpty(remoteMessage.getFlags())) {
                            for (Flag flag_remote : remoteMessage.getFlags()) {
                                // The first remote flag missing locally, or a differing flag count,
                                // rewrites the whole local flag string from the remote flags. For
                                // example, "SEEN" locally and SEEN plus FLAGGED remotely becomes
                                // "SEEN,FLAGGED".
                                if (!localMessage.messageFlags.contains(flag_remote.name())
                                        || localMessage.messageFlags.split(",").length != remoteMessage.getFlags().size()) {
                                    for (Flag flag : remoteMessage.getFlags()) {
                                        localFlags.add(flag.name());
                                    }
                                    localMessage.messageFlags = TextUtils.join(",", localFlags);
                                    updateList.add(localMessage);
                                    break;
                                }
                            }
                        } else {
                            // The remote message has no flags but the local row does, so the local
                            // flag string is cleared.
                            localMessage.messageFlags = "";
                            updateList.add(localMessage);
                        }
                    } else {
                        // The local row has no flags, so any remote flags are copied as a
                        // comma-joined list. If neither side has flags, the row is left alone.
                        if (EmptyUtil.isNotEmpty(remoteMessage.getFlags())) {
                            for (Flag flag : remoteMessage.getFlags()) {
                                localFlags.add(flag.name());
                            }

                            localMessage.messageFlags = TextUtils.join(",", localFlags);
                            updateList.add(localMessage);
                        }
                    }
                } else {
                    deleteList.add(localMessage);
                }
            }
        }
        List<Message> downloadList;
        if (!retrieveList.isEmpty()) {
            // Caps new downloads at returnCount, taken from the front of retrieveList. With 30
            // unmatched messages and returnCount 20, the first 20 are kept as a subList view. A
            // shorter list is used as is.
            downloadList = (retrieveList.size() >= returnCount) ? retrieveList.subList(0, returnCount) : retrieveList;
        } else {
            downloadList = retrieveList;
        }
        // mailMessageList stays empty, because syncMessageList reads only the delete, update and
        // download lists.
        MailListViewModel mailListViewModel = new MailListViewModel();
        mailListViewModel.mailMessageList = new ArrayList<>();
        mailListViewModel.deleteMessages = deleteList;
        mailListViewModel.updateMessages = updateList;
        mailListViewModel.downloadMessages = downloadList;

        return mailListViewModel;
    }

}
