package com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel;

import com.garsavan.cubeware.widgets.recyclerview.entity.MultiItemEntity;

/**
 * 好友手机号码viewmodel
 */
public class InformationViewModel implements MultiItemEntity {
    public String number;//号码
    public String email;//邮箱
    public int type;//类型  1：邮箱 2：电话 3：邮箱添加 4：电话添加

    @Override
    public int getItemType() {
        // The adapter picks the row layout from this value, so it must stay one of the four codes
        // above.
        return type;
    }
}
