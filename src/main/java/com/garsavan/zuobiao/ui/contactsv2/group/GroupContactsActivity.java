/*
 * Screen listing the current user's groups in sections, driven by a presenter that loads, sorts
 * and pushes the list back. initView builds the loading dialog, the RecyclerView and the
 * GroupListAdapter over mGroups, and initListener depends on that adapter already existing.
 * initData requests the first load and subscribes to a refresh event that reloads the list.
 * Results arrive through fillAdapter, which swaps both mGroups and the adapter's data and toggles
 * the empty-state view. Item clicks then read the tapped row from mGroups.
 */
package com.garsavan.zuobiao.ui.contactsv2.group;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import rx.functions.Action1;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.viewmodel.GroupSectionViewModel;
import com.garsavan.zuobiao.data.sync.SyncDataTask;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.contacts.group.GroupListAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表：我创建的群、我管理的群、我加入的群
 */

public class GroupContactsActivity extends BaseActivity<GroupContactsPersenter> implements GroupContactsContract.View {

    private RecyclerView mRecyclerView;
    private GroupListAdapter mAdapter;
    /**
     * Starts empty when handed to the adapter; fillAdapter later replaces it, and the click
     * handler indexes whichever list is current.
     */
    private List<GroupSectionViewModel> mGroups = new ArrayList<>();
    private RelativeLayout mEmpty;

    private CustomLoadingDialog mLoadingDialog;

    /**
     * The context must be a BaseActivity, because it is cast to apply the right-in/left-out
     * transition.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GroupContactsActivity.class);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_group_list_layout;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setTitle(getResources().getString(R.string.group_contacts));
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        // Only the back item is handled; clicks on other toolbar items are ignored.
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View item) {
                switch (item.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected GroupContactsPersenter createPresenter() {
        return new GroupContactsPersenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();

        mRecyclerView = (RecyclerView) findViewById(R.id.group_list_rv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new GroupListAdapter(R.layout.item_tv_hint, R.layout.item_group_list, mGroups);
        mRecyclerView.setAdapter(mAdapter);

        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
    }

    private void initLoadingView() {
        // Touches outside the dialog do not dismiss it; hideLoading is what closes it.
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Header rows carry no group, so clicking one does nothing.
                if (!mGroups.get(position).isHeader) {
                    Group group = mGroups.get(position).data;

                    // The chat is keyed by the group's cube value converted to a string, with the
                    // group name as the title.
                    CubeUI.getInstance().startGroupChat(GroupContactsActivity.this, String.valueOf(group.realmGet$cube()), group.realmGet$groupName(), -1L);

                    //同步该群组的成员列表
                    SyncDataTask.getInstance().start("group_member_list_" + group.realmGet$groupId(),group.realmGet$groupId(),false);
                }

            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // false makes the presenter use queryGroupListAndSync rather than the remote-only query.
        mPresenter.getGroupList(false);
        // Each refresh event reloads through the presenter's local query, not the remote one.
        mRxManager.on("event_refresh_group_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.i("收到REFRESH_GROUP_LIST事件--->");
                mPresenter.refreshGroupList();
            }
        });
    }

    @Override
    public void showLoading() {
        // Checking isShowing lets showLoading and hideLoading be called repeatedly without
        // re-showing or re-dismissing the dialog.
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
    public void fillAdapter(List<GroupSectionViewModel> groups) {
        // Reassigning mGroups keeps click positions aligned with the rows the adapter now shows.
        this.mGroups = groups;
        mAdapter.refreshDataList(groups);

        // Null or empty input shows the empty-state layout and hides it otherwise.
        if (groups == null || groups.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        // Errors are only logged; nothing is displayed to the user.
        LogUtil.e(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen event on every resume, not only on first open.
        ReportManager.getInstance().reportEvent(this,"A_C_GROUPS");
    }

}
