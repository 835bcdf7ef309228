/*
 * A paged list of contacts, with page counters, a nextContactId value and the Contact entries.
 * Contact is a static nested class, so unlike Application or Group it can be created without an
 * enclosing instance. Each Contact has a contact id, a userId, a name, a remark, an avatar, email
 * and phone, and isFriend and isRegistered flags.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 获取所有的联系人信息
 */
public class ContactListData extends BaseData {

    public int currentPage;
    public long nextContactId;
    /**
     * timestamp is an int, while each Contact's updateTimestamp is a long.
     */
    public int timestamp;
    public int totalCount;
    public int totalPage;
    public List<Contact> contacts;

    @Override
    public String toString() {
        return "ContactListData{" +
                "currentPage=" + currentPage +
                ", nextContactId=" + nextContactId +
                ", timestamp=" + timestamp +
                ", totalCount=" + totalCount +
                ", totalPage=" + totalPage +
                ", contacts=" + contacts +
                '}';
    }

    public static class Contact extends BaseData {

        public String avatar;
        public long contactId;
        public String email;
        public boolean isFriend;
        public boolean isRegistered;
        public String name;
        public String remark;
        public String phone;
        /**
         * userId is an int here, while the user and group responses use long ids.
         */
        public int userId;
        public long updateTimestamp;

        /**
         * The text ends with Object's class-name@hash string through BaseData.
         */
        @Override
        public String toString() {
            return "Contact{" +
                    "avatar='" + avatar + '\'' +
                    ", contactId=" + contactId +
                    ", email='" + email + '\'' +
                    ", isFriend=" + isFriend +
                    ", isRegistered=" + isRegistered +
                    ", name='" + name + '\'' +
                    ", remark='" + remark + '\'' +
                    ", phone='" + phone + '\'' +
                    ", userId=" + userId +
                    ", updateTimestamp=" + updateTimestamp +
                    "} " + super.toString();
        }
    }
}
