/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * an IMAP or POP3 store reached through JavaMail.
 */
package com.fsck.k9.mail.store;

import com.fsck.k9.mail.ConnectionSecurity;
import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;

/**
 * Serves both IMAP and POP3 through JavaMail, where the K-9 library has its own protocol code for
 * each. IMAP shares one logged-in store, which is reopened when it has dropped and cleared when a
 * connect fails so that the next call retries. POP3 shows only INBOX. checkSettings logs in on a
 * separate store and closes it.
 */
class JavaMailStore extends RemoteStore {
    private final ServerSettings mSettings;
    private final StoreConfig mConfig;
    private final Session mSession;
    private final String mProtocol;
    private javax.mail.Store mStore;

    JavaMailStore(ServerSettings settings, StoreConfig config) {
        mSettings = settings;
        mConfig = config;
        mProtocol = settings.type == ServerSettings.Type.POP3 ? "pop3" : "imap";
        Properties props = new Properties();
        String p = "mail." + mProtocol + ".";
        // name the provider class, so another mail library on the class path can't stand in
        props.setProperty(p + "class", "pop3".equals(mProtocol) ? "com.sun.mail.pop3.POP3Store" : "com.sun.mail.imap.IMAPStore");
        props.setProperty(p + "host", settings.host);
        props.setProperty(p + "port", String.valueOf(settings.port));
        props.setProperty(p + "connectiontimeout", "30000");
        props.setProperty(p + "timeout", "60000");
        if (settings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            props.setProperty(p + "ssl.enable", "true");
        } else if (settings.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
            props.setProperty(p + "starttls.enable", "true");
            props.setProperty(p + "starttls.required", "true");
        }
        mSession = Session.getInstance(props);
    }

    boolean isImap() {
        return "imap".equals(mProtocol);
    }

    Session getSession() {
        return mSession;
    }

    /** The shared JavaMail store, logged in. */
    synchronized javax.mail.Store connected() throws MessagingException {
        try {
            if (mStore == null || !mStore.isConnected()) {
                mStore = newConnectedStore();
            }
            return mStore;
        } catch (javax.mail.MessagingException e) {
            mStore = null;
            throw new MessagingException("Can't connect to " + mSettings.host + ": " + e.getMessage(), e);
        }
    }

    private javax.mail.Store newConnectedStore() throws javax.mail.MessagingException {
        javax.mail.Store store = mSession.getStore(mProtocol);
        store.connect(mSettings.host, mSettings.port, mSettings.username, mSettings.password);
        return store;
    }

    @Override
    public Folder<MimeMessage> getFolder(String name) {
        return new JavaMailFolder(this, name);
    }

    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        List<JavaMailFolder> folders = new ArrayList<>();
        if (!isImap()) {
            folders.add(new JavaMailFolder(this, "INBOX"));
            return folders;
        }
        try {
            javax.mail.Folder root = connected().getDefaultFolder();
            javax.mail.Folder[] list = mConfig.subscribedFoldersOnly() && !forceListAll
                    ? root.listSubscribed("*") : root.list("*");
            for (javax.mail.Folder folder : list) {
                if ((folder.getType() & javax.mail.Folder.HOLDS_MESSAGES) != 0) {
                    folders.add(new JavaMailFolder(this, folder.getFullName()));
                }
            }
            return folders;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't list folders: " + e.getMessage(), e);
        }
    }

    @Override
    public void checkSettings() throws MessagingException {
        try {
            newConnectedStore().close();
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Login to " + mSettings.host + " failed: " + e.getMessage(), e);
        }
    }
}
