/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * how a server login is made (only a plain user name and password here).
 */
package com.fsck.k9.mail;

public enum AuthType {
    PLAIN
}
