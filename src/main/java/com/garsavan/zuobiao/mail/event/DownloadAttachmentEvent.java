/*
 * Carries a request to download one attachment: the attachment view model plus the folder name and
 * message id that locate its message. The constructor sets only those three, so the Message stays
 * null until setMessage is called and readers must check it before use.
 */
package com.garsavan.zuobiao.mail.event;

import com.fsck.k9.mail.Message;
import com.garsavan.zuobiao.mail.data.model.viewmodel.MailAttachmentViewModel;

public class DownloadAttachmentEvent {

    private MailAttachmentViewModel mailAttachmentViewModel;
    private Message message;
    private String messageId;
    private String folderName;

    /**
     * folderName comes before messageId here, the reverse of the field order; both are Strings, so
     * swapping them still compiles.
     */
    public DownloadAttachmentEvent(MailAttachmentViewModel mailAttachmentViewModel, String folderName, String messageId) {
        this.mailAttachmentViewModel = mailAttachmentViewModel;
        this.folderName = folderName;
        this.messageId = messageId;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public MailAttachmentViewModel getMailAttachmentViewModel() {
        return mailAttachmentViewModel;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMailAttachmentViewModel(MailAttachmentViewModel mailAttachmentViewModel) {
        this.mailAttachmentViewModel = mailAttachmentViewModel;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
