package com.garsavan.zuobiao.schedule.widget.calendar.schedule;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The schedule list under the calendar. ScheduleLayout folds or opens the calendar when this list
 * is dragged, and opens it only once the list is scrolled to its top.
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        this(context, null);
    }

    public ScheduleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 列表是否已在顶部（不能再向下拉动内容）
     */
    public boolean isScrollTop() {
        return !canScrollVertically(-1);
    }
}
