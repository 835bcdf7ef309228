/*
 * Binds each GroupFileViewModel into a row that shows its type icon, name and formatted size, plus
 * either an error icon (isFailed) or a 0–100 progress bar. On every bind a new
 * FileMessageUploadListener is created that holds this row's progress bar and error icon. It is
 * registered with GroupFileManager under the item's sn and this class's TAG, together with the row
 * view. Progress updates change the row directly. Completion or failure removes the registrations
 * and tells the UploadingListener, which is the activity.
 */
package com.garsavan.zuobiao.ui.chat.group.file.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.service.CoreService;
import com.garsavan.cubeware.service.listener.FileMessageUploadListener;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.ui.chat.group.file.data.model.viewmodel.GroupFileViewModel;
import com.garsavan.zuobiao.ui.chat.group.file.manager.GroupFileManager;

import cube.service.CubeError;
import cube.service.message.FileMessage;

public class GroupFileUploadAdapter extends BaseQuickAdapter<GroupFileViewModel, BaseViewHolder> {
    private static final String TAG = GroupFileUploadAdapter.class.getSimpleName();

    private UploadingListener mUploadingListener;

    GroupFileUploadAdapter(UploadingListener listener) {
        super(R.layout.item_group_file_upload);
        mUploadingListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupFileViewModel item) {
        // The holder is kept out of recycling because the listener holds this row's views. A
        // reused holder would let one upload redraw another item's row.
        helper.setIsRecyclable(false);
        ImageView iconIv = helper.getView(R.id.file_icon_iv);
        TextView nameTv = helper.getView(R.id.file_name_tv);
        TextView sizeTv = helper.getView(R.id.file_size_tv);
        final ProgressBar progressBar = helper.getView(R.id.group_file_progress_bar);
        final ImageView errorIv = helper.getView(R.id.group_file_error);
        TextView resumeTv = helper.getView(R.id.group_file_resume_tv);

        iconIv.setImageResource(FileUtil.getFileIconId(item.fileName));
        nameTv.setText(item.fileName);
        sizeTv.setText(FileUtil.formatFileSize(mContext, item.fileSize));

        // Failed items show only the error icon. Others show the bar with a maximum of 100, so
        // percentages fit directly.
        if (item.isFailed) {
            errorIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            errorIv.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
        }

        // The listener stays registered until the upload completes or fails, or the row leaves the
        // window; it is registered again when the row is attached. Both upload callbacks remove
        // it from CoreService and GroupFileManager.
        final FileMessageUploadListener uploadListener = new FileMessageUploadListener() {
            @Override
            public void onUploading(FileMessage fileMessage, long progress, long total) {
                // The float division keeps the fraction. For example, 512 of 2048 gives 0.25 × 100
                // = 25, where integer division would give 0.
                int percent = (int) ((float) progress / total * 100);
                // Below 1 percent (for example 10 of 2048, which gives 0) the bar is left
                // unchanged.
                if (percent > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(percent);
                }
                errorIv.setVisibility(View.GONE);
                mUploadingListener.onUploading(item);
            }

            @Override
            public void onUploadCompleted(FileMessage fileMessage) {
                // Both removals use the same sn and TAG keys as the registration at the end of
                // convert.
                CoreService.getInstance().removeFileMessageUploadListener(item.sn);
                GroupFileManager.getInstance().removeUploadListener(item.sn, TAG);
                progressBar.setProgress(100);

                // getAdapterPosition() is RecyclerView.NO_POSITION (-1) if the row is no longer
                // bound when the callback fires.
                mUploadingListener.onUploadCompleted(helper.getAdapterPosition(), item);
            }

            @Override
            public void onUploadFailed(FileMessage fileMessage, CubeError error) {
                CoreService.getInstance().removeFileMessageUploadListener(item.sn);
                GroupFileManager.getInstance().removeUploadListener(item.sn, TAG);
                errorIv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mUploadingListener.onUploadFailed(item);
            }
        };
        // The row view is handed over with the listener, keyed by sn plus TAG.
        GroupFileManager.getInstance().addUploadListener(helper.itemView, item.sn, TAG, uploadListener);
    }

    /**
     * The adapter calls these from its upload listener. onUploading runs on every progress event,
     * and the other two run once per upload.
     */
    public interface UploadingListener {
        void onUploading(GroupFileViewModel viewModel);

        void onUploadCompleted(int position, GroupFileViewModel viewModel);

        void onUploadFailed(GroupFileViewModel viewModel);
    }
}
