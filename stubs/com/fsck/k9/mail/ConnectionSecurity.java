/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * how a server connection is protected.
 */
package com.fsck.k9.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
