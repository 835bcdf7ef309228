/*
 * Loads one saved schedule by id, lets the user edit its content, start time, end time and
 * reminder, and sends the changes or a delete or share request through the presenter. Start and
 * end share one time picker, and isStartTime decides which field the picked date goes to. The
 * chosen values live in mStartTime, mEndTime and mRemindType, and save reads them from there. The
 * time picker is built only after the record loads in queryDataBaseSucceed. The presenter's
 * success callbacks post refresh or remove events and then close the screen.
 */
package com.garsavan.zuobiao.schedule.ui.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.ui.chat.activity.share.ForwardMessageActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.utils.ScheduleDateUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.wheelview.OptionsPickerView;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;
import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * desc:日程修改
 */
public class ScheduleDetailsEditActivity extends BaseActivity<ScheduleDetailsPresenter> implements ICubeToolbar.OnTitleItemClickListener, ScheduleDetailsContract.View {
    /**
     * Assigned inside the time picker's custom layout callback and only touched in the start and
     * end branches of onClick, after mCustomTime is known to exist.
     */
    private RelativeLayout mClearRl;
    private EditText mContentEt;//日程内容
    private TextView mContentNumberTv;//剩余字数
    private TextView mStartTimeTv;//开始时间
    private TextView mEndTimeTv;//结束时间
    private TextView mRemindTimeTv;//提醒时间

    private LinearLayout mStratRl;//开始时间布局
    private LinearLayout mEndRl;//截至时间布局
    private LinearLayout mRemindRl;//提醒时间布局


    private CustomLoadingDialog mLoadingDialog;
    private TimePickerView mCustomTime;
    private OptionsPickerView mCustomOptions;

    /**
     * Set by onClick just before the shared time picker opens, so onTimeSelect knows whether to
     * update the start or the end field.
     */
    private boolean isStartTime;
    /**
     * Position in this list is the reminder type code; setRemind fills it, and both the picker and
     * queryDataBaseSucceed index into it.
     */
    private List<String> mRemindList = new ArrayList<>();
    /**
     * String form of the chosen list index, for example "3" for the fourth entry; it is passed
     * unchanged to updataSchedule.
     */
    private String mRemindType;
    /**
     * The record as loaded; isEdit compares the current screen values against it.
     */
    private ScheduleViewModel mData;
    private long mScheId;
    /**
     * List position of this schedule in the caller, posted back in the remove event after a
     * delete.
     */
    private int mPostion;
    /**
     * Epoch milliseconds taken from the loaded record or from the picker.
     */
    private long mStartTime;
    /**
     * Zero means the schedule has no end time; the clear button, the end-picker default and save
     * all check for zero.
     */
    private long mEndTime;

    /**
     * Puts the id and position in a nested Bundle under "data"; the keys, including the spelling
     * "postion", must match getArguments.
     */
    public static void start(Context context, long scheId, int position) {
        Intent intent = new Intent(context, ScheduleDetailsEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("scheId", scheId);
        bundle.putInt("postion", position);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected ScheduleDetailsPresenter createPresenter() {
        return new ScheduleDetailsPresenter(this, this);
    }

    private void getArguments() {
        // Expects the "data" bundle written by start.
        Bundle bundle = getIntent().getBundleExtra("data");
        mScheId = bundle.getLong("scheId");
        mPostion = bundle.getInt("postion");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_or_detail_schedule;
    }

    @Override
    protected void initToolBar() {
        // The right toolbar item reads "complete"; its clicks reach onTitleItemClick, which calls
        // save.
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.complete));
        options.setRightTextColor(R.color.selector_back_text);
        options.setTitleVisible(true);
        options.setTitle(getString(R.string.schedule_details));
        options.setOnTitleClickListener(this);
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentNumberTv = (TextView) findViewById(R.id.content_number_tv);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_edit_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_edit_tv);
        mRemindTimeTv = (TextView) findViewById(R.id.remind_time_edit_tv);
        mStratRl = (LinearLayout) findViewById(R.id.start_ll);
        mEndRl = (LinearLayout) findViewById(R.id.end_ll);
        mRemindRl = (LinearLayout) findViewById(R.id.remind_ll);
        LinearLayout editLl = (LinearLayout) findViewById(R.id.edit_ll);

        // The time picker is not created here; queryDataBaseSucceed creates it once real times are
        // known.
        editLl.setVisibility(View.VISIBLE);
        initLoadingView();
        initCustomRemindPicker();
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 弹出是否删除日程的确认框
     */
    private void showDeleteDialog() {
        // The sheet has a single "delete" entry at position 0, drawn in red by setRedPosition(0).
        final List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, titles);
        bottomPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_schedule));
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // Without network it shows a toast and leaves the sheet open; the sheet is
                    // dismissed only after the delete request is sent.
                    if (NetworkUtil.isNetAvailable(ScheduleDetailsEditActivity.this)) {
                        mPresenter.deleteSchedule(mScheId);
                        bottomPopupDialog.dismiss();
                    } else {
                        ToastUtil.showToast(ScheduleDetailsEditActivity.this, "当前网络不可用请稍后重试");
                    }
                }
            }
        });
    }

    private void initCustomTimePicker() {
        // The picker spans January 1 of the current year to December 31 of the next, because
        // Calendar months are zero-based (0 is January, 11 is December).
        final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
        //时间选择器
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        startDate.set(YEAR, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(YEAR + 1, 11, 31);
        mCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // Display text joins the date, the weekday and the hour and minute from DateUtil
                // helpers.
                String time = DateUtil.getYearTime(date) + " " + DateUtil.getWeekOfDate(date) + " " + DateUtil.getHourTime(date);
                if (isStartTime) {
                    mStartTimeTv.setText(time);
                    mStartTime = date.getTime();

                    // Compares whole minutes by dividing milliseconds by 60000, so a start of
                    // 10:05:10 against a now of 10:05:50 gives no warning. The value is kept
                    // either way, because this is only a toast.
                    if (mStartTime / 1000 / 60 < DateUtil.getCurrentTimeMillis() /1000 / 60) {
                        ToastUtil.showToast(ScheduleDetailsEditActivity.this, "开始时间早于当前时间");
                    }

                    // The end check is skipped when mEndTime is 0, since there is no end time.
                    if (mStartTime > mEndTime && mEndTime != 0) {
                        ToastUtil.showToast(ScheduleDetailsEditActivity.this, "结束时间早于开始时间");
                    }
                } else {
                    mEndTimeTv.setText(time);
                    mEndTime = date.getTime();

                    // This only warns; save is what refuses an end time before the start.
                    if (mEndTime < mStartTime) {
                        ToastUtil.showToast(ScheduleDetailsEditActivity.this, "结束时间早于开始时间");
                    }
                }
            }
        }).setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.custom_schedule_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView submitTv = (TextView) v.findViewById(R.id.submit_tv);
                        final TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
                        final TextView clearTime = (TextView) v.findViewById(R.id.clear_time);
                        mClearRl = (RelativeLayout) v.findViewById(R.id.clear_rl);
                        submitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData sends the wheel's current date to onTimeSelect;
                                // dismiss then closes the picker.
                                mCustomTime.returnData();
                                mCustomTime.dismiss();
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomTime.dismiss();
                            }
                        });
                        clearTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing sets the end to 0 and shows 不填. Because isEdit expects
                                // 无 for a missing end, a cleared end always counts as an edit.
                                mEndTime = 0;
                                mEndTimeTv.setText("不填");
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

    /**
     * 初始化自定义提醒选择器
     */
    private void initCustomRemindPicker() {
        mCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index of the chosen entry in mRemindList, and that index becomes
                // the reminder type code.
                String remind = mRemindList.get(options1);
                mRemindTimeTv.setText(remind);
                // A false result from ScheduleDateUtil.getDateRemind only shows a toast; the
                // choice is still shown and stored.
                if (!ScheduleDateUtil.getDateRemind(mStartTime, remind)) {
                    ToastUtil.showToast(ScheduleDetailsEditActivity.this, "提醒时间早于当前时间");
                }
                mRemindType = String.valueOf(options1);
            }
        })
                .setLayoutRes(R.layout.custom_schedule_remind, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView submitTv = (TextView) v.findViewById(R.id.submit_tv);
                        final TextView cancelTv = (TextView) v.findViewById(R.id.cancel_tv);
                        submitTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same pattern as the time picker: returnData fires
                                // onOptionsSelect, then the sheet closes.
                                mCustomOptions.returnData();
                                mCustomOptions.dismiss();
                            }
                        });
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        mCustomOptions.setPicker(mRemindList);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three rows go to onClick through this activity.
        mStratRl.setOnClickListener(this);
        mEndRl.setOnClickListener(this);
        mRemindRl.setOnClickListener(this);

        mContentEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;   //光标开始位置
            private int editEnd;     //光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入内容时返回剩余字数
                int number = 100 - s.length();
                mContentNumberTv.setText(number + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入内容时禁止输入超过100个字
                editStart = mContentEt.getSelectionStart();
                editEnd = mContentEt.getSelectionEnd();
                // Past 100 characters it deletes the range from one before the cursor to the
                // selection end. For a 101-character text with the cursor at 101, that deletes
                // 100..101, leaving 100 characters and the cursor at 100. setText fires this
                // watcher again, this time under the limit.
                if (temp.length() > 100) {
                    int selection = editStart - 1;
                    s.delete(selection, editEnd);
                    mContentEt.setText(s);
                    mContentEt.setSelection(selection);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The reminder list must be filled before the query, because queryDataBaseSucceed uses the
        // loaded type as an index into it.
        setRemind();
        mPresenter.queryDataBaseSchedule(mScheId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_ll:
                // mCustomTime stays null until the record loads, so a tap before then does
                // nothing.
                if (mCustomTime == null) {
                    break;
                }
                mClearRl.setVisibility(View.GONE);
                KeyBoardUtil.closeKeyboard(mContentEt);
                isStartTime = true;
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the current start time.
                calendar.setTimeInMillis(mStartTime);
                mCustomTime.setDate(calendar);
                mCustomTime.show();
                break;
            case R.id.end_ll:
                if (mCustomTime == null) {
                    break;
                }
                mClearRl.setVisibility(View.VISIBLE);
                KeyBoardUtil.closeKeyboard(mContentEt);
                isStartTime = false;
                Calendar calendar2 = Calendar.getInstance();
                // With no end time (0), the end picker opens on the start time instead of the
                // epoch.
                calendar2.setTimeInMillis(mEndTime == 0 ? mStartTime : mEndTime);
                mCustomTime.setDate(calendar2);
                mCustomTime.show();
                break;
            case R.id.remind_ll:
                KeyBoardUtil.closeKeyboard(mContentEt);
                // A reminder cannot be picked once the start time has passed.
                if (DateUtil.getCurrentTimeMillis() > mStartTime) {
                    ToastUtil.showToast(this, "日程已开始，不能提醒");
                } else {
                    mCustomOptions.show();
                }
                break;
            case R.id.delete_btn:
                showDeleteDialog();
                break;
            case R.id.share_btn:
                // Request code 1001 must match the check in onActivityResult.
                ForwardMessageActivity.start(this, 1001, 0);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the ids picked in ForwardMessageActivity, together with this schedule's id, to the
        // presenter's share request.
        if (requestCode == 1001 && data != null) {
            ArrayList<String> selectCubes = data.getStringArrayListExtra("selectCubes");
            mPresenter.shareSchedule(selectCubes, mScheId);
        }
    }

    @Override
    public void onTitleItemClick(View view) {
        // Back and close both go to onBackPressed, with no save prompt.
        if (view.getId() == R.id.back) {
            onBackPressed();
        }

        if (view.getId() == R.id.right) {
            save();
        }

        if (view.getId() == R.id.close) {
            onBackPressed();
        }
    }

    private void save() {
        if (NetworkUtil.isNetAvailable(this)) {
            // An end of 0 is accepted; an end before the start stops the save without any request.
            if (mEndTime > 0 && mEndTime < mStartTime) {
                ToastUtil.showToast(this, "结束时间早于开始时间");
                return;
            }
            // Content is trimmed before sending; the 100-character limit is enforced by the text
            // watcher.
            String content = mContentEt.getText().toString().trim();
            mPresenter.updataSchedule(mScheId, content, mStartTime, mEndTime, mRemindType);
        } else {
            ToastUtil.showToast(this, "当前网络不可用请稍后重试");
        }
    }

    /**
     * 获取提醒数据集
     */
    private void setRemind() {
        // Order matters: each entry's index is the reminder type code stored in the record and
        // sent in updates, from 0 for none to 8 for one day before.
        mRemindList.add("不提醒");
        mRemindList.add("日程开始时");
        mRemindList.add("提前1分");
        mRemindList.add("提前5分");
        mRemindList.add("提前10分");
        mRemindList.add("提前15分");
        mRemindList.add("提前30分");
        mRemindList.add("提前1小时");
        mRemindList.add("提前1天");
    }

    /**
     * Returns true if any of content, start text, end text or reminder text differs from the
     * loaded record. It rebuilds the same formatted strings as queryDataBaseSucceed, so a start
     * picked again at the same minute still counts as unchanged only if the picker's text matches
     * that format. Content is compared untrimmed.
     */
    private boolean isEdit() {
        return !(mContentEt.getText().toString().equals(mData.content)
                && (mStartTimeTv.getText().toString().equals(DateUtil.dateToString(mData.startTimestamp, "yyyy年MM月dd日 EEEE HH:mm")))
                && (mEndTimeTv.getText().toString().equals(mData.endTimestamp == 0 ? "无" : DateUtil.dateToString(mData.endTimestamp, "yyyy年MM月dd日 EEEE HH:mm")))
                && (mRemindTimeTv.getText().toString().equals(mRemindList.get(mData.remindType.get(0)))));
    }

    private void showSaveDialog() {
        // "Don't save" closes the dialog and goes back; "save" calls save and closes the dialog
        // whether or not save sends a request.
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(view);
        exitDialog.setCanceledOnTouchOutside(true);
        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        negativeTv.setText(getString(R.string.save_not));
        positiveTv.setText(getString(R.string.save));
        contentTv.setText(getString(R.string.save_schedule));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                onBackPressed();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    @Override
    public void showLoading() {
        // The checks stop a second show, or a hide when nothing is showing, for example before
        // initLoadingView has run.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // hide keeps the dialog object for the next show; onDestroy dismisses it.
            mLoadingDialog.hide();
        }
    }

    @Override
    public void queryDataBaseSucceed(ScheduleViewModel data) {
        mData = data;
        // Only the first reminder type in the list is used, as an index into mRemindList.
        Integer type = data.remindType.get(0);
        String startTime = DateUtil.dateToString(data.startTimestamp, "yyyy年MM月dd日 EEEE HH:mm");
        String endTime = data.endTimestamp == 0 ? "无" : DateUtil.dateToString(data.endTimestamp, "yyyy年MM月dd日 EEEE HH:mm");
        mContentEt.setText(data.content);
        mStartTimeTv.setText(startTime);
        mEndTimeTv.setText(endTime);
        // A stored type outside 0..8 would fall outside mRemindList's range.
        mRemindTimeTv.setText(mRemindList.get(type));
        mRemindType = String.valueOf(type);
        // The raw timestamps are kept separately from the display text, because the pickers and
        // save work in milliseconds.
        mStartTime = data.startTimestamp;
        mEndTime = data.endTimestamp;
        // Puts the cursor after the loaded text.
        mContentEt.setSelection(mContentEt.getText().toString().length());
        // Built only now, so the start and end rows do nothing until the record has loaded.
        initCustomTimePicker();
    }

    @Override
    public void updataSucceed(ScheduleViewModel data) {
        LogUtil.e("更新成功");
        // The right button is disabled on success; showTips enables it again after a failure
        // message.
        getToolBar().setRightEnabled(false);
        KeyBoardUtil.closeKeyboard(mContentEt);
        // Other screens listening for this event receive the updated model before this one closes.
        mRxManager.post("event_refresh_schedule_detail", data);
        finish();
    }

    @Override
    public void deleteSucceed() {
        // Posts the list position for removal from a list and the id for anything keyed by
        // schedule id.
        mRxManager.post("event_remove_schedule", mPostion);
        mRxManager.post("event_delete_schedule", mScheId);
        finish();
    }

    @Override
    public void showTips(String tips) {
        LogUtil.e(tips);
        // Logs the message and re-enables the complete button so the user can retry.
        getToolBar().setRightEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the window goes away.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

}
