/*
 * Lists the members handed in through start, filters them by the typed text, and lets the user
 * tick members to delete. The right toolbar button posts the chosen list under "del_members_num"
 * and closes the screen. Selection lives in two places kept in step by selectedMember: the
 * adapter's mSelectedMemberMap, keyed by userId, drives the checkboxes, and mSelectedMemberList
 * drives the toolbar count and the posted list. Each selected member also gets an avatar icon in
 * the search view. Removing an icon there goes back through the adapter's removeSelectedMember, so
 * both stores shrink together.
 */
package com.garsavan.zuobiao.ui.chat.group.task.taskdetaileditoraddordel.membersdel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.base.BasePresenter;
import com.garsavan.zuobiao.data.model.response.GroupMemberData.GroupMember;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 删除群成员
 */

public class TaskMembersDelActivity extends BaseActivity {

    private IconSearchView mSearchView;
    private RecyclerView mContactsRv;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private SuspensionDecoration mDecoration;
    private RelativeLayout mEmpty;
    private TextView mNoTaskTv;
    private ImageView mNoTaskIv;
    private EditText mEditText;

    private List<GroupMember> mSelectedMemberList = new ArrayList<>();

    private MemberDelAdapter mMemberDelAdapter;

    private List<GroupMember> mMemberList = new ArrayList<>();

    private long mGroupId;

    /**
     * Puts the list under "datalist" and the group id under "mGroupId" inside a bundle stored as
     * extra "data"; getArgement reads the same keys, and the list must be a Serializable
     * implementation for the cast.
     */
    public static void start(Context context, List<GroupMember> list, long groupId) {
        Intent intent = new Intent(context, TaskMembersDelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datalist", (Serializable) list);
        bundle.putLong("mGroupId", groupId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setCloseVisible(true);
        // The button starts at a count of zero and disabled; updateOperateBtn changes both as
        // members are ticked.
        toolBarOptions.setRightText(String.format(getString(R.string.delete_x), 0));
        toolBarOptions.setRightTextColor(R.color.selector_primary_text);
        toolBarOptions.setRightVisible(true);
        toolBarOptions.setRightEnabled(false);//是否可点击
        toolBarOptions.setTitle("删除群成员");
        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.close) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    // Posts the activity's own selected list, not the adapter's map, to whatever
                    // subscribes to "del_members_num".
                    mRxManager.post("del_members_num", mSelectedMemberList);
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_task_add_person;
    }

    @Override
    protected void initView() {
        super.initView();

        // Must run before the adapter is created below, so the adapter receives the passed-in list
        // rather than the empty initial one.
        getArgement();

        getToolBar().setClsoeText(getString(R.string.cancel));

        mSearchView = (IconSearchView) findViewById(R.id.forward_search_view);
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mNoTaskTv = (TextView) findViewById(R.id.no_task_tv);
        mNoTaskIv = (ImageView) findViewById(R.id.no_task_iv);
        mNoTaskIv.setImageResource(R.drawable.ic_not_friend);
        // The index bar stays hidden because this list is neither sorted nor sectioned.
        mSidebar.setVisibility(View.GONE);

        mContactsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same list instance held in mMemberList.
        mMemberDelAdapter = new MemberDelAdapter(R.layout.item_select_group_member, mMemberList);


        //设置数据
        if (mMemberList != null) {
            mNoTaskTv.setVisibility(View.GONE);
            mNoTaskIv.setVisibility(View.GONE);
            if (!mMemberList.isEmpty()) {
                mEmpty.setVisibility(View.GONE);
            }
            mContactsRv.setAdapter(mMemberDelAdapter);

        } else {
            mContactsRv.setAdapter(mMemberDelAdapter);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Trimmed text drives filterData, and an empty result restores the full list.
                filterData(s.toString().trim());
            }
        });

        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View view, Object key) {
                // Icons are registered with their GroupMember as the key in addIconView, so the
                // key maps straight back to the member to unselect.
                if (key instanceof GroupMember) {
                    mMemberDelAdapter.removeSelectedMember((GroupMember) key);
                }
            }
        });
    }

    /**
     * Builds a 40dp square avatar with 4dp horizontal padding and registers it under the member,
     * which removeIconView later uses to find it.
     */
    private void addIconView(GroupMember data) {
        if (data != null) {
            //创建头像
            final ImageView imageView = new ImageView(this);
            imageView.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            //设置长宽
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ScreenUtil.dip2px(40), ScreenUtil.dip2px(40));
            imageView.setLayoutParams(params);

            GlideUtil.loadCircleImage(data.face, this, imageView, R.drawable.default_head_user);
            mSearchView.addIconView(imageView, data);
        }
    }

    /**
     * 点击选中以及取消
     */
    private void selectedMember(GroupMember data, boolean selected) {
        // Both branches refresh the toolbar; duplicates are avoided only because the adapter map
        // toggles each userId between selected and unselected.
        if (selected) {
            mSelectedMemberList.add(data);
            addIconView(data);
            updateOperateBtn();
        } else {
            mSelectedMemberList.remove(data);
            removeIconView(data);
            updateOperateBtn();
        }
    }

    /**
     * 移除搜索列表的 item
     */
    private void removeIconView(GroupMember data) {
        if (data != null) {
            mSearchView.removeIconView(data);
        }
    }

    /**
     * For example, three selected members format delete_x with 3 and enable the button, while zero
     * disables it.
     */
    private void updateOperateBtn() {
        if (mSelectedMemberList != null) {
            int selectedCount = mSelectedMemberList.size();
            getToolBar().setRightText(String.format(getString(R.string.delete_x), selectedCount));
            getToolBar().setRightEnabled(selectedCount > 0);
        }
    }

    private void getArgement() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getLong("mGroupId");
        List<GroupMember> list = (List<GroupMember>) bundle.getSerializable("datalist");
        mMemberList = list;
    }

    private void filterData(String filterKey) {
        List<GroupMember> filterDataList = new ArrayList<>();

        // An empty key passes the original member list itself back to the adapter.
        if (TextUtils.isEmpty(filterKey)) {
            filterDataList = mMemberList;
        } else {
            for (GroupMember data : mMemberList) {
                // The key is upper-cased and then matched against both the raw remark and the
                // upper-cased pinyin that PinyinUtil returns for it; typing "zh" becomes "ZH" and
                // keeps any member whose pinyin contains ZH.
                filterKey = filterKey.toUpperCase();
                String name = data.memberRemark;
                String pinyin = PinyinUtil.getPinyin(name).toUpperCase();
                if (name.contains(filterKey) || pinyin.contains(filterKey)) {
                    filterDataList.add(data);
                }
            }
        }

        // When the key is non-empty, the adapter receives it in its upper-cased form.
        mMemberDelAdapter.setKey(filterKey);
        mMemberDelAdapter.refreshDataList(filterDataList);//刷新当前列表
    }

    private void deleteGroupMember() {
        // Collects the userId of every selected member into a list that stays local to this
        // method.
        List userIdList = new ArrayList<Long>();
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            for (GroupMember bean : mSelectedMemberList) {
                userIdList.add(bean.userId);
            }

        }
    }


    /**
     * An inner, non-static class, so its clicks can call the activity's selectedMember directly.
     */
    public class MemberDelAdapter extends BaseRecyclerViewAdapter<GroupMember, BaseRecyclerViewHolder> {

        /**
         * Starts empty, so names are passed on with an empty key until a search runs.
         */
        private String mKey = "";
        /**
         * Keyed by userId, so a member stays ticked across filtering and rebinding even when the
         * filtered list holds other instances.
         */
        private Map<Long, GroupMember> mSelectedMemberMap = new HashMap<>();

        public MemberDelAdapter(int layoutResId, List<GroupMember> data) {
            super(layoutResId, data);
        }

        public void setKey(String key) {
            mKey = key;
        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, final GroupMember data, int position) {
            final LinearLayout rootLayout = holder.getView(R.id.root_layout);
            final CheckBox memberCb = holder.getView(R.id.member_cb);
            final ImageView headIv = holder.getView(R.id.head_iv);

            TextView nickNameTv = holder.getView(R.id.nick_name_tv);
            ImageView imgRole = holder.getView(R.id.role_label_iv);
            imgRole.setVisibility(View.GONE);

            if (data != null) {
                // The checkbox is derived from the map on each bind, so recycled rows show the
                // right state.
                memberCb.setChecked(mSelectedMemberMap.containsKey(data.userId));
                GlideUtil.loadCircleImage(data.face, mContext, headIv, R.drawable.default_head_user);

                nickNameTv.setText(StringUtil.textSpanColor(mContext, data.memberRemark, mKey, R.color.tips_text));
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map and checkbox are updated before the activity is told, keeping both
                    // selection stores in step.
                    if (mSelectedMemberMap.containsKey(data.userId)) {
                        mSelectedMemberMap.remove(data.userId);
                        memberCb.setChecked(false);
                        selectedMember(data, false);
                    } else {
                        mSelectedMemberMap.put(data.userId, data);
                        memberCb.setChecked(true);
                        selectedMember(data, true);
                    }
                }
            });
        }

        /**
         * 获取用户列表
         */
        public List<GroupMember> getSelectedMemberList() {
            // Returns a new list of the map's values, in HashMap iteration order rather than list
            // order.
            return new ArrayList<>(mSelectedMemberMap.values());
        }

        public void removeSelectedMember(GroupMember member) {
            // Does nothing when nothing is selected; otherwise it unselects the member in the
            // activity too and rebinds so the checkbox clears.
            if (mSelectedMemberMap != null && !mSelectedMemberMap.isEmpty()) {
                mSelectedMemberMap.remove(member.userId);
                selectedMember(member, false);
                notifyDataSetChanged();
            }
        }
    }
}
