/*
 * Backs the image grid of the report screen. setImages copies the chosen images and adds an empty
 * ImageItem as an "add" cell while fewer than maxImgCount are chosen; isAdded records whether that
 * cell is there. Each holder stores at bind time the position it reports on click. The "add" cell
 * reports ReportActivity.IMAGE_ITEM_ADD in place of its index, and a delete tap reports the
 * image's own position.
 */
package com.garsavan.zuobiao.ui.report;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsavan.cubeware.ui.chat.activity.imagepicker.ImagePicker;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.zuobiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报页选中图片的九宫格：已选图片（右上角删除）之后，未满 maxImgCount 张时多一个“添加”格，
 * 点击它报告位置 ReportActivity.IMAGE_ITEM_ADD
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    /**
     * With 9, three images give four cells (three plus "add") and nine images give nine cells with
     * no "add" cell.
     */
    private int maxImgCount;
    private Context mContext;
    private List<ImageItem> mData;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener listener;
    private OnDeleteListener mDeleteListener;
    /**
     * Must stay in step with the trailing placeholder in mData; getImages and bind both rely on
     * it.
     */
    private boolean isAdded;   //是否显示“添加”格

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteListener {
        void onDeleteImg(int position);
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);
        setImages(data);
    }

    /**
     * 换成 data 的副本并刷新；未满时末尾加“添加”格
     */
    public void setImages(List<ImageItem> data) {
        // Copying means later changes to the caller's list do not show here until setImages is
        // called again.
        mData = new ArrayList<>(data);
        // getItemCount is mData.size(), which at this point counts only the real images, before
        // any placeholder is added.
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        //由于图片未选满时，最后一张显示添加图片，因此这个方法返回真正的已选图片
        if (isAdded) {
            // Drops the trailing placeholder and returns a new list.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        }
        // When the grid is full, the adapter's own list is returned.
        return mData;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public OnRecyclerViewItemClickListener getOnItemClickListener() {
        return listener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedPicViewHolder(mInflater.inflate(R.layout.appstart_item_report_image, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iv_img;
        private ImageView iv_delete;
        private int clickPosition;

        SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * The position is fixed at bind time, so clicks report the index the cell had when it was
         * last bound.
         */
        void bind(final int position) {
            itemView.setOnClickListener(this);
            // Only the last cell, and only while the placeholder exists, is the "add" cell.
            if (isAdded && position == getItemCount() - 1) {
                //“添加”格
                iv_img.setImageResource(R.drawable.selector_add);
                iv_delete.setVisibility(View.GONE);
                clickPosition = ReportActivity.IMAGE_ITEM_ADD;
            } else {
                // mContext is cast to Activity, so the adapter must be built with an Activity
                // context.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, mData.get(position).path, iv_img, 0, 0);
                iv_delete.setVisibility(View.VISIBLE);
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDeleteListener != null) {
                            // A null delete listener makes the delete tap do nothing.
                            mDeleteListener.onDeleteImg(position);
                        }
                    }
                });
                clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, clickPosition);
            }
        }
    }
}
