/*
 * Wraps a list of ContactUserDataModel entries and does not override toString.
 */
package com.garsavan.zuobiao.data.model.response;

import com.garsavan.zuobiao.ui.contactsv2.data.model.ContactUserDataModel;

import java.util.List;

/**
 * 获取所有的联系人信息
 */


public class ContactListModelV2 extends BaseData {

    public List<ContactUserDataModel> list;

}
