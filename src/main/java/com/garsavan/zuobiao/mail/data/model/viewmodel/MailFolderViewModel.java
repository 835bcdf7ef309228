/*
 * Describes one mail folder of an account: its id, server name, display name, whether it is a
 * default folder, a flags int and its unread count. It is a Serializable holder with public
 * fields.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import java.io.Serializable;

/**
 * 邮件文件夹领域模型
 */
public class MailFolderViewModel implements Serializable{

    /**
     * 邮件文件夹ID
     */
    public String folderId;
    /**
     * 邮件账号
     */
    public String mailAccount;
    /**
     * 文件夹名称
     */
    public String folderName;
    /**
     * 显示名称
     */
    public String displayName;
    /**
     * 是否是默认文件夹
     */
    public boolean defaultFolder;
    /**
     * 文件夹标注
     */
    public int folderFlags;
    /**
     * 未读邮件数量
     */
    public int unreadMailCount;

    @Override
    public String toString() {
        // Prints every field, for logging.
        return "MailFolderViewModel{" +
                "folderId='" + folderId + '\'' +
                ", mailAccount='" + mailAccount + '\'' +
                ", folderName='" + folderName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", defaultFolder=" + defaultFolder +
                ", folderFlags=" + folderFlags +
                ", unreadMailCount=" + unreadMailCount +
                '}';
    }
}
