/*
 * Draws a month calendar and turns touches into date changes. Every change of selection, whether
 * from a tap, a fling, showNextPage or showPrevPage, or setTodayToView, ends in selectDate.
 * selectDate stores the selected date, rebuilds the 42-cell grid through CalendarUtils when the
 * month differs from the shown one, and then calls the listener. Folding only changes which grid
 * row is hit-tested and drawn, and the measured height. Task hints are stored per month and looked
 * up for each cell as it is drawn.
 */
package com.garsavan.zuobiao.schedule.widget.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.widget.calendar.CalendarUtils;
import com.garsavan.zuobiao.schedule.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Month calendar: a row of week day names over a 6 × 7 grid of days starting on Sunday, with the
 * selected day circled, today in colour and a dot under days that have schedules. Tapping a day
 * selects it, a sideways swipe turns to the month (folded: the week) before or after. Folded, it
 * shows only the week row of the selected day. Months are 0-based.
 */
public class MonthCalendarView extends View {

    /**
     * ROWS × COLUMNS is 42, the length of the grid from CalendarUtils.getMonthGrid; dateAt and
     * onDraw both index it as row * COLUMNS + column.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * One Paint serves every label, circle and dot; onDraw sets text size and colour before each
     * use.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final String[] mWeekLabels;
    private final float mHeaderHeight;
    private final float mRowHeight;
    private final float mDayTextSize;
    private final float mWeekTextSize;
    private final float mHintRadius;

    /**
     * The month whose grid is shown. After every selectDate it equals the selected year and month,
     * so firstShownRow can find the week row from the selected date alone.
     */
    private int mYear;
    private int mMonth;
    private int mSelectYear;
    private int mSelectMonth;
    private int mSelectDay;
    /**
     * 42 cells of {year, month, day}, row-major from the Sunday on or before the 1st; showMonth
     * replaces the whole array.
     */
    private int[][] mGrid;
    private boolean mFolded;
    // Days with schedules, by year * 12 + month.
    private final Map<Integer, Set<Integer>> mTaskHints = new HashMap<>();
    private OnCalendarClickListener mOnCalendarClickListener;

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onDraw reads entries 0 to 6 as the labels of columns Sunday to Saturday, so the array
        // needs at least seven, with Sunday first.
        mWeekLabels = context.getResources().getStringArray(R.array.sched_week_labels);
        // Sizes are converted from dp and sp once; onMeasure, dateAt and onDraw all place rows
        // with these same values, so a change here moves the drawing and the hit test together.
        mHeaderHeight = dp(30);
        mRowHeight = dp(44);
        mHintRadius = dp(2.5f);
        mDayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mWeekTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector's onTouchEvent return true, so the
                // view keeps getting the moves and the up of the gesture and can see taps and
                // flings.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // dateAt gives null on the header or below the shown rows, and then the tap is not
                // consumed.
                int[] date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    selectDate(date[0], date[1], date[2]);
                }
                return date != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling turns the page, and a null first event is
                // ignored.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A negative x velocity is a swipe to the left, which shows the following page.
                if (velocityX < 0) {
                    showNextPage();
                } else {
                    showPrevPage();
                }
                return true;
            }
        });
        Calendar today = Calendar.getInstance();
        mSelectYear = today.get(Calendar.YEAR);
        mSelectMonth = today.get(Calendar.MONTH);
        mSelectDay = today.get(Calendar.DAY_OF_MONTH);
        // showMonth is called directly, not selectDate, so building the view starts on today's
        // month without calling any listener.
        showMonth(mSelectYear, mSelectMonth);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    /**
     * 回到今天：翻到本月并选中今天
     */
    public void setTodayToView() {
        Calendar today = Calendar.getInstance();
        // Going through selectDate calls onClickDate even when today is already selected, and also
        // calls onPageChange if another month was shown.
        selectDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 某月有日程的日子；month 可超出 0..11（-1 为上一年十二月）
     */
    public void addTaskHints(int year, int month, List<Integer> days) {
        // Months out of range land on the same key: 2024 with month -1 gives 2024 * 12 - 1 =
        // 24287, the same as 2023 * 12 + 11 for December 2023.
        int key = monthKey(year, month);
        Set<Integer> hints = new HashSet<>();
        if (days != null) {
            hints.addAll(days);
        }
        // The month's set is replaced, not merged, so a null or empty list clears that month's
        // dots.
        mTaskHints.put(key, hints);
        invalidate();
    }

    public boolean hasTaskHint(int year, int month, int day) {
        Set<Integer> hints = mTaskHints.get(monthKey(year, month));
        return hints != null && hints.contains(day);
    }

    public void setFolded(boolean folded) {
        // Only a real change re-measures: folded height is the header plus one row, unfolded it is
        // the header plus six.
        if (mFolded != folded) {
            mFolded = folded;
            requestLayout();
            invalidate();
        }
    }

    public boolean isFolded() {
        return mFolded;
    }

    public int getSelectYear() {
        return mSelectYear;
    }

    public int getSelectMonth() {
        return mSelectMonth;
    }

    public int getSelectDay() {
        return mSelectDay;
    }

    public int getShowYear() {
        return mYear;
    }

    public int getShowMonth() {
        return mMonth;
    }

    /**
     * Next month, or folded the next week.
     */
    public void showNextPage() {
        turnPage(1);
    }

    public void showPrevPage() {
        turnPage(-1);
    }

    private void turnPage(int step) {
        // Folded, a page is one week. From 29 Jan 2024 (month 0), step 1 adds 7 days to give 5
        // Feb, and selectDate then also switches the grid to February.
        if (mFolded) {
            Calendar calendar = Calendar.getInstance();
            // clear() zeroes the time fields, and the lenient set lets the day addition roll
            // across month and year ends.
            calendar.clear();
            calendar.set(mSelectYear, mSelectMonth, mSelectDay);
            calendar.add(Calendar.DAY_OF_MONTH, 7 * step);
            selectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // mMonth + step may be -1 or 12; reading YEAR and MONTH back rolls it, so month 11 of
            // 2024 plus 1 gives year 2025, month 0.
            calendar.set(mYear, mMonth + step, 1);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // The selected day is clamped to the new month's length: 31 Jan 2024 turned forward
            // becomes 29 Feb 2024.
            selectDate(year, month, Math.min(mSelectDay, CalendarUtils.getMonthDays(year, month)));
        }
    }

    private void selectDate(int year, int month, int day) {
        // The comparison runs against the shown month before the fields change. Tapping a grey day
        // of a neighbouring month therefore switches the grid to that month.
        boolean pageChanged = year != mYear || month != mMonth;
        mSelectYear = year;
        mSelectMonth = month;
        mSelectDay = day;
        if (pageChanged) {
            showMonth(year, month);
        }
        invalidate();
        // onClickDate fires for every selection and comes before onPageChange, which fires only
        // when the month changed.
        if (mOnCalendarClickListener != null) {
            mOnCalendarClickListener.onClickDate(year, month, day);
            if (pageChanged) {
                mOnCalendarClickListener.onPageChange(year, month, day);
            }
        }
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        mGrid = CalendarUtils.getMonthGrid(year, month);
        requestLayout();
    }

    /**
     * The grid rows shown: all six, or folded only the row of the selected day.
     */
    private int firstShownRow() {
        // Folded, the row of the selected day is shown. If the 1st falls on a Wednesday (3), day
        // 10 gives (3 + 10 - 1) / 7 = 1, the second row.
        return mFolded ? CalendarUtils.getWeekRow(mSelectYear, mSelectMonth, mSelectDay) : 0;
    }

    private int shownRows() {
        return mFolded ? 1 : ROWS;
    }

    private int[] dateAt(float x, float y) {
        // Touches on the header are ignored, and so are touches before layout, when the width is
        // still 0.
        if (y < mHeaderHeight || getWidth() == 0) {
            return null;
        }
        // With 44dp rows, a touch 100dp below the header gives row 2 unfolded. Folded, any row
        // above 0 is rejected and row 0 maps to firstShownRow.
        int row = (int) ((y - mHeaderHeight) / mRowHeight);
        int column = (int) (x * COLUMNS / getWidth());
        if (row >= shownRows() || column < 0 || column >= COLUMNS) {
            return null;
        }
        // The returned array is the grid cell itself, {year, month, day}, with the month already
        // rolled into range.
        return mGrid[(firstShownRow() + row) * COLUMNS + column];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first; only events it does not consume reach
        // View's own handling.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: unfolded 30 + 44 × 6 = 294dp, folded 30 + 44 = 74dp.
        int height = (int) (mHeaderHeight + mRowHeight * shownRows());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mWeekTextSize);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sched_calendar_week_text));
        for (int i = 0; i < COLUMNS; i++) {
            // Subtracting half of ascent plus descent puts the text's visual middle on the given
            // y, the centre of the header.
            canvas.drawText(mWeekLabels[i], cellWidth * (i + 0.5f), mHeaderHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        mPaint.setTextSize(mDayTextSize);
        int firstRow = firstShownRow();
        for (int row = 0; row < shownRows(); row++) {
            float centerY = mHeaderHeight + mRowHeight * (row + 0.5f);
            for (int column = 0; column < COLUMNS; column++) {
                int[] date = mGrid[(firstRow + row) * COLUMNS + column];
                float centerX = cellWidth * (column + 0.5f);
                // Cells are compared by full date, so the same day number from a neighbouring
                // month is never marked as selected or today.
                boolean selected = date[0] == mSelectYear && date[1] == mSelectMonth && date[2] == mSelectDay;
                boolean isToday = date[0] == todayYear && date[1] == todayMonth && date[2] == todayDay;
                int textColor;
                // Colour priority runs selected, then today, then another month, then plain. The
                // selected cell gets a filled circle at 40% of the smaller cell side.
                if (selected) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sched_calendar_select_bg));
                    canvas.drawCircle(centerX, centerY, Math.min(cellWidth, mRowHeight) * 0.4f, mPaint);
                    textColor = R.color.sched_calendar_select_text;
                } else if (isToday) {
                    textColor = R.color.sched_calendar_today;
                } else if (date[1] != mMonth && !mFolded) {
                    textColor = R.color.sched_calendar_other_month;
                } else {
                    textColor = R.color.sched_calendar_text;
                }
                mPaint.setColor(ContextCompat.getColor(getContext(), textColor));
                canvas.drawText(String.valueOf(date[2]), centerX, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                if (hasTaskHint(date[0], date[1], date[2])) {
                    mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sched_calendar_hint));
                    // The hint dot sits 0.32 of a row below the cell centre, under the day number.
                    canvas.drawCircle(centerX, centerY + mRowHeight * 0.32f, mHintRadius, mPaint);
                }
            }
        }
    }

    private static int monthKey(int year, int month) {
        // Months 0 to 11 of one year take keys year * 12 to year * 12 + 11, so every year and
        // month pair gets its own key.
        return year * 12 + month;
    }

    private float dp(float value) {
        // Converts dp to pixels with the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
