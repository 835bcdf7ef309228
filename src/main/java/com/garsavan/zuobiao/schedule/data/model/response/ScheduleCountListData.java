/*
 * Response body that carries a list of per-day entries, each pairing a day string with an int
 * count. Both toString methods print every field for logging.
 */
package com.garsavan.zuobiao.schedule.data.model.response;

import com.garsavan.zuobiao.data.model.response.BaseData;

import java.io.Serializable;
import java.util.List;

public class ScheduleCountListData extends BaseData {

    public List<ScheduleCount> list;

    @Override
    public String toString() {
        return "ScheduleCountListData{" +
                "list=" + list +
                '}';
    }

    public class ScheduleCount implements Serializable {
        public String day;
        public int count;

        @Override
        public String toString() {
            return "ScheduleCount{" +
                    "day='" + day + '\'' +
                    ", count=" + count +
                    '}';
        }
    }
}
