/*
 * Bundles the result of loading a mail list: a total count and the view models to show, plus
 * database models to update or delete and library Message objects still to be downloaded. All five
 * fields are public and are filled by the caller.
 */
package com.garsavan.zuobiao.mail.data.model.viewmodel;

import com.fsck.k9.mail.Message;
import com.garsavan.zuobiao.mail.data.model.db.MailMessageDBModel;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件列表领域模型
 */
public class MailListViewModel implements Serializable {

    /**
     * 邮件总量
     */
    public int mailCount;
    /**
     * 邮件列表
     */
    public List<MailMessageViewModel> mailMessageList;
    /**
     * 数据库需要更新的邮件
     */
    public List<MailMessageDBModel> updateMessages;
    /**
     * 数据库需要删除的邮件
     */
    public List<MailMessageDBModel> deleteMessages;
    /**
     * 需要下载的邮件
     */
    public List<Message> downloadMessages;

    @Override
    public String toString() {
        // Prints every list in full, so the output grows with the number of messages.
        return "MailListViewModel{" +
                "mailCount=" + mailCount +
                ", mailMessageList=" + mailMessageList +
                ", updateMessages=" + updateMessages +
                ", deleteMessages=" + deleteMessages +
                ", downloadMessages=" + downloadMessages +
                '}';
    }
}
