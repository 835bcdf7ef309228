/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * turns outgoing server settings into the account's transport URI and back.
 */
package com.fsck.k9.mail;

public class TransportUris {
    public static String createTransportUri(ServerSettings server) {
        return ServerUris.create("smtp", server);
    }

    public static ServerSettings decodeTransportUri(String uri) throws MessagingException {
        return ServerUris.decode(uri);
    }

}
