/*
 * Shows candidate images as thumbnails, each with a checkbox, and tracks which ones the user has
 * picked. convert binds each item and restores its tick from mMap by image id. The thumbnail's
 * click handler toggles the tick, updates both mMap and mImageList, then reports the new count to
 * the registered ItemClickListener.
 */
package com.garsavan.zuobiao.mail.widget.writeMailAttachmentDialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.cubeware.ui.chat.activity.imagepicker.bean.ImageItem;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteMailAttachmentAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {
    private Context mContext;
    private ItemClickListener mItemClickListener;
    /**
     * Holds the tick state per image id outside the views, because rows are rebound and reused, so
     * a row's own checkbox may still show the state of a previous item.
     */
    private Map<Long, Boolean> mMap = new HashMap<>();
    /**
     * Holds the picked images in the order they were ticked; getImageList returns this live list,
     * not a copy.
     */
    private List<ImageItem> mImageList = new ArrayList<>();

    public WriteMailAttachmentAdapter(@LayoutRes int layoutResId, @Nullable List<ImageItem> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    public List<ImageItem> getImageList() {
        return mImageList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ImageItem item) {
        ImageView photoView = helper.getView(R.id.item_mail_write_iv);
        final CheckBox checkBox = helper.getView(R.id.item_mail_write_cb);

        //根据记录的选中状态恢复勾选框
        if (mMap.containsKey(item.imageID) && mMap.get(item.imageID)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);

        }

        GlideUtil.loadImage("file://" + item.path, mContext, photoView, false);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    mMap.put(item.imageID, false);
                    mImageList.remove(item);
                } else {
                    checkBox.setChecked(true);
                    mMap.put(item.imageID, true);
                    mImageList.add(item);
                }
                // For example, ticking a second image while one is already picked reports 2. A
                // listener must be set before the first tap.
                mItemClickListener.onItemClickListener(mImageList.size());
            }
        });
    }

    interface ItemClickListener {
        void onItemClickListener(int size);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }


}
