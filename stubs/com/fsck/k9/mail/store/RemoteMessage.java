/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a message of a server folder, known by its uid until a fetch fills it in.
 */
package com.fsck.k9.mail.store;

import com.fsck.k9.mail.Folder;
import com.fsck.k9.mail.internet.MimeMessage;

class RemoteMessage extends MimeMessage {

    RemoteMessage(String uid, Folder folder) {
        mUid = uid;
        mFolder = folder;
    }

    void setSize(long size) {
        mSize = size;
    }
}
