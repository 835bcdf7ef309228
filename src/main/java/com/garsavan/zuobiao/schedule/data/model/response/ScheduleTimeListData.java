/*
 * Response body that carries a list of per-day entries, each pairing a day string with an
 * updateTimestamp. It has the same shape as the count list response, but its second field is a
 * timestamp.
 */
package com.garsavan.zuobiao.schedule.data.model.response;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

public class ScheduleTimeListData extends BaseData {

    public List<ScheduleTime> list;

    @Override
    public String toString() {
        return "ScheduleTimeListData{" +
                "list=" + list +
                '}';
    }

    public class ScheduleTime implements Serializable {
        public String day;
        public long updateTimestamp;

        @Override
        public String toString() {
            return "ScheduleTime{" +
                    "day='" + day + '\'' +
                    ", updateTimestamp=" + updateTimestamp +
                    '}';
        }
    }
}
