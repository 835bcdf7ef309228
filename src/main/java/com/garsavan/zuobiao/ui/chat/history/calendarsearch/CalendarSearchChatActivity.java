/*
 * Shows a chat's message history on a calendar. start packs the chat id, name, friend flag and
 * record type into a bundle under the extra "data". getArguments unpacks that bundle during
 * initView, and initView also looks up the calendar widget. initData then asks the presenter to
 * query the chat's messages, and the presenter answers through showCalendar, which hands the built
 * day models to the calendar widget. The fields are filled in initView and read in initData, so
 * the query sees them only when initView has run first.
 */
package com.garsavan.zuobiao.ui.chat.history.calendarsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.widget.calendar.OnCalendarClickListener;
import com.garsavan.zuobiao.widget.calendarview.CustomCalendarView;
import com.garsavan.zuobiao.widget.calendarview.HistoryModel;

import java.util.List;

public class CalendarSearchChatActivity extends BaseActivity<CalendarSearchPresenter> implements OnCalendarClickListener, CalendarSearchContract.View {
    private String mChatId;
    private String mChatName;
    private int mRecordType;
    private boolean mIsFriend;
    private CustomCalendarView mCalendarCcv;

    /**
     * Call this to open the screen; every bundle key written here must match the one read back in
     * getArguments exactly.
     */
    public static void start(Context context, String chatId, String chatName, boolean isFriend, int recordType){
        Intent intent = new Intent(context, CalendarSearchChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putString("chat_name", chatName);
        bundle.putBoolean("is_friend", isFriend);
        //用apiKey存键值
        bundle.putInt("apiKey", recordType);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_calendar_search_chat;
    }

    @Override
    protected CalendarSearchPresenter createPresenter() {
        return new CalendarSearchPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.search_by_calendar));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Only the back item closes the screen; taps on any other title item are ignored.
                int i = view.getId();
                if (i == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    private void getArguments(){
        // getBundleExtra returns null when the "data" extra is absent, so launching this activity
        // other than through start fails on the next line; keys missing inside the bundle fall
        // back to null, 0 and false.
        Bundle bundle = getIntent().getBundleExtra("data");
        mChatId = bundle.getString("chat_id");
        mChatName = bundle.getString("chat_name");
        mRecordType = bundle.getInt("apiKey");
        mIsFriend = bundle.getBoolean("is_friend");
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mCalendarCcv = (CustomCalendarView) findViewById(R.id.calendar_ccv);
    }

    @Override
    protected void initData() {
        super.initData();
        // The record type filters the query, while the friend flag only passes through the
        // presenter and comes back unchanged in showCalendar.
        mPresenter.searchChatByCalendar(mChatId, mChatName, mIsFriend, mRecordType);
    }

    @Override
    public void onClickDate(int year, int month, int day) {

    }

    @Override
    public void onPageChange(int year, int month, int day) {

    }

    @Override
    public void showCalendar(List<HistoryModel> data, boolean isFriend, int recordType) {
        mCalendarCcv.showCalendar(CalendarSearchChatActivity.this, data, isFriend, recordType);
    }
}
