/*
 * Base class for one row. It holds the row's data and a back-reference to the adapter that lists
 * it, names the layout to inflate, which also serves as the row's view type, and binds a holder
 * made from that layout.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter.model;

import com.garsavan.zuobiao.widget.treerecyclerviewadapter.TreeRecyclerViewAdapter;

/**
 * 树形列表的一项：数据、布局和绑定
 */
public abstract class TreeItem<D> {
    protected D data;
    /**
     * 所在的适配器，加入列表时设置
     */
    protected TreeRecyclerViewAdapter adapter;

    public TreeItem(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public void setAdapter(TreeRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);
}
