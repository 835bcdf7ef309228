package com.garsavan.zuobiao.mail.service;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.b.a.a.c.i;
import com.b.a.a.c.j;
import com.b.a.a.l;
import com.b.a.a.m;
import com.b.a.a.n;
import com.b.a.a.o;
import com.b.a.a.q;
import com.b.a.a.r;
import com.b.a.a.s;
import com.b.a.a.v;
import com.b.a.a.x;
import com.b.a.a.y;
import com.b.a.a.z;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;
import com.garsavan.zuobiao.mail.manager.MailManager;
import com.garsavan.zuobiao.mail.utils.CustomLogUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

public class MailService {
    /**
     * Class.toString() prefixes "class ", so log tags read "class com.garsavan...MailService".
     */
    private static final String TAG = MailService.class.toString();

    private final z transportProvider;

    public static MailService getInstance() {
        return MailServiceHolder.INSTANCE;
    }

    /**
     * Private, so instances come only from the holder. The z argument is the only dependency
     * passed in.
     */
    @VisibleForTesting
    private MailService(z transportProvider) {
        this.transportProvider = transportProvider;
    }

    public synchronized void queryRemoteFolders(Account account, MailListener<List<? extends o>> listener) {
        List<o> folders = new ArrayList<>();
        try {
            x remoteStore = account.getRemoteStore();

            // Copied into a List<o> because the returned wildcard list cannot accept the added
            // folders.
            List<? extends o> remoteFolders = remoteStore.a(true);
            folders.addAll(remoteFolders);
            //支持IMAP协议
            if (account.isSearchByDateCapable()) {
                // getEmail() must be non-null here. Only s is caught, so a NullPointerException
                // would reach the caller.
                String email = account.getEmail();
                if (email.endsWith("corp-mail.example")) {  //列表中没有Sent文件夹时补上
                    o folderSent = remoteStore.a("Sent");
                    // "Sent" is added only when c() holds for it and no listed folder's f()
                    // already equals "Sent", so the list never holds it twice.
                    if (folderSent.c()) {
                        boolean contains = false;
                        for (o folder : folders) {
                            if ("Sent".equals(folder.f())) {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains) {
                            folders.add(folderSent);
                        }
                    }
                }
            } else {
                //POP3 文件夹
                folders.add(createPop3Folder("草稿箱", remoteStore));
                folders.add(createPop3Folder("已发送", remoteStore));
                folders.add(createPop3Folder("已删除", remoteStore));
                folders.add(createPop3Folder("垃圾邮件", remoteStore));
            }

            if (listener != null) {
                listener.onSucceed(folders);
            }
        } catch (s e) {
            LogUtil.e(TAG,"查询所有文件夹 Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * In the POP3 branch the four fixed names are appended after whatever a(true) returned, with
     * no duplicate check.
     */
    private o createPop3Folder(String name, x remoteStore) throws s {
        return remoteStore.a(name);
    }

    /**
     * Unlike most methods here, this one is not synchronized, so it can run alongside them on the
     * same instance.
     */
    public void searchRemoteMessages(Account account,
                                     String folder,
                                     String query,
                                     final Set<n> requiredFlags,
                                     final Set<n> forbiddenFlags,
                                     MailListener<List<? extends q>> listener) {
        o remoteFolder = null;
        try {
            x remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }
            remoteFolder.a(0); //open the folder
            List<? extends q> messages = remoteFolder.a(query, requiredFlags, forbiddenFlags);

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (s e) {
            Log.e(TAG, "searchRemoteMessages Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    public synchronized void getJustUid(Account account, String folder, MailListener<List<q>> listener) {
        o remoteFolder = null;
        try {
            x remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }
            remoteFolder.a(0);
            int messageCount = remoteFolder.d();

            List<q> messages = null;
            // The range is 1 to messageCount. For example, 25 messages request 1..25. A count of 0
            // skips the call and returns an empty list.
            if (messageCount > 0) {
                messages = remoteFolder.a(1, messageCount, null, null);
            } else {
                messages = new ArrayList<>();
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (s e) {
            Log.e(TAG, "listsRemoteMessagesUid Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    public synchronized void getMessagesUid(Account account, String folder, MailListener<List<q>> listener) {
        o remoteFolder = null;
        try {
            x remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }
            // closeFolder runs before a(1), so a folder object for which b() holds is closed first
            // and then reused.
            closeFolder(remoteFolder);
            remoteFolder.a(1);
            int messageCount = remoteFolder.d();

            List<q> messages = null;
            if (messageCount > 0) {
                messages = remoteFolder.a(1, messageCount, null, null);
            } else {
                messages = new ArrayList<>();
            }

            //取邮件是否已读状态
            if (remoteFolder.g()) {
                m fp = new m();
                fp.add(m.a_2.FLAGS);
                remoteFolder.a(messages, fp, null);
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (s e) {
            CustomLogUtil.e(TAG + ": getMessagesUid Error:", e);
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * 获取所有文件夹中加星号的邮件
     */
    public synchronized void getFlaggedMessages(Account account, MailListener<List<q>> listener) {
        x remoteStore = null;
        List<? extends o> folders = null;
        try {
            remoteStore = account.getRemoteStore();
            folders = remoteStore.a(false);
            if (folders == null) {
                throw new s("Folder not found");
            }

            final List<q> messages = new ArrayList<>();
            for (o folder : folders) {
                folder.a(1);
                int messageCount = folder.d();

                // Empty folders are skipped, so no 1..0 range is requested.
                if (messageCount > 0) {
                    List<q> mMessages = folder.a(1, messageCount, null, null);

                    final m fp = new m();
                    if (folder.g()) {
                        fp.add(m.a_2.FLAGS);
                    }

                    fp.add(m.a_2.ENVELOPE);

                    // Messages are collected in the callback as they finish. The result combines
                    // flagged messages from every folder.
                    folder.a(mMessages, fp, new r<q>() {
                        @Override
                        public void messageFinished(q message, int number, int ofTotal) {
                            if (message.a(n.FLAGGED)) {
                                messages.add(message);
                            }
                        }

                        @Override
                        public void messageStarted(String uid, int number, int ofTotal) {
                            //nothing
                        }

                        public void messagesFinished(int total) {
                            //nothing
                        }
                    });
                }
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (s e) {
            Log.e(TAG, "getFlaggedMessages Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            // Every listed folder is closed, including ones never reached when the loop failed
            // part way.
            if (folders != null) {
                for (o folder : folders) {
                    closeFolder(folder);
                }
            }
        }
    }

    public synchronized void listRemoteMessages(Account account, String folder, List<q> messages, MailListener<List<? extends q>> listener) {
        o remoteFolder = null;
        try {
            final x remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }

            remoteFolder.a(1);
            final m fp = new m();

            LogUtil.i("fldy", "listRemoteMessages: " + messages);

            fp.add(m.a_2.ENVELOPE);
            remoteFolder.a(messages, fp, null);

            if (listener != null) {
                // The result list is the same messages instance after downloadMessageStructure has
                // filled it.
                listener.onSucceed(downloadMessageStructure(remoteFolder, messages, false));
            }
        } catch (s e) {
            LogUtil.e(TAG, "listRemoteMessages Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * 获取邮件结构，IMAP 下再取正文部分
     */
    public List<q> downloadMessageStructure(o remoteFolder, List<q> remoteMessages, boolean flagSyncOnly) throws s {
        List<q> result = null;
        // A null or empty list returns a new empty list without touching the folder. Otherwise the
        // caller's list itself is returned, filled in place.
        if (EmptyUtil.isEmpty(remoteMessages)) {
            result = new ArrayList<>();
        } else {
            result = remoteMessages;

            final m fp = new m();
            remoteFolder.a(1);

            final boolean isIMAP = MailManager.getInstance().isIMAP();
            if (isIMAP) {
                fp.add(m.a_2.STRUCTURE);
            } else {
                fp.add(m.a_2.BODY);
            }

            // This fetch must come before the loop, because the loop branches on message.l() as
            // the fetch leaves it.
            remoteFolder.a(remoteMessages, fp, null);

            final m bodyFp = new m();
            bodyFp.add(m.a_2.BODY);

            final l bodyFactory = new l();
            // Only the IMAP path makes further server calls. Messages with a null l() get a BODY
            // fetch; the rest get each part from i.a(message).
            for (q message : remoteMessages) {
                if (message.l() == null) {
                    if (isIMAP) {
                        remoteFolder.a(Collections.singletonList(message), bodyFp, null);
                    }
                } else {
                    Set<v> viewables = i.a(message);
                    if (isIMAP) {
                        //IMAP
                        for (v part : viewables) {
                            remoteFolder.a(message, part, null, bodyFactory);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Download the entire message from the server
     *
     * @param account
     * @param folder
     * @param messageUid
     * @param listener
     */
    public synchronized void downloadMessage(final Account account, String folder, String messageUid, final MailProgressListener listener) {
        o remoteFolder = null;
        try {
            final x remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }
            remoteFolder.a(1);


            //获取邮件对象
            q messageServer = remoteFolder.a(messageUid);
            if (messageServer == null) {
                if (listener != null) {
                    listener.onFailed(new Exception("message not found"));
                }
            } else {
                downloadMessage(account, remoteFolder, messageServer, listener);
            }
        } catch (s e) {
            Log.e(TAG, "downloadMessage2 Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Fetches FLAGS, when g() holds, and ENVELOPE first, then splits the message by size against
     * the account's auto-download limit. Each message reaches the listener through onSucceed;
     * errors of type s go to onFailed.
     */
    public void downloadMessage(final Account account, o remoteFolder, q message, final MailProgressListener listener) {
        try {
            final List<q> downloadSmall = new ArrayList<>();
            final List<q> downloadLarge = new ArrayList<>();

            final m fp = new m();
            if (remoteFolder.g()) {
                fp.add(m.a_2.FLAGS);
            }

            fp.add(m.a_2.ENVELOPE);
            remoteFolder.a(Collections.singletonList(message), fp, new r<q>() {
                @Override
                public void messageFinished(q message, int number, int ofTotal) {
                    // A limit of 0 or less sends every message down the small path. For example,
                    // with a limit of 1000, a message whose n() is 1500 goes to downloadLarge and
                    // one at 1000 goes to downloadSmall.
                    if (account.getMaximumAutoDownloadMessageSize() > 0 && message.n() > account.getMaximumAutoDownloadMessageSize()) {
                        downloadLarge.add(message);
                    } else {
                        downloadSmall.add(message);
                    }
                }

                @Override
                public void messageStarted(String uid, int number, int ofTotal) {
                    //nothing
                }

                public void messagesFinished(int total) {
                    //nothing
                }
            });

            // Both lists stay empty only when the fetch callback never ran for the message, which
            // is reported as "Message not found".
            if (downloadSmall.size() == 0 && downloadLarge.size() == 0) {
                throw new s("Message not found");
            } else {
                Log.i("fldy", "===>111:" + downloadSmall.size() + " = " + downloadLarge.size());
                if (downloadSmall.size() > 0) {
                    m fp1 = new m();
                    if (remoteFolder.g()) {
                        fp1.add(m.a_2.FLAGS);
                    }
                    fp1.add(m.a_2.ENVELOPE);
                    fp1.add(m.a_2.BODY);

                    // downloadSmallMessages and downloadLargeMessages look the folder up again by
                    // name from remoteFolder.f(). They work on their own folder object and close
                    // it themselves.
                    downloadSmallMessages(account, remoteFolder.f(), downloadSmall, fp1, listener);
                    downloadSmall.clear();
                }

                if (downloadLarge.size() > 0) {
                    m fp1 = new m();
                    if (remoteFolder.g()) {
                        fp1.add(m.a_2.FLAGS);
                    }
                    fp1.add(m.a_2.ENVELOPE);
                    fp1.add(m.a_2.BODY);

                    downloadLargeMessages(account, remoteFolder.f(), downloadLarge, fp1, listener);
                    downloadLarge.clear();
                }
            }

        } catch (s e) {
            Log.e(TAG, "downloadMessage Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            // The passed-in folder is always closed here. When called from the uid-based
            // downloadMessage, that caller's finally calls closeFolder on it again.
            closeFolder(remoteFolder);
        }
    }

    /**
     * Accepts null so finally blocks can call it even when the folder lookup failed before
     * assignment. a() is called only while b() holds, so a second call on the same folder does
     * nothing.
     */
    public static void closeFolder(o folder) {
        if (folder != null && folder.b()) {
            folder.a();
        }
    }

    /**
     * Errors of type s raised here are only logged, never rethrown. The caller's catch and
     * listener.onFailed are not reached for them. Each finished message is passed to
     * listener.onSucceed as the callback delivers it.
     */
    private <T extends q> void downloadSmallMessages(Account account, String folder, List<T> messages, m fp, final MailProgressListener<q> listener) throws s {
        o remoteFolder = null;
        try {
            x remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }

            remoteFolder.a(1);
            remoteFolder.a(messages, fp, new r<T>() {
                @Override
                public void messageFinished(T t, int number, int ofTotal) {
                    if (listener != null) {
                        listener.onSucceed(t);
                    }
                }

                @Override
                public void messageStarted(String uid, int number, int ofTotal) {
                    //nothing
                }

                public void messagesFinished(int total) {
                    //nothing
                }
            });
        } catch (s e) {
            Log.i(TAG, "downloadSmallMessages:" + e.getMessage());
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Errors are logged, not rethrown, as in downloadSmallMessages. Messages whose l() is null get
     * the BODY_SANE fetch and a listener call. The others take downloadPartial, which never calls
     * the listener.
     */
    private <T extends q> void downloadLargeMessages(Account account, String folder, List<T> messages, m fp, final MailProgressListener<q> listener) throws s {
        o remoteFolder = null;
        try {
            x remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }

            remoteFolder.a(1);
            remoteFolder.a(messages, fp, null);

            for (T message : messages) {
                if (message.l() == null) {
                    downloadSaneBody(account, remoteFolder, message, listener);
                } else {
                    downloadPartial(remoteFolder, message, listener);
                }
            }
        } catch (s e) {
            Log.i(TAG, "downloadSmallMessages:" + e.getMessage());
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Fetches each part returned by i.a(message) into a fresh l factory. No progress or completion
     * is reported.
     */
    private void downloadPartial(o folder, q message, MailProgressListener listener) throws s {
        Set<v> viewables = i.a(message);
        Log.i(TAG, "downloadPartial:" + viewables.size());

        final l bodyFactory = new l();
        for (v part : viewables) {
            folder.a(message, part, null, bodyFactory);
        }
    }

    /**
     * Requests BODY_SANE, plus FLAGS when g() holds, for one message. The listener gets onSucceed
     * once the callback reports it finished.
     */
    private void downloadSaneBody(Account account, o folder, q message, final MailProgressListener listener) throws s {
        m fp1 = new m();
        if (folder.g()) {
            fp1.add(m.a_2.FLAGS);
        }
        fp1.add(m.a_2.BODY_SANE);

        Log.i("fldy", "downloadSaneBody:");
        folder.a(Collections.singletonList(message), fp1, new r<q>() {
            @Override
            public void messageStarted(String uid, int number, int ofTotal) {
                //nothing
            }

            @Override
            public void messageFinished(q message, int number, int ofTotal) {
                if (listener != null) {
                    listener.onSucceed(message);
                }
            }

            public void messagesFinished(int total) {
                //nothing
            }
        });
    }

    /**
     * 下载多个附件
     *
     * @param uid
     * @param folderName
     * @param savePath
     * @param attachments
     * @param addAttachmentId
     * @return
     * @throws s
     * @throws IOException
     */
    public List<MailAttachmentViewModel> downloadMessageAttachment(String uid, String folderName, String savePath, List<MailAttachmentViewModel> attachments, boolean addAttachmentId) throws s, IOException {
        // Uses the account held by MailManager, not a passed-in one. folderName must resolve,
        // since there is no null check on folder before a(0). The same list is returned with each
        // path filled in place.
        Account account = MailManager.getInstance().getAccount();

        x remoteStore = account.getRemoteStore();
        o folder = remoteStore.a(folderName);
        folder.a(0);
        int messageCount = folder.d();
        // When messageCount is 0, nothing is fetched or closed, and attachments come back
        // unchanged.
        if (messageCount > 0) {
            q message = folder.a(uid);

            File saveDirectory = new File(savePath);
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            }

            for (MailAttachmentViewModel attachmentViewModel : attachments) {
                String path = attachmentViewModel.path;
                // An attachment is fetched when its path is empty or the file at that path is
                // gone. A stale path is then overwritten with the new file's absolute path.
                if (!(!TextUtils.isEmpty(path) && new File(path).exists())) {
                    //文件已经存在时不需要再下载
                    v part = buildPart(attachmentViewModel);

                    folder.a(message, part, null, new l());

                    InputStream inputStream = com.b.a.a.c.o.a(part.l());
                    File file = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        // With addAttachmentId, the id is joined to the name with no separator.
                        // For example, id "12" and "a.pdf" give "12a.pdf".
                        String fileName = addAttachmentId ? attachmentViewModel.attachmentId + attachmentViewModel.displayName : attachmentViewModel.displayName;
                        // This can throw an IOException, which the catch below handles like a
                        // failed copy. Creation and copying happen only after the name has passed
                        // the directory check.
                        file = resolveAttachmentFile(saveDirectory, fileName);
                        file.createNewFile();
                        outputStream = new BufferedOutputStream(new FileOutputStream(file));

                        IOUtils.copy(inputStream, outputStream);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        // Both streams are handed to IOUtils.closeQuietly in finally, so this runs whether or not
                        // the copy threw.
                        IOUtils.closeQuietly(inputStream);
                        IOUtils.closeQuietly(outputStream);
                    }

                    if (file != null) {
                        attachmentViewModel.path = file.getAbsolutePath();
                    }
                }
            }

            closeFolder(folder);
        }
        return attachments;
    }

    /**
     * Resolves fileName inside directory and refuses any name whose canonical path leaves it. For
     * example, with directory /sd/mail, the name "../x.pdf" resolves to /sd/x.pdf and throws an
     * IOException. Symlinks are resolved by getCanonicalPath before the check.
     */
    private static File resolveAttachmentFile(File directory, String fileName) throws IOException {
        File file = new File(directory, fileName);
        String basePath = directory.getCanonicalPath();
        // The trailing separator makes a sibling such as /sd/mail2/a.pdf fail the prefix test
        // against /sd/mail. Without it, "/sd/mail2".startsWith("/sd/mail") would pass.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid attachment file name: " + fileName);
        }
        return file;
    }

    private v buildPart(MailAttachmentViewModel model) throws s {
        j part = new j();
        String mimeType = model.serverExtra;
        String mailMimeType = model.contentType;
        String mailDisposition = model.contentDisposition;
        String mailTransferEncoding = model.contentTransferEncoding;

        part.a(mimeType);
        part.b("Content-Type", null == mailMimeType ? "text/plain" : mailMimeType);
        part.b("Content-Disposition", mailDisposition);

        String contentTransferEncoding = null == mailTransferEncoding ? "BASE64" : mailTransferEncoding;
        part.b("Content-Transfer-Encoding", contentTransferEncoding);
        return part;
    }

    /**
     * The listener is used only for failures. A successful load produces no onSucceed, and
     * progress is only logged.
     */
    public void loadAttachment(Account account, q message, v part, MailListener<List<? extends q>> listener) {
        o remoteFolder = null;

        try {

            // The folder is found through the message's own c().f(), and the message is fetched
            // again by b() before loading the part.
            String folderName = message.c().f();
            x remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.a(folderName);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }

            remoteFolder.a(0);

            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    Log.i("fldy", "updateProgress:" + progress);
                }
            });
            //获取邮件对象
            q messageServer = remoteFolder.a(message.b());
            remoteFolder.a(messageServer, part, null, progressBodyFactory);
        } catch (s e) {
            Log.e(TAG, "loadAttachment Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    public synchronized void downloadAttachment(Account account, String folder, String
            messageUid, final Attachment attachment, final MailProgressListener listener) {
        o remoteFolder = null;
        try {
            final x remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.a(folder);
            if (remoteFolder == null) {
                throw new s("Folder not found");
            }
            remoteFolder.a(1);

            //获取邮件对象
            q messageServer = remoteFolder.a(messageUid);
            // The finally block still closes the folder after this early return.
            if (messageServer == null) {

                if (listener != null) {
                    listener.onFailed(new Exception("message not found"));
                }
                return;
            }

            final List<q> downloadSmall = new ArrayList<>();
            final m fp = new m();
            if (remoteFolder.g()) {
                fp.add(m.a_2.FLAGS);
            }

            fp.add(m.a_2.BODY_SANE);
            remoteFolder.a(Collections.singletonList(messageServer), fp, new r<q>() {
                @Override
                public void messageFinished(q message, int number, int ofTotal) {
                    if (message != null) {
                        downloadSmall.add(message);
                    }
                }

                @Override
                public void messageStarted(String uid, int number, int ofTotal) {
                    //nothing
                }

                public void messagesFinished(int total) {
                    //nothing
                }
            });

            // The list is filled only by the callback, and only with non-null messages.
            if (downloadSmall.isEmpty()) {
                throw new s("Message not found");
            }

            // The part is chosen from the fetched message by attachment.mimeType, not from the
            // caller's attachment object.
            v part = com.b.a.a.c.o.a(downloadSmall.get(0), attachment.mimeType);
            // Progress reaches listener.progress from the Timer thread, with attachment.size as
            // the total.
            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    Log.i("fldy", "updateProgress:" + progress);
                    if (listener != null) {
                        listener.progress(attachment, progress, attachment.size);
                    }
                }
            });
            remoteFolder.a(downloadSmall.get(0), part, null, progressBodyFactory);

        } catch (s e) {
            Log.e(TAG, "downloadMessage Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * A body factory that adds periodic progress reports to the copy done by l. progressListener
     * must be non-null, because run() calls it without a check.
     */
    static class ProgressBodyFactory extends l {
        interface ProgressListener {
            void updateProgress(int progress);
        }

        private final ProgressListener progressListener;

        ProgressBodyFactory(ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        /**
         * Copying goes through countingOutputStream, so every byte written by super.copyData
         * passes through it. A Timer thread reports countingOutputStream.getCount() every 50 ms, starting
         * at once. For example, a 2 s copy gives about 40 updateProgress calls. Those calls run on
         * the Timer thread, not the caller's.
         */
        @Override
        protected void copyData(InputStream input, OutputStream output) throws IOException {
            final org.apache.commons.io.output.CountingOutputStream countingOutputStream = new org.apache.commons.io.output.CountingOutputStream(output);

            Timer timer = new Timer();
            try {

                // 每 50ms 上报一次已写入的字节数
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        progressListener.updateProgress(countingOutputStream.getCount());
                    }
                }, 0, 50);

                super.copyData(input, countingOutputStream);
            } finally {
                // Cancelling in finally stops the Timer thread even when copyData throws.
                // Otherwise the task would keep reporting after the copy ended.
                timer.cancel();
            }
        }
    }

    /**
     * 发送邮件
     */
    public void sendMessage(Account account, q message, MailListener<q> listener) {
        try {
            // A new transport is obtained for each send through transportProvider.a. The method is
            // not synchronized.
            y transport = transportProvider.a(account.getContext(), account);
            Log.i("fldy", "sendMessage:");
            transport.a(message);

            if (listener != null) {
                listener.onSucceed(message);
            }
        } catch (s e) {
            Log.e(TAG, "sendMessage Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * @param account
     * @param folderName
     * @param message
     * @param listener
     */
    public synchronized void appendMessages(Account account, String folderName, q message, MailListener<List<q>> listener) {
        // Collections.singletonList is immutable, so the list overload must not add to or remove
        // from it.
        appendMessages(account, folderName, Collections.singletonList(message), listener);
    }

    public void appendMessages(Account account, String folderName, List<q> messages, MailListener<List<q>> listener) {
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();

            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }
            folder.a(0);

            //uid
            Map<String, String> uidMap = folder.a(messages);
            // Server uids are paired with messages by iteration order of uidMap.values(). When
            // there are fewer values than messages, the remaining messages keep their uid.
            Iterator<String> iterator = uidMap.values().iterator();
            for (q message : messages) {
                if (iterator.hasNext()) {
                    String serverUid = iterator
                            .next();

                    message.b(serverUid);
                }
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (s e) {
            Log.e(TAG, "getUnreadMessageCount Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * 移动邮件
     *
     * @param account
     * @param sourceFolderName
     * @param targetFolderName
     * @param messageUids
     * @param listener
     */
    public synchronized void moveMessages(Account account, String sourceFolderName, String targetFolderName, List<String> messageUids, MailListener<Map> listener) {
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();
            folder = remoteStore.a(sourceFolderName);
            // Only the source folder is opened and closed here. targetFolder is passed to b() as
            // returned by the store.
            o targetFolder = remoteStore.a(targetFolderName);
            if (folder == null || targetFolder == null) {
                throw new s("Folder not found");
            }

            folder.a(0);

            List<q> messages = new ArrayList<>();
            for (String messageUid : messageUids) {
                messages.add(folder.a(messageUid));
            }

            Map uidMap = folder.b(messages, targetFolder);
            if (listener != null) {
                listener.onSucceed(uidMap);
            }
        } catch (s e) {
            Log.e(TAG, "移动邮件失败：" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * 获取未读邮件数量
     *
     * @param account
     * @param folderName
     * @param listener
     */
    public long getUnreadMessageCount(Account account, String folderName, MailListener<Long> listener) {
        // Returns -1 on failure, so a real count of 0 stays distinct. The listener receives the
        // same value.
        o folder = null;
        List<q> messages = new ArrayList<>();
        try {
            x remoteStore = account.getRemoteStore();

            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }
            folder.a(0);

            long unreadMessageCount = folder.e();
            if (listener != null) {
                listener.onSucceed(unreadMessageCount);
            }

            return unreadMessageCount;
        } catch (s e) {
            Log.e(TAG, "getUnreadMessageCount Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
            return -1;
        } finally {
            closeFolder(folder);
        }
    }

    public synchronized long getMessageCount(Account account, String folderName, MailListener<Long> listener) {
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();
            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }
            folder.a(0);

            long messageCount = folder.d();
            if (listener != null) {
                listener.onSucceed(messageCount);
            }

            return messageCount;
        } catch (s e) {
            Log.e(TAG, "getMessageCount Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
            // -1 marks failure, as in getUnreadMessageCount.
            return -1;
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * 设置邮件已读或未读
     *
     * @param account
     * @param folderName
     * @param messageUid
     * @param seen
     * @param listener
     */
    public synchronized void setMessageSeen(Account account, String folderName, String messageUid, boolean seen, MailListener<Boolean> listener) {
        LogUtil.i(TAG, "setMessageSeen:" + folderName + " " + seen);
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();
            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }
            folder.a(0);

            q messageServer = folder.a(messageUid);
            // Only n.SEEN is passed, and seen is forwarded unchanged as the boolean.
            folder.a(Collections.singletonList(messageServer), Collections.singleton(n.SEEN), seen);

            if (listener != null) {
                listener.onSucceed(true);
            }
        } catch (s e) {
            Log.e(TAG, "setMessageSeen Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * 设置邮件标记
     *
     * @param account
     * @param folderName
     * @param messageUids
     * @param flag
     * @param set
     * @param listener
     */
    public synchronized void setMessagesFlags(Account account,
                                              String folderName,
                                              List<String> messageUids,
                                              n flag,
                                              boolean set,
                                              MailListener<Boolean> listener) {
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();
            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }
            folder.a(0);
            List<q> messages = new ArrayList<>();
            for (String messageUid : messageUids) {
                messages.add(folder.a(messageUid));
            }
            // One call covers all looked-up messages, with the single given flag.
            folder.a(messages, Collections.singleton(flag), set);

            if (listener != null) {
                listener.onSucceed(true);
            }
        } catch (s e) {
            Log.e(TAG, "setMessageSeen Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * 判断文件夹是否是最新的数据
     *
     * @param account
     * @param folder1
     * @param folder2
     * @param compareType
     * @return
     */
    public synchronized boolean compareFolder(Account account, String folder1, String folder2, CompareType compareType, MailListener<Boolean> listener) {
        boolean isNew = false;
        try {
            x remoteStore = account.getRemoteStore();
            o remoteFolder1 = remoteStore.a(folder1);
            o remoteFolder2 = remoteStore.a(folder2);

            if (remoteFolder1 == null || remoteFolder2 == null) {
                throw new s("Folder not found");
            }

            // This inner call closes both folders in its finally block. A failure in either method
            // returns false.
            isNew = compareFolder(remoteFolder1, remoteFolder2, compareType, listener);
        } catch (s e) {
            Log.e(TAG, "setMessageSeen Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
        return isNew;
    }

    /**
     * 判断文件夹是否是最新的数据
     *
     * @param remoteFolder1
     * @param remoteFolder2
     * @param compareType
     * @return
     */
    public synchronized boolean compareFolder(o remoteFolder1, o remoteFolder2, CompareType compareType, MailListener<Boolean> listener) {
        // Java monitors are reentrant, so the account overload can call this synchronized method
        // while holding the same lock.
        boolean isNew = false;
        try {
            if (remoteFolder1 == null || remoteFolder2 == null) {
                throw new s("Folder not found");
            }

            remoteFolder1.a(1);
            remoteFolder2.a(1);

            LogUtil.i(TAG, "lastUpdate:" + (remoteFolder1.j() > remoteFolder2.j()));
            LogUtil.i(TAG, "getLastPush:" + (remoteFolder1.i() > remoteFolder2.i()));
            LogUtil.i(TAG, "getLastPush:" + (remoteFolder1.i() > remoteFolder2.h()));
            LogUtil.i(TAG, "getMessageCount:" + (remoteFolder1.d() > remoteFolder2.d()));

            // Both comparisons use a strict >, so equal values give false. Any other CompareType
            // also leaves false.
            switch (compareType) {
                case UPDATE_TIME:
                    isNew = remoteFolder1.j() > remoteFolder2.j();
                    break;
                case MESSAGE_SIZE:
                    isNew = remoteFolder1.d() > remoteFolder2.d();
                    break;
            }

            if (listener != null) {
                listener.onSucceed(isNew);
            }

            return isNew;
        } catch (s e) {
            Log.e(TAG, "setMessageSeen Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
            isNew = false;
        } finally {
            closeFolder(remoteFolder1);
            closeFolder(remoteFolder2);
        }
        return isNew;
    }

    /**
     * 创建远端文件夹
     *
     * @param account
     * @param folderName
     * @param listener
     */
    public synchronized void createFolder(Account account, String folderName, MailListener<o> listener) {
        try {
            x remoteStore = account.getRemoteStore();
            o mailFolder = remoteStore.a(folderName);

            // When c() already holds, neither listener callback is called.
            if (!mailFolder.c()) {
                //create
                if (mailFolder.a(o.a_2.HOLDS_MESSAGES)) {
                    if (listener != null) {
                        listener.onSucceed(mailFolder);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new s("create folder failed:" + folderName));
                    }
                }
            }
        } catch (s e) {
            Log.e(TAG, "createFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * 创建远端文件夹
     *
     * @param account
     * @param folderName
     * @param listener
     */
    public synchronized boolean syncCreateFolder(Account account, String folderName, MailListener<Boolean> listener) {
        boolean createResult = false;
        try {
            x remoteStore = account.getRemoteStore();
            o<? extends q> mailFolder = remoteStore.a(folderName);

            // An existing folder returns false with no listener call, the same value as a failed
            // creation.
            if (mailFolder.c()) {
                return createResult;
            }

            //create
            if (mailFolder.a(o.a_2.HOLDS_MESSAGES)) {
                createResult = true;
            } else {
                if (listener != null) {
                    listener.onFailed(new s("create folder failed:" + folderName));
                }

                return createResult;
            }

            if (listener != null) {
                listener.onSucceed(createResult);
            }
        } catch (s e) {
            Log.e(TAG, "createFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
        return createResult;
    }

    /**
     * 删除远端文件夹
     *
     * @param account
     * @param folderName
     * @param listener
     */
    public synchronized void deleteFolder(Account account, String folderName, MailListener<Boolean> listener) {
        try {
            x remoteStore = account.getRemoteStore();
            o<? extends q> mailFolder = remoteStore.a(folderName);

            // A folder for which c() does not hold produces no listener call.
            if (mailFolder.c()) {
                //delete folder
                if (mailFolder.b(o.a_2.HOLDS_MESSAGES)) {
                    if (listener != null) {
                        listener.onSucceed(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new s("delete folder failed:" + folderName));
                    }
                }
            }
        } catch (s e) {
            Log.e(TAG, "deleteFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * 修改远端文件夹名称
     *
     * @param account
     * @param folderName
     * @param newFolderName
     * @param listener
     */
    public synchronized void updateFolder(Account account, String folderName, String newFolderName, MailListener<Boolean> listener) {
        try {
            x remoteStore = account.getRemoteStore();
            o<? extends q> mailFolder = remoteStore.a(folderName);

            // Success is reported only when the rename call returns true. A false return or a
            // missing folder gives no callback.
            if (mailFolder.c()) {
                //rename folder
                if (mailFolder.a(o.a_2.HOLDS_MESSAGES, newFolderName)) {
                    if (listener != null) {
                        listener.onSucceed(true);
                    }
                }
            }
        } catch (s e) {
            Log.e(TAG, "updateFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * 删除远端邮件
     *
     * @param account
     * @param folderName
     * @param messageUids
     * @param markDelete
     * @param listener
     */
    public synchronized void deleteMessages(Account account, String folderName, List<String> messageUids, boolean markDelete, final MailListener<Map> listener) {
        o folder = null;
        try {
            x remoteStore = account.getRemoteStore();
            folder = remoteStore.a(folderName);
            if (folder == null) {
                throw new s("Folder not found");
            }

            List<q> messages = new ArrayList<>();
            for (String messageUid : messageUids) {
                messages.add(folder.a(messageUid));
            }

            // When only marking DELETED, the listener gets this empty map. Otherwise it gets the
            // map returned by the move to the delete box named by MailManager.
            Map uidMap = new HashMap();
            folder.a(1);
            if (markDelete) {
                //只做删除标记
                folder.a(messages, Collections.singleton(n.DELETED), true);
            } else {
                //移到已删除文件夹
                uidMap = folder.a(messages, MailManager.getInstance().getDeleteBox().folderName);
            }

            if (listener != null) {
                listener.onSucceed(uidMap);
            }
        } catch (s e) {
            Log.e(TAG, "createFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            if (folder != null && folder.b()) {
                folder.a();
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation runs
     * once and is thread-safe, so INSTANCE is built exactly once with z.a().
     */
    private static class MailServiceHolder {
        private static final MailService INSTANCE = new MailService(z.a());
    }
}
