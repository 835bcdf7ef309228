/*
 * Lets a user compose and publish a task for one group chat: a title and details with live
 * remaining-character counters, an optional deadline chosen on a wheel picker, and a horizontal
 * list of assigned members. Members arrive through two event-bus handlers that keep mMemberIds
 * matching the adapter's list. initView reads the group identifier from the intent, initData uses
 * it to load the group so refreshListView can store mGroupId, and initData also builds the picker
 * that the time label opens. The toolbar's done button validates the input and hands everything to
 * the presenter, whose callbacks drive the loading dialog and close the screen on success.
 */
package com.garsavan.zuobiao.ui.chat.group.task.publish;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.member.GroupTaskMemberAllActivity;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.GroupTaskMemberAddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.publish.adapter.GroupTaskPublishAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;
import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GroupTaskPublishActivity extends BaseActivity<GroupTaskPublishPresenter>
    implements GroupTaskPublishContract.View{

    /**
     * Length limits for the title and the detail text; the watchers in initListener trim input
     * past them and show how many characters remain.
     */
    private static final int taskNameMaxCount = 30;
    private static final int taskDetailMaxCount = 500;
    /**
     * Group identifier read from the intent extras in initView; it is passed to queryGroupDetail
     * and publishTask.
     */
    private String mGroupCube;
    /**
     * Numeric group id, 0 until refreshListView stores it from the loaded group; the member
     * screens and publishTask receive whatever value it holds when they are called.
     */
    private long mGroupId;
    private EditText mGroupTaskEd;
    private EditText mGroupTaskDetailEd;
    private TextView mGroupTaskEdNumTv;
    private TextView mGroupTaskDetailEdNumTv;
    private TextView mGroupTaskTimeTv;
    private TextView mGroupTaskPersonTv;
    private ImageView mGroupTaskAorrws;
    private ImageView mGroupTaskAddIv;
    private RecyclerView mMemberListRv;
    private LinearLayout mAllMemberLl;
    private GroupTaskPublishAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Ids sent with the task; the two event handlers keep it matching the adapter's members, and
     * setInfo refuses to publish while it is empty.
     */
    private List<Long> mMemberIds = new ArrayList<>();
    private String mTitleName;
    /**
     * Passed to publishTask as the start time; it starts at 0.
     */
    private long mStartTime = 0;
    /**
     * Deadline in epoch milliseconds from the picker; 0 means no deadline, which the clear button
     * sets again, and the presenter then leaves the card's date text empty.
     */
    private long mEndTime = 0;
    private String mDesc;
    private List<Long> mDelMemberIds = new ArrayList<>();
    /**
     * Built in initCustomTimePicker; the time label's click handler shows it, so it must exist
     * before that click.
     */
    private TimePickerView mCustomTime;

    @Override
    protected GroupTaskPublishPresenter createPresenter() {
        return new GroupTaskPublishPresenter(this,this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_writer;
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();

        //添加成员

        mRxManager.on("event_add_publish_task_member",new Action1<Object>() {
            @Override
            public void call(Object object) {
                // The payload is a list of chosen members; each id is appended to mMemberIds and
                // the members go to the adapter, so with 2 already chosen and 3 arriving the label
                // reads 5人.
                if (object != null) {
                    List<GroupTaskMemberViewModel> groupViewIds = (List<GroupTaskMemberViewModel>) object;
                    for (GroupTaskMemberViewModel groupViewId : groupViewIds) {
                        mMemberIds.add(groupViewId.userId);
                    }
                    if (mMemberIds.size() > 0) {
                        mGroupTaskPersonTv.setVisibility(View.VISIBLE);
                        mGroupTaskPersonTv.setText(mMemberIds.size() + "人");
                    } else {
                        mGroupTaskPersonTv.setVisibility(View.GONE);
                    }
                    mAdapter.addDataList(groupViewIds);
                }
            }
        });

        // Deletion rebuilds mMemberIds from what the adapter still holds rather than removing ids
        // one by one.
        mRxManager.on("event_delete_publish_task_member",new Action1<Object>() {
            @Override
            public void call(Object object) {
                //DEL成员
                mMemberIds.clear();
                if (object != null) {

                    List<GroupTaskMemberViewModel> delMembers = (List<GroupTaskMemberViewModel>) object;
                    List<GroupTaskMemberViewModel> adapterMembers = mAdapter.getDataList();
                    // Every adapter entry whose userId equals a deleted member's is removed
                    // through the iterator, which avoids a ConcurrentModificationException while
                    // looping.
                    for (GroupTaskMemberViewModel delMember : delMembers) {
                        //移除已删除的成员
                        Iterator<GroupTaskMemberViewModel> it = adapterMembers.iterator();
                        while(it.hasNext()){
                            GroupTaskMemberViewModel viewModel = it.next();
                            if(viewModel.userId == delMember.userId){
                                it.remove();
                            }
                        }
                    }
                    //adapter更新
                    mAdapter.refreshDataList(adapterMembers);
                    // Example: an adapter holding users 1, 2 and 3 with user 2 deleted keeps 1 and
                    // 3, so mMemberIds becomes [1, 3] and the label reads 2人.
                    List<GroupTaskMemberViewModel> dataList = mAdapter.getDataList();
                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            long removeId = dataList.get(i).userId;
                            mMemberIds.add(removeId);
                        }
                    } else {
                        mMemberIds.clear();
                    }
                    if (dataList.size() > 0) {
                        mGroupTaskPersonTv.setVisibility(View.VISIBLE);
                        mGroupTaskPersonTv.setText(dataList.size() + "人");
                    } else {
                        mGroupTaskPersonTv.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.accomplish));
        options.setRightTextColor(R.color.primary);
        options.setTitleVisible(true);
        options.setTitle(getString(R.string.grouptask_title_publish));
        // Close ends the screen without publishing; the right-hand done button runs setInfo.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(android.view.View view) {
                if (view.getId() == R.id.close) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    setInfo();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // Expects the extras to carry the group's identifier under the key mGroupCube.
        Bundle bundle = getIntent().getExtras();
        mGroupCube = bundle.getString("mGroupCube");
        Log.d("群主------》",mGroupCube);
        //初始化加载弹窗
        initLoadingView();
        //cancel
        getToolBar().setClsoeText(getString(R.string.cancel));
        mGroupTaskEd = (EditText) findViewById(R.id.group_task_title_et);
        mGroupTaskEdNumTv = (TextView)findViewById(R.id.group_task_title_et_num);
        mGroupTaskTimeTv = (TextView) findViewById(R.id.group_task_editor_time_tv);
        mGroupTaskPersonTv = (TextView) findViewById(R.id.group_task_person_tv);
        mGroupTaskAorrws = (ImageView) findViewById(R.id.group_task_arowws);
        mGroupTaskAddIv = (ImageView) findViewById(R.id.task_person_add_iv);
        mMemberListRv = (RecyclerView) findViewById(R.id.recyclerView_grouptask);
        mAllMemberLl = (LinearLayout) findViewById(R.id.all_member_ll);
        // Members scroll in a single horizontal row.
        mMemberListRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mAdapter = new GroupTaskPublishAdapter(R.layout.item_group_task_member,this);
        mGroupTaskDetailEd = (EditText) findViewById(R.id.group_task_detail_Ed);
        mGroupTaskDetailEdNumTv = (TextView)findViewById(R.id.group_task_detail_Ed_num);
        mMemberListRv.setAdapter(mAdapter);
        // The arrow starts hidden even though initListener registers a click listener on it.
        mGroupTaskAorrws.setVisibility(View.GONE);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Relies on initView having read mGroupCube; if it is null, no group query is made here
        // and mGroupId stays 0.
        if(mGroupCube!=null){
            mPresenter.queryGroupDetail(mGroupCube);
        }
        // Builds mCustomTime, which the time label's click handler shows.
        initCustomTimePicker();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mGroupTaskAorrws.setOnClickListener(this);
        mGroupTaskAddIv.setOnClickListener(this);
        mGroupTaskTimeTv.setOnClickListener(this);
        mAllMemberLl.setOnClickListener(this);
        mGroupTaskEd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = mGroupTaskEd.getSelectionStart();

                editEnd = mGroupTaskEd.getSelectionEnd();

                // Once the text passes 30 characters, the span from one before the cursor to the
                // selection end is deleted, the text is set again and the cursor moves to the end,
                // so typing a 31st character at the end removes it.
                if (temp.length() > taskNameMaxCount) {

                    s.delete(editStart - 1, editEnd);
                    mGroupTaskEd.setText(s);

                    mGroupTaskEd.setSelection(s.length());
                }

                // Remaining count, for example 12 characters typed shows 18.
                mGroupTaskEdNumTv.setText(String.valueOf(taskNameMaxCount - s.length()));

            }
        });
        // Applies the same trimming as the title watcher, using the 500-character detail limit.
        mGroupTaskDetailEd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mGroupTaskDetailEd.getSelectionStart();

                editEnd = mGroupTaskDetailEd.getSelectionEnd();

                if (temp.length() > taskDetailMaxCount) {

                    s.delete(editStart - 1, editEnd);

                    mGroupTaskDetailEd.setText(s);
                    mGroupTaskDetailEd.setSelection(s.length());
                }

                // Remaining count, for example 120 characters typed shows 380.
                mGroupTaskDetailEdNumTv.setText(String.valueOf(taskDetailMaxCount - s.length()));

            }
        });
    }

    private void setInfo() {
        // Reads both text fields first, so the checks below see the current input.
        setDate();
        // The title is checked after trimming, so a title of only spaces counts as empty; at least
        // one member is required, while the end time may stay 0.
        if (TextUtils.isEmpty(mTitleName)) {
            ToastUtil.showToast(this, "请输入任务名称");
            return;
        }
        if (mMemberIds.isEmpty()) {
            ToastUtil.showToast(this, "请添加任务成员");
            return;
        }
        // mGroupId is whatever refreshListView last stored, or 0 if the group has not loaded yet.
        mPresenter.publishTask(mGroupCube, mTitleName, mStartTime, mEndTime, mGroupId, mMemberIds, mDesc);
    }
    private void setDate() {
        mTitleName = mGroupTaskEd.getText().toString().trim();
        mDesc = mGroupTaskDetailEd.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.all_member_ll:
                // Both member screens receive the group id and the adapter's current members.
                GroupTaskMemberAllActivity.start(this, mGroupId, mAdapter.getDataList());
                break;
            case R.id.group_task_editor_time_tv:
                // Both keyboards are closed before the picker opens so they don't cover it.
                KeyBoardUtil.closeKeyboard(mGroupTaskEd);
                KeyBoardUtil.closeKeyboard(mGroupTaskDetailEd);
                mCustomTime.show();
                break;
            case R.id.task_person_add_iv:
                GroupTaskMemberAddActivity.start(this, mGroupId, mAdapter.getDataList());
                break;
        }
    }

    /**
     * 自定义排版
     *
     */
    private void initCustomTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        int year = selectedDate.get(Calendar.YEAR);
        // Months are zero-based, so the range runs from 1 January of the current year to 31
        // December of the next year; for a current year Y that is Y-01-01 to (Y+1)-12-31, and the
        // wheel opens on the current time.
        startDate.set(year, 0, 1);
        endDate.set(year + 1, 11, 31);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedDate.getTime().getTime());

        mCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String timeWithWeekInfo = DateUtil.getYearTimeWithWeekInfo(date);
                mGroupTaskTimeTv.setText(timeWithWeekInfo);
                // Keeps the chosen moment in milliseconds as the task's end time.
                mEndTime = date.getTime();
            }
        })
                .setDate(calendar)
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setLayoutRes(R.layout.custom_schedule_time, new CustomListener() {

                    @Override
                    public void customLayout(final View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.submit_tv);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.cancel_tv);
                        TextView tvClear = (TextView) v.findViewById(R.id.clear_time);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm asks the picker to return the selected date, then closes
                                // it.
                                mCustomTime.returnData();
                                mCustomTime.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker and leaves the current deadline
                                // unchanged.
                                mCustomTime.dismiss();
                            }
                        });
                        tvClear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clear removes the deadline: the end time goes back to 0 and the
                                // label shows 不填.
                                mEndTime = 0;
                                mGroupTaskTimeTv.setText("不填");
                                mCustomTime.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.primary_divider))
                .build();


    }

    @Override
    public void publishSuccess() {

        // Tells the task list to reload before this screen closes.
        mRxManager.post("event_refresh_group_task_main",true);

        finish();
    }

    @Override
    public void showTips(String mTips) {
        // Only this exact error text gets a toast about the 10-task limit; every message,
        // including this one, is logged.
        if (mTips.equals("发送错误（11708）")) {
            ToastUtil.showToast(this, "你最多可以发布10个任务");
        }
        LogUtil.e("GroupTaskPublishActivity==" + mTips);
    }

    @Override
    public void refreshListView(GroupViewModel model) {
        // Stores the group's numeric id, which publishing and the member screens need.
        mGroupId = model.group.realmGet$groupId();
    }

    @Override
    public void showLoading() {
        // The show and hide guards make repeated calls harmless, for example when both an error
        // and a completion hide the dialog.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() keeps the dialog instance, so showLoading can show it again.
            mLoadingDialog.dismiss();
        }
    }
}
