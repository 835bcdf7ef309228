/*
 * Response holding one batch of contacts: count, total, nextContactId and updateTimestamp, plus
 * the entries, each pairing a contact with its user profile. toString prints every field,
 * including the list.
 */
package com.garsavan.zuobiao.ui.contactsv2.data;

import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;

import java.util.List;

/**
 * 联系人表数据模型
 */

public class ContactsListInfo extends BaseData {
    public int count;
    public int total;
    public int nextContactId;
    public long updateTimestamp;
    public List<ContactUserDataModel> list;

    @Override
    public String toString() {
        return "ContactsListInfo{" +
                "count=" + count +
                ", total=" + total +
                ", nextContactId=" + nextContactId +
                ", updateTimestamp=" + updateTimestamp +
                ", list=" + list +
                '}';
    }
}
