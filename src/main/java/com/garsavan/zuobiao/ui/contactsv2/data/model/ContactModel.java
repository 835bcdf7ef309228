/*
 * One contact record with company, name, job, remark text, role, id, timestamps, a friend flag,
 * and remark phones and emails; it and its nested remark class are Serializable.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人
 */

public class ContactModel implements Serializable {

    public String company;
    public String name;
    public String job;
    public String remarkMessage;
    public int role;
    /**
     * Declared int here, while AddContactModel and DeleteModel hold contactId as long, so passing
     * one to the other needs a cast.
     */
    public int contactId;
    public long updateTimestamp;
    public long createTimestamp;
    public boolean isFriend;
    public ContactsRemark remarkContacts;

    /**
     * As a non-static inner class it serializes together with a reference to its enclosing
     * ContactModel.
     */
    public class ContactsRemark implements Serializable {

        public List<String> emails;
        public List<String> phones;

        @Override
        public String toString() {
            return "ContactsRemark{" +
                    "emails=" + emails +
                    ", phones=" + phones +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ContactModel{" +
                "company='" + company + '\'' +
                ", name='" + name + '\'' +
                ", job='" + job + '\'' +
                ", remarkMessage='" + remarkMessage + '\'' +
                ", role=" + role +
                ", contactId=" + contactId +
                ", updateTimestamp=" + updateTimestamp +
                ", createTimestamp=" + createTimestamp +
                ", isFriend=" + isFriend +
                ", remarkContacts=" + remarkContacts +
                '}';
    }
}
