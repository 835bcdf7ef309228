package com.garsavan.zuobiao.schedule.widget.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;

import com.garsavan.zuobiao.schedule.widget.calendar.month.MonthCalendarView;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleLayout;
import com.garsavan.zuobiao.schedule.widget.calendar.schedule.ScheduleState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The calendar of the schedule tab (G1): tapping a day reports it, a tap on a day of the next
 * month or a swipe turns the page, "today" comes back, day hints land on the right month, and
 * pulling the list up folds the calendar to the selected week (OPEN), letting it down shows the
 * month again (CLOSE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h800dp")
public class ScheduleLayoutTest implements OnCalendarClickListener, OnScheduleStateListener {

    private ScheduleLayout mLayout;
    private MonthCalendarView mCalendar;
    private final List<int[]> mClicks = new ArrayList<>();
    private final List<int[]> mPages = new ArrayList<>();
    private final List<ScheduleState> mStates = new ArrayList<>();
    private float mDensity;
    private long mTime;

    @Override
    public void onClickDate(int year, int month, int day) {
        mClicks.add(new int[]{year, month, day});
    }

    @Override
    public void onPageChange(int year, int month, int day) {
        mPages.add(new int[]{year, month, day});
    }

    @Override
    public void setState(ScheduleState state) {
        mStates.add(state);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new ScheduleLayout(activity);
        mLayout.getSchedulerRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        // On a window, so that the list's scrolling runs as on screen.
        activity.setContentView(mLayout);
        mLayout.setOnCalendarClickListener(this);
        mLayout.setOnScheduleStateListener(this);
        mCalendar = mLayout.getMonthCalendar();
        mDensity = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        mTime = SystemClock.uptimeMillis();
        relayout();
    }

    private void relayout() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void touch(int action, float x, float y) {
        mTime += 10;
        MotionEvent event = MotionEvent.obtain(mTime, mTime, action, x, y, 0);
        mLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the cell in grid row and column (rows counted among the rows shown). */
    private void tapCell(int row, int column) {
        float x = mLayout.getWidth() / 7f * (column + 0.5f);
        float y = (30 + 44 * (row + 0.5f)) * mDensity;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float fromY, float toY) {
        float x = mLayout.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x, toY);
        // Lets the list's fling run out, as it does on screen before the next drag.
        relayout();
    }

    private void swipeLeft() {
        float y = (30 + 22) * mDensity;
        float w = mLayout.getWidth();
        touch(MotionEvent.ACTION_DOWN, w * 0.9f, y);
        touch(MotionEvent.ACTION_MOVE, w * 0.7f, y);
        touch(MotionEvent.ACTION_MOVE, w * 0.4f, y);
        touch(MotionEvent.ACTION_UP, w * 0.1f, y);
        relayout();
    }

    private int[] selected() {
        return new int[]{mCalendar.getSelectYear(), mCalendar.getSelectMonth(), mCalendar.getSelectDay()};
    }

    @Test
    public void aTappedDayIsReportedAndADayOfTheNextMonthTurnsThePage() {
        int year = mCalendar.getShowYear();
        int month = mCalendar.getShowMonth();
        int first = CalendarUtils.getFirstDayWeek(year, month);
        // The 15th lies in row (first + 14) / 7, column (first + 14) % 7.
        tapCell((first + 14) / 7, (first + 14) % 7);
        assertEquals(1, mClicks.size());
        assertArrayEquals(new int[]{year, month, 15}, mClicks.get(0));
        assertTrue(mPages.isEmpty());

        // The last cell of the grid always belongs to the next month.
        int[] lastCell = CalendarUtils.getMonthGrid(year, month)[41];
        tapCell(5, 6);
        assertArrayEquals(lastCell, mClicks.get(1));
        assertArrayEquals(lastCell, mPages.get(0));
        assertEquals(lastCell[1], mCalendar.getShowMonth());
        assertArrayEquals(lastCell, selected());
    }

    @Test
    public void swipesTurnMonthsKeepingTheDayWithinTheMonthAndTodayComesBack() {
        int year = mCalendar.getShowYear();
        int month = mCalendar.getShowMonth();
        int lastDay = CalendarUtils.getMonthDays(year, month);
        int first = CalendarUtils.getFirstDayWeek(year, month);
        tapCell((first + lastDay - 1) / 7, (first + lastDay - 1) % 7);
        int day = lastDay;
        for (int i = 1; i <= 12; i++) {
            swipeLeft();
            Calendar expected = new java.util.GregorianCalendar(year, month + i, 1);
            int y = expected.get(Calendar.YEAR);
            int m = expected.get(Calendar.MONTH);
            day = Math.min(day, CalendarUtils.getMonthDays(y, m));
            assertArrayEquals(new int[]{y, m, day}, selected());
            assertArrayEquals(new int[]{y, m, day}, mPages.get(i - 1));
        }

        mClicks.clear();
        mCalendar.setTodayToView();
        Calendar today = Calendar.getInstance();
        int[] todayDate = {today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)};
        assertArrayEquals(todayDate, selected());
        assertArrayEquals(todayDate, mClicks.get(0));
        assertEquals(todayDate[1], mCalendar.getShowMonth());
    }

    @Test
    public void hintsForTheMonthsBeforeAndAfterLandInTheNeighbourYears() {
        mLayout.addTaskHints(2024, 0, Arrays.asList(3, 17));
        mLayout.addTaskHints(2024, -1, Arrays.asList(31));
        mLayout.addTaskHints(2024, 12, Arrays.asList(1));
        assertTrue(mCalendar.hasTaskHint(2024, 0, 17));
        assertFalse(mCalendar.hasTaskHint(2024, 0, 18));
        assertTrue(mCalendar.hasTaskHint(2023, 11, 31));
        assertTrue(mCalendar.hasTaskHint(2025, 0, 1));

        // A new list for a month replaces the old one: a deleted schedule's day loses its dot.
        mLayout.addTaskHints(2024, 0, Arrays.asList(3));
        assertFalse(mCalendar.hasTaskHint(2024, 0, 17));
        assertTrue(mCalendar.hasTaskHint(2024, 0, 3));
    }

    @Test
    public void draggingTheListFoldsTheCalendarToTheSelectedWeekAndBack() {
        assertEquals(ScheduleState.CLOSE, mLayout.getState());
        int openHeight = mCalendar.getHeight();
        int year = mCalendar.getShowYear();
        int month = mCalendar.getShowMonth();
        int first = CalendarUtils.getFirstDayWeek(year, month);
        // Select the 10th, in row (first + 9) / 7.
        tapCell((first + 9) / 7, (first + 9) % 7);
        float listY = openHeight + 300 * mDensity;

        drag(listY, listY - 250 * mDensity);
        assertEquals(Arrays.asList(ScheduleState.OPEN), mStates);
        assertEquals(ScheduleState.OPEN, mLayout.getState());
        assertTrue(mCalendar.isFolded());
        assertEquals(Math.round((30 + 44) * mDensity), mCalendar.getHeight());
        assertTrue(mCalendar.getHeight() < openHeight);

        // Folded, the one row shown is the selected day's week: its Sunday is 10 - its column.
        mClicks.clear();
        tapCell(0, 0);
        int[] sunday = CalendarUtils.getMonthGrid(year, month)[((first + 9) / 7) * 7];
        assertArrayEquals(sunday, mClicks.get(0));
        // A swipe moves a week.
        swipeLeft();
        Calendar nextWeek = new java.util.GregorianCalendar(sunday[0], sunday[1], sunday[2] + 7);
        assertArrayEquals(new int[]{nextWeek.get(Calendar.YEAR), nextWeek.get(Calendar.MONTH),
                nextWeek.get(Calendar.DAY_OF_MONTH)}, selected());

        // Dragging up again changes nothing; dragging down opens the month.
        float foldedListY = mCalendar.getHeight() + 300 * mDensity;
        drag(foldedListY, foldedListY - 250 * mDensity);
        assertEquals(1, mStates.size());
        drag(foldedListY, foldedListY + 250 * mDensity);
        assertEquals(Arrays.asList(ScheduleState.OPEN, ScheduleState.CLOSE), mStates);
        assertFalse(mCalendar.isFolded());
        assertEquals(openHeight, mCalendar.getHeight());
    }
}
