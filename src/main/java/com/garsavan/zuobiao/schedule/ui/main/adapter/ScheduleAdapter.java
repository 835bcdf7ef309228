/*
 * Feeds a RecyclerView with one day's schedules: unfinished ones first, then finished ones, or a
 * single placeholder row when the last refresh brought no data. refresh sorts the incoming list
 * ascending by the key from convertTime and splits it on status, with status 1 going to the
 * finished list. changeScheduleState later moves one item across that split and sends item-level
 * notifications. mTime is the reference moment for both the sort key and the time label, so
 * setTime should come before refresh for the order to match that day. Row clicks, the check icon
 * and the popup's delete action report through OnItemListener, which is called without a null
 * check, so it must be set before the user can tap.
 */
package com.garsavan.zuobiao.schedule.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.PopupHorizontalMenu;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.utils.ScheduleDateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.MyViewHolder> {
    /**
     * View types. Finished rows follow all unfinished rows, so a position below mSchedules.size()
     * is unfinished and any later position indexes into mFinishSchedules.
     */
    private static final int SCHEDULE_TYPE = 1;
    private static final int SCHEDULE_FINISH_TYPE = 2;
    private static final int SCHEDULE_MOCK_TYPE = 3;

    /**
     * Receives every model from the last refresh and is never touched by changeScheduleState; it
     * serves only getItemViewType, which shows the placeholder while it is empty.
     */
    private List<ScheduleViewModel> mMockData = new ArrayList<>();
    /**
     * Unfinished schedules (any status other than 1) and finished ones (status 1), each kept in
     * ascending convertTime order; together they make up every row whenever data exists.
     */
    private List<ScheduleViewModel> mSchedules = new LinkedList<>();
    private List<ScheduleViewModel> mFinishSchedules = new LinkedList<>();
    /**
     * Reference moment in milliseconds; convertTime compares start and end against its calendar
     * day, and ScheduleDateUtil.todaySchedule receives it when building the time text.
     */
    private long mTime;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkedIv;
        public ImageView alarmIv;
        public TextView scheduleTv;
        public TextView timeTv;
        public TextView pastTv;

        public TextView scheduleFinishTv;

        /**
         * Looks up only the views of the given layout: the finished layout has no pastTv or
         * scheduleTv, and a placeholder holder leaves every field null, which is why
         * onBindViewHolder touches no field for that type.
         */
        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case SCHEDULE_TYPE:
                    checkedIv = (ImageView) itemView.findViewById(R.id.checked_iv);
                    alarmIv = (ImageView) itemView.findViewById(R.id.alarm_iv);
                    scheduleTv = (TextView) itemView.findViewById(R.id.schedule_tv);
                    timeTv = (TextView) itemView.findViewById(R.id.time_tv);
                    pastTv = (TextView) itemView.findViewById(R.id.past_tv);
                    break;
                case SCHEDULE_FINISH_TYPE:
                    checkedIv = (ImageView) itemView.findViewById(R.id.checked_iv);
                    alarmIv = (ImageView) itemView.findViewById(R.id.alarm_iv);
                    scheduleFinishTv = (TextView) itemView.findViewById(R.id.schedule_finish_tv);
                    timeTv = (TextView) itemView.findViewById(R.id.time_tv);
                    break;
            }
        }
    }

    private Context mContext;

    /**
     * Each callback gets the adapter position captured when the row was bound plus its model; in
     * this class onItemLongClick is fired only by the popup's delete action.
     */
    public interface OnItemListener {
        void onItemClick(int position, ScheduleViewModel scheduleViewModel);

        void onItemLongClick(int position, ScheduleViewModel scheduleViewModel);

        void onCheckedClick(int position, ScheduleViewModel scheduleViewModel);
    }

    private OnItemListener mOnItemListener;

    public ScheduleAdapter(Context context) {
        mContext = context;
    }

    public void refresh(List<ScheduleViewModel> datas) {
        distinguishData(datas);
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case SCHEDULE_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false);
                break;
            case SCHEDULE_FINISH_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_finish, parent, false);
                break;
            case SCHEDULE_MOCK_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_mock, parent, false);
                break;
        }
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Dispatches on the same type getItemViewType reports, so the finished case can offset the
        // position: with 3 unfinished and 2 finished rows, positions 3 and 4 read mFinishSchedules
        // indices 0 and 1.
        int type = getItemViewType(position);
        ScheduleViewModel schedule = null;
        switch (type) {
            case SCHEDULE_TYPE:
                schedule = mSchedules.get(position);

                // The alarm icon shows only when remindType exists and its first entry is nonzero;
                // INVISIBLE rather than GONE keeps the icon's space in the row.
                if (schedule.remindType != null && schedule.remindType.get(0) != 0) {
                    holder.alarmIv.setVisibility(View.VISIBLE);
                } else {
                    holder.alarmIv.setVisibility(View.INVISIBLE);
                }
                // A schedule starting today is marked past only when it has a nonzero end that is
                // already behind now. Otherwise a start still ahead is never past, a started one
                // with end 0 is past at once, and a started one with an end is past once that end
                // is not after now. Example: start yesterday, end 0, so the marker is shown.
                try {
                    if (DateUtil.IsToday(DateUtil.dateToString(schedule.getStartTimestamp()))) {
                        if (DateUtil.getCurrentTimeMillis() > schedule.getEndTimestamp()) {
                            holder.pastTv.setVisibility(schedule.getEndTimestamp() == 0 ? View.INVISIBLE : View.VISIBLE);
                        } else {
                            holder.pastTv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (schedule.getStartTimestamp() > DateUtil.getCurrentTimeMillis()) {
                            holder.pastTv.setVisibility(View.INVISIBLE);
                        } else {
                            if (schedule.getEndTimestamp() == 0) {
                                holder.pastTv.setVisibility(View.VISIBLE);
                            } else {
                                if (schedule.getEndTimestamp() > DateUtil.getCurrentTimeMillis()) {
                                    holder.pastTv.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.pastTv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                holder.timeTv.setText(ScheduleDateUtil.todaySchedule(schedule.getStartTimestamp(), schedule.getEndTimestamp(), mTime));
                holder.scheduleTv.setText(schedule.content);

                break;
            case SCHEDULE_FINISH_TYPE:
                schedule = mFinishSchedules.get(position - mSchedules.size());
                if (schedule.remindType != null && schedule.remindType.get(0) != 0) {
                    holder.alarmIv.setVisibility(View.VISIBLE);
                } else {
                    holder.alarmIv.setVisibility(View.INVISIBLE);
                }
                holder.timeTv.setText(ScheduleDateUtil.todaySchedule(schedule.getStartTimestamp(), schedule.getEndTimestamp(), mTime));
                holder.scheduleFinishTv.setText(schedule.content);
                break;
            case SCHEDULE_MOCK_TYPE:
                break;
        }
        // Placeholder rows get no popup or listeners. A new popup menu is built on every bind, and
        // both listeners capture this bind's position and schedule.
        if (type != SCHEDULE_MOCK_TYPE) {
            showSchedulePopup(holder.itemView, schedule);
            final ScheduleViewModel finalSchedule = schedule;
            holder.checkedIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a schedule needs only isNetAvailable, whereas the popup's delete
                    // action also requires isNetworkConnected.
                    boolean netAvailable = NetworkUtil.isNetAvailable(mContext);
                    if (netAvailable) {
                        mOnItemListener.onCheckedClick(position, finalSchedule);
                    } else {
                        ToastUtil.showToast(mContext, "当前网络不可用请稍后重试");
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemListener.onItemClick(position, finalSchedule);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // mMockData is empty only before the first refresh or after a refresh with an empty list;
        // both schedule lists are then empty too, getItemCount returns 1, and that single row is
        // the placeholder.
        if (mMockData.size() == 0) {
            return SCHEDULE_MOCK_TYPE;
        }
        return position < mSchedules.size() ? SCHEDULE_TYPE : SCHEDULE_FINISH_TYPE;
    }

    @Override
    public int getItemCount() {
        // an empty list still shows one placeholder item
        return mSchedules.size() + mFinishSchedules.size() != 0 ? mSchedules.size() + mFinishSchedules.size() : 1;
    }


    public void setOnItemListener(OnItemListener itemListener) {
        this.mOnItemListener = itemListener;
    }


    /**
     * Attaches a one-action horizontal menu to the row. Picking that action calls onItemLongClick
     * with the menu's own position argument and the bound schedule, or shows a toast when either
     * network check fails.
     */
    public void showSchedulePopup(View itemView, final ScheduleViewModel schedule) {

        List<String> list = new ArrayList<>();
        PopupHorizontalMenu popupHorizontalMenu = new PopupHorizontalMenu();

        list.add("删除");
        popupHorizontalMenu.init(mContext, itemView, list, new PopupHorizontalMenu.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contextView, int contextPosition, String action, int position) {
                boolean netAvailable = false;
                switch (action) {
                    case "删除":
                        if (NetworkUtil.isNetworkConnected(mContext) && NetworkUtil.isNetAvailable(mContext)) {
                            netAvailable = true;
                        }
                        if (netAvailable) {
                            mOnItemListener.onItemLongClick(position, schedule);
                        } else {
                            ToastUtil.showToast(mContext, "请联网后操作");
                        }

                        break;
                }
            }
        });
        popupHorizontalMenu.setIndicatorView(popupHorizontalMenu.getDefaultIndicatorView(34f, 16f, 0xFF212121));
    }

    /**
     * Flips status between 0 and 1 and moves the model across the two lists; other status values
     * change nothing. The removal index is read before removing, the insertion position after
     * re-sorting. Example: unfinished [A,B,C], finished [D], finishing B whose key exceeds D's: B
     * is removed at 1, finished becomes [D,B], and the insert lands at 2 + 1 = 3. The model is
     * inserted even when indexOf found it nowhere; then only the insertion is notified.
     */
    public void changeScheduleState(ScheduleViewModel schedule) {
        int index;
        int position;
        switch (schedule.status) {
            case 0://完成日程
                schedule.status = 1;
                index = mSchedules.indexOf(schedule);
                if (mSchedules.remove(schedule)) {
                    notifyItemRemoved(index);
                }

                // Adding at the front and then sorting places the model first among equal keys,
                // because Collections.sort is stable.
                mFinishSchedules.add(0, schedule);
                sortPositiveTime(mFinishSchedules);
                position = mSchedules.size() + mFinishSchedules.indexOf(schedule);
                notifyItemInserted(position);
                break;
            case 1://恢复日程
                schedule.status = 0;

                // Adds mSchedules.size() because finished rows sit after every unfinished row; it
                // is read before removal, while the model is still in the list.
                index = mFinishSchedules.indexOf(schedule) + mSchedules.size();
                if (mFinishSchedules.remove(schedule)) {
                    notifyItemRemoved(index);
                }

                mSchedules.add(0, schedule);
                sortPositiveTime(mSchedules);
                position = mSchedules.indexOf(schedule);
                notifyItemInserted(position);
                break;
        }
    }

    /**
     * Sorts the caller's list in place before splitting, so both sublists inherit the ascending
     * order and the caller also sees its list reordered.
     */
    private void distinguishData(List<ScheduleViewModel> datas) {
        mMockData.clear();
        mSchedules.clear();
        mFinishSchedules.clear();
        //数据进行排序 按提醒日期先后顺序
        sortPositiveTime(datas);

        int size = datas.size();
        for (int i = 0; i < size; i++) {
            ScheduleViewModel model = datas.get(i);

            // Only status 1 counts as finished; every other value, including unexpected ones,
            // lands in the unfinished list.
            if (model.status == 1) {
                mFinishSchedules.add(model);
            } else {
                mSchedules.add(model);
            }
            mMockData.add(model);
        }
        notifyDataSetChanged();
    }

    /**
     * 按时间由近到远排序
     *
     * @param datas
     */
    private void sortReverseTime(List<ScheduleViewModel> datas) {
        // Descending by convertTime key. When model1's key is 0 the comparison is skipped and 1 is
        // returned, placing model1 after model2; a null model gives -2.
        Collections.sort(datas, new Comparator<ScheduleViewModel>() {
            @Override
            public int compare(ScheduleViewModel model1, ScheduleViewModel model2) {
                //按时间降序排列

                int ret = 1;

                if (model1 != null && model2 != null) {
                    long reminderTimeModel1 = convertTime(model1);
                    long reminderTimeModel2 = convertTime(model2);

                    if (reminderTimeModel1 != 0) {
                        if (reminderTimeModel1 > reminderTimeModel2) {
                            ret = -1;
                        } else if (reminderTimeModel1 < reminderTimeModel2) {
                            ret = 1;
                        } else {
                            ret = 0;
                        }
                    }
                } else {
                    ret = -2;
                }
                return ret;
            }
        });
    }


    /**
     * 按时间升序排序
     *
     * @param datas
     */
    private void sortPositiveTime(List<ScheduleViewModel> datas) {
        // Ascending by the convertTime key. With null models the result is negative; equal keys
        // give 0.
        Collections.sort(datas, new Comparator<ScheduleViewModel>() {
            @Override
            public int compare(ScheduleViewModel model1, ScheduleViewModel model2) {
                int ret = -2;
                //按时间升序排列
                if (model1 != null && model2 != null) {
                    // Keys depend on mTime, so the same list can sort differently after setTime
                    // moves to another day.
                    long reminderTimeModel1 = convertTime(model1);
                    long reminderTimeModel2 = convertTime(model2);

                    if (reminderTimeModel1 != reminderTimeModel2) {
                        if (reminderTimeModel1 > reminderTimeModel2) {
                            ret = 1;
                        } else if (reminderTimeModel1 < reminderTimeModel2) {
                            ret = -1;
                        } else {
                            ret = 0;
                        }
                    } else {
                        ret = 0;
                    }
                }
                return ret;
            }
        });
    }


    /**
     * Derives the sort key: usually the start time, but the end time when only the end falls on
     * the mTime day. A start-only schedule (end 0) uses its start. An exception is logged and the
     * key stays as assigned so far, which is 0 if nothing was set.
     */
    private long convertTime(ScheduleViewModel model) {
        long validityTimestamp = 0;
        try {
            if (model.getEndTimestamp() == 0) {
                validityTimestamp = model.getStartTimestamp();
            } else {
                // Long-span branch: a key is set only when the start or the end falls on the mTime
                // day, and a start on that day wins. Example: start on the 1st, end on the 5th,
                // mTime on the 3rd gives 0, which sorts ahead of every positive key.
                if (DateUtil.differentDays(new Date(model.getStartTimestamp()), new Date(model.getEndTimestamp())) > 1) {
                    if (DateUtil.isSameDate(new Date(model.getStartTimestamp()), new Date(mTime)) || DateUtil.isSameDate(new Date(model.getEndTimestamp()), new Date(mTime))) {
                        if (DateUtil.isSameDate(new Date(model.getStartTimestamp()), new Date(mTime))) {
                            validityTimestamp = model.getStartTimestamp();
                        } else if (DateUtil.isSameDate(new Date(model.getEndTimestamp()), new Date(mTime))) {
                            validityTimestamp = model.getEndTimestamp();
                        } else {
                            if (DateUtil.IsToday(DateUtil.dateToString(model.getStartTimestamp()))) {
                                if (DateUtil.differentDays(new Date(model.getStartTimestamp()), new Date(mTime)) < 1) {
                                    validityTimestamp = model.getStartTimestamp();
                                } else {
                                    validityTimestamp = model.getStartTimestamp();
                                }
                            } else {
                                validityTimestamp = model.getStartTimestamp();
                            }
                        }
                    }
                } else {
                    // Short-span branch: a same-date schedule uses its start; when start and end
                    // dates differ, the end is used only if it lies on the mTime day and the start
                    // does not.
                    if (DateUtil.isSameDate(new Date(model.getStartTimestamp()), new Date(model.getEndTimestamp()))) {
                        validityTimestamp = model.getStartTimestamp();
                    } else {
                        if (DateUtil.isSameDate(new Date(model.getStartTimestamp()), new Date(mTime))) {
                            validityTimestamp = model.getStartTimestamp();
                        } else if (DateUtil.isSameDate(new Date(model.getEndTimestamp()), new Date(mTime))) {
                            validityTimestamp = model.getEndTimestamp();
                        } else {
                            validityTimestamp = model.getStartTimestamp();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return validityTimestamp;
    }
}
