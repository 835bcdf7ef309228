package com.garsavan.zuobiao.schedule.widget.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.GregorianCalendar;

/**
 * The date sums the schedule screens rest on: month lengths for the day hints (with the month
 * before January and after December, as ScheduleMainFragment asks), the month window it loads
 * (G1, G8), the two-month steps of the schedule sync, and the 6 × 7 grid of the month calendar.
 */
public class CalendarUtilsTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void monthLengthsFollowLeapYearsAndRollIntoTheNeighbourYears() {
        assertEquals(29, CalendarUtils.getMonthDays(2024, 1));
        assertEquals(28, CalendarUtils.getMonthDays(2023, 1));
        assertEquals(30, CalendarUtils.getMonthDays(2024, 3));
        // December 2023 and January 2025, asked as months -1 and 12 of 2024.
        assertEquals(31, CalendarUtils.getMonthDays(2024, -1));
        assertEquals(31, CalendarUtils.getMonthDays(2024, 12));
        assertEquals(29, CalendarUtils.getMonthDays(2025, -11));
    }

    @Test
    public void theMonthWindowRunsFromTheFirstMidnightToTheLastMillisecond() {
        assertEquals(at(2024, 1, 1, 0, 0), CalendarUtils.getFirstDayStamp(2024, 1));
        assertEquals(at(2024, 2, 1, 0, 0) - 1, CalendarUtils.getLastDayStamp(2024, 1));
        // A schedule late on the last day still lies inside the window.
        long lateOnLastDay = at(2024, 1, 29, 23, 30);
        assertEquals(true, lateOnLastDay < CalendarUtils.getLastDayStamp(2024, 1));
        assertEquals(at(2025, 0, 1, 0, 0), CalendarUtils.getFirstDayStamp(2024, 12));
        assertEquals(at(2024, 0, 1, 0, 0) - 1, CalendarUtils.getLastDayStamp(2023, 11));
    }

    @Test
    public void updateTimestampStepsWholeMonthsKeepingTheTimeOfDay() {
        // The sync asks the server in windows of two months.
        assertEquals(at(2025, 0, 15, 9, 30), CalendarUtils.updateTimestamp(at(2024, 10, 15, 9, 30), 0, 2, 0));
        // Past the end of a shorter month it stops at that month's last day.
        assertEquals(at(2024, 1, 29, 8, 0), CalendarUtils.updateTimestamp(at(2023, 11, 31, 8, 0), 0, 2, 0));
        assertEquals(at(2023, 11, 30, 8, 0), CalendarUtils.updateTimestamp(at(2024, 0, 1, 8, 0), 0, 0, -2));
        assertEquals(at(2025, 1, 28, 8, 0), CalendarUtils.updateTimestamp(at(2024, 1, 29, 8, 0), 1, 0, 0));
    }

    @Test
    public void theGridStartsOnTheSundayOfTheFirstWeekAndFillsSixWeeks() {
        // February 2024 begins on a Thursday: four January days come first.
        int[][] grid = CalendarUtils.getMonthGrid(2024, 1);
        assertEquals(42, grid.length);
        assertArrayEquals(new int[]{2024, 0, 28}, grid[0]);
        assertArrayEquals(new int[]{2024, 1, 1}, grid[4]);
        assertArrayEquals(new int[]{2024, 1, 29}, grid[32]);
        assertArrayEquals(new int[]{2024, 2, 9}, grid[41]);
        assertEquals(4, CalendarUtils.getFirstDayWeek(2024, 1));
        assertEquals(0, CalendarUtils.getWeekRow(2024, 1, 3));
        assertEquals(1, CalendarUtils.getWeekRow(2024, 1, 4));
        assertEquals(4, CalendarUtils.getWeekRow(2024, 1, 29));
        // September 2024 begins on a Sunday: no days of August.
        assertArrayEquals(new int[]{2024, 8, 1}, CalendarUtils.getMonthGrid(2024, 8)[0]);
        // January 2025, asked as month 12 of 2024, begins on a Wednesday after 29-31 December.
        assertArrayEquals(new int[]{2024, 11, 29}, CalendarUtils.getMonthGrid(2024, 12)[0]);
    }
}
