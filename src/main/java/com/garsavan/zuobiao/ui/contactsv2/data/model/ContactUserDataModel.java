/*
 * Pairs one contact record with its user profile, as an element of ContactsListInfo.list.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model;

import com.garsavan.zuobiao.data.model.response.BaseData;

/**
 * 联系人和人物信息数据模型
 */

public class ContactUserDataModel extends BaseData {

    public ContactModel contact;
    public UserModel user;

}
