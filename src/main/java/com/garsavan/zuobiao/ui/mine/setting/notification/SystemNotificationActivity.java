/*
 * Shows and edits the user's message notification settings: receiving new messages, sound,
 * vibration, showing message detail, and a do-not-disturb period with start and end times. The
 * switches are driven by values stored locally through SpUtil. On load the cached values are shown
 * first. Then, when the network is available, the server's values are fetched, written to SpUtil
 * and shown again. Each switch change or time pick is sent to the server through the presenter
 * under a setting name, and only the confirmed callback writes that value into SpUtil.
 */
package com.garsavan.zuobiao.ui.mine.setting.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.SpUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.SystemNotificationViewModel;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 新消息通知
 */

public class SystemNotificationActivity extends BaseActivity<SystemNotificationPresenter> implements View.OnClickListener, SystemNotificationContract.View {

    /**
     * Format of the do-not-disturb times as shown and sent: a 24-hour hour and minute, such as
     * 22:30.
     */
    private static final String DATE_FORMAT = "HH:mm";
    private SwitchButton mReceiveMsgToggle;
    private SwitchButton mSoundToggle;
    private SwitchButton mVibrateToggle;
    private SwitchButton mMsgDetailToggle;
    private SwitchButton mNoDisturbToggle;
    /**
     * Group that is visible only while receiving new messages is switched on, set by the receive
     * switch listener and by initToggle.
     */
    private LinearLayout mNotify;
    /**
     * Visible only while do-not-disturb is checked; see initNoDisturbToggle.
     */
    private LinearLayout mNoDisturbLayout;
    private RelativeLayout mStartTimeLayout;
    private RelativeLayout mEndTimeLayout;
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;


    /**
     * Launches this screen from the given Context without any extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_message_hint;
    }

    @Override
    protected SystemNotificationPresenter createPresenter() {
        // The presenter gets this activity both as its Context and as the contract View that
        // receives its results.
        return new SystemNotificationPresenter(this,this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.settings));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle(getString(R.string.new_message_hint));
        // Only the back item is handled, and pressing it closes the screen.
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected void initView() {
        super.initView();
        mReceiveMsgToggle = (SwitchButton) findViewById(R.id.news_receive_msg_toggle);
        mSoundToggle = (SwitchButton) findViewById(R.id.news_sound_toggle);
        mVibrateToggle = (SwitchButton) findViewById(R.id.news_vibrate_toggle);
        mMsgDetailToggle = (SwitchButton) findViewById(R.id.notify_show_detail_toggle);
        mNoDisturbToggle = (SwitchButton) findViewById(R.id.no_disturb_toggle);
        mNoDisturbLayout = (LinearLayout) findViewById(R.id.no_disturb_layout);
        mNotify = (LinearLayout) findViewById(R.id.notice_all_ll);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.start_time_layout);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.end_time_layout);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
    }


    @Override
    protected void initListener() {
        super.initListener();
        LogUtil.e("initListener");
        // Each switch sends its change to the server under a fixed setting name. The matching
        // SpUtil value is written later, in isNotification, and only once the server confirms. The
        // third argument is empty because only the interval update carries a value.
        mReceiveMsgToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChckeed) {
                mPresenter.updateSystemNotificationSucceed(isChckeed, "isNewMessageAlert", "");
                // The group is shown or hidden at once, before the server answers.
                mNotify.setVisibility(isChckeed ? View.VISIBLE : View.GONE);
            }
        });
        mSoundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChckeed) {
                mPresenter.updateSystemNotificationSucceed(isChckeed, "isSound", "");
            }
        });
        mVibrateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChckeed) {
                mPresenter.updateSystemNotificationSucceed(isChckeed, "isVibrate", "");
            }
        });
        mMsgDetailToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChckeed) {
                mPresenter.updateSystemNotificationSucceed(isChckeed, "isShowFull", "");
            }
        });
        mNoDisturbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChckeed) {
                // The time labels and layout are refreshed from SpUtil and shown or hidden
                // immediately, ahead of the server's reply.
                initNoDisturbToggle(isChckeed);
                mPresenter.updateSystemNotificationSucceed(isChckeed, "isNotDisturb", "");
            }
        });
        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        // Cached values are shown first so the screen is filled even offline. The server fetch
        // below overwrites them if it succeeds.
        initToggle();
        // Without network the request is skipped and only the cached settings stay on screen.
        if(NetworkUtil.isNetAvailable(mContext))
        mPresenter.getSystemNofitication();
    }

    @Override
    public void getSystemNotificationSucceed(SystemNotificationViewModel systemNotificationViewModel) {
        // A null model leaves the cached settings and switches as they are.
        if (systemNotificationViewModel != null) {
            setNotification(systemNotificationViewModel);
            // setNotification only stores the values and refreshes the do-not-disturb part, so all
            // switches are re-read from SpUtil here.
            initToggle();
        }
    }

    @Override
    public void updateSystemNotificationSucceed(String postName, boolean isChckeed, String notDisturbInterval) {
        isNotification(postName, isChckeed, notDisturbInterval);
    }

    /**
     * Writes one confirmed setting into SpUtil, chosen by the name that was sent with the request;
     * an unknown name writes nothing. For the interval, the value is the start and end joined by a
     * comma, and the boolean is ignored. For example, 22:00,07:00 stores 22:00 as the start and
     * 07:00 as the end.
     */
    private void isNotification(String postName, boolean isChckeed, String notDisturbInterval) {
        switch (postName) {
            case "isNewMessageAlert":
                SpUtil.setNotify(isChckeed);
                break;
            case "isSound":
                SpUtil.setNotifySound(isChckeed);
                break;
            case "isVibrate":
                SpUtil.setNotifyVibrate(isChckeed);
                break;
            case "isShowFull":
                SpUtil.setShowNotifyDetail(isChckeed);
                break;
            case "isNotDisturb":
                SpUtil.setNoDisturbForGlobal(isChckeed);
                break;
            case "notDisturbInterval":
                String[] split = notDisturbInterval.split(",");
                SpUtil.setNoDisturbStartTime(split[0]);
                SpUtil.setNoDisturbEndTime(split[1]);
                break;
        }
    }

    /**
     * Copies each server value into SpUtil. The interval is stored only when it is non-empty, so
     * an empty one keeps the earlier times; otherwise it is split at the comma, as in
     * isNotification.
     */
    private void setNotification(SystemNotificationViewModel systemNotificationViewModel) {
        SpUtil.setNotify(systemNotificationViewModel.isNewMessageAlert);
        SpUtil.setNotifySound(systemNotificationViewModel.isSound);
        SpUtil.setNotifyVibrate(systemNotificationViewModel.isVibrate);
        SpUtil.setShowNotifyDetail(systemNotificationViewModel.isShowFull);
        SpUtil.setNoDisturbForGlobal(systemNotificationViewModel.isNotDisturb);
        if(!TextUtils.isEmpty(systemNotificationViewModel.notDisturbInterval)){
            String[] split = systemNotificationViewModel.notDisturbInterval.split(",");
            SpUtil.setNoDisturbStartTime(split[0]);
            SpUtil.setNoDisturbEndTime(split[1]);
        }

        // Reads back the stored flag so the do-not-disturb switch, time labels and layout match
        // what was just saved.
        initNoDisturbToggle(SpUtil.isNoDisturbForGlobal());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.start_time_layout:
                showPickerView(true);
                break;
            case R.id.end_time_layout:
                showPickerView(false);
                break;
        }
    }


    /**
     * Opens an hour-and-minute picker preset to the stored start or end time, with isSetStartTime
     * choosing which. The stored HH:mm text is split at the colon, so 23:15 gives hour 23 and
     * minute 15. It is placed on today's date, since the picker does not show the date.
     */
    private void showPickerView(final Boolean isSetStartTime) {// 弹出时间选择器
        Calendar calendar = Calendar.getInstance();
        if (isSetStartTime) {
            String startTime = SpUtil.getNoDisturbStartTime();
            String[] strings = startTime.split(":");
            Log.d("SystemNotificationActiv", "startTime:" + strings);
            int hour = Integer.parseInt(strings[0]);
            int minute = Integer.parseInt(strings[1]);
            calendar.set(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay(), hour, minute);
        } else {
            String endTime = SpUtil.getNoDisturbEndTime();
            String[] strings = endTime.split(":");
            int hour = Integer.parseInt(strings[0]);
            int minute = Integer.parseInt(strings[1]);
            calendar.set(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay(), hour, minute);
        }
        TimePickerView.Builder pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {// 选中事件回调
                // The picked time is shown at once and sent together with the other stored time.
                // For example, picking 21:00 while the end is 07:00 sends 21:00,07:00. SpUtil is
                // updated only after the server confirms.
                if (isSetStartTime) {
                    String time = DateUtil.dateToString(date, DATE_FORMAT);
                    mStartTimeTv.setText(time);
                    // isNotification ignores the boolean for this setting name, so false is
                    // passed.
                    mPresenter.updateSystemNotificationSucceed(false, "notDisturbInterval", time + "," + SpUtil.getNoDisturbEndTime());
                    Log.d("Xyz--------->", "开始" + time);
                    Log.d("Xyz--------->", "结束" + SpUtil.getNoDisturbEndTime());
                } else {
                    String time = DateUtil.dateToString(date, DATE_FORMAT);
                    mEndTimeTv.setText(time);
                    mPresenter.updateSystemNotificationSucceed(false, "notDisturbInterval", SpUtil.getNoDisturbStartTime() + "," + time);
                    Log.d("Xyz--------->", "开始" + SpUtil.getNoDisturbStartTime());
                    Log.d("Xyz--------->", "结束" + time);
                }
            }
        });
        // 只显示时和分
        pvTime.setType(new boolean[]{false, false, false, true, true, false});
        pvTime.setLabel("", "", "", "", "", "");
        pvTime.setDividerColor(Color.DKGRAY).setContentSize(20);
        // Starts the wheels at the stored time built above.
        pvTime.setDate(calendar);
        pvTime.build().show();
    }

    /**
     * Sets each switch and the notify group from SpUtil, the local store these settings are read
     * from.
     */
    private void initToggle() {
        mNotify.setVisibility(SpUtil.isNotify() ? View.VISIBLE : View.GONE);
        mReceiveMsgToggle.setChecked(SpUtil.isNotify());
        mSoundToggle.setChecked(SpUtil.isNotifySound());
        mVibrateToggle.setChecked(SpUtil.isNotifyVibrate());
        mMsgDetailToggle.setChecked(SpUtil.isShowNotifyDetail());
        initNoDisturbToggle(SpUtil.isNoDisturbForGlobal());
    }

    /**
     * Sets the do-not-disturb switch to the given state. When it is on, both time labels are
     * filled from SpUtil and the layout is shown; otherwise the layout is hidden. Called from the
     * switch listener, initToggle and setNotification.
     */
    private void initNoDisturbToggle(boolean isChceked) {
        mNoDisturbToggle.setChecked(isChceked);
        if (isChceked) {
            mStartTimeTv.setText(SpUtil.getNoDisturbStartTime());
            mEndTimeTv.setText(SpUtil.getNoDisturbEndTime());
            mNoDisturbLayout.setVisibility(View.VISIBLE);
            Log.d("Xyz--------->", "开始时间" + SpUtil.getNoDisturbStartTime());
            Log.d("Xyz--------->", "结束时间" + SpUtil.getNoDisturbEndTime());
        } else {
            mNoDisturbLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTips(String tips) {
        // Server error messages from the presenter are shown as a toast.
        ToastUtil.showToast(mContext, tips);
    }
}
