/*
 * Lists the members of a group task that were passed in by the caller, lets the user filter them
 * by name or by the name's pinyin, and offers invite and delete actions. start packs the list and
 * the group id into a Bundle under the "data" extra. initView unpacks it before building the
 * adapter, and initData shows the full list. Each text change filters the original list again, and
 * the toolbar menu hands the displayed list to the invite or delete screen, then finishes.
 */
package com.garsavan.zuobiao.ui.chat.group.task.member;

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
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.member.adapter.GroupTaskMemberAllAdapter;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.GroupTaskMemberAddActivity;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.del.GroupTaskMemberDelActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupTaskMemberAllActivity extends BaseActivity {

    private EditText mEditText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private List<GroupTaskMemberViewModel> mViewModelList = new ArrayList<>();
    private GroupTaskMemberAllAdapter mAdapter;
    private long mGroupId;

    /**
     * The list is cast to Serializable, which throws ClassCastException for a list type that is
     * not Serializable. Its elements must also serialize when the intent is parcelled.
     */
    public static void start(Context context, long groupId, List<GroupTaskMemberViewModel> viewModelList) {
        Intent intent = new Intent(context, GroupTaskMemberAllActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("datalist", (Serializable) viewModelList);
        data.putLong("mGroupId",groupId);
        intent.putExtra("data", data);
        context.startActivity(intent);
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
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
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
    protected BasePresenter createPresenter() {
        // No presenter; the member list comes only from the intent.
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_task_person_all;
    }

    @Override
    protected void initView() {
        super.initView();

        // Must run before initData, which shows mViewModelList. If the activity was not started
        // through start, the "data" bundle is null and getArgement throws.
        getArgement();

        mEditText = (EditText) findViewById(R.id.search_tv);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_task_member_rv);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new GroupTaskMemberAllAdapter(R.layout.item_group_task_personall,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getArgement() {
        Bundle data = getIntent().getBundleExtra("data");
        // Unchecked cast of whatever was stored under "datalist".
        mViewModelList = (List<GroupTaskMemberViewModel>) data.getSerializable("datalist");
        mGroupId = data.getLong("mGroupId");
    }

    @Override
    protected void initListener() {
        super.initListener();

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a query of only spaces counts as empty and shows every
                // member.
                filterData(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter.refreshDataList(mViewModelList);
    }

    /**
     * 模糊查询
     *
     * @param str 匹配串
     */
    private void filterData(String str) {
        List<GroupTaskMemberViewModel> result = new ArrayList<>();
        // An empty query hands the adapter the original list object itself, not a copy.
        if (TextUtils.isEmpty(str)) {
            //搜索框为空 显示所有成员
            result = mViewModelList;
        } else {
            for (GroupTaskMemberViewModel viewModel : mViewModelList) {
                //转成大写进行模糊匹配
                str = str.toUpperCase();
                String name = viewModel.userName;
                String namePinyin = PinyinUtil.getPinyin(name).toUpperCase();
                if (name.contains(str) || namePinyin.contains(str)) {
                    result.add(viewModel);
                }
            }
        }
        // The adapter gets the key actually used for matching, which is uppercased when it is
        // non-empty.
        mAdapter.setKey(str);
        mAdapter.refreshDataList(result);
    }

    /**
     * 底部弹窗
     */
    private void showBottomAction() {
        final List<String> itemList = new ArrayList<>();
        // The list is filled after it is handed to the dialog but before show is called.
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(GroupTaskMemberAllActivity.this, itemList);
        itemList.add(getString(R.string.invite_members));
        itemList.add(getString(R.string.delete_members));
        // Marks index 1, the delete entry, in red.
        bottomPopupDialog.setRedPosition(1);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    //邀请成员
                    GroupTaskMemberAddActivity.start(GroupTaskMemberAllActivity.this,mGroupId,mAdapter.getDataList());
                    bottomPopupDialog.dismiss();
                    finish();
                } else if (position == 1) {
                    // As with invite, the delete screen gets the displayed list and this activity
                    // finishes.
                    GroupTaskMemberDelActivity.start(mContext,mAdapter.getDataList(),mGroupId);
                    bottomPopupDialog.dismiss();
                    finish();
                }
            }
        });
    }

}
