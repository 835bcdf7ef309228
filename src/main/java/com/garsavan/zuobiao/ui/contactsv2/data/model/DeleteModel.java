/*
 * Response to deleting a contact, carrying the deleted contact's id.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

/**
 * 删除联系人响应实体类
 */

public class DeleteModel extends BaseData {
    public long contactId;
}
