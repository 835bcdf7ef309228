// Stand-in for com.chad.library.adapter.base.loadmore.SimpleLoadMoreView (BaseRecyclerViewAdapterHelper),
// which no registry here serves: a footer with a spinner and "loading" while the next page loads
// and "no more" once the list has ended. Built in code, so it needs no layout resources.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

public final class SimpleLoadMoreView extends LoadMoreView {

    private static final int ID_LOADING = 0x7e0c4a01;
    private static final int ID_END = 0x7e0c4a02;

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        root.setGravity(Gravity.CENTER);

        LinearLayout loading = new LinearLayout(context);
        loading.setId(ID_LOADING);
        loading.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context);
        loading.addView(bar, new LinearLayout.LayoutParams(height / 2, height / 2));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        loading.addView(loadingText);
        root.addView(loading);

        TextView end = new TextView(context);
        end.setId(ID_END);
        end.setText("没有更多数据");
        root.addView(end);
        return root;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        int status = getLoadMoreStatus();
        holder.getView(ID_LOADING).setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        holder.getView(ID_END).setVisibility(status == STATUS_END ? View.VISIBLE : View.GONE);
    }
}
