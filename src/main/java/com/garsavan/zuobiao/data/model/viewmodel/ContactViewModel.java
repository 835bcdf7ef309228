/*
 * Wraps a Contact for a pinyin-indexed list. getTarget returns the contact's name.
 */
package com.garsavan.zuobiao.data.model.viewmodel;

import com.garsavan.cubeware.widgets.indexbar.bean.BaseIndexPinyinBean;
import com.garsavan.zuobiao.data.model.Contact;

import java.io.Serializable;

public class ContactViewModel extends BaseIndexPinyinBean implements Serializable {

    public Contact contact;

    @Override
    public String getTarget() {
        return contact.realmGet$name();
    }

    @Override
    public String toString() {
        return "ContactModel{" +
                "contact=" + contact +
                "} " + super.toString();
    }
}
