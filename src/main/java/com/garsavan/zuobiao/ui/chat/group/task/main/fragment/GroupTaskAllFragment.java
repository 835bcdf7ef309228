/*
 * Shows a group's tasks in a swipe-refreshable list driven by GroupTaskMainPresenter, which
 * answers through the contract's view callbacks. newInstance stores the arguments, and initView
 * reads them back. initData syncs from the server when the network is up and reads local storage
 * otherwise. querySuccess then rebuilds the starred-id set and the rows. A checkbox click reaches
 * star, which asks the presenter to toggle. starSuccess posts the refresh event, and the
 * subscription made in onCreate answers it with a new sync; the task-editor success event does the
 * same.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.viewmodel.GroupViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMainViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.listener.onGroupTaskStarLinstener;
import com.garsavan.zuobiao.ui.chat.group.task.main.GroupTaskMainContract;
import com.garsavan.zuobiao.ui.chat.group.task.main.GroupTaskMainPresenter;
import com.garsavan.zuobiao.ui.chat.group.task.main.adapter.GroupTaskAdapter;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetail.GroupTaskDetailsActivity;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskAllFragment extends BaseFragment<GroupTaskMainPresenter> implements SwipeRefreshLayout.OnRefreshListener, onGroupTaskStarLinstener, GroupTaskMainContract.View {

    private long mGroupId;//群组id
    private CustomLoadingDialog mLoadingDialog;
    private RecyclerView mRv;
    private GroupTaskAdapter mAdapter;
    private NestedScrollView mNestedSv;
    private TextView mTaskTv;
    private RelativeLayout mEmptyRl;
    private SwipeRefreshLayout mRefreshLl;
    private boolean mManager;
    private boolean mMaster;
    private String mGroupCube;
    /**
     * Cursor passed to every request. Nothing here reassigns it, so each call sends "0".
     */
    private String nexTaskId = "0";

    /**
     * These bundle keys must match the ones initView reads. The Boolean arguments are unboxed for
     * putBoolean, so passing null throws.
     */
    public static GroupTaskAllFragment newInstance(long mGroupId, Boolean mManager, Boolean mMaster, String groupCube) {
        GroupTaskAllFragment fragment = new GroupTaskAllFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", mGroupId);
        bundle.putBoolean("manager", mManager);
        bundle.putBoolean("master", mMaster);
        bundle.putString("groupcube", groupCube);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected GroupTaskMainPresenter createPresenter() {
        return new GroupTaskMainPresenter(getActivity(), this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_task_all;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The payload is cast to boolean, so posting any other type or null on this event throws.
        // A value of false skips the reload.
        getRxManager().on("event_refresh_group_task_main", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e("刷新群任务主页==GroupTaskAllFragment");
                boolean needRefresh = (boolean) o;
                if (needRefresh) {
                    mPresenter.syncGroupTask(mGroupId, nexTaskId);
                }
            }
        });
        // Reloads on any payload, since the payload is ignored.
        getRxManager().on("group_taskeditor_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                LogUtil.e("刷新群任务主页==GroupTaskAllFragment");
                mPresenter.syncGroupTask(mGroupId, nexTaskId);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        // mGroupId stays 0 until this runs, so any request made earlier uses group 0.
        mGroupId = getArguments().getLong("groupId");
        mManager = getArguments().getBoolean("manager");
        mMaster = getArguments().getBoolean("master");
        mGroupCube = getArguments().getString("groupcube");
        mRv = (RecyclerView) mRootView.findViewById(R.id.task_recyclerView);
        mNestedSv = (NestedScrollView) mRootView.findViewById(R.id.nestedscroll);
        mTaskTv = (TextView) mRootView.findViewById(R.id.task_tv);
        mEmptyRl = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);
        mRefreshLl = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_ll);
        mRefreshLl.setColorSchemeResources(R.color.primary);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new GroupTaskAdapter(R.layout.item_task, getActivity());
        mRv.setHasFixedSize(true);
        mRv.setFocusableInTouchMode(false);
        // Nested scrolling is off so the list moves with the enclosing NestedScrollView instead of
        // scrolling by itself.
        mRv.setNestedScrollingEnabled(false);
        mRv.setAdapter(mAdapter);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(getActivity());
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Without this, the adapter has no star listener and a checkbox click throws.
        mAdapter.setGroupTaskStarLinstener(this);
        mRefreshLl.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                GroupTaskMainViewModel data = mAdapter.getData(position);
                Intent intent = new Intent(getActivity(), GroupTaskDetailsActivity.class);
                Bundle bundle = new Bundle();
                // The details screen gets the task id and the group cube string under these two
                // keys.
                bundle.putString("mGroupTaskId", data.taskId);
                bundle.putString("mGroupCube", mGroupCube);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder baseRecyclerViewHolder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // With no network, only locally stored tasks are shown and no sync is attempted.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            mPresenter.syncGroupTask(mGroupId, nexTaskId);
        } else {
            mPresenter.queryTaskListFromLocal(mGroupId);
        }
    }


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
        // Posted so the swipe spinner stops on the UI thread after pending layout. showLoading
        // here never starts it, so only a swipe gesture shows it.
        mRefreshLl.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLl.setRefreshing(false);
            }
        });
    }

    @Override
    public void starSuccess(int result) {
        // Posts true on the refresh event, which the onCreate handler turns into a new sync. The
        // changed star state then comes back through querySuccess.
        mRxManager.post("event_refresh_group_task_main", true);
        // 0 means unstarred and 1 means starred. Any other result shows no toast but still
        // triggers the refresh.
        if (result == 0) {
            ToastUtil.showToast(getActivity(), "取消星标");
        } else if (result == 1) {
            ToastUtil.showToast(getActivity(), "标记星标");
        }

    }

    @Override
    public void star(String taskId, boolean isStar) {//同步授星标状态
        // isStar is ignored; the presenter gets only the task and group ids and decides the new
        // state itself.
        mPresenter.starTask(taskId, mGroupId);
    }

    @Override
    public void showTips(String isempty) {
        // Tips are matched by exact text and must be non-null. The no-data text swaps in the empty
        // view. Every tip, including these two, is then also shown as a toast.
        if (isempty.equals("网络连接失败，请检查您的网络设置")) {
            ToastUtil.showToast(getActivity(), isempty);
        } else if (isempty.equals("无数据")) {
            mEmptyRl.setVisibility(View.VISIBLE);
            mNestedSv.setVisibility(View.GONE);
        }
        ToastUtil.showToast(getActivity(), isempty);

    }

    @Override
    public void refreshListView(GroupViewModel groupViewModel) {

    }

    @Override
    public void querySuccess(final List<GroupTaskMainViewModel> groupTaskMainViewModels) {
        Log.d("===", "===同步成功===");
        // A null list and an empty list both take the empty-view branch.
        if (groupTaskMainViewModels != null && !groupTaskMainViewModels.isEmpty()) {
            mNestedSv.setVisibility(View.VISIBLE);
            mEmptyRl.setVisibility(View.GONE);
            // The count text uses the number of rows, e.g. 4 tasks fill group_task_count with 4.
            mTaskTv.setText(getString(R.string.group_task_count, groupTaskMainViewModels.size()));
            //查询我的星标
            List<String> taskIds = new ArrayList<>();
            // Collects the ids whose isStar is 1, e.g. rows with isStar 1, 0, 1 give two ids.
            for (GroupTaskMainViewModel item : groupTaskMainViewModels) {
                if (item.isStar == 1) {
                    taskIds.add(item.taskId);
                }
            }
            // Set before refreshDataList so the rebound rows read the new starred set in convert.
            mAdapter.setTaskIds(taskIds);
            mAdapter.refreshDataList(groupTaskMainViewModels);
        } else {
            mEmptyRl.setVisibility(View.VISIBLE);
            mNestedSv.setVisibility(View.GONE);
        }
    }

    @Override
    public void queryTimestampSuccess(List<String> timeSpans) {
        // A timestamp result only triggers a full sync with the same cursor.
        mPresenter.syncGroupTask(mGroupId, nexTaskId);
    }

    /**
     * Returns 0 until initView has read the arguments.
     */
    public long getmGroupId() {
        return mGroupId;
    }

    @Override
    public void onRefresh() {
        // A swipe syncs from the server without a network check. hideLoading stops the spinner
        // when the presenter finishes.
        mPresenter.syncGroupTask(mGroupId, nexTaskId);
    }

}
