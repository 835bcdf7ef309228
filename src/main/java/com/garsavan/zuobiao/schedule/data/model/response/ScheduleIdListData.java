/*
 * Response body for a schedule id query: total, the start and end timestamps, and a list of
 * entries pairing a scheId with its updateTimestamp. The repository merges these lists across
 * pages through a HashSet, so the equals and hashCode below decide which entries count as
 * duplicates. toString labels the timestamps endTime and startTime.
 */
package com.garsavan.zuobiao.schedule.data.model.response;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

public class ScheduleIdListData extends BaseData {

    public int total;
    public long startTimestamp;
    public long endTimestamp;
    public List<ScheduleId> list;

    @Override
    public String toString() {
        return "ScheduleIdListData{" +
                "endTime=" + endTimestamp +
                ", list=" + list +
                ", startTime=" + startTimestamp +
                ", total=" + total +
                '}';
    }

    public class ScheduleId implements Serializable {
        public long scheId;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "ScheduleId{" +
                    "scheId=" + scheId +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }

        @Override
        public int hashCode() {
            // Casting the long to int keeps only its low 32 bits. Ids that differ only in the
            // higher bits share a bucket but stay distinct through equals.
            return (int) scheId;
        }

        @Override
        public boolean equals(Object obj) {
            // Two entries are equal only when both scheId and updateTimestamp match, so one id
            // with two timestamps survives deduplication twice.
            boolean flag = false;
            if (obj instanceof ScheduleId) {
                ScheduleId scheduleId = (ScheduleId) obj;
                if (this.scheId == scheduleId.scheId && this.updateTimestamp == scheduleId.updateTimestamp) {
                    flag = true;
                }
            }
            return flag;
        }
    }
}
