/*
 * Shows the contact list on the selection screen. initData and pull-to-refresh load users through
 * CubeUserRepository and map each user to a P2P CubeForwardViewModel. The resulting list is sorted
 * and the same list is given to the adapter, the index bar and the suspension decoration. The
 * adapter's selection callbacks pass each check, each uncheck and the whole selection map on to
 * the host activity. searchMember filters the loaded list through the activity, or reloads first
 * when nothing is loaded; mName keeps the term so that a later reload applies it again.
 */
package com.garsavan.cubeware.common.selectcontacts.friend;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Func1;

import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsAdapter;
import com.garsavan.cubeware.common.selectcontacts.BaseSelectContactsFragment;
import com.garsavan.cubeware.common.selectcontacts.SelectContactsActivity;
import com.garsavan.cubeware.data.model.CubeForwardViewModel;
import com.garsavan.cubeware.data.model.CubeUser;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.data.repository.CubeUserRepository;
import com.garsavan.cubeware.rx.CubeSubscriber;
import com.garsavan.cubeware.rx.RxSchedulers;
import com.garsavan.cubeware.widgets.indexbar.CubeIndexBar;
import com.garsavan.cubeware.widgets.indexbar.SuspensionDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 通讯录列表
 */

public class FriendFragment extends BaseSelectContactsFragment {

    private SwipeRefreshLayout mRefreshLayout;
    private CubeIndexBar mCubeIndexBar;
    /**
     * Empty view shown whenever the full list or the filtered list has no entries.
     */
    private RelativeLayout mEmpty;
    private RecyclerView mFriendRv;
    private TextView mSideBarDialogTv;

    /**
     * Floating section headers; this must get the same list as the adapter, so every data change
     * calls setmDatas after refreshDataList.
     */
    private SuspensionDecoration mDecoration;

    private SelectFriendsAdapter mAdapter;

    /**
     * Last search term passed to searchMember; _onNext reads it to re-apply the filter after a
     * reload.
     */
    private String mName;

    /**
     * Written only by searchMember: the host activity and the result of its last filterData call.
     */
    private SelectContactsActivity activity;

    private List<CubeForwardViewModel> cubeForwardViewModels;

    public FriendFragment() {
    }

    /**
     * mUserLimit is assigned from a static method, so it is a static field: the last value passed
     * applies to every instance, and the empty bundle carries no limit.
     */
    public static FriendFragment newInstance(int userLimit) {
        mUserLimit = userLimit;
        FriendFragment friendListController = new FriendFragment();
        Bundle bundle = new Bundle();
        friendListController.setArguments(bundle);
        return friendListController;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_friend_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);

        mRefreshLayout.setColorSchemeResources(R.color.cube_primary);

        mFriendRv = (RecyclerView) mRootView.findViewById(R.id.contacts_rv);
        mSideBarDialogTv = (TextView) mRootView.findViewById(R.id.sidebar_dialog_tv);
        mCubeIndexBar = (CubeIndexBar) mRootView.findViewById(R.id.sidebar);
        mEmpty = (RelativeLayout) mRootView.findViewById(R.id.empty_rl);

        // The adapter works on the activity's selection map, so entries chosen earlier show as
        // checked, and mUserLimit caps how many it lets be added.
        mAdapter = new SelectFriendsAdapter(R.layout.item_select_friend_contacts, mActivity.getSelectedCubeMap(), mUserLimit);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mFriendRv.setLayoutManager(layoutManager);
        // The decoration starts with no data; _onNext and searchMember fill it.
        mFriendRv.addItemDecoration(mDecoration = new SuspensionDecoration(getActivity(), null));

        mFriendRv.setAdapter(mAdapter);
        mCubeIndexBar.setPressedShowTextView(mSideBarDialogTv)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setLayoutManager(layoutManager);//设置RecyclerView的LayoutManager
    }

    @Override
    protected void initListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the same flag as the first load.
                queryContacts(true);
            }
        });

        // Each selection change reaches the activity twice: once per id through addIconView or
        // removeIconView, and once with the whole map.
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
        queryContacts(true);
    }

    /**
     * 获取通讯录列表
     */
    private void queryContacts(boolean isDelayShowLoading) {
        // The subscription is registered with mRxManager; the flag is passed unchanged to the
        // repository query.
        mRxManager.add(CubeUserRepository.getInstance().queryContacts(isDelayShowLoading)
                .map(new Func1<List<CubeUser>, List<CubeForwardViewModel>>() {
                    @Override
                    public List<CubeForwardViewModel> call(List<CubeUser> cubeUser) {
                        // Always yields a list, empty for null or empty input, so _onNext receives
                        // a list from this step.
                        List<CubeForwardViewModel> allList = new ArrayList<>();
                        if (cubeUser != null && !cubeUser.isEmpty()) {
                            for (int i = 0; i < cubeUser.size(); i++) {
                                CubeForwardViewModel forwardViewModel = new CubeForwardViewModel();
                                CubeUser user = cubeUser.get(i);
                                forwardViewModel.cubeId = user.getCubeId();
                                forwardViewModel.face = user.getUserFace();
                                // The remark name wins when set: name "Ann" with remark "" gives
                                // "Ann", and with remark "Ann W" gives "Ann W".
                                forwardViewModel.name = TextUtils.isEmpty(user.getUserRemarkName()) ? user.getUserName() : user.getUserRemarkName();
                                // Every contact is tagged P2P, and selection and filtering carry
                                // that type along.
                                forwardViewModel.sessionType = CubeSessionType.P2P;
                                allList.add(forwardViewModel);
                            }
                        }
                        return allList;
                    }
                })
                .compose(RxSchedulers.<List<CubeForwardViewModel>>io_main())
                .subscribe(new CubeSubscriber<List<CubeForwardViewModel>>() {
                    @Override
                    protected void _onNext(List<CubeForwardViewModel> forwardViewModels) {
                        mCubeForwardViewModels = forwardViewModels;

                        // sortData runs on this list first; the calls below pass that same list
                        // with setSourceDataAlreadySorted(true).
                        mCubeIndexBar.sortData(forwardViewModels);
                        mAdapter.refreshDataList(forwardViewModels);

                        mCubeIndexBar.setSourceDataAlreadySorted(true)
                                .setSourceData(forwardViewModels);
                        mDecoration.setmDatas(forwardViewModels);

                        // The empty view follows the full list; when there is data, a pending
                        // search term is applied again so that a refresh keeps the filtered view.
                        if (mCubeForwardViewModels == null || mCubeForwardViewModels.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(mName)) {
                                searchMember(mName);
                            }
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Both error and completion stop the refresh spinner; _onNext leaves it
                        // alone.
                        hideLoading();
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }
                }));
    }

    public void showLoading() {
        // View.post queues setRefreshing on the view's message queue instead of calling it
        // directly.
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
     * Only String tags are handled; the tag is used as a cubeId and removed from the adapter's
     * selection.
     */
    @Override
    public void removeSelectedMember(Object tag) {
        if (tag instanceof String) {
            mAdapter.removeSelectedMember((String) tag);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * 按名称过滤列表
     *
     * @param name 搜索关键字
     */
    @Override
    public void searchMember(String name) {
        // A non-empty term disables pull-to-refresh, so a refresh cannot replace the filtered
        // rows; clearing the term enables it again.
        mName = name;
        if (!TextUtils.isEmpty(mName)) {
            mRefreshLayout.setEnabled(false);
        } else {
            mRefreshLayout.setEnabled(true);
        }
        // Filtering needs loaded data. With none, a reload runs and its _onNext calls back here
        // through mName, stopping if the load comes back empty.
        if (mCubeForwardViewModels != null && !mCubeForwardViewModels.isEmpty()) {
            activity = (SelectContactsActivity) getActivity();
            cubeForwardViewModels = activity.filterData(name, mCubeForwardViewModels);
            if (cubeForwardViewModels == null || cubeForwardViewModels.isEmpty()) {
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.GONE);
            }
            // The adapter, the decoration and the index bar all get the filtered list so that
            // headers and letters match the rows.
            mAdapter.refreshDataList(cubeForwardViewModels);
            mDecoration.setmDatas(cubeForwardViewModels);//做悬浮头部刷新
            mCubeIndexBar.setSourceDataAlreadySorted(true)
                    .setSourceData(cubeForwardViewModels);
        } else {
            queryContacts(true);
        }
    }
}
