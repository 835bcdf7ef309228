/*
 * Shows the user's friends grouped by category in an expandable tree list with a header row.
 * Startup asks the presenter for both lists; each result is stored in its own field, and both
 * success callbacks call fillCategories, which rebuilds the tree only once there is at least one
 * category. It then buckets friends into categories by categoryId and sorts each bucket.
 * Pull-to-refresh, an event on mRxManager and a result from the category-management screen each
 * reload the data. A long press on a category opens a bottom dialog whose one entry opens category
 * management, and a tap on a friend opens its detail screen.
 */
package com.garsavan.zuobiao.ui.contacts.friend;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import rx.functions.Action1;

import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.indexbar.helper.IndexBarDataHelperImpl;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.viewmodel.CategoryViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.FriendLastMessageViewModel;
import com.garsavan.zuobiao.ui.contacts.friend.model.OneItem;
import com.garsavan.zuobiao.ui.contacts.friend.model.TwoItem;
import com.garsavan.zuobiao.ui.contacts.frienddetail.FriendDetailActivity;
import com.garsavan.zuobiao.ui.contacts.managecategory.ManageCategoryActivity;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.TreeRecyclerViewAdapter;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener.ItemClickListener;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener.ItemtLongClickListener;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeParentItem;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment<FriendListPresenter> implements FriendListContract.View {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Built over mOneItems, so the tree is changed by mutating that same list in place and then
     * calling notifyDataChange, never by assigning a new list.
     */
    private TreeRecyclerViewAdapter<OneItem> mAdapter;

    private BottomPopupDialog mBottomPopupDialog;
    /**
     * The order of the entries is the position handled in the dialog's onItemClick, so adding
     * entries means adding cases there.
     */
    private List<String> bottomDialogContents;
    /**
     * Kept across callbacks so that whichever of the two lists arrives second can be combined with
     * the one already stored.
     */
    private List<CategoryViewModel> mCategoryList = new ArrayList<>();
    private List<OneItem> mOneItems = new ArrayList<>();

    /**
     * Replaced rather than copied on each friend result; a null result is stored as an empty list
     * so fillCategories can still run.
     */
    private List<FriendLastMessageViewModel> mFriendsLastMessages = new ArrayList<>();

    public static FriendListFragment newInstance(){
        return new FriendListFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_friend_list_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        Log.i("fldy","initView friend");
        mRefreshLayout = (SwipeRefreshLayout)mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.friend_expand_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Inflated against the RecyclerView for layout params but not attached, because the
        // adapter adds it as a header itself.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tv_hint, mRecyclerView, false);
        headerView.findViewById(R.id.divider).setVisibility(View.GONE);
        final TextView headerTitleTv = (TextView) headerView.findViewById(R.id.hint_tv);
        headerTitleTv.setText(R.string.contacts);

        mAdapter = new TreeRecyclerViewAdapter<>(getActivity(), mOneItems);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(headerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        bottomDialogContents = new ArrayList<>();
        bottomDialogContents.add("分组管理");
        mBottomPopupDialog = new BottomPopupDialog(getActivity(), bottomDialogContents);
        mBottomPopupDialog.setCancelable(true);
        mBottomPopupDialog.showCancelBtn(true);
    }

    @Override
    protected void initData() {
        super.initData();
        Log.i("fldy","initData friend");
        // Passing false makes the presenter use its sync queries rather than the remote ones, and
        // no spinner is shown at startup.
        mPresenter.getCategoryList(false);
        mPresenter.getFriendList(false);

        // When this event is posted, both lists are reloaded through the presenter's local-only
        // refresh queries, and the results go through the same success callbacks.
        mRxManager.on("event_refresh_friend_category_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mPresenter.refreshCategoryList();
                mPresenter.refreshFriendList();
            }
        });
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new ItemClickListener(){

            @Override
            public void onParentClick(TreeParentItem data) {

            }

            @Override
            public void onChildClick(TreeItem data) {

                // The cast requires every child item in the tree to be a TwoItem; any other child
                // type would throw here.
                TwoItem oneItemTwoItem = (TwoItem)data;
                FriendLastMessageViewModel friendViewModel = oneItemTwoItem.getData();
                FriendDetailActivity.start(getActivity(),friendViewModel.userId,friendViewModel.cube);
            }
        });

        mAdapter.setOnItemLongClickListener(new ItemtLongClickListener() {
            @Override
            public void onParentLongClick(TreeParentItem data) {

                // Every category long press opens the same dialog, and which category was pressed
                // is not passed on.
                mBottomPopupDialog.show();
            }

            @Override
            public void onChildLongClick(TreeItem data) {

            }
        });

        mBottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                switch (position){
                    case 0:
                        ManageCategoryActivity.start(getActivity());

                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // True selects the remote queries; the spinner is already on from the swipe, and
                // the first subscription to complete or fail turns it off.
                mPresenter.getCategoryList(true);
                mPresenter.getFriendList(true);
            }
        });

    }

    @Override
    protected FriendListPresenter createPresenter() {
        return new FriendListPresenter(getContext(), this);
    }

    @Override
    public void showLoading() {
        // Posted so the change runs on the refresh layout's message queue after any pending layout
        // work, not during the caller's current call stack.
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
    public void showMessage(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    @Override
    public void getCategoryListSucceed(List<CategoryViewModel> categoryViewModels) {
        // Cleared first, so a null result leaves the list empty; fillCategories then skips the
        // rebuild and the tree keeps showing its previous items.
        mCategoryList.clear();
        if(categoryViewModels != null){
            mCategoryList.addAll(categoryViewModels);
        }
        fillCategories();

    }

    @Override
    public void getFriendListSucceed(List<FriendLastMessageViewModel> friendLaseMessageViewModels) {

        if(friendLaseMessageViewModels == null){
            mFriendsLastMessages = new ArrayList<>();
        }else{
            mFriendsLastMessages = friendLaseMessageViewModels;
        }
        fillCategories();
    }

    private void fillCategories(){

        // Example: if categories arrive before friends, the stored friend list is still empty, so
        // the tree is built with every count at 0 and then rebuilt once the friends arrive.
        if(mCategoryList != null && !mCategoryList.isEmpty() && mFriendsLastMessages != null){
            mOneItems.clear();
            for(CategoryViewModel categoryViewModel : mCategoryList){
                //筛选出同一个分组的好友
                getUsersOfCategory(categoryViewModel);

                // Created after getUsersOfCategory so the item wraps a category whose friend list
                // and count are already filled.
                OneItem oneItem = new OneItem(categoryViewModel);
                mOneItems.add(oneItem);
            }

            // A lone category is expanded automatically so its friends show without a tap.
            if(mCategoryList.size() == 1){
                mAdapter.setExpandPosition(0);
            }
            mAdapter.notifyDataChange();
        }
    }

    private void getUsersOfCategory(CategoryViewModel categoryViewModel){

        // The category's own list is reused, so members from an earlier fill are cleared before
        // re-bucketing; without the clear, friends would be duplicated on every refresh.
        if(categoryViewModel.friendLaseMessageViewModels == null){
            categoryViewModel.friendLaseMessageViewModels = new ArrayList<>();
        }else{
            categoryViewModel.friendLaseMessageViewModels.clear();
        }
        // Count is reset to 0 here so a category shows zero when there are no friends at all.
        categoryViewModel.friendCount = categoryViewModel.friendLaseMessageViewModels.size();
        if(mFriendsLastMessages != null && !mFriendsLastMessages.isEmpty()){
            for(FriendLastMessageViewModel friendViewModel : mFriendsLastMessages){
                // Example: a friend with categoryId 3 lands only in the bucket of the category
                // whose categoryId is 3; a friend matching no category appears nowhere.
                if(friendViewModel.categoryId == categoryViewModel.categoryId){
                    categoryViewModel.friendLaseMessageViewModels.add(friendViewModel);
                }
            }
            categoryViewModel.friendCount = categoryViewModel.friendLaseMessageViewModels.size();

            // Each bucket is sorted in place by the index-bar helper, which changes the order of
            // the list the tree item displays.
            IndexBarDataHelperImpl indexBarDataHelper = new IndexBarDataHelperImpl();
            indexBarDataHelper.sortSourceData(categoryViewModel.friendLaseMessageViewModels);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is checked before the request code, so results from other screens that
        // return a different code are ignored.
        if (resultCode == ManageCategoryActivity.MANAGE_CATEGORY_RESULT_CODE) {
            switch (requestCode){
                case ManageCategoryActivity.MANAGE_CATEGORY_REQUEST_CODE:
                    //刷新分组和好友列表
                    initData();
                    break;
                default:
                    break;
            }
        }
    }

}
