/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * one server folder reached through JavaMail: messages are found by uid (IMAP UIDs, POP3 UIDLs),
 * fetched by the parts the fetch profile names, flagged, copied, moved, deleted and appended.
 */
package com.fsck.k9.mail.store;

import com.fsck.k9.mail.Body;
import com.fsck.k9.mail.BodyFactory;
import com.fsck.k9.mail.FetchProfile;
import com.fsck.k9.mail.Flag;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.Message;
import com.fsck.k9.mail.MessageRetrievalListener;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.Part;
import com.fsck.k9.mail.internet.JavaMailConverter;
import com.fsck.k9.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Flags;
import javax.mail.UIDFolder;
import javax.mail.search.AndTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

class JavaMailFolder extends Folder<MimeMessage> {
    private static final String FORWARDED_KEYWORD = "$Forwarded";

    private final JavaMailStore mStore;
    private final String mName;
    private javax.mail.Folder mFolder;
    private int mMode;
    private Map<String, javax.mail.Message> mPop3Uids;

    JavaMailFolder(JavaMailStore store, String name) {
        mStore = store;
        mName = name;
    }

    @Override
    public synchronized void open(int mode) throws MessagingException {
        if (isOpen() && (mMode == mode || mode == OPEN_MODE_RO)) {
            return;
        }
        close();
        try {
            javax.mail.Folder folder = mStore.connected().getFolder(mName);
            if (!folder.exists()) {
                throw new MessagingException("Folder " + mName + " does not exist");
            }
            folder.open(mode == OPEN_MODE_RW ? javax.mail.Folder.READ_WRITE : javax.mail.Folder.READ_ONLY);
            mFolder = folder;
            mMode = mode;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't open folder " + mName + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void close() {
        if (mFolder != null && mFolder.isOpen()) {
            try {
                // POP3 removes the messages marked deleted only when the folder closes with expunge
                mFolder.close(!mStore.isImap());
            } catch (javax.mail.MessagingException e) {
                // the connection is gone already
            }
        }
        mFolder = null;
        mPop3Uids = null;
    }

    @Override
    public synchronized boolean isOpen() {
        return mFolder != null && mFolder.isOpen();
    }

    private javax.mail.Folder opened() throws MessagingException {
        if (!isOpen()) {
            open(OPEN_MODE_RO);
        }
        return mFolder;
    }

    private javax.mail.Folder unopened() throws MessagingException {
        try {
            return mStore.connected().getFolder(mName);
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean exists() throws MessagingException {
        try {
            return unopened().exists();
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean create(FolderType type) throws MessagingException {
        try {
            return unopened().create(type == FolderType.HOLDS_MESSAGES
                    ? javax.mail.Folder.HOLDS_MESSAGES : javax.mail.Folder.HOLDS_FOLDERS);
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean delete(FolderType type) throws MessagingException {
        close();
        try {
            return unopened().delete(type == FolderType.HOLDS_FOLDERS);
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public boolean rename(FolderType type, String newName) throws MessagingException {
        close();
        try {
            return unopened().renameTo(mStore.connected().getFolder(newName));
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getMessageCount() throws MessagingException {
        try {
            return opened().getMessageCount();
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public int getUnreadMessageCount() throws MessagingException {
        // For POP3 this still returns JavaMail's count, while K-9's own POP3 folder reports -1 as
        // its unread count.
        try {
            return opened().getUnreadMessageCount();
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public MimeMessage getMessage(String uid) {
        return new RemoteMessage(uid, this);
    }

    @Override
    public List<MimeMessage> getMessages(int start, int end, Date earliestDate, MessageRetrievalListener<MimeMessage> listener) throws MessagingException {
        try {
            javax.mail.Folder folder = opened();
            // A range outside the folder gives JavaMail's IndexOutOfBoundsException here, while
            // K-9's IMAP folder checks the range first and throws MessagingException for an
            // invalid message set.
            javax.mail.Message[] messages = folder.getMessages(start, end);
            if (earliestDate != null && mStore.isImap()) {
                messages = folder.search(new ReceivedDateTerm(ComparisonTerm.GE, earliestDate), messages);
            }
            List<MimeMessage> result = toMessages(messages, listener);
            setLastChecked(System.currentTimeMillis());
            return result;
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public List<MimeMessage> search(String queryString, Set<Flag> requiredFlags, Set<Flag> forbiddenFlags) throws MessagingException {
        List<SearchTerm> terms = new ArrayList<>();
        if (queryString != null && !queryString.isEmpty()) {
            terms.add(new OrTerm(new SearchTerm[] {new SubjectTerm(queryString), new FromStringTerm(queryString), new BodyTerm(queryString)}));
        }
        if (requiredFlags != null && !requiredFlags.isEmpty()) {
            terms.add(new FlagTerm(toFlags(requiredFlags), true));
        }
        if (forbiddenFlags != null && !forbiddenFlags.isEmpty()) {
            terms.add(new FlagTerm(toFlags(forbiddenFlags), false));
        }
        try {
            javax.mail.Folder folder = opened();
            javax.mail.Message[] found = terms.isEmpty() ? folder.getMessages()
                    : folder.search(terms.size() == 1 ? terms.get(0) : new AndTerm(terms.toArray(new SearchTerm[terms.size()])));
            return toMessages(found, null);
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    private List<MimeMessage> toMessages(javax.mail.Message[] messages, MessageRetrievalListener<MimeMessage> listener) throws javax.mail.MessagingException {
        javax.mail.FetchProfile uidProfile = new javax.mail.FetchProfile();
        uidProfile.add(UIDFolder.FetchProfileItem.UID);
        mFolder.fetch(messages, uidProfile);
        List<MimeMessage> result = new ArrayList<>();
        for (int i = 0; i < messages.length; i++) {
            String uid = uidOf(messages[i]);
            if (listener != null) {
                listener.messageStarted(uid, i, messages.length);
            }
            MimeMessage message = new RemoteMessage(uid, this);
            result.add(message);
            if (listener != null) {
                listener.messageFinished(message, i, messages.length);
            }
        }
        return result;
    }

    private String uidOf(javax.mail.Message message) throws javax.mail.MessagingException {
        if (mFolder instanceof UIDFolder) {
            return String.valueOf(((UIDFolder) mFolder).getUID(message));
        }
        return ((POP3Folder) mFolder).getUID(message);
    }

    /** The server's message with this uid; null when there is none. */
    private javax.mail.Message find(String uid) throws MessagingException {
        try {
            javax.mail.Folder folder = opened();
            if (uid == null) {
                return null;
            }
            if (folder instanceof UIDFolder) {
                return ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            }
            if (mPop3Uids == null) {
                mPop3Uids = new HashMap<>();
                javax.mail.Message[] all = folder.getMessages();
                javax.mail.FetchProfile uidProfile = new javax.mail.FetchProfile();
                uidProfile.add(UIDFolder.FetchProfileItem.UID);
                folder.fetch(all, uidProfile);
                for (javax.mail.Message message : all) {
                    mPop3Uids.put(uidOf(message), message);
                }
            }
            return mPop3Uids.get(uid);
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void fetch(List<MimeMessage> messages, FetchProfile fp, MessageRetrievalListener<MimeMessage> listener) throws MessagingException {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Here BODY_SANE and STRUCTURE both download the whole message, as BODY does, while K-9's
        // IMAP folder fetches only the body structure for STRUCTURE and at most the account's
        // download size limit for BODY_SANE.
        boolean whole = fp.contains(FetchProfile.Item.BODY) || fp.contains(FetchProfile.Item.BODY_SANE)
                || fp.contains(FetchProfile.Item.STRUCTURE);
        try {
            List<javax.mail.Message> found = new ArrayList<>();
            List<MimeMessage> wanted = new ArrayList<>();
            for (MimeMessage message : messages) {
                javax.mail.Message server = find(message.getUid());
                if (server != null) {
                    found.add(server);
                    wanted.add(message);
                }
            }
            javax.mail.FetchProfile profile = new javax.mail.FetchProfile();
            if (fp.contains(FetchProfile.Item.FLAGS)) {
                profile.add(javax.mail.FetchProfile.Item.FLAGS);
            }
            if (fp.contains(FetchProfile.Item.ENVELOPE)) {
                profile.add(javax.mail.FetchProfile.Item.ENVELOPE);
                profile.add(javax.mail.FetchProfile.Item.SIZE);
                profile.add(IMAPFolder.FetchProfileItem.HEADERS);
            }
            javax.mail.Message[] serverMessages = found.toArray(new javax.mail.Message[found.size()]);
            mFolder.fetch(serverMessages, profile);
            for (int i = 0; i < serverMessages.length; i++) {
                javax.mail.Message server = serverMessages[i];
                MimeMessage message = wanted.get(i);
                if (listener != null) {
                    listener.messageStarted(message.getUid(), i, serverMessages.length);
                }
                if (fp.contains(FetchProfile.Item.ENVELOPE)) {
                    JavaMailConverter.copyHeadersInto(server, message);
                    setSize(message, server.getSize());
                    message.setInternalDate(server.getReceivedDate());
                }
                if (whole) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    server.writeTo(out);
                    message.parse(new ByteArrayInputStream(out.toByteArray()));
                    if (message.getSize() <= 0) {
                        setSize(message, out.size());
                    }
                }
                if (fp.contains(FetchProfile.Item.FLAGS)) {
                    copyFlags(server.getFlags(), message);
                }
                if (listener != null) {
                    listener.messageFinished(message, i, serverMessages.length);
                }
            }
            if (listener != null) {
                listener.messagesFinished(serverMessages.length);
            }
            setLastChecked(System.currentTimeMillis());
        } catch (javax.mail.MessagingException | IOException e) {
            throw new MessagingException("Fetch from " + mName + " failed: " + e.getMessage(), e);
        }
    }

    private static void setSize(MimeMessage message, long size) {
        if (message instanceof RemoteMessage) {
            ((RemoteMessage) message).setSize(size);
        }
    }

    private static void copyFlags(Flags flags, Message message) {
        message.setFlag(Flag.SEEN, flags.contains(Flags.Flag.SEEN));
        message.setFlag(Flag.ANSWERED, flags.contains(Flags.Flag.ANSWERED));
        message.setFlag(Flag.FLAGGED, flags.contains(Flags.Flag.FLAGGED));
        message.setFlag(Flag.DELETED, flags.contains(Flags.Flag.DELETED));
        message.setFlag(Flag.DRAFT, flags.contains(Flags.Flag.DRAFT));
        message.setFlag(Flag.FORWARDED, flags.contains(FORWARDED_KEYWORD));
    }

    private static Flags toFlags(Set<Flag> flags) {
        Flags result = new Flags();
        for (Flag flag : flags) {
            switch (flag) {
                case SEEN:
                    result.add(Flags.Flag.SEEN);
                    break;
                case ANSWERED:
                    result.add(Flags.Flag.ANSWERED);
                    break;
                case FLAGGED:
                    result.add(Flags.Flag.FLAGGED);
                    break;
                case DELETED:
                    result.add(Flags.Flag.DELETED);
                    break;
                case DRAFT:
                    result.add(Flags.Flag.DRAFT);
                    break;
                case FORWARDED:
                    result.add(FORWARDED_KEYWORD);
                    break;
                default:
                    // the X_ flags live only on this device
                    break;
            }
        }
        return result;
    }

    @Override
    public void fetchPart(Message message, Part part, MessageRetrievalListener<Message> listener, BodyFactory bodyFactory) throws MessagingException {
        javax.mail.Message server = find(message.getUid());
        if (server == null) {
            throw new MessagingException("Message " + message.getUid() + " not found in " + mName);
        }
        String path = part.getServerExtra();
        javax.mail.Part serverPart = JavaMailConverter.findPart(localCopy(server), path == null || path.isEmpty() ? "1" : path);
        InputStream raw = JavaMailConverter.rawStream(serverPart);
        try {
            Body body = bodyFactory.createBody(JavaMailConverter.encodingOf(part), part.getContentType(), raw);
            part.setBody(body);
        } catch (IOException e) {
            throw new MessagingException("Can't read part " + path + ": " + e.getMessage(), e);
        } finally {
            try {
                raw.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
        if (listener != null) {
            listener.messageFinished(message, 0, 1);
        }
    }

    /** The whole message read once from the server and parsed here, so no server has to understand the part structure. */
    private javax.mail.internet.MimeMessage localCopy(javax.mail.Message server) throws MessagingException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            server.writeTo(out);
            return new javax.mail.internet.MimeMessage(mStore.getSession(), new ByteArrayInputStream(out.toByteArray()));
        } catch (javax.mail.MessagingException | IOException e) {
            throw new MessagingException("Can't read message " + mName + ": " + e.getMessage(), e);
        }
    }

    @Override
    public boolean supportsFetchingFlags() {
        return mStore.isImap();
    }

    @Override
    public void setFlags(List<? extends Message> messages, Set<Flag> flags, boolean value) throws MessagingException {
        // as K-9's folders do: flags are stored through a folder opened for writing
        open(OPEN_MODE_RW);
        Flags serverFlags = toFlags(flags);
        try {
            for (Message message : messages) {
                javax.mail.Message server = find(message.getUid());
                if (server != null && !serverFlags.equals(new Flags())) {
                    server.setFlags(serverFlags, value);
                }
                for (Flag flag : flags) {
                    message.setFlag(flag, value);
                }
            }
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    private IMAPFolder imapFolder() throws MessagingException {
        javax.mail.Folder folder = opened();
        if (!(folder instanceof IMAPFolder)) {
            throw new MessagingException("Only an IMAP folder can take messages");
        }
        return (IMAPFolder) folder;
    }

    @Override
    public Map<String, String> appendMessages(List<? extends Message> messages) throws MessagingException {
        IMAPFolder folder = imapFolder();
        Map<String, String> uids = new LinkedHashMap<>();
        try {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                javax.mail.internet.MimeMessage server = JavaMailConverter.toJavaMail(message, mStore.getSession());
                AppendUID[] appended = folder.appendUIDMessages(new javax.mail.Message[] {server});
                String newUid = null;
                if (appended != null && appended.length > 0 && appended[0] != null) {
                    newUid = String.valueOf(appended[0].uid);
                } else if (server.getMessageID() != null) {
                    javax.mail.Message[] found = folder.search(new MessageIDTerm(server.getMessageID()));
                    if (found.length > 0) {
                        newUid = String.valueOf(folder.getUID(found[found.length - 1]));
                    }
                }
                uids.put(message.getUid() != null ? message.getUid() : String.valueOf(i), newUid);
            }
            return uids;
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public Map<String, String> copyMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        IMAPFolder source = imapFolder();
        Map<String, String> uids = new LinkedHashMap<>();
        try {
            List<javax.mail.Message> found = new ArrayList<>();
            List<String> oldUids = new ArrayList<>();
            for (Message message : messages) {
                javax.mail.Message server = find(message.getUid());
                if (server != null) {
                    found.add(server);
                    oldUids.add(message.getUid());
                }
            }
            if (found.isEmpty()) {
                return uids;
            }
            javax.mail.Folder target = mStore.connected().getFolder(folder.getName());
            AppendUID[] copied = source.copyUIDMessages(found.toArray(new javax.mail.Message[found.size()]), target);
            for (int i = 0; i < oldUids.size(); i++) {
                String newUid = copied != null && i < copied.length && copied[i] != null ? String.valueOf(copied[i].uid) : null;
                uids.put(oldUids.get(i), newUid);
            }
            return uids;
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
    }

    @Override
    public Map<String, String> moveMessages(List<? extends Message> messages, Folder folder) throws MessagingException {
        // This always copies, flags the originals deleted and expunges, while K-9's IMAP folder
        // sends a single UID MOVE when the server supports it.
        Map<String, String> uids = copyMessages(messages, folder);
        setFlags(messages, java.util.Collections.singleton(Flag.DELETED), true);
        try {
            mFolder.expunge();
        } catch (javax.mail.MessagingException e) {
            throw wrap(e);
        }
        return uids;
    }

    @Override
    public Map<String, String> delete(List<? extends Message> messages, String trashFolderName) throws MessagingException {
        if (trashFolderName == null || trashFolderName.equals(mName) || !mStore.isImap()) {
            setFlags(messages, java.util.Collections.singleton(Flag.DELETED), true);
            // In this case K-9's IMAP folder only sets the deleted flag; the immediate expunge
            // here comes from this stub alone.
            if (mStore.isImap()) {
                try {
                    mFolder.expunge();
                } catch (javax.mail.MessagingException e) {
                    throw wrap(e);
                }
            }
            return new LinkedHashMap<>();
        }
        Folder trash = mStore.getFolder(trashFolderName);
        if (!trash.exists()) {
            trash.create(FolderType.HOLDS_MESSAGES);
        }
        return moveMessages(messages, trash);
    }

    private MessagingException wrap(javax.mail.MessagingException e) {
        return new MessagingException(mName + ": " + e.getMessage(), e);
    }
}
