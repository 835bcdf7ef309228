/*
 * Lets the user pick members of one group and delete them after a confirmation dialog. The group
 * id, name and member list arrive in the launching intent. Selection is held twice: the adapter's
 * map keyed by member id decides which checkboxes are ticked, and the activity's list drives the
 * avatar icons in the search view, the toolbar count and the ids sent for deletion. selectedMember
 * keeps the two in step. The presenter performs the delete and calls back through the contract's
 * View methods to show progress, report errors or close the screen.
 */
package com.garsavan.zuobiao.ui.chat.group.member.delete;

import android.widget.Toast;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：选择删除群成员
 */

public class DeleteGroupMemberActivity extends BaseActivity<DeleteGroupMemberPresenter> implements DeleteGroupMemberContract.View {

    private RecyclerView mMemberRv;
    private IconSearchView mSearchView;

    private CustomLoadingDialog mLoadingDialog = null;

    private long mGroupId = -1;
    private String mGroupName;
    /**
     * Replaced in getArguments by the list from the intent before the adapter is built on it.
     * filterData always searches this full list, not the list currently shown.
     */
    private ArrayList<GroupMemberViewModel> mMemberList = new ArrayList<>();

    private MemberAdapter mMemberAdapter;
    /**
     * Holds the selected members in the order they were clicked. It supplies the toolbar count and
     * the ids sent by deleteGroupMember.
     */
    private List<GroupMemberViewModel> mSelectedMemberList = new ArrayList<>();

    /**
     * Everything goes into a nested Bundle stored under the "data" extra, and getArguments reads
     * back the same three keys. The member list travels as a Serializable ArrayList.
     */
    public static void start(Context context, long groupId, ArrayList<GroupMemberViewModel> memberList, String groupName) {
        Intent intent = new Intent(context, DeleteGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        bundle.putString("groupName", groupName);
        bundle.putSerializable("group_member_list", memberList);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getLong("group_id");
        mGroupName = bundle.getString("groupName");
        // The cast is unchecked and relies on start having stored an ArrayList of
        // GroupMemberViewModel under this key.
        mMemberList = (ArrayList<GroupMemberViewModel>) bundle.getSerializable("group_member_list");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_delete_group_member;
    }

    @Override
    protected DeleteGroupMemberPresenter createPresenter() {
        return new DeleteGroupMemberPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        //创建ToolBar的配置项
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        // The right button starts as the delete label formatted with 0 and is disabled, so it can
        // only be used after updateOperateBtn sees at least one selection.
        options.setRightText(String.format(getString(R.string.delete_x), 0));
        options.setRightTextColor(R.color.selector_primary_text);
        options.setRightVisible(true);
        options.setRightEnabled(false);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.close){
                    finish();
                    overridePendingTransition(0,R.anim.activity_close);
                }else if (v.getId() == R.id.right){
                    showDeleteMemberDialog();
                }
            }
        });
        //将配置项设置到Toolbar中
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        // Runs first so that the toolbar title and the adapter set up below see the group name and
        // member list from the intent.
        getArguments();
        super.initView();
        initLoadingView();
        mSearchView = (IconSearchView) findViewById(R.id.search_view);
        mMemberRv = (RecyclerView) findViewById(R.id.member_rv);

        getToolBar().setClsoeText(getString(R.string.cancel));
        getToolBar().setTitle(mGroupName);

        mMemberRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMemberAdapter = new MemberAdapter(R.layout.item_select_group_member, mMemberList);
        mMemberRv.setAdapter(mMemberAdapter);
    }

    /**
     * 初始化加载框
     */
    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Every edit to the search text re-filters the list, using the trimmed text as the key.
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                filterData(s.toString().trim());
            }
        });

        // When the search view reports a removed avatar icon, the matching member is unselected in
        // the adapter as well.
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View view, Object user) {
                if (user instanceof GroupMemberViewModel) {
                    mMemberAdapter.removeSelectedMember((GroupMemberViewModel) user);
                }
            }
        });
    }

    /**
     * Adds one 40dp circular avatar, with 4dp side padding, to the search view for a newly
     * selected member. The member object is passed as the icon's tag, which is what onIconRemoved
     * later receives.
     */
    private void addIconView(GroupMemberViewModel member) {
        if (member == null) {
            return;
        }
        ImageView imageView = new ImageView(this);
        int padding = ScreenUtil.dip2px(4);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(40),
                ScreenUtil.dip2px(40)));
        GlideUtil.loadCircleImage(member.memberFace, this, imageView, R.drawable.default_head_user);
        mSearchView.addIconView(imageView, member);
    }

    /**
     * Both branches update the selection list and the search-view icons, then refresh the toolbar
     * button, so the count shown always matches the list.
     */
    private void selectedMember(GroupMemberViewModel member, boolean isSelected) {
        if (isSelected) {
            mSelectedMemberList.add(member);
            addIconView(member);
            updateOperateBtn();
        } else {
            mSelectedMemberList.remove(member);
            removeIconView(member);
            updateOperateBtn();
        }
    }

    private void removeIconView(GroupMemberViewModel member) {
        if (member == null) {
            return;
        }
        mSearchView.removeIconView(member);
    }

    /**
     * For example, with two members selected the button shows the delete label formatted with 2
     * and is enabled. When the last member is unselected it drops back to 0 and is disabled.
     */
    private void updateOperateBtn() {
        if (mSelectedMemberList != null) {
            int count = mSelectedMemberList.size();
            getToolBar().setRightText(String.format(getString(R.string.delete_x), count));
            getToolBar().setRightEnabled(count > 0 ? true : false);
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            // dismiss() removes the window; the same dialog instance can be shown again by a
            // later request.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 删除群成员成功
     * @param groupId
     * @param memberDeleteIds
     */
    @Override
    public void deleteMemberSucceed(long groupId, List<Long> memberDeleteIds) {
        // Both arguments are ignored here: the screen shows a success toast and then closes.
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.delete_success));
        finish();
    }

    /**
     * 显示错误提示
     * @param str
     */
    @Override
    public void showTips(String str) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, str);
    }

    /**
     * 搜索过滤数据
     * @param key
     */
    private void filterData(String key) {
        // Matching is a case-insensitive substring test on memberRemark. For example, the key "an"
        // becomes "AN" and matches a remark "Nanami", because "NANAMI" contains "AN". An empty key
        // shows the whole list again.
        List<GroupMemberViewModel> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            filterList = mMemberList;
        } else {
            String upperKey = key.toUpperCase();
            for (GroupMemberViewModel user : mMemberList) {
                String name = user.memberRemark.toUpperCase();
                if (name.contains(upperKey)) {
                    filterList.add(user);
                }
            }
        }

        // The key is set before the refresh so that convert can highlight the matched text in each
        // name it binds.
        mMemberAdapter.setKey(key);
        mMemberAdapter.refreshDataList(filterList);
    }

    /**
     * 删除群成员
     */
    private void deleteGroupMember() {
        // Collects the ids of the selected members in selection order. No request is sent when
        // nothing is selected or when mGroupId is still -1.
        List<Long> memberDeleteIds = new ArrayList<>();

        if (mSelectedMemberList == null || mSelectedMemberList.isEmpty()) {
            return;
        }

        for (GroupMemberViewModel member : mSelectedMemberList) {
            memberDeleteIds.add(member.memberId);
        }

        if (mGroupId != -1 && !memberDeleteIds.isEmpty()) {
            mPresenter.deleteGroupMember(mGroupId, memberDeleteIds);
        }
    }

    /**
     * 显示删除群成员警告
     */
    private void showDeleteMemberDialog() {
        // Builds a two-button confirmation dialog from a shared layout. The negative button only
        // closes it. The positive button closes it first and then starts the deletion, and tapping
        // outside the dialog also cancels it.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_common, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        TextView negativeTv = (TextView) contentView.findViewById(R.id.negative_tv);
        TextView positiveTv = (TextView) contentView.findViewById(R.id.positive_tv);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content_tv);
        TextView titleTv = (TextView) contentView.findViewById(R.id.title_tv);
        contentTv.setText(getString(R.string.delete_group_member_hint));
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteGroupMember();
            }
        });
        dialog.show();
    }

    /**
     * 成员adapter
     */
    public class MemberAdapter extends BaseRecyclerViewAdapter<GroupMemberViewModel, BaseRecyclerViewHolder> {

        /**
         * Starts empty, which means no text is highlighted until filterData sets a key.
         */
        private String mKey = "";
        /**
         * Selection is keyed by memberId, not by row position. Ticks therefore survive filtering
         * and row recycling, and the same member cannot be selected twice.
         */
        private Map<Long, GroupMemberViewModel> mSelectedMemberMap = new HashMap<>();

        public MemberAdapter(int layoutId, List<GroupMemberViewModel> selectedMemberList) {
            super(layoutId, selectedMemberList);
        }

        public void setKey(String key) {
            mKey = key;
        }

        @Override
        protected void convert(BaseRecyclerViewHolder holder, final GroupMemberViewModel data, int position) {
            LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.root_layout);
            final CheckBox memberCb = (CheckBox) holder.getView(R.id.member_cb);
            ImageView headIv = (ImageView) holder.getView(R.id.head_iv);
            TextView nickNameTv = (TextView) holder.getView(R.id.nick_name_tv);
            ImageView roleLabelIv = (ImageView) holder.getView(R.id.role_label_iv);

            if (data != null) {
                // The checkbox is reset from the map on every bind because holders are recycled.
                // Otherwise a reused row could keep a previous member's tick.
                boolean conSelected = mSelectedMemberMap.containsKey(data.memberId);
                memberCb.setChecked(conSelected);

                GlideUtil.loadCircleImage(data.memberFace, mContext, headIv, R.drawable.default_head_user);
                CharSequence name = StringUtil.textSpanColor(mContext, data.memberRemark, mKey, R.color.tips_text);
                nickNameTv.setText(name);

                //群成员角色（1:群主,2:管理员）
                if (data.memberRole == 1) {
                    roleLabelIv.setImageResource(R.drawable.ic_group_main);
                    roleLabelIv.setVisibility(View.VISIBLE);
                } else if (data.memberRole == 2){
                    roleLabelIv.setImageResource(R.drawable.ic_group_manager);
                    roleLabelIv.setVisibility(View.VISIBLE);
                } else {
                    roleLabelIv.setVisibility(View.GONE);
                }

                // A tap anywhere on the row flips that member's selection. The map, the checkbox
                // and the activity's selection list are updated together.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已选中则取消选中，否则选中
                        if (mSelectedMemberMap.containsKey(data.memberId)){
                            mSelectedMemberMap.remove(data.memberId);
                            memberCb.setChecked(false);
                            selectedMember(data, false);
                        } else {
                            mSelectedMemberMap.put(data.memberId, data);
                            memberCb.setChecked(true);
                            selectedMember(data, true);
                        }
                    }
                });
            }
        }

        /**
         * 获取选中成员列表
         * @return
         */
        public List<GroupMemberViewModel> getSelectedMemberList() {
            // Returns a new list built from the map's values. Because the map is a HashMap, the
            // order of the members is not defined.
            return new ArrayList<>(mSelectedMemberMap.values());
        }

        /**
         * Used when an icon is removed from the search view. The method returns early if nothing
         * is selected. Otherwise it clears the map entry, lets selectedMember update the
         * activity's list, icons and count, and then redraws every row so the checkbox is
         * unticked.
         */
        public void removeSelectedMember(GroupMemberViewModel member) {
            if (mSelectedMemberMap == null || mSelectedMemberMap.isEmpty()) {
                return;
            }
            mSelectedMemberMap.remove(member.memberId);
            selectedMember(member, false);
            notifyDataSetChanged();
        }
    }
}
