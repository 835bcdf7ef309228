/*
 * Describes one mail attachment as a Realm row keyed by attachmentId. It records the attachment's
 * size, names, MIME header values, an availability flag, a local path and whether it is inline. A
 * message row holds these in its attachmentDBModels list. Every column has a realmGet$/realmSet$
 * pair for the Realm proxy. Only size and path also have plain setters, and those route through
 * the pairs so that on a managed object the change reaches the stored row.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MailAttachmentDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 邮件附件
 */

public class MailAttachmentDBModel extends RealmObject implements Serializable, MailAttachmentDBModelRealmProxyInterface {

    /**
     * Primary key: each attachment needs its own id, and a duplicate collides with the row already
     * stored.
     */
    @PrimaryKey
    public String attachmentId;     // 附件id,唯一
    /**
     * Held as a long, so sizes above the int range still fit.
     */
    public long attachmentSize;     // 附件大小
    public String displayName;      // 显示的名称
    public String contentType;      // 内容类型
    /**
     * Plain boolean column that stays false until a caller sets it.
     */
    public boolean contentAvailable; //内容是否可用
    public String contentId;        // content Id
    public String contentDisposition;// content disposition
    public String contentTransferEncoding;// 内容传输编码
    /**
     * serverExtra is an unconstrained string that nothing in this class parses.
     */
    public String serverExtra;
    public String commentId;        //评论Id
    public String path;             //附件路径
    public String mimeType;         //多媒体类型
    public boolean inlineAttachment;//内嵌附件

    /**
     * The context is injected only for a Realm proxy; an attachment built with new stays unmanaged
     * until copied in.
     */
    public MailAttachmentDBModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On an unmanaged object this returns the field; a managed proxy overrides it to read the
     * stored column.
     */
    @Override
    public String realmGet$attachmentId() {
        return attachmentId;
    }

    @Override
    public void realmSet$attachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    @Override
    public long realmGet$attachmentSize() {
        return attachmentSize;
    }

    @Override
    public void realmSet$attachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String realmGet$contentType() {
        return contentType;
    }

    @Override
    public void realmSet$contentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public boolean realmGet$contentAvailable() {
        return contentAvailable;
    }

    @Override
    public void realmSet$contentAvailable(boolean contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

    @Override
    public String realmGet$contentId() {
        return contentId;
    }

    @Override
    public void realmSet$contentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String realmGet$contentDisposition() {
        return contentDisposition;
    }

    @Override
    public void realmSet$contentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    @Override
    public String realmGet$contentTransferEncoding() {
        return contentTransferEncoding;
    }

    @Override
    public void realmSet$contentTransferEncoding(String contentTransferEncoding) {
        this.contentTransferEncoding = contentTransferEncoding;
    }

    @Override
    public String realmGet$serverExtra() {
        return serverExtra;
    }

    @Override
    public void realmSet$serverExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    @Override
    public String realmGet$commentId() {
        return commentId;
    }

    @Override
    public void realmSet$commentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public String realmGet$mimeType() {
        return mimeType;
    }

    @Override
    public void realmSet$mimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean realmGet$inlineAttachment() {
        return inlineAttachment;
    }

    @Override
    public void realmSet$inlineAttachment(boolean inlineAttachment) {
        this.inlineAttachment = inlineAttachment;
    }

    /**
     * Setters route through the proxy accessors, so on a managed object they must run inside a
     * Realm write transaction, like any managed write.
     */
    public void setAttachmentSize(long attachmentSize) {
        realmSet$attachmentSize(attachmentSize);
    }

    public void setPath(String path) {
        realmSet$path(path);
    }
}
