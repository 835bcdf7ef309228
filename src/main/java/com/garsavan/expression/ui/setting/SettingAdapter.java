/*
 * Binds each sticker package to a row showing its cover, loaded by Glide, its name and a delete
 * control. Tapping the delete control passes the row's current position and item to the listener
 * registered through setItemClickListener. The adapter does no deleting itself.
 */
package com.garsavan.expression.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.ExpressionListData;

public class SettingAdapter extends BaseQuickAdapter<ExpressionListData.ExpressionData,BaseViewHolder> {

    SettingAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ExpressionListData.ExpressionData item) {
        ImageView mCover = helper.getView(R.id.setting_iv);
        TextView mName = helper.getView(R.id.setting_tv);
        TextView mDelete = helper.getView(R.id.setting_del);
        // DiskCacheStrategy.ALL keeps both the original and the resized image in Glide's disk
        // cache.
        Glide.with(mContext).load(item.cover).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mCover);
        mName.setText(item.name);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap, or this call throws a
                // NullPointerException; getPosition reads the holder's position at click time, not
                // at bind time.
                itemClickListener.onItemClickListener(helper.getPosition(),item);
            }
        });
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClickListener(int position,ExpressionListData.ExpressionData data);
    }
}
