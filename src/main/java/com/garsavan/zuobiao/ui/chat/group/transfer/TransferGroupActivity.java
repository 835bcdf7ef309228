/*
 * Lets the user pick a group member to hand the group over to. The group id arrives through the
 * Intent, and initData asks TransferGroupPresenter for the member list. That list comes back
 * through refreshListView, where it is sorted by role and shown; pull-to-refresh asks again from
 * the remote source. Tapping a member opens a confirmation dialog whose confirm button calls the
 * presenter's transferGroup, and transferSucceed closes the screen. Two indicators are used: the
 * swipe-refresh spinner, which the presenter hides when a list load ends, and a modal dialog shown
 * around the transfer request.
 */
package com.garsavan.zuobiao.ui.chat.group.transfer;

import android.widget.Toast;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.member.adapter.GroupMemberListAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransferGroupActivity extends BaseActivity<TransferGroupPresenter> implements TransferGroupContract.View{

    /**
     * Modal indicator for the transfer request, created once in initLoadingView and reused for
     * every show and hide.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    private RecyclerView mGroupMemberRv;
    private SwipeRefreshLayout mRefreshLayout;
    private GroupMemberListAdapter mAdapter;
    /**
     * -1 means no group id has been read; the item click handler starts no transfer while it is
     * still -1.
     */
    private long mGroupId = -1;
    private TextView mPerchTv;

    /**
     * The keys "data" and "group_id" must match the ones read by getArguments.
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent(context, TransferGroupActivity.class);
        Bundle bundleData = new Bundle();
        bundleData.putLong("group_id", groupId);
        intent.putExtra("data", bundleData);
        context.startActivity(intent);
    }

    private void getArguments() {
        Bundle bundleData = getIntent().getBundleExtra("data");
        mGroupId = bundleData.getLong("group_id");
        LogUtil.i("群组groupId：" + mGroupId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    protected TransferGroupPresenter createPresenter() {
        return new TransferGroupPresenter(this,this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.transfer_the_group));
        options.setRightVisible(false);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if(v.getId() == R.id.back){
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        // The group id is read at the start of view setup, before initData issues the first query
        // with it.
        getArguments();

        super.initView();
        initLoadingView();

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mGroupMemberRv = (RecyclerView) findViewById(R.id.group_member_rv);
        mPerchTv = (TextView) findViewById(R.id.perch_tv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGroupMemberRv.setLayoutManager(linearLayoutManager);

        // Starts with no data; rows arrive through refreshListView.
        mAdapter = new GroupMemberListAdapter(R.layout.item_group_member, null);
        mGroupMemberRv.setAdapter(mAdapter);
    }

    private void initLoadingView(){
        mLoadingDialog = new CustomLoadingDialog(this);
        // Touching outside does not close it, so it stays up until the presenter calls
        // hideLoadingDialog.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();

        // false selects the presenter's query-and-sync source. Pull-to-refresh passes true to read
        // from the remote source instead.
        queryGroupMemberList(false);
    }

    /**
     * On a finger-down, hides the soft keyboard when KeyBoardUtil decides the touch is away from
     * the focused view, then dispatches normally. Other actions go straight to the window and then
     * to onTouchEvent, the same route Activity's default dispatch takes for them.
     */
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

    private void queryGroupMemberList(boolean autoSync){
        mPresenter.queryGroupMemberList(mGroupId, autoSync);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryGroupMemberList(true);
            }
        });

        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder baseViewHolder, int position) {
                GroupMemberViewModel groupMemberViewModel = mAdapter.getData(position);
                // The member's id goes into the transfer request; its remark is used only in the
                // confirmation text.
                if(mGroupId != -1 && groupMemberViewModel != null){
                    //弹出转让dialog
                    showTransferDialog(mGroupId, groupMemberViewModel.memberId, groupMemberViewModel.memberRemark);
                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder baseViewHolder, int position) {
                // Returning false leaves long-presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void showLoading() {
        // Posted to the layout's queue, so setRefreshing runs on the main thread even if the view
        // is not yet attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            // dismiss() keeps the same dialog instance for the next showLoadingDialog.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void refreshListView(List<GroupMemberViewModel> groupMemberList) {
        // An empty result hides both the list and its refresh container and shows the placeholder
        // text instead. A list that reaches TransferGroupPresenter empty is never delivered here,
        // but a list emptied by the presenter's removal of role-1 members is.
        if(groupMemberList == null || groupMemberList.isEmpty()){
            mPerchTv.setVisibility(View.VISIBLE);
            mGroupMemberRv.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            mPerchTv.setVisibility(View.GONE);
            mGroupMemberRv.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            //重新排序
            sortGroupMemberList(groupMemberList);
            // Receives the same list object that was just sorted in place.
            mAdapter.refreshDataList(groupMemberList);
        }
    }

    /**
     * Called from the presenter's _onNext for the transfer. The loading dialog is hidden
     * afterwards in _onCompleted.
     */
    @Override
    public void transferSucceed() {
        //转让成功
        finish();
    }

    @Override
    public void showTips(String error) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, error);
    }

    /**
     * 根据群成员角色排序
     *
     * @param groupMemberList
     */
    private void sortGroupMemberList(List<GroupMemberViewModel> groupMemberList) {
        // Null or empty lists are left untouched.
        if (groupMemberList != null && !groupMemberList.isEmpty()) {
            // Sorts in place, ascending by memberRole, by subtracting one role from the other:
            // roles [3, 0, 2] become [0, 2, 3]. Collections.sort is stable, so members with equal
            // roles keep the order in which they were received.
            Collections.sort(groupMemberList, new Comparator<GroupMemberViewModel>() {
                @Override
                public int compare(GroupMemberViewModel o1, GroupMemberViewModel o2) {
                    return o1.memberRole - o2.memberRole;
                }
            });
        }
    }

    /**
     * Builds a two-button confirmation from dialog_common. The negative button or a touch outside
     * only dismisses it. The positive button dismisses it first and then starts the transfer
     * through the presenter, whose loading dialog takes over from there.
     */
    private void showTransferDialog(final long groupId, final long memberId, String showName) {
        View view = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog transferDialog = new AlertDialog.Builder(this).create();
        transferDialog.setView(view);
        transferDialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) view.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) view.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

        // transfer_group_hint_x is formatted with the chosen member's remark.
        contentTv.setText(getString(R.string.transfer_group_hint_x, showName));

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferDialog.dismiss();
            }
        });
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferDialog.dismiss();
                mPresenter.transferGroup(groupId, memberId);
            }
        });
        transferDialog.show();
    }
}
