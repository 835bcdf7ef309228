/*
 * Lets the user pick friends for a new group, starting from members passed in by the previous
 * screen. The presenter loads the friend list into refreshListView, and filterData narrows it by
 * the search text and feeds the same list to the index bar, the section decoration and the
 * adapter. Selections are tracked in mSelectedMemberList and mirrored as avatar icons in the
 * search view. Removing an icon asks the adapter to unselect that user. The confirm button counts
 * old plus new members, is enabled above one, and createGroup sends all the ids to the presenter.
 */
package com.garsavan.zuobiao.ui.chat.group.create;

import android.widget.Toast;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.utils.KeyBoardUtil;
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
import com.garsavan.zuobiao.data.model.Group;
import com.garsavan.zuobiao.data.model.User;
import com.garsavan.zuobiao.data.model.viewmodel.UserViewModel;
import com.garsavan.zuobiao.statistics.ReportManager;
import com.garsavan.zuobiao.ui.common.SelectUserAdapter;
import com.garsavan.zuobiao.widget.CustomLoadingDialog;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建群页面
 */
public class CreateGroupActivity extends BaseActivity<CreateGroupPresenter> implements CreateGroupContract.View {

    private CubeIndexBar mSidebar;
    private TextView mSideBarDialogTv;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mFriendRv;
    private SuspensionDecoration mDecoration;
    private IconSearchView mSearchView;

    private SelectUserAdapter mAdapter;

    /**
     * Full, unfiltered friend list; replaced only when refreshListView gets a non-empty list.
     */
    private List<UserViewModel> mUserViewModelList = new ArrayList<>();
    private CustomLoadingDialog mLoadingDialog = null;

    /**
     * Ids that count toward the member total and are passed to the adapter. They are read in
     * initToolBar, so initView relies on initToolBar having run first.
     */
    private List<Long> mOldMemberIdList = new ArrayList<>(); //上个界面已有的必须选择好友集合


    /**
     * The list is stored as a Serializable under "old_member_id_list" in a bundle under "data";
     * getArguments reads it back from the same keys.
     */
    public static void start(Context context, ArrayList<Long> oldMemberIdList) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("old_member_id_list", oldMemberIdList);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // Unchecked cast; a missing key leaves the field null, and every later use checks for
        // null.
        mOldMemberIdList = (List<Long>) bundle.getSerializable("old_member_id_list");
    }

    //已经选择好的集合
    private Map<Long, User> mSelectedMemberList = new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void initToolBar() {
        // Arguments are read here because the toolbar needs the pre-selected count before anything
        // else is built.
        getArguments();
        ToolBarOptions options = new ToolBarOptions();
        options.setBackVisible(false);
        options.setTitle(getString(R.string.select_contact));
        options.setCloseVisible(true);
        // The confirm button needs at least two members. For example, one pre-selected id shows
        // the count 1 with the button disabled.
        int count = mOldMemberIdList == null ? 0 : mOldMemberIdList.size();
        options.setRightText(String.format(getString(R.string.confirm_x), count));
        options.setRightTextColor(R.color.selector_primary_text);
        options.setRightVisible(true);
        options.setRightEnabled(count > 1);

        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v) {
                if (v.getId() == R.id.close) {
                    finish();
                    // Replaces the default exit transition with the close animation after
                    // finishing.
                    CreateGroupActivity.this.overridePendingTransition(0, R.anim.activity_close);
                } else if (v.getId() == R.id.right) {
                    createGroup();
                }
            }
        });

        super.setToolBar(options);
    }

    @Override
    protected CreateGroupPresenter createPresenter() {
        return new CreateGroupPresenter(this, this);
    }

    @Override
    protected void initView() {
        initLoadingView();

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mSearchView = (IconSearchView) findViewById(R.id.search_view);
        mSideBarDialogTv = (TextView) findViewById(R.id.sidebar_dialog_tv);
        mSidebar = (CubeIndexBar) findViewById(R.id.sidebar);
        mFriendRv = (RecyclerView) findViewById(R.id.friend_rv);


        // Starts with no data; rows arrive later through filterData's refreshDataList.
        mAdapter = new SelectUserAdapter(null, mOldMemberIdList, mContext);
        LinearLayoutManager mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mFriendRv.setLayoutManager(mManager);
        //设置分割线
        mDecoration = new SuspensionDecoration(this, null);
        //如果add两个，那么按照先后顺序，依次渲染。
        mFriendRv.addItemDecoration(mDecoration);
        mFriendRv.setAdapter(mAdapter);

        getToolBar().setClsoeText(getString(R.string.cancel));


        // Binds the index bar to the same layout manager so tapping a letter scrolls the list.
        mSidebar.setPressedShowTextView(mSideBarDialogTv)   //设置HintTextView
                .setNeedRealIndex(true)  //设置需要真实的索引
                .setLayoutManager(mManager);   //设置RecyclerView的layoutmanager
    }

    private void initLoadingView() {
        mLoadingDialog = new CustomLoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //设置刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true to the presenter, while the first load in initData
                // passes false.
                queryFriendList(true);
            }
        });

        mAdapter.setOnItemSelectedListener(new SelectUserAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(User user) {
                // Keyed by user id, so selecting the same user twice keeps a single entry.
                mSelectedMemberList.put(user.realmGet$userId(), user);
                addIconView(user);
                updateOperationBtn();
            }

            @Override
            public void onItemUnselected(Long userId) {
                mSelectedMemberList.remove(userId);
                removeIconView(userId);
                updateOperationBtn();
            }
        });

        mSearchView.setOnIconRemoveListener(new IconSearchView.OnIconRemoveListener() {
            @Override
            public void onIconRemoved(View iconView, Object data) {
                // Icons are tagged with the user id in addIconView, so only a Long tag is
                // forwarded to the adapter.
                if (data instanceof Long) {
                    mAdapter.removeSelectedUser((Long) data);
                }
            }
        });

        mSearchView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Pull-to-refresh is disabled while a search term is typed, and filtering runs on
                // every change.
                mRefreshLayout.setEnabled(TextUtils.isEmpty(s.toString().trim()));
                filterData(s.toString().trim());
            }
        });
    }

    @Override
    protected void initData() {
        queryFriendList(false);
    }

    private void queryFriendList(boolean isUpdate) {
        mPresenter.queryFriendList(isUpdate);
    }

    private void addIconView(User user) {
        if (user != null) {
            ImageView img = new ImageView(this);
            // Each avatar is 40dp square with 4dp padding on both sides, tagged with the user id
            // for later removal.
            img.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            img.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
            GlideUtil.loadCircleImage(user.realmGet$face(), this, img, R.drawable.default_head_user);
            mSearchView.addIconView(img, user.realmGet$userId());
            // The search text is cleared after each selection.
            mSearchView.clearText();
        }
    }

    private void removeIconView(Long userId) {
        // A zero id is skipped. The Long is unboxed for this test, so a null id would throw.
        if (userId != 0) {
            mSearchView.removeIconView(userId);
        }
    }

    /**
     * 更新操作按钮
     */
    private void updateOperationBtn() {
        if (mSelectedMemberList != null) {
            // The total counts pre-selected ids plus new picks. For example, 1 old id and 1 new
            // pick gives 2, which enables confirm.
            int listSize = mSelectedMemberList.size() + (mOldMemberIdList == null ? 0 : mOldMemberIdList.size());
            getToolBar().setRightText(String.format(getString(R.string.confirm_x), listSize));
            getToolBar().setRightEnabled(listSize > 1);
            // The search hint icon is shown only while no member is counted; otherwise it is
            // removed to leave room for the avatars.
            if (listSize == 0) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_little_search);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mSearchView.getSearchEditText().setCompoundDrawables(drawable, null, null, null);
            } else {
                mSearchView.getSearchEditText().setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is closed when KeyBoardUtil.isShouldHideInput says so, then the
        // event is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();  //获取焦点View
            if (KeyBoardUtil.isShouldHideInput(view, ev)) {
                KeyBoardUtil.closeKeyboard(view);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the same path Activity's own dispatch uses, offering the event to
        // the window first and then to onTouchEvent.
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    //--------------------------------CreateGroupContract.View start-----------------------------------------------

    @Override
    public void showLoading() {
        // Posted to the layout's queue so setRefreshing runs when the view processes it, not
        // inside the caller's stack.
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
        // Checks the dialog's state so repeated calls don't show or hide it twice.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void refreshListView(List<User> userList) {
        // A null or empty result is ignored, so the last shown list stays on screen.
        if (userList == null || userList.isEmpty()) {
            return;
        }
        mUserViewModelList = buildUserViewModelList(userList);

        // The current search text is reapplied so a refresh keeps the user's filter.
        String key = mSearchView.getSearchEditText().getText().toString().trim();
        filterData(key);
    }

    @Override
    public void createGroupSuccess(Group group) {
        // Opens the new group's chat using its cube id and name, then closes this picker.
        CubeUI.getInstance().startGroupChat(this, group.realmGet$cube(), group.realmGet$groupName(), -1L);
        finish();
        ToastUtil.showToast(mContext, Toast.LENGTH_SHORT,getString(R.string.create_sucess));
    }

    @Override
    public void showTips(String tip)
    {
        ToastUtil.showToast(this,tip);
    }

    //--------------------------------CreateGroupContract.View end-----------------------------------------------

    //构建ViewModelList
    private List<UserViewModel> buildUserViewModelList(List<User> userList) {
        // Wraps each User in a UserViewModel, keeping the list's order; a null or empty input
        // returns an empty list.
        List<UserViewModel> listData = new ArrayList<UserViewModel>();
        if (userList == null || userList.isEmpty()) {
            return listData;
        }

        for (User user : userList) {
            UserViewModel viewModel = new UserViewModel(user);
            listData.add(viewModel);
        }
        return listData;
    }

    //过滤通讯录数据
    private void filterData(String inputData) {
        List<UserViewModel> filterDataList = new ArrayList<>();
        if (TextUtils.isEmpty(inputData)) {
            // With no search text, the full list object itself is passed on, not a copy.
            filterDataList = mUserViewModelList;
        } else {
            for (UserViewModel viewModel : mUserViewModelList) {
                //检索匹配数据
                String key = inputData.toUpperCase();
                // displayName is used without a null check, so a user without one would throw
                // here.
                String displayName = viewModel.user.realmGet$displayName();
                String remarkName = !TextUtils.isEmpty(viewModel.user.realmGet$remark()) ? viewModel.user.realmGet$remark() : "";
                String displayPinyin = PinyinUtil.getPinyin(displayName).toUpperCase();
                String remarkPinyin = PinyinUtil.getPinyin(remarkName).toUpperCase();
                if (displayName.contains(key) || remarkName.contains(key)
                        || displayPinyin.contains(key) || remarkPinyin.contains(key)) {
                    filterDataList.add(viewModel);
                }
            }
        }
        // The same sorted list goes to the index bar, the decoration and the adapter, so the
        // letters, section headers and rows stay aligned.
        mSidebar.sortData(filterDataList);
        mSidebar.setSourceDataAlreadySorted(true).setSourceData(filterDataList);
        mDecoration.setmDatas(filterDataList);
        mAdapter.refreshDataList(filterDataList);
    }

    private void createGroup() {
        List<Long> selectedMemberIdList = new ArrayList<>();
        // Pre-selected ids come first, then newly picked ids. Duplicates between the two are not
        // removed here.
        if (mOldMemberIdList != null && !mOldMemberIdList.isEmpty()) {
            selectedMemberIdList.addAll(mOldMemberIdList);
        }
        if (mSelectedMemberList != null && !mSelectedMemberList.isEmpty()) {
            selectedMemberIdList.addAll(mSelectedMemberList.keySet());
        }
        mPresenter.createGroup(selectedMemberIdList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().reportEvent(this, "A_C_CREATE_GROUP");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
