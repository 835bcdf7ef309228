/*
 * Builds the recent-contacts list of the contact picker. Recent sessions are loaded and system
 * sessions are dropped. The rest are narrowed to those whose ids match the user's contacts, plus
 * every group session, then sorted with pinned entries first and newer ones next, and shown as a
 * selectable list. queryRecentContacts feeds its result into queryContactAll, so the second query
 * always filters the first one's output. Selection changes from the adapter are passed to the
 * hosting SelectContactsActivity, and searchMember filters the last loaded list through that
 * activity.
 */
package com.garsavan.cubeware.common.selectcontacts.recent;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import rx.Subscription;
import rx.functions.Func1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsAdapter;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsFragment;
import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 最近联系人
 */
public class RecentFragment extends BaseSelectContactsFragment {

    private static final String TAG = RecentFragment.class.getSimpleName();

    private RecyclerView mRecentRv;
    private SwipeRefreshLayout mRefreshLayout;
    private SelectRecentAdapter mAdapter;
    /**
     * Current search term, set by searchMember; while it is non-empty, a swipe refresh does not
     * reload the list.
     */
    private String mName;
    /**
     * Empty-state view that searchMember shows when a filter matches nothing.
     */
    private RelativeLayout mEmpty;


    /**
     * userLimit is the most entries the adapter lets the user check, and SelectRecentAdapter reads
     * -1 as no limit. It is written straight to the inherited field, and the arguments bundle
     * stays empty.
     */
    public static RecentFragment newInstance(int userLimit) {
        RecentFragment fragment = new RecentFragment();
        fragment.mUserLimit = userLimit;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_recent_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.cube_primary);
        mRecentRv = (RecyclerView) mRootView.findViewById(R.id.recent_contacts_rv);
        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);
        mRecentRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the activity's selected map, so rows whose ids are already in that
        // selection bind as checked. mUserLimit must already be set by newInstance at this point.
        mAdapter = new SelectRecentAdapter(R.layout.item_select_recent_contacts, mActivity.getSelectedCubeMap(), mUserLimit);
        mRecentRv.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reload only when no search term is active; with a term set, the refresh layout
                // is disabled by searchMember anyway.
                if (TextUtils.isEmpty(mName)) {
                    queryRecentContacts();
                }
            }
        });

        // Each selection change is mirrored in the activity: the id's icon is added or removed,
        // then the whole map is handed back through setSelectedCubeMap.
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

    @Override
    protected void initData() {
        // Initial load; the contact query that completes the list is started from this query's
        // onNext.
        queryRecentContacts();
    }


    /**
     * 获取最近联系人
     */
    private void queryRecentContacts() {
        LogUtil.i(TAG, "cloudz queryRecentContacts==>");
        // First stage: every recent session becomes a forward model. Null entries are removed from
        // the source list and skipped, and a null or empty result yields an empty list.
        Subscription subscription = RecentSessionManager.getInstance().queryAll()
                .map(new Func1<List<CubeRecentSessionViewModel>, List<CubeForwardViewModel>>() {
                    @Override
                    public List<CubeForwardViewModel> call(List<CubeRecentSessionViewModel> recentList) {
                        List<CubeForwardViewModel> forwardViewModels = new ArrayList<>();
                        if (recentList != null && !recentList.isEmpty()) {
                            Iterator<CubeRecentSessionViewModel> iterator = recentList.iterator();
                            while (iterator.hasNext()) {
                                CubeRecentSessionViewModel next = iterator.next();
                                if (next == null) {
                                    iterator.remove();
                                    continue;
                                }
                                // The model is built before the system check so its cubeId can be
                                // tested, and it is discarded when the id belongs to a system
                                // session.
                                CubeForwardViewModel forwardViewModel = new CubeForwardViewModel();
                                forwardViewModel.cubeId = next.getSessionId();
                                if (!SystemMessageManage.getInstance().isSystemSessionId(forwardViewModel.cubeId)) {//排除系统消息
                                    forwardViewModel.timestamp = next.getTimestamp();
                                    forwardViewModel.face = next.getFace();
                                    forwardViewModel.name = next.getDisplayName();
                                    forwardViewModel.sessionType = next.getSessionType();
                                    forwardViewModels.add(forwardViewModel);
                                }
                            }
                        }

                        return forwardViewModels;
                    }
                })
                .compose(RxSchedulers.<List<CubeForwardViewModel>>io_main())
                .subscribe(new CubeSubscriber<List<CubeForwardViewModel>>() {
                    @Override
                    protected void _onNext(List<CubeForwardViewModel> list) {
                        // The filtered sessions are handed on whole; both the error and completion
                        // callbacks only stop the refresh spinner.
                        queryContactAll(list);
                    }

                    @Override
                    protected void _onError(String error) {
                        hideLoading();
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                });
        mRxManager.add(subscription);
    }

    /**
     * 查询所有好友
     */
    private void queryContactAll(final List<CubeForwardViewModel> forwardViewModels) {
        // Second stage: each contact becomes a P2P model named by its remark name when non-empty,
        // otherwise by its user name (remark "" and name "Ann" gives "Ann"). Only cubeId from
        // these models is read afterwards.
        Subscription subscription = CubeUserRepository.getInstance().queryContacts(true)
                .map(new Func1<List<CubeUser>, List<CubeForwardViewModel>>() {
                    @Override
                    public List<CubeForwardViewModel> call(List<CubeUser> cubeUsers) {
                        List<CubeForwardViewModel> forwardViewModels = new ArrayList<>();
                        if (cubeUsers != null && !cubeUsers.isEmpty()) {
                            for (int i=0;i<cubeUsers.size();i++){
                                CubeForwardViewModel cubeForward = new CubeForwardViewModel();
                                CubeUser cubeUser=cubeUsers.get(i);
                                cubeForward.cubeId=cubeUser.getCubeId();
                                cubeForward.face=cubeUser.getUserFace();
                                cubeForward.name=TextUtils.isEmpty(cubeUser.getUserRemarkName())?cubeUser.getUserName():cubeUser.getUserRemarkName();
                                cubeForward.sessionType= CubeSessionType.P2P;
                                forwardViewModels.add(cubeForward);
                            }
                        }
                        return forwardViewModels;
                    }
                })
                .compose(RxSchedulers.<List<CubeForwardViewModel>>io_main())
                .subscribe(new CubeSubscriber<List<CubeForwardViewModel>>() {
                    @Override
                    protected void _onNext(List<CubeForwardViewModel> list) {
                        // Keeps each recent session whose cubeId equals some contact's cubeId,
                        // taking the recent model so its timestamp and display name carry over.
                        // Order follows the contact list, sessions with non-contacts are dropped,
                        // and break stops at the first match.
                        List<CubeForwardViewModel> forwardViewModelList = new ArrayList<>();
                        for (CubeForwardViewModel cubeForwardViewModel : list) {
                            for (CubeForwardViewModel forwardViewModel : forwardViewModels){
                                if (cubeForwardViewModel.cubeId.equals(forwardViewModel.cubeId)) {
                                    forwardViewModelList.add(forwardViewModel);
                                    break;
                                }
                            }
                        }

                        //将群聊添加到数组最后
                        for (CubeForwardViewModel forwardViewModel : forwardViewModels){
                            // Group sessions are added regardless of the contact match, so they
                            // survive the filter above.
                            if (forwardViewModel.sessionType.getType() == CubeSessionType.Group.getType()) {
                                forwardViewModelList.add(forwardViewModel);
                            }
                        }

                        //在次排序
                        Collections.sort(forwardViewModelList, new Comparator<CubeForwardViewModel>() {
                            @Override
                            public int compare(CubeForwardViewModel left, CubeForwardViewModel right) {
                                // Pinned first: Boolean.compareTo ranks false below true, and
                                // comparing right to left reverses that, so a pinned left against
                                // an unpinned right returns -1.
                                Boolean thisTop= Boolean.valueOf(left.isTop());
                                Boolean anotherTop = Boolean.valueOf(right.isTop());

                                int result = anotherTop.compareTo(thisTop);
                                if (result == 0) {
                                    // Ties are broken newest first: left 100 and right 200 gives
                                    // 1, placing right ahead. Equal timestamps keep 0, and
                                    // Collections.sort is stable, so those entries keep their
                                    // earlier order.
                                    long anotherTimestamp = right.getTimestamp();
                                    long thisTimestamp = left.getTimestamp();

                                    if (anotherTimestamp > thisTimestamp) {
                                        result = 1;
                                    } else if (anotherTimestamp < thisTimestamp) {
                                        result = -1;
                                    }
                                }

                                return result;
                            }
                        });
                        // Stored on the inherited field so searchMember can filter the full list
                        // later.
                        mCubeForwardViewModels = forwardViewModelList;

                        mAdapter.refreshDataList(mCubeForwardViewModels);
                    }

                    @Override
                    protected void _onError(String error) {

                    }

                    @Override
                    public void onCompleted() {
                        // Stops the refresh spinner once the contact query completes.
                        hideLoading();
                    }
                });
        mRxManager.add(subscription);
    }

    public void showLoading() {
        // Posting runs setRefreshing later on the UI thread through the view's message queue, so
        // it works from any caller.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void hideLoading() {
        // Posted for the same reason as in showLoading.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void removeSelectedMember(Object obj){
        // Only String ids are removed from the adapter's selection; other objects are ignored.
        if(obj instanceof String){
            mAdapter.removeSelectedMember((String) obj);
        }
    }

    @Override
    public void searchMember(String name){
        mName = name;
        // Pull-to-refresh is turned off while a term is present; an empty term turns it back on.
        if(!TextUtils.isEmpty(name)){
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        // Filtering is done by the hosting activity over the full list saved by queryContactAll,
        // not over what the adapter currently shows.
        List<CubeForwardViewModel> filterList = ((SelectContactsActivity)getActivity()).filterData(name, mCubeForwardViewModels);
        // A null or empty result shows the empty-state view instead of the list.
        if (filterList!=null && !filterList.isEmpty()) {
            mEmpty.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.VISIBLE);
        }

        Log.d("66666666666------>0",filterList.toString());
        mAdapter.refreshDataList(filterList);
    }

}
