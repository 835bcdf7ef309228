/*
 * Mutable holder that pairs a mail id with its parsed viewable text and its attachment list. A
 * null extractedText or attachments means parsing has not filled that part yet, so readers must
 * check for null rather than treat it as empty.
 */
package com.garsavan.zuobiao.mail.data.model;

import com.garsavan.zuobiao.mail.service.Attachment;

import java.util.List;

/**
 * 邮件解析结果：可显示的内容和附件
 */
public class ContentAndAttachmentModel {
    /**
     * 邮件ID
     */
    private String mailId;
    /**
     * 可显示的纯文本和html内容，未解析时为 null
     */
    private ViewableExtractedText extractedText;
    /**
     * 附件列表，未解析时为 null
     */
    private List<Attachment> attachments;

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public ViewableExtractedText getExtractedText() {
        return extractedText;
    }

    public void setExtractedText(ViewableExtractedText extractedText) {
        this.extractedText = extractedText;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this model.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
