/*
 * Shows chat file messages as a sectioned list, binding each row's name, sender, size, time and
 * icon, and drives multi-select and file downloads. convert binds a row, then widgetRecycler sets
 * which of checkbox, download link and progress bar show. Checking a box runs changeCheckboxState,
 * which keeps checkPositionlist, mSelect and mMessageSn in step and tells the select listener.
 * FileDownload walks checkPositionlist together with items and mMessageSn by the same index. It
 * then clears these lists, so callers must fill all three in the same order first.
 */
package com.garsavan.zuobiao.ui.chat.queryfile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.garsavan.cubeware.data.model.enmu.CubeFileMessageStatus;
import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.cubeware.widgets.recyclerview.BaseSectionAdapter;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileSectionViewModel;
import com.garsavan.zuobiao.data.model.viewmodel.QueryFileViewModel;
import com.garsavan.zuobiao.ui.chat.queryfile.details.FileDetailsActivity;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.FileMessageReceiveDownload;
import com.garsavan.zuobiao.ui.chat.queryfile.listener.OnFileSelectChangedListener;
import com.garsavan.zuobiao.ui.chat.queryfile.query.QueryMessageFileActivity;

import cube.service.CubeEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件的适配器
 */

public class QueryFileAdapter extends BaseSectionAdapter<QueryFileSectionViewModel, BaseRecyclerViewHolder> {
    /**
     * Pattern used by DateUtil.dateToString for the row's time label, including its inner and
     * trailing spaces.
     */
    String dateFormat = "yyyy-MM-dd     HH:mm  ";
    private boolean mIsMultiSelect;//多选标示
    private OnFileSelectChangedListener mSelectChangedListener;
    private QueryFileViewModel fileData;
    /**
     * One flag per position handled by a FileDownload run, true when the file was already on disk;
     * cleared at the end of each run.
     */
    private List<Boolean> isDownload = new ArrayList<>();
    /**
     * Positions as strings whose checkbox was checked; widgetRecycler hides the download link for
     * them. convert clears it on every bind.
     */
    private List<String> postionList = new ArrayList<>();
    /**
     * Row holders added on check or download click, read by FileDownload at the same index as
     * checkPositionlist and mMessageSn.
     */
    private List<BaseRecyclerViewHolder> items = new ArrayList<>();
    /**
     * Gets every bound checkbox, one entry per convert call, so FileDownload can hide them all at
     * once.
     */
    private List<View> checkboxList = new ArrayList<>();
    private List<Long> mMessageSn = new ArrayList<>();
    private List<QueryFileViewModel> mSelect = new ArrayList<>();
    private List<QueryFileViewModel> mRemove = new ArrayList<>();
    /**
     * Checked or download-requested positions, stored as Integer so contains(fileCb.getTag())
     * compares by value.
     */
    private List<Integer> checkPositionlist = new ArrayList<>();
    /**
     * Positions that widgetRecycler shows with a progress bar; only read and cleared here.
     */
    private List<Integer> progressList = new ArrayList<>();//下载中

    public QueryFileAdapter(int layoutResId, int sectionHeadResId, List<QueryFileSectionViewModel> sectionList) {
        super(layoutResId, sectionHeadResId, sectionList);
    }

    @Override
    protected void convertHead(BaseRecyclerViewHolder viewHolder, QueryFileSectionViewModel item) {
        TextView hintTime = viewHolder.getView(R.id.hint_time_tv);
        hintTime.setText(item.sectionName);
    }

    /**
     * Stores the mode only; rows pick it up when they are next bound.
     */
    public void notifyState(boolean isMultiSelect) {
        mIsMultiSelect = isMultiSelect;
    }

    public void clearSelectList() {
        mSelect.clear();
        checkPositionlist.clear();
        progressList.clear();
    }

    /**
     * Requires the adapter's context to be a QueryMessageFileActivity. When basic is true, Success
     * is called before any download starts.
     */
    public void FileDownload(boolean basic) {
        final QueryMessageFileActivity mContext = (QueryMessageFileActivity) this.mContext;
        if (basic) {
            mContext.Success();
        }
        for (View view : checkboxList) {
            CheckBox file_cb = (CheckBox) view;
            file_cb.setVisibility(View.GONE);
        }
        // Position i pairs with items.get(i) and mMessageSn.get(i). A missing file gets a download
        // listener bound to that holder, then acceptMessage with the same message number.
        for (int i = 0; i < checkPositionlist.size(); i++) {
            BaseRecyclerViewHolder viewHolder = items.get(i);
            if (!FileUtil.fileIsExists(getDataList().get(checkPositionlist.get(i)).data.getFilePath())) {
                isDownload.add(false);
                getDataList().get(checkPositionlist.get(i)).data.getCubeMessage().addFileMessageDownloadListener(mMessageSn.get(i), new FileMessageReceiveDownload(getDataList().get(checkPositionlist.get(i)).data, viewHolder));
                CubeEngine.getInstance().getMessageService().acceptMessage(mMessageSn.get(i));
            } else {
                isDownload.add(true);
            }
        }
        // Also true when checkPositionlist was empty, since then isDownload holds no false entry
        // and the toast plus Success still run.
        if (!isDownload.contains(false)) {
            setAppMsgToast(mContext.getString(R.string.save_to_photo_error), R.drawable.ic_file_warning);
            mContext.Success();
            notifyDataSetChanged();
        }
        // Resetting the lists ends the selection, so the next run starts from empty lists.
        items.clear();
        mMessageSn.clear();
        checkboxList.clear();
        checkPositionlist.clear();
        isDownload.clear();
    }

    @Override
    protected void convert(final BaseRecyclerViewHolder viewHolder, QueryFileSectionViewModel item, final int position) {
        // Outside multi-select, each bind drops all selection and progress state, so leaving
        // multi-select forgets earlier choices.
        if (!mIsMultiSelect) {//如果取消多选清空多选 和需要显示进度条的数据
            checkPositionlist.clear();
            items.clear();
            mMessageSn.clear();
            mSelect.clear();
            progressList.clear();
        }
        fileData = getDataList().get(position).data;//获取数据
        View convertView = viewHolder.getConvertView();
        TextView fileNameTv = viewHolder.getView(R.id.tv_file_name);//文件名称
        TextView fileFromTv = viewHolder.getView(R.id.tv_file_from);//来自谁
        TextView fileSizeTv = viewHolder.getView(R.id.tv_file_size);//文件大小
        final TextView fileTimeTv = viewHolder.getView(R.id.tv_file_time);//文件时间
        final LinearLayout timeFromLayout = viewHolder.getView(R.id.time_from_ll);
        final ProgressBar progressBar = viewHolder.getView(R.id.progressbar);
        TextView downloadTv = viewHolder.getView(R.id.download_tv);
        ImageView fileHeadIv = viewHolder.getView(R.id.iv_file_head);//文件图标
        final CheckBox fileCb = viewHolder.getView(R.id.file_cb);//checkbox
        // Appended on every bind, so a recycled checkbox can appear more than once.
        checkboxList.add(fileCb);

        fileNameTv.setText(fileData.getDisplayName());
        Spannable spannable = new SpannableString(mContext.getString(R.string.file_from) + fileData.getFromName());
        // Colors only characters 0 to 2 of the text, the start of the file_from prefix, leaving
        // the sender name in the default color.
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.assist_text)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fileFromTv.setText(spannable);
        fileSizeTv.setText(FileUtil.formatFileSize(mContext, fileData.getFileSize()));
        fileTimeTv.setText(DateUtil.dateToString(fileData.getTime(), dateFormat));
        FileUtil.setFileIcon(fileHeadIv, fileData.getDisplayName());
        fileCb.setVisibility(mIsMultiSelect ? View.VISIBLE : View.GONE);
        // Tag equals the Integer position so changeCheckboxState can test membership in
        // checkPositionlist by value.
        fileCb.setTag(new Integer(position));
        progressBar.setTag(new Integer(position));
        // Removing the old listener first stops the setChecked in widgetRecycler from firing the
        // previous row's handler.
        fileCb.setOnCheckedChangeListener(null);
        widgetRecycler(fileData, fileCb, downloadTv, progressBar, timeFromLayout, viewHolder, position);
        postionList.clear();
        downloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下载时候判断是否存在本地
                items.add(viewHolder);
                mMessageSn.add(getDataList().get(position).data.getMessageSn());
                if (!checkPositionlist.contains(position)) {
                    checkPositionlist.add(new Integer(position));
                }
                FileDownload(false);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = getDataList().get(position).data.getDisplayName();
                String filePath = getDataList().get(position).data.getFilePath();
                long fileSize = getDataList().get(position).data.getFileSize();
                long messageSn = getDataList().get(position).data.getMessageSn();
                // In multi-select a row tap toggles the checkbox, which runs the checked-change
                // listener; otherwise it opens the details screen.
                if (mIsMultiSelect) {
                    fileCb.setChecked(!fileCb.isChecked());
                } else {
                    FileDetailsActivity.start(mContext, fileName, filePath, fileSize, messageSn, getDataList().get(position).data.getCubeMessage());
                }
            }
        });
        fileCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    items.add(viewHolder);
                    postionList.add(String.valueOf(position));
                } else {
                    items.remove(viewHolder);
                    postionList.remove(String.valueOf(position));
                }
                QueryFileViewModel data = getDataList().get(position).data;
                changeCheckboxState(data, fileCb, position, isChecked);
            }
        });
    }

    /**
     * 回收使用viewholder防止重复显示进度条
     * 列表中progressBar显示是在下载中
     */
    private void widgetRecycler(QueryFileViewModel fileData, CheckBox fileCb, TextView downloadtv, ProgressBar progress, LinearLayout timeLL, BaseRecyclerViewHolder viewHolder, int position) {
        // Later checks override earlier ones. The download link is hidden in multi-select, when
        // the file exists, or when the position is checked. A Downloading status overrides all of
        // them.
        fileCb.setChecked(checkPositionlist != null ? checkPositionlist.contains(new Integer(position)) : false);
        progress.setVisibility(progressList != null ? (progressList.contains(new Integer(position)) ? View.VISIBLE : View.GONE) : View.GONE);
        timeLL.setVisibility(progressList != null ? (progressList.contains(new Integer(position)) ? View.GONE : View.VISIBLE) : View.VISIBLE);
        String filePath = fileData.getFilePath();
        downloadtv.setVisibility(progressList != null ? (progressList.contains(new Integer(position)) ? View.GONE : View.VISIBLE) : View.VISIBLE);
        if (mIsMultiSelect) {//多选的时候不显示下载
            downloadtv.setVisibility(View.GONE);
        }
        if (FileUtil.fileIsExists(filePath)) {//如果文件存在本地
            downloadtv.setVisibility(View.GONE);
        }
        if (postionList.contains(String.valueOf(position))) {
            downloadtv.setVisibility(View.GONE);
        }
        if (fileData.getCubeMessage().getFileMessageStatus() == CubeFileMessageStatus.Downloading.getStatus()) {//下载中
            progress.setVisibility(View.VISIBLE);
            timeLL.setVisibility(View.GONE);
            downloadtv.setVisibility(View.GONE);
            // Percent done is processed size over file size times 100, truncated to int; 250 of
            // 1000 bytes gives 25.
            progress.setProgress((int) (((Double.parseDouble(String.valueOf(fileData.getCubeMessage().getProcessedSize())) / Double.parseDouble(String.valueOf(fileData.getCubeMessage().getFileSize())) * 100))));
            // Re-registers the download listener with the current holder so progress updates reach
            // the row now showing this message.
            fileData.getCubeMessage().addFileMessageDownloadListener(fileData.getCubeMessage().getMessageSN(), new FileMessageReceiveDownload(fileData, viewHolder));
        } else {
            progress.setVisibility(View.GONE);
            timeLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires mContext to be an Activity. Builds the message with toast_header_download, uses a
     * style with 1000 and white, sets the icon and lets the convert view close it.
     */
    public void setAppMsgToast(String text, int iconResId) {
        AppMsg.Style style = new AppMsg.Style(1000, R.color.white);
        AppMsg appMsg = AppMsg.makeText((Activity) mContext, text, style, R.layout.toast_header_download);
        appMsg.getView().findViewById(R.id.convert).setOnClickListener(new CancelAppMsg(appMsg));
        appMsg.getView().findViewById(R.id.icon_iv).setBackgroundResource(iconResId);
        appMsg.show();
    }

    @SuppressLint("StringFormatMatches")
    private void changeCheckboxState(QueryFileViewModel viewModel, CheckBox fileCb, int position, boolean isChecked) {
        // Nothing changes if the tagged position is already present, so a repeated check adds no
        // duplicate. mMessageSn is only added to when a listener is set.
        if (isChecked) {
            if (!checkPositionlist.contains(fileCb.getTag())) {
                checkPositionlist.add(new Integer(position));
                mSelect.add(viewModel);
                if (mSelectChangedListener != null) {
                    mSelectChangedListener.addList(mSelect);
                    mMessageSn.add(viewModel.getMessageSn());
                }
            }
        } else {
            if (checkPositionlist.contains(fileCb.getTag())) {
                // Boxing the position makes this remove by value, not by index.
                checkPositionlist.remove(new Integer(position));
                for (QueryFileViewModel qfvm : mSelect) {
                    // The selected entry is found by file path. mRemove is reused as a one-item
                    // list for the listener.
                    if (qfvm.getFilePath().equals(viewModel.getFilePath())) {
                        mRemove.clear();
                        mRemove.add(qfvm);
                        mSelect.remove(qfvm);
                        if (mSelectChangedListener != null) {
                            mSelectChangedListener.remove(mRemove);
                            mMessageSn.remove(qfvm.getMessageSn());
                        }
                        // Leaving the loop right after removing from mSelect avoids iterating a
                        // list that was just changed.
                        break;
                    }
                }
            }
        }
    }

    public void setOnFileSelectChangedListener(OnFileSelectChangedListener listener) {
        this.mSelectChangedListener = listener;
    }

    /**
     * Cancels the given AppMsg when its view is tapped.
     */
    static class CancelAppMsg implements View.OnClickListener {
        private final AppMsg mAppMsg;

        CancelAppMsg(com.devspark.appmsg.AppMsg appMsg) {
            mAppMsg = appMsg;
        }

        @Override
        public void onClick(View v) {
            mAppMsg.cancel();
        }
    }
}
