/*
 * Shows the list of tasks the group has published and sends refresh and star actions to the
 * presenter. initView reads the group id, role flags and group identifier from the arguments and
 * builds the views, and initListener relies on the adapter made there. initData loads from the
 * remote source when the network is up and from local storage when it is not. Later reloads come
 * from a swipe, from two bus events and from starSuccess, which posts one of those events itself.
 * The presenter's callbacks switch between the empty panel and the scroll container.
 */
package com.garsavan.zuobiao.ui.chat.group.task.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

/**
 * 已发布任务列表Fragment
 */


public class GroupTaskPublishFragment extends BaseFragment<GroupTaskMainPresenter> implements SwipeRefreshLayout.OnRefreshListener, onGroupTaskStarLinstener, GroupTaskMainContract.View {

    private RecyclerView mRv;
    private SwipeRefreshLayout mRefreshLl;
    private NestedScrollView mNestedSv;

    private String mGroupCube;
    private long mGroupId;
    private boolean mMaster;
    private boolean mManager;

    private TextView mTaskTv;
    private RelativeLayout mEmptyRl;
    private GroupTaskAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Starts at "0" and nothing in this class changes it, so every remote query here passes "0".
     */
    private String nexTaskId = "0";

    /**
     * Arguments go into a Bundle so they survive fragment recreation, and initView reads them back
     * under the same keys. The Boolean parameters are unboxed by putBoolean, so a null throws
     * NullPointerException.
     */
    public static GroupTaskPublishFragment newInstance(long groupId, Boolean manager, Boolean master, String groupcube) {
        GroupTaskPublishFragment fragment = new GroupTaskPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("groupId",groupId);
        bundle.putBoolean("manager",manager);
        bundle.putBoolean("master",master);
        bundle.putString("groupcube",groupcube);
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
        //刷新群任务主页的任务事件
        getRxManager().on("event_refresh_group_task_main", new Action1<Object>() {
            @Override
            public void call(Object o) {
                boolean refresh = (boolean) o;
                if (refresh){
                    LogUtil.e("刷新群任务主页==GroupTaskPublishFragment");
                    mPresenter.queryTaskPublishFromRemote(mGroupId,nexTaskId);
                }
            }
        });
        //任务编辑成功后刷新
        getRxManager().on("group_taskeditor_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Unlike the event above, any payload triggers a reload here.
                LogUtil.e("刷新群任务主页==GroupTaskPublishFragment");
                mPresenter.queryTaskPublishFromRemote(mGroupId,nexTaskId);
            }
        });


    }

    @Override
    protected void initView() {
        super.initView();

        initLoadingView();

        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this line throws.
        mGroupId = getArguments().getLong("groupId");
        mManager = getArguments().getBoolean("manager");
        mMaster  = getArguments().getBoolean("master");
        mGroupCube = getArguments().getString("groupcube");
        mRv = (RecyclerView) mRootView.findViewById(R.id.task_recyclerView);
        mNestedSv = (NestedScrollView) mRootView.findViewById(R.id.nestedscroll);
        mTaskTv = (TextView) mRootView.findViewById(R.id.task_tv);
        mEmptyRl = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);

        mRefreshLl = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_ll);
        mRefreshLl.setColorSchemeResources(R.color.primary);

        // The list sits inside a NestedScrollView, so nested scrolling is turned off below and the
        // outer view does the scrolling.
        mRv.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mAdapter = new GroupTaskAdapter(R.layout.item_task,getActivity());

        mRv.setHasFixedSize(true);
        mRv.setFocusableInTouchMode(false);
        mRv.setNestedScrollingEnabled(false);

        mRv.setAdapter(mAdapter);
    }

    /**
     * 初始化loading框
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(getActivity());
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Uses mAdapter, so initView must have run before this.
        mAdapter.setGroupTaskStarLinstener(this);
        mRefreshLl.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder holder, int position) {
                //点击进入群任务详情
                GroupTaskMainViewModel viewModel = mAdapter.getData(position);
                Intent intent = new Intent(getActivity(), GroupTaskDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mGroupTaskId",viewModel.taskId);
                bundle.putString("mGroupCube",mGroupCube);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // Offline, the local query takes only the group id, with no paging id.
        if (NetworkUtil.isNetAvailable(getActivity())) {
            mPresenter.queryTaskPublishFromRemote(mGroupId,nexTaskId);
        }else {
            mPresenter.queryTaskPublishFromLocal(mGroupId);
        }
    }

    @Override
    public void querySuccess(List<GroupTaskMainViewModel> list) {

        // A null or empty result shows the empty panel and returns, and the adapter keeps its
        // earlier rows.
        if (list == null || list.isEmpty()) {
            mEmptyRl.setVisibility(View.VISIBLE);
            mNestedSv.setVisibility(View.GONE);
            return;
        }

        mNestedSv.setVisibility(View.VISIBLE);
        mEmptyRl.setVisibility(View.GONE);
        mTaskTv.setText(getString(R.string.group_task_count,list.size()));

        // Collects ids of tasks whose isStar is exactly 1. For example, three tasks with isStar 1,
        // 0, 1 give two ids. They are set before refreshDataList so the rows bind against the new
        // starred set.
        List<String> taskIds = new ArrayList<>();
        for (GroupTaskMainViewModel task : list){
            if (task.isStar == 1){
                taskIds.add(task.taskId);
            }
        }
        mAdapter.setTaskIds(taskIds);
        mAdapter.refreshDataList(list);
    }

    @Override
    public void queryTimestampSuccess(List<String> list) {

    }

    @Override
    public void refreshListView(GroupViewModel viewModel) {


    }

    @Override
    public void starSuccess(int isStar) {
        // This event reaches the listener registered in onCreate with true, which reloads the list
        // from remote so the star change shows. The toast only appears for 0 or 1.
        mRxManager.post("event_refresh_group_task_main",true);
        if (isStar == 0) {
            ToastUtil.showToast(getActivity(),"取消星标");
        }else if (isStar == 1){
            ToastUtil.showToast(getActivity(),"标记星标");
        }
    }

    @Override
    public void showLoading() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        // setRefreshing is posted to the view's queue so it runs on the UI thread after pending
        // work, such as the first layout.
        mRefreshLl.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLl.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideLoading() {

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        mRefreshLl.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLl.setRefreshing(false);
            }
        });
    }

    @Override
    public void showTips(String tips) {

        // Only these two exact strings are handled, and any other tip is just logged. A null tip
        // throws NullPointerException on equals.
        if (tips.equals("网络连接失败，请检查您的网络设置")){
            ToastUtil.showToast(getActivity(),"网络连接失败，请检查您的网络设置");
        }else if (tips.equals("无数据")){
            mEmptyRl.setVisibility(View.VISIBLE);
            mNestedSv.setVisibility(View.GONE);
        }
        LogUtil.e("GroupTaskAllFragment=="+tips);
    }

    @Override
    public void onRefresh() {
        // A swipe always queries remote, whatever the network state, unlike initData.
        mPresenter.queryTaskPublishFromRemote(mGroupId,nexTaskId);
    }

    @Override
    public void star(String taskId, boolean star) {
        // The boolean is not passed on; the presenter gets only the task id and the group id.
        mPresenter.starTask(taskId,mGroupId);
    }
}
