/*
 * Converts between epoch milliseconds and text, checks whether a reminder lead time is still ahead
 * of now, builds Dates at a given clock time with a day offset, and produces the short time labels
 * shown for a schedule entry. The label methods branch on the same questions, asked through
 * DateUtil: is there an end time (0 means none), do start and end fall on one day, how many days
 * apart are they, and does either fall on today or on a given day. The Calendars and formatters
 * built here use the device's default time zone and locale, so results follow the device settings
 * and clock.
 */
package com.garsavan.zuobiao.schedule.utils;

import android.text.TextUtils;

import com.garsavan.cubeware.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleDateUtil {

    /**
     * 时间戳转换时间
     */
    public static String timeStamp2Date(long timestamp, String format) {
        // A timestamp of 0 is treated as unset and gives an empty string rather than the epoch
        // date.
        String result = "";
        if (timestamp == 0) {
            return result;
        }

        // A null or empty format falls back to the full date and time to the second.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        result = sdf.format(new Date(timestamp));

        return result;
    }

    /**
     * 时间转换时间戳
     * @param date
     * @param format
     * @return
     */
    public static long date2TimeStamp(String date, String format) {
        long result = 0;

        // Any failure, such as a null or malformed format or text that does not parse, is printed
        // and yields 0, the same value timeStamp2Date treats as unset.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    /**
     * Returns true when the reminder moment, time minus the lead named by remind, is still after
     * now; e.g. 提前5分 with time = now + 4 minutes gives now - 1 minute, so false. 不提醒 and 日程开始时
     * return true without looking at the time, and any other label returns false. remind must not
     * be null, since equals is called on it.
     */
    public static boolean getDateRemind(long time, String remind)
    {
        long nowTime = DateUtil.getCurrentTimeMillis();    //判断提醒时间是否还在当前时间之后
        if (remind.equals("提前1分"))
        {
            if (time - 1*60*1000> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前5分"))
        {
            if (time - 1*60*1000*5> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前10分"))
        {
            if (time - 1*60*1000*10> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前15分"))
        {
            if (time - 1*60*1000*15> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前30分"))
        {
            if (time - 1*60*1000*30> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前1小时"))
        {
            if (time- 1*60*1000*60> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("提前1天"))
        {
            // The one-day lead is 86,400,000 ms, which still fits in int arithmetic before being
            // subtracted from the long time.
            if (time - 1*60*1000*60*24> nowTime)
            {
                return true;
            }
            return false;
        }
        else if (remind.equals("不提醒"))
        {
            return true;
        }
        else if (remind.equals("日程开始时"))
        {
            return true;
        }
        return false;
    }

    /**
     *
     * @param hour
     * @param minute
     * @param second
     * @param dateDiff 日期的偏移量
     *                 当前日期为0，一天前-1(负数)，一天后1（正数）
     * @return
     */
    public static Date getNeedTime(int hour, int minute, int second, int dateDiff, int ... ms)
    {
        // Starts from the current moment, shifts by whole days, then overwrites the time of day;
        // e.g. dateDiff -1 with 8, 30, 0 gives yesterday at 08:30:00.000.
        Calendar calendar = Calendar.getInstance();
        if(dateDiff != 0){
            calendar.add(calendar.DATE, dateDiff);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        // Only exactly one extra vararg sets the milliseconds; none, or two or more, leave them at
        // 0.
        if (ms.length == 1) {
            calendar.set(Calendar.MILLISECOND, ms[0]);
        }
        return calendar.getTime();
    }

    /**
     * Works like getNeedTime but takes the day from timestamp instead of from today.
     */
    public static Date getCoustomNeedTime(long timestamp, int hour, int minute, int second,int dateDiff,int ... ms)
    {
        Date startTime = new Date(timestamp);
        int year = DateUtil.getYear(startTime);
        // The month from DateUtil is lowered by one to feed Calendar.MONTH, which counts January
        // as 0.
        int month = DateUtil.getMonth(startTime) - 1;
        int day = DateUtil.getDayOfMonth(startTime);
        Calendar calendar = Calendar.getInstance();
        // Year, month and day are set from timestamp, then shifted by dateDiff days.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        if(dateDiff != 0){
            calendar.add(calendar.DATE, dateDiff);
        }
        // The clock fields are set after the day shift, so the add never alters the requested
        // hour, minute and second.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        if (ms.length == 1) {
            calendar.set(Calendar.MILLISECOND, ms[0]);
        }
        return calendar.getTime();
    }

    /**
     * 日程时间的显示
     * @param startSecond
     * @param endSecond
     * @return
     */
    public static String todaySchedule(long startSecond,long endSecond,long todaySecond)
    {
        // Builds the label for a list showing the day of todaySecond: with no end, just the start
        // time; for a span the DateUtil day count puts above 1, the start time if it starts that
        // day, the end time plus 结束 if it ends that day, or 全天 for a day in between. Any exception
        // from DateUtil is printed and the empty string is returned.
        String time = "";
        try
        {
            if(endSecond == 0){
                time = DateUtil.dateToString(startSecond,"HH:mm");
            }else{
                boolean startIsToday = DateUtil.isSameDate(new Date(startSecond),new Date(todaySecond));
                boolean endIsToday = DateUtil.isSameDate(new Date(endSecond),new Date(todaySecond));
                if(DateUtil.differentDays(new Date(startSecond),new Date(endSecond)) > 1){
                    if(startIsToday || endIsToday){
                        if(startIsToday){
                            time = DateUtil.dateToString(startSecond,"HH:mm");
                        }else if(endIsToday){
                            time = DateUtil.dateToString(endSecond,"HH:mm") + "结束";
                        }else{
                            if(DateUtil.IsToday(DateUtil.dateToString(startSecond)) && DateUtil.differentDays(new Date(startSecond), new Date(todaySecond)) < 1){
                                time = DateUtil.dateToString(startSecond, "HH:mm");
                            }else{
                                time = DateUtil.dateToString(startSecond,"HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                            }
                        }
                    }else{
                        time = "全天";
                    }
                }else{
                    // Shorter spans show the start to end range when both lie on one day;
                    // otherwise the start time when starting on the viewed day, the end time with
                    // 结束 when ending on it, and the start time as the fallback.
                    if(DateUtil.isSameDate(new Date(startSecond),new Date(endSecond))){
                        time = DateUtil.dateToString(startSecond,"HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                    }else if(startIsToday){
                        time = DateUtil.dateToString(startSecond, "HH:mm");
                    }else if(endIsToday){
                        time = DateUtil.dateToString(endSecond, "HH:mm") + "结束";
                    }else{
                        time = DateUtil.dateToString(startSecond,"HH:mm");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 日程时间的显示
     * @param startSecond
     * @param endSecond
     * @return
     */
    public static String todayScheduleOne(long startSecond,long endSecond)
    {
        // Follows the same label rules as todaySchedule, but compares against the current date
        // through DateUtil.IsToday on the formatted start or end instead of a passed-in day.
        String time = "";
        try
        {
            if(endSecond == 0){
                time = DateUtil.dateToString(startSecond,"HH:mm");
            }else{
                if(DateUtil.differentDays(new Date(startSecond),new Date(endSecond)) > 1){
                    if(DateUtil.IsToday(DateUtil.dateToString(startSecond)) || DateUtil.IsToday(DateUtil.dateToString(endSecond))){
                        if(DateUtil.IsToday(DateUtil.dateToString(startSecond))){
                            time = DateUtil.dateToString(startSecond,"HH:mm");//开始时间（当天）
                        }else if(DateUtil.isSameDate(new Date(startSecond),new Date(endSecond))){
                            time = DateUtil.dateToString(startSecond,"HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");//开始时间 结束时间
                        }else{
                            time = DateUtil.dateToString(endSecond, "HH:mm") + "结束";//结束时间（当天）
                        }
                    }else{
                        time = "全天";
                    }
                }else{
                    if(DateUtil.isSameDate(new Date(startSecond),new Date(endSecond))){
                        time = DateUtil.dateToString(startSecond,"HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");//开始时间 结束时间
                    }else{
                        // For a short span over two days, the end time with 结束 is shown when the
                        // end falls today, otherwise the start time, whether or not the start is
                        // today.
                        if(!DateUtil.IsToday(DateUtil.dateToString(endSecond))){
                            time = DateUtil.dateToString(startSecond,"HH:mm");//开始时间
                        }else{
                            time = DateUtil.dateToString(endSecond,"HH:mm") + "结束";//结束时间（当天）
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 格式化  yyyy年MM月dd日 EE HH:mm
     * @param startSecond
     * @param endSecond
     * @return
     */
    public static String beforeSchedule(long startSecond, long endSecond, String descIntervalStr) {
        // Gives the start's full date, weekday and time, then an end trimmed by what it shares
        // with the start: only HH:mm on the same day, the full date in another year, month and day
        // in another month, and otherwise the caller's descIntervalStr pattern or, when that is
        // empty, just the day as dd日. Unlike the methods around it, nothing is caught here, so a
        // DateUtil exception reaches the caller.
        String time = "";
        if (endSecond == 0) {
            time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm");
        } else {
            if (DateUtil.isSameDate(new Date(startSecond),new Date(endSecond))) {
                time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
            } else {
                if (!DateUtil.isYear(new Date(startSecond),new Date(endSecond))) {
                    time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"yyyy年MM月dd日");
                } else if(!DateUtil.isMonth(new Date(startSecond),new Date(endSecond))) {
                    time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"MM月dd日");
                } else {
                    time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,TextUtils.isEmpty(descIntervalStr)? "dd日" : descIntervalStr);
                }
            }
        }
        return time;
    }

    /**
     * 格式化  yyyy年MM月dd日 EE HH:mm
     * @param startSecond
     * @param endSecond
     * @return
     */
    public static String beforeSchedule_(long startSecond, long endSecond)
    {
        // The label depends on the current time as well as on the two dates, so the same entry can
        // be shown differently before, during and after it.
        String time = "";
        try
        {
            if(endSecond == 0){
                // With no end, a start earlier today shows only its time; a later or other-day
                // start shows the full date.
                if(DateUtil.IsToday(DateUtil.dateToString(startSecond)) && DateUtil.getCurrentTimeMillis() > startSecond){
                    time = DateUtil.dateToString(startSecond,"HH:mm");
                }else{
                    time = DateUtil.dateToString(startSecond," yyyy年MM月dd日 EE HH:mm");
                }
            }else{
                // A same-day entry that has not started yet shows the full start date with the end
                // time; started or multi-day entries go on to the checks below.
                if(DateUtil.isSameDate(new Date(startSecond),new Date(endSecond)) && DateUtil.getCurrentTimeMillis() < startSecond){
                    time = DateUtil.dateToString(startSecond," yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                }else{
                    if(!DateUtil.isYear(new Date(startSecond),new Date(endSecond))){
                        time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                    }else{
                        if(!DateUtil.isMonth(new Date(startSecond),new Date(endSecond))){
                            time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"MM月dd日 EEEE HH:mm");
                        }else{
                            // Same month but different days: 全天 when neither start nor end is
                            // today, the start time when the start is today, else the end time
                            // with 结束.
                            if(!DateUtil.isSameDate(new Date(startSecond),new Date(endSecond))){
                                if(!DateUtil.IsToday(DateUtil.dateToString(startSecond)) && !DateUtil.IsToday(DateUtil.dateToString(endSecond))){
                                    time = "全天";
                                }else if(DateUtil.IsToday(DateUtil.dateToString(startSecond))){
                                    time = DateUtil.dateToString(startSecond,"HH:mm");
                                }else{
                                    time = DateUtil.dateToString(endSecond,"HH:mm") + " 结束";
                                }
                            }else{
                                // Here start and end share a day and now is not before the start;
                                // when that day is today and the start has passed, only the plain
                                // clock range is shown.
                                if(DateUtil.IsToday(DateUtil.dateToString(startSecond)) && DateUtil.getCurrentTimeMillis() > startSecond){
                                    time = DateUtil.dateToString(startSecond,"HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                                }else  if(!DateUtil.IsToday(DateUtil.dateToString(startSecond)) && DateUtil.IsToday(DateUtil.dateToString(endSecond)) && DateUtil.getCurrentTimeMillis() < endSecond){
                                    time = DateUtil.dateToString(endSecond, "HH:mm") + " 结束";
                                }else if(!DateUtil.IsToday(DateUtil.dateToString(startSecond)) && DateUtil.IsToday(DateUtil.dateToString(endSecond)) && DateUtil.getCurrentTimeMillis() > endSecond){
                                    time = DateUtil.dateToString(endSecond,"HH:mm") + " 结束";
                                }else{
                                    time = DateUtil.dateToString(startSecond,"yyyy年MM月dd日 EE HH:mm") + " - " + DateUtil.dateToString(endSecond,"HH:mm");
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any DateUtil exception is printed and the label returned is the empty string.
            e.printStackTrace();
        }
        return time;
    }

}
