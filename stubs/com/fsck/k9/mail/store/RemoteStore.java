/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a store on a server; one instance per store URI, IMAP and POP3 served by JavaMail.
 */
package com.fsck.k9.mail.store;

import android.content.Context;

import com.fsck.k9.mail.MessagingException;
import com.fsck.k9.mail.ServerSettings;
import com.fsck.k9.mail.ServerUris;
import com.fsck.k9.mail.Store;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Caches one store per URI. Every non-SMTP URI goes to JavaMailStore, where the K-9 library
 * chooses a store class by the URI's scheme.
 */
public abstract class RemoteStore extends Store {
    private static final Map<String, RemoteStore> sStores = new HashMap<>();

    public static synchronized RemoteStore getInstance(Context context, StoreConfig storeConfig) throws MessagingException {
        String uri = storeConfig.getStoreUri();
        if (uri == null) {
            throw new MessagingException("The account has no store URI");
        }
        RemoteStore store = sStores.get(uri);
        if (store == null) {
            ServerSettings settings = ServerUris.decode(uri);
            if (settings.type == ServerSettings.Type.SMTP) {
                throw new MessagingException("Not a store URI: " + uri);
            }
            store = new JavaMailStore(settings, storeConfig);
            sStores.put(uri, store);
        }
        return store;
    }

    public static String createStoreUri(ServerSettings server) {
        return ServerUris.create(server.type.name().toLowerCase(Locale.US), server);
    }

    public static ServerSettings decodeStoreUri(String uri) throws MessagingException {
        return ServerUris.decode(uri);
    }
}
