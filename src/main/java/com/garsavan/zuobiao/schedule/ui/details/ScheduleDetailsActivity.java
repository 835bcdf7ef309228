/*
 * Shows one stored schedule read-only and offers edit, delete and share actions for it. The id and
 * list position arrive in a "data" bundle written by start(). initData fills the reminder labels
 * and then asks the presenter for the local database copy, which comes back through
 * queryDataBaseSucceed into setData. setData is also fed by the "event_refresh_schedule_detail"
 * event, so a model posted there redraws this screen. Deleting and sharing go through the
 * presenter, and a successful delete posts removal events and closes the activity; the presenter
 * drives the loading dialog through showLoading and hideLoading.
 */
package com.garsavan.zuobiao.schedule.ui.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.ui.chat.activity.share.ForwardMessageActivity;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.data.model.viewmodel.ScheduleViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.wheelview.OptionsPickerView;
import com.garsavan.zuobiao.widget.wheelview.TimePickerView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDetailsActivity extends BaseActivity<ScheduleDetailsPresenter> implements ICubeToolbar.OnTitleItemClickListener,ScheduleDetailsContract.View{

    private EditText mContentEt;

    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private TextView mRemindTimeTv;

    private RelativeLayout mStratRl;
    private RelativeLayout mEndRl;
    private RelativeLayout mRemindRl;

    private LinearLayout mEndTimeLl;
    private LinearLayout mRemindTimeLl;

    private boolean isStartTime = false;
    private boolean isEdit;

    private TimePickerView mCustomTime;

    private OptionsPickerView mCustomOptions;

    private List<String> mRemindList = new ArrayList<>();

    /**
     * String form of the reminder index set by setData, which save() sends as-is.
     */
    private String mRemindType;
    private long mStartTime;
    /**
     * Zero means the schedule has no end time, and both setData and save() treat it that way.
     */
    private long mEndTime;

    private long mScheId;
    /**
     * List position given to start(), which is posted back on delete so the caller can drop that
     * row.
     */
    private int mPostion;

    private CustomLoadingDialog mLoadingDialog = null;
    private Button mDeleteBtn;
    private Button mShareBtn;

    /**
     * Last model shown; isEdit() compares the on-screen text against it.
     */
    private ScheduleViewModel mData;
    private LinearLayout mDeleteOrShareLl;
    private ScrollView mScrollView;


    /**
     * Packs the id and position into a nested bundle under "data", which getArguments() reads back
     * with the same keys.
     */
    public static void start(Context context, long scheId,int postion){
        Intent intent = new Intent(context, ScheduleDetailsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong("scheId",scheId);
        bundle.putInt("postion", postion);
        intent.putExtra("data",bundle);
        context.startActivity(intent);
    }

    @Override
    protected ScheduleDetailsPresenter createPresenter() {
        return new ScheduleDetailsPresenter(this,this);
    }

    /**
     * Requires the "data" bundle from start(); the position falls back to 0 if absent.
     */
    private void getArguments(){
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mScheId = bundle.getLong("scheId");
        mPostion = bundle.getInt("postion",0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_or_detail_schedule;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setRightVisible(true);
        options.setRightText(getString(R.string.edit));
        options.setRightTextColor(R.color.selector_back_text);
        options.setTitleVisible(true);
        options.setTitle(getString(R.string.schedule_details));
        options.setOnTitleClickListener(this);
        super.setToolBar(options);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Payloads that are not a ScheduleViewModel are ignored, and a matching one replaces both
        // the shown data and mData.
        mRxManager.on("event_refresh_schedule_detail", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o!=null&&o instanceof ScheduleViewModel){
                    ScheduleViewModel scheduleViewModel = (ScheduleViewModel) o;
                   setData(scheduleViewModel);

                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mContentEt = (EditText) findViewById(R.id.content_et);
        mStartTimeTv = (TextView) findViewById(R.id.start_time_tv);
        mEndTimeTv = (TextView) findViewById(R.id.end_time_tv);
        mRemindTimeTv = (TextView) findViewById(R.id.remind_time_tv);

        mDeleteBtn = (Button) findViewById(R.id.delete_btn);
        mShareBtn = (Button) findViewById(R.id.share_btn);


        mEndTimeLl = (LinearLayout) findViewById(R.id.end_time_Layout);
        mRemindTimeLl = (LinearLayout) findViewById(R.id.remind_time_Layout);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        LinearLayout detailLl = (LinearLayout) findViewById(R.id.detail_ll);
        mDeleteOrShareLl = (LinearLayout) findViewById(R.id.delete_or_share_ll);

        detailLl.setVisibility(View.VISIBLE);
        // TYPE_NULL keeps the soft keyboard from editing the content, while the later
        // setSingleLine and setHorizontallyScrolling calls let long text wrap over several lines.
        mContentEt.setInputType(InputType.TYPE_NULL);
        mDeleteOrShareLl.setVisibility(View.VISIBLE);
        // Alpha runs from 0 to 255, so 245 leaves the action bar slightly see-through over
        // scrolled content.
        mDeleteOrShareLl.getBackground().setAlpha(245);

        mContentEt.setSingleLine(false);
        mContentEt.setHorizontallyScrolling(false);

        initLoadingView();
    }

    private void initLoadingView(){
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showDeleteDialog(){
        final List<String> optionsList = new ArrayList<>();
        optionsList.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, optionsList);
        bottomPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_schedule));
        // Position 0 is the only option, the delete entry, and it is drawn in red.
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {//删除日程
                    // Without a network the dialog stays open and a toast asks the user to retry
                    // later; with one, the delete request is sent and the dialog closes.
                    if (NetworkUtil.isNetAvailable(ScheduleDetailsActivity.this)) {
                        mPresenter.deleteSchedule(mScheId);
                        bottomPopupDialog.dismiss();
                    } else {
                        ToastUtil.showToast(ScheduleDetailsActivity.this,"当前网络不可用请稍后重试");
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mDeleteBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The labels must be filled before the database result reaches setData, which indexes this
        // list by reminder type.
        setRemind();
        //先查本地
        mPresenter.queryDataBaseSchedule(mScheId);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.delete_btn://删除日程
                showDeleteDialog();
                break;
            case R.id.share_btn://分享日程
                // onActivityResult matches request code 1001 to pick up the chosen contacts.
                ForwardMessageActivity.start(this, 1001, 0);
                overridePendingTransition(R.anim.activity_open, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selected ids come back under "selectCubes" and are shared together with this
        // schedule's id.
        if(requestCode==1001&&data!=null){//分享日程
            ArrayList<String> cubeIds = data.getStringArrayListExtra("selectCubes");
            mPresenter.shareSchedule(cubeIds,mScheId);

        }
    }

    @Override
    public void onTitleItemClick(View v) {
        if (v.getId() == R.id.back) {//返回
           onBackPressed();
        }
        // Edit hands this id to a separate activity, and this screen itself stays read-only.
        if(v.getId()==R.id.right){//编辑
            ScheduleDetailsEditActivity.start(this,mScheId,0);
        }
        // The close item behaves the same as back.
        if(v.getId()==R.id.close){
            onBackPressed();
        }
    }

    private void save(){
        // With no network nothing is sent and only a toast appears.
        if(NetworkUtil.isNetAvailable(this)){//网络可用时候才保存日程
            //验证时间
            if(mEndTime>0&&mEndTime<mStartTime){
                ToastUtil.showToast(this,"结束时间早于开始时间");
                return;
            }
            String content = mContentEt.getText().toString().trim();
            // Content is trimmed before sending, and the times and reminder come from the fields
            // that setData filled.
            mPresenter.updataSchedule(mScheId, content, mStartTime, mEndTime, mRemindType);
        }else {
            ToastUtil.showToast(this,"当前网络不可用请稍后重试");
        }
    }


    /**
     * 日程提醒数据
     */
    private void setRemind(){
        // Order matters because each label's index is the reminder type number: index 0 means no
        // reminder and index 4 means ten minutes before.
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
     * Returns true when any field differs from mData, rebuilding each expected text the way
     * setData does. An end time of 0 is expected to read "无", and the reminder text comes from the
     * label at the first reminder index.
     */
    private boolean isEdit(){
        return !(mContentEt.getText().toString().equals(mData.content))
                ||!(mStartTimeTv.getText().toString().equals(
                        DateUtil.dateToString(mData.startTimestamp,"yyyy年MM月dd日 EEEE HH:mm")))
                ||!(mEndTimeTv.getText().toString().equals(
                        mData.endTimestamp==0?"无":DateUtil.dateToString(mData.endTimestamp,"yyyy年MM月dd日 EEEE HH:mm")))
                ||!(mRemindTimeTv.getText().toString().equals(mRemindList.get(mData.remindType.get(0))));
    }

    /**
     * Offers two choices: leave without saving, which closes the dialog and goes back, or save,
     * which runs save() and then closes the dialog while staying on this screen.
     */
    private void showSaveDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);

        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(view);
        exitDialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

        negativeTv.setText(getString(R.string.save_not));
        positiveTv.setText(getString(R.string.save));

        contentTv.setText(getString(R.string.confirm_exit_login));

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
        // The isShowing checks make repeated show or hide calls harmless.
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

    @Override
    public void queryDataBaseSucceed(ScheduleViewModel model) {

        setData(model);

    }

    private void setData(ScheduleViewModel scheduleViewModel){
        this.mData = scheduleViewModel;

        // Only the first entry of the reminder list is used, as an index into mRemindList; for [4]
        // the row shows the ten-minutes-before label, and for [0] the row is hidden.
        Integer remindType = scheduleViewModel.remindType.get(0);
        String startTime = DateUtil.dateToString(scheduleViewModel.startTimestamp,"yyyy年MM月dd日 EEEE HH:mm");

        mContentEt.setText(scheduleViewModel.content);
        mStartTimeTv.setText(startTime);
        mRemindType = String.valueOf(remindType);
        mStartTime = scheduleViewModel.startTimestamp;
        mEndTime = scheduleViewModel.endTimestamp;

        if(mRemindList.get(remindType).equals("不提醒")){
            mRemindTimeLl.setVisibility(View.GONE);
        }else {
            mRemindTimeLl.setVisibility(View.VISIBLE);
            mRemindTimeTv.setText(mRemindList.get(remindType));
        }
        // An end timestamp of 0 hides the end row instead of showing a date.
        if(scheduleViewModel.endTimestamp==0){
            mEndTimeLl.setVisibility(View.GONE);
        }else {
            mEndTimeLl.setVisibility(View.VISIBLE);
            mEndTimeTv.setText(DateUtil.dateToString(scheduleViewModel.endTimestamp,"yyyy年MM月dd日 EEEE HH:mm"));
        }
    }

    @Override
    public void updataSucceed(ScheduleViewModel scheduleViewModel) {
    }

    @Override
    public void deleteSucceed() {
        // Both events are posted before finish(): one carries the list position and the other the
        // schedule id.
        mRxManager.post("event_remove_schedule", mPostion);
        mRxManager.post("event_delete_schedule", mScheId);
        finish();
    }

    @Override
    public void showTips(String message) {
        LogUtil.e(message);
        // Only logs the message, with no toast, and re-enables the toolbar's right item.
        getToolBar().setRightEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
