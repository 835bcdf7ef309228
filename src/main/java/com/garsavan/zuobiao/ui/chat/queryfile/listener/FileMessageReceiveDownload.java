/*
 * Per-row download callback for a received file message. It holds the row's progress bar,
 * time/sender block and download label, and switches the row into progress mode while bytes
 * arrive. On completion it stores the local file path in the row's view model, shows the time
 * block again and asks the view model to drop the listener registered under its message serial
 * number.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.listener;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;

import cube.service.message.FileMessage;

/**
 * 接收文件消息的监听回调（下载）
 */
public class FileMessageReceiveDownload implements FileMessageDownloadListener {

    private final TextView fileDownloadTv;
    private final LinearLayout timeFromLl;
    private QueryFileViewModel mData;
    private final ProgressBar progressbar;

    public FileMessageReceiveDownload(QueryFileViewModel mData, BaseRecyclerViewHolder holder) {
        this.mData = mData;
        this.progressbar = (ProgressBar) holder.getView(R.id.progressbar);
        this.timeFromLl = (LinearLayout) holder.getView(R.id.time_from_ll);
        this.fileDownloadTv = (TextView) holder.getView(R.id.download_tv);
    }

    @Override
    public void onDownloading(FileMessage fileMessage, long downloadBytes, long totalBytes) {
        LogUtil.i("文件消息正在接收：" + downloadBytes);
        showProgressNum(downloadBytes, totalBytes);
    }

    /**
     * Each progress update hides the time block and download label and shows the bar, so the row
     * stays in progress mode until onDownloadCompleted runs.
     */
    private void showProgressNum(long downloadBytes, long totalBytes) {
        /*将文件大小的进度du转换成百分比的形式*/
        progressbar.setVisibility(View.VISIBLE);
        timeFromLl.setVisibility(View.GONE);
        fileDownloadTv.setVisibility(View.GONE);
        double mProgress = Double.longBitsToDouble(downloadBytes) / Double.longBitsToDouble(totalBytes);
        int progress = (int) (mProgress * 100);
        progressbar.setProgress(progress);
    }

    @Override
    public void onDownloadCompleted(FileMessage fileMessage) {
        LogUtil.e("onDownloadCompleted....");
        // A null message leaves the row in progress mode and the listener still registered.
        if (fileMessage != null) {
            progressbar.setVisibility(View.GONE);
            mData.setFilePath(fileMessage.getFile().getPath());
            timeFromLl.setVisibility(View.VISIBLE);
            mData.removeFileMessageDownloadListener(mData.getMessageSn());
        }
    }
}
