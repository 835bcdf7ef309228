/*
 * Holds one mail message for display and editing. Addresses, references and flags are kept as the
 * strings that MailMessageMapper stores, and attachments are kept as a list of
 * MailAttachmentViewModel. The mapper copies this class to and from the database model field by
 * field, and the copy constructor duplicates it for callers that need their own instance.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件领域模型
 */
public class MailMessageViewModel implements Serializable {

    /**
     * MailMessageMapper builds it with MailUtil.getMailId from the account address, the message id
     * and the uid.
     */
    public String mailId;//【邮件ID:由邮箱账号地址+邮件ID码+uid组成，唯一标识】
    public String messageId;//邮件ID
    public String mailAccount;//邮箱地址
    /**
     * When the model is built from a library Message, only one of uid and popUid is filled, chosen
     * by MailManager.isIMAP; the other keeps its default of 0 or null.
     */
    public long uid;//IMAP模式下使用的uid
    public String popUid;//POP3模式下使用的uid
    public long sequenceNumber;//邮件中的顺序号
    public long modSeqValue;//修改序列号
    /**
     * Holds the string MailUtil.getMailAddressJson makes from the first From address, or else the
     * first Sender address.
     */
    public String sender;//发件人
    /**
     * toList through replyToList each hold the string that MailUtil.getMailAddressListJson makes
     * from the matching address array.
     */
    public String toList;//收件人
    public String ccList;//抄送人
    public String bccList;//密送人
    public String replyToList;//回复人
    public String subject;//主题
    public String htmlContent;// html 内容
    public String textContent;// text 内容
    public long readTime;//邮件阅读时间
    public long replyTime;//回复时间
    public long forwardedTime;//转发时间
    /**
     * When the mapper builds this from a Message, it falls back to the received time, then to the
     * current time.
     */
    public long sentTime;//发送时间
    public long receivedTime;//接收时间
    public long deletedTime;//删除时间
    public String folderName;//邮件所属文件夹
    public int folderFlags;//文件类型
    /**
     * Holds the flag collection serialized by GsonUtil.
     */
    public String messageFlags;//邮件标记
    public String references;//邮件引用
    public byte rfc822Data;//邮件原文数据
    public boolean isRead;//该邮件是否被阅读
    /**
     * MailMessageMapper does not copy this in either direction, so a round trip through the
     * database model resets it to 0.
     */
    public int level;//级别
    /**
     * The mapper computes this as the total number of attachments minus the inline ones.
     */
    public int attachmentSize;//附件数量(不含内联附件)
    public List<MailAttachmentViewModel> attachmentViewModels;//附件

    public MailMessageViewModel() {
    }

    /**
     * Makes a shallow copy: strings and primitives are copied, but attachmentViewModels refers to
     * the same list, so adding to it or removing from it affects both instances.
     */
    public MailMessageViewModel(MailMessageViewModel mailMessageViewModel) {
        mailId = mailMessageViewModel.mailId;
        messageId = mailMessageViewModel.messageId;
        mailAccount = mailMessageViewModel.mailAccount;
        uid = mailMessageViewModel.uid;
        popUid = mailMessageViewModel.popUid;
        sequenceNumber = mailMessageViewModel.sequenceNumber;
        modSeqValue = mailMessageViewModel.modSeqValue;
        sender = mailMessageViewModel.sender;
        toList = mailMessageViewModel.toList;
        ccList = mailMessageViewModel.ccList;
        bccList = mailMessageViewModel.bccList;
        replyToList = mailMessageViewModel.replyToList;
        subject = mailMessageViewModel.subject;
        htmlContent = mailMessageViewModel.htmlContent;
        textContent = mailMessageViewModel.textContent;
        readTime = mailMessageViewModel.readTime;
        replyTime = mailMessageViewModel.replyTime;
        forwardedTime = mailMessageViewModel.forwardedTime;
        sentTime = mailMessageViewModel.sentTime;
        receivedTime = mailMessageViewModel.receivedTime;
        deletedTime = mailMessageViewModel.deletedTime;
        folderName = mailMessageViewModel.folderName;
        folderFlags = mailMessageViewModel.folderFlags;
        messageFlags = mailMessageViewModel.messageFlags;
        references = mailMessageViewModel.references;
        rfc822Data = mailMessageViewModel.rfc822Data;
        isRead = mailMessageViewModel.isRead;
        level = mailMessageViewModel.level;
        attachmentSize = mailMessageViewModel.attachmentSize;
        attachmentViewModels = mailMessageViewModel.attachmentViewModels;
    }

    @Override
    public String toString() {
        // Includes both full message bodies and every attachment view model, so the text can be
        // long.
        return "MailMessageViewModel{" +
                "mailId='" + mailId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", mailAccount='" + mailAccount + '\'' +
                ", uid=" + uid +
                ", popUid='" + popUid + '\'' +
                ", sequenceNumber=" + sequenceNumber +
                ", modSeqValue=" + modSeqValue +
                ", sender='" + sender + '\'' +
                ", toList='" + toList + '\'' +
                ", ccList='" + ccList + '\'' +
                ", bccList='" + bccList + '\'' +
                ", replyToList='" + replyToList + '\'' +
                ", subject='" + subject + '\'' +
                ", htmlContent='" + htmlContent + '\'' +
                ", textContent='" + textContent + '\'' +
                ", readTime=" + readTime +
                ", replyTime=" + replyTime +
                ", forwardedTime=" + forwardedTime +
                ", sentTime=" + sentTime +
                ", receivedTime=" + receivedTime +
                ", deletedTime=" + deletedTime +
                ", folderName='" + folderName + '\'' +
                ", folderFlags=" + folderFlags +
                ", messageFlags='" + messageFlags + '\'' +
                ", references='" + references + '\'' +
                ", rfc822Data=" + rfc822Data +
                ", isRead=" + isRead +
                ", level=" + level +
                ", attachmentSize=" + attachmentSize +
                ", attachmentViewModels=" + attachmentViewModels +
                '}';
    }
}
