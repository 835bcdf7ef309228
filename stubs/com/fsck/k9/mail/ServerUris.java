/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the URI form of server settings shared by store and transport URIs:
 * scheme[+ssl+|+tls+]://AUTH:user:password@host:port with the user info URL-encoded.
 */
package com.fsck.k9.mail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Writes server settings as scheme[+ssl+|+tls+]://AUTH:user:password@host:port with URL-encoded
 * user info, and parses that form back by splitting at the last '@' and last ':'. A null user or
 * password comes back as an empty string, and a parse failure becomes MessagingException.
 */
public final class ServerUris {
    private ServerUris() {
    }

    public static String create(String scheme, ServerSettings s) {
        String suffix = s.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? "+ssl+"
                : s.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED ? "+tls+" : "";
        String auth = s.authenticationType == null ? AuthType.PLAIN.name() : s.authenticationType.name();
        return scheme + suffix + "://" + enc(auth) + ":" + enc(s.username) + ":" + enc(s.password)
                + "@" + s.host + ":" + s.port;
    }

    public static ServerSettings decode(String uri) throws MessagingException {
        try {
            int schemeEnd = uri.indexOf("://");
            int at = uri.lastIndexOf('@');
            int portSep = uri.lastIndexOf(':');
            String scheme = uri.substring(0, schemeEnd);
            String[] info = uri.substring(schemeEnd + 3, at).split(":", -1);
            String host = uri.substring(at + 1, portSep);
            int port = Integer.parseInt(uri.substring(portSep + 1));
            ConnectionSecurity security = scheme.endsWith("+ssl+") ? ConnectionSecurity.SSL_TLS_REQUIRED
                    : scheme.endsWith("+tls+") ? ConnectionSecurity.STARTTLS_REQUIRED : ConnectionSecurity.NONE;
            String base = scheme.replace("+ssl+", "").replace("+tls+", "");
            ServerSettings.Type type = ServerSettings.Type.valueOf(base.toUpperCase(java.util.Locale.US));
            return new ServerSettings(type, host, port, security, AuthType.valueOf(dec(info[0])),
                    dec(info[1]), dec(info[2]), null);
        } catch (RuntimeException e) {
            throw new MessagingException("Invalid server URI: " + uri, e);
        }
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
