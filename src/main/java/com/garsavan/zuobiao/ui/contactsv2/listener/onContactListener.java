/*
 * Callback for a contact list to ask for a refresh or to delete a contact by its id.
 */
package com.garsavan.zuobiao.ui.contactsv2.listener;

public interface onContactListener {
    /**
     * 刷新通讯录列表
     */
    void onRefreshContact();

    /**
     * 删除联系人
     * @param contactId
     */
    void onDeleteContact(long contactId);
}
