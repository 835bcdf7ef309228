/*
 * Holds the apiKey value that marks a contact-change sync.
 */
package com.garsavan.zuobiao.ui.contactsv2.sync;

/**
 * 同步好友数据的key的集合
 */

public class SyncContactDataApiKey {
    public final static String CONTACT_MESSAGE = "contact_message";//联系人变化
}
