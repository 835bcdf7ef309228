/*
 * Screen that lets the user pick friends to add to an existing group. It reads the group id and
 * the current member ids from its launch bundle, asks the presenter for the friend list, and shows
 * it in an alphabetically indexed list that the search box can filter by name or pinyin. Each pick
 * is kept in mSelectedMemberList keyed by user id, shown as an avatar in the search view, and
 * counted on the toolbar's confirm button. Confirming sends the selected ids to the presenter, and
 * on success the page posts a refresh event and closes.
 */
package com.garsavan.zuobiao.ui.chat.group.member.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.utils.ScreenUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;
import com.garsavan.cubeware.widgets.searchview.IconSearchView;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.UserViewModel;
import com.garsavan.zuobiao.ui.common.SelectUserAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加群成员页面UI
 */

public class AddGroupMemberActivity extends BaseActivity<AddGroupMemberPresenter> implements AddGroupMemberContract.View {

    private SwipeRefreshLayout mRefreshLayout;
    private IconSearchView mSearchView;
    private TextView mSideBarDialogTv;
    private CubeIndexBar mSidebar;
    private RecyclerView mFriendRv;
    private CustomLoadingDialog mLoadingDialog = null;

    private SelectUserAdapter mAdapter;

    /**
     * -1 means no group id has been read; addGroupMember sends nothing while it holds this value.
     */
    private long mGroupId = -1;
    //群里已有成员ID
    private List<Long> mOldMemberIdList = new ArrayList<>();
    //添加成员保存列表
    private Map<Long, User> mSelectedMemberList = new HashMap<>();
    //好友列表
    private List<UserViewModel> mUserViewModelList = new ArrayList<>();
    private SuspensionDecoration mDecoration;

    /**
     * Packs the group id and existing member ids into a nested bundle under "data". getArguments
     * reads back the same keys, so the two must change together.
     */
    public static void start(Context context, long groupId, ArrayList<Long> oldMemberIdList) {
        Intent intent = new Intent(context, AddGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        bundle.putSerializable("old_member_id_list", oldMemberIdList);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Expects the intent built by start: without the "data" bundle, getBundleExtra returns null
     * and the next line throws. It must run before the adapter is built in initView, because the
     * adapter receives mOldMemberIdList.
     */
    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        mGroupId = bundle.getLong("group_id");
        mOldMemberIdList = (List<Long>) bundle.getSerializable("old_member_id_list");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_group_member;
    }

    @Override
    protected AddGroupMemberPresenter createPresenter() {
        return new AddGroupMemberPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setTitle(getString(R.string.select_contact));
        options.setCloseVisible(true);
        // The confirm button starts at a count of 0 and disabled; updateOperationBtn keeps both in
        // step with the selection after that.
        options.setRightText(String.format(getString(R.string.confirm_x), 0));
        options.setRightTextColor(R.color.selector_primary_text);
        options.setRightVisible(true);
        options.setRightEnabled(false);
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.close) {//返回按钮
                    finish();
                    overridePendingTransition(0, R.anim.activity_close);
                } else if (v.getId() == R.id.right) {//添加按钮
                    //添加成员
                    addGroupMember();
                }
            }
        });
        super.setToolBar(options);
    }

    @Override
    protected void initView() {
        initLoadingView();

        // Arguments are read here, before the adapter below is created with mOldMemberIdList.
        getArguments();
        getToolBar().setClsoeText("取消");

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mSearchView = (IconSearchView) findViewById(R.id.search_view);
        mSideBarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mFriendRv = (RecyclerView) findViewById(R.id.friend_rv);

        //设置adapter
        mAdapter = new SelectUserAdapter(null, mOldMemberIdList, mContext);
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mFriendRv.setLayoutManager(mLayoutManager);
        // The decoration is kept in mDecoration so refreshListView and filterData can give it the
        // same list the adapter shows.
        mFriendRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, null));
        mFriendRv.setAdapter(mAdapter);
        mSidebar.setPressedShowTextView(mSideBarDialogTv)//设置字母提示区
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(mLayoutManager);//设置RecyclerView的LayoutManager
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        // Listeners are attached to mRefreshLayout, mAdapter and mSearchView, so initView must
        // already have created them.
        super.initListener();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //查询好友列表
                queryFriendList();
            }
        });

        // Both callbacks keep three things in step: the map of picked users, the avatars in the
        // search view, and the toolbar count.
        mAdapter.setOnItemSelectedListener(new SelectUserAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(User user) {
                //选中
                mSelectedMemberList.put(user.realmGet$userId(), user);
                //添加头像布局
                addIconView(user);
                //更新操作按钮
                updateOperationBtn();
            }

            @Override
            public void onItemUnselected(Long userId) {
                //取消选中
                mSelectedMemberList.remove(userId);
                //移除头像布局
                removeIconView(userId);
                updateOperationBtn();
            }
        });

        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View view, Object object) {
                // Avatars are tagged with the user id in addIconView, so the removed object is a
                // Long, and the adapter is told to drop that user's selection.
                if (object instanceof Long) {
                    Long userId = (Long) object;
                    mAdapter.removeSelectedUser(userId);
                }
            }
        });

        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mRefreshLayout.setEnabled(TextUtils.isEmpty(s));    //搜索框为空时才允许下拉刷新
                // Every text change runs filterData again over the full friend list, so clearing
                // the text restores every row.
                filterData(s.toString());
            }
        });
    }

    @Override
    protected void initData() {
        //查询好友列表
        queryFriendList();
    }

    private void queryFriendList() {
        mPresenter.queryFriendList();
    }

    /**
     * 添加头像布局
     */
    private void addIconView(User user) {
        // Each avatar is a 40dp square with 4dp side padding, loaded as a circle with the default
        // head as placeholder, and tagged with the user id so removeIconView can find it again.
        if (user != null) {
            ImageView iconImg = new ImageView(this);
            iconImg.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            iconImg.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
            GlideUtil.loadCircleImage(user.realmGet$face(), this, iconImg, R.drawable.default_head_user);
            mSearchView.addIconView(iconImg, user.realmGet$userId());
        }
    }

    /**
     * 移除头像布局
     */
    private void removeIconView(Long userId) {
        // An id of 0 is skipped; any other id removes the matching avatar.
        if (userId != 0) {
            mSearchView.removeIconView(userId);
        }
    }

    /**
     * 更新操作按钮
     */
    private void updateOperationBtn() {
        if (mSelectedMemberList != null) {
            // For example, three picks set the right text to confirm_x formatted with 3 and enable
            // it; dropping back to zero disables it again.
            int count = mSelectedMemberList.size();
            getToolBar().setRightText(String.format(getString(R.string.confirm_x), count));
            getToolBar().setRightEnabled(count > 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN goes through the activity's normal dispatch, after the keyboard is
        // closed when the touch falls outside the focused input.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获取当前界面的焦点
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {//点击位置不在EditText上,且当前有焦点
                KeyBoardUtil.closeKeyboard(v);//隐藏软键盘
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    @Override
    public void showLoading() {
        // Posting queues the change on the view's message queue, so it runs on the main thread
        // after the current work instead of at once.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void refreshListView(List<User> userList) {
        // A null or empty result returns early, so the previous list, index bar and decoration
        // stay as they were.
        if (userList == null || userList.isEmpty()) {
            return;
        }

        //加载排序好的好友列表数据
        mUserViewModelList = buildUserViewModelList(userList);
        // The list goes to mSidebar.sortData first. Then the same instance goes to the adapter, to
        // the index bar (flagged as already sorted) and to the decoration, so all three share one
        // list.
        mSidebar.sortData(mUserViewModelList);
        mAdapter.refreshDataList(mUserViewModelList);
        mSidebar.setSourceDataAlreadySorted(true).setSourceData(mUserViewModelList);

        mDecoration.setmDatas(mUserViewModelList);
    }

    @Override
    public void addMemberSucceed(long groupId, List<Long> userList) {
        ToastUtil.showToast(this, Toast.LENGTH_SHORT, getString(R.string.invite_sent_success));
        // Posts true under the "event_refresh_system_message" tag on RxBus for other screens to
        // react to, before this one finishes.
        RxBus.getInstance().post("event_refresh_system_message", true);

        //结束当前页
        finish();
    }

    @Override
    public void showTips(String tips) {
        ToastUtil.showToast(this, tips);
    }

    /**
     * Wraps each user in a UserViewModel, keeping the order. Null or empty input gives an empty
     * list, never null.
     */
    private List<UserViewModel> buildUserViewModelList(List<User> userList) {
        List<UserViewModel> userViewModelList = new ArrayList<>();
        if (userList != null && !userList.isEmpty()) {
            for (User user : userList) {
                userViewModelList.add(new UserViewModel(user));
            }
        }
        return userViewModelList;
    }

    /**
     * Empty text shows the full list again with an empty keyList. Otherwise the text is
     * uppercased, and a contact with a display name is kept if the name contains it or if it
     * equals a prefix of one character's pinyin. Matched pieces go to keyList for the adapter.
     */
    private void filterData(String filterStr) {
        List<UserViewModel> filterDataList = new ArrayList<>();
        List<String> keyList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = mUserViewModelList;
        } else {
            //根据显示名和拼音来匹配
            for (UserViewModel viewModel : mUserViewModelList) {
                // Contacts without a display name never match a non-empty filter.
                String remarkName = viewModel.user.realmGet$displayName();

                if (TextUtils.isEmpty(remarkName)) {
                    continue;
                }
                //当前被过滤后的联系人是否存在
                boolean exist = false;
                //转为大写
                filterStr = filterStr.toUpperCase();
                //判断用户输入的字符是否在名字中存在
                if (remarkName.contains(filterStr)) {//全匹配
                    // On a whole-text match, the uppercased filter itself is recorded as the key.
                    keyList.add(filterStr);
                    exist = true;
                } else {//部分匹配
                    // Example: filter "zh" becomes "ZH". For a character whose pinyin string is
                    // "ZHANG", the prefixes "", "Z", "ZH" and so on are compared, "ZH" matches,
                    // and that single character is recorded as the key. The empty prefix at j = 0
                    // never equals a non-empty filter.
                    for (int i = 0; i < remarkName.length(); i++) {
                        String name = remarkName.substring(i, i + 1);
                        String pinYinName = PinyinUtil.getPinyinForContacts(name);
                        for (int j = 0; j <= pinYinName.length(); j++) {
                            String sbStr = pinYinName.substring(0, j);
                            // exist blocks further keys once one character has matched, so each
                            // contact adds at most one key, though later characters are still
                            // scanned.
                            if (!exist && sbStr.equals(filterStr)) {
                                keyList.add(remarkName.substring(i, i + 1));
                                exist = true;
                            }
                        }
                    }
                }
                if (exist) {
                    filterDataList.add(viewModel);
                }
            }
        }
        if (filterDataList.isEmpty()) {
        }
        // The adapter, index bar and decoration get the same filtered list, so headers and index
        // stay aligned with the visible rows.
        mAdapter.setKeyList(keyList);
        //根据输入框输入值的改变来过滤搜索
        LogUtil.e("filterDataList" + filterDataList.toString());
        mAdapter.refreshDataList(filterDataList);
        mSidebar.setSourceData(filterDataList);
        mDecoration.setmDatas(filterDataList);
    }

    /**
     * 添加成员
     */
    private void addGroupMember() {
        // Ids are copied from the map's key set, and HashMap does not define their order.
        List<Long> userIdList = new ArrayList<>();
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            userIdList.addAll(mSelectedMemberList.keySet());
        }
        // Nothing is sent without a group id or a selection; the toolbar button is also disabled
        // when nothing is picked.
        if (mGroupId != -1 && !userIdList.isEmpty()) {
            mPresenter.addGroupMember(mGroupId, userIdList);
        }
    }

}
