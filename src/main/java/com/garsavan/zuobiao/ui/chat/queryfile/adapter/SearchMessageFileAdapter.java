/*
 * Lists file-message search results in a RecyclerView and keeps each row's download controls in
 * step with the download state. Each row shows the file name with every occurrence of the search
 * key coloured, plus the sender, time and size. Tapping a row opens FileDetailsActivity for that
 * row. Tapping download records the position in progressList, registers a FileMessageListener
 * keyed by the message SN, and then asks the engine's message service to accept the message. Each
 * bind reads progressList and the message status to choose which views show, and the listener
 * clears the position and stores the local path when a download succeeds.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavan.cubeware.data.model.enmu.CubeFileMessageStatus;
import com.garsavan.cubeware.service.listener.FileMessageDownloadListener;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;
import com.garsavan.zuobiao.ui.chat.queryfile.details.FileDetailsActivity;

import cube.service.CubeEngine;
import cube.service.message.FileMessage;
import cube.service.message.MessageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件适配器
 */
public class SearchMessageFileAdapter extends RecyclerView.Adapter<SearchMessageFileAdapter.ViewHolder> {
    private Context mContext;
    private List<QueryFileViewModel> mChatFileModelList;
    /**
     * The runs of spaces are part of the pattern, so they pad the gap between the date and the
     * time in the time text.
     */
    private String dateFormat = "yyyy-MM-dd       HH:mm  ";
    /**
     * Holds whichever row was bound last; each onBindViewHolder call overwrites it, so click
     * handlers read their row from the list by position instead.
     */
    private QueryFileViewModel mFileModel;
    /**
     * Positions of rows whose download was started from this adapter. Lookups and removals compare
     * Integer values, so a position matches however its Integer was created.
     */
    private List<Integer> progressList = new ArrayList<>();
    /**
     * Search text that onBindViewHolder substitutes into every file name; set it with setKey
     * before rows are bound.
     */
    private String mKey;

    public SearchMessageFileAdapter(Context context) {
        this(context, null);
    }

    public SearchMessageFileAdapter(Context context, List<QueryFileViewModel> fileModels) {
        mContext = context;
        if (fileModels == null) {
            mChatFileModelList = new ArrayList<>();
        }
        mChatFileModelList = fileModels;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Swaps in a new result list and empties progressList, so positions from the old list do not
     * show progress bars on the new rows; notifyDataSetChanged then rebinds every row.
     */
    public void refreshData(List<QueryFileViewModel> fileModels) {
        if (fileModels == null) {
            mChatFileModelList = new ArrayList<>();
        }
        mChatFileModelList = fileModels;
        progressList = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        mFileModel = mChatFileModelList.get(position);
        //文件类型
        FileUtil.setFileIcon(holder.fileHead, mFileModel.getDisplayName());

        Spannable string = new SpannableString(mContext.getString(R.string.file_from) + mFileModel.getFromName());
        // Colours characters 0 and 1 of the combined text, so only the start of the file_from
        // prefix takes the assist_text colour, not the sender name.
        string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.assist_text)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mFileModel.getDisplayName();
        // Wraps each match in a font tag that Html.fromHtml renders as coloured text; with key
        // "ab", "lab.doc" becomes "l<font ...>ab</font>.doc".
        String nameString = mFileModel.getDisplayName().replace(mKey,"<font color='#fa7479'>"+mKey+"</font>");
        Spanned fromHtml = Html.fromHtml(nameString);

        holder.fileNameTv.setText(fromHtml);
        holder.fileFromTv.setText(string);
        holder.fileTimeTv.setText(DateUtil.dateToString(mFileModel.getTime(), dateFormat));
        holder.fileSizeTv.setText("" + FileUtil.formatFileSize(mFileModel.getFileSize()));

        // The position is stored on the progress bar so that the download click and the completion
        // listener can check which row this recycled holder currently shows.
        holder.progressbar.setTag(new Integer(position));

        widgetRecycler(holder, mFileModel, position);

        //点击文件查看详情
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = mChatFileModelList.get(position).getDisplayName();
                String filePath = mChatFileModelList.get(position).getFilePath();
                long fileSize = mChatFileModelList.get(position).getFileSize();
                long messageSn = mChatFileModelList.get(position).getMessageSn();

                FileDetailsActivity.start(mContext, fileName, filePath, fileSize, messageSn, mChatFileModelList.get(position).getCubeMessage());
            }
        });

        holder.fileDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is recorded only once, so repeated taps add no duplicates.
                // progressList is created with the adapter and replaced by refreshData.
                if (!progressList.contains(holder.progressbar.getTag()))
                    progressList.add(new Integer(position));  //添加到进度集合;
                // The listener is registered before acceptMessage is called, so progress callbacks
                // for this SN reach this holder from the start.
                mChatFileModelList.get(position).getCubeMessage().addFileMessageDownloadListener(mChatFileModelList.get(position).getMessageSn(), new FileMessageListener(mChatFileModelList.get(position), holder, position));
                CubeEngine.getInstance().getMessageService().acceptMessage(mChatFileModelList.get(position).getMessageSn());
            }
        });
    }

    /**
     * Chooses which of the progress bar, the time/sender line and the download button are visible
     * from the message's file status, and sets the bar from the bytes already received.
     */
    private void widgetRecycler(ViewHolder holder, QueryFileViewModel mFileModel, int position) {
        if (mFileModel.getCubeMessage().getFileMessageStatus()== CubeFileMessageStatus.Downloading.getStatus()) {
            holder.progressbar.setVisibility(View.VISIBLE);
            holder.timeFromLl.setVisibility(View.GONE);
            holder.fileDownloadTv.setVisibility(View.GONE);
            // Percentage of bytes received, truncated to an int; 512 of 2048 bytes gives 0.25 *
            // 100 = 25.
            int progress = (int) ((Double.parseDouble(String.valueOf(mFileModel.getCubeMessage().getProcessedSize())) / Double.parseDouble(String.valueOf(mFileModel.getCubeMessage().getFileSize())) * 100));
            holder.progressbar.setProgress(progress);

            // Registers a listener again for a row that is already downloading, so a holder bound
            // to it again still gets progress updates.
            mFileModel.getCubeMessage().addFileMessageDownloadListener(mFileModel.getCubeMessage().getMessageSN(), new FileMessageListener(mChatFileModelList.get(position), holder, position));
        } else {
            holder.progressbar.setVisibility(View.GONE);
            holder.timeFromLl.setVisibility(View.VISIBLE);
            holder.fileDownloadTv.setVisibility(View.VISIBLE);
        }

        String filePath = mFileModel.getFilePath();
        // This runs after the status branch and overrides its choice: the download button shows
        // only when no local file exists at filePath. The progress bar is then reset from
        // progressList.
        holder.fileDownloadTv.setVisibility(!TextUtils.isEmpty(filePath) && FileUtil.fileIsExists(filePath) ? View.GONE : View.VISIBLE);
        //每次绑定时控制ProgressBar的状态
        holder.progressbar.setVisibility(progressList.contains(new Integer(position)) ? View.VISIBLE : View.GONE);

        // The selection checkbox from the shared item layout always stays hidden in search
        // results.
        holder.fileCb.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return mChatFileModelList == null ? 0 : mChatFileModelList.size();
    }

    /**
     * Caches the views of one item_chat_file row, so binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View contentView;
        private final TextView fileNameTv;//文件名
        private final TextView fileFromTv;//发送人
        private final TextView fileSizeTv;//文件大小
        private final TextView fileTimeTv;//文件发送时间
        private final TextView fileDownloadTv;//下载
        private final ImageView fileHead;//文件头
        private final CheckBox fileCb;//文件选择框
        private final ProgressBar progressbar;
        private final LinearLayout timeFromLl;

        public ViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            fileNameTv = (TextView) itemView.findViewById(R.id.tv_file_name);
            fileFromTv = (TextView) itemView.findViewById(R.id.tv_file_from);
            fileSizeTv = (TextView) itemView.findViewById(R.id.tv_file_size);
            fileTimeTv = (TextView) itemView.findViewById(R.id.tv_file_time);
            fileDownloadTv = (TextView) itemView.findViewById(R.id.download_tv);
            fileHead = (ImageView) itemView.findViewById(R.id.iv_file_head);
            fileCb = (CheckBox) itemView.findViewById(R.id.file_cb);
            progressbar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            timeFromLl = (LinearLayout) itemView.findViewById(R.id.time_from_ll);
        }
    }


    /**
     * 监听下载文件
     */
    public class FileMessageListener implements FileMessageDownloadListener {
        /**
         * The holder that was bound when the listener was created. Because it may be recycled for
         * another row, completion checks its progress-bar tag before changing views.
         */
        private ViewHolder viewHolder;
        private QueryFileViewModel queryFileModel;
        private int position;

        /**
         * Each listener is tied to one row model and the position it had when the listener was
         * created.
         */
        FileMessageListener(QueryFileViewModel queryFileModel, ViewHolder viewHolder, int position) {
            this.queryFileModel = queryFileModel;
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onDownloading(FileMessage message, long processedSize, long totalSize) {
            showProgressNum(processedSize, totalSize);
        }

        @Override
        public void onDownloadCompleted(FileMessage message) {
            //下载完成后更新视图,并移除下载监听器
            if (message.getStatus() == MessageStatus.Succeed) {
                // progressList.remove returns true only if this position was recorded, and the tag
                // check confirms the holder still shows this row; both must hold before its views
                // are changed.
                Integer tag = new Integer(position);
                if (progressList.remove(tag) && tag.equals(viewHolder.progressbar.getTag())) {
                    viewHolder.progressbar.setVisibility(View.GONE);
                    viewHolder.fileDownloadTv.setVisibility(View.GONE);
                    viewHolder.timeFromLl.setVisibility(View.VISIBLE);
                }

                // Storing the downloaded path means the next bind finds the file at that path and
                // hides the download button.
                queryFileModel.setFilePath(message.getFile().getPath());
            }
            // The listener is removed whenever the download completes.
            queryFileModel.getCubeMessage().removeFileMessageDownloadListener(queryFileModel.getMessageSn());

        }

        //显示进度
        private void showProgressNum(long processedSize, long totalSize) {
            //1.显示progress
            viewHolder.progressbar.setVisibility(View.VISIBLE);
            // Progress callbacks use the same view state as the downloading branch of
            // widgetRecycler: the bar is shown, and the time/sender line and the download button
            // are hidden.
            viewHolder.timeFromLl.setVisibility(View.GONE);
            viewHolder.fileDownloadTv.setVisibility(View.GONE);

            //2.显示下载进度
            double bb = Double.longBitsToDouble(processedSize);
            double ll = Double.longBitsToDouble(totalSize);
            int progressInt = (int) ((bb / ll) * 100);
            viewHolder.progressbar.setProgress(progressInt);
        }
    }
}
