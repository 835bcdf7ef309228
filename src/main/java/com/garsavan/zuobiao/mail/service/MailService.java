/*
 * Runs remote mail operations for an account on top of the com.fsck.k9.mail Store, Folder and
 * Transport types: listing folders and messages, fetching envelopes, bodies and attachment parts,
 * sending and appending messages, setting flags, moving and deleting messages, and creating,
 * renaming and deleting folders. Callers reach it through getInstance, which hands out one shared
 * instance whose only dependency is the TransportProvider used for sending. Most operations follow
 * one path: get the account's remote store, look a folder up by name, open it, do the work, report
 * through an optional MailListener or MailProgressListener, and close the folder in finally
 * through closeFolder. Errors of type MessagingException are logged and passed to onFailed rather
 * than thrown, except in downloadMessageStructure and downloadMessageAttachment, which throw to
 * their caller. Many public methods are synchronized on the shared instance, so those calls run
 * one at a time.
 */
package com.garsavan.zuobiao.mail.service;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import com.fsck.k9.mail.internet.MessageExtractor;
import com.fsck.k9.mail.internet.MimeBodyPart;
import com.fsck.k9.mail.DefaultBodyFactory;
import com.fsck.k9.mail.FetchProfile;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessageRetrievalListener;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;
import com.fsck.k9.mail.Store;
import com.fsck.k9.mail.Transport;
import com.fsck.k9.mail.TransportProvider;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.mail.data.model.mapper.MailAttachmentMapper;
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

    /**
     * Read only by sendMessage, which asks it for a Transport on each send; every folder operation
     * goes through account.getRemoteStore() instead.
     */
    private final TransportProvider transportProvider;

    /**
     * Every call returns the same object, so all synchronized methods of this class share one
     * lock: while one thread is inside getMessagesUid, another thread calling moveMessages waits.
     */
    public static MailService getInstance() {
        return MailServiceHolder.INSTANCE;
    }

    /**
     * Private, so instances come only from the holder. The TransportProvider argument is the only dependency
     * passed in.
     */
    @VisibleForTesting
    private MailService(TransportProvider transportProvider) {
        this.transportProvider = transportProvider;
    }

    /**
     * Builds the list in stages: the store's personal namespaces first, then, when
     * isSearchByDateCapable() holds, a possibly added Sent folder, and otherwise four fixed POP3
     * folder names appended in the order written. One onSucceed delivers the combined list. Any
     * MessagingException from the store, getFolder or exists() ends the whole call in onFailed, so
     * no partial list is delivered. No folder is opened here, so nothing needs closing.
     */
    public synchronized void queryRemoteFolders(Account account, MailListener<List<? extends Folder>> listener) {
        List<Folder> folders = new ArrayList<>();
        try {
            Store remoteStore = account.getRemoteStore();

            // Copied into a List<Folder> because the returned wildcard list cannot accept the added
            // folders.
            List<? extends Folder> remoteFolders = remoteStore.getPersonalNamespaces(true);
            folders.addAll(remoteFolders);
            //支持IMAP协议
            if (account.isSearchByDateCapable()) {
                // getEmail() must be non-null here. Only MessagingException is caught, so a NullPointerException
                // would reach the caller.
                String email = account.getEmail();
                // Only addresses ending in this one suffix get the Sent check; for any other
                // address on this path the namespace list goes out as returned.
                if (email.endsWith("corp-mail.example")) {  //列表中没有Sent文件夹时补上
                    Folder folderSent = remoteStore.getFolder("Sent");
                    // "Sent" is added only when exists() holds for it and no listed folder's getName()
                    // already equals "Sent", so the list never holds it twice.
                    if (folderSent.exists()) {
                        boolean contains = false;
                        for (Folder folder : folders) {
                            if ("Sent".equals(folder.getName())) {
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
        } catch (MessagingException e) {
            LogUtil.e(TAG,"查询所有文件夹 Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    /**
     * In the POP3 branch the four fixed names are appended after whatever getPersonalNamespaces(true) returned, with
     * no duplicate check.
     */
    private Folder createPop3Folder(String name, Store remoteStore) throws MessagingException {
        return remoteStore.getFolder(name);
    }

    /**
     * Not synchronized, so it can run while another thread holds the instance lock. The folder is
     * opened read-write, both flag sets are passed to Folder.search unchanged, and the result list
     * goes to onSucceed as search returns it; the finally closes the folder whether search
     * succeeded or threw.
     */
    public void searchRemoteMessages(Account account,
                                     String folder,
                                     String query,
                                     final Set<Flag> requiredFlags,
                                     final Set<Flag> forbiddenFlags,
                                     MailListener<List<? extends Message>> listener) {
        Folder remoteFolder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.getFolder(folder);
            // The null check turns a missing folder into a MessagingException, so it reaches
            // onFailed through the same catch as server errors, and closeFolder in finally
            // receives null and does nothing.
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }
            remoteFolder.open(Folder.OPEN_MODE_RW); //open the folder
            List<? extends Message> messages = remoteFolder.search(query, requiredFlags, forbiddenFlags);

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "searchRemoteMessages Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Returns message objects for sequence numbers 1 through getMessageCount() with no fetch
     * profile, so only what getMessages itself fills in is present. Example: a count of 5 requests
     * messages 1 to 5. getMessagesUid does the same read-only and adds a flags fetch.
     */
    public synchronized void getJustUid(Account account, String folder, MailListener<List<Message>> listener) {
        Folder remoteFolder = null;
        try {
            Store remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }
            remoteFolder.open(Folder.OPEN_MODE_RW);
            int messageCount = remoteFolder.getMessageCount();

            List<Message> messages = null;
            // A count of 0 skips getMessages, so the range is never 1 to 0, and hands back an
            // empty ArrayList, so the listener never receives null.
            if (messageCount > 0) {
                messages = remoteFolder.getMessages(1, messageCount, null, null);
            } else {
                messages = new ArrayList<>();
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "listsRemoteMessagesUid Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Opens read-only, unlike getJustUid, and adds a FLAGS fetch when the folder supports it, so
     * each message carries its flags, read state included, before onSucceed.
     */
    public synchronized void getMessagesUid(Account account, String folder, MailListener<List<Message>> listener) {
        Folder remoteFolder = null;
        try {
            Store remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }
            // closeFolder runs before open(OPEN_MODE_RO), so a folder object for which isOpen() holds is closed first
            // and then reused.
            closeFolder(remoteFolder);
            remoteFolder.open(Folder.OPEN_MODE_RO);
            int messageCount = remoteFolder.getMessageCount();

            List<Message> messages = null;
            if (messageCount > 0) {
                messages = remoteFolder.getMessages(1, messageCount, null, null);
            } else {
                messages = new ArrayList<>();
            }

            //取邮件是否已读状态
            if (remoteFolder.supportsFetchingFlags()) {
                // When the folder cannot fetch flags, the messages are delivered without this
                // fetch, so Flag.SEEN must not be assumed loaded on them.
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.FLAGS);
                // The null listener means no per-message callbacks; messages is then delivered as
                // is, so the fetched flags are expected on these same objects.
                remoteFolder.fetch(messages, fp, null);
            }

            if (listener != null) {
                listener.onSucceed(messages);
            }
        } catch (MessagingException e) {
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
    public synchronized void getFlaggedMessages(Account account, MailListener<List<Message>> listener) {
        // Walks every personal namespace folder in turn, opening each read-only, listing all its
        // messages and fetching ENVELOPE plus FLAGS where supported. Only messages for which
        // isSet(Flag.FLAGGED) holds when fetch reports them finished are collected, so the result
        // runs across folders in namespace order. A MessagingException in any folder aborts the
        // walk and no partial list is delivered; the finally then closes each folder in the list
        // that is still open.
        Store remoteStore = null;
        List<? extends Folder> folders = null;
        try {
            remoteStore = account.getRemoteStore();
            folders = remoteStore.getPersonalNamespaces(false);
            if (folders == null) {
                throw new MessagingException("Folder not found");
            }

            final List<Message> messages = new ArrayList<>();
            for (Folder folder : folders) {
                folder.open(Folder.OPEN_MODE_RO);
                int messageCount = folder.getMessageCount();

                // Empty folders skip getMessages and fetch, but stay open until the finally closes
                // them with the rest.
                if (messageCount > 0) {
                    List<Message> mMessages = folder.getMessages(1, messageCount, null, null);

                    final FetchProfile fp = new FetchProfile();
                    if (folder.supportsFetchingFlags()) {
                        fp.add(FetchProfile.Item.FLAGS);
                    }

                    fp.add(FetchProfile.Item.ENVELOPE);

                    // messages is final so this anonymous callback can add to it; it is the only
                    // place the result list grows.
                    folder.fetch(mMessages, fp, new MessageRetrievalListener<Message>() {
                        @Override
                        public void messageFinished(Message message, int number, int ofTotal) {
                            if (message.isSet(Flag.FLAGGED)) {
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
        } catch (MessagingException e) {
            Log.e(TAG, "getFlaggedMessages Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            if (folders != null) {
                for (Folder folder : folders) {
                    closeFolder(folder);
                }
            }
        }
    }

    /**
     * Fetches ENVELOPE for the caller's messages, then passes them through
     * downloadMessageStructure for structure or bodies. The listener receives whatever that
     * returns: the caller's own list object when it is non-empty, or a new empty list otherwise.
     */
    public synchronized void listRemoteMessages(Account account, String folder, List<Message> messages, MailListener<List<? extends Message>> listener) {
        Folder remoteFolder = null;
        try {
            final Store remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }

            remoteFolder.open(Folder.OPEN_MODE_RO);
            final FetchProfile fp = new FetchProfile();

            LogUtil.i("fldy", "listRemoteMessages: " + messages);

            fp.add(FetchProfile.Item.ENVELOPE);
            remoteFolder.fetch(messages, fp, null);

            if (listener != null) {
                listener.onSucceed(downloadMessageStructure(remoteFolder, messages, false));
            }
        } catch (MessagingException e) {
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
    public List<Message> downloadMessageStructure(Folder remoteFolder, List<Message> remoteMessages, boolean flagSyncOnly) throws MessagingException {
        List<Message> result = null;
        // When EmptyUtil.isEmpty reports the list empty, no folder call is made and a new empty
        // list is returned instead of remoteMessages.
        if (EmptyUtil.isEmpty(remoteMessages)) {
            result = new ArrayList<>();
        } else {
            result = remoteMessages;

            final FetchProfile fp = new FetchProfile();
            // Opens the folder read-only itself, so a caller may pass a folder that is not yet
            // open; closing it is left to the caller, as listRemoteMessages does in its finally.
            remoteFolder.open(Folder.OPEN_MODE_RO);

            // MailManager's global IMAP setting, not remoteFolder, decides the fetch plan: on
            // IMAP, STRUCTURE now and per-part fetches in the loop; on any other protocol, the
            // full BODY in this one fetch and nothing more.
            final boolean isIMAP = MailManager.getInstance().isIMAP();
            if (isIMAP) {
                fp.add(FetchProfile.Item.STRUCTURE);
            } else {
                fp.add(FetchProfile.Item.BODY);
            }

            // This fetch must come before the loop, because the loop branches on message.getBody() as
            // the fetch leaves it.
            remoteFolder.fetch(remoteMessages, fp, null);

            final FetchProfile bodyFp = new FetchProfile();
            bodyFp.add(FetchProfile.Item.BODY);

            final DefaultBodyFactory bodyFactory = new DefaultBodyFactory();
            // Only the IMAP path makes further server calls. Messages with a null getBody() get a BODY
            // fetch; the rest get each part from MessageExtractor.collectTextParts(message).
            for (Message message : remoteMessages) {
                // A message whose body is still null after the first fetch gets a BODY fetch of
                // its own on IMAP, one server call per such message; on POP3 it is left as it is.
                if (message.getBody() == null) {
                    if (isIMAP) {
                        remoteFolder.fetch(Collections.singletonList(message), bodyFp, null);
                    }
                } else {
                    // On POP3 the BODY fetch above already brought the content, so the parts found
                    // here lead to no further server call; on IMAP each part costs one fetchPart
                    // round trip, sharing bodyFactory.
                    Set<Part> viewables = MessageExtractor.collectTextParts(message);
                    if (isIMAP) {
                        //IMAP
                        for (Part part : viewables) {
                            remoteFolder.fetchPart(message, part, null, bodyFactory);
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
        // Resolves the folder and the message by uid, then hands off to the Folder overload, which
        // splits by size and delivers through onSucceed. A uid that getMessage returns null for
        // ends in onFailed with a plain Exception rather than a MessagingException, and no fetch
        // is made.
        Folder remoteFolder = null;
        try {
            final Store remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }
            remoteFolder.open(Folder.OPEN_MODE_RO);


            //获取邮件对象
            Message messageServer = remoteFolder.getMessage(messageUid);
            if (messageServer == null) {
                if (listener != null) {
                    listener.onFailed(new Exception("message not found"));
                }
            } else {
                // The overload closes remoteFolder in its own finally; the closeFolder in this
                // method's finally then finds it closed and does nothing.
                downloadMessage(account, remoteFolder, messageServer, listener);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "downloadMessage2 Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Fetches FLAGS, when supportsFetchingFlags() holds, and ENVELOPE first, then splits the message by size against
     * the account's auto-download limit. Each message reaches the listener through onSucceed;
     * errors of type MessagingException go to onFailed.
     */
    public void downloadMessage(final Account account, Folder remoteFolder, Message message, final MailProgressListener listener) {
        // remoteFolder is not opened here, so it should already be open; the String overload opens
        // it before calling. Whatever the outcome, the finally below closes it, so the caller's
        // folder object is closed when this returns.
        try {
            final List<Message> downloadSmall = new ArrayList<>();
            final List<Message> downloadLarge = new ArrayList<>();

            final FetchProfile fp = new FetchProfile();
            if (remoteFolder.supportsFetchingFlags()) {
                fp.add(FetchProfile.Item.FLAGS);
            }

            fp.add(FetchProfile.Item.ENVELOPE);
            // The two lists are filled only inside this callback, so a message that the fetch
            // never reports as finished leaves both empty and leads to the Message not found error
            // below.
            remoteFolder.fetch(Collections.singletonList(message), fp, new MessageRetrievalListener<Message>() {
                @Override
                public void messageFinished(Message message, int number, int ofTotal) {
                    // A limit of 0 or less sends every message down the small path. For example,
                    // with a limit of 1000, a message whose getSize() is 1500 goes to downloadLarge and
                    // one at 1000 goes to downloadSmall.
                    if (account.getMaximumAutoDownloadMessageSize() > 0 && message.getSize() > account.getMaximumAutoDownloadMessageSize()) {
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

            if (downloadSmall.size() == 0 && downloadLarge.size() == 0) {
                throw new MessagingException("Message not found");
            } else {
                Log.i("fldy", "===>111:" + downloadSmall.size() + " = " + downloadLarge.size());
                if (downloadSmall.size() > 0) {
                    // Small messages get FLAGS, ENVELOPE and the full BODY in one fetch; the large
                    // path builds the same profile but then fills bodies per message in
                    // downloadLargeMessages.
                    FetchProfile fp1 = new FetchProfile();
                    if (remoteFolder.supportsFetchingFlags()) {
                        fp1.add(FetchProfile.Item.FLAGS);
                    }
                    fp1.add(FetchProfile.Item.ENVELOPE);
                    fp1.add(FetchProfile.Item.BODY);

                    // downloadSmallMessages and downloadLargeMessages look the folder up again by
                    // name from remoteFolder.getName(). They work on their own folder object and close
                    // it themselves.
                    downloadSmallMessages(account, remoteFolder.getName(), downloadSmall, fp1, listener);
                    downloadSmall.clear();
                }

                if (downloadLarge.size() > 0) {
                    FetchProfile fp1 = new FetchProfile();
                    if (remoteFolder.supportsFetchingFlags()) {
                        fp1.add(FetchProfile.Item.FLAGS);
                    }
                    fp1.add(FetchProfile.Item.ENVELOPE);
                    fp1.add(FetchProfile.Item.BODY);

                    downloadLargeMessages(account, remoteFolder.getName(), downloadLarge, fp1, listener);
                    downloadLarge.clear();
                }
            }

        } catch (MessagingException e) {
            Log.e(TAG, "downloadMessage Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Accepts null so finally blocks can call it even when the folder lookup failed before
     * assignment. close() is called only while isOpen() holds, so a second call on the same folder does
     * nothing.
     */
    public static void closeFolder(Folder folder) {
        if (folder != null && folder.isOpen()) {
            folder.close();
        }
    }

    /**
     * Errors of type MessagingException raised here are logged and rethrown, so the caller's catch reports them
     * through listener.onFailed. Each finished message is passed to
     * listener.onSucceed as the callback delivers it.
     */
    private <T extends Message> void downloadSmallMessages(Account account, String folder, List<T> messages, FetchProfile fp, final MailProgressListener<Message> listener) throws MessagingException {
        // Looks the folder up again by name, opens a separate folder object read-only and closes
        // only that one; the caller's folder object is left as it was.
        Folder remoteFolder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }

            remoteFolder.open(Folder.OPEN_MODE_RO);
            // messageFinished forwards each message as fetch completes it, so with several
            // messages a listener may see onSucceed for some of them before a later error throws
            // out of fetch.
            remoteFolder.fetch(messages, fp, new MessageRetrievalListener<T>() {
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
        } catch (MessagingException e) {
            Log.i(TAG, "downloadSmallMessages:" + e.getMessage());
            throw e;
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Errors are logged and rethrown, as in downloadSmallMessages. Messages whose getBody() is null get
     * the BODY_SANE fetch and a listener call. The others take downloadPartial, which calls
     * the listener once all parts are fetched.
     */
    private <T extends Message> void downloadLargeMessages(Account account, String folder, List<T> messages, FetchProfile fp, final MailProgressListener<Message> listener) throws MessagingException {
        Folder remoteFolder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }

            remoteFolder.open(Folder.OPEN_MODE_RO);
            // This fetch uses the caller's profile, BODY included; the loop then chooses per
            // message by whether a body came back.
            remoteFolder.fetch(messages, fp, null);

            for (T message : messages) {
                // A null body goes to downloadSaneBody for a BODY_SANE fetch; otherwise
                // downloadPartial fetches the text parts one by one. Either path calls
                // listener.onSucceed for that message when its fetch completes, in list order.
                if (message.getBody() == null) {
                    downloadSaneBody(account, remoteFolder, message, listener);
                } else {
                    downloadPartial(remoteFolder, message, listener);
                }
            }
        } catch (MessagingException e) {
            Log.i(TAG, "downloadSmallMessages:" + e.getMessage());
            throw e;
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Fetches each part returned by MessageExtractor.collectTextParts(message) into a fresh DefaultBodyFactory. No progress is reported;
     * completion is reported through listener.onSucceed.
     */
    private void downloadPartial(Folder folder, Message message, MailProgressListener listener) throws MessagingException {
        Set<Part> viewables = MessageExtractor.collectTextParts(message);
        Log.i(TAG, "downloadPartial:" + viewables.size());

        // One DefaultBodyFactory serves all parts of this message, and each fetchPart is a
        // separate server call, so a message with 3 text parts costs 3 fetches before the single
        // onSucceed.
        final DefaultBodyFactory bodyFactory = new DefaultBodyFactory();
        for (Part part : viewables) {
            folder.fetchPart(message, part, null, bodyFactory);
        }
        if (listener != null) {
            listener.onSucceed(message);
        }
    }

    /**
     * Requests BODY_SANE, plus FLAGS when supportsFetchingFlags() holds, for one message. The listener gets onSucceed
     * once the callback reports it finished.
     */
    private void downloadSaneBody(Account account, Folder folder, Message message, final MailProgressListener listener) throws MessagingException {
        FetchProfile fp1 = new FetchProfile();
        if (folder.supportsFetchingFlags()) {
            fp1.add(FetchProfile.Item.FLAGS);
        }
        fp1.add(FetchProfile.Item.BODY_SANE);

        Log.i("fldy", "downloadSaneBody:");
        // If fetch never reports this message finished, messageFinished does not run and the
        // listener gets no call at all, with no error raised.
        folder.fetch(Collections.singletonList(message), fp1, new MessageRetrievalListener<Message>() {
            @Override
            public void messageStarted(String uid, int number, int ofTotal) {
                //nothing
            }

            @Override
            public void messageFinished(Message message, int number, int ofTotal) {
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
     * @throws MessagingException
     * @throws IOException
     */
    public List<MailAttachmentViewModel> downloadMessageAttachment(String uid, String folderName, String savePath, List<MailAttachmentViewModel> attachments, boolean addAttachmentId) throws MessagingException, IOException {
        // Uses the account held by MailManager, not a passed-in one. folderName must resolve,
        // since there is no null check on folder before open(OPEN_MODE_RW). The same list is returned with each
        // path filled in place.
        Account account = MailManager.getInstance().getAccount();

        // The store and folder are looked up before the try, so an exception from getRemoteStore
        // or getFolder propagates without reaching the finally below.
        Store remoteStore = account.getRemoteStore();
        Folder folder = remoteStore.getFolder(folderName);
        try {
            // Opened read-write. From here on any exception still closes the folder through the
            // finally before propagating, since this method declares its exceptions instead of
            // catching them.
            folder.open(Folder.OPEN_MODE_RW);
            int messageCount = folder.getMessageCount();
            // When messageCount is 0, nothing is fetched, and attachments come back
            // unchanged.
            if (messageCount > 0) {
                // The message is looked up once and reused for every attachment fetched in the
                // loop.
                Message message = folder.getMessage(uid);

                File saveDirectory = new File(savePath);
                // Missing parent directories are created as well; if creation fails, the failure
                // shows up later as an IOException from createNewFile, which the per-file catch
                // absorbs.
                if (!saveDirectory.exists()) {
                    saveDirectory.mkdirs();
                }

                for (MailAttachmentViewModel attachmentViewModel : attachments) {
                    String path = attachmentViewModel.path;
                    // Skips only an attachment whose path is non-empty and exists on disk; an
                    // empty path, or a recorded path whose file was since deleted, leads to a
                    // fresh download.
                    if (!(!TextUtils.isEmpty(path) && new File(path).exists())) {
                        //文件已经存在时不需要再下载
                        Part part = buildPart(attachmentViewModel);

                        // Downloads this single part into part's body with a new
                        // DefaultBodyFactory each time; decodeBody then yields the content stream
                        // that is copied to disk.
                        folder.fetchPart(message, part, null, new DefaultBodyFactory());

                        InputStream inputStream = com.fsck.k9.mail.internet.MimeUtility.decodeBody(part.getBody());
                        File file = null;
                        BufferedOutputStream outputStream = null;
                        try {
                            // With addAttachmentId the id is prefixed with no separator: id 7 and
                            // displayName report.pdf give 7report.pdf, so two attachments both
                            // named report.pdf land in different files when their ids differ.
                            String fileName = addAttachmentId ? attachmentViewModel.attachmentId + attachmentViewModel.displayName : attachmentViewModel.displayName;
                            // The name passes through resolveAttachmentFile, and its IOException
                            // for a name leading outside saveDirectory is caught below like any
                            // write error, leaving that attachment's path unset.
                            file = resolveAttachmentFile(saveDirectory, fileName);
                            // createNewFile returns false without error when the file already
                            // exists; FileOutputStream then truncates and overwrites it, so a file
                            // left by an earlier attempt is replaced.
                            file.createNewFile();
                            outputStream = new BufferedOutputStream(new FileOutputStream(file));

                            IOUtils.copy(inputStream, outputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Setting file to null is what stops the path below from being
                            // recorded for a failed write; the loop then moves on to the next
                            // attachment.
                            file = null;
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
            }
        } finally {
            closeFolder(folder);
        }
        return attachments;
    }

    /**
     * Rejects any name whose canonical form falls outside directory. Both sides are canonicalised,
     * so dot-dot segments and symbolic links are resolved before the check: with directory
     * /data/att the name ../x resolves to /data/x and is rejected. The separator is added to the
     * prefix so a sibling such as /data/attic/x is not taken as lying under /data/att; a base path
     * already ending in the separator, such as the root, is used as is. A name that resolves to
     * directory itself, such as a single dot, is rejected too, since its canonical path lacks the
     * trailing separator.
     */
    private static File resolveAttachmentFile(File directory, String fileName) throws IOException {
        File file = new File(directory, fileName);
        String basePath = directory.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid attachment file name: " + fileName);
        }
        return file;
    }

    /**
     * Builds a MimeBodyPart with no body, carrying the attachment's serverExtra and stored
     * headers, for fetchPart to fill. A null content type falls back to text/plain and a null
     * transfer encoding to BASE64; the disposition is set as stored.
     */
    private Part buildPart(MailAttachmentViewModel model) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        String mimeType = model.serverExtra;
        String mailMimeType = model.contentType;
        String mailDisposition = model.contentDisposition;
        String mailTransferEncoding = model.contentTransferEncoding;

        part.setServerExtra(mimeType);
        part.setHeader("Content-Type", null == mailMimeType ? "text/plain" : mailMimeType);
        part.setHeader("Content-Disposition", mailDisposition);

        String contentTransferEncoding = null == mailTransferEncoding ? "BASE64" : mailTransferEncoding;
        part.setHeader("Content-Transfer-Encoding", contentTransferEncoding);
        return part;
    }

    /**
     * Not synchronized. On success no listener method is called: progress only goes to the log
     * through the factory below, and the fetched data stays in part's body for the caller to read.
     * listener is used only for onFailed, and a message whose getFolder() is null throws past the
     * catch.
     */
    public void loadAttachment(Account account, Message message, Part part, MailListener<List<? extends Message>> listener) {
        Folder remoteFolder = null;

        try {

            // The folder is found through the message's own getFolder().getName(), and the message is fetched
            // again by getUid() before loading the part.
            String folderName = message.getFolder().getName();
            Store remoteStore = account.getRemoteStore();
            remoteFolder = remoteStore.getFolder(folderName);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }

            remoteFolder.open(Folder.OPEN_MODE_RW);

            // This progress listener only logs the byte counts it receives.
            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    Log.i("fldy", "updateProgress:" + progress);
                }
            });
            //获取邮件对象
            Message messageServer = remoteFolder.getMessage(message.getUid());
            remoteFolder.fetchPart(messageServer, part, null, progressBodyFactory);
        } catch (MessagingException e) {
            Log.e(TAG, "loadAttachment Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * Fetches the message with BODY_SANE, then fetches one attachment part with progress
     * reporting. Progress reaches listener.progress as bytes written so far against
     * attachment.size, from the timer thread inside ProgressBodyFactory, so a listener that
     * updates a UI has to switch threads itself. No onSucceed is made when the part finishes;
     * completion shows only as this method returning without onFailed.
     */
    public synchronized void downloadAttachment(Account account, String folder, String
            messageUid, final Attachment attachment, final MailProgressListener listener) {
        Folder remoteFolder = null;
        try {
            final Store remoteStore = account.getRemoteStore();

            remoteFolder = remoteStore.getFolder(folder);
            if (remoteFolder == null) {
                throw new MessagingException("Folder not found");
            }
            remoteFolder.open(Folder.OPEN_MODE_RO);

            //获取邮件对象
            Message messageServer = remoteFolder.getMessage(messageUid);
            if (messageServer == null) {

                if (listener != null) {
                    listener.onFailed(new Exception("message not found"));
                }
                // The return still runs the finally, so the open folder is closed on this path
                // too.
                return;
            }

            final List<Message> downloadSmall = new ArrayList<>();
            final FetchProfile fp = new FetchProfile();
            if (remoteFolder.supportsFetchingFlags()) {
                fp.add(FetchProfile.Item.FLAGS);
            }

            fp.add(FetchProfile.Item.BODY_SANE);
            // Unlike downloadMessage there is no size split here; the callback only collects the
            // message object that fetch reports, and downloadSmall.get(0) below uses that object
            // rather than messageServer.
            remoteFolder.fetch(Collections.singletonList(messageServer), fp, new MessageRetrievalListener<Message>() {
                @Override
                public void messageFinished(Message message, int number, int ofTotal) {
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

            if (downloadSmall.isEmpty()) {
                throw new MessagingException("Message not found");
            }

            // The part is built from the caller's attachment, keyed by its serverExtra as in
            // downloadMessageAttachment, so two attachments of one MIME type each get their own part.
            Part part = buildPart(MailAttachmentMapper.convert2ViewModel(attachment));
            ProgressBodyFactory progressBodyFactory = new ProgressBodyFactory(new ProgressBodyFactory.ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    Log.i("fldy", "updateProgress:" + progress);
                    if (listener != null) {
                        listener.progress(attachment, progress, attachment.size);
                    }
                }
            });
            remoteFolder.fetchPart(downloadSmall.get(0), part, null, progressBodyFactory);

        } catch (MessagingException e) {
            Log.e(TAG, "downloadMessage Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            closeFolder(remoteFolder);
        }
    }

    /**
     * A body factory that adds periodic progress reports to the copy done by DefaultBodyFactory. progressListener
     * must be non-null, because run() calls it without a check.
     */
    static class ProgressBodyFactory extends DefaultBodyFactory {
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

            // Each copy makes its own Timer, and with it its own background thread.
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
                // Cancelling in finally stops the timer thread even when the copy throws. A run
                // already under way is not interrupted, and no report is made after the copy ends,
                // so the last value seen can be below the total: 1000 bytes copied in 120 ms give
                // reports at 0, 50 and 100 ms only.
                timer.cancel();
            }
        }
    }

    /**
     * 发送邮件
     */
    public void sendMessage(Account account, Message message, MailListener<Message> listener) {
        // Not synchronized, so sending never waits on the instance lock held by folder operations.
        // getTransport is called on every send with the account's context; no store or folder is
        // touched, and onSucceed receives the same message object that was passed in.
        try {
            Transport transport = transportProvider.getTransport(account.getContext(), account);
            Log.i("fldy", "sendMessage:");
            transport.sendMessage(message);

            if (listener != null) {
                listener.onSucceed(message);
            }
        } catch (MessagingException e) {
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
    public synchronized void appendMessages(Account account, String folderName, Message message, MailListener<List<Message>> listener) {
        // Wraps the message in a one-element list; the lock taken by this synchronized overload is
        // held through the list overload, which is not synchronized itself. The singleton list is
        // only read, and setUid changes its element, not the list.
        appendMessages(account, folderName, Collections.singletonList(message), listener);
    }

    /**
     * Not synchronized when called directly, so a list append can run alongside the instance's
     * synchronized operations.
     */
    public void appendMessages(Account account, String folderName, List<Message> messages, MailListener<List<Message>> listener) {
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();

            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }
            // Opened read-write for the append; the finally closes it on every path.
            folder.open(Folder.OPEN_MODE_RW);

            //uid
            Map<String, String> uidMap = folder.appendMessages(messages);
            // Server uids are looked up in uidMap by each message's own uid, or by its position
            // when it has none. A message with no entry keeps its uid.
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                // Example: for messages A with uid local-a and B with no uid, the keys looked up
                // are local-a and 1, B's index. If the map holds only local-a mapped to 301, A's
                // uid becomes 301 and B keeps a null uid.
                String serverUid = uidMap.get(message.getUid() != null ? message.getUid() : String.valueOf(i));
                if (serverUid != null) {
                    message.setUid(serverUid);
                }
            }

            if (listener != null) {
                // The listener gets the caller's list, now carrying any server uids, not the map
                // itself.
                listener.onSucceed(messages);
            }
        } catch (MessagingException e) {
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
        // Each uid is turned into a message with getMessage before the move, and the listener
        // receives the raw map moveMessages returns, with whatever key and value types the folder
        // uses.
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(sourceFolderName);
            // Only the source folder is opened and closed here. targetFolder is passed to moveMessages() as
            // returned by the store.
            Folder targetFolder = remoteStore.getFolder(targetFolderName);
            if (folder == null || targetFolder == null) {
                throw new MessagingException("Folder not found");
            }

            folder.open(Folder.OPEN_MODE_RW);

            List<Message> messages = new ArrayList<>();
            // Duplicates in messageUids are not merged, so the same uid appears in the move list
            // once per occurrence.
            for (String messageUid : messageUids) {
                messages.add(folder.getMessage(messageUid));
            }

            Map uidMap = folder.moveMessages(messages, targetFolder);
            if (listener != null) {
                listener.onSucceed(uidMap);
            }
        } catch (MessagingException e) {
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
        // Reports the same number twice: to onSucceed and as the return value. On a
        // MessagingException it returns -1 after onFailed, so a caller using only the return value
        // must read -1 as failure. Not synchronized, unlike getMessageCount.
        Folder folder = null;
        List<Message> messages = new ArrayList<>();
        try {
            Store remoteStore = account.getRemoteStore();

            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }
            folder.open(Folder.OPEN_MODE_RW);

            long unreadMessageCount = folder.getUnreadMessageCount();
            if (listener != null) {
                listener.onSucceed(unreadMessageCount);
            }

            // Returning from inside try still runs the finally, so the folder is closed before the
            // caller sees the count.
            return unreadMessageCount;
        } catch (MessagingException e) {
            Log.e(TAG, "getUnreadMessageCount Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
            return -1;
        } finally {
            closeFolder(folder);
        }
    }

    /**
     * Same contract as getUnreadMessageCount but for the total count and synchronized: a folder of
     * 12 messages returns 12 and passes 12L to onSucceed, while -1 means the call failed.
     */
    public synchronized long getMessageCount(Account account, String folderName, MailListener<Long> listener) {
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }
            folder.open(Folder.OPEN_MODE_RW);

            long messageCount = folder.getMessageCount();
            if (listener != null) {
                listener.onSucceed(messageCount);
            }

            return messageCount;
        } catch (MessagingException e) {
            Log.e(TAG, "getMessageCount Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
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
        // The lookup and flag change run on a folder opened read-write, and the finally closes it
        // whether setFlags succeeds or throws.
        LogUtil.i(TAG, "setMessageSeen:" + folderName + " " + seen);
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }
            folder.open(Folder.OPEN_MODE_RW);

            Message messageServer = folder.getMessage(messageUid);
            // Only Flag.SEEN is passed, and seen is forwarded unchanged as the boolean.
            folder.setFlags(Collections.singletonList(messageServer), Collections.singleton(Flag.SEEN), seen);

            if (listener != null) {
                // onSucceed receives true in every success case; the requested seen state is not
                // echoed back.
                listener.onSucceed(true);
            }
        } catch (MessagingException e) {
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
                                              Flag flag,
                                              boolean set,
                                              MailListener<Boolean> listener) {
        // Applies one flag to every listed uid in a single setFlags call, adding it when set is
        // true and clearing it when false. All uids are resolved before the change is sent, and a
        // failure anywhere leaves onFailed as the only callback. An empty messageUids still opens
        // the folder and calls setFlags with an empty list.
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }
            folder.open(Folder.OPEN_MODE_RW);
            List<Message> messages = new ArrayList<>();
            for (String messageUid : messageUids) {
                messages.add(folder.getMessage(messageUid));
            }
            folder.setFlags(messages, Collections.singleton(flag), set);

            if (listener != null) {
                listener.onSucceed(true);
            }
        } catch (MessagingException e) {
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
        // Only resolves the two folders by name; opening, comparing, closing and the success call
        // happen in the Folder overload. Both methods are synchronized on this instance and Java
        // monitors are reentrant, so the nested call does not block. This catch sees only errors
        // from the store or folder lookup, since the overload catches its own.
        boolean isNew = false;
        try {
            Store remoteStore = account.getRemoteStore();
            Folder remoteFolder1 = remoteStore.getFolder(folder1);
            Folder remoteFolder2 = remoteStore.getFolder(folder2);

            if (remoteFolder1 == null || remoteFolder2 == null) {
                throw new MessagingException("Folder not found");
            }

            isNew = compareFolder(remoteFolder1, remoteFolder2, compareType, listener);
        } catch (MessagingException e) {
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
    public synchronized boolean compareFolder(Folder remoteFolder1, Folder remoteFolder2, CompareType compareType, MailListener<Boolean> listener) {
        // Opens both folders read-only, compares by compareType, reports to the listener and
        // closes both in finally, including when the comparison throws. Comparisons are strict:
        // with MESSAGE_SIZE, counts 11 and 10 give true, 10 and 10 false; with UPDATE_TIME equal
        // values also give false. A constant the switch does not handle leaves isNew false, and a
        // null compareType throws NullPointerException from the switch, which the catch does not
        // take.
        boolean isNew = false;
        try {
            if (remoteFolder1 == null || remoteFolder2 == null) {
                throw new MessagingException("Folder not found");
            }

            remoteFolder1.open(Folder.OPEN_MODE_RO);
            remoteFolder2.open(Folder.OPEN_MODE_RO);

            // These log lines make their own getter calls, so getMessageCount, for example, is
            // read here and again in the MESSAGE_SIZE case.
            LogUtil.i(TAG, "lastUpdate:" + (remoteFolder1.getLastUpdate() > remoteFolder2.getLastUpdate()));
            LogUtil.i(TAG, "getLastPush:" + (remoteFolder1.getLastPush() > remoteFolder2.getLastPush()));
            LogUtil.i(TAG, "getLastPush:" + (remoteFolder1.getLastPush() > remoteFolder2.getLastChecked()));
            LogUtil.i(TAG, "getMessageCount:" + (remoteFolder1.getMessageCount() > remoteFolder2.getMessageCount()));

            switch (compareType) {
                case UPDATE_TIME:
                    isNew = remoteFolder1.getLastUpdate() > remoteFolder2.getLastUpdate();
                    break;
                case MESSAGE_SIZE:
                    isNew = remoteFolder1.getMessageCount() > remoteFolder2.getMessageCount();
                    break;
            }

            if (listener != null) {
                listener.onSucceed(isNew);
            }

            return isNew;
        } catch (MessagingException e) {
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
    public synchronized void createFolder(Account account, String folderName, MailListener<Folder> listener) {
        // No folder is opened, so nothing is closed. A successful create gives onSucceed with the
        // folder object, a false result gives onFailed with a MessagingException naming the
        // folder, and a store or server error gives onFailed with that error.
        try {
            Store remoteStore = account.getRemoteStore();
            Folder mailFolder = remoteStore.getFolder(folderName);

            // When exists() already holds, neither listener callback is called.
            if (!mailFolder.exists()) {
                //create
                if (mailFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
                    if (listener != null) {
                        listener.onSucceed(mailFolder);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new MessagingException("create folder failed:" + folderName));
                    }
                }
            }
        } catch (MessagingException e) {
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
        // Returns true only when this call created the folder. An existing folder returns false
        // with no callback, so by the return value alone it looks like a failed creation; only
        // onFailed tells them apart. A false create result or a MessagingException returns false
        // after onFailed.
        boolean createResult = false;
        try {
            Store remoteStore = account.getRemoteStore();
            Folder<? extends Message> mailFolder = remoteStore.getFolder(folderName);

            if (mailFolder.exists()) {
                return createResult;
            }

            //create
            if (mailFolder.create(Folder.FolderType.HOLDS_MESSAGES)) {
                createResult = true;
            } else {
                if (listener != null) {
                    listener.onFailed(new MessagingException("create folder failed:" + folderName));
                }

                return createResult;
            }

            if (listener != null) {
                listener.onSucceed(createResult);
            }
        } catch (MessagingException e) {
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
        // Deletes with FolderType.HOLDS_MESSAGES; a true result gives onSucceed(true) and a false
        // result gives onFailed with a MessagingException naming the folder. No folder is opened
        // here.
        try {
            Store remoteStore = account.getRemoteStore();
            Folder<? extends Message> mailFolder = remoteStore.getFolder(folderName);

            // A folder for which exists() does not hold produces no listener call.
            if (mailFolder.exists()) {
                //delete folder
                if (mailFolder.delete(Folder.FolderType.HOLDS_MESSAGES)) {
                    if (listener != null) {
                        listener.onSucceed(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(new MessagingException("delete folder failed:" + folderName));
                    }
                }
            }
        } catch (MessagingException e) {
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
        // Renames in place with FolderType.HOLDS_MESSAGES. Only a true rename result and a
        // MessagingException produce a callback; a missing folder or a false rename result returns
        // with no listener call.
        try {
            Store remoteStore = account.getRemoteStore();
            Folder<? extends Message> mailFolder = remoteStore.getFolder(folderName);

            if (mailFolder.exists()) {
                //rename folder
                if (mailFolder.rename(Folder.FolderType.HOLDS_MESSAGES, newFolderName)) {
                    if (listener != null) {
                        listener.onSucceed(true);
                    }
                }
            }
        } catch (MessagingException e) {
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
        // With markDelete the messages only get Flag.DELETED and the listener receives an empty
        // HashMap; otherwise folder.delete takes the folder name of MailManager's delete box, read
        // from MailManager rather than from the account parameter, and its returned map is passed
        // on. The message objects are built from uids before the folder is opened.
        Folder folder = null;
        try {
            Store remoteStore = account.getRemoteStore();
            folder = remoteStore.getFolder(folderName);
            if (folder == null) {
                throw new MessagingException("Folder not found");
            }

            List<Message> messages = new ArrayList<>();
            for (String messageUid : messageUids) {
                messages.add(folder.getMessage(messageUid));
            }

            // Starts as an empty map so the flag-only path still hands the listener a non-null
            // map.
            Map uidMap = new HashMap();
            folder.open(Folder.OPEN_MODE_RO);
            if (markDelete) {
                //只做删除标记
                folder.setFlags(messages, Collections.singleton(Flag.DELETED), true);
            } else {
                //移到已删除文件夹
                uidMap = folder.delete(messages, MailManager.getInstance().getDeleteBox().folderName);
            }

            if (listener != null) {
                listener.onSucceed(uidMap);
            }
        } catch (MessagingException e) {
            Log.e(TAG, "createFolder Error:" + e.getMessage());
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            // Same check as closeFolder, written inline: a null folder or one that was never
            // opened is left alone.
            if (folder != null && folder.isOpen()) {
                folder.close();
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call. JVM class initialisation runs
     * once and is thread-safe, so INSTANCE is built exactly once with TransportProvider.getInstance().
     */
    private static class MailServiceHolder {
        private static final MailService INSTANCE = new MailService(TransportProvider.getInstance());
    }
}
