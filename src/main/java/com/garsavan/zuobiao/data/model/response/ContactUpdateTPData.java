/*
 * Lists contact ids with their update timestamps, held in the static nested ContactUpdateTimeStamp
 * class.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 联系人获取联系人列表数据对象
 */
public class ContactUpdateTPData extends BaseData{


    public List<ContactUpdateTimeStamp> list;

    public static class ContactUpdateTimeStamp extends BaseData{

        public long contactId;
        public long updateTimestamp;
    }
}
