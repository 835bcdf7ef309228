/*
 * Names the three mail server protocols: IMAP and POP for receiving mail, SMTP for sending.
 */
package com.garsavan.zuobiao.mail.data.model;

/**
 * 邮件服务器类型
 * imap/pop3/smtp
 */

public enum MailServerType {
    IMAP,
    POP,
    SMTP
}
