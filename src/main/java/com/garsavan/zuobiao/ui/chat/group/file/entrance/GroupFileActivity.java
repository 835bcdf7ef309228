/*
 * Shows a group's shared files in a paged list with pull-to-refresh, load-more, keyword search,
 * multi-select actions (forward, download, delete) and uploads of files picked from local storage.
 * User actions and event-bus messages are turned into GroupFilePresenter calls, and the presenter
 * reports back through the GroupFileContract.View callbacks in the lower half of the class, which
 * update the adapter, the empty-state views and the paging cursor fields. Two flags shape most
 * branches: isLongPress for multi-select mode and isSearch for search mode, and back handling
 * leaves them in that order before the screen closes. mAllFiles mirrors the unfiltered loaded list
 * so search can be left without a new query.
 */
package com.garsavan.zuobiao.ui.chat.group.file.entrance;

import android.widget.Toast;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.functions.Action1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garsavan.cubeware.rx.RxPermissionUtil;
import com.garsavan.cubeware.ui.chat.activity.filemanager.FileActivity;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.KeyBoardUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.ToastUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.schedule.widget.DividerItemDecoration;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileListViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.details.GroupFileDetailsActivity;
import com.garsavan.zuobiao.ui.chat.group.file.details.GroupFileDetailsImageActivity;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;
import com.garsavan.zuobiao.ui.chat.group.file.upload.GroupFileUploadActivity;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.FileUtils;
import com.garsavan.zuobiao.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 群文件列表页面
 */

public class GroupFileActivity extends BaseActivity<GroupFilePresenter> implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, GroupFileContract.View {

    private ImageView mGoBackIv;
    private ImageView mFileLoadIv;
    private TextView mLoadTv;
    private RelativeLayout mLoadRl;
    private RelativeLayout mTitleBarRl;
    private ImageView mFileAddIv;
    private LinearLayout mFileSearchLl;
    private ClearEditText mFileSearchEdt;
    private RecyclerView mRecyclerView;
    private GroupFileAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    private ImageView mNoDataIv;
    private TextView mNoDataTv;

    private TextView mForwardTv;
    private TextView mDownloadTv;
    private TextView mDeleteTv;

    private TextView mCancelTv;
    private LinearLayout mGroupFileLl;

    /**
     * Read from the launching intent in initView; 0 when the "groupId" extra is absent, and this
     * id is passed to every presenter query.
     */
    private long mGroupId;
    private String mChatId;
    private AlertDialog mErrorDialog;

    private List<GroupFileViewModel> mAllFiles = new ArrayList<>();
    private List<Long> mSelectList;// 保存选择文件数据源位置的list
    private boolean isLongPress;//标记出现多选
    private boolean isSearch;//标记出现搜索
    /**
     * Recomputed on each load-more request rather than kept in step with the data.
     */
    private boolean isLoadMoreEnd;

    /**
     * Paging state: mRemoteLastId is the server's lastId, mNextId is the fileId of the last loaded
     * item and is sent as the cursor for the next page, and mTotal is the server's file count;
     * mNextId is updated by both page callbacks, while mRemoteLastId and mTotal are set only by a
     * first-page result carrying a lastId.
     */
    private String mRemoteLastId;
    private String mNextId;
    private int mTotal;
    /**
     * Page size for both first-page and next-page queries.
     */
    private int mPageLimit = 20;

    /**
     * Launches with request code 1003; the screen finishes with RESULT_OK and an empty intent when
     * onBack leaves it normally.
     */
    public static void start(Activity activity, long groupId, String chatId) {
        Intent intent = new Intent(activity, GroupFileActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("chatId", chatId);
        activity.startActivityForResult(intent, 1003);
    }

    private void getArguments() {
        mGroupId = getIntent().getLongExtra("groupId", 0);
        mChatId = getIntent().getStringExtra("chatId");
    }

    @Override
    protected GroupFilePresenter createPresenter() {
        return new GroupFilePresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_file;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before initData, which is called with mGroupId already filled in.
        getArguments();

        mGoBackIv = (ImageView) findViewById(R.id.go_back);

        mLoadRl = (RelativeLayout) findViewById(R.id.group_file_load_rl);
        mTitleBarRl = (RelativeLayout) findViewById(R.id.group_file_title_bar);
        mFileLoadIv = (ImageView) findViewById(R.id.group_file_load);
        mLoadTv = (TextView) findViewById(R.id.group_file_load_tv);
        mFileAddIv = (ImageView) findViewById(R.id.group_file_add);

        mFileSearchLl = (LinearLayout) findViewById(R.id.search_ll);
        mFileSearchEdt = (ClearEditText) findViewById(R.id.search_edt);

        mForwardTv = (TextView) findViewById(R.id.group_file_forward_tv);
        mDownloadTv = (TextView) findViewById(R.id.group_file_download_tv);
        mDeleteTv = (TextView) findViewById(R.id.group_file_delete_tv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);

        mNoDataIv = (ImageView) findViewById(R.id.group_no_data_iv);
        mNoDataTv = (TextView) findViewById(R.id.group_no_data_tv);
        mGroupFileLl = (LinearLayout) findViewById(R.id.group_file_ll);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_file_srl);
        mRefreshLayout.setColorSchemeResources(R.color.primary);
        mRecyclerView = (RecyclerView) findViewById(R.id.group_file_rv);
        // The numeric arguments are passed straight to the project's DividerItemDecoration.
        DividerItemDecoration recyclerviewDecor = new DividerItemDecoration(this, 2, 1,
                getResources().getColor(R.color.primary_divider));
        mRecyclerView.addItemDecoration(recyclerviewDecor);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new GroupFileAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        super.initData();

        // Two first-page queries are issued back to back: the local one fills the list quickly,
        // and the remote one later replaces it through queryPreviousPageSuccess.
        queryPreviousPage(true);//本地优先展示
        queryPreviousPage(false);//请求接口
        // Fills the upload-count badge via queryUploadListSuccess.
        mPresenter.queryUploadList(mGroupId);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mGoBackIv.setOnClickListener(this);
        mFileLoadIv.setOnClickListener(this);
        mFileAddIv.setOnClickListener(this);

        mForwardTv.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);

        mCancelTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        // Registers onLoadMoreRequested, which the adapter calls when the list scrolls to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mFileSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The empty-state text is switched to the search message before any result
                // arrives. An empty query shows that state instead of querying; emptied by
                // "取消" (search left), the whole list shows again.
                mNoDataTv.setText("没有搜索到相关的文件");
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mRecyclerView.setVisibility(isSearch ? View.GONE : View.VISIBLE);
                    mNoDataIv.setVisibility(isSearch ? View.VISIBLE : View.GONE);
                    mNoDataTv.setVisibility(isSearch ? View.VISIBLE : View.GONE);
                } else {
                    mPresenter.queryGroupFileByKey(mGroupId, s.toString().trim());
                }
            }
        });

        mFileSearchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Guards against the listener being attached to another view; only the search box
                // is handled.
                if (v.getId() == mFileSearchEdt.getId()) {
                    if (hasFocus) {
                        // Entering search hides the title bar, shows the cancel button and turns
                        // off pull-to-refresh; with an empty query the list is cleared and
                        // load-more disabled until results or an exit restore them.
                        isSearch = true;//进入搜索
                        mTitleBarRl.setVisibility(View.GONE);
                        mCancelTv.setVisibility(View.VISIBLE);
                        mRefreshLayout.setEnabled(false);
                        if (mFileSearchEdt.getText().toString().length() == 0) {
                            mAdapter.setNewData(null);
                            mAdapter.setEnableLoadMore(false);
                        }
                    } else {
                        mTitleBarRl.setVisibility(View.VISIBLE);
                        mCancelTv.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mNoDataIv.setVisibility(View.GONE);
                        mNoDataTv.setVisibility(View.GONE);
                        mRefreshLayout.setEnabled(true);
                        mAdapter.setEnableLoadMore(true);
                        // Losing focus with text still in the box keeps isSearch true, so paging
                        // callbacks keep leaving the adapter alone and load-more still ends at
                        // once.
                        if (mFileSearchEdt.getText().toString().length() == 0) {
                            isSearch = false;
                        }
                    }
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isLongPress) {
                    // The toast fires when 9 items are already selected and another unselected item is tapped.
                    boolean selected = mSelectList.contains((long)position);
                    if (selected || mAdapter.getSelectedNumber() < 9) {
                        mAdapter.setSelected(position, !selected);
                    } else {
                        ToastUtil.showToast(mContext, "你最多可以选择9个文件");
                    }
                } else {
                    // Outside multi-select a tap opens details: image files, as judged by
                    // FileUtil.isImage on the name, go to the image viewer, all others to the
                    // generic details screen.
                    GroupFileViewModel file = (GroupFileViewModel) adapter.getItem(position);
                    if (file != null) {
                        //打开文件详情
                        if (FileUtil.isImage(file.fileName)) {
                            GroupFileDetailsImageActivity.start(mContext, file);
                        } else {
                            GroupFileDetailsActivity.start(mContext, file);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void OnEventMainThread() {
        mRxManager.on("event_refresh_group_file_list", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // A Boolean payload is passed through as the useDb flag of the first-page query; a
                // null or non-Boolean payload falls back to the local query.
                if (o != null && o instanceof Boolean) {
                    boolean isLoadMore = (boolean) o;
                    queryPreviousPage(isLoadMore);
                } else {
                    queryPreviousPage(true);
                }
            }
        });

        mRxManager.on("event_upload_file_number", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Any upload-count event, whatever its payload, re-queries the pending upload list
                // for the badge.
                mPresenter.queryUploadList(mGroupId);
            }
        });
    }

    /**
     * 查询上一页数据
     */
    private void queryPreviousPage(boolean useDb) {
        // Always asks for the first page; useDb true reads the local store and false calls the
        // server, and both answers arrive in queryPreviousPageSuccess.
        mPresenter.queryPreviousPage(mGroupId, mPageLimit, useDb);
    }

    /**
     * 查看更多
     */
    private void queryNextPage() {
        // Uses mNextId as the cursor, so it must come after a first page has set it; the result
        // arrives in queryNextPageSuccess.
        mPresenter.queryNextPage(mGroupId, mNextId, mPageLimit);
    }

    /**
     * 更新本地文件
     */
    public void updateLocalFile(List<GroupFileViewModel> remoteFiles) {
        mPresenter.updateLocalFile(remoteFiles);
    }

    /**
     * 转发选中的文件
     */
    private void forwardMessage(List<GroupFileViewModel> remoteFiles) {
        // Nothing to forward when no file was selected; setCheckedData returns null in that case.
        if (EmptyUtil.isEmpty(remoteFiles)) {
            return;
        }
        // Only each file's sn value is passed to the forward screen.
        ArrayList<Long> ids = new ArrayList<>();
        for (GroupFileViewModel file : remoteFiles) {
            ids.add(file.sn);
        }
        ForwardActivity.start(mContext, ids);
        overridePendingTransition(R.anim.activity_open, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //上传列表
            case R.id.group_file_load:
                GroupFileUploadActivity.start(mContext, mGroupId);
                break;
            //返回按钮
            case R.id.go_back:
                onBack();
                break;
            //添加按钮
            case R.id.group_file_add:
                selectFileFromLocal();
                break;
            //转发
            case R.id.group_file_forward_tv:
                // The selection is read by setCheckedData before setCancelMulti ends multi-select
                // mode, which is why the two calls keep this order.
                forwardMessage(setCheckedData());
                setCancelMulti();
                break;
            //下载
            case R.id.group_file_download_tv:
                downFile(setCheckedData());
                setCancelMulti();
                break;
            //删除
            case R.id.group_file_delete_tv:
                // Unlike forward and download, multi-select is not ended here: deleteFile ends it
                // itself, either at once or when its option dialog is dismissed.
                deleteFile(setCheckedData());
                break;
            //取消
            case R.id.cancel_tv:
                // The cancel button shares back handling, so in search mode it leaves the search.
                onBack();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3 matches the one used in selectFileFromLocal; other request codes are
            // ignored.
            case 3:
                if (resultCode == FileActivity.RESULT_CODE_FILES && data != null) {
                    ArrayList<String> filePathList = data.getStringArrayListExtra("FILE_LIST");
                    // Off Wi-Fi the upload waits for the user to confirm the data-usage dialog; on
                    // Wi-Fi it starts immediately.
                    if (!NetworkUtil.isWifi(mContext)) {//流量提醒给予提示
                        showFluxDialog(filePathList);
                    } else {
                        uploadFiles(filePathList);
                    }
                }
                break;
        }
    }

    private void selectFileFromLocal() {
        RxPermissionUtil.requestStoragePermission(this)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // Only when storage permission is granted is the picker opened; otherwise
                        // a toast explains the refusal and nothing else happens.
                        if (granted) {
                            //跳转本地文件选择页面
                            Intent intent = new Intent(GroupFileActivity.this, FileActivity.class);
                            intent.putExtra("request_code", 3);
                            startActivityForResult(intent, 3);
                            overridePendingTransition(R.anim.activity_open, 0);
                        } else {
                            ToastUtil.showToast(GroupFileActivity.this, Toast.LENGTH_SHORT, getString(R.string.request_storage_permission));
                        }
                    }
                });
    }

    private void uploadFiles(ArrayList<String> filePathList) {
        // Hands the chosen paths, the group id and the chat id to the shared GroupFileManager
        // singleton.
        GroupFileManager.getInstance().uploadFile(this, mGroupId, mChatId, filePathList);
    }

    private void showFluxDialog(final ArrayList<String> filePathList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_group_file_flux, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        // The dialog cannot be dismissed by an outside touch or by back, so only its cancel and
        // continue buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView titleTv = (TextView) view.findViewById(R.id.dialog_flux_title_tv);
        TextView messageTv = (TextView) view.findViewById(R.id.dialog_flux_message_tv);
        TextView cancleTv = (TextView) view.findViewById(R.id.dialog_flux_cancle_tv);
        TextView continueTv = (TextView) view.findViewById(R.id.dialog_flux_continue_tv);

        titleTv.setText("流量提醒");
        messageTv.setText("当前在非WiFi环境，上传文件将消耗一定流量，是否继续？");

        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload starts before the dialog is dismissed; cancel simply drops the picked
                // paths.
                uploadFiles(filePathList);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void showLoading() {
        // Posted to the layout's message queue so the spinner change runs on the main thread; the
        // isRefreshing check skips a redundant toggle.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 选择多个文件
     */
    public void setOpenMulti(int position) {
        // A repeated long press while already in multi-select does nothing; entering creates a
        // fresh, empty selection list that is handed to the adapter together with the pressed
        // position.
        if (!isLongPress) {
            isLongPress = true;
            mSelectList = new ArrayList<>();
            mAdapter.setLongClick(position, true, mSelectList);
            // In multi-select the upload and add controls are hidden and the action bar with
            // forward, download and delete is shown.
            mFileLoadIv.setVisibility(View.GONE);
            mLoadTv.setVisibility(View.GONE);
            mFileAddIv.setVisibility(View.GONE);
            mGroupFileLl.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelMulti() {
        if (isLongPress) {
            isLongPress = false;
            // Position 0 is passed only because the method takes one; the false flag is what
            // leaves selection mode.
            mAdapter.setLongClick(0, false, mSelectList);
            mFileLoadIv.setVisibility(View.VISIBLE);
            mLoadTv.setVisibility(View.VISIBLE);
            mFileAddIv.setVisibility(View.VISIBLE);
            mGroupFileLl.setVisibility(View.GONE);
        }
    }

    /**
     * 下载多选文件
     */
    public void downFile(List<GroupFileViewModel> remoteFiles) {
        if (EmptyUtil.isEmpty(remoteFiles)) {
            return;
        }
        // Downloading is left to the adapter with the selected items.
        mAdapter.downFiles(remoteFiles);
    }

    /**
     * 多选删除文件
     */
    public void deleteFile(final List<GroupFileViewModel> remoteFiles) {
        if (EmptyUtil.isEmpty(remoteFiles)) {
            setCancelMulti();
            return;
        }

        final List<String> remoteFileIds = new ArrayList<>();
        final List<String> localFileIds = new ArrayList<>();

        for (GroupFileViewModel file : remoteFiles) {
            // Only files whose permission value has bit 0x10 set are offered for removal from the
            // group.
            if ((file.permission & 0x10) > 0) {
                remoteFileIds.add(file.fileId);
            }
        }

        for (GroupFileViewModel file : remoteFiles) {
            // A file is offered for removal from this device only when a file exists at its local
            // path.
            if (FileUtils.isFileExists(file.path)) {
                localFileIds.add(file.fileId);
            }
        }

        boolean remoteNoPermission = remoteFileIds.isEmpty();
        boolean localNo = localFileIds.isEmpty();
        // When neither removal is possible, multi-select ends with no dialog shown.
        if (remoteNoPermission && localNo) {
            setCancelMulti();
            return;
        }

        final List<String> bottomDialogContents = new ArrayList<>();
        //没有权限跳过
        if (!remoteNoPermission) {
            bottomDialogContents.add("从群文件中删除");
        }
        //本地存在文件时可从本设备删除
        if (!localNo) {
            bottomDialogContents.add("从本设备中删除");
        }

        // The dialog lists only the options that apply, so an item index does not always map to
        // the same action; the click handler therefore switches on the label text, which must
        // match the strings added above.
        final BottomPopupDialog dialog = new BottomPopupDialog(mContext, bottomDialogContents);
        dialog.showCancelBtn(true);
        dialog.setTitleSize(16);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (bottomDialogContents.get(position)) {
                    case "从群文件中删除":
                        // Success is reported through deleteGroupFileSuccess, which reloads the
                        // list from the local store.
                        mPresenter.deleteGroupFile(mGroupId, remoteFileIds);
                        break;
                    case "从本设备中删除":
                        mPresenter.deleteLocalFile(localFileIds);
                        break;
                }
                dialog.dismiss();
            }
        });

        // Runs on every dismissal, whether after an option or via cancel, so multi-select always
        // ends when the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setCancelMulti();
                dialog.dismiss();
            }
        });
    }

    /**
     * mSelectList holds adapter positions as Long values; each one is mapped to the item at that
     * position in the adapter's current data. Returns null unless positions are selected, so
     * callers check for empty before use.
     */
    private List<GroupFileViewModel> setCheckedData() {
        List<GroupFileViewModel> remoteFiles = null;
        if (EmptyUtil.isNotEmpty(mSelectList)) {
            List<GroupFileViewModel> fileList = mAdapter.getData();
            remoteFiles = new ArrayList<>();
            int size = mSelectList.size();
            for (int i = 0; i < size; i++) {
                remoteFiles.add(fileList.get(mSelectList.get(i).intValue()));
            }
        }

        return remoteFiles;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always goes to the server for the first page.
        queryPreviousPage(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // On ACTION_DOWN the keyboard is closed when KeyBoardUtil decides the touch should hide
        // it, and the event then goes through the normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyBoardUtil.isShouldHideInput(v, ev)) {
                KeyBoardUtil.closeKeyboard(v);
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Other actions bypass Activity.dispatchTouchEvent and do what it does for them: the
            // window's view hierarchy first, then onTouchEvent if no view consumed the event.
            return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }

        return ret;
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Reconnecting reloads the first page from the server and turns load-more back on; while
        // offline load-more stays disabled.
        if (isConnected) {
            queryPreviousPage(false);
            mAdapter.setEnableLoadMore(true);
        } else {
            mAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Loading ends when the adapter already holds mTotal files or the cursor has reached the
        // server's lastId; for example with mTotal 45 and pages of 20, sizes 20 and 40 request
        // more and 45 ends. mTotal starts at 0, so until a page with a lastId has set it, every
        // request ends at once.
        isLoadMoreEnd = mTotal <= mAdapter.getData().size()
                || (EmptyUtil.isNotEmpty(mRemoteLastId) && mRemoteLastId.equals(mNextId));

        // Search results are not paged, so load-more ends immediately while searching.
        if (isLoadMoreEnd || isSearch) {
            mAdapter.loadMoreEnd(true);
            return;
        }

        // Stops any pull-to-refresh spinner before the next-page request goes out.
        hideLoading();
        queryNextPage();
    }

    /**
     * 查询上一页数据返回
     */
    @Override
    public void queryPreviousPageSuccess(GroupFileListViewModel remoteFileList) {
        // An empty or null first page shows the empty state and clears mAllFiles, but does not
        // change the adapter's data or the paging fields.
        if (remoteFileList == null || !EmptyUtil.isNotEmpty(remoteFileList.files)) {
            if (!isSearch) {
                // Outside search the empty-state text is reset to the no-files message,
                // overwriting the search message set by the text watcher.
                mNoDataTv.setText("暂无文件");
            }
            mRecyclerView.setVisibility(View.GONE);
            mNoDataIv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.VISIBLE);
            mAllFiles.clear();
        } else {
            if (!isSearch) {
                mNoDataTv.setText("暂无文件");
            }
            mNoDataIv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (!isSearch) {
                // While searching only mAllFiles is refreshed, leaving the displayed search
                // results in place until search is left.
                mAdapter.setNewData(remoteFileList.files);
            }
            // mAllFiles is the list shown again when search is left: a copy, as the adapter
            // changes its own list.
            mAllFiles = new ArrayList<>(remoteFileList.files);

            //记录分页信息
            if (remoteFileList.lastId != null) {
                // The cursor is the fileId of the page's last file; e.g. with a 20-file page it is
                // files.get(19).fileId.
                mNextId = remoteFileList.files.get(remoteFileList.files.size() - 1).fileId;
                mRemoteLastId = remoteFileList.lastId;
                mTotal = remoteFileList.total;
            }
        }

        // The search bar is shown only when the adapter holds at least one item.
        if (mAdapter.getData().size() > 0) {
            mFileSearchLl.setVisibility(View.VISIBLE);
        } else {
            mFileSearchLl.setVisibility(View.GONE);
        }
    }

    /**
     * 查询下一页数据返回
     */
    @Override
    public void queryNextPageSuccess(GroupFileListViewModel remoteFileList) {
        if (remoteFileList == null || !EmptyUtil.isNotEmpty(remoteFileList.files)) {
            // An empty page marks the end of loading and leaves the cursor unchanged.
            mAdapter.loadMoreEnd(true);
        } else {
            if (!isSearch) {
                // During search the new page is kept in mAllFiles only, so it appears once search
                // is left.
                mAdapter.addData(remoteFileList.files);
            }
            mAdapter.loadMoreComplete();
            // Advances the cursor to this page's last file, which onLoadMoreRequested compares
            // with mRemoteLastId.
            mNextId = remoteFileList.files.get(remoteFileList.files.size() - 1).fileId;

            mAllFiles.addAll(remoteFileList.files);
        }

        if (mAdapter.getData().size() > 0) {
            mFileSearchLl.setVisibility(View.VISIBLE);
        } else {
            mFileSearchLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteGroupFileSuccess() {
        // After removal from the group the list is reloaded from the local store.
        queryPreviousPage(true);
    }

    @Override
    public void updateLocalFileSuccess() {
        // Both the list and the upload badge are refreshed from local data after the local update.
        queryPreviousPage(true);
        mPresenter.queryUploadList(mGroupId);
    }

    /**
     * 创建群文件成功
     */
    @Override
    public void createGroupFileSuccess(GroupFileViewModel model) {
        // A newly created file is picked up by reloading the first page from the server.
        queryPreviousPage(false);
    }

    @Override
    public void queryGroupFileByKeySuccess(List<GroupFileViewModel> groupFiles, String key) {
        if (EmptyUtil.isNotEmpty(groupFiles)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDataIv.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.GONE);

            // The adapter receives the search key together with the matching files.
            mAdapter.setKey(key);
            mAdapter.replaceData(groupFiles);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoDataIv.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.VISIBLE);

            // The empty-state text was already set to the search message by the text watcher.
            mAdapter.setNewData(groupFiles);
        }
    }

    @Override
    public void operationFailed(String operate, String message) {
        // Matching is on the exact operation strings, which must equal those the presenter sends;
        // on a failed page request from either query the list falls back to the local first page,
        // and any other failure is only logged.
        switch (operate) {
            case "查询上一页群文件失败":
            case "查询下一页群文件失败":
                queryPreviousPage(true);
                break;
        }

        LogUtil.e("===operationFailed=====" + operate + message);
    }

    @Override
    public void queryUploadListSuccess(List<GroupFileViewModel> groupFiles) {
        // The badge shows the number of pending uploads and is hidden when none remain.
        if (EmptyUtil.isNotEmpty(groupFiles)) {
            mLoadRl.setVisibility(View.VISIBLE);
            mLoadTv.setText(String.valueOf(groupFiles.size()));
        } else {
            mLoadRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteUploadFileSuccess() {
        // The badge is refreshed after an upload record is removed.
        mPresenter.queryUploadList(mGroupId);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack() {
        // Back first leaves multi-select, then search, and only then closes the screen with
        // RESULT_OK.
        if (isLongPress) {
            setCancelMulti();
        } else if (isSearch) {
            // isSearch is cleared before the text is emptied, so the text watcher's empty-query
            // branch shows the list rather than the empty state. A copy of mAllFiles is given to
            // the adapter so adapter changes do not alter the saved list.
            isSearch = false;
            mAdapter.setKey(null);
            mAdapter.setNewData(new ArrayList<>(mAllFiles));
            mFileSearchEdt.setText("");
            //隐藏键盘
            KeyBoardUtil.closeSoftKeyboard(mContext, mFileSearchEdt);
        } else {
            setResult(RESULT_OK, new Intent());
            super.onBackPressed();
        }
    }

    public void showErrorDialog() {
        // No dialog is built for a destroyed activity.
        if (isDestroyed()) {
            return;
        }

        // An error dialog already showing is dismissed before mErrorDialog is replaced, so at most
        // one is on screen.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_error, null);
        mErrorDialog = new AlertDialog.Builder(mContext).create();
        mErrorDialog.setView(view);
        mErrorDialog.setCanceledOnTouchOutside(false);
        // Only the confirm button closes the dialog, since back and outside touches are disabled.
        mErrorDialog.setCancelable(false);
        TextView confirmTv = (TextView) view.findViewById(R.id.dialog_confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorDialog.dismiss();
            }
        });

        mErrorDialog.show();
    }
}
