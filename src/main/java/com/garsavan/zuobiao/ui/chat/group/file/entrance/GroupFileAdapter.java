/*
 * Binds each group-file row: an icon or cached image thumbnail, the name with the search key
 * highlighted, size, date and uploader, a popup menu, a download button, and a checkbox in
 * multi-select mode. Progress reaches a row through listeners registered with the GroupFileManager
 * singleton under the file's sn and this class's TAG. Those listeners post view updates through
 * the hosting GroupFileActivity, so the context must be that activity. Multi-select keeps a
 * position list owned by the caller and handed in by setLongClick, which must run before
 * setSelected; in that mode convert records each bound row's checkbox and holder so setSelected
 * and downFiles can reach them.
 */
package com.garsavan.zuobiao.ui.chat.group.file.entrance;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.cubeware.utils.FriendlyDateUtil;
import com.garsavan.cubeware.utils.ImageUtil;
import com.garsavan.cubeware.utils.LogUtil;
import com.garsavan.cubeware.utils.NetworkUtil;
import com.garsavan.cubeware.utils.StringUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.PopupHorizontalMenu;
import com.garsavan.zuobiao.App;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;
import com.garsavan.zuobiao.utils.AppUtil;
import com.garsavan.zuobiao.utils.DownloadUtil;
import com.garsavan.zuobiao.utils.EmptyUtil;
import com.garsavan.zuobiao.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群文件适配器
 */
class GroupFileAdapter extends BaseQuickAdapter<GroupFileViewModel, BaseViewHolder> {

    /**
     * Also serves as the owner key when download listeners are added and removed, paired with each
     * file's sn.
     */
    private static final String TAG = GroupFileAdapter.class.getSimpleName();

    /**
     * When non-empty, convert highlights its matches in file names.
     */
    private String key; //查询key
    private Context mContext;
    private boolean isLongClick;
    /**
     * Keyed by adapter position and filled only while multi-select is on, so setSelected can
     * toggle a checkbox without rebinding the row.
     */
    private Map<Integer, CheckBox> mCheckMap = new HashMap<>();
    /**
     * Keyed by file id and filled only while multi-select is on; downFiles reads the row views of
     * selected files from here.
     */
    private Map<String, BaseViewHolder> mHolderMap = new HashMap<>();
    /**
     * Supplied by the caller and changed in place, so the caller sees every change; positions are
     * stored as Long, e.g. position 3 as 3L.
     */
    private List<Long> mSelectList; //选择项的position

    GroupFileAdapter(Context context) {
        super(R.layout.item_group_file);
        mContext = context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final GroupFileViewModel item) {
        // Rows are not recycled because download listeners and both maps hold this holder's views;
        // a reused holder would make them update a row that now shows another file.
        holder.setIsRecyclable(false);
        CheckBox fileCb = holder.getView(R.id.file_cb);
        ImageView fileIconIv = holder.getView(R.id.file_icon_iv);
        ImageView mFileStatusIv = holder.getView(R.id.file_download_complete_iv);
        TextView fileNameTv = holder.getView(R.id.file_name_tv);
        TextView fileSizeTv = holder.getView(R.id.file_size_tv);
        TextView mFileDesTv = holder.getView(R.id.file_description_tv);
        final TextView mDownloadTv = holder.getView(R.id.group_file_download_tv);
        final ProgressBar mProgress = holder.getView(R.id.group_file_progress_bar);

        //文件图标
        if (EmptyUtil.isNotEmpty(item.fileName) && FileUtil.isImage(item.fileName)) {
            // The cached thumbnail path includes the file id, so files with the same name keep
            // separate thumbnails.
            String absolutePath = AppUtil.ABSOLUTE_PATH_APP_THUMB + File.separator + item.fileId + "_" + item.fileName;
            // A thumbnail saved by an earlier bind is shown from disk; otherwise it is saved for
            // next time while Glide loads it from thumbUrl, with the file-type icon passed along.
            if (FileUtils.isFileExists(absolutePath)) {
                //显示缓存图片
                ImageUtil.displayImage(mContext, FileUtil.getFileIconId(item.fileName), fileIconIv, absolutePath);
            } else {
                //下载缩略图
                ImageUtil.savePicture(mContext, item.thumbUrl, absolutePath);
                GlideUtil.loadImage(item.thumbUrl, mContext, fileIconIv,
                        FileUtil.getFileIconId(item.fileName), false);
            }
        } else {
            fileIconIv.setImageResource(FileUtil.getFileIconId(item.fileName));
        }

        if (TextUtils.isEmpty(key)) {
            fileNameTv.setText(item.fileName);
        } else {
            fileNameTv.setText(StringUtil.searchContentSpanColor(mContext, item.fileName,
                    key, R.color.tips_text));
        }
        fileSizeTv.setText(FileUtil.formatFileSize(mContext, item.fileSize));
        // The uploader name is wrapped in a font tag so that Html.fromHtml colours it.
        String showText = FriendlyDateUtil.formatData(item.createTime, 2)
                + " 来自<font color='#7a8fe0'>"
                + item.uploader
                + "</font>";

        mFileDesTv.setText(Html.fromHtml(showText));

        //更多弹窗
        showPopup(holder.itemView, item);

        //长按多选
        if (isLongClick) {
            fileCb.setVisibility(View.VISIBLE);
            //隐藏下载按钮
            mDownloadTv.setVisibility(View.GONE);
            // These are the only places both maps are filled, so setSelected and downFiles reach
            // only rows bound while multi-select is on.
            mCheckMap.put(holder.getAdapterPosition(), fileCb);
            mHolderMap.put(item.fileId, holder);
            // The checked state is rebuilt from the selection list on every bind, e.g. position 2
            // is checked when the list holds 2L.
            fileCb.setChecked(mSelectList.contains((long) holder.getAdapterPosition()));
        } else {
            fileCb.setVisibility(View.GONE);
        }

        /**
         * 下载状态: 未下载,已下载，下载中
         */
        if (FileUtils.isFileExists(item.path)) {
            //已下载
            mDownloadTv.setVisibility(View.GONE);
            mFileStatusIv.setVisibility(View.VISIBLE);
        } else if (GroupFileManager.getInstance().isDownloading(item.url)) {
            //下载中
            mFileDesTv.setVisibility(View.GONE);
            // A download already running when this row is bound gets a new listener tied to these
            // views, so its progress keeps showing here.
            mDownloadTv.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            setDownloadListener(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
        } else {
            // In multi-select mode the button stays hidden even for files not yet downloaded; a
            // listener is registered here as well.
            mDownloadTv.setVisibility(isLongClick ? View.GONE : View.VISIBLE);
            mFileStatusIv.setVisibility(View.GONE);
            setDownloadListener(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
        }

        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off Wi-Fi the user must confirm in the data-usage dialog first; on Wi-Fi the
                // download starts at once.
                if (!NetworkUtil.isWifi(App.getContext())) {
                    showFluxDialog(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
                } else {
                    downFile(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
                }
            }
        });


    }

    /**
     * 下载监听
     */
    private void setDownloadListener(final TextView mFileDesTv, final TextView mDownloadTv,
                                     final ImageView mFileStatusIv, final ProgressBar mProgress, final GroupFileViewModel item) {
        // This cast requires the adapter to be built with a GroupFileActivity context; the
        // activity posts view updates and shows the error dialog.
        final GroupFileActivity activity = (GroupFileActivity) mContext;
        // The listener is registered under item.sn and TAG and removed under the same pair once
        // the download succeeds or fails, or the row leaves the window; it is registered again
        // when the row is attached.
        final DownloadUtil.OnDownloadListener downloadListener = new DownloadUtil.OnDownloadListener() {
            @Override
            public void onStartDownload() {
                mFileDesTv.setVisibility(View.GONE);
                mDownloadTv.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
                mProgress.setProgress(0);
                LogUtil.e("==downloadFile=====onStartDownload====");
            }

            @Override
            public void onDownloading(String path, int progress) {
                mProgress.setProgress(progress);
            }

            @Override
            public void onDownloadSuccess(final File file) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);
                // View changes on success are posted to the UI thread through the activity rather
                // than applied directly in the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFileDesTv.setVisibility(View.VISIBLE);
                        mDownloadTv.setVisibility(View.GONE);
                        mFileStatusIv.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        LogUtil.e("==downloadFile=====onDownloadSuccess====" + file.getPath());
                    }
                });


            }

            @Override
            public void onDownloadFailed(final Exception e) {
                GroupFileManager.getInstance().removeDownloadListener(item.sn, TAG);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFileDesTv.setVisibility(View.VISIBLE);
                        // Failure brings the download button back so the user can try again, and
                        // leaves the completion icon as it was.
                        mDownloadTv.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        activity.showErrorDialog();
                        LogUtil.e("==downloadFile=====onDownloadFailed====" + e.getMessage());
                    }
                });

            }
        };
        GroupFileManager.getInstance().addDownloadListener(mProgress, item.sn, TAG, downloadListener);

    }

    /**
     * 显示列表弹窗
     */
    private void showPopup(View containerView, final GroupFileViewModel item) {
        // The first entry is always offered; the delete entry is added when the permission bit is
        // set or a local copy exists, e.g. permission 0x13 gives 0x13 & 0x10 = 0x10 > 0, so delete
        // shows even with no local copy.
        List<String> showMenuList = new ArrayList<>();
        showMenuList.add("更多");
        // 0x10: 删除权限位
        if ((item.permission & 0x10) > 0 ||
                FileUtils.isFileExists(item.path)) {
            showMenuList.add("删除");
        }
        PopupHorizontalMenu mPopupHorizontalMenu = new PopupHorizontalMenu();
        mPopupHorizontalMenu.init(mContext, containerView, showMenuList, new PopupHorizontalMenu.OnPopupListClickListener() {
            @Override
            public void onPopupListClick(View contentView, int contentPos, String showText, int background) {
                GroupFileActivity activity = (GroupFileActivity) mContext;

                // The index is looked up at click time rather than at bind time, so it follows
                // changes to the data since the row was bound; it stays -1 when the data is empty,
                // as does indexOf when the item is absent.
                int position = -1;
                if (!(mData == null || mData.isEmpty())) {
                    position = mData.indexOf(item);
                }

                // Actions are matched by label text, so these cases must use the same strings as
                // the entries added above.
                switch (showText) {
                    case "更多":
                        activity.setOpenMulti(position);
                        break;
                    case "删除":
                        activity.deleteFile(Collections.singletonList(item));
                        break;
                }
            }
        });
        mPopupHorizontalMenu.setIndicatorView(mPopupHorizontalMenu.getDefaultIndicatorView(34, 16, 0xFF212121));
    }


    /**
     * Starts downloads only for selected files not yet on disk, using the row views that convert
     * recorded by fileId during multi-select.
     */
    public void downFiles(List<GroupFileViewModel> selectedFileList) {
        for (GroupFileViewModel file : selectedFileList) {
            if (!FileUtils.isFileExists(file.path)) {
                BaseViewHolder holder = mHolderMap.get(file.fileId);
                final TextView mFileDesTv = holder.getView(R.id.file_description_tv);
                final TextView mDownloadTv = holder.getView(R.id.group_file_download_tv);
                final ImageView mFileStatusIv = holder.getView(R.id.file_download_complete_iv);
                final ProgressBar mProgress = holder.getView(R.id.group_file_progress_bar);
                downFile(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, file);
            }
        }
    }


    /**
     * 下载文件
     */
    private void downFile(TextView mFileDesTv, TextView mDownloadTv,
                          ImageView mFileStatusIv, ProgressBar mProgress,
                          GroupFileViewModel item) {
        // The listener is registered before the download starts, so the start callback already
        // reaches this row.
        setDownloadListener(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
        GroupFileManager.getInstance().downloadFile(item);
    }

    /**
     * 显示流量弹窗
     */
    private void showFluxDialog(final TextView mFileDesTv, final TextView mDownloadTv,
                                final ImageView mFileStatusIv, final ProgressBar mProgress,
                                final GroupFileViewModel item) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_group_file_flux, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setView(v);
        // Neither touching outside nor the back key closes the dialog; it ends only through the
        // cancel or continue button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView title = (TextView) v.findViewById(R.id.dialog_flux_title_tv);
        TextView message = (TextView) v.findViewById(R.id.dialog_flux_message_tv);
        TextView cancleTv = (TextView) v.findViewById(R.id.dialog_flux_cancle_tv);
        TextView continueTv = (TextView) v.findViewById(R.id.dialog_flux_continue_tv);

        title.setText("流量提醒");
        message.setText("当前在非WiFi环境，下载文件将消耗一定流量，是否继续？");
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        continueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载文件
                downFile(mFileDesTv, mDownloadTv, mFileStatusIv, mProgress, item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Entering multi-select pre-selects the long-pressed position once (pos 4 adds 4L unless it is
     * already there); leaving clears the shared list and both view maps. Either way every row is
     * rebound to show the new mode.
     */
    public void setLongClick(int pos, boolean isLongClick, List<Long> selectedList) {
        mSelectList = selectedList;
        if (isLongClick) {
            this.isLongClick = true;
            if (!mSelectList.contains((long) pos)) {
                mSelectList.add((long) pos);
            }
        } else {
            this.isLongClick = false;
            mSelectList.clear();
            mCheckMap.clear();
            mHolderMap.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Adds or removes a position without creating duplicates, then checks the recorded checkbox
     * directly; the position must belong to a row bound in multi-select mode so mCheckMap holds
     * it.
     */
    public void setSelected(int position, boolean isCheck) {
        if (isCheck) {
            if (!mSelectList.contains((long) position)) {
                mSelectList.add((long) position);
            }
        } else {
            if (mSelectList.contains((long) position)) {
                // The cast selects remove(Object) rather than remove(int), so the value 5L is
                // removed instead of the element at index 5.
                mSelectList.remove((Long) (long) position);
            }
        }


        mCheckMap.get(position).setChecked(isCheck);
    }

    public int getSelectedNumber() {
        // Gives 0 while setLongClick has not yet supplied a list.
        return (mSelectList != null && mSelectList.size() > 0) ? mSelectList.size() : 0;
    }
}
