/*
 * Holds the string keys that name which kind of mail sync a request asks for.
 */
package com.garsavan.zuobiao.mail.data.sync;

public class SyncMailDataApiKey {
    public static final String MAIL_ACCOUNT_LIST = "mail_account_list";
    public static final String MAIL_FOLDER_LIST = "mail_folder_list";
    public static final String MAIL_MESSAGE_LIST = "mail_message_list";
}
