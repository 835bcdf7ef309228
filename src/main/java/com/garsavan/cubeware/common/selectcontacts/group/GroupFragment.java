/*
 * Lists groups for selection. Groups are loaded through CubeGroupRepository, only those whose
 * getDelGroup() is 0 are kept, and each becomes a Group-type CubeForwardViewModel. The list is
 * sorted by timestamp, then by getTarget(), and shown with pull-to-refresh and an empty view.
 * Selection callbacks from SelectGroupAdapter are relayed to the host activity. searchMember
 * filters the loaded list through the activity, loading first when the list is empty, and mName
 * holds the term so that a reload applies it again.
 */
package com.garsavan.cubeware.common.selectcontacts.group;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import rx.Subscription;
import rx.functions.Func1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsAdapter;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsFragment;
import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.CubeGroup;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeGroupRepository;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群组
 */
public class GroupFragment extends BaseSelectContactsFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mEmpty;
    private RecyclerView mGroupRv;

    private SelectGroupAdapter mAdapter;

    /**
     * Last search term; _onNext re-applies it after a reload.
     */
    private String mName;

    public GroupFragment() {
    }

    /**
     * mUserLimit is set from a static method, so it is a static field shared by every instance;
     * the bundle stays empty.
     */
    public static GroupFragment newInstance(int userLimit) {
        mUserLimit = userLimit;
        GroupFragment groupFragment = new GroupFragment();
        Bundle bundle = new Bundle();
        groupFragment.setArguments(bundle);
        return groupFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.cube_primary);
        mGroupRv = (RecyclerView) mRootView.findViewById(R.id.group_list_rv);
        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);

        mGroupRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter works on the activity's selection map and mUserLimit, so earlier choices
        // show as checked and the cap is enforced there.
        mAdapter = new SelectGroupAdapter(R.layout.item_group_member_cube, mActivity.getSelectedCubeMap(), mUserLimit);
        mGroupRv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, while the first load and the reload from
                // searchMember pass false; the flag goes unchanged to the repository.
                queryGroupList(true);
            }
        });

        // Relays each single change and the full selection map to the host activity.
        mAdapter.setOnItemSelectedListener(new BaseSelectContactsAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String cubeId) {
                mActivity.addIconView(cubeId);
            }

            @Override
            public void onItemUnselected(String cubeId) {
                mActivity.removeIconView(cubeId);
            }

            @Override
            public void onSelectedList(LinkedHashMap<String, CubeForwardViewModel> selectedCubeMap) {
                mActivity.setSelectedCubeMap(selectedCubeMap);
            }
        });

    }

    //初始化群聊
    @Override
    protected void initData() {
        queryGroupList(false);
    }

    /**
     * 获取群列表
     */
    private void queryGroupList(boolean isDelay) {
        Subscription rxSubscription =
                CubeGroupRepository.getInstance().queryGroupList(isDelay)
                        .map(new Func1<List<CubeGroup>, List<CubeForwardViewModel>>() {
                            @Override
                            public List<CubeForwardViewModel> call(List<CubeGroup> groups) {
                                // Always yields a list, empty when the repository returns null or
                                // nothing.
                                List<CubeForwardViewModel> groupList = new ArrayList<>();
                                if (groups != null && !groups.isEmpty()) {
                                    for (int i = 0; i < groups.size(); i++) {
                                        CubeGroup group = groups.get(i);
                                        // Groups whose getDelGroup() is not 0 are dropped here, so
                                        // they never reach the adapter or the filter.
                                        if (group.getDelGroup() == 0) {
                                            CubeForwardViewModel forwardViewModel = new CubeForwardViewModel();
                                            forwardViewModel.cubeId = group.getCubeId();
                                            forwardViewModel.face = group.getGroupFace();
                                            forwardViewModel.name = group.getGroupName();
                                            forwardViewModel.sessionType = CubeSessionType.Group;
                                            groupList.add(forwardViewModel);
                                        }
                                    }
                                }
                                return groupList;
                            }
                        })
                        .compose(RxSchedulers.<List<CubeForwardViewModel>>io_main())
                        .subscribe(new CubeSubscriber<List<CubeForwardViewModel>>() {
                            @Override
                            protected void _onNext(List<CubeForwardViewModel> groups) {
                                // A null or empty result clears the list and shows the empty view.
                                if (groups != null && !groups.isEmpty()) {
                                    mEmpty.setVisibility(View.GONE);
                                    // Ascending by timestamp, with ties broken by getTarget(): lhs
                                    // 3 against rhs 5 gives -1, so the entry with 3 comes first.
                                    Collections.sort(groups, new Comparator<CubeForwardViewModel>() {
                                        @Override
                                        public int compare(CubeForwardViewModel lhs, CubeForwardViewModel rhs) {
                                            int result = lhs.timestamp < rhs.timestamp ? -1 : (lhs.timestamp == rhs.timestamp ? 0 : 1);
                                            if (result == 0) {
                                                return lhs.getTarget().compareTo(rhs.getTarget());
                                            }
                                            return result;
                                        }
                                    });
                                    // The sorted list becomes the unfiltered source that
                                    // searchMember filters; a pending term is applied again after
                                    // a reload.
                                    mCubeForwardViewModels = groups;
                                    mAdapter.refreshDataList(mCubeForwardViewModels);
                                    if (!TextUtils.isEmpty(mName)) {
                                        searchMember(mName);
                                    }
                                } else {
                                    // An empty list is stored rather than null; searchMember
                                    // treats it as nothing loaded and reloads, and this branch
                                    // does not call searchMember again.
                                    mCubeForwardViewModels = new ArrayList<>();
                                    mAdapter.refreshDataList(mCubeForwardViewModels);
                                    mEmpty.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            protected void _onError(String message) {
                                // Error and completion both stop the refresh spinner.
                                hideLoading();
                            }

                            @Override
                            public void onCompleted() {
                                hideLoading();
                            }
                        });
        mRxManager.add(rxSubscription);
    }

    public void showLoading() {
        // View.post queues the spinner change on the view's message queue.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void hideLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 移除选中的成员
     *
     * @param object tag
     */
    @Override
    public void removeSelectedMember(Object object) {
        // Only String tags are treated as a cubeId to unselect; anything else is ignored.
        if (object instanceof String) {
            mAdapter.removeSelectedMember((String) object);
        }
    }

    /**
     * 按名称过滤列表
     */
    @Override
    public void searchMember(String name) {
        mName = name;
        // A non-empty term disables pull-to-refresh so the filtered rows are not replaced; an
        // empty term enables it.
        if (!TextUtils.isEmpty(mName)) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        // With nothing loaded, a reload runs instead, and its _onNext filters through mName once
        // data arrives.
        if (mCubeForwardViewModels != null && !mCubeForwardViewModels.isEmpty()) {
            SelectContactsActivity activity = (SelectContactsActivity) getActivity();
            List<CubeForwardViewModel> cubeForwardViewModels = activity.filterData(name, mCubeForwardViewModels);
            if (cubeForwardViewModels == null || cubeForwardViewModels.isEmpty()) {
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.GONE);
            }
            // Only the adapter is refreshed; this list has no index bar or section headers.
            mAdapter.refreshDataList(cubeForwardViewModels);
        } else {
            queryGroupList(false);
        }
    }
}
