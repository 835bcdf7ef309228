/*
 * Response page of schedules with count and total. The repository reads nextScheId as the cursor
 * for the next page and stops paging when it is 0.
 */
package com.garsavan.zuobiao.schedule.data.model.response;

import com.garsavan.zuobiao.data.model.response.BaseData;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;

import java.util.List;

public class ScheduleListData extends BaseData {

    public int count;
    public int total;
    public long nextScheId;
    public List<ScheduleViewModel> schedules;

    @Override
    public String toString() {
        return "ScheduleListData{" +
                "count=" + count +
                ", total=" + total +
                ", nextScheId=" + nextScheId +
                ", schedules=" + schedules +
                '}';
    }
}
