/*
 * Shows the schedules that fall between a start and an end time handed in by start(), grouped into
 * sections in a vertical list whose toolbar title carries a schedule count. start() packs both
 * times into a "data" bundle, and initView unpacks them before building the list. initData then
 * asks ScheduleMonthPresenter to read local storage, and the presenter answers through
 * queryDataBaseSucceed. Status changes from the adapter arrive through setStatus, which adjusts
 * the title count and hands the change to the presenter. A confirmed change is re-broadcast on
 * mRxManager under "event_refresh_schedule_detail".
 */
package com.garsavan.zuobiao.schedule.ui.month;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleMonthSectionViewModel;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.schedule.ui.listener.ScheduleEventListener;
import com.garsavan.zuobiao.schedule.ui.month.adapter.ScheduleMonthAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ScheduleMonthActivity extends BaseActivity<ScheduleMonthPresenter> implements ScheduleEventListener,
        ScheduleMonthContract.View {
    private RecyclerView mScheduleRv;
    private ScheduleMonthAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;
    private long mStartTime;
    private long mEndTime;

    /**
     * Number shown in the toolbar title; seeded from the query result and moved by one on each
     * setStatus call.
     */
    private int mCount;

    /**
     * 开启当月日程页面
     */
    public static void start(Context context, long start, long end) {
        // The "startTime", "endTime" and "data" keys must match the ones getArguments reads back.
        Intent intent = new Intent(context, ScheduleMonthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("startTime", start);
        bundle.putLong("endTime", end);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * The activity serves as both the presenter's Context and its ScheduleMonthContract.View.
     */
    @Override
    protected ScheduleMonthPresenter createPresenter() {
        return new ScheduleMonthPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.schedule_month;
    }

    /**
     * The right-hand toolbar text acts as a close button; only clicks on the view with id
     * R.id.right finish the screen.
     */
    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setRightVisible(true);
        options.setRightText(getResources().getString(R.string.close));
        options.setTitleTextSize(18);
        options.setTitleTextColor(R.color.primary_text);
        options.setRightTextColor(R.color.primary_text);
        options.setRightTextSize(15);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if(view.getId()==R.id.right){
                    finish();
                    // Called right after finish() so the closing uses R.anim.activity_close
                    // instead of the default transition.
                    overridePendingTransition(0,R.anim.activity_close);
                }
            }
        });
        super.setToolBar(options);
    }

    /**
     * getArguments runs here so mStartTime and mEndTime are set before initData passes them to the
     * presenter.
     */
    @Override
    protected void initView() {
        super.initView();
        getArguments();
        initLoadingView();
        mScheduleRv = (RecyclerView) this.findViewById(R.id.schedule_rv);
        mScheduleRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; rows appear only when queryDataBaseSucceed hands
        // over the sectioned result.
        mAdapter = new ScheduleMonthAdapter(R.layout.item_schedule_month_item, R.layout.item_schedule_month, new ArrayList<>());
        mScheduleRv.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Needs the mAdapter built in initView, so initView must have run first.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setScheduleEventListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter.queryDataBaseSchedule(mStartTime, mEndTime);
    }

    @Override
    public void setPostion(int postion) {
    }

    /**
     * A status of 1 lowers the title count by one and any other value raises it; for example a
     * count of 5 becomes 4 for status 1. The title changes at once, before the presenter's remote
     * update reports back.
     */
    @Override
    public void setStatus(long id, int status) {
        if (status == 1) {
            mCount -= 1;
        } else {
            mCount += 1;
        }
        getToolBar().setTitle(getString(R.string.schedule_count, mCount));
        mPresenter.updateScheduleStatus(id, status);
    }

    @Override
    public void delete(long id) {
    }

    /**
     * The isShowing check keeps back-to-back calls from showing the dialog twice.
     */
    @Override
    public void showLoading() {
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
     * Messages are only written to the error log and are not shown to the user.
     */
    @Override
    public void showTips(String msg) {
        LogUtil.e("ScheduleMonthActivity==" + msg);
    }

    /**
     * count is the number of schedules the presenter received, not the number of rows in list,
     * which also holds section header rows.
     */
    @Override
    public void queryDataBaseSucceed(List<ScheduleMonthSectionViewModel> list, int count) {
        this.mCount = count;
        getToolBar().setTitle(getString(R.string.schedule_count, mCount));
        getToolBar().setTitleTextSize(18);
        mAdapter.refreshDataList(list);
    }

    /**
     * Other screens can subscribe to this event name to refresh their copy of the updated
     * schedule.
     */
    @Override
    public void updateScheduleStatusSucceed(ScheduleViewModel viewModel) {
        mRxManager.post("event_refresh_schedule_detail", viewModel);
    }

    /**
     * Expects the intent to carry the "data" bundle that start() builds.
     */
    private void getArguments() {
        Bundle bundles = getIntent().getBundleExtra("data");
        mStartTime = bundles.getLong("startTime");
        mEndTime = bundles.getLong("endTime");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
