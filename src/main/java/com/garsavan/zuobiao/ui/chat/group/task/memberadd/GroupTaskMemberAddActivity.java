/*
 * Lets the user pick members of one group for a group task. start passes the group id and the
 * members already chosen. initView reads them back, and initData asks the presenter to load the
 * group's members. querySuccess marks the members already chosen as not selectable, sorts the
 * list, and hands the same list to the adapter, the index bar and the section decoration. The
 * adapter reports each toggle through selector, which keeps this screen's picks and updates the
 * Confirm button. Confirm posts the picks and closes. Typing in the search view filters by name or
 * pinyin, and removing an avatar icon deselects that member in the adapter.
 */
package com.garsavan.zuobiao.ui.chat.group.task.memberadd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.pinyin.LanguageConvent;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.task.data.model.viewmodel.GroupTaskMemberViewModel;
import com.garsavan.zuobiao.ui.chat.group.task.listener.onGroupTaskMemberSelectorLinstener;
import com.garsavan.zuobiao.ui.chat.group.task.memberadd.adapter.GroupTaskMemberAddAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;
import com.garsavan.zuobiao.widget.textdrawable.ColorGenerator;
import com.garsavan.zuobiao.widget.textdrawable.TextDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description :在指定群组内选择群组任务成员，点击确定后发送所选成员数据
 */
public class GroupTaskMemberAddActivity extends BaseActivity<GroupTaskMemberAddPresenter> implements onGroupTaskMemberSelectorLinstener, GroupTaskMemberAddContract.View {

    private RecyclerView mContactsRv;
    private RelativeLayout mEmpty;
    private EditText mEditText;
    private CubeIndexBar mSidebar;
    private TextView mSidebarDialogTv;
    private ImageView mNoTaskIv;
    private TextView mNoTaskTv;
    private IconSearchView mSearchView;
    /**
     * Kept in step with the adapter: each place that refreshes the adapter gives this decoration
     * and mSidebar the same list.
     */
    private SuspensionDecoration mDecoration;
    private GroupTaskMemberAddAdapter mAdapter;
    private CustomLoadingDialog mLoadingDialog;

    private long mGroupId;
    /**
     * Full member list from the last query. filterData always filters from this list, never from a
     * filtered one, so clearing the search restores every member.
     */
    private List<GroupTaskMemberViewModel> mDataList = new ArrayList<>();
    /**
     * Members chosen before this screen opened. querySuccess turns their userIds into the
     * adapter's not-enabled list.
     */
    private List<GroupTaskMemberViewModel> mSelectedMemberList = new ArrayList<>();
    /**
     * Picks made on this screen only. This is the list that Confirm posts.
     */
    private List<GroupTaskMemberViewModel> mTempSelectedMemberList = new ArrayList<>();
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.NEW_COLOR;

    /**
     * Everything travels in one Bundle under "data". The cast throws ClassCastException if the
     * List implementation passed in is not Serializable.
     */
    public static void start(Context context, long groupId, List<GroupTaskMemberViewModel> datalist) {
        Intent intent = new Intent(context, GroupTaskMemberAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putSerializable("datalist", (Serializable) datalist);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        toolBarOptions.setBackIcon(R.drawable.selector_title_back);
        toolBarOptions.setBackText(getString(R.string.back_text));
        toolBarOptions.setBackTextColor(R.color.selector_back_text);
        toolBarOptions.setBackVisible(true);
        toolBarOptions.setTitle("选择群成员");
        toolBarOptions.setRightText(getString(R.string.confirm));
        // Confirm stays disabled until selector reports a count above zero.
        toolBarOptions.setRightEnabled(false);
        toolBarOptions.setRightTextColor(R.color.selector_back_text);
        toolBarOptions.setRightVisible(true);

        toolBarOptions.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.back) {
                    finish();
                } else if (v.getId() == R.id.right) {
                    // Both posts pass the same list object. The screen then finishes.
                    mRxManager.post("event_add_publish_task_member", mTempSelectedMemberList);
                    mRxManager.post("add_members_num", mTempSelectedMemberList);
                    finish();
                }
            }
        });
        super.setToolBar(toolBarOptions);
    }

    @Override
    protected GroupTaskMemberAddPresenter createPresenter() {
        return new GroupTaskMemberAddPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_task_add_person;
    }

    @Override
    protected void initView() {
        super.initView();
        // Sets mGroupId and mSelectedMemberList, which queryGroupMemberList and querySuccess read
        // later.
        getArgement();
        initLoadingView();
        mSearchView = (IconSearchView) findViewById(R.id.forward_search_view);
        mContactsRv = (RecyclerView) findViewById(R.id.contacts_rv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mSidebarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mNoTaskTv = (TextView) findViewById(R.id.no_task_tv);
        mNoTaskIv = (ImageView) findViewById(R.id.no_task_iv);
        mNoTaskIv.setImageResource(R.drawable.ic_not_friend);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContactsRv.setLayoutManager(linearLayoutManager);
        // setMarginLeft returns the decoration, so it is stored in mDecoration and attached in one
        // step.
        mContactsRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, null).setMarginLeft(16));
        mAdapter = new GroupTaskMemberAddAdapter(R.layout.item_select_group_member, this);
        mContactsRv.setAdapter(mAdapter);
        // The index bar drives the same layout manager as the list, so picking an index scrolls
        // the list.
        mSidebar.setPressedShowTextView(mSidebarDialogTv)
                .setNeedRealIndex(true)
                .setLayoutManager(linearLayoutManager);
        mDrawableBuilder = TextDrawable.builder().round();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdapter.setOnGroupTaskMemberSelectorLinstener(this);
        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The keyword is lower-cased and trimmed here, and filterData later upper-cases
                // it. For example, " li " becomes "li" and then "LI".
                String keyword = s.toString().toLowerCase().trim();
                filterData(keyword);
            }
        });
        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View removedView, Object token) {
                // The token is the member model attached in addIconView. Tokens of any other type
                // are ignored.
                if (token instanceof GroupTaskMemberViewModel){
                    mAdapter.removeSelectedUser((GroupTaskMemberViewModel) token);
                }
            }
        });
    }

    /**
     * 根据关键字过滤数据
     */
    private void filterData(String key) {
        List<GroupTaskMemberViewModel> filterListData = new ArrayList<>();
        // An empty key shows mDataList itself, the same list object and not a copy.
        if (TextUtils.isEmpty(key)) {
            filterListData = mDataList;
        } else {
            for (GroupTaskMemberViewModel selectMemberViewModel : mDataList) {
                key = key.toUpperCase();
                String name = selectMemberViewModel.userName;
                // An entry matches when the upper-cased key occurs in the name as written or in
                // the upper-cased pinyin of the name, so Latin letters can find a name written in
                // Chinese characters.
                String substring = PinyinUtil.getPinyin(name).toUpperCase();
                if (name.contains(key) || substring.contains(key)) {
                    filterListData.add(selectMemberViewModel);
                }
            }
        }
        // After the loop has run at least once, the adapter receives the upper-cased key for
        // highlighting.
        mAdapter.setKey(key);
        // The filtered list is sorted by the index bar first, and the bar is then flagged as
        // already sorted before it takes the list. The decoration and adapter get that same list.
        mSidebar.sortData(filterListData);
        mSidebar.setSourceDataAlreadySorted(true).setSourceData(filterListData);
        mDecoration.setmDatas(filterListData);
        mAdapter.refreshDataList(filterListData);
    }

    @Override
    protected void initData() {
        super.initData();
        // false selects the presenter's query-and-sync path instead of the remote-only one.
        queryGroupMemberList(false);
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        // The dialog cannot be dismissed by tapping outside it, so it closes only through
        // hideLoading.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void getArgement() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mGroupId = bundle.getLong("groupId");
        // This is an unchecked cast, and the result is null if the key is absent. querySuccess
        // checks for null before using it.
        mSelectedMemberList = (List<GroupTaskMemberViewModel>) bundle.getSerializable("datalist");
    }

    private void queryGroupMemberList(boolean isRemote) {
        mPresenter.queryGroupMemberList(mGroupId, isRemote);
    }

    public void addIconView(GroupTaskMemberViewModel user) {
        if (user != null) {
            ImageView imageView = new ImageView(this);
            // Each avatar is 40dp square with 4dp padding on every side.
            imageView.setPadding(ScreenUtil.dip2px(4), ScreenUtil.dip2px(4),
                    ScreenUtil.dip2px(4), ScreenUtil.dip2px(4));
            imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
            GlideUtil.loadCircleImage(user.face, this, imageView, R.drawable.default_head_user);
            // Storing the member as the token lets removeIconView and the remove listener find
            // this icon again.
            mSearchView.addIconView(imageView, user);
        }
    }

    public void removeIconView(GroupTaskMemberViewModel user) {
        if (user != null) {
            mSearchView.removeIconView(user);
        }
    }

    @Override
    public void showLoading() {
        // The isShowing checks make show and hide safe to repeat. The presenter calls hideLoading
        // both in _onNext and in _onCompleted.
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
    public void showTips(String message) {
        // Errors are only logged. Nothing is shown to the user.
        LogUtil.e("GroupTaskMemberAddActivity==" + message);
    }

    @Override
    public void querySuccess(final List<GroupTaskMemberViewModel> datalist) {
        // This list is sorted in place below, so later filters start from the sorted order.
        mDataList = datalist;
        LogUtil.i("选择群成员查找成功==" + datalist.size());

        // The empty layout is hidden when members arrive. Nothing in this method shows it again.
        if (datalist != null && !datalist.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
        }

        // 给不可选择的item设置标记
        List<Long> mNotEnabledList = new ArrayList<>();
        // Only when members were passed in is the adapter given their ids to disable.
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            for (GroupTaskMemberViewModel viewModel : mSelectedMemberList) {
                mNotEnabledList.add(viewModel.userId);
            }
            mAdapter.setNotEnabledList(mNotEnabledList);
        }

        mSidebar.sortData(datalist);
        // Items tagged "#" sort after all others and keep their order among themselves. Other
        // items are ordered by PinyinUtil.singleSort on the first character of getTarget().
        Collections.sort(datalist, new Comparator<GroupTaskMemberViewModel>() {
            @Override
            public int compare(GroupTaskMemberViewModel lhs, GroupTaskMemberViewModel rhs) {
                boolean lhsHash = lhs.getBaseIndexTag().equals("#");
                boolean rhsHash = rhs.getBaseIndexTag().equals("#");
                if (lhsHash || rhsHash) {
                    // For example, with tags "#" and "A": lhsHash is true and rhsHash is false, so
                    // 1 is returned and "#" goes after "A". Two "#" items return 0, and
                    // Collections.sort is stable, so they keep their order.
                    return lhsHash == rhsHash ? 0 : (lhsHash ? 1 : -1);
                } else {
                    String lhsFirstChar = LanguageConvent.getFirstChar(lhs.getTarget());
                    String rhsFirstChar = LanguageConvent.getFirstChar(rhs.getTarget());
                    return PinyinUtil.singleSort(lhsFirstChar, rhsFirstChar);
                }
            }
        });

        // The adapter, index bar and decoration all receive the same sorted list.
        mAdapter.refreshDataList(datalist);
        mSidebar.setSourceDataAlreadySorted(true).setSourceData(datalist);
        mDecoration.setmDatas(datalist);
    }

    @Override
    public void selectedSuccess() {
        finish();

    }

    @Override
    public void selector(int num, GroupTaskMemberViewModel model) {
        if (model != null) {
            // contains and remove compare by the model's equals, so a second report for the same
            // member removes it again.
            if (!mTempSelectedMemberList.contains(model)){
                mTempSelectedMemberList.add(model);
            }else {
                mTempSelectedMemberList.remove(model);
            }
        }

        if (num > 0) {
            getToolBar().setRightEnabled(true);
            // With num = 3, Confirm is enabled, shows the groupcard_title_sure_textview text
            // formatted with 3, and turns the primary colour.
            getToolBar().setRightText(getString(R.string.groupcard_title_sure_textview, num));
            getToolBar().setRightTextColor(R.color.primary);
        } else {
            getToolBar().setRightEnabled(false);
            getToolBar().setRightText(getString(R.string.confirm));
            getToolBar().setRightTextColor(R.color.disabled);
        }
    }
}
