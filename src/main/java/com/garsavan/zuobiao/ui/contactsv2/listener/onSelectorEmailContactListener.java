package com.garsavan.zuobiao.ui.contactsv2.listener;

import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;

/**
 * description：选择邮件联系人
 */
public interface onSelectorEmailContactListener {


    /**
     * 选择了邮箱
     * @param type
     */
    void selector(int type,ContactDetailViewModel viewModel);

}
