/*
 * Shows a list of group task members passed in by the caller and lets the user tick the ones to
 * delete. The user can narrow the list by name or pinyin through the search box. Ticked members
 * are tracked in three places that selectedMember keeps in step: the inner adapter's map keyed by
 * user id, which drives the checkboxes, the activity's list, and the avatar icons in the search
 * view. The toolbar count follows those three. Removing an icon from the search view flows back
 * through the adapter to the same method. Confirming posts the activity's list as an event and
 * closes the screen, so the caller never gets a direct result.
 */
package com.garsavan.zuobiao.ui.chat.group.task.memberadd.del;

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
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTaskMemberDelActivity extends BaseActivity {
    private RecyclerView mContactsRv;
    private IconSearchView mSearchView;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private RelativeLayout mEmpty;
    private TextView mNoTaskTv;
    private ImageView mNoTaskIv;
    private EditText mEditText;
    private SuspensionDecoration mDecoration;
    private long mGroupId;
    private List<GroupTaskMemberViewModel> mMemberList = new ArrayList<>();
    private MemberDelAdapter mMemberDelAdapter;
    private List<GroupTaskMemberViewModel> mSelectedMemberList = new ArrayList<>();

    /**
     * The list is cast to Serializable, so the caller must pass a list type that really is
     * serializable, or the cast fails here.
     */
    public static void start(Context context, List<GroupTaskMemberViewModel> datalist,long groupId) {
        Intent intent = new Intent(context, GroupTaskMemberDelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("datalist", (Serializable) datalist);
        bundle.putLong("mGroupId",groupId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setCloseVisible(true);
        // The button starts at a count of zero and disabled; updateOperateBtn rewrites both once
        // members are ticked.
        options.setRightText(String.format(getString(R.string.delete_x),0));
        options.setRightTextColor(R.color.selector_primary_text);
        options.setRightVisible(true);
        options.setRightEnabled(false);
        options.setTitle("删除群成员");
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                if (view.getId() == R.id.close) {
                    finish();
                } else if (view.getId() == R.id.right) {
                    // Receivers of this event get the activity's own list object, which holds the
                    // members in the order they were ticked.
                    mRxManager.post("event_delete_publish_task_member", mSelectedMemberList);
                    finish();
                }
            }
        });
        super.setToolBar(options);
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
        // This must run before the adapter is built below, because it replaces mMemberList with
        // the list from the intent and the adapter is handed that list.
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
        mSidebar.setVisibility(View.GONE);

        mContactsRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mMemberDelAdapter = new MemberDelAdapter(R.layout.item_select_group_member,mMemberList);
        // The no-task text and image are hidden whenever a list arrived. The empty layout is
        // hidden only if that list also has at least one member.
        if (mMemberList != null){
            mNoTaskTv.setVisibility(View.GONE);
            mNoTaskIv.setVisibility(View.GONE);
            if (!mMemberList.isEmpty()) {
                mEmpty.setVisibility(View.GONE);
            }
            mContactsRv.setAdapter(mMemberDelAdapter);

        }else {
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
                String keyWords = s.toString().trim();
                filterData(keyWords);
            }
        });
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View v, Object model) {
                if (model instanceof GroupTaskMemberViewModel) {
                    // Only member models carry a selection, so icons tied to other objects are
                    // ignored here.
                    mMemberDelAdapter.removeSelectedMember((GroupTaskMemberViewModel) model);
                }
            }
        });
    }

    private void addIconView(GroupTaskMemberViewModel member) {
        if (member != null) {
            ImageView imageView = new ImageView(this);
            imageView.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
            GlideUtil.loadCircleImage(member.face, GroupTaskMemberDelActivity.this, imageView,
                    R.drawable.default_head_user);
            //添加图标视图
            mSearchView.addIconView(imageView, member);
        }
    }

    /**
     * 选择用户
     *
     * @param member    用户
     * @param isChecked 选择or取消
     */
    private void selectedMember(GroupTaskMemberViewModel member, boolean isChecked) {
        // Called from row clicks and icon removal alike. It updates the list, the icon strip and
        // the toolbar together, so none of them drifts from the others.
        if (isChecked) {
            mSelectedMemberList.add(member);
            addIconView(member);
            updateOperateBtn();
        } else {
            mSelectedMemberList.remove(member);
            removeIconView(member);
            updateOperateBtn();
        }
    }

    private void removeIconView(GroupTaskMemberViewModel user) {
        if (user != null) {
            //移除图标视图
            mSearchView.removeIconView(user);
        }
    }

    /**
     * 更新操作按钮
     */
    private void updateOperateBtn() {
        // The delete label always shows the current selection size, and the button is enabled only
        // when at least one member is ticked.
        if (mSelectedMemberList != null) {
            int memberCount = mSelectedMemberList.size();
            getToolBar().setRightText(String.format(getString(R.string.delete_x), memberCount));
            getToolBar().setRightEnabled(memberCount > 0);
        }
    }

    private void getArgement() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mGroupId = bundle.getLong("mGroupId");
        // The intent must carry the "data" bundle that start builds; a missing bundle makes the
        // getLong call above throw.
        mMemberList = (List<GroupTaskMemberViewModel>) bundle.getSerializable("datalist");
    }

    /**
     * 过滤数据
     */
    private void filterData(String keyWords) {
        List<GroupTaskMemberViewModel> results = new ArrayList<>();
        // An empty or blank query restores the full list, and the key is set to the empty text, so
        // no highlight is drawn.
        if (TextUtils.isEmpty(keyWords)) {
            results = mMemberList;
        } else {
            for (GroupTaskMemberViewModel member : mMemberList) {
                // Only the keyword is uppercased, not the name. A query "li" becomes "LI", which
                // matches when the uppercased pinyin contains LI, but it would match a Latin name
                // only where that name itself has "LI" in capitals.
                keyWords = keyWords.toUpperCase();
                String name = member.userName;
                String pinyin = PinyinUtil.getPinyin(name).toUpperCase();
                if (name.contains(keyWords) || pinyin.contains(keyWords)) {
                    results.add(member);
                }
            }
        }
        // The stored key is the uppercased query, so highlighting in rows uses that form.
        mMemberDelAdapter.setKey(keyWords);
        mMemberDelAdapter.refreshDataList(results);
    }

    public class MemberDelAdapter extends BaseRecyclerViewAdapter<GroupTaskMemberViewModel, BaseRecyclerViewHolder> {

        private String mKey = "";
        /**
         * Selection is keyed by user id rather than row position, so ticks survive filtering and
         * rebinding when the visible rows change.
         */
        private Map<Long, GroupTaskMemberViewModel> mSelectedMemberMap = new HashMap<>();

        public MemberDelAdapter(int layoutResId, List<GroupTaskMemberViewModel> datas) {
            super(layoutResId, datas);
        }

        public void setKey(String key) {
            mKey = key;
        }

        @Override
        protected void convert(BaseRecyclerViewHolder helper, final GroupTaskMemberViewModel item, int position) {
            LinearLayout rootLayout = helper.getView(R.id.root_layout);
            final CheckBox cbCheck = helper.getView(R.id.member_cb);
            ImageView headIv = helper.getView(R.id.head_iv);
            TextView nickNameTv = helper.getView(R.id.nick_name_tv);
            ImageView roleLabelIv = helper.getView(R.id.role_label_iv);
            roleLabelIv.setVisibility(View.GONE);

            if (item != null) {
                // Checkbox state comes from the map on every bind, since recycled views may still
                // show another member's tick.
                cbCheck.setChecked(mSelectedMemberMap.containsKey(item.userId));
                GlideUtil.loadCircleImage(item.face, mContext, headIv, R.drawable.default_head_user);
                nickNameTv.setText(StringUtil.textSpanColor(mContext, item.userName, mKey, R.color.tips_text));
            }

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map decides whether a click adds or removes, so a member cannot be added
                    // to the activity's list twice through row clicks.
                    if (mSelectedMemberMap.containsKey(item.userId)) {
                        mSelectedMemberMap.remove(item.userId);
                        cbCheck.setChecked(false);
                        selectedMember(item, false);
                    } else {
                        mSelectedMemberMap.put(item.userId, item);
                        cbCheck.setChecked(true);
                        selectedMember(item, true);
                    }
                }
            });
        }

        public List<GroupTaskMemberViewModel> getSelectedMemberList() {
            // Callers get a fresh list built from the map's values, so changing it does not touch
            // the selection.
            return new ArrayList<>(mSelectedMemberMap.values());
        }

        /**
         * 通过图标移除选中用户
         */
        public void removeSelectedMember(GroupTaskMemberViewModel member) {
            // With nothing selected this does nothing. Otherwise it clears the member from the map
            // and the activity's state, then rebinds all rows so the checkbox unticks.
            if (mSelectedMemberMap != null && !mSelectedMemberMap.isEmpty()) {
                mSelectedMemberMap.remove(member.userId);
                selectedMember(member, false);
                notifyDataSetChanged();
            }
        }
    }
}
