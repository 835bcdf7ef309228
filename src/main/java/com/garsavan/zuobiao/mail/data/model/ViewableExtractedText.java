package com.garsavan.zuobiao.mail.data.model;

/**
 * 邮件中可显示的文本内容
 */

public class ViewableExtractedText {

    public ViewableExtractedText(String text, String html) {
        this.text = text;
        this.html = html;
    }

    /**
     * Leaves text and html null, so readers must allow either to be missing.
     */
    public ViewableExtractedText() {

    }

    /**
     * This is the fragment that is user-viewable
     */
    public String text;

    /**
     * This is the fragment that is user-viewable with html formatting
     */
    public String html;
}
