/*
 * Response model holding the total number of contacts an import counted.
 */
package com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel;

import com.garsavan.zuobiao.data.model.response.BaseData;

/**
 * 通讯录导入viewmodel
 */
public class ContactImportViewModel extends BaseData {
    public int count;//导入总数
}
