/*
 * Shows a calendar as a seven-column grid in the RecyclerView inflated from custom_calendar_view.
 * Construction fills it with CalendarUtil's base data as non-task P2P history. Later calls to
 * showCalendar replace the adapter and layout manager with a new list. Items of type 1 span a full
 * row, and every other item takes one cell.
 */
package com.garsavan.zuobiao.widget.calendarview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.zuobiao.R;

import java.util.List;

/**
 * Every constructor inflates the layout, so mCalendarRv is set before showCalendar is used.
 */
public class CustomCalendarView extends LinearLayout {

    private RecyclerView mCalendarRv;

    public CustomCalendarView(Context context) {
        super(context);
        initControler(context);
    }

    public CustomCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initControler(context);
    }

    public CustomCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControler(context);
    }

    /**
     * bindView has to run first because showCalendar, reached through setBaseCalendar, uses
     * mCalendarRv.
     */
    private void initControler(Context context) {
        bindView(context);
        setBaseCalendar(context);
    }

    private void bindView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_calendar_view, this);
        mCalendarRv = (RecyclerView) findViewById(R.id.calendar_rv);

    }

    private void setBaseCalendar(Context context) {
        showCalendar(context, CalendarUtil.handleBaseData(), false, CubeSessionType.P2P.getType());
    }


    /**
     * Each call builds a fresh adapter and layout manager. The span lookup reads mDataList by
     * position, so the list must match the adapter's items one for one.
     */
    public void showCalendar(Context context, final List<HistoryModel> mDataList, boolean isTaskHistory, int type) {
        CalendarSearchRvAdapter mAdapter = new CalendarSearchRvAdapter(context, mDataList, isTaskHistory, type);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, items [type 1, then seven others] lay out as one full-width row
                // followed by a row of seven cells.
                return mDataList.get(position).getType() == 1 ? 7 : 1;
            }
        });
        mCalendarRv.setLayoutManager(gridLayoutManager);
        mCalendarRv.setHasFixedSize(true);
        mCalendarRv.setAdapter(mAdapter);
    }



}
