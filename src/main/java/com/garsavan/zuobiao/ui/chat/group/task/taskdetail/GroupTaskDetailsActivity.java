/*
 * Shows one group task's details: title, deadline, publisher, an expandable description, and two
 * pages that list members who have and have not completed it. initView reads the task id and group
 * cube from the start intent, and initData asks the presenter for the group. refreshListView then
 * stores the group id and its managers and requests the task, and querySuccsess fills the screen
 * through setInfo. Role checks (task creator, group master, group manager) decide which of the
 * more, star and done controls show. Event-bus subscriptions rebuild the pages when completion
 * counts arrive and re-query the task after an edit event.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.RealmLong;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.listener.onGroupTaskStarLinstener;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.GroupDetailsPagerAdapter;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.completed.CompletedFragment;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.none.UndoneFragment;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditor.GroupTaskDetailEditorActivity;
import com.garsavan.zuobiao.ui.contactsv2.data.model.viewmodel.ContactDetailViewModel;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the view half of the task-detail contract: the presenter calls back into the public View
 * methods below, and clicks are dispatched through the shared onClick.
 */
public class GroupTaskDetailsActivity extends BaseActivity<GroupTaskDetailsPresenter> implements GroupTaskDetailsContract.View {

    //任务内容描述的最大行数
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 1;
    /**
     * Both id lists are only cleared when the edit event arrives; the shown code does not fill
     * them.
     */
    private List<Long> mNoDoneMembersId = new ArrayList<>();
    private List<String> mListTitle;
    private List<Long> mMembersId = new ArrayList<>();

    private String mGroupCube;
    private TextView mGroupTaskTitleTv;
    private TextView mGroupTaskTimeTv;
    private TextView mGroupTaskPersonTv;
    private TextView mGroupTaskDetailsTv;
    private TextView mDownTv;
    private TextView mUpTv;
    private TabLayout mTabLayout;
    private TextView mGroupTaskDoneTv;
    private ImageView mImageSpread, mImageShrinkUp;
    private ImageView mBackIv, mMoreIv;
    private RelativeLayout mToolbarRl, mMorerl;
    private RelativeLayout mGroupTaskDetailsll;


    /**
     * mState toggles between these two constants on each tap of the more area; it starts
     * collapsed, so the first tap expands.
     */
    private static final int SHRINK_UP_STATE = 1;//收起状态
    private static final int SPREAD_STATE = 2;//展开状态
    private int mState = SHRINK_UP_STATE;

    private String mTaskId;
    private long mMyuserId;
    private long mGroupId;
    private String mNickName;

    /**
     * Event key subscribed to in OnEventMainThread; its payload is cast to GroupTaskData there, so
     * a payload of any other type throws ClassCastException.
     */
    private static final String EVENT_EDITORE_TASK = "group_taskeditor_success";

    private NoScrollViewPager mViewPager;
    private CustomLoadingDialog mLoadingDialog;
    private ArrayList<Fragment> fragments;
    private CompletedFragment completedFragment;
    private CheckBox mCheckBox;
    private List<GroupTaskDataModel.GroupMember> taskMemberIds;
    private onGroupTaskStarLinstener groupTaskStarLinstener;
    private GroupTaskMainViewModel groupTaskMainViewModel;
    private LinearLayout frameLayout;
    private TextView mTextView;
    private boolean isComplete = false;
    /**
     * Latest task data from setInfo; the edit action passes it unchanged to the editor screen.
     */
    private GroupTaskDataModel mGroupTaskDataModel;
    /**
     * Id of the task's creator, taken from the task data, as opposed to the group master that
     * isMaster reads from the group.
     */
    private long mMasterId;
    /**
     * Both counts appear in the tab titles built by addFragments and start at 0 until a count
     * event arrives.
     */
    private int completedCount;
    private int undoneCount;
    private View mView;
    private int complete;
    private TextView editTv;
    private TextView deleteTv;

    private Group group;
    /**
     * Manager ids of the group; isManager scans them and returns false while this is still null.
     */
    private RealmList<RealmLong> members;

    @Override
    protected GroupTaskDetailsPresenter createPresenter() {
        // The activity serves as both the context and the view for the presenter.
        return new GroupTaskDetailsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();

        Bundle extras = getIntent().getExtras();
        // The start intent must carry extras with both keys; getExtras returning null would throw
        // here.
        mTaskId = extras.getString("mGroupTaskId");
        mGroupCube = extras.getString("mGroupCube");


        mGroupTaskTitleTv = (TextView) findViewById(R.id.group_task_tv);//标题
        mGroupTaskTimeTv = (TextView) findViewById(R.id.group_task_time_tv);//时间
        mGroupTaskPersonTv = (TextView) findViewById(R.id.group_task_person_tv);//人名
        mGroupTaskDetailsTv = (TextView) findViewById(R.id.group_task_detail_tv);//任务详细
        mGroupTaskDetailsll = (RelativeLayout) findViewById(R.id.group_task_detail_ll);//任务详细框

        mMorerl = (RelativeLayout) findViewById(R.id.more_rl);//更多展开
        mDownTv = (TextView) findViewById(R.id.more_tv);//更多字（下）
        mUpTv = (TextView) findViewById(R.id.more_tv_down);//更多字（上）

        mTabLayout = (TabLayout) findViewById(R.id.group_task_tablayout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.group_task_viewpager);
        mGroupTaskDoneTv = (TextView) findViewById(R.id.group_task_done);

        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        mBackIv = (ImageView) findViewById(R.id.toobar_back);
        mMoreIv = (ImageView) findViewById(R.id.toobar_more);
        mToolbarRl = (RelativeLayout) findViewById(R.id.rl);
        mCheckBox = (CheckBox) findViewById(R.id.task_star);
        mView = findViewById(R.id.view_line);
        frameLayout = (LinearLayout) findViewById(R.id.frameLayout);
        mTextView = (TextView) findViewById(R.id.text_view);

        //隐藏右上角更多选项
        mMoreIv.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the load chain: the group result arrives in refreshListView, which supplies
        // mGroupId for the task query.
        mPresenter.queryGroupDetail(mGroupCube);
        // setInfo, memberCompleteGroupTaskSuccess, showMorePopWindow and the role checks compare
        // user ids against this stored id.
        mMyuserId = SpUtil.getUser().realmGet$userId();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mMorerl.setOnClickListener(this);

        mBackIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);

        mCheckBox.setOnClickListener(this);

        mGroupTaskDoneTv.setOnClickListener(this);


        // The star click goes through this listener, which overwrites mTaskId with the id it is
        // given before asking the presenter to toggle the star.
        groupTaskStarLinstener = new onGroupTaskStarLinstener() {
            @Override
            public void star(String taskId, boolean isStar) {
                mTaskId = taskId;
                mPresenter.starTask(mTaskId, mGroupId);
            }
        };

    }

    /**
     * 添加Fragment已及设置Fragment标题
     */
    private void addFragments() {

        // Reads the current page before the adapter is replaced, so rebuilding after a count
        // change keeps the user on the same page rather than jumping back to the first one.
        int currentItem = mViewPager.getCurrentItem();

        // New fragment instances are created on every call, each bound to the current task id and
        // group id.
        fragments = new ArrayList<>();
        fragments.add(CompletedFragment.newInstance(mTaskId, mGroupId));
        fragments.add(UndoneFragment.newInstance(mTaskId, mGroupId));
        mListTitle = new ArrayList<>();
        // Titles carry the counts current at call time, for example 3 completed and 2 undone give
        // "已完成 3" and "未完成 2".
        mListTitle.add("已完成 " + completedCount);
        mListTitle.add("未完成 " + undoneCount);

        mTabLayout.addTab(mTabLayout.newTab().setText(mListTitle.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mListTitle.get(1)));

        GroupDetailsPagerAdapter mMyPagerAdapter = new GroupDetailsPagerAdapter(getSupportFragmentManager(), mListTitle, fragments);

        mViewPager.setAdapter(mMyPagerAdapter);

        // Links the tabs to the pager so that tab taps and page changes stay in step and the tab
        // labels follow the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.setCurrentItem(currentItem);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        //编辑成功
        mRxManager.on(EVENT_EDITORE_TASK, new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The edit event clears the local id lists and reloads the task with the id from
                // the payload; mTaskId itself is left unchanged.
                mNoDoneMembersId.clear();
                mMembersId.clear();
                GroupTaskData model = (GroupTaskData) o;
                String taskId = model.task.taskId;
                mPresenter.qureyGroupTaskDetails(mGroupId, taskId);
            }
        });

        mRxManager.on("group_memberscompdel", new Action1<Object>() {
            @Override
            public void call(Object o) {

                if (o != null) {
                    // The payload is unboxed as an Integer, so any other non-null type throws
                    // ClassCastException; null counts as zero.
                    completedCount = (int) o;

                } else {
                    completedCount = 0;
                }

                // Each count event rebuilds both pages and tabs so the new number shows in the
                // title.
                addFragments();
                Log.d("size----->", "size:" + completedCount);
            }
        });
        mRxManager.on("group_memberscompdel_undone", new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    // Same unboxing rule as the completed count: null becomes 0.
                    undoneCount = (int) o;

                } else {
                    undoneCount = 0;

                }
                addFragments();
                Log.d("size1----->", "size1:" + undoneCount);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toobar_back:
                finish();
                break;
            case R.id.toobar_more:
                showMorePopWindow();
                break;

            case R.id.more_rl:
                // mState holds the expand state of this activity instance.
                if (mState == SPREAD_STATE) {
                    // Collapsing restores the one-line limit; requestLayout makes the TextView
                    // re-measure at the new height.
                    mGroupTaskDetailsTv.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mGroupTaskDetailsTv.requestLayout();
                    //收起
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mDownTv.setVisibility(View.VISIBLE);
                    mUpTv.setVisibility(View.GONE);
                    mState = SHRINK_UP_STATE;


                } else if (mState == SHRINK_UP_STATE) {
                    // Integer.MAX_VALUE removes the line limit, so the full description shows.
                    mGroupTaskDetailsTv.setMaxLines(Integer.MAX_VALUE);
                    mGroupTaskDetailsTv.requestLayout();
                    //展开
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mDownTv.setVisibility(View.GONE);
                    mUpTv.setVisibility(View.VISIBLE);
                    mState = SPREAD_STATE;
                }
                break;

            case R.id.task_star:
                // The checked state is passed along, but the listener ignores it and calls the
                // presenter's toggle with the task and group ids.
                groupTaskStarLinstener.star(mTaskId, mCheckBox.isChecked());
                break;
            case R.id.group_task_done://标记完成
                // The button's label stores the completion state: setmGroupTaskDone writes "已完成"
                // when the user has completed the task, so a tap then asks before undoing, and any
                // other label marks the task complete directly.
                if (mGroupTaskDoneTv.getText().equals("已完成")) {
                    showCancleComplede();
                } else {
                    mPresenter.memberCompleteGroupTaskSuccess(mTaskId, mGroupId);
                }

                break;
        }
    }

    /**
     * 更多弹窗
     */
    private void showMorePopWindow() {
        // Role flags are read when the popup opens, so they reflect the group data loaded by that
        // time.
        boolean mManager = isManager();
        boolean mMaster = isMaster();
        View morePopView = LayoutInflater.from(this).inflate(R.layout.group_task_detail_pop, null);
        editTv = (TextView) morePopView.findViewById(R.id.group_task_del_tv);
        deleteTv = (TextView) morePopView.findViewById(R.id.group_task_retior_tv);
        View view = morePopView.findViewById(R.id.view_div);
        LinearLayout linearLayout = (LinearLayout) morePopView.findViewById(R.id.linearll);


        // editTv opens the editor here, and deleteTv asks for deletion. Only the task creator
        // gets editTv and its divider. A group master or manager who is not the creator sees
        // only deleteTv, on a different background.
        if (mMyuserId == mMasterId) {
            editTv.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

        } else if (mMaster || mManager) {
            editTv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            linearLayout.setBackgroundDrawable(getDrawable(R.drawable.bg_pop2));
        }

        // The last argument makes the popup focusable, so it takes key events such as back.
        final PopupWindow popupWindow = new PopupWindow(morePopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.TitleMorePopAnimationStyle);
        // A transparent background drawable lets outside touches and back close the popup without
        // drawing any frame of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the activity window while the popup is open; the dismiss listener below resets
        // alpha to 1.
        ScreenUtil.setBackgroundAlpha(this, 0.9f);

        // Measuring with UNSPECIFIED gives the content's natural width before it is shown, which
        // the x offset needs.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = popupWindow.getContentView().getMeasuredWidth();

        // Places the popup's right edge 14dp from the screen's right edge when the anchor starts
        // at x 0; for example, a 1080px screen, a 300px popup and 14dp equal to 42px give 1080 -
        // 300 - 42 = 738.
        int xOffset = ScreenUtil.getDisplayWidth() - width - ScreenUtil.dip2px(14);

        // A negative y offset lifts the popup 12dp so it overlaps the bottom of the toolbar.
        int yOffset = -ScreenUtil.dip2px(12);
        popupWindow.showAsDropDown(mToolbarRl, xOffset, yOffset);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBackgroundAlpha(GroupTaskDetailsActivity.this, 1f);
            }
        });

        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation first and then closes this popup, which also
                // restores the window alpha.
                showClearTask();
                popupWindow.dismiss();
            }
        });

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupTaskDetailEditorActivity.start(mContext, mGroupId, mGroupTaskDataModel, mGroupCube);
                popupWindow.dismiss();
            }
        });

    }


    @Override
    public void showLoading() {
        // Shows only when the dialog is not already visible, so repeated calls do not stack.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() removes the window; the same dialog instance is reused by
            // showLoading.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void querySuccess(ContactDetailViewModel data) {
        // Fills the publisher line with the nickname of the contact that setInfo queried by the
        // creator id; a null result leaves the line as it was.
        if (data != null) {
            mNickName = data.nickName;
            mGroupTaskPersonTv.setText("发布人：" + mNickName);
        }
    }

    @Override
    public void querySuccsess(GroupTaskDataModel data) {
        // Pages are rebuilt before the task data is posted on the bus, and setInfo fills the
        // header last.
        addFragments();
        mRxManager.post("finine_group_memberscompdel", data);
        setInfo(data);
    }

    @Override
    public void starSuccess(int status) {
        //星标操作结果提示
        if (status == 0) {
            ToastUtil.showToast(mContext, "取消星标");
        } else if (status == 1) {
            ToastUtil.showToast(mContext, "标记星标");
        }
    }


    @Override
    public void delSuccess(String groupCube, long taskId) {
        //刷新任务列表
        mRxManager.post("event_refresh_group_task_main", true);
        ToastUtil.showToast(mContext, "删除成功");
        finish();
    }

    @Override
    public void memberCompleteGroupTaskSuccess(GroupTaskDataModel groupTaskDataModel) {
        List<GroupTaskDataModel.GroupMember> taskMemberIds = groupTaskDataModel.taskMemberIds;

        // Only the current user's entry sets isComplete; if the user is absent, isComplete keeps
        // the value from the last setInfo or toggle.
        for (GroupTaskDataModel.GroupMember memberId : taskMemberIds) {
            if (memberId.userId == mMyuserId) {
                if (memberId.complete != 0) {
                    isComplete = true;
                } else {
                    isComplete = false;
                }
            }
        }
        setmGroupTaskDone(isComplete);
        // Sends the new data to the page subscribers, the star flag subscribers and the task list
        // so they all show the changed completion.
        mRxManager.post("finine_group_memberscompdel", groupTaskDataModel);
        mRxManager.post("flag_group_task", groupTaskDataModel);
        mRxManager.post("event_refresh_group_task_main", true);
    }

    @Override
    public void refreshListView(GroupViewModel groupViewModel) {
        if (groupViewModel != null) {
            // The group id from this result is needed by every later task call, so the task query
            // starts only here.
            mGroupId = groupViewModel.group.realmGet$groupId();
            group = groupViewModel.group;
            members = groupViewModel.group.realmGet$managers();
            mPresenter.qureyGroupTaskDetails(mGroupId, mTaskId);
            // Builds the pages right away with the counts known so far, 0 on first load, so the
            // tabs exist before the counts arrive.
            addFragments();
        }

    }

    @Override
    public void showTips(String string) {
        LogUtil.i("dev-----》", string.toString());
        // Only the exact tip "无数据" swaps the content area for the empty-state text; every other
        // tip is just logged.
        if (string.equals("无数据")) {
            frameLayout.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setInfo(GroupTaskDataModel data) {

        if (data != null) {
            mGroupTaskDataModel = data;
            // desc and taskMemberIds are dereferenced below without null checks, so the presenter
            // must supply both.
            taskMemberIds = mGroupTaskDataModel.taskMemberIds;
            mMasterId = mGroupTaskDataModel.masterId;
            List<String> stringList = new ArrayList<>();
            List<String> stringUnList = new ArrayList<>();

            // Entries with complete other than 0 or 1 land in neither list, so that user gets no
            // done button. isComplete is reset first, so it reflects only the current data.
            isComplete = false;
            for (GroupTaskDataModel.GroupMember memberId : taskMemberIds) {
                if (memberId.complete == 0) {
                    stringUnList.add(String.valueOf(memberId.userId));
                } else if (memberId.complete == 1) {
                    if (memberId.userId == mMyuserId) {
                        isComplete = true;
                    }

                    stringList.add(String.valueOf(memberId.userId));
                }
            }

            boolean mManager = isManager();
            boolean mMaster = isMaster();
            // The more icon is offered to the task creator, the group master and group managers;
            // everyone else sees no edit or delete entry.
            if (mMyuserId == mMasterId || mManager || mMaster) {
                mMoreIv.setVisibility(View.VISIBLE);
            } else {
                mMoreIv.setVisibility(View.GONE);
            }
            //底部标记完成按钮
            if (stringList.contains(String.valueOf(mMyuserId)) || stringUnList.contains(String.valueOf(mMyuserId))) {
                mView.setVisibility(View.VISIBLE);
                mGroupTaskDoneTv.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
                mGroupTaskDoneTv.setVisibility(View.GONE);
            }
            //标记星标
            if (stringList.contains(String.valueOf(mMyuserId)) || stringUnList.contains(String.valueOf(mMyuserId)) || mMyuserId == mMasterId) {
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                mCheckBox.setVisibility(View.GONE);

            }


            setmGroupTaskDone(isComplete);

            // Looks up the creator's contact, whose nickname comes back in querySuccess.
            mPresenter.queryDetailContacts(mMasterId);

            //标题
            mGroupTaskTitleTv.setText(mGroupTaskDataModel.taskName);

            //设置星标
            int star = mGroupTaskDataModel.isStar;
            // Any nonzero isStar value shows as checked.
            mCheckBox.setChecked(star != 0);

            //截止时间
            mGroupTaskTimeTv.setText(mGroupTaskDataModel.endTime == 0 ? "截止时间: 不填" : mContext.getString(R.string.task_time, DateUtil.dateToString(mGroupTaskDataModel.endTime, "yyyy-MM-dd EEEE HH:mm")));
            //创建者
            mMasterId = mGroupTaskDataModel.masterId;
            // An empty description hides both the description box and the more toggle.
            if (mGroupTaskDataModel.desc.isEmpty()) {
                mGroupTaskDetailsll.setVisibility(View.GONE);
                mMorerl.setVisibility(View.GONE);
            } else {
                //任务描述
                mGroupTaskDetailsTv.setText(mGroupTaskDataModel.desc);
                // The listener is never removed, so the overflow check runs again after every
                // layout pass of the view tree, not only after the first.
                mGroupTaskDetailsTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        //测量描述文字宽度，超过控件宽度时显示“更多”
                        TextPaint paint = mGroupTaskDetailsTv.getPaint();
                        paint.setTextSize(mGroupTaskDetailsTv.getTextSize());
                        // measureText gives the width of the description drawn on one line; for
                        // example, text 900px wide in a 600px view shows the more toggle, while
                        // 500px hides it.
                        int textLength = (int) paint.measureText(mGroupTaskDataModel.desc);
                        mGroupTaskDetailsTv.setText(mGroupTaskDataModel.desc);

                        if (textLength > mGroupTaskDetailsTv.getWidth()) {
                            mMorerl.setVisibility(View.VISIBLE);
                        } else {
                            mMorerl.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除任务确认
     */
    private void showClearTask() {
        // The dialog has a single action at index 0; cancelling is handled by the dialog's own
        // cancel button.
        List<String> items = new ArrayList<>();
        items.add("删除");
        final BottomPopupDialog dialog = new BottomPopupDialog(mContext, items);
        dialog.setTitleText("删除后将无法恢复,确定删除吗？");
        dialog.showCancelBtn(true);
        // Index 0, the delete action, is drawn in red.
        dialog.setRedPosition(0);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (position == 0) {
                    // The presenter needs the group cube as well as both ids; on success
                    // delSuccess refreshes the list and closes this screen.
                    mPresenter.delSuccess(mGroupCube, mTaskId, mGroupId);
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 取消完成任务
     */
    private void showCancleComplede() {
        List<String> items = new ArrayList<>();
        items.add("确定");
        final BottomPopupDialog dialog = new BottomPopupDialog(mContext, items);
        dialog.setTitleText("确定要取消完成？");
        dialog.showCancelBtn(true);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (position == 0) {
                    // Undoing uses the same presenter call as marking complete; the result's
                    // complete flag for this user then sets the button label.
                    mPresenter.memberCompleteGroupTaskSuccess(mTaskId, mGroupId);
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void setmGroupTaskDone(boolean isComplete) {
        if (isComplete) {
            // This label is the one onClick compares against to choose between marking complete
            // and asking to undo.
            mGroupTaskDoneTv.setText("已完成");
            mGroupTaskDoneTv.setTextColor(getResources().getColor(R.color.white));
            mGroupTaskDoneTv.setBackgroundColor(Color.parseColor("#7a8fdf"));
            Log.i("标记成功", "1234567");
        } else {
            mGroupTaskDoneTv.setText("标记完成");
            mGroupTaskDoneTv.setTextColor(getResources().getColor(R.color.primary));
            mGroupTaskDoneTv.setBackgroundColor(-1);
            Log.i("取消标记成功", "1234567");
        }

    }

    /**
     * 初始化加载框
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touches outside the loading dialog do not close it, so it stays up until hideLoading.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private boolean isMaster() {
        // Compares the group's master with the stored user; it returns false until refreshListView
        // has stored the group.
        if (group != null && group.realmGet$masterId() == SpUtil.getUser().realmGet$userId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan of the manager ids that stops at the first match with the stored user id; a null
     * or empty list gives false.
     */
    private boolean isManager() {
        if (members != null) {
            Iterator<RealmLong> iterator = members.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().realmGet$realmLong() == SpUtil.getUser().realmGet$userId()) {
                    return true;
                }
            }
        }
        return false;

    }
}
