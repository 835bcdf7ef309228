/*
 * Screen that either creates a schedule or shows an existing one, chosen by the isCreate flag in
 * the launch bundle: false fills the form from a calendar timestamp and optional text, true asks
 * the presenter to query the schedule by id and fills the form in querySucceed. The user edits
 * content capped at 100 characters, picks start and end times from one shared wheel time picker
 * and a reminder from an options list; each pick is checked against the current time and the other
 * field but only warned about by toast. The toolbar's right button checks the fields and passes
 * them to the presenter, whose results arrive through createSucceed, querySucceed, showTips and
 * queryError.
 */
package com.garsavan.zuobiao.schedule.ui.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.utils.ScheduleDateUtil;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.wheelview.OptionsPickerView;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;
import com.garsavan.zuobiao.widget.wheelview.listener.lib.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建日程
 */
public class CreateScheduleActivity extends BaseActivity<CreateSchedulePresenter> implements ICubeToolbar.OnTitleItemClickListener, CreateScheduleContract.View {
    /**
     * Request code passed to startActivityForResult, so the caller can pick out this screen's
     * result.
     */
    public static final int GET_RESULT_FOR_CREATE = 101;

    private EditText mContentEt;
    private TextView mContentNumberTv;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mRemindTimeTv;
    private LinearLayout mStratRl;
    private LinearLayout mEndRl;
    private LinearLayout mRemindRl;

    private RelativeLayout mClearRl;
    /**
     * Set just before the shared time picker opens, so its one select callback knows whether the
     * pick goes to the start or the end field.
     */
    private boolean isStartTime;

    /**
     * Both in milliseconds; an end time of 0 means none, shown as 不填, and the create check
     * compares it only when above 0.
     */
    private long mStartTime = 0;//开始、结束时间
    private long mEndTime = 0;
    /**
     * Position in mRemindList as text, e.g. "2" for 提前1分; stays null until a reminder is picked or
     * loaded.
     */
    private String mRemindType;//提醒
    private long mDefaultStartTime;//日历传递过来的时间
    private TimePickerView mCustomTime;
    private OptionsPickerView mCustomOptions;
    private boolean isCreate = false;//true为详情 false为创建
    private List<String> mRemindList = new ArrayList<>();


    private String mMailContent;
    private long mScheduleId;
    private String mScheIdEnc;

    private CustomLoadingDialog mLoadingDialog = null;

    private boolean visible = false;

    private boolean isClick;

    /**
     * Create-mode launch from a calendar timestamp, with no id and empty content.
     */
    public static void start(Activity context, long stamp) {
        start(context, stamp, 0, "", "", false);
    }

    /**
     * Launch for an existing schedule by id; stamp is 0 and content empty since, with isCreate
     * true, the presenter query supplies them.
     */
    public static void start(Activity context, long scheduleId, String scheIdEnc, boolean isCreate) {
        start(context, 0, scheduleId, scheIdEnc, "", isCreate);
    }

    /**
     * Every overload ends here, so all five keys are always present in the "data" bundle that
     * getArguments reads back.
     */
    public static void start(Activity context, long stamp, long scheduleId, String scheIdEnc, String content, boolean isCreate) {
        Intent intent = new Intent(context, CreateScheduleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("stamp", stamp);
        bundle.putLong("scheduleId", scheduleId);
        bundle.putString("scheIdEnc", scheIdEnc);
        bundle.putString("content", content);
        bundle.putBoolean("isCreate", isCreate);
        intent.putExtra("data", bundle);
        context.startActivityForResult(intent, GET_RESULT_FOR_CREATE);
    }

    private void getArguments() {
        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getBundleExtra("data");
        mDefaultStartTime = bundle.getLong("stamp");
        mScheduleId = bundle.getLong("scheduleId");
        isCreate = bundle.getBoolean("isCreate");
        mScheIdEnc = bundle.getString("scheIdEnc");
        // Content is cut to its first 100 characters to match the editor cap, e.g. a 130-character
        // text keeps characters 0 to 99.
        String taskMessage = bundle.getString("content");
        if (taskMessage.length() > 100) {
            mMailContent = taskMessage.substring(0, 100);
        } else {
            mMailContent = taskMessage;
        }

    }


    @Override
    protected CreateSchedulePresenter createPresenter() {
        return new CreateSchedulePresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_or_detail_schedule;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.accomplish));
        options.setRightTextColor(R.color.primary);
        options.setTitleVisible(true);
        options.setTitle(getString(R.string.new_schedule));
        options.setOnTitleClickListener(this);
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // Fills the mode flag, stamp, id and content that initData branches on.
        getArguments();
        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentNumberTv = (TextView) findViewById(R.id.content_number_tv);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_edit_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_edit_tv);
        mRemindTimeTv = (TextView) findViewById(R.id.remind_time_edit_tv);
        mStratRl = (LinearLayout) findViewById(R.id.start_ll);
        mEndRl = (LinearLayout) findViewById(R.id.end_ll);
        mRemindRl = (LinearLayout) findViewById(R.id.remind_ll);
        mContentEt.setSingleLine(false);
        mContentEt.setHorizontallyScrolling(false);
        LinearLayout editLL = (LinearLayout) findViewById(R.id.edit_ll);
        editLL.setVisibility(View.VISIBLE);
        // The end field starts unset; 不填 is the label for an end time of 0 throughout this class.
        mEndTimeTv.setText("不填");


        initLoadingView();

        // mRemindList must be filled before initCustomRemindPicker hands it to the options picker.
        setRemind();
        initCustomRemindPicker();

        //弹出键盘
        Timer timer = new Timer();
        // Runs once on the Timer's own thread 200 ms later and asks the input method to show the
        // keyboard for the content field.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContentEt, 0);
            }
        }, 200);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the wheel picker shared by the start and end fields; it opens at mStartTime, so it is
     * built only once that is known, in initData for create mode and in querySucceed for detail
     * mode.
     */
    private void initCustomTimePicker() {

        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from 1 January of this year to 31 December of next year;
        // Calendar months are 0-based, so 0 is January and 11 is December.
        startDate.set(year, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year + 1, 11, 31);

        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(mStartTime);

        mCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String yearStr = DateUtil.getYearTime(date);
                String hourStr = DateUtil.getHourTime(date);
                String week = DateUtil.getWeekOfDate(date);

                // Same three-part display text as initData builds: date, weekday and hour joined
                // by spaces.
                String str = yearStr + " " + week + " " + hourStr;
                if (isStartTime) {
                    mStartTimeTv.setText(str);
                    mStartTime = date.getTime();
                    // Dividing by 1000 and 60 truncates both to whole minutes, so a pick at
                    // 10:30:00 against a clock at 10:30:45 counts as equal and does not warn; the
                    // value is kept either way.
                    if ((mStartTime / 1000 / 60) < (DateUtil.getCurrentTimeMillis() / 1000 / 60)) {//选择时间 精确到分判断
                        ToastUtil.showToast(CreateScheduleActivity.this, "开始时间早于当前时间");
                    }
                    // An end time of 0 means none, so only a set end time is compared.
                    if (mStartTime > mEndTime && mEndTime != 0) {
                        ToastUtil.showToast(CreateScheduleActivity.this, "结束时间早于开始时间");
                    }
                } else {
                    mEndTimeTv.setText(str);
                    mEndTime = date.getTime();
                    // Only warns; the value is still stored, and onTitleItemClick refuses to
                    // create with it.
                    if (mEndTime < mStartTime) {
                        ToastUtil.showToast(CreateScheduleActivity.this, "结束时间早于开始时间");
                    }
                }

            }
        })
                .setDate(current)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.custom_schedule_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView submitTV = (TextView) v.findViewById(R.id.submit_tv);
                        TextView cancelTV = (TextView) v.findViewById(R.id.cancel_tv);
                        TextView clearTime = (TextView) v.findViewById(R.id.clear_time);

                        // mClearRl is only assigned when this layout is inflated; onClick shows it
                        // for the end field and hides it for the start field.
                        mClearRl = (RelativeLayout) v.findViewById(R.id.clear_rl);
                        submitTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' current date to the
                                // OnTimeSelectListener above, which writes the start or end field,
                                // before the dialog closes.
                                mCustomTime.returnData();
                                mCustomTime.dismiss();
                            }
                        });

                        clearTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing sets the end back to 0, the no-end value, without going
                                // through the select listener.
                                mEndTime = 0;
                                mEndTimeTv.setText("不填");
                                mCustomTime.dismiss();
                            }
                        });

                        cancelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
     * Single-level picker over mRemindList; the chosen position becomes mRemindType, the same
     * index querySucceed uses to look the label back up.
     */
    private void initCustomRemindPicker() {
        mCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mRemindList.get(options1);
                mRemindTimeTv.setText(tx);
                // ScheduleDateUtil checks the reminder against mStartTime; a false result only
                // warns and the choice stays.
                boolean isTrueDate = ScheduleDateUtil.getDateRemind(mStartTime, tx);
                if (!isTrueDate) {
                    ToastUtil.showToast(CreateScheduleActivity.this, "提醒时间早于当前时间");
                }
                mRemindType = String.valueOf(options1);
            }
        })
                .setLayoutRes(R.layout.custom_schedule_remind, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView submitTV = (TextView) v.findViewById(R.id.submit_tv);
                        final TextView cancelTV = (TextView) v.findViewById(R.id.cancel_tv);
                        submitTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomOptions.returnData();
                                mCustomOptions.dismiss();
                            }
                        });
                        cancelTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();

        // Only the first level is supplied, so options1 in the select callback is the position in
        // mRemindList.
        mCustomOptions.setPicker(mRemindList);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // All three rows route their taps to onClick below.
        mStratRl.setOnClickListener(this);
        mEndRl.setOnClickListener(this);
        mRemindRl.setOnClickListener(this);
        mContentEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 100, e.g. 37 typed shows 63.
                mContentNumberTv.setText("" + (100 - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mContentEt.getSelectionStart();
                editEnd = mContentEt.getSelectionEnd();
                // Above 100 characters, the text from one before the cursor to the selection end
                // is deleted, the field is set again and the cursor moved to the end.
                if (temp.length() > 100) {
                    s.delete(editStart - 1, editEnd);
                    mContentEt.setText(s);
                    mContentEt.setSelection(mContentEt.getText().toString().length());
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        // isCreate false is create mode: the form starts from the calendar stamp and launch text,
        // and the close item reads cancel.
        if (!isCreate) {
            Date date = new Date(mDefaultStartTime);
            String yearStr = DateUtil.getYearTime(date);
            String hourStr = DateUtil.getHourTime(date);
            String week = DateUtil.getWeekOfDate(date);

            String str = yearStr + " " + week + " " + hourStr;

            mStartTimeTv.setText(str);
            mContentEt.setText(mMailContent);
            mContentEt.setSelection(mContentEt.getText().length());//光标到末尾
            mStartTime = mDefaultStartTime;
            getToolBar().setClsoeText(getString(R.string.cancel));
            // The picker opens at mStartTime, which is set just above.
            initCustomTimePicker();
        } else {
            // Detail mode leaves the form empty until querySucceed fills it.
            mPresenter.querySchedule(mScheduleId, mScheIdEnc);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_ll:
                // In detail mode the picker is built only once querySucceed has the times, so a
                // tap before the query returns, or after it failed, opens nothing.
                if (mCustomTime == null) break;
                mClearRl.setVisibility(View.GONE);
                KeyBoardUtil.closeKeyboard(mContentEt);
                isStartTime = true;
                mCustomTime.show();
                break;

            case R.id.end_ll:
                if (mCustomTime == null) break;
                // The clear-time option is shown only when the end time is being edited.
                mClearRl.setVisibility(View.VISIBLE);
                KeyBoardUtil.closeKeyboard(mContentEt);
                isStartTime = false;
                mCustomTime.show();
                break;

            case R.id.remind_ll:
                KeyBoardUtil.closeKeyboard(mContentEt);
                // The reminder picker is built in initView, so unlike the time picker it is not
                // checked for null here.
                mCustomOptions.show();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            ret = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return ret;
    }


    @Override
    public void onTitleItemClick(View v) {

        if (v.getId() == R.id.back) {
            onBackPressed();
        }

        // Done needs network, non-blank content, and an end time that is either 0 or not before
        // the start.
        if (v.getId() == R.id.right) {
            if (NetworkUtil.isNetAvailable(this)) {
                // Blocks a second create request while one is sent. showTips, which reports a
                // failed create, sets the flag back to false.
                if (!isClick) {
                    String content = mContentEt.getText().toString();
                    if (!StringUtil.isEmpty(content.trim())) {
                        // e.g. start 10:00 and end 9:30 is refused before isClick is set, so the
                        // user can correct it and tap again.
                        if (mEndTime > 0 && mEndTime < mStartTime) {
                            ToastUtil.showToast(this, "结束时间早于开始时间");
                            return;
                        }
                        isClick = true;
                        // mRemindType is still null here if no reminder was picked or loaded.
                        mPresenter.createSchedule(content, mStartTime, mEndTime, mRemindType);
                    } else {
                        ToastUtil.showToast(this, "请输入日程内容");
                    }
                }
            } else {
                ToastUtil.showToast(this, "当前网络不可用请稍后重试");
            }
        }

        // Close skips onBackPressed, hides the keyboard and finishes with a custom exit animation.
        if (v.getId() == R.id.close) {
            KeyBoardUtil.closeKeyboard(this);
            finish();
            overridePendingTransition(0, R.anim.activity_close);
        }
    }


    /**
     * Order matters: each position is the reminder index sent as mRemindType and read back in
     * querySucceed, e.g. 0 is 不提醒 and 8 is 提前1天.
     */
    private void setRemind() {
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

    @Override
    public void showLoading() {
        // Shows the dialog only if it is not already showing, so repeated calls are harmless.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void createSucceed(ScheduleViewModel data) {
        // The new schedule is posted under create_schedule through the Rx manager before the
        // screen closes.
        mRxManager.post("create_schedule", data);
        finish();

    }

    @Override
    public void querySucceed(ScheduleViewModel data) {
        // Only the first reminder type is used, taken as a position in mRemindList, so it must lie
        // from 0 to 8.
        Integer remind = data.remindType.get(0);
        String TotalStartTime;
        String str;

        // The start text here uses a full date pattern with the weekday name rather than the
        // three-part text the picker builds.
        TotalStartTime = DateUtil.dateToString(data.startTimestamp, "yyyy年MM月dd日 EEEE HH:mm");

        mContentEt.setText(data.content);
        str = TotalStartTime;
        mStartTimeTv.setText(str);
        mRemindType = String.valueOf(remind);
        mStartTime = data.startTimestamp;
        mEndTime = data.endTimestamp;
        mRemindTimeTv.setText(mRemindList.get(remind));
        // An end stamp of 0 shows 不填, the same as a cleared end time.
        mEndTimeTv.setText(data.endTimestamp == 0 ? "不填" : DateUtil.dateToString(data.endTimestamp, "yyyy年MM月dd日 EEEE HH:mm"));
        // Built here so the picker opens at the loaded start time.
        initCustomTimePicker();

    }

    @Override
    public void showTips(String string) {
        isClick = false;
        ToastUtil.showToast(this, string);
    }

    @Override
    public void queryError(String msg) {
        // Only the 无数据 message is shown, as 日程已删除; other query errors show nothing.
        if (msg.equals("无数据")) ToastUtil.showToast(this, "日程已删除");
    }

    @Override
    protected void onResume() {
        // Reports both calendar page events each time the screen resumes.
        super.onResume();
        ReportManager.getInstance().reportEvent(this, "A_C_CALENDAR_NEW");
        ReportManager.getInstance().reportEvent(mContext, "A_P_CALENDAR_NEW");
    }


}
