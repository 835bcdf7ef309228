/*
 * Edits an existing group task: it reads the task, group id and group cube from the launch Intent,
 * fills the title, end time, description and member strip, and lets the user change them. Member
 * changes arrive as bus events on mRxManager and are kept as two delta lists, the ids added and
 * the ids removed during this edit. When the finish button is tapped, setInfo checks the title and
 * the member count. If the form matches the loaded task the screen just closes; otherwise the
 * presenter is asked to update the task with those deltas. On success the result is posted on the
 * bus and the screen closes.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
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
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor.adapter.GroupTaskMembersAdapter;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.TaskdetaileditoraddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskmembersall.TaskMembersAllActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;
import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑任务
 */

public class GroupTaskDetailEditorActivity extends BaseActivity<GroupTaskDetailEditorPersenter> implements GroupTaskDetailEditorContract.View {

    /**
     * Title length limit, enforced by the title TextWatcher and shown as a remaining count.
     */
    private final static int taskNameMaxCount = 30;
    /**
     * Description length limit, enforced the same way as the title limit.
     */
    private final static int taskDetailMaxCount = 500;

    private TextView mGroupTaskTimeTv;
    private EditText mGroupTaskEd;
    private TextView mGroupTaskEdNumTv;
    private TimePickerView mCustomTime;
    private String mTitleName;
    /**
     * End time in milliseconds, where 0 means no end time and shows as 不填. It is seeded from the
     * task in initData and changed by the picker's submit or clear button.
     */
    private long mEndTime = 0;
    private ImageView mGroupTaskAorrws;
    private TextView mGroupTaskPersonTv;
    private ImageView mGroupTaskAddIv;
    private RecyclerView mRecyclerViewGroupTask;
    private EditText mGroupTaskDetailEd;
    private TextView mGroupTaskDetailEdNumTv;
    /**
     * Ids of the task's members as loaded in initData, sent to the presenter to look up their
     * group member details.
     */
    private List<Long> memberIds;
    /**
     * Filled in setInfo from the adapter's current members, then used in the unchanged-form check.
     */
    private List<Long> laterMemberIds;
    private List<GroupTaskDataModel.GroupMember> taskMemberIds;
    private long mStartTime = 0;

    private String mGroupCube;
    private long mGroupId;

    private List<GroupMemberData.GroupMember> groupMembers = new ArrayList<>();
    private GroupTaskMembersAdapter mMembersaAapter;
    private CustomLoadingDialog mLoadingDialog;
    private LinearLayout mGroupTaskMembersll;
    private String mDesc;
    private GroupTaskDataModel groupTaskDataModel;
    private String mTaskId;


    /**
     * 添加任务时人员不为空的集合
     */
    private List<Long> mMemberIds = new ArrayList<>();
    /**
     * Ids removed during this edit that were not added in it, sent to updateTask together with
     * mMemberIds. No id is ever in both lists, because each bus handler first tries to take the id
     * out of the other list and only adds it to its own list when that fails.
     */
    private List<Long> mDelMemberIds = new ArrayList<>();
    private List<GroupMemberData.GroupMember> groupMembersOne = new ArrayList<>();
    /**
     * 启动此方法
     */
    public static void start(Context context, long groupId, GroupTaskDataModel groupTask,String groupCube){
        // Packs the arguments into one Bundle stored under the extra key data. getArgement reads
        // the same three keys, so the two must stay in step. The task model travels as a
        // Serializable.
        Intent intent = new Intent(context, GroupTaskDetailEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putSerializable("dataModel", groupTask);
        bundle.putString("groupcube", groupCube);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_writer;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.accomplish));
        options.setRightTextColor(R.color.primary);
        options.setTitleVisible(true);
        options.setTitle("编辑任务");
        // The close item leaves without saving; the right item, labelled accomplish, validates and
        // saves through setInfo.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.close){
                    finish();
                }else if (view.getId() == R.id.right){
                    setInfo();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected GroupTaskDetailEditorPersenter createPresenter() {
        return new GroupTaskDetailEditorPersenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        // Fills groupTaskDataModel, mGroupId and mGroupCube, which initData, setInfo and the click
        // handlers read.
        getArgement();
        getToolBar().setClsoeText(getString(R.string.cancel));
        mGroupTaskEd = (EditText) findViewById(R.id.group_task_title_et);
        mGroupTaskEdNumTv = (TextView) findViewById(R.id.group_task_title_et_num);
        mGroupTaskTimeTv = (TextView) findViewById(R.id.group_task_editor_time_tv);
        mGroupTaskPersonTv = (TextView) findViewById(R.id.group_task_person_tv);
        mGroupTaskAorrws = (ImageView) findViewById(R.id.group_task_arowws);
        mGroupTaskAddIv = (ImageView) findViewById(R.id.task_person_add_iv);
        mRecyclerViewGroupTask = (RecyclerView) findViewById(R.id.recyclerView_grouptask);
        mGroupTaskDetailEd = (EditText) findViewById(R.id.group_task_detail_Ed);
        mGroupTaskDetailEdNumTv = (TextView) findViewById(R.id.group_task_detail_Ed_num);
        mGroupTaskMembersll = (LinearLayout) findViewById(R.id.all_member_ll);
        // Members are shown as a horizontal strip. The adapter's list is what setInfo, the count
        // label and both member screens read as the current members.
        mRecyclerViewGroupTask.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        mMembersaAapter = new GroupTaskMembersAdapter(R.layout.item_group_task_member,this);
        mRecyclerViewGroupTask.setAdapter(mMembersaAapter);
    }
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // A touch outside the dialog does not dismiss it while a request runs.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 初始化数据，检测添加任务时已选择的任务成员的数目
     * 设置人数
     */
    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Picked members arrive as a List of GroupMember. Their ids are appended to mMemberIds,
        // which updateTask sends as the added ids, unless they were removed earlier in this edit:
        // then they only leave mDelMemberIds. The count text follows the adapter size, not
        // mMemberIds.
        mRxManager.on("add_members_num", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null){
                    List<GroupMemberData.GroupMember> addMembers = (List<GroupMemberData.GroupMember>) o;
                    for (GroupMemberData.GroupMember members : addMembers) {
                        if (!mDelMemberIds.remove(Long.valueOf(members.userId))) {
                            mMemberIds.add(members.userId);
                        }
                    }
                    // The picked members are appended to the strip, and the label then shows the
                    // adapter's new size, e.g. 3 existing plus 2 picked gives 5人.
                    mMembersaAapter.addDataList(addMembers);
                    List<GroupMemberData.GroupMember> dataList = mMembersaAapter.getDataList();
                    if (dataList.size() > 0){
                        mGroupTaskPersonTv.setVisibility(View.VISIBLE);
                        mGroupTaskPersonTv.setText(dataList.size()+"人");
                    }else {
                        mGroupTaskPersonTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        /**
         * 被删除的任务成员名单
         */
        mRxManager.on("del_members_num", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null){
                    List<GroupMemberData.GroupMember> delMembers = (List<GroupMemberData.GroupMember>) o;
                    // Every entry whose userId matches a removed member is dropped. Removing
                    // through the iterator avoids a ConcurrentModificationException while the list
                    // is being walked.
                    List<GroupMemberData.GroupMember> dataList = mMembersaAapter.getDataList();
                    for (GroupMemberData.GroupMember members : delMembers) {
                        Iterator<GroupMemberData.GroupMember> iterator = dataList.iterator();
                        while (iterator.hasNext()) {
                            GroupMemberData.GroupMember groupMember = iterator.next();
                            if (groupMember.userId == members.userId) {
                                iterator.remove();
                            }
                        }
                    }
                    // When members remain, only the text changes and the label stays visible.
                    if (dataList.size() > 0){
                        mGroupTaskPersonTv.setText(dataList.size()+"人");
                    }else {
                        mGroupTaskPersonTv.setVisibility(View.GONE);
                    }
                    // Redraws the strip with the trimmed list before the id deltas are updated.
                    mMembersaAapter.refreshDataList(dataList);
                    for (int i = 0; i < delMembers.size(); i++) {
                        long memId = delMembers.get(i).userId;
                        // A member added in this edit is only taken off the added ids.
                        if (!mMemberIds.remove(Long.valueOf(memId))) {
                            mDelMemberIds.add(memId);
                        }
                    }
                }
            }
        });
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down, the keyboard is closed when KeyBoardUtil judges the touch to fall
        // outside the focused view. The event still goes through normal dispatch either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获取当前获得焦点的View
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // If no view in the window took the event, the activity's own onTouchEvent handles it.
        return onTouchEvent(ev);
    }

    @Override
    protected void initData() {
        super.initData();
        initCustomTimePicker();
        if (groupTaskDataModel != null) {
            memberIds = new ArrayList<>();
            mTaskId = groupTaskDataModel.taskId;
            mGroupTaskEd.setText(groupTaskDataModel.taskName);
            // An end time of 0 shows 不填. Any other value is formatted as yyyy-MM-dd EEEE HH:mm,
            // with the weekday, and placed into the task_tmie_one string.
            mGroupTaskTimeTv.setText(groupTaskDataModel.endTime == 0 ? "不填" : mContext.getString(R.string.task_tmie_one, DateUtil.dateToString(groupTaskDataModel.endTime, "yyyy-MM-dd EEEE HH:mm")));
            mEndTime = groupTaskDataModel.endTime;
            taskMemberIds = groupTaskDataModel.taskMemberIds;
            for (int i = 0; i < taskMemberIds.size(); i++) {
                long userId = taskMemberIds.get(i).userId;
                memberIds.add(userId);
            }
            // The model holds only member ids. The presenter looks up their group member data and
            // returns it through querySuccessGroup, which fills the strip.
            mPresenter.queryGroupMembers(mGroupId, memberIds);
            // The label uses the model's count right away, e.g. 3 members gives 3人, before the
            // query result fills the list.
            if (taskMemberIds.size() > 0) {
                mGroupTaskPersonTv.setVisibility(View.VISIBLE);
                mGroupTaskPersonTv.setText(taskMemberIds.size() + "人");
            } else {
                mGroupTaskPersonTv.setVisibility(View.GONE);
            }
        }
        mGroupTaskDetailEd.setText(groupTaskDataModel.desc);
    }

    private void getArgement() {
        // Uses the keys written by start. Bundle.getSerializable returns null when dataModel is
        // absent, and initData then skips filling the form.
        Bundle data = getIntent().getBundleExtra("data");
        groupTaskDataModel = (GroupTaskDataModel) data.getSerializable("dataModel");
        mGroupId = data.getLong("groupId");
        mGroupCube = data.getString("groupcube");
        Log.d("id------>","mGroupId:"+mGroupId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mGroupTaskAddIv.setOnClickListener(this);
        mGroupTaskMembersll.setOnClickListener(this);
        mGroupTaskTimeTv.setOnClickListener(this);
        mGroupTaskEd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart =  mGroupTaskEd.getSelectionStart();
                editEnd = mGroupTaskEd.getSelectionEnd();
                // Over the limit, the character just before the cursor is deleted (editStart - 1
                // up to editEnd), the text is set back and the cursor is moved to the end. For
                // example, typing a 31st character at the end deletes it again, leaving 30.
                if (temp.length() > taskNameMaxCount) {
                    editable.delete(editStart - 1, editEnd);
                    mGroupTaskEd.setText(editable);
                    mGroupTaskEd.setSelection(editable.length());
                }
                // Remaining count is the limit minus the current length, e.g. 30 - 12 = 18.
                mGroupTaskEdNumTv.setText(String.valueOf(taskNameMaxCount - editable.length()));
            }
        });

        mGroupTaskDetailEd.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                editStart =  mGroupTaskDetailEd.getSelectionStart();
                editEnd = mGroupTaskDetailEd.getSelectionEnd();
                // Same trimming rule as the title, with a limit of 500 characters.
                if (temp.length() > taskDetailMaxCount) {
                    editable.delete(editStart - 1, editEnd);
                    mGroupTaskDetailEd.setText(editable);
                    mGroupTaskDetailEd.setSelection(editable.length());
                }
                // Remaining count, e.g. 500 - 120 = 380.
                mGroupTaskDetailEdNumTv.setText(String.valueOf(taskDetailMaxCount - editable.length()));
            }
        });
    }



    private void setInfo() {
        //点击完成时取出所有和组任务编辑相关的数据
        setDate();
        List<GroupMemberData.GroupMember> dataList = mMembersaAapter.getDataList();
        if (TextUtils.isEmpty(mTitleName)){
            ToastUtil.showToast(this,"请输入任务名称");
        }else if (dataList.size() == 0){
            ToastUtil.showToast(this,"请添加任务成员");
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                laterMemberIds = new ArrayList<>();
                long userId = dataList.get(i).userId;
                laterMemberIds.add(userId);
            }
            // The title is compared using the untrimmed field text, while the time is compared as
            // the label text against the loaded end time formatted the same way. When all four
            // conditions hold, no request is sent.
            if (groupTaskDataModel.taskName.equals(mGroupTaskEd.getText().toString()) &&
                    (mGroupTaskTimeTv.getText().equals("不填") || DateUtil.dateToString(groupTaskDataModel.endTime, "yyyy-MM-dd EEEE HH:mm").equals(mGroupTaskTimeTv.getText().toString())) &&
                    memberIds == laterMemberIds&&
                    groupTaskDataModel.desc.equals(mGroupTaskDetailEd.getText().toString())) {
                Log.d("lzx------->","memberIds.size():"+memberIds.size());
               finish();
            }else {
                // Only the added ids (mMemberIds) and the removed ids (mDelMemberIds) are sent,
                // not the full member list. mEndTime is the task's end time until another is
                // picked, the last picked time in ms, or 0 after the time was cleared.
                mPresenter.updateTask(mGroupCube,mTaskId,mTitleName,mEndTime,mGroupId,mDesc,mMemberIds,mDelMemberIds);
                Log.d("成员ids-----》add","mMemberIds.size():"+mMemberIds.size());
                Log.d("成员ids-----》del","mDelMemberIds.size():"+mDelMemberIds.size());
            }
        }


    }

    private void setDate() {
        // Both values are trimmed before validation and before they are sent to updateTask.
        mTitleName = mGroupTaskEd.getText().toString().trim();
        mDesc = mGroupTaskDetailEd.getText().toString().trim();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.task_person_add_iv:
                // Starts the add screen with the group id and the member list currently in the
                // strip.
                List<GroupMemberData.GroupMember> dataList = mMembersaAapter.getDataList();
                TaskdetaileditoraddActivity.start(mContext,mGroupId,dataList);
                break;
            case R.id.group_task_editor_time_tv:
                // Closes the keyboard for both text fields before showing the time picker.
                KeyBoardUtil.closeKeyboard(mGroupTaskEd);
                KeyBoardUtil.closeKeyboard(mGroupTaskDetailEd);
                mCustomTime.show();
                break;
            case R.id.all_member_ll:
                //组任务成员列表
                List<GroupMemberData.GroupMember> allmembers = mMembersaAapter.getDataList();
                TaskMembersAllActivity.start(mContext, allmembers, mGroupId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showTips(String message) {
        // Presenter messages are only logged here and are not shown to the user.
        LogUtil.e("编辑任务==》"+message);
    }

    @Override
    public void showLoading() {
        // The isShowing guards keep repeated showLoading or hideLoading calls harmless. dismiss()
        // keeps the dialog object for reuse.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 编辑成功
     */
    @Override
    public void updateSuccess(GroupTaskData taskData) {
        ArrayList<GroupTaskDataModel.GroupMember> taskMemberIds = taskData.task.taskMemberIds;
        // Posts the updated task under group_taskeditor_success for any subscriber, then closes
        // the editor.
        mRxManager.post("group_taskeditor_success",taskData);
        finish();
    }

    /**
     * 查询到的任务成员刷新到列表
     * @param groupMembers
     */
    @Override
    public void querySuccessGroup(List<GroupMemberData.GroupMember> groupMembers) {
        // Replaces the held list with the queried members and redraws the strip. The count label
        // is not touched here, because initData already set it from the model.
        this.groupMembers = groupMembers;
        mMembersaAapter.refreshDataList(this.groupMembers);
    }

    private void initCustomTimePicker() {
        // The picker opens at the current time and spans January 1 of this year through December
        // 31 of next year. Calendar months are zero-based, so 0 is January and 11 is December.
        Calendar selectedDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        Calendar startDate = Calendar.getInstance();
        startDate.set(nowYear, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(nowYear + 1, 11, 31);
        selectedDate.setTimeInMillis(now.getTime().getTime());
        mCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A chosen time updates both the label and mEndTime, stored in milliseconds.
                mGroupTaskTimeTv.setText(DateUtil.getYearTimeWithWeekInfo(date));
                mEndTime = date.getTime();
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.custom_schedule_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView submit = (TextView) v.findViewById(R.id.submit_tv);
                        TextView cancel = (TextView) v.findViewById(R.id.cancel_tv);
                        TextView clear_time = (TextView) v.findViewById(R.id.clear_time);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submit hands the wheel's current date to the select listener
                                // above, then closes the picker.
                                mCustomTime.returnData();
                                mCustomTime.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomTime.dismiss();
                            }
                        });
                        clear_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing sets the same 0 that initData uses for a task without
                                // an end time, so updateTask sends 0.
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

}
