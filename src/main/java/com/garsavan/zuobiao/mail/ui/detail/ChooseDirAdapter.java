/*
 * Renders the entries of a folder chosen in ChooseDirActivity and reports row taps by position.
 * Folders get a folder icon and the label "目录". Other files get a type icon from FileUtil and
 * their last-modified time as "yyyy-MM-dd HH:mm". Every row shows the name and a formatted size.
 * The activity owns and mutates the list; refreshView only swaps the reference and redraws.
 */
package com.garsavan.zuobiao.mail.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.FileUtil;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.utils.EmptyUtil;

import java.io.File;
import java.util.List;

public class ChooseDirAdapter extends RecyclerView.Adapter<ChooseDirAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Usually the activity's own fileList, so its in-place changes show up after refreshView or
     * any notify call.
     */
    private List<File> fileList;

    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public ChooseDirAdapter(Context context, List<File> list) {
        mContext = context;
        fileList = list;
    }

    /**
     * Replaces the reference and redraws every row, which also rebinds each click listener with
     * its current position.
     */
    public void refreshView(List<File> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_dir, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        File file = fileList.get(position);
        if (file.isDirectory()) {
            holder.ivFile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_file_folder));
            holder.tvFileDesc.setText("目录");
        } else {
            // The icon for a non-folder is chosen from its file name alone, not from its contents.
            FileUtil.setFileIcon(holder.ivFile, file.getName());
            holder.tvFileDesc.setText(DateUtil.dateToString(file.lastModified(), "yyyy-MM-dd HH:mm"));
        }
        holder.tvFileName.setText(file.getName());
        // The size is shown for every row, folders included.
        holder.tvFileLength.setText(FileUtil.formatFileSize(mContext, file.length()));

        // The position is captured at bind time; a fresh listener is set on each bind, so it stays
        // current after notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return EmptyUtil.isEmpty(fileList) ? 0 : fileList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivFile;
        private final TextView tvFileName;
        private final TextView tvFileDesc;
        private final TextView tvFileLength;

        public ViewHolder(View itemView) {
            super(itemView);

            ivFile = (ImageView) itemView.findViewById(R.id.file_icon_iv);
            tvFileName = (TextView) itemView.findViewById(R.id.file_name_tv);
            tvFileDesc = (TextView) itemView.findViewById(R.id.file_description_tv);
            tvFileLength = (TextView) itemView.findViewById(R.id.file_size_tv);
        }
    }
}
