package com.garsavan.zuobiao.mail.data.model.viewmodel;

import com.fsck.k9.mail.Part;

import java.io.Serializable;

/**
 * Describes one attachment of a message, either inline or regular.
 */
public class MailAttachmentViewModel implements Serializable {

    public String attachmentId;
    /**
     * part is not transient, so serializing this object needs the Part implementation to be
     * Serializable.
     */
    public Part part;//服务器上的附件部分

    public String path;//本地附件下载路径
    public String contentType;//附件类型
    public String mimeType;//mime类型
    public String displayName;//附件名称
    public long attachmentSize;//附件大小
    public String contentId;//contentId标识，该id用来匹配html正文里面的附件，如 <IMG src="cid:2011-09-12-22-17-5.png))">
    /**
     * Inline attachments are left out of the message's attachmentSize count.
     */
    public boolean inlineAttachment;
    public String contentDisposition;//inline  attachment
    public String contentTransferEncoding;//base64 quoted-printable
    public String serverExtra;//服务端提供的额外参数
    public boolean contentAvailable;//本地附件是否完整有效的标识

}
