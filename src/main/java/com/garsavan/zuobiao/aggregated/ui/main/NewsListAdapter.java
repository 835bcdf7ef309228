/*
 * Binds each news summary to a list row: title, source plus a short time, an optional thumbnail,
 * and a click that opens the detail screen for that news id. convert fills one recycled holder per
 * item, so every view property it touches is set again on each bind.
 */
package com.garsavan.zuobiao.aggregated.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.DateUtil;
import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewAdapter;
import com.garsavan.cubeware.widgets.recyclerview.BaseRecyclerViewHolder;
import com.garsavan.zuobiao.R;
import com.garsavan.zuobiao.aggregated.data.model.viewmodel.NewsListViewModel;
import com.garsavan.zuobiao.aggregated.ui.news.detail.NewsDetailActivity;

public class NewsListAdapter extends BaseRecyclerViewAdapter<NewsListViewModel.NewsSummary, BaseRecyclerViewHolder> {
    /**
     * Used to load images and to start the detail screen.
     */
    private Context mContext;

    public NewsListAdapter(int layoutId, Context context) {
        super(layoutId, null);
        mContext = context;
    }

    @Override
    protected void convert(BaseRecyclerViewHolder holder, final NewsListViewModel.NewsSummary data, int position) {
        View rootView = holder.getConvertView();
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        TextView timeTv = (TextView) holder.getView(R.id.time_tv);
        ImageView newsIv = (ImageView) holder.getView(R.id.news_iv);
        //加载图片
        if (data.style == 0) {
            // Style 0 hides the image; style 1 shows it and loads picUrls.get(0) through
            // GlideUtil, so a style-1 item needs at least one URL.
            newsIv.setVisibility(View.GONE);
        } else if (data.style == 1) {
            newsIv.setVisibility(View.VISIBLE);
            GlideUtil.loadRoundImage(data.picUrls.get(0), mContext, newsIv, 4, R.drawable.default_image);
        }
        //标题
        titleTv.setText(data.title);
        //时间
        String timeText = DateUtil.getHourOrMinute(data.date);
        // Shows the source and DateUtil's hour-or-minute form of the date, separated by one space.
        timeTv.setText(data.source + " " + timeText);

        // Set on every bind, replacing the previous item's listener, so a recycled row opens the
        // news it now shows.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailActivity.start(mContext, data.newsId);
            }
        });
    }
}
