/*
 * Carries one mailbox account in a response that extends BaseData. The nested MailAccount class
 * holds the account's settings as public fields, and MailAccountListData reuses it for lists.
 */
package com.garsavan.zuobiao.mail.data.model.reponse;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;

/**
 * 邮箱账户信息返回类
 */
public class MailAccountData extends BaseData {

    /**
     * This stays null until it is filled; toString then prints mailbox=null.
     */
    public MailAccount mailbox;

    public static class MailAccount implements Serializable {

        public long mailboxId;//邮箱ID
        public String mailboxName;//邮箱地址
        public String mailboxPwd;//邮箱密码
        public String senderName;//名称
        public String signature;//签名
        /**
         * Server settings are kept here as plain strings, one per protocol, unlike the
         * MailServerModel objects in MailAccountViewModel.
         */
        public String imap;
        public String pop3;
        public String smtp;
        public int status;
        public long createTime;
        public long updateTime;
        public boolean isDefault;
        public String type;

        @Override
        public String toString() {
            // Prints every field except type.
            return "MailAccount{" +
                    "mailboxId=" + mailboxId +
                    ", mailboxName='" + mailboxName + '\'' +
                    ", mailboxPwd='" + mailboxPwd + '\'' +
                    ", senderName='" + senderName + '\'' +
                    ", signature='" + signature + '\'' +
                    ", imap='" + imap + '\'' +
                    ", pop3='" + pop3 + '\'' +
                    ", smtp='" + smtp + '\'' +
                    ", status=" + status +
                    ", createTime=" + createTime +
                    ", updateTime=" + updateTime +
                    ", isDefault=" + isDefault +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MailAccountData{" +
                "mailbox=" + mailbox +
                '}';
    }
}
