/*
 * Receives long presses from the adapter, split into parent rows and all other rows.
 */
package com.garsavan.zuobiao.widget.treerecyclerviewadapter.listener;

import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeItem;
import com.garsavan.zuobiao.widget.treerecyclerviewadapter.model.TreeParentItem;

/**
 * 树形列表的长按
 */
public interface ItemtLongClickListener {
    void onParentLongClick(TreeParentItem data);

    void onChildLongClick(TreeItem data);
}
