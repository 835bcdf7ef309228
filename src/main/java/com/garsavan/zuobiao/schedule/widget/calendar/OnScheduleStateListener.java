package com.garsavan.zuobiao.schedule.widget.calendar;

import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleState;

/**
 * Told when the calendar above the schedule list opens to the whole month or closes to one week.
 */
public interface OnScheduleStateListener {

    void setState(ScheduleState state);
}
