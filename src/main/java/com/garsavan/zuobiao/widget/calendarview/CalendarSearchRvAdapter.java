/*
 * RecyclerView adapter that shows the HistoryModel list built by CalendarUtil as a month-by-month
 * calendar of chat history. Each item's type picks its cell. Type 1 is a month header, and all
 * other types use a day cell: 2 is a day with a message, 3 a day without one, 4 today and 5 a
 * blank padding cell. Tapping a day that has a message, or today when it has one, moves the single
 * selection to that cell. It then opens the P2P or group chat at that message's sequence number,
 * depending on the chatType given at construction.
 */
package com.garsavan.zuobiao.widget.calendarview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.zuobiao.R;

import java.util.List;

public class CalendarSearchRvAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HistoryModel> list;
    /**
     * Compared with the type of CubeSessionType.P2P on click; any other value opens a group chat.
     */
    private int chatType;
    private boolean isFriend;

    public CalendarSearchRvAdapter(Context context, List<HistoryModel> list, boolean isFriend, int chatType) {
        this.context = context;
        this.list = list;
        this.isFriend = isFriend;
        this.chatType = chatType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only type 1 gets the header layout; every other type, including blanks, shares the day
        // layout.
        switch (viewType) {
            case 1:
                View view = View.inflate(context, R.layout.item_calendar_year_and_month, null);
                holder = new YearMonthHolder(view);
                break;
            default:
                View dateNormalView = View.inflate(context, R.layout.item_calendar_normal, null);
                holder = new DateNormalHolder(dateNormalView);
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final HistoryModel model = list.get(position);
        if (holder instanceof YearMonthHolder) {
            YearMonthHolder yearMonthHolder = (YearMonthHolder) holder;
            // Header text has the form yyyy年MM月, so characters 5 to 7 are the month. Months below
            // 10 lose their leading zero, so yyyy年03月 shows as yyyy年3月.
            String month = model.getText().substring(5, 7);
            String monthStr;
            if (Integer.valueOf(month) < 10) {
                monthStr = model.getText().substring(0, 5) + Integer.valueOf(month) + "月";
            } else {
                monthStr = model.getText();
            }
            yearMonthHolder.monthTv.setText(monthStr);
        } else {
            final DateNormalHolder dateHolder = (DateNormalHolder) holder;
            switch (model.getType()) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    // Today's cell centres its number and shows the today label below it in the
                    // weakest text colour.
                    dateHolder.numberTv.setGravity(Gravity.CENTER);
                    dateHolder.todayTv.setTextColor(context.getResources().getColor(R.color.weakest_text));
                    dateHolder.todayTv.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case 5:
                    break;
                default:
                    break;
            }

            // Selected days get white text on a filled oval. Other days get the white oval, and
            // their text colour comes from the type checks below.
            if (model.isSelect()) {
                dateHolder.numberTv.setTextColor(context.getResources().getColor(R.color.white));
                dateHolder.numberTv.setBackgroundResource(R.drawable.shape_primary_oval);
            } else {
                dateHolder.numberTv.setBackgroundResource(R.drawable.shape_primary_oval_white);
            }

            // Today uses the primary colour only when it has a record, matching the condition that
            // makes it clickable.
            if (model.getType() == 3) {
                dateHolder.numberTv.setTextColor(context.getResources().getColor(R.color.weakest_text));
            } else if (model.getType() == 2) {
                dateHolder.numberTv.setTextColor(context.getResources().getColor(R.color.primary_text));
            } else if (model.getType() == 4) {
                if (model.isTodayHaveRecord()) {
                    dateHolder.numberTv.setTextColor(context.getResources().getColor(R.color.primary_text));
                } else {
                    dateHolder.numberTv.setTextColor(context.getResources().getColor(R.color.weakest_text));
                }
            }

            dateHolder.numberTv.setText(model.getText());

            dateHolder.numberTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only cells linked to a message respond to taps; all other cells ignore them.
                    if (model.getType() == 2 || (model.getType() == 4 && model.isTodayHaveRecord())) {
                        // Clears every existing selection so at most one cell stays selected, then
                        // marks this position and rebinds all items to repaint.
                        for (HistoryModel model1 : list) {
                            if (model1.isSelect()) {
                                model1.setSelect(false);
                                dateHolder.numberTv.setBackgroundResource(R.drawable.shape_primary_oval_white);
                            }
                        }
                        list.get(position).setSelect(true);
                        notifyDataSetChanged();
                        // The chat id, chat name and message sequence number were copied into the
                        // model by CalendarUtil, and the chat opens at that message.
                        if (chatType == CubeSessionType.P2P.getType()) {
                            CubeUI.getInstance().startP2PChat(context, model.getChatId(), model.getChatName(), model.getMessageSn());
                        } else {
                            CubeUI.getInstance().startGroupChat(context, model.getChatId(), model.getChatName(), model.getMessageSn());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class YearMonthHolder extends RecyclerView.ViewHolder {
        TextView monthTv;

        YearMonthHolder(View itemView) {
            super(itemView);
            monthTv = (TextView) itemView.findViewById(R.id.month_tv);
        }
    }

    private class DateNormalHolder extends RecyclerView.ViewHolder {
        TextView numberTv;
        TextView todayTv;

        DateNormalHolder(View itemView) {
            super(itemView);
            numberTv = (TextView) itemView.findViewById(R.id.number_tv);
            todayTv = (TextView) itemView.findViewById(R.id.today_tv);
        }
    }
}
