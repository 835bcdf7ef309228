/*
 * Persists one mail message as a Realm row keyed by mailId. The row holds server ids, sender and
 * recipient strings, subject, HTML and text bodies, event times, the folder name and flags, a
 * message flag string, a read flag, and a linked list of attachment rows. Every column has a
 * realmGet$/realmSet$ pair that a Realm proxy overrides to reach the stored row. The public
 * getters and setters at the end wrap those pairs, so code using them works on both managed and
 * unmanaged messages. The folder is recorded by name and flags rather than as a link to a folder
 * row.
 */
package com.garsavan.zuobiao.mail.data.model.db;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.MailMessageDBModelRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 邮箱消息模型
 */
public class MailMessageDBModel extends RealmObject implements Serializable, MailMessageDBModelRealmProxyInterface {
    /**
     * mailId is both required and the primary key. Realm rejects null for it, so a message must
     * get its id before it is stored, and no two stored messages can share one.
     */
    @Required
    @PrimaryKey
    public String mailId;
    /**
     * The message id is kept apart from mailId and is not unique-constrained, so two rows may
     * carry the same messageId.
     */
    public String messageId;
    public String mailAccount;
    /**
     * Numeric server id held as a long. POP messages carry their id in the string popUid instead,
     * so one of the two may be left at its default of 0 or null.
     */
    public long uid;
    public String popUid;//pop3邮箱消息的id
    public long sequenceNumber;
    public long modSeqValue;
    public String sender;
    /**
     * Each recipient list is one string column, and this class sets no format for how several
     * addresses are joined.
     */
    public String toList;
    public String ccList;
    public String bccList;
    public String replyToList;
    public String subject;
    public String htmlContent;//邮件html的内容
    /**
     * The HTML and text bodies are independent columns; either may be null when the message lacks
     * that form.
     */
    public String textContent;
    /**
     * These event times are longs that default to 0 when nothing was recorded; no method here
     * fills them in.
     */
    public long readTime;
    public long replyTime;
    public long forwardedTime;
    public long sentTime;//邮箱的发件时间
    public long receivedTime;//邮箱的收件时间
    public long deletedTime;
    /**
     * The folder is referenced by name, so renaming a folder row does not change messages that
     * hold the old name.
     */
    public String folderName;
    public int folderFlags;
    /**
     * Callers read and replace the flag string whole through getMessageFlags and setMessageFlags.
     */
    public String messageFlags;//消息的标识
    public String references;
    public byte rfc822Data;
    /**
     * Read state is a plain boolean column that defaults to false.
     */
    public boolean isRead;
    /**
     * This column is stored separately from attachmentDBModels, so it does not change when that
     * list changes.
     */
    public int attachmentSize;
    /**
     * On a managed message Realm returns a live link list. On an unmanaged one the field stays
     * null until a list is set.
     */
    public RealmList<MailAttachmentDBModel> attachmentDBModels;//当前邮
    // 件的所有附件

    public MailMessageDBModel() {
        // Context is injected only when Realm built this object as a proxy; a message made with
        // new is unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On an unmanaged object this returns the field; a managed proxy overrides it to read the
     * stored column.
     */
    @Override
    public String realmGet$mailId() {
        return mailId;
    }

    @Override
    public void realmSet$mailId(String mailId) {
        this.mailId = mailId;
    }

    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public void realmSet$messageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String realmGet$mailAccount() {
        return mailAccount;
    }

    @Override
    public void realmSet$mailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
    }

    @Override
    public long realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$uid(long uid) {
        this.uid = uid;
    }

    @Override
    public String realmGet$popUid() {
        return popUid;
    }

    @Override
    public void realmSet$popUid(String popUid) {
        this.popUid = popUid;
    }

    @Override
    public long realmGet$sequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void realmSet$sequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public long realmGet$modSeqValue() {
        return modSeqValue;
    }

    @Override
    public void realmSet$modSeqValue(long modSeqValue) {
        this.modSeqValue = modSeqValue;
    }

    @Override
    public String realmGet$sender() {
        return sender;
    }

    @Override
    public void realmSet$sender(String sender) {
        this.sender = sender;
    }

    @Override
    public String realmGet$toList() {
        return toList;
    }

    @Override
    public void realmSet$toList(String toList) {
        this.toList = toList;
    }

    @Override
    public String realmGet$ccList() {
        return ccList;
    }

    @Override
    public void realmSet$ccList(String ccList) {
        this.ccList = ccList;
    }

    @Override
    public String realmGet$bccList() {
        return bccList;
    }

    @Override
    public void realmSet$bccList(String bccList) {
        this.bccList = bccList;
    }

    @Override
    public String realmGet$replyToList() {
        return replyToList;
    }

    @Override
    public void realmSet$replyToList(String replyToList) {
        this.replyToList = replyToList;
    }

    @Override
    public String realmGet$subject() {
        return subject;
    }

    @Override
    public void realmSet$subject(String subject) {
        this.subject = subject;
    }

    @Override
    public String realmGet$htmlContent() {
        return htmlContent;
    }

    @Override
    public void realmSet$htmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    @Override
    public String realmGet$textContent() {
        return textContent;
    }

    @Override
    public void realmSet$textContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public long realmGet$readTime() {
        return readTime;
    }

    @Override
    public void realmSet$readTime(long readTime) {
        this.readTime = readTime;
    }

    @Override
    public long realmGet$replyTime() {
        return replyTime;
    }

    @Override
    public void realmSet$replyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    @Override
    public long realmGet$forwardedTime() {
        return forwardedTime;
    }

    @Override
    public void realmSet$forwardedTime(long forwardedTime) {
        this.forwardedTime = forwardedTime;
    }

    @Override
    public long realmGet$sentTime() {
        return sentTime;
    }

    @Override
    public void realmSet$sentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    @Override
    public long realmGet$receivedTime() {
        return receivedTime;
    }

    @Override
    public void realmSet$receivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    @Override
    public long realmGet$deletedTime() {
        return deletedTime;
    }

    @Override
    public void realmSet$deletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    @Override
    public String realmGet$folderName() {
        return folderName;
    }

    @Override
    public void realmSet$folderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public int realmGet$folderFlags() {
        return folderFlags;
    }

    @Override
    public void realmSet$folderFlags(int folderFlags) {
        this.folderFlags = folderFlags;
    }

    @Override
    public String realmGet$messageFlags() {
        return messageFlags;
    }

    @Override
    public void realmSet$messageFlags(String messageFlags) {
        this.messageFlags = messageFlags;
    }

    @Override
    public String realmGet$references() {
        return references;
    }

    @Override
    public void realmSet$references(String references) {
        this.references = references;
    }

    @Override
    public byte realmGet$rfc822Data() {
        return rfc822Data;
    }

    @Override
    public void realmSet$rfc822Data(byte rfc822Data) {
        this.rfc822Data = rfc822Data;
    }

    @Override
    public boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public void realmSet$isRead(boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public int realmGet$attachmentSize() {
        return attachmentSize;
    }

    @Override
    public void realmSet$attachmentSize(int attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    @Override
    public RealmList<MailAttachmentDBModel> realmGet$attachmentDBModels() {
        return attachmentDBModels;
    }

    @Override
    public void realmSet$attachmentDBModels(RealmList<MailAttachmentDBModel> attachmentDBModels) {
        this.attachmentDBModels = attachmentDBModels;
    }

    /**
     * Prints every column, including the full HTML and text bodies and the attachment list. The
     * string therefore grows with message size, and the list is rendered by its own toString.
     */
    @Override
    public String toString() {
        return "MailMessageDBModel{" +
                "mailId='" + realmGet$mailId() + '\'' +
                ", messageId='" + realmGet$messageId() + '\'' +
                ", mailAccount='" + realmGet$mailAccount() + '\'' +
                ", uid=" + realmGet$uid() +
                ", popUid='" + realmGet$popUid() + '\'' +
                ", sequenceNumber=" + realmGet$sequenceNumber() +
                ", modSeqValue=" + realmGet$modSeqValue() +
                ", sender='" + realmGet$sender() + '\'' +
                ", toList='" + realmGet$toList() + '\'' +
                ", ccList='" + realmGet$ccList() + '\'' +
                ", bccList='" + realmGet$bccList() + '\'' +
                ", replyToList='" + realmGet$replyToList() + '\'' +
                ", subject='" + realmGet$subject() + '\'' +
                ", htmlContent='" + realmGet$htmlContent() + '\'' +
                ", textContent='" + realmGet$textContent() + '\'' +
                ", readTime=" + realmGet$readTime() +
                ", replyTime=" + realmGet$replyTime() +
                ", forwardedTime=" + realmGet$forwardedTime() +
                ", sentTime=" + realmGet$sentTime() +
                ", receivedTime=" + realmGet$receivedTime() +
                ", deletedTime=" + realmGet$deletedTime() +
                ", folderName='" + realmGet$folderName() + '\'' +
                ", folderFlags=" + realmGet$folderFlags() +
                ", messageFlags='" + realmGet$messageFlags() + '\'' +
                ", references='" + realmGet$references() + '\'' +
                ", rfc822Data=" + realmGet$rfc822Data() +
                ", isRead=" + realmGet$isRead() +
                ", attachmentSize=" + realmGet$attachmentSize() +
                ", attachmentDBModels=" + realmGet$attachmentDBModels() +
                '}';
    }

    /**
     * Thin wrappers over the proxy accessors, so their reads come from the stored row whenever the
     * message is managed.
     */
    public RealmList<MailAttachmentDBModel> getAttachmentDBModels() {
        return realmGet$attachmentDBModels();
    }

    public int getAttachmentSize() {
        return realmGet$attachmentSize();
    }

    public String getHtmlContent() {
        return realmGet$htmlContent();
    }

    public String getMailId() {
        return realmGet$mailId();
    }

    public String getMessageFlags() {
        return realmGet$messageFlags();
    }

    /**
     * Replaces the whole flag string; on a managed message this write needs an open Realm
     * transaction.
     */
    public void setMessageFlags(String messageFlags) {
        realmSet$messageFlags(messageFlags);
    }

    public String getMessageId() {
        return realmGet$messageId();
    }

    public String getTextContent() {
        return realmGet$textContent();
    }

    public long getUid() {
        return realmGet$uid();
    }

    public void setFolderName(String folderName) {
        realmSet$folderName(folderName);
    }

    public void setHtmlContent(String htmlContent) {
        realmSet$htmlContent(htmlContent);
    }

    public void setRead(boolean read) {
        realmSet$isRead(read);
    }

    public void setUid(long uid) {
        realmSet$uid(uid);
    }

    public void setTextContent(String textContent) {
        realmSet$textContent(textContent);
    }

    public void setAttachmentSize(int attachmentSize) {
        realmSet$attachmentSize(attachmentSize);
    }

    /**
     * Replaces the attachment link list as a whole; the separate attachmentSize column is not
     * recomputed here.
     */
    public void setAttachmentDBModels(RealmList<MailAttachmentDBModel> attachmentDBModels) {
        realmSet$attachmentDBModels(attachmentDBModels);
    }

    /**
     * mailId is the primary key, and Realm does not allow changing it on a managed object, so set
     * it before the message is stored.
     */
    public void setMailId(String mailId) {
        realmSet$mailId(mailId);
    }
}
