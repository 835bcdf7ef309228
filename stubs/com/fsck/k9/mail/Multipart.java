/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * a body made of several parts.
 */
package com.fsck.k9.mail;

import java.util.ArrayList;
import java.util.List;

public abstract class Multipart implements Body {
    private final List<BodyPart> mParts = new ArrayList<>();

    public void addBodyPart(BodyPart part) {
        mParts.add(part);
        part.setParent(this);
    }

    public List<BodyPart> getBodyParts() {
        return mParts;
    }

    public BodyPart getBodyPart(int index) {
        return mParts.get(index);
    }

    public int getCount() {
        return mParts.size();
    }

    public abstract String getMimeType();

    public abstract String getBoundary();
}
