package com.garsavan.zuobiao.schedule.widget.calendar.schedule;

/**
 * The schedule list under the calendar. OPEN: the list is pulled up and the calendar folded to the
 * week of the selected day. CLOSE: the list is down and the calendar shows the whole month.
 */
public enum ScheduleState {
    OPEN, CLOSE
}
