/*
 * Binds a sectioned month list of schedules: head rows show a section name, and item rows show a
 * time, an alarm icon, the content, a done checkbox and a "past" marker. The checked state lives
 * in the adapter's own mList rather than on the items, so each bind of a recycled row re-derives
 * its checkbox from that list. Checkbox clicks update mList, switch the past marker and report 1
 * or 0 to the listener given through setScheduleEventListener. Row clicks open the details screen
 * with the schedule id and the bound position. setTimeAndPast reads the current clock on every
 * call.
 */
package com.garsavan.zuobiao.schedule.ui.month.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.BaseSectionAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.details.ScheduleDetailsActivity;
import com.garsavan.zuobiao.schedule.ui.listener.ScheduleEventListener;
import com.garsavan.zuobiao.schedule.utils.ScheduleDateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleMonthAdapter extends BaseSectionAdapter<ScheduleMonthSectionViewModel, BaseRecyclerViewHolder> {

    private ScheduleEventListener mScheduleEventListener = null;
    /**
     * Section items the user has checked while this adapter exists; membership uses List.contains,
     * so it depends on how the section model defines equals.
     */
    private List<ScheduleMonthSectionViewModel> mList = new ArrayList<>();

    public ScheduleMonthAdapter(int headResId, int itemResId, List<ScheduleMonthSectionViewModel> data) {
        super(headResId, itemResId, data);
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder holder, ScheduleMonthSectionViewModel item) {
        TextView header = holder.getView(R.id.hint_tv);
        header.setText(item.sectionName);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, ScheduleMonthSectionViewModel data, final int position) {
        final ScheduleViewModel viewModel = data.data;
        final CheckBox statusCb = holder.getView(R.id.status_cb);
        final TextView timeTv = holder.getView(R.id.time_tv);
        final ImageView alarmIv = holder.getView(R.id.alarm_iv);
        final TextView pastTv = holder.getView(R.id.past_tv);
        final TextView contentTv = holder.getView(R.id.content_tv);
        // Runs first so the checked branch below can override the past marker it sets.
        setTimeAndPast(viewModel, pastTv, timeTv);

        // A checked item never shows the past marker, whatever its times say.
        if (mList.contains(data)) {
            statusCb.setChecked(true);
            pastTv.setVisibility(View.GONE);
        } else {
            statusCb.setChecked(false);
        }

        // The alarm icon shows only when there is a remind list and its first entry is nonzero; a
        // null list hides it.
        if (viewModel.remindType != null && viewModel.remindType.get(0) != 0) {
            alarmIv.setVisibility(View.VISIBLE);
        } else {
            alarmIv.setVisibility(View.GONE);
        }

        contentTv.setText(viewModel.content);
        // Re-set on every bind because rows are recycled, so the click acts on the item bound now,
        // not on an earlier one.
        statusCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before onClick runs, so isChecked already holds the new state
                // here.
                if (statusCb.isChecked()) {
                    if (!mList.contains(data)) {
                        mList.add(data);
                        pastTv.setVisibility(View.GONE);
                    }
                } else {
                    if (mList.contains(data)) {
                        mList.remove(data);
                        // Unchecking brings back the time-based past marker instead of simply
                        // showing it.
                        setTimeAndPast(viewModel, pastTv, timeTv);
                    }
                }

                // Sent on every click, even when mList did not change; it sends 1 for checked and
                // 0 for unchecked.
                mScheduleEventListener.setStatus(viewModel.scheId, statusCb.isChecked() ? 1 : 0);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, and mContext is cast to Activity, so
                // the adapter needs an Activity context.
                ScheduleDetailsActivity.start((Activity) mContext, viewModel.scheId, position);
            }
        });
    }

    /**
     * Shows the schedule time and whether the "past" marker is visible,
     * depending on whether the schedule is running now or starts today.
     */
    private void setTimeAndPast(ScheduleViewModel viewModel, TextView pastTv, TextView timeTv) {
        try {
            // isIn is DateUtil.belongCalendar's answer for now against the start and end dates.
            boolean isIn = DateUtil.belongCalendar(
                    new Date(DateUtil.getCurrentTimeMillis()),
                    new Date(viewModel.getStartTimestamp()),
                    new Date(viewModel.getEndTimestamp()));
            if (isIn || DateUtil.IsToday(DateUtil.dateToString(viewModel.getStartTimestamp()))) {
                // In this branch the marker shows only when an end is set (nonzero) and is already
                // past; an end of 0 counts as having no end.
                pastTv.setVisibility((DateUtil.getCurrentTimeMillis() > viewModel.getEndTimestamp() && viewModel.getEndTimestamp() != 0) ? View.VISIBLE : View.GONE);
                timeTv.setText(ScheduleDateUtil.todayScheduleOne(viewModel.getStartTimestamp(), viewModel.getEndTimestamp()));
            } else {
                timeTv.setText(ScheduleDateUtil.beforeSchedule(viewModel.getStartTimestamp(), viewModel.getEndTimestamp(), ""));
                // Outside today: a future start hides the marker. A started schedule with end 0
                // shows it. Otherwise it shows only once the end has passed, so start yesterday
                // with end tomorrow stays hidden.
                if (viewModel.getStartTimestamp() > DateUtil.getCurrentTimeMillis()) {
                    pastTv.setVisibility(View.GONE);
                } else {
                    if (viewModel.getEndTimestamp() == 0) {
                        pastTv.setVisibility(View.VISIBLE);
                    } else {
                        if (viewModel.getEndTimestamp() > DateUtil.getCurrentTimeMillis()) {
                            pastTv.setVisibility(View.GONE);
                        } else {
                            pastTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failed date call is only printed, and the views keep whatever they showed before.
            e.printStackTrace();
        }
    }

    /**
     * Must be set before any checkbox is clicked, because the click handler calls it directly.
     */
    public void setScheduleEventListener(ScheduleEventListener scheduleEventListener) {
        this.mScheduleEventListener = scheduleEventListener;
    }

}
