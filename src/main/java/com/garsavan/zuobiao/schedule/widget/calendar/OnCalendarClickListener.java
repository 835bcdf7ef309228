package com.garsavan.zuobiao.schedule.widget.calendar;

/**
 * Told when the user picks a day on a calendar, or turns it to another page. Months are 0-based,
 * as in java.util.Calendar.
 */
public interface OnCalendarClickListener {

    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
