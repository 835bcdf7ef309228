/*
 * Shows the members who have not finished a task, alongside the completed list. In onCreate it
 * listens on "finine_group_memberscompdel" and keeps the ids of members with complete equal to 0
 * in mIsUndoneList. It then either asks the presenter to look them up or shows the empty view. The
 * count is posted on "group_memberscompdel_undone" at once, before the lookup returns. Results
 * arrive in querySuccessGroup, which keeps them in mDataList and fills the adapter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.none;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class UndoneFragment extends BaseFragment<UndoneFragmentPersenter> implements UndoneFragmentContract.View {
    private RecyclerView mRecyclerView;
    private UndoneFragmentAdapter mApadter;
    private CustomLoadingDialog mLoadingDialog;
    /**
     * Holds the latest lookup result and is null until querySuccessGroup first runs.
     */
    private List<GroupMemberData.GroupMember> mDataList;
    private RelativeLayout relativeLayout;
    private String mTaskId;
    /**
     * Holds the ids of members whose complete flag is 0, rebuilt from scratch on each event.
     */
    private ArrayList<Long> mIsUndoneList = new ArrayList<>();
    private long mGroupId;

    public static UndoneFragment newInstance(String taskId, long groupId) {
        UndoneFragment fragment = new UndoneFragment();
        Bundle bundle = new Bundle();
        // The task id key here is "mTaskId", not the "taskId" used by the completed fragment;
        // initView reads the same key.
        bundle.putString("mTaskId", taskId);
        bundle.putLong("mGroupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_layout;
    }

    @Override
    protected UndoneFragmentPersenter createPresenter() {
        return new UndoneFragmentPersenter(getActivity(), this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("onCreate");
        // Both fragments listen to the same event, so one posted model is split by the complete
        // flag: 0 goes here and 1 goes to the completed list. Members with any other value appear
        // in neither list.
        getRxManager().on("finine_group_memberscompdel", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mIsUndoneList.clear();
                GroupTaskDataModel groupTaskDataModel = (GroupTaskDataModel) o;
                List<GroupTaskDataModel.GroupMember> taskMemberIds = groupTaskDataModel.taskMemberIds;
                for (GroupTaskDataModel.GroupMember groupMember : taskMemberIds
                        ) {
                    if (groupMember.complete == 0) {
                        long userId1 = groupMember.userId;
                        mIsUndoneList.add(userId1);
                    }
                }
                // With ids present the presenter looks them up; with none, the empty view shows
                // and the adapter is cleared without a query.
                if (!mIsUndoneList.isEmpty()) {
                    relativeLayout.setVisibility(android.view.View.GONE);
                    mPresenter.queryGroupMembers(mGroupId, mIsUndoneList);
                } else {
                    relativeLayout.setVisibility(android.view.View.VISIBLE);
                    mApadter.refreshDataList(new ArrayList<GroupMemberData.GroupMember>());
                }
                // The count is posted on every event, whichever branch ran. For example, members
                // with flags 0, 1, 0 post 2 at once.
                getRxManager().post("group_memberscompdel_undone", mIsUndoneList.size());

            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
        LogUtil.e("initView");
        initLoadingView();
        // The ids are read only when arguments exist; otherwise mTaskId stays null and mGroupId
        // stays 0.
        if (mIsUndoneList != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                mTaskId = arguments.getString("mTaskId");
                mGroupId = arguments.getLong("mGroupId");
            }
        }
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.fragemnt_recylerview);
        relativeLayout = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mApadter = new UndoneFragmentAdapter(R.layout.item_group_task_personall, getActivity());
        mRecyclerView.setAdapter(mApadter);
    }


    @Override
    protected void initData() {
        super.initData();
        LogUtil.e("initData");
        // Replays the last stored result into the adapter. On a first load before any lookup, this
        // passes null.
        mApadter.refreshDataList(mDataList);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 初始化加载框
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(getActivity());
        mLoadingDialog.setCanceledOnTouchOutside(false);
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
    }

    @Override
    public void querySuccessGroup(List<GroupMemberData.GroupMember> listBeen) {
        // The result is stored before the null check, so initData later replays exactly what
        // arrived, null included.
        mDataList = listBeen;
        LogUtil.e("querySuccessGroup");
        if (listBeen != null && !listBeen.isEmpty()) {
            relativeLayout.setVisibility(android.view.View.GONE);
            mApadter.refreshDataList(listBeen);
        } else {
            // An empty result shows the empty view and clears the adapter rows.
            relativeLayout.setVisibility(android.view.View.VISIBLE);
            mApadter.refreshDataList(new ArrayList<GroupMemberData.GroupMember>());
        }
    }

    @Override
    public void showTips(String tip) {
        // Errors are only written to the log, not shown on screen.
        Log.d("UndoneFragment", tip);
    }


}
