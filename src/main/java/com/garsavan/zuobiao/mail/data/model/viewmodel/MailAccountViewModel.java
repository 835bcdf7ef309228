/*
 * Holds one mail account as the app uses it: login, display name, sender name and signature, a
 * MailServerModel for each of IMAP, POP3 and SMTP, a MailServerType, and UI state such as
 * selection, unread count and verification failure. It is Serializable, with public fields and no
 * logic apart from toString.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import com.garsavan.zuobiao.mail.data.model.MailServerModel;
import com.garsavan.zuobiao.mail.data.model.MailServerType;

import java.io.Serializable;

/**
 * 邮箱账户领域模型
 */
public class MailAccountViewModel implements Serializable {

    /**
     * 账号ID
     */
    public long accountId;
    /**
     * 邮箱账号
     */
    public String account;
    /**
     * 邮箱昵称
     */
    public String accountName;
    /**
     * 邮箱登录密码
     */
    public String password;
    /**
     * imap服务器
     */
    public MailServerModel imap;
    /**
     * pop3服务器
     */
    public MailServerModel pop3;
    /**
     * smtp服务器
     */
    public MailServerModel smtp;
    /**
     * 状态
     */
    public int status;
    /**
     * 发送人昵称
     */
    public String senderName;
    /**
     * 签名
     */
    public String signature;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 更新时间
     */
    public long updateTime;
    /**
     * 是否是默认账号
     */
    public boolean isDefault;
    /**
     * 账号是否选中
     */
    public boolean isChecked;
    /**
     * 账号未读邮件数量
     */
    public int unreadMailCount;
    /**
     * 账号类型
     */
    public MailServerType type;
    /**
     * 账号是否验证失败
     */
    public boolean isVerifyError = false;

    @Override
    public String toString() {
        // The password is masked: a set password prints as ***, and a null one prints as null
        // inside the quotes. The server models are printed through their own toString.
        return "MailAccountViewModel{" +
                "accountId=" + accountId +
                ", account='" + account + '\'' +
                ", accountName='" + accountName + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", imap=" + imap +
                ", pop3=" + pop3 +
                ", smtp=" + smtp +
                ", status=" + status +
                ", senderName='" + senderName + '\'' +
                ", signature='" + signature + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", isDefault=" + isDefault +
                ", isChecked=" + isChecked +
                ", unreadMailCount=" + unreadMailCount +
                ", type=" + type +
                ", isVerifyError=" + isVerifyError +
                '}';
    }
}
