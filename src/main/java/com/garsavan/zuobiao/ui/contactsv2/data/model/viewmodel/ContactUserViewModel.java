/*
 * Wraps a stored Contact with an id, several status integers and an online flag, forming one row
 * of the indexed contact list.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel;

import android.text.TextUtils;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.zuobiao.data.model.Contact;

import java.io.Serializable;

/**
 * 联系人实体类
 */
public class ContactUserViewModel extends BaseIndexPinyinBean implements Serializable {
    public Contact contact;
    public String cubeId;
    public int condition;
    public int deviceType;
    public int network;
    public boolean online;

    @Override
    public String getTarget() {
        // Uses the contact's own name and falls back to the linked user's display name when that
        // name is null or empty. Contact must be non-null, and so must its user when the name is
        // empty.
        return TextUtils.isEmpty(contact.realmGet$name()) ? contact.realmGet$user().realmGet$displayName() : contact.realmGet$name();
    }

    @Override
    public String toString() {
        return "ContactUserViewModel{" +
                "contact=" + contact +
                ", cubeId='" + cubeId + '\'' +
                ", condition=" + condition +
                ", deviceType=" + deviceType +
                ", network=" + network +
                ", online=" + online +
                '}';
    }
}
