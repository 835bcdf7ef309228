/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a part inside a multipart.
 */
package com.fsck.k9.mail;

public abstract class BodyPart implements Part {
    private Multipart parent;

    public Multipart getParent() {
        return parent;
    }

    public void setParent(Multipart parent) {
        this.parent = parent;
    }
}
