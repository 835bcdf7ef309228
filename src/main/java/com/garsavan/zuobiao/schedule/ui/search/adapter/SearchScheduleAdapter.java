/*
 * Binds schedule rows for the search results. Each row shows the content with the current key
 * highlighted, a done checkbox, an alarm icon, a time label and an overdue label. Tapping the
 * checkbox reports the row's scheId and new status through the ScheduleEventListener. It also
 * updates the overdue label at once, before the activity's refresh arrives.
 */
package com.garsavan.zuobiao.schedule.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.listener.ScheduleEventListener;
import com.garsavan.zuobiao.schedule.utils.ScheduleDateUtil;

import java.text.ParseException;

/**
 * 搜索日程时间列表
 */
public class SearchScheduleAdapter extends BaseRecyclerViewAdapter<ScheduleViewModel, BaseRecyclerViewHolder> {

    private ScheduleEventListener mScheduleEventListener = null;
    /**
     * Keyword highlighted in each row's content, set by the activity in SearchSuccess.
     */
    private  String mKey;
    private Context mContext;


    public SearchScheduleAdapter(int layoutResId,Context context) {
        super(layoutResId, null);
        mContext = context;
    }

    public void setKey(String key){
        this.mKey = key;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final ScheduleViewModel data, final int position) {
        TextView contentTv = holder.getView(R.id.content_tv);
        final CheckBox statusCb = holder.getView(R.id.status_cb);
        ImageView alarmIv = holder.getView(R.id.alarm_iv);
        final TextView pastTv = holder.getView(R.id.past_tv);
        TextView timeTv = holder.getView(R.id.time_tv);

        LogUtil.e("status=="+data.status);
        // status 1 means done, matching the contract's 1/0 mark values.
        statusCb.setChecked(data.status == 1);
        setTimeAndPast(data, pastTv);

        String content = data.content;
        contentTv.setText(StringUtil.searchContentSpanColor(mContext, content, mKey, R.color.tips_text));
        // Only the first entry of remindType decides the icon: 0 hides it and any other value
        // shows it.
        alarmIv.setVisibility((data.remindType.get(0) == 0) ? View.GONE : View.VISIBLE);
        timeTv.setText(ScheduleDateUtil.beforeSchedule(data.getStartTimestamp(), data.getEndTimestamp(), "dd日"));

        statusCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleEventListener.setPostion(position);
                // The checkbox has already toggled when onClick runs, so checked means the user
                // has just marked the schedule done and the overdue label is hidden. Unchecking
                // recomputes the label from the times.
                if (statusCb.isChecked()){

                    // The scheId is looked up in the current list at the bound position, not taken
                    // from the data captured at bind time.
                    mScheduleEventListener.setStatus(getDataList().get(position).scheId, 1);
                    pastTv.setVisibility(View.INVISIBLE);
                }else {
                    setTimeAndPast(data, pastTv);
                    mScheduleEventListener.setStatus(getDataList().get(position).scheId, 0);
                }

            }
        });

    }

    /**
     * Shows the overdue label when the schedule ended before now. For a start today, it shows only
     * when a non-zero end has passed. For a future start, it never shows. For an earlier start, it
     * shows when the end is 0 or already past. For example, a start yesterday with end 0 shows it,
     * while a start yesterday with end tomorrow hides it.
     */
    private void setTimeAndPast(ScheduleViewModel scheduleViewModel, TextView pastTime){
        try {
            if (DateUtil.IsToday(DateUtil.dateToString(scheduleViewModel.getStartTimestamp()))){
                pastTime.setVisibility((DateUtil.getCurrentTimeMillis() > scheduleViewModel.getEndTimestamp() && scheduleViewModel.getEndTimestamp() != 0) ?  View.VISIBLE : View.INVISIBLE);
            }else if (scheduleViewModel.getStartTimestamp() > DateUtil.getCurrentTimeMillis()){
                pastTime.setVisibility(View.INVISIBLE);
            }else {
                if (scheduleViewModel.getEndTimestamp() == 0){
                    pastTime.setVisibility(View.VISIBLE);
                }else if (scheduleViewModel.getEndTimestamp() > DateUtil.getCurrentTimeMillis()){
                    pastTime.setVisibility(View.INVISIBLE);
                }else {
                    pastTime.setVisibility(View.VISIBLE);
                }
            }

        } catch (ParseException e) {
            // On a parse failure, the label keeps whatever visibility the recycled view last had.
            e.printStackTrace();
        }
    }

    /**
     * Must be set before any checkbox is tapped, since the click handler calls the listener
     * without a null check.
     */
    public void setScheduleEventListener(ScheduleEventListener scheduleEventListener){
        this.mScheduleEventListener = scheduleEventListener;
    }
}
