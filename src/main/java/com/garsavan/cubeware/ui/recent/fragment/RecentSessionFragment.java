/*
 * Shows the user's recent sessions in a RecyclerView, with a header that holds a no-network tip
 * and an other-platform-login tip, plus an empty view whose icon and text follow the network
 * state. The list is first filled from RecentSessionDataCenter's cache, then a query is started;
 * results come back through the listener callbacks, which add or update one item, replace the
 * whole list, or remove one item. An event bus subscription updates an item's group call status.
 * Subclasses supply the optional toolbar, the item click action and the other-platform page. The
 * root view is kept and reused, and a flag makes setup run only once.
 */
package com.garsavan.cubeware.ui.recent.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;
import rx.Subscriber;

import com.garsavan.cubeware.CubeUI;
import com.garsavan.cubeware.R;
import com.garsavan.cubeware.common.base.CubeBaseFragment;
import com.garsavan.cubeware.data.model.CubeMessage;
import com.garsavan.cubeware.data.model.CubeRecentSessionViewModel;
import com.garsavan.cubeware.data.model.enmu.CallStatus;
import com.garsavan.cubeware.data.model.enmu.CubeSessionType;
import com.garsavan.cubeware.manager.CallManager;
import com.garsavan.cubeware.manager.RecentSessionDataCenter;
import com.garsavan.cubeware.manager.RecentSessionManager;
import com.garsavan.cubeware.manager.SystemMessageManage;
import com.garsavan.cubeware.manager.UnReadMessageManager;
import com.garsavan.cubeware.receiver.NetworkStateReceiver;
import com.garsavan.cubeware.ui.chat.panel.itemdecoration.DividerGridItemDecoration;
import com.garsavan.cubeware.ui.recent.activity.RecentSecretSessionActivity;
import com.garsavan.cubeware.ui.recent.adapter.RecentSessionAdapter;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.widgets.emptyview.EmptyView;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;

import cube.service.conference.Conference;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：
 * 会话列表Fragment, 抽成基类
 */

public abstract class RecentSessionFragment extends CubeBaseFragment
        implements View.OnClickListener,
        RecentSessionDataCenter.IRecentSessionDataHandlerListener,
        NetworkStateReceiver.NetworkStateChangedListener {
    private static final String TAG = RecentSessionFragment.class.getSimpleName();

    /**
     * Backing list passed to the adapter by refreshAdapter; it is cleared and refilled in place,
     * so the adapter always receives this same list object.
     */
    private ArrayList<CubeRecentSessionViewModel> mModelArrayList = new ArrayList<CubeRecentSessionViewModel>();
    public RecentSessionAdapter mAdapter;
    public RecyclerView mMessageRecyclerView;
    private View mRootView;
    private EmptyView mEmptyView;

    private View mHeaderView;
    private LinearLayout mNoNetworkTipLl;
    private LinearLayout mOtherPlatLoginTipLl;
    private TextView mOtherPlatLoginTipTv;
    private ImageView mOtherPlatLoginTipIv;

    /**
     * Set at the end of init so that a second onViewCreated on the reused root view does not
     * register the listener, add the header or subscribe to the event again.
     */
    private boolean isInited = false;

    /**
     * The network listener is registered at construction, before any view exists, which is why
     * onNetworkStateChanged checks its views for null; it is removed only in onDestroy when the
     * activity is going away.
     */
    public RecentSessionFragment() {
        NetworkStateReceiver.getInstance().addNetworkStateChangedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call; later calls return the same view, so the
        // toolbar is added once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_recent_layout, null);
            if (isAddCustomToolbar() && mRootView instanceof ViewGroup) {
                ViewGroup rootView = (ViewGroup) mRootView;
                View toolbar = getCustomToolbar();
                // Full width and a height read from the view_height_44 dimension through the
                // application context.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) CubeUI.getInstance().getApplicationContext().getResources().getDimension(R.dimen.view_height_44));
                if (toolbar != null) {
                    LogUtil.i(TAG, "add custom toolbar");
                    toolbar.setLayoutParams(param);
                    // Added as the last child of the root, so it is drawn above the content
                    // inflated from the layout.
                    rootView.addView(toolbar);
                }
            }
        }
        return mRootView;
    }

    protected abstract View getCustomToolbar();

    protected abstract boolean isAddCustomToolbar();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "onViewCreated==> savedInstanceState=" + savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // init returns at once if setup already ran for this instance.
        init();
    }

    private void init() {
        if (isInited) {
            return;
        }
        // Registered before initView, because initView calls queryAll and its result arrives
        // through onHandlerCompleted.
        RecentSessionDataCenter.getInstance().addIRecentSessionDataHandlerListener(this);
        initView();
        initListener();
        initData();
        // A Conference payload finds the item by the conference's bound group id and takes its
        // status from CallManager; a String payload is treated as a session id and its call status
        // is reset to NO_CALL. Other payload types, or ids with no matching item, change nothing.
        mRxManager.on("event_unread_group_call", new Action1<Object>() {
            @Override
            public void call(Object conference) {
                if (mAdapter != null) {
                    if (conference instanceof Conference) {
                        final CubeRecentSessionViewModel model = mAdapter.findItemData(((Conference) conference).getBindGroupId());
                        if (model != null) {
                            model.setCallType(CallManager.getInstance().getCallStatus((Conference) conference));
                            mAdapter.addOrUpdateItem(model);
                        }
                    } else if (conference instanceof String) {
                        final CubeRecentSessionViewModel model = mAdapter.findItemData(((String) conference));
                        if (model != null) {
                            model.setCallType(CallStatus.NO_CALL);
                            mAdapter.addOrUpdateItem(model);
                        }
                    }
                }
            }
        });
        isInited = true;
    }

    public void initView() {
        // getView is not null here because init is reached from onViewCreated.
        mMessageRecyclerView = (RecyclerView) getView().findViewById(R.id.message_rv);
        mMessageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created with no data; rows come later from refreshAdapter or addOrUpdateItem.
        mAdapter = new RecentSessionAdapter(R.layout.item_recent_session, null);
        mMessageRecyclerView.setAdapter(mAdapter);
        mMessageRecyclerView.addItemDecoration(new DividerGridItemDecoration(getActivity()));


        // The recycler view is passed only for layout params (attach is false); the adapter takes
        // the header through addHeaderView.
        mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.header_recent_session_recyclerview, mMessageRecyclerView, false);
        mNoNetworkTipLl = (LinearLayout) mHeaderView.findViewById(R.id.no_network_tip_ll);
        mOtherPlatLoginTipLl = (LinearLayout) mHeaderView.findViewById(R.id.other_plat_login_tip_ll);
        mOtherPlatLoginTipTv = (TextView) mHeaderView.findViewById(R.id.other_plat_login_tip_tv);
        mOtherPlatLoginTipIv = (ImageView) mHeaderView.findViewById(R.id.other_plat_login_tip_iv);
        mAdapter.addHeaderView(mHeaderView);

        // Both checks must pass for the normal no-data text and icon with the tip hidden; if
        // either fails, the no-network variant is used and the tip is shown.
        if (NetworkUtil.isNetworkConnected(getContext()) && NetworkUtil.isNetAvailable(getContext())) {
            mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(getActivity())
                    .setItemCountToShowEmptyView(1)
                    .setEmptyText(R.string.no_data_message)
                    .setShowText(true)
                    .setIconSrc(R.drawable.ic_nodata_message)
                    .setShowIcon(true)
                    .bindView(mMessageRecyclerView);
            mNoNetworkTipLl.setVisibility(View.GONE);
        } else {
            mEmptyView = EmptyViewUtil.EmptyViewBuilder.getInstance(getActivity())
                    .setItemCountToShowEmptyView(1)
                    .setEmptyText(R.string.no_data_no_net_tip)
                    .setShowText(true)
                    .setIconSrc(R.drawable.ic_nodata_no_net)
                    .setShowIcon(true)
                    .bindView(mMessageRecyclerView);
            mNoNetworkTipLl.setVisibility(View.VISIBLE);
        }
        // Cached models are shown first so the list is not blank while the query runs; the fresh
        // list replaces them through onHandlerCompleted(List).
        refreshAdapter(RecentSessionDataCenter.getInstance().getCacheRecentSessionViewModel());
        RecentSessionDataCenter.getInstance().queryAll(1);
    }

    /**
     * A null list leaves the current rows untouched, while an empty list clears them.
     */
    private void refreshAdapter(List<CubeRecentSessionViewModel> models) {
        if (models != null) {
            mModelArrayList.clear();
            mModelArrayList.addAll(models);
            mAdapter.refreshDataList(mModelArrayList);
        }
    }

    private void initData() {
    }

    private void initListener() {
        // Both header tips are handled in onClick, which tells them apart by view id.
        mNoNetworkTipLl.setOnClickListener(this);
        mOtherPlatLoginTipLl.setOnClickListener(this);

        //RecyclerView各个item点击事件
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerViewHolder viewHolder, final int position) {
                CubeRecentSessionViewModel model = mAdapter.getData(position);
                final String sessionId = model.getSessionId();
                // Secret sessions open RecentSecretSessionActivity and never reach _onItemClick.
                if (model.getSessionType() == CubeSessionType.Secret) {//私信
                    RecentSecretSessionActivity.start(getActivity());
                } else if (SystemMessageManage.getInstance().isSystemSessionId(sessionId)) {
                    //系统消息需要手动设置已读状态
                    UnReadMessageManager.getInstance()
                            .setSessionReadStatus(sessionId, model.getSessionType().getType(), false)
                            .subscribe(new Subscriber<List<CubeMessage>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(List<CubeMessage> cubeMessages) {
                                    // 清空未读数时要更新最近会话
                                    RecentSessionManager.getInstance().updateRecentSession(sessionId);
                                }
                            });
                    // Called right after subscribing, without waiting for the read-status result;
                    // errors from that call are ignored, and each emitted message list triggers
                    // updateRecentSession for this session.
                    _onItemClick(view, position, model);
                } else {
                    _onItemClick(view, position, model);
                }
            }

            @Override
            public boolean onItemLongClick(View view, BaseRecyclerViewHolder viewHolder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_network_tip_ll) {  //无网点击更多
            // Opens the device's general Settings screen, not a network-specific page.
            Intent netSettingIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(netSettingIntent);
        } else if (v.getId() == R.id.other_plat_login_tip_ll) {
            gotoOtherPlatLoginPage();
        }
    }

    public abstract void gotoOtherPlatLoginPage();

    public abstract void _onItemClick(View view, int position, CubeRecentSessionViewModel model);

    //设置头部其他平台登录设备的是否可见
    public void setOtherPlatVisibility(boolean visibility) {
        // true shows the other-platform tip row, false hides it and frees its space (GONE).
        if (visibility) {
            mOtherPlatLoginTipLl.setVisibility(View.VISIBLE);
        } else {
            mOtherPlatLoginTipLl.setVisibility(View.GONE);
        }
    }

    //设置其他平台登录设备的 内容,或者对应的图标
    public void setOtherPlatTipAndIcon(String strTip, int iconId) {
        // Only fills in the text and icon; whether the row shows is set separately by
        // setOtherPlatVisibility.
        mOtherPlatLoginTipTv.setText(strTip);
        mOtherPlatLoginTipIv.setImageResource(iconId);
    }

    //网络变化监听
    @Override
    public void onNetworkStateChanged(boolean connected) {
        // Uses the same two states as the choice made in initView, so the empty view and tip
        // follow the connection after setup.
        if (connected) {
            if (mEmptyView != null) {
                mEmptyView.setIcon(R.drawable.ic_nodata_message);
                mEmptyView.setEmptyText(CubeUI.getInstance().getApplicationContext().getString(R.string.no_data_message));
            }
            if (mNoNetworkTipLl != null) {
                mNoNetworkTipLl.setVisibility(View.GONE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setIcon(R.drawable.ic_nodata_no_net);
                mEmptyView.setEmptyText(CubeUI.getInstance().getApplicationContext().getString(R.string.no_data_no_net_tip));
            }
            if (mNoNetworkTipLl != null) {
                mNoNetworkTipLl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row, including the header, each time the fragment resumes.
        mAdapter.notifyDataSetChanged();
        Log.d("===", "===回到onResume===");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed only when the host activity is finishing or already destroyed;
        // isDestroyed is checked only from API 17, where it is available. If neither holds, both
        // listeners stay registered.
        if (getActivity().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            LogUtil.i(TAG, "activity is finishing");
            NetworkStateReceiver.getInstance().removeNetworkStateChangedListener(this);
            RecentSessionDataCenter.getInstance().removeIRecentSessionDataHandlerListener(this);
            super.onDestroy();
        } else {
            LogUtil.i(TAG, "onDestroy but activity is not finishing ");
            super.onDestroy();
        }
    }

    @Override
    public void onHandlerCompleted(String sessionId, CubeRecentSessionViewModel viewModel) {
        LogUtil.i(TAG, "onHandlerCompleted==> viewModel=" + viewModel + "thread=" + Thread.currentThread().getName());
        // Passes one changed session to the adapter as an insert or an in-place update.
        mAdapter.addOrUpdateItem(viewModel);
    }

    @Override
    public void onHandlerCompleted(List<CubeRecentSessionViewModel> viewModels) {
        LogUtil.i(TAG, "onHandlerCompleted==> viewModels=" + viewModels + "thread=" + Thread.currentThread().getName());
        // Replaces all rows through refreshAdapter, so a null list from the data center is
        // ignored.
        refreshAdapter(viewModels);
    }

    @Override
    public void onRecentSessionRemoved(String sessionId, CubeRecentSessionViewModel viewModel) {
        LogUtil.i(TAG, "onRecentSessionRemoved==> sessionId=" + sessionId + "thread=" + Thread.currentThread().getName());
        // Removes the row by its view model; the session id parameter is only logged.
        mAdapter.removeItem(viewModel);
    }
}
