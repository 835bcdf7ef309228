/*
 * Shows the current user's pending friend and group applications, loaded by ApplicationPresenter,
 * which calls back into fillAdapter, deleteSuccess and the other view methods. A 500 ms debounced
 * search filters the loaded list by user name or addition text, matching either the raw text or
 * its pinyin. The adapter shows either the full list or the filtered one, and inputKey decides
 * which list a click position indexes into. Tapping an item opens one of three detail screens, a
 * long press offers deletion, and the toolbar's right button clears every record and removes the
 * related recent session. The list also reloads when either of two bus events arrives.
 */
package com.garsavan.zuobiao.ui.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BaseApplication;
import com.garsavan.zuobiao.data.model.viewmodel.ApplicationViewModel;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.application.invitep2p.InvitedToP2pActivity;
import com.garsavan.zuobiao.ui.application.invitep2p.sender.InvitedP2pSenderActivity;
import com.garsavan.zuobiao.ui.application.invitetogroup.InvitedToGroupActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.handler.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the toolbar click listener and the presenter's view, so the presenter's results
 * arrive through the overridden contract methods below.
 */
public class ApplicationActivity extends BaseActivity<ApplicationPresenter> implements ICubeToolbar.OnTitleItemClickListener, ApplicationContract.View {

    private RecyclerView mRecyclerView;
    private ClearEditText mSearchEdt;
    private SwipeRefreshLayout mRefreshLayout;
    private ApplicationAdapter mAdapter;
    /**
     * Full result list. fillAdapter replaces this reference with the presenter's list, and search
     * and the click handlers then read the new one.
     */
    public List<ApplicationViewModel> mApplications = new ArrayList<>();
    /**
     * Filtered subset rebuilt by search. While inputKey is non-empty the adapter shows this list,
     * so click positions index into it.
     */
    private List<ApplicationViewModel> mSearchApplications = new ArrayList<>();
    private EmptyView mEmptyView;
    /**
     * Null or empty whenever the search box is empty. Non-empty means the filtered list is the one
     * on screen.
     */
    private String inputKey;
    /**
     * Read from the "sessionId" extra. It stays null when the screen was opened through
     * start(Context), and it is only used when clearing all records.
     */
    private String sessionId;

    /**
     * Message code for the debounced search, handled by MyHandler.
     */
    private static final int H_SEARCH = 0;
    /**
     * The handler holds the activity only through a weak reference, so delayed search messages do
     * not keep a finished activity alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected int getContentViewId() {
        return R.layout.activity_friend_applications;
    }

    @Override
    public void onTitleItemClick(View view) {
        // Back closes the screen, and the right toolbar button asks for confirmation before
        // clearing everything.
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.right) {
            showExitLoginDialog();
        }
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getResources().getString(R.string.verify_message));
        options.setRightVisible(true);
        options.setBackVisible(true);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back));
        options.setRightVisible(true);
        options.setRightText("清空");
        super.setToolBar(options);
        getToolBar().setOnTitleItemClickListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ApplicationActivity.class));
    }

    /**
     * Variant used when the list is tied to a recent session. The id lets the clear action delete
     * and unpin that session.
     */
    public static void start(Context context,String sessionId) {
        Intent intent = new Intent(context, ApplicationActivity.class);
        intent.putExtra("sessionId", sessionId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mRecyclerView = (RecyclerView) findViewById(R.id.friend_applications_rv);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ApplicationAdapter(R.layout.item_friend_application, mApplications, this);
        mRecyclerView.setAdapter(mAdapter);

        // The empty-state text and icon are chosen from connectivity at creation.
        // onNetworkStateChanged swaps them later as the network changes.
        if(NetworkUtil.isNetworkConnected(BaseApplication.getContext()) && NetworkUtil.isNetAvailable(BaseApplication.getContext())){
            mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                    .setEmptyText(R.string.nodata_application)
                    .setShowText(true)
                    .setIconSrc(R.drawable.ic_nodata_applications)
                    .setShowIcon(true)
                    .bindView(mRecyclerView);
        }else{
            mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(this)
                    .setEmptyText(getString(R.string.no_data_no_net_tip))
                    .setShowText(true)
                    .setIconSrc(R.drawable.ic_nodata_no_net)
                    .setShowIcon(true)
                    .bindView(mRecyclerView);
        }

    }

    @Override
    protected void initData() {
        super.initData();

        // Read before anything else, because the clear dialog may use it at any time after this.
        sessionId = getIntent().getStringExtra("sessionId");
        // Initial load. Results come back through fillAdapter.
        mPresenter.getFriendApplications();
        // Other screens post this event after handling an application, and the list is reloaded in
        // response.
        mRxManager.on("event_refresh_application_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.getFriendApplications();
            }
        });
        // Adding members to a group also changes which applications are pending, so the list
        // reloads here too.
        mRxManager.on("event_add_member_to_group", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.getFriendApplications();
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();

        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels any pending search and schedules a new one in 500 ms.
                // Typing "a" then "ab" within 500 ms therefore runs one search, for "ab".
                if (!TextUtils.isEmpty(s)) {
                    inputKey = s.toString();
                    if (mHandler.hasMessages(H_SEARCH)) {
                        mHandler.removeMessages(H_SEARCH);
                    }
                    mHandler.sendEmptyMessageDelayed(H_SEARCH, 500);
                } else {
                    // Clearing the box restores the full list at once and drops any pending
                    // search, so a late message cannot replace it with stale results.
                    inputKey = null;
                    mHandler.removeMessages(H_SEARCH);
                    mAdapter.refreshDataList(mApplications);
                }
            }
        });

        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.closeKeyboard(ApplicationActivity.this);
                }
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, BaseRecyclerViewHolder holder, int position) {
                ApplicationViewModel application;
                // The position refers to whichever list the adapter currently shows, so it is
                // mapped to the same list here.
                if (inputKey != null && !inputKey.isEmpty()) {
                    application = mSearchApplications.get(position);
                } else {
                    application = mApplications.get(position);
                }
                // A non-zero groupId marks a group invitation. Request code 123 pairs with
                // onActivityResult, which closes this screen on result 456.
                if (application.groupId != 0) {
                    InvitedToGroupActivity.start(mContext, application, 123);
                } else {
                    // The current user is the inviter when they are not the accepting user. The
                    // sender sees a different screen from the receiver.
                    boolean isInviter = application.acceptUserId != SpUtil.getUser().realmGet$userId();//当前用户是否为申请发起方
                    if (isInviter){
                        InvitedP2pSenderActivity.start(mContext,application);
                    }else{
                        InvitedToP2pActivity.start(mContext, application);
                    }
                    Log.d("Debug------->", "friendApplication.userId:" + application.userId);
                }
            }

            @Override
            public boolean onItemLongClick(View view, final BaseRecyclerViewHolder holder, final int position) {
                // One-item menu in which choice 0 deletes the application. The presenter then
                // calls deleteSuccess, which reloads the list.
                new AlertDialog.Builder(mContext)
                        .setItems(new CharSequence[]{getString(R.string.delete_this_application)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ApplicationViewModel application;
                                // The position is resolved when the menu item is tapped, using the
                                // list shown at that moment.
                                if (inputKey != null && !inputKey.isEmpty()) {
                                    application = mSearchApplications.get(position);
                                } else {
                                    application = mApplications.get(position);
                                }
                                if (i == 0) {
                                    mPresenter.deleteFriendApplications(application.applicationId);
                                }
                            }
                        })
                        .create()
                        .show();
                return false;
            }
        });


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getFriendApplications();
            }
        });

    }

    /**
     * Custom confirmation dialog for clearing all applications. Cancel only dismisses it.
     */
    private void showExitLoginDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(view);
        exitDialog.setCanceledOnTouchOutside(true);

        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("清空记录");
        contentTv.setText("确定删除此列表的全部记录？");

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing so the dialog does not outlive the activity. The
                // presenter clears the records, the SystemMessage recent session for sessionId is
                // deleted and unpinned, and then the screen closes.
                exitDialog.dismiss();
                mPresenter.ClearFriendApplications();
                RecentSessionManager.getInstance().deleteRecentSession(sessionId,CubeSessionType.SystemMessage.getType());
                RecentSessionManager.getInstance().updateIsTop(sessionId,false);
                finish();
            }
        });

        exitDialog.show();
    }

    private class MyHandler extends WeakReferenceHandler<ApplicationActivity> {
        MyHandler(ApplicationActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(ApplicationActivity reference, Message msg) {
            switch (msg.what) {
                case H_SEARCH:
                    if (!TextUtils.isEmpty(inputKey)) {
                        search(inputKey);
                    }
                    mAdapter.refreshDataList(mSearchApplications);
                    break;
            }
        }
    }

    /**
     * 模糊查询
     */
    private void search(String input) {
        // Rebuilds the filtered list from scratch. An item matches when its userName or its
        // addition contains the input directly or through its pinyin. String.contains is
        // case-sensitive. The contains check keeps an item from being added twice when both fields
        // match, so searching "li" with userName "li" and addition "hello li" adds that item once.
        // Null fields are skipped.
        mSearchApplications.clear();
        for (ApplicationViewModel friendApplication : mApplications) {
            if (friendApplication.userName != null) {
                if ((friendApplication.userName.contains(input) || PinyinUtil.getPinyinForContacts(friendApplication.userName).contains(inputKey))
                        && !mSearchApplications.contains(friendApplication)) {
                    mSearchApplications.add(friendApplication);
                }
            }
            if (friendApplication.addition != null) {
                if ((friendApplication.addition.contains(input) || PinyinUtil.getPinyinForContacts(friendApplication.addition).contains(inputKey))
                        && !mSearchApplications.contains(friendApplication)) {
                    mSearchApplications.add(friendApplication);
                }
            }
        }
    }

    @Override
    public void hideLoading() {
        // Only changes the indicator when its state actually differs, so repeated calls from the
        // presenter are harmless.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void fillAdapter(List<ApplicationViewModel> applications) {
        // The list reference is swapped rather than copied into, so later searches and clicks read
        // the presenter's new list.
        mApplications = applications;
        mAdapter.refreshDataList(mApplications);
    }

    @Override
    public void agreeAddFriendSuccess() {
        //重新请求最新好友列表
        mRxManager.post("event_refresh_friend_category_list", true);
        mPresenter.getFriendApplications();
    }

    @Override
    public void deleteSuccess() {
        mPresenter.getFriendApplications();
    }

    @Override
    public void queryGroupIsExistError(String msg) {
        // Reloads, shows the message for 2000 ms, and closes the screen once the toast view
        // detaches, unless the activity is already finishing.
        mPresenter.getFriendApplications();
        ToastUtil.getToastAndShow(mContext, msg, 2000).getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (!ApplicationActivity.this.isFinishing()) {
                    finish();
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(mContext, message);
    }

    /**
     * Accepts an application by passing its id, cube and groupId to the presenter. On success the
     * presenter calls agreeAddFriendSuccess.
     */
    public void agreeAddApplication(ApplicationViewModel application) {
        mPresenter.agreeFriendApplications(application.applicationId, application.cube, application.groupId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open over the next screen.
        KeyBoardUtil.closeKeyboard(mSearchEdt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected ApplicationPresenter createPresenter() {
        return new ApplicationPresenter(mContext, this);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        super.onNetworkStateChanged(connected);
        if (connected) {
            mEmptyView.setIcon(R.drawable.ic_nodata_applications);
            mEmptyView.setEmptyText(getString(R.string.nodata_application));
        }else {
            mEmptyView.setIcon(R.drawable.ic_nodata_no_net);
            mEmptyView.setEmptyText(getString(R.string.no_data_no_net_tip));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used for group invitations, and 456 is the result that should
        // also close this list.
        if (requestCode == 123 && resultCode == 456) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-view event on every resume, including returns from the detail screens.
        ReportManager.getInstance().reportEvent(mContext, "A_P_VALIDATION_MESSAGES");
    }
}
