/*
 * Shows one group file's name, icon, size and preview note, and lets the user download it, open a
 * finished copy with another app, or forward it. initView reads the serialized GroupFileViewModel
 * from the intent, and initData uses the local path and GroupFileManager's download state to pick
 * the ready, downloading or not-downloaded layout. Download progress reaches the screen through a
 * listener registered with GroupFileManager under the file's sn and this class's TAG. That
 * listener is removed on success, on failure or in onDestroy. isFileExists and mFile are shared by
 * initData, the listener and onClick, and decide whether a tap opens the file or downloads it.
 */
package com.garsavan.zuobiao.ui.chat.group.file.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 群文件详情界面
 */
public class GroupFileDetailsActivity extends BaseActivity<GroupFileDetailsPresenter> implements GroupFileDetailsContract.View {
    /**
     * Used together with the file's sn as the key when adding and removing this screen's download
     * listener; the image screen uses its own class name, so the two keep separate listeners.
     */
    private static final String TAG = GroupFileDetailsActivity.class.getSimpleName();

    private ImageView mBackIv;
    private TextView mTitleTv;
    private ImageView mMoreIv;

    private ImageView mFileIv;//文件类型
    private TextView mFileNameTv;//文件名
    private TextView mFileSizeTv;//文件大小
    private TextView mFileOnLineTv;//是否可以在线预览
    private TextView mDownloadTv;//下载提示
    private TextView mDownloadingTv;//正在下载
    private ProgressBar mProgressBar;//下载进度条

    private GroupFileViewModel mFileViewModel;
    /**
     * Set true only in initData, for a local copy that is not downloading, and in
     * onDownloadSuccess; onClick relies on it to choose between opening mFile and downloading.
     */
    private boolean isFileExists;//文件是否已下载
    /**
     * Assigned in the same two places that set isFileExists to true, so openFile is only reached
     * after mFile has been set.
     */
    private File mFile;//下载后的文件

    /**
     * The model is nested as "group_file_model" inside a Bundle stored as "bundle"; getArguments
     * reads those same two keys back, so they must change together.
     */
    public static void start(Context context, GroupFileViewModel fileViewModel) {
        Intent intent = new Intent(context, GroupFileDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_file_model", fileViewModel);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Called from initView, so mFileViewModel is filled before initData and any click or download
     * callback reads it.
     */
    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mFileViewModel = (GroupFileViewModel) bundle.getSerializable("group_file_model");
    }

    @Override
    protected GroupFileDetailsPresenter createPresenter() {
        // The Activity is passed both as the Context and as the View that the presenter calls back
        // through updateLocalFileSuccess.
        return new GroupFileDetailsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_file_details;
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs before the view lookups so the model is ready by the time initData fills in the
        // views.
        getArguments();
        mBackIv = findViewById(R.id.go_back);
        mTitleTv = findViewById(R.id.details_title_tv);
        mMoreIv = findViewById(R.id.go_more);

        mFileIv = findViewById(R.id.details_file_iv);
        mFileNameTv = findViewById(R.id.details_file_name_tv);
        mFileSizeTv = findViewById(R.id.details_file_size_tv);
        mFileOnLineTv = findViewById(R.id.details_file_online_tv);
        mDownloadTv = findViewById(R.id.details_download_tv);
        mDownloadingTv = findViewById(R.id.details_downloading_tv);
        mProgressBar = findViewById(R.id.details_download_pb);

    }

    @Override
    protected void initData() {
        super.initData();
        /**
         * 1.显示文件详细信息
         * 2.判断文件是否可以在线预览
         */
        mTitleTv.setText(mFileViewModel.fileName);
        FileUtil.setFileIcon(mFileIv, mFileViewModel.fileName);
        mFileNameTv.setText(mFileViewModel.fileName);
        mFileSizeTv.setText(FileUtil.formatFileSize(mContext, mFileViewModel.fileSize));

        // The preview wording depends only on FileUtil.isDocument applied to the file name; the
        // size and download state play no part.
        if(FileUtil.isDocument(mFileViewModel.fileName)){
            mFileOnLineTv.setText("该文件支持在线预览，");
        }else{
            mFileOnLineTv.setText("该文件暂不支持在线预览，");
        }

        // Four cases: a file at path that is still downloading is treated as in progress; a file
        // at path that is not downloading can be opened; no file but downloading shows progress;
        // no file and idle shows the download button.
        if (FileUtils.isFileExists(mFileViewModel.path)) {
            if (GroupFileManager.getInstance().isDownloading(mFileViewModel.url)) {
                mDownloadTv.setVisibility(View.GONE);
                mDownloadingTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Reattaches to a download that was started before this screen opened, so its
                // remaining progress and result update these views.
                setDownloadListener(mFileViewModel);
            }else{
                isFileExists = true;
                mFile = new File(mFileViewModel.path);
                // With isFileExists true, a tap on the same view now opens the file instead of
                // downloading it.
                mDownloadTv.setText("用其他应用打开");
            }
        } else {
            isFileExists = false;
            if (GroupFileManager.getInstance().isDownloading(mFileViewModel.url)) {
                mDownloadTv.setVisibility(View.GONE);
                mDownloadingTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                setDownloadListener(mFileViewModel);
            } else {
                mDownloadTv.setVisibility(View.VISIBLE);
                mDownloadingTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(this);
        mMoreIv.setOnClickListener(this);
        mFileOnLineTv.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.details_download_tv:
                // Example: after a finished download, a tap calls FileUtil.openFile with mFile;
                // before that, a tap on Wi-Fi downloads at once, and on mobile data it first shows
                // the data-usage dialog.
                if (isFileExists) {
                    //用其他应用打开
                    FileUtil.openFile(mContext, mFile);
                } else {
                    if (NetworkUtil.isWifi(App.getContext())) {
                        downFile(mFileViewModel);
                    } else {
                        showFluxDialog();
                    }
                }
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.go_more:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        List<String> list = new ArrayList<>();
        list.add("发给好友");

        // The list holds a single entry, so onItemClick ignores position and any tap on an item
        // forwards the file.
        final BottomPopupDialog bottomPopupDialog = new BottomPopupDialog(mContext, list);
        bottomPopupDialog.showCancelBtn(true);
        bottomPopupDialog.setTitleSize(16);
        bottomPopupDialog.show();
        bottomPopupDialog.setCancelable(true);
        bottomPopupDialog.setOnItemClickListener(new BottomPopupDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转到选择好友界面，将群文件转发出去
                ForwardActivity.start(mContext, mFileViewModel.sn);
                overridePendingTransition(R.anim.activity_open, 0);
                bottomPopupDialog.dismiss();
            }
        });
    }

    @Override
    public void updateLocalFileSuccess() {
        //通知群文件目录刷新
        RxBus.getInstance().post("event_refresh_group_file_list", true);
    }

    @Override
    protected void onDestroy() {
        // The model is only set once initView has run, so the check keeps an early destroy from
        // dereferencing null; removing the listener stops later download callbacks from touching
        // this screen's views.
        if (mFileViewModel != null) {
            GroupFileManager.getInstance().removeDownloadListener(mFileViewModel.sn, TAG);
        }
        super.onDestroy();
    }

    /**
     * Registers one listener per file sn and screen TAG. Success and failure remove it first, then
     * post their view changes with runOnUiThread, as progress does, since these callbacks may
     * arrive off the main thread.
     */
    private void setDownloadListener(final GroupFileViewModel item) {
        GroupFileManager.getInstance().addDownloadListener(item.sn, TAG, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onStartDownload() {
                mDownloadTv.setVisibility(View.GONE);
                mDownloadingTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloading(final String size, final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadingTv.setText("下载中...(" + size + ")");
                        // progress is passed unchanged to the ProgressBar, and size is shown as
                        // received inside the "下载中..." label.
                        mProgressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadSuccess(File file) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flips the screen to the ready state, so the next tap on mDownloadTv
                        // opens the new file instead of starting another download.
                        isFileExists = true;
                        mDownloadTv.setVisibility(View.VISIBLE);
                        mDownloadingTv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mDownloadTv.setText("用其他应用打开");
                        mFile = file;
                    }
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Restores the download button with isFileExists still false, so the user
                        // can retry with another tap.
                        mDownloadTv.setVisibility(View.VISIBLE);
                        mDownloadingTv.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        showErrorDialog();
                    }
                });
            }
        });
    }

    private void downFile(GroupFileViewModel fileViewModel) {
        // The listener is added before downloadFile so that callbacks fired as soon as the
        // download begins already find it.
        setDownloadListener(mFileViewModel);
        GroupFileManager.getInstance().downloadFile(fileViewModel);
    }

    private void showErrorDialog() {
        // The failure callback can arrive after the screen has closed; the check skips building a
        // dialog for an Activity that is already destroyed.
        if (isDestroyed()) return;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_error, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither Back nor an outside touch closes the dialog; only the confirm button does.
        dialog.setCancelable(false);

        TextView confirmTv = view.findViewById(R.id.dialog_confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showFluxDialog() {
        // Same destroyed-Activity check as the error dialog before any view is inflated.
        if (isDestroyed()) return;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_group_file_flux, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView titleTv = view.findViewById(R.id.dialog_flux_title_tv);
        TextView messageTv = view.findViewById(R.id.dialog_flux_message_tv);
        TextView cancelTv = view.findViewById(R.id.dialog_flux_cancle_tv);
        TextView continueTv = view.findViewById(R.id.dialog_flux_continue_tv);
        titleTv.setText("流量提醒");
        messageTv.setText("当前在非WiFi环境，下载文件将消耗一定流量，是否继续？");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Continue starts the same downFile path as a Wi-Fi tap; cancel only closes the dialog,
        // with no download and no state change.
        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downFile(mFileViewModel);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
