/*
 * Builds the flat HistoryModel list that CalendarSearchRvAdapter renders as a calendar.
 * handleChatData covers every month from the first message's month through the current month. Each
 * month gets a header, blank cells up to the weekday of the 1st, and day cells, with the last
 * month ending at today. It then marks the days that match a message date and records which chat
 * to open. handleBaseData builds the current month only, with no records, and the private helpers
 * parse yyyy年MM月 strings by character position.
 */
package com.garsavan.zuobiao.widget.calendarview;

import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarUtil {

    /**
     * Returns the year, the month counted from 1, and the day of month, in the device's default
     * time zone.
     */
    private static int[] getYMD(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] ymd = new int[3];
        ymd[0] = calendar.get(Calendar.YEAR);
        ymd[1] = calendar.get(Calendar.MONTH) + 1;
        ymd[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return ymd;
    }

    /**
     * 获取一号day是周几,周日开始为0
     */
    private static int getDayOfWeek(int year, int month) {
        // Sunday is 0, so the result equals the number of blank cells before the 1st in a grid
        // that starts on Sunday.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 得到某年某月的天数
     */
    private static int getMaxDayOfMonth(String date) {
        // Characters 0 to 4 hold the year and 5 to 7 the month in a yyyy年MM月 string.
        int year = Integer.valueOf(date.substring(0, 4));
        int month = Integer.valueOf(date.substring(5, 7));
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * For day 1 this is the weekday of the 1st, for example 3 when the month starts on a
     * Wednesday. Callers use it as the count of leading blank cells.
     */
    private static int getPosInMyCalendar(int day, String date) {
        int pos = day;
        int plus = getDayOfWeek(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(5, 7)));
        return pos + plus - 1;
    }

    /**
     * Counts months inclusive from bY to tY. Months 5 to 7 of the same year give 3, and month 11
     * to month 2 of the next year gives 0 * 12 + (13 - 11 + 2) = 4.
     */
    private static int calculateMonth(int[] bY, int[] tY) {
        int month = 0;
        if (bY[0] == tY[0]) {
            month = tY[1] - bY[1] + 1;
        }else{
            month = (tY[0] - bY[0] -1)*12 + (13 - bY[1] + tY[1]);
        }
        return month;
    }

    /**
     * Returns the month pos months after the month in tYmd, formatted as yyyy年MM月 and wrapping
     * past December. Month 11 with pos 1 gives 12 of the same year, because 12 % 12 = 0 and the
     * year gains 12 / 12 - 1 = 0. Month 11 with pos 3 gives month 2 of the next year, because 14 %
     * 12 = 2.
     */
    private static String getMonthString(int pos, int[] tYmd) {
        String res;
        int year = tYmd[0];
        int month = tYmd[1];
        if ((month + pos) < 12) {
            res = year + "年" + (((month + pos) < 10) ? ("0" + (month + pos)) : ("" + (month + pos))) + "月";
        } else {
            year = (((month + pos) % 12) == 0 ? (year + ((month + pos) / 12 - 1)) : (year + (month + pos) / 12));
            month = ((month + pos) % 12) == 0 ? 12 : ((month + pos) % 12);
            res = year + "年" + ((month < 10) ? "0" + month : (month + "")) + "月";
        }

        return res;
    }

    public static List<HistoryModel> handleChatData(List<CubeMessage> list, String groupName, String groupId) {
        long before = System.currentTimeMillis();
        List<HistoryModel> lists = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd", Locale.CHINESE);
        // The first element's timestamp decides the earliest month shown, so the list must be
        // non-empty.
        Date dateFirstRecord = new Date(list.get(0).getTimestamp());
        String strToday = sdf.format(new Date());
        int[] firstYmd = CalendarUtil.getYMD(dateFirstRecord);
        int[] todayYmd = getYMD(new Date());
        int month = calculateMonth(firstYmd, todayYmd);
        // Stops at month - 2 so the loop covers every month before the current one. The current
        // month is built separately below so that it ends at today.
        for (int i = 0; i <= month - 2; i++) {
            HistoryModel historyModel = new HistoryModel();
            historyModel.setType(1);
            String yearAndMonth = getMonthString(i, firstYmd);
            historyModel.setText(yearAndMonth);
            lists.add(historyModel);
            int plus = getPosInMyCalendar(1, yearAndMonth);
            if (plus < 7) {
                for (int j = 1; j <= plus; j++) {
                    HistoryModel blankModel = new HistoryModel();
                    blankModel.setText("");
                    blankModel.setType(5);
                    lists.add(blankModel);
                }
            }

            for (int j = 1; j <= getMaxDayOfMonth(yearAndMonth); j++) {
                HistoryModel historyModel1 = new HistoryModel();
                historyModel1.setText(j + "");
                historyModel1.setType(3);
                historyModel1.setYearMonth(yearAndMonth);
                lists.add(historyModel1);
            }
        }

        HistoryModel todayModel = new HistoryModel();
        todayModel.setType(1);
        // The first 8 characters of a yyyy年MM月dd string are the yyyy年MM月 header.
        todayModel.setText(strToday.substring(0, 8));
        lists.add(todayModel);
        int plus1 = getPosInMyCalendar(1, strToday.substring(0, 8));
        if (plus1 < 7) {
            for (int i = 1; i <= plus1; i++) {
                HistoryModel blankModel1 = new HistoryModel();
                blankModel1.setText("");
                blankModel1.setType(5);
                lists.add(blankModel1);
            }
        }

        // Days before today are plain type 3 cells, and today itself follows as a preselected type
        // 4 cell.
        if (todayYmd[2] != 1) {
            for (int i = 1; i < todayYmd[2]; i++) {
                HistoryModel historyModel = new HistoryModel();
                historyModel.setText(i + "");
                historyModel.setType(3);
                historyModel.setYearMonth(strToday.substring(0, 8));
                lists.add(historyModel);
            }
        }

        HistoryModel lastModel = new HistoryModel();
        lastModel.setText(todayYmd[2] + "");
        lastModel.setType(4);
        lastModel.setSelect(true);
        lists.add(lastModel);

        // For each message, scans every cell with a yearMonth except the last one, which is today.
        // It rebuilds each cell's date with a two-digit day and marks a match as a type 2 day. A
        // later message on the same date overwrites the stored sequence number.
        for (CubeMessage cubeMessage : list) {
            Long timeStamp = cubeMessage.getTimestamp();
            String historyDate = sdf.format(timeStamp);
            for (int i = 0; i < lists.size() - 1; i++) {
                HistoryModel historyModel = lists.get(i);
                if (historyModel.getText().equals("")) continue;
                if (historyModel.getYearMonth() == null) continue;
                String textStr = historyModel.getText();
                if (Integer.valueOf(historyModel.getText()) < 10) {
                    textStr = "0" + textStr;
                }
                String dateStr = historyModel.getYearMonth() + textStr;
                if (dateStr.equals(historyDate)) {
                    historyModel.setType(2);
                    historyModel.setChatName(groupName);
                    historyModel.setChatId(groupId);
                    historyModel.setMessageSn(cubeMessage.getMessageSN());
                }
            }
        }

        // Today's cell is the last item, appended above.
        HistoryModel todayModel1 = lists.get(lists.size() - 1);
        String firstDateStr = sdf.format(list.get(0).getTimestamp());
        int index = 0;
        // index ends at the last message that shares the first message's date, or stays 0 if there
        // is none.
        for (int i = 1; i < list.size(); i++) {
            String str1 = sdf.format(list.get(i).getTimestamp());
            if (str1.equals(firstDateStr)) {
                index = i;
            }
        }

        // Only the first message's date is compared with today, so today gets a record only when
        // that message falls on today.
        if (firstDateStr.equals(strToday)) {
            todayModel1.setTodayHaveRecord(true);
            todayModel1.setChatName(groupName);
            todayModel1.setChatId(groupId);
            todayModel1.setMessageSn(list.get(index).getMessageSN());
        } else {
            todayModel1.setTodayHaveRecord(false);
        }
        LogUtil.i("tag", "handleTime-------->" + (System.currentTimeMillis() - before));
        return lists;
    }

    /**
     * Builds only the current month: a header, leading blanks, days before today, and today as
     * type 4. No cell gets a yearMonth, a selection or chat data.
     */
    public static List<HistoryModel> handleBaseData() {
        List<HistoryModel> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd", Locale.CHINESE);
        String strToday = sdf.format(new Date());
        String yearAndMonth = strToday.substring(0, 8);
        HistoryModel monthModel = new HistoryModel();
        monthModel.setText(yearAndMonth);
        monthModel.setType(1);
        list.add(monthModel);
        int plus = getPosInMyCalendar(1, yearAndMonth);
        if (plus < 7) {
            for (int i = 1; i <= plus; i++) {
                HistoryModel blankModel = new HistoryModel();
                blankModel.setText("");
                blankModel.setType(5);
                list.add(blankModel);
            }
        }

        // substring(8) is the two-digit day, so "07" parses to 7 and days 1 to 6 are added before
        // today.
        for (int j = 1; j < Integer.valueOf(strToday.substring(8)); j++) {
            HistoryModel historyModel1 = new HistoryModel();
            historyModel1.setText(j + "");
            historyModel1.setType(3);
            list.add(historyModel1);
        }

        HistoryModel historyModel1 = new HistoryModel();
        historyModel1.setText(strToday.substring(8));
        historyModel1.setType(4);
        list.add(historyModel1);
        return list;
    }
}
