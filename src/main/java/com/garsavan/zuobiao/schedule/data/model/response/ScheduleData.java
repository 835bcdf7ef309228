/*
 * Response body that wraps one ScheduleViewModel in the schedule field; its toString prints only
 * that field.
 */
package com.garsavan.zuobiao.schedule.data.model.response;

import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

public class ScheduleData extends BaseData {

    public ScheduleViewModel schedule;

    @Override
    public String toString() {
        return "ScheduleData{" +
                "schedule=" + schedule +
                '}';
    }
}
