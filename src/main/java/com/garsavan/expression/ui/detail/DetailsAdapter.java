/*
 * Binds each package item to a grid cell by loading its thumbnail URL with Glide, caching the
 * source image on disk. The activity supplies the list through setNewData and reads items back
 * with getItem to show long-press previews.
 */
package com.garsavan.expression.ui.detail;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.EmojiDetailsData;

public class DetailsAdapter extends BaseQuickAdapter<EmojiDetailsData.DataBean.ListBean, BaseViewHolder> {

    DetailsAdapter() {
        super(R.layout.item_details);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, EmojiDetailsData.DataBean.ListBean listBean) {
        baseViewHolder.setIsRecyclable(false);//禁用Item复用机制
        ImageView view = baseViewHolder.getView(R.id.item_details_icon);
        Glide.with(mContext).load(listBean.getThumbUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }
}
