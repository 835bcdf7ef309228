/*
 * Serializable server endpoint made of host, port and SSL flag. The no-argument constructor leaves
 * host null, port 0 and ssl false until the public fields are set.
 */
package com.garsavan.zuobiao.mail.data.model;

import java.io.Serializable;

/**
 * 邮件服务器配置（imap / pop3 / smtp）
 */
public class MailServerModel implements Serializable {
    /**
     * 服务器地址
     */
    public String host;
    /**
     * 端口
     */
    public int port;
    /**
     * 是否使用SSL加密
     */
    public boolean ssl;

    public MailServerModel() {
    }

    public MailServerModel(String host, int port, boolean ssl) {
        this.host = host;
        this.port = port;
        this.ssl = ssl;
    }

    @Override
    public String toString() {
        return "MailServerModel{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", ssl=" + ssl +
                '}';
    }
}
