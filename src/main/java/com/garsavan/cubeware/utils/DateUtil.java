package com.garsavan.cubeware.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 * <p>
 * 月份：getMonth(long) 与 Calendar 一致从 0 起；getMonth(Date)、getCurrentMonth() 与
 * getCustomizationTime 的 month 参数从 1 起。
 */
public class DateUtil {

    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    private static Calendar calendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    private static Calendar startOfDay(long time) {
        Calendar calendar = calendar(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 时间戳转 "yyyy-MM-dd"
     */
    public static String dateToString(long time) {
        return dateToString(time, DEFAULT_DATE_FORMAT);
    }

    public static String dateToString(long time, String pattern) {
        return format(pattern).format(new Date(time));
    }

    /**
     * 日期转 "yyyy-MM-dd"
     */
    public static String dateToString(Date date) {
        return dateToString(date, DEFAULT_DATE_FORMAT);
    }

    public static String dateToString(Date date, String pattern) {
        return format(pattern).format(date);
    }

    /**
     * 按 "yyyy-MM-dd" 解析；解析失败时为 null
     */
    public static Date stringToDate(String text) {
        return stringToDate(text, DEFAULT_DATE_FORMAT);
    }

    public static Date stringToDate(String text, String pattern) {
        try {
            return format(pattern).parse(text);
        } catch (ParseException e) {
            LogUtil.e("stringToDate:" + e.getMessage());
            return null;
        }
    }

    public static long dateToLong(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * 今天加 distanceDay 天的日期，"yyyy-MM-dd"（-1 为昨天）
     */
    public static String getOldDate(int distanceDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, distanceDay);
        return format(DEFAULT_DATE_FORMAT).format(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd" 形式的日期是否今天
     */
    public static boolean IsToday(String day) throws ParseException {
        Date date = format(DEFAULT_DATE_FORMAT).parse(day);
        return isSameDate(date, new Date());
    }

    /**
     * "yyyy-MM-dd" 形式的日期是否昨天
     */
    public static boolean IsYesterday(String day) throws ParseException {
        Date date = format(DEFAULT_DATE_FORMAT).parse(day);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDate(date, yesterday.getTime());
    }

    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = calendar(date1.getTime());
        Calendar c2 = calendar(date2.getTime());
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYear(Date date1, Date date2) {
        return calendar(date1.getTime()).get(Calendar.YEAR) == calendar(date2.getTime()).get(Calendar.YEAR);
    }

    /**
     * 同年同月
     */
    public static boolean isMonth(Date date1, Date date2) {
        Calendar c1 = calendar(date1.getTime());
        Calendar c2 = calendar(date2.getTime());
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    /**
     * 时间戳是否在最近 24 小时之外（过期）
     */
    public static boolean isDay(long time) {
        return getCurrentTimeMillis() - time > 24L * 60 * 60 * 1000;
    }

    /**
     * time 是否在 [begin, end] 之间
     */
    public static boolean belongCalendar(Date time, Date begin, Date end) {
        return !time.before(begin) && !time.after(end);
    }

    /**
     * 两个日期相差的自然天数（date2 减 date1，按日历日计，不看时分）
     */
    public static int differentDays(Date date1, Date date2) {
        long start = startOfDay(date1.getTime()).getTimeInMillis();
        long end = startOfDay(date2.getTime()).getTimeInMillis();
        return (int) Math.round((end - start) / (24d * 60 * 60 * 1000));
    }

    public static int getYear(long time) {
        return calendar(time).get(Calendar.YEAR);
    }

    public static int getYear(Date date) {
        return getYear(date.getTime());
    }

    /**
     * 月份，从 0 起（与 Calendar.MONTH 相同）
     */
    public static int getMonth(long time) {
        return calendar(time).get(Calendar.MONTH);
    }

    /**
     * 月份，从 1 起
     */
    public static int getMonth(Date date) {
        return calendar(date.getTime()).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfMonth(Date date) {
        return getDay(date.getTime());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，从 1 起
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * 今年 1 月 1 日 0 点的时间戳
     */
    public static long getTimeOfYearStart() {
        Calendar calendar = startOfDay(getCurrentTimeMillis());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * 今天 0 点
     */
    public static long getStartTime() {
        return startOfDay(getCurrentTimeMillis()).getTimeInMillis();
    }

    /**
     * 今天 23:59:59.999
     */
    public static long getEndTime() {
        return getStartTime() + 24L * 60 * 60 * 1000 - 1;
    }

    /**
     * 指定日期（month 从 1 起）0 点的时间戳
     */
    public static long getCustomizationTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 星期几，如 "星期一"
     */
    public static String getWeekOfDate(Date date) {
        int index = calendar(date.getTime()).get(Calendar.DAY_OF_WEEK) - 1;
        return WEEK_DAYS[index];
    }

    /**
     * "yyyy年MM月dd日"
     */
    public static String getYearTime(Date date) {
        return dateToString(date, "yyyy年MM月dd日");
    }

    /**
     * "HH:mm"
     */
    public static String getHourTime(Date date) {
        return dateToString(date, "HH:mm");
    }

    /**
     * "yyyy年MM月dd日 星期X HH:mm"
     */
    public static String getYearTimeWithWeekInfo(Date date) {
        return getYearTime(date) + " " + getWeekOfDate(date) + " " + getHourTime(date);
    }

    /**
     * "MM月dd日 星期X HH:mm"
     */
    public static String getMonthTimeWeekInfo(Date date) {
        return dateToString(date, "MM月dd日") + " " + getWeekOfDate(date) + " " + getHourTime(date);
    }

    /**
     * 今年的日期不带年份（同 getMonthTimeWeekInfo），其它年份带年份（同 getYearTimeWithWeekInfo）
     */
    public static String getTimeWithWeekInfo(Date date) {
        if (getYear(date) == getCurrentYear()) {
            return getMonthTimeWeekInfo(date);
        }
        return getYearTimeWithWeekInfo(date);
    }

    /**
     * 新闻时间：一分钟内 "刚刚"，一小时内 "N分钟前"，一天内 "N小时前"，更早 "MM-dd"
     */
    public static String getHourOrMinute(long time) {
        long diff = getCurrentTimeMillis() - time;
        long minute = 60 * 1000;
        if (diff < minute) {
            return "刚刚";
        }
        if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        }
        if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        }
        return dateToString(time, "MM-dd");
    }

    /**
     * 年龄：今年减出生年
     */
    public static int getAgeFromBirthTime(long birthTime) {
        return getCurrentYear() - getYear(birthTime);
    }

    /**
     * 消息时间的显示：今天 "HH:mm"，昨天 "昨天 HH:mm"，本周（周一起）内更早的 "星期X HH:mm"，
     * 今年更早的 "MM-dd HH:mm"，往年 "yyyy-MM-dd HH:mm"
     */
    public static String getTimeShowString(long time) {
        return getTimeShowString(time, getCurrentTimeMillis());
    }

    /**
     * 以 now 为当前时间的 getTimeShowString
     */
    static String getTimeShowString(long time, long now) {
        long todayStart = startOfDay(now).getTimeInMillis();
        long dayMillis = 24L * 60 * 60 * 1000;
        String hourMinute = dateToString(time, "HH:mm");
        if (time >= todayStart) {
            return hourMinute;
        }
        if (time >= todayStart - dayMillis) {
            return "昨天 " + hourMinute;
        }
        Calendar weekStart = startOfDay(now);
        weekStart.setFirstDayOfWeek(Calendar.MONDAY);
        int offset = (weekStart.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        weekStart.add(Calendar.DAY_OF_MONTH, -offset);
        if (time >= weekStart.getTimeInMillis()) {
            return getWeekOfDate(new Date(time)) + " " + hourMinute;
        }
        if (getYear(time) == getYear(now)) {
            return dateToString(time, "MM-dd HH:mm");
        }
        return dateToString(time, "yyyy-MM-dd HH:mm");
    }
}
