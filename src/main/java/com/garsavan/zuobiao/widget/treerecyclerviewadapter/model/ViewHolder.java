/*
 * Row holder whose getView looks up each id once under itemView and caches the result. The setters
 * build on getView and return this, so an item's bind code can chain them.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter.model;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.cubeware.utils.glide.GlideUtil;
import com.garsavan.zuobiao.R;

/**
 * 树形列表的 ViewHolder，按 id 缓存子 View
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A cached null, for an id that was not found, reads back as null, so it is looked up
        // again next time.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked here, so a wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * 圆形网络头像
     */
    public ViewHolder setCircleImageResource(int viewId, String url) {
        ImageView imageView = getView(viewId);
        // Uses the context of itemView, so callers don't have to pass a context for the image
        // load.
        GlideUtil.loadCircleImage(url, itemView.getContext(), imageView, R.drawable.default_head_user);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views are GONE, so they take no space in the row's layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
