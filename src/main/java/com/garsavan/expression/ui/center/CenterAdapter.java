/*
 * Binds each package to a grid cell with its cover, name, divider and add button, and lets only
 * one download start at a time across all rows. The button reports its row through
 * ItemClickListener; CenterActivity starts the download and calls downloadFinish when the unzip
 * succeeds.
 */
package com.garsavan.expression.ui.center;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garsavan.expression.R;
import com.garsavan.expression.data.model.ExpressionListData;

public class CenterAdapter extends BaseQuickAdapter<ExpressionListData.ExpressionData, BaseViewHolder> {

    private Context mContext;
    private ItemClickListener itemClickListener;
    /**
     * Shared by every row. It is set on the first button press and cleared only by downloadFinish,
     * so other presses are ignored in the meantime.
     */
    private boolean isDownloading = false;

    CenterAdapter(Context mContext) {
        super(R.layout.item_cntre);
        this.mContext = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ExpressionListData.ExpressionData item) {

        ImageView mEmojiIcon = helper.getView(R.id.cntre_expression_icon);
        ImageView mLine = helper.getView(R.id.cntre_expression_line);
        TextView mEmojiName = helper.getView(R.id.cntre_expression_name);
        final TextView mClick = helper.getView(R.id.cntre_expression_btn);

        // Positions 0, 3, 6 and so on, the first column of the three-column grid, get no divider.
        if (checkPosition(helper.getPosition())) {
            mLine.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
        }

        Glide.with(mContext). load(item.cover).diskCacheStrategy(DiskCacheStrategy.ALL).into(mEmojiIcon);
        mEmojiName.setText(item.name);
        mClick.setText(item.download? "已添加" : "下载");
        mClick.setTextColor(item.download? mContext.getResources().getColor(R.color.expression_has_add) : mContext.getResources().getColor(R.color.expression_primary_text));
        // A package that is already added shows a disabled button in the added colour.
        mClick.setEnabled(!item.download);
        mClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the label and disables the button at once, before the URL request
                // returns. itemClickListener must already be set, as CenterActivity does in
                // initListener.
                if (!isDownloading) {
                    isDownloading = true;
                    mClick.setText("下载中");
                    mClick.setTextColor(mContext.getResources().getColor(R.color.expression_has_add));
                    mClick.setEnabled(false);
                    itemClickListener.onItemClickListener(helper.getPosition(), item);
                }
            }
        });
    }

    public void downloadFinish(){
        isDownloading = false;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{

        void onItemClickListener(int position, ExpressionListData.ExpressionData item);
    }

    private boolean checkPosition(int position) {
        return position % 3 == 0;
    }
}
