/*
 * Shows a reminder dialog for one schedule passed in as the serializable extra "data". initView
 * loads that extra and builds the loading dialog; initData then builds the alert, which needs
 * mSchedule already loaded. Cancel closes the dialog and the screen. Confirm asks the presenter to
 * mark the schedule with remind type 1, and the screen closes only when the presenter calls
 * MarkSuccess.
 */
package com.garsavan.zuobiao.schedule.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

public class NotificationActivity extends BaseActivity<NotificationPresenter> implements NotificationContract.View {
    /**
     * Default includes the year; showTips overwrites it based on the start and end years.
     */
    private String endTimeFormat = "yyyy年MM月dd日EEEEHH:mm";
    private ScheduleViewModel mSchedule;
    private AlertDialog mShareDialog;

    private CustomLoadingDialog mLoadingDialog;

    public static void start(Context context, ScheduleViewModel schedule) {
        Intent intent = new Intent(context, NotificationActivity.class);
        // NEW_TASK lets start be called from a non-Activity context such as a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", schedule);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notification;
    }

    @Override
    protected NotificationPresenter createPresenter() {
        return new NotificationPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        // showTips reads mSchedule, so the extra must be read here before initData runs.
        getArgment();
        initLoadingView();
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArgment() {
        mSchedule = (ScheduleViewModel) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initData() {
        super.initData();
        showTips();
    }

    private void showTips() {
        View inflate = getLayoutInflater().inflate(R.layout.notification_common, null);
        mShareDialog = new AlertDialog.Builder(mContext).create();
        mShareDialog.setView(inflate);
        mShareDialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = inflate.findViewById(R.id.negative_tv);
        TextView positiveTv = inflate.findViewById(R.id.positive_tv);
        TextView contentTv = inflate.findViewById(R.id.content_tv);
        TextView titleTv = inflate.findViewById(R.id.title_tv);
        // When start and end share a year, the end time is shown without its year.
        if (DateUtil.getYear(mSchedule.startTimestamp) == DateUtil.getYear(mSchedule.endTimestamp)) {
            endTimeFormat = "MM月dd日EEEEHH:mm";
        } else {
            endTimeFormat = "yyyy年MM月dd日EEEEHH:mm";
        }
        // The start always shows its year; an endTimestamp of 0 means no end, so the title then
        // holds the start only.
        titleTv.setText(DateUtil.dateToString(mSchedule.startTimestamp, "yyyy年MM月dd日EEEEHH:mm") + (mSchedule.endTimestamp == 0 ? "" : " - " + DateUtil.dateToString(mSchedule.endTimestamp, endTimeFormat)));

        contentTv.setText(mSchedule.content);
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                finish();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; it stays open until MarkSuccess, and on
                // failure it stays open.
                mPresenter.markScheduleRemindType(mSchedule.scheId, 1);
            }
        });

        mShareDialog.show();
    }

    @Override
    public void MarkSuccess() {
        mShareDialog.dismiss();
        finish();
    }

    @Override
    public void showLoading() {
        // The null and isShowing checks keep repeated calls from showing the dialog twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // Dismissed, so its window is released; the same dialog can still be shown again.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showTips(String msg) {
        // Messages are only logged, and nothing is shown to the user.
        LogUtil.e(msg);
    }
}
