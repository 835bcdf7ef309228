/*
 * Shows the group members who have finished a task. In onCreate it listens on the
 * "finine_group_memberscompdel" bus event, and each event carries a GroupTaskDataModel. Members
 * with complete equal to 1 are gathered into mCompleteList, and refreshList then either asks the
 * presenter to look those ids up or shows the empty view. The presenter answers through
 * querySuccessGroup, which fills the adapter and posts a count on "group_memberscompdel". initView
 * reads the task and group ids that newInstance put into the arguments.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetail.fragment.completed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.GroupTaskDataModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CompletedFragment extends BaseFragment<CompletedFragmentPersenter> implements CompletedFragmentContract.View {
    private RecyclerView mRecyclerView;
    private CompletedGragmentApadter mApadter;
    private CustomLoadingDialog mLoadingDialog;
    private RelativeLayout relativeLayout;
    private String mTaskId;
    /**
     * Holds the ids of members whose complete flag is 1. It is rebuilt on each event, and getSize
     * reports its size.
     */
    private ArrayList<Long> mCompleteList=new ArrayList<>();
    private TextView mTextView;
    private long mGroupId;

    /**
     * Stores the ids under the keys "taskId" and "mGroupId". initView reads them back with the
     * same keys, so renaming a key on one side breaks the lookup.
     */
    public static CompletedFragment newInstance(String taskId,long groupId) {
        CompletedFragment fragment = new CompletedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putLong("mGroupId",groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_layout;
    }

    @Override
    protected CompletedFragmentPersenter createPresenter() {
        return new CompletedFragmentPersenter(getActivity(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler reaches relativeLayout and mApadter through refreshList, so an event must
        // not arrive before initView has created them.
        getRxManager().on("finine_group_memberscompdel", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Clearing first makes each event replace the earlier set rather than add to it.
                // For example, members with complete values 1, 0, 1 give a list of two ids.
                mCompleteList.clear();
                // A posted object of any other type throws ClassCastException at this cast.
                GroupTaskDataModel groupTaskDataModel= (GroupTaskDataModel) o;
                List<GroupTaskDataModel.GroupMember> taskMemberIds = groupTaskDataModel.taskMemberIds;
                for (GroupTaskDataModel.GroupMember groupMember:taskMemberIds
                     ) {
                    if (groupMember.complete==1){
                        long userId1 = groupMember.userId;
                        mCompleteList.add(userId1);
                    }
                }
                refreshList();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initLoadingView();
        if (mCompleteList != null) {
            // The ids are read only when arguments exist; otherwise mTaskId stays null and
            // mGroupId stays 0.
            Bundle arguments = getArguments();
            if (arguments != null) {
                mTaskId = arguments.getString("taskId");
                mGroupId = arguments.getLong("mGroupId");
            }
        }
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.fragemnt_recylerview);
        relativeLayout = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);
        mTextView = (TextView) mRootView.findViewById(R.id.no_task_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mApadter = new CompletedGragmentApadter(R.layout.item_group_task_personall, getActivity());
        mRecyclerView.setAdapter(mApadter);
    }

    @Override
    protected void initData() {
        super.initData();
            // Unless an event has already arrived, mCompleteList is empty here, so this shows the
            // empty view, posts 0 and clears the adapter.
            refreshList();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * With ids present, it hides the empty view and leaves the count post to querySuccessGroup.
     * With none, it posts 0 itself so listeners still get a count.
     */
    private void refreshList() {
        if (!mCompleteList.isEmpty()) {
            relativeLayout.setVisibility(android.view.View.GONE);
            mPresenter.queryGroupMembers(mGroupId, mCompleteList
                    );
        } else {
            relativeLayout.setVisibility(android.view.View.VISIBLE);
            getRxManager().post("group_memberscompdel",0);
            mApadter.refreshDataList(new ArrayList<GroupMemberData.GroupMember>());
        }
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
            // dismiss() keeps the same dialog instance, which showLoading shows again.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void querySuccessGroup(List<GroupMemberData.GroupMember> listBeen) {
        // The posted count is mCompleteList.size(), not listBeen.size(). For example, 3 completed
        // ids with 2 returned members posts 3. A null or empty result shows the empty view with
        // its text and posts 0.
        if (listBeen != null && !listBeen.isEmpty()) {
            relativeLayout.setVisibility(android.view.View.GONE);
            mApadter.refreshDataList(listBeen);
            getRxManager().post("group_memberscompdel",mCompleteList.size());
        } else {
            relativeLayout.setVisibility(android.view.View.VISIBLE);
            mTextView.setText("没有未完成的成员");
            getRxManager().post("group_memberscompdel",0);
        }
    }

     @Override
    public void showTips(String tip) {
            // Errors are only written to the log, not shown on screen.
            Log.d("CompletedFragment", tip);
    }

    /**
     * Returns the number of completed ids from the latest event, or 0 before any event.
     */
    public int getSize() {
        return mCompleteList.size();
    }
}
