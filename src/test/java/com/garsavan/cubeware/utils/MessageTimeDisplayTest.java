package com.garsavan.cubeware.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** How chat and mail times are shown: today, yesterday, this week, this year, earlier years. */
public class MessageTimeDisplayTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void messageTimeGetsCoarserTheOlderItIs() {
        // Thursday 2026-12-17 15:00
        long now = at(2026, 12, 17, 15, 0);
        assertEquals("09:05", DateUtil.getTimeShowString(at(2026, 12, 17, 9, 5), now));
        assertEquals("昨天 23:59", DateUtil.getTimeShowString(at(2026, 12, 16, 23, 59), now));
        // Monday of the same week
        assertEquals("星期一 08:00", DateUtil.getTimeShowString(at(2026, 12, 14, 8, 0), now));
        // Sunday before that week
        assertEquals("12-13 20:30", DateUtil.getTimeShowString(at(2026, 12, 13, 20, 30), now));
        assertEquals("2025-12-31 23:00", DateUtil.getTimeShowString(at(2025, 12, 31, 23, 0), now));
    }

    @Test
    public void onMondayTheDayBeforeIsYesterdayNotAWeekday() {
        long monday = at(2026, 12, 14, 10, 0);
        assertEquals("昨天 18:00", DateUtil.getTimeShowString(at(2026, 12, 13, 18, 0), monday));
        assertEquals("12-12 18:00", DateUtil.getTimeShowString(at(2026, 12, 12, 18, 0), monday));
    }

    @Test
    public void mailListShowsClockTodayYesterdayWordAndSlashedDateOtherwise() {
        long now = System.currentTimeMillis();
        assertEquals(DateUtil.dateToString(now, "HH:mm"), FriendlyDateUtil.getRecentDate(new Date(now), false));
        assertEquals("昨天", FriendlyDateUtil.getRecentDate(new Date(now - 24L * 3600 * 1000), false));
        String old = FriendlyDateUtil.getRecentDate(new Date(now - 10L * 24 * 3600 * 1000), false);
        // BaseBoxAdapter swaps a slashed date for the weekday when it is in the current week
        assertTrue(old, old.matches("\\d{4}/\\d{2}/\\d{2}"));
    }

    @Test
    public void todayCheckReadsTheDayFormatThatDateToStringWrites() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.IsToday(DateUtil.dateToString(now)));
        assertTrue(DateUtil.IsYesterday(DateUtil.dateToString(now - 24L * 3600 * 1000)));
        assertEquals(DateUtil.dateToString(now), DateUtil.dateToString(DateUtil.stringToDate(DateUtil.dateToString(now))));
    }

    @Test
    public void scheduleDaySpansCountCalendarDaysNotHours() {
        // 23:00 to 01:00 next day is one day apart although only two hours long
        assertEquals(1, DateUtil.differentDays(new Date(at(2026, 3, 1, 23, 0)), new Date(at(2026, 3, 2, 1, 0))));
        assertEquals(0, DateUtil.differentDays(new Date(at(2026, 3, 2, 0, 0)), new Date(at(2026, 3, 2, 23, 59))));
        // month from a long is zero-based, from a Date one-based
        assertEquals(2, DateUtil.getMonth(at(2026, 3, 2, 0, 0)));
        assertEquals(3, DateUtil.getMonth(new Date(at(2026, 3, 2, 0, 0))));
        assertEquals(at(2026, 3, 2, 0, 0), DateUtil.getCustomizationTime(2026, 3, 2));
    }
}
