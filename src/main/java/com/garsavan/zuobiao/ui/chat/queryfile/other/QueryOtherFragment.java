/*
 * Lists a chat's non-document files grouped by month, with pull-to-refresh, multi-select and a
 * bottom menu to share, delete or download the selection. The presenter loads data on each refresh
 * and hands back a sectioned list through querySuccess or queryError. The adapter reports
 * selection changes through addList and remove, which keep mSelectFileList and the parallel
 * mMessageSn list in step. Whether refresh is allowed depends on both the selection and the last
 * status broadcast from DownListenerManager, which the fragment joins in initView and leaves in
 * onDestroy.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.other;

import android.widget.Toast;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.cubeware.widgets.emptyview.EmptyViewUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseFragment;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.QueryFileAdapter;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.DownListenerManager;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnDownLoadListener;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnFileSelectChangedListener;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他文件查询
 */
public class QueryOtherFragment extends BaseFragment<QueryOtherPresenter> implements SwipeRefreshLayout.OnRefreshListener, OnDownLoadListener, OnFileSelectChangedListener, QueryOtherContract.View {
    /**
     * Message code that the handler maps to a reload.
     */
    public static final int HANDLER = 1;
    private QueryFileAdapter mAdapter;
    private List<QueryFileSectionViewModel> mFileModelList = new ArrayList<>();
    private List<QueryFileViewModel> mSelectFileList = new ArrayList<>();
    /**
     * Serial numbers of the selected items, added and removed together with mSelectFileList; share
     * passes this list to ForwardActivity.
     */
    private ArrayList<Long> mMessageSn = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private QueryMessageFileActivity activity;
    private boolean mIsMultiSelect;
    private String mChatId;
    private int mSessionType;
    private RelativeLayout mMenu;
    private ImageView mShareIv;
    private ImageView mDeleteIv;
    private ImageView mDownloadIv;

    /**
     * Holds the complete flag from the latest download broadcast; while true, refresh is disabled
     * and onResume skips the reload.
     */
    private boolean isDownload;
    private SwipeRefreshLayout mRefreshDSrl;

    /**
     * Chat id and session type travel in the arguments bundle so initView can read them back,
     * including after the fragment is recreated.
     */
    public static QueryOtherFragment newInstance(String chatId, int sessionType) {
        QueryOtherFragment fragment = new QueryOtherFragment();
        // Supply needed arguments as an argument.
        Bundle args = new Bundle();
        args.putString("chatId", chatId);
        args.putInt("sessionType", sessionType);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_chat_file;
    }

    @Override
    protected void initView() {
        super.initView();

        mChatId = getArguments().getString("chatId");
        mSessionType = getArguments().getInt("sessionType");

        activity = (QueryMessageFileActivity) getActivity();

        mAdapter = new QueryFileAdapter(R.layout.item_chat_file_time, R.layout.item_chat_file, mFileModelList) {

        };

        mMenu = (RelativeLayout) mRootView.findViewById(R.id.menu_ll);
        mShareIv = (ImageView) mRootView.findViewById(R.id.share_iv);
        mDeleteIv = (ImageView) mRootView.findViewById(R.id.delete_iv);
        mDownloadIv = (ImageView) mRootView.findViewById(R.id.download_iv);
        mRefreshDSrl = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_srl);
        mRefreshDSrl.setColorSchemeResources(R.color.primary);
        // Offsets the refresh spinner by 60 dp converted to pixels for the screen density, e.g.
        // 120 px at density 2.0.
        mRefreshDSrl.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.director_file_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // From here on every DownListenerManager broadcast reaches DownLoadStatu, until onDestroy
        // unregisters.
        DownListenerManager.getInstance().registerListtener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当状态改变时会调用这个方法
                //newState:当前状态
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当recyclerList滑动的时候回调用这个方法
                //dx，dy表示水平和竖直方向滑动的距离

            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshDSrl.setOnRefreshListener(this);
        mAdapter.setOnFileSelectChangedListener(this);

        // The three menu icons share onClick, which branches on the view id.
        mDeleteIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mDownloadIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        onRefresh();
        EmptyViewUtil.EmptyViewBuilder.getInstance(getActivity())
                .setEmptyText(R.string.no_file_message)
                .setShowText(true)
                .setIconSrc(R.drawable.ic_no_files)
                .setShowIcon(true)
                .bindView(mRecyclerView);
    }

    @Override
    protected QueryOtherPresenter createPresenter() {
        return new QueryOtherPresenter(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Delete first asks for confirmation in setMenu; share forwards the selected serial
        // numbers; download hands the request to the adapter.
        if (v.getId() == R.id.delete_iv) {
            setMenu();
        }
        if (v.getId() == R.id.share_iv) {
            ForwardActivity.start(getActivity(), mMessageSn);
        }
        if (v.getId() == R.id.download_iv) {
            mAdapter.FileDownload(true);
        }
    }

    @Override
    public void querySuccess(List<QueryFileSectionViewModel> allFile) {
        // The adapter's selection is cleared before the new data replaces the list, and the
        // spinner stops; queryError does the same with whatever list the presenter passes.
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(allFile);
        mRefreshDSrl.setRefreshing(false);
    }

    @Override
    public void queryError(List<QueryFileSectionViewModel> allFile) {
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(allFile);
        mRefreshDSrl.setRefreshing(false);
    }


    @Override
    public void showTips(String msg) {
        ToastUtil.showToast(getContext(), Toast.LENGTH_SHORT, msg);
    }

    @Override
    public void deleteSuccess() {
        // Leaves multi-select mode and empties both selection lists, then informs the activity and
        // adapter; isSendBtnEnabled then hides the menu and re-enables refresh.
        mIsMultiSelect = false;
        mSelectFileList.clear();
        mMessageSn.clear();
        //当前的状态
        activity.Success();
        mAdapter.notifyState(mIsMultiSelect);
        isSendBtnEnabled(mSelectFileList);

        // The reload is posted through the handler to run 100 ms later, not called directly.
        Message message = handler.obtainMessage(HANDLER);
        handler.sendMessageDelayed(message, 100);
    }


    /**
     * Turning multi-select off drops the whole selection. isNotify decides whether every row is
     * rebound, and the menu and refresh state are recomputed either way.
     */
    public void setSelect(boolean isMultiSelect, boolean isNotify) {
        if (!isMultiSelect) {
            mSelectFileList.clear();
            mMessageSn.clear();
        }
        mIsMultiSelect = isMultiSelect;
        mAdapter.notifyState(isMultiSelect);
        if (isNotify) {
            //刷新adapter显示ui
            mAdapter.notifyDataSetChanged();
        }
        isSendBtnEnabled(mSelectFileList);
    }

    /**
     * Shows a one-item confirmation sheet; item 0 is the highlighted delete, which passes the
     * current selection to the presenter and closes the sheet. Cancel leaves the selection
     * untouched.
     */
    private void setMenu() {
        //item的内容
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.delete));
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(getActivity(), list);
        bottomPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_file));
        bottomPopupDialog.setRedPosition(0);
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    mPresenter.deleteFileMessage(mSelectFileList);
                    bottomPopupDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void addList(List<QueryFileViewModel> fileHelperList) {
        //加入到集合中
        for (int i = 0; i < fileHelperList.size(); i++) {
            // Items already selected are skipped, so an item and its serial number are never added
            // twice.
            if (!mSelectFileList.contains(fileHelperList.get(i))) {
                mSelectFileList.add(fileHelperList.get(i));
                mMessageSn.add(fileHelperList.get(i).getMessageSn());
            }
        }
        isSendBtnEnabled(mSelectFileList);
    }

    @Override
    public void remove(List<QueryFileViewModel> fileHelperList) {
        //集合中清除数据
        for (int i = 0; i < fileHelperList.size(); i++) {
            // Both the item and its serial number are removed by value; an item that is not
            // selected leaves both lists unchanged.
            mSelectFileList.remove(fileHelperList.get(i));
            mMessageSn.remove(fileHelperList.get(i).getMessageSn());
        }
        isSendBtnEnabled(mSelectFileList);
    }


    /**
     * Menu visibility and refresh both follow the selection: one selected item shows the menu and
     * disables pull-to-refresh, while a null or empty list hides the menu and enables refresh.
     */
    private void isSendBtnEnabled(List<QueryFileViewModel> selectFileList) {
        //上方布局的隐藏
        mMenu.setVisibility((selectFileList == null || selectFileList.size() == 0) ? View.GONE : View.VISIBLE);
        //有选中项时禁止下拉刷新
        mRefreshDSrl.setEnabled(selectFileList == null || selectFileList.size() == 0);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner before querying, so automatic reloads display it too; querySuccess or
        // queryError turns it off.
        mRefreshDSrl.setRefreshing(true);
        mPresenter.queryMessageOhter(mChatId, mSessionType);
    }

    @Override
    public void DownLoadStatu(long current, long total, boolean complete) {
        isDownload = complete;
        if (isDownload) {
            mRefreshDSrl.setEnabled(false);
        } else {
            mRefreshDSrl.setEnabled(mSelectFileList.size() == 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the activity on each resume, then reloads unless the last broadcast reported
        // complete.
        activity.Success();
        if (!isDownload) {
            onRefresh();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; HANDLER messages trigger
     * onRefresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER:
                    onRefresh();
                    break;
            }
        }
    };

}
