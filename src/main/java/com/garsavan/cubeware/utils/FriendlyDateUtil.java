/*
 * Turns timestamps into short relative or calendar labels for chat, list and mail screens,
 * comparing them with the local midnight from todayStart() and with the current year. Each method
 * tests its buckets from newest to oldest and returns on the first match. Every format call
 * creates its own SimpleDateFormat with the Chinese locale.
 */
package com.garsavan.cubeware.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 友好的时间显示
 */
public class FriendlyDateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;
    /**
     * Indexed by DAY_OF_WEEK minus 1, starting with Sunday.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static long todayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static boolean isThisYear(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
    }

    /**
     * 一分钟内 "刚刚"，一小时内 "N分钟前"，今天 "今天 HH:mm"，昨天 "昨天 HH:mm"，
     * 今年 "MM-dd HH:mm"，往年 "yyyy-MM-dd HH:mm"
     */
    public static String friendlyTime(long time) {
        long diff = System.currentTimeMillis() - time;
        long today = todayStart();
        // The diff >= 0 guards keep future times out of the relative buckets, so a future time
        // later today reads "今天 HH:mm" instead.
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * MINUTE) {
            // Integer division truncates, so 59 minutes 59 seconds ago shows 59分钟前.
            return diff / MINUTE + "分钟前";
        }
        // Times less than an hour old have already returned, so this bucket holds the earlier part
        // of today.
        if (time >= today && time < today + DAY) {
            return "今天 " + format(time, "HH:mm");
        }
        // Yesterday covers the 24 hours before today's midnight.
        if (time >= today - DAY && time < today) {
            return "昨天 " + format(time, "HH:mm");
        }
        if (isThisYear(time)) {
            return format(time, "MM-dd HH:mm");
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 列表里的时间：今天 "HH:mm"，昨天 "昨天"，今年 "MM-dd"，往年 "yyyy-MM-dd"
     */
    public static String recentTime(long time) {
        long today = todayStart();
        // Unlike friendlyTime, there are no relative labels: any time within today shows HH:mm.
        if (time >= today && time < today + DAY) {
            return format(time, "HH:mm");
        }
        if (time >= today - DAY && time < today) {
            return "昨天";
        }
        if (isThisYear(time)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 邮件列表的时间：今天 "HH:mm"，昨天 "昨天"，更早 "yyyy/MM/dd"；showTime 时昨天和更早的后面带 " HH:mm"
     */
    public static String getRecentDate(Date date, boolean showTime) {
        long time = date.getTime();
        long today = todayStart();
        String hourMinute = format(time, "HH:mm");
        // A time from today ignores showTime and shows only the hour and minute.
        if (time >= today && time < today + DAY) {
            return hourMinute;
        }
        String text;
        if (time >= today - DAY && time < today) {
            text = "昨天";
        } else {
            // Older dates include the year, even when they fall in the current year.
            text = format(time, "yyyy/MM/dd");
        }
        return showTime ? text + " " + hourMinute : text;
    }

    /**
     * 周几，如 "周一"
     */
    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 两个日期是否在同一周（周一为一周的第一天）
     */
    public static boolean isSameWeekDates(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setFirstDayOfWeek(Calendar.MONDAY);
        // A Monday start with at least 4 days in the first week gives ISO-8601 weeks, so the last
        // days of December can fall into week 1 of the next week-year.
        c1.setMinimalDaysInFirstWeek(4);
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setFirstDayOfWeek(Calendar.MONDAY);
        c2.setMinimalDaysInFirstWeek(4);
        c2.setTime(date2);
        // Comparing getWeekYear rather than YEAR keeps a week that spans New Year together: a
        // late-December day and an early-January day in the same ISO week compare equal.
        return c1.getWeekYear() == c2.getWeekYear() && c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * 邮件详情的发送时间："yyyy年MM月dd日 周X HH:mm"
     */
    public static String formatDataToMail(long time) {
        return format(time, "yyyy年MM月dd日") + " " + getWeek(new Date(time)) + " " + format(time, "HH:mm");
    }

    /**
     * type 为 2 时 "yyyy-MM-dd"，其它 "yyyy-MM-dd HH:mm"
     */
    public static String formatData(long time, int type) {
        // Any type other than 2, including 0 or a negative value, gets both date and time.
        if (type == 2) {
            return format(time, "yyyy-MM-dd");
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }
}
