/*
 * Lists contacts with their update times, each entry holding a contactId and an updateTimestamp.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

/**
 * 返回联系人更新时间
 */
public class ContactUpdateTimeData extends BaseData {

    public List<ContactUpdateTime> list;

    @Override
    public String toString() {
        return "ContactUpdateTimeData{" +
                "list=" + list +
                '}';
    }

    /**
     * This class is non-static and not a BaseData subclass, so it needs an enclosing
     * ContactUpdateTimeData and is not Serializable.
     */
    public class ContactUpdateTime {
        public long contactId;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "ContactUpdateTime{" +
                    "contactId=" + contactId +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }
}
