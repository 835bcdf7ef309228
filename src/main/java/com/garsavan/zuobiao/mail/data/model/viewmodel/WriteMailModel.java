/*
 * Carries the state of a mail being composed. WriteType holds one of the WRITE_TYPE constants and
 * tells how the mail was started. The other fields hold the source message and its earlier
 * recipients, sender, subject and content for replies and forwards, plus the draft id and date and
 * the current folder. It is a Serializable holder with public fields.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 写邮件领域模型
 */
public class WriteMailModel implements Serializable {


    /**
     * These are the allowed values of WriteType, 0 to 6; nothing checks the int field against
     * them.
     */
    public static final int WRITE_TYPE_WRITE = 0;
    public static final int WRITE_TYPE_DRAFT = 1;
    public static final int WRITE_TYPE_REPLY = 2;
    public static final int WRITE_TYPE_REPLY_ALL = 3;
    public static final int WRITE_TYPE_FORWARD = 4;
    public static final int WRITE_TYPE_REEDIT = 5;
    public static final int WRITE_TYPE_OUTBOX =  6;

    /**
     * 源邮件ID
     */
    public long mMessageUid;
    /**
     * 草稿箱的邮件ID
     */
    public String mMailId;
    /**
     * 邮件编辑类型
     */
    public int WriteType;
    /**
     * 草稿日期
     */
    public Date date;
    /**
     * 原邮件接收人
     */
    public List<MailAddressViewModel> mOldReceivers;
    /**
     * 原邮件抄送人
     */
    public List<MailAddressViewModel> mOldCopyTos;
    /**
     * 原邮件密送人
     */
    public List<MailAddressViewModel> mOldBlindTos;
    /**
     * 原邮件发送人
     */
    public MailAddressViewModel mOldSender;
    /**
     * 原邮件主题
     */
    public String mOldSubject;
    /**
     * 原邮件内容
     */
    public String mOldContent;
    /**
     * 当前文件夹
     */
    public String mCurrentFolder;
    /**
     * 源邮件
     */
    public MailMessageViewModel mMessage;
    /**
     * 是否是发件箱
     */
    public boolean isSentBox;

    @Override
    public String toString() {
        // Embeds the toString of mMessage, which prints the full message bodies.
        return "WriteMailModel{" +
                "mMessageUid=" + mMessageUid +
                ", mMailId='" + mMailId + '\'' +
                ", WriteType=" + WriteType +
                ", date=" + date +
                ", mOldReceivers=" + mOldReceivers +
                ", mOldCopyTos=" + mOldCopyTos +
                ", mOldBlindTos=" + mOldBlindTos +
                ", mOldSender=" + mOldSender +
                ", mOldSubject='" + mOldSubject + '\'' +
                ", mOldContent='" + mOldContent + '\'' +
                ", mCurrentFolder='" + mCurrentFolder + '\'' +
                ", mMessage=" + mMessage +
                ", isSentBox=" + isSentBox +
                '}';
    }
}
