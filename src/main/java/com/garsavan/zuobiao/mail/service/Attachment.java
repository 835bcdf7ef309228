/*
 * Plain data holder for one mail attachment, with every field public. The six-argument constructor
 * fills id, mimeType, displayName, size, the inline flag and the source Part; contentId, path,
 * contentType and the remaining fields stay null until set directly.
 */
package com.garsavan.zuobiao.mail.service;

import com.fsck.k9.mail.Part;

public class Attachment {

    public String id;

    public String contentId;

    public String path;

    public String mimeType;

    public String displayName;

    public String contentType;

    public String contentDisposition;

    public String serverExtra;

    public boolean inlineAttachment;

    public Part part;

    public long size;

    public String contentTransferEncoding;

    public Attachment() {
    }

    public Attachment(String attachmentId, String mimeType, String displayName, long size, boolean inlineAttachment, Part part) {
        this.id = attachmentId;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.size = size;
        this.inlineAttachment = inlineAttachment;
        this.part = part;
    }
}
