/*
 * Lists a group chat's members and filters them as the user types. Opening the screen and
 * pull-to-refresh both call onRefresh, which has the presenter fetch two member lists and return
 * them through fillAdapter. There they are sorted, the second list is reordered to line up with
 * the first, and both are stored as parallel lists in which index i describes the same member. The
 * text watcher then filters these stored lists locally through search with no new fetch, and
 * clearing the text restores the full lists.
 */
package com.garsavan.zuobiao.ui.chat.history.membersearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.garsavan.cubeware.common.ToolBarOptions;
import com.garsavan.cubeware.data.model.CubeGroupMemberViewModel;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.PinyinUtil;
import com.garsavan.cubeware.widgets.toolbar.ICubeToolbar;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.data.model.viewmodel.GroupMemberViewModel;
import com.garsavan.zuobiao.widget.ClearEditText;
import com.garsavan.zuobiao.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberSearchActivity extends BaseActivity<MemberSearchPresenter> implements SwipeRefreshLayout.OnRefreshListener, MemberSearchContract.View {
    private String mChatId;
    private String mGroupName;
    private long mGroupId;
    private ClearEditText mSearchEdt;
    private RecyclerView mMemberRv;
    private SwipeRefreshLayout mRefreshLayout;
    private MemberSearchAdapter mAdapter;
    private RelativeLayout mEmpty;
    /**
     * Kept parallel to mGroupMemberList, index for index; both start empty, so typing before the
     * first fetch finishes shows no members.
     */
    private List<CubeGroupMemberViewModel> mCubeGroupMemberList = new ArrayList<>();
    private List<GroupMemberViewModel> mGroupMemberList = new ArrayList<>();

    public static void start(Context context, String chatId, String groupName, long groupId){
        Intent intent = new Intent(context, MemberSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chat_id", chatId);
        bundle.putString("groupName", groupName);
        bundle.putLong("group_id", groupId);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_member_search_chat;
    }

    @Override
    protected MemberSearchPresenter createPresenter() {
        return new MemberSearchPresenter(this, this);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.setBackText(getString(R.string.back_text));
        options.setBackTextColor(R.color.selector_back_text);
        options.setBackIcon(R.drawable.selector_title_back);
        options.setBackVisible(true);
        options.setTitle(getString(R.string.search_by_member));
        options.setOnTitleClickListener(new ICubeToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view) {
                int i = view.getId();
                if (i == R.id.back) {
                    finish();
                }
            }
        });
        super.setToolBar(options);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("data");
        mChatId = bundle.getString("chat_id");
        mGroupName = bundle.getString("groupName");
        mGroupId = bundle.getLong("group_id");
    }

    @Override
    protected void initView() {
        super.initView();
        getArguments();
        mSearchEdt = (ClearEditText) findViewById(R.id.search_edt);
        mMemberRv = (RecyclerView) findViewById(R.id.member_rv);
        mEmpty = (RelativeLayout) findViewById(R.id.empty_rl);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMemberRv.setLayoutManager(manager);
        mAdapter = new MemberSearchAdapter(this);
        mMemberRv.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load calls onRefresh directly, since SwipeRefreshLayout invokes that listener
        // only for a user's pull gesture.
        onRefresh();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshLayout.setOnRefreshListener(this);
        mSearchEdt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Whitespace-only text still counts as non-empty here; it trims to an empty key,
                // which every name contains, so all members stay listed while pull-to-refresh is
                // off.
                if (!TextUtils.isEmpty(s)) {
                    mRefreshLayout.setEnabled(false);
                    String key = s.toString().trim();
                    mAdapter.setKey(key);
                    search(key);
                } else {
                    mRefreshLayout.setEnabled(true);
                    // With the text cleared, the full stored lists are shown again and the empty
                    // view is hidden because every member is listed.
                    mAdapter.refresh(mCubeGroupMemberList, mGroupName, mGroupMemberList,mSearchEdt.getText().toString());
                    mEmpty.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        // Posting queues the change on the layout's UI thread behind work already pending, such as
        // the first layout pass during setup.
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
    public void search(String key) {
        boolean hasResult = false;
        List<CubeGroupMemberViewModel> cubeGroupMemberViewModels = new ArrayList<>();
        List<GroupMemberViewModel> groupMemberViewModels = new ArrayList<>();
        // The key and both fields are uppercased, and each field matches either directly or
        // through its pinyin; for example, the key "li" becomes "LI" and matches a remark "Li Na".
        key = key.toUpperCase();
        for (int i = 0; i < mCubeGroupMemberList.size(); i++) {
            String memberName = mCubeGroupMemberList.get(i).getUserName().toUpperCase();
            String memberRemark = mCubeGroupMemberList.get(i).getRemark().toUpperCase();
            if (memberName.contains(key) || PinyinUtil.getPinyinForContacts(memberName).contains(key)
                    || memberRemark.contains(key) || PinyinUtil.getPinyinForContacts(memberRemark).contains(key)) {
                cubeGroupMemberViewModels.add(mCubeGroupMemberList.get(i));
                // Adding the same index from both lists keeps the filtered lists parallel; this
                // needs mGroupMemberList to be at least as long as the list being scanned.
                groupMemberViewModels.add(mGroupMemberList.get(i));
                hasResult = true;
            }
        }
        mAdapter.refresh(cubeGroupMemberViewModels, mGroupName, groupMemberViewModels, key);
        // The empty view shows only when no member matched.
        mEmpty.setVisibility(hasResult ? View.GONE : View.VISIBLE);
    }

    @Override
    public void fillAdapter(List<CubeGroupMemberViewModel> cubeGroupMemberViewModels, List<GroupMemberViewModel> groupMembers) {
        // If either list is null, nothing is stored and hideLoading is not called here.
        if (cubeGroupMemberViewModels != null && groupMembers != null) {
            // Group members are sorted first so that the second list can then be reordered to
            // follow them.
            sortGroupMember(groupMembers);
            sortCubeGroupMember(cubeGroupMemberViewModels, groupMembers);
            mCubeGroupMemberList = cubeGroupMemberViewModels;
            mGroupMemberList = groupMembers;
            // A fetch that finishes while text is typed shows the full lists, with the current
            // text as the highlight key; filtering happens again only on the next text change.
            if (!mSearchEdt.getText().toString().isEmpty()) {
                mAdapter.setKey(mSearchEdt.getText().toString());
            }
            mAdapter.refresh(mCubeGroupMemberList, mGroupName, mGroupMemberList, mSearchEdt.getText().toString());
            hideLoading();
        }
    }

    /**
     * Sorts in place by role ascending, so role 1 comes before role 2 and then higher roles; ties
     * are broken by the pinyin of the trimmed remark.
     */
    private void sortGroupMember(List<GroupMemberViewModel> memberGroupViewModelList) {
        if (memberGroupViewModelList == null || memberGroupViewModelList.isEmpty()) {
            return;
        }
        //排序
        Collections.sort(memberGroupViewModelList, new Comparator<GroupMemberViewModel>() {
            @Override
            public int compare(GroupMemberViewModel o1, GroupMemberViewModel o2) {
                int result = Integer.valueOf(o1.memberRole).compareTo(Integer.valueOf(o2.memberRole));
                if (result == 0) {
                    String o1Pinyin = PinyinUtil.getPinyinForContacts(o1.memberRemark.trim());
                    String o2Pinyin = PinyinUtil.getPinyinForContacts(o2.memberRemark.trim());
                    // A null pinyin is treated as "#", so it falls into the last group below.
                    if (o1Pinyin == null) {
                        o1Pinyin = "#";
                    }
                    if (o2Pinyin == null) {
                        o2Pinyin = "#";
                    }
                    // Only the first character decides the group: letters come first, then digits,
                    // then anything else mapped to "#". For example, remarks whose pinyin starts
                    // with "w", "8" and "_" sort as w, 8, _. Within one group, the whole pinyin
                    // strings are compared.
                    String o1Sort = o1Pinyin.substring(0, 1).replaceAll("[^a-zA-Z0-9]", "#").toLowerCase();
                    String o2Sort = o2Pinyin.substring(0, 1).replaceAll("[^a-zA-Z0-9]", "#").toLowerCase();
                    if (o1Sort.equals("#") && o2Sort.equals("#")) {
                        return o1Pinyin.compareTo(o2Pinyin);
                    } else if (o1Sort.equals("#")) {
                        return 1;
                    } else if (o2Sort.equals("#")) {
                        return -1;
                    } else if (o1Sort.matches("[0-9]") && o2Sort.matches("[0-9]")) {
                        return o1Pinyin.compareTo(o2Pinyin);
                    } else if (o1Sort.matches("[0-9]")) {
                        return 1;
                    } else if (o2Sort.matches("[0-9]")) {
                        return -1;
                    }

                    result = o1Pinyin.compareTo(o2Pinyin);
                }
                return result;
            }
        });
    }

    @Override
    public void onRefresh() {
        // The first load and each pull both go through this presenter call; the presenter shows
        // the spinner itself.
        mPresenter.searchMember(mChatId, mGroupId);
    }

    /**
     * Reorders cubeGroupMemberList in place so that position i holds the member whose cube id
     * equals memberList[i].memberCube, by swapping the match into i whenever the ids differ. For
     * example, with member order [B, A] and cube order [A, B], the ids differ at i 0, so B is
     * found at j 1 and swapped in, giving [B, A]; at i 1 they already agree. Positions past the
     * shorter list are left untouched.
     */
    private void sortCubeGroupMember(List<CubeGroupMemberViewModel> cubeGroupMemberList, List<GroupMemberViewModel> memberList) {
        for (int i = 0; i < memberList.size(); i++) {
            if(i < cubeGroupMemberList.size()) {
                if (!cubeGroupMemberList.get(i).getCubeId().equals(memberList.get(i).memberCube)) {
                    for (int j = 0; j < cubeGroupMemberList.size(); j++) {
                        // An empty memberCube is only logged; the null check below then keeps a
                        // null value from matching anything.
                        if (TextUtils.isEmpty(memberList.get(i).memberCube)) {
                            LogUtil.e("memberCube=null:==" + i);
                        }
                        if (memberList.get(i).memberCube != null && memberList.get(i).memberCube.equals(cubeGroupMemberList.get(j).getCubeId())) {
                            indexExChange(cubeGroupMemberList, i, cubeGroupMemberList.indexOf(cubeGroupMemberList.get(j)));
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据索引交换
     */
    public static <T> List<T> indexExChange(List<T> list, int i, int j) {
        // Swaps in place and returns the very list it was given; an index outside the list throws
        // IndexOutOfBoundsException.
        T temp;
        temp = list.get(i);
        list.set(i, list.get(j));
        list.set(j, temp);
        return list;
    }
}
