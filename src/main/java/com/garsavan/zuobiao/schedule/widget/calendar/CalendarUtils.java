package com.garsavan.zuobiao.schedule.widget.calendar;

import java.util.Calendar;

/**
 * Date sums for the schedule calendar. Months are 0-based as in java.util.Calendar; a month out of
 * 0..11 rolls into the year before or after (month -1 of 2024 is December 2023).
 */
public class CalendarUtils {

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = monthStart(year, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月第一天 00:00:00.000 的时间戳
     */
    public static long getFirstDayStamp(int year, int month) {
        return monthStart(year, month).getTimeInMillis();
    }

    /**
     * 某月最后一天 23:59:59.999 的时间戳
     */
    public static long getLastDayStamp(int year, int month) {
        Calendar calendar = monthStart(year, month);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * 时间戳加上若干年、月、日（可为负）
     */
    public static long updateTimestamp(long timestamp, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 某月一号是周几，周日为 0
     */
    public static int getFirstDayWeek(int year, int month) {
        return monthStart(year, month).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**
     * 某天在月历中的行（0 起），每行从周日开始
     */
    public static int getWeekRow(int year, int month, int day) {
        return (getFirstDayWeek(year, month) + day - 1) / 7;
    }

    /**
     * 月历的 42 格（6 行 × 7 列，从一号所在周的周日开始），每格 {year, month, day}，
     * 首尾格是上月和下月的日子
     */
    public static int[][] getMonthGrid(int year, int month) {
        Calendar calendar = monthStart(year, month);
        calendar.add(Calendar.DAY_OF_MONTH, -getFirstDayWeek(year, month));
        int[][] grid = new int[42][];
        for (int i = 0; i < grid.length; i++) {
            grid[i] = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return grid;
    }

    private static Calendar monthStart(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1, 0, 0, 0);
        // Reading a field makes Calendar roll an out-of-range month into its real year.
        calendar.get(Calendar.YEAR);
        return calendar;
    }
}
