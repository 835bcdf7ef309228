/*
 * Path strings for mail files under external storage, computed once when the class loads. The
 * attachment and inline folders are subfolders of MAIL_DIR, and nothing here creates the
 * directories.
 */
package com.garsavan.zuobiao.mail.utils;

import android.os.Environment;

import java.io.File;

/**
 * 邮件模块的常量
 */
public class MailConstants {

    private MailConstants() {
    }

    /**
     * 邮件文件的根目录
     */
    public static final String MAIL_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "zuobiao" + File.separator + "mail";

    /**
     * 附件保存目录
     */
    public static final String ATTACHMENT_DIR = MAIL_DIR + File.separator + "attachment";

    /**
     * 内联附件（html 中以 cid: 引用的图片）保存目录
     */
    public static final String INLINE_ATTACHMENT_DIR = MAIL_DIR + File.separator + "inline";
}
