package com.garsavan.zuobiao.schedule.widget.calendar.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.garsavan.zuobiao.schedule.widget.calendar.OnCalendarClickListener;
import com.garsavan.zuobiao.schedule.widget.calendar.OnScheduleStateListener;
import com.garsavan.zuobiao.schedule.widget.calendar.month.MonthCalendarView;

import java.util.List;

/**
 * A month calendar with the schedule list below it. Dragging the list up opens it over the
 * calendar, which folds to the week of the selected day (ScheduleState.OPEN); dragging down with
 * the list at its top closes it and the whole month shows again (ScheduleState.CLOSE).
 */
public class ScheduleLayout extends LinearLayout {

    private final MonthCalendarView mMonthCalendar;
    private final ScheduleRecyclerView mScheduleRecyclerView;
    private final int mTouchSlop;
    private ScheduleState mState = ScheduleState.CLOSE;
    private OnScheduleStateListener mOnScheduleStateListener;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMonthCalendar = new MonthCalendarView(context);
        addView(mMonthCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mScheduleRecyclerView = new ScheduleRecyclerView(context);
        addView(mScheduleRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return mScheduleRecyclerView;
    }

    public MonthCalendarView getMonthCalendar() {
        return mMonthCalendar;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mMonthCalendar.setOnCalendarClickListener(listener);
    }

    public void setOnScheduleStateListener(OnScheduleStateListener listener) {
        mOnScheduleStateListener = listener;
    }

    /**
     * 标出某月有日程的日子；month 从 0 起，可为 -1 或 12（上一年、下一年）
     */
    public void addTaskHints(int year, int month, List<Integer> days) {
        mMonthCalendar.addTaskHints(year, month, days);
    }

    public ScheduleState getState() {
        return mState;
    }

    private void changeState(ScheduleState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        mMonthCalendar.setFolded(state == ScheduleState.OPEN);
        if (mOnScheduleStateListener != null) {
            mOnScheduleStateListener.setState(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also when no child takes the touch (an empty list), so that the drag still reaches here.
        return trackDrag(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /**
     * Follows one touch; true once it has become a vertical drag that folds or opens the calendar.
     */
    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy < 0 && mState == ScheduleState.CLOSE) {
                        // Folding comes first: the list scrolls its own items only once the
                        // calendar is folded.
                        mDragging = true;
                        changeState(ScheduleState.OPEN);
                    } else if (dy > 0 && mState == ScheduleState.OPEN && mScheduleRecyclerView.isScrollTop()) {
                        mDragging = true;
                        changeState(ScheduleState.CLOSE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = mDragging;
                mDragging = false;
                return dragged;
            default:
                break;
        }
        return mDragging;
    }
}
