/*
 * Carries a list of per-group update timestamps, one GroupUpdateTime per group, in the shape shown
 * on the list field.
 */
package com.garsavan.zuobiao.data.model.response;

import java.util.List;

public class GroupUpdateTimeData extends BaseData {

    /**
     * {
     * "list":[
     * {
     * "groupId":1, 群ID
     * "updateTimestamp":1556870637939 群信息更新时间
     * }
     * ]
     * }
     */
    public List<GroupUpdateTime> list;

    /**
     * Non-static inner class with the two fields from the sample. Both are primitive longs, so an
     * absent groupId or updateTimestamp reads as 0 rather than null.
     */
    public class GroupUpdateTime extends BaseData {
        public long groupId;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "GroupUpdateTime{" +
                    "groupId=" + groupId +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "GroupUpdateTimeData{" +
                "list=" + list +
                '}';
    }
}
