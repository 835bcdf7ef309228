/*
 * Copies contact records from the ContactListData response into Realm Contact objects, singly or
 * as a list, field by field without changing any value.
 */
package com.garsavan.zuobiao.data.model.mapper;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.data.model.Contact;
import com.garsavan.zuobiao.data.model.response.ContactListData;

import java.util.ArrayList;
import java.util.List;

public class ContactMapper {
    //把ContactListData.Contact接口数据对象转化为Contact对象
    public Contact convertFrom(ContactListData.Contact ex) {
        Contact mdata = null;
        if (ex == null) {
            LogUtil.e("contact can't be null");
            return mdata;
        }
        // The Contact is created before the copy, so if a setter throws, the partly filled object
        // is still returned rather than null.
        mdata = new Contact();
        try {
            mdata.realmSet$userId(ex.userId);
            mdata.realmSet$phone(ex.phone);
            mdata.realmSet$avatar(ex.avatar);
            mdata.realmSet$contactId(ex.contactId);
            mdata.realmSet$name(ex.name);
            mdata.realmSet$remark(ex.remark);
            mdata.realmSet$email(ex.email);
            mdata.realmSet$isRegistered(ex.isRegistered);
            mdata.realmSet$isFriend(ex.isFriend);
            mdata.realmSet$updateTimestamp(ex.updateTimestamp);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("ContactListData.Contact转化为Contact异常");
        }
        return mdata;
    }

    //把ContactListData.Contact接口数据对象列表转化为Contact对象列表
    public List<Contact> convertFrom(List<ContactListData.Contact> dataContacts) {
        // Only a null list returns null; an empty list gives an empty result, unlike
        // CategoryMapper.
        if (dataContacts == null) {
            LogUtil.e("contacts can't be null");
            return null;
        }
        List<Contact> mdatas = new ArrayList<>();
        for (ContactListData.Contact ex : dataContacts) {
            // Null elements become null entries, keeping the input's size and order.
            Contact mdata = convertFrom(ex);
            mdatas.add(mdata);
        }
        return mdatas;
    }
}
