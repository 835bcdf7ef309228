/*
 * Shows an image group file in a zoomable PhotoView. initData loads the full local image when it
 * exists and is not downloading, and hides the bottom bar. Otherwise it shows a thumbnail, from
 * the local thumb cache or from thumbUrl, and the download controls. A missing file on Wi-Fi that
 * is at most 1024×1024 bytes is downloaded at once. Download events arrive through a
 * GroupFileManager listener keyed by the file's sn and this class's TAG; on success the thumbnail
 * is replaced by the downloaded file. The listener is removed on success, failure or destroy.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.garsavan.cubeware.rx.RxBus;
import com.garsavan.cubeware.ui.chat.activity.forward.ForwardActivity;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.bottomPopupDialog.BottomPopupDialog;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.base.BaseActivity;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 群文件预览图片界面
 *  1.文件本地存在且未在下载中时，直接显示本地文件
 *  2.否则先显示缩略图
 *  3.文件本地不存在时，wifi环境下且文件不超过1M则自动下载
 *  4.显示下载的操作
 *
 *  PhotoView : 实现了原生图片预览图片的效果
 */
public class GroupFileDetailsImageActivity extends BaseActivity<GroupFileDetailsPresenter> implements GroupFileDetailsContract.View {
    /**
     * Key for this screen's download listener together with the file's sn, kept apart from the
     * document screen's key.
     */
    private static final String TAG = GroupFileDetailsImageActivity.class.getSimpleName();

    private ImageView mBackIv;
    private TextView mTitleTv;
    private ImageView mMore;

    private PhotoView mImageIv;//显示选中的图片
    /**
     * Holds the download button, the progress text and the bar; it is hidden whenever the full
     * image is on screen, since nothing remains to download.
     */
    private RelativeLayout mBottomRl;
    private TextView mDownloadTv;//下载提示
    private TextView mDownloadingTv;//正在下载
    private ProgressBar mProgressBar;

    /**
     * Read once in initView and then shared by initData, the click handlers and the download
     * listener.
     */
    private GroupFileViewModel mFileViewModel;

    /**
     * The Bundle keys written here are the ones getArguments reads, so both must change together.
     */
    public static void start(Context context, GroupFileViewModel fileViewModel) {
        Intent intent = new Intent(context, GroupFileDetailsImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("group_file_model", fileViewModel);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    private void getArguments() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mFileViewModel = (GroupFileViewModel) bundle.getSerializable("group_file_model");
    }

    @Override
    protected GroupFileDetailsPresenter createPresenter() {
        return new GroupFileDetailsPresenter(this, this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_file_details_img;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before initData, which reads mFileViewModel at once.
        getArguments();
        mBackIv = findViewById(R.id.go_back);
        mTitleTv = findViewById(R.id.details_title_tv);
        mMore = findViewById(R.id.go_more);

        mImageIv = findViewById(R.id.details_img_iv);
        mBottomRl = findViewById(R.id.details_bottom_rl);
        mDownloadTv = findViewById(R.id.details_download_tv);
        mDownloadingTv = findViewById(R.id.details_downloading_tv);
        mProgressBar = findViewById(R.id.details_download_pb);

    }

    @Override
    protected void initData() {
        super.initData();
        mTitleTv.setText(mFileViewModel.fileName);

        if(FileUtils.isFileExists(mFileViewModel.path)){
            // A file at path whose url is still downloading is shown as a thumbnail with progress,
            // not loaded as the full image.
            if (GroupFileManager.getInstance().isDownloading(mFileViewModel.url)) {
                //加载缩略图
                loadThumbImage();
                mDownloadTv.setVisibility(View.GONE);
                mDownloadingTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // Reattaches to a download started before this screen opened so its remaining
                // progress and result reach these views.
                setDownloadListener(mFileViewModel);
            }else{
                mBottomRl.setVisibility(View.GONE);
                // Loads the full-size local file straight into the PhotoView.
                GlideUtil.loadImage(new File(mFileViewModel.path), mContext, mImageIv);
            }
        }else{
            //加载缩略图
            loadThumbImage();
            // The progress or button layout is chosen first; the auto-download check below may
            // then start a download on top of it.
            if(GroupFileManager.getInstance().isDownloading(mFileViewModel.url)){
                mDownloadTv.setVisibility(View.GONE);
                mDownloadingTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                setDownloadListener(mFileViewModel);
            }else{
                mDownloadTv.setVisibility(View.VISIBLE);
                mDownloadingTv.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }
            //wifi环境下不超过1M的文件自动下载
            if(NetworkUtil.isWifi(App.getContext()) && mFileViewModel.fileSize <= 1048576L){
                downFile(mFileViewModel);
            }else{
                // Puts the formatted size on the button, so the user sees how much will be
                // downloaded before tapping.
                mDownloadTv.setText("下载（"+ FileUtil.formatFileSize(mContext, mFileViewModel.fileSize)+"）");
            }
        }

    }

    /**
     * 加载缩略图
     * */
    private void loadThumbImage(){
        // The local thumbnail path includes the file id, as the file list caches it, so files with
        // the same name keep separate thumbnails.
        String thumbPath = AppUtil.ABSOLUTE_PATH_APP_THUMB + File.separator+mFileViewModel.fileId + "_" + mFileViewModel.fileName;
        //判断缩略图是否存在
        if(FileUtils.isFileExists(thumbPath)){
            // For fileId 42 and fileName "cat.png" the path checked is the thumb directory plus
            // "/42_cat.png"; a hit loads from disk, and only a miss fetches thumbUrl from the
            // server.
            GlideUtil.loadImage(new File(thumbPath), this, mImageIv);
        }else{
            //否则加载服务器的缩略图
            Glide.with(mContext)
                    .load(mFileViewModel.thumbUrl)
                    .into(mImageIv);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBackIv.setOnClickListener(this);
        mMore.setOnClickListener(this);
        // This screen has no open-with action: the download view always leads to a download, on
        // Wi-Fi at once and otherwise after the data-usage dialog.
        mDownloadTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //下载按钮
            case R.id.details_download_tv:
                // The Wi-Fi check uses the application context; on mobile data showFluxDialog asks
                // before downFile runs.
                if(NetworkUtil.isWifi(App.getContext())){
                    downFile(mFileViewModel);
                }else{
                    showFluxDialog();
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

    private void showDialog(){
        List<String> list = new ArrayList<>();
        list.add("发给好友");

        // The single-entry list means any item tap forwards the file by its sn.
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
                // Called right after the start call so the open animation applies to
                // ForwardActivity.
                overridePendingTransition(R.anim.activity_open,0);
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
        // Guards against a destroy before initView set the model; removal keeps later callbacks
        // away from this screen.
        if (mFileViewModel != null) {
            GroupFileManager.getInstance().removeDownloadListener(mFileViewModel.sn, TAG);
        }
        super.onDestroy();
    }

    /**
     * Same listener shape as the document screen, but success swaps the thumbnail for the
     * downloaded image instead of enabling an open action.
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
                        // size is shown as received; progress goes unchanged to the ProgressBar.
                        mDownloadingTv.setText("下载中...(" + size + ")");
                        mProgressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadSuccess(final File file) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the bottom bar because the full image replaces the thumbnail and
                        // no action remains.
                        mBottomRl.setVisibility(View.GONE);
                        // The runnable can run after the screen has been destroyed, so the image
                        // load is skipped in that case.
                        if(!isDestroyed())
                            GlideUtil.loadImage(file, mContext, mImageIv);
                    }
                });
            }

            @Override
            public void onDownloadFailed(Exception e) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Brings back the download button so the user can retry; the thumbnail
                        // stays on screen.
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
        // The listener is registered before the download starts, so callbacks fired as soon as the
        // download begins already find it.
        setDownloadListener(mFileViewModel);
        GroupFileManager.getInstance().downloadFile(fileViewModel);
    }

    private void showErrorDialog() {
        // Skips the dialog when a late failure arrives after the Activity is destroyed.
        if(isDestroyed()) return;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_error, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog can only be closed with its confirm button.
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

    private void showFluxDialog(){
        // Same destroyed-Activity guard as the error dialog.
        if(isDestroyed()) return;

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
        // Continue runs the same downFile path as a Wi-Fi tap; cancel closes the dialog without
        // downloading.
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
