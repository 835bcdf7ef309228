/*
 * Shows the file messages of one chat as a month-sectioned list with pull-to-refresh, and lets the
 * user multi-select files to share, delete or download. Each refresh shows the spinner and asks
 * the presenter to query. The presenter answers through querySuccess or queryError, which hand the
 * sections to the adapter and stop the spinner. The adapter reports selection changes through
 * addList and remove, which keep the selected view models and their message serial numbers in two
 * parallel lists that feed deletion and forwarding. A delete ends in deleteSuccess, which leaves
 * multi-select and schedules a refresh through the handler.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.file;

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
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnDownLoadListener;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnFileSelectChangedListener;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Des 聊天文件界面
 */
public class QueryFileFragment extends BaseFragment<QueryFilePresenter> implements SwipeRefreshLayout.OnRefreshListener,QueryFileContract.View, OnDownLoadListener,OnFileSelectChangedListener {
    /** 刷新 */
    public static final int HANDLER = 1;
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and initView, which reads
     * them back.
     */
    private final static String CHAT_ID = "chatId";
    private final static String SESSION_TYPE = "sessionType";

    private ImageView mShareIv;
    private ImageView mDeleteIv;
    private ImageView mDownloadIv;

    private String mChatId;
    private int mSessionType;

    private RelativeLayout mMenu;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshDSrl;
    private QueryFileAdapter mAdapter;
    private List<QueryFileSectionViewModel> mFileModelList = new ArrayList<>();
    /**
     * Current selection. mMessageSn holds the serial number of each entry in the same order, and
     * both lists are cleared together when multi-select ends or a delete finishes.
     */
    private List<QueryFileViewModel> mSelectFileList = new ArrayList<>();

    private QueryMessageFileActivity activity;
    private ArrayList<Long> mMessageSn = new ArrayList<>();
    private boolean mIsMultiSelect;
    /**
     * Last completion flag reported by DownLoadStatu; while it is true, onResume skips its
     * automatic refresh.
     */
    private boolean isDownload;

    /**
     * Builds the fragment with the arguments bundle that initView reads. An instance made with the
     * bare constructor has no arguments, so initView would fail on getArguments().
     */
    public static QueryFileFragment newInstance(String chatId, int sessionType) {
        QueryFileFragment fragment = new QueryFileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHAT_ID, chatId);
        bundle.putInt(SESSION_TYPE, sessionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_chat_file;
    }

    @Override
    protected void initView() {
        super.initView();
        mChatId = getArguments().getString(CHAT_ID);
        mSessionType = getArguments().getInt(SESSION_TYPE);
        // The host must be QueryMessageFileActivity, or this cast throws ClassCastException;
        // deleteSuccess and onResume call into this reference.
        activity = (QueryMessageFileActivity) getActivity();

        mAdapter = new QueryFileAdapter(R.layout.item_chat_file_time, R.layout.item_chat_file, mFileModelList);
        mMenu = (RelativeLayout) mRootView.findViewById(R.id.menu_ll);
        mShareIv = (ImageView) mRootView.findViewById(R.id.share_iv);
        mDeleteIv = (ImageView) mRootView.findViewById(R.id.delete_iv);
        mDownloadIv = (ImageView) mRootView.findViewById(R.id.download_iv);
        mRefreshDSrl = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_srl);
        mRefreshDSrl.setColorSchemeResources(R.color.primary);
        // Converts 60 dp into pixels for the spinner's end offset; at a display density of 3 this
        // yields 180 px.
        int refreshSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, getResources().getDisplayMetrics());
        //第二个参数和第三个参数分别指定src相对起始动画位置的start和end，true表示缩放
        mRefreshDSrl.setProgressViewOffset(false, 0, refreshSize);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.director_file_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the first query, then binds an empty-state text and icon to the recycler.
        onRefresh();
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
        // The three menu icons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        mDeleteIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mDownloadIv.setOnClickListener(this);
    }

    @Override
    protected QueryFilePresenter createPresenter() {
        return new QueryFilePresenter(getContext(),this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.delete_iv) {
            setMenu();
        }

        // Forwarding receives the serial numbers collected by addList, so it covers the current
        // selection.
        if (view.getId() == R.id.share_iv) {
            //分享
            ForwardActivity.start(getActivity(), mMessageSn);
        }

        if (view.getId() == R.id.download_iv) {
            mAdapter.FileDownload(true);
            onRefresh();
        }
    }

    @Override
    public void querySuccess(List<QueryFileSectionViewModel> list) {
        // Clearing the adapter's selection before swapping in the data drops selections that
        // belonged to the previous result.
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(list);
        mRefreshDSrl.setRefreshing(false);
    }

    @Override
    public void queryError(List<QueryFileSectionViewModel> list) {
        // Handled the same way as success: the presenter passes an empty list here, so the list
        // empties and the spinner stops.
        mAdapter.clearSelectList();
        mAdapter.refreshDataList(list);
        mRefreshDSrl.setRefreshing(false);
    }

    @Override
    public void showTips(String message) {
        ToastUtil.showToast(getActivity(), Toast.LENGTH_SHORT,message);
    }

    @Override
    public void deleteSuccess() {
        // Returns to single mode before notifying the adapter. isSendBtnEnabled, called with the
        // now-empty list, hides the menu and re-enables pull-to-refresh.
        mIsMultiSelect = false;
        mSelectFileList.clear();
        mMessageSn.clear();
        activity.Success();
        mAdapter.notifyState(mIsMultiSelect);
        isSendBtnEnabled(mSelectFileList);
        // The reload runs on the handler after 100 ms, where handleMessage maps HANDLER to
        // onRefresh.
        Message message = handler.obtainMessage(HANDLER);
        handler.sendMessageDelayed(message,100);
    }

    /**
     * Switches multi-select on or off. Turning it off also clears both selection lists, and the
     * menu and refresh state then follow from the resulting selection.
     */
    public void setSelect(boolean isMultiSelect, boolean needNotify) {
        if (!isMultiSelect) {
            mSelectFileList.clear();
            mMessageSn.clear();
        }
        mIsMultiSelect = isMultiSelect;
        mAdapter.notifyState(mIsMultiSelect);
        if (needNotify) {
            mAdapter.notifyDataSetChanged();
        }
        isSendBtnEnabled(mSelectFileList);
    }

    //弹出删除确认菜单
    private void setMenu() {
        // Marks item 0, the only entry, as the red one.
        int redPosition = 0;

        List<String> itemList = new ArrayList<>();
        itemList.add(getString(R.string.delete));

        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(getActivity(), itemList);

        bottomPopupDialog.setTitleText(getString(R.string.is_or_no_delete_the_file));
        bottomPopupDialog.setRedPosition(redPosition);
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.showCancelBtn(true);

        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                switch (index) {
                    case 0:
                        // Deletes the fragment's current selection; the presenter reports back
                        // through deleteSuccess.
                        mPresenter.deleteFileMessage(mSelectFileList);
                        bottomPopupDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void addList(List<QueryFileViewModel> list) {
        // Skips models that are already selected, so reporting the same file again never
        // duplicates it in either list.
        for (int i = 0; i < list.size(); i++) {
            if (!mSelectFileList.contains(list.get(i))) {
                mSelectFileList.add(list.get(i));
                mMessageSn.add(list.get(i).getMessageSn());
            }
        }
        isSendBtnEnabled(mSelectFileList);
    }

    @Override
    public void remove(List<QueryFileViewModel> list) {
        for (int i = 0; i < list.size(); i++) {
            mSelectFileList.remove(list.get(i));
            // Boxing to Long selects remove(Object), so the matching serial number is removed by
            // value rather than treated as an index.
            mMessageSn.remove(Long.valueOf(list.get(i).getMessageSn()));
        }
        isSendBtnEnabled(mSelectFileList);
    }

    // 设置发送区域按钮状态
    private void isSendBtnEnabled(List<QueryFileViewModel> list) {
        // The action menu shows only while at least one file is selected, and pull-to-refresh
        // stays disabled for that time so a pull cannot reload the list under the selection.
        mMenu.setVisibility(list == null || list.size() == 0 ? View.GONE : View.VISIBLE);
        mRefreshDSrl.setEnabled(list == null || list.size() == 0);
    }


    @Override
    public void onRefresh() {
        // Sets the spinner explicitly because this runs from initData, the handler, onResume and
        // the download click, as well as from a user pull.
        mRefreshDSrl.setRefreshing(true);
        mPresenter.queryMessageFile(mChatId,mSessionType);
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER:
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void DownLoadStatu(long currentLength, long length, boolean complete) {
        // A true complete flag disables pull-to-refresh and makes onResume skip its reload; a
        // later false report re-enables the refresh and the reload.
        isDownload = complete;
        if (isDownload) {
            mRefreshDSrl.setEnabled(false);
        } else {
            mRefreshDSrl.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the host activity's Success on every resume, then reloads unless the last download
        // report was complete.
        activity.Success();
        if (!isDownload) {
            onRefresh();
        }
    }
}
