/*
 * Shows a chat's media messages in a four-column staggered grid, grouped under month headers, with
 * pull-to-refresh, multi-selection and a menu to forward, delete or save what is selected.
 * initView reads the arguments set by newInstance, and initData starts the first query. The
 * presenter answers through querySuccess or queryError; both clear the adapter's selection and
 * replace its data. The adapter reports selection changes through addList and remove, which keep
 * mSelectImageList and mMessageSn in step and show or hide the menu. After a delete, a delayed
 * handler message runs the query again, and onResume also refreshes unless multi-select is on.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.pv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.garsavan.zuobiao.ui.chat.queryfile.adapter.QueryPVAdapter;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnFileSelectChangedListener;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;

import java.util.ArrayList;
import java.util.List;

public class QueryPVFragment extends BaseFragment<QueryPVPresenter> implements SwipeRefreshLayout.OnRefreshListener, OnFileSelectChangedListener, QueryPVContract.View {
    private QueryPVAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter gets this same list instance in initView, before any query result arrives.
     */
    private List<QueryFileSectionViewModel> mFileModelList = new ArrayList<>();
    private RelativeLayout mMenu;//菜单按钮
    private ImageView mShareIv;//转发
    private ImageView mDeleteIv;//删除
    private ImageView mDownloadIv;//下载
    /**
     * The items currently selected, in the order they were added, with no duplicates (addList
     * enforces this).
     */
    private List<QueryFileViewModel> mSelectImageList = new ArrayList<>();
    private boolean mIsMultiSelect;
    private QueryMessageFileActivity activity;
    private String mChatId;
    private SwipeRefreshLayout mRefreshDSrl;
    /**
     * Holds the message serial numbers of mSelectImageList in the same order, and is the list
     * handed to ForwardActivity.
     */
    private ArrayList<Long> mMessageSn = new ArrayList<>();
    private int mSessionType;

    /**
     * The argument keys written here must match the ones initView reads. A fragment built any
     * other way has no arguments, and initView would fail on getArguments().
     */
    public static QueryPVFragment newInstance(String chatId, int sessionType, boolean isMultiSelect) {
        QueryPVFragment fragment = new QueryPVFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_multiSelect", isMultiSelect);
        arguments.putString("chatId", chatId);
        arguments.putInt("sessionType",sessionType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_chat_file;
    }

    @Override
    protected void initView() {
        super.initView();
        mIsMultiSelect = getArguments().getBoolean("is_multiSelect");
        mChatId = getArguments().getString("chatId");
        mSessionType = getArguments().getInt("sessionType");
        mMenu = (RelativeLayout) mRootView.findViewById(R.id.menu_ll);
        mShareIv = (ImageView) mRootView.findViewById(R.id.share_iv);
        mDeleteIv = (ImageView) mRootView.findViewById(R.id.delete_iv);
        mDownloadIv = (ImageView) mRootView.findViewById(R.id.download_iv);
        mRefreshDSrl = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_srl);

        mRefreshDSrl.setColorSchemeResources(R.color.primary);//设置刷新颜色
        //google原生设置进度
        mRefreshDSrl.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.director_file_rv);

        // The cast throws ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (QueryMessageFileActivity) getActivity();
        // The adapter gets two layouts, one for month header rows and one for media items,
        // matching the header and item rows the presenter builds.
        mAdapter = new QueryPVAdapter(R.layout.item_chat_file_time,R.layout.item_chat_pv_image,mFileModelList);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        //刷新界面
        onRefresh();
        mAdapter.setChatId(mChatId);
        EmptyViewUtil.EmptyViewBuilder.getInstance(getActivity())
                .setEmptyText(R.string.no_file_message)
                .setShowText(true)
                .setIconSrc(R.drawable.ic_no_files)
                .setShowIcon(true)
                .bindView(mRecyclerView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mRefreshDSrl.setOnRefreshListener(this);
        mAdapter.setOnFileSelectChangedListener(this);
        // All three menu icons send their clicks to onClick below.
        mDeleteIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mDownloadIv.setOnClickListener(this);
    }

    @Override
    protected QueryPVPresenter createPresenter() {
        return new QueryPVPresenter(getContext(), this);
    }

    @Override
    public void querySuccess(List<QueryFileSectionViewModel> fileViewModelList) {//刷新adapter
        // Only the adapter's selection is cleared here. mSelectImageList and mMessageSn are
        // cleared by deleteSuccess or by setSelect(false).
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(fileViewModelList);
        mRefreshDSrl.setRefreshing(false);//刷新结束
    }

    @Override
    public void queryError(List<QueryFileSectionViewModel> fileList) {
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(fileList);
        mRefreshDSrl.setRefreshing(false);
    }

    @Override
    public void showTips(String tip) {
        ToastUtil.showToast(getActivity(), tip);
    }

    @Override
    public void deleteSuccess() {
        //删除成功后，清空数据，刷新adapter
        mIsMultiSelect = false;
        mSelectImageList.clear();
        mMessageSn.clear();
        activity.Success();
        mAdapter.notifyState(mIsMultiSelect);//刷新
        mAdapter.clearSelectList();//清空选中状态
        isSendBtnEnabled(mSelectImageList);
        // The reload is posted 100 ms later through the handler and is not run inline.
        Message message = handler.obtainMessage(HANDLER);
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each icon id is checked on its own; an unknown view falls through all three checks.
        if (view.getId() == R.id.delete_iv) {//删除
            setMenu();
        }
        if (view.getId() == R.id.share_iv) {//转发
            ForwardActivity.start(getActivity(), mMessageSn);
        }
        if (view.getId() == R.id.download_iv) {//下载
            onDownload();
        }
    }

    /**
     * 删除的弹出窗口
     */
    private void setMenu() {
        // The dialog has a single entry at position 0, which is the delete action shown in red.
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
                switch (position) {
                    case 0:
                       // The presenter reads this list in its loop before it calls deleteSuccess,
                       // and deleteSuccess then clears it. Clearing the list any earlier would
                       // delete nothing.
                       mPresenter.deletePVMessage(mSelectImageList);
                        bottomPopupDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 设置多选状态
     */
    public void setSelect(boolean isMultiSelect, boolean isNotifyData) {
        // Leaving multi-select drops both selection lists. Entering it keeps any existing
        // selection. isNotifyData decides whether every row is rebound.
        if (!isMultiSelect) {
            mSelectImageList.clear();
            mMessageSn.clear();
        }
        mIsMultiSelect = isMultiSelect;
        mAdapter.notifyState(mIsMultiSelect);
        if (isNotifyData) mAdapter.notifyDataSetChanged();
        isSendBtnEnabled(mSelectImageList);
    }


    /**
     * 保存图片到本地
     */
    public void onDownload() {
        mAdapter.saveImage(true);
    }

    @Override
    public void addList(List<QueryFileViewModel> list) {
        //增加时，已选中的不重复添加
        for (int i = 0; i < list.size(); i++) {
            if (!mSelectImageList.contains(list.get(i))) {
                mSelectImageList.add(list.get(i));
                mMessageSn.add(list.get(i).getMessageSn());
            }
        }
        isSendBtnEnabled(mSelectImageList);

    }

    @Override
    public void remove(List<QueryFileViewModel> list) {
        // Removes by value, not by index: the first equal model and the first equal serial number.
        // Items that were never selected change nothing.
        for (int i = 0; i < list.size(); i++) {
            mSelectImageList.remove(list.get(i));
            mMessageSn.remove(list.get(i).getMessageSn());
        }
        isSendBtnEnabled(mSelectImageList);

    }

    //判断菜单按钮是否隐藏或显示
     private void isSendBtnEnabled(List<QueryFileViewModel> list) {
        //不为空，为True
        boolean isBool = list != null && list.size() != 0;
        mMenu.setVisibility(isBool ? View.VISIBLE : View.GONE);
        mRefreshDSrl.setEnabled(!isBool);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned off only in querySuccess or queryError.
        mRefreshDSrl.setRefreshing(true);
        mPresenter.queryPVMessage(mChatId, mSessionType);
    }
    public static final int HANDLER = 1;

    //延时handler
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

    @Override
    public void onResume() {
        super.onResume();
        activity.Success();//修改文件的状态
        // Refreshing in multi-select would call clearSelectList in querySuccess and wipe the
        // user's selection in the adapter.
        if (!mIsMultiSelect) {//不是多选状态下重新刷新界面
            onRefresh();
        }
    }
}
