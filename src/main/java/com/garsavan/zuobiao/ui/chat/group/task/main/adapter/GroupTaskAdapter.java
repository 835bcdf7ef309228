/*
 * Binds each group task row: title, deadline, completion count and a star checkbox whose checked
 * state comes only from the starred-id set the owning fragment supplies. A checkbox click goes to
 * the star listener, and the box is then reset from that set. The visible star changes only after
 * the fragment calls setTaskIds with new ids and refreshes the list.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.listener.onGroupTaskStarLinstener;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskAdapter extends BaseRecyclerViewAdapter<GroupTaskMainViewModel, BaseRecyclerViewHolder> {

    private Context mContext;
    private onGroupTaskStarLinstener groupTaskStarLinstener;
    /**
     * Ids of starred tasks, checked per row in convert. It must be non-null, and it must be
     * replaced before rows are rebound for a new star state to show.
     */
    private List<String> taskIds = new ArrayList<>();

    public GroupTaskAdapter(int layoutResId, Context mContext) {
        super(layoutResId, null);
        this.mContext = mContext;
    }

    public void setTaskIds(List<String> taskIds) {
        this.taskIds = taskIds;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final GroupTaskMainViewModel data, int position) {
        holder.getConvertView();
        TextView title_tv = (TextView) holder.getView(R.id.title_tv);
        TextView time_tv = (TextView) holder.getView(R.id.time_tv);
        TextView count_tv = (TextView) holder.getView(R.id.count_tv);
        final CheckBox task_cb = (CheckBox) holder.getView(R.id.task_cb);
        title_tv.setText(data.title);
        // A time of 0 means no deadline and shows fixed text. Any other value is formatted with
        // the date, weekday and time pattern inside the task_time string.
        time_tv.setText(data.time == 0 ? "截止时间: 不填" : mContext.getString(R.string.task_time, DateUtil.dateToString(data.time, "yyyy-MM-dd EEEE HH:mm")));
        // Shows finished over total, e.g. count 3 and number 5 give 3/5.
        count_tv.setText("完成人数: " + String.valueOf(data.count) + "/" + String.valueOf(data.number));
        title_tv.setText(data.title);
        task_cb.setChecked(taskIds.contains(data.taskId));
        task_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before any click. The task fragments ignore the passed
                // checked state and let the presenter toggle the star.
                groupTaskStarLinstener.star(data.taskId, task_cb.isChecked());
                // Undoes the click's own toggle, so the box keeps matching taskIds until a reload
                // replaces that set.
                task_cb.setChecked(taskIds.contains(data.taskId));
            }
        });
    }

    public void setGroupTaskStarLinstener(onGroupTaskStarLinstener groupTaskStarLinstener) {
        this.groupTaskStarLinstener = groupTaskStarLinstener;
    }

}
