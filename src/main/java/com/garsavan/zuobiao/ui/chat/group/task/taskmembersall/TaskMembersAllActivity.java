/*
 * Lists the members of a group task, passed in through the launching Intent, and lets the user
 * narrow the list by typing in a search box. start packs the list and group id into a bundle, and
 * getArgement unpacks it during initView. initData hands the full list to TaskMembersAdapter, and
 * each text change re-filters that list against member remarks and their pinyin. The toolbar's
 * right button opens a bottom menu that forwards the same list and group id to the add or delete
 * screen and closes this one.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskmembersall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.response.GroupMemberData;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.TaskdetaileditoraddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.membersdel.TaskMembersDelActivity;
import com.garsavan.zuobiao.ui.chat.group.task.taskmembersall.adapter.TaskMembersAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskMembersAllActivity extends BaseActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TaskMembersAdapter mAdapter;
    private EditText mEditText;
    private long mGroupId;

    /**
     * Full member list received from the Intent. filterData filters from this list and not from
     * the adapter's current rows, so deleting characters widens the result again.
     */
    private List<GroupMemberData.GroupMember> mViewModelList = new ArrayList<>();

    /**
     * dataList is cast to Serializable before being stored, so the caller must pass a Serializable
     * list such as ArrayList. The keys "datalist" and "mGroupId" inside the "data" bundle must
     * match the ones read in getArgement.
     */
    public static void start(Context context,List<GroupMemberData.GroupMember> dataList,
                             long groudId){
        Intent intent = new Intent(context,TaskMembersAllActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datalist", (Serializable) dataList);
        bundle.putLong("mGroupId",groudId);
        intent.putExtra("data",bundle);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: this screen works only on the list it was given and issues no requests of
        // its own.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_person_all;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackVisible(true);
        options.setTitle("任务成员");
        options.setRightIcon(R.drawable.selector_more_btn);
        options.setRightVisible(true);
        // Back closes the screen; the right icon opens the invite/delete menu built in
        // showBottomAction.
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                }else if (v.getId()==R.id.right){
                    showBottomAction();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs before the adapter is created, so mViewModelList already holds the passed list when
        // initData refreshes the adapter.
        getArgement();
        mEditText = (EditText) findViewById(R.id.search_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_task_member_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Created without data; rows appear only once refreshDataList is called from initData or
        // filterData.
        mAdapter = new TaskMembersAdapter(R.layout.item_group_task_personall,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getArgement() {
        // Reads the bundle written by start; both sides must use the same keys.
        Bundle bundle = getIntent().getBundleExtra("data");
        mViewModelList = (List<GroupMemberData.GroupMember>) bundle.getSerializable("datalist");
        mGroupId = bundle.getLong("mGroupId");
    }

    @Override
    protected void initListener() {
        super.initListener();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so typing only spaces counts as an empty search and restores the full
                // list.
                String key = editable.toString().trim();
                filterData(key);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Shows the unfiltered list; setKey has not been called yet, so the adapter's key is still
        // null here.
        mAdapter.refreshDataList(mViewModelList);

    }

    /**
     * An empty key shows mViewModelList itself. Otherwise a member is kept when its remark, or the
     * upper-cased pinyin of that remark, contains the upper-cased key. The raw remark is not
     * upper-cased, so only the pinyin comparison ignores case. Example: if getPinyin returned
     * "lisi" for a remark, key "li" becomes "LI", which is found in "LISI", so the member is kept.
     */
    private void filterData(String key) {
        List<GroupMemberData.GroupMember> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            filterList = mViewModelList;
        } else {
            for (GroupMemberData.GroupMember member : mViewModelList) {
                key = key.toUpperCase();
                String showName = member.memberRemark;
                String pinyin = PinyinUtil.getPinyin(showName).toUpperCase();
                if (showName.contains(key) || pinyin.contains(key)) {
                    filterList.add(member);
                }
            }
        }
        // The adapter gets the same upper-cased key used for matching, or the empty key, and uses
        // it when drawing each name.
        mAdapter.setKey(key);
        mAdapter.refreshDataList(filterList);
    }

    /**
     * Offers invite at position 0 and delete at position 1. Either choice launches the matching
     * screen with the full unfiltered list and the group id, then closes this screen.
     */
    private void showBottomAction(){
        List<String>  mDatas = new ArrayList<>();
        BottomPopupDialog dialog=new BottomPopupDialog(this,mDatas);
        // Entries go into the list object already handed to the dialog, before show(). Their order
        // fixes the positions checked in onItemClick.
        mDatas.add(getString(R.string.invite_members));
        mDatas.add(getString(R.string.delete_members));
        dialog.setRedPosition(1);
        dialog.show();
        dialog.setCancelable(true);
        dialog.showCancelBtn(true);
        dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position==0){
                    TaskdetaileditoraddActivity.start(mContext,mGroupId,mViewModelList);
                    dialog.dismiss();
                    // Finishing here means that going back from the next screen does not return to
                    // this one.
                    finish();
                }else if (position==1){
                    TaskMembersDelActivity.start(mContext,mViewModelList,mGroupId);
                    dialog.dismiss();
                    finish();
                }

            }
        });
    }

}
