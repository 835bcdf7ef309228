/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * where and how to reach one server.
 */
package com.fsck.k9.mail;

/**
 * Fixed settings for reaching one mail server, each field set once by the constructor.
 */
public class ServerSettings {

    public enum Type {
        IMAP, POP3, SMTP
    }

    public final Type type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final String clientCertificateAlias;

    public ServerSettings(Type type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password,
                          String clientCertificateAlias) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
    }
}
