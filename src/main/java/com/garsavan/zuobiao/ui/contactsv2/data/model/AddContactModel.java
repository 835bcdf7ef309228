/*
 * Response to creating a custom contact, carrying the new contact's id, timestamps, name, remark
 * text, and remark phone numbers and emails.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * 新增自定义联系人响应实体类
 */

public class AddContactModel extends BaseData {

    public ContactSimpleInfo contact;

    /**
     * A non-static inner class, so each instance keeps a reference to an AddContactModel.
     */
    public class ContactSimpleInfo implements Serializable {
        public long contactId;
        public long createTimestamp;
        public long updateTimestamp;
        public String name;
        public String remarkMessage;
        public ContactsRemark remarkContacts;

        @Override
        public String toString() {
            return "ContactSimpleInfo{" +
                    "contactId=" + contactId +
                    ", createTimestamp=" + createTimestamp +
                    ", updateTimestamp=" + updateTimestamp +
                    ", name='" + name + '\'' +
                    ", remarkMessage='" + remarkMessage + '\'' +
                    ", remarkContacts=" + remarkContacts +
                    '}';
        }
    }

    public class ContactsRemark implements Serializable {

        /**
         * Named phone here but phones in ContactModel.ContactsRemark, so the two take values from
         * different keys when bound by field name. Both fields are package-private.
         */
        List<String> phone;
        List<String> emails;

        @Override
        public String toString() {
            return "ContactsRemark{" +
                    "phone=" + phone +
                    ", emails=" + emails +
                    '}';
        }
    }

}
