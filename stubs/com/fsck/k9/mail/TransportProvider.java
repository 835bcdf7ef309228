/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * hands out the transport for an account's transport URI (SMTP over JavaMail).
 */
package com.fsck.k9.mail;

import android.content.Context;

import com.fsck.k9.mail.store.StoreConfig;
import com.fsck.k9.mail.transport.SmtpTransport;

public class TransportProvider {
    private static final TransportProvider INSTANCE = new TransportProvider();

    public static TransportProvider getInstance() {
        return INSTANCE;
    }

    public Transport getTransport(Context context, StoreConfig storeConfig) throws MessagingException {
        ServerSettings settings = TransportUris.decodeTransportUri(storeConfig.getTransportUri());
        if (settings.type != ServerSettings.Type.SMTP) {
            throw new MessagingException("Not a SMTP transport URI: " + settings.type);
        }
        return new SmtpTransport(settings);
    }
}
