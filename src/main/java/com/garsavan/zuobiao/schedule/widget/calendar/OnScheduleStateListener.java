package com.garsavan.zuobiao.schedule.widget.calendar;

import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleState;

/**
 * Told when the schedule list is pulled up over the calendar (OPEN, the calendar folds to one
 * week) or let down again (CLOSE, the whole month shows).
 */
public interface OnScheduleStateListener {

    void setState(ScheduleState state);
}
