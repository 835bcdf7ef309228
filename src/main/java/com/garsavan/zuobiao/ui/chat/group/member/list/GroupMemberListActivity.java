/*
 * Shows a group's members in a sorted, searchable list and lets the current user open a member's
 * details, delete members, or go to the add and delete screens. Arguments arrive in a Bundle built
 * by start. The presenter loads the list and calls refreshListView, which sorts it, hands it to
 * the adapter, keeps it in mGroupMemberList and works out mIsMaster and mIsManager again from the
 * current user's role. Search text filters that stored list through filterData, pull-to-refresh
 * reloads from remote, and a bus event reloads from local storage, while the role flags decide
 * which delete actions each dialog offers.
 */
package com.garsavan.zuobiao.ui.chat.group.member.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import rx.functions.Action1;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.member.adapter.GroupMemberListAdapter;
import com.garsavan.zuobiao.ui.chat.group.member.add.AddGroupMemberActivity;
import com.garsavan.zuobiao.ui.chat.group.member.delete.DeleteGroupMemberActivity;
import com.garsavan.zuobiao.ui.chat.group.member.detail.GroupMemberDetailActivity;
import com.garsavan.zuobiao.utils.SpUtil;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群成员列表界面
 */
public class GroupMemberListActivity extends BaseActivity<GroupMemberListPresenter> implements GroupMemberListContract.View {

    /**
     * Created once in initView and reused: hideLoadingDialog dismisses it, and showLoadingDialog
     * can show the same instance again.
     */
    private CustomLoadingDialog mLoadingDialog = null;

    private RecyclerView mGroupMemberRv;
    private SwipeRefreshLayout mRefreshLayout;
    private GroupMemberListAdapter mAdapter;
    private EditText mEditText;

    /**
     * Stays -1 until getArguments reads the Bundle; it is the group id passed to every presenter
     * call and every started screen.
     */
    private long mGroupId = -1;

    /**
     * These start from the launch extras, but refreshListView overwrites mIsMaster and mIsManager
     * whenever a non-empty list loads; mIsMember is only read from the extras and only decides
     * whether the right toolbar button is shown.
     */
    private boolean mIsMaster = false;
    private boolean mIsManager = false;
    private boolean mIsMember = false;

    private String mGroupName;

    /**
     * The full, sorted list from the last non-empty load; filterData and both list helpers read
     * it, while the adapter may hold only a filtered subset.
     */
    private ArrayList<GroupMemberViewModel> mGroupMemberList = new ArrayList<>();

    /**
     * Packs every argument into one nested Bundle under "data"; getArguments reads the same keys
     * back, so a key renamed on one side is lost on the other.
     */
    public static void start(Context context, long groupId, boolean isMaster, boolean isManager, boolean isMember,String groupName) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        Bundle data = new Bundle();
        data.putLong("group_id", groupId);
        data.putBoolean("is_master", isMaster);
        data.putBoolean("is_manager", isManager);
        data.putBoolean("is_member", isMember);
        data.putString("groupName",groupName);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Expects the "data" Bundle to be present, which holds when the screen is opened through
     * start.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle data = intent.getBundleExtra("data");
        mGroupId = data.getLong("group_id");
        mIsMaster = data.getBoolean("is_master");
        mIsManager = data.getBoolean("is_manager");
        mIsMember = data.getBoolean("is_member");
        mGroupName = data.getString("groupName");
        LogUtil.i("群组groupId："+mGroupId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    protected GroupMemberListPresenter createPresenter() {
        return new GroupMemberListPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.group_member));
        options.setRightIcon(R.drawable.selector_more_btn);
        options.setRightVisible(true);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                // Back closes the screen, and the right button opens the invite/delete sheet built
                // by showBottomAction.
                if (view.getId() == R.id.back) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    showBottomAction();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        // Arguments are read first so that mIsMember is already set for the check at the end of
        // this method.
        getArguments();
        super.initView();
        initLoadingView();

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mGroupMemberRv = (RecyclerView) findViewById(R.id.group_member_rv);
        mEditText = (EditText) findViewById(R.id.search_tv);

        mGroupMemberRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with no data; rows appear only after the presenter calls
        // refreshListView.
        mAdapter = new GroupMemberListAdapter(R.layout.item_group_member, null);
        mGroupMemberRv.setAdapter(mAdapter);

        // Non-members lose the right toolbar button, so showBottomAction can't be reached for
        // them.
        if(!mIsMember){
            getToolBar().setRightVisible(false);
        }
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load takes the non-remote path, which the presenter serves with
        // queryGroupMemberListAndSync.
        queryGroupMemberList(false);
    }

    private void queryGroupMemberList(boolean isRemote) {
        mPresenter.queryGroupMemberList(mGroupId, isRemote);
    }

    @Override
    protected void OnEventMainThread() {
        super.OnEventMainThread();
        // Another screen can post this event to make the list reload from local storage, without
        // the remote query that pull-to-refresh uses.
        mRxManager.on("event_refresh_group_member_list", new Action1<Object>() {
            @Override
            public void call(Object object) {
                mPresenter.refreshGroupMemberList(mGroupId);
            }
        });
    }

    private void deleteGroupMember(long groupId, long memberId) {
        mPresenter.deleteGroupMember(groupId, memberId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //刷新群成员列表
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for the remote list.
                queryGroupMemberList(true);
            }
        });

        //进入群成员详情
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                GroupMemberViewModel model = mAdapter.getData(position);
                GroupMemberDetailActivity.start(GroupMemberListActivity.this, mGroupId, model, mIsMaster, mIsManager);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                GroupMemberViewModel model = mAdapter.getData(position);
                showItemDialog(model);
                // Returning false leaves the long click unconsumed; the dialog has already been
                // requested either way.
                return false;
            }
        });

        //搜索关键字
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Pull-to-refresh is off while there is search text, because a reload ends in
                // refreshListView handing the full list to the adapter, which would replace the
                // filtered rows.
                if (s.length() > 0) {
                    mRefreshLayout.setEnabled(false);
                } else {
                    mRefreshLayout.setEnabled(true);
                }
                super.afterTextChanged(s);
                filterData(s.toString().trim());
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // On a finger-down the keyboard is closed when KeyBoardUtil judges the touch to be outside
        // the focused input, and the event then takes the normal Activity dispatch. Other actions
        // go to the window first and fall back to onTouchEvent, the same order the default
        // dispatch uses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, event)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            ret = super.dispatchTouchEvent(event);
        } else {
            if (getWindow().superDispatchTouchEvent(event)) {
                ret = true;
            } else {
                ret = onTouchEvent(event);
            }
        }
        return ret;
    }

    /**
     * 长按删除群成员对话框
     */
    private void showItemDialog(final GroupMemberViewModel memberViewModel) {
        if (memberViewModel == null) {
            return;
        }
        // The master may delete anyone except a role-1 member, a manager anyone except role-1 or
        // role-2 members, and other users get no dialog at all; for example, a manager
        // long-pressing a role-2 member sees nothing.
        if (mIsMaster) {
            if (memberViewModel.memberRole != 1) {
                final String[] items = {getString(R.string.delete)};
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberListActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only item is Delete, so any click deletes; the outcome comes back
                        // through deleteMemberSucceed or showTips.
                        deleteGroupMember(mGroupId, memberViewModel.memberId);
                    }
                });
                builder.show();
            }
        } else if (mIsManager) {
            if (memberViewModel.memberRole != 1 && memberViewModel.memberRole != 2) {
                final String[] items = {getString(R.string.delete)};
                AlertDialog.Builder builder = new AlertDialog.Builder(GroupMemberListActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroupMember(mGroupId, memberViewModel.memberId);
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void showLoading() {
        // setRefreshing is posted to the layout's message queue rather than called directly, so it
        // runs on the UI thread when the view handles its messages.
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
        // The isShowing guards make repeated show or hide calls harmless on the single reused
        // dialog.
        if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void refreshListView(List<GroupMemberViewModel> memberViewModels) {
        // A null or empty result leaves the adapter, the stored list and the role flags as they
        // were.
        if (memberViewModels == null || memberViewModels.isEmpty()) {
            return;
        }
        // The list is sorted in place before it is both shown and stored, so filterData's results
        // keep the sorted order.
        sortGroupMemberList(memberViewModels);
        mAdapter.refreshDataList(memberViewModels);
        // The incoming list object itself is stored, so later sorting or filtering reads this same
        // instance.
        mGroupMemberList = (ArrayList<GroupMemberViewModel>) memberViewModels;
        //更新当前成员的角色
        for (GroupMemberViewModel groupMemberViewModel : memberViewModels) {
            if(groupMemberViewModel.memberId == SpUtil.getUser().realmGet$userId()){
                if(groupMemberViewModel.memberRole == 2){
                    mIsManager = true;
                    mIsMaster = false;
                    return;
                }else if(groupMemberViewModel.memberRole == 1){
                    mIsMaster = true;
                    mIsManager = false;
                    return;
                }
            }
        }
        mIsManager = false;
        mIsMaster = false;
    }

    @Override
    public void deleteMemberSucceed(long groupId, long memberId) {
        ToastUtil.showToast(GroupMemberListActivity.this, R.string.delete_success);
    }

    @Override
    public void showTips(String tip) {
        ToastUtil.showToast(this, tip);
    }

    /**
     * An empty filter restores the full stored list with no highlight keys. Otherwise a member
     * matches when the upper-cased remark contains the upper-cased filter, or when the filter
     * equals a prefix of the pinyin of any single character of the remark. keyList gathers the
     * matched text (the filter itself, or that one character) for the adapter to highlight, and
     * members with an empty remark never match.
     */
    private void filterData(String filterStr) {
        List<GroupMemberViewModel> filterList = new ArrayList<>();
        List<String> keyList = new ArrayList<>();
        filterStr = filterStr.toUpperCase();
        if (TextUtils.isEmpty(filterStr)) {
            filterList = mGroupMemberList;
        } else {
            for (GroupMemberViewModel groupMemberViewModel : mGroupMemberList) {
                //整个搜索字符
                String searchStr = groupMemberViewModel.memberRemark;
                searchStr = searchStr.toUpperCase();
                filterStr = filterStr.toUpperCase();
                if (!TextUtils.isEmpty(searchStr)) {
                    boolean isContain = false;
                    if (searchStr.contains(filterStr)) {
                        keyList.add(filterStr);
                        isContain = true;
                    } else {
                        // Each character's pinyin is compared on its own, so a filter that spans
                        // the pinyin of two characters can only match through the contains test
                        // above.
                        for (int j = 0; j < searchStr.length(); j++){
                            //每个汉字转为拼音
                            String pinyin = PinyinUtil.getPinyinForContacts(searchStr.substring(j, j + 1));
                            //拼音全拼
                            for (int i = 0; i <= pinyin.length(); i++) {
                                // Prefix lengths run from 0 up to the full pinyin, and the empty
                                // prefix never equals the non-empty filter; once isContain is set,
                                // no more keys are added for this member.
                                if (!isContain) {
                                    if (pinyin.substring(0, i).equals(filterStr)) {
                                        keyList.add(searchStr.substring(j, j + 1));
                                        isContain = true;
                                    }
                                }
                            }
                        }
                    }
                    if (isContain) {
                        filterList.add(groupMemberViewModel);
                    }
                }
            }
        }
        // Keys are set before the data refresh so that the rows rebound by refreshDataList can use
        // the current keys.
        mAdapter.setKeyList(keyList);
        mAdapter.refreshDataList(filterList);
    }

    /**
     * Orders by memberRole ascending, so role 1 and then role 2 come first. Within a role, members
     * are ordered by the first character of the remark's pinyin, where any character other than a
     * letter, a digit or a parenthesis becomes "#".
     */
    private void sortGroupMemberList(List<GroupMemberViewModel> groupMemberViewModelList) {
        if (groupMemberViewModelList == null || groupMemberViewModelList.isEmpty()) {
            return;
        }
        Collections.sort(groupMemberViewModelList, new Comparator<GroupMemberViewModel>() {
            @Override
            public int compare(GroupMemberViewModel o1, GroupMemberViewModel o2) {
                //如果a，b角色不同，角色值小的排序在前
                int ret = Integer.valueOf(o1.memberRole).compareTo(o2.memberRole);
                if (ret == 0) {
                    String a_pinyin = PinyinUtil.getPinyinForContacts(o1.memberRemark);
                    String b_pinyin = PinyinUtil.getPinyinForContacts(o2.memberRemark);
                    // substring(0, 1) needs each pinyin string to be non-empty.
                    String a_indexStr = a_pinyin.substring(0, 1);
                    String b_indexStr = b_pinyin.substring(0, 1);
                    a_indexStr = a_indexStr.replaceAll("[^(a-zA-Z0-9)]", "#").toLowerCase();
                    b_indexStr = b_indexStr.replaceAll("[^(a-zA-Z0-9)]", "#").toLowerCase();
                    //a,b都为数字，数字小的排序靠前
                    if (a_indexStr.matches("[0-9]") && b_indexStr.matches("[0-9]")) {
                        int a = Integer.parseInt(a_indexStr);
                        int b = Integer.parseInt(b_indexStr);
                        ret = a == b ? a_pinyin.compareTo(b_pinyin) : (a > b ? 1 : -1);
                    } else {
                        //a 为数字，排序靠后
                        if (a_indexStr.matches("[0-9]")) {
                            ret = 1;
                        } else {
                            //b 为数字，排序靠后
                            if (b_indexStr.matches("[0-9]")) {
                                ret = -1;
                            } else {
                                //a,b都不为数字，首字母靠前
                                ret = a_pinyin.compareTo(b_pinyin);
                            }
                        }
                    }
                }
                return ret;
            }
        });
    }

    /**
     * Invite is always at position 0; Delete is added at position 1 and marked red only for the
     * master or a manager.
     */
    private void showBottomAction() {
        final List<String> actionList = new ArrayList<String>();
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(this, actionList);
        actionList.add(getString(R.string.invite_members));
        if (mIsMaster || mIsManager) {
            actionList.add(getString(R.string.delete_members));
            bottomPopupDialog.setRedPosition(1);
        }
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);

        // Position 0 opens the add screen with the ids of everyone except the current user, and
        // position 1 opens the delete screen with the members this user may remove; both slide in
        // with activity_open.
        if (mIsMaster || mIsManager) {
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        bottomPopupDialog.dismiss();
                        AddGroupMemberActivity.start(GroupMemberListActivity.this,mGroupId,getGroupMemberIdList());
                        overridePendingTransition(R.anim.activity_open, 0);
                    } else if (position == 1) {
                        bottomPopupDialog.dismiss();
                        DeleteGroupMemberActivity.start(GroupMemberListActivity.this,mGroupId,getGroupMemberList(),mGroupName);
                        overridePendingTransition(R.anim.activity_open, 0);
                    }
                }
            });
        } else {
            // Non-admins see only Invite, so only position 0 is handled.
            bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        bottomPopupDialog.dismiss();
                        AddGroupMemberActivity.start(GroupMemberListActivity.this,mGroupId,getGroupMemberIdList());
                    }
                }
            });
        }
    }

    /**
     * Returns a copy of mGroupMemberList without the members the current role can't delete: role 1
     * for the master, and roles 1 and 2 for a manager. Removing from the copy while iterating the
     * original leaves the stored list and the loop untouched.
     */
    private ArrayList<GroupMemberViewModel> getGroupMemberList(){
        ArrayList<GroupMemberViewModel> list = new ArrayList<>(mGroupMemberList);
        if(mGroupMemberList == null || mGroupMemberList.isEmpty()){
            return list;
        }
        if (mIsMaster){
            for (GroupMemberViewModel groupMemberViewModel : mGroupMemberList) {
                if(groupMemberViewModel.memberRole == 1){
                    list.remove(groupMemberViewModel);
                }
            }
        }else if(mIsManager){
            for (GroupMemberViewModel groupMemberViewModel : mGroupMemberList) {
                if(groupMemberViewModel.memberRole == 1 || groupMemberViewModel.memberRole == 2){
                    list.remove(groupMemberViewModel);
                }
            }
        }
        return list;
    }

    /**
     * Returns the ids of all loaded members except the current user, for the add screen; the list
     * is empty when nothing has loaded.
     */
    private ArrayList<Long> getGroupMemberIdList(){
        ArrayList<Long> list = new ArrayList<>();
        if(mGroupMemberList == null || mGroupMemberList.isEmpty()){
            return list;
        }
        for (GroupMemberViewModel groupMemberViewModel : mGroupMemberList) {
            if(groupMemberViewModel.memberId != SpUtil.getUser().realmGet$userId()){
                list.add(groupMemberViewModel.memberId);
            }
        }
        return list;
    }
}
