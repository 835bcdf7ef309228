/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * the kind of network a connection goes over.
 */
package com.fsck.k9.mail;

public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER
}
